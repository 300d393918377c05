package com.obnero.deploy.sam.admin;

/**
 * Edits one numbered entry of the "deploy.<group>.host.<n>" list in cluster.properties. Subclasses
 * supply the group name through getGroupName().
 */
public abstract class ServerEditHostBase extends JSPPropertiesSupport {
	
	// index of the host entry and its human readable host name
	protected int   hostToEdit      = -1;
	protected String host           = null;

	// connection information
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
		
		// A value of -1 means no entry index has been looked up yet. validate() and
		// getExistingValues() both test for it.
		hostToEdit     = -1;
	}
	
	/**
	 * Validate submitted data and write the specifed properties back to the 
	 * properties file.
	 *
	 * @return true if the properties were successfully written and false if 
	 *         there was a problem.
	 */
	public boolean validate() {
		initializeProperties(false);
		
		// look up the index of the currently edited host
		if (hostToEdit == -1) {
			// If no entry matches the host, the index is left at the first unused slot. The values
			// below are then written as a new entry at the end of the list.
			findHostProperties();
			
			if (host.length() == 0) {
				return false;
			}
		}
		
		// The keys follow the form "deploy.<group>.host.<n>.<field>". For example, group "main"
		// and index 2 give "deploy.main.host.2.machine".
		String prop_base = "deploy." + getGroupName() + ".host." + hostToEdit;
		
		properties.setProperty(prop_base + ".machine", host);
		properties.setProperty(prop_base + ".page", rootPage);
		properties.setProperty(prop_base + ".port", accessPort);
		properties.setProperty(prop_base + ".protocol", accessProtocol);
		
		return storeProperties();
	}
	
	/**
	 * The property file that holds the host groups.
	 */
	protected String getPropFile() {
		return "cluster.properties";
	}
	
	/**
	 * Retrieve any values that haven't yet been set in the bean (by setProperty) 
	 * from the property file.
	 */
	protected void getExistingValues() {
		if (hostToEdit == -1) {
			return;
		}
		
		String prop_base = "deploy." + getGroupName() + ".host." + hostToEdit;

		// Only blank fields are filled from the file, so values already submitted through the
		// setters take priority. A missing property becomes "".
		if ((accessProtocol == null) || (accessProtocol.trim().length() == 0)) {
			accessProtocol = properties.getProperty(prop_base + ".protocol", "");
		}
		
		if ((accessPort == null) || (accessPort.trim().length() == 0)) {
			accessPort = properties.getProperty(prop_base + ".port", "");
		}
		
		if ((rootPage == null) || (rootPage.trim().length() == 0)) {
			rootPage = properties.getProperty(prop_base + ".page", "");
		}
	}
	
	protected abstract String getGroupName();
	
	/**
	 * Cycle through the host list searching for the machine property that 
	 * matches the host specified.
	 */
	protected void findHostProperties() {
		// A null host is replaced by "" so that the equals() call in the scan below has a non-null
		// receiver.
		if (host == null) {
			errMessage = "Can't retrieve properties for an unknown host";
			host = "";
		}
		
		// look up the index of the entry for the host
		String prop_base = "deploy." + getGroupName() + ".host.";
		String prop_value = null;
		// The scan starts at 0 and stops at the first index with no machine property. Entries
		// after a gap in the numbering are never reached.
		hostToEdit = 0;
		
		String prop_name = prop_base + hostToEdit + ".machine";
		prop_value = properties.getProperty(prop_name);
		
		while ((prop_value!=null) && (!host.equals(prop_value))) {
			++hostToEdit;
			prop_name  = prop_base + hostToEdit + ".machine";
			prop_value = properties.getProperty(prop_name);
		}
		
		// Whenever no entry matched, hostToEdit is the first unused index. The message is set only
		// for a non-empty host, so the null case keeps its earlier message.
		if (prop_value == null) {
			if (host.length() != 0) {
				errMessage = "No server matching name \"" + escapeHtml(host) + "\" was found.";
			}

			return;
		}
	}
	
	/**
	 * Set the name of the host whose information is to be edited and retrieve 
	 * the necessary properties.
	 *
	 * @param name  the name of the host whose information properties are to 
	 *              be retrieved.
	 */
	public void setHost(String name) {
		host = name;
		
		// The host must be set before the lookup. The lookup must run before getExistingValues(),
		// which needs the index it finds.
		initializeProperties(false);
		findHostProperties();
		getExistingValues();
	}
	
	/**
	 * Retrieve the human-readable name of the host (not necessarily identical 
	 * to hostToEdit).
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
	 * @param hostName  the host to connect to
	 */
	public String getAccessProtocol(String hostName) {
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
	 * @param hostName  the host to connect to
	 */
	public String getAccessPort(String hostName) {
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
	 * @param hostName  the host to connect to
	 */
	public String getRootPage(String hostName) {
		initializeProperties();
		return rootPage;
	}
	
}
