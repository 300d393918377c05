/*
 * Edits part of an InstallData object's settings in a stacked wizard layout: license and readme
 * file names picked from a list, an install event class, and the register-with-OS flag.
 * setInstallData copies values into the widgets and holds the object, and getInstallData writes
 * the widgets back into that object. Once a file choice is confirmed, the pick buttons change both
 * the text box and the held object. VM parameters are neither shown nor written, so the object
 * keeps whatever value it already has.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.app.AppFile;
import com.obnero.deploy.common.app.InstallData;
import com.obnero.deploy.common.app.Platform;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InstallDataWizardPanel extends JPanel implements ActionListener {

    public InstallDataWizardPanel() {
        super();

        installData = null;
        platform = null;

        licenseFile = new JTextField();
        readmeFile = new JTextField();
        installEvent = new JTextField();
        osRegister = new JCheckBox();
        pickLicense = new JButton(locale.getString("Panel Ellipsis"));
        pickReadme = new JButton(locale.getString("Panel Ellipsis"));

        this.setLayout(new GridBagLayout());

        licenseFile.setEditable(false);
        readmeFile.setEditable(false);

        pickLicense.addActionListener(this);
        pickReadme.addActionListener(this);

        osRegister.setText(locale.getString("Panel Install Wizard Register With OS"));

        // The layout has two columns. Labels span both, text fields take column 0 with all the
        // horizontal weight, and pick buttons sit in column 1.
        add(new JLabel(locale.getString("Panel Install Wizard License File")),
            new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0) );
        add(licenseFile,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0) );
        add(pickLicense,
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0) );
        add(new JLabel(locale.getString("Panel Install Wizard Readme File")),
            new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0) );
        add(readmeFile,
            new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0) );
        add(pickReadme,
            new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0) );
        add(new JLabel(locale.getString("Panel Install Wizard Install Event")),
            new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0) );
        // Spans both columns because this row has no pick button.
        add(installEvent,
            new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0) );
        add(osRegister,
            new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0) );
        // The filler sits far below the last used row. GridBagLayout gives empty rows no height,
        // so rows 7 to 11 add no space and this panel simply takes up the spare height.
        add(new JPanel(),
            new GridBagConstraints(0, 12, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );
    }  // Constructor

    public void setInstallData(InstallData data) {
        installData = data;

        // data must not be null, since its getters are called directly.
        licenseFile.setText(data.getLicenseFilename());
        readmeFile.setText(data.getReadmeFilename());
        installEvent.setText(data.getInstallEventClass());
        osRegister.setSelected(data.isRegisterWithOS());

    }  // setInstallData

    public InstallData getInstallData() {
        // Requires an earlier setInstallData. The four widget values overwrite the held object's
        // fields, and the same object is returned.
        installData.setLicenseFilename(licenseFile.getText());
        installData.setReadmeFilename(readmeFile.getText());
        installData.setInstallEventClass(installEvent.getText());
        installData.setRegisterWithOS(osRegister.isSelected());

        return installData;
    }  // getInstallData

    public void setPlatform(Platform p) {
        platform = p;
    }  // setPlatform

    public Platform getPlatform() {
        return platform;
    }  // getPlatform

    /**
     * Only the buttons, the event field and the checkbox change; the two file boxes are never
     * editable and stay enabled.
     */
    public void setEditable(boolean b) {
        editable = b;

        pickLicense.setEnabled(editable);
        pickReadme.setEnabled(editable);
        installEvent.setEditable(editable);
        osRegister.setEnabled(editable);

    }  // setEditable

    public boolean isEditable() {
        return editable;
    }  // isEditable

    /**
     * Needs platform and installData set. The candidate files come from the platform's
     * all-platform, queried with this platform's full name.
     */
    public void pickLicense() {
        Vector files = new Vector();
        FileSelectorPanel allFiles = new FileSelectorPanel();
        Platform allPlatform = platform.getAllPlatform();
        allPlatform.getFiles(platform.getFullName(), files);
        allFiles.setFileList(files);

        // A blank row leads the selector's list by default, so choosing it or confirming with no
        // selection clears the license name. Cancel changes nothing.
        if( allFiles.showAsDialog(pickLicense) )
        {
            AppFile selected = allFiles.getSelectedFile();
            if( selected == null )
            {
                installData.setLicenseFilename("");
                licenseFile.setText("");
            }
            else
            {
                installData.setLicenseFilename(selected.getName());
                licenseFile.setText(selected.getName());
            }
        }
    }  // pickLicense

    /**
     * Mirrors pickLicense for the readme name and field.
     */
    public void pickReadme() {
        Vector files = new Vector();
        FileSelectorPanel allFiles = new FileSelectorPanel();
        Platform allPlatform = platform.getAllPlatform();
        allPlatform.getFiles(platform.getFullName(), files);
        allFiles.setFileList(files);

        if( allFiles.showAsDialog(pickReadme) )
        {
            AppFile selected = allFiles.getSelectedFile();
            if( selected == null )
            {
                installData.setReadmeFilename("");
                readmeFile.setText("");
            }
            else
            {
                installData.setReadmeFilename(selected.getName());
                readmeFile.setText(selected.getName());
            }
        }
    }  // pickReadme

    /**
     * Both pick buttons report to this panel, so the event source decides which picker runs.
     */
    public void actionPerformed(ActionEvent e) {
        if( e.getSource() == pickLicense )
        {
            pickLicense();
        }
        else if( e.getSource() == pickReadme )
        {
            pickReadme();
        }

    }  // actionPerformed

    protected InstallData installData;
    protected Platform platform;
    /**
     * Left false by the constructor until setEditable is called.
     */
    protected boolean editable;

    protected JTextField licenseFile;
    protected JTextField readmeFile;
    protected JTextField installEvent;
    protected JCheckBox osRegister;
    protected JButton pickLicense;
    protected JButton pickReadme;

    protected static JCLocaleManager locale = JCLocaleManager.getDefault();

    public static void main(String args[]) {
        // Registers the resource name with the default locale manager before the panel is built,
        // because the constructor reads all its labels through that same manager.
        JCLocaleManager.getDefault().add("com.obnero.deploy.admin.resources.LocaleInfo");
        InstallDataWizardPanel panel = new InstallDataWizardPanel();

        // The dialog only displays the layout: no data is loaded and nothing is read back.
        JOptionPane.showMessageDialog(null, panel, "Test Panel",
                JOptionPane.PLAIN_MESSAGE);

        System.exit(0);
    }  // main
}
