/*
 * Models one jar element of a JNLP file. parseAttributes fills six string fields from the tag,
 * getXML writes them back as a self-closing tag, and getSubElement rejects any child. Values are
 * kept as the raw strings read, including main, which isMain interprets only when asked.
 */
package com.obnero.deploy.common.dar.jnlp;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * JAR
 */
public class Jar extends SAXDelegate {
    protected String href = null;                           // href attribute
    protected String version = null;                        // version attribute
    /**
     * Raw text of the main attribute; null means it was absent, and getXML then omits it.
     */
    protected String isMain = null;                         // main attribute
    protected String download = null;                       // download attribute
    protected String size = null;                           // size attribute
    protected String part = null;                           // part attribute

    public Jar() {
        super("jar");
    }

    /**
     * parse from XML
     */
    public Jar(Attributes attrs) throws SAXException {
        // Parsing throws for an unknown attribute or a missing href, so a Jar built this way has
        // seen an href attribute.
        this();
        isComplete = false;
        parseAttributes(attrs);
    }


    public String getHref() {
        return href;
    }

    public void setHref(String url) {
        href = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String name) {
        version = name;
    }

    public String getMain() {
        return isMain;
    }

    /**
     * The comparison ignores case, so "TRUE" counts as main and every other value counts as not
     * main. An unset main attribute counts as not main.
     */
    public boolean isMain() {
        return "true".equalsIgnoreCase(isMain);
    }

    public void setMain(String mainFlag) {
        isMain = mainFlag;
    }

    /**
     * Stores the text form so that getMain, getXML and isMain all see the same value.
     */
    public void setMain(boolean mainFlag) {
        isMain = mainFlag ? "true" : "false";
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String type) {
        download = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String bytes) {
        size = bytes;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String name) {
        part = name;
    }


    /**
     * Writes one line indented one tab deeper than indent. Optional attributes appear only when
     * non-null, and version, size and part pass through XmlSupport.toCDATA.
     */
    public String getXML(String indent) {
        StringBuffer sb = new StringBuffer();

        String indent_string = indent + "\t";

        sb.append(indent_string + "<jar href=\"" + (href != null ? XmlSupport.toCDATA(href) : null) + "\"");
        if (version != null) {
            sb.append(" version=\"" + XmlSupport.toCDATA(version) + "\"");
        }
        if (isMain != null) {
            sb.append(" main=\"" + isMain + "\"");
        }
        if (download != null) {
            sb.append(" download=\"" + download + "\"");
        }
        if (size != null) {
            sb.append(" size=\"" + XmlSupport.toCDATA(size) + "\"");
        }
        if (part != null) {
            sb.append(" part=\"" + XmlSupport.toCDATA(part) + "\"");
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
        // Set when an href attribute is seen, even an empty one, and checked after the loop.
        boolean hasHref = false;

        for (int i  = 0; i < attrs.getLength(); i++) {
            // make sure we get the local name
            att_name = attrs.getLocalName(i);
            if (att_name == null || att_name.equals(""))
                att_name = attrs.getQName(i);

            att_value = attrs.getValue(i);

            if (att_name.equalsIgnoreCase("href")) {
                href = att_value;
                hasHref = true;
            } else if (att_name.equalsIgnoreCase("version")) {
                version = att_value;
            } else if (att_name.equalsIgnoreCase("main")) {
                isMain = att_value;
            } else if (att_name.equalsIgnoreCase("download")) {
                download = att_value;
            } else if (att_name.equalsIgnoreCase("size")) {
                size = att_value;
            } else if (att_name.equalsIgnoreCase("part")) {
                part = att_value;
            } else {
                throw new SAXException(
                    "Unrecognized " + ourType + " attribute \"" + att_name + "\" (\"" 
                    + attrs.getQName(i) + " / " + attrs.getURI(i) + "\")."
                );
            }
        }

        // Checked only after every attribute, so an unrecognized attribute is reported first: for
        // the attributes {foo} the error names foo, not the missing href.
        if (! hasHref) {
            throw new SAXException("XML Error:  JAR element is missing the HREF attribute.");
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
        // A jar element has no children here, so every nested tag is an error.
        throw new SAXException(
                    "Unrecognized element \"" + elementName + "\" in \"" 
                    + ourType + "\"."
        );
    }
}
