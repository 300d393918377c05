/*
 * Points the inherited delete-host logic at the "server" group and server.properties.
 */
package com.obnero.deploy.sam.admin;

public class ServerServerServersDelete extends ServerDeleteHostBase
{
  public ServerServerServersDelete() {}
  protected String getGroupName()
  {
    return "server";
  }
  protected String getPropFile()
  {
    return "server.properties";
  }
}
