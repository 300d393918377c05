/*
 * Shows three check boxes for the install directory, desktop shortcuts and CAM configuration flags
 * of a QueryUser object. setQueryUser copies the object's flags into the boxes and keeps the
 * object; getQueryUser writes the boxes back into that same object and returns it, so setQueryUser
 * must come first. The single-flag accessors read and set the boxes directly and leave the stored
 * object alone until getQueryUser is called.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.app.QueryUser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel that selects which settings the user is asked for.
 */
public class QueryUserPanel extends JPanel {
    protected QueryUser queryUser;
    /**
     * False until setEditable is called, although the check boxes start out enabled.
     */
    protected boolean editable;
    protected JCheckBox installDirCB = new JCheckBox();
    protected JCheckBox shortcutsCB = new JCheckBox();
    protected JCheckBox camConfigCB = new JCheckBox();

    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    public QueryUserPanel() {
        setLayout(new java.awt.GridBagLayout());

        installDirCB.setText(li.getString("Panel Install Dir"));
        shortcutsCB.setText(li.getString("Panel User Query Desktop Shortcuts"));
        camConfigCB.setText(li.getString("Panel User Query CAM Config"));

        // All items sit in one column, with rows 0 to 3 anchored at the top left.
        add(new JLabel(li.getString("Panel User Query")),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(20,20,2,20), 0,0));

        add(installDirCB,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(8,40,2,20), 0,0));

        add(shortcutsCB,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(8,40,2,20), 0,0));

        add(camConfigCB,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(8,40,2,20), 0,0));

        // This empty panel in row 4 has both weights at 1.0, so it takes all spare space and keeps
        // the rows above packed at the top.
        add(new JPanel(),
                new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0,0,0,0), 0,0));

    }

    public void setQueryUser(QueryUser queryUser) {
        this.queryUser = queryUser;
        shortcutsCB.setSelected(queryUser.isShortcuts());
        installDirCB.setSelected(queryUser.isInstallDir());
        camConfigCB.setSelected(queryUser.isCAMConfig());
    }

    /**
     * Changes made through the box setters below reach the stored QueryUser only here; calling
     * this before setQueryUser fails on the null field.
     */
    public QueryUser getQueryUser() {
        queryUser.setShortcuts(shortcutsCB.isSelected());
        queryUser.setInstallDir(installDirCB.isSelected());
        queryUser.setCAMConfig(camConfigCB.isSelected());
        return queryUser;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Disabled boxes cannot be toggled by the user, but the getters still report their state.
        shortcutsCB.setEnabled(editable);
        installDirCB.setEnabled(editable);
        camConfigCB.setEnabled(editable);
    }
    public boolean isEditable() {
        return editable;
    }

    public void setInstallDir(boolean newInstallDir) {
        installDirCB.setSelected(newInstallDir);
    }

    public boolean isInstallDir() {
        return installDirCB.isSelected();
    }

    public void setShortcuts(boolean newShortcuts) {
        shortcutsCB.setSelected(newShortcuts);
    }

    public boolean isShortcuts() {
        return shortcutsCB.isSelected();
    }

    public void setCamConfig(boolean newCamConfig) {
        camConfigCB.setSelected(newCamConfig);
    }
    public boolean isCamConfig() {
        return camConfigCB.isSelected();
    }
}
