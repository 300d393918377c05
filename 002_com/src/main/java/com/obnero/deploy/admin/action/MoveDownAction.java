/*
 * Moves the node selected in the application tree one step down by calling the tree model's
 * moveDown, bracketed by the progress manager's wait and resume calls. Unlike the import and
 * new-bundle actions, the work runs directly on the thread that fires the action, with no worker.
 */
package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.ProgressManager;

import java.awt.event.ActionEvent;

public class MoveDownAction extends JCAction {

    /** Singleton. */
    protected static MoveDownAction singleton = null;

    /** Locale manager. */
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    /**
    * Default constructor.
    */
    protected MoveDownAction() {
    super(JCLocaleManager.getDefault().getString("Bundle Move Down Menu Item"), 
            JCLocaleManager.getDefault().getMnemonic("Bundle Move Down Mnemonic"), 
            JCLocaleManager.getDefault().getKeyStroke("Bundle Move Down Accelerator"));

    putValue(SMALL_ICON, CommonIcons.down);
    putValue(SHORT_DESCRIPTION, li.getString("Bundle Move Down Short"));
    putValue(LONG_DESCRIPTION, li.getString("Bundle Move Down Long"));
    }

    /**
    * Action listener method.
    * @param e Event object containing relevant event-specific information.
    */
    public void actionPerformed(ActionEvent e) {
    moveDown();
    }

    /**
    * Move the selected node down.
    */
    public void moveDown() {
        // userWait comes first so the wait state covers the model change, and userResume follows
        // to lift it.
        ProgressManager.userWait();
        Administration.getAdministration().getApplicationTreeModel().moveDown();
        ProgressManager.userResume();
    }
    
    /**
    * Get singleton of this action.
    */
    public static MoveDownAction getAction() {
    // Created on first request and shared by every later caller.
    if(singleton == null) {
        singleton = new MoveDownAction();
    }
    return singleton;
    }
}
