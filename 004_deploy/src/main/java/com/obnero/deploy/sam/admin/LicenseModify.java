package com.obnero.deploy.sam.admin;

import com.obnero.deploy.sam.AppVault;
import com.obnero.deploy.sam.log.LogException;
import com.obnero.deploy.sam.servlet.Servlet;
import com.obnero.deploy.util.PropertyUtils;
import com.obnero.licensing.LicenseProperties;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Collects license fields through the setters. validate() checks each one into a fresh
 * LicenseProperties and writes cluster.properties only if the signature check passes.
 */
public class LicenseModify extends JSPPropertiesSupport
{
   /**
    * The license_version field must equal this string exactly. Both this class and LicenseWorker
    * reject any other value.
    */
   protected final static String LICENSE_VERSION = "2.6";

	protected String serialNumber = null;
	protected String licenseExpiry = null;
	protected String maxBundles = null;
	protected String maxClients = null;
	protected String hostNames = null;
	protected String appNames = null;
	protected String licenseSignature = null;
	protected String type = null;
	protected String product = null;
	protected String version = null;
	protected String obneroVersion = null;

	public void refresh ()
	{
		super.refresh();
		serialNumber = null;
		licenseExpiry = null;
		maxBundles = null;
		maxClients = null;
		hostNames = null;
		appNames = null;
		licenseSignature = null;
		type = null;
		product = null;
		version = null;
		obneroVersion = null;
	}

	/**
	 * Check for a valid license
	 */
	public boolean validate ()
	{
		initializeProperties ();

		Servlet servlet = getServlet();

		if (servlet == null) {
			return false;
		}

		AppVault vault = servlet.getVault ();
		int numApplications = vault.countApplications();

		// Holds only the values that passed the checks below. The signature check at the end runs
		// over exactly these entries.
		LicenseProperties newProps = new LicenseProperties ();

		// ------------------------------------------------------------
		// check for serial number
		if ((serialNumber == null) || (serialNumber.length() == 0))
		{
			errMessage = "No serial number given.";
			return false;
		}

		newProps.setProperty ("serial_number",serialNumber);

		// ------------------------------------------------------------
		// check for host name issues

		if ((hostNames == null) || (hostNames.length() == 0))
		{
			errMessage = "No host names specified.";
			return false;
		}

		newProps.setProperty ("hosts",hostNames);

		// A result of 1 means the hosts are accepted. The codes 12, 3 and 2 are mapped to messages
		// in the else branch at the end.
		int res = newProps.validateHost ("hosts");

		if(res == 1) // hosts are valid
		{
			// test client numbers are within range
			int num_clients = -1;

			if ((maxClients != null) && (maxClients.length() > 0))
			{
				newProps.setProperty ("clients",maxClients);
				try
				{
					// setMaxClients has already turned "(unlimited)" into "-1", so unlimited
					// normally parses to -1. Any other non-number is rejected.
					num_clients = Integer.parseInt(maxClients);
				}
				catch (NumberFormatException e)
				{
					if ( !"(unlimited)".equals(maxClients) ) {
						errMessage = "Maximum number of clients incorrectly specified or missing: " + maxClients;
						return false;
					}
					num_clients = -1;
				}
			}
			// if the number of existing clients now exceeds
			// the number allowed by this (pending) license
			// then mark it as an error

			int client_count = 0;
			try {
				// If the client log cannot be read, client_count stays 0 and the client limit
				// check below passes.
				client_count = servlet.getLogQueue().getClientDataLogger()
						.getClients(-813934592L);
			}
			catch (LogException le) {
				// skip this...problem accessing the client.log
			}
			catch (NullPointerException npe) {
				// if no clients logged yet, then skip this
			}
			// A limit of 0 or -1 disables this check. Example: a limit of 10 with 12 logged
			// clients is rejected.
			if (num_clients > 0 && client_count > num_clients) {
				errMessage = "number of current clients (" + client_count +
								 ") exceeds maximum allowed by license (" +
								 num_clients + ")";
				return false;
			}

			// ------------------------------------------------------------
			// check for license signature
			if ((licenseSignature == null) || (licenseSignature.length() == 0))
			{
				errMessage = "License signature is missing.";
				return false;
			}

			newProps.setProperty ("obnero.license.signature",licenseSignature);

			int num_apps = -1;
			boolean check_apps = true;
			Vector apps = null;

			// ------------------------------------------------------------
			// process applications and bundle number checks
			if ((appNames != null) && (appNames.length() != 0))
			{
				// A value that is blank or contains "(unlimited)" anywhere is treated as no
				// application restriction.
				if (! ((appNames.trim().length() == 0) || (appNames.indexOf("(unlimited)") >= 0)))
				{
					newProps.setProperty ("applications",appNames);

					apps = com.obnero.deploy.util.PropertyUtils.readVector
						(newProps,"applications",',');

					if (apps == null) // no applications
					{
						apps = new Vector ();
					}
					else check_apps = false;	// named applications skip the bundle count check
				}
				else	// application names is 'unlimited'
				{
					newProps.setProperty ("applications",appNames);
					apps = new Vector ();
				}
			}
			else
			{
				apps = new Vector ();
			}

			// ------------------------------------------------------------
			// check number of bundles
			if ((maxBundles != null) && (maxBundles.length() > 0))
			{
				newProps.setProperty ("bundles",maxBundles);
				try
				{
					num_apps = Integer.parseInt(maxBundles);
				}
				catch (NumberFormatException e)
				{
					if ( !"(unlimited)".equals(maxBundles) ) {
						errMessage = "Maximum number of bundles incorrectly specified or missing: " + maxBundles;
						return false;
					}
					num_apps = -1;
				}
			}

			// The bundle limit applies only to a positive limit with no named applications.
			// Example: 5 bundles in the vault against a limit of 3 fails.
			if(check_apps && (num_apps > 0) &&	(numApplications > num_apps) )
			{
				errMessage = "number of user bundles (" + numApplications +
								 ") exceeds maximum allowed by license (" +
								 num_apps + ")";
				return false;
			}

			// ------------------------------------------------------------
			// check for license expiry
			if ((licenseExpiry != null) && (licenseExpiry.length() > 0) && !"(never)".equals(licenseExpiry)) {
				newProps.setProperty ("expiry", licenseExpiry);
				if (newProps.isDateExpired("expiry")) {
					errMessage = "License has expired: " + licenseExpiry;
					return false;
				}
			}

			//------------------------------------------------------------------
			// check for correct license version ( DD Licensing).
			if (!LICENSE_VERSION.equals (version)) {
				errMessage = "DD Version is incompatible: " + version
						+ " vs " + LICENSE_VERSION;
				return false;
			}
			newProps.setProperty ("license_version", version);
			//------------------------------------------------------------------
			// check for correct license version (Obnero licensing).
			if ((obneroVersion == null) || (obneroVersion.length() == 0))
			{
				errMessage = "Licensing version is missing.";
				return false;
			}

			newProps.setProperty ("obnero.license.version",obneroVersion);

			// ------------------------------------------------------------
			// check for license type

			if (("department".equals(type)) ||
					 ("developer".equals(type)) ||
					 ("enterprise".equals(type)) ||
					 ("evaluation".equals(type)))
			{
				newProps.setProperty ("type",type);
				// These types require the named server class to be loadable. Enterprise licenses
				// skip this test.
				if ("department".equals(type) || "developer".equals(type) || "evaluation".equals(type))
           {
               try
               {
                   Class.forName("org.apache.tomcat.core.Security");
               }
               catch (ClassNotFoundException cnfe)
               {
                   errMessage = "When using a " + type +
                                    " license, DeployDirector must be run with the standalone Tomcat Server shipped by Obnero.";
                   return false;
               }
           }
			}
			else
			{
				errMessage = "License Type is invalid: " + type;
				return false;
			}

			// ------------------------------------------------------------
			// check for product

			if ((product == null) || (product.length() == 0))
			{
				errMessage = "Required license field \"product\" is invalid '" + product + "'";
				return false;
			}

			newProps.setProperty ("product",product);

			// ------------------------------------------------------------
			// If we got here, then things "should" be ok.
			// actually, next thing to do would be to validate
			// the license itself and make sure the serial
			// numbers match.

			newProps.validate ();

			// Only after validate() has run does isValid report whether the collected fields match
			// the signature.
			boolean isValid = newProps.isValid();

			if ( isValid ) {
				// license was valid

		   	properties.setProperty ("applications",appNames);
				properties.setProperty ("bundles",maxBundles);
				properties.setProperty ("clients", maxClients);
            properties.setProperty ("expiry", licenseExpiry);
				properties.setProperty ("hosts",hostNames);
          	properties.setProperty ("license_version", version);
				properties.setProperty ("product",product);
				properties.setProperty ("serial_number",serialNumber);
				properties.setProperty
							("obnero.license.signature",licenseSignature);
				properties.setProperty ("type",type);
				properties.setProperty
							("obnero.license.version",obneroVersion);

				// now copy over the rest of the license
				// properties onto the original
				Enumeration eh = newProps.keys();
				// Copies every entry in newProps, including any that validate() may have added,
				// over the stored properties.
				while (eh.hasMoreElements())
				{
					String key = (String)eh.nextElement();
					properties.put(key,newProps.getProperty(key));
				}

				// The result now reflects whether writing cluster.properties succeeded.
				isValid = storeProperties();

			} else
			{
				errMessage = "Data does not match signature";
			}
			return isValid;
		} else // hosts has an error
		{
			// Maps the validateHost codes to messages. Any code not listed gets the generic
			// message.
			if (res == 12)
			{
				errMessage = "Hosts property not given.";
			}
			else if (res == 3)
			{
				errMessage = "Number of CPUs exceeded.";
			}
			else if (res == 2)
			{
				errMessage = "Hostname is invalid.";
			}
			else
			{
				errMessage = "Unknown hostname error.";
			}
			return false;
		}
	}

	/**
	 * Nothing is preloaded: every field comes only from the setters.
	 */
	protected void getExistingValues ()
	{
	}

	protected String getPropFile ()
	{
		return "cluster.properties";
	}

	/**
	 * Sets the unique serial number of this version of the product
	 * @param	String serial - the serial number of this deployment of the product
	 */
	public void setSerialNumber (String serial)
	{
		serialNumber = serial;
	}

	/**
	 * Sets the license expiry date
	 * @param expiry The license expiry date
	 */
	public void setLicenseExpiry( String expiry ) {
		// "(never)" in any letter case is stored as "", which validate() and LicenseGet both treat
		// as no expiry.
		if (expiry != null && expiry.equalsIgnoreCase("(never)"))
			expiry = "";
		licenseExpiry = expiry;
	}

	/**
	 * Sets the maximum number of bundles this server is licensed to host.
	 * @param	bundles an integer string.
	 */
	public void setMaxBundles (String bundles)
	{
		// "-1" is the stored form of unlimited, and LicenseGet displays it as "(unlimited)".
		if (bundles != null && bundles.equalsIgnoreCase("(unlimited)"))
			bundles = "-1";
		maxBundles = bundles;
	}

	/**
	 * Sets the maximum number of clients allowed by the license.
	 * @param	clients an integer string.
	 */
	public void setMaxClients (String clients)
	{
		if (clients != null && clients.equalsIgnoreCase("(unlimited)"))
			clients = "-1";
		maxClients = clients;
	}

	/**
	 * Sets the host names on which this
	 * binary-deployment server is allowed to run
	 * @param	String hosts - the host names on which the server is allowed to run, seperated by commas
	 */
	public void setHostNames (String hosts)
	{
		hostNames = hosts;
	}

	/**
	 * Sets the application names.
	 * @param	applications a comma spaced list
	 */
	public void setAppNames (String applications)
	{
		// An empty application list means unrestricted, so "(unlimited)" in any case is stored as
		// "".
		if (applications != null && applications.equalsIgnoreCase("(unlimited)"))
			applications = "";
		appNames = applications;
	}

	/**
	 * Sets the license signature
	 * @param	String signature - the signature of the license string
	 */
	public void setLicenseSignature (String signature)
	{
		licenseSignature = signature;
	}

	/**
	 * Sets the license type.
	 * @param	String type - developer, department, enterprise, evaluation
	 */
	public void setLicenseType (String type)
	{
		this.type = type;
	}

	/**
	 * Sets the product name.
	 * @param	String name
	 */
	public void setProductName (String name)
	{
		product = name;
	}

   /**
    * Set the LicenseVersion for this product
    */
	public void setLicenseVerison ( String version )
	{
		this.version = version;
	}

  /**
   * Set the Obnero version.
   */
	public void setObneroVerison (String version)
	{
		obneroVersion = version;
	}
}
