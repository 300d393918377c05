package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.obnero.deploy.CAMAccess;
import com.obnero.deploy.admin.Administration;

import java.awt.event.ActionEvent;

/** Action class for loading the Administration web page. */
public class LoadAdminPageAction extends JCAction {

    /** Singleton. */
    protected static LoadAdminPageAction singleton = null;

    /** Locale manager. */
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    /**
    * Get singleton of this action.
    */
    public static LoadAdminPageAction getAction() {
        if(singleton == null) {
            singleton = new LoadAdminPageAction();
        }
        return singleton;    
    }
    
    /**
    * Default constructor.
    */
    public LoadAdminPageAction() {
        super(JCLocaleManager.getDefault().getString("Load Admin Page Menu Item"), 
              JCLocaleManager.getDefault().getMnemonic("Load Admin Page Mnemonic"), 
              null); 

        putValue(SHORT_DESCRIPTION,  li.getString("Load Admin Page Short"));
        putValue(LONG_DESCRIPTION, li.getString("Load Admin Page Long"));
    }

    /**
    * Action listener method.
    * @param e Event object containing relevant event-specific information.
    */
    public void actionPerformed(ActionEvent e) {
    String auth;
    try {
        CAMAccess cam = new CAMAccess("DDAdmin");
        auth = cam.getAuthenticationObject().toString();
    } catch (RuntimeException notUnderCAM) {
        // Started without the CAM: the credentials of the current server's login serve instead.
        auth = String.valueOf(Administration.getAdministration().getCurrentServer()
            .getAuthenticationObject().getAuthenticationInfo());
    }
    StringBuffer sb = new StringBuffer(Administration.getAdministration().getCurrentServer().getServer());
    sb.append("/admin");
    // put the credentials right after the scheme prefix
    int schemeEnd = sb.indexOf("://") + 3;
    sb.insert(schemeEnd, auth);
    // The "@" follows the inserted credentials, so its offset moves by auth.length().
    sb.insert( schemeEnd+auth.length(), "@");
    CAMAccess.displayDocument(sb.toString());
    }
}
