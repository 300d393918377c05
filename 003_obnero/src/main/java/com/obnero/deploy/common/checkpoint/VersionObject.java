package com.obnero.deploy.common.checkpoint;

import java.io.Serializable;

/**
 * Serializable record naming the remote server, the application and the version of a
 * version checkpoint.
 */
public class VersionObject implements Serializable, MetaInfo
{
  protected String remoteServer = null;
  protected String application = null;
  protected String version = null;

  public VersionObject(String _remoteServer, String _application, String _version) {
    remoteServer = _remoteServer;
    application = _application;
    version = _version;
  }

  public String getServer() { return(remoteServer); }
  public String getApplication() { return(application); }
  public String getVersion() { return(version); }
}
