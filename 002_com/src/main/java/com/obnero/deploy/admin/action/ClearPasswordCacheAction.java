/*
 * Turns off password caching for each server the administration lists, and writes each server's
 * authentication info back out. The loop runs between ProgressManager.userWait and userResume.
 */
package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.obnero.deploy.admin.AdminUsernamePassword;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.admin.server.DDServer;
import com.obnero.deploy.admin.server.DDServerList;

import java.awt.event.ActionEvent;

/**
 *  Resets the password cached
 *  @see com.obnero.deploy.admin.AdminUsernamePassword
 */
public class ClearPasswordCacheAction extends JCAction {

    protected static ClearPasswordCacheAction singleton = null;
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

/**
 *  This class must be instantiated with getAction
 */
    protected ClearPasswordCacheAction() {
	super(JCLocaleManager.getDefault().getString("Clear Password Cache Menu Item"), 
	      JCLocaleManager.getDefault().getMnemonic("Clear Password Cache Mnemonic"), 
	      JCLocaleManager.getDefault().getKeyStroke("Clear Password Cache Accelerator"));
 
	putValue(SHORT_DESCRIPTION, li.getString("Clear Password Cache Short"));
	putValue(LONG_DESCRIPTION, li.getString("Clear Password Cache Long"));
    }
    
    public void actionPerformed(ActionEvent e) {
	clearPasswordCache();
    }

    public void clearPasswordCache() { //public so it can be called directly
	ProgressManager.userWait();
	DDServerList serverList = Administration.getAdministration().getServers();
	DDServer [] list = serverList.getServers();
	// An empty server array skips the loop; the wait state is still entered and left.
	for (int i = 0; i < list.length; i++) {
	    DDServer server = list[i];
	    // The cast expects each server's authentication object to be an AdminUsernamePassword; any
	    // other type throws ClassCastException and ends the loop.
	    AdminUsernamePassword auth = (AdminUsernamePassword)server.getAuthenticationObject();
	    auth.setCache(false);
	    // Called after setCache(false), so the info written carries the cleared cache flag.
	    auth.writeAuthenticationInfo();
	} 
	ProgressManager.userResume();
    }
    
    /**
     * Built on the first call; the same instance is returned after that.
     */
    public static ClearPasswordCacheAction getAction() {
	if (singleton == null)
	    singleton = new ClearPasswordCacheAction();
	return singleton;
    } 
}
