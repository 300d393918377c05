/*
 * An applet, also runnable from the command line through main, that fetches a bundle's
 * bundle.properties from a server and drives a page wizard to install the bundle and optionally
 * launch it. init gathers settings from applet parameters or from processArgs, loads the
 * downloaded properties into the static configProperties, and createWizard adds pages according to
 * flags in those properties. The inner wizardListener handles each Next press by the name of the
 * page being left. It runs the CAM/JRE install, CAM configuration, launcher and bundle install
 * steps, and also runs the steps of any pages that were not created. The bundle itself is
 * installed by running CAMMain in a separate java process whose output is scanned for a success
 * marker. A status page, the readme viewer and a browser-side launch close the flow.
 */
package com.obnero.deploy.install;

import HTTPClient.URI;

import com.obnero.deploy.ClientAuthentication;
import com.obnero.deploy.cam.process.JavaProcessEventListener;
import com.obnero.deploy.common.CAMConfigGenerator;
import com.obnero.deploy.common.PlatformIdentifier;
import com.obnero.deploy.common.awt.BigMessageBox;
import com.obnero.deploy.common.awt.EntryChooser;
import com.obnero.deploy.common.awt.MessageBox;
import com.obnero.deploy.common.awt.ProgressBar;
import com.obnero.deploy.common.awt.Wizard;
import com.obnero.deploy.common.awt.WizardEvent;
import com.obnero.deploy.common.awt.WizardListener;
import com.obnero.deploy.common.awt.WizardPage;
import com.obnero.deploy.common.jclass.util.swing.JCGridLayout;
import com.obnero.deploy.util.Codecs;
import com.obnero.deploy.util.CookieUtils;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.Hashcode;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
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
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

/**
 * The applet holds a single Wizard. Settings shared between steps live mostly in the static
 * configProperties and authObject, so every installer instance in one JVM shares them.
 */
public class MainInstaller extends Applet
{

/**
 * Localized message bundle, loaded once when the class loads. Every user-visible text and every
 * server log message is looked up through it with the key constants below.
 */
static protected ResourceBundle li = null;

static {
    li = ResourceBundle.getBundle("com.obnero.deploy.install.resources.LocaleInfo");
}

    /**
     * Resource keys into li. The keys passed to MessageFormat.format receive the bundle name or
     * file paths as arguments, so their texts are patterns rather than plain messages.
     */
    public final static String APP_INSTALLED_TO =                               "DDAppInstalledTo";
    public final static String APP_LAUNCHED =                                   "DDInstAppLaunched";
    public final static String AUTH_ACCESS_ERROR =                              "DDInstAuthAccess";
    public final static String AUTH_FAILED =                                    "DDInstAuthFailed";
    public final static String AUTH_FAILED_LONG =                               "DDInstAuthFailedLong";
    public final static String AUTH_FAILED_SHORT =                              "DDInstAuthFailedShort";
    public final static String AUTH_INSTANT_ERROR =                             "DDInstInstantiation";
    public final static String AUTH_MISSING_ERROR =                             "DDInstAuthMissing";
    public final static String AUTH_PAGE_HELP =                                 "DDInstAuthPageHelp";
    public final static String BUNDLE_PROPS_CANT_GET_LONG =                     "DDInstCantGetBundleProps";
    public final static String BUNDLE_PROPS_CANT_GET_SHORT =                    "DDInstCantGetBundlePropsShort";
    public final static String BUNDLE_PROPS_CANT_LOAD =                         "DDInstCantLoadBundleProps";
    public final static String BUNDLE_PROPS_CANT_READ_LONG =                    "DDInstCantReadBundlePropsShort";
    public final static String BUNDLE_PROPS_CANT_READ_SHORT =                   "DDInstCantReadBundlePropsLong";
    public final static String BUNDLE_VERSION_UNKNOWN_LONG =                    "DDInstBundleVersionUn";
    public final static String BUNDLE_VERSION_UNKNOWN_SHORT =                   "DDInstBundleVersionUn";
    public final static String CAM_JRE_CHECK =                                  "DDInstCAMJRECheck";
    public final static String CAM_NOT_FINISHED =                               "DDInstCamNotFinished";
    public final static String CANCEL_INSTALL_LONG =                            "DDInstCancelInstallLong";
    public final static String CANCEL_INSTALL_SHORT =                           "DDInstCancelInstallShort";
    public final static String CANT_ACCESS_BUNDLE_PROPS =                       "DDInstCantAccessBP";
    public final static String CANT_FIND_README =                               "DDInstCantFindReadme";
    public final static String CANT_LAUNCH_APP =                                "DDInstCantLaunchApp";
    public final static String CANT_READ_README =                               "DDInstCantReadReadme";
    public final static String CANT_SAVE_BUNDLE_PROPS =                         "DDInstSaveBundleProps";
    public final static String CLASSPATH_ERROR_LONG =                           "DDInstClasspathErrorLong";
    public final static String CLASSPATH_ERROR_SHORT =                          "DDInstClasspathErrorShort";
    public final static String COMMANDLINE_HELP =                               "DDInstCommandlineHelp";
    public final static String DESKTOP_SHORTCUTS_CREATED =                      "DDInstDesktopShortcutsCreated";
    public final static String ENTRY_POINT_CHOOSE =                             "DDInstEntryPointChoice";
    public final static String EXIT_APP =                                       "DDInstExitApp";
    public final static String HELP_DIALOG_TITLE =                              "DDInstHelpDialogTitle";
    public final static String INSTALL_BEGIN =                                  "DDInstBegin";
    public final static String INSTALL_CANCEL =                                 "DDInstCancelled";
    public final static String INSTALL_FAIL =                                   "DDInstFailed";
    public final static String INSTALL_SUCCESS =                                "DDInstSuccess";
    public final static String INSTALLING_BUNDLE =                              "DDInstallBundle";
    public final static String LAUNCH_APP =                                     "DDInstLaunchApp";
    public final static String LINK_ARROW =                                     "DDInstLinkArrow";
    public final static String LINKS_CREATED =                                  "DDInstLinksCreated";
    public final static String NO_README =                                      "DDInstNoReadme";
    public final static String NO_SERVER_LIST =                                 "DDInstNoServerList";
    public final static String PERMISSIONS_FAILURE =                            "DDInstPermsFailure";
    public final static String README =                                         "DDInstReadme";
    public final static String README_PAGE_HELP =                               "DDInstReadmePageHelp";
    public final static String SERVER_READ_ERROR =                              "DDInstServerReadError";
    public final static String SETUP =                                          "DDInstSetup";
	public final static String INSTALL_BUNDLE = 		"DDInstInstallBundle";
    public final static String VIEW_README_LONG =                               "DDInstViewReadmeLong";
    public final static String VIEW_README_SHORT =                              "DDInstViewReadmeShort";
    
    /**
     * Key for the extra hint label that createProgressPage adds only on Unix.
     */
    public final static String UNIX_MOUSE_WIGGLE = 	"DDInstUnixMouseWiggle";

	/** Platform number for WINDOWS. */
	public final static int WINDOWS = 1;
	/** Platform number for MacOS. */
	public final static int MAC = 2;
	/** Platform number for UNIX. */
	public final static int UNIX = 3;


	/* constants for install success getting passed to last page */
	/** Status return for a successful install.  */
	public final static int INSTALL_SUCCESSFUL = 1;
	/** Status return for a cancelled install.  */
	public final static int INSTALL_CANCELLED = 2;
	/** Status return for a failed install.  */
	public final static int INSTALL_FAILED = 3;
	/** Status return for a launched application.  */
	public final static int APP_LAUNCH_SUCCESSFUL = 4;
	/** Status return for a failed launch.  */
	public final static int APP_LAUNCH_FAILED = 5;

	/** Status return for tracking page progression.  */
	public final static int CONTINUE = 6;

	/** Constant for the progress page name of the wizard.  */
	public final static String PROGRESS_PAGE = "ProgressPage";
	/**
	 * Name of the page shown while the CAM installs the bundle. nextBegin treats reaching it as
	 * the end of the install while bundle_page_last is set, and previousBegin steps over it when
	 * going back.
	 */
	public final static String BUNDLEINSTALL_PAGE = "BundleInstallPage";

	/**
	 * processWizardEvent and canceled compare page names with ==. A page therefore reaches its
	 * handler only when it is named with this very constant or an identical string literal,
	 * because Java interns literals.
	 */
	protected static final String AUTH_PAGE = "AUTH page";
	protected static final String FIRST_PAGE = "First page";
	protected static final String STATUS_PAGE = "Status page";

	/** Platform of current JVM. */
	public static int platform = 0;
 
    /** Platform String. */
    public static String platformString = null;

	/**
	 * The user's home directory, set in init with exactly one trailing separator.
	 */
	public static String tempDir = null;

	/** Static reference to installer applet for applet context. */
	public static Applet applet = null;

	/** Properties from the bundle to control the install.
	 *  Includes properties from the bundle.properties file downloaded from the server.
	 */
	protected static Properties configProperties = null;

	/**
	 * Set in init once the PrivilegeManager has granted privileges. Later methods re-enable the
	 * privileges they need before file, exec or thread work only when this is true.
	 */
	public static boolean hasPrivilege = false;

	/** Application name.
	 *  This is used to identify the application installed.
	 *  UNIQUE ID which maps bundle properties to the correct application.
	 */
	protected String appName;
	/** Application version.
	 *  This is used to determine the version to install, if it
	 *  is not specified as an parameter from the web page or
	 *  command line.
	 *  UNIQUE ID which maps bundle properties to the correct application.
	 */
	protected String appVersion;

	/** Server URL.
	 *  This is the entry that is used to locate the properties for this
	 *  application/version pair.
	 */
	protected URL serverURL;

	/** Main wizard used throughout the duration of this application. */
	protected Wizard wizard;
	/** Page that handles licensing page for this wizard. */
	protected LicenseInstaller licenseInstaller;
	/** Page handler that handles installing the application/CAM/JRE */
	protected CAMJREInstaller camjreInstaller;
	/** Page handler that handles the generation of the CAM configuration file. */
	protected CAMConfig camConfig;
	/** Page handler that handles the windows launcher page. */
	protected WindowsInstaller winInstaller;
	/** Page handler that handles the Unix launcher generation page. */
	protected UnixInstaller unixInstaller;
	/** Page handler that handles the Macintosh launcher page. */
	protected MacInstaller macInstaller;

	/** Flag to indicate if the license page is used. */
	protected boolean licensePageCreated;
	/** Flag to indicate if the authentication data is used. */
	protected boolean authPageCreated;
	/** Flag to indicate if the CAMJRE page handler is used. */
	protected boolean camjrePageCreated;
	/** Flag to indicate if the configuration file page is used. */
	protected boolean configPageCreated;
	/** Flag to indicate if the launcher page is used. */
	protected boolean launcherPageCreated;
	/** Flag to indicate if we are to view the readme file. */
	protected boolean viewReadme;

	/** Progress metering during the CAM invocation.  Does not accurately reflect the CAM invocation progress, but does at least
	 *  let the user know that something is processing.
	 */
	protected ProgressBar meter;

    protected Dialog progressDialog;

	/** Reference for the launch application button to execute in the last application page. */
	protected Button launchButton;

	/** final label for the last page that can be modified in the execution thread. */
	protected Label launchLabel;
	
	/** Authentication handler for this application. */
	protected ClientAuthentication clientAuth;
	
	/** Authentication information returned from authentication object. */
	public static Object authObject = null;


	/** Flag to indicate if we launch app.
	 */
	protected String launchApp;

        /** Signal so the first paint is only done once.
	 */
	protected boolean initialize;

	/** Flag to indicate if BUNDLE_PAGE is last.
	 */
	protected boolean bundle_page_last;

    /**
     * Process started by the most recent successful launchApplication call. createLastPage
     * attaches the relaunch button's listener to it, so the button is re-enabled when that process
     * ends.
     */
    protected ProcessThread appExecutionProcess;

	/** parameters to be passed to the application */
	protected String appParameters;

    /** Vector of cookies to be passed to the CAM or launched application. */
    protected Vector cookies;

	/** To be used in all pages for the help button. */
	protected BigMessageBox helpDialog = null;

	/**
	 * Command-line flags, matched case-insensitively in processArgs. Every flag except BATCH takes
	 * the following argument as its value.
	 */
	public static String SERVER_NAME = "-server";
	public static String BUNDLE_NAME = "-bundle";
	public static String VERSION_NO = "-version";
	public static String INSTALLDIR = "-installdir";
	public static String COOKIE = "-cookie";
	public static String PARAMETERS = "-params";
	public static String AUTH_DATA = "-auth";
	public static String BATCH = "-b";

	/** installation directory given on the command line or as applet parameter. */
	protected String specified_installdir = null;
	/** flag for a batch installation that exits when the last page is reached. */
	protected boolean batch = false;
	/** flag whether using a plugin to set-privileges. */
	protected boolean usingPlugin = false;
	/** URL to go to next if defined and installation completed successfully. */
	protected String goToNextPage = null;

    /**
     * Destination for diagnostic output. init replaces it with a file stream when the LOGFILE
     * parameter names a file that can be opened.
     */
    public static PrintStream logger = System.err;

	/** initializes all of the internal variables of this applet.  */
	public MainInstaller()
	{ 
        // This runs before init. When java.vendor lacks the vendor name tested below, the default
        // locale is narrowed to its language alone, and any language other than de or fr becomes
        // en. Example: de_CH becomes de and ja_JP becomes en.
        Locale l = Locale.getDefault();
        System.err.println("Static-LOCALE: lang: "+l.getLanguage()+" Coun: "+l.getCountry()+" Vari: "+l.getVariant());

        String browser = System.getProperty("java.vendor");

        if ( browser.indexOf("Netscape") == -1 )
        {
        /* Other browser: IExplorer etc. */
            if( l.getLanguage().equals("de") )
            {
               Locale.setDefault(new Locale("de", "", ""));
            }
            else if( l.getLanguage().equals("fr") )
            {
               Locale.setDefault(new Locale("fr", "", ""));
            }
            else if( l.getLanguage().equals("en") )
            {
               Locale.setDefault(new Locale("en", "", ""));
            }
            else
            {
               // "en" is the default language for lang
               Locale.setDefault(new Locale("en", "", ""));
            }
        }


        // Every field is reset here. processArgs may fill appName, appVersion, serverURL and
        // others afterwards, and init keeps those values instead of reading the matching applet
        // parameters.
        this.appName = null;
        this.appVersion = null;
        this.serverURL = null;
        this.wizard = null;
        this.licenseInstaller = null;
        this.camjreInstaller = null;
        this.camConfig = null;
        this.winInstaller = null;
        this.unixInstaller = null;
        this.macInstaller = null;
        this.licensePageCreated = false;
        this.authPageCreated = false;
        this.camjrePageCreated = false;
        this.configPageCreated = false;
        this.launcherPageCreated = false;
        this.viewReadme = true;
        this.clientAuth = null;
        this.launchApp = "false";
        this.initialize = false;
        this.bundle_page_last = false;
        this.appExecutionProcess = null;
        this.appParameters = null;
        this.cookies = new Vector();
        this.helpDialog = null;
        this.specified_installdir = null;
        this.batch = false;
        this.usingPlugin = false;
        this.goToNextPage = null;
	}

	/**
	 * Reads settings, fetches bundle.properties and builds the wizard. Each fatal step removes the
	 * wizard and shows a single label instead, so the applet ends as a static message and no page
	 * is ever shown.
	 */
	public void init()
	{		
        String logFile = null;
        try { logFile = getParameter("LOGFILE"); } catch (NullPointerException npe) { } // command line: no applet stub

        if ( logFile != null && logFile.length() > 0 )
        {
            try
            {
                // A log file that cannot be opened is ignored, and logging stays on the previous
                // stream.
                logger = new PrintStream( new FileOutputStream(logFile) );
            }
            catch (IOException ioe)
            {
            }
        }

        Locale l = Locale.getDefault();
        logger.println("Init-LOCALE: lang: "+l.getLanguage()+" Coun: "+l.getCountry()+" Vari: "+l.getVariant());

        setBackground(java.awt.Color.lightGray);
		// The static applet reference is used later to re-run the layout after status pages are
		// added to the wizard.
		applet = this;
		initialize = false;

		wizard = new Wizard();
    	add(wizard);
		
		/* pull the static parameters from the applet HTML parameters. */
		try
		{
        	// The null checks keep values already set by processArgs. On the command line the
        	// first getParameter call that runs throws, and the catch below skips the rest of this
        	// block, so launchApp, cookies and the other fields keep their constructor values.
        	if( appName  == null )
            {
            appName =  getParameter("BUNDLE");
            }

			if( appVersion  == null )
			{
				appVersion = getParameter("VERSION");
			}

			launchApp = getParameter("LAUNCH");

			// A missing LAUNCH means install only, and a present but blank LAUNCH means launch.
			// Any other value is kept as given, and later code tests only for the exact texts true
			// and false.
			if( launchApp == null )
			{
					launchApp = "false";
			} 
	   	    else if( launchApp.trim().length() == 0 ) 
			{
					launchApp = "true";
			}

			String server = getParameter("SERVER");

			// An explicit SERVER value is used only when processArgs has not already set
			// serverURL. A malformed value is logged, and the page's document base is used
			// instead.
			if (serverURL == null && server != null)			
			{ 
				try 
				{
					serverURL = new URL(server);
				} 
				catch (MalformedURLException mfe) 
				{
		            logger.println("Error validating server!!");
		            logger.println(mfe.getMessage());
					mfe.printStackTrace(logger);
				}
			}

			if( serverURL == null )
			{
				// Falls back to the URL of the page that hosts the applet.
				serverURL = getDocumentBase();
			}

			String auth = getParameter("AUTH_OBJECT");

			// AUTH_OBJECT carries Base64 text. The decoded value becomes the static authObject,
			// which later lets createWizard hand it to the handler instead of adding an
			// authentication page.
			if( auth != null && auth.length() > 0 )
			{
				authObject = Codecs.base64Decode(auth);
			}

			appParameters = getParameter("PARAMETERS");

			String plugin = getParameter("PLUGIN");

			String cookie = null;

			// Only the presence of PLUGIN matters. It makes callLauncher use the /launch-plugin
			// path.
			if( plugin != null )
			{
			    usingPlugin = true;
			}

			cookie = getParameter("COOKIE");

			if( cookie != null && cookie.trim().length() > 0 )
			{
				cookies.addElement(cookie);
			}

			// Numbered cookies are read from COOKIE1 upward and stop at the first missing name.
			// Blank values are skipped without ending the scan. Example: if COOKIE1 and COOKIE3
			// are set but COOKIE2 is not, only COOKIE1 is read.
			int number = 1;
			String cookie_name = "COOKIE" + number;

			while( (cookie = getParameter(cookie_name)) != null )
			{
				if( cookie.trim().length() > 0 )
				{
					cookies.addElement(cookie);
				}

				number++;
				cookie_name = "COOKIE" + number;
			}

			// Opened by gotoNextPage after a successful install.
			goToNextPage = getParameter("NEXT_PAGE");

			specified_installdir = getParameter("INSTALL_DIR");

			// A relative INSTALL_DIR is resolved here against the JVM's working directory.
			if( specified_installdir != null && specified_installdir.trim().length() > 0 )
			{
				File specified = new File(specified_installdir);
				specified_installdir = specified.getAbsolutePath();
			}
		}
		catch( NullPointerException npe )
		{
			//ignore, will try to get version number from server
		}

		//if no version was defined from the commandline or the applet parameters
		if( appVersion == null || appVersion.trim().length() == 0 )
		{
			// Asks the server for the newest version of appName when none was given. The server
			// URL has to be settled before this call.
			appVersion = ServerCommunications.getLatestVersion(serverURL, appName, authObject);
		}

		if( appVersion == null || appVersion.trim().length() == 0 )
		{
            // Without a version nothing can be fetched. The failure is logged to the server with
            // (unknown) as the version, and the wizard is replaced by a message label.
            logMessage(appName, "(unknown)", "ClientRequestFailed", MessageFormat.format(li.getString("DDInstBundleVersionUn"),appName));

			remove(wizard);
			add (new Label(li.getString("DDInstBundleVersionUn")));
			return;
		}

        String browser = System.getProperty("java.vendor");

        // Under the browser vendor tested here, the PrivilegeManager must grant privileges before
        // any file or process work. UniversalFileAccess is requested only when launchApp is
        // exactly false. A refusal leaves a single first page that shows the permissions failure.
        if ( browser.indexOf("Netscape") >= 0 )
        {
        	try
        	{
                if( launchApp.equals("false") )
                {
                    PrivilegeManager.enablePrivilege("UniversalFileAccess");
                }
                PrivilegeManager.enablePrivilege("Debugger");
                PrivilegeManager.enablePrivilege("UniversalPreferencesRead");

                hasPrivilege = true;
        	}
        	catch (netscape.security.ForbiddenTargetException e)
        	{
        		logger.println( e.getMessage() );
				e.printStackTrace(logger);
        		logger.println("No permissions. Install Failed!");

				WizardPage p = createFirstPage(MainInstaller.INSTALL_FAILED);
				wizard.add(p);

				add(wizard);
        		return;
        	}
        }

        // The first page is added before the bundle properties are loaded, so the start message is
        // in place. createWizard appends the remaining pages after it.
        WizardPage p = createFirstPage(MainInstaller.CONTINUE);
		wizard.add(p);

		add(wizard);

		// tempDir ends with one trailing separator. Example: /home/u becomes /home/u/.
		MainInstaller.tempDir = System.getProperty("user.home");

        MainInstaller.tempDir = FileUtils.unifyFileSeparator(MainInstaller.tempDir);

        if( !MainInstaller.tempDir.endsWith(File.separator) )
        {
            MainInstaller.tempDir += File.separator;
        }

		// The platform string is passed to getBundlePropertiesFromServer together with the bundle
		// name and version.
		MainInstaller.platformString = PlatformIdentifier.getPlatformString();

		DownloadInfo di = null;

        try
        {
		    // Any exception from the download is printed to the log and treated the same as a
		    // missing result.
		    di = ServerCommunications.getBundlePropertiesFromServer(getServerURL(),appName,appVersion,platformString,authObject);
        }
        catch (Exception e)
        {
            logger.print( "\n--- DEPLOY DEBUG "+getClass().getName()+": " );
            e.printStackTrace(logger);
            di = null;
        }

		// Each of the three failure paths below logs to the server and then swaps the wizard for a
		// label. The logging is wrapped in its own try, so a logging error cannot stop the label
		// from being shown.
		if( di == null )
		{
            try
            {
                logMessage(appName, appVersion, "ClientRequestFailed", MessageFormat.format(li.getString("DDInstCantGetBundleProps"),"bundle.properties"));
            }
            catch (Exception e)
            {
                logger.print( "\n--- DEPLOY DEBUG "+getClass().getName()+": " );
                e.printStackTrace(logger);
            }
		
			remove(wizard);
			add (new Label(li.getString("DDInstCantGetBundlePropsShort")));
			return;
		}

        InputStream config_input = di.getInputStream();

		if( config_input == null )
		{
            try
            {
                logMessage(appName, appVersion, "ClientRequestFailed", MessageFormat.format(li.getString("DDInstCantGetBundleProps"),"bundle.properties"));
            }
            catch (Exception e)
            {
                logger.print( "\n--- DEPLOY DEBUG "+getClass().getName()+": " );
                e.printStackTrace(logger);
            }
		
			remove(wizard);
			add (new Label(li.getString("DDInstCantReadBundlePropsLong")));
			return;
		}

		// configProperties is static and is shared by every helper installer that createWizard
		// constructs.
		configProperties = new Properties();

		try
		{
			configProperties.load(config_input);
		}
		catch (IOException ioe)
		{
            try
            {
                logMessage(appName, appVersion, "ClientRequestFailed", MessageFormat.format(li.getString("DDInstCantReadBundlePropsShort"),"bundle.properties"));
            }
            catch (Exception e)
            {
                logger.print( "\n--- DEPLOY DEBUG "+getClass().getName()+": " );
                e.printStackTrace(logger);
            }
		
			remove(wizard);
			add (new Label(li.getString("DDInstCantLoadBundleProps")));
			return;
		}
		
		//get the bundle name from the bundle.properties file
		appName = configProperties.getProperty("bundlename");
        // The name and version in the downloaded file replace the parameter or command-line
        // values, which served only to fetch it.
        appVersion = configProperties.getProperty("version");

		//give this to CAMMain to launch the app
		configProperties.put("launch.app", launchApp);

		//get the algorithm to use (if any) for the hashcode checking mechanism in the CAM.
		String algorithm = configProperties.getProperty("deploy.hashcode.algorithm");

		// An absent or blank algorithm leaves Hashcode's current setting unchanged.
		if( algorithm != null && algorithm.trim().length() > 0 )
		{
			Hashcode.setHashcodeAlgorithm(algorithm);
		}

		//insert any settings from the commandline to the properties that will install the program
		if( specified_installdir != null )
		{
			// An install directory from the command line or INSTALL_DIR overrides install.dir from
			// the bundle.
			specified_installdir = FileUtils.unifyFileSeparator(specified_installdir);
			configProperties.put("install.dir", specified_installdir);
		}

		// platform must be set before createWizard, because page creation branches on it.
		platform = getPlatform();

        createWizard();

	}
	/**
	 * Merges the given cookies into lib/cookies.dat below install_dir and returns that file's
	 * absolute path. The existing file is loaded first, then each cookie is added, then the whole
	 * set is stored. These calls share state inside CookieUtils, so their order matters. Example
	 * on Unix: /opt/vend gives /opt/vend/lib/cookies.dat.
	 */
	protected String storeCookieList(Vector cookieList, String install_dir)
	{
	    if( hasPrivilege )
	    {
		 	PrivilegeManager.enablePrivilege("UniversalFileAccess");
	    }

        install_dir = FileUtils.unifyFileSeparator(install_dir);

    	if( !install_dir.endsWith(File.separator) )
    	{
    		install_dir += File.separator;
    	}

    	String lib_dir = install_dir + "lib";
    	
		File cookie_file = new File(lib_dir, "cookies.dat");
		
		CookieUtils.loadCookies(cookie_file);
        for( int i=0; i<cookieList.size(); i++ )
        {
        	String cookie = (String)cookieList.elementAt(i);
        	CookieUtils.addCookie(cookie);
        }

		CookieUtils.storeCookies();

		return cookie_file.getAbsolutePath();
	}

	/**
	 * The first paint does the one-time start. In launch mode it tries to start an already
	 * installed copy and jumps to the launched status page. Otherwise, or when that launch fails,
	 * it advances from the first page into the install wizard.
	 */
	public void paint(Graphics gc)
	{
		//if this is the first time through this method, set the first page to display.
		if( !initialize )
		{
			// Set before any work, so a repaint during the launch does not repeat it.
			initialize = true;

		    if( launchApp != null && launchApp.equals("true") && configProperties != null )
		    {

                if( hasPrivilege )
                {
                    PrivilegeManager.enablePrivilege("UniversalFileAccess");
                    PrivilegeManager.enablePrivilege("UniversalExecAccess");
                }

                int status = MainInstaller.APP_LAUNCH_SUCCESSFUL;					
		        String install_dir = configProperties.getProperty("install.dir");

        		// Without install.dir a platform default is used, and vendor.dir is appended after
        		// it. Example: on Windows with vendor.dir vend the result is c:\Program
        		// Files\vend\, and launchApplication then appends the bundle name.
        		if( install_dir == null || install_dir.length() == 0 )
		        {
        			//need to find a suitable default directory
        			if( platform == MainInstaller.WINDOWS )
        			{
        				install_dir = "c:\\Program Files";
        			}
        			else if( platform == MainInstaller.MAC )
        			{
        				install_dir = "/Applications";
        			}
        			else
        			{
        				install_dir = CAMJREInstaller.getUnixHomeDirPath();
        			}
        		}

        		if( !install_dir.endsWith(File.separator) )
        		{
        			install_dir = install_dir + File.separator;
        		}

        		String vendor_dir = configProperties.getProperty("vendor.dir");

        		if( platform == MainInstaller.MAC )
                {
                    // On the Mac the vendor directory gets a leading dot. Example:
                    // /Applications/.vend/.
                    install_dir = install_dir + "." + vendor_dir + File.separator;                    
                }
                else
                {
                    install_dir = install_dir + vendor_dir + File.separator;
                }


		        // Launches without blocking. On success install.dir is stored, so the relaunch
		        // button on the status page starts the same installed copy.
		        if( launchApplication(install_dir, false, null) )
        		{
					configProperties.put("install.dir",install_dir);

        		    WizardPage page = createLastPage(status);

    				if( page != null )
    				{
    					wizard.add( page );
    					// The new page must be laid out before wizard.last() shows it.
    					getLayout().layoutContainer(MainInstaller.applet);
    					wizard.last();
    				}

			        super.paint(gc);
			        return;
                }
            }

			if( camjrePageCreated )
			{
				// The directory chooser is initialized here, on the first paint, once the applet
				// is on screen.
				camjreInstaller.getDirectoryChooser().initializeChooser();
			}

			// Moves from the first page to the first page that createWizard added.
			wizard.next();
		}

		super.paint(gc);
	}

    /**
     * Starts an entry point of the installed bundle below install_dir/appName and returns whether
     * the process started. When more than one entryN.name exists, the user picks one in a dialog,
     * and cancelling returns false. When block is true the call waits for the process to exit. A
     * started process is kept in appExecutionProcess, and listener, if given, is told when it
     * ends.
     */
    protected boolean launchApplication(String install_dir, boolean block, JavaProcessEventListener listener)
    {
            if( install_dir == null || install_dir.length() == 0 )
            {
                return false;
            }

            if( hasPrivilege )
            {
                PrivilegeManager.enablePrivilege("UniversalFileAccess");
                PrivilegeManager.enablePrivilege("UniversalExecAccess");
            }

            install_dir = FileUtils.unifyFileSeparator(install_dir);

            if( !install_dir.endsWith(File.separator) )
            {
                install_dir += File.separator;
            }

            // Example: install_dir /opt/vend/ and bundle app give /opt/vend/app/.
            install_dir = install_dir + appName + File.separator;

            /** Vector of entry point names from bundle.properties */
            Vector entries = new Vector(1);

            String entry_name = configProperties.getProperty("entry0.name");

            if( entry_name == null || entry_name.length() == 0)
            {
                return false;
            }

            entries.addElement(entry_name);

            // Collects entry1.name, entry2.name and so on until a name is missing. Empty names are
            // skipped but do not end the scan. Example: entry0=run, entry1=admin and no entry2
            // give two entries, so the chooser is shown.
            for(int i=1; entry_name != null; i++)
            {
                entry_name = configProperties.getProperty("entry"+i+".name");

                if( entry_name != null && entry_name.length() > 0)
                {
                    entries.addElement(entry_name);
                }
            }

            /* Controlling batch script */
            String entry_bat = null;

            if( entries.size() > 1 )
            {
                EntryChooser chooser = new EntryChooser( new Frame(), li.getString("DDInstEntryPointChoice"), entries );
                chooser.display();

                if( chooser.getAnswer() != EntryChooser.ANSWER_OK )
                {
                    return false;
                }

                entry_bat = chooser.getSelectedItem();
            }
            else
            {
                entry_bat = (String)entries.elementAt(0);
            }

            // Windows appends .exe to the entry name, while Unix and Mac run the bare name, for
            // example /opt/vend/app/run. An unknown platform value returns false before anything
            // starts.
            if( platform == MainInstaller.WINDOWS )
            {
                entry_bat = install_dir + entry_bat + ".exe";
            }
            else if( platform == MainInstaller.UNIX )
            {
                entry_bat = install_dir + entry_bat;
            }
            else if( platform == MainInstaller.MAC )
            {
                entry_bat = install_dir + entry_bat;
            }
            else
            {
                return false;
            }

            // Before each launch, the authentication data file next to the entry point is deleted
            // and written afresh from clientAuth. A write error is ignored, and the launch goes
            // on.
            if( clientAuth != null && clientAuth.usesDataFile() )
            {
                File auth_file = new File(install_dir + "authentication.dat");

                if( auth_file.exists() )
                {
                    auth_file.delete();
                }

                try
                {
                    clientAuth.setDataFile(auth_file);
                    clientAuth.writeAuthenticationInfo();
                }
                catch (IOException ioe)
                {
                }
            }

            // The path is quoted so that a directory containing spaces stays a single token.
            entry_bat = "\"" + entry_bat + "\"";

            logger.println("Running batch file:\n\t" + entry_bat);

            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            final ProcessThread proc;

            if (appParameters != null)
            {
                String [] entry_batArray;
                Vector Args = new Vector();
                // PARAMETERS is split on whitespace, and each piece becomes a separate argument
                // after the quoted path. Example: -x 5 gives the array path, -x, 5.
                StringTokenizer s = new StringTokenizer(appParameters);
                while ( s.hasMoreTokens() )
                {
                    Args.addElement( s.nextToken() );
                } 

                int nElem = Args.size() + 1;
                entry_batArray = new String[nElem];
                entry_batArray[0] = entry_bat;
                for (int i = 0; i < nElem - 1; i++)
                {
                    entry_batArray[i+1] = (String)Args.elementAt(i);
                }
                proc = new ProcessThread( entry_batArray );
            }
            else
            {
                proc = new ProcessThread( entry_bat );
            }
            if( block )
            {
                proc.setWaitForExit(true);
            }
            else
            {
                proc.setWaitForExit(false);
            }
            if( listener != null )
            {
                proc.addListener(listener);
            }

            // The cursor is restored after the start attempt, whether or not it succeeded.
            boolean retval = proc.runApplication();

            if( retval )
            {
                appExecutionProcess = proc;
            }
            else
            {
                appExecutionProcess = null;
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            return retval;
    }


	/**
    * Figures out platform type.
	*
    * @return int platform number.
    */
	protected static int getPlatform()
	{
		
        // os.name is classified by prefix after lower-casing. win gives WINDOWS, mac or apple
        // gives MAC, and anything else, such as Linux, SunOS or AIX, falls to UNIX.
        String os = System.getProperty("os.name");
        int os_platform;

		/* Attempt to ID platform from os name */
		String sysName = os.toLowerCase();

		if (sysName.startsWith("win"))
			os_platform = MainInstaller.WINDOWS;
		else if (sysName.startsWith("mac") || sysName.startsWith("apple"))
			os_platform = MainInstaller.MAC;
		else
			os_platform = MainInstaller.UNIX;
		
        return os_platform;
	}	

	protected ProgressBar getProgressMeter()
	{
		// The meter is created by createProgressPage, so this returns null until that method has
		// run.
		return meter;
	}

	/** 
	 * Returns the progress dialog.
	 */
    public Dialog getProgressDialog()
  	{
      	return progressDialog;
  	}
    
	/**
	 * Method to create the wizard with static content, i.e. those pages that can be programmed
	 * in advance and therefore created without follow on events.
	 *
	 * @return the wizard object containing the pages created here.
	 */
   	protected Wizard createWizard()
    {
        //get license property information, use it in the site pages when referring to the checkbox
        String license = configProperties.getProperty("license.file");

		// After the first page, pages are added in display order: license, authentication, install
		// directory, progress, CAM config, launcher, bundle install and readme. Each optional page
		// sets a Created flag, and processWizardEvent reads these flags to decide which steps run
		// when each page is left. The LicenseInstaller is built even when there is no license
		// page.
		licenseInstaller = new LicenseInstaller();

   		if( license != null && license.trim().length() > 0 )
   		{
			WizardPage license_page = licenseInstaller.createLicensePage(license, this);
			if( license_page != null)
			{
				wizard.add( license_page );
			}
			// The flag follows license.file being set, not whether createLicensePage returned a
			// page.
			licensePageCreated = true;
   		}
	
		String authentication = configProperties.getProperty("clientauthentication");

        //instantiate the client authentication class named in the bundle properties
        if( authentication != null )
        try
        {
            // The class named by clientauthentication is loaded by name and built with its
            // no-argument constructor. Any reflection failure is logged to the server, and the
            // wizard continues without clientAuth.
            Class <?> auth_class = Class.forName(authentication);
            clientAuth = (ClientAuthentication)auth_class.newInstance();

            if( clientAuth != null && clientAuth.hasEditor() )
            {
            		// An auth page is added only when the handler has an editor and no authObject
            		// came in through AUTH_OBJECT or -auth. Otherwise the given object is handed
            		// straight to the handler.
            		if( authObject == null )
            		{
						WizardPage p = createAuthenticationPage(clientAuth.getEditorComponent(), licensePageCreated);
						wizard.add( p );
						authPageCreated = true;
					}
					else
					{	
						clientAuth.setAuthenticationInfo(authObject);
					}
            }
        }
        catch (InstantiationException inte)
        {
            logMessage(appName, appVersion, "ClientRequestFailed", MessageFormat.format(li.getString("DDInstInstantiation"),authentication));
        }
        catch (IllegalAccessException ille)
        {
            logMessage(appName, appVersion, "ClientRequestFailed", MessageFormat.format(li.getString("DDInstAuthAccess"),authentication));
        }
        catch (ClassNotFoundException cnfe)
        {
            logMessage(appName, appVersion, "ClientRequestFailed", MessageFormat.format(li.getString("DDInstAuthMissing"),authentication));
        }

		// camjrepage is the install directory, java, and cam, install page
		String queryInstallDir = configProperties.getProperty("query.installdir");

		// The CAM/JRE installer is built in every case, because processCAMJREInstallPage and
		// removeInstalledFiles use it.
		camjreInstaller = new CAMJREInstaller(platform, configProperties, hasPrivilege);

		// The directory page appears only for installs, meaning launchApp is exactly false, with
		// query.installdir exactly true. Its Previous button is enabled when a license or auth
		// page comes before it.
		if ( launchApp.equals("false") && ( queryInstallDir != null && queryInstallDir.equals("true") ) )
		{
	   		WizardPage apppage = camjreInstaller.createInstallDirPage(licensePageCreated || authPageCreated);
		
			wizard.add( apppage );
		
			camjrePageCreated = true;
		}
		else
		{
		    //no directory page: normalize the configured install directory
			String install_dir = configProperties.getProperty("install.dir");
			if( install_dir != null )
			{
				install_dir = FileUtils.unifyFileSeparator(install_dir);
				configProperties.put("install.dir", install_dir);
			}

		}

		WizardPage progresspage = createProgressPage();

		// The progress page is added whatever the flags say. processCAMJREInstallPage may redirect
		// past it when the JRE installs synchronously.
		wizard.add( progresspage);

		String queryCamConfig = configProperties.getProperty("query.camconfig");
		
		// CAMConfig is always built, because processCAMConfigInitialize uses its generator even
		// when there is no config page.
		camConfig = new CAMConfig( serverURL, hasPrivilege, configProperties );

		if( queryCamConfig != null && queryCamConfig.equals("true") )
		{
			WizardPage configpage = camConfig.createCAMConfigPage();

			wizard.add( configpage );
			configPageCreated = true;
		}

		//if we are asked, provide a checkbox to choose the installation launcher
		//for windows versus unix or macos
		createPlatformSpecificPage(wizard);

		WizardPage installbundlepage = createBundleInstallPage();
		// The bundle install page is added and flagged as last. A readme page added after it
		// clears the flag, so nextBegin no longer treats reaching the bundle install page as the
		// end.
		wizard.add( installbundlepage );
		bundle_page_last = true;

		String readme = configProperties.getProperty("read.me");

		if( readme != null && readme.length() > 0 )
		{
            bundle_page_last = false;

			WizardPage readmepage = createReadmePage();

			wizard.add( readmepage );
		}

		// The listener is registered after every page exists.
		wizard.addWizardListener(new wizardListener());

		return wizard;
    }
    
    
    /**
	 * Method to create the first page of the setup wizard.
     *
     * @return the wizardpage to add to the wizard.
     */
    protected WizardPage createFirstPage(int status)
    {
    	WizardPage	page = new WizardPage( 10 );
		page.setName(MainInstaller.FIRST_PAGE);

		Panel p = new Panel();
		// The status only chooses the text. INSTALL_FAILED shows the permissions failure in a
		// read-only text area, and any other value shows the start label.
		if( status == MainInstaller.INSTALL_FAILED )
		{
		    TextArea t = new TextArea();
		    t.setEditable(false);
		    t.setText(MainInstaller.li.getString( MainInstaller.PERMISSIONS_FAILURE ));
		    p.add(t); 
		}
		else
		{
		    p.add(new Label(MainInstaller.li.getString(MainInstaller.INSTALL_BEGIN)));
		}

		page.setContentPane(p);

		return page;    	
    }

	
	/**
	 * Method to create the Authentication page.
	 *
	 * @param p panel to contain as the contentPane
	 * @param hasPrev whether a page precedes this one
	 *
	 * @return the wizard page created.
	 */
	protected WizardPage createAuthenticationPage(Component p, boolean hasPrev)
	{	
        int buttons = 26;

        if( hasPrev )
        {
            // The base button set is widened with PREVIOUS by bitwise OR when a license page comes
            // before this one.
            buttons |= WizardPage.PREVIOUS;
        }

        WizardPage page = new WizardPage(buttons);
		Panel panel = new Panel();
		panel.add( p );
		page.setName(MainInstaller.AUTH_PAGE);
		page.setContentPane(panel);
        page.setHelpText(MainInstaller.li.getString(MainInstaller.AUTH_PAGE_HELP));

		return page;
	}
  
	/**
	 * Method to create the page that shows the progress of file transfer
	 * and other initialization of the CAM.
	 *
	 * @return wizard page with initialized components that will be used later
	 * to do the transfers.
	 */
	protected WizardPage createProgressPage()
	{
   		// Only Cancel is offered here. canceled suspends the download thread while this page is
   		// the current one.
   		WizardPage page = new WizardPage(WizardPage.CANCEL);
		page.setName(MainInstaller.PROGRESS_PAGE);

		Panel p = new Panel();
		
		// On Unix a two-row grid stacks the meter above the extra hint label that is added below.
		if( platform == MainInstaller.UNIX )
		{	
			p.setLayout(new GridLayout(2,1));
		}		

		// The meter is kept in a field for getProgressMeter, and its bar starts empty.
		meter = new ProgressBar();
		meter.setLabel(MainInstaller.li.getString(MainInstaller.CAM_JRE_CHECK));
		meter.setBarCount(0);
		meter.setLabelPosition(Label.RIGHT);
		meter.setBarColor(Color.blue);
		p.add(meter);

		if( platform == MainInstaller.UNIX )
		{	
	       	p.add(new Label(MainInstaller.li.getString(MainInstaller.UNIX_MOUSE_WIGGLE), Label.CENTER ));
		}		

		page.setContentPane(p);
		
		return page;
	}

	/**
	 * Method to create the page shown while the application bundle files
	 * are being installed.
	 *
	 * @return wizard page without buttons.
	 */
	protected WizardPage createBundleInstallPage()
	{
   		// processPlatformPage shows this page with wizard.show while the CAM runs, so no button
   		// can be pressed during the install.
   		WizardPage page = new WizardPage(WizardPage.NO_BUTTONS);
		page.setName(BUNDLEINSTALL_PAGE);

		Panel p = new Panel();
		
		p.add(new Label(MainInstaller.li.getString(MainInstaller.INSTALLING_BUNDLE)));

		page.setContentPane(p);
		
		return page;
	}

	/**
	 * Method to create the proper launcher page and add it to the wizard.
	 * @param w wizard to add the page to
	 */
	protected void createPlatformSpecificPage(Wizard w)
	{
        //get shortcut property information
		WizardPage page = null;

		String queryShortcuts = configProperties.getProperty("query.shortcuts");

		// query.shortcuts set to exactly true requests a launcher page. On Windows and Unix the
		// platform installer is created even without that page, because processPlatformPage calls
		// its processNext in every case. On the Mac the flag is forced to false and no page is
		// added.
		if( queryShortcuts != null && queryShortcuts.equals("true") )
		{	
			launcherPageCreated = true;
		}

		if( platform == MainInstaller.WINDOWS )
		{
			winInstaller = new WindowsInstaller();

			if( launcherPageCreated )
			{
				page = winInstaller.createWindowsLauncherPage();
			}
		}
		else if( platform == MainInstaller.MAC )
		{
			//macOS, nothing to do.
			launcherPageCreated = false;
		}
		else	//unix
		{
			unixInstaller = new UnixInstaller();

			if( launcherPageCreated )
		   	{	
				page = unixInstaller.createUnixLauncherPage();
			}
		}
		
		if( launcherPageCreated )
   		{	
			w.add( page );   	
		} 
   	}
    
   	/**
   	 * Create the readme notification page, if it is asked for by the bundle developer.
   	 *
   	 * @return a wizardPage displaying the notification.
   	 */
   	protected WizardPage createReadmePage()
   	{
        // Offers a checkbox that decides whether finished shows the readme. It is checked by
        // default, matching viewReadme's initial value of true. createWizard calls this only when
        // read.me is set.
        WizardPage page = new WizardPage( 20 );
		Panel p = new Panel();
		p.add(new Label(MainInstaller.li.getString(MainInstaller.VIEW_README_LONG)));

		//get readme file name
        String readme = configProperties.getProperty("read.me");
        
        if( readme != null && readme.length() > 0 )
        {	
        	// A two-row grid puts the label above the checkbox.
        	p.setLayout(new JCGridLayout(2,1));

	       	Checkbox c = new Checkbox(MainInstaller.li.getString(MainInstaller.VIEW_README_SHORT), true);

	        c.addItemListener( new readmeListener() );

			p.add(c);   	
        }

		page.setContentPane(p);

        page.setHelpText(MainInstaller.li.getString(MainInstaller.README_PAGE_HELP));
        
        return page;
   	}

	protected class readmeListener implements ItemListener
	{
       	public void itemStateChanged(ItemEvent e)
        {
    		// Copies the checkbox state into viewReadme, which finished reads.
    		viewReadme = ((Checkbox)e.getSource()).getState();
    	}	
    }


    protected void setupInstallationInfo(TextArea text)
    {
        // Fills the success text area with the install path and, on Windows, a summary of the
        // shortcuts. The path is install.dir followed directly by appName, so install.dir is
        // expected to end with a separator.
        String message = MessageFormat.format( MainInstaller.li.getString(MainInstaller.APP_INSTALLED_TO), appName);

		String installDir = configProperties.getProperty("install.dir");

        message += installDir + appName + "\n\n";
        
        if( platform == MainInstaller.WINDOWS )
        {
            //find out if desktop shortcuts are allowed
            String allow_desktop = configProperties.getProperty("allow.desktop");
            Vector desktop_list = null;
            boolean desktop;

            // Desktop shortcuts are listed only when allow.desktop is present and is not exactly
            // false.
            if( allow_desktop != null && !allow_desktop.equals("false") )
            {
                desktop = true;
                desktop_list = new Vector();
            }
            else
            {
                desktop = false;
            }

            // Shortcuts are read from shortcut0.name upward until a name is missing or empty, and
            // i ends as their count. Example: shortcut0.name=Run with shortcut0.desktop=true, plus
            // shortcut1.name=Help, gives i=2 and a desktop list containing only Run.
            int i=0;
            String shortcut_name = configProperties.getProperty("shortcut"+i+".name");

            while( shortcut_name != null && shortcut_name.length() > 0 )
	        {
                if( desktop )
                {
                    String shortcut_desktop = configProperties.getProperty("shortcut"+i+".desktop");

                    if( shortcut_desktop != null && shortcut_desktop.equals("true") )
                    {
                        desktop_list.addElement(shortcut_name);
                    }
                }

                i++;
                shortcut_name = configProperties.getProperty("shortcut"+i+".name");
	        }

            // The links line appears once for any number of shortcuts. When vendor.name is set, it
            // is shown followed by the arrow text before the bundle name.
            if( i > 0 )
	        {
				message += li.getString(MainInstaller.LINKS_CREATED);

				String vendor_name = configProperties.getProperty("vendor.name");

                if( vendor_name != null && vendor_name.length() > 0 )
                {
                    message += vendor_name + li.getString(MainInstaller.LINK_ARROW);
                }

                message += appName + "\n\n";
	        }

            if( desktop && desktop_list.size() > 0 )
	        {
                message += li.getString(MainInstaller.DESKTOP_SHORTCUTS_CREATED);

                for( int j=0; j<desktop_list.size(); j++ )
	           	{
                    // Each desktop shortcut name is followed by a newline and an indent.
                    message += (String)desktop_list.elementAt(j) + "\n    ";
	           	}
	        }        
        }
        
        text.setText(message);
    }
    

    /**
   	 * Create the last page in the wizard.
   	 *
   	 * @param install_status the status of the installation, success, cancel, failed
   	 * @return a wizardPage set up for the final page, to launch the application or
   	 * to close the wizard.
   	 */
   	public WizardPage createLastPage(int install_status)
   	{
   	    // In batch mode, reaching any status page ends the JVM with exit code 0 before a page is
   	    // built, whatever the status is.
   	    if( batch )
   	    {
   	        System.exit(0);
   	    }

		WizardPage page = new WizardPage(WizardPage.NO_BUTTONS);
    	page.setName(MainInstaller.STATUS_PAGE);
			
		Panel p = new Panel();
        // launchLabel and launchButton are reset on each call, because executeApp works on the
        // widgets of the newest status page.
        launchLabel = null;
        launchButton = null;
    	TextArea textArea = null;

		switch(install_status)
        {
			case INSTALL_SUCCESSFUL:
            	launchLabel = new Label(MainInstaller.li.getString(MainInstaller.INSTALL_SUCCESS));
            	launchLabel.setAlignment(Label.CENTER);

				p.setLayout(new JCGridLayout(2, 1, 0, 10));

            	textArea = new TextArea();

            	textArea.setEditable(false);
            	textArea.setRows(10);
            	textArea.setColumns(60);

                // On success the browser is also sent to NEXT_PAGE when one was given.
                gotoNextPage();

				break;
			case INSTALL_CANCELLED:
            	launchLabel = new Label(MainInstaller.li.getString(MainInstaller.INSTALL_CANCEL));
				break;
			case INSTALL_FAILED:
               	launchLabel = new Label(MainInstaller.li.getString(MainInstaller.INSTALL_FAIL));
				break;
			case MainInstaller.APP_LAUNCH_SUCCESSFUL:
                launchLabel = new Label(MainInstaller.li.getString(MainInstaller.APP_LAUNCHED));

				// Only Windows gets the relaunch button. It starts disabled, and executeApp
				// enables it when the process held in appExecutionProcess reports its end.
				if( platform == MainInstaller.WINDOWS )
                {
					p.setLayout(new GridLayout(2, 1));
					launchLabel.setAlignment(Label.CENTER);
					launchButton = new Button(MainInstaller.li.getString(MainInstaller.LAUNCH_APP));

					executeApp listener = new executeApp();
					launchButton.addActionListener( listener );
					launchButton.setEnabled(false);
                    if( appExecutionProcess != null )
                    {
                        appExecutionProcess.addListener(listener);
                    }
				}
				break;
			case MainInstaller.APP_LAUNCH_FAILED:
				launchLabel = new Label(MainInstaller.li.getString(MainInstaller.CANT_LAUNCH_APP));
				break;
			case MainInstaller.CONTINUE:
			default:
				break;
		}

        if( launchLabel != null )
		{
	        p.add(launchLabel);
		}

        if( textArea != null )
        {
            p.add(textArea);
            // The text is filled after the area has been added to the panel.
            setupInstallationInfo(textArea);
        }

		if( platform == MainInstaller.WINDOWS && launchButton != null )
		{
		    p.add(launchButton);
		}

		page.setContentPane(p);

        return page;
   	}

    /**
     * Serves as both the button handler and the process listener for the relaunch button. A click
     * disables the button and relaunches without blocking, with this object as listener. When that
     * process ends, the button is re-enabled if the launch started, and otherwise the failure text
     * is shown.
     */
    protected class executeApp implements ActionListener, JavaProcessEventListener
    {
        /**
         * Starts as true, so the end of the first launch, made by paint, re-enables the button.
         */
        private boolean launchedOK = true;
        public void actionPerformed(ActionEvent e)
        {
            launchButton.setEnabled(false);
    		//launch the application again from the installed directory.
            String install_dir = configProperties.getProperty("install.dir");
            launchedOK = launchApplication(install_dir, false, this);

            if( !launchedOK )
            {
                launchLabel.setText(MainInstaller.li.getString(MainInstaller.CANT_LAUNCH_APP));
            }
        }
        public void processEnded(Process process)        
        {
            //need to reenable launch button to be able to start app again.
            if( launchedOK )
            {
                launchButton.setEnabled(true);
            }
            else
            {
                launchLabel.setText(MainInstaller.li.getString(MainInstaller.CANT_LAUNCH_APP));
            }
        }

    }

    /** Enable security and create startup batfile
	 *  for platform specific cases.
	 */
	protected boolean processPlatformPage()
	{
		// Final install step. It shows the bundle install page, lets the platform installer run
		// its processNext, and writes bundle.properties with the server, cam.home and auth data
		// into install.dir/appName. It then runs the CAM through installApp. Any failure returns
		// false, and nextBegin then shows the failed page.
		if( hasPrivilege )
		{
		 	PrivilegeManager.enablePrivilege("UniversalFileAccess");
		}

		wizard.show(BUNDLEINSTALL_PAGE);
		
		if( platform == MainInstaller.WINDOWS )
		{	
			winInstaller.processNext(configProperties);
		}
		else if( platform == MainInstaller.MAC )
		{
			// No launcher page on MacOS.
		}
		else	//unix
		{			
			unixInstaller.processNext(configProperties);
		}

        //create the application directory below the install directory
        String install = configProperties.getProperty("install.dir");
        // mkdir creates only the last directory level, so the install directory itself must
        // already exist at this point.
        File app_dir = new File(install, appName);
        if( !app_dir.exists() )
        {
            app_dir.mkdir();
        }

		//add the server url to the bundle properties
		if ( serverURL != null )
		{
			// The installing server is stored under servers, so the bundle.properties written
			// below records it.
			configProperties.put("servers", serverURL.toString());
		}

        //authentication file, if needed.
        if( clientAuth != null && clientAuth.usesDataFile() )
        {
            // The same rewrite as in launchApplication, placed in the new application directory.
            File auth_file = new File(app_dir, "authentication.dat");

            if( auth_file.exists() )
            {
                auth_file.delete();
            }

            try
            {
                clientAuth.setDataFile(auth_file);
                clientAuth.writeAuthenticationInfo();
            }
            catch (IOException ioe)
            {
            }
        }

        // cam.home is install.dir without one trailing separator. Example: /opt/vend/ becomes
        // /opt/vend.
        String cam_home = install;

        //get rid of trailing File.separator, when passing the property.
        if( cam_home.endsWith(File.separator) )
        {
            cam_home = cam_home.substring(0, cam_home.length()-1);
        }

        configProperties.put("cam.home", cam_home);
		
		//write the bundle.properties for the installation base directory.
		File bundle_prop = new File(app_dir, "bundle.properties");
 		
 		try
 		{
 			// Everything put into configProperties so far is saved, including launch.app, servers,
 			// cam.home and auth.object. The stream is closed even when saving fails.
 			FileOutputStream out = new FileOutputStream(bundle_prop);

			try
			{
				configProperties.save(out, "Bundle Properties");

				out.flush();
			}
			finally
			{
				out.close();
			}
 		}
 		catch (IOException ioe)
 		{
            logMessage(appName, appVersion, "ClientRequestFailed", MessageFormat.format(li.getString("DDInstSaveBundleProps"),"bundle.properties", bundle_prop.getAbsolutePath()));
 			return false;
 		}
			
		//call the cam to install our bundle.
		if( !installApp(install) )
		{
			//message has already been given
			return false;
		}		

		return true;
    }

    /** This method actually does the installation call on the application process.
	 *
	 * @param install_dir String representation of the install directory to use.
	 */
	protected boolean installApp(String install_dir)
	{
	    // Builds the java command that runs CAMMain for this bundle and hands it to the platform
	    // method. The classpath and -D properties come from install_dir/lib/bundle.properties.
	    // java.commandline, java.classpath, cam.home and java.home come from configProperties.
	    // install_dir must end with a separator, because lib and appName are appended directly.
	    if( hasPrivilege )
	    {
    		PrivilegeManager.enablePrivilege("UniversalFileAccess");
    		PrivilegeManager.enablePrivilege("UniversalPropertyRead");
            PrivilegeManager.enablePrivilege("UniversalExecAccess");
        }

		String cam_install_dir = install_dir + "lib";
		
		String class_path = createCAMClasspath(cam_install_dir);

		// createCAMClasspath returns null only when the file cannot be read or loaded. The install
		// then stops with a server log entry.
		if( class_path == null )
		{
			logMessage(appName, appVersion, "ClientRequestFailed", MessageFormat.format(MainInstaller.li.getString(MainInstaller.CANT_ACCESS_BUNDLE_PROPS),"bundle.properties",cam_install_dir));
			
			return false;
		}

        //re-initialize to detect whether results come back from CAM.
        configProperties.put("installcomplete", "false");

    	//get the JRE command for the installation program to run.
    	String jre_command = configProperties.getProperty("java.commandline");

		//insert the other classpaths to the jrecommand
   	    String jre_classpath = configProperties.getProperty("java.classpath");

    	//append the jre classpaths if they exist.
    	if( jre_classpath != null && jre_classpath.length() > 0 )
    	{
    		// Bundle-specified JRE classpath entries come before the CAM jars. Example on Unix:
    		// x.jar and /opt/v/lib/cam.jar give x.jar:/opt/v/lib/cam.jar.
    		class_path = jre_classpath + File.pathSeparator + class_path;
    	}

        String cam_home = configProperties.getProperty("cam.home");

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		String app_install_dir = install_dir + appName;

		String java_home = configProperties.getProperty("java.home");

		// The application install directory replaces $(INSTALLDIR), and java.home replaces
		// $(JAVAHOME), in the -D values.
		Vector props = loadCAMProperties(cam_install_dir, app_install_dir,java_home);

		int prop_count = props.size();

		boolean rval = true;

		if( platform == MainInstaller.UNIX )
		{
			// Five fixed leading entries, the -D properties and four trailing entries make 9 +
			// prop_count slots. With two properties the array has 11 elements. Each element is
			// passed as a separate argument, so no quoting is needed.
			String [] commandline_array = new String[9+prop_count];

			int index = 0;

			commandline_array[index++] = jre_command;
			commandline_array[index++] = "-classpath";
			commandline_array[index++] = class_path;
			commandline_array[index++] = "-Dinstall.dir=" + app_install_dir;
			commandline_array[index++] = "-Dcam.home=" + cam_home;

			for( int i=0; i<prop_count; i++ )
			{
				commandline_array[index++] = (String)props.elementAt(i);
			}
			
			commandline_array[index++] = "com.obnero.deploy.cam.CAMMain";
			commandline_array[index++] = "--DeployCamGui";
			commandline_array[index++] = "--DeployCamInstall";
			commandline_array[index++] = appName;

			System.out.println("Unix command line: ");
			for( int i=0; i<9+prop_count; i++ )
			{
				System.out.println("\t" + commandline_array[i]);
			}

			// The result is true only when the CAM process started and printed the success marker.
			rval = installAppUnix(commandline_array, cam_home);
		}
		else if( platform == MainInstaller.MAC )
		{
			String [] commandline_array = new String[9+prop_count];

			int index = 0;

			commandline_array[index++] = jre_command;
			commandline_array[index++] = "-classpath";
			commandline_array[index++] = class_path;
			commandline_array[index++] = "-Dinstall.dir=" + app_install_dir;
			commandline_array[index++] = "-Dcam.home=" + cam_home;

			for( int i=0; i<prop_count; i++ )
			{
				commandline_array[index++] = (String)props.elementAt(i);
			}
			
			commandline_array[index++] = "com.obnero.deploy.cam.CAMMain";
			commandline_array[index++] = "--DeployCamGui";
			commandline_array[index++] = "--DeployCamInstall";
			commandline_array[index++] = appName;

			System.out.println("MacOS command line: ");
			for( int i=0; i<9+prop_count; i++ )
			{
				System.out.println("\t" + commandline_array[i]);
			}

			rval = installAppMacOS(commandline_array, cam_home);
		}
		else
		{
		    // Windows receives a single command string, so every path and property is wrapped in
		    // double quotes to keep any spaces inside one argument. Example: a classpath under
		    // Program Files stays one argument.
		    StringBuffer cl = new StringBuffer();
			//quote the paths so that white space in them survives the command line
			cl.append("\"");
			cl.append(jre_command);
			cl.append("\" -classpath \"");
			cl.append(class_path);
			cl.append("\" \"-Dinstall.dir=");
			cl.append(app_install_dir);
			cl.append("\" \"-Dcam.home=");
			cl.append(cam_home);
			cl.append("\" ");

			for( int i=0; i<prop_count; i++ )
			{
			    cl.append("\"");
			    cl.append((String)props.elementAt(i));
			    cl.append("\" ");
			}
			
			cl.append("com.obnero.deploy.cam.CAMMain --");
			cl.append( "DeployCamGui" );
			cl.append(" --");
			cl.append( "DeployCamInstall" );
			cl.append(" ");
			cl.append( appName );

			System.out.println("WINDOWS command line: " + cl.toString());

			rval = installAppWindows(cl.toString());
		}
		
		// The cursor is restored after the install, whatever its result.
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		return rval;
	}

   	//Unix script for AIX quieting exit status of CAM
	protected static String aixScriptStart = "#!/bin/sh\n\n"+
		"# This script cleans up the netscape environment prior to running\n"+
		"# java, so that the correct java command line can be run without\n"+
		"# errors\n\n"+
		"export CLASSPATH=\"\"\n"+
		"export LIBPATH=\"$NS4_OLDLIBPATH\"\n\n"+
		"# Run the java command\n";
	
	//Second part of the script...
	protected static String aixScriptEnd =
		"# If we use a marker to signify when we've terminated, delete it here\n"+
		"# rm -f ${workdir}/markfile\n\n"+
		"# Exit with a success exit code\n"+
		"echo \"$exit_status\"\n";

	/** Actual installation on unix platform.  On AIX the command line is
	 *  wrapped in a shell script.
	 * assume the current JVM is NS enabled
	 * @param command_line an array of the command line arguments, which must be used as is
	 * 		without adding any extra quotes.
	 */
	protected boolean installAppUnix(String[] command_line, String cam_home)
	{
		//NOTE: Do not put command_line parameters in quotes unless absolutely necessary; unneeded
		//quotes are not removed here as they are by windows command lines.

        //show installation title
        logger.println("Unix: Installing '" + appName +"' '" + appVersion +"'" );
        // First makes everything under cam_home mode 755, then runs the CAM. Success is reported
        // only when the process started and its output contained INSTALLATION SUCCEEDED. If either
        // process fails to start, CAM_NOT_FINISHED is logged to the server.
        for ( int i = 0; i < command_line.length; i++ )
        {
            logger.println("Command line arg "+i+": " + command_line[i]);
        }

		String [] cmd = new String[4];
		
		cmd[0] = "chmod";
		cmd[1] = "-R";
		cmd[2] = "755";
		cmd[3] = cam_home;

		ProcessThread pThread = new ProcessThread(cmd, 7);
		pThread.enableNetscapeUnix(true);

        if( !pThread.runApplication() )
        {
            logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(MainInstaller.CAM_NOT_FINISHED));
            return false;
        }

		String scriptfile = cam_home + "/runcam";

        String os = System.getProperty("os.name");
        boolean isAIX = os.toLowerCase().indexOf("aix") != -1;

        // On AIX the command is written into cam_home/runcam between the two script parts. The
        // backquotes capture the CAM output in exit_status, and the script then echoes it, so the
        // success text still reaches the scanner. If writing the script fails, the unwrapped
        // command runs instead.
        if( isAIX )
        {
	        try
	        {
	        	File aixscript = new File( scriptfile );
		        FileOutputStream out = new FileOutputStream(aixscript);
		        out.write(aixScriptStart.getBytes());
		        out.write("exit_status=`".getBytes());
		        for (int j = 0; j < command_line.length; j++)
		        {
		            out.write(command_line[j].getBytes());
		            out.write(' ');
		        }
		        out.write('`');
		        out.write('\n');
		        out.write(aixScriptEnd.getBytes());
		        out.flush();
		        out.close();
		        
		        command_line = new String[2];
		        command_line[0] = "sh";
		        command_line[1] = cam_home + "/runcam";
	        }
	        catch (IOException ioe)
	        {
	        }
        }

		// A new ProcessThread scans the CAM output for the success marker.
		pThread = new ProcessThread(command_line);
		pThread.setScanText("INSTALLATION SUCCEEDED");
		pThread.enableNetscapeUnix(true);
		
        if( !pThread.runApplication() )
        {
            logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(MainInstaller.CAM_NOT_FINISHED));
            return false;
        }

        return pThread.isTextPresent();
	}

	/**
	 * Same steps as installAppUnix, without the AIX wrapper script.
	 */
	protected boolean installAppMacOS(String[] command_line, String cam_home)
	{
        //show installation title
        logger.println("MacOS: Installing '" + appName +"' '" + appVersion +"'" );
        for ( int i = 0; i < command_line.length; i++ )
        {
            logger.println("Command line arg "+i+": " + command_line[i]);
        }

		String [] cmd = new String[4];
		
		cmd[0] = "chmod";
		cmd[1] = "-R";
		cmd[2] = "755";
		cmd[3] = cam_home;

		ProcessThread pThread = new ProcessThread(cmd, 7);
		pThread.enableNetscapeUnix(true);

        if( !pThread.runApplication() )
        {
            logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(MainInstaller.CAM_NOT_FINISHED));
            return false;
        }

		pThread = new ProcessThread(command_line);
		pThread.setScanText("INSTALLATION SUCCEEDED");
		pThread.enableNetscapeUnix(true);
		
        if( !pThread.runApplication() )
        {
            logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(MainInstaller.CAM_NOT_FINISHED));
            return false;
        }

        return pThread.isTextPresent();
	}

	/** Actual installation on WIN platform, running the CAM with a single
	 *  command line string and waiting for it to exit.
	 */
	protected boolean installAppWindows(String command_line)
	{
        //show installation title
        logger.println("Windows: Installing '" + appName +"' '" + appVersion +"'" );

        logger.println("Running the cam with the command line:\n\t" + command_line );

        // Windows waits for the CAM to exit before the scan result is read.
        ProcessThread pThread = new ProcessThread(command_line);
        pThread.setWaitForExit(true);
        pThread.setScanText("INSTALLATION SUCCEEDED");

        if( !pThread.runApplication() )
        {
            logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(MainInstaller.CAM_NOT_FINISHED));
            return false;
        }

		return pThread.isTextPresent();
	}

	/** 
	 * Creates the classpath for the installation of the CAM +JRE, by getting the classpaths
	 * listed in the bundle.properties file and prepending the full path of them.
	 *
	 * @param base_dir the base installation directory where the JREs and CAM are installed
	 * @return the classpath, or null if the bundle.properties file cannot be read.
	 */
	protected String createCAMClasspath(String base_dir)
	{
        // Joins the classpathN.name entries from base_dir/bundle.properties with the platform path
        // separator, reading from 0 until a name is missing or blank. $(INSTALLDIR) stands for
        // base_dir itself. Example on Unix with base_dir /opt/v/lib, classpath0.name=cam.jar and
        // classpath1.name=$(INSTALLDIR): the result is /opt/v/lib/cam.jar:/opt/v/lib. No entries
        // give an empty string, not null.
        if( hasPrivilege )
        {
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
    		PrivilegeManager.enablePrivilege("UniversalPropertyRead");
            PrivilegeManager.enablePrivilege("UniversalExecAccess");
        }

		Properties camClasses = new Properties();
		
		File propFile = new File(base_dir, "bundle.properties");
				
		if( !propFile.canRead() )
		{
			logMessage(appName, appVersion, "ClientRequestFailed", MessageFormat.format(li.getString("DDInstClasspathErrorLong"),propFile.getAbsolutePath(), "File not found"));
			return null;
		}

		try
		{
			FileInputStream in = new FileInputStream(propFile);			
			try
			{
				// The stream is closed even when loading fails.
				camClasses.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
        	logger.print( "\n--- DEPLOY DEBUG "+getClass().getName()+": " );
 			e.printStackTrace(logger);
            logMessage(appName, appVersion, "ClientRequestFailed", MessageFormat.format(li.getString("DDInstClasspathErrorLong"),propFile.getAbsolutePath(), e.getMessage()));
			return null;
		}

		int jarCount = 0;
		String classpath = "";

		String current;
		
		String pathsep = System.getProperty("path.separator");
		
		while( (current = (String) camClasses.get("classpath"+jarCount+".name")) != null && current.trim().length() != 0)
		{
			// The separator goes only between entries, never before the first one.
			if( classpath.trim().length() > 0 )
			{
				classpath += pathsep;
			}

			if( current.equals("$(INSTALLDIR)") )
			{
				//if classpath points directly ot the installdir, put it directly on
				classpath += base_dir;
			}
			else
			{
				classpath += base_dir + File.separator + current;
			}

			jarCount++;
		}

		return classpath;
	}

	/** Pulls the system properties from the bundle.properties to output for 
	 *  command line parameters of the vm on the install process.
	 *  @param base_dir the directory that the bundle.properties file is to be read from.
	 *  @return Vector of the properties to be added to the system properties.
	 */
	protected Vector loadCAMProperties(String base_dir, String install_dir, String java_home)
	{
        // Turns the systempropN.name and systempropN.value pairs in base_dir/bundle.properties
        // into -Dname=value strings, reading from 0 until a name is missing or blank. Returns null
        // when the file cannot be read or loaded.
        if( hasPrivilege )
        {
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
    		PrivilegeManager.enablePrivilege("UniversalPropertyRead");
            PrivilegeManager.enablePrivilege("UniversalExecAccess");
        }

		String propName = base_dir + File.separator + "bundle.properties";
		Properties camProps = new Properties();
		
		File propFile = new File(propName);

		if( !propFile.canRead() )
		{
			logMessage(appName, appVersion, "ClientRequestFailed", MessageFormat.format(MainInstaller.li.getString(MainInstaller.CLASSPATH_ERROR_LONG),propName, "File not found"));
			return null;
		}

		try
		{
			FileInputStream in = new FileInputStream(propFile);
			camProps.load(in);
			in.close();
		}
		catch (IOException e)
		{
        	logger.print( "\n--- DEPLOY DEBUG "+getClass().getName()+": " );
 			e.printStackTrace(logger);
			logMessage(appName, appVersion, "ClientRequestFailed", MessageFormat.format(MainInstaller.li.getString(MainInstaller.CLASSPATH_ERROR_LONG),propFile, e.getMessage()));
			return null;
		}

		Vector sysProps = new Vector();

        int propNum = 0;
		String name;
		String value;
		String property = "";


		while( (name = (String) camProps.get("systemprop"+propNum+".name")) != null && name.trim().length() != 0)
		{
			 // cam.home entries are skipped, but the counter still advances, so the entries after
			 // them are still read.
			 if( name.equalsIgnoreCase("cam.home") )
			 {
			     //cam.home is passed separately on the command line
			     propNum++;
			     continue;
			 }

			 value = (String) camProps.get("systemprop"+propNum+".value");

        	 // A missing value becomes empty, which gives -Dname=.
        	 if( value == null )
			 {
			 	value = "";
			 }
			
			int start = -1;

			//replace any $(INSTALLDIR) with the installation directory (not the CAM installation directory).
			if( (start = value.indexOf("$(INSTALLDIR)")) >= 0 )
			{
				// Only the first $(INSTALLDIR) is replaced, and 13 is the token's length. Example:
				// $(INSTALLDIR)/data with install_dir /opt/v/app becomes /opt/v/app/data.
				value = value.substring(0,start) + install_dir + value.substring(start + 13);
			}

			//replace any $(JAVAHOME) with the java home directory.
			if( (start = value.indexOf("$(JAVAHOME)")) >= 0 )
			{
				// 11 is the length of $(JAVAHOME). Again only the first occurrence is replaced.
				value = value.substring(0,start) + java_home + value.substring(start + 11);
			}

			// Name and value are not quoted here. installApp adds quotes only on Windows.
			property = "-D" + name + "=" + value;

			sysProps.addElement(property);
			
			propNum++;
		}

		return sysProps;
	}
	 
    /**
	* Returns the server URL used for this installation.
	*
    * @return URL the URL instance to return.
	*/
	public URL getServerURL()
	{
		return serverURL;
	}
	
	protected void logMessage(String app, String ver, String state, String msg)
    {
        // Failure messages go to the server's log through ServerCommunications. Each call in this
        // class passes the state ClientRequestFailed.
        ServerCommunications.logMessage(getServerURL(), app, ver, state, msg);
    }

	protected boolean processAuthenticationPage()
	{
		// Asks the server whether the current authentication info may install this bundle and
		// version. The info is also stored Base64-encoded as auth.object, so processPlatformPage
		// writes it into bundle.properties. That storing happens even when the server refuses.
		// Without a handler the result is false.
		boolean retval = true;

		if(clientAuth != null)
        {
            //must get the data from the page here so it is written to the file.
            authObject = clientAuth.getAuthenticationInfo();

            retval = ServerCommunications.isAuthorized(getServerURL(), appName, appVersion, authObject);

            if( !retval )
            {
                logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(MainInstaller.AUTH_FAILED));
            }

			if( authObject != null )
			{
				String encoded_auth = Codecs.base64Encode( authObject.toString() );
				if( encoded_auth != null )
				{
					configProperties.put("auth.object", encoded_auth);
				}
			}            
		}
        else
        {
            retval = false;
        }
		return retval;
	}


	/**
	 * This method starts the installation of the CAM+JRE when the user clicks Next, i.e. when 
	 * going from the first page or the Authentication page.
	 *
	 * @param e wizard event containing the wizard, used when the JRE is downloaded and installed synchronously.
	 */
	protected boolean processCAMJREInstallPage(WizardEvent e)
	{
        // Starts the CAM/JRE installation through camjreInstaller. If jre.thread is exactly false
        // and the wizard is about to show the progress page, the install ran synchronously. The
        // event is then redirected past the progress page, and processCAMConfigInitialize, which
        // leaving that page would run, runs here instead.
        boolean retval = camjreInstaller.processNext(this, configProperties, wizard);

        if( retval )
        {
            String jre_thread = configProperties.getProperty("jre.thread");

            Component new_page = e.getNewPage();

            if( jre_thread != null && jre_thread.equals("false") && (new_page.getName()).equals(MainInstaller.PROGRESS_PAGE) )
            {
                // if the JRE is installed synchronously, have to go to next page (CAM Config, or Windows Launcher, or Final)
                // jumps over the Progress page.
                e.setNewPage(wizard.getNextPage(new_page));

                retval = processCAMConfigInitialize();

            }                    
        }        

        return retval;
	}

	protected boolean isSameMachine(String left, String right)
	{
		try
		{
			URL first = new URL(left);
			URL second = new URL(right);

			// Two URLs name the same server when protocol and host match, ignoring case, and their
			// ports match. An omitted port counts as the protocol's default port. Example: an http
			// URL without a port matches the same host written in another case with the http
			// default port. A malformed URL gives false.
			int firstPort = first.getPort();

			if( firstPort == -1 )
			{
				firstPort = URI.defaultPort(first.getProtocol());
			}

			int secondPort = second.getPort();

			if( secondPort == -1 )
			{
				secondPort = URI.defaultPort(second.getProtocol());
			}

			if( firstPort == secondPort && first.getHost().equalsIgnoreCase(second.getHost()) && first.getProtocol().equalsIgnoreCase(second.getProtocol())  )
			{
				return true;
			}
		}
		catch (MalformedURLException me)
		{
        	logger.print( "\n--- DEPLOY DEBUG "+getClass().getName()+": " );
 			me.printStackTrace(logger);
		}

		return false;
	}

    protected boolean setServerList(CAMConfigGenerator config)
	{
		//Grab the server list.
        DownloadInfo info = ServerCommunications.getServerList(getServerURL(),authObject);

	    if( info == null )
	    {
            logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(MainInstaller.NO_SERVER_LIST));
            return false;
	    }

        InputStream in = info.getInputStream();
					    
	    BufferedReader buffered_reader = null;

	    String line;
	    String server_list;

        if( in != null )
	    {
	        try
	        {
				String installationServer = serverURL.toExternalForm();

	            buffered_reader = new BufferedReader(new InputStreamReader(in));

    			server_list = null;
    			line = null;

	            server_list = buffered_reader.readLine();

	            while( (line = buffered_reader.readLine()) != null )
	            {
					server_list = server_list + "," + line;
    			}
				config.setServerList(server_list);

				StringTokenizer toker = new StringTokenizer(server_list, ",");			

				boolean found = false;			

				while( toker.hasMoreTokens() )
				{			
					line = toker.nextToken();			

					if( isSameMachine(line, installationServer) )			
					{
						found = true;									
						installationServer = line;
						break;		
					}									
				}			

				if( found )
				{		
					config.setProperty("default.server",installationServer);								
				}		
			
     	    }
	        catch (IOException ioe)
	        {
                logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(MainInstaller.SERVER_READ_ERROR));
                return false;
	        }
	        finally
	        {
	            // The reader or stream is closed whether reading succeeded or failed.
	            closeReader(buffered_reader, in);
	        }
	    }	
        else
        {
            logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(MainInstaller.NO_SERVER_LIST));
			return false;
        }

        return true;
	}
	/**
	 * Closing the BufferedReader also closes the stream it wraps, so the raw stream is closed only
	 * when no reader was built.
	 */
	private static void closeReader(BufferedReader reader, InputStream in)
	{
		try
		{
			if( reader != null )
			{
				reader.close();
			}
			else if( in != null )
			{
				in.close();
			}
		}
		catch (IOException ioe)
		{
		}
	}

	/** Configures the cam.properties or cliworkarea.dat, or both files required to allow a successful
	 *  run of the CAM and JRE installation processes.
	 *  @return true if it was successful and the next page should be the CAM Config page, false if an error occurred.
	 */
	protected boolean processCAMConfigInitialize()
	{
        // Prepares the CAM configuration before its page. An existing config under install.dir/lib
        // is reused, and the server list is fetched only when none loads. If both fail, the result
        // is false. Cookies are stored and the config pointed at the cookie file whether or not
        // that first step failed.
        boolean retval = true;

		String install_dir = configProperties.getProperty("install.dir");

        CAMConfigGenerator config = camConfig.getCAMConfigGenerator();

	    // install.dir is expected to end with a separator, because lib is appended directly.
	    if( !config.loadExistingConfig(install_dir + "lib") && !setServerList(config) )
	    {
            retval = false;
	    }

        if( cookies.size() > 0 )
        {
            String cookie_file = storeCookieList( cookies, install_dir );

            if( cookie_file != null )
            {
                // The cookie jar path and save flag tell the HTTP client in the CAM to use and
                // keep the stored cookies.
                config.setProperty("HTTPClient.cookies.jar",cookie_file);
                config.setProperty("HTTPClient.cookies.save","true");
            }
        }

        return retval;
	}

	/**
	 * Gets the config gen to do whatever it can to assemble the proper config file
	 * to give to the cam to run with.
	 *
	 * @return true if it can continue and advance the wizard, false otherwise.
	 */
	protected boolean processCAMConfigPage()
	{
		return camConfig.processNext();
	}

    protected void removeInstalledFiles()
    {
		// Undoes a cancelled install. It first closes every stream that camjreInstaller still
		// holds open, then deletes the directories recorded in the mkdir properties, preferring
		// the outermost one that was created.
		if( hasPrivilege )
		{
			PrivilegeManager.enablePrivilege("UniversalFileAccess");
		}

        //close any streams open that need closing
        Vector openStreams = camjreInstaller.getOpenOutputStreams();

        for( int i=0; i<openStreams.size(); i++ )
        {
            FileOutputStream out = (FileOutputStream)openStreams.elementAt(i);

            try
            {
                out.close();
            }
            catch (IOException ioe)
            {
                //too bad, nothing to do about it.
            }
        }

        Vector openInputStreams = camjreInstaller.getOpenInputStreams();

        for( int i=0; i<openInputStreams.size(); i++ )
        {
            InputStream in = (InputStream)openInputStreams.elementAt(i);

            try
            {
                in.close();
            }
            catch (IOException ioe)
            {
                //too bad, nothing to do about it.
            }
        }

		
        //remove any directories listed from configProperties
        String dir_created = configProperties.getProperty("mkdir.base");
    
        // If mkdir.base is set, only it is deleted; otherwise mkdir.vendor is used. If neither is
        // set, mkdir.cam and mkdir.app are removed one by one, and mkdir.jre.repository, or
        // failing that mkdir.jre, is chosen. The final block deletes whichever of base, vendor or
        // jre.repository was picked.
        if( dir_created == null || dir_created.length() == 0 )
        {
            dir_created = configProperties.getProperty("mkdir.vendor");

            if( dir_created == null || dir_created.length() == 0 )
            {
                dir_created = configProperties.getProperty("mkdir.cam");

                if( dir_created != null && dir_created.length() > 0 )
                {
                    // One trailing separator or slash is stripped before deleting. Example:
                    // /opt/vend/cam/ becomes /opt/vend/cam.
                    if( dir_created.endsWith(File.separator) || dir_created.endsWith("/") )
                    {
                        dir_created = dir_created.substring(0,dir_created.length()-1);
                    }

                    FileUtils.deleteDirectory(new File(dir_created));
                }

                dir_created = configProperties.getProperty("mkdir.app");

                if( dir_created != null && dir_created.length() > 0 )
                {
                    if( dir_created.endsWith(File.separator) || dir_created.endsWith("/") )
                    {
                        dir_created = dir_created.substring(0,dir_created.length()-1);
                    }

                    FileUtils.deleteDirectory(new File(dir_created));
                }

                dir_created = configProperties.getProperty("mkdir.jre.repository");

                if( dir_created == null || dir_created.length() == 0 )
                {
                    dir_created = configProperties.getProperty("mkdir.jre");

                    if( dir_created != null && dir_created.length() > 0 )
                    {
                        if( dir_created.endsWith(File.separator) || dir_created.endsWith("/") )
                        {
                            dir_created = dir_created.substring(0,dir_created.length()-1);
                        }

                        FileUtils.deleteDirectory(new File(dir_created));
                    }
                }
            }
        }

        if( dir_created != null && dir_created.length() > 0 )
        {
			if( dir_created.endsWith(File.separator) || dir_created.endsWith("/") )
            {
                dir_created = dir_created.substring(0,dir_created.length()-1);
            }

            FileUtils.deleteDirectory(new File(dir_created));
        }
    }

	/**
	 * Method to prepare and call the HelpDialog when the help button is clicked.
	 */
	protected void showHelpDialog(String helpText)
	{
		// The help box is built once and reused, and only its text is replaced on each call.
		if(helpDialog == null)
		{
			helpDialog = new BigMessageBox( li.getString(MainInstaller.HELP_DIALOG_TITLE), true );
            helpDialog.setIsCentered(true);
		}

        helpDialog.setText(helpText);
		
		helpDialog.show();
	}

    /**
     * Reacts to the wizard's navigation events. nextBegin runs the install step that belongs to
     * the page being left, finished and canceled produce the status page, and the focus handlers
     * move keyboard focus onto a button.
     */
    protected class wizardListener implements WizardListener
    {
		protected boolean showReadme()
    	{
		    // Reads install.dir/appName/read.me line by line into memory, writing each line ending
		    // as the platform newline, and shows the text in a box. Each failure logs to the
		    // server and returns false, which makes finished show the failed page.
		    if( hasPrivilege )
		    {
        		PrivilegeManager.enablePrivilege("UniversalFileAccess");
    	    }

			String readme = configProperties.getProperty("read.me");

			if( readme == null || readme.length() == 0 )
			{
                logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(MainInstaller.NO_README));
				return false;
			}
			
			String installDir = configProperties.getProperty("install.dir");			

		    InputStream in;

    		try
    		{
    			in = new FileInputStream(installDir + appName + File.separator + readme);

	    		if( in == null )
                {
                    logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(MainInstaller.CANT_READ_README));
	    			return false;
                }
        	}
	        catch (FileNotFoundException fnfe)
            {
                logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(MainInstaller.CANT_FIND_README));
                return false;
            }
			
	        ByteArrayOutputStream out = new ByteArrayOutputStream();

	        BufferedReader buffered_reader = null;

	        try
	        {
		        buffered_reader = new BufferedReader(new InputStreamReader(in));
		  		
	    		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));

                String s;

                while ((s = buffered_reader.readLine()) != null)
                {
		    		writer.write(s, 0, s.length());
		    		writer.newLine();
                }                

    			writer.flush();

        		writer.close();
	        	buffered_reader.close();
				
				BigMessageBox m = new BigMessageBox( li.getString(MainInstaller.README), true );
	            m.setText(out.toString());
				m.setIsCentered(true);
                // Closing the box only hides it, and the installer keeps running.
                m.addWindowListener(new windowListener(MainInstaller.this));
                m.show();			 
	        }
	        catch (IOException ioe)
	        {
                closeReader(buffered_reader, in);
                logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(MainInstaller.CANT_READ_README));
                return false;
	        }

			return true;
	    }

	    public void nextBegin(WizardEvent e)
	    {
            // When the page step fails, a camjre.cancel entry decides the outcome, and it is
            // removed so it is used only once. With the directory page present, the wizard stays
            // on the current page. Otherwise true gives the cancelled page, and any other value
            // gives the failed page. Without camjre.cancel, a failure always gives the failed
            // page.
            if( !processWizardEvent(e) )
            {                
                String cancel = configProperties.getProperty("camjre.cancel");

                if( cancel != null )
                {
                    configProperties.remove("camjre.cancel");

                    //with the install directory page present, stay on the current page
                    if( camjrePageCreated )
                    {
                        e.setAllowChange(false);
                        return;
                    }

                    if( cancel.equals("true") )
                    {
    					WizardPage status_page = createLastPage(INSTALL_CANCELLED);

    					if( status_page != null )
    					{
    						wizard.add( status_page );
                            e.setNewPage(status_page);
    						getLayout().layoutContainer(MainInstaller.applet);
    					}
    
                        return;
                    }
                }

				WizardPage status_page = createLastPage(INSTALL_FAILED);
			
				if( status_page != null )
				{
					wizard.add( status_page );
                    e.setNewPage(status_page);
					getLayout().layoutContainer(MainInstaller.applet);
				}

				return;
			}

            // On success, reaching the last page, or the bundle install page while it is last,
            // replaces the target with a success status page. The browser launch then starts when
            // launching was requested.
            if( e.isLastPage() ||
              ((e.getNewPage().getName()).equals( BUNDLEINSTALL_PAGE ) 
               && bundle_page_last) )
            {
                e.setAllowChange(true);
                //set the next page to the appropriate end page and re-do the next button.
                WizardPage status_page = createLastPage(MainInstaller.INSTALL_SUCCESSFUL);

                if( status_page != null )
                {
				    wizard.add( status_page );
                    e.setNewPage(status_page);
                    getLayout().layoutContainer(MainInstaller.applet);
                }

                WizardPage page = launch();

				if( page != null )
                {
                    e.setNewPage(page);
                }
            }
	    }

	    /**
	     * Runs the work of the page being left, chosen by its page name. Each step also runs the
	     * steps of later pages that were not created. Example: with no config or launcher page,
	     * leaving the progress page runs config initialize, the config step and the platform step
	     * in one go. A false result makes nextBegin show the failed or cancelled page.
	     */
	    public boolean processWizardEvent( WizardEvent e )
        {
   		    if( hasPrivilege )
    		{
        		PrivilegeManager.enablePrivilege("UniversalFileAccess");
    	    }
                
            boolean retval = true;

            String page_name = (e.getCurrentPage()).getName();
            String next_page = (e.getNewPage()).getName();

            if( page_name == FIRST_PAGE )
            {
                //if no license or no install directory page, start the CAM/JRE installation from the first page.
                if( !licensePageCreated && !camjrePageCreated )
                {
                    // With neither a license page nor a directory page, leaving the first page is
                    // what starts the CAM/JRE install.
                    retval = processCAMJREInstallPage(e);
                }
            }
		    else if ( page_name == "License page" )
		    {
                if( !authPageCreated )
                {
	                // After the license, authentication is checked here only when no auth page
	                // follows to check it.
	                retval = processAuthenticationPage();

					if( retval )
					{
                        if( !camjrePageCreated )
                        {
                            retval = processCAMJREInstallPage(e);
                        }
					}
                }
            }
		    else if ( page_name == AUTH_PAGE )
		    {
		 	    //grab authentication data (this saves an object)
			    clientAuth.commitEdits();

                retval = processAuthenticationPage();
                
                if( retval )
                {
                    if( !camjrePageCreated )
                    {
                        retval = processCAMJREInstallPage(e);
                    }                    
                }
                else
                {
                    // A refusal keeps the user on the auth page with a message and returns true,
                    // so nextBegin does not treat it as a failed install.
                    MessageBox.showMessage(MainInstaller.li.getString(MainInstaller.AUTH_FAILED_SHORT),MainInstaller.li.getString(MainInstaller.AUTH_FAILED_LONG));
                    e.setAllowChange(false);
                    retval = true;
                }
		    }
		    else if ( page_name == "APP Page" )
		    {
			    retval = processCAMJREInstallPage(e);
            }
		    else if (page_name == PROGRESS_PAGE )
		    {
			    retval = processCAMConfigInitialize();

                //without a config page, continue with the config and platform processing here
                if( retval && !configPageCreated )
                {
                    retval = processCAMConfigPage();

					if( retval && !launcherPageCreated )
                    {
						retval = processPlatformPage();
                    }
                } 		 
		    }
		    else if ( page_name == "CAM CONFIG Page" )
		    {
			    retval = processCAMConfigPage();

                if( retval && !launcherPageCreated )
                {
                    retval = processPlatformPage();
                }
            }
		    else if( page_name == "Windows Page" )
		    {
			    retval = processPlatformPage();
            }
			else if( page_name == "Unix Page" )
			{
				retval = processPlatformPage();
			}				

		    if( authPageCreated && next_page == AUTH_PAGE )
		    {
			    // The editor is initialized each time the wizard moves onto the auth page.
			    clientAuth.initEditor();
		    }

		    return retval;
        }

	    protected void giveWizardButtonFocus(WizardPage p)
	    {
            //grab focus off the button to allow keyboard actions
        	if( p.getFinishButton() != null )
		    {
			    p.getFinishButton().requestFocus();
            }
            else if( p.getNextButton() != null )
		    {
			    p.getNextButton().requestFocus();
            }
			else if( p.getCancelButton() != null )
		    {
				p.getCancelButton().requestFocus();
            }
			else if( p.getHelpButton() != null )
		    {
				p.getHelpButton().requestFocus();
            }
	    }

	    public void nextComplete(WizardEvent e)
	    {
			WizardPage p = (WizardPage)e.getNewPage();

            giveWizardButtonFocus(p);
	    }

	    public void previousBegin(WizardEvent e)
	    {
			Component new_page = e.getNewPage();
		
            String name = new_page.getName();

            // Going back never lands on the progress page or the bundle install page; the target
            // is moved one page further back. Example: Previous from the config page lands on the
            // page before the progress page.
            if( name.equals( PROGRESS_PAGE ) || name.equals("BundleInstallPage") )
            {
                e.setNewPage(wizard.getPreviousPage(new_page));
            }
	    }

	    public void previousComplete(WizardEvent e)
	    {
	    	WizardPage p = (WizardPage)e.getNewPage();

			giveWizardButtonFocus(p);
	    }


	    public void finished(WizardEvent e)
        { 
				
			// Finish shows the readme first when the checkbox is on, and a readme that cannot be
			// read turns the result into the failed page. Otherwise the success page is added and
			// shown, followed by the browser launch when it was requested.
			if( viewReadme )
			{				
				//show readme page
				if( !showReadme() )
				{

					WizardPage last_page = createLastPage(MainInstaller.INSTALL_FAILED);
				
					if( last_page != null )
					{
						wizard.add( last_page );
						getLayout().layoutContainer(MainInstaller.applet);
														 
						wizard.last();
					}

					return;
				}				
			}
			
			WizardPage last_page = createLastPage(MainInstaller.INSTALL_SUCCESSFUL);
		
			if( last_page != null )
			{
				wizard.add( last_page );
				getLayout().layoutContainer(MainInstaller.applet);
												 
                wizard.last();
            }

            WizardPage page = launch();

			if( page != null )
            {
                wizard.last();
			}
        }

        public WizardPage launch()
        {
            WizardPage page = null;

    		//launching is done on the browser side
    		if( launchApp != null && launchApp.equals("true") )
    		{
    			callLauncher();
			}

            return page;
        }

		public void callLauncher()
		{
			String param;
			if (appParameters != null)
			{
				// The launch URL is the server URL plus /launch, or /launch-plugin when PLUGIN was
				// given. PARAMETERS becomes the query by replacing each space with an ampersand.
				// Example: a b becomes ?a&b.
				param = "?" + appParameters.trim().replace(' ', '&');
			}
			else
			{
				param = "";
			}

    		try
    		{
                if( !usingPlugin )
                {
                    getAppletContext().showDocument(new URL( getServerURL().toExternalForm() + "/launch" + param ));
                }
                else
                {
                    getAppletContext().showDocument(new URL( getServerURL().toExternalForm() + "/launch-plugin" + param ));
                }
    		}
    		catch (MalformedURLException mfe)
    		{
                logger.println("Error validating server!!");
                logger.println(mfe.getMessage());
			    mfe.printStackTrace(logger);
            }
		}
	
	    public void canceled(WizardEvent e)
	    {	    	
	    	// While the question is open, the download thread is suspended, but only when the
	    	// progress page is current. Yes stops the thread, deletes the installed files, and
	    	// ends the JVM when the applet is not active, as when run from main without a stub.
	    	// Otherwise Yes shows the cancelled page, and No resumes the thread.
	    	String name = (e.getCurrentPage()).getName();
			Thread current = null;

		    if( hasPrivilege )
		    {
		    	// Thread access is needed to suspend, resume and stop the download thread.
		    	PrivilegeManager.enablePrivilege("UniversalThreadAccess");
		    }
				
		    if( name == PROGRESS_PAGE )
			{				
 			    current = camjreInstaller.getDownloadThread();
		    	current.suspend();
			}

            int answer = MessageBox.showQuestion(MainInstaller.li.getString(MainInstaller.CANCEL_INSTALL_SHORT), MainInstaller.li.getString(MainInstaller.CANCEL_INSTALL_LONG),true,false);

	    	if( answer == MessageBox.YES )
	        {
	    		if( current != null )
		    	{
					try
					{
				        current.stop();
					 	current = null;
				 	}
				 	catch (SecurityException se)
				 	{
                        //Ignore this, we do the best we can to stop the thread, but won't stop the world if we can't.
				 	}
                }

                removeInstalledFiles();

                if( !isActive() )
                {
                    System.exit(0);
                }

				WizardPage last_page = createLastPage(MainInstaller.INSTALL_CANCELLED);
			
				if( last_page != null )
				{
					wizard.add( last_page );
					getLayout().layoutContainer(MainInstaller.applet);
										 
                    wizard.last();
                }
	        }
	    	else
	    	{
                if( current != null )
                {
                    current.resume();
                }
	    	}
	    }
       
	    public void help(WizardEvent e)
	    {
		    // Shows the help text stored on the current page.
		    showHelpDialog(((WizardPage)e.getCurrentPage()).getHelpText());
        }
	}

	protected boolean processArgs(String [] args)
	{
	    // Parses flag and value pairs into fields before init runs. It returns false, which makes
	    // main print help and exit, when fewer than four arguments are given, a flag lacks its
	    // value, a URL is malformed or an unknown flag appears. Example: -server URL -bundle app
	    // -b is valid, while -bundle app alone is too short.
	    if( args != null && args.length >= 4 )
	    {
	        for( int i=0; i<args.length; i++ )
	        {
	            if( args[i].equalsIgnoreCase(MainInstaller.SERVER_NAME) )
	            {
	                i++;
	                
	                if( i >= args.length )
	                {
	                    return false;
	                }
	
					String server = args[i];

                    try
                    {
					    serverURL = new URL(server);
                    }
                    catch (MalformedURLException mfe)
                    {
                        logger.println("Error validating server!!");
                        logger.println(mfe.getMessage());
						mfe.printStackTrace(logger);
                        return false;
                    }
	            }
	            else if( args[i].equalsIgnoreCase(MainInstaller.BUNDLE_NAME) )
	            {
	                i++;
	                
	                if( i >= args.length )
	                {
	                    return false;
	                }
	
	                appName = args[i];
	            }
	            else if( args[i].equalsIgnoreCase(MainInstaller.VERSION_NO) )
	            {
	                i++;
	                
	                if( i >= args.length )
	                {
	                    return false;
	                }
	
	                appVersion = args[i];
	            }
	            else if( args[i].equalsIgnoreCase(MainInstaller.INSTALLDIR) )
	            {
	                i++;
	                
	                if( i >= args.length )
	                {
	                    return false;
	                }
	
					specified_installdir = args[i];

					File specified = new File(specified_installdir);
					// A relative directory is resolved against the JVM's working directory.
					specified_installdir = specified.getAbsolutePath();
	            }
	            else if( args[i].equalsIgnoreCase(MainInstaller.COOKIE) )
	            {
	                i++;
	                
	                if( i >= args.length )
	                {
	                    return false;
	                }

                    cookies.addElement(args[i]);
	            }
	            else if( args[i].equalsIgnoreCase(MainInstaller.PARAMETERS) )
	            {
	                i++;
	                
	                if( i >= args.length )
	                {
	                    return false;
	                }

                    appParameters = args[i];
	            }
	            else if( args[i].equalsIgnoreCase(MainInstaller.AUTH_DATA) )
	            {
	                i++;
	                
	                if( i >= args.length )
	                {
	                    return false;
	                }
	
					// The decoded value becomes authObject, so createWizard hands it to the
					// handler instead of adding an auth page.
					authObject = Codecs.base64Decode(args[i]);				
	            }
	            else if( args[i].equalsIgnoreCase(MainInstaller.BATCH) )
	            {
	                batch = true;
	            }
                else
                {
					return false;
				}					
	        }
	        
	        return true;
	    }
	    
	    return false;
	}

    public static void main(String[] args)
    {
    	Frame f = new Frame(li.getString(SETUP));

    	MainInstaller i = new MainInstaller();

		// Arguments are parsed before init. init then reads no applet parameters, because
		// getParameter fails without a stub and that failure is caught.
		if( !i.processArgs(args) )
		{
			printHelp();
			System.exit(0);
		}

        i.init();
    
    	f.add(i);
    	// Closing the frame ends the JVM.
    	f.addWindowListener(new appWindowListener());
    	f.pack();
    	f.show();
    }	
	
	protected static void printHelp()
	{
		System.out.println(li.getString(MainInstaller.COMMANDLINE_HELP)); 		 	
	}

    protected void gotoNextPage()
    {
        // A blank or missing NEXT_PAGE does nothing, and a malformed one is only logged.
        if( goToNextPage != null && goToNextPage.trim().length() > 0 )
        {
            try
            {
                getAppletContext().showDocument(new URL( goToNextPage ));
            }
            catch (MalformedURLException mfe)
            {
                logger.print( "\n--- DEPLOY DEBUG "+getClass().getName()+": " );
                mfe.printStackTrace(logger);
            }
        }
    }

    protected static class appWindowListener extends WindowAdapter
    {
     	/**
     	 * Closing the standalone frame hides it and exits the JVM.
     	 */
     	public void windowClosing(WindowEvent e)
     	{
    	 	Window window = e.getWindow();

    		window.setVisible(false);
     	    System.exit(0);
     	}
    }

    protected static class windowListener extends WindowAdapter
    {
    	private final MainInstaller owner;
    	
    	protected windowListener(MainInstaller owner)
    	{
    		super();
    		this.owner = owner;
    	}

     	/**
     	 * Used for the readme box. Closing it only hides the window and leaves the installer
     	 * running.
     	 */
     	public void windowClosing(WindowEvent e)
     	{
         	Window window = e.getWindow();

    		window.setVisible(false);
     	}
    } 
}
