/*
 * Offers the action that shows the main frame's help-about box, with ProgressManager's wait and
 * resume calls around it; getAction hands out one shared instance.
 */
package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ProgressManager;

import java.awt.event.ActionEvent;

/**
 *  Displays the about box
 */
public class AboutAction extends JCAction {

    /**
     * Shared instance, null until getAction first runs.
     */
    protected static AboutAction singleton = null;

/**
 *  This class must be instantiated with getAction
 */
    protected AboutAction() {
	super(JCLocaleManager.getDefault().getString("ActionAbout"), 
	      JCLocaleManager.getDefault().getMnemonic("ActionAboutMnemonic"), 
	      null);
    }

    public void actionPerformed(ActionEvent e) {
	about();
    }

    public void about() { // public so it can be called directly
	// userWait comes first and userResume last, so the two calls stay paired around the about box.
	ProgressManager.userWait();
	Administration.getAdministration().getMainFrame().showHelpAbout();
	ProgressManager.userResume();
    }

    public static AboutAction getAction() {
	if (singleton == null) 
	    singleton = new AboutAction();
	return singleton;
    } 
}
