/*
 * Edits the authentication class held in a shared AccessControl. The selector supplies a class
 * name, and the panel builds an instance of that class, binds it to a data file in the auth
 * directory and shows the instance's editor. A selection change commits the old instance first,
 * then stores the new name in AccessControl and reloads. Committed changes go to the owning
 * AuthConfigPanel through addAuthFile for later upload.
 */
package com.obnero.deploy.admin.panels;

import com.obnero.deploy.AuthContextAware;
import com.obnero.deploy.Authentication;
import com.obnero.deploy.common.app.AccessControl;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class AuthenticationPanel extends AuthPanel
{
    protected Authentication authInst = null;

    static protected JLabel panelTitle = new JLabel(li.getString("Panel Authentication Prop"));
    static protected JLabel fieldLabel = new JLabel(li.getString("Panel Authentication"));

    /**
     * The implicit super call reaches AuthPanel(), so the editor is shown and no root panel is
     * set.
     */
    public AuthenticationPanel()
    {
        setHelpContext("HN_AUTHCONFIG-AUTHENTICATION");
    }

    public AuthenticationPanel(boolean show_edit)
    {
        super( show_edit );
        setHelpContext("HN_AUTHCONFIG-AUTHENTICATION");
    }

    public AuthenticationPanel(AuthConfigPanel root)
    {
        super(root);
        setHelpContext("HN_AUTHCONFIG-AUTHENTICATION");
    }
    public AuthenticationPanel(boolean show_edit, AuthConfigPanel root)
    {
        super( show_edit, root );
        setHelpContext("HN_AUTHCONFIG-AUTHENTICATION");
    }

    /**
     * The AuthPanel constructor fills the selector before attaching its item listener, so these
     * additions trigger no reload; the selector is editable, so other class names can also be
     * typed.
     */
    public void initializeAuthList( JComboBox cb )
    {
        cb.addItem("com.obnero.deploy.authentication.AuthenticateAll");
        cb.addItem("com.obnero.deploy.authentication.SimpleAuthentication");
        cb.addItem("com.obnero.deploy.authentication.JNDIAuthentication");
        cb.addItem("com.obnero.deploy.authentication.WindowsAuthentication");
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
     * access is assigned before the selection changes, because a selection change fires
     * itemStateChanged, which needs access to store the name and load the class.
     */
    public void setAccessControl(AccessControl access)
    {
        this.access = access;
        if (access != null)
        {
            authClassSelector.setSelectedItem(access.getAuthentication());
            authClassSelector.setToolTipText(access.getAuthentication());
            loadAuthenticationClass();
        }
    }

    /**
     * Returns the Authentication instance currently used by this panel.
     */
    public Authentication getAuthenticationObject()
    {
        return authInst;
    }

    /**
     * Runs for both the DESELECTED and SELECTED events of one change; the commit runs whenever an
     * instance and data file are set, so the outgoing class is written before the new name
     * replaces it.
     */
    public void itemStateChanged(ItemEvent e)
    {
        // did we change authentication class?
        if (authInst != null && authClassDataFile != null )
        {
            // commit changes on this AuthPanel object
            commitChanges();
        }

        // did we actually select the combobox and did we get a change?
        if (e.getStateChange() == ItemEvent.SELECTED && e.getSource() == authClassSelector && access != null )
        {
            // update the AccessControl object with the new selected AuthPanel
            access.setAuthentication((String)authClassSelector.getSelectedItem());
            authClassSelector.setToolTipText(access.getAuthentication());
            loadAuthenticationClass();
        }
    }

    public void resetData()
    {
        // Clearing the file forces the load to call setDataFile again, rereading data for the same
        // instance.
        authClassDataFile = null;
        loadAuthenticationClass();
    }

    /**
     * Only a modified instance is written, and its data file is then queued on the root panel for
     * upload.
     */
    public void commitChanges()
    {
        if (authInst != null && authInst.isModified())
        {
            authInst.commitChanges();
            // send the location of the authent.xml file to the main Authentication panel
            getRootAuthPanel().addAuthFile(authInst.getDataFile());
        }
    }

    protected void loadAuthenticationClass()
    {
        if( showEditor == false )
            return;

        resetAuthEditor();
        // Keeps the current instance when its class name equals the selected name; otherwise
        // builds a new one and clears the file fields so the file is located again.
        if (authInst == null || authInst.getClass().getName().equals(access.getAuthentication()) == false )
        {
            authInst = access.createAuthenticationInstance();
            authClassFileName = null;
            authClassDataFile = null;
            if (authInst instanceof AuthContextAware)
                ((AuthContextAware)authInst).setAuthContext(getAuthContext());
        }
        if (authClassDataFile == null && authInst != null && authInst.usesDataFile() )
        {
            // With no auth directory the file stays null and setDataFile receives null.
            if( authDirectory != null)
            {
                authClassFileName = access.getAuthenticationFileName();
                authClassDataFile = new File(authDirectory, authClassFileName);
            }
            try
            {
                authInst.setDataFile(authClassDataFile);
            }
            catch (IOException ioe)
            {
                // The instance is kept, but the method returns before setAuthEditor, so the
                // no-editor label placed by resetAuthEditor stays.
                ioe.printStackTrace();
                authClassDataFile = null;
                return;
            }
        }

        // Ask to have the editor for this Authentication instance added to the panel.
        setAuthEditor();
    }

    protected void setAuthEditor()
    {
        if (authInst != null && authInst.hasEditor()) {
            Component c = authInst.getEditorComponent();
            // A null editor component also leaves that label in place.
            if (c == null) {
                return;  // just leave it blank
            }
            // Add the editor panel to the panel.
            setupEditorPanel(c);
        }
    }
}
