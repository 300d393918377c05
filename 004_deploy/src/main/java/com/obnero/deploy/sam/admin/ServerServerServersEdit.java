/*
 * Points the inherited edit-host logic at the "server" group and server.properties.
 */
package com.obnero.deploy.sam.admin;

public class ServerServerServersEdit extends ServerEditHostBase
{
  public ServerServerServersEdit() {}
  protected String getGroupName()
  {
    return "server";
  }
  protected String getPropFile()
  {
    return "server.properties";
  }
}
