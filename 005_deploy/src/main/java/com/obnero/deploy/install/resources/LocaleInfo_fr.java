/*
 * Supplies the French wording for the installer as a key-to-text table: dialog titles, progress
 * steps, error messages, licence and readme prompts, desktop-integration choices and the
 * command-line usage text. The table lives in one static field and reaches the ResourceBundle
 * lookup through getContents, which is what getString and getObject on this bundle end up reading.
 * Texts holding {0} or {1} are patterns whose arguments the caller fills in, while the rest are
 * shown as they stand. Some values end in a newline and indentation, as in the installed-to and
 * shortcuts texts, so that the caller can append a directory or a list after them.
 */
package com.obnero.deploy.install.resources;

import java.util.ListResourceBundle;

/**
 * French texts for the installer, picked by ResourceBundle.getBundle for a French locale under the
 * base name com.obnero.deploy.install.resources.LocaleInfo. A key not listed here falls back to
 * the parent bundle of that family, so a missing translation shows the parent's text rather than
 * failing. Each key must match the one used in the other locale files exactly, since lookup is by
 * exact string.
 */
public class LocaleInfo_fr extends ListResourceBundle {

    /**
     * Each row is a two-element {key, value} pair, where ListResourceBundle expects the key at
     * index 0 as a String and the value at index 1, here always a String. In texts with {n}
     * placeholders an apostrophe is written as two quotes, as in d''Application, because
     * java.text.MessageFormat reads a lone quote as the start of quoted literal text and would
     * then leave a following {0} unreplaced. Texts without placeholders keep a single apostrophe,
     * so adding a placeholder to one of them means doubling its apostrophes at the same time. The
     * \n and \t escapes in the usage text become real line breaks and tabs.
     */
    static final Object[][] strings = new Object[][]{

            {"DDInstCAMConfigPageHelp", "Entrer si nécessaire toute information relative aux noms et ports du ou des proxy(s). Bien que l'information relative au proxy soit ajustée automatiquement; vous pouvez redéfinir les réglages ici."},
            {"DDInstPropsConfig", "Veuillez configurer les propriétés suivantes:"},
            {"DDInstAppExists", "Application déjà installée. Voulez-vous la réinstaller?"},

            {"DDInstCAMJREPageHelp", "Naviguez et sélectionnez le répertoire dans lequel vous voulez installer le groupe."},

            {"DDInstCAMHashcodeError", "Les clés de hashage du Gestionnaire d'Application actuellement installées ne correspondent pas à celles des serveurs."},
            {"DDInstCAMPropsDiskError", "Le fichier des propriétés du Gestionnaire d'Application n'a pas pu être sauvé sur le disque."},
            {"DDInstCAMPropsError", "Le fichier des propriétés du Gestionnaire d'Application n'a pas pu être extrait du serveur."},
            {"DDInstCAMUnzipException", "Une exception est apparue lors de la décompression de la distribution CAM chez le client."},
            {"DDInstCantCreateDir", "Impossible de créer le répertoire: {0}. Veuillez en sélectionner un autre."},
            {"DDInstCantGetCAM", "Impossible d'extraire le Gestionnaire d'Application depuis le serveur"},
            {"DDInstCantSaveCAMFile", "Impossible de sauvegarder le fichier {0} du Gestionnaire d''Application vers le répertoire {1}"},
            {"DDInstChooseDir", "Veuillez sélectionner la base du répertoire d'installation."},
            {"DDDownloadCAMLong", "Téléchargement du Gestionnaire d'Application Client depuis le serveur"},
            {"DDExtrCAMLong", "Extraction du Gestionnaire d'Application Client"},
            {"DDInstName", "Installer"},
            {"DDInstCAMLong", "Installation du Gestionnaire d'Application Client"},
            {"DDInstJREDownload", "Téléchargement du Java Runtime Environment"},
            {"DDInstJREDownloadError", "Le client n''a pas reçu au complet la distribution Java Runtime Environment: {0}"},
            {"DDInstJREDownloadSaveError", "Impossible de sauvegarder le Java Runtime Environment sur le disque local: {0}"},
            {"DDInstJREExtract", "Extraction du Java Runtime Environment"},
            {"DDInstJREInfoError", "Impossible de trouver l'information sur le Java Runtime Environment."},
            {"DDInstJREInstall", "Installation du Java Runtime Environment"},
            {"DDInstJREOpenError", "Impossible d''ouvrir la distribution Java Runtime Environment: {0}"},
            {"DDInstJREPropsCreateError", "Impossible de créer le fichier-système jre.properties."},
            {"DDInstJREPropsReceiveError", "Le fichier jre.properties n'a pas été reçu du serveur."},
            {"DDInstJREPropsSaveError", "Impossible de sauvegarder le fichier système jre.properties."},
            {"DDInstJREReceiveError", "Le Java Runtime Environment n'a pas été reçu du serveur."},
            {"DDInstJRERequest", "Echec de la requète pour obtenir la distribution jre auprès du serveur."},
            {"DDInstJRESaveError", "Impossible de sauvegarder le Java Runtime Environment: {0}"},
            {"DDInstNoCAMVersion", "Impossible de déterminer la dernière version du Gestionnaire d'Application"},
            {"DDInstNoDirLong", "Le répertoire spécifié n'existe pas. Voulez vous le créer?"},
            {"DDInstNoDirShort", "Le répertoire n'existe pas."},
            {"DDInstNoZIPData", "Le flot d'entrée ZIP ne contient pas les donées attendues."},
            {"DDInstClasspathErrorShort", "Erreur Classpath: impossible de lire {1} pour déterminer les entrées du classpath."},
            {"DDInstLicPleaseRead", "Veuillez lire le Contrat de Licence suivant."},
            {"DDInstLicCantGet", "Impossible d'extraire le fichier relatif à la licence."},
            {"DDInstLicCantRead", "Impossible de lire le fichier relatif à la licence."},
            {"DDInstLicAgreeTo", "Acceptez-vous les termes du contrat de la licence?"},
            {"DDInstLicYes", "Oui"},
            {"DDInstLicNo", "Non"},
            {"DDInstClasspathErrorLong", "Impossible de lire {0}\n  {1}"},
            {"DDInstAuthFailed", "Echec de l'Autorisation."},
            {"DDInstServerReadError", "Impossible de lire la liste des serveurs."},
            {"DDInstNoServerList", "Liste des serveurs non reçu du serveur."},
            {"DDInstReadme", "Readme"},
            {"DDInstNoReadme", "Aucun Readme spécifié."},
            {"DDInstCantReadReadme", "Impossible de lire le fichier readme spécifié."},
            {"DDInstCantFindReadme", "Fichier Readme non trouvé."},
            {"DDInstAuthFailedShort", "Echec de l'Autorisation"},
            {"DDInstAuthFailedLong", "Echec de l'Autorisation - Essayez à nouveau."},
            {"DDInstAuthPageHelp", "Vous n'êtes pas autorisé à utiliser cette version particulière du groupe. Veuillez contacter votre administrateur pour assistance."},
            {"DDInstCancelInstallShort", "Annuler l'installation"},
            {"DDInstCancelInstallLong", "Voulez-vous vraiment annuler l'installation?"},
            {"DDInstCamNotFinished", "Le Gestionnaire d'Application n'a pas mené à son terme l'installation de l'application"},
            {"DDInstSaveBundleProps", "Impossible de sauvegarder {0} dans le répertoire de l''application: {1}"},
            {"DDInstCantAccessBP", "Impossible d''accéder {0} dans {1}. Le CAM ne peut pas être exécuté"},

            {"DDInstCantLaunchApp", "Impossible de lancer l'Application"},
            {"DDInstHelpDialogTitle", "Installer l'Aide"},
            {"DDInstSuccess", "Succés de l'installation."},
            {"DDInstCancelled", "Installation annulée."},
            {"DDInstFailed", "Echec de l'installation. Veuillez consulter votre administrateur."},
            {"DDInstallBundle", "Le Gestionnaire d'Application installera maintenant le groupe. Veuillez patienter."},
            {"DDInstAppLaunched", "Application lancée avec succés."},
            {"DDInstLaunchApp", "Lancer l'Application"},
            {"DDInstViewReadmeLong", "Souhaitez-vous lire le readme maintenant?"},
            {"DDInstViewReadmeShort", "Lire le Readme"},
            {"DDInstReadmePageHelp", "SOUHAITEZ-VOUS VOIR LE README MAINTENANT??"},
            {"DDInstCAMJRECheck", "Vérification du Gestionnaire d'Application et du Java Runtime Environment"},
            {"DDInstPermsFailure", "L'installation a échouée possiblement en raison de l'un ou plusieurs des points suivants:\n\n1)Permissions non données au navigateur pour réaliser des opérations à haut risque\n2)Certificat non reconnu par l'une des Autorités du navigateur\n3) Applet JAR/CAB incorrectement signé"},
            {"DDInstBegin", "Début de l'installation"},
            {"DDAppInstalledTo", "{0} a été installé avec succés vers:\n    "},
            {"DDInstAuthMissing", "Impossible de trouver la classe d''authentification: {0}"},
            {"DDInstAuthAccess", "Impossible d''accéder à la classe d''authentification:  {0}"},
            {"DDInstInstantiation", "Impossible d''instancier la classe d''authentification:  {0}"},
            {"DDInstEntryPointChoice", "Sélectionner le point d'entrée à exécuter"},
            {"DDInstExitApp", "Fin"},
            {"DDInstCantLoadBundleProps", "Echec de l'installation. Les propriétés du Groupe n'ont pu être chargées"},
            {"DDInstCantReadBundlePropsLong", "Echec de l'installation. Les propriétés du Groupe n'ont pu être lues"},
            {"DDInstCantReadBundlePropsShort", "Impossible de lire {0}"},
            {"DDInstCantGetBundleProps", "{0} n''a pu être extrait depuis le serveur"},
            {"DDInstCantGetBundlePropsShort", "Echec de l'installation: les propriétés du groupe n'ont pu être extraites"},
            {"DDInstBundleVersionUn", "Echec de l'installation: impossible de déterminer la version la plus récente du groupe"},
            {"DDInstBundleVersionUn", "Impossible de déterminer la version la plus récente de {0}"},
            {"DDInstDesktopShortcutsCreated", "Les raccourcis bureau suivant ont été créés:\n    "},
            {"DDInstLinkArrow", "->"},
            {"DDInstLinksCreated", "Les raccourcis pour le Menu Démarrage ont été créés dans:\n  Démarrer->Programmes->"},
            {"DDInstUnixMouseWiggle", "Si la barre de progrés s'immobilise, bouger la souris"},
            {"DDInstCommandlineHelp", "\n\nUsage: java com.obnero.deploy.install.MainInstaller -server [server name] -bundle [bundle name] [options]\n\nOptions:\n\n-b\t\t\t\tbatch mode (exits installer after completion)\n-version [version_no]\t\tversion of bundle to install\n-installdir [install dir]\tdirectory to install to\n"},
            {"DDInstSetup", "Installation"},
            {"DDInstInstallBundle", "Installation: {0}"},
            {"DDNoServerConnection", "Impossible de se connecter au serveur: {0}"},
            {"DDInstCDELong", "S'intégre avec le bureau d'environnement partagé (Common Desktop Environment)"},
            {"DDInstCDEShort", "S'intégre avec CDE"},
            {"DDInstKDELong", "S'intégre avec l'environnement graphique KDE"},
            {"DDInstKDEShort", "S'intégre avec KDE"},
            {"DDInstGnomeLong", "S'intégre avec l'environnement graphique Gnome"},
            {"DDInstGnomeShort", "S'intégre avec Gnome"},
            {"DDInstUnixPageHelp", "=)"},
            {"DDInstUnixPageHelp", "Sélectionner les environnements graphics que vous voulez intégrer avec l'application."},
            {"DDInstAllowShortcutsLong", "Autoriser le programme d'installation à créer des raccourcis de bureau?"},
            {"DDInstAllowShortcutsShort", "Autoriser les raccourcis de bureau"},
            {"DDInstWindowsPageHelp", "Sélectionner l'option si vous voulez qu'un raccourci de bureau vers cette application soit créé."}

    };

    /**
     * Returns the static array itself, not a copy, so every instance shares the same rows and a
     * change made through the returned reference alters the table for all of them.
     * ListResourceBundle calls this method only when an instance first needs its lookup, then
     * copies the rows into its own map; edits made to the array after that are not seen by a
     * bundle that has already loaded.
     */
    public Object[][] getContents() {
        // A null key or null value in any row makes ListResourceBundle throw NullPointerException
        // while it builds its map, which fails the first lookup on this bundle, so every row needs
        // both entries filled.
        return strings;
    }
}
