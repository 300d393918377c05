package com.obnero.deploy;

/**
 * This class defines the exception that can be posted by CAM if
 * the requested installation of code to the web cannot be performed.
 */
public class CAMInstallException extends Exception {

    /*
     * Create a new installation exception with the specified message.
     */
    public CAMInstallException(String message) {
	// installBundle uses one message for both failure points.
	super(message);
    }
}
