/*
 * Shows one PlatformJRE's vendor, version, executable name and archive format in a labeled GridBag
 * form and writes edits back to it. setJRE keeps the given object and copies its fields into the
 * widgets. getJRE writes the widget values back into that same object and returns it, so setJRE
 * must be called first or getJRE fails on a null jre. setEditable unlocks only the name and
 * format, while setNew also unlocks vendor and version.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.platforms.PlatformJRE;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JREPanel extends JPanel {
    protected static JCLocaleManager li = JCLocaleManager.getDefault();
    protected PlatformJRE jre;
    protected boolean editable;
    /**
     * The two format choices are localized strings, and setJRE's default uses the same ZIP key, so
     * that default is always one of the combo box items.
     */
    protected static String[] formats = {li.getString("Panel JRE ZIP Ext"), li.getString("Panel JRE JAR Ext")};
    protected JTextField jTextFieldVendor = new JTextField();
    protected JTextField jTextFieldVersion = new JTextField();
    protected JTextField jTextFieldName = new JTextField();
    protected JComboBox jComboBoxFormat = new JComboBox(formats);

    public JREPanel() {
        setLayout(new GridBagLayout());
        jTextFieldVendor.setEditable(false);
        jTextFieldVersion.setEditable(false);
        add(new JLabel(li.getString("Panel JRE Properties")), new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(20, 20, 2, 20), 0, 0));
        add(new JLabel(li.getString("Panel Vendor")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
            new Insets(2, 30, 2, 2), 0, 0));
        add(jTextFieldVendor, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(2, 2, 2, 20), 0, 0));
        add(new JLabel(li.getString("Panel Version")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
            new Insets(2, 30, 2, 2), 0, 0));
        add(jTextFieldVersion, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(2, 2, 2, 20), 0, 0));
        add(new JLabel(li.getString("Panel JRE Filename")), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
            new Insets(2, 30, 2, 2), 0, 0));
        add(jTextFieldName, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(2, 2, 2, 20), 0, 0));
        add(new JLabel(li.getString("Panel JRE Format")), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
            new Insets(2, 30, 2, 2), 0, 0));
        add(jComboBoxFormat, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(2, 2, 2, 20), 0, 0));
        // This empty filler panel in the last row takes all the spare weight, which keeps the real
        // fields packed at the top instead of spread down the panel.
        add(new JPanel(), new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
    }

    public void setJRE(PlatformJRE jre) {
        this.jre = jre;
        // A null format selects the ZIP entry. A non-null format that matches neither item leaves
        // the earlier selection, as JComboBox does for items not in its list.
        jComboBoxFormat.setSelectedItem(jre.getFormat() == null ? li.getString("Panel JRE ZIP Ext") : jre.getFormat());
        jTextFieldName.setText(jre.getExecutableName());
        jTextFieldVendor.setText(jre.getVendor());
        jTextFieldVersion.setText(jre.getVersion());
    }

    public PlatformJRE getJRE() {
        // vendor and version are written back too, since setNew makes
        // them editable.
        jre.setFormat((String) jComboBoxFormat.getSelectedItem());
        jre.setExecutableName(jTextFieldName.getText());
        jre.setVendor(jTextFieldVendor.getText());
        jre.setVersion(jTextFieldVersion.getText());
        return jre;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        jComboBoxFormat.setEnabled(editable);
        jTextFieldName.setEditable(editable);
        // Vendor and version stay read-only even when editable is true. Only setNew unlocks them.
        jTextFieldVendor.setEditable(false);
        jTextFieldVersion.setEditable(false);
    }

    /**
     * The editable flag is left alone here, so isEditable keeps reporting the last setEditable
     * value even after setNew.
     */
    public void setNew() {
        jComboBoxFormat.setEnabled(true);
        jTextFieldName.setEditable(true);
        jTextFieldVendor.setEditable(true);
        jTextFieldVersion.setEditable(true);
    }

    public boolean isEditable() {
        return editable;
    }
}
