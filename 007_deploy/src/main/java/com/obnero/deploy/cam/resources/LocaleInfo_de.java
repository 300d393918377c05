/*
 * Supplies the German text for the application manager's user-facing messages as a
 * ListResourceBundle. The messages cover progress labels for downloading, extracting, validating,
 * installing, updating and uninstalling bundles and the Java runtime. They also cover error and
 * confirmation dialog text, button and dialog titles, the command-line help, and the single-letter
 * answers for the console yes/no/cancel prompt. ResourceBundle.getBundle selects this class by its
 * _de suffix when a German locale is requested. Callers then fetch each message by its key, the
 * first element of each pair in the static table that getContents hands back. Entries containing
 * {0}, {1} or {2} are patterns whose arguments the caller supplies when formatting.
 */
package com.obnero.deploy.cam.resources;

import java.util.ListResourceBundle;

/**
 * Each entry of the table is a two-element array: a String key, then its German value. A lookup
 * must use the key exactly as written, including keys such as DDCAMUp? or DDCAMErr!Logger. A key
 * absent here falls through to the parent bundle in the ResourceBundle chain, and if no bundle has
 * it, MissingResourceException is thrown. When adding a message, keep both the key and the value
 * non-null, because ListResourceBundle rejects null entries with a NullPointerException. Several
 * keys deliberately share a value (DDCAMUpding, DDCAMUpTitle and DDCAMUpdate all read
 * Aktualisieren), so each caller can change its own wording independently.
 */
public class LocaleInfo_de
    extends ListResourceBundle
{
    // Locale-specific resources
    static final Object[][] strings =
    {
        { "DDCAMResumeCP",              "Wiederaufnahme des Pr\u00FCfpunkts" },
        { "DDCAMXtractErr",             "Unm\u00F6glich Daten von: " + " ''{0}''\n    nach: ''{1}''\n zu extrahieren." },
        { "DDCAMInstMvErr",             "Die empfangenen Daten konnten nicht ins Installationsverzeichnis verschoben werden" },
        { "DDCAMInstVerErr",            "Die empfangenen Daten bestanden die G\u00FCltigkeits\u00FCberpr\u00FCfung nicht.\nDie folgenden Dateien fehlen oder sind besch\u00E4digt: ''{0}''." },
        { "DDCAMMdldAttErr",            "Mehrere Downloadversuche der besch\u00E4digten Dateien mi\u00DFlangen. Abbruch.\nDie folgenden Dateien fehlen oder sind besch\u00E4digt: ''{0}''." },
        { "DDCAMInstBun",               "Installation des Bundles" },
        { "DDCAMInstCantPro",           "Fortsetzung der Installation nicht m\u00F6glich" },
        { "DDCAMAppInstInst",           "Installation: {0}" },
        { "DDCAMDwnldDist",             "Download der Distributionsdateien" },
        { "DDCAMXtrctDist",             "Extrahieren der Distributionsdateien" },
        { "DDCAMValDist",               "\u00DCberpr\u00fcfen der Distributionsdateien" },
        { "DDCAMInstDist",              "Installation der Distributionsdateien" },
        { "DDCAMConfDist",              "Installationskonfiguration" },
        { "DDCAMCantFindTmp",           "Unm\u00F6glich die tempor\u00e4ren Dateien zu lokalisieren" },
        { "DDCAMCantDloadFls",          "Download der Distributionsdateien f\u00FCr folgendes Bundle gescheitert\n''{0}''" },
        { "DDCAMCantSveDta",            "Unm\u00F6glich die Daten ins folgende Verzeichnis zu speichern:\n''{0}''" },
        { "DDCAMAppNiLi",               "Ausf\u00fchrung von\n " + " ''{0}'' fehlgeschlagen.\nAnwendung nicht in der Liste gefunden" },
        { "DDCAMLauErr",                "Start unm\u00F6glich: ''{0}''\nFehler: {1}" },
        { "DDCAMNoCompJRE",             "Kein kompatibles Java Runtime Environment gefunden" },
        { "DDCAMNoEPs",                 "Keine Einstiegspunkte f\u00FCr ''{0}'' vorhanden" },
        { "DDCAMEPs",                   "Einstiegspunkte" },
        { "DDCAMCantRun",               "Anwendung kann nicht starten" },
        { "DDCAMEPErr",                 "Der spezifizierte Einstiegspunkt ''{0}''\nf\u00FCr die Anwendung ''{1}''\n ist mit keiner Klasse assoziiert." },
        { "DDCAMUnInstB",               "Deinstallation: ''{0}''" },
        { "DDCAMRmDist",                "Entfernen der Distributionsdateien" },
        { "DDCAMRmShcts",               "Entfernen der Verkn\u00fcpfungen" },
        { "DDCAMUpOptional",            "optional" },
        { "DDCAMUpMandatory",           "vorgeschrieben" },
        { "DDCAMSavingVerInfo",         "Sichern der Versionsinformation" },
        { "DDCAMUpding",                "Aktualisieren" },
        { "DDCAMUpApp",                 "Aktualisieren: {0}" },
        { "DDCAMUpX",                   "Aktualisierung abbgebrochen." },
        { "DDCAMUpJRE",	                "Eine aktualisierte Java Runtime Environment (JRE) war erforderlich." +
                                          "\nDiese Anwendung muss mit der neuen JRE gestartet werden." + 
                                          "\nDer Neustart wird folgende Anwendungen stoppen:\n" },
        { "DDCAMUpJRERe",               "Aktualisierung des Java Runtime Environment erfordert Neustart" },
        { "DDCAMUpSuc",                 "Aktualisierung erfolgreich abgeschlossen" },
        { "DDCAMUp?",                   "Download des Anwendungsmanager-Updates abgeschlossen.\n" + 
                                          "M\u00F6chten Sie das Update jetzt installieren?\n \n" +
                                          "Anmerkung: ALLE Anwendungen m\u00fcssen beendet werden und das\n" +
                                          "JRE muss neu gestartet werden bevor der Anwendungsmanager\n" +
                                          "aktualisiert werden kann.  Falls Sie das Update jetzt nicht\n" +
                                          "installieren m\u00F6chten, wird es beim n\u00E4chsten Aufruf des JRE\n" +
                                          "installiert.  Wenn Sie OK dr\u00fCcken, werden alle momentan\n" +
                                          "laufenden Anwendungen beendet.\n" },
        { "DDCAMUpCAM",                 "Installation des Anwendungsmanager-Updates" },
        { "DDCAMUpCAMLong",             "Download des vorgeschriebenen Updates abgeschlossen. Damit\n" +
                                          "das Update installiert werden kann, m\u00fcssen alle laufenden\n" +
                                          "Anwendungen beendet werden und das JRE muss neu gestartet\n" +
                                          "werden.  Dr\u00fcken Sie OK, wenn Sie bereit sind zum Neustart.\n" },
        { "DDCAMUpEndApps",             "Diese Abschaltung ist {0}\n\n" + 
                                          "Alle momentan laufenden Anwendungen werden beendet\n" + 
                                          "und die aktuelle Anwendung wird neu gestartet. Sind Sie bereit?" },
        { "DDCAMRunCam",                "{0} Anwendungen laufen noch." +
                                          "\n\nAlle anderen Anwendungen  m\u00fcssen beendet werden, bevor der " +
                                          "Anwendungsmanager neu gestartet werden kann.\n" +
                                          "Bitte beenden sie alle anderen laufenden Anwendungen.\n" },
        { "DDCAMXUpC",                  "Verkn\u00fcpfungen konnten nicht aktualisiert werden" },
        { "DDCAMXUpJars",               "Die existierenden JAR Dateien konnten nicht mit den neuen Klassen aktualisiert werden" },
        { "DDCAMXConnectJRE",           "Update Warnung:" + 
                                          " Kontakt zum Server unterbrochen." +
                                          "\nErneuter Versuch das Java Runtime Environment herunterzuladen." },
        { "DDCAMXfindJRE",              "Java Runtime Environment nicht gefunden" },
        { "DDCAMDeleteOldFiles",        "L\u00f6schen alter Dateien" },
        { "DDCAMDwnldX",                "Update Fehler:" + 
                                          " Mehrere Versuche das JRE vom Server zu laden gescheitert." },
        { "DDCAMDloadJRE",              "Download des Java Runtime Environment" },
        { "DDCAMExtractJRE",            "Extrahieren des Java Runtime Environment" },
        { "DDCAMJREExtractX",           "Fehler beim Extrahieren des Java Runtime Environment\n" + 
                                          "von: ''{0}''\n" +
                                          "nach: ''{1}''" },
        { "DDCAMUJREUnzipX",            "Fehler beim Auspacken des Java Runtime Environment\n" + 
                                          "von: ''{0}''\n" +
                                          "nach: ''{1}''" },
        { "DDCAMGetUpX",                "Die aktualisierte Anwendung konnte nicht vom Server geladen werden" },
        { "DDCAMSaveUpX",               "Die heruntergeladenen Daten k\u00f6nnen nicht im folgenden Verzeichnis gesichert werden:\n''{0}''" },
        { "DDCAMXXUp",                  "Extrahieren der G\u00fcltigkeitserkl\u00e4rung von:\n''{0}''" },
        { "DDCAMXGetDiff",              "Download der Applikationsdifferenzen unm\u00f6glich" },
        { "DDCAMXUpd",                  "Aktualisierung von {0} nicht durchgef\u00fchrt.\nFehler: {1}" },
        { "DDCAMInstallUp",             "Installation des Update" },
        { "DDCAMInstallUpComplete",     "Download des Updates von {0} abgeschlossen.\n" },
        { "DDCAMInstallUpCompleteRestart", "Download des Updates von {0} abgeschlossen.\n \n" +
					  "Bitte starten Sie {0} neu.\n" },
        { "DDCAMInstallUpLong",         "Download des vorgeschriebenen Updates von {0} abgeschlossen.\n \n" +
                                          "Damit das Update installiert werden kann, muss {0}\n" +
                                          "geschlossen werden und das JRE neu gestartet werden.  Dr\u00fcken Sie OK, wenn Sie bereit sind.\n" },
	{ "DDCAMInstallUpManRestart",   "Download des Updates von {0} abgeschlossen.\n" +
                                          "M\u00F6chten Sie das Update jetzt installieren?\n \n" +
                                          "Anmerkung: Damit das Update installiert werden kann, m\u00fcssen\n" +
               			          "Sie {0} neu starten.  Wenn Sie Ja w\u00e4hlen,\n" +
                                          "wird {0} beendet und Sie werden benachrichtigt\n" +
                                          "wenn das Update installiert wurde.  Wenn Sie Nein w\u00e4hlen,\n" +
                                          "k\u00f6nnen Sie {0} weiter benutzen und das Update\n" +
                                          "wird beim n\u00e4chsten Aufruf von {0} installiert.\n" },
        { "DDCAMInUp?",                 "Download des Updates von {0} abgeschlossen.\n" +
                                          "M\u00F6chten Sie das Update jetzt installieren?\n \n" +
                                          "Anmerkung: {0} muss beendet und neu gestartet\n" +
                                          "werden, damit das Update installiert werden kann.  Falls Sie\n" +
                                          "das Update jetzt nicht installieren m\u00F6chten, wird es beim\n" +
                                          "n\u00E4chsten Aufruf von {0} installiert." },
        { "DDCAMInUp?RestartVM",        "Download des Updates f\u00fcr {0} abgeschlossen.\n" +
                                          "M\u00F6chten Sie das Update jetzt installieren?\n \n" +
                                          "Anmerkung: Damit das Update installiert werden kann, muss\n" +
                                          "das JRE neu gestartet werden.  Falls Sie das Update jetzt\n" +
                                          "nicht installieren m\u00F6chten, wird es beim n\u00E4chsten Aufruf von\n" +
                                          "{0} installiert.\n" },
        { "DDCAMUpNow?",                "M\u00F6chten Sie das Update jetzt installieren?" },
        { "DDCAMUp2Ver",                "Version {0} bereit f\u00fcr Aktualisierung"  },
        { "DDCAMCanApU",                "Abbrechen" },
        { "DDCAMVerAvail",              "Vorhandene Updates:" },
        { "DDCAMAdv",                   "Fortgeschritten" },
        { "DDCAMUpDiagButtonHelp",      "Hilfe" },
        { "DDCAMSelVer",                "Version w\u00E4hlen" },
        { "DDCAMSelVerL",               "W\u00E4hlen Sie die Version des Updates:" },
        { "DDCAMUpTitle",               "Aktualisieren" },
        { "DDCAMUpNow",                 "Jetzt aktualisieren" },
        { "DDCAMUpBack",                "Aktualisierungsvorgang im Hintergrund" },
        { "DDCAMCheckUp",               "\u00DCberpr\u00FCfen nach Update" },
        { "DDCAMCheckUpL",              "Server nach Updates \u00FCberpr\u00FCfen" },
        { "DDCAMUpErr",                 "Aktualisierungsfehler" },
        { "DDCAMUpDiagHelp",            "Eine neue Version des Bundles ist vorhanden.\n\n" +
                                          "Wenn Sie auf [jetzt aktualisieren] klicken, wird die laufende Anwendung beendet.\n" +
                                          "Anschlie\u00DFend wird die neuere Version installiert.\n\n" +
                                          "Wenn Sie   [Aktualisierungsvorgang im Hintergrund] w\u00E4hlen,\n" +
                                          "k\u00F6nnen Sie mit der laufenden Anwendung weiterfahren. Die neuere Version\n" +
                                          "wird im Hintergrund installiert. Sie werden benachrichtigt, sobald die neue Version bereit steht.\n\n" +
                                          "[Fortgeschritten] erlaubt es Ihnen, falls mehrere neuere Version existieren sollten, das zuinstallierende Bundle zu w\u00E4hlen.\n\n" +
                                          "Vorgeschriebene Updates k\u00F6nnen nicht abgebrochen werden." },
        { "DDCAMDontAskMeAgain",        "Nicht mehr fragen" },
        { "DDCAMClassNotFound",         "Die folgende Klasse wurde nicht gefunden: {0}" },
        { "DDCAMClassNotInstantiated",  "Die folgende Klasse konnte nicht instanziert werden: {0}" },
        { "DDCAMClassNotAccessible",    "Konnte nicht auf die folgende Klasse zugreifen: {0}" },
        { "DDCAMNotAnApp",              "''{0}'' konnte nicht gestarted werden.\n" +
                                          "Die Applikation ist nicht in der Liste der installierten Anwedungen aufgef\u00fchrt" },
        { "DDCAMUpdate",                "Aktualisieren" },
        { "DDCAMUpdateFailed",          "Aktualisierung von {0} nicht durchgef\u00fchrt.\n" +
                                          "Kein Update vorhanden." },
        { "DDCAMAuthError",             "Server konnte den Client nicht authentifizieren." },
        { "DDCAMRunApp",                "Anwedung Starten" },
        { "DDCAMUninstall",             "Deinstallation" },
        { "DDCAMUninstallError",        "Deinstallation von {0} nicht durchgef\u00fchrt.\n" +
                                          "Applikation ist nicht als installierte Anwendung aufgef\u00fchrt." },
        { "DDCAMUninstallQuery",        "Wollen Sie die Anwendung wirklich deinstallieren?\n{0} ?" },
        { "DDCAMInstall",               "Installieren" },
        { "DDCAMInstallProp",           "Systemeigenschaft ''install.dir'' undefiniert." },
        { "DDCAMBpLost",                "Datei bundle.properties nicht gefunden" },
        { "DDCAMbpnoload",              "Datei bundle.properties konnte nicht geladen werden." },
        { "DDCAMShutDown",              "Beenden" },
        { "DDCAMShutDownApp",           "Beenden von {0}" },
        { "DDCAMLauncherUpdaterRunning","Konnte {0} nicht starten weil die\n" +
                                          "Entry Points der Anwendung gerade aktualisiert werden.\n" +
                                          "Falls {0} bereits l\u00E4uft, dann schlie\u00DFen Sie bitte die Anwendung und starten Sie neu." },
        { "DDCAMTempJARFailure",        "Konnte tempor\u00e4re Datei nicht erstellen:\n" +
                                          "{0}.\n" +
                                          "Die Entry Points konnten nicht aktualisieren werden.\n" +
                                          " Konnte {1} nicht starten." },
        { "DDCAMJavaCommandFailure",    "Konnte keine ausf\u00FChrbare Java Datei finden.\n" +
                                          "Die Entry Points konnten nicht aktualisiert werden.\n" +
                                          "Konnte {0} nicht starten." },
        { "DDCAMLauncherUpdaterFailure","Konnte den Aktualisierungsproze\u00DF der Anwendung ab dem Entry Point nicht starten.\n" +
                                          "Konnte {0} nicht starten." },
        { "DDCAMNoHome",                "Das Hauptverzeichnis des Anwendungsmanagers ist nicht spezifiziert. " +
                                          "Anwendung kann nicht starten." },                                              
        { "DDCAMOptErr",                "Fehler: Keine der angegebenen Befehlsoptionen passen zu einem bekannten Befehl. Eingabe lautete:\n" },
        { "DDCAMApp!Found",             "Anwendung: ''{0}'' nicht gefunden!" },
        { "DDCAMXConf",                 "{0}: Die Konfigurationsdatei cam.config nicht gefunden ({1})" },
        { "DDCAMHelp",	                "{0} {1}\n" +
	           			  "\t-r, --run: Startet die angegebene Anwendung.\n" +
	           			  "\t           Erwartet den Namen der Anwendung als Argument.\n" +
	    		                  "\t-i, --install: Installiert die angegebene Anwedung.\n" + 
         			          "\t           Erwartet den Namen der Anwendung als Argument.\n" +
         			          "\t           Optional folgen k\u00F6nnen ein \"/\" und\n" +
         			          "\t           der Name des Einstiegpunktes der Anwendung.\n" +
         			          "\t-x, --uninstall: Deinstalliert die angegebene Anwendung.\n" +
	           			  "\t           Erwartet den Namen der Anwendung als Argument.\n" +
         			          "\t-c, --count_apps: Gibt die Anzahl der installierten Anwendungen\n" +
                                          "\t           zur\u00FCck. Keine Argumente erwartet.\n" +
	           			  "\t-v, --version: Zeigt die Version der angegebenen\n" +
	    			          "\t           Anwendung. Erwartet den Namen der Anwendung als Argument.\n" +
	           			  "\t-u, --update: Aktualisiert die angegebene Anwendung, falls\n" + 
         			          "\t           m\u00F6glich. Erwartet den Namen der Anwendung als Argument.\n" +	
         			          "\t-f, --force_update: Erzwingt einen Aktualisierungsvorgang\n" +
         			          "\t           einer Anwendung, wenn nicht im GUI-Modus.\n" +
	           			  "\t-h, --help: Keine Optionen erwartet. Zeigt eine Hilfemeldung an,\n" +
	           			  "\t           welche die Command-Line-Argumente erkl\u00E4rt.\n" +
	           			  "\t-g, --gui: L\u00E4\u00DFt den CAM Meldungen in Dialogfeldern anzeigen.\n" +
	           			  "\t           Falls -g nicht spezifiziert ist, werden Meldungen im\n" +
	           			  "\t           stderr ausgegeben.\n" +
	           			  "\tBeispiele:\n" +
	           			  "\t$ java cam -r MyApp\n" +
                                          "\t     Die anagegebene Anwendung wird gestartet.\n" +
	           			  "\t     Spezifizierte Managementrichtlinien werden beachtet.\n" +
	           			  "\t$ java cam --update MyApp\n" +
	    			          "\t     Aufgerufen von einem AT or CRON Auftrag. Der Server wird nach\n" +
         			          "\t     Updates f\u00FCr die anagegebene Anwendung \u00FCberpr\u00FCft.\n" +
                                          "\t$ java cam -x MyApp\n" +
                                          "\t     Deinstallation von MyApp\n" +
                                          "\t$ java cam -v MyApp\n" + 
                                          "\t     Zeigt die Version der angegebenen Anwendung.\n" +
                                          "\t$ java cam --count_apps\n" +
                                          "\t     Die Anzahl der installierten Anwendungen wird angezeigt.\n" +
                                          "\t     Falls 0 angzeigt wird, kann der CAM sicher entfernt werden.\n" },
        { "DDCAMErroWhileRunning",      "Fehler beim Ausf\u00FChren der Anwendung {0} ermittelt\n" },
        { "DDCAMErrLogged",             "Folgende Informationen wurden auf dem Server protokolliert:\n''{0}''\n" },
        { "DDCAMErr!Logger",            "Diese Informationen konnten nicht auf dem Server protokolliert werden.\n" },
        { "DDCAMMustShutdown",          "Diese Anwendung muss beenden werden." },
        { "DDCAMServCon",               "Verbindung zum Server" },
        { "DDCAMConErr",                "Verbindungsfehler" },
        { "DDCAMCantConnect",           "Konnte zu keinem Server verbinden" },
        { "DDCAMCantGetVersions",       "Die Versionenliste kann nicht abgerufen werden" },
        { "DDCAMOK",                    "OK" },
        { "DDCAMShowSS",                "Stack Trace Zeigen >>" },
        { "DDCAMHideSS",                "Stack Trace Verbergen <<" },
        { "DDCAMCopy2Clip",             "Meldung ins Clipboard kopieren" },
        { "DDCAMErrorEndApp",           "Anwendung schlie\u00DFen" },
        { "DDCAMErrorRunning",          "Fehler beim Ausf\u00fChren der Anwendung {0} ermittelt, version {1}.\n" +
                                          "Versuche folgende Informationen auf dem Server zu protokollieren:\n" +
                                          "''{2}''" },
        { "DDCAMUnknown",               "(unbekannt)" },
        { "DDCAMAPPException",          "Anwendungsausnahme" },
        { "LauncherUpdaterFilesLocked", "Die folgenden Startdateien k\u00F6nnen nicht aktualisiert werden,\n" +
                                          "weil sie gerade vom System gebraucht werden.\n" +
                                          "Bitte schlie\u00DFen Sie die Anwendungen,\n" +
                                          "um mit dem Update fortzufahren.\n \n" +
                                          "{0}" },
        { "LauncherUpdaterInvalidDirectory", "Unzul\u00E4ssiges Verzeichnis:\n \n" +
                                          "{0}\n \n" +
                                          "Bitte starten Sie {1} neu." },
        { "LauncherUpdaterLaunchFailed","Konnte die Anwendung nicht ab dem Entry Point starten:\n \n" +
                                          "{0}\n \n" +
                                          "Bitte starten Sie {1} neu." },
        { "LauncherUpdaterLauncherNotFound", "Die Startdatei der Anwendung wurde nicht gefunden:\n \n" +
                                          "{0}\n \n" +
                                          "Starten Sie bitte {1} neu." },
        { "LauncherUpdaterLauncherUpdateFailed", "Die Startdatei konnte nicht aktualisiert werden:\n \n" +
                                          "{0}\n \n" +
                                          "Bitte starten Sie {1} neu." },
        { "LauncherUpdaterNewLauncherNotFound", "Die neue Startdatei wurde nicht gefunden:\n \n" +
                                          "{0}\n \n" +
                                          "Bitte starten Sie {1} neu." },
        { "LauncherUpdaterPropertyUndefined", "Die Systemeigenschaft {0} ist undefiniert.\n" +
                                          "Bitte starten Sie {1} neu." },
        { "LauncherUpdaterTimestampFailed", "Konnte keinen Timestamp erstellen:\n \n" +
                                          "{0}\n \n" +
                                          "Bitte starten Sie {1} neu." },
        { "DDCAMExecute",               "Ausf\u00fchren" },
        { "DDCAMMustCon1",              "{0} konnte zu keinem der Server verbinden.\n" +
                                          "Versuchte Anschl\u00FCsse nach:\n" },
        { "DDCAMMustCon2",              "Diese Anwendung muss beim Start mit einem Server verbunden sein." },
        { "DDCAMConError",              "Verbindungsfehler" },
        { "DDCAMNoLaunch",              "Ausf\u00fchrung unm\u00f6glich: {0}\n" +
                                          "Fehler:  Konnte zu keinem der Server verbinden." },
        { "DDCAMGetUpdate",             "Versuche Informationen zum Ablauf des Aktualisierungsvorgang vom Server zu erhalten" },
        { "DDCAMRunAppShort",           "Die aktualisierte Anwendung kann nicht automatisch\n" +
                                          "gestartet werden, da sie erheblich ge\u00E4ndert wurde.\n" },
        { "DDCAMError",                 "Fehler" },
        { "DDCAMPressEnter",            "Eingabetaste dr\u00fCcken um Fortzufahren  ..." },
        { "DDCAMInfo",                  "Information" },
        { "DDCAMWarn",                  "Warnung" },
        { "DDCAM?",                     "Frage" },
        { "DDCAMYNC",                   "JA/nein/abbrechen" },
        { "DDCAMYesChar",               "j" },
        { "DDCAMNoChar",                "n" },
        { "DDCAMCancelChar",            "a" }
    };
    public Object[][] getContents() {
	return strings;
    }
}
