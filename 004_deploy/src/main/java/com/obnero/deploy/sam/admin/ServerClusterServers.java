/*
 * Returns the host group named "server" through the inherited getHostGroup lookup.
 */
package com.obnero.deploy.sam.admin;

import java.util.Vector;

public class ServerClusterServers extends ServerHostBase {

  public Vector getHosts() {
    return getHostGroup("server");
  }

}  // end of ServerClusterServers class
