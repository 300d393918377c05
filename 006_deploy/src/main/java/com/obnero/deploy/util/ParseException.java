package com.obnero.deploy.util;

/**
 *  Exception for bad parameters to methods.  If a method that is asked to parse something receives bad input it
 *  <I>may</I> throw this.
 */
public class ParseException extends Exception
{
	/**
	 * Simple (Default) constructor.
	 */
	public ParseException()
	{
		super();
	}

	/**
	 * Constructor that takes an exception-specific text message.
	 *
	 * @param msg The reason for this exception.
	 */
	public ParseException(String msg)
	{
		// msg becomes the value returned by getMessage().
		super(msg);
	}
}
