package com.obnero.deploy.sam.admin;

import com.obnero.deploy.util.PropertyUtils;

/**
 * Edits the error email settings: server, user and password under "deploy.error.email".
 */
public abstract class ServerEmailConfigBase extends JSPPropertiesSupport {
	protected String username = null;
	protected String origPassword = null;
	protected String password = null;
	protected String server   = null;
	
	/**
	 * Reset properties that are maintained from request to request.
	 */
	public void refresh() {
		super.refresh(); // reset error message
		
		username = null;
		password = null;
		server   = null;
	}
	
	/**
	 * Validate submitted data and write the e-mail configuration properties back 
	 * to the properties file.
	 *
	 * @return true if the properties were successfully written and false if 
	 *         there was a problem.
	 */
	public boolean validate() {
		initializeProperties(false);
		errMessage = "";  // reset the error message
		
		boolean valid = true;
		
		// Both checks run before returning, so the message lists every missing field. The second
		// message is appended to the first.
		if ((server == null) || (server.trim().length() == 0)) {
			errMessage = "You must supply an originating server.<br>\n";
			valid = false;
		} 
		
		if ((username == null) || (username.trim().length() == 0)) {
			errMessage += "You must supply a source username.<br>\n";
			valid = false;
		}
			
		if (!valid) {
			return false;
		}
			
		// only re-encode the password if it was changed
		if ((password == null) || (password.trim().length() == 0)) {
			properties.setProperty("deploy.error.email.password", "");
		} else if (!password.equals(origPassword)) {
		    properties.setProperty("deploy.error.email.password", PropertyUtils.writePassword(password));
		}
		    
		properties.setProperty("deploy.error.email.server", server);
		properties.setProperty("deploy.error.email.user",   username);
	
		return storeProperties();
	}

	/**
	 * Retrieve any values that haven't yet been set in the bean (by setProperty) 
	 * from the property file.
	 */
	protected void getExistingValues() {
		// A null field means no setter has supplied a value, so the value is taken from the file.
		// Missing keys become "".
		if (username == null) {
			username = properties.getProperty("deploy.error.email.user", "");
		}
		
		if (password == null) {
			password = properties.getProperty("deploy.error.email.password", "");
			// The loaded value is kept so that validate() can tell whether the password was
			// changed.
			origPassword = password;
		}
		
		if (server == null) {
			server = properties.getProperty("deploy.error.email.server", "");
		}
	}
	
	/**
	 * Set the username to be used when sending e-mail.
	 *
	 * @param username  the username to be used when sending e-mail.
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	
	/**
	 * Retrieve the username to be used when sending e-mail.
	 *
	 * @return the username to be used when sending e-mail.
	 */
	public String getUsername() {
		initializeProperties();
		return username;
	}
	
	/**
	 * Set the password to be used when sending e-mail.
	 *
	 * @param password  the password to be used when sending e-mail.
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * Retrieve the password to be used when sending e-mail.
	 *
	 * @return the password to be used when sending e-mail.
	 */
	public String getPassword() {
		initializeProperties();
		return password;
	}
	
	/**
	 * Set the originating server name to be used when sending e-mail.
	 *
	 * @param server  the originating server name to be used when sending e-mail.
	 */
	public void setServer(String server) {
		this.server = server;
	}
	
	/**
	 * Retrieve the originating server name to be used when sending e-mail.
	 *
	 * @return the originating server name to be used when sending e-mail.
	 */
	public String getServer() {
		initializeProperties();
		return server;
	}
	
}
