package com.obnero.deploy.cam.jnlpapi;

import com.obnero.deploy.cam.CAM;
import com.obnero.deploy.cam.applet.BrowserControl;
import com.obnero.deploy.common.ApplicationInfo;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.jnlp.BasicService;

/**
 * Class to implement the SUN JNLP BasicService javax.jnlp.BasicService  
 *
 */
public class CAMBasicService implements BasicService {

    /**
     * Stays null when no CAM is available; every method that uses it checks for null first, except
     * showDocument, which does not use it.
     */
    protected CAM cam = null;

    /**
     * Get an initial instance of the CAM class. All dialogs and 
     * output are controlled by the instance of the CAM and
     * can be turned off if the user did not specify -gui
     **/
    public CAMBasicService() {
        // step1: allocate a cam object
        try {
            // A FileNotFoundException leaves the service usable, with getCodeBase returning null
            // and isOffline returning true.
            this.cam = com.obnero.deploy.cam.CAM.getCAM();
        } catch (FileNotFoundException fnfe) {
            // cam stays null when no CAM is available
        }
    }
    
    /*
    ** SUN JNLP Basic Service methods 
    */

    /** 
     * Returns URL codebase associated with application.
     * 		@return	URL codebase for application. This is the
     *                  location form where the application in running
     *                  was launched from.
     */
    public URL getCodeBase() {
        // Without a CAM there is no server list, so no codebase can be built.
        if (this.cam == null) return null;

        URL url = null;
        // get the current server
        Vector v = this.cam.getServerList();
        // Only the first server is used, and the list must hold at least one entry or elementAt(0)
        // throws. A server S and running application A give "S/A".
        String s = (String)v.elementAt(0) + "/" + this.cam.getRunningApplication();
        try {
            url = new URL(s);
        } catch (MalformedURLException mue) {
            url = null;
        }  

        return url;
    } 

    /** 
     * Checks if the system is currently online or offline.
     * @return  true if offline. This implementation returns
     *          true if the server where this application originated from
     *          cannot be contacted.
     */
    public boolean isOffline() {
        // Without a CAM no server can be checked, so the service reports offline.
        if (this.cam == null) return true;
        boolean rcode = true;
        ApplicationInfo appInfo
            = this.cam.getCurrentApplication();
        if (appInfo != null) {
            // When there is no current application, rcode keeps its default of true, which means
            // offline.
            rcode = !(this.cam.checkConnectionToServer(appInfo.getServers()));
        }
        return rcode;
    }

    /** 
     * Checks if Web browser is supported, if so, web browser can
     * use this service to display pages.
     *   @return  true if supported. This implementation always
     *            returns true.
     */
    public boolean	isWebBrowserSupported() {
        return true;
    };

    /** 
     * Displays a web page in a browser. It will use the browser
     * running the application if the application was launched from
     * an applet in a browser or an approved default browser.
     *   @param urlTmp  the URL to display in the browser window.
     *   @return  always true
     *   @see also BrowserControl class
     */
    public boolean showDocument(URL urlTmp) {
        BrowserControl.displayURL(urlTmp);
        // The result does not depend on whether a browser actually opened.
        return true;
}

}
