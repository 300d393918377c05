package com.obnero.deploy.admin;

import java.util.EventObject;

/**
 * This is the EventObject fired when an Object fails to validate.
 * It will typically be fired by panels.
 */
public class ValidationEvent extends EventObject{
	/**
	 * Stored as given, with no null check.
	 */
	protected  String message;

	/**
	 * The contructor which takes in the ValidatingObject which is the 
	 * source of the event, and the message. 
	 * @param source the ValidatingObject that is firing the event
	 * @param message the message to be displayed.
	 */
    public ValidationEvent(ValidatingObject source, String message) { 
		super(source); 
		this.message = message; 
    }
 
    /**
     * Returns the ValidatingObject passed to the constructor, typed as Object to match
     * EventObject.
     */
    public Object getSource() { 
		return source; 
    }
 
	/**
	 * returns the message of this event
	 */
    public String getMessage() { 
		return message; 
    }
}
