package com.obnero.deploy.sam.admin;

/** 
 * Deletes an error email recipient from the server properties file.
 */
public class ServerServerEmailDelete extends ServerEmailDeleteBase {
	
	/**
	 * Retrieve the property file to read addresses information from.
	 *
	 * @return  the name of the server properties file.
	 */
	protected String getPropFile() {
		// Recipients are deleted from server.properties, the same file the listing bean reads.
		return "server.properties";
	}
	
}
