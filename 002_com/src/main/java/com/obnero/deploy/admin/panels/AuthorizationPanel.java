/*
 * Edits the authorization class held in a shared AccessControl, in the same way as the
 * authentication tab. The selector supplies a class name, and the panel builds that class's
 * instance, binds it to a data file in the auth directory and shows its editor. Unlike that tab, a
 * new selection is applied inside a JCSwingWorker between ProgressManager wait and resume calls,
 * with a loading message shown during the work. Committed changes are queued on the owning
 * AuthConfigPanel through addAuthFile for later upload.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.AuthContextAware;
import com.obnero.deploy.Authorization;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.common.app.AccessControl;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class AuthorizationPanel extends AuthPanel
{
    protected Authorization authInst = null;
    static protected JLabel panelTitle = new JLabel(li.getString("Panel Authorization Prop"));
    static protected JLabel fieldLabel = new JLabel(li.getString("Panel Authorization"));

    public AuthorizationPanel()
    {
        // Delegates to the boolean constructor, so no root panel is set.
        this(true);
        setHelpContext("HN_AUTHCONFIG-AUTHORIZATION");
    }

    public AuthorizationPanel(boolean show_edit)
    {
        super( show_edit );
        setHelpContext("HN_AUTHCONFIG-AUTHORIZATION");
    }

    public AuthorizationPanel(AuthConfigPanel root)
    {
        super(root);
        setHelpContext("HN_AUTHCONFIG-AUTHORIZATION");
    }

    public AuthorizationPanel(boolean show_edit, AuthConfigPanel root)
    {
        super( show_edit, root );
        setHelpContext("HN_AUTHCONFIG-AUTHORIZATION");
    }

    /**
     * The AuthPanel constructor fills the selector before attaching its listener; because the
     * selector is editable, a name outside this list can also be typed.
     */
    public void initializeAuthList( JComboBox cb )
    {
        cb.addItem("com.obnero.deploy.authorization.AuthorizeAll");
        cb.addItem("com.obnero.deploy.authorization.DefaultAuthorization");
        cb.addItem("com.obnero.deploy.authorization.DefaultGroupAuthorization");
        cb.addItem("com.obnero.deploy.authorization.HierarchicalGroupAuthorization");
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
     * access is assigned first because setSelectedItem can fire itemStateChanged, which stores the
     * name and loads the class through it.
     */
    public void setAccessControl(AccessControl access)
    {
        this.access = access;
        if (access != null)
        {
            authClassSelector.setSelectedItem(access.getAuthorization());
            authClassSelector.setToolTipText(access.getAuthorization());
            loadAuthorizationClass();
        }
    }

    /**
     * Returns the Authorization instance currently used by this panel.
     */
    public Authorization getAuthorizationObject()
    {
        return authInst;
    }

    /**
     * The commit runs directly in the handler on every event, including DESELECTED, so the
     * outgoing class is written before the worker switches classes.
     */
    public void itemStateChanged( ItemEvent e)
    {
        // did we change authorizations class?
        if (authInst != null && authClassDataFile != null)
        {
            // commit changes on this AuthPanel object
            commitChanges();
        }

        // did we actually select the combobox and did we get a change?
        if (e.getStateChange() == ItemEvent.SELECTED && e.getSource() == authClassSelector && access != null )
        {
            // The class switch happens in construct, between ProgressManager.userWait in start and
            // userResume in finished; the new name is read from the selector at that point, not
            // from the event.
            new JCSwingWorker()
            {
                public void start()
                {
                    // disables input and schedules a timer to show the wait cursor
                    ProgressManager.userWait();
                }
                public Object construct()
                {
                    ProgressManager.showMessage( li.getString("Panel Authorization Loading Editor Title"),
                                                 li.getString("Panel Authorization Loading Editor Message"));
                    // update the AccessControl object with the new selected AuthPanel
                    access.setAuthorization((String)authClassSelector.getSelectedItem());
                    authClassSelector.setToolTipText(access.getAuthorization());
                    loadAuthorizationClass();
					return null;
                }
                public void finished()
                {
                    ProgressManager.userResume();
                }
            };
        }
    }

    /**
     * Dropping the file makes the load call setDataFile again on the current instance, rereading
     * its data.
     */
    public void resetData()
    {
        authClassDataFile = null;
        loadAuthorizationClass();
    }

    public void commitChanges()
    {
        // Only a modified instance is written, and its data file is then queued on the root panel.
        if (authInst != null && authInst.isModified())
        {
            authInst.commitChanges();
            // send the location of the author.xml file to the main Authentication panel
            getRootAuthPanel().addAuthFile(authInst.getDataFile());
        }
    }

    protected void loadAuthorizationClass()
    {
        if( showEditor == false )
            return;

        resetAuthEditor();
        // A new instance is built only when the selected name differs from the current instance's
        // class name; the file fields are cleared so the file is resolved for it.
        if (authInst == null || authInst.getClass().getName().equals(access.getAuthorization()) == false )
        {
            authInst = access.createAuthorizationInstance();
            authClassDataFile = null;
            authClassFileName = null;
            if (authInst instanceof AuthContextAware)
                ((AuthContextAware)authInst).setAuthContext (getAuthContext());

        }
        if (authClassDataFile == null && authInst != null && authInst.usesDataFile() )
        {
            if( authDirectory != null)
            {
                // The file is the auth directory joined with the name from AccessControl; with no
                // directory, setDataFile receives null.
                authClassFileName = access.getAuthorizationFileName();
                authClassDataFile = new File(authDirectory, authClassFileName);
            }
            try
            {
                authInst.setDataFile(authClassDataFile);
            }
            catch (IOException ioe)
            {
                // Unlike the authentication tab, the instance is kept and execution falls through
                // to setAuthEditor, so its editor may still be shown.
                ioe.printStackTrace();
                authClassDataFile = null;
            }
        }

        // Add the editor panel to the panel.
        setAuthEditor();
    }

    protected void setAuthEditor()
    {
        if (authInst != null && authInst.hasEditor()) {
            // This lookup passes the argument "Name", unlike the no-argument call on the other
            // tabs; a null result keeps the no-editor label.
            Component c = authInst.getEditorComponent("Name");
            if (c == null) {
                return;  // just leave it blank
            }
            // Add the editor panel to the panel.
            setupEditorPanel(c);
        }
    }
}
