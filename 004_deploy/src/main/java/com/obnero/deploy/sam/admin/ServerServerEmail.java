package com.obnero.deploy.sam.admin;

/** 
 * Lists the error email recipients from the server properties file.
 */
public class ServerServerEmail extends ServerEmailBase {
	/**
	 * Retrieve the property file to read recipients from.
	 *
	 * @return  the name of the server properties file.
	 */
	protected String getPropFile() {
		// Recipients are listed from server.properties, the file the add, edit and delete beans
		// use.
		return "server.properties";
	}
}
