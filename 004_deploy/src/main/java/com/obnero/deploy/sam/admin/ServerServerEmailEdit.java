package com.obnero.deploy.sam.admin;

/** 
 * Edits an error email recipient in the server properties file.
 */
public class ServerServerEmailEdit extends ServerEmailEditBase {
	/**
	 * Retrieve the property file to write the updated recipients to.
	 *
	 * @return  the name of the server properties file.
	 */
	protected String getPropFile() {
		// Edited recipients are written back to server.properties, the same file as the listing
		// bean.
		return "server.properties";
	}
	
}
