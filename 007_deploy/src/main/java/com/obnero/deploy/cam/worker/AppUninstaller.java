package com.obnero.deploy.cam.worker;

import com.obnero.deploy.CAMAccess;
import com.obnero.deploy.InstallEvent;
import com.obnero.deploy.cam.CAM;
import com.obnero.deploy.cam.UserMessage;
import com.obnero.deploy.cam.install.NativeInstall;
import com.obnero.deploy.cam.resources.LocaleInfo;
import com.obnero.deploy.common.ApplicationInfo;
import com.obnero.deploy.common.Requests;
import com.obnero.deploy.common.awt.ProgressBar;
import com.obnero.deploy.common.connection.HttpConnection;

import java.awt.Dialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * AppUninstaller is a class that uninstalls an application.
 * It removes the application files and runs the native uninstallation.
 * <p>
 * Note that this class is a singleton.
 */
public class AppUninstaller extends AbstractWorker implements Requests {

  protected ResourceBundle li = LocaleInfo.li;

  public final static String UNINSTALL_BUNDLE = "DDCAMUnInstB";
  public final static String REMOVING_DISTRO = "DDCAMRmDist";
  public final static String REMOVING_SHORTCUTS = "DDCAMRmShcts";
  protected static AppUninstaller instance = null;

  protected CAMAccess camAccess = null;

  protected AppUninstaller(CAM cam, UserMessage message) {
    super(cam, message, "Uninstall");
  }


  /**
   * Returns an instance of this class (singleton access).
   *
   * @param cam The CAM
   * @param message The UserMessage
   * @return The AppUninstaller instance
   */
  public static AppUninstaller getInstance( CAM cam,
                                            UserMessage message ) {
    // Only the first call sets the dialog title, and only in GUI mode.
    if (instance == null) {
      if (cam.getUseGUI()) {
        Dialog d = cam.getProgressDialog();
        d.setTitle(LocaleInfo.li.getString("DDCAMUninstall"));
      }
      instance = new AppUninstaller(cam, message);
      instance.setName("DeployCam-AppUninstaller");
      instance.start();
    }
    return instance;
  }

  /**
   * Uninstall an application.
   *
   * @param info The application's information
   * @return True if the application can be uninstalled
   */
  public boolean uninstallApplication(ApplicationInfo info) {
    // Each queued entry keeps its own copy of this value for its InstallEvent.
    camAccess = new CAMAccess(info.getApplicationName());

    InputStream uninstall_prop_stream = null;
    // Kept with the queued entry; processEntry uses it as the worker's connection.
    final HttpConnection connection = cam.getHTTPConnection(info);

    // we have to look locally first, then over HTTP
    try {
      // The local bundle.properties is preferred and the server is asked only if it is missing. A
      // separator is added only when needed, e.g. "/apps/Foo" gives "/apps/Foo/bundle.properties".
      String app_dir = info.getDirectory();
      if (!app_dir.endsWith(File.separator) &&
          !app_dir.endsWith("/")) {
        app_dir = app_dir + File.separator;
      }
      app_dir = app_dir + "bundle.properties";
      FileInputStream fin = new FileInputStream(app_dir);
      uninstall_prop_stream = fin;
    } catch (FileNotFoundException fnfe) {
      uninstall_prop_stream =
              connection.executeCommand("BUNDLEPROPERTIES");
    }

    Properties prop_uninstall = null;
    if (uninstall_prop_stream != null) {

      prop_uninstall = new Properties();

      try {
        prop_uninstall.load(uninstall_prop_stream);
        uninstall_prop_stream.close();

        final String install_dir = System.getProperty("cam.home");
        // Put after load, so this value wins over any install.dir in the file.
        prop_uninstall.put("install.dir", install_dir);
      } catch (IOException e) {
        try {
          uninstall_prop_stream.close();
        } catch (IOException ignored) {
        }
        return false;
      }

      AppToUninstall app = new AppToUninstall();
      app.info = info;
      app.props = prop_uninstall;
      app.install_dir = info.getDirectory();
      app.access = camAccess;
      app.connection = connection;

      // The task is counted before queuing; processEntry's removeTask balances it.
      cam.addTask();
      addEntry(app);
      return true;
    } else {
      // No properties from either source means nothing is queued and no task is added.
      return false;
    }
  }

  /**
   * Deletes all directory contents except uninstall.bat.
   *
   * @param file The File to be removed
   * @return True if the given file was deleted and the directory was empty
   */
  protected boolean removeDir(File file) {
    if (file.isFile()) {

      // uninstall.bat is kept wherever it is in the tree, so its directory cannot be deleted
      // either.
      if (file.getName().equals("uninstall.bat")) {
        return true;
      } else {
        return file.delete();
      }
    } else if (file.isDirectory()) {
      final String[] file_names = file.list();
      for (int i = 0; file_names != null && i < file_names.length; i++) {
        final File f = new File(file, file_names[i]);
        // A child that fails to delete does not stop the walk.
        if (!removeDir(f)) {
        }
      }

      return file.delete();
    } else {
      return file.delete();
    }
  }

  /**
   * Uninstall an application.
   *
   * @param e The entry information.
   */
  public void processEntry(Entry e) {
    final AppToUninstall app = (AppToUninstall) e;
    command = app.connection;
    InstallEvent event =
            new InstallEvent(app.info.getApplicationName(),
                    new File(app.info.getDirectory()),
                    app.access);

    cam.fireUninstallBegin(event);

    final Dialog progressDialog = cam.getProgressDialog();
    final ProgressBar meter = cam.getProgressMeter();
    // The range is 0 to 3, matching the three bumpValue calls below.
    meter.setValues(0, 0, 3); // synchronize the progress meter.
    ProgressStatus progressStatus =
            new ProgressStatus(progressDialog, meter, message, cam.getUseGUI());

    Object[] arg = {app.info.getApplicationName()};

    progressStatus.setMessage(MessageFormat.format(li.getString(UNINSTALL_BUNDLE),
            arg));
    // remove distribution directory
    File dir = new File(app.install_dir);
    progressStatus.bumpValue();

    progressStatus.setMessage(li.getString(REMOVING_DISTRO));
    removeDir(dir);

    progressStatus.bumpValue();
    progressStatus.setMessage(li.getString(REMOVING_SHORTCUTS));

    // run native uninstallation
    NativeInstall.beginUninstall(cam, app.install_dir, app.props, command);

    progressStatus.bumpValue();
    cam.fireAppUninstalledEvent( app.info );
    cam.fireUninstallComplete(event);

    // cleanup
    command.setUseGUI(false);
    // Tells the server the client copy is gone; command is then cleared so the next uninstall
    // opens its own.
    command.setMessage("ClientBundleDeleted");
    command.executeTextCommand("MESSAGE");
    command = null;

    progressStatus.setVisible(false);
    cam.removeTask();
  }

  /**
   * Class AppToUninstall contains entry data about the application to be uninstalled.
   */
  public class AppToUninstall extends AppEntry {

    public Properties props = null;
    public String install_dir = null;
    public CAMAccess access = null;
    public HttpConnection connection = null;
  }

}
