/*
 * Provides the action that asks the application tree model to add a directory, with
 * ProgressManager's wait and resume calls around the call. Label, mnemonic, accelerator, icon and
 * descriptions come from the default locale manager, and getAction hands out one shared instance.
 */
package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.ProgressManager;

import java.awt.event.ActionEvent;

/**
 * Adds a new directory to a bundle
 */
public class AddDirectoryAction extends JCAction {
    
    protected static AddDirectoryAction singleton = null;
    /**
     * Default locale manager, read for the description strings the constructor sets.
     */
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

/**
 *  This class must be instantiated with getAction
 */
    protected AddDirectoryAction() {
	super(JCLocaleManager.getDefault().getString("Bundle Add Directory Menu Item"), 
	      JCLocaleManager.getDefault().getMnemonic("Bundle Add Directory Mnemonic"), 
	      JCLocaleManager.getDefault().getKeyStroke("Bundle Add Directory Accelerator"));

	putValue(SMALL_ICON, CommonIcons.addDirectory);
	putValue(SHORT_DESCRIPTION, li.getString("Bundle Add Directory Short"));
	putValue(LONG_DESCRIPTION, li.getString("Bundle Add Directory Long"));
    }
    
    public void actionPerformed(ActionEvent e) {
	addDirectory();
    }

    public void addDirectory() { // public so it can be called directly 
	// The model call runs between userWait and userResume on the calling thread.
	ProgressManager.userWait();
	Administration.getAdministration().getApplicationTreeModel().addDirectory();
	ProgressManager.userResume();
    }
    

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static AddDirectoryAction getAction() {
	if (singleton == null)
	    singleton = new AddDirectoryAction();
	return singleton;
    } 
}
