package com.obnero.deploy.admin;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.ClientAuthentication;
import com.obnero.deploy.admin.app.ApplicationTreeNode;
import com.obnero.deploy.admin.app.VersionTreeNode;
import com.obnero.deploy.admin.panels.AdminConfigPanel;
import com.obnero.deploy.admin.panels.LoginPanel;
import com.obnero.deploy.admin.server.DDServer;
import com.obnero.deploy.admin.server.DDServerGroupList;
import com.obnero.deploy.admin.server.DDServerList;
import com.obnero.deploy.common.PlatformIdentifier;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.Hashcode;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * Controls access to all Administration objects.
 */
public class Administration {

  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  //
  //   main variables
  //

  // booleans needed at startup
  protected boolean packFrame = false;

  // command line arguments
  protected String[] commandLineArgs;

  // members for all the admin objects
  protected AdministrationFrame administrationFrame;

  // connection to server and server list
  protected HttpConnection serverCommand;
  /**
   * An empty string means there is no message to show.
   */
  protected String serverCommandMessage = "";
  protected DDServerGroupList servers = new DDServerGroupList();
  /**
   * During a switch the master list's current server can differ from this one until the probe
   * ends.
   */
  protected DDServer currentServer = null;

  // Admin environment and Properties
  protected File homeDir;
  protected String camID;
  protected Properties adminProperties = new Properties();

  /**
   * Null until loadProperties or a setter runs.
   */
  protected File sourceDir = null;
  protected File buildDir = null;

  // login state
  protected boolean loggedIn = false;

  // objects for command line
  protected String applicationName = null;
  protected String fileName = null;
  /**
   * Holds the -d values in command-line order.
   */
  protected Vector directoryNameList = new Vector();
  protected String executableName = null;
  protected String formatName = null;
  protected String platformName = null;
  protected String vendorName = null;
  protected String serverName = null;
  protected String versionName = null;

  //
  //   main application objects
  //
  protected ApplicationTreeModel applicationTreeModel;
  protected PlatformTreeModel platformTreeModel;

  //
  //   help
  //
  protected String javaHelpContext = null;
  protected HelpSet helpSet = null;
  protected HelpBroker helpBroker = null;

  // GUI
  protected AdminSplashScreen screen = null;
  /**
   * Set only by main, and read by the static splash screen helpers.
   */
  protected static Administration administration = null;

  // support for property change events
  private transient PropertyChangeSupport propertyChangeListeners;

  //
  // static constants
  //

  /** property name for "currentServerProperty" (String) */
  public static final String CURRENT_SERVER_PROPERTY = "Current Server Property";
  /** property name for "serverListProperty" (String) */
  public static final String SERVER_LIST_PROPERTY = "Servers Property";

  /**
   * Creates the administration object, registers the locale resources and
   * stores the command line arguments.
   *
   * @param args The command line arguments passed to DeployAdmin.
   */
  public Administration(String[] args) {

    // Must run before any message is looked up through li, which start() does from its first
    // steps.
    JCLocaleManager.getDefault().add("com.obnero.deploy.admin.resources.LocaleInfo");

    // Created here so listeners can be added before start() runs.
    propertyChangeListeners = new PropertyChangeSupport(this);

    commandLineArgs = args;

  }

  /**
   * Begins the application logic of DeployAdmin. Must be invoked after
   * construction
   */
  public void start() {

    // Progress output stays off while bundle.properties and the command line are handled.
    ProgressManager.setEnabled(false);

    //
    // setup admin home dir
    //
    String adminHome = System.getProperty("admin.home");
    // Without admin.home, or when it names no directory, the current directory is used.
    if (adminHome == null) {
      adminHome = "";
    }

    // setup the home directory
    homeDir = new File(adminHome);
    if (!homeDir.isDirectory()) {
      homeDir = new File("");
    }
    // make it absolute so we can find it if the current directory changes
    homeDir = homeDir.getAbsoluteFile();

    // bundle.properties in the home directory is required, and any read failure ends the run with
    // status 1.
    Properties bundleProperties = new Properties();
    try {
      InputStream bundleIn = new FileInputStream(new File(homeDir, "bundle.properties"));
      try {
        bundleProperties.load(bundleIn);
      } finally {
        bundleIn.close();
      }

      String algorithm = bundleProperties.getProperty("deploy.hashcode.algorithm");
      // A missing or blank algorithm keeps Hashcode's default. It is set before uploads or
      // command-line actions compute any hash.
      if ( (algorithm != null) && (algorithm.trim().length() > 0)) {
        Hashcode.setHashcodeAlgorithm(algorithm);
      }

    } catch (IOException e) {
      System.out.println(li.getString("Progress Unable To Read Bundle Prop"));
      exit(1);
    }

    // Returns only when no action flag was given, because every command-line action ends in exit.
    // The rest of start() is the GUI path.
    processCommandLine();
    screen = new AdminSplashScreen(
         "/com/obnero/deploy/admin/images/splashScreen.gif");
    screen.setVisible(true);

    // From here on, progress is shown in GUI mode.
    ProgressManager.setCommandLineMode(false);
    ProgressManager.setEnabled(true);

    ProgressManager.showMessage(
         li.getString("Progress Startup"),
         li.getString("Progress Msg Set Srv Connection"));
    if (!createServerCommand()) {
      ProgressManager.showMessageDialog(
           li.getString("Progress Unable To Create Connection") + serverCommandMessage +
           li.getString("Progress DDAdmin Cannot Start"),
           li.getString("Progress Startup Error"),
           JOptionPane.ERROR_MESSAGE);
      exit(1);
    }

    // A message left after a successful setup is shown as a warning only.
    if (!serverCommandMessage.equals("")) {
      ProgressManager.showMessageDialog(serverCommandMessage,
                                        li.getString("Progress Startup Warning"));
    }

    // load the properties
    loadProperties();

    // handle connecting to the server here
    do {
      // login dialog
      if (!showLoginDialog()) {
        // Cancelling the login dialog ends the run with status 1.
        System.out.println(li.getString("Command Msg Login Failed"));
        exit(1);
      }

      String text = MessageFormat.format(li.getString(
           "Progress Login Connecting Server"), "DeployAdmin",
                                         getCurrentServer().getServer());
      ProgressManager.showMessage(
           li.getString("Progress Login"),
           text);

      DDServer testServer = getCurrentServer();
      ClientAuthentication auth = testServer.getAuthenticationObject();

      Object data = auth.getAuthenticationInfo();
      // Without authentication info nothing is sent and the loop shows the login dialog again. The
      // loop repeats until a BUNDLES request succeeds.
      if (auth.isAuthenticationInfoAvailable()) {
        // attempt to connect...
        serverCommand.resetTags();
        serverCommand.setServer(testServer.getServer());
        serverCommand.setClientAuthentication(auth);
        serverCommand.setUserIDObject(data);

        // BUNDLES serves as the connection and credential check; the returned text is not used.
        serverCommand.executeTextCommand("BUNDLES");

        ProgressManager.hideMessage();
        if (!serverCommand.isSuccessful()) {
          String msg = MessageFormat.format(li.getString(
               "Progress Server Connection Failed"),
                                            serverCommand.getResponseExplanation());
          // administrationFrame is still null at this point, so the dialog has no owner frame.
          JOptionPane.showMessageDialog(
               administrationFrame,
               msg,
               li.getString("Progress Login Error"),
               JOptionPane.ERROR_MESSAGE);

          // there is something wrong with our connection to the server!
          if (serverCommand.getResponseCode() == 401) { // NOT AUTHORIZED
            // On 401 the connection is discarded and rebuilt, so the next attempt carries nothing
            // from the rejected login. Other failures keep the connection.
            serverCommand = null;
            if (!createServerCommand()) {
              String msg1=MessageFormat.format(li.getString("Progress Msg Cant Connect To Any Srv"),
                 serverCommandMessage);
              ProgressManager.showMessageDialog(msg1,
                 li.getString("Progress Startup Error"),
                 JOptionPane.ERROR_MESSAGE);
              exit(1);
            }
          }
        } else {
          loggedIn = true;
        }
      }
    } while (!loggedIn);

    // get current server and create the tree models
    currentServer = getCurrentServer();
    createModels();

    ProgressManager.showMessage(
         li.getString("Progress Config Help"),
         li.getString("Progress Config Admin Help"));

    // Online help is optional. Any failure prints the trace and leaves helpSet and helpBroker
    // null, so their getters can return null. The URL names ddonlinehelp.hs inside
    // lib/ddonlinehelp.jar under the home directory.
    try {
      URL hsURL = new URL("jar:"
                          + homeDir.toURL()
                          + "/" + "lib" + "/"
                          + "ddonlinehelp.jar" + "!/"
                          + "ddonlinehelp.hs");
      helpSet = new HelpSet(null, hsURL);
      helpBroker = helpSet.createHelpBroker();
    } catch (Exception e) {
      e.printStackTrace(System.out);
    }

    // create Administration Frame
    ProgressManager.showMessage(
         li.getString("Progress Creating Frame"),
         li.getString("Progress Creating Admin Frame"));
    administrationFrame = new AdministrationFrame();
    // Paired with userResume at the end of start().
    ProgressManager.userWait();

    // setup ProgressInfo to display on AdminFrame
    ProgressManager.setParent(administrationFrame);

    administrationFrame.Start();
    String text = MessageFormat.format(li.getString(
         "Admin Status Connected To"), getCurrentServer());
    administrationFrame.setStatusText(text);

    // Clearing screen makes useSplashScreen return false and turns setStatusText into a no-op from
    // here on.
    screen.setVisible(false);
    screen = null;

    // Registered only after login and model creation. Until then a change of current server never
    // reaches switchServer, which needs serverCommand and applicationTreeModel in place.
    servers.getMasterList().addPropertyChangeListener(new Listener());

    administrationFrame.setVisible(true);
    ProgressManager.userResume();
  }

  // ##########################################################################
  // exit
  // ##########################################################################

  /**
   * Exits DeployAdmin
   *
   * @param status the exit status
   */
  public void exit(int status) {
    exit(status, false);
  }

  /**
   * Exits DeployAdmin
   *
   * @param status the exit status
   * @param save   whether to export the applications and save the properties first
   */
  public void exit(int status, boolean save) {
    // Progress output is switched off first, so nothing more is shown during shutdown.
    ProgressManager.setEnabled(false);

    // Saving needs applicationTreeModel, so save may be true only after createModels. The startup
    // failures call exit without saving.
    if (save) {
      applicationTreeModel.exportApplications();
      saveProperties();
    }

    // If System.exit throws, the exception is dropped and this method returns, so the caller
    // carries on past its exit call.
    try {
      System.exit(status);
    } catch (Exception e) {}
  }

  protected boolean createServerCommand() {
    // An existing connection is reused, so calling this again never resets its server or
    // authentication.
    if (serverCommand != null) {
      return true;
    }

    serverCommand = new HttpConnection();
    if (serverCommand == null) {
      serverCommandMessage = li.getString("Command Msg Cant Create Srv Cmd");
      return false;
    }
    serverCommand.resetTags();

    String machine = null;
    try {
      // The local host name identifies this client, with "localhost" used when the name cannot be
      // resolved.
      machine = InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException uhe) {
      machine = "localhost";
    }

    serverCommand.setClientID(machine);
    serverCommand.setPlatform(PlatformIdentifier.getPlatformString());
    serverCommand.setIsAdmin(true);
    serverCommand.setUseGUI(false);

    return true;
  }

  // command line args accessor
  public String[] getCommandLineArgs() {
    return commandLineArgs;
  }

  // administration object accessor
  public static Administration getAdministration() {
    return administration;
  }

  // compression level used for uploads
  protected int getCompressionLevel() {
    // Level 0 writes upload entries without compression.
    return Deflater.NO_COMPRESSION;
  }

  // We need to reset all tags to ensure that upload information
  // doesn't get carried over to another server command.
  public HttpConnection getServerCommand() {
    serverCommand.resetTags();
    return serverCommand;
  }

  protected void createModels() {
    //
    //   create platform models (they are used for bundle UI)
    //

    ProgressManager.showMessage(
         li.getString("Progress Setup Platforms"),
         li.getString("Progress Set Up Platforms"));
    createPlatformTreeModel();

    ProgressManager.showMessage(
         li.getString("Progress Setup Bundles"),
         li.getString("Progress Set Up Bundles"));
    createApplicationTreeModel();
  }

  protected void createApplicationTreeModel() {
    applicationTreeModel = new ApplicationTreeModel();
  }

  protected void createPlatformTreeModel() {
    platformTreeModel = new PlatformTreeModel();
  }

  public ApplicationTreeModel getApplicationTreeModel() {
    return applicationTreeModel;
  }

  public PlatformTreeModel getPlatformTreeModel() {
    return platformTreeModel;
  }

  //###########################################################################
  //
  //   Load & Store Settings
  //
  //###########################################################################

  /**
   * Loads the Admin properties file. If there is an error loading the file,
   * the current properties are written out to a new file.
   */
  public void loadProperties() {
    // load properties
    String configFile = homeDir.getAbsolutePath() + File.separator + "admin.config";
    // On any read failure, the current properties are written to a new admin.config, possibly
    // empty. A failed write is only reported on the console.
    try {
      InputStream configIn = new FileInputStream(configFile);
      try {
        adminProperties.load(configIn);
      } finally {
        configIn.close();
      }
    } catch (IOException e) {
      // set properties and then try to store them
      System.out.println(li.getString("Command Msg Unable To Load Resetting"));
      try {
        OutputStream configOut = new FileOutputStream(configFile);
        try {
          adminProperties.store(configOut, "Administration Properties");
        } finally {
          configOut.close();
        }
      } catch (IOException e2) {
        String msg= MessageFormat.format(li.getString("Command Msg Cant Write To Home Dir"),homeDir.getAbsolutePath());
        System.out.println(msg);
      }
    }

    //   configure directories
    File srcDir = FileSystemView.getFileSystemView().getHomeDirectory();
    // Defaults are the platform home directory for sources and the build folder under the admin
    // home, e.g. /opt/admin/build.
    sourceDir = new File(adminProperties.getProperty("admin.sourceDirectory",
                                                     srcDir.getAbsolutePath()));
    String bldDir = homeDir.getAbsolutePath() + File.separator + "build";
    buildDir = new File(adminProperties.getProperty("admin.buildDirectory", bldDir));

    // serverName is taken from admin.lastServer only when the master list has no current server.
    if (getCurrentServer() == null) {
      serverName = adminProperties.getProperty("admin.lastServer", "");
    }

    // Server lists are loaded last, after the directories.
    servers.loadServerListsFromProperties(adminProperties);
  }

  /**
   * Stores the Admin properties.
   */
  public void saveProperties() {
    String configFile = homeDir.getAbsolutePath() + File.separator + "admin.config";
    // Nothing is written until sourceDir is set. getCurrentServer() must not be null when this
    // runs.
    if (adminProperties != null && sourceDir != null) {
      // Paths are stored through makeInternalPath, not in platform form.
      adminProperties.setProperty("admin.sourceDirectory",
                                  FileUtils.makeInternalPath(sourceDir.getAbsolutePath()));
      adminProperties.setProperty("admin.buildDirectory",
                                  FileUtils.makeInternalPath(buildDir.getAbsolutePath()));
      adminProperties.setProperty("admin.lastServer", getCurrentServer().getServer());

      servers.saveServerListsToProperties(adminProperties);

      try {
        OutputStream configOut = new FileOutputStream(configFile);
        try {
          adminProperties.store(configOut, "Administration Properties");
        } finally {
          configOut.close();
        }
      } catch (IOException e2) {
        String msg= MessageFormat.format(
                 li.getString("Command Msg Cant Write To Home Dir"),
                 homeDir.getAbsolutePath());
        System.out.println(msg);
      }
    }
  }

  //###########################################################################
  //
  //   Dialogs
  //
  //###########################################################################

  /**
   * Displays the options dialog. If the selection is OK, the build and
   * source directories are updated.
   */
  public void showAdminConfigDialog() {

    AdminConfigPanel panel = new AdminConfigPanel();

    // fill in build directory
    String build_default = homeDir.getAbsolutePath() + File.separator + "build";
    // This value comes from the stored property, not from buildDir, so a directory set only
    // through setBuildDirectory does not show here.
    String build = adminProperties.getProperty("admin.buildDirectory", build_default);
    panel.setBuildDirectory(build);

    // Falls back to the home directory when no source directory is known.
    if (sourceDir == null) {
      panel.setSourceDirectory(homeDir.getAbsolutePath());
    } else {
      panel.setSourceDirectory(sourceDir.getAbsolutePath());
    }

    // set up a JOptionPane
    JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    JDialog dialog = pane.createDialog(administrationFrame, li.getString("Options Short"));

    // show the dialog
    dialog.show();

    // did user click OK?
    Integer value = (Integer)pane.getValue();
    // OK updates both the properties and the fields. The properties reach disk only through
    // saveProperties.
    if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
      // save build directory
      adminProperties.setProperty("admin.buildDirectory", panel.getBuildDirectory());
      adminProperties.setProperty("admin.sourceDirectory", panel.getSourceDirectory());
      setSourceDirectory(new File(panel.getSourceDirectory()));
      setBuildDirectory(new File(panel.getBuildDirectory()));
    }

    dialog.dispose();
  }

  /**
   * Displays a login dialog for the current server list.
   *
   * @return true if login was successful, false otherwise.
   */
  public boolean showLoginDialog() {
    LoginPanel panel = new LoginPanel();
    panel.setServerList(getServers());

    if (panel.showAsDialog()) {
      return true;
    } else {
      return false;
    }
  }

  //###########################################################################
  //
  //   Misc
  //
  //###########################################################################

  /**
   * Returns the admin home directory.
   */
  public File getHomeDir() {
    return homeDir;
  }

  /**
   * Returns the build directory, creating it if it does not exist yet.
   */
  public File getBuildDirectory() {
    // The directory is created with any missing parents on first request.
    if (!buildDir.exists()) {
      buildDir.mkdirs();
    }
    return buildDir;
  }

  public void setBuildDirectory(File dir) {
    buildDir = dir;
  }

  /**
   * Cleans the contents of the build directory. Local versions of bundles,
   * local JREs, the auth directory and the list files are kept.
   */
  public void cleanBuildDirectory() {
    // Requires both tree models. What stays: local versions of bundles that have any, with their
    // versions.lst; the jres directory when local JREs exist; the auth directory; and bundles.lst.
    // Everything else at the top level is removed.
    File[] rootFiles = buildDir.listFiles();
    ProgressManager.showMessage(
         li.getString("Panel Admin Config Build Dir"),
         li.getString("Progress Cleaning Build Dir"));

    for (int i = 0; i < rootFiles.length; ++i) {
      File file = rootFiles[i];
      if (file.isDirectory()) {
        // Directory is a bundle or JRE
        ApplicationTreeNode appNode = applicationTreeModel.getApplicationTreeNode(file.getName());
        if (appNode != null && appNode.getApplication().hasLocalVersions()) {
          File[] verFileList = file.listFiles();
          for (int j = 0; j < verFileList.length; ++j) {
            File verFile = verFileList[j];
            if (verFile.isDirectory()) {
              VersionTreeNode verNode = applicationTreeModel.getVersionTreeNode(file.getName(), verFile.getName());
              // A version directory is removed when the tree does not know it or it is a server
              // version, so only known local versions survive.
              if (verNode == null || verNode.getVersion().isServerVersion()) {
                FileUtils.deleteDirectory(verFile);
              }
            } else if (verFile.isFile()) {
              if (!verFile.getName().equals("versions.lst")) {
                verFile.delete();
              }
            } else {
              verFile.delete();
            }
          }
        } else if (file.getName().equals("jres")) {
          if (!platformTreeModel.hasLocalJREs()) {
            FileUtils.deleteDirectory(file);
          }
        } else {
          // Any other directory is removed unless it is auth, including a bundle without local
          // versions.
          if (!file.getName().equals("auth")) {
            FileUtils.deleteDirectory(file);
          }
        }
      } else if (file.isFile()) {
        if (!file.getName().equals("bundles.lst")) {
          file.delete();
        }
      } else {
        file.delete();
      }
    }
  }

  /**
   * Returns the source directory previously set by setSourceDirectory. If this
   * is null, then null will be returned.
   */
  public File getSourceDirectory() {
    return sourceDir;
  }

  public void setSourceDirectory(File dir) {
    sourceDir = dir;
  }

  /**
   * Returns the AdministrationFrame. If this is null,
   * then null
   * will be returned.
   */
  public AdministrationFrame getMainFrame() {
    return administrationFrame;
  }

  /**
   * Returns the master DDServerList.
   *
   * @return DDServerList object for this Administration object.
   */
  public DDServerList getServers() {
    return servers.getMasterList();
  }

  public void setServers(DDServerList newServers) {
    servers.setMasterList(newServers);
  }

  public DDServerGroupList getServerGroups() {
    return servers;
  }

  public void setServerGroups(DDServerGroupList serverGroups) {
    servers = serverGroups;
  }

  public void addServer(String server) {
    servers.getMasterList().addServer(server, "");
  }

  /**
   * Update the servers list. Currently does nothing.
   *
   * @return always true
   */
  public boolean updateServerList() {

    return true;
  }

  /**
   * Switch to a new server.  Return true on success, false on failure to switch.
   *
   * @param newServer the new server to switch to
   */
  public boolean switchServer(DDServer newServer) {
    // Returns at once when the target is already current. This also ends the nested call that
    // follows if resetting the list's current server below fires another change event.
    if (newServer.equals(currentServer)) {
      return true;
    }

    // Applications are exported before the new server is tried, so this happens even when the
    // switch fails.
    applicationTreeModel.exportApplications();
    Object data = newServer.getAuthenticationObject().getAuthenticationInfo();
    // Without authentication info the list is pointed back at the server still in use, and
    // serverCommand is left untouched.
    if (!newServer.getAuthenticationObject().isAuthenticationInfoAvailable()) {
      getServers().setCurrentServer(currentServer);
      return false;
    }

    serverCommand.setServer(newServer.getServer());
    serverCommand.setClientAuthentication(newServer.getAuthenticationObject());
    serverCommand.setUserIDObject(data);

    String error;

    ProgressManager.showMessage(
         li.getString("Progress Server Change"),
         li.getString("Progress Trying New Server"));
    serverCommand.resetTags();
    String responce = serverCommand.executeTextCommand("BUNDLES");
    if ( (responce != null) && serverCommand.isSuccessful()) {
      // currentServer changes only after the probe succeeds. refreshAll then cleans the build
      // directory and rebuilds both tree models for the new server.
      currentServer = newServer;
      refreshAll();
      return true;
    } else {
      // A null response or a response code of -1 is treated as no answer from the server.
      // Otherwise the server's own explanation is shown.
      if ( (responce != null) && (serverCommand.getResponseCode() != -1)) {
        error = serverCommand.getResponseExplanation();
      } else {
        error = li.getString("Progress Error Srv Not Respond");
      }
    }

    String text1 = MessageFormat.format(li.getString(
         "Progress Server Connection Failed"), error);
    String text2 = MessageFormat.format(li.getString(
         "Progress Resetting To Current Server"), currentServer.getServer());
    ProgressManager.showMessageDialog(text1 + "\n\n" + text2,
                                      li.getString("Progress Login Error"),
                                      JOptionPane.ERROR_MESSAGE);

    // The settings above were already applied to the shared connection for the new server. These
    // lines put the connection and the list back on the server still in use.
    serverCommand.setServer(currentServer.getServer());
    serverCommand.setClientAuthentication(currentServer.getAuthenticationObject());
    serverCommand.setUserIDObject(currentServer.getAuthenticationObject().getAuthenticationInfo());
    getServers().setCurrentServer(currentServer);
    return false;
  }

  /**
   * Returns the current Administration server. If this is null,
   * then null
   * will be returned.
   */
  public DDServer getCurrentServer() {
    return servers.getMasterList().getCurrentServer();
  }

  /**
   * Clean the build directory and refresh the PlatformTreeModel
   * and ApplicationTreeModel.  This is done when the current server
   * is changed.
   */
  public void refreshAll() {
    cleanBuildDirectory();
    platformTreeModel.refresh();
    applicationTreeModel.refresh();
  }

  /**
   * Upload an HTML file to the server.
   *
   * @param sourceFile the source file to upload
   * @param destination the destination file (on the server)
   * @return true if successful, false otherwise
   */
  public boolean uploadHTML(File sourceFile, String destination) {
    return uploadFile(sourceFile, destination, "UPLOADHTML");
  }

  /**
   * Upload an installer file to the server.
   *
   * @param sourceFile the source file to upload
   * @param destination the destination file (on the server)
   * @return true if successful, false otherwise
   */
  public boolean uploadInstaller(File sourceFile, String destination) {
    return uploadFile(sourceFile, destination, "UPLOADINSTALLER");
  }

  public void setJavaHelpContext(String context) {
    javaHelpContext = context;
  }

  public void clearJavaHelpContext(String context) {
    // Clears only when the context being left is still current, so a context set since by another
    // caller is kept. The cleared value is "H_NOHELP", not null.
    if ( (context != null) && (javaHelpContext != null) &&
        context.equals(javaHelpContext)) {
      javaHelpContext = "H_NOHELP";
    }
  }

  public String getJavaHelpContext() {
    return javaHelpContext;
  }

  public HelpSet getHelpSet() {
    return helpSet;
  }

  public HelpBroker getHelpBroker() {
    return helpBroker;
  }

  // SPLASH SCREEN
  public static boolean useSplashScreen() {
    // Relies on main having set administration; getAdministration returns null otherwise.
    return (getAdministration().screen != null);
  }

  public static void setStatusText(String text) {
    AdminSplashScreen scr = getAdministration().screen;
    if (scr != null) {
      scr.setStatusText(text);
    }
  }

  //###########################################################################
  //
  //   Protected
  //
  //###########################################################################

  /**
   * Upload a file from the local filesystem to the server
   *
   * @param sourceFile the source file to upload
   * @param destination the destination file (on the server)
   * @param command the DeployServer command used to upload the file
   * @return true if successful, false otherwise
   */
  protected boolean uploadFile(File sourceFile, String destination, String command) {
    // Check if file exists
    if (!sourceFile.exists()) {
      ProgressManager.showMessageDialog(
           li.getString("Progress Source File Doesnt Exist"),
           li.getString("Progress Upload File"),
           JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // Upload the file
    serverCommand.resetTags();
    serverCommand.setFilename(destination);
    // Tags are cleared and the name is set before the upload command opens the output stream.
    OutputStream os = serverCommand.executeUploadCommand(command);

    // Create and add the manifest
    StringBuffer manifest = new StringBuffer();
    // The manifest travels as the first entry, deploy.properties, ahead of the file itself;
    // downloads skip such a leading entry. Example for a 2048-byte file:
    // "file0.name=<destination>\nfile0.size=2048\nfile0.hash=<hash>\n".
    manifest.append("file0.name=" + FileUtils.makeInternalPath(destination) +
                    "\n");
    manifest.append("file0.size=" + sourceFile.length() + "\n");
    manifest.append("file0.hash=" + Hashcode.computeHash(sourceFile) + "\n");

    ZipOutputStream zipOutStream = new ZipOutputStream(os);

    zipOutStream.setLevel(getCompressionLevel());
    FileUtils.addToZipStream(zipOutStream,
                             new ByteArrayInputStream(manifest.toString().
                                                      getBytes()),
                             "deploy.properties");

    // Add the data to the zip file
    FileUtils.addToZipStream(zipOutStream, sourceFile, destination);

    // Finish up the zip file
    try {
      // The zip must be finished before finishUploadCommand, which completes the request and sets
      // the response checked below.
      zipOutStream.finish();
      zipOutStream.flush();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // execute Server Command
    serverCommand.finishUploadCommand();

    if (!serverCommand.isSuccessful()) {
      Object arg[] = new Object[1];
      arg[0] = serverCommand.getResponseExplanation();
      String text = MessageFormat.format(li.getString(
           "Progress File Upload Failed"), arg);
      ProgressManager.showMessageDialog(text);
      return false;
    }
    return true;
  }

  /**
   * Download a property file from the server. This file will be uncompressed
   * by using the ZipInputStream.
   *
   * @param filename The property file to retrieve.
   * @return The downloaded property file as a Properties object, or null on failure.
   */
  public Properties downloadPropertyFile(String filename) {
    ZipInputStream zis = null;
    // A null or empty name returns null without contacting the server.
    if ( (filename != null) && (!filename.equals(""))) {
      String msg = MessageFormat.format(
           li.getString("Progress Message Retrieving"),
           filename);
      ProgressManager.showMessage(
           li.getString("Progress Properties"),
           msg);

      // retrieve file
      serverCommand.resetTags();
      serverCommand.setFilename(filename);
      // This sets the platform on the shared connection, and it stays "DeploySam" after this call.
      serverCommand.setPlatform("DeploySam");

      InputStream is = serverCommand.executeCommand("FILE");

      if (is == null) {
        msg = MessageFormat.format(
             li.getString("Progress Unable Retrieve File Error"),
             filename, serverCommand.getResponseExplanation());

        ProgressManager.showMessageDialog(
             msg,
             li.getString("Progress Properties"),
             JOptionPane.ERROR_MESSAGE);

        return null;
      }

      try {
        zis = new ZipInputStream(is);
        ZipEntry entry = zis.getNextEntry();
        // The server may put a deploy.properties entry first. It is skipped, and the next entry
        // must carry exactly the requested name.
        if (entry != null && entry.getName().equals("deploy.properties")) {
          entry = zis.getNextEntry();
        }

        if (entry == null || !entry.getName().equals(filename)) {
          // Something went wrong on the server and it returned the wrong
          // data or we are having a problem reading the zipped stream
          // at it's present position.
          zis.close();
          zis = null;

          msg = MessageFormat.format(
               li.getString(
                    "Progress Unable Retrieve File Error"),
               filename,
               li.getString("Progress Unable To Read Zip Stream"));

          ProgressManager.showMessageDialog(
               msg,
               li.getString("Progress Properties"),
               JOptionPane.ERROR_MESSAGE);

          return null;
        }
      } catch (IOException e) {
        e.printStackTrace();
        try {
          zis.close();
        } catch (IOException e2) {
        }
        ProgressManager.hideMessage();
        return null;
      }

      Properties properties = new Properties();
      try {
        // Reads only the current zip entry, because ZipInputStream reports end of stream at the
        // end of each entry.
        properties.load(zis);
        zis.close();
        zis = null;
      } catch (IOException e) {
        properties = null;
      } finally {
        if (zis != null) {
          try {
            zis.close();
          } catch (IOException e2) {
          }
        }
        zis = null;
      }

      // Null here means the entry could not be parsed; the message is shown and null is returned.
      if (properties == null) {
        msg = MessageFormat.format(
             li.getString("Progress Unable Retrieve File Error"),
             filename, li.getString("Progress Unable To Read Properties"));

        ProgressManager.showMessageDialog(
             msg,
             li.getString("Progress Properties"),
             JOptionPane.ERROR_MESSAGE);

      }
      ProgressManager.hideMessage();
      return properties;
    }
    return null;
  }

  /**
   * Download a file from the server without creating it when missing.
   *
   * @param filename The file to retrieve.
   * @param destination The place to put the downloaded file.
   * @return True only if successfully downloaded the file.
   */
  public boolean downloadFile(String filename, File destination) {
    // The same as passing create as false, so a file missing on the server counts as a failure.
    return downloadFile(filename, destination, false);
  }

  /**
   * Download a file from the server. This file will be uncompressed
   * by using the ZipInputStream.
   *
   * @param filename The file to retrieve.
   * @param destination The place to put the downloaded file.
   * @return True only if successfully downloaded the file.
   */
  public boolean downloadFile(String filename,
                              File destination,
                              boolean create) {
    return downloadFile(li.getString("Progress Properties"),
                        filename,
                        "FILE",
                        destination,
                        create);
  }

  /**
   * download a file from the deployserver
   *
   * @param requester who is requesting progress messages?
   * @param filename what file are we downloading
   * @param type what connection command type for the filename
   * @param destination what file to save to local storage (a null file
   *   results in nothing being downloaded)
   * @param create should we create a new file if this one does not yet exist
   * @returns true if file downloaded, false otherwise
   */
  public boolean downloadFile(String requester, String filename, String type,
                              File destination, boolean create) {
    ZipInputStream zis = null;
    // A null or blank name, or a null destination, returns false without contacting the server.
    if ( (filename != null)
        && (!filename.trim().equals(""))
        && (destination != null)
        ) {
      ProgressManager.showMessage(
           requester,
           MessageFormat.format(
                li.getString("Progress Message Retrieving"),
                filename));

      // retrieve file
      serverCommand.resetTags();
      serverCommand.setFilename(filename);
      serverCommand.setPlatform("DeploySam");

      InputStream is = serverCommand.executeCommand(type);

      // if result code was NOT FOUND and if source file doesn't
      //   exist on server then we need to create a new file locally
      if (is == null) {
        // A 404 with create set yields an empty local file and counts as success. Any other
        // missing stream is reported and returns false.
        if (serverCommand.getResponseCode() == 404 && create) {
          try {
            FileUtils.createNewFile(destination);
          } catch (IOException ioe) {
            return false;
          }
          ProgressManager.hideMessage();
          return true;
        } else {
          String msg = MessageFormat.format(
               li.getString("Progress Unable Retrieve File Error"),
               filename,
               serverCommand.getResponseExplanation());
          ProgressManager.showMessageDialog(
               msg,
               requester,
               JOptionPane.ERROR_MESSAGE);
          return false;
        }
      } // end if

      // OK to proceed with saving local file
      try {
        zis = new ZipInputStream(is);
        ZipEntry entry = zis.getNextEntry();
        if (entry != null && entry.getName().equals("deploy.properties")) {
          entry = zis.getNextEntry();
        }

        // Separators are unified on both sides, so "lib\\a.jar" matches an entry named
        // "lib/a.jar".
        filename = FileUtils.unifyFileSeparator(filename);
        if (entry == null || !filename.equals(
            FileUtils.unifyFileSeparator(entry.getName()))) {
          // Something went wrong on the server and it returned the wrong
          // data or we are having a problem reading the zipped stream
          // at it's present position.
          zis.close();
          zis = null;

          String msg = MessageFormat.format(
               li.getString("Progress Unable Retrieve File Error"),
               filename,
               li.getString("Progress Unable To Read Zip Stream"));

          ProgressManager.showMessageDialog(
               msg,
               requester,
               JOptionPane.ERROR_MESSAGE);
          return false;
        }
      } catch (IOException e) {
        e.printStackTrace();
        try {
          zis.close();
        } catch (IOException e2) {
        }
        ProgressManager.hideMessage();
        return false;
      }

      try {
        // Saves only the current entry, which is the requested file.
        FileUtils.saveStreamToFile(zis, destination, null, true);
        zis.close();
        zis = null;
      } catch (IOException e) {
        e.printStackTrace();
        ProgressManager.hideMessage();
        return false;
      } finally {
        if (zis != null) {
          try {
            zis.close();
          } catch (IOException e2) {
          }
        }
        zis = null;
      }

      ProgressManager.hideMessage();
      return true;
    }
    return false;
  }

  /**
   * Will remove the given listener from the list of listeners. If the
   * listener is not in the list, the listener is ignored.
   *
   * @param l the PropertyChangeListener to be removed.
   */
  public synchronized void removePropertyChangeListener(PropertyChangeListener
      l) {
    propertyChangeListeners.removePropertyChangeListener(l);
  }

  /**
   * Will add the given listener to the list of listeners.
   *
   * @param l the PropertyChangeListener to be added.
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeListeners.addPropertyChangeListener(l);
  }

  /**
   * Parse the command line arguments and perform the neccessary function.
   */
  protected void processCommandLine() {
    String msg;
    String msg_application = "";
    String msg_version = "";
    String msg_platform = "";
    String msg_vendor = "";
    String msg_directory = "";
    String commandLineHelp = li.getString("Admin Command Line Help");

    // command line flags
    boolean includes = false;
    boolean help = false;
    boolean newVersion = false;
    boolean removeVersion = false;
    boolean addJRE = false;
    boolean removeJRE = false;
    boolean fail = false;

    // see if we want to ignore command line options
    if (commandLineArgs.length == 0) {
      // With no arguments, the GUI starts normally.
      return;
    }

    // init options
    LongOpt[] longopts = new LongOpt[15];
    // The array size must equal the number of entries filled in here, and every short letter here
    // also appears in optionsList.
    longopts[0] = new LongOpt("bundle", LongOpt.REQUIRED_ARGUMENT, null, 'b');
    longopts[1] = new LongOpt("directory", LongOpt.REQUIRED_ARGUMENT, null, 'd');
    longopts[2] = new LongOpt("executable", LongOpt.REQUIRED_ARGUMENT, null, 'e');
    longopts[3] = new LongOpt("filename", LongOpt.REQUIRED_ARGUMENT, null, 'f');
    longopts[4] = new LongOpt("help", LongOpt.NO_ARGUMENT, null, 'h');
    longopts[5] = new LongOpt("includes", LongOpt.NO_ARGUMENT, null, 'i');
    longopts[6] = new LongOpt("add_jre", LongOpt.NO_ARGUMENT, null, 'j');
    longopts[7] = new LongOpt("remove_jre", LongOpt.NO_ARGUMENT, null, 'k');
    longopts[8] = new LongOpt("new_version", LongOpt.NO_ARGUMENT, null, 'n');
    longopts[9] = new LongOpt("vendor", LongOpt.REQUIRED_ARGUMENT, null, 'o');
    longopts[10] = new LongOpt("platform", LongOpt.REQUIRED_ARGUMENT, null, 'p');
    longopts[11] = new LongOpt("server", LongOpt.REQUIRED_ARGUMENT, null, 'S');
    longopts[12] = new LongOpt("version", LongOpt.REQUIRED_ARGUMENT, null, 'v');
    longopts[13] = new LongOpt("remove_version", LongOpt.NO_ARGUMENT, null, 'x');
    longopts[14] = new LongOpt("format", LongOpt.REQUIRED_ARGUMENT, null, 'z');

    int getopt;
    // The leading colon makes Getopt return ':' for an option missing its argument instead of '?',
    // so the ':' case below can report it separately. A letter followed by a colon takes an
    // argument, and each letter must match its entry in longopts.
    String optionsList = ":b:d:e:f:hijkno:p:S:v:xz:";
    Getopt g = new Getopt("DeployAdmin", commandLineArgs, optionsList, longopts);
    while ( (getopt = g.getopt()) != -1) {
      switch (getopt) {
        // long hand parameters
        // arguments
        case 'S':
          serverName = g.getOptarg();
          break;
        case 'o':
          vendorName = g.getOptarg();
          msg_vendor = MessageFormat.format(li.getString("Command Msg Vendor"), vendorName);
          break;
        case 'v':
          versionName = g.getOptarg();
          msg_version = MessageFormat.format(li.getString("Command Msg Version"), versionName);
          break;
        case 'b': // bundle
          applicationName = g.getOptarg();
          msg_application = MessageFormat.format(li.getString("Command Msg Bundle"), applicationName);
          break;
        case 'p': // platform name (i.e. win32)
          platformName = g.getOptarg();
          msg_platform = MessageFormat.format(li.getString("Command Msg Platform"), platformName);
          break;
        case 'd': // build path of directory
          String dir = g.getOptarg();
          // Each -d adds to the list in order. new_version uses the first as build directory, and
          // add_jre passes all of them.
          directoryNameList.add(dir);
          msg_directory = MessageFormat.format(li.getString("Command Msg Directory"), dir);
          break;
        case 'e':
          executableName = g.getOptarg();
          break;
        case 'f':
          fileName = g.getOptarg();
          break;
        case 'z':
          formatName = g.getOptarg();
          break;

          // flags
        case 'h':
          help = true;
          break;
        case 'i':
          includes = true;
          break;
        case 'n':
          newVersion = true;
          break;
        case 'x':
          removeVersion = true;
          break;
        case 'j':
          addJRE = true;
          break;
        case 'k':
          removeJRE = true;
          break;

          // Errors
        case ':':
          msg = MessageFormat.format(li.getString("Command Msg Need Arg For Option"), new Character( (char) g.getOptopt()));
          System.out.println(msg);
          fail = true;
          break;
        case '?':
          msg = MessageFormat.format(li.getString("Command Msg Option Not Valid"), new Character( (char) g.getOptopt()));
          System.out.println(msg);
          fail = true;
          break;
      }
    }

    // ensure parse went ok
    if (fail) {
      System.out.println(li.getString("Command Msg Error Parsing Cmd Option"));
      exit(1);
    }

    // trap that only one action was requested
    boolean oneAction = ( (help ? 1 : 0) + (includes ? 1 : 0) + (newVersion ? 1 : 0)
        + (removeVersion ? 1 : 0) + (addJRE ? 1 : 0) + (removeJRE ? 1 : 0)) == 1;
    // oneAction is false when none or more than one of the six flags is set. The branch below
    // tells those cases apart: no flag means the GUI starts, and several flags end the run with
    // status 1.
    if (!oneAction) {
      if ( !help
          && !includes
          && !newVersion
          && !removeVersion
          && !addJRE
          && !removeJRE) {
        // no options, so ignore
        return;
      } else {
        // only one option allowed
        System.out.println(li.getString("Command Msg Only One Action Allowed"));
        exit(1);
      }
    }

    // handle help
    if (help) {
      System.out.println(commandLineHelp);
      exit(0);
    }

    // grab the server
    DDServer ddServer = null;
    // Every action requires a server. Saved properties are loaded before the server is added to
    // the master list.
    if (serverName != null) {
      // load the properties
      loadProperties();
      getServers().addServer(serverName, "");
      // The action runs against whatever the master list reports as current after the add.
      ddServer = getServers().getCurrentServer();
    } else {
      System.out.println(li.getString("Command Msg Missing Server Name"));
      exit(1);
    }

    // program now needs to connect to the server
    if (!createServerCommand()) {
      System.out.println(serverCommandMessage);
      msg = MessageFormat.format(
           li.getString("Command Msg Cant Connect To Any Srv"),
           serverCommandMessage);
      System.out.println(msg);
      exit(1);
    }

    serverCommand.setServer(ddServer.getServer());
    serverCommand.setClientAuthentication(ddServer.getAuthenticationObject());
    serverCommand.setUserIDObject(ddServer.getAuthenticationObject().getAuthenticationInfo());

    // Each action exits when done, so the GUI never starts after one.
    if (includes) {
      // Checks go in this order: bundle and version, then platform, vendor and version, then
      // bundle alone. Exit status 0 means the item exists, 1 that it does not.
      ProgressManager.setCommandLineMode(true);
      ProgressManager.setEnabled(true);

      // check whether the requested item exists
      if ( (applicationName != null) && (versionName != null)) {
        createPlatformTreeModel();
        createApplicationTreeModel();
        if (applicationTreeModel.hasVersion(applicationName, versionName)) {
          System.out.println(msg_application + " " + msg_version + li.getString("Command Msg Exists"));
          exit(0);
        }
        System.out.println(msg_application + " " + msg_version + li.getString("Command Msg Doesnt Exist"));
        exit(1);
      } else if ( (platformName != null) && (vendorName != null) && (versionName != null)) {
        createPlatformTreeModel();
        if (platformTreeModel.hasJRE(platformName, vendorName, versionName)) {
          System.out.println(msg_platform + " " + msg_vendor + li.getString("Command Msg Exists"));
          exit(0);
        }
        System.out.println(msg_platform + " " + msg_vendor + li.getString("Command Msg Doesnt Exist"));
        exit(1);
      } else if (applicationName != null) {
        createPlatformTreeModel();
        createApplicationTreeModel();
        if (applicationTreeModel.hasApplication(applicationName)) {
          System.out.println(msg_application + li.getString("Command Msg Exists"));
          exit(0);
        }
        System.out.println(msg_application + li.getString("Command Msg Doesnt Exist"));
        exit(1);
      } else {
        System.out.println(li.getString("Command Msg Missing Include Options"));
        exit(1);
      }
    } else if (newVersion) {
      ProgressManager.setCommandLineMode(true);
      ProgressManager.setEnabled(true);

      if (applicationName == null) {
        System.out.println(li.getString("Command Msg Missing Bundle"));
        exit(1);
      }
      if (versionName == null) {
        System.out.println(li.getString("Command Msg Missing Version"));
        exit(1);
      }
      if (directoryNameList.size() == 0) {
        System.out.println(li.getString("Command Msg Missing Src Dir"));
        exit(1);
      }
      // The first -d is the build directory that holds the new version's files.
      setBuildDirectory(new File( (String) directoryNameList.elementAt(0)));
      if (!buildDir.exists()) {
        System.out.println(msg_directory + li.getString("Command Msg Doesnt Exist"));
        exit(1);
      }

      createPlatformTreeModel();
      createApplicationTreeModel();
      if (applicationTreeModel.hasVersion(applicationName, versionName)) {
        System.out.println(msg_application + " " + msg_version + li.getString("Command Msg Exists"));
        System.out.println(li.getString("Cant Overwrt Existing Bundle Version"));
        exit(1);
      }

      // Read before upload. An existing bundle gets only the new version; a new bundle is uploaded
      // whole and has no server version list to fetch.
      boolean hasApplication = applicationTreeModel.hasApplication(applicationName);

      Application app = new Application(applicationName);
      Version ver = applicationTreeModel.getVersionFromBuild(applicationName, versionName);
      if (ver == null) {
        System.out.println(msg_application + " " + msg_version + li.getString("Command Msg Unable Parse Version XML"));
        exit(1);
      }

      // walk the files and compute hash/size info
      File location = new File(getBuildDirectory(), applicationName.toLowerCase());
      if (!ver.computeFileHashAndSize(location)) {
        System.out.println(msg_application + " " + msg_version + li.getString("Command Msg Cannot Compute Hash Codes"));

        exit(1);
      }

      // create the version.xml file
      try {
        // Example: -d /tmp/b, -b MyApp and -v 2.0 write /tmp/b/myapp/2.0/version.xml. A failed
        // write does not stop the upload.
        ver.saveXMLToFile(new File(
                 getBuildDirectory()
                 + File.separator
                 + app.getName().toLowerCase()
                 + File.separator
                 + ver.getName().toLowerCase()
                 + File.separator
                 + "version.xml"));
      } catch (IOException e) {
        // unable to save version.xml (but keep going anyway)
      }
      app.addVersion(ver);

      // versions.lst lists the new version first, lowercased, then the server's versions in the
      // order returned. For example, 2.0 over 1.0 and 1.1 gives "2.0\n1.0\n1.1\n".
      StringBuffer buffer = new StringBuffer();
      buffer.append(versionName.toLowerCase() + "\n");
      Vector versionList = null;
      int size = 0;
      if (hasApplication) {
        versionList = applicationTreeModel.getVersionListFromServer(applicationName);
        if (versionList == null) {
          System.out.println(li.getString("Command Msg Unable Retrieve Curr Ver"));
          exit(1);
        }
        size = versionList.size();
      }
      for (int i = 0; i < size; i++) {
        buffer.append( (String) versionList.elementAt(i) + "\n");
      }

      File versionListFile = new File(
               getBuildDirectory()
               + File.separator
               + applicationName.toLowerCase()
               + File.separator
               + "versions.lst");
      if (!FileUtils.saveReaderToFile(
           new StringReader(buffer.toString()),
           versionListFile, true)) {
        msg = MessageFormat.format(
                 li.getString("Command Msg Error Generating Versions"),
                 versionListFile.getAbsolutePath());
        System.out.println(msg);
        exit(1);
      }

      if (hasApplication) {
        if (!applicationTreeModel.uploadVersionToServer(app, ver)) {
          msg = MessageFormat.format(li.getString("Command Msg Upload Version Bundle"), applicationName);
          System.out.println(msg + " " + msg_version + li.getString("Command Msg Failed"));
          exit(1);
        }
      } else {
        if (!applicationTreeModel.uploadApplicationToServer(app)) {
          msg = MessageFormat.format(li.getString("Command Msg Upload Bundle"), applicationName);
          System.out.println(msg + " " + msg_version + li.getString("Command Msg Failed"));
          exit(1);
        }
      }

      // The upload counts only when the server then lists the version.
      if (!applicationTreeModel.hasVersion(applicationName, versionName)) {
        System.out.println(li.getString("Command Msg Failed Verify Upload"));
        exit(1);
      }

      System.out.println(li.getString("Command Msg Upload Success"));
      exit(0);
    } else if (removeVersion) {
      ProgressManager.setCommandLineMode(true);
      ProgressManager.setEnabled(true);
      if (applicationName == null) {
        System.out.println(li.getString("Command Msg Missing Bundle"));
        exit(1);
      }
      if (versionName == null) {
        System.out.println(li.getString("Command Msg Missing Version"));
        exit(1);
      }

      createPlatformTreeModel();
      createApplicationTreeModel();
      if (!applicationTreeModel.deleteVersion(applicationName, versionName)) {
        msg = MessageFormat.format(li.getString("Command Msg Failed Remove Bundle"), applicationName);
        System.out.println(msg + " " + msg_version);
        exit(1);
      }
      // The removal counts only when the version is no longer listed.
      if (applicationTreeModel.hasVersion(applicationName, versionName)) {
        msg = MessageFormat.format(li.getString("Command Msg Failed Vrfy Remove Bundle"), applicationName);
        System.out.println(msg + " " + msg_version);
        exit(1);
      }

      System.out.println(li.getString("Command Msg Remove Success"));
      exit(0);
    } else if (addJRE) {
      ProgressManager.setCommandLineMode(true);
      ProgressManager.setEnabled(true);

      // grab platform information
      if (platformName == null) {
        System.out.println(li.getString("Command Msg Missing Platform"));
        exit(1);
      }
      if (vendorName == null) {
        System.out.println(li.getString("Command Msg Missing Vendor"));
        exit(1);
      }
      if (versionName == null) {
        System.out.println(li.getString("Command Msg Missing Version"));
        exit(1);
      }
      if (executableName == null) {
        System.out.println(li.getString("Command Msg Missing EXE Name"));
        exit(1);
      }
      if (formatName == null) {
        System.out.println(li.getString("Command Msg Missing Format"));
        exit(1);
      }
      if (fileName == null) {
        System.out.println(li.getString("Command Msg Missing Packaged JRE"));
        exit(1);
      }
      // locate file

      createPlatformTreeModel();
      // An existing platform, vendor and version combination is never replaced.
      if (platformTreeModel.hasJRE(platformName, vendorName, versionName)) {
        System.out.println(li.getString("Command Msg Given JRE Exists"));
        exit(1);
      }

      File jreFile = new File(fileName);
      if (!jreFile.exists()) {
        msg = MessageFormat.format(li.getString("Command Msg Cant Locate JRE"), fileName);
        System.out.println(msg);
        exit(1);
      }

      // process directories
      StringBuffer sb = new StringBuffer("");
      // Directories are joined with commas, so -d lib -d ext gives "lib,ext", and no -d gives an
      // empty string.
      int size = directoryNameList.size();
      if (size > 0) {
        sb.append(directoryNameList.elementAt(0));
        for (int i = 1; i < size; i++) {
          sb.append("," + directoryNameList.elementAt(i));
        }
      }

      if (!platformTreeModel.uploadJRE(
          jreFile,
          platformName,
          vendorName,
          versionName,
          executableName,
          formatName,
          sb.toString())) {
        System.out.println(li.getString("Command Msg Failed Add JRE"));
        exit(1);
      }

      System.out.println(li.getString("Command Msg Add JRE Success"));
      exit(0);
    } else if (removeJRE) {
      ProgressManager.setCommandLineMode(true);
      ProgressManager.setEnabled(true);

      // grab platform information
      if (platformName == null) {
        System.out.println(li.getString("Command Msg Missing Platform"));
        exit(1);
      }
      if (vendorName == null) {
        System.out.println(li.getString("Command Msg Missing Vendor"));
        exit(1);
      }
      if (versionName == null) {
        System.out.println(li.getString("Command Msg Missing Version"));
        exit(1);
      }

      createPlatformTreeModel();
      if (!platformTreeModel.hasJRE(platformName, vendorName, versionName)) {
        System.out.println(li.getString("Command Msg Failed Rmv JRE Not Exist"));
        exit(1);
      }

      if (!platformTreeModel.deleteJRE(
           platformName,
           vendorName,
           versionName)) {
        System.out.println(li.getString("Command Msg Failed Remove JRE"));
        exit(1);
      }
      // the JRE must be gone after a successful removal
      if (platformTreeModel.hasJRE(platformName, vendorName, versionName)) {
        System.out.println(li.getString("Command Msg Couldnt Verify JRE Remove"));
        exit(1);
      }

      System.out.println(li.getString("Command Msg Remove JRE Success"));
      exit(0);
    }
  }

  //###########################################################################
  //
  //   MAIN
  //
  //###########################################################################
  public static void main(String[] args) {
    try {
      // Set before any Swing component is created. On failure the default look and feel stays.
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    } catch (Exception e) {
      // ingnore failures (AKA: do nothing)
    }
    administration = new Administration(args);
    administration.start();
  }

  // ------------------------------------------------------------------------
  //  inner classes
  // ------------------------------------------------------------------------
  public class Listener
      implements PropertyChangeListener {
    /**
     * Only the current-server property starts a switch. The literal compared below has the same
     * value as CURRENT_SERVER_PROPERTY, and both must match the name the master list fires.
     */
    public void propertyChange(PropertyChangeEvent evt
      ) {

      // check for property change
      if (evt.getPropertyName().equals("Current Server Property")) {

        // switch to the new server in a background worker
        final DDServer NEWSERVER = (DDServer) evt.getNewValue();
        // The switch runs in construct rather than in this handler, with userWait and userResume
        // around it.
        new JCSwingWorker() {
          public void start() {
            ProgressManager.userWait();
          }

          public Object construct() {
            switchServer(NEWSERVER);
            return null;
          }

          public void finished() {
            ProgressManager.userResume();
          }
        };
      }
    }
  } // END: class Listener
}
