/*
 * Provides the action that adds files through the application tree model, running the model call
 * inside a JCSwingWorker rather than directly. Label, mnemonic, accelerator, icon and descriptions
 * are looked up in the default locale manager, and getAction returns a single shared instance.
 */
package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.ProgressManager;

import java.awt.event.ActionEvent;

/**
 * Adds a new file to a bundle
 */
public class AddFilesAction extends JCAction {

    protected static AddFilesAction singleton = null;
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

/**
 *  This class must be instantiated with getAction
 */
    protected AddFilesAction() {
	super(JCLocaleManager.getDefault().getString("Bundle Add Files Menu Item"), 
	      JCLocaleManager.getDefault().getMnemonic("Bundle Add Files Mnemonic"), 
	      JCLocaleManager.getDefault().getKeyStroke("Bundle Add Files Accelerator"));

	putValue(SMALL_ICON, CommonIcons.addFiles);
	putValue(SHORT_DESCRIPTION, li.getString("Bundle Add Files Short"));
	putValue(LONG_DESCRIPTION, li.getString("Bundle Add Files Long"));
    }
 
    public void actionPerformed(ActionEvent e) {
	addFiles();
    }

    public void addFiles() { //public so it can be called directly
	// Worker hooks: start enters the wait state, construct makes the model call and returns null
	// because no result is used, and finished leaves the wait state.
	new JCSwingWorker() {
		public void start() {
		    ProgressManager.userWait();
		}
		
		public Object construct() {
		    Administration.getAdministration().getApplicationTreeModel().addFile(true);
		    return null;
		}

		public void finished() {
		    ProgressManager.userResume();
		}
	    };
    }
    
    /**
     * Lazily created on the first call and reused after that.
     */
    public static AddFilesAction getAction() {
	if (singleton == null)
	    singleton = new AddFilesAction();
	return singleton;
    }
}
