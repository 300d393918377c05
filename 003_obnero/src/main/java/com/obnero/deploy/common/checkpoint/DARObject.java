package com.obnero.deploy.common.checkpoint;

import java.io.Serializable;

/**
 * Serializable record naming the remote server, the application, the version and the DAR
 * file name of a DAR checkpoint.
 */
public class DARObject implements Serializable, MetaInfo
{
  protected String remoteServer = null;
  protected String application = null;
  protected String version = null;
  protected String darName = null;

  public DARObject(String _remoteServer, String _application, String _version, String _darName) {
    remoteServer = _remoteServer;
    application = _application;
    version = _version;
    darName = _darName;
  }

  public String getServer() { return(remoteServer); }
  public String getApplication() { return(application); }
  public String getVersion() { return(version); }
  public String getDARName() { return(darName); }
}
