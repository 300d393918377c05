package com.obnero.deploy.cam;

import com.obnero.deploy.cam.resources.LocaleInfo;
import com.obnero.deploy.common.ApplicationInfo;
import com.obnero.deploy.common.Requests;
import com.obnero.deploy.common.awt.BusyWait;
import com.obnero.deploy.common.checkpoint.CAMCheckpoint;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.util.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Collection of static methods needed by CAM operations.
 **/
public class CAMUtils implements Requests {


  /**
   * Used to keep track of the latest version for an application. The
   * Hashtable uses the String of the application name as the key. Accessing
   * and changing values is synchronized using the object.
   **/
  protected static java.util.Hashtable latestVersions = new java.util.Hashtable();

  /**
   * Keeps track of the list of servers that DeployDirector's CAM got connected
   * to and is now considered it's preferred list of servers. We dont' change
   * this list during the running of CAM.
   **/
  protected static String theirServers = null;

  // timeout value for our versions data. 1 minute timeout.
  protected final static long TIMEOUT = 60 * 1000;

  // time that latestversion was last accessed.
  protected static long lastAccessed = System.currentTimeMillis();


  // resource id keys for resource bundle "LocaleInfo".
  public static final String SERVER_CONNECTION = "DDCAMServCon";
  public static final String CONNECT_ERROR = "DDCAMConErr";
  public static final String CANNOT_CONNECT = "DDCAMCantConnect";
  public static final String CANNOT_GET_VERSIONS = "DDCAMCantGetVersions";



  /**
   * Static method that takes a name entry string and parses out the Application
   * name from the entry. If no application name is present, then the original
   * string it returned.
   * @param nameEntry - name entry string parsed to extract the application name.
   * @return - string holding the application name. If no application name is
   *           present, then the original string, is returned. If nameEntry is
   *           null, then null is returned.
   **/
  public static String extractAppName(String nameEntry) {

    if (nameEntry == null) {
      return null;
    }

    String appName = nameEntry;

    // Splits at the first slash, so "Editor/main/x" gives "Editor" and "/x" gives an empty name.
    int index = nameEntry.indexOf("/");

    if (index == -1) {
      // entry point is the entire string.
      return appName;
    }

    appName = nameEntry.substring(0, index);
    return appName;
  }


  /**
   * Static method that takes a name entry string and parses out the entry point
   * portion of the string. If no entry point is present, then null is returned.
   * @param nameEntry - name entry string parsed to extract the entry point.
   **/
  public static String extractEntryPoint(String nameEntry) {

    if (nameEntry == null) {
      return null;
    }

    String appName = extractAppName(nameEntry);

    if (appName == null) {
      return nameEntry;
    }

    if (appName.equals(nameEntry)) {
      // no entry point present.
      return null;
    }

    // The +1 skips the slash. "Editor/main/x" gives "main/x", and "Editor/" gives an empty entry
    // point.
    return nameEntry.substring(appName.length() + 1);
  }



  /**
   * Removes any currently saved application version in memory.
   * @param appname - application name to store and save latest application
   *                  version. If appname is null, then do nothing.
   **/
  public static void removeAppVersion(String appname) {

    if (appname == null) {
      return;
    }

    // Locks the same table that getAppVersion and saveAppVersion lock.
    synchronized (latestVersions) {
      latestVersions.remove(appname);
    }
  }

  /**
   * Returns the latest available version of the specified application.
   * @param appname - application name to store and save latest application
   *                  version. If appname is null, then null is returned. Also
   *                  if the list has timed out, then null is returned. Also
   *                  if there is no entry for the application in the list
   *                  then return null.
   * @return - latest version as a String value. Null, if there is no value
   *           available.
   **/
  public static String getAppVersion(String appname) {

    if (appname == null) {
      return null;
    }

    synchronized (latestVersions) {
      // remove our hash list if a lot of time elapsed since
      // it was last accessed.
      if (lastAccessed < (System.currentTimeMillis() - TIMEOUT)) {
        latestVersions.clear();
        return null;
      }

      return (String) latestVersions.get(appname);
    }
  }


  /**
   * Stores the application's latest version value in memory
   * to accelerate operations for this application.
   * @param appname - application name to store and save latest application
   *                  version. If appname or version is null, then do nothing.
   * @param version - string holding the latest version of the application. Any
   *                  existing value is replaced. If verision is null,
   *                  then do nothing.
   **/
  public static void saveAppVersion(String appname, String version) {

    // A null name or version leaves both the table and lastAccessed unchanged.
    if (appname == null || version == null) {
      return;
    }

    // lock access to the latestVersions set global.
    synchronized (latestVersions) {
      lastAccessed = System.currentTimeMillis();
      latestVersions.put(appname, version);
    }
  }


  public static boolean isUpdateAvailable(CAM cam, String app) throws CAMException {
    // An application with no local record counts as having an update, because isLatestVersion
    // returns false for it.
    return !isLatestVersion(cam, app);
  }

  /**
   * Returns true if the latest version on the server matches the
   * installed version
   * @param cam - instance of the CAM.
   * @param app - string name of the application. Fully qualified.
   * @return true, if the latest available version on the server has been installed.
   *         false, otherwise.
   * @exception CAMException if any errors occur while checking version numbers.
   **/
  public static boolean isLatestVersion(CAM cam, String app) throws CAMException {
    return isLatestVersion(cam, app, false);
  }

  /**
   * Returns true if the latest version on the server matches the
   * installed version
   * @param cam - instance of the CAM.
   * @param app - string name of the application. Fully qualified.
   * @param force - true, always ask the server even if a version is remembered.
   * @return true, if the latest available version on the server has been installed.
   *         false, otherwise.
   * @exception CAMException if any errors occur while checking version numbers.
   **/
  public static boolean isLatestVersion(CAM cam, String app, boolean force) throws CAMException {

    // a null ApplicationInfo object is returned if there is
    // no record for the specified application version in
    // the database on file.
    ApplicationInfo info = cam.getApplication(app);

    // An application with no local record is never the latest.
    if (info == null) {
      return false;
    }

    // check to see if latest version is known and saved. Check the hash table
    // for this information.
    String latestversion = getAppVersion(app);

    // extract version from the server
    if (latestversion == null || force) {
      HttpConnection command = cam.getHTTPConnection(info);
      BusyWait.startWaiting(LocaleInfo.li.getString(SERVER_CONNECTION), cam.getUseGUI());
      String result = command.executeTextCommand("LATESTVERSION");
      BusyWait.stopWaiting();


      if (!command.isSuccessful()) {
        int responseCode = command.getResponseCode();
        throw new CAMException(command.getResponseExplanation(responseCode));
      }

      // get latest version from request.
      if (result != null) {
        verifyServersList(cam);

        // On "true", the installed version is cached as the latest, so later calls within the
        // timeout skip the server.
        if (result.trim().equalsIgnoreCase("true")) {
          saveAppVersion(app, info.getVersion());
          return true;
        } else {
          // remove any latest version remembered in memory.
          removeAppVersion(app);
          return false;
        }

      } else {
        // A successful request with no body is treated as up to date.
        return true;
      }
    } else {
      // compare the remembered latest version with the installed one.
      return latestversion.equalsIgnoreCase(info.getVersion());
    }
  }

  /**
   * Use this method to get the compression level of the client as known to the
   * server.
   * @param cam - instance of the CAM.
   * @exception CAMException if any errors occur while checking the client
   *                         compression level of the client.
   **/
  public static int getClientCompressionLevel(CAM cam) throws CAMException {

    HttpConnection command = new HttpConnection();
    command.setServerList(cam.config.getServers());
    command.setClientID(cam.getCamIdent());
    BusyWait.startWaiting(LocaleInfo.li.getString(SERVER_CONNECTION), cam.getUseGUI());
    String result = command.executeTextCommand("CLIENTCOMPRESSLEVEL");
    BusyWait.stopWaiting();

    if (!command.isSuccessful()) {
      throw new CAMException("Error checking client compression level: " + command.getResponseExplanation());
    }

    // The level is 9 when the server answers without a body. A non-numeric answer raises
    // NumberFormatException rather than CAMException.
    int compressionLevel = 9;

    if (result != null) {
      compressionLevel = Integer.parseInt(result);
    }

    return compressionLevel;
  }


  /**
   * Returns the latest available version of the specified application.
   * @param cam  - running cam.
   * @param app  - Application to get info for.
   * @return latest available version.
   * @exception CAMException if any errors occur.
   **/
  public static String getLatestVersion(CAM cam, String app) throws CAMException {

    // A cached value is returned without contacting the server, even when the application is not
    // installed.
    String latestversion = getAppVersion(app);

    if (latestversion != null) {
      return latestversion;
    }

    HttpConnection command = cam.getHTTPConnection(app);

    InputStream in = null;

    // When the CAM has no connection for this application, one is built from the configured
    // servers.
    if (command == null) {
      command = new HttpConnection();
      command.setApplication(app);
      command.setCommand("VERSIONS");
      command.setServerList(cam.config.getServers());
      command.setClientID(cam.getCamIdent());
    }

    // get the versions information from the server
    BusyWait.startWaiting(LocaleInfo.li.getString(SERVER_CONNECTION), cam.getUseGUI());
    in = command.executeCommand("VERSIONS");
    BusyWait.stopWaiting();

    if (in == null) {
      cam.getMessageLogger().showErrorMessage(LocaleInfo.li.getString(CONNECT_ERROR), LocaleInfo.li.getString(CANNOT_CONNECT));
      throw new CAMException("Cannot connect to any Servers");
    }

    // load the version Properties
    Properties p = new Properties();

    try {
      p.load(in);
    } catch (IOException ioe) {
      // The load failure is only reported here. The method then goes on with whatever properties
      // were read.
      cam.getMessageLogger().showErrorMessage(LocaleInfo.li.getString(CONNECT_ERROR), LocaleInfo.li.getString(CANNOT_GET_VERSIONS));
    } finally {
      try {
        in.close();
      } catch (IOException e) {
        // nothing more to do with the stream.
      }
    }

    // The first listed version is taken as the latest. When it is absent, null is returned and
    // saveAppVersion stores nothing.
    String line = p.getProperty("version0.name");
    saveAppVersion(app, line);

    verifyServersList(cam);

    return line;
  }


  /**
   * This method is called from various methods to make sure that the servers
   * list that DeployDirector knows about and the CAM has known about is uptodate. If
   * this method finds any differences then save the new list from the server.
   * @param cam - instance of the CAM.
   **/
  public static void verifyServersList(CAM cam) {

    // the server list was already fetched during this run.
    if (theirServers != null) {
      // After one successful fetch, the server list is not asked for again while this class stays
      // loaded. A failed fetch leaves theirServers null, so the next call retries.
      return;
    }

    HttpConnection command = new HttpConnection();
    command.setServerList(cam.config.getServers());
    command.setClientID(cam.getCamIdent());
    String our_servers = cam.getCAMConfiguration().getProperty("servers");

    if (our_servers == null) {
      our_servers = "";
    }

    BusyWait.startWaiting(LocaleInfo.li.getString(SERVER_CONNECTION), cam.getUseGUI());
    String their_servers = command.executeTextCommand("SERVERS");
    BusyWait.stopWaiting();

    if (their_servers == null) {
      // could not connect to the server to get an updated list.
      return;
    } else {
      theirServers = their_servers;
    }

    // The comparison ignores case, and the configuration file is only rewritten when the lists
    // differ.
    if (our_servers.equalsIgnoreCase(their_servers)) {
      return;
    }

    // otherwise save the new server list in to our config file.
    cam.getCAMConfiguration().setProperty("servers", their_servers);
    cam.getCAMConfiguration().saveConfiguration();
  }



  /*********************************************************
   * This method reads the "dontaskme.lst" file and returns it's
   * value.
   *
   * @param info The application for which we need to load the value.
   *
   * @return the version specified in the "dontaskme.lst" file,
   *          otherwise returns null if non existent or unreadable.
   ********************************************************/
  public static synchronized String readDontAskMeVersion(ApplicationInfo info) {

    String dontAskMeFileName =
      info.getDirectory() + File.separator + "dontaskme.lst";
    File dontAskMeFile;
    BufferedReader bufferedReader;
    FileReader fileReader;
    String version;

    try {
      dontAskMeFile = new File(dontAskMeFileName);

      if (!dontAskMeFile.exists() || !dontAskMeFile.canRead() ||
          (dontAskMeFile.length() == 0)) {
        // A missing, unreadable or empty file means no stored version.
        return null;
      }

      fileReader = new FileReader(dontAskMeFile);
      bufferedReader = new BufferedReader(fileReader);
      // Only the first line counts. Any I/O failure gives null.
      version = bufferedReader.readLine();
      bufferedReader.close();
    } catch (FileNotFoundException e) {
      return null;
    } catch (IOException e) {
      return null;
    }

    return version;
  }

  /*********************************************************
   * This method outputs the passed version to the "dontaskme.lst"
   * file.
   *
   * @param info The application for which we need to write the version to disk
   *
   * @param version the version to be written to the "dontaskme list".
   ********************************************************/
  public static synchronized void writeDontAskMeVersion(ApplicationInfo info, String version) {

    String dontAskMeFileName =
      info.getDirectory() + File.separator + "dontaskme.lst";
    File dontAskMeFile;
    BufferedWriter bufferedWriter;
    FileWriter fileWriter;

    try {
      dontAskMeFile = new File(dontAskMeFileName);
      // Replaces any earlier content. The version is written without a line end, and I/O failures
      // are dropped silently.
      fileWriter = new FileWriter(dontAskMeFile);
      bufferedWriter = new BufferedWriter(fileWriter);
      bufferedWriter.write(version);
      bufferedWriter.flush();
      bufferedWriter.close();
    } catch (FileNotFoundException e) {
      return;
    } catch (IOException e) {
      return;
    }

    return;
  }

  /**************************************************************
   * This method takes the command line that was used to invoke the
   * CAM and extracts the java home directory.
   **************************************************************/
  public static String getJavaHomeFromCommandLine(String javaCommandLine) {

    String fileSep = java.io.File.separator;
    String bin = fileSep + "bin" + fileSep;
    int binLen = bin.length();

    int len = javaCommandLine.length();
    // Scans backwards, so the last "bin" directory wins, compared ignoring case. On Unix,
    // "/usr/java/bin/java" gives "/usr/java". Null is returned when the marker is absent, when it
    // ends the string, or when the line is too short.
    int index = len - binLen - 1;

    for (; index >= 0; index--) {
      if (javaCommandLine.substring(index, index + binLen).toLowerCase().compareTo(bin.toLowerCase()) == 0) {
        break;
      }
    }

    if (index < 0) {
      return null;
    }

    return javaCommandLine.substring(0, index);
  }


  /**
   * Clean up the installation directory by removing from
   * it any leftover files.
   * @param app the application whose update directory is cleaned.
   * @param cam instance of CAM, holds system properties and cam server
   *            controls.
   **/
  public static void cleanupInstallDir(ApplicationInfo app, CAM cam) {

    // Without the checkpoint extension and cam.home, nothing can be decided, so nothing is
    // removed.
    String extension = new CAMCheckpoint().getDefaultExtension();
    String homeString = System.getProperty("cam.home");

    if (extension == null || homeString == null) {
      // to early too tell what to do.
      return;
    }

    // remove file if no more checkpoints for this
    // application.

    File baseDir = new File(homeString, "CAMUpdate");

    // An update directory is deleted only when findFileByExtension finds no checkpoint file in it,
    // so a pending checkpoint keeps its files.
    if (FileUtils.findFileByExtension(baseDir, extension) == null) {
      FileUtils.deleteDirectory(baseDir);
    }

    baseDir = new File(homeString, "AppUpdate" + File.separator + app.getApplicationName());

    if (FileUtils.findFileByExtension(baseDir, extension) == null) {
      FileUtils.deleteDirectory(baseDir);
    }

    // remove empty directories
    baseDir = new File(homeString, "AppUpdate");

    // delete() only succeeds on an empty directory. When it fails, leftover files and the
    // directories of applications the CAM does not know are removed, and the delete is retried.
    if (baseDir.isDirectory() && baseDir.delete() == false) {

      // cant delete it! remove empty directories underneath. and try re-deleting.
      String[] dir_contents = baseDir.list();

      if (dir_contents != null) {

        for (int i = 0; i < dir_contents.length; i++) {
          File f = new File(baseDir, dir_contents[i]);

          if (f.exists()) {
            if (f.isDirectory()) {

              if (cam.getApplication(dir_contents[i]) == null) {
                FileUtils.deleteDirectory(f);
              }

            } else {
              // delete the leftover file.
              f.delete();
            }
          }
        }
      }

      // try deleting directory once again
      baseDir.delete();
    }
  }
}
