package com.obnero.deploy.common.dar.jnlp;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
* This class represents the INSTALLER-DESC element.
*
* <p><code><pre>
* INSTALLER-DESC ::= model EMPTY
*		attribute given main-class:CDATA #IMPLIED
*
* </pre></code>
*/
public class InstallerDesc extends SAXDelegate implements Descriptor 
{
	/**
	 * main-class: name of the installer's main class
	 */
	protected String mainClass = null;

	/**
	 * Default constructor.
	 */
	public InstallerDesc() {
		super("installer-desc");
	}

	/**
	 * Construct an Installer object by initializing it from the attributes.
	 */
	public InstallerDesc(Attributes attrs) throws SAXException  {
		this();
		isComplete = false;
		// Attributes are parsed at construction; an unknown one throws, so no object is created.
		parseAttributes(attrs);
	}
	
	/** 
	 * Get the mainClass value of the simple type main-class.
	 *
	 * @return String
	 */
	public String getMainClass() {
		return (mainClass);
	}

	/** 
	 * Set the main-class value of the simple type main-class.
	 *
	 * @param name
	 */
	public void setMainClass(String name) {
		mainClass = name;
	}
	
	/**
	 * get our XML.
	 */
	public String getXML(String indent) {
		StringBuffer sb = new StringBuffer();
		// Output sits one tab deeper than the indent passed in.
		String indent_string = indent + "\t";



		sb.append(indent_string + "<installer-desc");

		// main-class is optional; when null the result is just "<installer-desc/>".
		if (mainClass != null)
			sb.append(" main-class=\"" +
					XmlSupport.toCDATA(mainClass) + "\"");


		sb.append("/>\n");

		return (sb.toString());
	}


	/**
	 * Parse the attributes.
	 */
	protected void parseAttributes(Attributes attrs) throws SAXException {
		for(int i = 0; i < attrs.getLength(); ++i) {
			String att_name = attrs.getLocalName(i);

			// if namespace processing is disabled, then it's a QName
			if (att_name == null || att_name.equals(""))
				att_name = attrs.getQName(i);

			String att_value = attrs.getValue(i);

			// This is the only attribute accepted; names match case-insensitively.
			if (att_name.equalsIgnoreCase("main-class")) {
				mainClass = att_value;
			} else {
				throw new SAXException(
					"Unrecognized " + ourType + " attribute \"" +
					att_name + "\" (\"" +
					attrs.getQName(i) + " / " + attrs.getURI(i) + "\").");
			}
		}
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

		// The content model is EMPTY, so any nested element is rejected.
		throw new SAXException(
			"Unrecognized element \"" + elementName + "\" in \"" + ourType + "\".");
	}


}
