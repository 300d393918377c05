/*
 * Points the inherited add-host logic at the "server" group and server.properties.
 */
package com.obnero.deploy.sam.admin;

public class ServerServerServersAdd extends ServerAddHostBase
{
  public ServerServerServersAdd() {}
  protected String getGroupName()
  {
    return "server";
  }
  protected String getPropFile()
  {
    return "server.properties";
  }
}
