package com.obnero.deploy.sam.admin;

/**
 * Edits email settings stored in cluster.properties.
 */
public class ServerClusterEmailEdit extends ServerEmailEditBase {

  protected String getPropFile() {
    return "cluster.properties";
  }

}  // end of ServerClusterEmailEdit class
