/*
 * Checked exception that carries an optional underlying exception; toString appends that
 * exception's text, or "null" when none was given.
 */
package com.obnero.deploy.sam.log;

public class LogException extends java.lang.Exception {
	protected Exception wrappedException = null;


public LogException( String message, Exception wrapped_exception) {
	super( message);
	wrappedException = wrapped_exception;
}
/**
 * @return java.lang.Exception
 */
public Exception getWrappedException() {
	return wrappedException;
}
/**
 * @return java.lang.String
 */
public String toString() {
	return super.toString() + String.valueOf(wrappedException);
}
}
