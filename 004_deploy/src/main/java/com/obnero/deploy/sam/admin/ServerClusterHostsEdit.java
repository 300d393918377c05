package com.obnero.deploy.sam.admin;

/**
 * Edits hosts of the "cluster" group.
 */
public class ServerClusterHostsEdit extends ServerEditHostBase {

  protected String getGroupName() {
    return "cluster";
  }

}  // end of ServerClusterHostsEdit class
