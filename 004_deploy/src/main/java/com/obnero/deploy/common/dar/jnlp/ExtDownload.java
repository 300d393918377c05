/*
 * Holds an ext-download element's attributes: a required ext-part and an optional download and
 * part. The constructor reads and checks the start tag, no children are accepted, and getXML
 * writes the element back as one self-closing line one tab deeper than the given indent. Extension
 * creates one of these for each ext-download child and nests its output.
 */
package com.obnero.deploy.common.dar.jnlp;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExtDownload extends SAXDelegate
    {
    protected String extPart;
    protected String download;
    protected String part;

    public ExtDownload()
        {
        super("ext-download");
        extPart = download = part = null;
        }

    public ExtDownload(Attributes attrs)
    throws SAXException
        {this();
        isComplete = false;
        parseAttributes(attrs);
        }

    public String getExtPart()
        {return extPart;}

    public void setExtPart(String part)
        {extPart = part;}

    public String getDownload()
        {return download;}

    public void setDownload(String type)
        {download = type;}

    public String getPart()
        {return part;}

    public void setPart(String name)
        {part = name;}

    public String getXML(String indent)
        {
        StringBuffer sb = new StringBuffer();
        String indent_string = indent + "\t";
        // ext-part is written with no null check, since parseAttributes requires it; download and
        // part are written only when set.
        sb.append(indent_string + "<ext-download"
                  + " ext-part=\"" + XmlSupport.toCDATA(extPart) + '"');

        if (download != null)
            sb.append(" download=\"" + download + '"');
        if (part != null)
            sb.append(" part=\"" + XmlSupport.toCDATA(part) + '"');
        sb.append("/>\n");
        return sb.toString();
        }

    protected void parseAttributes(Attributes attrs)
        throws SAXException
        {
        // Only ext-part is required; this flag lets its absence be reported after every attribute
        // has been checked.
        boolean hasExtPart = false;
        for (int i=0; i<attrs.getLength(); i++)
            {
            String att_name = attrs.getLocalName(i);
            if ((att_name == null) || (att_name.equals("")))
                att_name = attrs.getQName(i);
            String att_value = attrs.getValue(i);
       
            // Names are matched case-insensitively, and any name other than these three aborts the
            // parse.
            if (att_name.equalsIgnoreCase("ext-part"))
                {extPart = att_value;
                hasExtPart = true;
                }
            else if (att_name.equalsIgnoreCase("download"))
                download = att_value;
            else if (att_name.equalsIgnoreCase("part"))
                part = att_value;
            else throw new SAXException("Unrecognized " + ourType
                    + " attribute \"" + att_name + "\" (\"" + attrs.getQName(i)
                    + " / " + attrs.getURI(i) + "\").");
            }
        if (!hasExtPart)
            throw new SAXException("XML Error:  EXT-DOWNLOAD element is missing the EXT-PART attribute.");
        }

    protected SAXDelegate getSubElement(String elementName, Attributes attrs)
        throws SAXException
        {
        throw new SAXException("Unrecognized element \"" + elementName
                               + "\" in \"" + ourType + "\".");
        }
    }
