/*
 * Supplies the French installer wording. ResourceBundle chooses this class for French locales
 * through the _fr suffix, with LocaleInfo as its parent, so any key absent here resolves to the
 * default English text.
 */
package com.obnero.deploy.admin.cdinstaller.resources;

import java.util.ListResourceBundle;

public class LocaleInfo_fr
    extends ListResourceBundle {



    /**
     * Each row maps a key from the default table to its French text. Accented letters are Unicode
     * escapes, and {0} in the vault and progress messages marks where the caller's value is
     * placed.
     */
    static final Object[][] strings = {
        { "cdinstaller_title",          "Installeur DeployDirector"},
        { "cdinstaller_title_label",          "Installeur DeployDirector"},
        { "cdinstaller_next",  "Suivant->"},
        { "cdinstaller_prev",  "<-Pr\u00e9c\u00e9dent"},
        { "cdinstaller_cancel", "Quitter"},
        { "cdinstaller_finish", "Installer"},
        { "cdinstaller_no_vault_error", "Le conteneur de bundle n''a pu \u00eatre trouv\u00e9 \u00e0\n{0}.\nL''installation ne peut continuer."},

        { "cdinstaller_no_cam_error", "Le gestionnaire d'application n'a pu \u00eatre trouv\u00e9.\nL'installation ne peut continuer."},

        { "finishpanel_title_no_bundles", "Aucun Bundle n'a \u00e9t\u00e9 selectionn\u00e9 pour installation."},
        { "finishpanel_title_bundles", "Les Bundles suivant seront install\u00e9s."},

        { "selectapplicationpanel_title", "Selectionnez les Bundles \u00e0 installer."},

        { "progresspanel_title", "Installation: {0}"},

        { "statuspanel_title", "Les Bundles suivant n'ont pas \u00e9t\u00e9 install\u00e9s en raison d'erreurs."},
        { "statuspanel_success", "L'installation de tous les Bundles a \u00e9t\u00e9 reussie."}

    };


    /**
     * Hands ListResourceBundle the static array, which it indexes by key.
     */
    public Object[][] getContents() {
        return strings;
    }

}
