/*
 * Shows one AppFile's name, source, hash, size and directory flag in read-only fields laid out
 * with a GridBagLayout, with label text looked up by key from the JClass locale manager.
 * setAppFile copies the object's values into the widgets and keeps a reference to the object.
 * getAppFile writes the widget values back onto that same object and returns it, so setAppFile
 * must be called first.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.app.AppFile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This panel displays the properties of an appfile.
 */
public class FilePanel extends JPanel
{
    /**
     * Set by setAppFile and changed in place by getAppFile; it is null until setAppFile runs.
     */
    protected AppFile appFile;
    protected boolean editable;

    protected JTextField nameField = new JTextField();
    protected JTextField sourceField = new JTextField();
    protected JTextField hashField = new JTextField();
    protected JCheckBox directoryCheck = new JCheckBox();
    protected JTextField sizeField = new JTextField();
    /**
     * Shared by all instances; the checkbox text and every label are looked up by key from it.
     */
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    public FilePanel()
    {
        setLayout(new GridBagLayout());

        directoryCheck.setText(li.getString("Panel File Directory"));
        // With every field read-only and the checkbox disabled, the user cannot change what
        // setAppFile put in, so getAppFile writes back those same values.
        hashField.setEditable(false);
        nameField.setEditable(false);
        sourceField.setEditable(false);
        directoryCheck.setEnabled(false);
        sizeField.setEditable(false);

        // --- Add widgets
        add(new JLabel(li.getString("Panel File Properties")), new GridBagConstraints(0, 0, 3, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 20, 10, 20), 0, 0));

        // row 1
        add(new JLabel(li.getString("Panel Name")), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 40, 2, 2), 0, 0));
        add(nameField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 20), 0, 0));

        // row 2
        add(new JLabel(li.getString("Panel File Source")), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 40, 2, 2), 0, 0));
        add(sourceField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 20), 0, 0));

        // row 3
        add(new JLabel(li.getString("Panel File Hash")), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 40, 2, 2), 0, 0));
        add(hashField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 20), 0, 0));

        // row 5
        add(directoryCheck, new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 30), 0, 0));

        // This empty filler in row 6 has both weights at 1.0, so it takes all spare space and
        // pushes the rows above it into the top-left corner. GridBagLayout places by gridy, not by
        // the order of add calls, so the size row added below still appears as row 4.
        add(new JPanel(), new GridBagConstraints(0, 6, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // filesize row
        add(new JLabel(li.getString("Panel File Size")), new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 40, 2, 2), 0, 0));
        add(sizeField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 20), 0, 0));
    }

    public void setAppFile(AppFile appFile)
    {
        this.appFile = appFile;
        nameField.setText(appFile.getName());
        sourceField.setText(appFile.getSource());
        hashField.setText(appFile.getHash());
        // appFile must be non-null, and a null size would also fail here on toString().
        sizeField.setText(appFile.getSize().toString());
        directoryCheck.setSelected(appFile.isDirectory());
    }

    public AppFile getAppFile()
    {
        // Needs a prior setAppFile, since appFile is dereferenced directly.
        appFile.setName(nameField.getText());
        appFile.setSource(sourceField.getText());
        appFile.setHash(hashField.getText());
        appFile.setDirectory(directoryCheck.isSelected());
        // The Long(String) constructor throws NumberFormatException for text that is not a whole
        // decimal number, for example an empty field. By that point name, source, hash and
        // directory have already been written to appFile.
        appFile.setSize(new Long(sizeField.getText()));
        return appFile;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public boolean isEditable()
    {
        return editable;
    }
}
