/*
 * Supplies the default English installer wording as a fixed table of key and text pairs served by
 * ListResourceBundle. ResourceBundle falls back to this base bundle when no language variant
 * matches or a variant lacks a key.
 */
package com.obnero.deploy.admin.cdinstaller.resources;

import java.util.ListResourceBundle;

public class LocaleInfo
    extends ListResourceBundle {



    /**
     * Each row is a key and its text; {0} holds a place for one value supplied by the caller, such
     * as the vault location in the missing-vault error.
     */
    static final Object[][] strings = {
        { "cdinstaller_title",          "DeployDirector Installer"},
        { "cdinstaller_title_label",          "DeployDirector Installer"},
        { "cdinstaller_next",  "Next->"},
        { "cdinstaller_prev",  "<-Previous"},
        { "cdinstaller_cancel", "Exit"},
        { "cdinstaller_finish", "Install"},
        { "cdinstaller_no_vault_error", "The application vault could not be found at\n{0}.\nInstallation cannot proceed."},
        { "cdinstaller_no_cam_error", "The Application Manager could not be found.\nInstallation cannot proceed."},

        { "finishpanel_title_no_bundles", "No Bundles have been selected to install."},
        { "finishpanel_title_bundles", "The following Bundles will be installed."},

        { "selectapplicationpanel_title", "Select the Bundles to Install"},

        { "progresspanel_title", "Installing: {0}"},

        { "statuspanel_title", "The following Bundles were not installed due to errors."},
        { "statuspanel_success", "All Bundles installed successfully."}

    };


    /**
     * Returns the shared static array that ListResourceBundle indexes by key.
     */
    public Object[][] getContents() {
        return strings;
    }


}
