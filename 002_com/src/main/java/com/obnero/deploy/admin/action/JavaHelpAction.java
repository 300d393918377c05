/*
 * A menu action whose behaviour is supplied from outside: actionPerformed forwards each event to
 * the listener last set, and callers get the shared instance from getAction.
 */
package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class JavaHelpAction extends JCAction {

    /** Singleton. */
    protected static JavaHelpAction singleton = null;

    /** Action listener. */
    protected ActionListener actionListener = null;

    /** Locale manager. */
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    /**
    * Default constructor.
    */
    protected JavaHelpAction() {
    super(JCLocaleManager.getDefault().getString("JavaHelp Menu Item"),
          JCLocaleManager.getDefault().getMnemonic("JavaHelp Mnemonic"), 
          JCLocaleManager.getDefault().getKeyStroke("JavaHelp Accelerator"));
    putValue(SHORT_DESCRIPTION, li.getString("JavaHelp Short"));
    putValue(LONG_DESCRIPTION, li.getString("JavaHelp Long"));
    }

    /**
     * Replaces any earlier listener, and passing null makes later invocations do nothing.
     */
    public void setActionListener(ActionListener al) {
    actionListener = al;
    }

    /**
    * Action listener method.
    * @param e Event object containing relevant event-specific information.
    */
    public void actionPerformed(ActionEvent e) {
    // Until a listener is set the action does nothing, and the event is passed on unchanged.
    if(actionListener != null) {
        actionListener.actionPerformed(e);
    }
    }

    /**
    * Get singleton of this action.
    */
    public static JavaHelpAction getAction() {
    // Because the instance is shared, the listener set on it applies wherever the action is used.
    if(singleton == null) {
        singleton = new JavaHelpAction();
    }
    return singleton;
    }
}
