package com.obnero.deploy.common.app;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;
import com.obnero.deploy.util.FileUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Placeholder for vendor information that will be included
 * in the descriptor file.  Currently, it consists of two values:
 * vendor name and path to the vendor's application files.
 */
public class Vendor
    extends SAXDelegate
    implements CommonInterface
{
    /**
     * Both fields start empty rather than null, so a default Vendor writes empty values to both
     * the properties text and the XML.
     */
    protected String name = "";
    protected String dir = "";

    /**
     * Default constructor. Creates Vendor with empty values.
     */
    public Vendor()
    {
    }

    /**
     * Instantiate a Vendor object with values parsed from an XML string.
     *
     * @param attrs List of attributes for an XMl <VENDOR> element.
     * @exception SAXException Thrown if a parsing error occurs.
     */
    public Vendor(Attributes attrs)
        throws SAXException
    {
        super("vendor");
        isComplete = false;
        parseAttributes(attrs);  // sets up the member fields from the tags
    }

    /**
     * Gets the vendor's name.
     *
     * @return The vendor's name.
     */
    public String getName()
    {
        return(name);
    }

    /**
     * Sets the name of the vendor.
     *
     * @param name The vendor name as it will appear in the descriptor.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Gets the base directory for this vendor's application files on the
     * server.
     *
     * @return The path to application files on the server.
     */
    public String getDirectory()
    {
        return(dir);
    }

    /**
     * Sets the path to the application files on the web server.
     * The path is converted to the internal path form.
     *
     * @param dir Path to application files on the server.
     */
    public void setDirectory(String dir)
    {
        // Stored in internal path form, so getDirectory can return a different string from the one
        // passed in.
        this.dir = FileUtils.makeInternalPath(dir);
    }

    /**
     * Return true if both vendors give the same properties text, ignoring case, otherwise return false.
     *
     * @param obj The object to use in the comparison
     * @return true if this and obj have the same properties, false otherwise.
     */
    public boolean equals(Object obj)
    {
        // Compares the unprefixed properties text ignoring case, so both name and directory are
        // matched without regard to case.
        if(!(obj instanceof Vendor)) return false;
        Vendor other = (Vendor)obj;
        String otherPropFile = other.getPropertiesFile(-1,null);
        String ourPropFile = getPropertiesFile(-1,null);
        return ourPropFile.equalsIgnoreCase(otherPropFile);
    }

    /**
     * Return true if obj is not a Vendor, or if the vendor names match but the directories differ,
     * otherwise return false.
     *
     * @param obj The object to use in the comparison
     * @return true if this and obj do NOT match, but have the same name, false otherwise.
     */
    public boolean isChanged(Object obj)
    {
        // Anything that is not a Vendor always counts as changed.
        if(!(obj instanceof Vendor)) return true;
        if(equals(obj)) return false;   // they are the same

        Vendor other = (Vendor)obj;
        String otherName = (other.name).toLowerCase();
        String otherDir = other.dir;

        // Only a directory change under the same name counts. Vendors with different names are
        // reported as unchanged. The directory test here is case-sensitive, but case-only
        // differences were already caught by equals above and return false.
        if(name.equalsIgnoreCase(otherName) && !dir.equals(otherDir))
        {
            return true;
        }
        return(false);
    }

    /**
     * Converts this instance of Vendor to it string representation, using the
     * format for the properties file.
     *
     * @param base Not used.
     * @param prefix The name to prepend to the properties.
     * @return this instance of Vendor as a string in the application properties file
     * format.
     */
    public String getPropertiesFile(int base,String prefix)
    {
        StringBuffer sb = new StringBuffer();
        // A null prefix gives bare keys. For example, prefix "app" gives "app.vendor.name=..." and
        // "app.vendor.dir=...".
        String my_prefix =(prefix==null) ? "" : prefix+".";
        sb.append(my_prefix+"vendor.name=" + name + "\n");
        sb.append(my_prefix+"vendor.dir=" + dir + "\n");
        return(sb.toString());
    }

    /**
     * Converts this instance of Vendor into XML.
     *
     * @param indent A string representing the current indentation level.
     * @return this instance of Vendor in XML.
     */
    public String getXML(String indent)
    {
        StringBuffer sb = new StringBuffer();
        String indent_string = indent + "\t";
        sb.append(indent_string + "<VENDOR NAME=\"" + XmlSupport.toCDATA(name) + "\"");
        sb.append(" DIR=\"" + XmlSupport.toCDATA(dir) + "\"/>\n");

        return(sb.toString());
    }

    /**
     * Parses the attributes for this element.
     *
     * @param attrs  The attributes associated with this tag, as passed in by the SAX parser.
     * @exception SAXException Whenever a fatal parsing error occurs.
     */
    protected void parseAttributes(Attributes attrs)
        throws SAXException
    {
        String att_name;
        String att_value;

        boolean dir_read = false;

        for(int i = 0; i < attrs.getLength(); i++)
        {
            att_name = attrs.getLocalName(i);
            // A parser that is not namespace-aware may leave the local name empty, so the
            // qualified name is used instead.
            if(att_name == null || att_name.equals(""))
            {
                att_name = attrs.getQName(i);
            }
            att_value = attrs.getValue(i);

            if(att_name.equalsIgnoreCase("NAME"))  // attribute NAME
            {
                setName(att_value);
            }

            else if(att_name.equalsIgnoreCase("DIR"))  // attribute DIR
            {
                setDirectory(att_value);
                dir_read = true;
            }

            else  // this is an attribute that we didn't recognize
            {
                // Unknown attributes fail the parse rather than being ignored.
                throw new SAXException("Unrecognized " + ourType + " attribute \"" + att_name + "\" (\"" + attrs.getQName(i) + " / " + attrs.getURI(i) + "\").");
            }
        }

        // Only DIR is required. NAME may be absent and then keeps its empty default.
        if(!dir_read)
        {
            throw new SAXException("XML Error: Vendor DIR is missing");
        }
    }

}
