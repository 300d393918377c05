package com.obnero.deploy.sam.admin;

/**
 * Adds hosts under the deploy.cluster.host.N entries.
 */
public class ServerClusterHostsAdd extends ServerAddHostBase {

  protected String getGroupName() {
    return "cluster";
  }

}  // end of ServerClusterHostsAdd class
