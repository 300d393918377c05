package com.obnero.deploy;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * This class is a single Code to the Web menu item using Swing (not AWT)
 * components.  The class automatically adds support Strings and
 * images from existing resource files.
 *
 * The class creates a new menu item and associates an action with it
 * in order to actually perform the function of checking for updates.
 */
public class CAMJMenuItem extends JMenuItem {
    
    /* Action that performs the update check and supplies text and icon */
    protected Action camAction = null;
    
    /**
     * Creates a new Code to the Web menu item.
     */
    public CAMJMenuItem(CAMAccess ca) {
        // A null argument selects the running application. That path throws
        // IllegalArgumentException if the application cannot be determined.
        if (ca != null)
            this.camAction = new CAMAction(ca);
        else
            this.camAction = new CAMAction();
        
	// Text and icon are copied once. Later enabled changes on the action are not reflected in this
	// item.
	setText((String)camAction.getValue(Action.NAME));
	setIcon((Icon)camAction.getValue(Action.SMALL_ICON));
	addActionListener(camAction);
    }

    /**
     * Creates a new CAM menu item for the current application.
     */
    public CAMJMenuItem () {
        this(null);
    }
}
