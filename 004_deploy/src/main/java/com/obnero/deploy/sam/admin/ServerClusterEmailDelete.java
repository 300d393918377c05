/*
 * Supplies cluster.properties as the property file name for ServerEmailDeleteBase.
 */
package com.obnero.deploy.sam.admin;

public class ServerClusterEmailDelete extends ServerEmailDeleteBase {

  protected String getPropFile() {
    return "cluster.properties";
  }

}  // end of ServerClusterEmailDelete class
