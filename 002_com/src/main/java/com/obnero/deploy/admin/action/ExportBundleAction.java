package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.admin.Utils;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

/**
 * Menu action that exports the version selected in the application tree to a DAR file. It is used
 * as one shared instance obtained through getAction().
 */
public class ExportBundleAction extends JCAction {

    /** Singleton. */
    protected static ExportBundleAction singleton = null;

    /** Locale manager. */
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    /**
    * Default constructor.
    */
    protected ExportBundleAction() {
    super(JCLocaleManager.getDefault().getString("Export Bundle Menu Item"), 
          JCLocaleManager.getDefault().getMnemonic("Export Bundle Mnemonic"), 
          JCLocaleManager.getDefault().getKeyStroke("Export Bundle Accelerator"));

    putValue(SHORT_DESCRIPTION, li.getString("Export Bundle Short"));
    putValue(LONG_DESCRIPTION, li.getString("Export Bundle Long"));
    }

    /**
    * Action listener method.
    * @param e Event object containing relevant event-specific information.
    */
    public void actionPerformed(ActionEvent e) {
    ExportBundle();
    }

    /**
     * Export selected bundle to DAR file.
     */     
    public void ExportBundle() {
    JCSwingWorker export = new JCSwingWorker() {
        public void start() {
            // disable UI 
            ProgressManager.userWait();
        }
        public Object construct() {
            ApplicationTreeModel appTreeModel = 
            Administration.getAdministration().getApplicationTreeModel();
            // The selection is read once, before the file chooser opens, so later selection
            // changes don't affect this export. The selected node must lie within an application
            // and a version; otherwise nothing is exported.
            TreeNode selectedTreeNode = appTreeModel.getSelectedNode();
            if(selectedTreeNode == null
               || appTreeModel.findApplication(selectedTreeNode) == null
               || appTreeModel.findVersion(selectedTreeNode) == null) {
                return null;
            }
            Application selectedApp = 
                appTreeModel.findApplication(selectedTreeNode).getApplication();
            Version selectedVersion = 
                appTreeModel.findVersion(selectedTreeNode).getVersion();
            File darFile;
            // Repeat until the user cancels, picks a file that doesn't exist yet, or agrees to
            // overwrite an existing one.
            do {
                darFile = Utils.fileChooser(li.getString("Export Enter DAR Filename")
                                            ,"",null,false,false);
                // A null file means the chooser was cancelled; nothing is downloaded.
                if(darFile == null) {
                    // Cancelled.
                    return null;
                }
                if(!darFile.exists()) {
                    // Go ahead.
                    break;
                }
                int retVal = ProgressManager.showConfirmDialog(li.getString("Export Overwrite DAR")
                                                        ,li.getString("Export Overwrite DAR Title")
                                                        ,JOptionPane.YES_NO_OPTION
                                                        ,JOptionPane.QUESTION_MESSAGE );
                // Anything but "No" overwrites the existing file; "No" asks again.
                if(retVal != JOptionPane.NO_OPTION) {
                    break;
                }
            } while(true);
             // If darFile already exists here, it is only because the user agreed to replace it.
             Administration.getAdministration().getApplicationTreeModel().downloadDAR(selectedApp,selectedVersion,darFile);

            return null;
        }

        public void finished() {
            // enable UI
            ProgressManager.userResume();
        }
    };
    }

    /**
    * Get singleton of this action.
    */
    public static ExportBundleAction getAction() {
    if(singleton == null) {
        singleton = new ExportBundleAction();
    }
    return singleton;
    }
}
