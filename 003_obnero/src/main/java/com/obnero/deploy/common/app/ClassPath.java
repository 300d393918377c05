package com.obnero.deploy.common.app;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;
import com.obnero.deploy.util.FileUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Defines a classpath entry to be added to the application.
 */
public class ClassPath extends SAXDelegate implements CommonInterface {
    protected String file_name = null;


    /**
     * Default constructor.
     */
    public ClassPath () { }


    /**
     * Construct an ClassPath object from xml
     *
     * @param attrs A list of attributes. Usually found through a SAX 2
     *              callback.
     * @exception SAXException If there is an error creating the
     *              ClassPath object.
     */
    public ClassPath ( Attributes attrs ) throws SAXException
    {
        super ( "classpath" );
        isComplete       = false;
        parseAttributes  ( attrs );
    }


    /**
     * Set the file name.
     */
    public void setFileName ( String filename ) {
        // The value is kept as FileUtils.makeInternalPath returns it, so getFileName, getXML and
        // getPropertiesFile all give that form rather than the raw FILE text.
        this.file_name = FileUtils.makeInternalPath(filename);
    }

    /**
     * Get the file name.
     */
    public String getFileName ( ) {
        return file_name;
    }

    /**
     * Indicates if this object is valid.
     */
    public boolean isValid()
    {
        // An empty FILE attribute passes parsing but is rejected here.
        return (getFileName() != null && !(("").equals(getFileName())));
    }

    /**
     * Always returns false.
     */
    public boolean isChanged ( Object obj ) {
        return false;
    }


    public String getPropertiesFile ( int base, String prefix ) {
        StringBuffer sb = new StringBuffer();
        String my_prefix = ( prefix == null ? "" : prefix + ".");
        // A base of -1 leaves out the index. Base 2 with prefix "app" gives
        // "app.classpath2.name=lib.jar", and -1 with a null prefix gives "classpath.name=lib.jar".
        String my_base = ( base == -1 ? "" : base+"");
        sb.append(my_prefix + "classpath" + my_base + ".name=" + file_name + "\n");
        return(sb.toString());
    }


    public String getXML ( String indent ) {
        StringBuffer sb = new StringBuffer();
        String indent_string = indent + "\t";
        sb.append(indent_string + "<CLASSPATH");
        sb.append(" FILE=\"" + XmlSupport.toCDATA(file_name) + "\"");
        sb.append("/>\n");
        return sb.toString();
    }


    /**
     * A SAXDelgate method to parse the xml attributes of the object.
     *
     * @param attrs A list of attributes. Usually found through a SAX 2
     *              callback.
     * @exception SAXException If there is an error creating the
     *              ClassPath object.
     */
    protected void parseAttributes ( Attributes attrs )
        throws SAXException
    {

        boolean haveFile = false;
        int i;

        for ( i = 0 ; i < attrs.getLength() ; i++ ) {
            String    att_name  =     attrs.getLocalName(i);
            // Parsers without namespace support leave the local name empty, so the qualified name
            // is used instead.
            if ( att_name == null || att_name.equals("") ) {
                att_name = attrs.getQName(i);
            }
            String    att_value =     attrs.getValue(i);
            // FILE is the only accepted attribute and matches in any letter case. Anything else
            // aborts the parse.
            if ( att_name.equalsIgnoreCase("FILE") ) {
                setFileName(att_value);
                haveFile = true;
            }
            else {
                throw new SAXException ( "Unrecognized " + ourType
                                         + " attribute \"" + att_name + "\""
                                         + " (\"" + attrs.getQName(i)
                                         + " / " + attrs.getURI(i) + "\")."
                                         );
            }
        }
        if (!haveFile)
            throw new SAXException ( "XML Error: ClassPath FILE is missing");
    }
}
