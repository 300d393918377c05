package com.obnero.deploy.cam;

/** An exception to indicate something went wrong in the Deployment code */
public class CAMException extends Exception {

    public CAMException(String s) {
	// s becomes the detail message of the exception.
	super(s);
    }
	    
}
