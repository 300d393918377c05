package com.obnero.deploy.common.dar.jnlp;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
* This class represents the J2SE element.
*
* <p><code><pre>
* J2SE ::= model (resources)
*		attribute given version:j2se
*		attribute given href:URL #IMPLIED
*		attribute given
*			 initial-heap-size:CDATA #IMPLIED
				-- Corresponding to the -Xms java runtime parameter --
*		attribute given
*			max-heap-size:CDATA #IMPLIED
				-- Corresponding to the -Xmx java runtime parameter --
*
* </pre></code>
*/
public class J2se extends SAXDelegate {
	/**
	 * resources 0-n
	 */
	protected Vector resources = new Vector();

	/**
	 * version: (j2se) Version
	 */
	protected String version = null;
	
	/**
	 * href: (URL) URL
	 */
	protected String href = null;

	/**
	 * initial-heap-size: (CDATA) Integer
	 */
    // -Xms
	protected String heapsize = null;     
	
	/**
	 * max-heap-size: (CDATA) Integer
	 */
    // -Xmx
 	protected String maxsize = null;



	/**
	 * Default constructor.
	 */
	public J2se() {
		super("j2se");
	}

	/**
	 * Construct a J2se object by initializing it from the attributes.
	 */
	public J2se(Attributes attrs) throws SAXException  {
		this();
		isComplete = false;
		// The constructor throws if the version attribute is missing or any attribute is unknown.
		parseAttributes(attrs);
	}

	/** 
	 * Get the version value of the simple type j2se.
	 *
	 * @return String
	 */
	public String getVersion() {
		return (version);
	}

	/** 
	 * Set the version value of the simple type j2se.
	 *
	 * @param name
	 */
	public void setVersion(String name) {
		version = name;
	}
	
	
	/** 
	 * Get the href value of the simple type URL.
	 *
	 * @return String
	 */
	public String getHref() {
		return (href);
	}

	/** 
	 * Set the href value of the simple type URL.
	 *
	 * @param url
	 */
	public void setHref(String url) {
		href = url;
	}
	  
	/** 
	 * Get the heapsize value of the simple type CDATA.
	 *
	 * @return String
	 */
	public String getHeapsize() {
		return (heapsize);
	}

	/** 
	 * Set the heap size value of the simple type CDATA.
	 *
	 * @param size
	 */
	public void setHeapsize(String size) {
		heapsize = size;
	}
	 
	/** 
	 * Get the maxsize value of the simple type CDATA.
	 *
	 * @return String
	 */
	public String getMaxsize() {
		return (maxsize);
	}

	/** 
	 * Set the max size value of the simple type CDATA.
	 *
	 * @param size
	 */
	public void setMaxsize(String size) {
		maxsize = size;
	}

	/**
	 * get our XML.
	 */
	public String getXML(String indent) {
		StringBuffer sb = new StringBuffer();
		String indent_string = indent + "\t";


		// version is written with no null check because parseAttributes rejects a j2se element
		// without it.
		sb.append(indent_string + "<j2se version=\"" +
				XmlSupport.toCDATA(version) + "\"");
		
		if (href != null)
			sb.append(" href=\"" +	
					XmlSupport.toCDATA(href) + "\"");

		// Heap sizes are kept as strings and are not checked as numbers anywhere here.
		if (heapsize != null)
			sb.append(" initial-heap-size=\"" +	
					XmlSupport.toCDATA(heapsize) + "\"");

		if (maxsize != null)
			sb.append(" max-heap-size=\"" +	
					XmlSupport.toCDATA(maxsize) + "\"");
					
		// Open and close tags are always separate, even with no resources.
		sb.append(">\n");

		// RESOURCES - 0-n times
		for (int i = 0; i < resources.size(); i++) {
			Resources res = (Resources)resources.elementAt(i);
			// Nested resources are indented one tab deeper than this element.
			sb.append(res.getXML(indent_string));
		}

		sb.append(indent_string + "</j2se>\n");

		return (sb.toString());
	}


	/**
	 * Parse the attributes.
	 */
	protected void parseAttributes(Attributes attrs) throws SAXException {
		// Version is the one required attribute; presence is tracked apart from its value.
		boolean hasVersion = false;
		for(int i = 0; i < attrs.getLength(); ++i) {
			String att_name = attrs.getLocalName(i);

			// if namespace processing is disabled, then it's a QName
			if (att_name == null || att_name.equals(""))
				att_name = attrs.getQName(i);

			String att_value = attrs.getValue(i);


			if (att_name.equalsIgnoreCase("version")) {
				version = att_value;
				hasVersion = true;
			} else if (att_name.equalsIgnoreCase("href")) {
				href = att_value;
			} else if (att_name.equalsIgnoreCase("initial-heap-size")) {
				heapsize = att_value;
			} else if (att_name.equalsIgnoreCase("max-heap-size")) {
				maxsize = att_value;
			} else {
				throw new SAXException(
					"Unrecognized " + ourType + " attribute \"" +
					att_name + "\" (\"" +
					attrs.getQName(i) + " / " + attrs.getURI(i) + "\").");
			}
		}

		// Checked only after the loop, so an unknown attribute is reported before a missing
		// version.
		if (!hasVersion)
			throw new SAXException(
				"XML Error:  J2SE element is missing the VERSION attribute.");
	}

	/**
	 * Get the object corresponding to the specified sub-element name; it
	 * will "start" that element, and so forth.
	 *
	 * @param elementName QName.
	 * @param attrs The attribute list.
	 *
	 * @return SAXDelegate
	 *
	 * @exception org.xml.sax.SAXException
	 *
	 */
	protected SAXDelegate getSubElement(String elementName, Attributes attrs) throws SAXException {
		// RESOURCES is the only child allowed. It is stored before being returned, so it is kept
		// while its content is parsed.
		if (elementName.equalsIgnoreCase("RESOURCES")) {
			Resources res = new Resources(attrs);
			resources.addElement(res);
			return (res);
		} else { 
			throw new SAXException(
				"Unrecognized element \"" + elementName + "\" in \"" + ourType + "\".");
		}
	}
}
