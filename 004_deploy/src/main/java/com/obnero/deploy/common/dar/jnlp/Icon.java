package com.obnero.deploy.common.dar.jnlp;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
* This class represents the ICON element.
*
* <p><code><pre>
* ICON ::=	model EMPTY
*		attribute given href:URL #REQUIRED
*		attribute given version:CDATA #IMPLIED
*		attribute given width:CDATA #IMPLIED
*		attribute given height:CDATA #IMPLIED
*		attribute given kind:(splash|default|selected|disabled) "default"
*		attribute given depth:CDATA #IMPLIED
*		attribute given size:CDATA #IMPLIED
*
* </pre></code>
*/
public class Icon extends SAXDelegate {
	/**
	 * href: (URL) URL
	 */
	protected String href = null;

	/**
	 * version: (j2se) Version
	 */
	protected String version = null;

	/**
	 * width: (CDATA) Integer
	 */
	protected String width = null;

	/**
	 * height: (CDATA) Integer
	 */
	protected String height = null;

	/**
	 * kind: <splash|default|selected|disabled>
	 */
	protected String kind = null;

	/**
	 * depth: (CDATA) Integer
	 */
	protected String depth = null;

	/**
	 * size: (CDATA) Integer
	 */
	protected String size = null;



	/**
	 * Default constructor.
	 */
	public Icon() {
		super("icon");
	}

	/**
	 * Construct an Icon object by initializing it from the attributes.
	 */
	public Icon(Attributes attrs) throws SAXException  {
		// Attributes are read at construction, so an icon with an unknown attribute or without
		// href throws here and is never created.
		this();
		// Stays false while the element is still open in the parse.
		isComplete = false;
		parseAttributes(attrs);
	}

	/**
	 * Get the "href" attribute.
	 *
	 * @return String.
	 */
	public String getHref() {
		return (href);
	}

	/**
	 * Set the "href" attribute.
	 *
	 * @param ref
	 */
	public void setHref(String ref) {
		href = ref;
	}

	/**
	 * Get the "version" attribute.
	 *
	 * @return String.
	 */
	public String getVersion() {
		return (version);
	}

	/**
	 * Set the "version" attribute.
	 *
	 * @param ver
	 */
	public void setVersion(String ver) {
		version = ver;
	}

	/**
	 * Get the "width" attribute.
	 *
	 * @return String.
	 */
	public String getWidth() {
		return (width);
	}

	/**
	 * Set the "width" attribute.
	 *
	 * @param wid
	 */
	public void setWidth(String wid) {
		width = wid;
	}

	/**
	 * Get the "height" attribute.
	 *
	 * @return String.
	 */
	public String getHeight() {
		return (height);
	}

	/**
	 * Set the "height" attribute.
	 *
	 * @param high
	 */
	public void setHeight(String high) {
		height = high;
	}

	/**
	 * Get the "kind" attribute.
	 *
	 * @return String.
	 */
	public String getKind() {
		return (kind);
	}

	/**
	 * Set the "kind" attribute.
	 *
	 * @param type
	 */
	public void setKind(String type) {
		kind = type;
	}

	/**
	 * Get the "depth" attribute.
	 *
	 * @return String.
	 */
	public String getDepth() {
		return (depth);
	}

	/**
	 * Set the "depth" attribute.
	 *
	 * @param bits
	 */
	public void setDepth(String bits) {
		depth = bits;
	}

	/**
	 * Get the "size" attribute.
	 *
	 * @return String.
	 */
	public String getSize() {
		return (size);
	}

	/**
	 * Set the "size" attribute.
	 *
	 * @param bytes
	 */
	public void setSize(String bytes) {
		size = bytes;
	}

	/**
	 * get our XML.
	 */
	public String getXML(String indent) {
		StringBuffer sb = new StringBuffer();
		// Output sits one tab deeper than the indent passed in, so an indent of "\t" gives
		// "\t\t<icon .../>".
		String indent_string = indent + "\t";


		// href is written every time, matching its #REQUIRED status; every other attribute is
		// written only when non-null, so one absent on input stays absent on output.
		sb.append(indent_string + "<icon href=\"" +
					XmlSupport.toCDATA(href) + "\"");

		if (version != null)
			sb.append(" version=\"" +
					XmlSupport.toCDATA(version) + "\"");

		if (width != null)
			sb.append(" width=\"" +
					XmlSupport.toCDATA(width) + "\"");

		if (height != null)
			sb.append(" height=\"" +
					XmlSupport.toCDATA(height) + "\"");

		if (kind != null)
			sb.append(" kind=\"" + kind + "\"");

		if (depth != null)
			sb.append(" depth=\"" +
					XmlSupport.toCDATA(depth) + "\"");

		if (size != null)
			sb.append(" size=\"" +
					XmlSupport.toCDATA(size) + "\"");

		// The content model is EMPTY, so the tag always closes itself.
		sb.append("/>\n");

		return (sb.toString());
	}


	/**
	 * Parse the attributes.
	 */
	protected void parseAttributes(Attributes attrs) throws SAXException {
		// Presence is tracked apart from the value, so href="" still counts as given.
		boolean haveHref = false;
		for(int i = 0; i < attrs.getLength(); ++i) {
			String att_name = attrs.getLocalName(i);

			// if namespace processing is disabled, then it's a QName
			if (att_name == null || att_name.equals(""))
				att_name = attrs.getQName(i);

			String att_value = attrs.getValue(i);


			// Names match case-insensitively, so "HREF" and "Href" are both accepted.
			if (att_name.equalsIgnoreCase("href")) {
				href = att_value;
				haveHref = true;
			} else if (att_name.equalsIgnoreCase("version")) {
				version = att_value;
			} else if (att_name.equalsIgnoreCase("width")) {
				width = att_value;
			} else if (att_name.equalsIgnoreCase("height")) {
				height = att_value;
			} else if (att_name.equalsIgnoreCase("kind")) {
				kind = att_value;
			} else if (att_name.equalsIgnoreCase("depth")) {
				depth = att_value;
			} else if (att_name.equalsIgnoreCase("size")) {
				size = att_value;
			} else {
				// Any other attribute, including one from another namespace, aborts the whole
				// parse.
				throw new SAXException(
					"Unrecognized " + ourType + " attribute \"" +
					att_name + "\" (\"" +
					attrs.getQName(i) + " / " + attrs.getURI(i) + "\").");
			}
		}

		// the href attribute is required
		if (!haveHref)
			throw new SAXException(
				"XML Error:  Element ICON is missing the HREF attribute");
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

		// ICON has no children, so any nested element is an error.
		throw new SAXException(
			"Unrecognized element \"" + elementName + "\" in \"" + ourType + "\".");
	}


}
