/*
 * Supplies cluster.properties as the property file name for ServerStatusLoggingBase.
 */
package com.obnero.deploy.sam.admin;

public class ServerClusterStatusLogging extends ServerStatusLoggingBase {

   protected String getPropFile() {
      return "cluster.properties";
   }

}  // end of ServerClusterStatusLogging class
