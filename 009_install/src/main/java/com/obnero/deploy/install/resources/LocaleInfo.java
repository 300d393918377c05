/*
 * Supplies the installer's user-facing text as a ListResourceBundle: code elsewhere looks each
 * message up by a fixed key passed to getString, for example the wizard label and help keys named
 * by CAMConfig's constants. The class holds no logic of its own. A single static two-column table
 * of key and text goes to the ResourceBundle machinery through getContents, which builds its
 * lookup map from that table. Adding a message means adding a row here and using the same key
 * string exactly at the call site.
 */
package com.obnero.deploy.install.resources;

import java.util.ListResourceBundle;

/**
 * Because it extends ListResourceBundle, lookups go through the inherited getString and getObject.
 * These throw MissingResourceException when a key is not in the table, so a misspelled key fails
 * at the call rather than showing blank text. The base class calls getContents when it first needs
 * its key map, not when the bundle is constructed.
 */
public class LocaleInfo extends ListResourceBundle {
  /**
   * Each row is a two-element array of a String key and then its text, the shape
   * ListResourceBundle requires. The texts are plain Strings, so getString returns them without a
   * cast. Markers such as {0} and {1} are MessageFormat-style argument slots that getString
   * returns unfilled, so the caller must substitute its own arguments; DDInstCantSaveCAMFile, for
   * example, expects a file name in {0} and an install directory in {1}. Long values are joined
   * with + from literals into one constant string. The two usage texts use tab characters to line
   * up their option columns.
   */
  static final Object[][] strings =
      new Object[][] {
    {"DDInstCAMConfigPageHelp", "Enter, if required, any proxy host name or port information. While proxy information is automatically set, you can refine the settings here."},
    {"DDInstPropsConfig", "Please configure the following properties:"},
    {"DDInstAppExists", "Application already installed. Do you wish to re-install?"},
    {"DDInstCAMJREPageHelp", "Browse to, and select the directory in which you want to install the bundle."},
    {"DDInstCAMHashcodeError", "Installed Application Manager hashcodes do not match servers."},
    {"DDInstCAMPropsDiskError", "Application Manager properties file could not be saved to disk."},
    {"DDInstCAMPropsError", "Application Manager properties file could not be retrieved from server."},
    {"DDInstCAMUnzipException", "Exception occurred when unzipping CAM distribution on client."},
    {"DDInstCantCreateDir", "Could not create directory: {0}.  Please choose another."},
    {"DDInstCantGetCAM", "Could not retrieve Application Manager from server"},
    {"DDInstCantSaveCAMFile", "Could not save Application Manager file {0} to install dir {1}"},
    {"DDInstChooseDir", "Please choose the base install directory."},
    {"DDDownloadCAMLong", "Downloading Client Application Manager"},
    {"DDExtrCAMLong", "Extracting Client Application Manager"},
    {"DDInstName", "Installer"},
    {"DDInstCAMLong", "Installing Client Application Manager"},
    {"DDInstJREDownload", "Downloading Java Runtime Environment"},
    {"DDInstJREDownloadError", "Client did not receive full Java Runtime Environment distribution: {0}"},
    {"DDInstJREDownloadSaveError", "Could not save Java Runtime Environment to local disk: {0}"},
    {"DDInstJREExtract", "Extracting Java Runtime Environment"},
    {"DDInstJREInfoError", "Java Runtime Environment information could not be found."},
    {"DDInstJREInstall", "Installing Java Runtime Environment"},
    {"DDInstJREOpenError", "Could not open Java Runtime Environment distribution: {0}"},
    {"DDInstJREPropsCreateError", "Could not create jre.properties system file."},
    {"DDInstJREPropsReceiveError", "Did not receive jre.properties file from server."},
    {"DDInstJREPropsSaveError", "Could not save jre.properties system file."},
    {"DDInstJREReceiveError", "Did not receive Java Runtime Environment from server."},
    {"DDInstJRERequest", "Request for jre distribution from server failed."},
    {"DDInstJRESaveError", "Could not save Java Runtime Environment: {0}"},
    {"DDInstNoCAMVersion", "Could not determine the latest version of the Application Manager"},
    {"DDInstNoDirLong", "Directory specified does not exist. Do you wish to create it?"},
    {"DDInstNoDirShort", "Directory does not exist."},
    {"DDInstNoZIPData", "ZIP Input stream does not contain expected data."},
    {"DDInstClasspathErrorShort", "Classpath error: could not read {1} to determine classpath entries."},
    {"DDInstLicPleaseRead", "Please read the following License Agreement."},
    {"DDInstLicCantGet", "License file could not be retrieved from server."},
    {"DDInstLicCantRead", "Could not read license file."},
    {"DDInstLicAgreeTo", "Do you accept the terms of the license agreement?"},
    {"DDInstLicYes", "Yes"},
    {"DDInstLicNo", "No"},
    {"DDInstClasspathErrorLong", "Could not read {0}\n  {1}"},
    {"DDInstAuthFailed", "Authorization Failed."},
    {"DDInstServerReadError", "Could not read server list."},
    {"DDInstNoServerList", "Did not receive server list from server."},
    {"DDInstReadme", "Readme"},
    {"DDInstNoReadme", "No Readme file specified."},
    {"DDInstCantReadReadme", "Could not read the readme file specified."},
    {"DDInstCantFindReadme", "Readme file not found."},
    {"DDInstAuthFailedShort", "Authorization failed"},
    {"DDInstAuthFailedLong", "Authorization failed. Try again."},
    {"DDInstAuthPageHelp", "You are not authorized to use this particular bundle version. Please contact your sysadmin for assistance."},
    {"DDInstCancelInstallShort", "Cancel install"},
    {"DDInstCancelInstallLong", "Are you sure you want to cancel installation?"},
    {"DDInstCamNotFinished", "Application Manager has not completed installation of application"},
    {"DDInstSaveBundleProps", "Could not save {0} to application directory: {1}"},
    {"DDInstCantAccessBP", "Could not access {0} in {1}. CAM cannot be run"},
    {"DDInstCantLaunchApp", "Could not launch Application"},
    {"DDInstHelpDialogTitle", "Install Help"},
    {"DDInstSuccess", "Installation successful."},
    {"DDInstCancelled", "Installation cancelled."},
    {"DDInstFailed", "Installation failed. Please consult your sysadmin."},
    {"DDInstallBundle", "Application Manager will now install the bundle. Please wait."},
    {"DDInstAppLaunched", "Application launched successfully."},
    {"DDInstLaunchApp", "Launch Application"},
    {"DDInstViewReadmeLong", "Would you like to view the readme now?"},
    {"DDInstViewReadmeShort", "View Readme"},
    {"DDInstReadmePageHelp", "WOULD YOU LIKE TO VIEW THE README NOW??"},
    {"DDInstCAMJRECheck", "Checking for Application Manager and Java Runtime Environment"},
    {"DDInstPermsFailure", "Installation failed possibly due to one or more of the following: " +
            "\n\n1) Permission was not given to the browser to perform " +
            "high risk operations" +
            "\n2) Certificate not recognized by one of the browser's Certificate Authorities" +
            "\n3) Applet JAR/CAB not properly signed"},
    {"DDInstBegin", "Beginning Install"},
    {"DDAppInstalledTo", "{0} has been installed successfully to:\n    "},
    {"DDInstAuthMissing", "Could not find authentication class: {0}"},
    {"DDInstAuthAccess", "Could not access authentication class:  {0}"},
    {"DDInstInstantiation", "Could not instantiate authentication class:  {0}"},
    {"DDInstEntryPointChoice", "Choose entry point to run"},
    {"DDInstExitApp", "Exit"},
    {"DDInstCantLoadBundleProps", "Install failed: Bundle properties could not be loaded"},
    {"DDInstCantReadBundlePropsLong", "Install failed: Bundle properties could not be read"},
    {"DDInstCantReadBundlePropsShort", "Could not read {0}"},
    {"DDInstCantGetBundleProps", "{0} could not be retrieved from server"},
    {"DDInstCantGetBundlePropsShort", "Install failed: Bundle properties could not be retrieved"},
    {"DDInstBundleVersionUn", "Install failed: Could not determine latest version of bundle"},
    {"DDInstBundleVersionUn", "Could not determine latest version of {0}"},
    {"DDInstDesktopShortcutsCreated", "The following desktop shortcuts have been created:\n    "},
    {"DDInstLinkArrow", "->"},
    {"DDInstLinksCreated", "Start Menu shortcuts have been created in:\n    Start->Programs->"},
    {"DDInstUnixMouseWiggle", "If progress bar stops moving, wiggle mouse"},
    {"DDInstCommandlineHelp", "\n\nUsage: java com.obnero.deploy.install.MainInstaller " +
            "-server [server name] -bundle [bundle name] [options]\n\n" +
            "Options:\n\n" +
            "-b\t\t\t\tbatch mode (exits installer after completion)\n" +
            "-version [version_no]\t\tversion of bundle to install\n" +
            "-installdir [install dir]\tdirectory to install to\n"},
    {"DDInstStandAloneHelp", "\n\nUsage: java com.obnero.deploy.install.StandAloneMainInstaller " +
            "-basedir [CD base directory] -bundle [bundle name] [options]\n\n" +
            "Options:\n\n" +
            "-b\t\t\t\tbatch mode (exits installer after completion)\n" +
            "-version [version_no]\t\tversion of bundle to install\n" +
            "-installdir [install dir]\tdirectory to install to\n"},
    {"DDInstAppXMLError", "The bundle names no vendor directory (INSTALLDATA VENDOR DIR); it cannot be installed."},
    {"DDInstNoVault", "The application vault could not be found at\n{0}.\nInstallation cannot proceed."},
    {"DDInstSetup", "Setup"},
    {"DDInstInstallBundle", "Installing: {0}"},
    {"DDNoServerConnection", "Could not connect to server: {0}"},
    {"DDInstCDELong", "Integrate with Common Desktop Environment"},
    {"DDInstCDEShort", "Integrate with CDE"},
    {"DDInstKDELong", "Integrate with the KDE Desktop"},
    {"DDInstKDEShort", "Integrate with KDE"},
    {"DDInstGnomeLong", "Integrate with the Gnome Desktop"},
    {"DDInstGnomeShort", "Integrate with Gnome"},
    {"DDInstUnixPageHelp", "Select the checkbox for each desktop environment the application should be integrated with."},
    {"DDInstAllowShortcutsLong", "Allow installer to create desktop shortcuts?"},
    {"DDInstAllowShortcutsShort", "Allow desktop shortcuts"},
    {"DDInstWindowsPageHelp", "Select the checkbox if you want a desktop shortcut to the application to be created."},
  };

  /**
   * Returns the table that ListResourceBundle turns into its key map. The base class reads it once
   * per bundle instance and keeps the resulting map, so later changes to the rows may not be seen
   * by an instance that has already served a lookup.
   */
  public Object[][] getContents() {
    // The static array itself is returned, so every instance of this bundle shares the same rows.
    // Several texts end with a newline and four spaces, such as DDAppInstalledTo,
    // DDInstDesktopShortcutsCreated and DDInstLinksCreated, so whatever text the caller appends
    // after them lands on its own indented line.
    return strings;
  }

}
