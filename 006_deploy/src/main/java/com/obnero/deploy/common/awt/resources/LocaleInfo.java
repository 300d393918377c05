package com.obnero.deploy.common.awt.resources;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Localised texts of the AWT widgets (wizard buttons, message boxes, directory chooser).
 */
public class LocaleInfo extends ListResourceBundle {

    public static ResourceBundle li = ResourceBundle.getBundle("com.obnero.deploy.common.awt.resources.LocaleInfo");

    /**
     * The resources. To localise, create a new file parallel to this one
     * with the standard naming convention for the locale.
     */
    static final Object[][] strings = {
        { "Previous", "< Previous" },
        { "Next", "Next >" },
        { "Finish", "Finish" },
        { "Help", "Help" },
        { "DDCACancel", "Cancel" },
        { "DDCAOk", "OK" },
        { "DDCADone", "Done" },
        { "DDCAYes", "Yes" },
        { "DDCANo", "No" },
        { "DDCAError", "Error" },
        { "DDCAWarning", "Warning" },
        { "DDCAMessage", "Message" },
        { "DDCAInstallTo", "Install to:" },
        { "DDCACurrDir", "Current directory:" },
        { "DDCAInstallDir", "Install directory" }
    };

    public Object[][] getContents() {
        return strings;
    }
}
