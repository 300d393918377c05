/*
 * Moves the node selected in the application tree one step up through the tree model's moveUp. The
 * call sits between the progress manager's wait and resume calls and runs on the thread that fires
 * the action, with no worker.
 */
package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.ProgressManager;

import java.awt.event.ActionEvent;

public class MoveUpAction extends JCAction {

    /** Singleton. */
    protected static MoveUpAction singleton = null;

    /** Locale manager. */
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    /**
    * Default constructor.
    */
    protected MoveUpAction() {
    super(JCLocaleManager.getDefault().getString("Bundle Move Up Menu Item"), 
            JCLocaleManager.getDefault().getMnemonic("Bundle Move Up Mnemonic"), 
            JCLocaleManager.getDefault().getKeyStroke("Bundle Move Up Accelerator"));

    putValue(SMALL_ICON, CommonIcons.up);
    putValue(SHORT_DESCRIPTION, li.getString("Bundle Move Up Short"));
    putValue(LONG_DESCRIPTION, li.getString("Bundle Move Up Long"));
    }

    /**
    * Action listener method.
    * @param e Event object containing relevant event-specific information.
    */
    public void actionPerformed(ActionEvent e) {
    moveUp();
    }

    /**
    * Move the selected node up.
    */
    public void moveUp() {
        // The wait state is set before the model call and lifted after it, so the busy indication
        // spans the whole move.
        ProgressManager.userWait();
        Administration.getAdministration().getApplicationTreeModel().moveUp();
        ProgressManager.userResume();
    }
    
    /**
    * Get singleton of this action.
    */
    public static MoveUpAction getAction() {
    // The first call builds the instance and every later call returns that same one.
    if(singleton == null) {
        singleton = new MoveUpAction();
    }
    return singleton;
    }
}
