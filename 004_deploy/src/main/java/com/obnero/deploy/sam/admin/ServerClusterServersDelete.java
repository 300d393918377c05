package com.obnero.deploy.sam.admin;

/**
 * Removes hosts from the deploy.server.host.N entries.
 */
public class ServerClusterServersDelete extends ServerDeleteHostBase {

  protected String getGroupName() {
    return "server";
  }

}  // end of ServerClusterServersDelete class
