package com.obnero.deploy.admin.panels;

import com.obnero.deploy.AuthContextAware;
import com.obnero.deploy.AuthGroups;
import com.obnero.deploy.common.app.AccessControl;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class AuthGroupsPanel extends AuthPanel
{
    protected AuthGroups authGroupInst = null;
    /**
     * Static so the labels exist when the AuthPanel constructor calls getPanelTitle and
     * getFieldLabel, which happens before this class's instance fields are initialized.
     */
    static protected JLabel panelTitle = new JLabel(li.getString("Panel AuthGroups Prop"));
    static protected JLabel fieldLabel = new JLabel(li.getString("Panel AuthGroups"));

    public AuthGroupsPanel()
    {
        this(true);
        setHelpContext("HN_AUTHCONFIG-AUTH-GROUPS");
    }

    public AuthGroupsPanel( boolean show_edit)
    {
        super(show_edit);
        setHelpContext("HN_AUTHCONFIG-AUTH-GROUPS");
    }

    public AuthGroupsPanel(AuthConfigPanel root)
    {
        super(root);
        setHelpContext("HN_AUTHCONFIG-AUTH-GROUPS");
    }

    public AuthGroupsPanel(boolean show_edit, AuthConfigPanel root)
    {
        super(show_edit, root );
        setHelpContext("HN_AUTHCONFIG-AUTH-GROUPS");
    }

    public void initializeAuthList(JComboBox cb)
    {
        // Entries are fully qualified class names. The selector is editable, so other names can be
        // typed.
        cb.addItem("com.obnero.deploy.authentication.SimpleAuthGroups");
        cb.addItem("com.obnero.deploy.authentication.NISAuthGroups");
    }

    public JLabel getPanelTitle()
    {
        return panelTitle;
    }

    public JLabel getFieldLabel()
    {
        return fieldLabel;
    }

    /**
     * access is assigned before setSelectedItem so the item event raised by a changed selection
     * can already update it. The load that follows then finds the matching class and reuses the
     * instance.
     */
    public void setAccessControl(AccessControl access)
    {
        this.access = access;
        if (access != null)
        {
            authClassSelector.setSelectedItem(access.getAuthGroups());
            authClassSelector.setToolTipText(access.getAuthGroups());
            loadAuthGroupsClass();
        }
    }

    /**
     * Returns the AuthGroups instance currently used by this panel.
     */
    public AuthGroups getAuthGroupsObject()
    {
        return authGroupInst;
    }

    /**
     * Fires for both the deselected and the selected item. It commits the outgoing instance's
     * edits before a new class can replace it.
     */
    public void itemStateChanged(ItemEvent e)
    {
        // did we change authGroups class?
        if (authGroupInst != null && authClassDataFile != null)
        {
            // commit changes on this AuthPanel object
            commitChanges();
        }

        // did we actually select the combobox and did we get a change?
        if (e.getStateChange() == ItemEvent.SELECTED && e.getSource() == authClassSelector && access != null )
        {
            // update the AccessControl object with the new selected AuthPanel
            access.setAuthGroups((String)authClassSelector.getSelectedItem());
            authClassSelector.setToolTipText(access.getAuthGroups());
            loadAuthGroupsClass();
        }
    }

    /**
     * Keeps the instance if its class is unchanged, but forces the data file to be located and set
     * again.
     */
    public void resetData()
    {
        authClassDataFile = null;
        loadAuthGroupsClass();
    }

    /**
     * Only a modified instance is committed and its file queued, and the root panel must then be
     * set.
     */
    public void commitChanges()
    {
        if (authGroupInst != null && authGroupInst.isModified())
        {
            authGroupInst.commitChanges();
            // send the location of the data file to the main Authentication panel
            getRootAuthPanel().addAuthFile(authGroupInst.getDataFile());
        }
    }

    public void export()
    {
        commitChanges();
    }

    /**
     * Requires a non-null access. A new instance is created only when the selected class name
     * differs from the current instance's class.
     */
    protected void loadAuthGroupsClass()
    {
        // in some cases, we will have invoked the base class, not set up the editors, and
        // still want to turn off the editors. this check will turn off the editor part for those users
        if( showEditor == false )
            return;

        // Clear the panel
        resetAuthEditor();

        // If the auth instance is null or was not set up for the access class in question,
        // get one now.  Null out the data file so that we force a re-read of the data file
        // so that it matches the new AuthGroups instance.
        if (authGroupInst == null || authGroupInst.getClass().getName().equals(access.getAuthGroups()) == false )
        {
            authGroupInst = access.createAuthGroupsInstance();

            authClassDataFile = null;
            authClassFileName = null;

            if (authGroupInst instanceof AuthContextAware)
                ((AuthContextAware)authGroupInst).setAuthContext(getAuthContext());
        }

        // If we nulled out the data file or just started using a new AuthGroups instance,
        // locate the data file inside of our current auth directory
        // and set the AuthGroups instance to it.
        if (authClassDataFile == null && authGroupInst != null && authGroupInst.usesDataFile() )
        {
            // Without an auth directory the data file stays null and setDataFile receives null.
            if( authDirectory != null)
            {
                authClassFileName = access.getAuthGroupsFileName();
                authClassDataFile = new File(authDirectory, authClassFileName);
            }
            try
            {
                authGroupInst.setDataFile(authClassDataFile);
            }
            catch (IOException ioe)
            {
                // The data could not be read: drop the instance so no editor is shown and nothing is committed.
                ioe.printStackTrace();
                authGroupInst = null;
                authClassDataFile = null;
            }
        }

        // Ask to have the editor for this AuthGroups instance added to the panel
        setAuthEditor();
    }

    /**
     * With no editor component, the "no editor" label placed by resetAuthEditor stays.
     */
    protected void setAuthEditor()
    {
        if (authGroupInst != null && authGroupInst.hasEditor()) {
            Component c = authGroupInst.getEditorComponent();
            if (c == null) {
                return;  // just leave it blank
            }
            // Add the editor panel to the panel.
            setupEditorPanel(c);
        }
    }
}
