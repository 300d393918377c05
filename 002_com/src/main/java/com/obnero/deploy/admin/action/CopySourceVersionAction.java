/*
 * Copies the source bundle version into a version of the application tree model, running inside a
 * JCSwingWorker. The selected tree node must resolve to a version node and then to an application
 * node. A BundleVersionPanel then collects the target bundle and version names, and
 * copyVersionFromSource gets them. Failures are reported as ProgressManager message dialogs rather
 * than thrown, and finished ends the wait started in start.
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
 * Copies the source bundle version to the application model
 */
public class CopySourceVersionAction extends JCAction {

    protected static CopySourceVersionAction singleton = null;
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

/**
 *  This class must be instantiated with getAction
 */
    protected CopySourceVersionAction() {
	super(JCLocaleManager.getDefault().getString("Bundle Copy Source Version Menu Item"), 
	      JCLocaleManager.getDefault().getMnemonic("Bundle Copy Source Version Mnemonic"), 
	      JCLocaleManager.getDefault().getKeyStroke("Bundle Copy Source Version Accelerator"));
	putValue(SMALL_ICON, CommonIcons.copyVersion);
	putValue(SHORT_DESCRIPTION, li.getString("Bundle Copy Source Version Short"));
	putValue(LONG_DESCRIPTION, li.getString("Bundle Copy Source Version Long"));
    }

    public void actionPerformed(ActionEvent e) {
	copyVersion();
    }

    public void copyVersion() { // public so it can be called directly
	new JCSwingWorker() {
		public void start() {
		    ProgressManager.userWait();
		}
		
		public Object construct() {
		    ApplicationTreeModel model = 
			Administration.getAdministration().getApplicationTreeModel();

		    // The version check comes before the application check, so if neither is found only
		    // the version message is shown.
		    VersionTreeNode verNode = 
			model.findVersion(model.getSelectedNode());

		    // we've selected a version, now we need an app so selecting 
		    // 'Copy' from the file menu works

		    if (verNode == null) {
			ProgressManager.showMessageDialog(
			      li.getString("Copy Version Must Select Version"),
			      li.getString("Copy Source Version Error"));
			return null;
		    }
		    // Resolved from the same selected node as the version, keeping both from one
		    // selection.
		    ApplicationTreeNode appNode = model.findApplication(model.getSelectedNode());
		    if (appNode == null) {
			ProgressManager.showMessageDialog(
			      li.getString("Copy Version Must Select Bundle"),
			      li.getString("Copy Source Version Error"));
			return null;
		    }
		    BundleVersionPanel panel = new BundleVersionPanel();
		    panel.setBundleName(appNode.getApplication().getName());
		    // The bundle field shows the selected application's name and cannot be edited, leaving
		    // only the version name to enter.
		    panel.setEditableBundleField(false);
		    
		    // A false result from showAsDialog drops the copy without any message.
		    if (panel.showAsDialog(Administration.getAdministration().getMainFrame())) {
			String bundle = panel.getBundleName();
			String version = panel.getVersionName();
			if (bundle != null && version != null) {
			    try {
				Administration.getAdministration().getApplicationTreeModel().copyVersionFromSource(verNode, bundle, version);
			    } catch (ApplicationModelException e) {
				// An ApplicationModelException is shown using its own message under the
				// source-copy error title.
				ProgressManager.showMessageDialog(
				      e.getMessage(),
				      li.getString("Copy Source Version Error"));
			    }
			} else {
			    // Reaching this branch means at least one name is null; the bundle message wins
			    // when both are, e.g. a null bundle and a null version show only the bundle
			    // message.
			    if (bundle == null) 
				ProgressManager.showMessageDialog(li.getString("Copy Version Bundle Name Not Given"), li.getString("Copy Source Version Error"));
			    else if (version == null)
				ProgressManager.showMessageDialog(li.getString("Copy Version Version Name Not Given"), li.getString("Copy Source Version Error"));
			} 
		    }
		    // The result is never used, so each path returns null.
		    return null;
		}

		public void finished() {
		    ProgressManager.userResume();
		}
	    };
    }


    public static CopySourceVersionAction getAction() {
	if (singleton == null)
	    singleton = new CopySourceVersionAction();
	return singleton;
    }
}
