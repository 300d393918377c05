package com.obnero.deploy.install;

/**
 * Specifies the interface for InstallListeners.
 */
public interface StandAloneInstallListener {
    /**
     * Called when an application has finished installing.
     */
    public void installComplete(StandAloneInstallEvent event);
}
