package com.obnero.deploy.sam.admin;

/**
 * Deletes one recipient from the numbered "deploy.error.email.<n>" list and keeps the list free of
 * gaps.
 */
public abstract class ServerEmailDeleteBase extends JSPPropertiesSupport {
	
	// the address deleted in the last operation
	protected String removedAddress = null;
	
	/**
	 * Reset properties that are maintained from request to request.
	 */
	public void refresh() {
		super.refresh(); // reset error message
		
		removedAddress = null;
	}

	/**
	 * Indicates that validation has succeeded; deletion is done by 
	 * removeAddress().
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
	 * Removes the specified address from the email list stored in the 
	 * properties file.
	 *
	 * @param address  the email address string to be removed.
	 */
	public void removeAddress(String address) {
		initializeProperties();
		
		// find index of recipient in list and shift remaining addresses up one 
		// to fill the gap
		int    index = -1;
		String prop_base = "deploy.error.email.";
		String p_name, prop_value = null;
		
		// The index starts at -1 so that the pre-increment tests index 0 first.
		do {
			p_name = prop_base + (++index) + ".address";
			prop_value = properties.getProperty(p_name);
		} while ((prop_value != null) && (!prop_value.equals(address)));
				
		// When the address is not found, nothing is changed or stored, and removedAddress keeps
		// its previous value.
		if (prop_value == null) {
			errMessage = "Unable to find recipient \"" + escapeHtml(address) + "\"";
			return;
		}
			
		// move all entries up one
		p_name = prop_base + (index+1) + ".address";
			
		// Each later entry is copied down one slot. For example, entries 0:a, 1:b, 2:c with "a"
		// removed become 0:b and 1:c, and index 2 is deleted. This matters because the readers
		// stop at the first missing index.
		while (properties.getProperty(p_name) != null) {
			properties.setProperty(prop_base + index + ".address", 
			                       properties.getProperty(prop_base + (index+1) + ".address"));
			properties.setProperty(prop_base + index + ".notification", 
			                       properties.getProperty(prop_base + (index+1) + ".notification"));
				
			++index;
			
			p_name = prop_base + (index+1) + ".address";
		}
			
		// remove the final entry
		properties.remove(prop_base + index + ".address");
		properties.remove(prop_base + index + ".notification");
		
		removedAddress = address;
		storeProperties();
	}
	
	/**
	 * Retrieve the name of the recipient that was successfully deleted at the 
	 * most recent call to removeAddress(). 
	 *
	 * @return  the last recipient deleted, or null if none was successfully 
	 *          deleted.
	 */
	public String getRemovedAddress() {
		return removedAddress;
	}
	
}
