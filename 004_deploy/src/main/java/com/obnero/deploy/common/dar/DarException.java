package com.obnero.deploy.common.dar;

import java.io.PrintStream;

/**
 * Base of the errors the DAR tools report.
 *
 */
public class DarException extends Exception {

  public DarException(String msg)
  {
    super(msg);
  }

  /**
   * Prints what the user needs to know about this error.
   */
  public void printDetails(PrintStream out)
  {
    out.println(getMessage());
  }
}
