package com.obnero.deploy.install;

/**
 * This is a very simple class that holds the bundle name and the
 * boolean value that indicates whether the installation of that bundle was
 * successful or not.
 */
public class StandAloneInstallEvent {

    /**
     * The bundle name
     */
    protected String bundle;

    /**
     * The installation status
     */
    protected boolean status;
    
    /**
     * Constructor: set bundle name and install status
     */
    public StandAloneInstallEvent(String bundle, boolean status) {
        // There are no setters, so an event keeps the bundle name and result it was created with.
        this.bundle = bundle;
        this.status = status;
    }

    /**
     * Accessor method.
     */
    public String getBundle() {
        return bundle;
    }

    /**
     * Accessor method.
     */
    public boolean isInstallSuccessful() {
        return status;
    }
}
