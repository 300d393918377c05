package com.obnero.deploy.sam.admin;

/**
 * Edits hosts of the "server" group.
 */
public class ServerClusterServersEdit extends ServerEditHostBase {

  protected String getGroupName() {
    return "server";
  }

}  // end of ServerClusterServersEdit class
