package com.obnero.deploy;

/**
 * This class defines the exception that can be posted by CAM if
 * the requested update cannot be granted.
 */

public class CAMUpdateException extends Exception {

    /*
     * Create a new update exception with the specified message.
     */
    public CAMUpdateException(String message) {
	// updateBundle reports every failure with this type, never a CAMException.
	super(message);
    }
}
