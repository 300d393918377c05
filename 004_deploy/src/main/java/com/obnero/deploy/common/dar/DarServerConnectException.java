package com.obnero.deploy.common.dar;

import java.io.PrintStream;

/**
 * This is an exception to indicate issues connecting to the server.
 *
 */
public class DarServerConnectException extends DarException {

  protected String contextInfo = null;

  public DarServerConnectException(String msg)
  {
    super(msg);
  }

  /**
   * Only the message is printed here, with no stack trace and no context.
   */
  public void printDetails(PrintStream out)
  {
    out.println(getMessage());
  }
}
