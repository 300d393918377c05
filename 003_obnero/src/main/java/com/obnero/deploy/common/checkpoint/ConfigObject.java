/*
 * Serializable holder of a single remote server name, set once in the constructor and returned by
 * getServer.
 */
package com.obnero.deploy.common.checkpoint;

import java.io.Serializable;

public class ConfigObject implements Serializable, MetaInfo
{
  protected String remoteServer = null;

  public ConfigObject(String newServer) { remoteServer = newServer; }

  public String getServer() { return(remoteServer); }
}
