/*
 * Callback for a user-requested termination of a named application.
 */
package com.obnero.deploy.cam.process;

public interface UserAppShutdownListener {

  public void userTerminatedApp( String appName ) ;
   
}
