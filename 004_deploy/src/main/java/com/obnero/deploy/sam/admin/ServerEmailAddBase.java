/*
 * Adds an error email recipient: validate() scans the numbered deploy.error.email.N.address
 * entries, picks a slot for the address, then writes its address and notification levels and
 * stores the file.
 */
package com.obnero.deploy.sam.admin;

public abstract class ServerEmailAddBase extends ServerEmailAddEditBase {

	public boolean validate() {
		initializeProperties();
		errMessage = "";
		
		if ((address == null) || (address.trim().length() == 0)) {
			errMessage += "You must supply a destination address.<br>\n";
			return false;
		}
		
		// find the entry for the address, or the first empty one
		String prop_base = "deploy.error.email.";
		String p_name    = null;
		String property  = null;
		int    index     = 0;
		int    use_index = -1;
		
		p_name = prop_base + index + ".address";
		property = properties.getProperty(p_name);
		
		// A matching address wins over an earlier blank slot; with entries 0="a", 1="", 2="b",
		// adding "b" uses 2 while adding "c" uses 1.
		while (property != null) {
			if (property.equals(address)) {
				use_index = index;
				break;
			} else if ((property.trim().length() == 0) &&
			           (use_index == -1)) {
			    use_index = index;
			}

			p_name = prop_base + (++index) + ".address";
			property = properties.getProperty(p_name);
		}
		
		// No match or blank slot: index is now the first missing number, so the entry is appended.
		if (use_index == -1) {
		    use_index = index;
		}
		
		// validate the notification levels
		String notification = getNotificationString(errorLevels);
		
		// With no levels selected the slot is blanked, so a later add can reuse it.
		if ((notification == null) || (notification.trim().length() == 0)) {
			notification = "";
			address = "";
		} 
		
		properties.setProperty(prop_base + use_index + ".notification", notification);
		properties.setProperty(prop_base + use_index + ".address", address);
		
		return storeProperties();
	}

	/**
	 * Nothing needs to be loaded from the property file for this bean.
	 */
	protected void getExistingValues() {
	}
	
}
