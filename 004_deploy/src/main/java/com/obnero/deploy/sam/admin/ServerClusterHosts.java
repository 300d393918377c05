/*
 * Returns the host group named "cluster" through the inherited getHostGroup lookup.
 */
package com.obnero.deploy.sam.admin;

import java.util.Vector;

public class ServerClusterHosts extends ServerHostBase {

  public Vector getHosts() {
    return getHostGroup("cluster");
  }

}  // end of ServerClusterHosts class
