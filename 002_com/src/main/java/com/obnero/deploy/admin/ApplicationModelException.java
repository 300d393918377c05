package com.obnero.deploy.admin;

/**
 * Signals a problem with an application model.
 *
 */
public class ApplicationModelException extends Exception
{
    public ApplicationModelException(String message)
    {
	super(message);
    }
}
