package com.obnero.deploy.sam.admin;

import java.util.Vector;

/**
 * Lists the hosts of the "server" group in server.properties.
 */
public class ServerServerServers extends ServerHostBase
{
  public ServerServerServers() { }

  // Return the hosts of the "server" group
  public Vector getHosts()
  {
    return getHostGroup("server");
  }

  protected String getPropFile()
  {
    return "server.properties";
  }
}
