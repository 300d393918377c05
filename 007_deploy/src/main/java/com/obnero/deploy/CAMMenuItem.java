package com.obnero.deploy;

import com.obnero.deploy.cam.resources.LocaleInfo;
import com.obnero.deploy.common.awt.MessageBox;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is a single Code to the Web menu item using AWT (not Swing)
 * components.  The class automatically adds support Strings from
 * existing resource files.
 *
 */
public class CAMMenuItem extends MenuItem implements ActionListener {
    
    protected CAMAccess camAccess = null;
    	
    /**
     * Creates a new Code to the Web menu item.
     */
    public CAMMenuItem (CAMAccess ca) {
	// The label is taken from the locale bundle once, at construction.
	super(LocaleInfo.li.getString("DDCAMCheckUp"));
	camAccess = ca;
	addActionListener(this);
    }

    /**
     * Creates a new CAM menu item for the current application.
     */
    public CAMMenuItem () {
        // May throw IllegalArgumentException when the running application cannot be determined.
        this(new CAMAccess());
    }
  
    /**
     * Implements the actual Code to the Web check update code.
     * Shows an error message if the update fails.
     */
    public void actionPerformed(ActionEvent e) {
  	try {
            camAccess.updateBundle();
        } catch (CAMUpdateException cue) {
            // Failures are shown to the user, never propagated to the menu caller.
            MessageBox.showError("Update Error", cue.getMessage(), true);
        }
    }
}
