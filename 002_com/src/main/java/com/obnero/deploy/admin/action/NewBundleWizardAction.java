package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.admin.wizard.BundleWizardControl;
import com.obnero.deploy.admin.wizard.WizardDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Action class for displaying the bundle wizard.
 */
public class NewBundleWizardAction extends JCAction {

    /** Singleton. */
    protected static NewBundleWizardAction singleton = null;

    /** Locale manager. */
    protected static JCLocaleManager li = JCLocaleManager.getDefault();
    
    /**
     * Main constructor.
     */
    protected NewBundleWizardAction() {
	    super(JCLocaleManager.getDefault().getString("Bundle New Bundle Wizard Menu Item"), 
	      JCLocaleManager.getDefault().getMnemonic("Bundle New Bundle Wizard Mnemonic"), 
	      JCLocaleManager.getDefault().getKeyStroke("Bundle New Bundle Wizard Accelerator"));

	    putValue(SMALL_ICON, CommonIcons.bundleWizard);
	    putValue(SHORT_DESCRIPTION, li.getString("Bundle New Bundle Wizard Short"));
	    putValue(LONG_DESCRIPTION, li.getString("Bundle New Bundle Wizard Long"));
    }

    /**
     * Action listener method.
     * @param e Event object containing relevant event-specific information.
     */
    public void actionPerformed(ActionEvent e) {
	    newBundleWizard();
    }

    /**
     * Starts the bundle wizard.
     */
    public void newBundleWizard() {
	// Each call builds a fresh dialog and control, so no wizard state carries over between runs.
	WizardDialog wizard = new WizardDialog(li.getString("Wizard Bundle Wizard Title"));
	BundleWizardControl wizardControl = new BundleWizardControl();
	wizard.setWizardControl(wizardControl);
	// progress dialogs belong to the wizard while it runs
	Component parent = ProgressManager.getParent();
	// While the wizard runs, progress dialogs are parented to it; the previous parent is saved so
	// it can be put back.
	ProgressManager.setParent(wizard);
	wizard.start();
	// The old parent is restored as soon as start() returns. Progress dialogs opened after that
	// use the previous parent again.
	ProgressManager.setParent(parent);
    }
    
   /**
    * Get singleton of this action.
    */
    public static NewBundleWizardAction getAction() {
	    // Created lazily and without synchronization, so this should be called from one thread
	    // only.
	    if(singleton == null) {
            singleton = new NewBundleWizardAction();
	    }
	    return singleton;
    }
}
