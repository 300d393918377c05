package com.obnero.deploy.cam.jnlpapi;

import com.obnero.deploy.cam.CAM;
import com.obnero.deploy.common.awt.ProgressBar;

import java.awt.Dialog;
import java.io.FileNotFoundException;
import java.net.URL;

import javax.jnlp.DownloadServiceListener;

/*
 * Class that works with the CAMDownloadService class to implement 
 * the SUN JNLP DownloadService javax.jnlp.DownloadServiceListener class.
 * All progress bars are handled via the CAM's instance of the CAM.  
 * This class is used by SUN's DownloadService API to do progress.
 */
public class CAMDownloadServiceListener 
                     implements DownloadServiceListener {

    /**
     * Either all of cam, progressDialog, meter and itemMeter come from the CAM, or, if getCAM
     * throws, the ones not yet assigned stay null. The callbacks therefore null-check each field
     * before use.
     */
    protected CAM cam  = null;

    protected Dialog progressDialog;
    protected ProgressBar meter;
    protected ProgressBar itemMeter;

    public CAMDownloadServiceListener() {
        // step1: allocate a cam object
        try {
            this.cam = com.obnero.deploy.cam.CAM.getCAM();
            this.progressDialog = cam.getProgressDialog();
            this.meter = cam.getProgressMeter();
            this.meter.setValues(0, 100, 0);

            this.itemMeter = cam.getProgressItemMeter(0, 100, 0);
        } catch (FileNotFoundException fnfe) {
            // cam stays null when no CAM is available
        }

    }

    /**
     * Called by the implementation of the Base System to indicate 
     * that a resource has been downloaded.
     *   @param url  URL of the download
     *   @param version VersionID of the download
     *   @param readSoFar  amount of the download completed
     *   @param total amount of the resource.
     *   @param overallPercent percentage of the overall download 
     *          that comsists of just this resource.
     */
    public void progress(URL url, String version, 
                                long readSoFar, long total, 
                                int overallPercent){
        if (this.meter != null) {
            this.meter.setLabel(url.toString());                    
            // The total > 0 test guards against division by zero when the size is unknown.
            // Multiplying before dividing keeps the long arithmetic from truncating early:
            // readSoFar 512 and total 2048 give 51200 / 2048 = 25.
            int percent = total > 0 ? (int) (100 * readSoFar / total) : 0;
            // The url must be non-null, because the label line above calls toString on it.
            this.meter.setValues(percent, 0, 100);
        }
        if (this.itemMeter != null) {
            this.itemMeter.setValues(overallPercent, 0, 100);
        }
        // If user specified -gui at command line there is a dialog to display
        if (this.cam != null && this.cam.getUseGUI() && 
                this.progressDialog != null) {
            // Progress updates show the dialog only in GUI mode, and repeated calls simply keep it
            // visible.
            this.progressDialog.setVisible(true);
        }
    }

    /**
     * Called when a download is about to be verified
     *   @param url  URL of the download
     *   @param version VersionID of the download
     *   @param entry Indicates the current entry
     *   @param total amount of the resource.
     *   @param overallPercent percentage of the overall download 
     *          that comsists of just this resource.
     */
    public void validating(URL url, String version, 
                                  long entry, long total, 
                                  int overallPercent) {

        // Validation reuses the download display, so entry out of total is shown as a percentage,
        // just as bytes are in progress.
        progress(url, version, entry, total, overallPercent);

    }

    /**
     * Called by the implementation of the Base System to indicate
     * that an archive is being upgraded rather than downloaded.
     *   @param url  URL of the download
     *   @param version VersionID of the download
     *   @param patchPercent Percentage of this archive's patch
     *   @param overallPercent percentage of the overall download 
     *          that consists of just this resource.
     */
    public void upgradingArchive(URL url, String version, 
                                        int patchPercent, 
                                        int overallPercent) {
        if (this.meter != null) {
            this.meter.setLabel(url.toString());                    
            // patchPercent is taken as already being in the 0-100 range and is not clamped.
            int percent = patchPercent;
            this.meter.setValues(percent, 0, 100);
        }
        if (this.itemMeter != null) {
            this.itemMeter.setValues(overallPercent, 0, 100);
        }
        // If user specified -gui at command line there is a dialog to display
        if (this.cam != null && this.cam.getUseGUI() && 
                this.progressDialog != null) {
            this.progressDialog.setVisible(true);
        }
    }

    /**
     * Called by the implementation of the Base System to indicate
     * that a download has failed.
     * @param   url  URL of the download
     * @param   version of the download
     */
    public void downloadFailed(URL url, String version) {
        // a no-op
    }
}
