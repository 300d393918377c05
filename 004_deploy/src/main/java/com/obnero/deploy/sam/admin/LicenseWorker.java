/*
 * Imports a license from a properties file named through setFile. validate opens and loads the
 * file, then checks each license field in a fixed order: serial, hosts, clients, signature,
 * applications, bundles, expiry, version, type and product. Each accepted field is copied into a
 * LicenseProperties object, and the first failure sets errMessage and returns false. Only when
 * that object validates are the license keys in the inherited properties replaced and written back
 * to cluster.properties.
 */
package com.obnero.deploy.sam.admin;

import com.obnero.deploy.sam.AppVault;
import com.obnero.deploy.sam.log.LogException;
import com.obnero.deploy.sam.servlet.Servlet;
import com.obnero.deploy.util.PropertyUtils;
import com.obnero.licensing.LicenseProperties;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class LicenseWorker extends JSPPropertiesSupport
{
	/**
	 * Path handed straight to FileInputStream. It stays null until setFile is called, and validate
	 * rejects a null path.
	 */
	protected String importFile;

	public void refresh ()
	{
		super.refresh();
		// Clearing the path after the inherited reset means a reused instance cannot import the
		// previous file again without a new setFile.
		importFile = null;
	}

	/**
	 * This is where we do all the actual work of taking the imported
	 * license file, checking it and storing its values.
	 */
	public boolean validate ()
	{
		// Loads the existing cluster properties first, because the success branch edits and stores
		// that same object.
		initializeProperties();
		// must have a file name
		if (importFile == null) {
			errMessage = "You must specify a file to import";
			return false;
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(importFile);
		} catch (FileNotFoundException fnfe) {
			errMessage = "Unable to find license file \"" + importFile + "\"<br>\n" + fnfe.getMessage();
			return false;
		}
		// convert the importfile to a verified and acceptable properties object
		Properties props = new Properties ();
		try {
			// Standard Properties.load: when a key appears more than once in the file, the last
			// value wins.
			props.load(fis);
		} catch (IOException ioe) {
			errMessage = "Can't load file into properties object<br>\n" + ioe.getMessage();
			return false;
		}

		Servlet servlet = getServlet();

		if (servlet == null) {
			return false;
		}

		AppVault vault = servlet.getVault();
		// Counted once up front and used only by the bundle limit check further down.
		int numApplications = vault.countApplications();
		LicenseProperties newProps = new LicenseProperties();

		// serial number
		String serial = "";
		// A null result is treated as a missing field and aborts the import.
		serial = com.obnero.deploy.util.PropertyUtils.readDefaultString(props, "serial_number", null);
		if (serial == null) {
			errMessage = "No serial number listed.";
			return false;
		}
		newProps.setProperty("serial_number", serial);

		// host names
		String hosts = "";
		hosts = com.obnero.deploy.util.PropertyUtils.readDefaultString(props, "hosts", null);
		if (hosts == null) {
			errMessage = "No host names specified.";
			return false;
		}
		newProps.setProperty("hosts", hosts);
		// 1 means the hosts are accepted. The codes 12, 3 and 2 map to the specific messages
		// below, and any other code gets the generic one.
		int res = newProps.validateHost("hosts");
		if (res != 1) { // hosts have an error
			if (res == 12) {
				errMessage = "Hosts property not found.";
			} else if (res == 3) {
				errMessage = "Number of CPUs exceeded.";
			} else if (res == 2) {
				errMessage = "Hostname is invalid.";
			} else
			{
				errMessage = "Unknown hostname error.";
			}
			return false;
		}

		// num clients
		int num_clients = -1;
		// With no clients key, num_clients stays -1 and the client limit check below never fires.
		// The literal "(unlimited)" also yields -1, while any other text that won't parse is
		// rejected.
		String clients = props.getProperty("clients", null);
		if (clients != null) {
			newProps.setProperty("clients", clients);
			try {
				num_clients = Integer.parseInt(clients);
			} catch (NumberFormatException e) {
				if (!"(unlimited)".equals(clients)) {
					errMessage = "Maximum number of clients incorrectly specified or missing: " + clients;
					return false;
				}
				num_clients = -1;
			}
		}
		// if the number of existing clients now exceeds
		// the number allowed by this (pending) license
		// then mark it as an error

		int client_count = 0;
		// If the lookup throws either caught exception, client_count stays 0, so the limit check
		// cannot fail.
		try {
			client_count = servlet.getLogQueue().getClientDataLogger().getClients(-813934592L);
		} catch (LogException le) {
			// skip this...problem accessing the client.log
		} catch (NullPointerException npe) {
			// if no clients logged yet, then skip this
		}
		// Only a positive limit is enforced. For example, clients=10 with 12 logged clients is
		// rejected, but clients=0 or -1 imposes no limit.
		if (num_clients > 0 && client_count > num_clients) {
			errMessage = "number of current clients (" + client_count +
				") exceeds maximum allowed by license (" +
				num_clients + ")";
			return false;
		}

		// license signature
		String signature = "";
		signature = com.obnero.deploy.util.PropertyUtils.readDefaultString(props, "obnero.license.signature", null);
		if (signature == null) {
			errMessage = "License signature is missing.";
			return false;
		}
		newProps.setProperty("obnero.license.signature", signature);

		// applications
		int num_apps = -1;
		boolean check_apps = true;
		Vector apps = null;

		String app = props.getProperty("applications", null);
		if (app == null) {
			apps = new Vector();
		} else {
			// A blank list or one containing "(unlimited)" is stored as given but leaves
			// check_apps true, so the bundle count is still enforced.
			if (app.trim().length() == 0 || app.indexOf("(unlimited)") >= 0) {
				newProps.setProperty("applications", app);
				apps = new Vector();
			} else {
				newProps.setProperty("applications", app);
				apps = com.obnero.deploy.util.PropertyUtils.readVector(props, "applications", ',');
				if (apps == null) // no applications
				{
					apps = new Vector();
				} else {
					// A named application list turns off the bundle count check below.
					check_apps = false;
				}
			}
		}

		// num bundles
		String bundles = "";
		bundles = props.getProperty("bundles", null);
		if (bundles != null) {
			newProps.setProperty("bundles", bundles);
			try {
				num_apps = Integer.parseInt(bundles);
			} catch (NumberFormatException e) {
				if (!"(unlimited)".equals(bundles)) {
					errMessage = "Maximum number of bundles incorrectly specified or missing: " + bundles;
					return false;
				}
				num_apps = -1;
			}
		}

		// For example, bundles=5 with 7 applications in the vault and no named application list
		// gives "number of user bundles (7) exceeds maximum allowed by license (5)".
		if (check_apps && (num_apps > 0) && (numApplications > num_apps)) {
			errMessage = "number of user bundles (" + numApplications +
				") exceeds maximum allowed by license (" +
				num_apps + ")";
			return false;
		}

		// license expiry
		String date_string = props.getProperty("expiry", null);
		// A missing expiry or "(never)" skips the date check, and no expiry key is put into
		// newProps.
		if ((date_string != null) && !"(never)".equals(date_string)) {
			newProps.setProperty("expiry", date_string);
			if (newProps.isDateExpired("expiry")) {
				errMessage = "License has expired: " + date_string;
				return false;
			}
		}

		// license version (DD licensing)
		String ddLicenseVersion = "";
		ddLicenseVersion = com.obnero.deploy.util.PropertyUtils.readDefaultString(props, "license_version", null);
		// Calling equals on the constant tolerates a null value: a missing license_version fails
		// and appears as "null" in the message.
		if (!LicenseModify.LICENSE_VERSION.equals(ddLicenseVersion)) {
			errMessage = "DD Version is incompatible: " + ddLicenseVersion
				+ " vs " + LicenseModify.LICENSE_VERSION;
			return false;
		}
		newProps.setProperty("license_version", ddLicenseVersion);

		// licensing version (Obnero licensing)
		String licenseVersion = "";
		licenseVersion = com.obnero.deploy.util.PropertyUtils.readDefaultString(props, "obnero.license.version", null);
		if (licenseVersion == null) {
			errMessage = "Licensing version is missing.";
			return false;
		}
		newProps.setProperty("obnero.license.version", licenseVersion);

		// license type
		String licenseType = "";
		licenseType = com.obnero.deploy.util.PropertyUtils.readDefaultString(props, "type", null);
		if (("department".equals(licenseType)) || ("enterprise".equals(licenseType)) ||
			("developer".equals(licenseType)) || ("evaluation".equals(licenseType))) {
			newProps.setProperty("type", licenseType);
			// Every accepted type except enterprise also requires the named Tomcat class to be
			// loadable.
			if ("department".equals(licenseType) || "developer".equals(licenseType) || "evaluation".equals(licenseType)) {
				try {
					Class.forName("org.apache.tomcat.core.Security");
				} catch (ClassNotFoundException cnfe) {
					errMessage = "When using a " + licenseType +
						" license, DeployDirector must be run with the standalone Tomcat " +
						"Server shipped by Obnero.";
					return false;
				}
			}
		} else {
			errMessage = "License Type is invalid: " + licenseType;
			return false;
		}

		// product name
		String licenseProduct = "";
		licenseProduct = com.obnero.deploy.util.PropertyUtils.readDefaultString(props, "product", null);
		if (licenseProduct == null) {
			errMessage = "Required license field \"product\" is invalid '" + licenseProduct + "'";
			return false;
		}
		newProps.setProperty("product", licenseProduct);

		// validate the license itself and make sure the serial
		// numbers match.
		newProps.validate();
		// newProps holds only the fields that passed the checks above, and isValid reports the
		// outcome of the validate call just before it.
		boolean isValid = newProps.isValid();
		if (isValid) { // license was valid
			// remove the existing license keys only after
			// we're sure the new license is valid
			properties.remove("applications");
			properties.remove("bundles");
			properties.remove("clients");
			properties.remove("expiry");
			properties.remove("hosts");
			properties.remove("license_version");
			properties.remove("serial_number");
			properties.remove("obnero.license.signature");
			properties.remove("obnero.license.version");
			properties.remove("type");
			properties.remove("product");
			// now copy over the rest of the license
			// properties onto the original
			Enumeration e = newProps.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				String val = newProps.getProperty(key);
				properties.put(key, val);
			}
			// persist to disk
			isValid = storeProperties();
		} else {
			errMessage = "Data does not match signature";
		}
		return isValid;
	}

	protected void getExistingValues ()
	{
	}

	protected String getPropFile ()
	{
		return "cluster.properties";
	}

	/**
	 * Must be called before validate, which reads the file at this path.
	 */
	public void setFile (String infile)
	{
		importFile = infile;
	}

	public String getFile ()
	{
		return importFile;
	}

}
