/*
 * Supplies the German installer wording. ResourceBundle picks this class for German locales by its
 * _de suffix and makes LocaleInfo its parent, so any key missing here takes the default English
 * text.
 */
package com.obnero.deploy.admin.cdinstaller.resources;

import java.util.ListResourceBundle;

public class LocaleInfo_de
    extends ListResourceBundle {



    /**
     * Uses the same keys as the default table. Non-ASCII letters are written as Unicode escapes so
     * the source stays plain ASCII, and {0} marks where the caller's value goes in the vault and
     * progress messages.
     */
    static final Object[][] strings = {
        { "cdinstaller_title",          "DeployDirector Installationsprogramm"},
        { "cdinstaller_title_label",          "DeployDirector Installationsprogramm"},
        { "cdinstaller_next",  "Weiter->"},
        { "cdinstaller_prev",  "<-Zur\u00fcck"},
        { "cdinstaller_cancel", "Abbrechen"},
        { "cdinstaller_finish", "Installieren"},
        { "cdinstaller_no_vault_error", "Der zentrale Speicher f\u00fcr Anwendungen bei\n{0}\nwurde nicht gefunden.  Die Installation kann nicht fortgesetzt werden."},

        { "cdinstaller_no_cam_error", "Der Anwendungsmanager wurde nicht gefunden.\n Die Installation kann nicht fortgesetzt werden."},

        { "finishpanel_title_no_bundles", "Keine Bundles wurden ausgew\u00e4hlt."},
        { "finishpanel_title_bundles", "Die folgenden Bundles werden installiert."},

        { "selectapplicationpanel_title", "W\u00e4hlen Sie die Bundles, die Sie installieren m\u00f6chten."},

        { "progresspanel_title", "Installation: {0}"},

        { "statuspanel_title", "Folgende Bundles wurden nicht installiert, da Fehler aufgetreten sind."},
        { "statuspanel_success", "Alle Bundles wurden erfolgreich installiert."}

    };


    /**
     * Returns the static array for ListResourceBundle to index by key.
     */
    public Object[][] getContents() {
        return strings;
    }

}
