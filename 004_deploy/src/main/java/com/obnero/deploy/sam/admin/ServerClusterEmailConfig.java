/*
 * Supplies cluster.properties as the property file name for ServerEmailConfigBase.
 */
package com.obnero.deploy.sam.admin;

public class ServerClusterEmailConfig extends ServerEmailConfigBase {

  protected String getPropFile() {
    return "cluster.properties";
  }

}  // end of ServerClusterEmailConfig class
