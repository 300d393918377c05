package com.obnero.deploy.sam.admin;

/**
 * Removes hosts from the deploy.cluster.host.N entries.
 */
public class ServerClusterHostsDelete extends ServerDeleteHostBase {

  protected String getGroupName() {
    return "cluster";
  }

}  // end of ServerClusterHostsDelete class
