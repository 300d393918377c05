/*
 * Builds the authentication configuration screen: a tabbed pane with authentication, auth-groups,
 * authorization and admin authorization tabs, plus a toolbar and menu bar that the host fetches
 * through the getters. The first three tabs share one AccessControl object, so a class chosen on
 * one tab is visible to the others through it. Switching tabs commits the panel being left, then
 * points the Get and Save actions and the help context at the new one. Tabs report committed data
 * files through addAuthFile. sendAuthFiles adds the current tab's file and uploads the whole set
 * under a vault directory, clearing the set only when every upload succeeds.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCMenu;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.action.AboutAction;
import com.obnero.deploy.admin.action.ExitAction;
import com.obnero.deploy.admin.action.GetAuthentAuthorDataAction;
import com.obnero.deploy.admin.action.LoadAdminPageAction;
import com.obnero.deploy.admin.action.OptionsAction;
import com.obnero.deploy.admin.action.SaveAuthentAuthorDataAction;
import com.obnero.deploy.common.app.AccessControl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AuthConfigPanel extends JPanel
                             implements ChangeListener, PropertyChangeListener
{
    protected JToolBar toolBar = new JToolBar();
    protected JMenuBar menuBar = new JMenuBar();
    /**
     * Panel of the tab selected last; sendAuthFiles reads it.
     */
    protected AuthPanel currentAuthPanel = null;
    /**
     * Data files committed by the tabs and waiting for upload, keyed by path string so a file
     * committed twice is stored once.
     */
    protected Hashtable authFileList = new Hashtable();
    protected Administration admin = Administration.getAdministration();

    static protected JCLocaleManager li = JCLocaleManager.getDefault();

    public JToolBar getToolBar()
    {
        return toolBar;
    }

    public JMenuBar getMenuBar()
    {
        return menuBar;
    }

    public AuthConfigPanel()
    {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // The listener is registered before any tab exists, so adding the first tab selects it and
        // fires stateChanged, which makes the authentication panel current from the start.
        JTabbedPane jtp = (JTabbedPane) add( new JTabbedPane());
        jtp.addChangeListener(this);
        // One AccessControl is passed to the first three tabs; the admin authorization tab is not
        // given it.
        AccessControl access = new AccessControl();

        AuthenticationPanel authentication = new AuthenticationPanel(this);
        authentication.setAccessControl( access );
        jtp.addTab( li.getString("Auth Authentication"),
                    CommonIcons.user,
                    authentication,
                    li.getString("Auth Authentication Tab Tip"));

        AuthGroupsPanel authgroups = new AuthGroupsPanel(this);
        authgroups.setAccessControl( access );
        jtp.addTab( li.getString("Auth AuthGroups"),
                    CommonIcons.userGroup,
                    authgroups,
                    li.getString("Auth AuthGroups Tab Tip"));

        AuthorizationPanel authorization = new AuthorizationPanel(this);
        authorization.setAccessControl( access );
        jtp.addTab( li.getString("Auth Authorization"),
                    CommonIcons.application,
                    authorization,
                    li.getString("Auth Authorization Tab Tip"));

        AdminAuthorizationPanel adminAuthorization = new AdminAuthorizationPanel(this);
        jtp.addTab(li.getString("Auth Admin Authorization Tab"),
                   CommonIcons.role,
                   adminAuthorization,
                   li.getString("Auth Admin Authorization Tab Tip"));

        // TOOL BAR: Get Authent.xml and Author.xml, Save Authent.xml and Author.xml
        toolBar.setFloatable(false);

        // Retrieve
        JButton button = toolBar.add(GetAuthentAuthorDataAction.getAction());
        button.setToolTipText((String)GetAuthentAuthorDataAction.getAction().getValue(Action.SHORT_DESCRIPTION));

        // Submit
        button = toolBar.add(SaveAuthentAuthorDataAction.getAction());
        button.setToolTipText((String)SaveAuthentAuthorDataAction.getAction().getValue(Action.SHORT_DESCRIPTION));

        // MENU BAR
        JCMenu file_menu = new JCMenu(li.getString("MenuFile"));
        // The menu reuses the toolbar's Get and Save action instances, so a menu item and its
        // button share enabled state and target panel.
        file_menu.setMnemonic(li.getMnemonic("MenuFileMnemonic"));
        // Retrieve
        file_menu.add(GetAuthentAuthorDataAction.getAction());
        // Submit
        file_menu.add(SaveAuthentAuthorDataAction.getAction());
        file_menu.add(ExitAction.getAction());
        menuBar.add(file_menu);

        JCMenu tools_menu = new JCMenu(li.getString("MenuTools"));
        tools_menu.setMnemonic(li.getMnemonic("MenuToolsMnemonic"));
        tools_menu.add(OptionsAction.getAction());
        tools_menu.add(LoadAdminPageAction.getAction());
        menuBar.add(tools_menu);

        JCMenu help_menu = new JCMenu(li.getString("MenuHelp"));
        help_menu.setMnemonic(li.getMnemonic("MenuHelpMnemonic"));
        help_menu.add(AboutAction.getAction());
        menuBar.add(help_menu);
    }

    /**
     * Commits the panel being left before reading the new selection, so edits on the old tab reach
     * its data file and, if modified, the upload list. The selected component is cast to
     * AuthPanel, so every tab has to be one.
     */
    public void stateChanged(ChangeEvent e)
    {
        // commit changes of the current auth panel.
        if (currentAuthPanel != null)
            currentAuthPanel.commitChanges();

        // get the currently selected panel from the JTabbedPane
        AuthPanel auth = (AuthPanel)((JTabbedPane)e.getSource()).getSelectedComponent();

        // A null selection still reaches the assignment below, leaving no current panel while the
        // actions keep their previous target.
        if( auth != null )
        {
            // set the current component to the Get and Save actions
            GetAuthentAuthorDataAction.getAction().setCurrentPanel(auth);
            SaveAuthentAuthorDataAction.getAction().setCurrentPanel(auth);
            admin.setJavaHelpContext(auth.getHelpContext() );
        }
        currentAuthPanel = auth;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {}

    /**
     * Null files and files missing on disk are ignored; adding a path again replaces the earlier
     * entry under the same key.
     */
    public void addAuthFile(File f)
    {
        if( f != null && f.exists() )
        {
            if( authFileList == null)
                authFileList = new Hashtable();
            authFileList.put(f.toString(), f);
        }
    }

    /**
     * Adds the current tab's data file even if it was not committed as modified, then uploads
     * everything. The list is cleared only on full success, so after any failure all files stay
     * queued and are sent again on the next call.
     */
    public boolean sendAuthFiles()
    {
        File currentDataFile = currentAuthPanel.getAuthClassDataFile();
        if( currentDataFile != null )
            addAuthFile(currentDataFile);

        boolean result = uploadAuthFilesToServer ( authFileList );
        if( result == true )
            authFileList.clear();
        return result;
    }

    /**
     * Returns the path from the first occurrence of "auth" onward, e.g. /build/auth/authent.xml
     * gives auth/authent.xml; the match can fall anywhere, so /authors/build/auth/x gives
     * authors/build/auth/x. A path without it is returned whole, and null gives an empty string.
     */
    private String findRelativeAuthName ( File auth )
    {
        if( auth == null )
            return "";
        String rel = auth.toString();
        if( rel == null )
            return "";

        int n = rel.indexOf("auth");
        if( n >= 0 && n < rel.length() )
        {
            return rel.substring(n);
        }
        return rel;
    }

    /**
     * A null or empty table returns true with nothing uploaded. Otherwise every entry is tried
     * even after a failure; a missing file or a failed upload only turns the final result false.
     */
    public boolean uploadAuthFilesToServer( Hashtable list )
    {
        //
        // upload the hash table of auth files
        //
        if( list != null && list.size() > 0 )
        {
            // go through the list and copy the auth/authent and auth/authorize files
            boolean succeeded = true;
            for(Enumeration e = list.elements(); e.hasMoreElements();)
            {
                File authFile = (File)e.nextElement();

                if( authFile == null || authFile.exists() == false )
                {
                    succeeded = false;
                    continue;
                }

                // we will prepend vault/ to the pathname--ensures all auth files that are uploaded
                // will go into the vault directory
                String dest = new StringBuffer().append("vault").append(File.separator).append(findRelativeAuthName(authFile)).toString();
                // Example: with a "/" separator, /build/auth/authent.xml is sent as
                // vault/auth/authent.xml.
                if( admin.uploadHTML( authFile, dest ) == false )
                    succeeded = false;
            }
            return succeeded;
        }

        return true;
    }
}
