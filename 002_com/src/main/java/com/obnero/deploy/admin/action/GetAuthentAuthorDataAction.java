package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.admin.panels.AuthPanel;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Action that fetches the data file for the authentication panel on display from the server and
 * reloads that panel. It is enabled only while a panel is set.
 */
public class GetAuthentAuthorDataAction extends JCAction {

    /** Singleton. */
    protected static GetAuthentAuthorDataAction singleton = null;

    /** Currently selected authentication/authorization screen. */
    protected AuthPanel currentAuthPanel = null;

    /** Locale manager. */
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    /**
     * Get the singleton of this class, creating it if necessary.
     */
    public static GetAuthentAuthorDataAction getAction() {
    if(singleton == null) {
	   // Created lazily and without synchronization, so this should be called from one thread
	   // only.
	   singleton = new GetAuthentAuthorDataAction();
    }
    return singleton;    
    }
    
    /**
     * Default constructor.
     */
    public GetAuthentAuthorDataAction() {
    super(li.getString("Auth Load Config Data Menu Item"),
          li.getMnemonic("Auth Load Config Data Mnemonic"),
          li.getKeyStroke("Auth Load Config Data Accelerator"));

    putValue(SMALL_ICON, CommonIcons.refresh);
    putValue(SHORT_DESCRIPTION, li.getString("Auth Load Config Data Short"));
    putValue(LONG_DESCRIPTION, li.getString("Auth Load Config Data Long"));
    setEnabled(false);
    }

    /**
     * Action listener method.
     * @param e Event object containing relevant event-specific information.
     */
    public void actionPerformed(ActionEvent e) {
    // Get currently selected screen
    if(currentAuthPanel.getAuthClassFileName() == null) {
        // you can't retrieve data for anything that doesn't
        // require a data file
        String msg = MessageFormat.format(li.getString("Action Auth Data No File"),
                                          currentAuthPanel.getAuthClassName());
        // Stop before a worker is started; there is no file name to build a download path from.
        JOptionPane.showMessageDialog(null, msg, li.getString("Action Auth Data Retrieve Failed"), JOptionPane.ERROR_MESSAGE);
        return;
    }
	
    // get data file from server and insert it into the gui
    new GetFileFromServerWorker(this);
    }

    /**
     * Sets the current authentication panel being displayed.
     * This MUST be set for action to function properly.
     */
    public void setCurrentPanel(AuthPanel panel) {
    currentAuthPanel = panel;
    // The enabled state follows the panel, so buttons bound to this action can't fire while no
    // panel is set.
    setEnabled(currentAuthPanel != null);
    }

    /**
     * Answer which panel is currently being displayed.
     */
    public AuthPanel getCurrentPanel() {
    return currentAuthPanel;
    }


    /** Get file off server in worker thread.
     */
    static class GetFileFromServerWorker extends JCSwingWorker {
    /** Action that created this thread. */
    private final GetAuthentAuthorDataAction action;


    /**
     * Keeps the action so the background thread can reach its current panel and toggle its enabled
     * state.
     */
    GetFileFromServerWorker(GetAuthentAuthorDataAction act) {
        super();
        action = act;
    }

    /**
     * Disabling the action here blocks a second fetch until finished() enables it again.
     */
    public void start() {
        //  disable command
        action.setEnabled(false);
        // display busy cursor
        ProgressManager.userWait();	
    }
    public Object construct() {
        String sourceFile;
        Administration admin = Administration.getAdministration();
        boolean isVaulted = false;

        // we will download the auth data file to where the build files are
        // put temporarily...this will let us display it to the user
        //
        File authRoot = new File(admin.getBuildDirectory(), "auth");
        // For a file name such as "users.txt", the destination is <build dir>/auth/users.txt and
        // the server path is "vault/auth/users.txt", built with the platform's separator.
        File destFile = new File(authRoot, action.currentAuthPanel.getAuthClassFileName());
        sourceFile = new StringBuffer("vault").append(File.separator).
                         append("auth").append(File.separator).append(action.currentAuthPanel.getAuthClassFileName()).toString();
	
        boolean success = admin.downloadFile(sourceFile, destFile, isVaulted);

        // On failure only a message is shown; resetData() below still runs.
        if(!success) {
        // didn't retrieve the data file; tell the user it isn't available
        JOptionPane.showMessageDialog(null, 
                        li.getString("Action Auth Data File Not Avail"),
                        li.getString("Action Auth Data Retrieve Failed"), 
                        JOptionPane.ERROR_MESSAGE );
         }
         // reload panel info
         action.currentAuthPanel.resetData();
         return null;
    }

    /**
     * Mirrors start(): the cursor and the action are restored together.
     */
    public void finished() {
        // Enable UI
        ProgressManager.userResume();
        action.setEnabled(action.currentAuthPanel != null);
    }
    }
}
