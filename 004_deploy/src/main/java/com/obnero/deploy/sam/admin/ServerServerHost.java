package com.obnero.deploy.sam.admin;

/** 
 * Reads and writes the local host information in the server properties file.
 */
public class ServerServerHost extends JSPPropertiesSupport {
	// human readable host name and connection information
	protected String host           = null;
	/**
	 * This bean holds a single local host entry, so unlike ServerEditHostBase it has no index
	 * field.
	 */
	protected String accessProtocol = null;
	protected String accessPort     = null;
	protected String rootPage       = null;
	
	/**
	 * Reset properties that are maintained from request to request.
	 */
	public void refresh() {
		super.refresh(); // reset error message
		
		host           = null;
		accessProtocol = null;
		accessPort     = null;
		rootPage       = null;
	}
	
	/**
	 * Load the local host values from the property file.
	 */
	protected void getExistingValues() {
		// Only fields not already set through the setters are loaded from the file. Missing
		// keys become "".
		if (host == null)           host           = properties.getProperty("deploy.local.host.machine", "");
		if (accessProtocol == null) accessProtocol = properties.getProperty("deploy.local.host.protocol", "");
		if (accessPort == null)     accessPort     = properties.getProperty("deploy.local.host.port", "");
		if (rootPage == null)       rootPage       = properties.getProperty("deploy.local.host.page", "");
	}
	
	/**
	 * The property file that holds the local host information.
	 */
	protected String getPropFile() {
		return "server.properties";
	}
	
	/**
	 * Validate submitted data and write the specifed properties back to the 
	 * properties file.
	 *
	 * @return true if the properties were successfully written and false if 
	 *         there was a problem.
	 */
	public boolean validate() {
		initializeProperties();
		
		// The fixed "deploy.local.host" keys are written directly, with no numbered index. The
		// properties are then stored to server.properties.
		properties.setProperty("deploy.local.host.machine", host);
		properties.setProperty("deploy.local.host.page", rootPage);
		properties.setProperty("deploy.local.host.port", accessPort);
		properties.setProperty("deploy.local.host.protocol", accessProtocol);
		
		return storeProperties();
	}
	
	/**
	 * Set the name of the host whose information is to be edited 
	 *
	 * @param name  the name of the host to be edited.
	 */
	public void setHost(String name) {
		host = name;
	}
	
	/**
	 * Retrieve the name of the host whose information is to be edited 
	 *
	 * @return  the name of the host whose information is to be edited 
	 */
	public String getHost() {
		initializeProperties();
		return host;
	}
	
	/**
	 * Set the access protocol used for connection to the host.
	 *
	 * @param protocol  the name of the protocol used to connect to the host,
	 *                  http or https.
	 */
	public void setAccessProtocol(String protocol) {
		accessProtocol = protocol;
	}
	
	/**
	 * Retrieve the access protocol used for connection to the host.
	 *
	 * @return  the access protocol
	 */
	public String getAccessProtocol() {
		initializeProperties();
		return accessProtocol;
	}
	
	/**
	 * Set the port to use to connect to the host.
	 *
	 * @param port  the port number used to connect to the host
	 */
	public void setAccessPort(String port) {
		accessPort = port;
	}
	
	/**
	 * Retrieve the port to use to connect to the host.
	 *
	 * @return  the access port
	 */
	public String getAccessPort() {
		initializeProperties();
		return accessPort;
	}
	
	/**
	 * Set the root page of the server.
	 *
	 * @param path  the root page of the server.
	 */
	public void setRootPage(String path) {
		rootPage = path;
	}
	
	/**
	 * Retrieve the root page of the server.
	 *
	 * @return  the root page of the server
	 */
	public String getRootPage() {
		initializeProperties();
		return rootPage;
	}
	
}
