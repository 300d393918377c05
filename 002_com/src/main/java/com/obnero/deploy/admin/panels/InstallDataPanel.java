/*
 * Edits the install settings of an InstallData object: license and readme file names, VM
 * parameters, an install event class, and whether to register with the OS. setInstallData copies
 * the object's values into the widgets and keeps a reference to it. getInstallData writes the
 * widget values back into that same object and returns it, so setInstallData must come first. The
 * ellipsis buttons open a FileSelectorPanel that lists files gathered through the platform given
 * to setPlatform. A confirmed choice is written both to the text box and directly to the held
 * InstallData.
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
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InstallDataPanel extends JPanel implements ActionListener {

    public InstallDataPanel() {
        super();

        installData = null;
        platform = null;

        licenseFileBox = new JTextField();
        readmeFileBox = new JTextField();
        pickLicense = new JButton(locale.getString("Panel Ellipsis"));
        pickReadme = new JButton(locale.getString("Panel Ellipsis"));
        vmParamsField = new JTextField();
        registerWithOSToggle = new JCheckBox();
        installEventClassField = new JTextField();

        // The layout has three columns: labels, stretching fields and pick buttons. Only column 1
        // has horizontal weight, so it takes all the extra width.
        this.setLayout(new GridBagLayout());

        // File names can only be chosen through the pick buttons, never typed.
        licenseFileBox.setEditable(false);
        readmeFileBox.setEditable(false);

        pickLicense.addActionListener(this);
        pickReadme.addActionListener(this);

        registerWithOSToggle.setText(locale.getString("Panel Install Reg App OS"));

        add(new JLabel(locale.getString("Panel Install Properties")),
            new GridBagConstraints(0, 0, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 20, 10, 20), 0, 0));

        // Line 1: License file
        add(new JLabel(locale.getString("Panel Install License File")),
            new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                   new Insets(2, 30, 2, 2), 0, 0));
        add(licenseFileBox,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(2, 2, 2, 2), 0, 0));
        add(pickLicense,
            new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(2, 2, 2, 20), 0, 0));

        // Line 2: Readme file
        add(new JLabel(locale.getString("Panel Install Readme File")),
            new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                   new Insets(2, 30, 2, 2), 0, 0));
        add(readmeFileBox,
            new GridBagConstraints(1, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(2, 2, 2, 2), 0, 0));
        add(pickReadme,
            new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(2, 2, 2, 20), 0, 0));

        // Line 3: VM Parameters
        add(new JLabel(locale.getString("Panel Install VM Params")),
            new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                                   new Insets(2, 30, 2, 2), 0, 0));
        add(vmParamsField,
            new GridBagConstraints(1, 3, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(2, 2, 2, 2), 0, 0));

        // Line 4: Install event class
        add(new JLabel(locale.getString("Panel Install Event Class")),
            new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                                   new Insets(2, 30, 2, 2), 0, 0));
        add(installEventClassField,
            new GridBagConstraints(1, 4, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(2, 2, 2, 2), 0, 0));

        // Line 5: OS Reg toggle
        add(registerWithOSToggle,
            new GridBagConstraints(1, 5, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(2, 2, 2, 2), 0, 0));

        // A filler with both weights at 1.0 in the last row absorbs spare height and keeps the
        // rows packed at the top.
        add(new JPanel(),
            new GridBagConstraints(0, 6, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                   new Insets(0, 0, 0, 0), 0, 0));
    }  // Constructor

    public void setInstallData(InstallData data) {
        installData = data;

        // data must not be null, since each of its getters is called directly.
        licenseFileBox.setText(data.getLicenseFilename());
        readmeFileBox.setText(data.getReadmeFilename());
        vmParamsField.setText(data.getVMParameters());
        registerWithOSToggle.setSelected(data.isRegisterWithOS());
        installEventClassField.setText(data.getInstallEventClass());

    }  // setInstallData

    public InstallData getInstallData() {
        // installData must already be set by setInstallData, because the widget values are written
        // into it and no new object is created.
        installData.setLicenseFilename(licenseFileBox.getText());
        installData.setReadmeFilename(readmeFileBox.getText());
        installData.setVMParameters(vmParamsField.getText());
        installData.setRegisterWithOS(registerWithOSToggle.isSelected());
        installData.setInstallEventClass(installEventClassField.getText());

        return installData;
    }  // getInstallData

    public void setEditable(boolean b) {
        editable = b;

        // The two file boxes are never editable, so they are disabled instead; the free-text
        // fields stay enabled and only change editability.
        licenseFileBox.setEnabled(editable);
        readmeFileBox.setEnabled(editable);
        pickLicense.setEnabled(editable);
        pickReadme.setEnabled(editable);
        vmParamsField.setEditable(editable);
        registerWithOSToggle.setEnabled(editable);
        installEventClassField.setEditable(editable);

    }  // setEditable

    public boolean isEditable() {
        return editable;
    }  // isEditable

    public void setPlatform(Platform p) {
        platform = p;
    }  // setPlatform

    public Platform getPlatform() {
        return platform;
    }  // getPlatform

    public void pickLicense() {
        Vector files = new Vector();
        FileSelectorPanel allFiles = new FileSelectorPanel();
        // platform must be set first. The candidate files come from its all-platform, queried with
        // this platform's full name, and fill the fresh vector.
        Platform allPlatform = platform.getAllPlatform();
        allPlatform.getFiles(platform.getFullName(), files);
        allFiles.setFileList(files);

        // The selector allows the no-file option by default, so its list starts with a blank row.
        // Picking that row, or confirming with nothing selected, yields null and clears the
        // license name. Cancel leaves everything as it was.
        if( allFiles.showAsDialog(pickLicense) )
        {
            AppFile selected = allFiles.getSelectedFile();
            if( selected == null )
            {
                // Writes into installData at once instead of waiting for getInstallData.
                installData.setLicenseFilename("");
                licenseFileBox.setText("");
            }
            else
            {
                installData.setLicenseFilename(selected.getName());
                licenseFileBox.setText(selected.getName());
            }
        }
    }  // pickLicense

    /**
     * Follows the same flow as pickLicense, applied to the readme name and box.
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
                readmeFileBox.setText("");
            }
            else
            {
                installData.setReadmeFilename(selected.getName());
                readmeFileBox.setText(selected.getName());
            }
        }
    }  // pickReadme

    /**
     * Both ellipsis buttons share this panel as their listener, so the event source decides which
     * picker runs.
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
     * Starts false by the language default because the constructor never sets it, so isEditable
     * returns false until setEditable is called.
     */
    protected boolean editable;

    protected JTextField licenseFileBox;
    protected JTextField readmeFileBox;
    protected JButton pickLicense;
    protected JButton pickReadme;
    protected JTextField vmParamsField;
    protected JCheckBox registerWithOSToggle;
    protected JTextField installEventClassField;

    /**
     * Shared by all instances and read during construction for every label and button text.
     */
    protected static JCLocaleManager locale = JCLocaleManager.getDefault();

}  // class InstallDataPanel
