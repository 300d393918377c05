package com.obnero.deploy;

import java.io.File;

/**
 * Data structure containing event information for an application.
 */
public class InstallEvent {

    /**
     * The name of the bundle on which the event occurred.
     */
    protected String bundle;

    /**
     * The installation directory for the bundle on which the event occurred.
     */
    protected File bundleDir;

    /**
     * The CAMAccess object through which the event occurred.
     */
    protected CAMAccess camAccess;

    /**
     * Create a new event object of bundle.
     */
    public InstallEvent(String bundle, File bundle_dir, CAMAccess cam_access) {
        // Fields are assigned without checks, so any getter may return null.
        this.bundle = bundle;
        this.bundleDir = bundle_dir;
        this.camAccess = cam_access;
    }

    /**
     * Return the name of the bundle on which the event occurred.
     */
    public String getBundle() {
        return bundle;
    }

    /**
     * return the bundle installation directory on which the
     * event occurred.
     */
    public File getBundleDir() {
        return bundleDir;
    }


    /**
     * Return the CAMAccess object through which the event occurred.
     */
    public CAMAccess getCAMAccess() {
        return camAccess;
    }

}
