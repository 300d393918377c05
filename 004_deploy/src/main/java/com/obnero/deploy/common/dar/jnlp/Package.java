/*
 * Models one package element with name, part and an optional recursive flag. parseAttributes
 * requires name and part and rejects other attributes. getXML writes the three back as one
 * tab-indented, self-closing tag, and isRecursive reads the stored flag text. Nested elements are
 * refused.
 */
package com.obnero.deploy.common.dar.jnlp;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Package
 */
public class Package extends SAXDelegate {
    protected String name = null;                           // name attribute
    protected String part = null;                           // part attribute
    /**
     * Raw recursive text; null when absent, and getXML then omits it.
     */
    protected String recursive = null;                      // recursive attribute

    public Package() {
        super("package");
    }

    /**
     * parse from XML
     */
    public Package(Attributes attrs) throws SAXException {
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

    public String getPart() {
        return part;
    }

    public void setPart(String name) {
        part = name;
    }

    public String getRecursive() {
        return recursive;
    }

    public boolean isRecursive() {
        // The comparison ignores case, so "True" counts as recursive. An unset recursive attribute
        // counts as not recursive.
        return "true".equalsIgnoreCase(recursive);
    }

    public void setRecursive(String recur) {
        recursive = recur;
    }


    /**
     * Stores "true" or "false" so that isRecursive and getXML agree with the boolean given.
     */
    public void setRecursive(boolean recur) {
        recursive = recur ? "true" : "false";
    }


    /**
     * name and part are written without a null check, as both are required when parsing; recursive
     * is written as stored, and only when set.
     */
    public String getXML(String indent) {
        StringBuffer sb = new StringBuffer();

        String indent_string = indent + "\t";

        sb.append(indent_string + "<package name=\"" + XmlSupport.toCDATA(name)
                    + "\" part=\"" + XmlSupport.toCDATA(part) + "\"");
        if (recursive != null) {
            sb.append(" recursive=\"" + recursive + "\"");
        }
        sb.append("/>\n");

        return sb.toString();
    }


    /**
     * parseAttributes
     *
     * based on the attributes, set the protected vars
     */
    protected void parseAttributes(Attributes attrs) throws SAXException {
        String att_name, att_value;
        // Both flags are checked after the loop, and name is tested first, so input missing both
        // reports only NAME.
        boolean hasName = false, hasPart = false;

        for (int i  = 0; i < attrs.getLength(); i++) {
            // make sure we get the local name
            att_name = attrs.getLocalName(i);
            if (att_name == null || att_name.equals(""))
                att_name = attrs.getQName(i);

            att_value = attrs.getValue(i);

            // Matching ignores case, so NAME and Name both set name.
            if (att_name.equalsIgnoreCase("name")) {
                name = att_value;
                hasName = true;
            } else if (att_name.equalsIgnoreCase("part")) {
                part = att_value;
                hasPart = true;
            } else if (att_name.equalsIgnoreCase("recursive")) {
                recursive = att_value;
            } else {
                throw new SAXException(
                    "Unrecognized " + ourType + " attribute \"" + att_name + "\" (\"" 
                    + attrs.getQName(i) + " / " + attrs.getURI(i) + "\")."
                );
            }
        }

        if (! hasName) {
            throw new SAXException("XML Error:  PACKAGE element is missing the NAME attribute.");
        }
        if (! hasPart) {
            throw new SAXException("XML Error:  PACKAGE element is missing the PART attribute.");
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
        // A package tag takes no children.
        throw new SAXException(
                    "Unrecognized element \"" + elementName + "\" in \"" 
                    + ourType + "\"."
        );
    }
}
