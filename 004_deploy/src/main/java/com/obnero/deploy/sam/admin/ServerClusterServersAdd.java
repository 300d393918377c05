package com.obnero.deploy.sam.admin;

/**
 * Adds hosts under the deploy.server.host.N entries.
 */
public class ServerClusterServersAdd extends ServerAddHostBase {

  protected String getGroupName() {
    return "server";
  }

}  // end of ServerClusterServersAdd class
