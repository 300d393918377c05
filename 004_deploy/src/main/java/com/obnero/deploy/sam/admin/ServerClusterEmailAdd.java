package com.obnero.deploy.sam.admin;

/**
 * Adds email settings stored in cluster.properties.
 */
public class ServerClusterEmailAdd extends ServerEmailAddBase {

  protected String getPropFile() {
    return "cluster.properties";
  }

}  // end of ServerClusterEmailAdd class
