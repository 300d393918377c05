/*
 * Exits the administrator through Administration.exit(0, true), with ProgressManager's wait and
 * resume calls around it; getAction hands out one shared instance.
 */
package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ProgressManager;

import java.awt.event.ActionEvent;

/**
 * Exits the Administrator application
 */
public class ExitAction extends JCAction {

    protected static ExitAction singleton = null;
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

/**
 *  This class must be instantiated with getAction
 */
    protected ExitAction() {
	super(JCLocaleManager.getDefault().getString("ActionExit"), 
	      JCLocaleManager.getDefault().getMnemonic("ActionExitMnemonic"), 
	      JCLocaleManager.getDefault().getKeyStroke("ActionExitAccelerator"));
	putValue(SHORT_DESCRIPTION, li.getString("ActionExit Short"));
	putValue(LONG_DESCRIPTION, li.getString("ActionExit Long"));
    }
    
    public void actionPerformed(ActionEvent e) {
	exit();
    }

    public void exit () { // public so it can be called directly
	ProgressManager.userWait();
	// Status 0 and true go straight to Administration.exit; the userResume on the next line runs
	// only if that call returns instead of ending the process.
	Administration.getAdministration().exit(0, true);
	ProgressManager.userResume();
    }


    /**
     * The first call creates the instance; later calls reuse it.
     */
    public static ExitAction getAction() {
	if (singleton == null )
	    singleton = new ExitAction();
	return singleton;
    } 
}
