package com.obnero.deploy.sam.admin;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Collects host names, either from the request or from a numbered
 * "deploy.<group>.host.<n>.machine" list in cluster.properties.
 */
public abstract class ServerHostBase extends JSPPropertiesSupport {
	
	// list of host names
	protected Vector hosts = null;
	
	/**
	 * Reset properties that are maintained from request to request.
	 */
	public void refresh() {
		super.refresh(); // reset error message
		
		hosts = null;
	}

	/**
	 * Indicates that validation has succeeded, as this bean doesn't support 
	 * form entry.
	 *
	 * @return  true, indicating that everything is fine.
	 */
	public boolean validate() {
		return true;
	}

	/**
	 * Nothing needs to be loaded from the property file for this bean.
	 */
	protected void getExistingValues() {
	}
	
	/**
	 * The property file that the host listing needs.
	 */
	protected String getPropFile() {
		return "cluster.properties";
	}
	
	/**
	 * Adds the name or IP address of one or more servers (comma-delimited) to 
	 * the host list.
	 *
	 * @param name  name or IP address of the server(s) to be added
	 */
	public void setHosts(String name) {
		// name must not be null. The string is split on commas without trimming, so "a, b" stores
		// "a" and " b".
		if (hosts == null) {
			hosts = new Vector();
		}
		
		// if there are multiple hosts in the string, break them down and 
		// save them individually
		if (name.indexOf(',') != -1) {
			StringTokenizer st = new StringTokenizer(name, ",");
			
			while (st.hasMoreTokens()) {
				storeName(st.nextToken());
			}
			
			return;
		}
		
		// if there were no commas, just store the single name
		storeName(name);
	}
	
	/**
	 * Store the name of the host if it isn't already present in the list.
	 *
	 * @param name  the name of the host to be stored.
	 */
	protected void storeName(String name) {
		// Uses an exact, case-sensitive comparison. A name that is already present is not added
		// again.
		for (int i=0; i<hosts.size(); ++i) {
			if (((String)hosts.elementAt(i)).equals(name)) {
				return;
			}
		}
		
		hosts.addElement(name);
	}
	
	/**
	 * Replace the list of host names.
	 *
	 * @param list  the Vector of host names to be stored.
	 */
	public void setHosts(Vector list) {
		// Copies the elements into a new Vector, so later changes to the caller's Vector do not
		// affect hosts.
		hosts = new Vector();
		
		for (int i=0; i<list.size(); ++i) {
			hosts.addElement(list.elementAt(i));
		}
	}
	
	/**
	 * Retrieve the list of host machine names in the specified group.
	 *
	 * @param groupName  the name of the host group.
	 * @return  the list of non-empty host names.
	 */
	public Vector getHostGroup(String groupName) {
		// Blank machine names are skipped. The scan stops at the first missing index.
		hosts = new Vector();
		initializeProperties();
		
		// look up all of the machine properties for the group
		String prop_base = "deploy." + groupName + ".host.";
		String property  = null;
		int    index     = 0;
		
		String p_name = prop_base + index + ".machine";
		property = properties.getProperty(p_name);
		
		while (property != null) {
			if (property.trim().length() != 0) {
				hosts.addElement(property);
			}
			
			index++;
			p_name = prop_base + index + ".machine";
			property = properties.getProperty(p_name);
		}
		
		return hosts;
	}

	
}
