/*
 * Opens the build-CD wizard: a WizardDialog titled from the locale manager gets a fresh
 * CDWizardControl and is started. While the wizard runs, ProgressManager's parent is switched to
 * the wizard, then set back to whatever it was before.
 */
package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.admin.wizard.CDWizardControl;
import com.obnero.deploy.admin.wizard.WizardDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Displays the build CD-ROM wizard 
 */
public class CDBuilderWizardAction extends JCAction {

    protected static CDBuilderWizardAction singleton = null;
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

/**
 * This class must be instantiated with getAction
 */
    protected CDBuilderWizardAction() {
	super(JCLocaleManager.getDefault().getString("Build CD Wizard Menu Item"), 
	      JCLocaleManager.getDefault().getMnemonic("Build CD Wizard Mnemonic"), 
	      JCLocaleManager.getDefault().getKeyStroke("Build CD Wizard Accelerator"));

	putValue(SMALL_ICON, CommonIcons.cdWizard);
	putValue(SHORT_DESCRIPTION, li.getString("Build CD Wizard Short"));
	putValue(LONG_DESCRIPTION, li.getString("Build CD Wizard Long"));
    }

    public void actionPerformed(ActionEvent e) {
	newCDWizard();
    }

    public void newCDWizard () { // public so it can be called directly
	// Each call builds a new dialog and control, so no wizard state carries over from one run to
	// the next.
	WizardDialog wizard = new WizardDialog(li.getString("Wizard Build CD Title")); 
	CDWizardControl wizardControl = new CDWizardControl();
	wizard.setWizardControl(wizardControl);
	// progress dialogs are parented to the wizard while it runs
	Component current = ProgressManager.getParent();
	// The previous parent was saved just above, so this switch can be undone once start returns.
	ProgressManager.setParent(wizard);
	wizard.start();
	// Puts back the saved parent, so progress dialogs shown later are parented as they were before
	// the wizard.
	ProgressManager.setParent(current);
    }
    
    
    /**
     * Created on first use and reused afterwards.
     */
    public static CDBuilderWizardAction getAction() {
	if (singleton == null)
	    singleton = new CDBuilderWizardAction();

	return singleton;
    }
}
