package com.obnero.deploy.sam.admin;

/**
 * Keeps its email settings in cluster.properties.
 */
public class ServerClusterEmail extends ServerEmailBase {

  protected String getPropFile() {
    return "cluster.properties";
  }

}  // end of ServerClusterEmail class
