package com.obnero.deploy.common.app;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Defines an entry point to be added to the application.
 */
public class EntryPoint extends SAXDelegate {
    protected String name = null;
    protected String class_name = null;
    protected String arguments = null;
    
    
    /**
     * Default constructor.
     */
    public EntryPoint () { }
    
    
    /**
     * Construct an EntryPoint object from xml
     *
     * @param attrs A list of attributes. Usually found through a SAX 2
     *              callback.
     * @exception SAXException If there is an error creating the
     *              EntryPoint object.
     */
    public EntryPoint ( Attributes attrs ) throws SAXException
    {
        super ( "entry" );
        isComplete  = false;
        parseAttributes ( attrs );
    }
    
    
    /**
     * Set the entry name.
     */
    public void setName ( String name ) {
        this.name = name;
    }
    
    /**
     * Get the entry name.
     */
    public String getName ( ) {
        return name;
    }
    
    /**
     * Set the class name.
     */
    public void setClassName ( String className ) {
        class_name = className;
    }
    
    /**
     * Get the class name.
     */
    public String getClassName ( ) {
        return class_name;
    }
    
    /**
     * Get the arguments for this entry.
     */
    public String getArguments()
    {
        return(arguments);
    }
    
    /**
     * Set the arguments for this entry.
     */
    public void setArguments(String arg)
    {
        arguments = arg;
    }
    
    /**
     * Indicates if this object is valid.
     */
    public boolean isValid()
    {
        // Parsing accepts empty NAME or CLASS values, so this check is what rejects them.
        return (getName() != null && !(("").equals(getName())) &&
                getClassName() != null && !(("").equals(getClassName())));
    }
    
    
    /*
     * Returns the entry fields as property assignments.
     */
    public String toString ( ) {
        StringBuffer sb = new StringBuffer();
        sb.append("entry.name=" + (name == null ? "" : name) + "\n");
        sb.append("entry.class=" + (class_name == null ? "" : class_name) + "\n");
        sb.append("entry.arguments=" + (arguments == null ? "" : arguments) + "\n");
        return(sb.toString());
    }
    
    
    /**
     * Gets a platform properties entries for this object.
     */
    public String getPropertiesFile ( int base ) {
        // This uses "entry" as the prefix, so base 3 gives keys like "entry3.name".
        return getPropertiesFile(base,"entry");
    }
    
    
    /**
     * Gets a platform properties entries for this object.
     */
    public String getPropertiesFile ( int base, String prefix ) {
        StringBuffer sb = new StringBuffer();
        // The prefix is joined to the base with no dot: prefix "app" and base 1 give
        // "app1.name=...". A null prefix is written as the text "null", and null fields are
        // written as empty values.
        sb.append(prefix + base + ".name=" + (name == null ? "" : name) + "\n");
        sb.append(prefix + base + ".class=" + (class_name == null ? "" : class_name) + "\n");
        sb.append(prefix + base + ".arguments=" + (arguments == null ? "" : arguments) + "\n");
      
        return(sb.toString());
    }
    
    
    public String getXML ( String indent ) {
        
        StringBuffer sb = new StringBuffer();
        String indent_string = indent + "\t";
        sb.append     ( indent_string + "<ENTRY" );
        // Null fields are left out here, whereas getPropertiesFile writes them as empty values.
        if ( name != null )
            sb.append   ( " NAME=\"" + XmlSupport.toCDATA(name) + "\"" );
        if ( class_name != null )
            sb.append   ( " CLASS=\"" + XmlSupport.toCDATA(class_name) + "\"" );
        if (arguments != null)
            sb.append   ( " ARGUMENTS=\"" + XmlSupport.toCDATA(arguments)
                          + "\"" );
        sb.append ( "/>\n" );
        return sb.toString();
    }
    
    
    
    /**
     * A SAXDelgate method to parse the xml attributes of the object.
     *
     * @param attrs A list of attributes. Usually found through a SAX 2
     *              callback.
     * @exception SAXException If there is an error creating the
     *              EntryPoint object.
     */
    protected void parseAttributes ( Attributes attrs )
        throws SAXException
    {
        
        boolean haveName = false;
        boolean haveClass = false;
        int i;
        
        for ( i = 0 ; i < attrs.getLength() ; i++ ) {
            String    att_name  =     attrs.getLocalName(i);
            // Parsers without namespace support leave the local name empty, so the qualified name
            // is used instead.
            if ( att_name == null || att_name.equals("") ) {
                att_name = attrs.getQName(i);
            }
            String    att_value =     attrs.getValue(i);
            if ( att_name.equalsIgnoreCase("NAME") ) {
                setName(att_value);
                haveName = true;
            }
            else if ( att_name.equalsIgnoreCase("CLASS") ) {
                setClassName(att_value);
                haveClass = true;
            }
            else if (att_name.equalsIgnoreCase("ARGUMENTS")) {
                // ARGUMENTS is optional, while NAME and CLASS are required.
                setArguments(att_value);
            } else {
                throw new SAXException ( "Unrecognized " + ourType
                                         + " attribute \"" + att_name + "\""
                                         + " (\"" + attrs.getQName(i)
                                         + " / " + attrs.getURI(i) + "\")."
                                         );
            }
        }
        // This check comes after the loop so attribute order does not matter. A missing NAME is
        // reported before a missing CLASS.
        if (!haveName)
            throw new SAXException ( "XML Error: EntryPoint NAME is missing");
        if (!haveClass)
            throw new SAXException ( "XML Error: EntryPoint CLASS is missing");
    }
}
