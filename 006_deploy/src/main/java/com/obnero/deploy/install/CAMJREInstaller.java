/*
 * Installs an applet-launched application's runtime support and records where it lives: it
 * downloads and unpacks a support archive into the vendor directory's lib folder, builds a
 * registry of usable Java runtimes in jres/jre.properties, and downloads a runtime when none
 * matches. processNext must run first, because it fills the shared fields (url, appName,
 * appVersion, installDir, tempDir, meter) that every download method reads, then starts a
 * DownloadThread. That thread calls getAndInstallCAM, then installNativeJREsIfNeeded and getJRE,
 * and only if getJRE fails, installJRE, which hands its open zip stream to downloadJRE.
 * Directories the install creates are recorded under mkdir.* keys, and every opened stream sits in
 * one of two Vectors until closed, so a cancel can close them.
 */
package com.obnero.deploy.install;

import com.obnero.deploy.common.ApplicationInfo;
import com.obnero.deploy.common.JREFinder;
import com.obnero.deploy.common.awt.DirectoryChooser;
import com.obnero.deploy.common.awt.MessageBox;
import com.obnero.deploy.common.awt.ProgressBar;
import com.obnero.deploy.common.awt.Wizard;
import com.obnero.deploy.common.awt.WizardPage;
import com.obnero.deploy.common.jclass.util.swing.JCGridLayout;
import com.obnero.deploy.util.FileUtilException;
import com.obnero.deploy.util.FileUtils;

import java.awt.Dialog;
import java.awt.Label;
import java.awt.Panel;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import netscape.security.PrivilegeManager;

/**
* CAMJREInstaller maanges the CAM download, JRE download, and JRE search/find.
* @hidden
*/

public class CAMJREInstaller {
  /**
   * Set as the component name of the page built by createInstallDirPage.
   */
  public static final String APP_PAGE = "APP Page";

  /**
   * Fallback base directories, used by createInstallDirPage and getInstallDir when install.dir is
   * empty; on Unix both methods use getUnixHomeDirPath instead.
   */
  public static final String DEFAULT_WINDOWS_INSTALLDIR = "c:\\Program Files";
  public static final String DEFAULT_UNIX_INSTALLDIR = "/usr/local";  // fallback for unix
  public static final String DEFAULT_MAC_INSTALLDIR = "/Applications";

  /**
   * Pause in milliseconds (3 seconds) that DownloadThread waits before advancing the wizard when
   * nothing had to be downloaded.
   */
  public static final int WAIT_TIME = 3000;

  /**
  * Chooser for the install directory.
  */
  protected DirectoryChooser appInstallChooser;

  /**
  * Vendor install directory.
  */
  protected String installDir = null;

  /**
  * Temporary directory for downloads.
  */
  protected String tempDir = null;

  /**
  * Platform identifier of the client.
  */
  protected int platform;

  /**
  * Progress meters...
  */
  protected ProgressBar meter;

  /**
  * Progress dialogs...
  */
  protected Dialog dialog;

  /**
  * URL of the deployment server.
  */
  protected URL url = null;

  /**
  * The version of the application to be installed.
  */
  protected String appVersion = null;

  /**
  * The name of the application to be installed.
  */
  protected String appName = null;

  /**
  * The thread that handles CAM/JRE download and installation.
  */
  protected DownloadThread downloadThread = null;

  /**
  * Stream vectors.
  */
  protected Vector openOutputStreams = new Vector(1);
  /**
   * Streams are added when opened and removed only after a successful close, so whatever is left
   * in either Vector is still open.
   */
  protected Vector openInputStreams = new Vector(1);


  /**
  * Maximum number of retries on a stream connection failure.
  */
  protected static final int MAX_DOWNLOAD_ATTEMPTS = 3;

  /**
  * Set when the CAM or JRE was downloaded; then no pause is made afterwards.
  */
  protected boolean camjreDownloaded = false;


  /**
  * Properties file from the launcher.
  */
  protected Properties configProperties;

  /**
  * Current security privileges
  */
  protected boolean hasPrivilege = false;

  /**
  * Resource keys of the installer messages.
  */
  public static final String APP_EXISTS = "DDInstAppExists";
  /**
   * Each key is resolved through MainInstaller.li.getString, then shown in a dialog or sent to the
   * server through logMessage; several keys are passed through MessageFormat with an entry name or
   * path as argument {0}.
   */
  public static final String APP_XML_ERROR = "DDInstAppXMLError";
  public static final String CAM_HASHCODE_ERROR = "DDInstCAMHashcodeError";
  public static final String CAM_PROPS_DISK_ERROR = "DDInstCAMPropsDiskError";
  public static final String CAM_PROPS_ERROR = "DDInstCAMPropsError";
  public static final String CAM_UNZIP_EXCEPTION = "DDInstCAMUnzipException";
  public static final String CAMJRE_PAGE_HELP = "DDInstCAMJREPageHelp";
  public static final String CANT_CREATE_DIR = "DDInstCantCreateDir";
  public static final String CANT_GET_CAM = "DDInstCantGetCAM";
  public static final String CANT_SAVE_CAM_FILE = "DDInstCantSaveCAMFile";
  public static final String CHOOSE_DEFAULT_DIR = "DDInstChooseDir";
  public static final String DOWNLOADING_CAM_LONG = "DDDownloadCAMLong";
  public static final String EXTRACTING_CAM_LONG = "DDExtrCAMLong";
  public static final String INSTALLER_NAME = "DDInstName";
  public static final String INSTALLING_CAM_LONG = "DDInstCAMLong";
  public static final String JRE_DOWNLOAD = "DDInstJREDownload";
  public static final String JRE_DOWNLOAD_ERROR = "DDInstJREDownloadError";
  public static final String JRE_DOWNLOAD_SAVE_ERROR = "DDInstJREDownloadSaveError";
  public static final String JRE_EXTRACT = "DDInstJREExtract";
  public static final String JRE_INFO_ERROR = "DDInstJREInfoError";
  public static final String JRE_INSTALL = "DDInstJREInstall";
  public static final String JRE_OPEN_ERROR = "DDInstJREOpenError";
  public static final String JRE_PROPS_CREATE_ERROR = "DDInstJREPropsCreateError";
  public static final String JRE_PROPS_RECEIVE_ERROR = "DDInstJREPropsReceiveError";
  public static final String JRE_PROPS_SAVE_ERROR = "DDInstJREPropsSaveError";
  public static final String JRE_RECEIVE_ERROR = "DDInstJREReceiveError";
  public static final String JRE_REQUEST_ERROR = "DDInstJRERequest";
  public static final String JRE_SAVE_ERROR = "DDInstJRESaveError";
  public static final String NO_CAM_VERSION = "DDInstNoCAMVersion";
  public static final String NO_DIR_LONG = "DDInstNoDirLong";
  public static final String NO_DIR_SHORT = "DDInstNoDirShort";
  public static final String NO_ZIP_DATA = "DDInstNoZIPData";


  /**
  * Constructor.
  */
  public CAMJREInstaller(int platform,
                         Properties configProps,
                         boolean privs) {

    // Only stores the arguments; url, installDir, tempDir, appName and appVersion stay null until
    // processNext runs, so the download and install methods depend on it having run.
    this.platform = platform;
    this.configProperties = configProps;
    this.hasPrivilege = privs;
  }


  /**
  * Returns the downloadThread.
  */
  public Thread getDownloadThread() {
    // Null until processNext has passed its checks and started the thread.
    return downloadThread;
  }


  /**
  * Creates the wizard page that prompts for an install dir.
  */
  public WizardPage createInstallDirPage(boolean hasPrev) {
    // Base button flags for the page; PREVIOUS is ORed in only when a page comes before this one.
    int buttons = 26;  // button flags of the page
    if (hasPrev) buttons |= WizardPage.PREVIOUS;

    WizardPage p = new WizardPage(buttons);
    p.setName(APP_PAGE);

    Panel panel = new Panel();
    panel.setLayout(new JCGridLayout(2, 1));
    panel.add(new Label(MainInstaller.li.getString(CHOOSE_DEFAULT_DIR)));

    // A configured install.dir takes priority; otherwise a per-platform default is used, and on a
    // platform other than Windows, Unix or Mac dir stays null and the chooser gets null.
    String dir = configProperties.getProperty("install.dir");
    if (dir == null || dir.length() == 0) {
      if (platform == MainInstaller.WINDOWS) {  // Windows
        dir = DEFAULT_WINDOWS_INSTALLDIR;
      } else if (platform == MainInstaller.UNIX) {  // Unix
        dir = getUnixHomeDirPath();
      } else if (platform == MainInstaller.MAC) {  // Mac
        dir = DEFAULT_MAC_INSTALLDIR;
      }
    }

    // Guarded because dir can still be null on an unrecognised platform.
    if (dir != null) {
      dir = FileUtils.unifyFileSeparator(dir);
    }

    // The chooser is given both the vendor subdirectory name and the base directory; getInstallDir
    // later reads the user's choice back from it.
    String vendor_dir = configProperties.getProperty("vendor.dir");
    appInstallChooser = new DirectoryChooser(platform, hasPrivilege, vendor_dir, dir);
    panel.add(appInstallChooser);

    p.setContentPane(panel);
    p.setHelpText(MainInstaller.li.getString(CAMJRE_PAGE_HELP));

    return p;
  }


  /**
  * Returns the install directory chooser.
  */
  public DirectoryChooser getDirectoryChooser() {
    return appInstallChooser;
  }


  /**
  * Creates a FileOutputStream .
  */
  protected FileOutputStream createFileOutputStream(File file, boolean append) {
    // Returns null when the file can't be opened, because the IOException is swallowed and nothing
    // is registered; callers pass the result straight on and rely on closeStream accepting null.
    // append is true only in downloadZip, which resumes a partial file.
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(file.getAbsolutePath(), append);
      // Registered so a cancel handler can close the stream through getOpenOutputStreams.
      openOutputStreams.addElement(out);
    } catch (IOException ioe) {
    }
    return out;
  }


  /**
  * Closes a FileOutputStream .
  */
  protected void closeStream(FileOutputStream out) {
    // Tolerates the null that createFileOutputStream returns on failure.
    if (out == null) {
      return;
    }
    try {
      out.close();
      // Removal happens only after close succeeds; if close throws, the stream stays listed.
      openOutputStreams.removeElement(out);
    } catch (IOException e) {
    }
  }


  /**
  * Returns the open OutputStreams, so that the cancel command can
  * close the OutputStreams.
  */
  public Vector getOpenOutputStreams() {
    // Hands out the same Vector instance this installer adds to and removes from, so a caller sees
    // streams opened later as well.
    return openOutputStreams;
  }


  /**
  * Returns the open InputStreams, so that the cancel command can
  * close the InputStreams.
  */
  public Vector getOpenInputStreams() {
    return openInputStreams;
  }


  /**
  * Downloads the zip file associated with the DownloadInfo object
  * and saves the zip to the destination File object. Returns a
  * status of whether the save was successful.
  */
  public boolean downloadZip(File destination,
                             DownloadInfo di,
                             ProgressBar meter) {

    // The same command object is reused for every attempt; only its offset changes between
    // attempts.
    ServerCommunications command = di.getServerCommunications();

    boolean success = false;
    FileUtilException fue = null;

    // Up to MAX_DOWNLOAD_ATTEMPTS (3) tries, each resuming after the bytes already on disk: if the
    // first try saved 4000 bytes before failing, the second sets offset 4000 and appends from
    // there.
    for (int i = 0; i < MAX_DOWNLOAD_ATTEMPTS; i++) {
      long offset = 0;
      if (destination.exists()) {
        offset = destination.length();
      }

      command.setOffset(offset);

      InputStream is = command.executeCommand();
      // The meter starts at the resume offset so a resumed download shows the progress already
      // made; the maximum comes from the server's reported content length.
      meter.setValue((int)offset);
      meter.setMaximum((new Long(command.getContentLength())).intValue());

      // A null stream counts as a failed attempt but leaves fue untouched, so if every attempt
      // gets null, no error box is shown and false is returned.
      if (is == null) {

        continue;

      } else {

        FileOutputStream out = createFileOutputStream(destination, true);
        // A null result means the save succeeded; any other result carries the failure and
        // triggers another attempt.
        fue = FileUtils.saveStreamToFileDetailed(is, out, meter, false, true);
        closeStream(out);
        if (fue == null) {
          success = true;
          break;
        }
      }
    }

    // Only the exception from the last failed save is shown.
    if (!success && fue != null) {
      Exception ex = fue.getException();
      if (ex != null) {
        MessageBox.showError(ex.getMessage());
      }
    }
    return success;
  }


  /**
  * Gets and installs the CAM and returns a pass/fail status.
  */
  public boolean getAndInstallCAM(MainInstaller applet,
                                  File destination) {

    // The four privileges are requested only when the installer was created with hasPrivilege set.
    if (hasPrivilege) {
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalPropertyRead");
      PrivilegeManager.enablePrivilege("UniversalPropertyWrite");
      PrivilegeManager.enablePrivilege("UniversalConnect");
    }

    // Check to see if the CAM is there already. If so,
    // we don't need to download anything.

    String cam_install_dir = installDir + "lib" + File.separator;

    // cam_install_dir is installDir + "lib" plus a separator; installDir already ends with a
    // separator (see getInstallDir).
    File f = new File(cam_install_dir);
    // An existing ddcam.jar in lib counts as an installed CAM; returning here leaves
    // camjreDownloaded false, so DownloadThread later pauses for WAIT_TIME.
    if (new File(cam_install_dir, "ddcam.jar").exists()) {
      return true;
    }

    // We're installing either the CAM or CAM+JRE, so...
    camjreDownloaded = true;

    // mkdir, not mkdirs, relies on the vendor directory that processNext created; the recorded
    // mkdir.cam entry names the directory so it can be removed if the install is cancelled or
    // fails.
    if (!f.exists()) {
      f.mkdir();

      // Record the existence of the directory, so that if the user
      // cancels/fails the install, we can remove the directory
      // from the local machine . . .

      configProperties.put("mkdir.cam", cam_install_dir);
    }

    // Nothing can be fetched without a server URL.
    if (url == null) return false;

    // Need to download the version of CAM that the applet needs . . .
    String cam_version = ServerCommunications.getLatestVersion(url,
                                                               "DDCAM",
                                                               MainInstaller.authObject);

    // The server could not name a CAM version; the failure is logged to the server and the install
    // stops.
    if (cam_version == null) {
      logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(NO_CAM_VERSION));
      return false;
    }

    DownloadInfo di = ServerCommunications.getCAMFromServer(url,
                                                            MainInstaller.platformString,
                                                            cam_version,
                                                            MainInstaller.authObject);

    // The applet's meter is kept in the field so later steps such as installJRE and downloadJRE
    // reuse it.
    meter = applet.getProgressMeter();
    meter.setLabel(MainInstaller.li.getString(DOWNLOADING_CAM_LONG));
    meter.setValue(0);
    // The archive goes into the temp file DownloadThread created under tempDir; the thread deletes
    // it afterwards whatever the outcome.
    boolean status = downloadZip(destination, di, meter);

    if (!status) return false;

    // This file is in ZIP format with another config file
    // describing the contents of the zip file in detail. We need to
    // loadthe config file first, so that we know how much data to expect.

    ZipInputStream in = null;
    // The saved archive is reopened for reading and registered as an open input stream.
    try {
      in = new ZipInputStream(new BufferedInputStream(new FileInputStream(destination)));
      openInputStreams.addElement(in);
    } catch (FileNotFoundException fnfe) {
      in = null;
    }

    // in is null only when the saved file could not be opened.
    if (in == null) {
      logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(CANT_GET_CAM));
      return false;
    }

    Properties cam_prop = new Properties();

    // The first entry is expected to be deploy.properties, which lists the files and their sizes
    // and hashes.
    try {
      ZipEntry entry = in.getNextEntry();

      int retryCount = 0;
      // Up to 20 further tries 500 ms apart, about 10 seconds in all, if no first entry is found
      // at once.
      while ((entry == null) && (retryCount < 20)) {
        try {
          Thread.sleep(500);
        } catch (InterruptedException ie) {
        }

        retryCount++;
        entry = in.getNextEntry();

      }

      if (entry == null) {
        logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(NO_ZIP_DATA));
        return false;
      }

      // Any other first entry aborts without a log message.
      if (!entry.getName().equals("deploy.properties")) {
        return false;
      }
      try {
        // ZipInputStream reports end of stream at the end of the current entry, so load reads only
        // deploy.properties and the stream is then ready for the next entry.
        cam_prop.load(in);
      } catch (IOException e) {
        return false;
      }

      // We now know how many bytes to download, so we can proceed.
      int i = 0;
      // Sums file0.size, file1.size, ... until the first missing or empty key: file0.size=1000 and
      // file1.size=250 give 1250, and a gap such as a missing file1.size stops the sum at file0.
      int length = 0;
      String size;
      do {
        size = cam_prop.getProperty("file" + i + ".size");
        if (size != null && size.length() != 0) {
          length += new Long(size).intValue();
          i++;
        } else {
          break;
        }
      } while (true);

      // Now, do the download..
      meter.setLabel(MainInstaller.li.getString(INSTALLING_CAM_LONG));
      // The meter is reset for the extraction phase, with the summed sizes as its maximum.
      meter.setValue(0);
      meter.setMaximum(length);

      // Walks the entries that follow deploy.properties.
      while ((entry = in.getNextEntry()) != null) {

        String file_name = entry.getName();
        // launcher.dat is skipped and never written to disk.
        if (file_name.equalsIgnoreCase("launcher.dat")) continue;

        // we may need to create directories here...
        file_name = FileUtils.unifyFileSeparator(file_name);
        // Entry paths are resolved relative to the lib directory.
        file_name = cam_install_dir + file_name;
        File file = new File(file_name);

        // Compares canonical paths, so an entry whose name resolves outside lib, for example
        // "../x.jar", aborts the whole install after logging it.
        if (!isInsideDirectory(new File(cam_install_dir), file)) {
          logMessage(appName, appVersion, "ClientFileIOException", MessageFormat.format(MainInstaller.li.getString(CANT_SAVE_CAM_FILE), new Object[] {entry.getName(), cam_install_dir}));
          return false;
        }

        // Missing parent directories are created for nested entries before the entry itself is
        // written.
        String parent = file.getParent();
        if (parent != null) {
          File p = new File(parent);
          if (!p.exists()) {
            p.mkdirs();
          }
        }

        // Directory entries only create the directory; file entries are copied out of the current
        // entry.
        if (entry.isDirectory()) {

          file.mkdir();

        } else {

          // Files are overwritten, not appended, so a rerun replaces earlier copies.
          FileOutputStream out = createFileOutputStream(file, false);
          FileUtilException fue = FileUtils.saveStreamToFileDetailed(in, out, meter, true, false);
          closeStream(out);

          // The first entry that fails to save aborts the install; files extracted before it stay
          // on disk.
          if (fue != null) {
            Exception ex = fue.getException();
            if (ex != null) {
              MessageBox.showError(ex.getMessage());
            }
            logMessage(appName, appVersion, "ClientFileIOException", MessageFormat.format(MainInstaller.li.getString(CANT_SAVE_CAM_FILE), new Object[] {entry.getName(), cam_install_dir}));
            return false;
          }
        }
      }
    } catch (ZipException e) {
      // Both exception types get the same log message and a false result; the ZipException clause
      // has to come first because it is a subclass of IOException.
      logMessage(appName, appVersion, "ClientFileIOException", MainInstaller.li.getString(CAM_UNZIP_EXCEPTION));
      return false;
    } catch (IOException ioe) {
      logMessage(appName, appVersion, "ClientFileIOException", MainInstaller.li.getString(CAM_UNZIP_EXCEPTION));
      return false;
    } finally {
      // Runs on every exit from the try, including the early returns, so the archive stream is
      // released on every path out of this block.
      closeInput(in);
    }

    try {
      in.close();
      openInputStreams.removeElement(in);
    } catch (IOException ioe) {
    }

    // Checks the hash of each listed file, walking file0.name, file1.name, ... until the first
    // missing or empty name.
    int i = 0;
    while (true) {
      String file_name = cam_prop.getProperty("file" + i + ".name");
      if (file_name == null || file_name.length() == 0) break;

      String new_hash = cam_prop.getProperty("file" + i + ".hash");

      File cam_file = null;

      // Only ddcam.jar, ddboot.jar and deployinstaller.dll are checked; other listed names leave
      // cam_file null and are passed over.
      if (file_name.equals("ddcam.jar"))
        cam_file = new File(cam_install_dir, "ddcam.jar");
      else if (file_name.equals("ddboot.jar"))
        cam_file = new File(cam_install_dir, "ddboot.jar");
      else if (file_name.equals("deployinstaller.dll"))
        cam_file = new File(cam_install_dir, "deployinstaller.dll");

      if (cam_file != null) {
        // Compares each extracted file against its fileN.hash value from deploy.properties; any
        // mismatch fails the install.
        if (!FileUtils.checkHash(cam_file, new_hash)) {
          logMessage(appName, appVersion, "ClientFileIOException", MainInstaller.li.getString(CAM_HASHCODE_ERROR));
          return false;
        }
      }

      i++;
    }

    // Now, let's grab the properties file and put it in the lib dir. . .
    DownloadInfo propInfo = ServerCommunications.getBundlePropertiesFromServer(url,
                                                                               "DDCAM",
                                                                               cam_version,
                                                                               MainInstaller.platformString,
                                                                               MainInstaller.authObject);

    // The bundle properties for the CAM version are required; without them the install fails.
    if (propInfo == null) {
      logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(CAM_PROPS_ERROR));
      return false;
    }

    // bundle.properties is written into lib next to the jars; the null meter means this save shows
    // no progress.
    File bundle_prop = new File(cam_install_dir, "bundle.properties");

    FileOutputStream out = createFileOutputStream(bundle_prop, false);
    FileUtilException result = FileUtils.saveStreamToFileDetailed(propInfo.getInputStream(), out, null, true, false);
    closeStream(out);

    // A failed save shows the underlying error, if any, and is reported to the server.
    if (result != null) {
      Exception ex = result.getException();
      if (ex != null) {
        MessageBox.showError(ex.getMessage());
      }
      logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(CAM_PROPS_DISK_ERROR));
      return false;
    }

    // Reached only after download, extraction, hash checks and the bundle properties all
    // succeeded.
    return true;
  }


  /**
  * Looks for a compatible JRE in the repository and records it in the
  * config properties. Returns false if none is found.
  */
  protected boolean getJRE(MainInstaller applet) {

    // The privileges are requested only when the installer was created with hasPrivilege set.
    if (hasPrivilege) {
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalExecAccess");
      PrivilegeManager.enablePrivilege("UniversalConnect");
    }

    // The vendor and version the application asks for come from the launcher's properties.
    String jre_vendor = configProperties.getProperty("jre.vendor");
    String jre_version = configProperties.getProperty("jre.version");

    // Searches the jres repository that installNativeJREsIfNeeded and downloadJRE maintain; null
    // means no compatible runtime was found there.
    JREFinder jre = JREFinder.findCompatibleJRE(installDir + "jres", jre_vendor, jre_version);
    if (jre == null) return false;

    // The chosen executable, home and optional classpath are written into the shared config
    // properties for the later launch steps.
    configProperties.put("java.commandline", jre.getName());

    if (jre.getHome() != null) {
      configProperties.put("java.home", jre.getHome());
    }

    String classpath = jre.getClassPath();
    if (classpath != null && classpath.length() > 0) {
      configProperties.put("java.classpath", classpath);
    }

    return true;
  }


  /**
  * This class manages the action of the download thread, so that
  * the applet remains responsive while downloading files from the server.
  */
  public static class DownloadThread extends Thread {
    /**
     * Thread state; the CAM/JRE work itself goes through the installer's methods.
     */
    InputStream in;
    String destination;
    String jreVersion;
    String jreVendor;
    String jreName;
    String jreHash;
    Wizard wizard;
    MainInstaller applet;

    /**
     * The installer whose fields (tempDir, hasPrivilege, camjreDownloaded) this thread reads and
     * writes.
     */
    private final CAMJREInstaller installer;

    public DownloadThread(CAMJREInstaller installer, MainInstaller applet, Wizard wizard) {
      this.installer = installer;
      this.applet = applet;
      this.wizard = wizard;
    }

    public void run() {

      // Privileges are requested only when the installer holds them.
      if (installer.hasPrivilege) {
        PrivilegeManager.enablePrivilege("UniversalFileAccess");
        PrivilegeManager.enablePrivilege("UniversalPropertyRead");
        PrivilegeManager.enablePrivilege("UniversalPropertyWrite");
        PrivilegeManager.enablePrivilege("UniversalConnect");
      }

      // Download and install the CAM.
      File tempFile = FileUtils.createTempFile(installer.tempDir);
      // The CAM archive goes into a fresh temp file under tempDir, which is deleted whether or not
      // the install succeeded.
      boolean retval = installer.getAndInstallCAM(applet, tempFile);
      tempFile.delete();

      // Now, get the JRE. . .
      if (retval) {

        // The native scan runs first so that jres/jre.properties exists before getJRE searches it;
        // its return value is ignored.
        installer.installNativeJREsIfNeeded();
        retval = installer.getJRE(applet);

        // A runtime is downloaded only when no compatible one was found; setting camjreDownloaded
        // skips the closing pause.
        if (!retval) {
          installer.camjreDownloaded = true;
          tempFile = FileUtils.createTempFile(installer.tempDir);
          retval = installer.installJRE(applet, tempFile);
          tempFile.delete();
        }
      }

      // On any failure a failure page is appended and the wizard jumps straight to it.
      if (!retval) {
        WizardPage page = applet.createLastPage(MainInstaller.INSTALL_FAILED);  // JRE failure page
        wizard.add(page);
        wizard.last();
      } else {
        // The pause happens only when neither the CAM nor a JRE had to be downloaded.
        if (!installer.camjreDownloaded) {
          try {
            Thread.sleep(WAIT_TIME);
          } catch (InterruptedException e) {
          }
        }

        // Done!
        wizard.next();
      }
    }
  }


  /**
  * Downloads JRE from the InputStream, 'in'.
  */
  protected boolean downloadJRE(InputStream in,
                                String destination,
                                String jreVendor,
                                String jreVersion,
                                String jreName,
                                String jreHash) {

    // in is still positioned at the runtime entry inside the outer download zip, as installJRE
    // left it.
    if (hasPrivilege) {
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
    }

    // That entry is itself a zip; it is copied whole to tempDir/jre.zip, and the copy stops at the
    // entry's end because ZipInputStream reports end of stream there.
    String zip_name = tempDir + "jre.zip";
    File zip = new File(zip_name);

    String label = MainInstaller.li.getString(JRE_EXTRACT);
    meter.setLabel(label);
    // The meter keeps the maximum installJRE set from java.size during this copy.
    meter.setLabelWidth(label.length());
    meter.setValue(0);
    FileOutputStream outstream = createFileOutputStream(zip, false);
    FileUtilException fue = FileUtils.saveStreamToFileDetailed(in, outstream, meter, false, false);
    closeStream(outstream);

    // The outer zip stream is closed here, so installJRE does not use it after this call.
    try {
      in.close();
      openInputStreams.removeElement(in);
    } catch (IOException ioe) {
    }

    // A failed copy shows the underlying error, if any, and names the zip path in the log.
    if (fue != null) {
      Exception ex = fue.getException();
      if (ex != null) {
        MessageBox.showError(ex.getMessage());
      }
      logMessage(appName, appVersion, "ClientFileIOException", MessageFormat.format(MainInstaller.li.getString(JRE_DOWNLOAD_SAVE_ERROR), new Object[] {zip_name}));
      return false;
    }

    if (hasPrivilege) {
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
    }

    // The whole jre.zip must match java.checksum from the download's properties before anything is
    // extracted.
    if (!FileUtils.checkHash(zip, jreHash)) {
      logMessage(appName, appVersion, "ClientRequestFailed", MessageFormat.format(MainInstaller.li.getString(JRE_DOWNLOAD_ERROR), new Object[] {zip_name}));
      return false;
    }

    // ok, now install the JRE from the zip file.. .
    meter.setLabel(MainInstaller.li.getString(JRE_INSTALL));
    // For extraction the meter's maximum becomes the size of jre.zip on disk.
    meter.setValue(0);

    ZipInputStream jre_zip = null;
    try {
      long length = zip.length();
      meter.setMaximum((new Long(length)).intValue());
      jre_zip = new ZipInputStream(new FileInputStream(zip_name));
      openInputStreams.addElement(jre_zip);

      ZipEntry jre_entry = null;
      // Every entry is extracted under destination, the vendor/version directory chosen by
      // installJRE.
      while ((jre_entry = jre_zip.getNextEntry()) != null) {

        String name = jre_entry.getName();
        name = FileUtils.unifyFileSeparator(name);

        name = destination + name;
        File file = new File(name);

        // As in getAndInstallCAM, an entry whose canonical path falls outside destination aborts
        // the install.
        if (!isInsideDirectory(new File(destination), file)) {
          logMessage(appName, appVersion, "ClientFileIOException", MessageFormat.format(MainInstaller.li.getString(JRE_SAVE_ERROR), new Object[] {jre_entry.getName()}));
          return false;
        }

        // Deal with missing directories..
        String parent = file.getParent();
        // Missing parent directories are created before each entry is written.
        if (parent != null) {
          File p = new File(parent);
          if (!p.exists()) {
            p.mkdirs();
          }
        }

        if (jre_entry.isDirectory()) {
          file.mkdir();
        } else {
          // Files are overwritten rather than appended.
          FileOutputStream os = createFileOutputStream(new File(name), false);
          FileUtilException fe = FileUtils.saveStreamToFileDetailed(jre_zip, os, meter, false, false);
          closeStream(os);
          if (fe != null) {
            Exception exc = fe.getException();
            if (exc != null) {
              MessageBox.showError(exc.getMessage());
            }
            logMessage(appName, appVersion, "ClientFileIOException", MessageFormat.format(MainInstaller.li.getString(JRE_SAVE_ERROR), new Object[] {jre_entry.getName()}));
            return false;
          }
        }
      }

      // On success the inner zip stream is closed and jre.zip is deleted.
      jre_zip.close();
      openInputStreams.removeElement(jre_zip);
      zip.delete();
    } catch (IOException e) {
      logMessage(appName, appVersion, "ClientFileIOException", MessageFormat.format(MainInstaller.li.getString(JRE_OPEN_ERROR), new Object[] {zip_name}));
      return false;
    } finally {
      // Also closes the stream when extraction ends early through a return or an exception.
      if (jre_zip != null) {
        closeInput(jre_zip);
      }
    }

    // The new runtime is appended to the repository registry jres/jre.properties.
    Properties jre_prop = new Properties();
    int number_jres = 0;

    String jre_properties_file = installDir + "jres" + File.separator + "jre.properties";
    try {
      FileInputStream fin = new FileInputStream(jre_properties_file);
      openInputStreams.addElement(fin);
      jre_prop.load(fin);
      fin.close();
      openInputStreams.removeElement(fin);
      // number.jres defaults to 0. A single entry whose java0.name is "none", the placeholder
      // installNativeJREsIfNeeded writes when it finds nothing, also counts as 0, so the new
      // runtime takes slot 0. With two real entries the new one becomes java2.* and number.jres
      // becomes 3.
      String jre_num = jre_prop.getProperty("number.jres", "0");
      number_jres = Integer.valueOf(jre_num).intValue();
      if (number_jres == 1) {
        String name = jre_prop.getProperty("java0.name", "none");
        if (name.equals("none")) {
          number_jres = 0;
        }
      }
    } catch (FileNotFoundException fnfe) {
    } catch (IOException e) {
    }

    // number_jres is the index of the new entry, and new_index the new count.
    int new_index = number_jres + 1;
    jre_prop.put("number.jres", String.valueOf(new_index));
    jre_prop.put("java" + number_jres + ".vendor", jreVendor);
    jre_prop.put("java" + number_jres + ".version", jreVersion);
    // The executable path is the install directory plus the runtime's relative executable name.
    jre_prop.put("java" + number_jres + ".name", destination + jreName);
    jre_prop.put("java" + number_jres + ".home", destination);

    // The classpath comes from the config value installJRE set just before this call.
    String jreClassPath = configProperties.getProperty("java.classpath");
    if (jreClassPath != null) {
      jre_prop.put("java" + number_jres + ".classpath", jreClassPath);
    }

    try {
      FileOutputStream out = new FileOutputStream(jre_properties_file);
      openOutputStreams.addElement(out);
      // Properties.save writes the registry with the given header comment.
      jre_prop.save(out, "Installed JREs");
      out.flush();
      closeStream(out);
    } catch (IOException ioe) {
      // A registry that can't be written fails the install even though the runtime files are in
      // place.
      logMessage(appName, appVersion, "ClientFileIOException", MainInstaller.li.getString(JRE_PROPS_SAVE_ERROR));
      return false;
    }

    return true;
  }


  /**
  * Gets and installs the JRE and returns a pass/fail status.
  */
  protected boolean installJRE(MainInstaller applet, File destination) {

    // The privileges are requested only when the installer holds them.
    if (hasPrivilege) {
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalExecAccess");
    }

    // Nothing can be fetched without a server URL.
    if (url == null) return false;

    // Need to download the version of JRE that the applet needs . . .
    DownloadInfo di = ServerCommunications.getJREFromServer(url,
                                                            appName,
                                                            appVersion,
                                                            MainInstaller.platformString,
                                                            MainInstaller.authObject);
    // A null answer means the server gave no runtime for this application, version and platform.
    if (di == null) {
      logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(JRE_REQUEST_ERROR));
      return false;
    }

    // The progress meter is taken fresh from the applet and labelled for the download.
    meter = applet.getProgressMeter();
    String label = MainInstaller.li.getString(JRE_DOWNLOAD);
    meter.setLabel(label);
    meter.setLabelWidth(label.length());
    meter.setValue(0);
    // The same resumable download as the CAM, into the temp file DownloadThread supplied.
    boolean status = downloadZip(destination, di, meter);
    if (!status) return false;

    // This file is in ZIP format with another config file
    // describing the contents of the zip file in detail. We need to
    // loadthe config file first, so that we know how much data to expect.

    ZipInputStream in = null;
    // The saved download is reopened as a zip and registered as an open input stream.
    try {
      in = new ZipInputStream(new BufferedInputStream(new FileInputStream(destination)));
      openInputStreams.addElement(in);
    } catch (FileNotFoundException fnfe) {
      in = null;
    }

    Properties jre_properties = null;
    ZipEntry entry = null;

    try {
      // A file that couldn't be opened ends the install here.
      if (in == null) {
        return false;
      }
      // The first entry is read as the runtime's properties without checking its name; load stops
      // at that entry's end.
      entry = in.getNextEntry();
      jre_properties = new Properties();
      try {
        jre_properties.load(in);
      } catch (IOException e) {
        logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(JRE_RECEIVE_ERROR));
        closeInput(in);
        return false;
      }

      // The second entry must exist; it is the runtime zip, and the stream is left positioned on
      // it for downloadJRE.
      entry = in.getNextEntry();
      if (entry == null) {
        logMessage(appName, appVersion, "ClientRequestFailed", MainInstaller.li.getString(JRE_RECEIVE_ERROR));
        closeInput(in);
        return false;
      }

    } catch (IOException ioe) {
      logMessage(appName, appVersion, "ClientFileIOException", MainInstaller.li.getString(JRE_RECEIVE_ERROR));
      closeInput(in);
      return false;
    }

    // vendor, version, name and size are required; checksum and classpath may be absent.
    String jreVendor = jre_properties.getProperty("java.vendor");
    String jreVersion = jre_properties.getProperty("java.version");
    String jreName = jre_properties.getProperty("java.name");
    String jreLength = jre_properties.getProperty("java.size");
    String jreHash = jre_properties.getProperty("java.checksum");
    String jreClassPath = jre_properties.getProperty("java.classpath");

    if (jreVendor == null || jreVersion == null || jreName == null || jreLength == null) {
      logMessage(appName, appVersion, "ClientFileIOException", MainInstaller.li.getString(JRE_INFO_ERROR));
      closeInput(in);
      return false;
    }

    // The relative executable name is passed through FileUtils.unifyFileSeparator before being
    // joined to the install path.
    jreName = FileUtils.unifyFileSeparator(jreName);

    // ok, now install the JRE from the zip file.. .
    String jre_install_dir = installDir + "jres" + File.separator + jreVendor + File.separator + jreVersion + File.separator;
    // With installDir "/h/Vendor/", vendor "X" and version "1.3.1" the runtime goes to
    // /h/Vendor/jres/X/1.3.1/, and a name of "bin/java" gives the command line
    // /h/Vendor/jres/X/1.3.1/bin/java.
    configProperties.put("java.commandline", jre_install_dir + jreName);
    configProperties.put("java.home", jre_install_dir);


    // Set up the classpath.
    if (jreClassPath != null && jreClassPath.length() > 0) {
      // java.classpath is a comma list of paths relative to the install directory; each is
      // prefixed with it and joined with File.pathSeparator, so "lib/rt.jar,lib/i18n.jar" becomes
      // /h/Vendor/jres/X/1.3.1/lib/rt.jar:/h/Vendor/jres/X/1.3.1/lib/i18n.jar on Unix.
      String classpath = null;
      String token = null;

      StringTokenizer tokenizer = new StringTokenizer(jreClassPath, ",");
      if (tokenizer.hasMoreElements()) {
        token = tokenizer.nextToken();
        token = FileUtils.unifyFileSeparator(token);
        classpath = jre_install_dir + token;
        while (tokenizer.hasMoreTokens()) {
          token = tokenizer.nextToken();
          token = FileUtils.unifyFileSeparator(token);
          classpath = classpath + File.pathSeparator + jre_install_dir + token;
        }
      }
      configProperties.put("java.classpath", classpath);
    }

    // The version directory is created with its parents, and recorded as mkdir.jre so a cancel can
    // remove it.
    File jre_dir = new File(jre_install_dir);
    if (!jre_dir.exists()) {
      jre_dir.mkdirs();
      configProperties.put("mkdir.jre", jre_install_dir);
    }

    meter = applet.getProgressMeter();
    // java.size sets the meter maximum for the copy of the runtime zip in downloadJRE.
    meter.setMaximum((new Long(jreLength)).intValue());

    status = downloadJRE(in, jre_install_dir, jreVendor, jreVersion, jreName, jreHash);

    // On Unix the installed tree is made executable with chmod -R 755 run through ProcessThread,
    // and its result becomes the return value.
    if (status && platform == MainInstaller.UNIX) {  // Unix
      String[] cmd = new String[4];
      cmd[0] = "chmod";
      cmd[1] = "-R";
      cmd[2] = "755";
      cmd[3] = jre_dir.getAbsolutePath();
      ProcessThread pThread = new ProcessThread(cmd, 7);
      pThread.enableNetscapeUnix(true);
      status = pThread.runApplication();
    }

    return status;
  }


  /**
  * Works out the vendor install directory below the base install directory.
  * Returns null if the base directory is invalid or is not to be created.
  */
  protected String getInstallDir(String vendor_dir) {

    // Since we know where we're saving the files to, we can install . .
    String baseDir = configProperties.getProperty("install.dir");

    // launch.app and query.installdir decide whether the user's chooser selection is used and
    // whether a missing base directory may be created.
    String query = configProperties.getProperty("query.installdir");
    String launch = configProperties.getProperty("launch.app");

    // The chooser's selection replaces install.dir only when launch.app is "false" and
    // query.installdir is "true"; createInstallDirPage must have built the chooser by then.
    if (launch.equals("false") && query.equals("true")) {
      baseDir = appInstallChooser.getSelectedDirectory();
      baseDir = FileUtils.unifyFileSeparator(baseDir);
    }

    // The same per-platform fallbacks as createInstallDirPage.
    if (baseDir == null || baseDir.length() == 0) {
      if (platform == MainInstaller.WINDOWS) {  // Windows
        baseDir = DEFAULT_WINDOWS_INSTALLDIR;
      } else if (platform == MainInstaller.UNIX) {  // Unix
        // Privileges are requested before getUnixHomeDirPath runs a shell.
        if (hasPrivilege) {
          PrivilegeManager.enablePrivilege("UniversalFileAccess");
          PrivilegeManager.enablePrivilege("UniversalExecAccess");
        }

        baseDir = getUnixHomeDirPath();

      } else if (platform == MainInstaller.MAC) {  // Mac
        baseDir = DEFAULT_MAC_INSTALLDIR;
      }
    }

    // On Windows, accept only drive paths and UNC paths.
    if (platform == MainInstaller.WINDOWS) {
      // On Windows only drive paths such as "D:\Apps" or UNC paths such as "\\host\share" pass;
      // "D:Apps" or "/apps" make the method return null.
      if ((!(Character.isLetter(baseDir.charAt(0))) || baseDir.length() < 3 ||
               !(baseDir.substring(1, 3).equals(":\\"))) &&
              !(baseDir.startsWith("\\\\"))) {
        return null;
      }
    }

    // The trailing separator lets callers append "lib", "jres" or the application name directly.
    if (!baseDir.endsWith(File.separator)) {
      baseDir = baseDir + File.separator;
    }

    // Create directory if necessary and record this fact, so that we delete it if the user
    // cancels the operation and it's a new directory.
    File base = new File(baseDir);
    // A missing base directory is created only in the query case, after the user agrees; otherwise
    // nothing is created here.
    if (!(base.exists())) {
      // Check that we're supposed to actually query the user.
      if (launch.equals("false") && query.equals("true")) {
        if (MessageBox.showQuestion(MainInstaller.li.getString(NO_DIR_SHORT),
                MainInstaller.li.getString(NO_DIR_LONG), true, false) != MessageBox.YES)
          return null;

        // mkdirs returning false is accepted when the directory exists anyway; only a
        // still-missing directory is an error.
        boolean made = base.mkdirs();
        if (!made) {
          if (!base.exists()) {
            MessageBox.showError(MessageFormat.format(MainInstaller.li.getString(CANT_CREATE_DIR), new Object[] {baseDir}));
            return null;
          }
        }
        // Recorded so a cancel can remove the newly created base directory.
        configProperties.put("mkdir.base", baseDir);
      }
    }

    // On Mac the vendor directory gets a leading dot, for example "/Applications/.Vendor/";
    // elsewhere it is "C:\Program Files\Vendor\".
    if (platform == MainInstaller.MAC) {  // Mac
      return baseDir + "." + vendor_dir + File.separator;
    } else {
      return baseDir + vendor_dir + File.separator;
    }
  }


  /**
  * Processes this page, returns true if next
  * page can display immediately after, otherwise false
  */
  public boolean processNext(MainInstaller applet,
                             Properties prop,
                             Wizard w) {

    // appName is used below as a directory name under the vendor directory.
    appVersion = configProperties.getProperty("version");
    appName = configProperties.getProperty("bundlename");

    // The server URL is fetched once and kept for every later request and log message.
    if (url == null) {
      url = applet.getServerURL();
    }

    // Get the installation directory and create it and the application directory
    // under it. So, if the vendor name is Vendor and the application name
    // is App, we'll have:  C:\Program Files\Vendor\App
    String vendor_dir = configProperties.getProperty("vendor.dir");

    // A missing vendor.dir is reported as an application descriptor error.
    if (vendor_dir == null || vendor_dir.length() == 0) {
      logMessage(appName, appVersion, "ClientFileIOException", MainInstaller.li.getString(APP_XML_ERROR));
      return false;
    }

    // camjre.cancel is "false" when no usable directory was found and "true" when the user
    // declined a reinstall, so callers can tell the two apart.
    installDir = getInstallDir(vendor_dir);
    if (installDir == null) {
      configProperties.put("camjre.cancel", "false");
      return false;
    }

    // The vendor and application directories created here are recorded in the prop argument rather
    // than configProperties.
    File installFile = new File(installDir);
    if (!installFile.exists()) {
      installFile.mkdir();
      prop.put("mkdir.vendor", installDir);
    }

    File appDir = new File(installDir, appName);
    if (!appDir.exists()) {
      appDir.mkdir();
      prop.put("mkdir.app", installDir + appName);
    }

    // Downloads go to <installDir><appName>/dd/temp/, created with all parents.
    tempDir = installDir + appName + File.separator + "dd" + File.separator + "temp" + File.separator;
    File f = new File(tempDir);
    f.mkdirs();

    prop.put("install.dir", installDir);
    // jre.thread stays "false" unless the download thread is actually started below.
    prop.put("jre.thread", "false");

    // Check that we don't get a double install of the app, if it
    // was installed correctly previously. If not, then we allow the
    // user to do this as many times as they please . . .
    String app_prop_name = installDir + appName + File.separator + "bundle.properties";
    // A bundle.properties for the same version whose install-complete flag is "true" means the
    // application is already installed, and the user must confirm a reinstall.
    File app_prop = new File(app_prop_name);
    if (app_prop.exists()) {
      ApplicationInfo info = new ApplicationInfo(app_prop);
      if (appVersion.equals(info.getVersion())) {
        if (info.getInstallComplete().equals("true")) {
          if (com.obnero.deploy.common.awt.MessageBox.showQuestion(MainInstaller.li.getString(INSTALLER_NAME), MainInstaller.li.getString(APP_EXISTS), true, false) != MessageBox.YES) {
            configProperties.put("camjre.cancel", "true");
            return false;
          }
        }
      }
    }

    // Create a thread to handle the CAM/JRE downloads . . .
    prop.put("jre.thread", "true");
    // The progress meter is taken from the applet and kept in the field for the CAM download.
    meter = applet.getProgressMeter();

    // Returns true while the thread is still running; the thread itself moves the wizard on or to
    // the failure page.
    downloadThread = new DownloadThread(this, applet, w);
    downloadThread.start();

    return true;
  }

  /**
  * Java executable names to look for, and the Java 1.1 class path archives.
  */
  public static final String[] javaStyles = {"jrew.exe", "javaw.exe", "jre", "java"};
  /**
   * javaStyles is tried in this order, and for a runtime whose version starts with "1.1" both
   * archives are put on its classpath.
   */
  public static final String[] java11Classpaths = {"rt.jar", "classes.zip"};

  /**
  * Looks for system JREs and writes the jre.properties file
  * to the repository directory, if one was not already found.
  */
  public boolean installNativeJREsIfNeeded() {
    // The privileges are requested only when the installer holds them.
    if (hasPrivilege) {
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalExecAccess");
    }

    // The jres repository directory is created if needed and recorded as mkdir.jre.repository.
    String jre_install_dir = installDir + "jres" + File.separator;
    File f = new File(jre_install_dir);
    if (!f.exists()) {
      f.mkdirs();
      configProperties.put("mkdir.jre.repository", jre_install_dir);
    }

    String jre_properties_file = jre_install_dir + File.separator + "jre.properties";
    f = new File(jre_properties_file);
    // An existing registry means a scan already ran, so it is not repeated.
    if (f.exists()) {
      return true;
    }

    Properties jre_prop = new Properties();
    int jre_count = 0;

    // jre.searchnativejres controls the Windows, Unix and generic scans; the Mac branch runs
    // without checking it.
    String searchJRES = configProperties.getProperty("jre.searchnativejres");

    if (platform == MainInstaller.WINDOWS && searchJRES.equals("true")) {  // Windows
      try {
        // We're running the find JREs utility provided by launcher here.
        Runtime rt = Runtime.getRuntime();
        // Runs the finder program from lib and waits for it to exit before reading its output.
        Process p = rt.exec(new String[] {installDir + "lib" + File.separator + "deployjrefinder.exe"});
        p.waitFor();

        InputStream out = p.getInputStream();
        byte buffer[] = new byte[100];

        String out_string = "";
        int read;

        // Standard output is gathered in 100-byte chunks using the platform's default charset.
        while ((read = out.read(buffer, 0, 100)) != -1) {
          out_string = out_string + new String(buffer, 0, read);
        }

        // Lines split on CR or LF; StringTokenizer drops empty tokens, so blank lines produce
        // nothing.
        StringTokenizer jres = new StringTokenizer(out_string, "\r\n");
        while (jres.hasMoreTokens()) {

          String entry = jres.nextToken();
          // Each line should be vendor,version,microversion,home. StringTokenizer skips empty
          // fields, so "X,1.3,,C:\j" yields only three tokens, throws NoSuchElementException and
          // the line is dropped.
          StringTokenizer jre_info = new StringTokenizer(entry, ",");
          try {
            String jre_vendor = jre_info.nextToken();
            String version = jre_info.nextToken();
            String microversion = jre_info.nextToken();
            String java_home = jre_info.nextToken();

            String java_exec = java_home + File.separator + "bin" + File.separator;

            String jre_name = null;
            boolean jre_found = false;

            // Takes the first of javaStyles that exists under home\bin: if jrew.exe is absent but
            // javaw.exe exists, javaw.exe is used.
            for (int i = 0; i < javaStyles.length; i++) {
              jre_name = java_exec + javaStyles[i];
              if (new File(jre_name).exists()) {
                jre_found = true;
                break;
              }
            }

            // Only lines whose executable exists get an index, so indices stay contiguous from 0.
            if (jre_found) {
              jre_count++;
              if (microversion == null || microversion.length() == 0) {
                microversion = "0";
              }

              int index = (jre_count - 1);
              // Version "1.3" and microversion "1" give "1.3.1".
              String jre_version = version + "." + microversion;

              // A 1.1 runtime gets "<home>\lib\rt.jar;<home>\lib\classes.zip;", ending with a path
              // separator.
              if (jre_version.startsWith("1.1")) {
                String jre_lib = java_home + File.separator + "lib" + File.separator;
                String jre_classpath = "";

                for (int i = 0; i < java11Classpaths.length; i++) {
                  jre_classpath = jre_classpath + jre_lib + java11Classpaths[i] + File.pathSeparator;
                }
                jre_prop.put("java" + index + ".classpath", jre_classpath);
              }

              jre_prop.put("java" + index + ".vendor", jre_vendor);
              jre_prop.put("java" + index + ".version", jre_version);
              jre_prop.put("java" + index + ".name", jre_name);
              jre_prop.put("java" + index + ".home", java_home);
            }
          } catch (NoSuchElementException e) {
          }
        }
      } catch (IOException e) {
      } catch (InterruptedException e) {
      }
    } else if (platform == MainInstaller.UNIX && searchJRES.equals("true")) {  // Unix

      try {
        // We're running the find JREs utility provided by launcher here.
        Runtime rt = Runtime.getRuntime();

        String[] cmd = new String[2];
        cmd[0] = "sh";
        // The Unix finder is a shell script run with sh.
        cmd[1] = installDir + "lib" + File.separator + "deployjrefinder";
        Process p = rt.exec(cmd);

        InputStream out = p.getInputStream();
        byte buffer[] = new byte[100];

        String out_string = "";
        int read;

        while ((read = out.read(buffer, 0, 100)) != -1) {
          out_string = out_string + new String(buffer, 0, read);
          // Reading stops once the output contains the ***DONE*** marker, with 500 ms between
          // reads, and the process is then destroyed.
          if (out_string.indexOf("***DONE***") >= 0)
          {
            break;
          }
          Thread.sleep(500);
        }
        p.destroy();

        // Lines split on LF; the marker line is skipped.
        StringTokenizer jres = new StringTokenizer(out_string, "\n");
        while (jres.hasMoreTokens()) {

          String entry = jres.nextToken();
          if (entry.equals("***DONE***")) continue;

          // Lines hold vendor,version,microversion,executable path, and for a 1.1 runtime a fifth
          // field naming its lib directory.
          StringTokenizer jre_info = new StringTokenizer(entry, ",");
          try {
            String jre_vendor = jre_info.nextToken();
            String version = jre_info.nextToken();
            String microversion = jre_info.nextToken();
            String jre_name = jre_info.nextToken();

            jre_count++;

            if (microversion == null || microversion.length() == 0) {
              microversion = "0";
            }

            int index = (jre_count - 1);
            String jre_version = version + "." + microversion;

            if (jre_version.startsWith("1.1")) {
              String jre_lib = jre_info.nextToken() + File.separator;
              String jre_classpath = "";
              for (int i = 0; i < java11Classpaths.length; i++) {
                jre_classpath = jre_classpath + jre_lib + java11Classpaths[i] + File.pathSeparator;
              }
              jre_prop.put("java" + index + ".classpath", jre_classpath);
            }

            // Walks up from the executable's directory to the nearest "bin" and takes its parent
            // as home: "/opt/j/bin/java" gives "/opt/j".
            String dir_path = jre_name;
            String java_home = null;
            boolean found_bin = false;

            String slash = File.separator;
            if (dir_path.indexOf(slash) >= 0) {
              dir_path = dir_path.substring(0, dir_path.lastIndexOf(slash));
            } else dir_path = "";

            while (!found_bin && dir_path.length() > 0) {
              String dir = dir_path.substring(dir_path.lastIndexOf(slash) + 1);
              if (dir.equals("bin")) {
                java_home = dir_path.substring(0, dir_path.lastIndexOf(slash));
                found_bin = true;
              }
              dir_path = dir_path.substring(0, dir_path.lastIndexOf(slash));
            }

            // With no "bin" on the path, home is the executable's own directory: "/x/java" gives
            // "/x".
            if (java_home == null) {
              java_home = jre_name.substring(0, jre_name.lastIndexOf(slash));
            }

            jre_prop.put("java" + index + ".vendor", jre_vendor);
            jre_prop.put("java" + index + ".version", jre_version);
            jre_prop.put("java" + index + ".name", jre_name);
            jre_prop.put("java" + index + ".home", java_home);

          } catch (NoSuchElementException e) {
          }
        }
      } catch (IOException e) {
      } catch (InterruptedException e) {
      }
    } else if (platform == MainInstaller.MAC) {  // Mac
      // Parses the stderr of "java -version": a "java version" line gives the text inside the
      // first pair of quotes, and a "build " line gives up to five characters after "build ".
      String version = null, build = null;
      try {
        Runtime rt = Runtime.getRuntime();
        Process p = rt.exec("java -version");
        BufferedReader br = new BufferedReader(new InputStreamReader(p.getErrorStream()));
        String line;
        do {
          line = br.readLine();
          // Reaching end of output before a "java version" line ends the loop through the
          // IOException handler.
          if (line == null) {
            throw new IOException();
          }
          if (line.indexOf("java version") >= 0) {
            version = line.substring(line.indexOf("\"") + 1);
            version = version.substring(0, version.indexOf("\""));
            break;
          } else if (line.indexOf("build ") >= 0) {
            build = line.substring(line.indexOf("build ") + 6);
            build = build.substring(0, Math.min(5, build.length()));
          }
        } while (version == null);
      } catch (IOException ioe) {
        // With neither value found, including when the command can't run, "1.3.1" is recorded;
        // with only a build string, the build string is used.
        if (version == null && build == null) {
          version = "1.3.1";
        }
      }
      if (version == null && build != null) {
        version = build;
      }
      jre_count++;
      // The Mac entry always uses slot 0, the command name "java" and home /Library/Java/Home.
      jre_prop.put("java0.vendor", "apple");
      jre_prop.put("java0.version", version);
      jre_prop.put("java0.name", "java");
      jre_prop.put("java0.home", "/Library/Java/Home");
    } else if (searchJRES.equals("true")) {

      // Try each Java executable name with the CAM's JavaVersion class.
      // If none answers, Java 0.0.0 is recorded below.

      String native_vendor = null;
      String native_version = null;
      String native_name = null;

      Runtime rt = Runtime.getRuntime();
      String[] java_cmd = new String[4];
      // Each candidate command runs the CAM's JavaVersion class from ddcam.jar, and its stderr is
      // parsed as properties.
      java_cmd[1] = "-cp";
      java_cmd[2] = installDir + "lib" + File.separator + "ddcam.jar";
      java_cmd[3] = "com.obnero.deploy.util.JavaVersion";

      for (int i = 0; i < javaStyles.length; i++) {

        try {

          java_cmd[0] = javaStyles[i];
          Process p = rt.exec(java_cmd);

          BufferedInputStream bis = new BufferedInputStream(p.getErrorStream());
          PropertyResourceBundle prb = null;

          try {
            prb = new PropertyResourceBundle(bis);
          } catch (java.lang.NullPointerException e) {
            // continue still runs the finally block, so the process is destroyed and the stream
            // closed before the next candidate.
            continue;
          } finally {
            p.destroy();
            bis.close();
          }

          // A missing java.vendor or java.version key throws MissingResourceException and the next
          // candidate is tried.
          native_vendor = prb.getString("java.vendor");
          native_version = prb.getString("java.version");
          native_name = javaStyles[i];
        } catch (IOException ioe) {
        } catch (MissingResourceException mre) {
        }

        // The first candidate that gives both values is recorded as java0, without a home entry,
        // and the search stops.
        if (native_vendor != null && native_version != null) {

          jre_count++;
          jre_prop.put("java0.vendor", native_vendor);
          jre_prop.put("java0.version", native_version);
          jre_prop.put("java0.name", native_name);

          break;
        }
      }
    }

    // With nothing found a placeholder entry (vendor "none", version 0.0.0) is written so the
    // registry always has one entry; downloadJRE later treats it as empty.
    if (jre_count == 0) {
      jre_prop.put("java0.vendor", "none");
      jre_prop.put("java0.version", "0.0.0");
      jre_prop.put("java0.name", "none");
      jre_count = 1;
    }

    jre_prop.put("number.jres", String.valueOf(jre_count));

    // This stream is not added to openOutputStreams.
    try {
      FileOutputStream out = new FileOutputStream(jre_properties_file);
      jre_prop.save(out, "Installed JREs");
      out.flush();
      out.close();
    } catch (IOException ioe) {
      logMessage(appName, appVersion, "ClientFileIOException", MainInstaller.li.getString(JRE_PROPS_CREATE_ERROR));
      return false;
    }
    return true;
  }


  /**
  * Returns true if the file lies within the base directory.
  */
  private static boolean isInsideDirectory(File base, File file) throws IOException {
    // Canonical paths resolve ".." and symbolic links; the trailing separator stops a sibling such
    // as "/a/lib2/x" from matching base "/a/lib". The base directory itself does not count as
    // inside, and IOException from getCanonicalPath reaches the callers' IOException handlers.
    String basePath = base.getCanonicalPath();
    if (!basePath.endsWith(File.separator)) {
      basePath = basePath + File.separator;
    }
    return file.getCanonicalPath().startsWith(basePath);
  }


  /**
  * Closes an InputStream and removes it from the open streams.
  */
  private void closeInput(InputStream in) {
    // The stream is removed from the list only after close succeeds.
    try {
      in.close();
      openInputStreams.removeElement(in);
    } catch (IOException ioe) {
    }
  }


  /**
  * Log a message.
  */
  protected void logMessage(String app, String ver, String status, String msg) {
    // Reports go to the server at url, with the application name, version and status text given by
    // the caller.
    ServerCommunications.logMessage(url, app, ver, status, msg);
  }


  /**
  * Returns the path for the directory defined by the users "HOME" environment
  * variable, else the user.home property, or /usr/local if neither is set.
  */
  protected static String getUnixHomeDirPath() {
    // user.home is the starting value; a non-empty $HOME printed by the shell that isn't the text
    // "null" replaces it, so an unset HOME, which prints an empty line, keeps user.home. If the
    // shell can't be run, user.home stays.
    String home = System.getProperty("user.home");
    String[] cmd = { "/bin/sh", "-c", "echo ${HOME}" };
    try {
      Process p = Runtime.getRuntime().exec(cmd);
      BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String value = reader.readLine();
      reader.close();
      p.destroy();

      if (value != null && value.length() > 0 && !value.equals("null")) {
        home = value;
      }
    } catch (IOException ioe) {
    }

    // A missing or blank home falls back to /usr/local.
    if ((home == null) || (home.trim().length() < 1)) {
        home = "/usr/local";  // fallback if we cant find a home dir
    }

    return home;
  }
}
