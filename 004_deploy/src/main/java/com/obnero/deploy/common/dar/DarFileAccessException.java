/*
 * Reports a file read or write failure, optionally keeping the IOException behind it so that
 * printDetails can show both messages.
 */
package com.obnero.deploy.common.dar;

import java.io.IOException;
import java.io.PrintStream;

/**
 * This is an exception to indicate issues reading or writing files.
 *
 */
public class DarFileAccessException extends DarException {

  protected IOException originalException = null;

  public DarFileAccessException(String msg)
  {
    super(msg);
  }

  public DarFileAccessException(String msg, IOException originalException)
  {
    super(msg);
    this.originalException = originalException;
  }

  public void printDetails(PrintStream out)
  {
    out.println(getMessage());
    // The cause's message is printed on a second line only when a cause was passed in.
    if (originalException != null)
      out.println(originalException.getMessage());
  }
}
