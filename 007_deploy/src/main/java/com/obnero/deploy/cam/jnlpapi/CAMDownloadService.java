package com.obnero.deploy.cam.jnlpapi;

import com.obnero.deploy.cam.CAM;
import com.obnero.deploy.cam.resources.LocaleInfo;
import com.obnero.deploy.common.ApplicationInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.jnlp.DownloadService;
import javax.jnlp.DownloadServiceListener;

/*
 * Class to implement the SUN JNLP DownloadService  
 * javax.jnlp.DownloadService. 
 * All resources for the application are assumed to be in cache.
 */
public class CAMDownloadService implements DownloadService {


    // Use locale specific resource map
    protected ResourceBundle li  = LocaleInfo.li;

    protected CAM cam = null;
    /**
     * Created lazily by getDefaultProgressWindow and then reused, so every caller of one service
     * instance drives the same progress meters.
     */
    protected CAMDownloadServiceListener camDownloadServiceListener = null;
    protected ApplicationInfo info = null;

    public CAMDownloadService() {
       // step1: allocate a cam object
        try { 
            this.cam = com.obnero.deploy.cam.CAM.getCAM();
        } catch (FileNotFoundException fnfe) {
            // cam stays null when no CAM is available
        }
    }

    /**
     * Check if a URL is in cache. All resources from this application 
     * are presumed to be cached.
     * @param  ref   URL to a resource
     * @param  version  Version string
     * @return always true
     */
    public boolean isResourceCached(URL ref, String version) {
        // Presumption is that if this bean is launching the apps
        // then resources for it are in fact in the cache.
        return true; 
    }

    /**
     * Check if a part is in the cache all parts of a resource are in cache 
     * @param  String name of part
     * @return always true
     */
    public boolean isPartCached(String part) {
        // Part names are never checked; every part, and every array of parts including empty or
        // null arrays, reports as cached.
        return true;
    }

    /**
     * Check if resources are in the cache. All parts of a resource are 
     * presumed to be cached.
     * @param  String [] name of parts
     * @return always true
     */
    public boolean isPartCached(String[] parts) {
        return true;
    }

    /**
     * Check if an extension's resource is in cache.
     * @param  ext  URL to a resource
     * @param  version  Version string
     * @param  part name of part
     * @return always true
     */
    public boolean isExtensionPartCached(URL ext, String version, String part) {
        // This delegates so that any change to isResourceCached also applies to extension parts.
        // The part name is ignored.
        return isResourceCached(ext, version);
    }

    /**
     * Check all extension's resource are in cache.
     * @param  ext  URL to a resource
     * @param  version  Version string
     * @param  parts array of part names
     * @return always true
     */
    public boolean isExtensionPartCached(URL ext, String version, String[] parts) {
        // The parts array is ignored; only the extension URL and version would matter if
        // isResourceCached changed.
        return isResourceCached(ext, version);
    }

    /**
     * Load a resource based on Version string and a specified url.
     *
     *  This implementation assumes all resources are fetched into
     * cache at install time.
     * @param  ref   URL to a resource
     * @param  version  Version string
     * @param  progress - download currentProgress interface 
     *          implemented by the application. If the
     *        download either fails or needs to be aborted
     *        then the interface is notified accordingly
     */
    public void loadResource(URL ref, String version, DownloadServiceListener progress) 
                 throws IOException {
         // a no-op so if resources are missing, handle gracefully
         return;
    }

    /**
     * Loads all resources of part
     *   @param  part   name of the part
     *   @param  progress - download currentProgress 
     */
    public void loadPart(String part, DownloadServiceListener progress)  
                throws IOException {
         // a no-op so if resources are missing, handle gracefully
         return;
    }

    /**
     * Loads all resources of a set of parts
     *   @param  parts   names of the parts
     *   @param  progress - download currentProgress interface 
     */
    public void loadPart(String[] parts, DownloadServiceListener progress) 
               throws IOException {
         // a no-op so if resources are missing, handle gracefully
         return;
    }

    /**
     * Loads all resources of an extensions part
     * The application may call this to fetch an extension
     * on demand. The extensions intsall procedure can be hooked
     * to the progress.
     *   @param  ext   URL to ext
     *   @param  version  Version string
     *   @param  part   name of the part
     *   @param  progress - download currentProgress interface 
     */
    public void loadExtensionPart(URL ext, String version, String part, 
                       DownloadServiceListener progress) 
                       throws IOException {
         // a no-op so if resources are missing, handle gracefully
         return;
    }

    /**
     * Load all resources of a set of parts
     *   @param  ext    URL to ext
     *   @param  version  Version string
     *   @param  parts   names of the parts
     *   @param  progress - download currentProgress interface 
     */
    public void loadExtensionPart(URL ext, String version, String[] parts, 
                      DownloadServiceListener progress) 
                      throws IOException { 
         // a no-op so if resources are missing, handle gracefully
         return;
    }

    /**
     * remove resource from cache
     *   @param  ref   URL to a  to jar resource
     *   @param  version  Version string
     */
    public void removeResource(URL ref, String version) 
                throws IOException {
         // a no-op so if resources are missing, handle gracefully
         return;
    }

    /**
     * remove parts from cache
     *   @param  part   name of the part
     */
    public void removePart(String part) 
                throws IOException {
         // a no-op so if resources are missing, handle gracefully
         return;
    }

    /**
     * remove parts from cache
     *   @param  parts   names of the part
     */
    public void removePart(String[] parts) 
                throws IOException {
         // a no-op so if resources are missing, handle gracefully
         return;
    }

    /**
     * remove an extension part
     * The application may call this to remove an extension
     * on demand. The extensions uninstall procedure can be hooked
     * to the progress.
     *   @param  ext   URL to ext
     *   @param  version  Version string
     *   @param  part   names of the parts
     */
    public void removeExtensionPart(URL ext, String version, String part) 
           throws IOException {
         // a no-op so if resources are missing, handle gracefully
         return;
    }

    /**
     * remove parts from cache
     *   @param  ext    URL to resources
     *   @param  version  Version string
     *   @param  parts   names of the part
     */
    public void removeExtensionPart(URL ext, String version, String[] parts) 
           throws IOException {
         // a no-op so if resources are missing, handle gracefully
         return;
    }

    /**
     * Returns an instance of the currentProgress window on which
     * the application's download status is displayed
     *   @see DownloadServiceListener interface
     *        This implementation returns a DownloadServiceListener Interface
     *        that runs the windows provided by the CAM
     */
    public DownloadServiceListener getDefaultProgressWindow() {
        // The first call creates the listener, which builds its meters from the CAM's progress
        // dialog. Later calls return that same instance.
        if (this.camDownloadServiceListener == null) {
            this.camDownloadServiceListener = 
                 new CAMDownloadServiceListener();
        }
        return this.camDownloadServiceListener;
    }
}
