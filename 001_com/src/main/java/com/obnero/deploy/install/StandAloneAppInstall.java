package com.obnero.deploy.install;

import com.obnero.deploy.InstallEvent;
import com.obnero.deploy.common.ApplicationInfo;
import com.obnero.deploy.util.FileUtils;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * StandAloneAppInstall is used to actually install the applications.
 */
public class StandAloneAppInstall {

    /**
     * This variable denotes the Dialog used to display the installation
     * progress of the application.
     */
    protected Dialog progressDialog = null;

    /**
     * This is the Label that will be modified to show the file that is
     * currently being written.
     */
    protected Label label = null;

    /**
     * This is the parent object
     */
    StandAloneMainInstaller applet = null;

    /**
     * Default constructor: set up a reference to the parent
     */
    StandAloneAppInstall (StandAloneMainInstaller inst) {
        applet = inst;
    }

    /**
     * Returns the Dialog that will be displayed during the application
     * installation notifying the user of the progress.
     */
    public Dialog getProgressDialog() {
        // The dialog is built once and reused. The label is only created here, so the copy loop
        // needs this to have run first, as it does before copying.
        if (progressDialog != null) {
            return progressDialog;
        }
        Dialog dialog = new Dialog(new Frame());
        label = new Label();
        label.setAlignment(Label.LEFT);
        dialog.add(label);
        dialog.pack();
        dialog.setResizable(false);
        dialog.setSize(300,100);

        // Need to center dialog...
        // to center a window, find screen size and window size...
        Dimension size = dialog.getSize();
        // The position is computed from the final size.
        Dimension screen_size = dialog.getToolkit().getScreenSize();
        // now set window to appropriate location so it's centered
        int left = (screen_size.width / 2) - (size.width / 2);
        int top = (screen_size.height / 2) - (size.height / 2);
        dialog.setLocation(left, top);
        progressDialog = dialog;
        return dialog;
    }

    /**
     * Do the actual installation: copy the bundle's files from the vault
     * into the install directory and register the bundle with the
     * operating system.  This method returns true upon success.
     */
    public boolean install(String appName) {
        //  Read bundle properties file
        File fi = null;
        ApplicationInfo info = null;
        String install
            = StandAloneMainInstaller.configProperties.getProperty("install.dir");
        install = FileUtils.unifyFileSeparator(install);
        // The target is install.dir/<appName>, after separators are unified.
        File app_dir = new File(install, applet.appName);
        String destination = app_dir.getAbsolutePath();
        InstallEvent install_event = new InstallEvent(appName, app_dir, null);
        applet.fireInstallBegin(install_event);

        Properties bundleProperties = null;

        // bundle.properties is read from the target directory, not the vault, so it must already
        // be there before any file is copied.
        File bundle_prop = new File(app_dir, "bundle.properties");
        try {
            FileInputStream fin = new FileInputStream(bundle_prop);
            try {
                info = new ApplicationInfo(fin);
            } finally {
                fin.close();
            }

            // Parse the file again to obtain all the properties for the bundle
            fin = new FileInputStream(bundle_prop);
            try {
                bundleProperties = new Properties();
                bundleProperties.load(fin);
            } finally {
                fin.close();
            }
        }
        catch (FileNotFoundException e) {
            // A missing or unreadable bundle.properties fails the install before the dialog is
            // shown or any file is copied.
            System.err.println("INSTALLATION FAILED");
            StandAloneMainInstaller.install_error = true;
            applet.fireInstallFailed(install_event);
            return false;
        }
        catch (IOException ioe) {
            System.err.println("INSTALLATION FAILED");
            StandAloneMainInstaller.install_error = true;
            applet.fireInstallFailed(install_event);
            return false;
        }

        Dialog progressDialog = getProgressDialog();
        Object[] arg = {applet.appName};
        progressDialog.setTitle(MessageFormat.format(MainInstaller.li.getString(
                "DDInstInstallBundle"), arg));
        progressDialog.setVisible(true);
        progressDialog.show();
        boolean status = false;   //assume failure until we hit the end
        Hashtable fileList = applet.diskComm.getApplicationFileList(applet.appName,
                                                                    applet.appVersion, 
                                                                    StandAloneMainInstaller.platformString);

        /* Copy the files */
        Enumeration enumeration = fileList.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String)enumeration.nextElement();
            fi = (File)fileList.get(key);
            // The key is normalized only after the lookup, because the table is keyed by the
            // vault's names.
            key = FileUtils.unifyFileSeparator(key);
            label.setText("  " + key);
            // Directory entries are created, not copied.
            if (fi.isDirectory()) {
                File f = new File(app_dir,key);
                f.mkdirs();
                continue;
            }
            // Parent directories are made only when a separator appears after the first character.
            // A plain name lands directly in app_dir.
            if (key.indexOf(File.separator) > 0) {
                File target = new File(app_dir, key);
                File parent = new File (target.getParent());
                parent.mkdirs();
            }
            // A failed copy sets install_error and moves on to the next file. It does not change
            // the returned status, which depends only on the native install step.
            try {
                // Copy the file from the vault into the install directory
                FileInputStream in = new FileInputStream(fi);
                try {
                    FileOutputStream out = new FileOutputStream(new File(app_dir, key));
                    try {
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // Flag the error and just continue installing the
                // remaining files.
                StandAloneMainInstaller.install_error = true;
            }
        } //end --while there are more files to copy

        //  Write the new version of the bundle properties file
        info.setDirectory(app_dir.getPath());
        // bundle.properties is marked complete before OS registration and is reset if that step
        // fails.
        info.setInstallComplete("true");
        info.writeInfo(destination);

        // InstallFailed is fired here when registration fails. InstallComplete is fired only at
        // the end, after the dialog is hidden.
        if (StandAloneNativeInstall.beginInstall(destination, bundleProperties)) {
            status = true;
        }
        else {
            info.setInstallComplete("false");
            info.writeInfo(destination);
            applet.fireInstallFailed(install_event);
        }

        // chmod the Unix executable
        if (StandAloneMainInstaller.platformString.toLowerCase().startsWith("unix")) {
            try {
                // don't throw exception if this fails, just continue
                String cam_home = System.getProperty("cam.home");
                if (cam_home != null && cam_home.length() > 0) {
                    Process chmod = Runtime.getRuntime().exec(new String[] {"chmod", "-R", "755", cam_home});
                    chmod.waitFor(); // chmod done
                }
                Process chmod = Runtime.getRuntime().exec(new String[] {"chmod", "-R", "755", destination});
                chmod.waitFor(); // chmod done
            } catch (java.io.IOException ioe) {
            } catch (java.lang.InterruptedException inte) {
            }
        }

        progressDialog.getOwner().dispose(); // its hidden frame would keep a batch run alive
        if (status == true) {
            applet.fireInstallComplete(install_event);
        }
        return status;
    }

}
