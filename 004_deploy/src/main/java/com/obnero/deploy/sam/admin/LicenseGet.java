package com.obnero.deploy.sam.admin;

import com.obnero.deploy.sam.servlet.Servlet;

/**
 * Shows the license fields stored in cluster.properties. Each getter reloads the properties first,
 * and most getters return "" when no signature is stored.
 */
public class LicenseGet extends JSPPropertiesSupport
{
	protected String serial = null;
	protected String expiry = null;
	protected String maxBundles = null;
	protected String maxClients = null;
	protected String hostNames = null;
	protected String appNames = null;
	protected String signature = null;
	protected String type = null;
	protected String product = null;
	protected String version = null;
	protected String obnero_version = null;
	protected boolean hasLicense = false;

	/**
	 * Clears the cached license fields along with the base state, so values rewritten by the
	 * getters below do not outlive a refresh.
	 */
	public void refresh ()
	{
		super.refresh();
		serial = null;
		expiry = null;
		maxBundles = null;
		maxClients = null;
		hostNames = null;
		appNames = null;
		signature = null;
		type = null;
		product = null;
		version = null;
		obnero_version = null;
		hasLicense = false;
	}

	/**
	 * Trigger the license check method.
	 *
	 * If the servlet is already licensed, then "valid==true" is returned.
	 * If not, then an invalid string is returned.
	 *
	 * @return {@link String}
	 */
	public String checkLicense()
	{
		// The servlet lookup only decides whether to return errMessage. The licensed state itself
		// comes from the static Servlet.isLicensed().
		initializeProperties ();

		Servlet servlet = getServlet();

		if (servlet == null) {
			return errMessage;
		}

		if (Servlet.isLicensed())
		{
			return "valid==true";
		} else
		{
			return "Not Licensed";
		}

	}

	public boolean validate ()
	{
		return true;
	}

	protected void getExistingValues ()
	{
		serial = properties.getProperty("serial_number", "");
		expiry = properties.getProperty("expiry", "");
		maxBundles = properties.getProperty("bundles", "");
		maxClients = properties.getProperty("clients", "");
		hostNames = properties.getProperty("hosts", "");
		appNames = properties.getProperty("applications", "");
		signature = properties.getProperty("obnero.license.signature", "");
		type = properties.getProperty("type", "");
		product = properties.getProperty("product", "");
		version = properties.getProperty("license_version", "");
		obnero_version = properties.getProperty("obnero.license.version", "");
		// Only a non-empty signature counts as an installed license. Every getter guarded by
		// hasLicense returns "" when it is false.
		hasLicense = signature.length() != 0;
	}

	protected String getPropFile ()
	{
		return "cluster.properties";
	}

	/**
	 * The value is wrapped as-is: embedded double quotes are not escaped, and a null str becomes
	 * "\"null\"" through string concatenation.
	 */
	protected String quoted (boolean doit, String str)
	{
		if (doit) {
			return "\""+str+"\"";
		}
		return str;
	}

	/**
	 * Get the serial number.
	 *
	 * @param doit if true, then add quotes
	 * @return java.lang.String, the serial number
	 */
	public String getSerialNumber (boolean doit)
	{
		initializeProperties();
		return quoted(doit, serial);
	}

	/**
	 * Get the license expiry string.
	 *
	 * @param doit if true, then add quotes
	 * @return java.lang.String, the expiry date
	 */
	public String getLicenseExpiry (boolean doit)
	{
		initializeProperties();
		if (!hasLicense) {
			return "";
		}
		if (expiry == null || expiry.trim().length() == 0) {
			// This overwrites the field, so later calls see "(never)" until refresh() clears it.
			expiry = "(never)";
		}
		return quoted(doit, expiry);
	}

	/**
	 * Get the maximum number of bundles this server is licensed for.
	 *
	 * @param doit if true, then encapsulte the value inside double quotes
	 * @return {@link String}
	 */
	public String getMaxBundles (boolean doit)
	{
		initializeProperties();
		if (!hasLicense) {
			return "";
		}
		try {
			// The null, empty and "(unlimited)" tests come first so they short-circuit before
			// parseInt. "-1" is the stored form of unlimited, as written by
			// LicenseModify.setMaxBundles.
			if (maxBundles == null || maxBundles.trim ().length() == 0 ||
			maxBundles.trim().equals ("(unlimited)") ||
			Integer.parseInt(maxBundles) == -1) {
				maxBundles = "(unlimited)";
			}
		} catch ( NumberFormatException e ) {
			// A non-numeric stored value is shown as "Invalid Value" rather than failing the page.
			maxBundles = "Invalid Value";
		}

		return quoted(doit, maxBundles);
	}

	/**
	 * Get the maximum number of clients this server is licensed for.
	 *
	 * @param doit boolean, the value is quoted if doit is true
	 * @return java.lang.String, the maximum number of clients allowed by this instances
	 * license or the string "(unlimited)" if there is no limit.
	 */
	public String getMaxClients(boolean doit)
	{
		initializeProperties();
		if (!hasLicense) {
			return "";
		}
		try {
			// Same rules as getMaxBundles: empty, "(unlimited)" or -1 all display as
			// "(unlimited)".
			if (maxClients == null || maxClients.trim().length() == 0 ||
					maxClients.trim().equals ("(unlimited)") ||
					Integer.parseInt(maxClients) == -1) {
				maxClients = "(unlimited)";
			}
		} catch ( NumberFormatException e ) {
			maxClients  = "Invalid Value";
		}

		return quoted(doit, maxClients);
	}

	/**
	 * Add spaces to seperate the comma-seperated list.
	 *
	 * <p>
	 * This is so that it will wrap appropriately in a browser window.
	 *
	 * @param str {@link String}
	 * @return {@link String}
	 */
	protected String addSpaces (String str)
	{
		// Inserts one space after each comma that is not already followed by one. For example,
		// "a,b, c" becomes "a, b, c" and "a," becomes "a, ". Only a single following space is
		// checked, so "a,  b" keeps both spaces.
		int i, last, next;
		String retVal = "";
		if (str == null || str.trim().length() == 0) {
			return retVal;
		}

		// next marks the start of the unconsumed text. i is advanced past the comma, and past one
		// space if present, before the slice is appended.
		for (next = i = 0, last = str.length(); (i = str.indexOf(',', next)) != -1; next = i) {
			if (++i < last && str.charAt(i) == ' ') {
				retVal = retVal + str.substring(next, ++i);
			} else {
				retVal = retVal + str.substring(next, i) + " ";
			}
		}
		// Appends whatever follows the last comma, or the whole string if it has no comma.
		if (next < last) {
			retVal = retVal + str.substring(next);
		}

		return retVal;
	}

	/**
	 * Get a list of the host names allowed to run on by this instances license.
	 *
	 * @param doit
	 *            boolean, the value is quoted if doit is true
	 * @return java.lang.String, a comma seperated list of hostnames allowed
	 *         to run this license.
	 */
	public String getHostNames (boolean doit)
	{
		initializeProperties();
		if (!hasLicense) {
			return "";
		}
		String tmp = addSpaces(hostNames);
		return quoted(doit, tmp);
	}

	/**
	 * Get a list of the applications that this instances license allows.
	 *
	 * @param doit
	 *            boolean, the value is quoted if doit is true
	 * @return {@link String} a comma seperated list of the applications this
	 *         instance is allowed to run.
	 */
	public String getAppNames (boolean doit)
	{
		initializeProperties();
		if (!hasLicense) {
			return "";
		}
		// An empty application list means no restriction. This mirrors LicenseModify.setAppNames,
		// which stores "(unlimited)" as "".
		if (appNames == null || appNames.trim().length() == 0 ) {
			appNames = "(unlimited)";
		}
		String tmp = addSpaces(appNames);
		return quoted(doit, tmp);
	}

	/**
	 * Get the signature associated with this instance's license.
	 *
	 * @param doit
	 *            boolean, the value is quoted if doit is true
	 * @return {@link String}
	 */
	public String getLicenseSignature (boolean doit)
	{
		initializeProperties();
		return quoted(doit, signature);
	}

	/**
	 * Get the product name for this server.
	 *
	 * @param doit
	 *            boolean, the value is quoted if doit is true
	 * @return {@link String}
	 */
	public String getProductName (boolean doit)
	{
		initializeProperties();
		return quoted (doit, product);
	}

	/**
	 * Get the license type (i.e.: department, enterprise).
	 *
	 * @param doit
	 *            boolean, the value is quoted if doit is true
	 * @return {@link String}
	 */
	public String getLicenseType (boolean doit)
	{
		initializeProperties();
		return quoted (doit, type);
	}

	/**
	 * Get the second level title of this license installation.
	 *
	 * @param doit boolean, the value is quoted if doit is true
	 * @return java.lang.String, a summary of the license type
	 */
	public String getLicenseTypeTitle (boolean doit)
	{
		initializeProperties();

		Servlet servlet = getServlet();

		if (servlet == null) {
			return quoted(doit, "Servlet Error");
		}

		// Any licensed type other than the three listed, including "developer", yields "License
		// Error".
		if (Servlet.isLicensed() ) {
			if ( "department".equals(type) )
			{
				return quoted(doit, "Department Edition");
			} else
			if ( "enterprise".equals(type) )
			{
				return quoted(doit, "Enterprise Edition");
			} else
			if ( "evaluation".equals(type) )
			{
				return quoted(doit, "Evaluation");
			} else
			{
				return quoted(doit, "License Error");
			}
		} else
		{
			return quoted(doit, "Not Licensed");
		}
	}

	/**
	 * Get a brief string for the type of license this instance is running.
	 *
	 * @param doit boolean, the value is quoted if doit is true
	 * @return java.lang.String, a diagnostic string of license types
	 */
	public String getLicenseTypeShort (boolean doit)
	{
		initializeProperties();

		Servlet servlet = getServlet();

		if (servlet == null) {
			return quoted(doit, "Servlet Error");
		}

		// Two-letter codes that parallel getLicenseTypeTitle: DE, EE, EV, LE for an unrecognised
		// type, and NL for not licensed.
		if (Servlet.isLicensed() ) {
			if ( "department".equals(type) )
			{
				return quoted(doit, "DE");
			} else
			if ( "enterprise".equals(type) )
			{
				return quoted(doit, "EE");
			} else
			if ( "evaluation".equals(type) )
			{
				return quoted(doit, "EV");
			} else
			{
				return quoted(doit, "LE");
			}
		} else
		{
			return quoted(doit, "NL");
		}
	}

   /**
	*  Get the version of the license
	*/
	public String getLicenseVersion (boolean doit)
	{
		initializeProperties();
		return quoted(doit, version);
	}
   /**
	*  Get the version of obnero license
	*/
	public String getObneroVersion (boolean doit)
	{
		initializeProperties();
		return quoted(doit, obnero_version);
	}
}
