package com.obnero.deploy.common.checkpoint;

import java.io.Serializable;

/**
 * Serializable record naming the remote server and the application (bundle) of an
 * application checkpoint.
 */
public class ApplicationObject implements Serializable, MetaInfo
{
  protected String remoteServer = null;
  protected String application = null;

  public ApplicationObject(String _remoteServer, String _application) {
    remoteServer = _remoteServer;
    application = _application;
  }

  public String getServer() { return(remoteServer); }
  public String getApplication() { return(application); }
}
