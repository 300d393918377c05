package com.obnero.deploy.sam.admin;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Lists the error email recipients. There is no form input, so validate() always succeeds.
 */
public abstract class ServerEmailBase extends JSPPropertiesSupport {
	// list of recipient addresses
	protected Vector addresses = null;
	
	/**
	 * Reset properties that are maintained from request to request.
	 */
	public void refresh() {
		super.refresh(); // reset error message
		
		addresses = null;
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
	 * Retrieves the list of server error email addresses.
	 *
	 * @return  the list of non-empty addresses.
	 */
	public Vector getRecipients() {
		// A new Vector is built on each call. Blank addresses are skipped, but the scan continues
		// past them and stops only at the first missing index.
		addresses = new Vector();
		initializeProperties();
		
		// look up all of the destination addresses
		String prop_base = "deploy.error.email.";
		String property  = null;
		int    index     = 0;
		
		String p_name = prop_base + index + ".address";
		property = properties.getProperty(p_name);
		
		while (property != null) {
			if (property.trim().length() != 0) {
				addresses.addElement(property);
			}
			
			index++;
			p_name = prop_base + index + ".address";
			property = properties.getProperty(p_name);
		}
		
		return addresses;
	}

	/**
	 * Convert the Hashtable of notification levels into a comma-delimited 
	 * list as used as the value of the notification properties.
	 *
	 * @param levels  the Hastable containing the notification levels.
	 *
	 * @return  the comma-delimited list of the specified levels that are flagged 
	 *          for display, or null if none are.
	 */
	public static String getNotificationString(Hashtable levels) {
		// Behaves like ServerEmailAddEditBase.getNotificationString(): it joins the TRUE keys with
		// commas, in unspecified order, and returns null if none are set.
		String notification = null;
		String level        = null;
		boolean is_set;
		
		Enumeration level_list = levels.keys();
		
		while (level_list.hasMoreElements()) {
			level = (String)level_list.nextElement();
			
			is_set = ((Boolean)levels.get(level) == Boolean.TRUE);
						
			if (is_set) {
				if (notification == null) {
					notification = level;
				} else {
					notification += "," + level;
				}
			}
		}
		
		return notification;
	}
	
	/**
	 * Convert the specified comma-delimited list of notification levels (e.g. 
	 * "client.local, server.local") into a Hashtable using the names as keys 
	 * and a flag indicating whether the property is enabled.
	 *
	 * @param levelNames       the comma-delimited list of notification levels to 
	 *						   convert.
	 *
	 * @return  a Hashtable using the names as keys 
	 *          and a flag indicating whether the property is enabled.
	 */
	public static Hashtable getNotificationLevels(String levelNames) {
		if (levelNames == null) {
			levelNames = "";
		}
		
		Hashtable notificationFlags = new Hashtable();
		
		// Splits on spaces, commas, tabs, CR and LF. Every token becomes a key mapped to TRUE, and
		// a null input gives an empty table.
		StringTokenizer st = new StringTokenizer(levelNames, " ,\t\n\r");
		String level = null;
		
		while (st.hasMoreTokens()) {
			level = st.nextToken();
			
			// add the notification level to the Hashtable
			notificationFlags.put(level, Boolean.TRUE);
		}
		
		return notificationFlags;
	}
	
	/**
	 * Loops index LEVEL_NAMES from 0 up to LEVEL_COUNT, so this value must not exceed the number
	 * of rows.
	 */
	protected static int      LEVEL_COUNT = 5;
	protected static String[][] LEVEL_NAMES = {
	    { "client.local",      "Local client (CAM) events" },
	    { "client.connection", "Client connections to server" },
	    { "server.local",      "Server events" },
	    { "server.connection", "Inter-server connections" },
	    { "bundle.all",        "All client bundle events" }
	};
	
	/**
	 * Retrieve a Vector of EmailEntry structures describing the available 
	 * notification levels and their values for this session.
	 *
	 * @return  a Vector of EmailEntry structures describing the available 
	 *          notification levels and their values for this session.
	 */
	public static Vector getFieldList() {
	    // The fixed levels come first, then a "bundle.<name>" entry labelled "Bundle <name>" for
	    // each bundle returned by BundleInfo.
	    Vector categories = new Vector();
	    
	    // add the hard-coded set of levels
	    for (int i=0; i<LEVEL_COUNT; ++i) {
		    categories.addElement(new EmailEntry(LEVEL_NAMES[i][0],
	                                             LEVEL_NAMES[i][1]));
		}
	    
	    // add the displayable list of bundle names
	    Vector bundles = new BundleInfo().getBundleListVector();
	    String bundle_name  = null;
	    String bundle_label = null;
	    
	    for (int i=0; i<bundles.size(); ++i) {
	        bundle_name  = (String)bundles.elementAt(i);
	        bundle_label = "Bundle " + bundle_name;
	        bundle_name  = "bundle." + bundle_name;
		    
	        categories.addElement(new EmailEntry(bundle_name, bundle_label));
		}
	    
	    return categories;
	}
}
