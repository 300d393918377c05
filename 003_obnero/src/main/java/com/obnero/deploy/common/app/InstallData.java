/*
 * Holds installer settings read from an INSTALLDATA XML element and writes them back out as XML,
 * as Java properties text, or as a difference listing against another instance. When built from
 * SAX attributes, parseAttributes fills the scalar fields and getSubElement creates a child object
 * for each nested element, appending registry keys, shortcuts and system properties to their
 * vectors in document order. checkComplete then rejects data without a vendor and supplies an
 * empty ProxyData when none was given. getPropertiesFile serves both export and equals, which
 * compares the two texts ignoring case.
 */
package com.obnero.deploy.common.app;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;
import com.obnero.deploy.util.FileUtils;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Install data
 */
public class InstallData extends SAXDelegate {

	/**
	 * Set by the no-argument constructor; the attribute constructor leaves it null until a
	 * QUERYUSER element arrives, and the writers skip it while null.
	 */
	protected QueryUser queryUser = null;

	protected Vendor vendor = null;

	/**
	 * RegistryKey objects in the order their WINREGENTRY elements appeared; the writers cast every
	 * element to RegistryKey and use its position as the entry index.
	 */
	protected Vector registryKeys = new Vector();

	protected Vector shortCuts = new Vector();

	protected Vector properties = new Vector();

	protected ProxyData proxyData = null;

	protected String installEventClass = null;

	/**
	 * Kept as text so the attribute value is stored verbatim; it starts as "true" and only a
	 * case-insensitive "true" counts as set.
	 */
	protected String registerWithOS = "true";

	protected String vmParams = null;

	protected String licenseFile = null;

	protected String readMe = null;

	/**
	 * Create an empty object
	 */
	public InstallData() {
		super();
		vendor = new Vendor();
		queryUser = new QueryUser();
		proxyData = new ProxyData();
	}

	/**
	 * Create an InstallData from XML data
	 */
	public InstallData(Attributes attrs) throws SAXException {
		super("installdata");
		isComplete = false;
		parseAttributes(attrs);
	}

	/**
	 * Dumps the scalar fields and then the registry keys, shortcuts, query user, vendor and
	 * properties through their own toString; proxyData is not included.
	 */
	public String toString() {
		StringBuffer rc = new StringBuffer();
		rc.append("licensefile=" + licenseFile + "\n");
		rc.append("readme=" + readMe + "\n");
		rc.append("vmparams=" + vmParams + "\n");
		rc.append("registerwithos=" + registerWithOS + "\n");
		rc.append("installeventclass=" + installEventClass + "\n");
		if (registryKeys != null) {
			rc.append(registryKeys.toString() + "\n");
		}
		if (shortCuts != null) {
			rc.append(shortCuts.toString() + "\n");
		}
		if (queryUser != null) {
			rc.append(queryUser.toString() + "\n");
		}
		if (vendor != null) {
			rc.append(vendor.toString() + "\n");
		}
		if (properties != null) {
			rc.append(properties.toString() + "\n");
		}
		return rc.toString();
	}

	/**
	 * Returns the licensefile attribute value.
	 */
	public String getLicenseFilename() {
		return licenseFile;
	}

	/**
	 * Set the value of the licensefile attribute
	 */
	public void setLicenseFilename(String filename) {
		// The stored value is the result of FileUtils.makeInternalPath, so the getter returns the
		// converted path rather than the raw attribute text.
		licenseFile = FileUtils.makeInternalPath(filename);
	}

	/**
	 * Returns the readme attribute value
	 */
	public String getReadmeFilename() {
		return readMe;
	}

	/**
	 * Set the value of the readme attribute
	 */
	public void setReadmeFilename(String filename) {
		// Stored through the same path conversion as the license file.
		readMe = FileUtils.makeInternalPath(filename);
	}

	/**
	 * Returns the paramaters to pass to the VM at runtime
	 */
	public String getVMParameters() {
		return vmParams;
	}

	/**
	 * Set the parameters to be passed to the VM at runtime
	 */
	public void setVMParameters(String vm_params) {
		vmParams = vm_params;
	}

	/**
	 * Set the flag that says to register with the OS (Windows add/remove)
	 */
	public void setRegisterWithOS(boolean register) {
		registerWithOS = register ? "true" : "false";
	}

	/**
	 * Stores the attribute text unchanged, so a value such as "yes" is kept and written back out
	 * but isRegisterWithOS reports false for it.
	 */
	protected void setRegisterWithOS(String register) {
		registerWithOS = register;
	}

	/**
	 * Is the flag set to register with OS?
	 */
	public boolean isRegisterWithOS() {
		// Case-insensitive, so "TRUE" and "True" both count as set.
		return registerWithOS.equalsIgnoreCase("true");
	}

	/**
	 * Get registerwithos attribute value
	 */
	public String getRegisterWithOS() {
		return registerWithOS;
	}

	/**
	 * Set the fully qualified class name for install event class
	 */
	public void setInstallEventClass(String className) {
		installEventClass = className;
	}

	/**
	 * Get the fully qualified class name for the install event class
	 */
	public String getInstallEventClass() {
		return installEventClass;
	}

	/**
	 * Set the list of registry entries
	 */
	public void setRegistryKeys(Vector entries) {
		registryKeys = entries;
	}

	/**
	 * Get the list of registry entries
	 */
	public Vector getRegistryKeys() {
		return registryKeys;
	}

	/**
	 * Set the QueryUser object reference
	 */
	public void setQueryUser(QueryUser queryObject) {
		queryUser = queryObject;
	}

	/**
	 * Get the QueryUser object reference
	 */
	public QueryUser getQueryUser() {
		return queryUser;
	}

	/**
	 * Set the list of system properties
	 */
	public void setSystemProps(Vector props) {
		properties = props;
	}

	/**
	 * Get the list of system properties
	 */
	public Vector getSystemProps() {
		return properties;
	}

	/**
	 * Set the list of shortcuts
	 */
	public void setShortcuts(Vector shortcutList) {
		shortCuts = shortcutList;
	}

	/**
	 * Get the list of shortcuts
	 */
	public Vector getShortcuts() {
		return shortCuts;
	}

	/**
	 * Set the Vendor object
	 */
	public void setVendor(Vendor vendorObject) {
		vendor = vendorObject;
	}

	/**
	 * Get the vendor object
	 */
	public Vendor getVendor() {
		return vendor;
	}

	/**
	 * Set the ProxyData object
	 */
	public void setProxyData(ProxyData proxyObject) {
		proxyData = proxyObject;
	}

	/**
	 * Get the ProxyData object
	 */
	public ProxyData getProxyData() {
		return proxyData;
	}

	/**
	 * Returns a Java properties file representation of this object and it's
	 * contained objects
	 */
	public String getPropertiesFile() {
		StringBuffer sb = new StringBuffer();

		int i, size;

		sb.append("# Readme File\n");
		sb.append("read.me=" + (readMe == null ? "" : readMe) + "\n\n");

		sb.append("# License File\n");
		sb.append("license.file=" + (licenseFile == null ? "" : licenseFile)
				+ "\n\n");

		sb.append("# VM Parameters\n");
		sb.append("vm.params=" + (vmParams == null ? "" : vmParams) + "\n\n");

		sb.append("# Register with OS Flag\n");
		sb.append("register.with.os="
				+ (registerWithOS == null ? "true" : registerWithOS) + "\n\n");

		sb.append("# Event Class\n");
		sb.append("install.event.class="
				+ (installEventClass == null ? "" : installEventClass)
				+ "\n\n");

		if (vendor != null) {
			sb.append("# Vendor\n");
			sb.append(vendor.getPropertiesFile(-1, null) + "\n");
		}

		if (queryUser != null) {
			sb.append("# QueryUser\n");
			sb.append(queryUser.getPropertiesFile(-1, null) + "\n");
		}

		size = registryKeys == null ? 0 : registryKeys.size();
		for (i = 0; i < size; i++) {
			sb.append("# Registry entry " + i + "\n");
			RegistryKey reg = (RegistryKey) registryKeys.elementAt(i);
			sb.append(reg.getPropertiesFile(i, null) + "\n");
		}

		size = shortCuts == null ? 0 : shortCuts.size();
		for (i = 0; i < size; i++) {
			sb.append("# ShortCut entry " + i + "\n");
			ShortCut sc = (ShortCut) shortCuts.elementAt(i);
			sb.append(sc.getPropertiesFile(i, null) + "\n");
		}

		size = properties == null ? 0 : properties.size();
		for (i = 0; i < size; i++) {
			sb.append("# SystemProperty entry " + i + "\n");
			SystemProperty sp = (SystemProperty) properties.elementAt(i);
			sb.append(sp.getPropertiesFile(i) + "\n");
		}

		// proxyData is read without a null check, so this relies on the no-argument constructor or
		// checkComplete having supplied one.
		sb.append(proxyData.getPropertiesFile());

		sb.append("\n");

		return sb.toString();
	}

	/**
	 * Equality measured against our property file representation
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof InstallData))
			return false;

		InstallData other = (InstallData) obj;

		String otherPropFile = other.getPropertiesFile();
		String ourPropFile = getPropertiesFile();

		return ourPropFile.equalsIgnoreCase(otherPropFile);
	}

	/**
	 * List differences in a properties file format
	 */
	public String differenceFrom(InstallData other) {
		StringBuffer sb = new StringBuffer();

		int i, size;

		String vm_params = other.getVMParameters();
		if (vm_params != null) {
			sb.append("#\n# VM Params:\n#\n");
			sb.append("vm.params=" + vm_params + "\n\n");
		}

		String otherRegisterWithOS = other.getRegisterWithOS();
		if (otherRegisterWithOS != null) {
			sb.append("#\n# Add Remove:\n#\n");
			sb.append("register.with.os=" + otherRegisterWithOS + "\n\n");
		}

		String otherEventClass = other.getInstallEventClass();
		if (otherEventClass != null) {
			sb.append("#\n# Install Event Class:\n#\n");
			sb.append("install.event.class=" + otherEventClass + "\n\n");
		}

		sb.append("#\n# Vendor:\n#\n");
		// The other object's vendor is read without a null check, so it must have one, which
		// checkComplete enforces for parsed data.
		sb.append(other.getVendor().getPropertiesFile(-1, null) + "\n");

		sb.append("#\n# System properties:\n#\n");
		Vector props = other.getSystemProps();
		size = props == null ? 0 : props.size();
		for (i = 0; i < size; i++) {
			sb.append("# SystemProperty entry " + i + "\n");
			SystemProperty sp = (SystemProperty) props.elementAt(i);
			sb.append(sp.getPropertiesFile(i) + "\n");
		}

		QueryUser otherUser = other.getQueryUser();
		if (otherUser != null) {
			sb.append("#\n# Query User:\n#\n");
			sb.append(otherUser.getPropertiesFile(-1, null) + "\n\n");
		}

		Vector yours = other.getRegistryKeys();
		sb.append(Version.differenceToString(registryKeys, yours) + "\n");

		yours = other.getShortcuts();
		sb.append(Version.differenceToString(shortCuts, yours) + "\n");

		return sb.toString();
	}

	/**
	 * Get the XML approximation of the contents of this object
	 */
	public String getXML(String indent) {
		StringBuffer sb = new StringBuffer();
		int size, i;
		RegistryKey k;
		ShortCut s;
		SystemProperty p;

		String indent_string = indent + "\t";
		sb.append(indent_string + "<INSTALLDATA");

		if (readMe != null) {
			sb.append(" README=\"" + XmlSupport.toCDATA(readMe) + "\"");
		}

		if (licenseFile != null) {
			sb.append(" LICENSEFILE=\"" + XmlSupport.toCDATA(licenseFile)
					+ "\"");
		}

		if (vmParams != null) {
			sb.append(" VMPARAMS=\"" + XmlSupport.toCDATA(vmParams) + "\"");
		}

		if (registerWithOS != null) {
			sb.append(" REGISTERWITHOS=\""
					+ XmlSupport.toCDATA(registerWithOS) + "\"");
		}

		if (installEventClass != null) {
			sb.append(" INSTALLEVENTCLASS=\""
					+ XmlSupport.toCDATA(installEventClass) + "\"");
		}

		sb.append(">\n");

		sb.append(indent_string + "\t<!-- Name of the vendor -->\n");
		if (vendor != null)
			sb.append(vendor.getXML(indent_string));

		sb.append(indent_string
				+ "\t<!-- What should we query the user about? -->\n");
		if (queryUser != null)
			sb.append(queryUser.getXML(indent_string));

		sb.append(indent_string
				+ "\t<!-- Windows registry entries (optional) -->\n");
		size = registryKeys == null ? 0 : registryKeys.size();
		for (i = 0; i < size; i++) {
			k = (RegistryKey) registryKeys.elementAt(i);
			sb.append(k.getXML(indent_string));
		}

		sb.append(indent_string + "\t<!-- Shortcuts (optional) -->\n");
		size = shortCuts == null ? 0 : shortCuts.size();
		for (i = 0; i < size; i++) {
			s = (ShortCut) shortCuts.elementAt(i);
			sb.append(s.getXML(indent_string));
		}

		sb.append(indent_string
				+ "\t<!-- Properties (runtime) (optional) -->\n");
		size = properties == null ? 0 : properties.size();
		for (i = 0; i < size; i++) {
			p = (SystemProperty) properties.elementAt(i);
			sb.append(p.getXML(indent_string));
		}

		sb.append(indent_string + "\t<!-- Proxy Settings (optional) -->\n");
		if (proxyData != null) {
			sb.append(proxyData.getXML(indent_string));
		}

		sb.append(indent_string + "</INSTALLDATA>\n");

		return sb.toString();
	}

	// ----------------------------------------------------------------------
	// implement the SAXDelegate expectations
	// ----------------------------------------------------------------------

	/**
	 * Process attributes
	 */
	protected void parseAttributes(Attributes attrs) throws SAXException {
		String att_name, att_value;

		for (int i = 0; i < attrs.getLength(); i++) {
			att_name = attrs.getLocalName(i);
			if (att_name == null || att_name.equals(""))
				att_name = attrs.getQName(i);
			att_value = attrs.getValue(i);
			if (att_name.equalsIgnoreCase("LICENSEFILE")) {
				setLicenseFilename(att_value);
			} else if (att_name.equalsIgnoreCase("README")) {
				setReadmeFilename(att_value);
			} else if (att_name.equalsIgnoreCase("VMPARAMS")) {
				setVMParameters(att_value);
			} else if (att_name.equalsIgnoreCase("REGISTERWITHOS")) {
				setRegisterWithOS(att_value);
			} else if (att_name.equalsIgnoreCase("INSTALLEVENTCLASS")) {
				setInstallEventClass(att_value);
			} else {
				throw new SAXException("Unrecognized " + ourType
						+ " attribute \"" + att_name + "\" (\""
						+ attrs.getQName(i) + " / " + attrs.getURI(i) + "\").");
			}
		}
	}

	/**
	 * Process sub elements
	 */
	protected SAXDelegate getSubElement(String elementName, Attributes attrs)
			throws SAXException {
		if (elementName.equalsIgnoreCase("VENDOR")) {
			vendor = new Vendor(attrs);
			return vendor;
		} else if (elementName.equalsIgnoreCase("QUERYUSER")) {
			queryUser = new QueryUser(attrs);
			return queryUser;
		} else if (elementName.equalsIgnoreCase("WINREGENTRY")) {
			RegistryKey rk = new RegistryKey(attrs);
			registryKeys.addElement(rk);
			return rk;
		} else if (elementName.equalsIgnoreCase("SHORTCUT")) {
			ShortCut sc = new ShortCut(attrs);
			shortCuts.addElement(sc);
			return sc;
		} else if (elementName.equalsIgnoreCase("SYSTEMPROP")) {
			SystemProperty sp = new SystemProperty(attrs);
			properties.addElement(sp);
			return sp;
		} else if (elementName.equalsIgnoreCase("PROXY")) {
			proxyData = new ProxyData(attrs);
			return proxyData;
		} else {
			throw new SAXException("Unrecognized element \"" + elementName
					+ "\" in \"" + ourType + "\".");
		}
	}

	/**
	 * A missing vendor is an error because differenceFrom reads it unchecked, whereas a missing
	 * proxy section is filled with an empty ProxyData so that getPropertiesFile can use it.
	 */
	protected void checkComplete() throws SAXException {
		if (vendor == null) {
			throw new SAXException(
					"XML Error: InstallData is missing VENDOR tag");
		}
		if (proxyData == null) {
			proxyData = new ProxyData();
		}
	}
}
