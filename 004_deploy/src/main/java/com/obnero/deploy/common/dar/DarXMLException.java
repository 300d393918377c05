/*
 * Signals a failure while parsing XML, and can keep the exception that caused it so that
 * printDetails reports both.
 */
package com.obnero.deploy.common.dar;

import java.io.PrintStream;

/**
 * This is an exception to indicate issues with parsing XML.
 *
 */
public class DarXMLException extends DarException {

  /**
   * Stays null when built from a message alone, and printDetails then prints only this exception's
   * own details.
   */
  protected Exception originalException = null;

  public DarXMLException(String msg)
  {
    super(msg);
  }

  public DarXMLException(String errorMsg, Exception originalException)
  {
    super(errorMsg);
    this.originalException = originalException;
  }

  public Exception getOriginalException() {
    return originalException;
  }

  public void setOriginalException(Exception newOriginalException) {
    this.originalException = newOriginalException;
  }

  public void printDetails(PrintStream out)
  {
    out.println(getMessage());
    // This exception's own trace is printed before the wrapped one, so the output reads from the
    // outer failure to its cause.
    printStackTrace(out);
    if (originalException != null)
    {
      out.println("\nOriginal exception was:");
      out.println(originalException.getMessage());
      originalException.printStackTrace(out);
    }
  }
}
