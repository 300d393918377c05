package com.obnero.deploy.util;

/**
 *  This data class is not actually an Exception subclass.  It's a data bucket for holding a status code and
 *  possibly a (detail) Exception
 *
 */
public class FileUtilException
{
	/**
	 *  Primary constructor,
	 *
	 *@param  code  status code
	 *@param  e     detail Exception
	 */
	public FileUtilException(int code, Exception e)
	{
		// Both values are stored as given, and either may be null.
		statusCode = code;
		exception = e;

		// Every construction writes a debug line to System.out. With a null detail exception it
		// uses print, so no line break follows.
		if(e != null)
		{
			System.out.print("--- DEPLOY DEBUG FileUtilException created: ");
			e.printStackTrace(System.out);
		}
		else
			System.out.print("--- DEPLOY DEBUG FileUtilException created: (no stack)");
	}


	/**
	 *  Get the status code for this exception condition
	 *
	 *@return    the status code
	 */
	public int getStatusCode()
	{
		return statusCode;
	}


	/**
	 *  Get the (detail) Exception that caused this condition
	 *
	 *@return    the Exception
	 */
	public Exception getException()
	{
		return exception;
	}


	/**
	 *  the status code
	 */
	protected int statusCode;
	/**
	 *  the (detail) Exception
	 */
	protected Exception exception;
}
