package com.obnero.deploy;

/**
 * This class defines the exception that can be posted by CAM if an
 * entry point cannot be executed.
 */
public class CAMExecutionException extends Exception {

    /**
     * Creates a new execution exception with the specified message.
     */
    public CAMExecutionException(String message) {
	// runEntryPoint always passes the same fixed text.
	super(message);
    }
}
