package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.CommonIcons;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.HelpBroker;

/**
 *  Invokes context sensitive help from JavaHelp
 */
public class ContextHelpAction extends JCAction {

    protected static ContextHelpAction singleton = null;
    protected ActionListener actionListener = null;
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

/**
 *  This class must be instantiated with getAction
 */
    protected ContextHelpAction() {
	super(JCLocaleManager.getDefault().getString("ContextHelp Menu Item"), 
	      JCLocaleManager.getDefault().getMnemonic("ContextHelp Mnemonic"), 
	      JCLocaleManager.getDefault().getKeyStroke("ContextHelp Accelerator"));

	putValue(SMALL_ICON, CommonIcons.javaHelp);
	putValue(SHORT_DESCRIPTION, li.getString("ContextHelp Short"));
	putValue(LONG_DESCRIPTION, li.getString("ContextHelp Long"));
    }

    public void setActionListener(ActionListener al) {
	actionListener = al;
    }
    
    public void actionPerformed(ActionEvent e) {
	javaHelp();
    }

    public void javaHelp () { // public so it can be called directly
	HelpBroker hb = Administration.getAdministration().getHelpBroker();
	// Without a help broker a message says so, and no help is shown.
	if (hb == null) {
	    javax.swing.JOptionPane.showMessageDialog(Administration.getAdministration().getMainFrame(),
		li.getString("ContextHelp Not Available"), li.getString("ContextHelp Short"),
		javax.swing.JOptionPane.INFORMATION_MESSAGE);
	    return;
	}
	String context = Administration.getAdministration().getJavaHelpContext();
	// A null or empty context falls back to the fixed "H_NOHELP" ID, so help is still requested.
	if (context == null || context.equals(""))
	    context = "H_NOHELP";
	// Any exception from setting the ID or showing the viewer is reported to the user with a
	// message.
	try {
	    hb.setCurrentID(context);
	    hb.setDisplayed(true);
	} catch (Exception e) {
	    javax.swing.JOptionPane.showMessageDialog(Administration.getAdministration().getMainFrame(),
		li.getString("ContextHelp Not Available"), li.getString("ContextHelp Short"),
		javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}
    }

    /**
     * Lazily builds the single shared instance.
     */
    public static ContextHelpAction getAction() {
	if (singleton == null)
	    singleton = new ContextHelpAction();
	return singleton;
    } 

}
