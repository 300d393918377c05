/*
 * Creates a new bundle from a bundle name and version name that the user types into a
 * BundleVersionPanel dialog. newBundle builds a JCSwingWorker whose start sets the wait state. Its
 * construct shows the dialog, checks both names and asks the application tree model to create the
 * bundle. Its finished refreshes the main frame and resumes the UI.
 */
package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationModelException;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.admin.panels.BundleVersionPanel;

import java.awt.event.ActionEvent;

public class NewBundleAction extends JCAction {

    /** Singleton. */
    protected static NewBundleAction singleton = null;

    /** Locale manager. */
    protected static JCLocaleManager li = JCLocaleManager.getDefault();
    
    /**
     * Default constructor.
     */
    protected NewBundleAction() {
    super(JCLocaleManager.getDefault().getString("Bundle New Bundle Menu Item"), 
          JCLocaleManager.getDefault().getMnemonic("Bundle New Bundle Mnemonic"), 
          JCLocaleManager.getDefault().getKeyStroke("Bundle New Bundle Accelerator"));

    putValue(SMALL_ICON, CommonIcons.newApplication);
    putValue(SHORT_DESCRIPTION, li.getString("Bundle New Bundle Short"));
    putValue(LONG_DESCRIPTION, li.getString("Bundle New Bundle Long"));
    }

    /**
     * Action listener method.
     * @param e Event object containing relevant event-specific information.
     */
    public void actionPerformed(ActionEvent e) {
    newBundle();
    }

    /**
     * Creates a new bundle.
     */
    public void newBundle() {
    JCSwingWorker newBundleWorker = new JCSwingWorker() {

        public void start() {
            // Display busy cursor.
            ProgressManager.userWait();
        }
	
        public Object construct() {
            // The panel starts empty here, unlike in the import action, where it is prefilled from
            // the DAR.
            BundleVersionPanel newPanel = new BundleVersionPanel();
            boolean bOkPressed = newPanel.showAsDialog(Administration.getAdministration().getMainFrame());
            // A false return from the dialog ends construct with nothing created and no message.
            if (bOkPressed) {
                String bundleName = newPanel.getBundleName();
                String versionName = newPanel.getVersionName();
                // Both names must be present before the model is called, and a rejection from the
                // model comes back as ApplicationModelException whose message is shown as given.
                if (bundleName!=null && versionName!=null) {
                    try {
                        Administration.getAdministration().getApplicationTreeModel().newBundle(bundleName,versionName);
                    } catch(ApplicationModelException ex) {
                        ProgressManager.showMessageDialog(ex.getMessage(),li.getString("Bundle New Bundle Error"));
                    }
                } else if(bundleName == null) {
                    // When both names are missing, this branch wins, so only the bundle-name
                    // message is shown.
                    ProgressManager.showMessageDialog(
                    li.getString("Bundle New Bundle Name Not Given"), 
                    li.getString("Bundle New Bundle Error")); 
                } else if(versionName == null) {
                    ProgressManager.showMessageDialog(
                    li.getString("Bundle New Version Name Not Given"), 
                    li.getString("Bundle New Bundle Error")); 
                } 
            }
            return null;
        } // construct()

        public void finished() {
            // The main frame's enableDisable runs after a bundle may have been added to the tree,
            // and before the wait state is lifted.
            Administration.getAdministration().getMainFrame().enableDisable();
            ProgressManager.userResume();
        }
    };
    }
    
    /**
     * Get singleton of this action.
     */
    public static NewBundleAction getAction() {
    // Created on the first call and returned unchanged afterwards.
    if(singleton == null) {
        singleton = new NewBundleAction();
    }
    return singleton;
    }
}
