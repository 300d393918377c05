package com.obnero.deploy.sam.admin;

import com.obnero.deploy.common.checkpoint.ConfigObject;
import com.obnero.deploy.sam.servlet.Servlet;
import com.obnero.deploy.sam.request.RequestObject;
import com.obnero.deploy.sam.worker.AbstractWorker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * Loads the properties for the JSP's associated support bean. The properties are stored in the
 * <code>properties</code> attribute. This class is meant to be sub-classed.
 */
public abstract class JSPPropertiesSupport extends JSPSupport {
	/** Generic properties object initialized from properties file. */
	protected Properties properties = null;

	/** Contains pointer to properties file on disk. */
	protected File propFile = null;

	/**
	 * Reset edittable data.
	 * @see com.obnero.deploy.sam.admin.JSPSupport#refresh()
	 */
	public void refresh() {
		// Dropping the properties makes the next initializeProperties() call read the file from
		// disk again.
		super.refresh();
		properties = null;
	}

	/**
	 * Function should be called from the routine in the sub-class that sets the config value data
	 * fields. Loads the properties and the existing values from them.
	 */
	protected void initializeProperties() {
		initializeProperties(true);
	}

	/**
	 * Loads values in from properties file on disk. Does nothing if the properties have already been
	 * initialized.
	 * @param loadExisting flag to automatically load data from properties object
	 */
	protected void initializeProperties(boolean loadExisting) {
		// Properties are loaded only once per refresh cycle, so values already being edited are
		// not overwritten.
		if (properties != null) {
			return;
		}
		try {
			loadProperties();
		} catch(MissingResourceException mre) {
			return;
		}

		if (loadExisting == true) {
			getExistingValues();
		}
	}

	/**
	 * Loads values into the JSP support bean, and initializes the target property file. Reports
	 * failure to read in property file.
	 */
	protected void loadProperties() {
		// The loaded properties are reused; propFile is set only on the first call after a
		// refresh.
		if (properties != null) {
			return;
		}
		Servlet servlet = getServlet();
		if (servlet == null) {
			throw new MissingResourceException("Error communicating with servlet.",
				"com.obnero.deploy.sam.servlet.Servlet", "DeployDirector servlet");
		}

		// Load the identified property file
		File vaultBase = servlet.getVault().getVaultBaseDir();
		// getPropFile() names a file relative to the vault base directory.
		propFile = new File(vaultBase, getPropFile());

		properties = new Properties();

		FileInputStream in = null;
		try {
			in = new FileInputStream(propFile);
			properties.load(in);
		} catch(IOException ioe) {
			errMessage = "Unable to read " + getPropFile() + " from the server";
			// Reset to null so a later call can retry the read rather than use an empty set.
			properties = null;
			throw new MissingResourceException("Can't read " + getPropFile(),
				"java.util.Properties", "DeployDirector " + getPropFile());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch(IOException e) {
				}
			}
		}
	}

	/**
	 * Gets existing values used for presenting client information when the object is first
	 * created. The information is derived from the unique values stored in the property file. Once
	 * set, the values of this page's data attributes are presented in the <code>value</code>
	 * property of a form field.
	 */
	abstract protected void getExistingValues();

	/**
	 * Stores properties object in file on disk. Reports errors encountered.
	 * @return true if successful
	 */
	protected boolean storeProperties() {
		FileOutputStream out = null;
		try {
			// Needs loadProperties() to have succeeded first, since propFile and properties are
			// set there.
			out = new FileOutputStream(propFile);
			properties.store(out, "Administrator modified file from admin pages");
			out.close();
		} catch(IOException ioe) {
			errMessage = "Unable to rewrite properties file \"" + propFile.getAbsolutePath() + "\"<br>\n" + ioe.getMessage() + "<br>";
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch(IOException e) {
				}
			}
		}

		// Replicate a changed cluster configuration to the other servers
		Servlet servlet = getServlet();
		// Only cluster.properties is replicated, and only when the vault lists other servers; any
		// other file stays local.
		if ("cluster.properties".equals(getPropFile())) {
			if (servlet.getVault().listOtherServers() != null) {
				String localhost = Servlet.properties.getProperty("deploy.localhost");
				AbstractWorker.getReplicationQueue(servlet).sendConfigReplication(localhost, new ConfigObject(localhost), authData);
			}
		}

		return true;
	}

	/**
	 * Gets name of properties file being managed.
	 * @return string for pathname to properties file
	 */
	protected abstract String getPropFile();

	/**
	 * Encode the HTML special characters of a plain text value, so that a user-supplied name or
	 * address can be placed inside an error message.
	 * @return the escaped text, or null for a null input
	 */
	protected static String escapeHtml(String text) {
		return text == null ? null : RequestObject.escapeHtml(text);
	}
}
