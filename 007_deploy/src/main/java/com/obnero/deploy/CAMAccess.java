package com.obnero.deploy;

import com.obnero.deploy.cam.CAM;
import com.obnero.deploy.cam.CAMException;
import com.obnero.deploy.cam.CAMUtils;
import com.obnero.deploy.cam.PolicyVerifier;
import com.obnero.deploy.cam.applet.BrowserControl;
import com.obnero.deploy.cam.resources.LocaleInfo;
import com.obnero.deploy.common.ApplicationInfo;
import com.obnero.deploy.common.CommonEnums;
import com.obnero.deploy.common.PlatformIdentifier;
import com.obnero.deploy.common.awt.BigMessageBox;
import com.obnero.deploy.common.awt.MessageBox;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.common.jclass.util.swing.JCGridLayout;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.PropertyUtils;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * CAMAccess - this class provides access to CAM from other programs.
 *   For example, see the CAMMenuItem class.
 */
public class CAMAccess {
  protected ResourceBundle li = LocaleInfo.li;

  // public constants for the types of options the user
  // can make when asked about installing an update
  /* NOTE: - the UPDATE_NOW option should really be
     named INSTALL_NOW and the next UPDATE_NOW should be
     named UPDATE_NOW (the current DOWNLOAD_IN_BACKGROUND
     option should really be DOWNLOAD_NOW?).
  */
  public static final int UPDATE_NOW = 1;
  /**
   * getUpdateType reports one of these codes after queryUpdateDialog is hidden. CANCEL can also
   * come from closing the window, but only when a cancel button exists.
   */
  public static final int DOWNLOAD_IN_BACKGROUND = 2;
  public static final int CANCEL = 3;

  protected String application = null;
  protected ApplicationInfo appInfo = null;
  protected CAM cam = null;
  /**
   * Stays UPDATE_NOW until a dialog button changes it, so a caller that never shows the dialog
   * reads UPDATE_NOW.
   */
  protected int updateType = UPDATE_NOW;
  /**
   * Bound directly to the standard error descriptor, so System.setErr does not affect it.
   * Autoflush makes each println reach the descriptor at once.
   */
  private static final PrintStream errStream = 
    new PrintStream (new FileOutputStream(FileDescriptor.err), true);

  /**
   *  Constructor for the named application; if it is not installed
   *  locally, its properties are fetched from the server.
   */
  public CAMAccess (String application) throws IllegalArgumentException { 
    this.application = application;
    try {
      // Failure to load CAM becomes IllegalArgumentException, so callers catch one exception type
      // for every construction failure.
      cam = CAM.getCAM();
    }
    catch ( FileNotFoundException fnfe ) {
      throw new IllegalArgumentException ("Cannot access CAM, unable to load CAM config file");
    }
    cam.reloadBundleInfo(application);
    appInfo = cam.getApplication(application);

    // Get the application information from the host, but only if the
    // client doesn't have the application already installed
    if ( appInfo == null ) {
      // Get the platform specific installation diretory from system property
      String cam_home = System.getProperty("cam.home");
      // cam_home is kept as read because it is stored unchanged under "cam.home" below.
      // install_dir is the normalized copy.
      String install_dir = cam_home;
      
      // Ensure that the installation location always terminates with the file seperator
      if ( install_dir != null && install_dir.length() > 0 ) {
        install_dir = FileUtils.unifyFileSeparator(install_dir);
        // With separator "/", cam.home "/opt/cam" becomes "/opt/cam/" and then "/opt/cam/App" for
        // application "App".
        if ( ! install_dir.endsWith(File.separator) ) {
          install_dir = install_dir + File.separator;
        }
      }
      
      // Full path to the application on the client system 
      install_dir = install_dir + application;
      String version = null;
      try {
        // A CAMException keeps its message inside the IllegalArgumentException. A null version
        // means the server has no such bundle.
        version = CAMUtils.getLatestVersion(cam, application);
      }
      catch ( CAMException ce ) {
        throw new IllegalArgumentException (ce.getMessage());
      }
      if ( version == null ) 
        throw new IllegalArgumentException ("Bundle does not exist");

      // Create a new applicationInfo object and prepare to send a
      // BundleProperties command request to the server
      ApplicationInfo info = new ApplicationInfo(application, version,
        PlatformIdentifier.getPlatformString(), install_dir);
      // This ApplicationInfo only builds the BUNDLEPROPERTIES request. appInfo is replaced by the
      // server's reply below.
      info.setClientAuthentication("com.obnero.deploy.authentication.ClientAuthenticateAll");
      HttpConnection conn = cam.getHTTPConnection(info);
      conn.setCommand("BUNDLEPROPERTIES");
      InputStream is = conn.executeCommand();
      // "cam.home" and "directory" are set after parsing so that installBundle and runEntryPoint
      // can read them from appInfo.
      appInfo = new ApplicationInfo(is);
      appInfo.setProperty("cam.home", cam_home);
      appInfo.setProperty("directory", install_dir);
      if ( is == null )
        throw new IllegalArgumentException ("Bundle does not exist");
    }
  } 

  /**
   *  Constructor for the currently running application.
   */
  public CAMAccess () throws IllegalArgumentException {
    try { 
      cam = CAM.getCAM();
    }
    catch ( FileNotFoundException fnfe ) {
      throw new IllegalArgumentException ("Cannot access CAM, unable to load CAM config file");
    }

    // Unlike the named constructor, nothing is fetched from the server here. The running
    // application must already be installed, or construction fails.
    application = cam.getRunningApplication();
    if ( application == null ) 
      throw new IllegalArgumentException ("Cannot determine the name of the current application");
    appInfo = cam.getApplication(application);
    if ( appInfo == null ) 
      throw new IllegalArgumentException ("Application does not exist");
  }

  /**
   * Method: listRunningCAMS - returns the list of currently running
   * CAMs as reported by the CAM.
   * @param only_root passed on to the CAM's listRunningCAMS
   */
  public String[] listRunningCAMS(boolean only_root) {
    return cam.listRunningCAMS(only_root);
  }
    
  /**
   * Method: getCurrentVersion
   * This method returns the version of the application's current install
   */
  public String getCurrentVersion() {
    return appInfo.getVersion();
  }

  /**
   * Method: checkForUpdates - compare the server's version with the
   *         local revision
   * @return all updates available between the current version and the
   *         last mandatory update (up to the latest version)
   */
  public String[][] checkForUpdates() {
    // variables
    String[][] updates = null;
    Vector versions = new Vector(1);
    Vector descriptions = new Vector(1);

    // check for updates
    boolean updateAvailable = false;
    try {
      // A CAMException counts as no update, so this method returns null instead of throwing.
      updateAvailable = CAMUtils.isUpdateAvailable(cam, application);
    }
    catch (CAMException e) {
      updateAvailable = false;
    }
    // Returns null when there is no update, no reply stream or an unreadable reply. Returns an
    // empty array when version0 is already the current version.
    if ( updateAvailable ) {
      // get the current version
      String current_version = getCurrentVersion();
            
      // get the version list
      HttpConnection conn = cam.getHTTPConnection(appInfo);
      conn.setCommand("VERSIONS");
      InputStream in = conn.executeCommand(); 
            
      // load the version list
      Properties p = new Properties();
      // Reads version0.name, version1.name, ... until a name is missing or empty, or equals the
      // current version. With current 1.0 and a list of 1.2, 1.1, 1.0, the result is {1.2, 1.1}.
      // If the current version is never listed, every entry is returned.
      if ( in != null ){
        try {
          p.load(in);
        }
        catch (IOException e) {
          return null;
        }
        finally {
          try { in.close(); } catch (IOException e) {}
        }

        // fill the version vector
        for ( int i = 0 ; ; i++ ) {
          // get the version
          String version = p.getProperty(new StringBuffer().append("version").append(i).append(".name").toString());

          // the previous version was the current version - end
          if ( version == null || version.length() == 0 || version.equals(current_version) )
            break;

          // get the description
          String description = p.getProperty(new StringBuffer().append("version").append(i).append(".description").toString());

          // save the version
          versions.addElement(version);
          // Each kept version costs one UPDATEPOLICY request. A mandatory version (policy 1) is
          // included and ends the list.
          descriptions.addElement(description);

          // stop at a mandatory update (policy value 1)
          if ( getUpdatePolicy(version) == ApplicationInfo.MANDATORY )
            break;
        }

        // store versions and descriptions
        int size = versions.size();
        // Each row is {version, description}. The description is null when the server gave none.
        updates = new String[size][2];
        for (int i = 0; i < size; i++) {
          updates[i][0] = (String)versions.elementAt(i);
          updates[i][1] = (String)descriptions.elementAt(i);
        }
      }
    }            
    return updates;
  }

  /**
   * Method: updateBundle - runs the update check for the application
   * @exception throws exception if no update could be performed
   */
  public void updateBundle() throws CAMUpdateException {
    try {
      // A true result from doUpdateCheck is reported as "No update available.", and so is any
      // CAMException. Only a false result returns normally. The version argument here is null,
      // unlike in updateBundle(String).
      if ( PolicyVerifier.doUpdateCheck(cam, cam.getApplication(application), new String[0], null, true, false, null, this)) {
        throw new CAMUpdateException ("No update available.");
      }
    }
    catch (CAMException e) {
      throw new CAMUpdateException ("No update available.");
    }
  }

  /**
   * Method: updateBundle causes the bundle referenced by the specified
   * version to be installed on the client machine.
   * @exception throws exception if bundle cannot be updated
   */
  public void updateBundle(String version) throws CAMUpdateException {
    try {
      // Same result mapping as updateBundle(), but the requested version is passed through.
      if (PolicyVerifier.doUpdateCheck(cam, cam.getApplication(application), new String[0], null, true, false, version, this)) {
        throw new CAMUpdateException("Could not update to specified version.");
      }
    }
    catch (CAMException e) {
      throw new CAMUpdateException("Could not update to specified version.");
    } 
  }

  /**
   * Method: installBundle - causes the downloaded and possibly
   *         extracted files to be installed
   */
  public void installBundle () throws CAMInstallException {
    installBundle (null);
  }

  public void installBundle(String version) throws CAMInstallException {
    // Publish the installation directory as a system property
    String cam_home = appInfo.getProperty("cam.home");
    String install_dir = appInfo.getProperty("directory");
    Properties p = System.getProperties();
    // appInfo must carry a "directory" property, because Properties rejects a null value. The
    // property is JVM-wide, and each call replaces it.
    p.put("install.dir", install_dir);
    System.setProperties(p);

    // Create the application installation directory if it does not exist
    File f = new File(install_dir);
    // "mkdir.app" is recorded only when this call created the directory, so it can be told apart
    // from one that already existed.
    if ( ! f.exists() ) {
      f.mkdirs();
      appInfo.setProperty("mkdir.app", install_dir);
    }

    // Setup the installation properties prior to installing the application
    appInfo.setProperty("install.dir",cam_home);
    // The info is written into the application directory before cam.install runs. Either failure
    // raises the same message.
    if ( ! appInfo.writeInfo(f) ) 
      throw new CAMInstallException ("Could not install specified version.");
    if ( !cam.install(application) ) 
      throw new CAMInstallException ("Could not install specified version.");
  }

  /**
   * Method: runEntryPoint launches an alternate executable file 
   *
   * @param String entry_point The name of the entry point to run 
   *        (without platform type extensions .exe, .bat, etc.)
   * @param String[] args An optional list of arguments that are 
   *        passed to the entry point during execution.  Null is valid
   */
  public void runEntryPoint (String entry_point, String[] args) throws CAMExecutionException {
    // Check for correct terminating file seperator
    String install_dir = appInfo.getProperty("directory");
    if ( install_dir != null && install_dir.length() > 0 ) {
      if ( ! install_dir.endsWith(File.separator) ) {
        install_dir = install_dir + File.separator;
      }
    }
    
    // Build a fully qualified executable command statement to launch
    String entry_bat = install_dir + entry_point;
    // The ".exe" form is preferred when present. For "run", the command is "/opt/cam/App/run.exe"
    // if that file exists, otherwise "/opt/cam/App/run".
    if (new File (entry_bat+".exe").exists()) {
      entry_bat = entry_bat + ".exe";
    }
    
    // Build a list of arguments for the command
    int number_args = 1;
    if ( args != null && args.length > 0 ) {
      number_args += args.length;
    }

    // Create the command array for the Runtime.exec statement
    String[] new_args = new String[number_args];
    // Slot 0 is the executable and the caller's arguments follow in order. A null or empty args
    // gives a one-element command.
    new_args[0] = entry_bat;
    if ( args != null ) {
      for (int i=0; i<args.length; i++) {
        new_args[i+1] = args[i];
      }
    }
    
    // Attempt to execute the command using runtime 
    try {
      // The process is started and not waited for. Its output and exit status are not read. Only a
      // failure to start raises CAMExecutionException.
      Runtime.getRuntime().exec(new_args);
    }
    catch (IOException e) {
      throw new CAMExecutionException ("Could not launch specified entry point");
    }
  } 


  /**
   * Method: isApplicationRunning
   * @return true if the CAM reports this application as running
   */
  public boolean isApplicationRunning () {
    return(cam.isApplicationRunning(application));
  }


  /**
   * Method: isGUI 
   * This method returns true or false indicating that the CAM 
   * application is being run in either GUI or CLI mode.
   *
   * @return true if the CAM application is in GUI mode
   */
  public boolean isGUI() {
    return cam.getUseGUI();
  }


  /**
   * Method: getErrorStream
   * This method gets the stream for error messages.
   * 
   * @param useGUI true to get System.err, false to get a stream
   *        writing directly to the standard error descriptor
   */
  public static PrintStream getErrorStream(boolean useGUI) {
    // The GUI case returns System.err, which may be redirected. The other case returns errStream,
    // which always writes to the descriptor.
    if ( useGUI ) {
      return System.err;
    }
    else {
      return errStream;
    }
  }

  /**
   * Method: displayDocument
   * This method displays a document in a browser.
   *
   * @param url The String representation of the document URL
   */
  public static void displayDocument (String url) {
    BrowserControl.displayURL(url);
  }
    
  /**
   * Method: displayDocument
   * This method displays a document in a browser.
   *
   * @param url The URL of the document
   */
  public static void displayDocument (URL url) {
    BrowserControl.displayURL(url);
  }

    
  /* Method queryUserAboutInstallingUpdate() - this method
     queries the user via dialog on whether to install the update now.

     @return true if the user answered yes
     */
  public boolean queryUserAboutInstallingUpdate() {
    boolean retval;
    int answer;
    
    // Any answer other than 1 returns false.
    answer = MessageBox.showQuestion(LocaleInfo.li.getString("DDCAMInstallUp"), 
                                     LocaleInfo.li.getString("DDCAMUpNow?"), 
                                     true);
    // 1 is the "yes" answer
    if (answer == MessageBox.YES)
      retval = true;
    else
      retval = false;
    
    return retval;
  }


  /**
   * Method: getUpdateType returns the cached type of update
   */
  public int getUpdateType() {
    return updateType;
  }
    


  /**
   * Method: setUpdateType sets the cached type of update (not a procedure)
   */
  protected void setUpdateType(int type) {
    // Called only by queryUpdateDialog's handlers.
    updateType = type;
  }
    


  /**
   * Method: queryUserToSelectVersion- this method queries the user to select
   *         the version from all the possible versions
   */
  public String queryUserToSelectVersion() {
    String version = null;
    String[][] updates = checkForUpdates();
    // Returns null when no update is listed or the user cancels. The dialog is modal, so its
    // constructor blocks until it is hidden and getVersion then reads the choice. For install-now
    // and background the caller must read getUpdateType to tell them apart.
    if ( updates != null && updates.length > 0 ) {
      queryUpdateDialog d = new queryUpdateDialog(this, new Frame(), updates);
      version = d.getVersion();
      d.dispose();
      d.frame.dispose();
    }
    return version;
  }

  /**
   * Method: getUpdatePolicy - asks the server for the update policy of
   * the given version; returns 0 if none is reported
   */
  public int getUpdatePolicy(String version) {
    // get the update policies
    HttpConnection conn = cam.getHTTPConnection(appInfo);
    conn.setVersion(version);
    // One server round trip per call. The policy name is the text after the first '=' up to the
    // first newline: "x=NAME\nrest" gives "NAME". With no '=', indexOf returns -1, so the whole
    // reply up to the newline is used.
    String policies = conn.executeTextCommand("UPDATEPOLICY");
    if ( policies == null || policies.length() == 0 )
      return 0;
        
    // get the property
    String policy = policies.substring(policies.indexOf('=')+1);
    int index = policy.indexOf('=');
        	
    // test the flag
    int flag = 0;
    index = 0;
    if ( (index = policy.indexOf('\n')) >= 0 ) {
      policy = policy.substring(0,index);
    }
    // Elsewhere in this class a value of 1 is treated as a mandatory update.
    flag = PropertyUtils.toEnum(policy, CommonEnums.UPDATE_POLICY_NAMES, CommonEnums.UPDATE_POLICY_VALUES);
    
    // return the flag
    return flag;
  }
    

  /**
   * Returns the list of server URLs used by the CAM.
   */
  public Vector getServerList() {
    return cam.getServerList();
  }


  /**
   * Method: getAuthenticationObject - returns the application's
   * authentication object, or null if none could be set
   */
  public Object getAuthenticationObject() {
    Object auth_object = null;           // return value
    // appInfo's object is returned only when setAuthenticationObject returns non-null.
    ClientAuthentication retval = cam.setAuthenticationObject(appInfo); 
    if ( retval != null ) {
      auth_object = appInfo.getAuthenticationObject();
    }
    return auth_object;
  }


  /**
   * Utility function for centering a Component relative to the screen.
   * Can be moved if desired.
   */
  protected void centerComponent(Component comp) {
    Dimension d = comp.getSize();
    Dimension size = comp.getToolkit().getScreenSize();
    // A 200x100 component on a 1024x768 screen lands at (412, 334). A component larger than the
    // screen gets negative coordinates.
    int left = (size.width-d.width)/2;
    int top = (size.height-d.height)/2;
        
    comp.setLocation(left, top);
  }

  
  /**
   * This class provides a dialog for querying the user about updates.
   * If more than one update is available, an Advanced button will
   * be provided for the user to select one for downloading.
   *
   * Most of the code is in the constructor.  The getVersion method is
   * provided so that a public client can get the selected version
   * number.
   */ 
  protected static class queryUpdateDialog extends Dialog implements ActionListener, WindowListener {
    protected Label label = null;
    protected Button advanced_button = null;
    protected Button cancel_button = null;
    protected Button now_button = null; // ie "install now"
    protected Button background_button = null; // ie "download now (but install later)"
    protected Button help_button = null;
    protected String version = null;

    private final CAMAccess camAccess;
    /**
     * A MessageFormat pattern. Its {0} is filled with the selected version.
     */
    protected final String updateString = LocaleInfo.li.getString("DDCAMUp2Ver");
    protected advancedDialog advdiag = null;
    protected String updates[][] = null;
    protected boolean mandatory_updates = false;
    protected Frame frame = null;
    protected int update_type = UPDATE_NOW;
    protected BigMessageBox box = null;
    // If checked by user when cancelling, the version is recorded so
    // the user is not asked about it again.
    protected Checkbox dontAskMeAgain_Checkbox = null;

    /**
     * Constructor
     */
    public queryUpdateDialog(CAMAccess camAccess, Frame f, String[][] updates) {
      // Modal, so the show() at the end of the constructor blocks the caller until
      // setVisible(false).
      super(f, LocaleInfo.li.getString("DDCAMUpTitle"), true);
      this.camAccess = camAccess;
      // variables
      frame = f;

      // layout
      setLayout(new JCGridLayout(3, 1, 0, 10));
            
      // check updates are available
      this.updates = updates;
      Panel button_panel = new Panel();
      button_panel.setLayout(new JCGridLayout(1, 5, 10, 0));
            
      // add the buttons
      now_button = new Button(LocaleInfo.li.getString("DDCAMUpNow"));
      button_panel.add(now_button);
      now_button.addActionListener(this);
      background_button = new Button(LocaleInfo.li.getString("DDCAMUpBack"));
      button_panel.add(background_button);
      background_button.addActionListener(this);

      // check for mandatory updates (policy value 1)
      for (int i=0; i<updates.length; i++) {
        // Any mandatory update removes the cancel button. The user then cannot cancel, and closing
        // the window does nothing.
        int update_policy = camAccess.getUpdatePolicy(updates[i][0]);
        if ( update_policy == ApplicationInfo.MANDATORY ) {
          mandatory_updates = true;
          break;
        }
      }
            
      // cancel?
      if ( ! mandatory_updates ) {
        cancel_button = new Button(LocaleInfo.li.getString("DDCAMCanApU"));
        button_panel.add(cancel_button);
        cancel_button.addActionListener(this);
      }
            
      // get the version
      version = updates[0][0];
      // The first row is the default choice, so updates must be non-empty.
      // queryUserToSelectVersion only builds the dialog in that case.
      String[] args = {version};
      add(label = new Label(MessageFormat.format(updateString, args)));
            
      // text area
      TextArea text = new TextArea();
      text.setEditable(false);
      text.setRows(5);
      add(text);
            
      // add the advanced option
      if ( updates.length != 1 ) {
        // create the string
        String version_desc = new StringBuffer().append(LocaleInfo.li.getString("DDCAMVerAvail")).append("\n\n").toString();
        for (int i=0; i<updates.length; i++) {
          // Builds the heading, a blank line, then "version:\ndescription" and a blank line for
          // each update.
          version_desc = new StringBuffer().append(version_desc).append(updates[i][0]).append(":\n").toString();
          version_desc = new StringBuffer().append(version_desc).append(updates[i][1]).append("\n\n").toString();
        }
		
        // set the text
        text.setText(version_desc);
		
        // add the advanced button
        advanced_button = new Button(LocaleInfo.li.getString("DDCAMAdv"));
        advanced_button.addActionListener(this);
        button_panel.add(advanced_button);
      }
      else {
        // With a single update only its description is shown, which may be null.
        text.setText(updates[0][1]);
      }
            
      // add help button
      help_button = new Button(LocaleInfo.li.getString("DDCAMUpDiagButtonHelp"));
      help_button.addActionListener(this);
      button_panel.add(help_button);
            
      // Dont ask user about updates in the future?
      dontAskMeAgain_Checkbox = new Checkbox(LocaleInfo.li.getString("DDCAMDontAskMeAgain"));
      button_panel.add(dontAskMeAgain_Checkbox);

      add(button_panel);
      addWindowListener(this);
      pack();
      camAccess.centerComponent(this);
      // Everything must be added and laid out before this call, because a modal show blocks here.
      show();
    }

    /**
     * getVersion returns the version selected in this dialog.
     */
    public String getVersion() {
      return version;
    }

    /**
     * setVersion sets the version to return
     */
    protected void setVersion(String version) {
      this.version = version;
      if ( version == null ) 
        return;
            
      // else: update the label
      String[] args = {version};
      label.setText(MessageFormat.format(updateString, args));
    }

    /** 
     * if the dont ask me about updates again box is checked, record that
     * fact in the configuration file
     */
    protected void writeDontAskMeInfo() {
      // Records getVersion(), so it must run before the version is cleared.
      if (dontAskMeAgain_Checkbox.getState()) {
        // the user does not want to be asked for this update again
        CAMUtils.writeDontAskMeVersion(camAccess.appInfo, getVersion());
      }
    }

    public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
      // Absent buttons are null. equals(null) is false, so their branches never match.
      if ( source.equals(advanced_button) ) {
        // create the dialog
        advdiag = new advancedDialog(camAccess, frame, updates, version);
        show();
                
        // set the version
        setVersion(advdiag.getVersion());
      }
      else if ( source.equals(now_button) ) {
        // Install-now and background keep the current version. Hiding the dialog lets the
        // constructor's show() return.
        camAccess.setUpdateType(UPDATE_NOW);
        setVisible(false);
      }
      else if ( cancel_button != null && source.equals(cancel_button) ) {
        // Must precede setVersion(null), since writeDontAskMeInfo records the current version.
        writeDontAskMeInfo();
        setVersion(null);
        camAccess.setUpdateType(CANCEL);
        setVisible(false);
      }
      else if ( source.equals(background_button) ) {
        camAccess.setUpdateType(DOWNLOAD_IN_BACKGROUND);
        setVisible(false);
      }
      else if ( source.equals(help_button) ) {
        if (box == null) {
          // The help box is built once and reused on later clicks.
          box = new BigMessageBox(LocaleInfo.li.getString("DDCAMUpDiagButtonHelp"), true);
          // Add some help text
          box.setIsCentered(true);
          box.setText(LocaleInfo.li.getString("DDCAMUpDiagHelp"));
        }
        box.show();
      }
    }

    public void windowClosing(WindowEvent e) {
      if (box != null) {
        // make sure to dispose of this window
        box.actionPerformed(new ActionEvent(this, 1001, null));
      }
      // Without a cancel button (mandatory updates), closing the window leaves the dialog open.
      if ( cancel_button != null) {
        setVersion(null);
        camAccess.setUpdateType(CANCEL);
        setVisible(false);
      }
    }

    public void windowOpened(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
  }
    
    
  /**
   * This class provides a dialog that lets the user select one of
   * the available update versions.
   *
   * Most of the code is in the constructor.  The getVersion method is
   * provided so that a public client can get the selected version
   * number.
   */ 
  protected static class advancedDialog extends Dialog implements ActionListener, WindowListener {
    protected List list;

    private final CAMAccess camAccess;
    /**
     * Constructor
     */
    public advancedDialog(CAMAccess camAccess, Frame f, String[][] updates, String current_version) {
      super(f, LocaleInfo.li.getString("DDCAMSelVer"), true);
      this.camAccess = camAccess;
      // layout
      setLayout(new JCGridLayout(3, 1, 0, 10));
	    
      // add the label
      add(new Label(LocaleInfo.li.getString("DDCAMSelVerL")));
	    
      // add the list
      list = new List(5);
      // The row equal to current_version is preselected. If none matches, nothing is selected.
      for (int i=0; i<updates.length; i++) {
        String ver = updates[i][0];
        list.addItem(ver);
        if ( ver.equals(current_version) ) {
          list.select(i);
        }
      }
      add(list);
	    
      // add the button
      Button ok_button = new Button(LocaleInfo.li.getString("DDCAMOK"));
      add(ok_button);
      ok_button.addActionListener(this);
      addWindowListener(this);
      pack();
      camAccess.centerComponent(this);
      show();
    }
	
    public void actionPerformed(ActionEvent e) {
      setVisible(false);
    }
	
    public String getVersion() {
      // Returns null when no row is selected.
      return(list.getSelectedItem());
    }
	
    public void windowClosing(WindowEvent e) {
      // Closing behaves like OK, and the selection is kept.
      setVisible(false);
    }

    public void windowOpened(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
  }
}
