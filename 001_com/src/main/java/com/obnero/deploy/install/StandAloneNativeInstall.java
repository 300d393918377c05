package com.obnero.deploy.install;

import com.obnero.deploy.cam.install.NativeInstall;
import com.obnero.deploy.util.FileUtils;

import java.io.File;
import java.util.Properties;

/**
 * StandAloneNativeInstall is responsible for installing the application
 * in the Operating System.
 */
public class StandAloneNativeInstall extends NativeInstall {

    protected boolean status = true;
    
    /**
     * Constructor
     *
     * @param install_dir the name of the directory to install to
     * @param bundle_properties the properties of the bundle
     * @param install true to install, false to uninstall
     */
    protected StandAloneNativeInstall(String install_dir, Properties bundle_properties,
                                      boolean install) 
    {
        // runMode is set before the early return. A null or empty directory leaves status true, so
        // beginInstall reports success without touching the OS.
        runMode = STANDALONE;
        if ((install_dir == null) || (install_dir.length() == 0)) {
            return;
        }

        bundleProperties = bundle_properties;
        
        // camHome comes from the bundle's install.dir and always ends with a separator.
        camHome = bundleProperties.getProperty("install.dir");
        camHome = FileUtils.unifyFileSeparator(camHome);
        if (!camHome.endsWith(File.separator)) {
            camHome += File.separator;
        }

        // Both paths end with a separator, so appDir joins cleanly. For example, "/opt/cam/" +
        // "Foo" + "/" gives "/opt/cam/Foo/".
        install_dir = FileUtils.unifyFileSeparator(install_dir);
        if (!install_dir.endsWith(File.separator)) {
            install_dir += File.separator;
        }
        installDir = install_dir;
        appName = bundleProperties.getProperty("bundlename");
        registerWithOS = bundleProperties.getProperty("register.with.os");

        appDir = camHome + appName + File.separator;

        int platform = getPlatform();
        boolean retval = false;
        // Codes 1, 2 and 3 select the Windows, Mac and Unix launchers. Any other code counts as
        // failure.
        switch (platform) {
        case WINDOWS:
            if (install) {
                retval = installWindowsLauncher();
            }
            else {
                retval = uninstallWindowsLauncher();
            }
            break;
        case MAC:
            if (install) {
                retval = installMacLauncher();
            }
            else {
                retval = uninstallMacLauncher();
            }
            break;
        case UNIX:
            if (install) {
                retval = installUnixLauncher();
            }
            else {
                retval = uninstallUnixLauncher();
            }
            break;
        default:
            retval = false;
            break;
        }
        // status only ever moves from true to false.
        if (!retval) {
            status = false;
        }
    }

    /**
     * Accessor method to determine whether this OS add/remove op
     * succeeded or not.
     */
    public boolean getStatus() {
        return status;
    }

    /**
     * Overridden to do nothing: this class has no server interface.
     */
    protected void logMessage(String event_type, String message) {
        
    }


    /**
     * Static interface to begin an install
     */
    public static boolean beginInstall(String installDir, Properties bundleProperties) {
        // All the work happens in the constructor; the object is kept only to read its status.
        StandAloneNativeInstall install =
            new StandAloneNativeInstall(installDir, bundleProperties, true);
        return install.getStatus();
    }

    /**
     * Static interface to begin an uninstall
     */
    public static boolean beginUninstall(String installDir, Properties bundleProperties) {
        StandAloneNativeInstall install =
            new StandAloneNativeInstall(installDir, bundleProperties, false);
        return install.getStatus();
    }
    
}
