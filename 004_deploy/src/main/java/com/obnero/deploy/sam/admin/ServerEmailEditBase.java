package com.obnero.deploy.sam.admin;

/**
 * Edits the address and notification levels of one existing error email recipient.
 */
public abstract class ServerEmailEditBase extends ServerEmailAddEditBase {
	protected int addressToEdit = -1; // index of the recipient to be edited
	
	/**
	 * Reset properties that are maintained from request to request.
	 */
	public void refresh() {
		super.refresh(); // resets everything except addressToEdit
		
		addressToEdit = -1;
	}
	
	/**
	 * Validate submitted data and write the specifed address to the properties 
	 * file.
	 *
	 * @return true if the address and its related properties were successfully 
	 *         written and false if there was a problem.
	 */
	public boolean validate() {
		initializeProperties(false);
		
		// look up the index of the currently edited recipient
		if (addressToEdit == -1) {
			findRecipientProperties();
		}
		
		String prop_base = null;
		String notification = null;
			
		// If no recipient matched, addressToEdit is the first unused index, so the values are
		// written as a new entry.
		prop_base = "deploy.error.email." + addressToEdit;
		
		notification = getNotificationString(errorLevels);

		properties.setProperty(prop_base + ".address", this.address);
		properties.setProperty(prop_base + ".notification", notification);
		
		return storeProperties();
	}

	/**
	 * Retrieve any values that haven't yet been set in the bean (by setProperty) 
	 * from the property file.
	 */
	protected void getExistingValues() {
		if (addressToEdit == -1) {
			return;
		}
		
		String prop_base = "deploy.error.email." + addressToEdit;

		// The stored list is loaded only if no level list was already supplied.
		if ((levelList == null) || (levelList.trim().length() == 0)) {
			levelList = properties.getProperty(prop_base + ".notification", "");
		}
		
		// rebuild the error levels from the stored notification list
		errorLevels = getNotificationLevels(levelList);
	}
	
	/**
	 * Cycle through the recipient list searching for destination address 
	 * property that matches the destination specified.
	 */
	protected void findRecipientProperties() {
		// A null address is replaced by "" so that the equals() call in the scan has a non-null
		// receiver.
		if (address == null) {
			errMessage = "Can't retrieve properties for an unknown recipient";
			address = "";
		}
		
		// look up the index of the entry for the destination address
		String prop_base = "deploy.error.email.";
		String prop_value = null;
		addressToEdit = -1;
		
		// The scan starts at index 0 and ends at the first match or at the first missing index.
		do {
			++addressToEdit;
			String prop_name = prop_base + addressToEdit + ".address";
			prop_value = properties.getProperty(prop_name);
		} while ((prop_value!=null) && (!address.equals(prop_value)));
		
		if (prop_value == null) {
			if (address.length() != 0) {
				errMessage = "No recipient matching address \"" + escapeHtml(address) + 
				             "\" was found.";
			}

			return;
		}
	}
	
	/**
	 * Set the name of the recipient whose information is to be edited.
	 *
	 * @param recipient  the name of the recipient to be edited.
	 */
	public void setRecipientToEdit(String recipient) {
		// The address must be set before the lookup. The lookup must run before
		// getExistingValues(), which needs the index it finds.
		address = recipient;
		
		initializeProperties(false);
		findRecipientProperties();
		getExistingValues();
	}
	
}
