/*
 * Provides the action that asks the platform tree model to add a platform, with ProgressManager's
 * wait and resume calls on either side. Its texts and icon come from the default locale manager,
 * and getAction returns one shared instance.
 */
package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.ProgressManager;

import java.awt.event.ActionEvent;

/**
 * Adds a new platform definition
 */
public class AddPlatformAction extends JCAction {
    
    protected static AddPlatformAction singleton = null;
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

/**
 *  This class must be instantiated with getAction
 */
    protected AddPlatformAction() {
	super(JCLocaleManager.getDefault().getString("Platform Add Platform Menu Item"), 
	      JCLocaleManager.getDefault().getMnemonic("Platform Add Platform Mnemonic"),
	      JCLocaleManager.getDefault().getKeyStroke("Platform Add Platform Accelerator"));
	putValue(SMALL_ICON, CommonIcons.addPlatform);
	putValue(SHORT_DESCRIPTION, li.getString("Platform Add Platform Short"));
	putValue(LONG_DESCRIPTION, li.getString("Platform Add Platform Long"));
    }
    
    public void actionPerformed(ActionEvent e) {
	addPlatform();
    }

    public void addPlatform() { //public so it can be called directly
	// userWait precedes the model call and userResume follows it, on the caller's thread.
	ProgressManager.userWait();
	Administration.getAdministration().getPlatformTreeModel().addPlatform();
	ProgressManager.userResume();
    }

    /**
     * First call creates the instance; later calls hand back the same one.
     */
    public static AddPlatformAction getAction() {
	if (singleton == null)
	    singleton = new AddPlatformAction();
	return singleton;
    } 
}
