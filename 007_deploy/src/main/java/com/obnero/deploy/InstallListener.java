package com.obnero.deploy;

/**
 * Interface implemented by CAM clients which wish to be notified of
 * changes to the installed state of installed bundles.
 */
public interface InstallListener {

    /**
     * Invoked when a bundle is being uninstalled.
     */
    public abstract void uninstallBegin(InstallEvent e);

    /**
     * Invoked when a bundle's uninstallation is completed.
     */
    public abstract void uninstallComplete(InstallEvent e);

    /**
     * Invoked if a bundle's uninstallation was cancelled by the user.
     */
    public abstract void uninstallCancelled(InstallEvent e);

    /**
     * Invoked when a bundle is being installed.
     */
    public abstract void installBegin(InstallEvent e);

    /**
     * Invoked when a bundle's installation is completed.
     */
    public abstract void installComplete(InstallEvent e);

    /**
     * Invoked if a bundle's installation failed.
     */
    public abstract void installFailed(InstallEvent e);

    /**
     * Invoked when a bundle is about to be updated.
     */
    public abstract void updateBegin(InstallEvent e);

    /**
     * Invoked when a bundle's update is completed.
     */
    public abstract void updateComplete(InstallEvent e);

    /**
     * Invoked when a bundle's update failed.
     */
    public abstract void updateFailed(InstallEvent e);

}
