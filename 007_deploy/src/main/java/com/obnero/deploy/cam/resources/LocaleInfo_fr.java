/*
 * Supplies the French texts for a deployment and update manager's messages, dialog titles, button
 * labels and command-line help. Each text is filed under a fixed key, and the class plugs into
 * Java's ListResourceBundle lookup. When the bundle family is loaded for a French locale,
 * ResourceBundle.getBundle picks this class by its _fr suffix. A key not found here is then looked
 * up in the parent bundle, if getBundle set one. The table is a single static array that is built
 * once and returned unchanged by getContents, so any text lookup by key lands on one of its rows.
 */
package com.obnero.deploy.cam.resources;

import java.util.ListResourceBundle;

/**
 * French member of a ListResourceBundle family. ListResourceBundle calls getContents and builds
 * its key lookup from the rows, so this class only has to supply the array. Adding a message means
 * adding a key/value row to the array; it needs no new method or field. Each key must match,
 * character for character, the key used in the other language variants, including keys that end in
 * "?" or "!". Otherwise a lookup either misses this table and falls back to the parent bundle, or
 * fails if no bundle has the key.
 */
public class LocaleInfo_fr extends ListResourceBundle {
   static final Object[][] strings = new Object[][] {{"DDCAMResumeCP","Reprise apr\u00e8s le Checkpoint"},
                                                    {"DDCAMXtractErr","Impossible d''extraire les donn\u00e9es depuis: ''{0}''\n" +
                                                                          "    jusqu''\u00e0: ''{1}''"},
                                                    {"DDCAMInstMvErr","Les donn\u00e9es t\u00e9l\u00e9charg\u00e9es n'ont pas pu \u00eatre d\u00e9plac\u00e9es" +
                                                                          " vers le r\u00e9pertoire d'installation"},
                                                    {"DDCAMInstVerErr","Les donn\u00e9es t\u00e9l\u00e9charg\u00e9es n''ont" +
                                                                         " pas pass\u00e9 la phase de v\u00e9rification.\n" +
                                                                         "Les fichiers suivants sont manquants ou corrompus: ''{0}''."},
                                                    {"DDCAMMdldAttErr","Impossible de re-t\u00e9l\u00e9charger les fichiers corrompus apr\u00e8s plusieurs tentatives, Abandon.\n" +
                                                                         " Les fichiers suivants sont manquants ou corrompus: ''{0}''."},
                                                    {"DDCAMInstBun","Installation du Groupe"},
                                                    {"DDCAMInstCantPro","Impossible de continuer l'installation"},
                                                    {"DDCAMAppInstInst","Installation: {0}"},
                                                    {"DDCAMDwnldDist","T\u00e9l\u00e9chargement des fichiers de distribution depuis le serveur"},
                                                    {"DDCAMXtrctDist","Extraction des fichiers de distribution"},
                                                    {"DDCAMValDist","V\u00e9rification des fichiers de distribution"},
                                                    {"DDCAMInstDist","Installation des fichiers de distribution"},
                                                    {"DDCAMConfDist","Configuration de l'installation"},
                                                    {"DDCAMCantFindTmp","Impossible de d\u00e9terminer la location pour les fichiers temporaires"},
                                                    {"DDCAMCantDloadFls","Impossible de t\u00e9l\u00e9charger les fichiers de distribution pour\n''{0}''"},
                                                    {"DDCAMCantSveDta","Impossible d''enregistrer les donn\u00e9es vers:\n''{0}''"},
                                                    {"DDCAMAppNiLi","L''ex\u00e9cution de\n" +
                                                                          "  ''{0}'' a \u00e9chou\u00e9.\n" +
                                                                          "Application non trouv\u00e9e dans la liste"},
                                                    {"DDCAMLauErr","Impossible de d\u00e9marrer: ''{0}''\n" +
                                                                         "Erreur: {1}"},
                                                    {"DDCAMNoCompJRE","Aucun Java Runtime Environment compatible trouv\u00e9"},
                                                    {"DDCAMNoEPs","Pas de points d''entr\u00e9es pr\u00e9sents pour ''{0}''"},
                                                    {"DDCAMEPs","Points d'Entr\u00e9es"},
                                                    {"DDCAMCantRun","Impossible d'ex\u00e9cuter l'application"},
                                                    {"DDCAMEPErr","Le point d''entr\u00e9e sp\u00e9cifi\u00e9 ''{0}''\n" +
                                                                         "pour l''application ''{1}''\n" +
                                                                         "n''est pas associ\u00e9 \u00e0 une classe."},
                                                    {"DDCAMUnInstB","D\u00e9sinstallation: ''{0}''"},
                                                    {"DDCAMRmDist","D\u00e9sinstallation des fichiers de distribution"},
                                                    {"DDCAMRmShcts","D\u00e9sinstallation des raccourcis"},
                                                    {"DDCAMUpOptional","facultatif"},
                                                    {"DDCAMUpMandatory","obligatoire"},
                                                    {"DDCAMSavingVerInfo","Enregistrement de l'information relative \u00e0 la version"},
                                                    {"DDCAMUpding","En cours de mise \u00e0 jour"},
                                                    {"DDCAMUpApp","Mise \u00e0 jour: {0}"},
                                                    {"DDCAMUpX","Mise \u00e0 jour annul\u00e9e."},
                                                    {"DDCAMUpJRE","Une version mise \u00e0 jour du Java Runtime Environment (JRE) \u00e9tait n\u00e9cessaire.\n" +
                                                                         "Cette application doit \u00eatre red\u00e9marr\u00e9e avec le nouveau JRE.\n" +
                                                                         " Ce red\u00e9marrage terminera les applications suivantes:\n"},
                                                    {"DDCAMUpJRERe","La mise \u00e0 jour du Java Runtime Environment n\u00e9cessite un red\u00e9marrage"},
                                                    {"DDCAMUpSuc","Mise \u00e0 jour effectu\u00e9e avec succ\u00e9s"},
                                                    {"DDCAMUp?","Le t\u00e9l\u00e9chargement de la mise \u00e0 jour du gestionnaire d'application est termin\u00e9.\n" +
                                                                  "Voulez-vous installer la mise \u00e0 jour imm\u00e9diatement?\n" +
                                                                  " \n" +
                                                                  "N.B. : Pour installer la mise \u00e0 jour, TOUTES les applications doivent \u00eatre\n" +
                                                                  "arr\u00eat\u00e9es et le JRE red\u00e9marr\u00e9.  Si vous ne souhaitez pas installer la mise \u00e0\n" +
                                                                  "jour tout de suite, elle sera install\u00e9e la prochaine fois que le JRE sera\n" +
                                                                  "\u00e9x\u00e9cut\u00e9.  Si vous s\u00e9lectionnez  Oui, toutes les applications en cours seront\n" +
                                                                  "arr\u00eat\u00e9es.\n"},
                                                    {"DDCAMUpCAM","Installer la mise \u00e0 jour du gestionnaire d'application"},
                                                    {"DDCAMUpCAMLong","Le t\u00e9l\u00e9chargement de la mise \u00e0 jour obligatoire du\n" +
                                                                         "gestionnaire d'application est termin\u00e9.  Pour installer la\n" +
                                                                         "mise \u00e0 jour, TOUTES les applications doivent \u00eatre arr\u00eat\u00e9es\n" +
                                                                         "et le JRE red\u00e9marr\u00e9.  Pressez OK quand vous \u00eates pr\u00eats \u00e0\n" +
                                                                         "red\u00e9marrer.\n"},
                                                    {"DDCAMUpEndApps","Cet arret est {0}.\n\nEtes-vous pr\u00eat \u00e0 avoir toutes les applications en cours d''ex\u00e9cution termin\u00e9es\net l''application actuelle red\u00e9marr\u00e9e?"},
                                                    {"DDCAMRunCam","Il y a encore {0} applications en cours d''ex\u00e9cution.\n\n" +
                                                                      "Toutes les autres applications doivent \u00eatre termin\u00e9es pour permettre le red\u00e9marrage du gestionnaire d''application.\n" +
                                                                      "Veuillez quitter chaque application en cours d''ex\u00e9cution.\n"},
                                                    {"DDCAMXUpC","Impossible de mettre \u00e0 jour les raccourcis"},
                                                    {"DDCAMXUpJars","Impossible de mettre \u00e0 jour les fichiers JAR avec les nouvelles classes"},
                                                    {"DDCAMXConnectJRE","Avertissement Mise \u00e0 Jour: Connexion au serveur perdue.\n" +
                                                                           " Nouvelle tentative de t\u00e9l\u00e9chargement du Java Runtime Environment" +
                                                                           " en cours."},
                                                    {"DDCAMXfindJRE","Impossible de localiser le Java Runtime Environment"},
                                                    {"DDCAMDeleteOldFiles","Elimination des anciens fichiers"},
                                                    {"DDCAMDwnldX","Erreur Mise \u00e0 Jour: \u00e9chec des tentatives de" +
                                                                        " t\u00e9l\u00e9chargement du JRE depuis le serveur."},
                                                    {"DDCAMDloadJRE","T\u00e9l\u00e9chargement du Java Runtime Environment"},
                                                    {"DDCAMExtractJRE","Extraction du Java Runtime Environment"},
                                                    {"DDCAMJREExtractX","Impossible d''extraire le Java Runtime Environment\n" +
                                                                           "depuis: ''{0}''\n" +
                                                                           "vers: ''{1}''"},
                                                    {"DDCAMUJREUnzipX","Impossible de d\u00e9compresser le Java Runtime Environment\n" +
                                                                           "depuis: ''{0}''\n" +
                                                                           "vers: ''{1}''"},
                                                    {"DDCAMGetUpX","Impossible d'obtenir du serveur l'application mise \u00e0 jour"},
                                                    {"DDCAMSaveUpX","Impossible de sauver les donn\u00e9es t\u00e9l\u00e9charg\u00e9es vers:\n''{0}''"},
                                                    {"DDCAMXXUp","Impossible d''extraire l''information relative \u00e0 la v\u00e9rification depuis:\n''{0}''"},
                                                    {"DDCAMXGetDiff",
           "Impossible de t\u00e9l\u00e9charger l'information relative aux differences entre les applications"},
                                                    {"DDCAMXUpd","Mise \u00e0 jour de {0} non effectu\u00e9e.\n" +
                                                                        "Erreur: {1}"},
                                                    {"DDCAMInstallUp","Installation de la mise \u00e0 jour"},
                                                    {"DDCAMInstallUpComplete","Mise \u00e0 jour de {0} termin\u00e9e.\n"},
                                                    {"DDCAMInstallUpCompleteRestart","Mise \u00e0 jour de {0} termin\u00e9e.\n" +
                                                                                        " \n" +
                                                                                        "Veuillez red\u00e9marrer {0} manuellement.\n"},
                                                    {"DDCAMInstallUpLong","Le t\u00e9l\u00e9chargement de la mise \u00e0 jour obligatoire de {0}\n" +
                                                                             "est termin\u00e9.\n" +
                                                                             " \n" +
                                                                             "Pour installer la mise \u00e0 jour, {0} doit \u00eatre arr\u00eat\u00e9e et\n" +
                                                                             "le JRE doit \u00eatre red\u00e9marr\u00e9.  Pressez OK quand vous \u00eates pr\u00eats \u00e0\n" +
                                                                             "red\u00e9marrer.\n"},
                                                    {"DDCAMInstallUpManRestart","Le t\u00e9l\u00e9chargement de la mise \u00e0 jour de {0} est termin\u00e9.\n" +
                                                                                     "Voulez-vous installer la mise \u00e0 jour imm\u00e9diatement?\n" +
                                                                                     " \n" +
                                                                                     "N.B. : Pour installer la mise \u00e0 jour, {0}\n" +
                                                                                     "doit \u00eatre red\u00e9marr\u00e9e manuellement.  Si vous s\u00e9lectionnez\n" +
                                                                                     "Oui, {0} sera arr\u00eat\u00e9e et vous serez inform\u00e9s\n" +
                                                                                     "lorsque la mise \u00e0 jour sera termin\u00e9e.  Si vous s\u00e9lectionnez\n" +
                                                                                     "Non, vous pouvez continuer \u00e0 utiliser {0},\n" +
                                                                                     "et la mise \u00e0 jour sera install\u00e9e la prochaine fois que\n" +
                                                                                     "{0} sera \u00e9x\u00e9cut\u00e9e.\n"},
                                                    {"DDCAMInUp?","Le t\u00e9l\u00e9chargement de la mise \u00e0 jour de {0} est termin\u00e9.\n" +
                                                                     "Voulez-vous installer la mise \u00e0 jour imm\u00e9diatement?\n" +
                                                                     " \n" +
                                                                     "N.B. : Pour installer la mise \u00e0 jour, {0}\n" +
                                                                     "doit \u00eatre arr\u00eat\u00e9e puis red\u00e9marr\u00e9e.  Si vous ne souhaitez\n" +
                                                                     "pas installer la mise \u00e0 jour tout de suite, elle sera\n" +
                                                                     "install\u00e9e la prochaine fois que {0} sera\n" +
                                                                     "\u00e9x\u00e9cut\u00e9e.\n"},
                                                    {"DDCAMInUp?RestartVM","Le t\u00e9l\u00e9chargement de la mise \u00e0 jour de {0} est termin\u00e9.\n" +
                                                                              "Voulez-vous installer la mise \u00e0 jour imm\u00e9diatement?\n" +
                                                                              " \n" +
                                                                              "N.B. : Pour installer la mise \u00e0 jour, le JRE doit \u00eatre arr\u00eat\u00e9\n" +
                                                                              "puis red\u00e9marr\u00e9 manuellement.  Si vous ne souhaitez pas\n" +
                                                                              "installer la mise \u00e0 jour tout de suite, elle sera install\u00e9e\n" +
                                                                              "la prochaine fois que {0} sera \u00e9x\u00e9cut\u00e9e.\n"},
                                                    {"DDCAMUpNow?","Souha\u00eetez-vous installer la mise \u00e0 jour maintenant?"},
                                                    {"DDCAMUp2Ver","Version {0} disponible pour la mise \u00e0 jour"},
                                                    {"DDCAMCanApU","Annuler"},
                                                    {"DDCAMVerAvail","Mise \u00e0 jour disponibles:"},
                                                    {"DDCAMAdv","Expert"},
                                                    {"DDCAMUpDiagButtonHelp","Aide"},
                                                    {"DDCAMSelVer","S\u00e9lectionner la version"},
                                                    {"DDCAMSelVerL","Veuillez s\u00e9lectionner la version de mise \u00e0 jour:"},
                                                    {"DDCAMUpNow","Mettre \u00e0 jour"},
                                                    {"DDCAMUpNow","Mettre \u00e0 jour maintenant"},
                                                    {"DDCAMUpBack","Mettre \u00e0 jour en t\u00e2che de fond"},
                                                    {"DDCAMCheckUp","Regarder si une mise \u00e0 jour existe"},
                                                    {"DDCAMCheckUpL","Consulter le Serveur pour les mises \u00e0 jour disponibles"},
                                                    {"DDCAMUpErr","Erreur Mise \u00e0 Jour"},
                                                    {"DDCAMUpDiagHelp","Une nouvelle version du groupe est disponible.\n\n" +
                                                                          "S\u00e9lectionner 'Mettre \u00e0 jour maintenant' termine votre application et installe" +
                                                                          " la nouvelle version. La nouvelle version s'installe en t\u00e2che de fond et vous notifie" +
                                                                          " lorsqu'elle peut \u00eatre ex\u00e9cut\u00e9e.\n\nDans le cas ou il existe plusieurs" +
                                                                          " nouvelles versions, s\u00e9lectionner 'Expert' vous permet de choisir\n" +
                                                                          "quel groupe vous souhaitez installer.\n\nVous ne pouvez pas annuler les mises \u00e0" +
                                                                          " jours obligatoires."},
                                                    {"DDCAMDontAskMeAgain", "Ne plus poser cette question"},
                                                    {"DDCAMClassNotFound", "Impossible de trouver la classe suivante: {0}"},
                                                    {"DDCAMClassNotInstantiated", "Impossible d''instancier la classe suivante: {0}"},
                                                    {"DDCAMClassNotAccessible", "Impossible d''acc\u00e9der \u00e0 la classe suivante: {0}"},
                                                    {"DDCAMNotAnApp","Impossible d''ex\u00e9cuter ''{0}''.\n" +
                                                                            "N''appartient pas \u00e0 la liste des applications install\u00e9es"},
                                                    {"DDCAMUpdate","Mise \u00e0 jour"},
                                                    {"DDCAMUpdateFailed","Mise \u00e0 jour de {0} non effectu\u00e9e.\n" +
                                                                            "Pas de mise \u00e0 jour disponible."},
                                                    {"DDCAMAuthError","Le serveur n'a pas pu authentifier le client."},
                                                    {"DDCAMRunApp","D\u00e9marrer Application"},
                                                    {"DDCAMUninstall","D\u00e9sinstaller"},
                                                    {"DDCAMUninstallError","L''application {0} n''a pas \u00e9t\u00e9 d\u00e9sinstall\u00e9e. Elle ne fait pas partie de la liste des applications \u00e0 installer."},
                                                    {"DDCAMUninstallQuery","Voulez-vous vraiment d\u00e9sinstaller\n{0} ?"},
                                                    {"DDCAMInstall","Installer"},
                                                    {"DDCAMInstallProp","La propri\u00e9t\u00e9 syst\u00e8me ''install.dir'' n'a pas \u00e9t\u00e9 fix\u00e9e."},
                                                    {"DDCAMBpLost","Impossible de trouver bundle.properties"},
                                                    {"DDCAMbpnoload","Impossible de charger bundles.properties."},
                                                    {"DDCAMShutDown","En cours de terminaison"},
                                                    {"DDCAMShutDownApp","En cours de terminaison de {0}"},
                                                    {"DDCAMLauncherUpdaterRunning",
                                                    "{0} n''a pu \u00eatre lanc\u00e9e car la mise \u00e0 jour des\n" +
                                                    "fichiers de l''application est en cours.  Si {0}\n" +
                                                    "tourne d\u00e9j\u00e0, veuillez l''\u00e9teindre et la red\u00e9marrer."},
                                                    {"DDCAMTempJARFailure",
                                                    "Impossible de cr\u00e9er le fichier temporaire:\n" +
                                                    " \n" +
                                                    "{0}\n" +
                                                    " \n" +
                                                    "Les fichiers de d\u00e9marrage de l''application n''ont pu \u00eatre\n" +
                                                    "mis \u00e0 jour.  Impossible de lancer {1}."},
                                                    {"DDCAMJavaCommandFailure",
                                                    "Aucun fichier ex\u00e9cutable Java n''a \u00e9t\u00e9 localis\u00e9.  Les\n" +
                                                    "fichiers de d\u00e9marrage de l''application n''ont pu \u00eatre\n" +
                                                    "mis a jour.  Impossible de lancer {0}."},
                                                    {"DDCAMLauncherUpdaterFailure",
                                                    "Le processus de mise \u00e0 jour des fichiers de d\u00e9marrage n''a pu\n" +
                                                    "\u00eatre d\u00e9marr\u00e9.  Impossible de lancer {0}."},
                                                    {"DDCAMNoHome","Le r\u00e9pertoire de base du Gestionnaire d'Application n'a pas \u00e9t\u00e9 sp\u00e9cifi\u00e9, impossible de d\u00e9marrer"},
                                                    {"DDCAMOptErr","Erreur: aucun des param\u00e8tres d'options sp\u00e9cifi\u00e9s n'ont pu \u00eatre reconnus. " +
                                                                      "Les param\u00e8tres sp\u00e9cifi\u00e9s \u00e9taient:\n"},
                                                    {"DDCAMApp!Found","Application: ''{0}'' non trouv\u00e9e!"},
                                                    {"DDCAMXConf","{0}: Impossible de localiser le fichier de configuration" +
                                                                     " cam.config ({1})"},
                                                    {"DDCAMHelp","{0} {1}\n" +
                                                                    "\t-r, --run: Ex\u00e9cute l''application sp\u00e9cifi\u00e9e. Requiert\n" +
                                                                    "\t           le nom de l''application comme argument.\n" +
                                                                    "\t-i, --install: Installe l''application sp\u00e9cifi\u00e9e. Requiert\n" +
                                                                    "\t           le nom de l''application, suivi facultativement par un \"/\" et\n" +
                                                                    "\t           nom du point d''entr\u00e9e de l''application.\n" +
                                                                    "\t-x, --uninstall: D\u00e9sinstallation de l''application sp\u00e9cifi\u00e9e.\n" +
                                                                    "\t           Requiert le nom de l''application comme argument.\n" +
                                                                    "\t-c, --count_apps: Retourne le nombre d''applications install\u00e9es.\n" +
                                                                        "\t           Ne requiert aucun argument.\n" +
                                                                    "\t-v, --version: Affiche la version de l''application\n" +
                                                                    "\t           sp\u00e9cifi\u00e9e. Requiert le nom de l''application comme argument.\n" +
                                                                    "\t-u, --update: Mise \u00e0 jour de l''application sp\u00e9cifi\u00e9e, si\n" +
                                                                    "\t           possible. Requiert le nom de l''application comme argument.\n" +
                                                                    "\t-f, --force_update: Force une mise \u00e0 jour de " +
                                                                    "l''application dans le cas du mode console (sans " +
                                                                    "interface graphique)\n" +
                                                                    "\t-h, --help: Pas d''option requise, imprime un message d''aide\n" +
                                                                    "\t           d\u00e9crivant les arguments en ligne de commande et termine.\n" +
                                                                    "\t-g, --gui: Autorise le CAM \u00e0 afficher les messages dans des " +
                                                                           "boites de dialogue.\n" +
                                                                    "\t           L''action par d\u00e9faut si -g n''est " +
                                                                           "pas sp\u00e9cifi\u00e9 est d''afficher\n" +
                                                                    "\t           les messages vers stderr.\n" +
                                                                    "\n" +
                                                                    "\tQuelques examples d''utilisation du CAM:\n" +
                                                                    "\t$ java cam -r MonApplication\n" +
                                                                    "\t     Ex\u00e9cute/invoque l''application sp\u00e9cifi\u00e9e en accord avec les\n" +
                                                                    "\t     r\u00e8gles d''administration sp\u00e9cifi\u00e9es.\n" +
                                                                    "\t$ java cam --update MonApplication\n" +
                                                                    "\t     Invoqu\u00e9 par une tache AT ou CRON pour d\u00e9tecter aupr\u00e8s du " +
                                                                    "serveur des mises \u00e0 jour\n" +
                                                                    "\t     de l''application sp\u00e9cifi\u00e9e.\n" +
                                                                    "\t$ java cam -x MonApplication\n" +
                                                                    "\t     D\u00e9sinstalle MonApplication\n" +
                                                                    "\t$ java cam -v MonApplication\n" +
                                                                    "\t     Affiche la version de l''application sp\u00e9cifi\u00e9e\n" +
                                                                        "\t$ java cam --count_apps\n" +
                                                                        "\t     Retourne le nombre d''applications " +
                                                                            "install\u00e9es, si 0 le CAM peut \u00eatre\n" +
                                                                        "\t     retir\u00e9 en toute s\u00e9curit\u00e9.\n"},
                                                    {"DDCAMErroWhileRunning","Erreur d\u00e9tect\u00e9e lors de l''ex\u00e9cution de l''application {0}\n"},
                                                    {"DDCAMErrLogged","Cette information a \u00e9t\u00e9 enregistr\u00e9e par le serveur comme provenant du client:\n''{0}''\n"},
                                                    {"DDCAMErr!Logger","Cette information n'a pu \u00eatre enregistr\u00e9e par le serveur.\n"},
                                                    {"DDCAMMustShutdown","Cette application doit \u00eatre termin\u00e9e."},
                                                    {"DDCAMServCon","Connexion au serveur"},
                                                    {"DDCAMConErr","Erreur Connexion"},
                                                    {"DDCAMCantConnect","Connexion impossible avec n'importe lequel des serveurs"},
                                                    {"DDCAMCantGetVersions","Impossible de retirer la liste des versions"},
                                                    {"DDCAMOK","OK"},
                                                    {"DDCAMShowSS","Montrer la Stack Trace >>"},
                                                    {"DDCAMHideSS","Cacher la Stack Trace <<"},
                                                    {"DDCAMCopy2Clip","Copier le Message dans le Presse-Papier"},
                                                    {"DDCAMErrorEndApp","Terminer Application"},
                                                    {"LauncherUpdaterFilesLocked",
                                                    "Les fichiers de d\u00e9marrage suivants de l''application n''ont pu\n" +
                                                    "\u00eatre mis \u00e0 jour car ils sont en cours d''utilisation.  Pour\n" +
                                                    "permettre la mise \u00e0 jour, vous devez fermer l''application.\n" +
                                                    " \n" +
                                                    "{0}"},
                                                    {"LauncherUpdaterInvalidDirectory",
                                                    "Mauvais r\u00e9pertoire:\n" +
                                                    " \n" +
                                                    "{0}\n" +
                                                    " \n" +
                                                    "Veuillez red\u00e9marrer {1} manuellement."},
                                                    {"LauncherUpdaterLaunchFailed",
                                                    "Impossible de lancer le fichier de d\u00e9marrage:\n" +
                                                    " \n" +
                                                    "{0}\n" +
                                                    " \n" +
                                                    "Veuillez red\u00e9marrer {1} manuellement."},
                                                    {"LauncherUpdaterLauncherNotFound",
                                                    "Impossible de trouver le fichier de d\u00e9marrage:\n" +
                                                    " \n" +
                                                    "{0}\n" +
                                                    " \n" +
                                                    "Veuillez red\u00e9marrer {1} manuellement."},
                                                    {"LauncherUpdaterLauncherUpdateFailed",
                                                    "Impossible de mettre \u00e0 jour le fichier de d\u00e9marrage:\n" +
                                                    " \n" +
                                                    "{0}\n" +
                                                    " \n" +
                                                    "Veuillez red\u00e9marrer {1} manuellement."},
                                                    {"LauncherUpdaterNewLauncherNotFound",
                                                    "Impossible de trouver le nouveau fichier de d\u00e9marrage:\n" +
                                                    " \n" +
                                                    "{0}\n" +
                                                    " \n" +
                                                    "Veuillez red\u00e9marrer {1} manuellement."},
                                                    {"LauncherUpdaterPropertyUndefined",
                                                    "Propri\u00e9t\u00e9 syst\u00e8me {0} non d\u00e9finie.\n" +
                                                    " \n" +
                                                    "Veuillez red\u00e9marrer {1} manuellement."},
                                                    {"LauncherUpdaterTimestampFailed",
                                                    "Impossible de creer le timestamp\n" +
                                                    " \n" +
                                                    "{0}\n" +
                                                    " \n" +
                                                    "Veuillez red\u00e9marrer {1} manuellement."},
                                                    {"DDCAMErrorRunning","Erreur d\u00e9tect\u00e9e lors de l''ex\u00e9cution de l''application {0}, version {1}.\n" +
                                                                            "En cours de tentative de l''enregistrement de cette information" +
                                                                            " sur le serveur tel qu''elle est re\u00e7ue du client:\n" +
                                                                        "''{2}''"},
                                                    {"DDCAMUnknown","(inconnu)"},
                                                    {"DDCAMAPPException","Exception Application"},
                                                    {"DDCAMExecute","Ex\u00e9cuter"},
                                                    {"DDCAMMustCon1","{0} ne peut se connecter \u00e0 aucun serveur.\nLes connexions ont \u00e9t\u00e9 tent\u00e9es avec:\n"},
                                                    {"DDCAMMustCon2","Cette application doit se connecter \u00e0 un serveur avant de pouvoir" +
                                                                        " \u00eatre ex\u00e9cut\u00e9e."},
                                                    {"DDCAMConError","Erreur de Connexion"},
                                                    {"DDCAMNoLaunch","Impossible de d\u00e9marrer: {0}\n" +
                                                                        "Erreur: Impossible de se connecter au(x) serveur(s)."},
                                                    {"DDCAMGetUpdate","Tentative d'obtention des r\u00e8gles de mise \u00e0 jour depuis le serveur"},
                                                    {"DDCAMRunAppShort",
           "L'application mise \u00e0 jour ne peut \u00eatre d\u00e9marr\u00e9e automatiquement\n" +
           "en raison des changements significatifs effectu\u00e9s.\n"},
                                                    {"DDCAMError","Erreur"},
                                                  {"DDCAMPressEnter","Appuyer sur une touche pour continuer...."},
                                                  {"DDCAMInfo","Information"},
                                                  {"DDCAMWarn","Avertissement"},
                                                  {"DDCAM?","Question"},
                                                  {"DDCAMYNC"      ,"OUI/non/annuler"},
                                                  {"DDCAMYesChar"  ,"o"},
                                                  {"DDCAMNoChar"   ,"n"},
                                                  {"DDCAMCancelChar","a"}
                                                    };

   /**
    * Returns the same static array on every call, with no copy, so each row it exposes is the
    * shared table itself. ListResourceBundle reads these rows to answer getString and getObject
    * for this locale.
    */
   public Object[][] getContents() {
      return strings;
   }
}
