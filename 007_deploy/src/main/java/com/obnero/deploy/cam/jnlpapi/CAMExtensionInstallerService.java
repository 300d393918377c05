package com.obnero.deploy.cam.jnlpapi;

import com.obnero.deploy.cam.CAM;
import com.obnero.deploy.common.ApplicationInfo;
import com.obnero.deploy.common.awt.ProgressBar;

import java.awt.Dialog;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.jnlp.ExtensionInstallerService;

/**
 * Extension install service handler for JNLP API based launching.
 *
 */

public class CAMExtensionInstallerService implements ExtensionInstallerService {
    /**
     * Captured once at construction, so later changes to the CAM's current application are not
     * seen by this service.
     */
    protected ApplicationInfo appInfo       = null;
    protected Dialog progressDialog = null;
    protected ProgressBar meter = null;
    protected ProgressBar itemMeter = null;

    protected String platformVersion = null;
    protected String jrePath = null;
    protected String status = null;
    protected boolean installSuceeded = false;
    protected boolean needReboot = false;
    protected String nativeLibraryPath = null;

    protected CAM cam   = null;

    public CAMExtensionInstallerService() {
        // step1: allocate a cam object
        try {
            this.cam = com.obnero.deploy.cam.CAM.getCAM();
            // Inside the try, so if getCAM throws, appInfo stays null and the path and version
            // getters return null.
            this.appInfo = this.cam.getCurrentApplication();
        } catch (FileNotFoundException fnfe) {
            // cam stays null when no CAM is available
        }
    }

    /** 
     * Install path of the extension.  We have an ApplicationInfo
     * object instantiated whenever we create a CAM object.
     */
    public  String getInstallPath() {
        String installDir = null;
        if (this.appInfo != null) {
            installDir = this.appInfo.getDirectory(); 
        } 
        return installDir;
    }

    /* 
     * Version of the extension being loaded.
     * The version in the ApplicationInfo object;
     */
    public String getExtensionVersion() {
        String version = null;
        if (this.appInfo != null) {
            version = this.appInfo.getVersion(); 
        } 
        return version;
    }

    /**
     * URL of the actual location of the extension.
     *
     * @return URL of the extension.
     */
    public URL getExtensionLocation() {
        URL url = null;
        try {
            // A null install path, or a directory path with no URL scheme, raises
            // MalformedURLException, which is swallowed, so the method returns null.
            url = new URL(getInstallPath());
        } catch (MalformedURLException mue) {
        }
        return url;
    }

   /**
    * Hides the extensions install progress bar.
    * The CAM's ProgressBar has an update method that
    * takes 0-100 as an integer.  We thus use it to 
    * set the value of the bar.
    * @see updateProgress
    */

    public void hideProgressBar() { 
        // if the bar is allocated, then set it to zero
        updateProgress(0);

    }
    /**
     * Hides the extensions install progress window.
     * Removes the progress dialog from the display
     * by setting the visible state to false.
     */
    public void hideStatusWindow() {
        if (this.cam != null) {
            // The dialog is fetched again on every call instead of being cached from the
            // constructor, so it always matches the CAM's current dialog.
            this.progressDialog = this.cam.getProgressDialog();
            this.progressDialog.setVisible(false);
        }
    }

    /**
     * Updates the heading or header for the extensions status 
     * information by saving it as the current status.
     *
     * @param  String heading
     *
     */
    public void setHeading(String heading) {
        // extension hooked into CAMs existing progress bar UI
        // so this does nothing other than save the heading for
        // reference
        this.status = heading;
    }

    /**
     * Sets the current status of the extension install
     * There is no status field in the UI so this
     * is a no-op other than saving the status String
     * for reference by other methods. 
     *
     * @param  String status message
     */
    public void setStatus(String status) {
        // there is no status display in CAM so its a no-op
        // other than we save the currentStatus
        this.status = status;
    }

    /**
     * Update the status meter to a current value.
     * There is a progress bar to show download or other
     * install status for the extension's install process.
     *
     * @param int value
     */
    public void updateProgress(int value) {
        if (this.cam != null) {
            // The meter is also fetched again on every call. Values are expected in the 0-100
            // range used by the CAM bar.
            this.meter = this.cam.getProgressMeter();
            this.meter.setValue(value); 
        }
    }

    /**
     * Records that installation of the extension was successful.
     * 
     * @param needRestart true if a reboot is required to complete installation
     */
    public void installSucceeded(boolean needRestart) {
        // The CAM handles everything initially by itself
        this.installSuceeded = true;
        // needReboot is only ever set here; installFailed leaves any earlier value unchanged.
        this.needReboot = needRestart;
     }

    /**
     * Call this method if installation fails.
     */
    public void installFailed() { 
        // A later installSucceeded can set this back to true; the last call wins.
        this.installSuceeded = false; 
    }

    /**
     * <p>Specifies the JRE the extension expects to be loaded into.
     * If multiple calls are made to this method, the last call takes
     * precedence.</p>
     *
     * @param platformVersion the platform version of the JRE to configure
     * @param jrePath the path where the JRE's internal resources are located
     */
    public void setJREInfo(String platformVersion, String jrePath) {
        this.platformVersion = platformVersion;
        this.jrePath = jrePath;

    }

    /**
     * <p>Specifies the location of the native libraries that were installed
     * for the extension.</p>
     *
     * @param nativeLibraryPath the path to where the libraries were installed. 
     */
    public void setNativeLibraryInfo(String nativeLibraryPath) {
        this.nativeLibraryPath = nativeLibraryPath;
    }

    /** Simple get method to retrieve the path to the installed JRE. 
     * @param url an <code>URL</code> of the product extension that was installed.
     * @param version a <code>String</code> specifying the under which the product extension was installed.
     * @return a <code>String</code> specifying the JRE path.
     */
    public String getInstalledJRE(URL url, String version) {
        // Both arguments are ignored. The result is the path from the last setJREInfo call, or
        // null if it was never called.
        return this.jrePath;
    }

}
