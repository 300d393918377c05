/*
 * Models a java element: vendor and version strings, two flags held as the text "true" or "false",
 * and vectors of ClassPath and EntryPoint children. parseAttributes reads the attributes and
 * getSubElement appends children in document order. getXML writes everything back, while
 * getPropertiesFile covers only the scalar fields and getClassPaths(StringBuffer, int) appends
 * numbered classpath entries.
 */
package com.obnero.deploy.common.app;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class JRE extends SAXDelegate {

	protected String vendor = "";

	protected String version = "";

	protected String share_vm = "false";

	protected String searchNativeJREs = "false";

	protected Vector classpath = new Vector();

	protected Vector entryPoints = new Vector();

	public JRE() {
		super();
	}

	/**
	 * Starts with empty vendor and version, both flags "false" and empty lists, then applies the
	 * attributes.
	 */
	public JRE(Attributes attrs) throws SAXException {
		super("java");
		isComplete = false;
		parseAttributes(attrs);
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getVendor() {
		return vendor;
	}

	public Vector getEntryPoints() {
		return entryPoints;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setShareVm(boolean share) {
		share_vm = share ? "true" : "false";
	}

	/**
	 * Anything but a case-insensitive "true" becomes "false", so "TRUE" is stored as "true" and
	 * "yes" as "false"; a null argument throws NullPointerException.
	 */
	public void setShareVm(String share) {
		share_vm = share.equalsIgnoreCase("true") ? "true" : "false";
	}

	public boolean isShareVm() {
		return share_vm.equalsIgnoreCase("true");
	}

	public String getShareVm() {
		return share_vm;
	}

	public void setSearchNativeJREs(boolean search) {
		searchNativeJREs = search ? "true" : "false";
	}

	public void setSearchNativeJREs(String search) {
		searchNativeJREs = search.equalsIgnoreCase("true") ? "true" : "false";
	}

	public boolean isSearchNativeJREs() {
		return searchNativeJREs.equalsIgnoreCase("true");
	}

	public String getSearchNativeJREs() {
		return searchNativeJREs;
	}

	/**
	 * Returns the same vector as getEntryPoints, so changes through either affect this object.
	 */
	public Vector listEntryPoints() {
		return entryPoints;
	}

	public void setEntryPoints(Vector entryPoints) {
		this.entryPoints = entryPoints;
	}

	public void addEntryPoint(EntryPoint entrypoint) {
		entryPoints.add(entrypoint);
	}

	/**
	 * Null vendor or version are written as empty values; classpath and entry points are not
	 * included.
	 */
	public String getPropertiesFile() {
		StringBuffer sb = new StringBuffer();

		sb.append("# JRE  Vendor and version\n");
		sb.append("jre.vendor=" + ((vendor == null) ? "" : vendor) + "\n");
		sb.append("jre.version=" + ((version == null) ? "" : version) + "\n");
		sb.append("jre.sharevm=" + share_vm + "\n");
		sb.append("jre.searchnativejres=" + searchNativeJREs + "\n");
		return sb.toString();
	}

	public void setClassPaths(Vector classpaths) {
		classpath = classpaths;
	}

	public void addClassPath(ClassPath classpath) {
		this.classpath.add(classpath);
	}

	public Vector getClassPaths() {
		return classpath;
	}

	/**
	 * Numbers entries starting at base and returns the next unused index, so with base 3 and two
	 * entries it writes indices 3 and 4 and returns 5, letting a caller continue the numbering in
	 * another list.
	 */
	public int getClassPaths(StringBuffer sb, int base) {
		int size = classpath.size();
		for (int i = 0; i < size; i++) {
			ClassPath p = (ClassPath) classpath.elementAt(i);
			sb.append(p.getPropertiesFile(base, null) + "\n");
			base++;
		}
		return base;
	}

	/**
	 * Both flags are always written, a null vendor or version becomes an empty attribute, and
	 * children are emitted with all classpaths before all entry points, regardless of how they
	 * were interleaved in the source.
	 */
	public String getXML(String indent) {
		int size, i;

		StringBuffer sb = new StringBuffer();
		String indent_string = indent + "\t";

		sb.append(indent_string + "<JAVA");
		sb.append(" SHAREVM=\"" + XmlSupport.toCDATA(share_vm) + "\"");
		sb.append(" SEARCHNATIVEJRES=\"" + XmlSupport.toCDATA(searchNativeJREs)
				+ "\"");
		if (vendor != null) {
			sb.append(" VENDOR=\"" + XmlSupport.toCDATA(vendor) + "\"");
		} else {
			sb.append(" VENDOR=\"\"");
		}
		if (version != null) {
			sb.append(" VERSION=\"" + XmlSupport.toCDATA(version) + "\"");
		} else {
			sb.append(" VERSION=\"\"");
		}
		sb.append(" >\n");

		if (classpath != null) {
			size = classpath == null ? 0 : classpath.size();
			for (i = 0; i < size; i++) {
				ClassPath p = (ClassPath) classpath.elementAt(i);
				sb.append(p.getXML(indent_string));
			}
		}
		if (entryPoints != null) {
			size = entryPoints.size();
			for (i = 0; i < size; i++) {
				EntryPoint e = (EntryPoint) entryPoints.elementAt(i);
				sb.append(e.getXML(indent_string));
			}
		}

		sb.append(indent_string + "</JAVA>\n");

		return sb.toString();
	}

	// ----------------------------------------------------------------------
	// implement the SAXDelegate expectations
	// ----------------------------------------------------------------------

	protected void parseAttributes(Attributes attrs) throws SAXException {
		String att_name, att_value;

		for (int i = 0; i < attrs.getLength(); i++) {
			att_name = attrs.getLocalName(i);
			if (att_name == null || att_name.equals(""))
				att_name = attrs.getQName(i);
			att_value = attrs.getValue(i);
			if (att_name.equalsIgnoreCase("SHAREVM")) {
				setShareVm(att_value);
			} else if (att_name.equalsIgnoreCase("VENDOR")) {
				setVendor(att_value);
			} else if (att_name.equalsIgnoreCase("VERSION")) {
				setVersion(att_value);
			} else if (att_name.equalsIgnoreCase("SEARCHNATIVEJRES")) {
				setSearchNativeJREs(att_value);
			} else {
				throw new SAXException("Unrecognized " + ourType
						+ " attribute \"" + att_name + "\" (\""
						+ attrs.getQName(i) + " / " + attrs.getURI(i) + "\").");
			}
		}
	}

	/**
	 * Each CLASSPATH or ENTRY child is appended to its vector and returned as the new child
	 * object; any other element name raises a SAXException.
	 */
	protected SAXDelegate getSubElement(String elementName, Attributes attrs)
			throws SAXException {
		if (elementName.equalsIgnoreCase("CLASSPATH")) {
			ClassPath cp = new ClassPath(attrs);
			classpath.addElement(cp);
			return cp;
		} else if (elementName.equalsIgnoreCase("ENTRY")) {
			EntryPoint ep = new EntryPoint(attrs);
			entryPoints.addElement(ep);
			return ep;
		} else {
			throw new SAXException("Unrecognized element \"" + elementName
					+ "\" in \"" + ourType + "\".");
		}
	}
}
