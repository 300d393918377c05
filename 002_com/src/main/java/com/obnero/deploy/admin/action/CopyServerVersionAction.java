/*
 * Copies a version held on the server into a bundle version of the application tree model. The
 * work runs in a JCSwingWorker. The selected tree node must resolve to both a version node and an
 * application node. A BundleVersionPanel then asks for the target names, and copyVersionFromServer
 * is called with them. Error paths show a message dialog through ProgressManager instead of
 * throwing, and finished ends the wait begun in start.
 */
package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationModelException;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.admin.app.ApplicationTreeNode;
import com.obnero.deploy.admin.app.VersionTreeNode;
import com.obnero.deploy.admin.panels.BundleVersionPanel;

import java.awt.event.ActionEvent;

/**
 * Copies a server (remote) bundle version to the application model
 */
public class CopyServerVersionAction extends JCAction {

    protected static CopyServerVersionAction singleton = null;
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

/**
 *  This class must be instantiated with getAction
 */
    protected CopyServerVersionAction() {
	super(JCLocaleManager.getDefault().getString("Bundle Copy Server Version Menu Item"), 
	      JCLocaleManager.getDefault().getMnemonic("Bundle Copy Server Version Mnemonic"), 
	      JCLocaleManager.getDefault().getKeyStroke("Bundle Copy Server Version Accelerator"));
	putValue(SMALL_ICON, CommonIcons.copyServerVersion);
	putValue(SHORT_DESCRIPTION, li.getString("Bundle Copy Server Version Short"));
	putValue(LONG_DESCRIPTION, li.getString("Bundle Copy Server Version Long"));
    }
    
    public void actionPerformed(ActionEvent e) {
	copyVersion();
    }

    public void copyVersion() { //public so it can be called directly
	new JCSwingWorker() {
		public void start() {
		    ProgressManager.userWait();
		}
		
		public Object construct() {
		    ApplicationTreeModel model = 
			Administration.getAdministration().getApplicationTreeModel();

		    // The version is looked up first, so a selection with neither a version nor an
		    // application shows only the version message.
		    VersionTreeNode verNode = 
			model.findVersion(model.getSelectedNode());

		    // we've selected a version, now we need an app so selecting 
		    // 'Copy' from the file menu works

		    if (verNode == null) {
			ProgressManager.showMessageDialog(
			      li.getString("Copy Version Must Select Version"),
			      li.getString("Copy Server Version Error"));
			return null;
		    }
		    // Found from the same selected node, so the version and the application come from one
		    // selection.
		    ApplicationTreeNode appNode = model.findApplication(model.getSelectedNode());
		    if (appNode == null) {
			ProgressManager.showMessageDialog(
			      li.getString("Copy Version Must Select Bundle"),
			      li.getString("Copy Server Version Error"));
			return null;
		    }
		    BundleVersionPanel panel = new BundleVersionPanel();
		    panel.setBundleName(appNode.getApplication().getName());
		    // The bundle name is prefilled from the selected application and not editable, so the
		    // user supplies only the version name.
		    panel.setEditableBundleField(false);
		    
		    // If showAsDialog returns false, the copy is skipped with no message.
		    if (panel.showAsDialog(Administration.getAdministration().getMainFrame())) {
			String bundle = panel.getBundleName();
			String version = panel.getVersionName();
			if (bundle != null && version != null) {
			    try {
				Administration.getAdministration().getApplicationTreeModel().copyVersionFromServer(verNode, bundle, version);
			    } catch (ApplicationModelException e) {
				// A model failure is shown with the exception's own text under the server-copy
				// error title.
				ProgressManager.showMessageDialog(
				      e.getMessage(),
				      li.getString("Copy Server Version Error"));
			    }
			} else {
			    // At this point at least one name is null. If both are, only the bundle message
			    // appears; with a bundle set and a null version, the version message appears.
			    if (bundle == null) 
				ProgressManager.showMessageDialog(li.getString("Copy Version Bundle Name Not Given"), li.getString("Copy Server Version Error"));
			    else if (version == null)
				ProgressManager.showMessageDialog(li.getString("Copy Version Version Name Not Given"), li.getString("Copy Server Version Error"));
			} 
		    }
		    // Nothing reads the worker's result, so every path returns null.
		    return null;
		}

		public void finished() {
		    ProgressManager.userResume();
		}
	    };
    }

    public static CopyServerVersionAction getAction() {
	if (singleton == null)
	    singleton = new CopyServerVersionAction();
	return singleton;
    }
}
