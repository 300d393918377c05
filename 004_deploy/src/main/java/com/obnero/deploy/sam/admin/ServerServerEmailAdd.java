package com.obnero.deploy.sam.admin;

/** 
 * Adds an error email recipient to the server properties file.
 */
public class ServerServerEmailAdd extends ServerEmailAddBase {
		
	/**
	 * Retrieve the property file to write the updated recipients to.
	 *
	 * @return  the name of the server properties file.
	 */
	protected String getPropFile() {
		// New recipients are written to server.properties, where the listing bean reads them.
		return "server.properties";
	}
	
}
