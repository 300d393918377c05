/*
 * Models one property element with a required name and a required value. parseAttributes fills and
 * checks both, rejecting any other attribute. getXML writes them back as one tab-indented,
 * self-closing tag, and getSubElement treats every nested element as an error.
 */
package com.obnero.deploy.common.dar.jnlp;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Property
 */
public class Property extends SAXDelegate {
    /**
     * Neither field is optional when parsing; the no-argument constructor leaves both null until
     * the setters are called.
     */
    protected String name = null;                           // name attribute
    protected String value = null;                          // value attribute

    public Property() {
        super("property");
    }

    /**
     * parse from XML
     */
    public Property(Attributes attrs) throws SAXException {
        // Because attributes are read here, a Property parsed from XML already has name and value
        // set.
        this();
        isComplete = false;
        parseAttributes(attrs);
    }


    public String getName() {
        return name;
    }

    public void setName(String nm) {
        name = nm;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String val) {
        value = val;
    }


    public String getXML(String indent) {
        StringBuffer sb = new StringBuffer();

        String indent_string = indent + "\t";

        // Both attributes are written every time, each through XmlSupport.toCDATA, so name and
        // value should be set before this is called on a hand-built Property.
        sb.append(indent_string + "<property name=\"" + XmlSupport.toCDATA(name)
                    + "\" value=\"" + XmlSupport.toCDATA(value) + "\"/>\n");

        return sb.toString();
    }


    /**
     * parseAttributes
     *
     * based on the attributes, set the protected vars
     */
    protected void parseAttributes(Attributes attrs) throws SAXException {
        String att_name, att_value;
        // Checked once the loop ends; for example, the attributes {value} alone throw the missing
        // NAME error.
        boolean hasName = false, hasValue = false;

        for (int i  = 0; i < attrs.getLength(); i++) {
            // make sure we get the local name
            att_name = attrs.getLocalName(i);
            if (att_name == null || att_name.equals(""))
                att_name = attrs.getQName(i);

            att_value = attrs.getValue(i);

            // Names match ignoring case, so NAME and Name both set name.
            if (att_name.equalsIgnoreCase("name")) {
                name = att_value;
                hasName = true;
            } else if (att_name.equalsIgnoreCase("value")) {
                value = att_value;
                hasValue = true;
            } else {
                throw new SAXException(
                    "Unrecognized " + ourType + " attribute \"" + att_name + "\" (\"" 
                    + attrs.getQName(i) + " / " + attrs.getURI(i) + "\")."
                );
            }
        }

        if (! hasName) {
            throw new SAXException("XML Error:  PROPERTY element is missing the NAME attribute.");
        }
        if (! hasValue) {
            throw new SAXException("XML Error:  PROPERTY element is missing the VALUE attribute.");
        }
    }


    /**
     * getSubElement
     *
     * based on the token, return an instance of the object that represents
     * that token.
     */
    protected SAXDelegate getSubElement(String elementName,
                                        Attributes attrs) throws SAXException {
        // A property tag takes no children.
        throw new SAXException(
                    "Unrecognized element \"" + elementName + "\" in \"" 
                    + ourType + "\"."
        );
    }
}
