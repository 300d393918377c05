/*
 * Imports a bundle version from a DAR file the user picks into the build area of the application
 * tree model. The action runs ImportBundle, which builds a JCSwingWorker. Its start sets the wait
 * state, and construct steps through file choice, DAR checks, a name dialog and the import. Its
 * finished then resumes the UI. Each failed step shows an error dialog and ends construct without
 * importing.
 */
package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationModelException;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.admin.Utils;
import com.obnero.deploy.admin.panels.BundleVersionPanel;
import com.obnero.deploy.common.dar.DARFile;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

public class ImportBundleAction extends JCAction {

    /** Singleton. */
    protected static ImportBundleAction singleton = null;

    /** Locale manager. */
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    /**
    * Default constructor.
    */
    protected ImportBundleAction() {
    super(JCLocaleManager.getDefault().getString("Import Bundle Menu Item"), 
          JCLocaleManager.getDefault().getMnemonic("Import Bundle Mnemonic"), 
          JCLocaleManager.getDefault().getKeyStroke("Import Bundle Accelerator"));

    putValue(SHORT_DESCRIPTION, li.getString("Import Bundle Short"));
    putValue(LONG_DESCRIPTION, li.getString("Import Bundle Long"));
    }

    /**
    * Action listener method.
    * @param e Event object containing relevant event-specific information.
    */
    public void actionPerformed(ActionEvent e) {
    ImportBundle();
    }

    /**
     * DAR file import worker thread.
     */     
    public void ImportBundle() {
    JCSwingWorker importDAR = new JCSwingWorker() {
        public void start() {
            // disable UI 
            ProgressManager.userWait();
        }
        // Every path returns null, so the result carries nothing and the outcome reaches the user
        // only through dialogs.
        public Object construct() {
            ApplicationTreeModel appTreeModel = Administration.getAdministration().getApplicationTreeModel();
            // The chooser opens at the administration source directory, and a null result means no
            // file was chosen, so the import ends without a message.
            File darFile = Utils.fileChooser(li.getString("Import DAR Select DAR File")
                            ,li.getString("Import")
                            ,Administration.getAdministration().getSourceDirectory()
                            ,false,true);
            if (darFile != null) {
                BundleVersionPanel bvPanel = new BundleVersionPanel();
                // The DAR is loaded to read its bundle and version names, and if either is missing
                // the file is rejected as not a valid DAR.
                DARFile dar = new DARFile(darFile);
                dar.load();
                if(dar.getBundleName() == null
                    || dar.getVersionName() == null) {
                    ProgressManager.showMessageDialog(li.getString("Import DAR Not a Valid DAR")
                                            ,li.getString("Import DAR Error") );
                } else {
                    // The DAR's names only prefill the dialog and the user may edit them, so the
                    // names used from here on are read back from the panel.
                    bvPanel.setBundleName(dar.getBundleName());
                    bvPanel.setVersionName(dar.getVersionName());
                    // A false return from showAsDialog ends the import without a message.
                    if (bvPanel.showAsDialog(Administration.getAdministration().getMainFrame())) {
                        String bundleName = bvPanel.getBundleName();
                        String versionName = bvPanel.getVersionName();
                        if (bundleName == null) {
                            ProgressManager.showMessageDialog(li.getString("Import DAR No Bundle Name")
                                                    ,li.getString("Import DAR Error") );
                        } else if (versionName == null) {
                            ProgressManager.showMessageDialog(li.getString("Import DAR No Version Name")
                                                    ,li.getString("Import DAR Error") );
                        } else if (appTreeModel.hasVersionName(bundleName,versionName)) {
                            // A version of the same name already in that bundle blocks the import,
                            // and the bundle and version names fill the message's first and second
                            // placeholders.
                            String msg = MessageFormat.format(li.getString("Import DAR Already Exists"),bundleName,versionName);
                            ProgressManager.showMessageDialog(msg ,li.getString("Import DAR Error") );
                        } else {
                            // The progress message goes up before the import call so the user sees
                            // it while the import runs.
                            ProgressManager.showMessage(li.getString("Import DAR Import"),
                                                        li.getString("Import DAR Importing"));
                            // import the dar
                            try {
                                appTreeModel.importDARToBuild(darFile,bundleName,versionName);
                            } catch (ApplicationModelException e) {
                                // Only ApplicationModelException is caught here, with its message
                                // inserted into the localized error text.
                                String msg = MessageFormat.format(li.getString("Import DAR Exception"),e.getMessage());
                                ProgressManager.showMessageDialog(msg
                                                ,li.getString("Import DAR Error") );
                            }
                        }
                    }
                }
            }
            return null;
        }

        // Lifts the wait state set in start.
        public void finished() {
            // enable UI
            ProgressManager.userResume();
        }
    };
    }

    /**
    * Get singleton of this action.
    */
    public static ImportBundleAction getAction() {
    // Created on the first call; later calls return the same instance, so every menu or toolbar
    // holding it shares one enabled state.
    if(singleton == null) {
        singleton = new ImportBundleAction();
    }
    return singleton;
    }
}
