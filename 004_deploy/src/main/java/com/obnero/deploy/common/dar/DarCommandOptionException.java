package com.obnero.deploy.common.dar;

import java.io.PrintStream;

/**
 * This is an exception to indicate issues with the command line arguments.
 *
 */
public class DarCommandOptionException extends DarException {

  /**
   * Optional extra text. It stays null with the one-argument constructor, and printDetails then
   * prints the message alone.
   */
  protected String contextInfo = null;

  public DarCommandOptionException(String msg)
  {
    super(msg);
  }

  public DarCommandOptionException(String msg, String context)
  {
    super(msg);
    contextInfo = context;
  }

  public void printDetails(PrintStream out)
  {
    out.println(getMessage());
    if (contextInfo != null)
    {
      // println adds its own line break after the "\n", so two empty lines separate the message
      // from the context.
      out.println("\n");
      out.println(contextInfo);
    }
  }
}
