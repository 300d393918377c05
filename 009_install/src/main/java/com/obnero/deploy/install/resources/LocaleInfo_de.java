/*
 * Supplies the German texts for the installer: progress captions, error messages, dialog
 * questions, help for each wizard page, choices for Unix and Windows desktop integration, and the
 * command-line usage text. All of it sits in one static two-column table that getContents hands to
 * ListResourceBundle. ListResourceBundle turns the table into a key lookup the first time a string
 * is asked for, so the class holds no other state and needs no setup. Callers read texts by key
 * through ResourceBundle methods such as getString or getObject.
 */
package com.obnero.deploy.install.resources;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle picks this class for German locales by its _de suffix on the base name
 * com.obnero.deploy.install.resources.LocaleInfo, so the class name and package must stay as they
 * are. A key not found here falls back to the parent bundle that getBundle links in, so an entry
 * left out shows the base text instead.
 */
public class LocaleInfo_de extends ListResourceBundle
{
    /**
     * Each row is a key followed by its text. ListResourceBundle casts the first element to String
     * and rejects null keys or texts with NullPointerException while building its lookup. Rows go
     * into a map in order, so a repeated key keeps its last text: DDInstBundleVersionUn appears
     * twice and resolves to the row with {0}. Texts with {0} or {1} are MessageFormat-style
     * patterns whose indexes need not start at zero, as DDInstClasspathErrorShort uses only {1}.
     * DDAppInstalledTo, DDInstDesktopShortcutsCreated and DDInstLinksCreated end in a newline and
     * four spaces, so text appended after them starts indented on a new line.
     */
    static final Object [][] strings = {
        {"DDInstCAMConfigPageHelp", "Falls erforderlich, bitte geben Sie den Namen des Proxyhosts und Portinformationen ein. Während Proxyinformationen automatisch eingestellt werden, können Sie die Einstellungen hier verfeinern."},
        {"DDInstPropsConfig", "Bitte konfigurieren Sie die folgenden Eigenschaften:"},
        {"DDInstAppExists", "Die Anwendung ist bereits installiert. Möchten Sie die Anwendung neu installieren?"},
        {"DDInstCAMJREPageHelp", "Suchen und selektieren Sie das Verzeichnis in das Sie das Bundle installieren möchten."},
        {"DDInstCAMHashcodeError", "Die installierten Hashcodes des Anwendungsmanagers stimmen nicht mit denen des Servers überein."},
        {"DDInstCAMPropsDiskError", "Die Eigenschaftsdatei des Anwendungsmanagers konnte nicht auf dem Datenträger gesichert werden."},
        {"DDInstCAMPropsError", "Die Eigenschaftsdatei des Anwendungsmanagers  konnte nicht vom Server abgerufen werden. "},
        {"DDInstCAMUnzipException", "Eine Ausnahme trat während dem Auspacken der CAM Dateien auf den Client-PC auf."},
        {"DDInstCantCreateDir", "Das Verzeichnis konnte nicht angelegt werden: {0}. Bitten wählen Sie ein anderes."},
        {"DDInstCantGetCAM", "Der Anwendungsmanager konnte nicht vom Server abgerufen werden."},
        {"DDInstCantSaveCAMFile", "Die Datei {0} des Anwendungsmanagers konnte nicht in das Installationsverzeichnis {1} gesichert werden."},
        {"DDInstChooseDir", "Bitte wählen Sie das Installationsverzeichnis."},
        {"DDDownloadCAMLong", "Download des Client Application Managers"},
        {"DDExtrCAMLong", "Extrahieren des Client Application Manager"},
        {"DDInstName", "Installer"},
        {"DDInstCAMLong", "Installation des Client Application Manager"},
        {"DDInstJREDownload", "Download des Java Runtime Environment"},
        {"DDInstJREDownloadError", "Der Client-PC konnte nicht die ganze Distribution des Java Runtime Environment empfangen: {0}"},
        {"DDInstJREDownloadSaveError", "Das Java Runtime Environment konnte nicht auf dem lokalen Datenträger gespeichert werden: {0}"},
        {"DDInstJREExtract", "Extrahieren des Java Runtime Environments"},
        {"DDInstJREInfoError", "Keine Informationen über das Java Runtime Environment gefunden."},
        {"DDInstJREInstall", "Installation des Java Runtime Environments"},
        {"DDInstJREOpenError", "Die Distribution des Java Runtime Environment konnte nicht geöffnet werden: {0}"},
        {"DDInstJREPropsCreateError", "Die Systemdatei jre.properties konnte nicht angelegt werden."},
        {"DDInstJREPropsReceiveError", "Die Datei jre.properties konnte nicht vom Server abgerufen werden."},
        {"DDInstJREPropsSaveError", "Die Systemdatei jre.properties konnte nicht gesichert werden."},
        {"DDInstJREReceiveError", "Das Java Runtime Environment konnte nicht vom Server empfangen werden."},
        {"DDInstJRERequest", "Request für die JRE Distribution gescheitert."},
        {"DDInstJRESaveError", "Das Java Runtime Environment konnte nicht gespeichert werden: {0}"},
        {"DDInstNoCAMVersion", "Die neueste Version des Anwendungsmanagers konnte nicht festgestellt werden."},
        {"DDInstNoDirLong", "Das spezifizierte Verzeichnis existiert nicht. Möchten Sie es erstellen."},
        {"DDInstNoDirShort", "Das Verzeichnis existiert nicht."},
        {"DDInstNoZIPData", "Der ZIP-Eingabestrom enthält keine erwartete Daten."},
        {"DDInstClasspathErrorShort", "Classpath Fehler: {1}, notwendig zur Feststellung der Classpath-Einträge,  konnte nicht gelesen werden."},
        {"DDInstLicPleaseRead", "Bitte lesen Sie die Lizenzvereinbarung."},
        {"DDInstLicCantGet", "Die Lizenzdatei konnte nicht vom Server abgerufen werden."},
        {"DDInstLicCantRead", "Die Lizenzdatei konnte nicht gelesen werden."},
        {"DDInstLicAgreeTo", "Akzeptieren Sie die Bedingungen der Lizenzvereinbarung?"},
        {"DDInstLicYes", "Ja"},
        {"DDInstLicNo", "Nein"},
        {"DDInstClasspathErrorLong", "Konnte nicht gelesen werden {0}\n  {1}"},
        {"DDInstAuthFailed", "Autorisation gescheitert."},
        {"DDInstServerReadError", "Die Serverliste konnte nicht gelesen werden."},
        {"DDInstNoServerList", "Die Serverliste wurde konnte nicht vom Server abgerufen werden."},
        {"DDInstReadme", "Readme"},
        {"DDInstNoReadme", "Keine Readme-Datei spezifiziert."},
        {"DDInstCantReadReadme", "Die angegebene Readme-Datei konnte nicht gelesen werden."},
        {"DDInstCantFindReadme", "Die Readme-Datei wurde nicht gefunden."},
        {"DDInstAuthFailedShort", "Autorisation gescheitert."},
        {"DDInstAuthFailedLong", "Autorisation gescheitert. Bitte versuchen Sie es nochmals."},
        {"DDInstAuthPageHelp", "Sie sind nicht autorisiert diese Version des Bundles zu benützen. Bitte kontaktieren Sie Ihren System Administrator."},
        {"DDInstCancelInstallShort", "Installation abbrechen"},
        {"DDInstCancelInstallLong", "Sind Sie sicher Sie möchten die Installation abbrechen?"},
        {"DDInstCamNotFinished", "Der Anwendungsmanager hat die Installation der Anwendung nicht abgeschlossen."},
        {"DDInstSaveBundleProps", "Konnte {0} nicht ins Anwendungsverzeichnis sichern: {1}"},
        {"DDInstCantAccessBP", "Konnte nicht auf {0} in {1} zugreifen. CAM kann nicht gestartet werden"},
        {"DDInstCantLaunchApp", "Die Anwendung konnte nicht gestartet werden"},
        {"DDInstHelpDialogTitle", "Installationshilfe"},
        {"DDInstSuccess", "Installation erfolgreich."},
        {"DDInstCancelled", "Installation abgebrochen."},
        {"DDInstFailed", "Installation gescheitert. Bitte kontaktieren Sie Ihren System Administrator."},
        {"DDInstallBundle", "Der Anwendungsmanager wird nun das Bundle installieren. Bitte warten."},
        {"DDInstAppLaunched", "Anwendung erfolgreich gestartet."},
        {"DDInstLaunchApp", "Anwendung Starten"},
        {"DDInstViewReadmeLong", "Möchten Sie jetzt die Readme-Datei lesen?"},
        {"DDInstViewReadmeShort", "Readme-Datei Zeigen"},
        {"DDInstReadmePageHelp", "MÖCHTEN SIE JETZT DIE README-DATEI LESEN??"},
        {"DDInstCAMJRECheck", "Überprüfen des Application Managers und des Java Runtime Environment"},
        {"DDInstPermsFailure", "Installation gescheitert. Mögliche Ursachen: \n\n1)Die Sicherheitseinstellungen des Browsers erlauben keine Operationen von hoher Gefahr\n2) Das Zertifikat wurde von keiner der Zertifikatsbehörden des Browsers anerkannt\n3) Applet JAR/CAB nicht richtig unterzeichnet"},
        {"DDInstBegin", "Beginn der Installation"},
        {"DDAppInstalledTo", "{0} wurde erfolgreich installiert nach:\n    "},
        {"DDInstAuthMissing", "Folgende Autorisierungsklasse nicht gefunden: {0}"},
        {"DDInstAuthAccess", "Auf folgende Autorisierungsklasse konnte nicht zugegriffen werden: {0}"},
        {"DDInstInstantiation", "Folgende Autorisierungsklasse konnte nicht instanziert werden: {0}"},
        {"DDInstEntryPointChoice", "Wählen Sie einen Einstiegspunkt zum Starten"},
        {"DDInstExitApp", "Beenden"},
        {"DDInstCantLoadBundleProps", "Installation gescheitert: Bundle-Eigenschaften konnten nicht geladen werden"},
        {"DDInstCantReadBundlePropsLong", "Installation gescheitert: Bundle-Eigenschaften konnten nicht gelesen werden"},
        {"DDInstCantReadBundlePropsShort", "Konnte {0} nicht lesen"},
        {"DDInstCantGetBundleProps", "{0} konnte nicht vom Server abgerufen werden"},
        {"DDInstCantGetBundlePropsShort", "Installation gescheitert: Bundle-Eigenschaften konnten nicht vom Server abgerufen werden"},
        {"DDInstBundleVersionUn", "Installation gescheitert. Die neueste Version des Bundle konnte nicht festgestellt werden"},
        {"DDInstBundleVersionUn", "Die neueste Version von {0} konnte nicht festgestellt werden"},
        {"DDInstDesktopShortcutsCreated", "Die folgenden Desktop-Verknüpfungen wurden erstellt:\n    "},
        {"DDInstLinkArrow", "->"},
        {"DDInstLinksCreated", "Startmenü-Verknüpfungen wurden erstellt in:\n    Start->Programme->"},
        {"DDInstUnixMouseWiggle", "Wenn Fortschrittstab stoppt sich zu bewegen, bewegen Sie die Maus"},
        {"DDInstCommandlineHelp", "\n\nGebrauch: java com.obnero.deploy.install.MainInstaller -server [Name des Servers] -bundle [Name des Bundles] [Optionen]\n\nOptionen:\n\n-b\t\t\t\tbatch mode (Beenden nach Installation)\n-version [version_no]\t\tVersion des zuinstallierenden Bundles\n-installdir [Installationsverzeichnis]\tInstallationsverzeichnis\n"},
        {"DDInstSetup", "Installation"},
        {"DDInstInstallBundle", "Installation: {0}"},
        {"DDNoServerConnection", "Verbindung zum Server konnte nicht hergestellt werden: {0}"},
        {"DDInstCDELong", "In die allgemeine Desktop-Umgebung integrieren"},
        {"DDInstCDEShort", "In das CDE integrieren"},
        {"DDInstKDELong", "In die KDE Desktop-Umgebung integrieren"},
        {"DDInstKDEShort", "In KDE integrieren"},
        {"DDInstGnomeLong", "In die Gnome Desktop-Umgebung integrieren"},
        {"DDInstGnomeShort", "In Gnome integrieren"},
        {"DDInstUnixPageHelp", "Bitte markieren Sie die Auswahlkästchen der Desktop-Umgebungen in die Sie diese Anwendung integrieren möchten."},
        {"DDInstAllowShortcutsLong", "Ermöglichen Sie dem Installer Verknüpfungen auf dem Desktop zu erstellen?"},
        {"DDInstAllowShortcutsShort", "Desktop-Verknüpfungen erlauben"},
        {"DDInstWindowsPageHelp", "Selektieren Sie die Checkbox, wenn Sie eine Desktopverknüpfung zur Anwendung erstellen möchten."}
    };
    /**
     * Returns the shared static array itself, not a copy, so every instance of this bundle hands
     * out the same rows. ListResourceBundle reads the array once, while building its lookup. After
     * that, changes to the array's elements do not reach texts the bundle has already loaded, and
     * handleGetObject answers only from the built map.
     */
    public Object [][] getContents() {return strings;}
}
