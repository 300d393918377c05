package com.obnero.deploy.common.dar.jnlp;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
* This class represents the INFORMATION element.
*
* <p><code><pre>
* INFORMATION ::= model (title, vendor, homepage?, description*, icon*, offline-allowed?)
*		attribute given locale:CDATA #IMPLIED
*
* </pre></code>
*/
public class Information extends SAXDelegate {
	/**
	 * title: (#PCDATA)
	 */
	protected String title = null;
	
	/**
	 * vendor: (#PCDATA)
	 */
	protected String vendor = null;

	/**
	 * href: (URL)
	 */
	protected String homepage = null;
	
	/**
	 * description (repeatable): 
	 */
	protected Vector description = new Vector();
	
	/**
	 * icon (repeatable): 
	 */
	protected Vector icon = new Vector();
	
	/**
	 * offline-allowed?
	 */
	protected boolean offlineAllowed = false;


	/**
	 * Open flags for the simple children handled inline. characters() uses inTitle and inVendor to
	 * route text, and endElement rejects an end tag whose flag was never set.
	 */
	protected boolean inTitle = false, inVendor = false, inHomepage = false, inOffline = false;
	/**
	 * locale: (CDATA) language code
	 */
	protected String locale = null;
	

	
	/**
	 * Default constructor.
	 */
	public Information() {
		super("information"); 
	}

	/**
	 * Construct an Information object by initializing it from the attributes.
	 */
	public Information(Attributes attrs) throws SAXException  {
		this();
		// Only locale is accepted; any other attribute throws before the object is used.
		isComplete = false;
		parseAttributes(attrs);
	}
	
	/** 
	 * Get the title value of the simple type title.
	 *
	 * @return String
	 */
	public String getTitle() {
		return (title);
	}

	/** 
	 * Set the title value of the simple type title.
	 *
	 * @param text
	 */
	public void setTitle(String text) {
		title = text;
	}

	/** 
	 * Get the vendor value of the simple type vendor.
	 *
	 * @return String
	 */
	public String getVendor() {
		return (vendor);
	}

	/** 
	 * Set the vendor value of the simple type vendor.
	 *
	 * @param name
	 */
	public void setVendor(String name) {
		vendor = name;
	}
	
	/** 
	 * Get the text value of the simple type homepage.
	 *
	 * @return String
	 */
	public String getHomepage() {
		return (homepage);
	}

	/** 
	 * Set the text value of the simple type homepage.
	 *
	 * @param page
	 */
	public void setHomepage(String page) {
		homepage = page;
	}
	
	/** 
	 * Get the Vector of Descriptions
	 * @return Vector.
	 */
	public Vector getDescriptions() {
		// This is the live list, not a copy, so changes made through it show up in getXML.
		return (description);
	}

	/**
	 * Get the description at some position.
	 */
	public Description getDescription(int location) {
		// Checked here so the message names the element and the position.
		if (location < 0 || location >= description.size())
			throw new ArrayIndexOutOfBoundsException(
				"DESCRIPTION at position " + location + " does not exist.");
		return((Description)description.elementAt(location));
	}

	/**
	 * Set the descriptions.
	 *
	 * @param descs Vector of Descriptions
	 */
	public void setDescriptions(Vector descs) {
		// A null list becomes an empty one, so getXML and the indexed accessors never meet null. A
		// non-null list is kept as given.
		if (descs == null)
			description = new Vector();
		else
			description = descs;
	}

	/**
	 * Set a description at a specified location.
	 *
	 * @param desc
	 * @param location
	 */
	public void setDescription(Description desc, int location) {
		// This only replaces an existing entry. The index must already exist, so it cannot append.
		if (location < 0 || location >= description.size())
			throw new ArrayIndexOutOfBoundsException(
				"DESCRIPTION at position " + location + " does not exist.");
		description.setElementAt(desc, location);
	}
	
	/** 
	 * Get the Vector of Icons
	 * @return Vector.
	 */
	public Vector getIcons() {
		return (icon);
	}

	/**
	 * Get the icon at some position.
	 */
	public Icon getIcon(int location) {
		if (location < 0 || location >= icon.size())
			throw new ArrayIndexOutOfBoundsException(
				"ICON at position " + location + " does not exist.");
		return((Icon)icon.elementAt(location));
	}

	/**
	 * Set the icons.
	 *
	 * @param icns Vector of Icons
	 */
	public void setIcons(Vector icns) {
		if (icns == null)
			icon = new Vector();
		else
			icon = icns;
	}

	/**
	 * Set an icon at a specified location.
	 *
	 * @param icn
	 * @param location
	 */
	public void setIcon(Icon icn, int location) {
		if (location < 0 || location >= icon.size())
			throw new ArrayIndexOutOfBoundsException(
				"ICON at position " + location + " does not exist.");
		icon.setElementAt(icn, location);
	}
	
	/** 
	 * Is offline-allowed?
	 *
	 * @return boolean
	 */
	public boolean isOfflineAllowed() {
		return (offlineAllowed);
	}

	/** 
	 * Set offlineAllowed.
	 *
	 * @param allowed
	 */
	public void setOfflineAllowed(boolean allowed) {
		offlineAllowed = allowed;
	}
	
	/**
	 * get our XML.
	 */
	public String getXML(String indent) {
		StringBuffer sb = new StringBuffer();
		String indent_string = indent + "\t";



		sb.append(indent_string + "<information");

		// locale attribute
		if (locale != null)
			sb.append(" locale=\"" + XmlSupport.toCDATA(locale) +
					"\"");
		// Children are written in content-model order: title, vendor, homepage, descriptions,
		// icons, offline-allowed.
		sb.append(">\n");


		// title

		if (title != null)
			sb.append(indent_string + "\t<title>" +
					XmlSupport.toCDATA(title) + "</title>\n");

		// vendor				

		if (vendor != null)
			sb.append(indent_string + "\t<vendor>" +
					XmlSupport.toCDATA(vendor) + "</vendor>\n");				


		// HOMEPAGE 0 or 1 times
		if (homepage != null)
	 		sb.append(indent_string + "\t<homepage href=\"" +
						XmlSupport.toCDATA(homepage) + "\"/>\n");
		
		// DESCRIPTION 0-n times
		for (int i = 0; i < description.size(); i++) {
			Description desc = (Description)description.elementAt(i);
	 		// Each child adds its own tab to indent_string. With indent "", information is at "\t"
	 		// and each icon at "\t\t".
	 		sb.append(desc.getXML(indent_string));
		}
						
		// ICON 0-n times
		for (int i = 0; i < icon.size(); i++) {
			Icon icn = (Icon)icon.elementAt(i);
	 		sb.append(icn.getXML(indent_string));
		}
		


		// offline-allowed 0 or 1 times
		if (offlineAllowed)
			sb.append(indent_string + "\t<offline-allowed/>\n");				


		// close
		sb.append(indent_string + "</information>\n");
				
		return (sb.toString());
	}

	/**
	 * SAX may deliver one element's text in several chunks, so each chunk is appended to what is
	 * stored. Text outside title and vendor, such as whitespace between children, is dropped.
	 */
	public void characters(char[] buf, int offset, int len) throws SAXException {
		// While a child delegate is open, its text goes to it first.
		if (delegate != null) {
			delegate.characters(buf, offset, len);
		} else if (inTitle) {
			String title_text = new String(buf, offset, len);
			if (title != null)
				title_text = title + title_text;
			setTitle(title_text);			
		} else if (inVendor) {
			String vendor_text = new String(buf, offset, len);
			if (vendor != null)
				vendor_text = vendor + vendor_text;
			setVendor(vendor_text);
		}
		
	}

	/**
	 * Called with the end of an element; dispatches as appropriate.
	 */
	public void endElement(String uri, String localName, String fullName) throws SAXException {
		// no namespaces?
		if (localName == null || localName.equals(""))
			localName = fullName;
			
		// While a child is open, every end tag goes to it. It is released once it reports
		// complete, so later end tags come back here.
		if (delegate != null) {
			delegate.endElement(uri, localName, fullName);

			if (delegate.isComplete())
				delegate = null;

		} else {
			if (localName.equalsIgnoreCase(ourType)) {
				// If checkComplete throws, isComplete stays false.
				checkComplete();

				// everything is in order, we're finished!
				isComplete = true; 
			} else if (localName.equalsIgnoreCase("title")) {
				// An end tag with no matching start is rejected rather than ignored.
				if (!inTitle) 
					throw new SAXException("Element " + ourType + " got end of " + 
											localName + " but is not in it!");
				inTitle = false;
			} else if (localName.equalsIgnoreCase("vendor")) {
				if (!inVendor) 
					throw new SAXException("Element " + ourType + " got end of " + 
											localName + " but is not in it!");
				inVendor = false;
			} else if (localName.equalsIgnoreCase("homepage")) {
				if (!inHomepage) 
					throw new SAXException("Element " + ourType + " got end of " + 
											localName + " but is not in it!");
				inHomepage = false;
			} else if (localName.equalsIgnoreCase("offline-allowed")) {
				if (!inOffline) 
					throw new SAXException("Element " + ourType + " got end of " + 
											localName + " but is not in it!");
				inOffline = false;
			} else {
				// DESCRIPTION and ICON end tags go to their delegates, so any other name here is
				// unexpected.
				throw new SAXException("Element " + ourType + " got end of " + 
										localName + ".");
			}
		}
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
			
			if (att_name.equalsIgnoreCase("locale")) {
				locale = att_value;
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
		// TITLE, VENDOR, HOMEPAGE and OFFLINE-ALLOWED are handled inline: a flag is set and null
		// is returned, so this object keeps getting the events.
		if (elementName.equalsIgnoreCase("TITLE")) {
			inTitle = true;
		} else if (elementName.equalsIgnoreCase("VENDOR")) {
			inVendor = true;
		} else if (elementName.equalsIgnoreCase("HOMEPAGE")) {
			inHomepage = true;
			// Looked up by the plain name "href". If it is missing the value is null and no
			// homepage is written.
			homepage = attrs.getValue("href");
		} else if (elementName.equalsIgnoreCase("DESCRIPTION")) {
			// The constructor throws on bad attributes before anything is added. A valid child is
			// stored before it is returned as the delegate for its content.
			Description desc = new Description(attrs);
			description.addElement(desc);
			return (desc);
		} else if (elementName.equalsIgnoreCase("ICON")) {
			Icon ic = new Icon(attrs);
			icon.addElement(ic);
			return (ic);
		} else if (elementName.equalsIgnoreCase("OFFLINE-ALLOWED")) {
			// A marker element: its presence alone sets the flag.
			offlineAllowed = true;
			inOffline = true;
		} else { 
			throw new SAXException(
				"Unrecognized element \"" + elementName + "\" in \"" + ourType + "\".");
		}
		return (null);
	}

}
