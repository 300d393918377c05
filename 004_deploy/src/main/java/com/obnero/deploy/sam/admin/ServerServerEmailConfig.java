package com.obnero.deploy.sam.admin;

/** 
 * Writes the error email configuration to the server properties file.
 */
public class ServerServerEmailConfig extends ServerEmailConfigBase {

	/**
	 * Retrieve the property file to write information to.
	 *
	 * @return  the name of the server properties file.
	 */
	protected String getPropFile() {
		// The error email settings are written to server.properties rather than
		// cluster.properties.
		return "server.properties";
	}
}
