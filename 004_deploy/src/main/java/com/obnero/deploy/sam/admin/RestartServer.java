package com.obnero.deploy.sam.admin;

/**
 * Handles restarting the server
 *
 */

public class RestartServer extends JSPSupport {

  public boolean validate() {
    return true;    // do nothing, no error
  }

  /**
   * Does nothing when no servlet is attached.
   */
  public void restart() {
    if (getServlet() == null)
      return;
    getServlet().restartServer();
  }

}  // end of RestartServer class
