/*
 * Supplies the application manager's English user-facing texts as a key/value table read through
 * Java's resource-bundle lookup. The static field li is set while the class initializes:
 * ResourceBundle is asked for this base name, and it picks a locale-specific subclass for the
 * default locale when one exists, otherwise this class. getContents hands the runtime the strings
 * table when a lookup first needs it. Texts are then read by key through li. A key absent from
 * every bundle in the chain makes getString throw MissingResourceException, while a locale variant
 * that omits a key falls back to the text here.
 */
package com.obnero.deploy.cam.resources;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * LocaleInfo contains the english resource strings used
 * by the Client Application Manager by default.  To support a new
 * locale, create a class LocaleInfo_locale (e.g. LocaleInfo_de) in this directory
 * by copying this file and replacing the english strings with
 * strings localized for the specific locale.
 */
public class LocaleInfo extends ListResourceBundle {
    /**
     * getBundle resolves the default locale once, at class initialization, so a later
     * Locale.setDefault does not change which bundle li holds. Static fields initialize in textual
     * order, so strings is still null while this call runs. The table is read only when a lookup
     * first asks ListResourceBundle for its contents, after initialization has finished. Moving a
     * key lookup into this initializer would meet the null table. The field is public, static and
     * not final, so reassigning it changes the bundle for every reader.
     */
    static public ResourceBundle li = ResourceBundle.getBundle("com.obnero.deploy.cam.resources.LocaleInfo");

    /**
     * Each row is a two-element pair: element 0 is read as the String key and element 1 as the
     * text. A null key or text makes the first lookup throw NullPointerException. If a key appears
     * twice, the later row replaces the earlier one, so a new key must be unique across the whole
     * table. Keys may contain characters such as ? and !, as in DDCAMUp? and DDCAMApp!Found, and
     * must be spelled exactly as written here. Embedded \n sequences become real line breaks, so
     * multi-line dialog and console messages keep their layout.
     */
    static final Object[][] strings = {
        {"DDCAMResumeCP", "Resuming Checkpoint"},
        {"DDCAMXtractErr", "Unable to extract data from: ''{0}''\n    to: ''{1}''"},
        {"DDCAMInstMvErr", "Downloaded data could not be moved to installation directory"},
        {"DDCAMInstVerErr",
                "Downloaded data did not pass validation check.\nThe following files are missing or corrupt: ''{0}''."},
        {"DDCAMMdldAttErr",
                "Unable to re-download corrupted files after several attempts, aborting.\nThe following files are missing or corrupt: ''{0}''."},
        {"DDCAMInstBun", "Installing Bundle"},
        {"DDCAMInstCantPro", "Cannot Proceed with installation"},
        {"DDCAMAppInstInst", "Installing: {0}"},
        {"DDCAMDwnldDist", "Downloading distribution files"},
        {"DDCAMXtrctDist", "Extracting distribution files"},
        {"DDCAMValDist", "Validating distribution files"},
        {"DDCAMInstDist", "Installing distribution files"},
        {"DDCAMConfDist", "Configuring installation"},
        {"DDCAMCantFindTmp", "Unable to determine location for temporary files"},
        {"DDCAMCantDloadFls", "Unable to download distribution files for\n''{0}''"},
        {"DDCAMCantSveDta", "Unable to save data to:\n''{0}''"},
        {"DDCAMAppNiLi", "Execution of\n  ''{0}'' failed.\nApplication not found in list"},
        {"DDCAMLauErr", "Unable to launch: ''{0}''\nError: {1}"},
        {
                "DDCAMNoCompJRE", "No compatible Java Runtime Environment found"
        },
        {"DDCAMNoEPs", "No entry points available for ''{0}''"},
        {"DDCAMEPs", "Entry Points"},
        {"DDCAMCantRun", "Cannot Run Application"},
        {"DDCAMEPErr",
                "Specified entry point ''{0}''\nfor application ''{1}''\ndoes not have a class associated with it."},
        {"DDCAMUnInstB", "Uninstalling: ''{0}''"},
        {"DDCAMRmDist", "Removing distribution files"},
        {"DDCAMRmShcts", "Removing Shortcuts"},
        {"DDCAMUpOptional", "optional"},
        {"DDCAMUpMandatory", "mandatory"},
        {"DDCAMSavingVerInfo", "Saving version information"},
        {"DDCAMUpding", "Updating"},
        {"DDCAMUpApp", "Updating: {0}"},
        {"DDCAMUpX", "Update cancelled."},
        {
                "DDCAMUpJRE",
                "An updated Java Runtime Environment (JRE) was required.\nThis application must be restarted with the new JRE.\nThis restart will terminate the following applications:\n"
        },
        {"DDCAMUpJRERe", "Java Runtime Environment Update requires restart"},
        {"DDCAMUpSuc", "Update completed successfully"},
        {
                "DDCAMUp?",
                "Finished downloading update for the Application Manager.\nDo you wish to install the update now?\n \nNote: In order to install the update, ALL applications must be\nterminated and the JRE must be restarted.  If you do not wish\nto install the update at this time, it will be installed the\nnext time the JRE is run.  If you select Yes, all currently\nrunning applications will be terminated."},
        {"DDCAMUpCAM", "Install Application Manager Update"},
        {
                "DDCAMUpCAMLong",
                "Finished downloading mandatory update for the Application Manager.\n \nIn order to install the update, all applications must be shut\ndown and the JRE must be restarted.  Press OK when you are\nready to restart.\n"
        },
        {"DDCAMUpEndApps",
                "This shutdown is {0}.\n\nAre you ready to have all currently running applications ended\nand the current application restarted?"
        },
        { "DDCAMRunCam",
                "There are still {0} applications running.\n\n" +
                        "All other applications must be terminated before the Application Manager can be restarted.\n" +
                        "Please exit any other applications that are running.\n"},
        {"DDCAMXUpC", "Unable to update shortcuts"},
        {"DDCAMXUpJars", "Could not update existing JAR files with new classes"},
        {"DDCAMXConnectJRE", "Update Warning: Lost connection to server.\nGoing to retry Java Runtime Environment download."},
        {"DDCAMXfindJRE", "Unable to find Java Runtime Environment"},
        {"DDCAMDeleteOldFiles", "Removing old files"},
        {"DDCAMDwnldX", "Update Error: Multiple attempts to download JRE from server have failed."},
        {"DDCAMDloadJRE", "Downloading Java Runtime Environment"},
        {"DDCAMExtractJRE", "Extracting Java Runtime Environment"},
        {"DDCAMJREExtractX", "Unable to extract Java Runtime Environment\nfrom: ''{0}''\nto: ''{1}''"},
        {"DDCAMUJREUnzipX", "Unable to unzip Java Runtime Environment\nfrom: ''{0}''\nto: ''{1}''"},
        {"DDCAMGetUpX", "Unable to obtain updated application from server"},
        {"DDCAMSaveUpX", "Unable to save downloaded data to:\n''{0}''"},
        {"DDCAMXXUp", "Unable to extract validation info from:\n''{0}''"},
        {"DDCAMXGetDiff", "Cannot download application differences"},
        {"DDCAMXUpd", "Update of {0} not performed.\nError: {1}"},
        {"DDCAMInstallUp", "Install update"},
        {"DDCAMInstallUpComplete", "Update to {0} complete.\n"},
        {"DDCAMInstallUpCompleteRestart", "Update to {0} complete.\n \nPlease restart {0} manually.\n"},
        {
                "DDCAMInstallUpLong",
                "Finished downloading mandatory update for {0}.\n \nIn order to install the update, {0} must be shut\ndown and the JRE must be restarted.  Press OK when you are\nready to restart.\n"
        },
        {
                "DDCAMInstallUpManRestart",
                "Finished downloading update for {0}.\n" +
                        "Do you wish to install the update now?\n" +
                        " \n" +
                        "Note: In order to install the update, {0} must be\n" +
                        "restarted manually.  If you select Yes, {0} will be\n" +
                        "shut down and you will be notified when the update is complete.\n" +
                        "If you select No, you may continue to use {0}, and\n" +
                        "the update will be installed the next time {0} is run.\n"},
        {"DDCAMInUp?", "Finished downloading update for {0}.\n" +
                "Do you wish to install the update now?\n" +
                " \n" +
                "Note: In order to install the update, {0} must be shut\n" +
                "down and restarted.  If you do not wish to install the update at this\n" +
                "time, it will be installed the next time {0} is run.\n"},
        {"DDCAMInUp?RestartVM", "Finished downloading update for {0}.\n" +
                "Do you wish to install the update now?\n" +
                " \n" +
                "Note: In order to install the update, the JRE must be shut down\n" +
                "and restarted.  If you do not wish to install the update at this\n" +
                "time, it will be installed the next time {0} is run.\n"},
        {"DDCAMUpNow?", "Do you wish to install the update now?"},
        {"DDCAMUp2Ver", "Version {0} available for update"},
        { "DDCAMCanApU", "Cancel" },
        { "DDCAMVerAvail", "Updates available:" },
        { "DDCAMAdv", "Advanced" },
        { "DDCAMUpDiagButtonHelp", "Help" },
        {"DDCAMSelVer", "Select version"},
        {"DDCAMSelVerL", "Please select version to update to:"},
        {"DDCAMUpTitle", "Update"},
        {"DDCAMUpNow", "Update now" },
        {"DDCAMUpBack", "Update in background" },
        {"DDCAMCheckUp", "Check for Update" },
        { "DDCAMCheckUpL", "Check Server for Available Updates" },
        { "DDCAMUpErr", "Update Error" },
        {"DDCAMUpDiagHelp",
                "A new bundle version is available.\n\n" +
                        "Clicking Update Now shuts down your current application and installs the new\n" +
                        "version.\n\n" +
                        "Clicking Update In Background allows you to continue running your current\n" +
                        "application. The new version installs in the background, and notifies you when it can be run.\n\n" +
                        "If more than one newer version exists, clicking Advanced allows you to choose\n" +
                        "which bundle you would like to install.\n\n" +
                        "You cannot cancel mandatory updates." },
        { "DDCAMDontAskMeAgain", "Don't ask me again"},


        {"DDCAMClassNotFound", "Could not find the following class: {0}"},
        {"DDCAMClassNotInstantiated", "Could not instantiate the following class: {0}"},
        {"DDCAMClassNotAccessible", "Could not access the following class: {0}"},
        {"DDCAMNotAnApp", "Could not execute ''{0}''.\nIt is not in the list of installed applications"},

        {"DDCAMUpdate", "Update"},
        {"DDCAMUpdateFailed", "Update of {0} not performed.\nNo update available."},

        {"DDCAMAuthError","Server could not authenticate client."},
        { "DDCAMRunApp", "Run Application" },
        { "DDCAMUninstall", "Uninstall" },
        {"DDCAMUninstallError", "Uninstall of {0} not performed.\nApplication is not listed as being installed." },
        { "DDCAMUninstallQuery", "Do you really want to uninstall\n{0} ?" },

        { "DDCAMInstall", "Install"},
        { "DDCAMInstallProp", "System property ''install.dir'' not set."},

        { "DDCAMBpLost", "Could not find bundle.properties"},
        { "DDCAMbpnoload", "Could not load bundle.properties."},

        { "DDCAMShutDown", "Shutting down" },
        { "DDCAMShutDownApp", "Shutting down {0}" },

        {"DDCAMLauncherUpdaterRunning", "Could not launch {0} because the application entry point files are currently being updated.  If {0} is already running, please shut down and restart."},

        { "DDCAMTempJARFailure", "Could not create temporary file:\n{0}\nUnable to update application entry point launcher files.\nUnable to launch {1}." },
        { "DDCAMJavaCommandFailure", "Could not locate a Java executable file.\nUnable to update application entry point launcher files.\nUnable to launch {0}." },
        { "DDCAMLauncherUpdaterFailure", "Could not launch application entry point launcher file update process.\nUnable to launch {0}." },

     { "DDCAMNoHome", "Application Manager home directory not specified, cannot run" },
        { "DDCAMOptErr", "Error: none of the provided command options matched a\nrecognized command. The provided commands were:\n" },
        { "DDCAMApp!Found", "Application: ''{0}'' not found!" },
        {"DDCAMXConf", "{0}: Could not locate config file cam.config ({1})"},
        {"DDCAMUpdatePending", "Update Pending"},
        { "DDCAMCAMRunning", "An application update is pending. (CAM)  All applications must be shut down for it to proceed.\n\nRunning Applications:\n{0}\nAfter shutting down all these applications you may restart them."},
        { "DDCAMBundleRunning", "An update of {0} is pending.  All running copies of this bundle must be shut down for it to proceed.\n\nThere are {1} or more copies of {0} currently running.  After shutting them all down you may restart them."},
        { "DDCAMNoBundleName", "Application"},

        {"DDCAMHelp", "{0} {1}"
                +"\n\t-r, --run: Runs the specified application. Requires the"
                + "\n\t           name of the application as an argument."
                + "\n\t-i, --install: Installs the specified application. Requires"
                + "\n\t           the name of the application, optionally followed by a \"/\" and"
                + "\n\t           the name name of the application entry point."
                + "\n\t-x, --uninstall: Uninstalls the specified application."
                + "\n\t           Requires the name of the application as an argument."
                + "\n\t-c, --count_apps: Returns the number of installed applications."
                + "\n\t           Requires no arguments."
                + "\n\t-v, --version: Prints the version of the specified"
                + "\n\t           application. Requires the name of the application as argument."
                + "\n\t-u, --update: Updates the specified application, if"
                + "\n\t           possible. requires the name of the application as an argument."
                + "\n\t-f, --force_update: Forces an update of an application if in non gui mode"
                + "\n\t-h, --help: No options required, prints a help message"
                + "\n\t           describing the command line arguments and exits."
                + "\n\t-g, --gui: Allows the CAM to display messages in dialog boxes."
                + "\n\t           The default action if -g is not specified is to print"
                + "\n\t           messages to stderr."
                + "\n"
                + "\n\tSome examples of running the CAM are:"
                + "\n\t$ java cam -r MyApp"
                + "\n\t     Run/invoke the specified application with respect to the"
                + "\n\t     specified management policies."
                + "\n\t$ java cam --update MyApp"
                + "\n\t     Invoked by an AT or CRON job to check the server for updates to"
                + "\n\t     the specified app."
                + "\n\t$ java cam -x MyApp"
                + "\n\t     Uninstall MyApp"
                + "\n\t$ java cam -v MyApp"
                + "\n\t     Prints out the version of the specified app"
                + "\n\t$ java cam --count_apps"
                + "\n\t     Returns the number of apps so that if 0 then the CAM can be"
                + "\n\t     safely removed."
                + "\n"
        },


        {"DDCAMErroWhileRunning", "Error detected while running application {0}\n"},
        {"DDCAMErrLogged", "This information was logged to the server as coming from client:\n''{0}''\n"},
        {"DDCAMErr!Logger", "This information could not be logged to the server.\n"},
        {"DDCAMMustShutdown", "This application must be shut down."},
        {"DDCAMServCon", "Connection to server"},
        {"DDCAMConErr", "Connect Error"},
        {"DDCAMCantConnect", "Cannot connect to any servers"},
        {"DDCAMCantGetVersions", "Cannot retrieve list of versions"},

        { "DDCAMOK", "OK"},

        { "DDCAMShowSS", "Show Stack Trace >>"},
        { "DDCAMHideSS", "Hide Stack Trace <<"},
        { "DDCAMCopy2Clip", "Copy Message to Clipboard"},
        { "DDCAMErrorEndApp", "Shutdown Application"},

        {
            "LauncherUpdaterFilesLocked",
            
            "The following application entry point launcher files\n"
            + "cannot be updated because they are currently in use\n"
            + "by the system.  Please shut down the applications\n"
            + "soon to allow the update(s) to take place.\n"
            + " \n"
            + "{0}"
            },

        {
            "LauncherUpdaterInvalidDirectory",
            
            "Invalid directory:\n"
            + " \n"
            + "{0}\n"
            + " \n"
            + "  Please restart {1} manually."
            },

        {
            "LauncherUpdaterLaunchFailed",
            
            "Unable to launch application entry point launcher file:\n"
            + " \n"
            + "{0}\n"
            + " \n"
            + "  Please restart {1} manually."
            },

        {
            "LauncherUpdaterLauncherNotFound",
            
            "Unable to locate application entry point launcher file:\n"
            + " \n"
            + "{0}\n"
            + " \n"
            + "  Please restart {1} manually."
            },

        {
            "LauncherUpdaterLauncherUpdateFailed",
            
            "Unable to update application entry point launcher file:\n"
            + " \n"
            + "{0}\n"
            + " \n"
            + "  Please restart {1} manually."
            },
        
        {
            "LauncherUpdaterNewLauncherNotFound",
            
            "Unable to locate new launcher file:\n"
            + " \n"
            + "{0}\n"
            + " \n"
            + "  Please restart {1} manually."
            },

        {
            "LauncherUpdaterPropertyUndefined",
            
            "System property {0} undefined.\n"
            + " \n"
            + "Please restart {1} manually."
            },

        {
            "LauncherUpdaterTimestampFailed",
            
            "Unable to create timestamp:\n"
            + " \n"
            + "{0}\n"
            + " \n"
            + "  Please restart {1} manually."
            },
        
        {"DDCAMErrorRunning", "Error detected while running application {0}, version {1}.\nAttempting to log this information to the server as coming from client:\n''{2}''"},
        { "DDCAMUnknown", "(unknown)"},
        { "DDCAMAPPException", "Application Exception"},
        { "DDCAMExecute", "Execute"},

        { "DDCAMMustCon1", "{0} cannot connect to any servers.\nAttempted connections to:\n"},
        { "DDCAMMustCon2", "This application must connect to a server before it can be run."},
        { "DDCAMConError", "Connection Error" },

        { "DDCAMNoLaunch", "Unable to launch: {0}\nError: Could not connect to any servers."},

        {"DDCAMGetUpdate", "Attempting to obtain update policy from server"},

        {"DDCAMRunAppShort", "The updated application cannot be run automatically\n" +
                        "since it has changed significantly.\n"},

        {"DDCAMError", "Error"},

        {"DDCAMPressEnter", "Press enter to continue ...."},

        {"DDCAMInfo", "Information"},
        {"DDCAMWarn", "Warning"},
        {"DDCAM?", "Question"},
        {"DDCAMYNC", "YES/no/cancel"},     // this is a string 
        {"DDCAMYesChar", "y"},     // this is a single character you type
        {"DDCAMNoChar", "n"},      // this is a single character you type
        {"DDCAMCancelChar", "c"}   // this is a single character you type
    };


    /**
     * ListResourceBundle calls this when it first needs a key and builds its key map from the
     * returned pairs. Texts use java.text.MessageFormat placeholders, where doubled single quotes
     * stand for one apostrophe. Formatting DDCAMLauErr with MyApp and timeout gives Unable to
     * launch: 'MyApp', then Error: timeout on the next line. A placeholder may repeat, so
     * DDCAMInstallUpCompleteRestart formatted with Editor names Editor twice. A text with a lone
     * apostrophe, such as DDCAMDontAskMeAgain, shows as written only when displayed without
     * MessageFormat, which would treat that quote as the start of quoted text.
     */
    public Object[][] getContents() {
        // Returns the static table itself rather than a copy, so every call yields the same array
        // object. The array is final only as a reference, so its rows can still be replaced
        // through it, and such a change would be seen by any later caller that reads the contents.
        return strings;
        }
    }
