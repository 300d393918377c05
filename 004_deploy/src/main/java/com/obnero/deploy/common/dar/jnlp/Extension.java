/*
 * Holds an extension element: a required href, an optional version and name, and a list of nested
 * ext-download children. The Attributes constructor checks the start tag. getSubElement creates an
 * ExtDownload for each child, keeps it in extdownloads and returns it, so the child's events can
 * be routed to it. getXML writes the element with each ExtDownload nested one tab deeper, in parse
 * order.
 */
package com.obnero.deploy.common.dar.jnlp;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Extension extends SAXDelegate
    {
    /**
     * ExtDownload objects in document order; getXML and getExtDownload cast every entry to
     * ExtDownload.
     */
    protected Vector extdownloads;
    protected String href;
    protected String name;
    protected String version;

    public Extension()
        {
        super("extension");
        extdownloads = new Vector();
        href = name = version = null;
        }

    public Extension(Attributes attrs)
    throws SAXException
        {this();
        isComplete = false;
        parseAttributes(attrs);
        }

    public String getHref()
        {return href;}

    public void setHref(String url)
        {href = url;}

    public String getVersion()
        {return version;}

    public void setVersion(String name)
        {version = name;}

    public String getName()
        {return name;}

    public void setName(String nm)
        {name = nm;}

    public Vector getExtDownloads()
        {return extdownloads;}

    /**
     * Returns the entry at a zero-based index; a negative index throws, with the element name in
     * the message.
     */
    public ExtDownload getExtDownload(int location)
        {
        if ((location < 0) || (location > extdownloads.size()))
            throw new ArrayIndexOutOfBoundsException("EXT-DOWNLOAD element does not exist at " + location);
        return (ExtDownload)extdownloads.elementAt(location);
        }

    public void setExtDownloads(Vector downloads)
        {
        // A null Vector becomes an empty one, so later size() calls still work; a non-null Vector
        // is kept by reference, not copied.
        if (downloads == null)
            extdownloads = new Vector();
        else
            extdownloads = downloads;
        }

    /**
     * Despite the plural name, this replaces one existing entry at location and never appends.
     */
    public void setExtDownloads(ExtDownload download, int location)
        {
        if ((location < 0) || (location > extdownloads.size()))
            throw new ArrayIndexOutOfBoundsException("EXT-DOWNLOAD element does not exist at " + location);
        extdownloads.setElementAt(download, location);
        }

    public String getXML(String indent)
        {
        StringBuffer sb = new StringBuffer();
        String indent_string = indent + "\t";
        // href is always written; version and name are written only when set.
        sb.append(indent_string + "<extension href=\""
                  + XmlSupport.toCDATA(href) + '"');
        if (version != null)
            sb.append(" version=\"" + XmlSupport.toCDATA(version) + '"');
        if (name != null)
            sb.append(" name=\"" + XmlSupport.toCDATA(name) + '"');
        sb.append(">\n");

        for (int i=0; i<extdownloads.size(); i++)
            {
            ExtDownload dl = (ExtDownload)(extdownloads.elementAt(i));
            // Passing indent_string puts each ext-download one tab deeper than this element's
            // tags, e.g. "\t<extension ...>" and then "\t\t<ext-download .../>".
            sb.append(dl.getXML(indent_string));
            }
        sb.append(indent_string + "</extension>\n");
        return sb.toString();
        }

    protected void parseAttributes(Attributes attrs)
        throws SAXException
        {
        // href is the only required attribute, and its absence is reported after the loop.
        boolean hasHref = false;
        for (int i=0; i<attrs.getLength(); i++)
            {
            String att_name = attrs.getLocalName(i);
            if ((att_name == null) || (att_name.equals("")))
                att_name = attrs.getQName(i);
            String att_value = attrs.getValue(i);
       
            if (att_name.equalsIgnoreCase("href"))
                {href = att_value;
                hasHref = true;
                }
            else if (att_name.equalsIgnoreCase("version"))
                version = att_value;
            else if (att_name.equalsIgnoreCase("name"))
                name = att_value;
            else throw new SAXException("Unrecognized " + ourType
                    + " attribute \"" + att_name + "\" (\"" + attrs.getQName(i)
                    + " / " + attrs.getURI(i) + "\").");
            }
        if (!hasHref)
            throw new SAXException("XML Error:  EXTENSION element is missing the HREF attribute.");
        }

    protected SAXDelegate getSubElement(String elementName, Attributes attrs)
        throws SAXException
        {
        // The child name is matched case-insensitively. The ExtDownload checks its own attributes
        // in its constructor, so a missing ext-part throws before anything is added to the list.
        if (elementName.equalsIgnoreCase("ext-download"))
            {
            ExtDownload down = new ExtDownload(attrs);
            extdownloads.addElement(down);
            return down;
            }
        throw new SAXException("Unrecognized element \"" + elementName
                               + "\" in \"" + ourType + "\".");
        }
    }
