package com.obnero.deploy.sam.admin;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds the state shared by the add and edit beans. errorLevels maps each level name to
 * Boolean.TRUE or Boolean.FALSE.
 */
public abstract class ServerEmailAddEditBase extends JSPPropertiesSupport {
	protected String address = null;
	
	protected Hashtable errorLevels = new Hashtable();
	protected String    levelList   = null;
	protected String    otherList   = null;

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
	 * Reset properties that are maintained from request to request.
	 */
	public void refresh() {
		super.refresh(); // reset error message
		
		address  = null;
		levelList = null;
		otherList = null;
		// Every known level starts as FALSE. processParameters() then sets TRUE only for the
		// submitted levels, because unchecked form boxes send no parameter.
		errorLevels.clear();
		
		// pre-load the error levels
		Vector levels = getFieldList();
		
		for (int i=0; i<levels.size(); ++i) {
			EmailEntry level_entry = (EmailEntry)levels.elementAt(i);
			
			errorLevels.put(level_entry.getName(), Boolean.FALSE);
		}
	}
	
	/**
	 * Retrieve the request parameters to obtain the a list of available 
	 * notification levels and the selections for each of them.
	 *
	 * @param request  the servlet request from the Web server.
	 */
	public void processParameters(HttpServletRequest request) {
		Enumeration params = request.getParameterNames();
		
		while (params.hasMoreElements()) {
			String name = (String)params.nextElement();

			// skip form buttons
			if (name.startsWith("formButton")) {
				continue;
			} else if (name.equals("address")) {  // properties from the bean
				setAddress(request.getParameter("address"));
			} else if (name.equals("otherlevels")) {  
				setOtherLevels(request.getParameter("otherlevels"));
			} else {   // this must be the name of a notification level
				errorLevels.put(name, Boolean.TRUE);
			}
		}
	}
	
	/** 
	 * Set the email address of the recipient to be added to the list. 
	 *
	 * @param recipient  the email address of the recipient to be added to the list.
	 */
	public void setAddress(String recipient) {
		address = recipient;
	}
	
	/** 
	 * Retrieve the email address of the recipient to be added/edited.
	 *
	 * @return the email address of the recipient to be added/edited.
	 */
	public String getAddress() {
		initializeProperties();
		return address;
	}
	
	/**
	 * Set the display of an individual email notification level.
	 *
	 * @param level   the name of the level whose status is to be set.
	 * @param report  whether or not the specified level should be reported.
	 */
	public void setNotificationLevel(String level, boolean report) {
		errorLevels.put(level, (report ? Boolean.TRUE : Boolean.FALSE));
	}

	/**
	 * Indicate whether or not the specified notification level is to be 
	 * reported.
	 *
	 * @param level  the name of the notification level being tested.
	 * @return  true if the notification level IS to be reported; false if it 
	 *          isn't.
	 */
	public boolean isNotificationLevelSet(String level) {
		// This is an identity comparison. It only works while every stored value is one of the
		// Boolean.TRUE or Boolean.FALSE constants.
		return errorLevels.get(level) == Boolean.TRUE;
	}
	
	/**
	 * Set the list of notification levels that aren't listed explicitly by 
	 * name (primarily these are bundle names).
	 *
	 * @param otherLevels    the additional notification levels.
	 */
	public void setOtherLevels(String otherLevels) {
		// Each level in the list is merged in as TRUE. Levels that are already set are never
		// cleared here.
		otherList = otherLevels;
		
		Hashtable temp_levels = getNotificationLevels(otherLevels);
		Enumeration level_enum = temp_levels.keys();
		Object entry = null;
		
		while (level_enum.hasMoreElements()) {
			entry = level_enum.nextElement();
			errorLevels.put(entry, temp_levels.get(entry));
		}
	}
	
	/**
	 * Retrieve the list of notification levels that aren't listed explicitly 
	 * by name (primarily these are bundle names).
	 *
	 * @return the additional notification levels.
	 */
	public String getOtherLevels() {
		// make a list of the current levels
		Vector base_levels = getFieldNames();
		StringBuffer level_list = new StringBuffer();
		
		// walk through the available levels and build a list of all the ones 
		// which aren't already predefined above
		Enumeration added_set = errorLevels.keys();
		String    added_level;
		
		// Hashtable enumeration order is unspecified, so the order of the returned list can vary
		// between calls.
		while (added_set.hasMoreElements()) {
			added_level = (String)added_set.nextElement();
			
			if (!base_levels.contains(added_level)) {
				if (level_list.length() != 0) {
					level_list.append(",");
				}

				level_list.append(added_level);
			}
		}
		
		return level_list.toString();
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
		// Collects only the keys mapped to Boolean.TRUE. For example, {a=TRUE, b=FALSE, c=TRUE}
		// gives "a,c" in either order. The result is null, not "", when no level is set.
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
		
		// Tokens are split on spaces, commas, tabs, CR and LF, and empty tokens are skipped.
		// "client.local, server.local" gives two keys, both TRUE. A null input gives an empty
		// table.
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
	 * Retrieve a Vector of EmailEntry structures describing the available 
	 * notification levels and their values for this session.
	 *
	 * @return  a Vector of EmailEntry structures describing the available 
	 *          notification levels and their values for this session.
	 */
	public static Vector getFieldList() {
		// The fixed levels come first, then one entry per bundle. For example, bundle "Foo" gives
		// the name "bundle.Foo" with the label "Bundle Foo". The bundle list is queried on every
		// call.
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
	
	/**
	 * Retrieve a Vector of the names of the predefined notification levels 
	 * available for this session.
	 *
	 * @return  a Vector of the predefined notification levels available for 
	 *          this session.
	 */
	public static Vector getFieldNames() {
		// Returns the same names in the same order as getFieldList(), without the labels.
		Vector names = new Vector();
	
		// add the hard-coded set of levels
		for (int i=0; i<LEVEL_COUNT; ++i) {
		    names.addElement(LEVEL_NAMES[i][0]);
		}
	
		// add the list of bundle level names
		Vector bundles = new BundleInfo().getBundleListVector();
		String bundle_name;
		
		for (int i=0; i<bundles.size(); ++i) {
			bundle_name = "bundle." + (String)bundles.elementAt(i);
		
			names.addElement(bundle_name);
		}
	
		return names;
	}
}
