package com.obnero.deploy.install;

import com.obnero.deploy.ClientAuthentication;
import com.obnero.deploy.InstallEvent;
import com.obnero.deploy.InstallListener;
import com.obnero.deploy.common.CAMConfigGenerator;
import com.obnero.deploy.common.PlatformIdentifier;
import com.obnero.deploy.common.awt.BigMessageBox;
import com.obnero.deploy.common.awt.Box;
import com.obnero.deploy.common.awt.MessageBox;
import com.obnero.deploy.common.awt.ProgressBar;
import com.obnero.deploy.common.awt.Wizard;
import com.obnero.deploy.common.awt.WizardEvent;
import com.obnero.deploy.common.awt.WizardListener;
import com.obnero.deploy.common.awt.WizardPage;
import com.obnero.deploy.common.jclass.util.swing.JCGridLayout;
import com.obnero.deploy.common.jclass.util.swing.JCSpring;
import com.obnero.deploy.util.Codecs;
import com.obnero.deploy.util.CookieUtils;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.Hashcode;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.StringBufferInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

//-------------------------------------------------------------------------

public class StandAloneMainInstaller extends Applet {
    //
    // Localized strings
    //
    protected static ResourceBundle li = ResourceBundle.getBundle(
            "com.obnero.deploy.install.resources.LocaleInfo");

    public final static String APP_INSTALLED_TO = "DDAppInstalledTo";
    public final static String APP_LAUNCHED = "DDInstAppLaunched";
    public final static String AUTH_ACCESS_ERROR = "DDInstAuthAccess";
    public final static String AUTH_FAILED = "DDInstAuthFailed";
    public final static String AUTH_FAILED_LONG = "DDInstAuthFailedLong";
    public final static String AUTH_FAILED_SHORT= "DDInstAuthFailedShort";
    public final static String AUTH_INSTANT_ERROR = "DDInstInstantiation";
    public final static String AUTH_MISSING_ERROR = "DDInstAuthMissing";
    public final static String AUTH_PAGE_HELP = "DDInstAuthPageHelp";
    public final static String BUNDLE_PROPS_CANT_GET_LONG = "DDInstCantGetBundleProps";
    public final static String BUNDLE_PROPS_CANT_GET_SHORT = "DDInstCantGetBundlePropsShort";
    public final static String BUNDLE_PROPS_CANT_LOAD = "DDInstCantLoadBundleProps";
    public final static String BUNDLE_PROPS_CANT_READ_LONG = "DDInstCantReadBundlePropsShort";
    public final static String BUNDLE_PROPS_CANT_READ_SHORT = "DDInstCantReadBundlePropsLong";
    public final static String BUNDLE_VERSION_UNKNOWN_SHORT = "DDInstBundleVersionUn";
    public final static String BUNDLE_VERSION_UNKNOWN_LONG = "DDInstBundleVersionUn";
    public final static String CAM_JRE_CHECK = "DDInstCAMJRECheck";
    public final static String CAM_NOT_FINISHED = "DDInstCamNotFinished";
    public final static String CANCEL_INSTALL_LONG = "DDInstCancelInstallLong";
    public final static String CANCEL_INSTALL_SHORT = "DDInstCancelInstallShort";
    public final static String CANT_ACCESS_BUNDLE_PROPS = "DDInstCantAccessBP";
    public final static String CANT_FIND_README = "DDInstCantFindReadme";
    public final static String CANT_LAUNCH_APP = "DDInstCantLaunchApp";
    public final static String CANT_READ_README = "DDInstCantReadReadme";
    public final static String CANT_SAVE_BUNDLE_PROPS = "DDInstSaveBundleProps";
    public final static String CLASSPATH_ERROR_LONG = "DDInstClasspathErrorLong";
    public final static String CLASSPATH_ERROR_SHORT = "DDInstClasspathErrorShort";
    public final static String COMMANDLINE_HELP = "DDInstCommandlineHelp";
    public final static String STANDALONE_HELP = "DDInstStandAloneHelp";
    public final static String NO_VAULT = "DDInstNoVault";
    public final static String DESKTOP_SHORTCUTS_CREATED = "DDInstDesktopShortcutsCreated";
    public final static String ENTRY_POINT_CHOOSE = "DDInstEntryPointChoice";
    public final static String EXIT_APP = "DDInstExitApp";
    public final static String HELP_DIALOG_TITLE = "DDInstHelpDialogTitle";
    public final static String INSTALL_BEGIN = "DDInstBegin";
    public final static String INSTALL_CANCEL = "DDInstCancelled";
    public final static String INSTALL_FAIL = "DDInstFailed";
    public final static String INSTALL_SUCCESS = "DDInstSuccess";
    public final static String INSTALLING_BUNDLE = "DDInstallBundle";
    public final static String LAUNCH_APP = "DDInstLaunchApp";
    public final static String LINK_ARROW = "DDInstLinkArrow";
    public final static String LINKS_CREATED = "DDInstLinksCreated";
    public final static String NO_README = "DDInstNoReadme";
    public final static String NO_SERVER_LIST = "DDInstNoServerList";
    public final static String PERMISSIONS_FAILURE = "DDInstPermsFailure";
    public final static String README = "DDInstReadme";
    public final static String README_PAGE_HELP = "DDInstReadmePageHelp";
    public final static String SERVER_READ_ERROR = "DDInstServerReadError";
    public final static String SETUP = "DDInstSetup";
    public final static String INSTALL_BUNDLE = "DDInstInstallBundle";
    public final static String VIEW_README_LONG = "DDInstViewReadmeLong";
    public final static String VIEW_README_SHORT = "DDInstViewReadmeShort";
    public final static String UNIX_MOUSE_WIGGLE = "DDInstUnixMouseWiggle";

    public final static int WINDOWS = 1;
    public final static int MAC = 2;
    public final static int UNIX = 3;
    public final static int INSTALL_SUCCESSFUL = 1;
    public final static int INSTALL_CANCELLED = 2;
    public final static int INSTALL_FAILED = 3;
    public final static int APP_LAUNCH_SUCCESSFUL = 4;
    public final static int APP_LAUNCH_FAILED = 5;
    public final static int CONTINUE = 6;

    /**
     * Used as page names. processWizardEvent compares names with ==, so pages must be named with
     * these exact constants.
     */
    public final static String PROGRESS_PAGE = "ProgressPage";
    public final static String BUNDLEINSTALL_PAGE = "BundleInstallPage";

    //
    // A few strings about which this class needs to know. These are
    // unlocalized strings that identify the pages, so there won't be
    // separate versions of this code for different locales.
    //
    protected final static String AUTH_PAGE = "AUTH page";

    protected final static String FIRST_PAGE = "First page";

    protected final static String STATUS_PAGE = "Status page";

    //
    // Identifies the platform type
    //
    public static int platform = 0;
    public static String platformString = null;      // stores platform + architecture for the EXE launchers
    public static String tempDir = null;             // user.home directory that doubles as tmp

    //
    // We need to make this available because the authentication
    // client needs to display information. (It's nice to have
    // the information be relative to the current look-and-feel
    // rather than have a popup dialog.)
    //
    public static Applet applet = null;

    //
    // The properties from this bundle's bundle.properties
    //
    protected static Properties configProperties = null;

    //
    // Set once the Netscape privileges have been granted
    //
    public static boolean hasPrivilege = false;

    //
    // The bundle's name (read from the bundle.properties file)
    //
    protected String appName = null;

    //
    // The bundle's version (read from the bundle.properties file)
    //
    protected String appVersion = null;

    //
    // The server from which to download
    //
    protected URL serverURL = null;

    //
    // The Base Directory that relative URL's are based from.
    //
    protected String baseDir = null;

    //
    // The wizard
    //
    protected Wizard wizard = null;
    /**
     * Always created by createWizard, even when the bundle has no license.
     */
    protected StandAloneLicenseInstaller licenseInstaller = null;

    //
    // The part of the installer that installs the CAM and JRE:
    // handles the selection of the directory where files are to be
    // put, shows a progress bar, and creates the classpath.
    //
    protected StandAloneCAMJREInstaller camjreInstaller = null;

    //
    // The user interface used to configure CAM.
    //
    protected CAMConfig camConfig = null;

    //
    // The user interface used to auto-create Windows shortcuts.
    //
    protected WindowsInstaller winInstaller = null;

    //
    // The user interface used to auto-create Unix links.
    //
    protected UnixInstaller unixInstaller = null;

    //
    // The user interface used to auto-create Mac aliases.
    //
    protected MacInstaller macInstaller = null;

    //
    // Page creation flags
    //
    protected boolean licensePageCreated = false;
    /**
     * These flags tell processWizardEvent which steps still need running when a page is absent.
     */
    protected boolean authPageCreated = false;
    protected boolean camjrePageCreated = false;
    protected boolean configPageCreated = false;
    protected boolean launcherPageCreated = false;

    //
    // Flag indicating whether we should show the readme
    //
    protected boolean viewReadme = true;

    //
    // Display of progress
    //
    protected ProgressBar meter;
    protected Dialog progressDialog;
    protected Label launchLabel;

    //
    // The authentication
    //
    protected ClientAuthentication clientAuth = null;
    /**
     * Static, so authentication entered once is kept for any later wizard built in the same JVM.
     */
    public static Object authObject = null;

    //
    // Launch Application Flag
    //
    protected String launchApp = "false";

    //
    // Initialization flag
    //
    protected boolean initialize = false;

    //
    // For bundles that have no read.me files, I need to know that
    // we're going to encounter the bundle install page last. This
    // flag lets me know that.
    //
    protected boolean bundle_page_last = false;

    //
    // Command line parameters
    //
    protected String appParameters = null;
    /**
     * Filled by each -cookie argument, in the order given.
     */
    protected Vector cookies = new Vector();

    //
    // Help
    //
    protected BigMessageBox helpDialog = null;

    //
    // These are the arguments that we process
    //
    public static String SERVER_NAME = "-server";
    /**
     * Matched without regard to case by processArgs.
     */
    public static String BUNDLE_NAME = "-bundle";
    public static String VERSION_NO = "-version";
    public static String INSTALLDIR = "-installdir";
    public static String COOKIE = "-cookie";
    public static String PARAMETERS = "-params";
    public static String BASEDIR = "-basedir";
    public static String BATCH = "-b";

    //
    // Specified install directory
    //
    protected String specified_installdir = null;

    //
    // Batch flag
    //
    protected boolean batch = false;

    //
    // Install error flag
    //
    protected static boolean install_error = false;
    
    //
    // Disk Communications handler
    //
    DiskCommunications diskComm = null;
    
    //
    // Application Installer
    //
    StandAloneAppInstall AppInstall = null;
    
    //
    // Main Frame
    //
    protected Frame mainFrame = null;
    /**
     * installListeners hear InstallEvents, while standAloneInstallListeners hear only the final
     * outcome from createLastPage.
     */
    protected Vector installListeners = new Vector();
    protected Vector standAloneInstallListeners = new Vector();

    //
    // Log output stream
    //
    public static PrintStream logger = System.err;


   /**
    * Performs all required initialization.
    */

    public void init() {

        //
        // Setup the loggin system
        //
        String logFile = System.getProperty("LOGFILE");
        // With -DLOGFILE set, output goes to that file instead of System.err. FileOutputStream
        // truncates an existing file, and if it cannot be opened the default is kept.
        if(logFile != null && logFile.length() >0) {
            try {
                logger = new PrintStream( new FileOutputStream(logFile));
            } catch (IOException ioe) {
                // use the default
            }
        }

        //
        // Set the main look-and-feel.
        //
	    this.setBackground(Color.lightGray);

        //
        // This allows the authentication client to reference the
        // applet to display a dialog box if necessary.
        //
        applet = this;

        // Cleared so that the first paint call does the one-time setup.
        initialize = false;

        //
        // Create the basic wizard
        //
        wizard = new Wizard();
        add(wizard);
        
        //
        // Setup DiskCommunications
        //
        diskComm = new DiskCommunications (baseDir);
        
        //
        // Setup AppInstaller
        //
        AppInstall = new StandAloneAppInstall (this);

        //
        // Get the bundle's version if it wasn't given on the command line.
        //

        if (appVersion == null || appVersion.trim().length() == 0) {
            // Without -version on the command line, the newest version found on disk is used.
            appVersion = diskComm.getLatestVersion (appName);
        }

        if (appVersion == null || appVersion.trim().length() == 0) {
            //
            // We can't determine the bundle's version.
            //
            logMessage (appName, "(unknown)", "ClientRequestFailed",
                    MessageFormat.format (li.getString (BUNDLE_VERSION_UNKNOWN_SHORT), new Object[] { appName }));
            // The wizard is replaced by a single message, and init stops before any bundle
            // properties are read.
            remove(wizard);
            add(new Label(li.getString(BUNDLE_VERSION_UNKNOWN_LONG)));
            return;
        }
        
        String browser = System.getProperty ("java.vendor");

        if (browser.indexOf("Netscape") >= 0) {
            //
            // This code executes strictly for Netscape's browser. We ask for UniversalFileAccess because
            // we are going to use FileInputStreams and FileOutPutStreams.
            //
            try {
                // UniversalFileAccess is requested here only when launchApp is "false". Later
                // steps request it again whenever hasPrivilege is set.
                if (launchApp.equals("false")) {
                    PrivilegeManager.enablePrivilege("UniversalFileAccess");
                }

                PrivilegeManager.enablePrivilege ("Debugger");
                //
                // We also require access to Netscape preferences
                //
                PrivilegeManager.enablePrivilege ("UniversalPreferencesRead");

                // Set only after every request above succeeds. Later methods call PrivilegeManager
                // only when this is true, so outside Netscape those calls are skipped.
                hasPrivilege = true;

            } catch (ForbiddenTargetException e) {
                // If the user refuses a privilege, only the permissions-failure page is shown and
                // no further pages are built.
                WizardPage p = createFirstPage(INSTALL_FAILED);
                wizard.add(p);
                add(wizard);
                return;
            }

        }

        //
        // Put up the first page.
        //
        WizardPage p = createFirstPage(CONTINUE);
        wizard.add(p);
        add(wizard);

        tempDir = System.getProperty("user.home");
        tempDir = FileUtils.unifyFileSeparator(tempDir);
        if (!tempDir.endsWith(File.separator))
            tempDir = tempDir + File.separator;

        platformString = PlatformIdentifier.getPlatformString();

        //
        // Load up the configuration properties for the specified version.
        //
        String bundleProperties = diskComm.getBundlePropertiesFromDisk (appName, appVersion, platformString);
        StringBufferInputStream bundleStream = new StringBufferInputStream(bundleProperties);
        configProperties = new Properties();
        try {
            configProperties.load(bundleStream);
        } catch (IOException ioe) {
            try {
                logMessage(appName, appVersion, "ClientRequestFailed",
                           MessageFormat.format(li.getString(BUNDLE_PROPS_CANT_READ_LONG),
                          new Object[] { "bundle.properties" }));
            } catch (Exception e) {
            }
            remove (wizard);
            add(new Label(li.getString(BUNDLE_PROPS_CANT_LOAD)));
            return;
        }

        //
        // Adjust the bundle's name to the true name
        //
        appName = configProperties.getProperty("bundlename");

        //
        // And adjust the bundle's version to the newer version
        // (if any).
        //
        appVersion = configProperties.getProperty("version");

        //
        // Update the launch.app property.
        //
        configProperties.put ("launch.app", launchApp);
        
        //
        // Set the Hashcode algorithm, if one is given
        //
        String algorithm = configProperties.getProperty ("deploy.hashcode.algorithm");
        if (algorithm != null && algorithm.trim().length() > 0) {
            Hashcode.setHashcodeAlgorithm (algorithm);
        }

        //
        // Set the specified installdir to bundle properties
        //
        if (specified_installdir != null) {
            // Verify file separators.
            specified_installdir = FileUtils.unifyFileSeparator(specified_installdir);
            // -installdir overrides install.dir. processArgs has already made it absolute.
            configProperties.put ("install.dir", specified_installdir);
        }

        //
        // If the install.event.class property was set, set that up
        //
        String event_class_name = configProperties.getProperty ("install.event.class");
        // Only the three reflection failures caught below are ignored. In those cases no install
        // listener is registered.
        if (event_class_name != null && event_class_name.length() > 0) {
            try {
                Class event_class = Class.forName (event_class_name);
                InstallListener install_listener = (InstallListener) event_class.newInstance();
                addInstallListener (install_listener);
            } catch (IllegalAccessException e) {
                // Do nothing, just continue on
            } catch (InstantiationException ie) {
                // Do nothing, just continue on
            } catch (ClassNotFoundException cnfe) {
                // Do nothing, just continue on.
            }
        }

        //
        // What platform are we running on?
        //
        platform = getPlatform();

        //
        // Build the wizard pages.
        //
        createWizard();
    }

    protected String storeCookieList (Vector cookieList, String install_dir) {
        //
        // Since we're dealing in files on disk, we have to
        // ask for this privilege.
        //
        if (hasPrivilege) {
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
        }

        install_dir = FileUtils.unifyFileSeparator(install_dir);
        if (!install_dir.endsWith(File.separator)) {
            install_dir = install_dir + File.separator;
        }
        String lib_dir = install_dir + "lib";
        File cookie_file = new File (lib_dir, "cookies.dat");
        // Existing cookies in the file are loaded first, so new ones are added to them. For
        // example, "/opt/app" gives "/opt/app/lib/cookies.dat".
        CookieUtils.loadCookies(cookie_file);
        for (int i = 0; i < cookieList.size(); i++) {
            String cookie = (String) cookieList.elementAt(i);
            CookieUtils.addCookie(cookie);
        }
        CookieUtils.storeCookies();
        return cookie_file.getAbsolutePath();
    }

   /**
    * Repaints the UI (necessary for Windows and Macs when doing a clean intallation of
    * Netscape / IE)
    */

    public void paint(Graphics gc) {
        //
        // The second call to "paint" causes this code to be executed
        // again. We need to skip the code that follows if we're done
        // initializing.
        //
        if (!initialize) {

            // Set before the work so a repaint triggered during setup does not run it again.
            initialize = true;

            //
            // If we're launching this application, update the install
            // directory to something "acceptable".
            //
            if (launchApp != null && launchApp.equals("true")) {
                //
                // Nead special privileges to create the files.
                //
                if (hasPrivilege) {
                    PrivilegeManager.enablePrivilege("UniversalFileAccess");
                    PrivilegeManager.enablePrivilege("UniversalExecAccess");
                }

                //
                // Update the install.dir variable from configProperties.
                //
                String install_dir = configProperties.getProperty("install.dir");

                //
                // If no such variable, use a platform default
                //
                if (install_dir == null || install_dir.length() == 0) {
                    // Defaults apply only when install.dir is absent or empty. On Unix, user.home
                    // is used, falling back to /usr/local.
                    if (platform == WINDOWS)
                        install_dir = "c:\\Program Files";
                    else if (platform == MAC)
                        install_dir = "/Applications";
                    else
                        install_dir = System.getProperty("user.home", "/usr/local");
                }

                //
                // Add a trailing file separator.
                //
                if (!install_dir.endsWith(File.separator)) {
                    install_dir = install_dir + File.separator;
                }

                //
                // Use vendor.dir as a subdirectory
                //
                String vendor_dir = configProperties.getProperty("vendor.dir");

                //
                // On Macs, the vendor directory will be a hidden directory.
                //
                if (platform == MAC) {
                    // For example, install.dir "/Applications/" with vendor.dir "v" gives
                    // "/Applications/.v/" on a Mac and "/Applications/v/" elsewhere.
                    install_dir = install_dir + "." + vendor_dir + File.separator;
                } else {
                    install_dir = install_dir + vendor_dir + File.separator;
                }
            }

            //
            // Initialize the directory chooser.
            //
            if (camjrePageCreated)
                camjreInstaller.getDirectoryChooser().initializeChooser();

            // Moves off the first page without any user action once the applet is first drawn.
            wizard.next();
        }

        super.paint(gc);
    }

   /**
    * Returns the platform on which the installer is running
    */

    protected static int getPlatform() {
        String os = System.getProperty("os.name");

        int os_platform = 0;
        String sysName = os.toLowerCase();

        // The os.name value is lowercased. "Windows XP" gives WINDOWS, "Mac OS X" gives MAC, and
        // anything else, such as "Linux" or "SunOS", gives UNIX.
        if (sysName.startsWith("win")) {
            os_platform = WINDOWS;
        } else if (sysName.startsWith("mac") || sysName.startsWith("apple")) {
            os_platform = MAC;
         } else {
            os_platform = UNIX;
        }

        return os_platform;
    }

   /**
    * Returns the progress meter
    */

    protected ProgressBar getProgressMeter() {
        return meter;
    }

   /**
    * Returns the progress dialog
    */

    public Dialog getProgressDialog() {
        return progressDialog;
    }

   /**
    * Returns the wizard as built based on the bundle.properties.
    */

    protected Wizard createWizard() {
        //
        // Add the license page if the bundle has a license.
        //
        String license = configProperties.getProperty("license.file");
        // Page order here is license, auth, install directory, progress, CAM config, launcher,
        // bundle install, readme. processWizardEvent relies on this order when it chains steps.
        licenseInstaller = new StandAloneLicenseInstaller();

        if (license != null && license.trim().length() > 0) {
            WizardPage license_page = licenseInstaller.createLicensePage(license, this);
            if (license_page != null)
                wizard.add(license_page);
            licensePageCreated = true;
        }

        //
        // Only create the authentication page if the authentication
        // class has an editor.
        //
        String authentication = configProperties.getProperty("clientauthentication");
        if (authentication != null)
        try {
            Class auth_class = Class.forName(authentication);
            clientAuth = (ClientAuthentication) auth_class.newInstance();

            if (clientAuth != null && clientAuth.hasEditor()) {
                //
                // Once the authentication information has been successfully
                // entered, we don't need to see the page again.
                //
                if (authObject == null) {
                    // The Previous option on the auth page depends on whether a license page came
                    // before it.
                    WizardPage p = createAuthenticationPage(clientAuth.getEditorComponent(), licensePageCreated);
                    wizard.add(p);
                    authPageCreated = true;
                } else {
                    // Authentication entered earlier in this run is reused, and its page is left
                    // out.
                    clientAuth.setAuthenticationInfo(authObject);
                }
            }

        } catch (InstantiationException inte) {
            logMessage(appName, appVersion,
                       "ClientRequestFailed", MessageFormat.format(li.getString(AUTH_INSTANT_ERROR), new Object[] { authentication }));
        } catch (IllegalAccessException ille) {
            logMessage(appName, appVersion,
                       "ClientRequestFailed", MessageFormat.format(li.getString(AUTH_ACCESS_ERROR), new Object[] { authentication }));
        } catch (ClassNotFoundException cnfe) {
            logMessage(appName, appVersion,
                       "ClientRequestFailed", MessageFormat.format(li.getString(AUTH_MISSING_ERROR), new Object[] { authentication }));
        }

        // Only ask for the install directory when not launching and when
        // the query.installdir flag is set.
        String queryInstallDir = configProperties.getProperty ("query.installdir");
        // Always created, because the CAM/JRE step runs even when its page is not shown.
        camjreInstaller = new StandAloneCAMJREInstaller (platform, configProperties, hasPrivilege);
        // The directory page appears only when not launching and when query.installdir is exactly
        // "true".
        if (launchApp.equals("false") && queryInstallDir != null && queryInstallDir.equals ("true")) {
            WizardPage apppage = camjreInstaller.createInstallDirPage(licensePageCreated || authPageCreated);
            wizard.add(apppage);
            camjrePageCreated = true;
        } else {
            String install_dir = configProperties.getProperty ("install.dir");
            if (install_dir != null) {
                install_dir = FileUtils.unifyFileSeparator(install_dir);
                configProperties.put ("install.dir", install_dir);
            }
        }
        //
        // Progress page with meter
        //
        WizardPage progresspage = createProgressPage();
        wizard.add(progresspage);

        //
        // Also let the user specify the CAM configuration, if requested.
        //
        String queryCamConfig = configProperties.getProperty("query.camconfig");

        // Always created, because processCAMConfigInitialize needs its generator even when no
        // config page is shown.
        camConfig = new CAMConfig (serverURL, hasPrivilege, configProperties);
        if (queryCamConfig != null && queryCamConfig.equals("true")) {
            WizardPage configpage = camConfig.createCAMConfigPage();
            wizard.add(configpage);
            configPageCreated = true;
        }

        //
        // The page that asks about shortcuts/links, if requested.
        //
        createPlatformSpecificPage (wizard);

        //
        // The bundle install page
        //
        WizardPage installbundlepage = createBundleInstallPage();
        wizard.add(installbundlepage);
        // Stays true only when no readme page is added after the bundle install page.
        bundle_page_last = true;

        //
        // If there are any readme's, show those as well
        //
        String readme = configProperties.getProperty("read.me");

        if (readme != null && readme.length() > 0) {
            bundle_page_last = false;
            WizardPage readmepage = createReadmePage();
            wizard.add(readmepage);
        }

        //
        // Add WizardListeners
        //
        wizard.addWizardListener(new wizardListener());

        return wizard;
    }

   /**
    * Creates the very first page of the installer, whether permissions have been granted or not.
    */

    protected WizardPage createFirstPage (int status) {

        WizardPage page = new WizardPage(10);
        page.setName(FIRST_PAGE);
        Panel p = new Panel();

        if (status == INSTALL_FAILED) {
            TextArea t = new TextArea();
            t.setEditable(false);
            t.setText(li.getString(PERMISSIONS_FAILURE));
            p.add(t);
        } else {
            p.add(new Label(li.getString(INSTALL_BEGIN)));
        }

        page.setContentPane(p);
        return page;
    }

   /**
    * Creates the authentication page.
    */

    protected WizardPage createAuthenticationPage(Component p, boolean hasPrev) {
        // When hasPrev is true, the low bit is added to the button mask that WizardPage reads.
        int buttons = 26;

        if (hasPrev)
            buttons |= WizardPage.PREVIOUS;

        WizardPage page = new WizardPage(buttons);
        Panel panel = new Panel();
        panel.add(p);

        page.setName(AUTH_PAGE);
        page.setContentPane(panel);
        page.setHelpText(li.getString(AUTH_PAGE_HELP));

        return page;
    }

   /**
    * Creates the progress page.
    */

    protected WizardPage createProgressPage() {
        WizardPage page = new WizardPage(WizardPage.CANCEL);
        page.setName(PROGRESS_PAGE);

        Panel p = new Panel();

        // On Unix, stack the meter and the label
        if (platform == UNIX) {
            // On Unix, the meter and the hint label are stacked in two rows.
            p.setLayout (new GridLayout (2, 1));
        }
        
        meter = new ProgressBar();
        meter.setLabel(li.getString(CAM_JRE_CHECK));
        // The meter starts empty.
        meter.setBarCount(0);
        meter.setLabelPosition(Label.RIGHT);
        meter.setBarColor(Color.blue);
        
        p.add(meter);
        
        // On Unix, add the mouse wiggle hint
        if (platform == UNIX) {
            p.add (new Label(li.getString (UNIX_MOUSE_WIGGLE), Label.CENTER));
        }

        page.setContentPane(p);
        return page;
    }

   /**
    * Creates the bundle install page.
    */

    protected WizardPage createBundleInstallPage() {
        WizardPage page = new WizardPage(WizardPage.NO_BUTTONS);
        page.setName(BUNDLEINSTALL_PAGE);

        Panel p = new Panel();

        p.add(new Label(li.getString(INSTALLING_BUNDLE)));
        page.setContentPane(p);
        return page;
    }

   /**
    * Creates a the Launcher page (if enabled) by using the platform-specific
    * installer class, and adds it to the wizard.
    */

    protected void createPlatformSpecificPage (Wizard w) {

        WizardPage page = null;

        String queryShortcuts = configProperties.getProperty("query.shortcuts");

        // Null-safe; only the exact value "true" asks for the shortcuts page.
        if ("true".equals(queryShortcuts)) {
            launcherPageCreated = true;
        }

        if (platform == WINDOWS) {
            winInstaller = new WindowsInstaller();
            // winInstaller and unixInstaller are created even without a page, because
            // processPlatformPage calls their processNext in every case.
            if (launcherPageCreated) page = winInstaller.createWindowsLauncherPage();
        } else if (platform == MAC) {
            // Macs never get a launcher page, whatever query.shortcuts says. The platform step
            // then runs from the progress or CAM config page.
            launcherPageCreated = false;
        } else {
            unixInstaller = new UnixInstaller();
            if (launcherPageCreated) page = unixInstaller.createUnixLauncherPage();
        }

        //
        // Add these entry points if we need to.
        //
        if (launcherPageCreated)
            w.add(page);
    }

   /**
    * Creates the readme page(s).
    */

    protected WizardPage createReadmePage() {

        WizardPage page = new WizardPage(20);
        Panel p = new Panel();

        //
        // Just a simple label
        //
        p.add(new Label(li.getString(VIEW_README_LONG)));

        //
        // Check to see if the bundle has a read.me property
        //
        String readme = configProperties.getProperty("read.me");

        if (readme != null && readme.length() > 0) {
            //
            // The earlier elements on this page should be laid out in a column
            // rather than in a flow.
            //
            p.setLayout(new JCGridLayout(2, 1));

            //
            // A check box to view the readme
            //
            Checkbox c = new Checkbox(li.getString(VIEW_README_SHORT), true);
            // The box starts checked, which matches the default true of viewReadme.
            c.addItemListener(new readmeListener());
            p.add(c);
        }

        page.setContentPane(p);
        page.setHelpText(li.getString(README_PAGE_HELP));

        return page;
    }


    protected class readmeListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            viewReadme = ((Checkbox)e.getSource()).getState();
        }
    }

   /**
    * Fills in the provided TextArea with information about where
    * the bundle has been installed, including links.
    */

    protected void setupInstallationInfo(TextArea text) {

        //
        // Set up the message.
        //
        String message = MessageFormat.format(li.getString(APP_INSTALLED_TO), new Object[] { appName });

        String installDir = configProperties.getProperty("install.dir");

        // This assumes install.dir ends with a separator, e.g. "/opt/" + "App" gives "/opt/App".
        message = message + installDir + appName + "\n\n";

        //
        // Add text about the created links
        //
        if (platform == WINDOWS) {
            String allow_desktop = configProperties.getProperty ("allow.desktop");
            boolean desktop;
            Vector desktop_list = null;

            if (allow_desktop == null || allow_desktop.equals ("false")) {
                desktop = false;
            } else {
                desktop = true;
                desktop_list = new Vector();
            }

            int i = 0;
            String shortcut_name;
            String shortcut_desktop;
            while (true) {
                // Shortcuts are read as shortcut0.name, shortcut1.name and so on. The scan stops
                // at the first missing or empty name, so a gap hides every later entry.
                shortcut_name = configProperties.getProperty ("shortcut" + i + ".name");
                if (shortcut_name == null || shortcut_name.length() == 0) {
                    break;
                } else {
                    if (desktop) {
                        shortcut_desktop = configProperties.getProperty ("shortcut" + i + ".desktop");
                        if (shortcut_desktop != null && shortcut_desktop.equals ("true")) {
                            desktop_list.addElement (shortcut_name);
                        }
                    }
                    i++;
                }
            }
            // A non-zero i means at least shortcut0.name exists.
            if (i > 0) {
                //
                // Some links were created. (They were created based on the information found
                // in the bundle.properties file.)
                //
                message = message + li.getString(LINKS_CREATED);

                //
                // Add the vendor name (if one was found)
                //
                String vendor_name = configProperties.getProperty("vendor.name");

                if (vendor_name != null && vendor_name.length() > 0) {
                    message = message + vendor_name + li.getString(LINK_ARROW);
                }

                //
                // Add the application name.
                //
                message = message + appName + "\n\n";
            }
            // desktop_list is non-null only when desktop is true. The && keeps it from being read
            // otherwise.
            if (desktop && desktop_list.size() > 0) {
                message = message + li.getString (DESKTOP_SHORTCUTS_CREATED);
                for (int j = 0; j < desktop_list.size(); j++) {
                    // Each desktop shortcut name is followed by a newline and a four-space indent
                    // for the next entry.
                    message = message + (String) desktop_list.elementAt(j) + "\n    ";
                }
            }
        }
        text.setText(message);
    }

   /**
    * Creates the panel that notifies the user success or failure.
    */

    public WizardPage createLastPage(int install_status) {
        // We're ready to release the application instance
        diskComm.releaseApplication (appName);

        // In batch mode no page is built. Listeners are told the outcome, the frame is disposed,
        // and null is returned, so every caller must check for null.
        if (batch) {
            // Fire this event - if there are listeners...
            boolean install_complete = false;
            // Only INSTALL_SUCCESSFUL counts as complete. Cancel and failure are both reported as
            // not complete.
            if (install_status == INSTALL_SUCCESSFUL) install_complete = true;
            StandAloneInstallEvent e = new StandAloneInstallEvent (appName, install_complete);
            fireStandAloneInstallEvent (e);

            // Kill the frame
            if (mainFrame != null) {
                mainFrame.hide();
                mainFrame.dispose();
            }

            // Return null - we're done
            return null;
        }
        WizardPage page = new WizardPage(WizardPage.NO_BUTTONS);
        page.setName(STATUS_PAGE);
        Panel p = new Panel();

        launchLabel = null;
        TextArea textArea = null;
        switch(install_status) {
        case INSTALL_SUCCESSFUL:
            launchLabel = new Label(li.getString(INSTALL_SUCCESS));
            launchLabel.setAlignment(Label.CENTER);
            //
            // Put up more information about the installation.
            //
            p.setLayout(new JCGridLayout(3, 1, 0, 10));

            textArea = new TextArea();
            textArea.setEditable(false);
            textArea.setRows(10);

            // Fire this event - if there are listeners...
            fireStandAloneInstallEvent (new StandAloneInstallEvent (appName, true));
            break;
        case INSTALL_CANCELLED:
            launchLabel = new Label(li.getString(INSTALL_CANCEL));
            // Fire this event - if there are listeners...
            fireStandAloneInstallEvent (new StandAloneInstallEvent (appName, false));
            break;
        case INSTALL_FAILED:
            launchLabel = new Label(li.getString(INSTALL_FAIL));
            // Fire this event - if there are listeners...
            fireStandAloneInstallEvent (new StandAloneInstallEvent (appName, false));
            break;
        // Any other status, such as CONTINUE, gives a page with only a spacer and the exit button,
        // and no event is fired.
        default:
            break;
        }

        if (launchLabel != null)
            p.add(launchLabel);

        if(textArea != null) {
            p.add(textArea);

            //
            // Fill in the display.
            //
            setupInstallationInfo(textArea);
        } else {
            p.add(JCSpring.createVerticalSpring());
        }

        Button b = new Button(li.getString(EXIT_APP));
        b.addActionListener(new exitButtonListener());
        Box area = Box.createHorizontalBox();
        area.add(JCSpring.createHorizontalSpring());
        area.add(b);
        area.add(JCSpring.createHorizontalSpring());
        p.add(area);

        page.setContentPane(p);

        b.requestFocus();

        return page;
    }

    /**
     * Processes the platform page: creates the links on Windows and Unix,
     * writes the bundle properties and installs the bundle.
     */

    protected boolean processPlatformPage() {

        //
        // We have to have privilege to access the file system.
        //
        if (hasPrivilege) {
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
        }

        //
        // Show the bundle install page while the work is done.
        //
        wizard.show(BUNDLEINSTALL_PAGE);

        if (platform == WINDOWS) {
            //
            // Create the links, if any were asked for
            //
            winInstaller.processNext (configProperties);
        } else if (platform != MAC) {
            //
            // Create links, if any were asked for
            //
            unixInstaller.processNext (configProperties);
        }
        
        // install.dir is used as the parent of the application directory. If it is null, File
        // treats appName as a path relative to the working directory.
        String install = configProperties.getProperty("install.dir");

        //
        // Create any needed directories.
        //
        File app_dir = new File(install,appName);
        // mkdir creates only the last level. If install.dir does not exist, the directory is not
        // made, and saving bundle.properties below fails and returns false.
        if (!app_dir.exists())
            app_dir.mkdir();

        //
        // Add the server (if this is being installed on-the-fly)
        //
        if (serverURL != null) {
            // The server given with -server replaces any servers list from the bundle properties.
            configProperties.put("servers", serverURL.toString());
        }
        
        //
        // Create the authentication file (if necessary)
        //
        if (clientAuth != null && clientAuth.usesDataFile()) {
            File auth_file = new File(app_dir,"authentication.dat");
            // Any existing authentication file is removed first so no old data remains alongside
            // the new file.
            if (auth_file.exists())
                auth_file.delete();
            try {
                clientAuth.setDataFile(auth_file);
                clientAuth.writeAuthenticationInfo();
            } catch (IOException e) {
                // can't write it.
            }
        }

        //
        // Store cam.home in properties file. (Make sure we don't get an extra "/".)
        //
        String cam_home = install;
        // cam.home is stored without a trailing separator, e.g. "/opt/" becomes "/opt".
        if (cam_home.endsWith(File.separator))
            cam_home = cam_home.substring(0, cam_home.length() - 1);
        configProperties.put("cam.home", cam_home);

        // All property changes made so far (launch.app, install.dir, servers, auth.object,
        // cam.home) are written to disk here, before AppInstall.install runs.
        File bundle_prop = new File(app_dir,"bundle.properties");
        try {
            FileOutputStream out = new FileOutputStream (bundle_prop);
            // Save the file with the new entries.
            configProperties.save(out, "Bundle Properties");
            out.flush();
            out.close();
        } catch (IOException ioe) {
            logMessage(appName, appVersion,
                       "ClientRequestFailed", MessageFormat.format(li.getString(CANT_SAVE_BUNDLE_PROPS), new Object[] { "bundle.properties", bundle_prop.getAbsolutePath() }));
            return false;
        }
        
        if (!AppInstall.install(appName)) {
            return false;
        }

        return true;
    }

   /**
    * Creates a classpath to use based on the bundle.properties found.
    */

    protected String createCAMClasspath(String base_dir) {
        //
        // Since we need to be able to open, read, and then close the property file.
        //
        if (hasPrivilege) {
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            PrivilegeManager.enablePrivilege("UniversalPropertyRead");
            PrivilegeManager.enablePrivilege("UniversalExecAccess");
        }

        Properties camClasses = new Properties();

        File propFile = new File(base_dir, "bundle.properties");

        // An unreadable file is logged as not found and null is returned.
        if (!propFile.canRead()) {
            logMessage(appName, appVersion,
                    "ClientRequestFailed", MessageFormat.format(li.getString(CLASSPATH_ERROR_LONG), new Object[] { propFile.getAbsolutePath(), "File not found" }));
            return null;
        } else {
            try {
                FileInputStream in = new FileInputStream(propFile);
                camClasses.load(in);
                in.close();
            } catch (IOException e) {
                logMessage(appName, appVersion,
                        "ClientRequestFailed", MessageFormat.format(li.getString(CLASSPATH_ERROR_LONG), new Object[]{propFile.getAbsolutePath(), e.getMessage()}));
                return null;
            }
        }
        int jarCount = 0;
        String current, classpath = "";

        String pathsep = System.getProperty("path.separator");

        //
        // Iterate through the classpath property and create the list of jars to use as
        // the CLASSPATH.
        //
        while (true) {
            // Entries are read as classpath0.name, classpath1.name and so on, up to the first
            // missing or blank one.
            current = (String) camClasses.get("classpath" + jarCount + ".name");
            if (current == null || current.trim().length() == 0) {
                break;
            } else {
                if (classpath.trim().length() > 0) {
                    classpath = classpath + pathsep;
                }

                // "$(INSTALLDIR)" stands for base_dir itself. For example, base "/opt/App" with
                // classpath0.name "lib/a.jar" and classpath1.name "$(INSTALLDIR)" gives
                // "/opt/App/lib/a.jar:/opt/App" on Unix.
                if (current.equals ("$(INSTALLDIR)")) {
                    classpath += base_dir;
                } else {
                    classpath += base_dir + File.separator + current;
                }
                jarCount++;
            }

        }

        // Returns "" when no classpath entries exist, and null when bundle.properties cannot be
        // read.
        return classpath;
    }

   /**
    * Logs a message through the disk communications handler.
    */

    protected void logMessage(String app, String ver, String state, String msg) {
        diskComm.logMessage(app, ver, state, msg);
    }

   /**
    * Completes processing of all authentication information.
    */

    protected boolean processAuthenticationPage() {

        boolean retval = true;
        if (clientAuth != null) {
            authObject = clientAuth.getAuthenticationInfo();

            retval = true;

            if (!retval) {
                logMessage(appName, appVersion, "ClientRequestFailed", li.getString(AUTH_FAILED));
            }

            if (authObject != null) {
                // The auth object's toString is stored base64-encoded as auth.object, so it is
                // saved with the bundle properties.
                String encoded_auth = Codecs.base64Encode (authObject.toString());
                if (encoded_auth != null) {
                    configProperties.put ("auth.object", encoded_auth);
                }
            }

            return retval;
        }

        // With no ClientAuthentication instance the step fails, and nextBegin shows the failure
        // page.
        return false;
    }

   /**
    * This sets up and runs downloads / verification.
    */

    protected boolean processCAMJREInstallPage(WizardEvent e) {
        boolean retval = camjreInstaller.processNext (this, configProperties, wizard);
        
        //
        // If the JRE isn't downloaded in a thread, skip the progress page.
        //
        if (retval) {
            String jre_thread = configProperties.getProperty ("jre.thread");
            Component new_page = e.getNewPage();
            if (jre_thread != null && jre_thread.equals ("false") &&
                new_page.getName().equals (PROGRESS_PAGE)) {
                    e.setNewPage (wizard.getNextPage (new_page));
                    retval = processCAMConfigInitialize();
                }
        }
                
        return retval;
    }

    /**
     * Set up the repository (and server if need-be)
     */

    protected boolean setServerList(CAMConfigGenerator config) {
        //
        // If no server was given, read it from disk.
        //
        if (serverURL == null) {
            // A server given with -server takes precedence. The disk copy is used only when none
            // was given.
            String server = diskComm.getServerFromDisk();
            if (server != null) {
                try {
                    serverURL = new URL(server);
                }
                catch (MalformedURLException mue) {
                    // A malformed server URL on disk fails this step.
                    return false;
                }
            }
        }

        if (serverURL == null) {
            // No -server and no server on disk fails this step.
            return false;
        }
        String installationServer = serverURL.toExternalForm();

        // Put in the server list read from disk.
        config.setServerList (diskComm.getServersFromDisk());

        // Make the installation server the default.
        config.setProperty ("default.server", installationServer);
        return true;
    }

    protected boolean processCAMConfigInitialize() {
        boolean retval = true;
        String install_dir = configProperties.getProperty ("install.dir");

        CAMConfigGenerator config = camConfig.getCAMConfigGenerator();
        config.setProperty ("APPLICATION_DIR", install_dir);

        //
        // Use an existing configuration if there is one; otherwise
        // set up the server list.
        //
        boolean loaded = config.loadExistingConfig(install_dir + "lib");
        // An existing configuration keeps its own server list. Only a new one gets the list from
        // disk.
        if (!loaded) {
            retval = setServerList(config);
        }

        // If any cookies were given on the command line, store them
        // in a cookie file and point the configuration to it.
        if (cookies.size() > 0) {
            String cookie_file = storeCookieList(cookies, install_dir);

            if (cookie_file != null) {
                config.setProperty ("HTTPClient.cookies.jar", cookie_file);
                config.setProperty ("HTTPClient.cookies.save", "true");
            }
        }
        return retval;
    }

    protected boolean processCAMConfigPage() {
        return camConfig.processNext ();
    }

   /**
    * Remove the files associated with this installation.
    */

    protected void removeInstalledFiles() {

        if (hasPrivilege) {
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
        }

        //
        // Close any streams that were opened for writing files
        //
        Vector openStreams = camjreInstaller.getOpenOutputStreams();
        for (int i = 0; i < openStreams.size(); i++) {
            FileOutputStream out = (FileOutputStream) openStreams.elementAt(i);
            try {
                out.close();
            } catch (IOException e) {
            }
        }
        Vector openInputStreams = camjreInstaller.getOpenInputStreams();
        for (int i = 0; i < openInputStreams.size(); i++) {
            InputStream in = (InputStream) openInputStreams.elementAt(i);
            try {
                in.close();
            } catch (IOException e) {
            }
        }

        // Deletion prefers the widest directory named: mkdir.base, then mkdir.vendor. Only when
        // neither is set are mkdir.cam and mkdir.app removed, followed by mkdir.jre.repository or
        // else mkdir.jre.
        String dir_created = configProperties.getProperty ("mkdir.base");
        if (dir_created == null || dir_created.length() == 0) {
            dir_created = configProperties.getProperty ("mkdir.vendor");
            if (dir_created == null || dir_created.length() == 0) {
                dir_created = configProperties.getProperty ("mkdir.cam");
                if (dir_created != null && dir_created.length() > 0) {
                    // A trailing separator is stripped before deleting, e.g. "/opt/v/" becomes
                    // "/opt/v".
                    if (dir_created.endsWith (File.separator) || dir_created.endsWith ("/")) {
                        dir_created = dir_created.substring (0, dir_created.length() - 1);
                    }
                    FileUtils.deleteDirectory(new File (dir_created));
                }
                dir_created = configProperties.getProperty ("mkdir.app");
                if (dir_created != null && dir_created.length() > 0) {
                    if (dir_created.endsWith (File.separator) || dir_created.endsWith ("/")) {
                        dir_created = dir_created.substring (0, dir_created.length() - 1);
                    }
                    FileUtils.deleteDirectory(new File (dir_created));
                }
                dir_created = configProperties.getProperty ("mkdir.jre.repository");
                if (dir_created == null || dir_created.length() == 0) {
                    dir_created = configProperties.getProperty ("mkdir.jre");
                    if (dir_created != null && dir_created.length() > 0) {
                        if (dir_created.endsWith (File.separator) || dir_created.endsWith ("/")) {
                            dir_created = dir_created.substring (0, dir_created.length() - 1);
                        }
                        FileUtils.deleteDirectory(new File (dir_created));
                    }
                }
            }
        }
        // Deletes whichever mkdir.* value dir_created last holds. When mkdir.jre was used above,
        // it is deleted a second time here.
        if (dir_created != null && dir_created.length() > 0) {
            if (dir_created.endsWith (File.separator) || dir_created.endsWith ("/")) {
                dir_created = dir_created.substring (0, dir_created.length() - 1);
            }
            FileUtils.deleteDirectory(new File (dir_created));
        }
    }

    //--------------------------------------------------------------------------------------------

    protected static class windowListener extends WindowAdapter {
        private final StandAloneMainInstaller owner;
        protected windowListener (StandAloneMainInstaller owner) {
            this.owner = owner;
        }        
        /**
         * Only hides the dialog. Unlike appWindowListener, it never exits the program.
         */
        public void windowClosing(WindowEvent e) {
            Window window = e.getWindow();
            window.setVisible(false);
        }
    }
    
    protected void showHelpDialog(String helpText) {
        // A single help dialog is created on first use, and later calls reuse it with new text.
        if (helpDialog == null) {
            helpDialog = new BigMessageBox(li.getString(HELP_DIALOG_TITLE), true);
            helpDialog.setIsCentered(true);
        }
        helpDialog.setText(helpText);
        helpDialog.show();
    }

    //--------------------------------------------------------------------------------------------
    //
    // The WizardListener
    //
    protected class wizardListener implements WizardListener {
        protected boolean showReadme() {

            if (hasPrivilege) {
                PrivilegeManager.enablePrivilege("UniversalFileAccess");
            }

            String readme = configProperties.getProperty("read.me");
            if (readme == null || readme.length() == 0) {
                logMessage(appName, appVersion,
                           "ClientRequestFailed", li.getString(NO_README));
                return false;
            } else {
                String installDir = configProperties.getProperty("install.dir");
                try {
                    // The readme is read from the application directory, e.g. "/opt/" + "App" +
                    // "/" + "README.txt".
                    FileInputStream in = new FileInputStream(installDir + appName +
                                                             File.separator + readme);
                    if (in == null) {
                        logMessage(appName, appVersion,
                                   "ClientRequestFailed", li.getString(CANT_READ_README));
                        return false;
                    } else {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        BufferedReader buffered_reader = null;
                        String s;

                        //
                        // Convert to local charset. First, read with the default
                        // InputStreamReader constructor.
                        //
                        buffered_reader = new BufferedReader(new InputStreamReader(in));

                        // Next, hook it up to the output string
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));

                        // Create a new string
                        while ((s = buffered_reader.readLine()) != null) {
                            writer.write(s, 0, s.length());
                            writer.newLine();
                        }

                        // Flush the writer and then close everything
                        writer.flush();
                        writer.close();
                        buffered_reader.close();

                        // Create the popup for the message.
                        BigMessageBox m = new BigMessageBox(li.getString(README), true);
                        m.setText(out.toString());
                        m.setIsCentered(true);

                        // Let the dialog be closed
                        m.addWindowListener (new windowListener(StandAloneMainInstaller.this));

                        m.show();
                        return true;
                    }
                } catch (FileNotFoundException fnfe) {
                    logMessage(appName, appVersion,
                               "ClientRequestFailed", li.getString(CANT_FIND_README));
                } catch (IOException ioe) {
                    logMessage(appName, appVersion,
                               "ClientRequestFailed", li.getString(CANT_READ_README));
                }
            }
            return false;

        }

        public void nextBegin(WizardEvent e) {
            //
            // It's critical that this be done here. Failing at this
            // point means that the next page should be displayed, but
            // with an error message contained within.
            //
            if (!processWizardEvent (e)) {
                String cancel = configProperties.getProperty ("camjre.cancel");
                if (cancel != null) {                    
                    // camjre.cancel is removed as soon as it is read, so one cancel answer affects
                    // only this attempt.
                    configProperties.remove ("camjre.cancel");
                    if (camjrePageCreated) {
                        // With an install-directory page present, the user stays on the current
                        // page and can retry instead of ending the install.
                        e.setAllowChange (false);
                        return;
                    } else {
                        // Any value other than "true" falls through to the failure page below.
                        if (cancel.equals ("true")) {
                            WizardPage status_page = createLastPage(INSTALL_CANCELLED);
                            if (status_page != null) {
                                wizard.add(status_page);
                                e.setNewPage(status_page);
                                // The status page is added late, so layout is forced for it to
                                // appear.
                                getLayout().layoutContainer(applet);
                            }
                            return;
                        }
                    }
                }
                WizardPage status_page = createLastPage(INSTALL_FAILED);
                if (status_page != null) {
                    wizard.add(status_page);
                    e.setNewPage(status_page);
                    getLayout().layoutContainer(applet);
                }
                return;
            }

            //
            // If this is the last page, or the bundle install page comes
            // last, we're done. Otherwise just continue.
            //
            if ( (e.isLastPage()
                    || e.getNewPage().getName().equals(BUNDLEINSTALL_PAGE) && bundle_page_last) ) {
                e.setAllowChange(true);
                WizardPage status_page = createLastPage(INSTALL_SUCCESSFUL);
                if (status_page != null) {
                    wizard.add(status_page);
                    e.setNewPage(status_page);
                    getLayout().layoutContainer(applet);
                }
            }
        }

        /**
         * Each branch runs its own page's step and then the steps of any later optional page that
         * was never created. This way the auth, CAM/JRE, CAM config and platform steps each run
         * once, whichever optional pages exist.
         */
        public boolean processWizardEvent (WizardEvent e) {
            //
            // Check to see what page we're on
            //
            // Since we need to open files for reading and writing,
            // so we need to ask for this privilege.
            //
            if (hasPrivilege) {
                PrivilegeManager.enablePrivilege("UniversalFileAccess");
            }

            boolean retval = true;
            String page_name = e.getCurrentPage().getName();
            // Page names are compared with ==, so this works only while each page is named with
            // the same constant or string literal used here; Java makes equal literals one shared
            // object, but a name built at runtime would never match.
            if (page_name == FIRST_PAGE) {
                if (licensePageCreated || camjrePageCreated) {
                    // Nothing to do.
                } else {
                    retval = processCAMJREInstallPage (e);
                }
            } else if (page_name == "License page") {
                if (authPageCreated) {
                    // Nothing to do.
                } else {
                    //
                    // Update the authentication object.
                    //
                    retval = processAuthenticationPage();
                    if (retval) {
                        if (camjrePageCreated) {
                            // Nothing to do
                        } else {
                            retval = processCAMJREInstallPage (e);
                        }
                    }
                }
            } else if (page_name == AUTH_PAGE) {
                clientAuth.commitEdits();
                retval = processAuthenticationPage();
                if (!retval) {
                    MessageBox.showMessage(li.getString(AUTH_FAILED_SHORT),
                                           li.getString(AUTH_FAILED_LONG));
                    // Blocks the page change so the user can correct the entries.
                    e.setAllowChange (false);
                    // The failure is handled here by keeping the user on the page, so true is
                    // returned to stop nextBegin from showing the failure page.
                    retval = true;
                } else {
                    //
                    // Move on to the next step.
                    //
                    if (camjrePageCreated) {
                        // Nothing to do.
                    } else {
                        retval = processCAMJREInstallPage (e);
                    }
                }
            } else if (page_name == "APP Page") {
                retval = processCAMJREInstallPage (e);
            } else if (page_name == PROGRESS_PAGE) {
                retval = processCAMConfigInitialize();
                if (retval && !configPageCreated) {
                    retval = processCAMConfigPage();
                    if (retval && !launcherPageCreated) {
                        retval = processPlatformPage();
                    }
                }
            } else if (page_name == "CAM CONFIG Page") {
                    retval = processCAMConfigPage();
                    if (retval && !launcherPageCreated)
                        retval = processPlatformPage();
            } else if (page_name == "Windows Page" ||
                       page_name == "Unix Page") {
                retval = processPlatformPage();
            }

            return retval;
        }

        protected void giveWizardButtonFocus (WizardPage p) {
            // Give a button focus
            if (p.getFinishButton() != null) {
                p.getFinishButton().requestFocus();
            } else if (p.getNextButton() != null) {
                p.getNextButton().requestFocus();
            } else if (p.getCancelButton() != null) {
                p.getCancelButton().requestFocus();
            } else if (p.getHelpButton() != null) {
                p.getHelpButton().requestFocus();
            }
        }
        
        public void nextComplete(WizardEvent e) {
            WizardPage p = (WizardPage) e.getNewPage();

            giveWizardButtonFocus (p);

        }

        //
        // We don't want to go back to the progress page/bundle install
        // *once* installation has begun. (The progressPage is the
        // one that is not "allowed".
        //
        public void previousBegin (WizardEvent e) {

            Component new_page = e.getNewPage();
            String name = new_page.getName();
            if (name.equals(PROGRESS_PAGE) ||
                name.equals(BUNDLEINSTALL_PAGE)) {
                // Going back skips the progress and bundle install pages, because installation has
                // already begun by then.
                e.setNewPage (wizard.getPreviousPage (new_page));
            }
        }

        public void previousComplete(WizardEvent e) {
            WizardPage p = (WizardPage) e.getNewPage();

            giveWizardButtonFocus (p);
        }

        public void finished(WizardEvent e) {
            //
            // Show the install complete page.
            //
            if (viewReadme) {
                // If the readme was requested but cannot be shown, the closing page reports
                // failure instead of success.
                if (!showReadme()) {
                    //
                    // Do this last. Change our "goodbye" page because we could
                    // not read "readme".
                    //
                    WizardPage last_page = createLastPage(INSTALL_FAILED);
                    if (last_page != null) {
                        wizard.add(last_page);

                        //
                        // Force a relayout because this is being done late.
                        //
                        getLayout().layoutContainer(applet);

                        //
                        // Go to the end.
                        //
                        wizard.last();
                    }
                    return;
                }
            }

            //
            // Do this last. Change our "goodbye" page.
            //
            WizardPage last_page = createLastPage(INSTALL_SUCCESSFUL);
            if (last_page != null) {
                wizard.add(last_page);

                //
                // Force a relayout because this is being done late.
                //
                getLayout().layoutContainer(applet);

                //
                // Go to the end.
                //
                wizard.last();
            }
        }

        public void canceled(WizardEvent e) {
            //
            // Pop up just like at the first page, "Do you really
            // you want to exit?"
            //

            //
            // If the user cancels out of the CAM/JRE download, suspend
            // the download thread while asking.
            //
            String name = e.getCurrentPage().getName();
            Thread current = null;
            if (name == PROGRESS_PAGE) {
                current = camjreInstaller.getDownloadThread();
                // Only the progress page has a download thread. It is paused while the question is
                // shown so that no more files are written during the wait.
                current.suspend();
            }

            if (MessageBox.showQuestion(li.getString(CANCEL_INSTALL_SHORT),
                                        li.getString(CANCEL_INSTALL_LONG), true, false) ==  MessageBox.YES) {
                if (current != null) {
                    try {
                        // If stop is refused with a SecurityException, the thread is left as it is
                        // and cleanup still goes ahead.
                        current.stop();
                        current = null;
                    } catch (SecurityException se) {
                    }
                }

                removeInstalledFiles();

                // Put up the cancelled page whether or not the applet is active.
                if (isActive()) {
                        //
                        // Put up something "final" here.
                        WizardPage last_page = createLastPage(INSTALL_CANCELLED);
                        if (last_page != null) {
                            wizard.add(last_page);
                            //
                            // Forcing a relayout because this is being done late.
                            //
                            getLayout().layoutContainer(applet);

                            //
                            // Go to the end.
                            //
                            wizard.last();
                        }
                } else {
                        WizardPage last_page = createLastPage(INSTALL_CANCELLED);
                        if (last_page != null) {
                            wizard.add(last_page);
                            //
                            // Forcing a relayout because this is being done late.
                            //
                            getLayout().layoutContainer(applet);

                            //
                            // Go to the end.
                            //
                            wizard.last();
                        }

                }
            } else {
                if (current != null) {
                    current.resume();
                }
            }
        }

        public void help(WizardEvent e) {
            WizardPage wp = (WizardPage) e.getCurrentPage();
            showHelpDialog (wp.getHelpText());
        }
    }

    protected static  class exitButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Button b = (Button) e.getSource();
            Component c = b.getParent();
            // Climbs to the top-level container, such as the main frame, and hides it before
            // exiting.
            while (c.getParent() != null) {
                c = c.getParent();
            }
            c.setVisible(false);
            // Exit - using the install_error flag
            if (install_error) {
                // The exit status is -1 when install_error is set, and 0 otherwise.
                System.exit (-1);
            }
            System.exit(0);
        }
    }

    protected static  class appWindowListener extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
            Window window = e.getWindow();
            window.setVisible(false);
            // Exit - using the install_error flag
            if (install_error) {
                System.exit(-1);
            }
            System.exit(0);
        }
    }
    
    //--------------------------------------------------------------------------------------------

    /**
     * Parse through our arguments and store the results in the fields
     */

    protected boolean processArgs (String args[]) {
        // At least two arguments are required, so "-b" alone fails, while "-bundle App" passes.
        if (args == null || args.length < 2) {
            return false;
        }

        // Flags are matched without regard to case. Each flag that takes a value uses the next
        // argument, and a missing value or any unknown token fails the whole parse.
        for (int i = 0; i < args.length; i++) {
            //
            // Server
            //
            if (args[i].equalsIgnoreCase (SERVER_NAME)) {
                i++;
                if (i >= args.length) {
                    return false;
                }

                String server = args[i];

                try {
                    serverURL = new URL(server);
                }
                catch(MalformedURLException mfe) {
                    return false;
                }
            }

            //
            // Bundle Name
            //
            else if (args[i].equalsIgnoreCase (BUNDLE_NAME)) {
                i++;
                if (i >= args.length) return false;
                appName = args[i];
            }

            //
            // Version No
            //
            else if (args[i].equalsIgnoreCase (VERSION_NO)) {
                i++;
                if (i >= args.length) return false;
                appVersion = args[i];
            }

            //
            // Installdir
            //
            else if (args[i].equalsIgnoreCase (INSTALLDIR)) {
                i++;
                if (i >= args.length) return false;
                specified_installdir = args[i];

                // Use the absolute path rather than some relative path
                File specified = new File(specified_installdir);
                // Relative paths are resolved against the current working directory.
                specified_installdir = specified.getAbsolutePath();
            }

            //
            // Cookie
            //
            else if (args[i].equalsIgnoreCase (COOKIE)) {
                i++;
                if (i >= args.length) return false;
                // -cookie can be given more than once, and every value is kept. For the other
                // flags, a later value replaces an earlier one.
                cookies.addElement (args[i]);
            }

            //
            // Application Parameters
            //
            else if (args[i].equalsIgnoreCase (PARAMETERS)) {
                i++;
                if (i >= args.length) return false;
                // Raw command line arguments
                appParameters = args[i];
            }

            //
            // Basedir
            //
            else if (args[i].equalsIgnoreCase (BASEDIR)) {
                i++;
                if (i >= args.length) return false;
                baseDir = args[i];
            }

            //
            // Batch
            //
            else if (args[i].equalsIgnoreCase (BATCH)) {
                batch = true;
            }

            //
            // If we didn't have one of those, return false
            //
            else {
                return false;
            }
        }
        return baseDir != null;
    }

    //
    // Main method
    //
    public static void main (String [] args) {
        new StandAloneMainInstaller (args);
    }
    
    //----------------------------------------------------------------------------
    // Installer API
    //----------------------------------------------------------------------------
    
    public void addInstallListener(InstallListener l) {
        installListeners.addElement(l);
    }

    public void addStandAloneInstallListener (StandAloneInstallListener l) {
        standAloneInstallListeners.addElement(l);
    }
                                                            
    //
    // FIRE METHODS
    //
    public void fireInstallBegin (InstallEvent event) {
        if (event == null) {
           return;
        }
        // A null event is ignored. Listeners are called in the order they were added.
        int size = installListeners.size();
        for (int i = 0; i < size; i++) {
            InstallListener il = (InstallListener)installListeners.elementAt(i);
            il.installBegin(event);
        }
    }
    
    public void fireInstallComplete (InstallEvent event) {
        if (event == null) {
           return;
        }
        int size = installListeners.size();
        for (int i = 0; i < size; i++) {
            InstallListener il = (InstallListener)installListeners.elementAt(i);
            il.installComplete(event);
        }
    }
    
    public void fireInstallFailed (InstallEvent event) {
        if (event == null) {
           return;
        }
        int size = installListeners.size();
        for (int i = 0; i < size; i++) {
            InstallListener il = (InstallListener)installListeners.elementAt(i);
            il.installFailed(event);
        }
    }
    
    protected void fireStandAloneInstallEvent (StandAloneInstallEvent e) {
        int size = standAloneInstallListeners.size();
        // With no listeners registered, nothing is done.
        if (size == 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            StandAloneInstallListener sl = (StandAloneInstallListener) standAloneInstallListeners.elementAt(i);
            sl.installComplete (e);
        }
    }
    
    public boolean getInstallStatus() {
        // true means an install error was recorded.
        return install_error;
    }
                    
    //--------------------------------------------------------------------------------------------

    public StandAloneMainInstaller() {
    }

    //----------------------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------------------

    public StandAloneMainInstaller (String [] args) {

        //
        // Frame
        //
        mainFrame = new Frame();
        
        // Invalid arguments print the help text and end the process with status -1, before any
        // window is shown.
        if (! processArgs (args)) {
            printHelp();
            System.exit (-1);
        }
        if (! new File(baseDir, "vault").canRead()) {
            System.out.println(MessageFormat.format(li.getString(NO_VAULT), new Object[] { baseDir }));
            System.exit (-1);
        }

        //
        // Give the container a better name...
        //
        mainFrame.setTitle (MessageFormat.format(li.getString(INSTALL_BUNDLE), new Object[] { appName }));
        // init needs the parsed arguments and must run before the applet is placed in the frame.
        init();
        
        mainFrame.add (this);
        mainFrame.addWindowListener	(new appWindowListener());
        // pack must come first, because centering uses the frame's packed size.
        mainFrame.pack();
        centerComponent (mainFrame);
        mainFrame.show();                

    }

    protected static void centerComponent(Component comp) {
        Dimension d = comp.getSize();
        Toolkit kit = comp.getToolkit();
        Dimension size = kit.getScreenSize();
        // For example, a 400x300 window on a 1024x768 screen goes to (312, 234). A window larger
        // than the screen gets a negative position.
        int left = (size.width - d.width) / 2;
        int top = (size.height - d.height) / 2;
        comp.setLocation(left, top);
    }

    protected static void printHelp() {
        System.out.println(li.getString(STANDALONE_HELP));
    }
}
