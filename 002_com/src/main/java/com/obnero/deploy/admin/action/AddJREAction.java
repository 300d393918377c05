/*
 * Provides the action that asks the platform tree model to add a JRE, doing the call inside a
 * JCSwingWorker. Label, mnemonic, accelerator, icon and descriptions come from the default locale
 * manager, and getAction returns one shared instance.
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
 * Adds a new JRE to a platform
 */

public class AddJREAction extends JCAction {
    
    protected static AddJREAction singleton = null;
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

/**
 *  This class must be instantiated with getAction
 */
    protected AddJREAction() {
	super(JCLocaleManager.getDefault().getString("Platform Add JRE Menu Item"), 
	      JCLocaleManager.getDefault().getMnemonic("Platform Add JRE Mnemonic"), 
	      JCLocaleManager.getDefault().getKeyStroke("Platform Add JRE Accelerator"));

	putValue(SMALL_ICON, CommonIcons.addJRE);
	putValue(SHORT_DESCRIPTION, li.getString("Platform Add JRE Short"));
	putValue(LONG_DESCRIPTION, li.getString("Platform Add JRE Long"));

    }
    
    public void actionPerformed(ActionEvent e) {
	addJRE();
    }

    public void addJRE() { // public so it can be called directly 
	// start puts the UI into the wait state, construct calls addJRE and returns null since nothing
	// reads the result, and finished resumes.
	new JCSwingWorker() {
		public void start() {
		    ProgressManager.userWait();
		}

		public Object construct() {
		    Administration.getAdministration().getPlatformTreeModel().addJRE();
		    return null;
		}

		public void finished() {
		    ProgressManager.userResume();
		}
	    };
    }

    /**
     * The instance is built on first request; every later call gets that same object.
     */
    public static AddJREAction getAction() {
	if (singleton == null)
	    singleton = new AddJREAction();
	return singleton;
    } 
}
