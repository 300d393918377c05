/*
 * Installs the runtime support that a standalone application needs. A wizard page lets the user
 * pick a base directory. processNext then works out the vendor install directory and a temp
 * directory and starts a DownloadThread. That thread copies the CAM files into installDir/lib and
 * records the Java runtimes already on the machine in jres/jre.properties. When none of them
 * matches the configured vendor and version, it unpacks a JRE archive obtained through the
 * applet's diskComm and appends that runtime to the same file. installDir, tempDir, appName and
 * appVersion are set by processNext and read by every later step, so processNext must run before
 * the thread's work. Directories the code creates are recorded under mkdir.* keys, and most
 * failures are logged through diskComm and set StandAloneMainInstaller.install_error.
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
import java.io.StringBufferInputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import netscape.security.PrivilegeManager;

public class StandAloneCAMJREInstaller {

    /**
     * Name given to the page that createInstallDirPage builds.
     */
    public static final String APP_PAGE = "APP Page";
    /**
     * Platform defaults, used only when the install.dir property is absent or empty; on UNIX the
     * user's home directory wins and /usr/local is the fallback when user.home is unset.
     */
    public static final String DEFAULT_WINDOWS_INSTALLDIR = "c:\\Program Files";
    public static final String DEFAULT_UNIX_INSTALLDIR = "/usr/local";
    public static final String DEFAULT_MAC_INSTALLDIR = "/Applications";

    /**
     * Milliseconds (3 seconds) that DownloadThread pauses before advancing the wizard when nothing
     * had to be copied or downloaded.
     */
    public static final int WAIT_TIME = 3000;

    protected DirectoryChooser appInstallChooser;
    /**
     * installDir is set by processNext to the base directory plus the vendor directory, always
     * ending with a separator; tempDir is installDir/appName/dd/temp/ with a trailing separator.
     */
    protected String installDir = null, tempDir = null;
    /**
     * Compared against StandAloneMainInstaller.WINDOWS, UNIX and MAC to choose defaults, path
     * checks and the runtime search strategy.
     */
    protected int platform;

    /**
     * Taken from applet.getProgressMeter() in processNext and installJRE; downloadJRE writes
     * labels, maxima and values to it, so it must be set before downloadJRE runs.
     */
    protected ProgressBar meter;      // progress meter
    protected Dialog dialog;
    protected URL url = null;
    protected String appVersion = null;
    protected String appName = null;
    protected DownloadThread downloadThread = null;
    /**
     * Streams opened through createFileOutputStream (and some input streams opened during JRE
     * extraction) stay in these vectors until closed, and both vectors are handed out by the
     * getters below.
     */
    protected Vector openOutputStreams = new Vector(1);
    protected Vector openInputStreams = new Vector(1);
    protected final static int MAX_DOWNLOAD_ATTEMPTS = 3;
    /**
     * Set true as soon as CAM files must be copied or a JRE must be installed; while it stays
     * false DownloadThread waits WAIT_TIME before calling wizard.next().
     */
    protected boolean camjreDownloaded = false;
    protected Properties configProperties;
    /**
     * When true, each entry point asks the Netscape PrivilegeManager for the file, property,
     * connect or exec privileges it uses before touching the system.
     */
    protected boolean hasPrivilege = false;
    /**
     * Assigned by getAndInstallCAM, installJRE and processNext; logMessage reads its diskComm, so
     * it has to be set before anything is logged.
     */
    protected StandAloneMainInstaller applet;

    /**
     * Keys looked up in the MainInstaller.li resource strings to build the messages that are
     * logged or shown.
     */
    public static final String APP_EXISTS = "DDInstAppExists";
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

    /**
     * The properties object is kept by reference, so everything this class puts into it (java.*
     * settings, mkdir.* markers, camjre.cancel) is visible to whoever passed it in.
     */
    public StandAloneCAMJREInstaller(int platform, Properties configProps, boolean privs)
    {
        this.platform = platform;
        this.configProperties = configProps;
        this.hasPrivilege = privs;
    }

    /**
     * Returns null until processNext has created and started the thread.
     */
    public Thread getDownloadThread()
    {
        return downloadThread;
    }

    // Creates the internal install directory chooser
    public WizardPage createInstallDirPage(boolean hasPrev)
    {
        int buttons = 26;
        // The PREVIOUS button is added only when the wizard has a page before this one.
        if (hasPrev) {
            buttons |= WizardPage.PREVIOUS;
        }
        WizardPage p = new WizardPage(buttons);

        p.setName(APP_PAGE);
        Panel panel = new Panel();
        panel.setLayout(new JCGridLayout(2, 1));
        panel.add(new Label(MainInstaller.li.getString(CHOOSE_DEFAULT_DIR)));

        // A configured install.dir takes precedence; the platform default is used only when it is
        // absent or empty, and on an unrecognised platform dir stays null and is passed to the
        // chooser unchanged.
        String dir = configProperties.getProperty("install.dir");
        if (dir == null || dir.length() == 0)
        {
            if (platform == StandAloneMainInstaller.WINDOWS)
                dir = DEFAULT_WINDOWS_INSTALLDIR;
            else if (platform == StandAloneMainInstaller.UNIX)
                dir = System.getProperty("user.home", DEFAULT_UNIX_INSTALLDIR);
            else if (platform == StandAloneMainInstaller.MAC)
                dir = DEFAULT_MAC_INSTALLDIR;
        }
        if (dir != null)
            dir = FileUtils.unifyFileSeparator(dir);
        String vendor_dir = configProperties.getProperty("vendor.dir");
        // The chooser gets the vendor directory together with the starting directory;
        // getInstallDir later reads the user's choice back from it.
        appInstallChooser = new DirectoryChooser(platform, hasPrivilege, vendor_dir, dir);
        panel.add(appInstallChooser);
        p.setContentPane(panel);
        p.setHelpText(MainInstaller.li.getString(CAMJRE_PAGE_HELP));
        return p;
    }

    public DirectoryChooser getDirectoryChooser()
    {
        return appInstallChooser;
    }

    /**
     * Returns null instead of throwing when the file cannot be opened, so every caller has to
     * check for null; a stream that opens is registered in openOutputStreams until closeStream
     * removes it.
     */
    protected FileOutputStream createFileOutputStream(File f)
    {
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(f);
            openOutputStreams.addElement(out);
        } catch (IOException e) { }
        return out;
    }

    /**
     * A null stream is ignored. The stream is removed from openOutputStreams only after close
     * succeeds, so one whose close throws stays listed.
     */
    protected void closeStream(FileOutputStream out)
    {
        if (out == null)
            return;
        try
        {
            out.close();
            openOutputStreams.removeElement(out);
        } catch (IOException e) { }
    }

    public Vector getOpenOutputStreams()
    {
        return this.openOutputStreams;
    }

    public Vector getOpenInputStreams()
    {
        return this.openInputStreams;
    }

    /**
     * Copies the CAM files for the latest DDCAM version into installDir/lib and writes that
     * version's bundle.properties beside them. Returns true at once, without downloading anything,
     * when lib/ddcam.jar already exists. For example, an installDir of "C:\Program Files\Vendor\"
     * gives "C:\Program Files\Vendor\lib\".
     */
    public boolean getAndInstallCAM(StandAloneMainInstaller applet)
    {
        this.applet = applet;

        if (hasPrivilege)
        {
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            PrivilegeManager.enablePrivilege("UniversalPropertyRead");
            PrivilegeManager.enablePrivilege("UniversalPropertyWrite");
            PrivilegeManager.enablePrivilege("UniversalConnect");
        }

        // installDir already ends with a separator (getInstallDir guarantees it), so "lib" can be
        // appended directly.
        String cam_install_dir = (new StringBuffer()).append(installDir).append(
            "lib").append(File.separator).toString();

        File f = new File(cam_install_dir);
        // If ddcam.jar exists in location, then CAM presumably is installed
        File test_file = new File(cam_install_dir, "ddcam.jar");
        if (test_file.exists())
            return true;
        // Set before any copying, so even a failed attempt counts as a download when
        // DownloadThread decides whether to pause.
        camjreDownloaded = true;

        if (!f.exists())
        {
            // mkdir creates only the last level; it relies on processNext having created
            // installDir. The created path is recorded as mkdir.cam.
            f.mkdir();
            configProperties.put("mkdir.cam", cam_install_dir);
        }

        // get latest version of CAM
        String cam_version = applet.diskComm.getLatestVersion("DDCAM");
        if (cam_version == null)
        {
            StandAloneMainInstaller.install_error = true;
            logMessage(appName, appVersion, "ClientRequestFailed",
                MainInstaller.li.getString(NO_CAM_VERSION));
            return false;
        }

        // get the files of that CAM version
        Hashtable fileList = applet.diskComm.getCAMFromServer(
            StandAloneMainInstaller.platformString, cam_version);

        // save all of the files
        for (Enumeration enumeration = fileList.keys(); enumeration.hasMoreElements(); )
        {
            String key = (String) enumeration.nextElement();
            File fi = (File)fileList.get(key);
            String file_name = fi.getName();
            // Skip the launcher
            if (file_name.equalsIgnoreCase("launcher.dat"))
                continue;
            else
            {
                FileInputStream in = null;
                FileOutputStream out = null;
                try
                {
                    in = new FileInputStream(fi);
                    out = createFileOutputStream(new File(cam_install_dir, key));
                    // A null from createFileOutputStream is turned into an IOException so that it
                    // takes the same logging and failure path as a read or write error.
                    if (out == null)
                        throw new IOException(key);
                    // Copies in 4 KB chunks until read returns -1.
                    byte[] buffer = new byte[4*1024];
                    int read;
                    while((read = in.read(buffer)) != -1)
                    {
                        out.write(buffer, 0, read);
                    }
                }
                catch (IOException e)
                {
                    System.out.println("getAndInstallCAM error");
                    logMessage(appName, appVersion, "ClientFileIOException",
                        MessageFormat.format(MainInstaller.li.getString(
                        CANT_SAVE_CAM_FILE), new Object[] {key, cam_install_dir}));
                    // The first file that fails aborts the whole CAM install; files already copied
                    // are left in lib.
                    StandAloneMainInstaller.install_error = true;
                    return false;
                }
                finally
                {
                    // The finally block also runs when the catch block returns, so both streams
                    // are closed on success and on failure.
                    closeStream(out);
                    if (in != null)
                    {
                        try
                        {
                            in.close();
                        } catch (IOException e) { }
                    }
                }
            }
        }

        // get CAM properties file
        String propInfo = applet.diskComm.getBundlePropertiesFromDisk("DDCAM",
                cam_version, StandAloneMainInstaller.platformString);

        if (propInfo == null)
        {
            logMessage(appName, appVersion, "ClientRequestFailed",
                    MainInstaller.li.getString(CAM_PROPS_ERROR));
            StandAloneMainInstaller.install_error = true;
            return false;
        }
        StringBufferInputStream propInputStream =
            new StringBufferInputStream(propInfo);

        FileOutputStream out = createFileOutputStream(
            new File(cam_install_dir, "bundle.properties"));
        // saveStreamToFileDetailed reports failure by returning a FileUtilException and returns
        // null on success, as the check below relies on.
        FileUtilException result = FileUtils.saveStreamToFileDetailed(
            propInputStream, out, null, true, false);
        closeStream(out);
        if (result != null)
        {
            Exception ex = result.getException();
            // A message box appears only when the failure carries an exception; the log entry is
            // written either way.
            if (ex != null)
                MessageBox.showError(ex.getMessage());
            logMessage(appName, appVersion, "ClientRequestFailed",
                    MainInstaller.li.getString(CAM_PROPS_DISK_ERROR));
            StandAloneMainInstaller.install_error = true;
            return false;
        }
        return true;
    }

    /**
     * Looks in installDir/jres for a runtime matching the jre.vendor and jre.version settings. On
     * success it copies the runtime's command, home and classpath into the configuration. It
     * returns false without logging, which makes DownloadThread install a JRE instead.
     */
    protected boolean getJRE(StandAloneMainInstaller applet)
    {
        if (hasPrivilege)
        {
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            PrivilegeManager.enablePrivilege("UniversalExecAccess");
            PrivilegeManager.enablePrivilege("UniversalConnect");
        }
        String jre_vendor = configProperties.getProperty("jre.vendor");
        String jre_version = configProperties.getProperty("jre.version");
        JREFinder jre = JREFinder.findCompatibleJRE((new StringBuffer()).append(
            installDir).append("jres").toString(), jre_vendor, jre_version);
        if (jre == null)
        {
            return false;
        }
        configProperties.put("java.commandline", jre.getName());
        // java.home and java.classpath are set only when the finder supplies them;
        // java.commandline is always set on success.
        if (jre.getHome() != null)
            configProperties.put("java.home", jre.getHome());
        String classpath = jre.getClassPath();
        if (classpath != null && classpath.length() > 0)
            configProperties.put("java.classpath", classpath);

        return true;
    }

    /**
     * Runs the whole download sequence off the wizard's thread and moves the wizard on itself:
     * forward on success, or to an INSTALL_FAILED last page on failure.
     */
    public static class DownloadThread extends Thread
    {
        InputStream in;
        String destination;
        String jreVersion;
        String jreVendor;
        String jreName;
        String jreHash;
        Wizard wizard;
        StandAloneMainInstaller applet;

        private final StandAloneCAMJREInstaller installer;

        public DownloadThread(final StandAloneCAMJREInstaller installer,
                              final StandAloneMainInstaller applet,
                              final Wizard wizard)
        {
            this.installer = installer;
            this.applet = applet;
            this.wizard = wizard;
        }

        public void run()
        {
            // The thread requests its own privileges before calling into the installer, which then
            // requests the narrower ones each step needs.
            if (installer.hasPrivilege)
            {
                PrivilegeManager.enablePrivilege("UniversalFileAccess");
                PrivilegeManager.enablePrivilege("UniversalPropertyRead");
                PrivilegeManager.enablePrivilege("UniversalPropertyWrite");
                PrivilegeManager.enablePrivilege("UniversalConnect");
            }

            // Handle CAM download here
            boolean retval = installer.getAndInstallCAM(applet);
            if (retval)
            {
                // will search for natively installed jres if property is set and platform flag matches
                installer.installNativeJREsIfNeeded();
                // Check if JRE properly set
                retval = installer.getJRE(applet);
                if (!retval)
                {
                    // Must either find matching JRE or must download one
                    installer.camjreDownloaded = true;
                    // get temp file path
                    File tempFile = FileUtils.createTempFile(installer.tempDir);
                    retval = installer.installJRE(applet, tempFile);
                    // delete any temp files
                    FileUtils.deleteDirectory(new File((new StringBuffer()).append(
                        installer.installDir).append(installer.appName).append(
                        File.separator).append("dd").toString()));
                }
            }
            if (!retval)
            {
                WizardPage page = applet.createLastPage(StandAloneMainInstaller.INSTALL_FAILED);
                // createLastPage returns null in batch mode, and then the wizard is left
                // untouched.
                if (page != null) { // null in batch mode
                    wizard.add(page);
                    wizard.last();
                }
            }
            else
            {
                // When CAM and a JRE were already present, the thread pauses WAIT_TIME ms before
                // advancing the wizard.
                if (!installer.camjreDownloaded)
                {
                    try
                    {
                        Thread.sleep(WAIT_TIME);
                    } catch (InterruptedException e) { }
                }
                 wizard.next();
            }
        }
    }

    /**
     * Saves the rest of the archive's current entry to tempDir/jre.zip and checks it against
     * jreHash. It then extracts the zip into destination and appends the new runtime to
     * installDir/jres/jre.properties. Any failure returns false after logging; files already
     * extracted stay in place.
     */
    protected boolean downloadJRE(InputStream in, String destination, String jreVendor,
                                  String jreVersion, String jreName, String jreHash)
    {
        if (hasPrivilege)
            PrivilegeManager.enablePrivilege("UniversalFileAccess");

        // save the JRE as a zip, then extract it
        String zip_name = (new StringBuffer()).append(tempDir).append("jre.zip").toString();
        File zip = new File(zip_name);

        String label = MainInstaller.li.getString(JRE_EXTRACT);
        meter.setLabel(label);
        meter.setLabelWidth(label.length());
        meter.setValue(0);

        FileOutputStream outstream = createFileOutputStream(zip);
        // Because in is a ZipInputStream, reading stops at the end of its current entry, so
        // jre.zip receives exactly the second entry that installJRE positioned the stream on.
        FileUtilException fue = FileUtils.saveStreamToFileDetailed(in, outstream,
            meter, false, false);
        closeStream(outstream);
        // The outer archive stream is closed here even if saving failed. If close throws, it stays
        // in openInputStreams.
        try
        {
            in.close();
            openInputStreams.removeElement(in);
        }
        catch (IOException ioe) { }

        if (fue != null)
        {
            Exception ex = fue.getException();
            if (ex != null)
                MessageBox.showError(ex.getMessage());
            logMessage(appName, appVersion, "ClientFileIOException",
                MessageFormat.format(MainInstaller.li.getString(
                JRE_DOWNLOAD_SAVE_ERROR), zip_name));
            return false;
        }

        if (hasPrivilege)
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
        // Compares the saved zip with the checksum from the archive's metadata; on a mismatch
        // nothing is extracted and jre.zip stays in tempDir.
        if (!FileUtils.checkHash(zip, jreHash))
        {
            logMessage(appName, appVersion, "ClientRequestFailed",
                MessageFormat.format(MainInstaller.li.getString(
                JRE_DOWNLOAD_ERROR), zip_name));
            return false;
        }

        meter.setLabel(MainInstaller.li.getString(JRE_INSTALL));
        meter.setValue(0);
        try
        {
            // The meter's maximum becomes the zip file's size, and the meter is passed to every
            // entry's save.
            long length = zip.length();
            meter.setMaximum(new Long(length).intValue());
            ZipInputStream jre_zip = new ZipInputStream(new FileInputStream(zip_name));
            openInputStreams.addElement(jre_zip);
            ZipEntry jre_entry = null;
            // go through the entries

            while ((jre_entry = jre_zip.getNextEntry()) != null)
            {
                // Entry names get unified separators and are appended to destination, which ends
                // with a separator: for example ".../jres/vendor/1.3.1/" plus "bin/java".
                String name = jre_entry.getName();
                name = FileUtils.unifyFileSeparator(name);
                name = (new StringBuffer()).append(destination).append(name).toString();
                File file = new File(name);
                // An entry whose canonical path falls outside destination, for example one
                // containing "../..", stops the whole extraction with a save error.
                if (!isInsideDirectory(destination, file))
                {
                    logMessage(appName, appVersion, "ClientFileIOException",
                        MessageFormat.format(MainInstaller.li.getString(
                        JRE_SAVE_ERROR), jre_entry.getName()));
                    return false;
                }
                // Parent directories are created first because a file entry can come before the
                // entry for its directory, or there may be no directory entry at all.
                String parent = file.getParent();
                if (parent != null)
                {
                    File p = new File(parent);
                    if (!p.exists())
                    {
                        p.mkdirs();
                    }
                }
                // If entry is a directory, make it
                if (jre_entry.isDirectory())
                {
                    file.mkdir();
                }
                // otherwise save the file
                else
                {
                    FileOutputStream os = createFileOutputStream(new File(name));
                    // Reads jre_zip only up to the end of the current entry, then the loop moves
                    // to the next entry.
                    FileUtilException fe = FileUtils.saveStreamToFileDetailed(
                        jre_zip, os, meter, false, false);
                    closeStream(os);
                    if (fe != null)
                    {
                        Exception exc = fe.getException();
                        if (exc != null)
                            MessageBox.showError(exc.getMessage());
                        logMessage(appName, appVersion, "ClientFileIOException",
                            MessageFormat.format(MainInstaller.li.getString(
                            JRE_SAVE_ERROR), jre_entry.getName()));
                        return false;
                    }
                }
            }
            // jre.zip is deleted only after all entries are extracted; on an early return it stays
            // in tempDir until DownloadThread deletes the dd directory.
            jre_zip.close();
            openInputStreams.removeElement(jre_zip);
            // delete JRE zip file
            zip.delete();

        } catch (IOException e)
        {
            logMessage(appName, appVersion, "ClientFileIOException",
                MessageFormat.format(MainInstaller.li.getString(
                JRE_OPEN_ERROR), zip_name));
            return false;
        }

        // now create a properties file for the jre.
        Properties jre_prop = new Properties();
        int number_jres = 0;
        String jre_properties_file =
            (new StringBuffer()).append(installDir).append("jres").append(
            File.separator).append("jre.properties").toString();

        try
        {
            FileInputStream fin = new FileInputStream(jre_properties_file);
            openInputStreams.addElement(fin);
            jre_prop.load(fin);
            fin.close();
            openInputStreams.removeElement(fin);

            // get the number of jres
            String jre_num = jre_prop.getProperty("number.jres", "0");
            number_jres = Integer.valueOf(jre_num).intValue();
            // check that the one jre installed is not of version "none"
            if (number_jres == 1)
            {
                String name = jre_prop.getProperty("java0.name", "none");
                if (name.equals("none"))
                    number_jres = 0;
            }
        }
        catch (FileNotFoundException fnfe)
        {
        }
        catch (IOException ioe)
        {
        }
        int new_index = number_jres + 1;
        jre_prop.put("number.jres", String.valueOf(new_index));

        jre_prop.put((new StringBuffer()).append("java").append(
            number_jres).append(".vendor").toString(), jreVendor);

        jre_prop.put((new StringBuffer()).append("java").append(
            number_jres).append(".version").toString(), jreVersion);

        // The recorded name is the full executable path, destination plus the archive's relative
        // java.name.
        jre_prop.put((new StringBuffer()).append("java").append(
            number_jres).append(".name").toString(),
            (new StringBuffer()).append(destination).append(jreName).toString());

        jre_prop.put((new StringBuffer()).append("java").append(
            number_jres).append(".home").toString(), destination);

        // installJRE has already turned the archive's classpath into absolute paths under
        // destination, so the stored value needs no further work.
        String jreClassPath = configProperties.getProperty("java.classpath");
        if (jreClassPath != null)
        {
            jre_prop.put((new StringBuffer()).append("java").append(
                number_jres).append(".classpath").toString(), jreClassPath);
        }
        try
        {
            // The whole properties file is rewritten with the "Installed JREs" header comment.
            FileOutputStream out = new FileOutputStream(jre_properties_file);
            openOutputStreams.addElement(out);
            jre_prop.save(out, "Installed JREs");

            out.flush();
            closeStream(out);
            return true;
        }
        catch (IOException ioe)
        {
            logMessage(appName, appVersion, "ClientFileIOException",
                MainInstaller.li.getString(JRE_PROPS_SAVE_ERROR));
            return false;
        }
    }

    /**
     * Resolves both paths to canonical form, which removes "." and ".." segments, then accepts the
     * directory itself or any path under it. A separator is appended to the base first, so "/a/b"
     * does not accept the sibling "/a/bc/x". For example, base "/x/jres/v/1.3/" with entry
     * "../../other" resolves to "/x/jres/other" and is rejected.
     */
    private static boolean isInsideDirectory(String dir, File file) throws IOException
    {
        String base = new File(dir).getCanonicalPath();
        String target = file.getCanonicalPath();
        if (target.equals(base))
            return true;
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        return target.startsWith(base);
    }

    /**
     * Gets a JRE archive through diskComm.getJREFromServer. Its first entry is a properties block
     * describing the runtime, and its second entry is the runtime's own zip. The metadata fixes
     * the target directory and the java.* configuration, and downloadJRE saves and unpacks the
     * second entry.
     */
    protected boolean installJRE(StandAloneMainInstaller applet, File destination)
    {
        this.applet = applet;

        if (hasPrivilege)
            PrivilegeManager.enablePrivilege("UniversalFileAccess");

        // get the JRE file, then extract it
        File jrefile = applet.diskComm.getJREFromServer(appName,
            appVersion, StandAloneMainInstaller.platformString);
        if (jrefile == null)
        {
            logMessage(appName, appVersion, "ClientRequestFailed",
                MainInstaller.li.getString(JRE_REQUEST_ERROR));
            StandAloneMainInstaller.install_error = true;
            return false;
        }

        // The meter is fetched here because downloadJRE uses it and may be called without
        // processNext having set it.
        meter = applet.getProgressMeter();
        String label = MainInstaller.li.getString(JRE_DOWNLOAD);
        meter.setLabel(label);
        meter.setLabelWidth(label.length());
        meter.setValue(0);

        ZipInputStream in = null;

        // If the file cannot be opened, in stays null and the method returns false below without
        // logging or setting install_error.
        try
        {
            // The JRE file is a zip archive
            in = new ZipInputStream(new BufferedInputStream(
                new FileInputStream(jrefile)));
            openInputStreams.addElement(in);
        }
        catch (FileNotFoundException fnfe)
        {
            in = null;
        }

        Properties jre_properties = null;
        ZipEntry entry = null;

        // Read information about the JRE
        try
        {
            if (in == null)
                return false;

            entry = in.getNextEntry();
            jre_properties = new Properties();

            try
            {
                // Properties.load reads until end of stream, and ZipInputStream reports end of
                // stream at the end of the first entry, so only the metadata is parsed.
                jre_properties.load(in);
            }
            catch (IOException e)
            {
                logMessage(appName, appVersion, "ClientRequestFailed",
                    MainInstaller.li.getString(JRE_RECEIVE_ERROR));
                StandAloneMainInstaller.install_error = true;
                return false;
            }
            // The second entry must exist; the stream is left positioned at its start for
            // downloadJRE.
            entry = in.getNextEntry();
            if (entry == null)
            {
                logMessage(appName, appVersion, "ClientRequestFailed",
                    MainInstaller.li.getString(JRE_RECEIVE_ERROR));
                StandAloneMainInstaller.install_error = true;
                return false;
            }
        }
        catch (IOException ioe)
        {
            logMessage(appName, appVersion, "ClientFileIOException",
                MainInstaller.li.getString(JRE_RECEIVE_ERROR));
            StandAloneMainInstaller.install_error = true;
            return false;
        }

        String jreVendor = jre_properties.getProperty("java.vendor");
        String jreVersion = jre_properties.getProperty("java.version");
        String jreName = jre_properties.getProperty("java.name");
        String jreLength = jre_properties.getProperty("java.size");
        String jreHash = jre_properties.getProperty("java.checksum");
        String jreClassPath = jre_properties.getProperty("java.classpath");
        // Vendor, version, executable name and size are required; checksum and classpath may be
        // absent.
        if (jreVendor == null || jreVersion == null || jreName == null || jreLength == null)
        {
            logMessage(appName, appVersion, "ClientFileIOException",
                MainInstaller.li.getString(JRE_INFO_ERROR));
            StandAloneMainInstaller.install_error = true;
            return false;
        }

        jreName = FileUtils.unifyFileSeparator(jreName);
        // For example, installDir "/home/u/Vendor/", vendor "sun" and version "1.3.1" give
        // "/home/u/Vendor/jres/sun/1.3.1/", and a java.name of "bin/java" makes java.commandline
        // "/home/u/Vendor/jres/sun/1.3.1/bin/java".
        String jre_install_dir = (new StringBuffer()).append(installDir).append(
            "jres").append(File.separator).append(jreVendor).append(File.separator).append(
            jreVersion).append(File.separator).toString();

        this.configProperties.put("java.commandline", (new StringBuffer()).append(
            jre_install_dir).append(jreName).toString());
        this.configProperties.put("java.home", jre_install_dir);
        // The comma-separated classpath becomes absolute paths joined by the platform path
        // separator. For example, "lib/rt.jar,lib/i18n.jar" on UNIX becomes
        // ".../1.3.1/lib/rt.jar:.../1.3.1/lib/i18n.jar". These settings are written before the
        // download and remain if it fails.
        if (jreClassPath != null && jreClassPath.length() > 0)
        {
            StringTokenizer tokenizer;
            String classpath = null;
            String token = null;
            tokenizer = new StringTokenizer(jreClassPath, ",");
            if (tokenizer.hasMoreElements())
            {
                token = tokenizer.nextToken();
                token = FileUtils.unifyFileSeparator(token);
                classpath = (new StringBuffer()).append(jre_install_dir).append(token).toString();
                while (tokenizer.hasMoreTokens())
                {
                    token = tokenizer.nextToken();
                    token = FileUtils.unifyFileSeparator(token);
                    classpath = (new StringBuffer()).append(classpath).append(
                        File.pathSeparator).append(jre_install_dir).append(token).toString();
                }
            }
            configProperties.put("java.classpath", classpath);
        }

        File jre_dir = new File(jre_install_dir);
        if (!jre_dir.exists())
        {
            // mkdirs creates the whole vendor/version chain, and the created path is recorded as
            // mkdir.jre.
            jre_dir.mkdirs();
            // Keep track of directories made
            configProperties.put("mkdir.jre", jre_install_dir);
        }

        // open the output stream and save the file
        meter = applet.getProgressMeter();
        // The first maximum comes from the archive's declared size; downloadJRE resets it to the
        // saved zip's length before extracting.
        meter.setMaximum(new Long(jreLength).intValue());
        boolean status = downloadJRE(in, jre_install_dir, jreVendor, jreVersion, jreName, jreHash);
        // Make the JRE files executable on UNIX
        if (status && platform == StandAloneMainInstaller.UNIX)
        {
            // On UNIX only, after a successful install, the whole runtime tree is made 755.
            // waitFor makes sure the permissions are set before returning, and failures of chmod
            // are ignored.
            try {
                Process chmod = Runtime.getRuntime().exec(new String[] {"chmod", "-R", "755",
                    jre_dir.getAbsolutePath()});
                chmod.waitFor();
            }
            catch (IOException ioe) {}
            catch (InterruptedException ie) {}
        }
        return status;
    }

    /**
     * Works out the vendor install directory with a trailing separator, or returns null to stop
     * the install. The user's chooser selection replaces install.dir only when launch.app is
     * "false" and query.installdir is "true". On Mac the vendor folder name gets a leading dot, so
     * "/Applications/" and "Vendor" give "/Applications/.Vendor/".
     */
    protected String getInstallDir(String vendor_dir)
    {
        String baseDir = configProperties.getProperty("install.dir");
        String query = configProperties.getProperty("query.installdir");
        String launch = configProperties.getProperty("launch.app");

        if (launch.equals("false") && query.equals("true"))
        {
            baseDir = appInstallChooser.getSelectedDirectory();
            baseDir = FileUtils.unifyFileSeparator(baseDir);
        }

        if (baseDir == null || baseDir.length() == 0)
        {
            if (platform == StandAloneMainInstaller.WINDOWS)
                baseDir = DEFAULT_WINDOWS_INSTALLDIR;
            else if (platform == StandAloneMainInstaller.UNIX)
                baseDir = System.getProperty("user.home", DEFAULT_UNIX_INSTALLDIR);
            else if (platform == StandAloneMainInstaller.MAC)
                baseDir = DEFAULT_MAC_INSTALLDIR;
        }
        // check x: where x = a,b,..z
        if (platform == StandAloneMainInstaller.WINDOWS &&
            ((!Character.isLetter(baseDir.charAt(0)))
            || baseDir.length() < 3
            || (!baseDir.substring(1, 3).equals(":\\")))
            && !baseDir.startsWith("\\\\"))
        {
            return null;
        }

        // The trailing separator is guaranteed here, which every later path concatenation in this
        // class relies on.
        if (!baseDir.endsWith(File.separator))
            baseDir = (new StringBuffer()).append(baseDir).append(File.separator).toString();

        // If the directory does not exist, see if we can create it
        File base = new File(baseDir);

        // A base directory that does not exist is created only when the user chose it, and only
        // after the user agrees; otherwise it is left alone here.
        if (!base.exists())
        {
            if (launch.equals("false") && query.equals("true"))
            {
                if (MessageBox.showQuestion(MainInstaller.li.getString(NO_DIR_SHORT),
                    MainInstaller.li.getString(NO_DIR_LONG), true, false) != MessageBox.YES)
                {
                    return null;
                }
                // If mkdirs returns false but the directory now exists, that counts as success.
                boolean made = base.mkdirs();
                if (!made && !base.exists()) //doesnt exist
                {
                    MessageBox.showError(MessageFormat.format(MainInstaller.li.getString(
                        CANT_CREATE_DIR), baseDir));
                    return null;
                }
                // Recorded so the directory is listed among those this install created.
                configProperties.put("mkdir.base", baseDir);
            }
        }

        if (platform == StandAloneMainInstaller.MAC)
            return (new StringBuffer()).append(baseDir).append(".").append(
                vendor_dir).append(File.separator).toString();
        return (new StringBuffer()).append(baseDir).append(vendor_dir).append(
            File.separator).toString();
    }

    // The listener will invoke this when the NEXT button is pressed.
    public boolean processNext(StandAloneMainInstaller applet, Properties prop, Wizard w)
    {
        this.applet = applet;

        // first get some properties
        appVersion = configProperties.getProperty("version");
        appName = configProperties.getProperty("bundlename");
        String vendor_dir = configProperties.getProperty("vendor.dir");
        if (vendor_dir == null || vendor_dir.length() == 0)
        {
            logMessage(appName, appVersion, "ClientFileIOException",
                MainInstaller.li.getString(APP_XML_ERROR));
            StandAloneMainInstaller.install_error = true;
            return false;
        }

        // Assigning installDir here is what every later step depends on; a null result leaves it
        // null and stops the step.
        if ((installDir = getInstallDir(vendor_dir)) == null)
        {
            configProperties.put("camjre.cancel", "false");
            return false;
        }

        File installFile = new File(installDir);
        if (!installFile.exists())
        {
            // The vendor and application directories are each created one level deep and recorded
            // in prop, the caller's properties, rather than in configProperties.
            installFile.mkdir();
            // Keep track of directories made
            prop.put("mkdir.vendor", installDir);
        }

        File appDir = new File(installDir, appName);
        if (!appDir.exists())
        {
            appDir.mkdir();
             // Keep track of directories made
            prop.put("mkdir.app", (new StringBuffer()).append(installDir).append(
                appName).toString());
        }

        // For example, installDir "C:\Program Files\Vendor\" and appName "App" give "C:\Program
        // Files\Vendor\App\dd\temp\".
        this.tempDir = (new StringBuffer()).append(installDir).append(appName).append(
            File.separator).append("dd").append(File.separator).append("temp").append(
            File.separator).toString();
        File f = new File(tempDir);
        f.mkdirs();

        prop.put("install.dir", installDir);
        // jre.thread stays "false" on every early return and becomes "true" only just before the
        // thread starts.
        prop.put("jre.thread", "false");
         // check if the bundle.properties file exists, if it does and the install is
        // complete and the version matches then warn the user that we will overwrite
         // files.
        String app_prop_name = (new StringBuffer()).append(installDir).append(
            appName).append(File.separator).append("bundle.properties").toString();
        File app_prop = new File(app_prop_name);
        // The overwrite question is asked only when the existing bundle.properties has the same
        // version and marks the install as complete; any other existing install is overwritten
        // without asking.
        if (app_prop.exists())
        {
            ApplicationInfo info = new ApplicationInfo(app_prop);
            if (appVersion.equals(info.getVersion()) && info.getInstallComplete().equals(
                "true"))
            {
                if (MessageBox.showQuestion(MainInstaller.li.getString(INSTALLER_NAME),
                    MainInstaller.li.getString(APP_EXISTS), true, false) != MessageBox.YES)
                {
                    configProperties.put("camjre.cancel", "true");
                    return false;
                }
            }
        }

        // If we make it here, download the jre
        prop.put("jre.thread", "true");
        // The meter is fetched before the thread starts.
        meter = applet.getProgressMeter();
        // The thread does the rest asynchronously and moves the wizard itself, so this method
        // returns immediately.
        downloadThread = new DownloadThread(this, applet, w);
        downloadThread.start();
        return true;
    }

    /**
     * Executable names tried in this order, both under a Windows runtime's bin directory and as
     * commands in the generic probe.
     */
    public static final String[] javaStyles =
        {"jrew.exe", "javaw.exe", "jre", "java"};

    /**
     * Library files put on the classpath of 1.1 runtimes, each followed by the path separator, for
     * example "C:\jdk\lib\rt.jar;C:\jdk\lib\classes.zip;".
     */
    public static final String[] java11Classpaths =
        {"rt.jar", "classes.zip"};

    /**
     * Creates jres/jre.properties once, listing the runtimes found on this machine; an existing
     * file is left as it is. Each platform has its own search, and at least one entry is always
     * written, a "none" placeholder if nothing is found. Returns false only when the file cannot
     * be written, and DownloadThread ignores the result.
     */
    public boolean installNativeJREsIfNeeded()
    {
        if (hasPrivilege)
        {
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            PrivilegeManager.enablePrivilege("UniversalExecAccess");
        }

        // The jres directory is created if needed and recorded as mkdir.jre.repository.
        String jre_install_dir = (new StringBuffer()).append(installDir).append(
            "jres").append(File.separator).toString();
        File f = new File(jre_install_dir);
        if (!f.exists())
        {
            f.mkdirs();
            configProperties.put("mkdir.jre.repository", jre_install_dir);
        }

        String jre_properties_file =
            (new StringBuffer()).append(jre_install_dir).append(File.separator).append(
            "jre.properties").toString();

        f = new File(jre_properties_file);
        if (f.exists()) // file exists, no need to create
            return true;
        Properties jre_prop = new Properties();
        int jre_count = 0;

        // Windows and UNIX search only when jre.searchnativejres is "true". Mac always records its
        // single system runtime. Other platforms probe only when the flag is "true".
        String searchJRES = configProperties.getProperty("jre.searchnativejres");
        if (platform == StandAloneMainInstaller.WINDOWS && searchJRES.equals("true"))
        {
            try
            {
                Runtime rt = Runtime.getRuntime();
                // Runs deployjrefinder.exe from lib and waits for it to exit before reading its
                // output in 100-byte chunks.
                Process p = rt.exec(new String[] {(new StringBuffer()).append(installDir).append(
                    "lib").append(File.separator).append("deployjrefinder.exe").toString()});
                p.waitFor();
                InputStream out = p.getInputStream();
                // vendor, version, microversion, dir
                byte buffer[] = new byte[100];
                int read;
                String out_string = "";
                while ((read = out.read(buffer, 0, 100)) != -1)
                {
                    out_string = (new StringBuffer()).append(out_string).append(new String(
                        buffer, 0, read)).toString();
                }
                // Splitting on CR and LF drops empty lines; a line with fewer than four
                // comma-separated fields throws NoSuchElementException and is skipped.
                StringTokenizer jres = new StringTokenizer(out_string, "\r\n");
                while (jres.hasMoreTokens())
                {
                    String entry = jres.nextToken();
                    StringTokenizer jre_info = new StringTokenizer(entry, ",");
                    try
                    {
                        String jre_vendor = jre_info.nextToken();
                        String version = jre_info.nextToken();
                        String microversion = jre_info.nextToken();
                        String java_home = jre_info.nextToken();

                        // The fourth field is the runtime's home; its bin directory is searched
                        // for the first javaStyles name that exists, for example
                        // "C:\jdk1.1.8\bin\jrew.exe" first.
                        String java_exec = (new StringBuffer()).append(java_home).append(
                            File.separator).append("bin").append(File.separator).toString();
                        String jre_name = null;
                        boolean jre_found = false;
                        for (int i = 0;  i < javaStyles.length; i++)
                        {
                            jre_name = (new StringBuffer()).append(java_exec).append(
                                javaStyles[i]).toString();
                            if (new File(jre_name).exists())
                            {
                                jre_found = true;
                                break;
                            }
                        }
                        if (jre_found)
                        {
                            jre_count++;
                            if (microversion == null || microversion.length() == 0)
                                microversion = "0";
                            // Only runtimes with an executable consume an index, so entries are
                            // numbered java0, java1 and so on without gaps.
                            int index = jre_count - 1;
                            // Version and microversion are joined, so "1.1" and "8" give "1.1.8";
                            // versions starting with "1.1" also get the explicit classpath.
                            String jre_version =
                                (new StringBuffer()).append(version).append(".").append(
                                microversion).toString();
                            if (jre_version.startsWith("1.1"))
                            {
                                String jre_lib = (new StringBuffer()).append(java_home).append(
                                    File.separator).append("lib").append(File.separator).toString();
                                String jre_classpath = "";
                                for (int i = 0; i < java11Classpaths.length; i++)
                                    jre_classpath = (new StringBuffer()).append(jre_classpath).append(
                                        jre_lib).append(java11Classpaths[i]).append(
                                        File.pathSeparator).toString();
                                jre_prop.put((new StringBuffer()).append("java").append(
                                    index).append(".classpath").toString(), jre_classpath);
                            }
                            jre_prop.put((new StringBuffer()).append("java").append(
                                index).append(".vendor").toString(), jre_vendor);
                            jre_prop.put((new StringBuffer()).append("java").append(
                                index).append(".version").toString(), jre_version);
                            jre_prop.put((new StringBuffer()).append("java").append(
                                index).append(".name").toString(), jre_name);
                            jre_prop.put((new StringBuffer()).append("java").append(
                                index).append(".home").toString(), java_home);
                        }
                    }
                    catch (NoSuchElementException nsee) { }
                }
            }
            catch (IOException ioe) { }
            catch (InterruptedException ie) { }
        }
        else if ((platform == StandAloneMainInstaller.UNIX) &&
            searchJRES.equals("true"))
        {
            try
            {
                Runtime rt = Runtime.getRuntime();
                // The UNIX finder script runs through sh and is not waited for. Its output is
                // polled every 500 ms until "***DONE***" appears or the stream ends, and then the
                // process is destroyed.
                Process p = rt.exec(new String[] {"sh", (new StringBuffer()).append(
                    installDir).append("lib").append(File.separator).append(
                    "deployjrefinder").toString()});

                InputStream out = p.getInputStream();
                // vendor, version, microversion, dir
                byte buffer[] = new byte[100];
                int read;
                String out_string = "";
                while ((read = out.read(buffer, 0, 100)) != -1)
                {
                    out_string =  (new StringBuffer()).append(out_string).append(
                        new String(buffer, 0 , read)).toString();

                    if (out_string.indexOf("***DONE***") >= 0)
                        break;
                    Thread.currentThread().sleep(500);
                }

                p.destroy();

                // Skip the ***DONE*** marker line
                StringTokenizer jres = new StringTokenizer(out_string, "\n");
                while (jres.hasMoreTokens())
                {
                    String entry = jres.nextToken();
                    if (entry.equals("***DONE***"))
                        continue;
                    StringTokenizer jre_info = new StringTokenizer(entry, ",");
                    try
                    {
                        String jre_vendor = jre_info.nextToken();
                        String version = jre_info.nextToken();
                        String microversion = jre_info.nextToken();
                        // Unlike the Windows output, the fourth field here is the executable path,
                        // and for 1.1 runtimes a fifth field gives the lib directory.
                        String jre_name = jre_info.nextToken();
                        jre_count++;

                        if (microversion == null || microversion.length() == 0)
                            microversion = "0";
                        int index = jre_count - 1;
                        String jre_version = (new StringBuffer()).append(version).append(
                            ".").append(microversion).toString();
                        if (jre_version.startsWith("1.1"))
                        {
                            String jre_lib = (new StringBuffer()).append(jre_info.nextToken()).append(File.separator).toString();
                            String jre_classpath = "";
                            for (int i = 0; i < java11Classpaths.length; i++)
                                jre_classpath = (new StringBuffer()).append(jre_classpath).append(
                                    jre_lib).append(java11Classpaths[i]).append(
                                    File.pathSeparator).toString();
                            jre_prop.put((new StringBuffer()).append("java").append(
                                index).append(".classpath").toString(), jre_classpath);
                        }

                        // The home directory is found by walking up from the executable's
                        // directory to the nearest "bin" and taking its parent. For example,
                        // "/opt/j/bin/sparc/java" checks "sparc", then "bin", and gives "/opt/j".
                        String tmp = jre_name;
                        String java_home = null;
                        boolean found_bin = false;
                        String slash = File.separator;
                        if (tmp.indexOf(slash) >= 0)
                        {
                            tmp = tmp.substring(0, tmp.lastIndexOf(slash));
                        }
                        else
                            tmp = "";
                        while (!found_bin && tmp.length() > 0)
                        {
                            String dir = tmp.substring(tmp.lastIndexOf(slash) + 1);
                            if (dir.equals("bin"))
                            {
                                java_home = tmp.substring(0, tmp.lastIndexOf(slash));
                                found_bin = true;
                            }
                            tmp = tmp.substring(0, tmp.lastIndexOf(slash));
                        }
                        // Without a bin directory, use the executable's directory
                        if (java_home == null)
                            java_home = jre_name.substring(0, jre_name.lastIndexOf(slash));

                        jre_prop.put((new StringBuffer()).append("java").append(
                            index).append(".vendor").toString(), jre_vendor);
                        jre_prop.put((new StringBuffer()).append("java").append(
                            index).append(".version").toString(), jre_version);
                        jre_prop.put((new StringBuffer()).append("java").append(
                            index).append(".name").toString(), jre_name);
                        jre_prop.put((new StringBuffer()).append("java").append(
                            index).append(".home").toString(), java_home);
                    }
                    catch (NoSuchElementException nsee) { }
                }
            }
            catch (IOException ioe) { }
            catch (InterruptedException ie) { }
        }
        else if (this.platform == StandAloneMainInstaller.MAC) {

            // The Mac branch runs "java -version" and reads its error stream. A line containing
            // "java version" supplies the text between its first two quotes, for example "1.3.1".
            // A line containing "build" keeps the first five characters after "build ".
            String version = null;
            String build = null;

            try
            {
                Runtime rt = Runtime.getRuntime();
                Process p = rt.exec("java -version");

                BufferedReader br = new BufferedReader(new InputStreamReader(p.getErrorStream()));

                while (true)
                {
                    String line = br.readLine();
                    if (line == null)
                        throw new IOException();
                    // looks like: java version "1.3.0"
                    if (line.indexOf("java version") >= 0)
                    {
                        version = line.substring(line.indexOf("\"")+1);
                        version = version.substring(0, version.indexOf("\""));
                        break;
                    }
                    else if (line.indexOf("build") >= 0)
                    {
                        build = line.substring(line.indexOf("build ") + 6);
                        build = build.substring(0, Math.min(5, build.length()));
                    }
                    if (version != null)
                    {
                        break;
                    }
                }
            }
            catch (IOException ioe)
            {
                if (version == null && build == null)
                {
                    // default version when java cannot be run
                    version = "1.3.1";
                }
            }
            // no version line, use the build
            if (version == null && build != null)
                version = build;

            // The Mac runtime is always a single java0 entry, with the executable found on the
            // PATH and a fixed home directory.
            jre_count++;
            jre_prop.put("java0.vendor", "apple");
            jre_prop.put("java0.version", version);
            // java executable in $PATH as "java"
            jre_prop.put("java0.name", "java");
            jre_prop.put("java0.home", "/Library/Java/Home");
        }
        else if (searchJRES.equals("true"))
        {
            // Runs each javaStyles command with lib/ddcam.jar and reads the class's error output
            // as properties. The first command that yields both java.vendor and java.version
            // becomes java0, and the loop stops there.
            String native_vendor = null;
            String native_version = null;
            String native_name = null;

            Runtime rt = Runtime.getRuntime();
            String java_cmd[] = new String[4];
            java_cmd[1] = "-cp";
            // This class is part of the ddcam.jar file which the install program downloads.
            java_cmd[2] = (new StringBuffer()).append(installDir).append(
                "lib").append(File.separator).append("ddcam.jar").toString();
            java_cmd[3] = "com.obnero.deploy.util.JavaVersion";
            for (int i = 0; i < javaStyles.length; i++)
            {
                Process p = null;
                try
                {
                    java_cmd[0] = javaStyles[i];
                    p = rt.exec(java_cmd);
                    BufferedInputStream bis =
                        new BufferedInputStream(p.getErrorStream());
                    PropertyResourceBundle prb = null;
                    try
                    {
                         prb = new PropertyResourceBundle(bis);
                    }
                    catch (NullPointerException ex) { continue; }
                    native_vendor = prb.getString("java.vendor");
                    native_version = prb.getString("java.version");
                    native_name = javaStyles[i];
                }
                catch (IOException ioe) { }
                catch (MissingResourceException mre) { }
                if (native_vendor != null && native_version != null)
                {
                    jre_count++;
                    jre_prop.put("java0.vendor", native_vendor);
                    jre_prop.put("java0.version", native_version);
                    jre_prop.put("java0.name", native_name);
                    break;
                }
            }
        }
        // If nothing was found, a placeholder java0 with name "none" is written; downloadJRE
        // treats it as zero runtimes and replaces it.
        if (jre_count == 0)
        {
            jre_prop.put("java0.vendor", "none");
            jre_prop.put("java0.version", "0.0.0");
            jre_prop.put("java0.name", "none");
            jre_count = 1;
        }
        jre_prop.put("number.jres", String.valueOf(jre_count));
        try
        {
            FileOutputStream out = new FileOutputStream(jre_properties_file);
            jre_prop.save(out, "Installed JREs");
            out.flush();
            out.close();
        }
        catch (IOException ioe)
        {
            logMessage(appName, appVersion, "ClientFileIOException",
                MainInstaller.li.getString(JRE_PROPS_CREATE_ERROR));
            return false;
        }
        return true;
    }

    /**
     * Forwards to applet.diskComm, so applet must already be set by getAndInstallCAM, installJRE
     * or processNext.
     */
    protected void logMessage(String app, String ver, String status, String msg)
    {
        applet.diskComm.logMessage(app, ver, status, msg);
    }
}
