/*
 * An applet that reads its tag parameters, fetches the bundle's properties from the server, and on
 * its first paint tries to start an already installed copy of the application. If that start
 * fails, it sends the browser to the server's install page with the parameters and cookies in the
 * query. init must run first: it fills the static configProperties and platform that paint,
 * launchApplication and createPage read. A successful launch runs the entry executable through
 * ProcessThread and then shows the NEXT_PAGE document; when platform is 1, a label and a relaunch
 * button are added, and ExecuteApp re-enables the button when the process ends.
 */
package com.obnero.deploy.install;

import com.obnero.deploy.ClientAuthentication;
import com.obnero.deploy.cam.process.JavaProcessEventListener;
import com.obnero.deploy.common.PlatformIdentifier;
import com.obnero.deploy.util.Codecs;
import com.obnero.deploy.util.CookieUtils;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.Hashcode;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

public class MainLauncher extends Applet
{
  public MainLauncher()
  {
    Locale l=Locale.getDefault();
    System.err.println("Static-LOCALE: lang: "+l.getLanguage() +" Coun: "+l.getCountry()+" Vari: "+l.getVariant());
    String browser =  System.getProperty("java.vendor");
    // Outside a Netscape VM the JVM-wide default locale is reduced to a bare language: de, fr and
    // en keep their language but lose country and variant, and every other language becomes en;
    // for example, de_CH becomes de.
    if(browser.indexOf("Netscape") == -1) {
       if (l.getLanguage().equals("de")) {
    	   Locale.setDefault(new Locale("de","",""));
       }
       else if (l.getLanguage().equals("fr")) {
    	   Locale.setDefault(new Locale("fr","",""));
       }
       else if (l.getLanguage().equals("en")) {
    	   Locale.setDefault(new Locale("en","",""));
       }
       else
        Locale.setDefault(new Locale("en","",""));
    }
    // These fields start as null so that init fills only those still unset; a value assigned
    // between construction and init takes precedence over the tag parameter.
    appName = null;
    appVersion = null;
    serverURL = null;
    usingPlugin = false;
    goToNextPage = null;
    clientAuth = null;
    // While this is "true", init reads the PARAMETERS tag value, and the flag is also copied into
    // the configuration as launch.app.
    launchApp = "true";
    initialize = false;
    appExecutionProcess = null;
    appParameters = null;
    cookies = new Vector();
    specified_installdir = null;
  }

  /**
   * The bundle is loaded once at class initialization, with the default locale in effect at that
   * moment, which is before any constructor adjusts that locale.
   */
  protected static ResourceBundle li = ResourceBundle.getBundle("com.obnero.deploy.install.resourcesL.LocaleInfo");

  public static final String APP_LAUNCHED           = "DDInstAppLaunched";
  public static final String AUTH_ACCESS_ERROR      = "DDInstAuthAccess";
  public static final String AUTH_INSTANT_ERROR     = "DDInstInstantiation";
  public static final String AUTH_MISSING_ERROR     = "DDInstAuthMissing";
  public static final String BUNDLE_PROPS_CANT_GET_LONG  = "DDInstCantGetBundleProps";
  public static final String BUNDLE_PROPS_CANT_READ_LONG  = "DDInstCantReadBundlePropsShort";
  public static final String BUNDLE_VERSION_UNKNOWN_SHORT  = "DDInstBundleVersionUn";
  public static final String CANT_ACCESS_BUNDLE_PROPS  = "DDInstCantAccessBP";
  public static final String CANT_LAUNCH_APP        = "DDInstCantLaunchApp";
  public static final String ENTRY_POINT_CHOOSE     = "DDInstEntryPointChoice";
  public static final String LAUNCH_APP             = "DDInstLaunchApp";

  // 0 = unknown, 1 = Windows, 2 = Mac, 3 = Unix
  public static int platform = 0;
  public static String platformString = null;

  /** The temporary directory */
  public static String tempDir = null;

static public Applet applet=null;
  protected static Properties configProperties = null;
 
  /**
   * This is set only after both Netscape privileges are granted in init; later methods request
   * file and exec privileges only when it is true.
   */
  public static boolean hasPrivilege = false;



  protected String appName;
  protected String appVersion;
  protected URL serverURL;
  protected Button launchButton;
  protected Label launchLabel;
  protected ExecuteApp listener;

   /**
    * This is true whenever a PLUGIN parameter is present, whatever its value, and it selects the
    * install-plugin page over the install page in paint.
    */
   protected boolean usingPlugin;
  protected String goToNextPage;

  protected ClientAuthentication clientAuth;
  public static  Object authObject = null;

  protected String launchApp;
  protected boolean initialize;

  protected ProcessThread appExecutionProcess;

  protected String appParameters;

  /**
   * Holds the cookie strings taken from the COOKIE, COOKIE1, COOKIE2 and later parameters, with
   * blank values dropped.
   */
  protected Vector cookies;

  /**
   * When not null, init stores this directory, with separators unified, as install.dir in the
   * configuration.
   */
  protected String specified_installdir;

  public void init()
  {
    Locale l=Locale.getDefault();
    System.err.println("Init-LOCALE: lang: "+l.getLanguage() +" Coun: "+l.getCountry()+" Vari: "+l.getVariant());


    setBackground(Color.lightGray);
    DownloadInfo di;
    InputStream config_input;
    URL url;
    applet=this;
    initialize = false;

    // Gather parameters from applet tag
    try {
      if (appName == null) {
      appName = getParameter("BUNDLE");
      }
      if (appVersion == null){
      appVersion = getParameter("VERSION");
      }
      String server = getParameter("SERVER");
      if (serverURL == null  && server != null) {
      try {
        serverURL = new URL(server);
      }
      catch (MalformedURLException mfe) { }
      }
      // When SERVER is absent or malformed, the page's own document base is used as the server.
      if (serverURL == null) {
      serverURL = getDocumentBase();
      }

     String auth = getParameter("AUTH_OBJECT");
     if (auth != null && auth.length() > 0) {
      // The value is base64-decoded into the static authObject, which launchApplication later
      // hands to the client authentication class.
      authObject = Codecs.base64Decode(auth);
     }

      if (launchApp.equals("true"))
        appParameters = getParameter("PARAMETERS");

      String plugin = getParameter("PLUGIN");
      if (plugin != null)
        usingPlugin = true;

      // Since the applet tag does not support one directly, we must search for the cookie
      // try to cope with one or more "COOKIE" parameters
      String cookie = getParameter( "COOKIE" );
      if (cookie != null && cookie.trim().length() > 0)
         cookies.addElement( cookie );
       // After COOKIE, the names COOKIE1, COOKIE2 and so on are tried until the first one that is
       // missing; a gap ends the scan, so with COOKIE1 and COOKIE3 only COOKIE1 is read.
       int number = 1;
       String cookie_name = "COOKIE"+number;
       while( (cookie = getParameter( cookie_name )) != null )
      {
         if (cookie.trim().length() > 0)
           cookies.addElement( cookie );
       cookie_name = "COOKIE"+(++number);
      }

      goToNextPage = getParameter("NEXT_PAGE");
    }
    catch (NullPointerException npe) { }

    // Only attempt this if we are in a Netscape browser
    String browser =  System.getProperty("java.vendor");
    // In a Netscape VM, both privileges must be granted; otherwise init returns here without
    // loading the configuration.
    if (browser.indexOf("Netscape") >= 0) {

      try {
        PrivilegeManager.enablePrivilege("Debugger");
        PrivilegeManager.enablePrivilege("UniversalPreferencesRead");
        hasPrivilege = true;
      }
      catch(ForbiddenTargetException e) {
        System.err.println(e.getMessage());
        e.printStackTrace();
        return;
      }

    }


    // Get temporary directory
    tempDir = System.getProperty("user.home");
    // The user's home directory, with separators unified and a trailing separator ensured, becomes
    // tempDir.
    tempDir = FileUtils.unifyFileSeparator(tempDir);
    if (!tempDir.endsWith(File.separator))
      tempDir = tempDir + File.separator;

    // Get Bundle Properties from server
    url = getServerURL();
    platformString = PlatformIdentifier.getPlatformString();
    di = null;
    try {
      di = ServerCommunications.getBundlePropertiesFromServer(
                                        url, appName, appVersion,
                                        platformString, authObject
                                      );
    }
    catch (Exception e) {
      System.err.print("\n--- DEPLOY DEBUG "+getClass().getName()+": ");
      e.printStackTrace();
      di = null;
    }
    // A null result, or an exception from the request above, is reported to the server through
    // logMessage, and init returns without a configuration.
    if (di == null) {
      try {
        Object[] message_arg = { "bundle.properties" };
        ServerCommunications.logMessage(
          url, appName, appVersion, "ClientRequestFailed",
          MessageFormat.format(li.getString(BUNDLE_PROPS_CANT_GET_LONG), message_arg)
        );
      }
      catch (Exception e) {
        System.err.print("\n--- DEPLOY DEBUG "+getClass().getName()+": ");
        e.printStackTrace();
      }
      return;
    }

    // Get config info
    config_input = di.getInputStream();
    if (config_input == null) {
      try {
        Object[] message_arg = { "bundle.properties" };
        ServerCommunications.logMessage(
          url, appName, appVersion, "ClientRequestFailed",
          MessageFormat.format(li.getString(BUNDLE_PROPS_CANT_GET_LONG), message_arg)
        );
      }
      catch (Exception e) {
        System.err.print("\n--- DEPLOY DEBUG "+getClass().getName()+": ");
        e.printStackTrace();
      }
      return;
    }
    // Whether load succeeds or fails, the finally block closes the stream.
    configProperties = new Properties();
    try {
      configProperties.load(config_input);
    }
    catch (IOException ioe) {
      try {
        Object[] message_arg = { "bundle.properties" };
        ServerCommunications.logMessage(
          url, appName, appVersion, "ClientRequestFailed",
          MessageFormat.format(li.getString(BUNDLE_PROPS_CANT_READ_LONG), message_arg)
        );
      }
      catch (Exception e) {
        System.err.print("\n--- DEPLOY DEBUG "+getClass().getName()+": ");
        e.printStackTrace();
      }
      return;
    }
    finally {
      try {
        config_input.close();
      }
      catch (IOException ioe2) { }
    }

    // get bundle name and version from the config file
    appName = configProperties.getProperty("bundlename");
    // Both the bundle name above and this version now come from the server's properties and
    // replace the tag values; an absent key leaves the field null.
    appVersion = configProperties.getProperty("version");

    configProperties.put("launch.app", launchApp);

    // Get hashcode algorithm from the config file
    String algorithm = configProperties.getProperty("deploy.hashcode.algorithm");
    // A blank or missing algorithm leaves Hashcode at its current setting.
    if (algorithm != null && algorithm.trim().length() > 0)
      Hashcode.setHashcodeAlgorithm(algorithm);

    // Store a specified install dir in the config
    if (specified_installdir != null) {
      specified_installdir = FileUtils.unifyFileSeparator(specified_installdir);
      configProperties.put("install.dir", specified_installdir);
    }

    // Determine the client platform from the OS name
    platform = getPlatform();
    // Construct a page for this applet
    createPage();

  }



  /** On the first paint, tries to launch the installed application;
   *  if that fails, shows the install page on the server.
   */
  public void paint(Graphics g)
  {
    // When the launch fails, this holds the query string sent to the install page.
    String param;

    // The initialize flag limits this block to the first paint after init, and the block is
    // skipped while configProperties is null.
    if (!initialize && configProperties != null)
    {
      initialize = true;

      if (hasPrivilege) {
        PrivilegeManager.enablePrivilege("UniversalFileAccess");
        PrivilegeManager.enablePrivilege("UniversalExecAccess");
      }

      // Get install dir from the config file
      String install_dir = configProperties.getProperty("install.dir");
      // With no install.dir in the configuration, a per-platform default is used; on an unmatched
      // platform paint returns without calling super.paint.
      if (install_dir == null || install_dir.length() == 0) {
	// Get appropriate default install directory
	if (platform == MainInstaller.WINDOWS) {
	  install_dir = "c:\\Program Files";
	}
	else if (platform == MainInstaller.MAC) {
	  install_dir = "/Applications";
	}
	else if (platform == MainInstaller.UNIX) {
	  install_dir = CAMJREInstaller.getUnixHomeDirPath();
	}
	else {
	  return;
	}
      }
      if (!install_dir.endsWith(File.separator))
        install_dir += File.separator;
      String vendor_dir = configProperties.getProperty("vendor.dir");
      // On Mac the vendor directory gets a leading dot; for example, /Applications/ with
      // vendor.dir v becomes /Applications/.v/.
      if (platform == MainInstaller.MAC) {
        install_dir += "." + vendor_dir + File.separator;
      }
      else {
        install_dir += vendor_dir + File.separator;
      }

      // After a successful start, the computed directory is written back as install.dir, which the
      // relaunch button later reads.
      if (launchApplication(install_dir, false, listener))
      {
        configProperties.put("install.dir", install_dir);

              // paint the page
        super.paint(g);
        return;
      }

      // Launch failed, go back to appropriate install page
      if (appParameters != null)
        param = appParameters.replace( ' ', '&' );
      else
        param = "";

      // PARAMETERS spaces have become & above; next come the cookies, URL-encoded, with a single
      // cookie sent as COOKIE= and several sent as COOKIE0=, COOKIE1= and so on. For example,
      // PARAMETERS "a=1 b=2" with one cookie c gives a=1&b=2&COOKIE=c.
      if (cookies.size() > 0)
      {
         if (!param.equals(""))
           param = param + "&";

        if (cookies.size() != 1)
        {
         for( int i = 0; i < cookies.size(); i++ )
             {
                 if (i > 0)
                    param = param + "&";

                 String cookie = (String)cookies.elementAt( i );
                 param = param + "COOKIE"+i+"=" + URLEncoder.encode(cookie);
             }
        }
        else
        {
          String cookie = (String)cookies.elementAt( 0 );
          param = param + "COOKIE=" + URLEncoder.encode(cookie);
        }
      }


      try {
        if (!usingPlugin)
        {
          // The query sits between the page path and a trailing segment: a server base S with
          // query a=1 gives S/install?a=1/launch.
          getAppletContext().showDocument(
                new URL(getServerURL().toExternalForm()+"/install"+"?"+param+"/launch"));
        }
        else
        {
          getAppletContext().showDocument(
                new URL(getServerURL().toExternalForm()+"/install-plugin"+"?"+param+"/launch-plugin"));
        }
      }
      catch(MalformedURLException mfe) {}
    }

    // This default paint runs on every later call, and also after a failed launch.
    super.paint(g);
  }

  /**
   * Returns true only if the process started; it returns false for an empty install_dir, a missing
   * entry0.name or an unmatched platform. The block argument decides whether the process thread
   * waits for exit.
   */
  protected boolean launchApplication(String install_dir, boolean block, JavaProcessEventListener listener) {
    File auth_file;

    if (install_dir == null || install_dir.length() == 0)
      return false;

    if (hasPrivilege) {
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalExecAccess");
    }

    // Cookies are stored before the path is normalized here, since storeCookieList normalizes its
    // own copy.
    if (cookies.size() > 0)
      storeCookieList(cookies, install_dir);

    install_dir = FileUtils.unifyFileSeparator(install_dir);
    if (!install_dir.endsWith(File.separator))
      install_dir += File.separator;

    Vector entries = new Vector(1);
    String entry_name = configProperties.getProperty("entry0.name");
    if (entry_name == null || entry_name.length() == 0)
      return false;


      entries.addElement(entry_name);
      String entry_bat = (String)entries.elementAt(0);

      // Windows yields dir/appName/entry.exe and Unix yields dir/appName/entry. Mac goes to the
      // parent of the dotted vendor directory and then into vendor.dir/appName: /Applications/.v/
      // with app A and entry E gives /Applications/v/A/E.app/Contents/E.
      if (platform == MainInstaller.WINDOWS)
        entry_bat = install_dir + appName + File.separator + entry_bat + ".exe";
      else if (platform == MainInstaller.UNIX)
        entry_bat = install_dir + appName + File.separator + entry_bat;
      else if (platform == MainInstaller.MAC) {
        String vendor_dir = configProperties.getProperty("vendor.dir");
        install_dir = new File(install_dir).getParent();
        install_dir += File.separator + vendor_dir + File.separator + appName;

        entry_bat = install_dir + File.separator + entry_bat + ".app" + File.separator + "Contents" + File.separator + entry_bat;
        install_dir += File.separator;
      }
      else
        return false;

     // The class named by clientauthentication is loaded by reflection and given authObject; a
     // failure to load, instantiate or access it is logged to the server, and the launch
     // continues.
     if (authObject != null) {
      String auth_name = configProperties.getProperty("clientauthentication");
      try {
        Class auth_class = Class.forName(auth_name);
        clientAuth = (ClientAuthentication)auth_class.newInstance();
        clientAuth.setAuthenticationInfo( authObject );
      }
      catch(ClassNotFoundException cnfe) {
        Object[] message_arg = { auth_name };
        ServerCommunications.logMessage(
          serverURL, appName, appVersion, "ClientRequestFailed",
          MessageFormat.format(li.getString(AUTH_MISSING_ERROR), message_arg)
        );
      }
      catch(InstantiationException ie) {
        Object[] message_arg = { auth_name };
        ServerCommunications.logMessage(
          serverURL, appName, appVersion, "ClientRequestFailed",
          MessageFormat.format(li.getString(AUTH_INSTANT_ERROR), message_arg)
        );
      }
      catch(IllegalAccessException iae) {
        Object[] message_arg = { auth_name };
        ServerCommunications.logMessage(
          serverURL, appName, appVersion, "ClientRequestFailed",
          MessageFormat.format(li.getString(AUTH_ACCESS_ERROR), message_arg)
        );
      }
    }

    // Any existing authentication.dat in the directory is deleted and written again; an
    // IOException during the write is ignored.
    if (clientAuth != null && clientAuth.usesDataFile())
    {
      auth_file = new File(install_dir + "authentication.dat");
      if (auth_file.exists()) {
        auth_file.delete();
      }

      try {
        clientAuth.setDataFile( auth_file );
        clientAuth.writeAuthenticationInfo();
      }
      catch(IOException ex)
      { }
    }





     System.err.println("Running batch file:\n\t" + entry_bat);
    // set the cursor to indicate process is running
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

     // The command array holds the executable followed by each whitespace-separated PARAMETERS
     // token; for example, "-x 5" gives the executable, -x and 5, with nElem equal to 3.
     int nElem=1;
    Vector args=null;
        if (appParameters != null) {
      args=new Vector();
      StringTokenizer s = new StringTokenizer(appParameters);
      while(s.hasMoreTokens()) {
        args.addElement(s.nextToken());
      }
      nElem+=args.size();
    }

    String[] entry_batArray=new String[nElem];
    int index=0;
    entry_batArray[index++]=entry_bat;
    if (appParameters != null) {
       for(int i=0;index<nElem;i++) {
        entry_batArray[index++]=(String)args.elementAt(i);
       }
    }
    // create and run process
    ProcessThread proc = new ProcessThread(entry_batArray);
    if (block)
      proc.setWaitForExit(true);
    else
      proc.setWaitForExit(false);
    if (listener != null)
      proc.addListener(listener);
    boolean retval = proc.runApplication();
    // The running process is kept so that createPage can attach the button's listener to it.
    if (retval)
      appExecutionProcess = proc;
    else
      appExecutionProcess = null;

    // set the cursor back to normal
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    if (retval)
      gotoNextPage();


    return retval;
  }

  /**
   * Get the platform on which we are running.
   */
  protected static int getPlatform() {
    // Names starting with win map to WINDOWS, names starting with mac or apple map to MAC, and
    // every other OS name maps to UNIX.
    String sysName = System.getProperty("os.name").toLowerCase();

    int os_platform;
    if (sysName.startsWith("win"))
      os_platform = MainInstaller.WINDOWS;
    else if (sysName.startsWith("mac") || sysName.startsWith("apple"))
      os_platform = MainInstaller.MAC;
    else
      os_platform = MainInstaller.UNIX;

    return os_platform;
  }

  /**
   * Merges the cookies into lib/cookies.dat under install_dir: CookieUtils loads the existing
   * file, adds each cookie and stores the result. Returns the file's absolute path.
   */
  protected String storeCookieList( Vector cookieList, String install_dir )
  {
     String cookie;
     int i;

      if (hasPrivilege)
       PrivilegeManager.enablePrivilege("UniversalFileAccess");

     install_dir = FileUtils.unifyFileSeparator(install_dir);
    if (!install_dir.endsWith(File.separator))
       install_dir += File.separator;

    String lib_dir = install_dir + "lib";
    File cookie_file = new File( lib_dir, "cookies.dat" );
    CookieUtils.loadCookies( cookie_file );

    for( i = 0; i < cookieList.size(); i++ )
    {
       cookie = (String)cookieList.elementAt( i );
       CookieUtils.addCookie( cookie );
    }

    CookieUtils.storeCookies();

    return cookie_file.getAbsolutePath();
  }

  public void createPage() {

    // The label and button are built only when platform equals 1; otherwise listener stays null,
    // and paint's launch gets no process listener.
    if (platform != 1)
      return;

    Panel p = new Panel();

    launchLabel = new Label(li.getString(APP_LAUNCHED));
    launchButton = new Button(li.getString(LAUNCH_APP));

    // now add the buttons bundle labels to panel
    p.setLayout(new GridLayout(2, 1));
    if (launchLabel != null) {
      launchLabel.setAlignment(Label.CENTER);
      p.add(launchLabel);
    }
    if (launchButton != null) {
      p.add(launchButton);
      listener = new ExecuteApp();
      launchButton.addActionListener(listener);
      // The button stays disabled until processEnded reports that the launched process has
      // finished.
      launchButton.setEnabled(false);
      if (appExecutionProcess != null)
        appExecutionProcess.addListener(listener);
    }

    add(p);
  }

  protected class ExecuteApp implements ActionListener, JavaProcessEventListener
  {
    /**
     * This starts true, so the end of the process launched by paint enables the button.
     */
    private boolean launchedOK = true;
    public void actionPerformed(ActionEvent e) {
      launchButton.setEnabled(false);

      // Get install dir from the config file
      String install_dir = configProperties.getProperty("install.dir");

      // The relaunch uses the install.dir that paint stored after its successful start.
      launchedOK = launchApplication(install_dir, false, this);
      if (!launchedOK) {
        launchLabel.setText(li.getString(CANT_LAUNCH_APP));
      }
    }

    public void processEnded(Process process) {
      if (launchedOK)
        launchButton.setEnabled(true);
      else
        launchLabel.setText(li.getString(CANT_LAUNCH_APP));
    }
  }


 public URL getServerURL()
 { return serverURL;
 }

 /** Go to the next page that was specified as a parameter in the tag
  */
  protected void gotoNextPage()
  {
    // A missing or blank NEXT_PAGE does nothing, and a malformed one is printed to the error
    // stream.
    if (goToNextPage == null || goToNextPage.trim().length() == 0)
      return;
    try
    {
      getAppletContext().showDocument( new URL(goToNextPage) );
    }
    catch( MalformedURLException e )
    {
      System.err.print("\n--- DEPLOY DEBUG "+getClass().getName()+": ");
      e.printStackTrace();
    }
   }
 }
