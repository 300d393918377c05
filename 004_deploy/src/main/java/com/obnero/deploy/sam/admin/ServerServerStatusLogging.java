/*
 * Applies the shared status logging settings logic to the server.properties file.
 */
package com.obnero.deploy.sam.admin;

public class ServerServerStatusLogging extends ServerStatusLoggingBase
{
  protected String getPropFile() { return "server.properties"; }
}
