package com.obnero.deploy.common.app;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** 
* Defines an admin user used to access the admin area of the
* application.
*/
public class Admin extends SAXDelegate implements CommonInterface {

    protected String user = null;
    protected String password = null;


    /**
     * Default constructor.
     */
    public Admin ( ) { }


    /**
     * Construct a Admin object from xml
     *
     * @param attrs A list of attributes. Usually found through a SAX 2
     *              callback.
     * @exception SAXException If there is an error creating the
     *              Admin object.
     */
    public Admin ( Attributes attrs ) throws SAXException {
        // Fields start null; parseAttributes throws unless both USER and PASSWORD appear, so an
        // Admin built from XML always has both set, though either may be an empty string.
        super ( "admin" );
        isComplete = false;
        parseAttributes ( attrs );
    }


    /**
     * Set the admin user name.
     *
     * @param userName    //The admin user name.
     */
    public void setUserName ( String userName ) {
  user = userName;
    }


    /**
     * Get the admin user name.
     *
     * @return String      //The admin user name.
     */
    public String getUserName() {
        return(user);
    }


    /**
     * Set the admin password.
     *
     * @param password    //The admin password.
     */
    public void setPassword ( String password ) {
        this.password = password;
    }


    /**
     * Get the admin password.
     *
     * @return String      //The admin password.
     */
    public String getPassword() {
        return(password);
    }


    /**
     * Compares two Admin objects.
     * @param obj         The object to compare with.
     * @return boolean    true if the properties files are equal.
     */
    public boolean equals ( Object obj ) {
        //different objects types are distinct
        if(!(obj instanceof Admin)) return(false);
        // Equality is decided on the generated properties text, compared with case, so two
        // admins whose user or password differ only in letter case are distinct.
        Admin other = (Admin) obj;
        //do compare as strings
        String otherPropFile = other.getPropertiesFile(-1,null);
        String ourPropFile = getPropertiesFile(-1,null);

        return (ourPropFile.equals(otherPropFile));
    }


    /** 
     * Compares two Admin objects and returns true if any field of the new 
     * object is different.
     */
    public boolean isChanged ( Object obj ) {
        if (! (obj instanceof Admin) ) return true;
        // Because equals respects case, a change only in the letter case of the user or password is
        // reported as changed.
        if ( equals(obj) )             return false;
        Admin    other         = (Admin) obj;
        String   otherUser     = other.user;
        String   otherPassword = other.password;

        if ( (user == null ? otherUser == null : user.equals(otherUser))
             && (password == null ? otherPassword == null : password.equals(otherPassword)) ) return false;
        return true;
    }


    /**
     * Gets a platform properties entry for this object.
     *
     * @return properties entry lines.
     */
    public String getPropertiesFile(int base, String prefix) {
        StringBuffer sb = new StringBuffer();
        // A null prefix gives bare keys, while prefix "site" gives "site.platform.admin.user=...".
        // The base index is not used.
        String my_prefix = ( prefix == null ? "" : prefix + ".");
        // A null user or password is written as the text "null".
        sb.append(my_prefix + "platform.admin.user=" + user + "\n");
        sb.append(my_prefix + "platform.admin.password=" + password + "\n");
        return(sb.toString());
    }


    public String getXML ( String indent ) {
        StringBuffer sb = new StringBuffer();
        String indent_string = indent + "\t";
        sb.append(indent_string + "<ADMIN USER=\""+XmlSupport.toCDATA(user)+"\"");
        sb.append(" PASSWORD=\""+XmlSupport.toCDATA(password)+"\"/>\n");
        return sb.toString();
    }


    /**
     * A SAXDelgate method to parse the xml attributes of the object.
     *
     * @param attrs A list of attributes. Usually found through a SAX 2
     *              callback.
     * @exception SAXException If there is an error creating the
     *              Admin object.
     */
    protected void parseAttributes ( Attributes attrs ) throws SAXException {

        boolean  haveUser = false;
        boolean  havePassword = false;
        int      i;
        for ( i = 0 ; i < attrs.getLength() ; i++ ) {
            String    att_name  =     attrs.getLocalName(i);
            // Parsers without namespace support leave the local name empty, so the qualified name
            // is used instead.
            if ( att_name == null || att_name.equals("") ) {
                att_name = attrs.getQName(i);
            }
            String    att_value =     attrs.getValue(i);
            // Attribute names match in any letter case, and any other attribute aborts the parse.
            if (att_name.equalsIgnoreCase("USER")) {
                setUserName(att_value);
                haveUser = true;
            } else if (att_name.equalsIgnoreCase("PASSWORD")) {
                setPassword(att_value);
                havePassword = true;
            } else {
                throw new SAXException("Unrecognized " + ourType
                                    + " attribute \"" + att_name + "\""
                                    + " (\"" + attrs.getQName(i)
                                    + " / " + attrs.getURI(i) + "\")."
                                    );
            }
        }
        // This check comes after the loop so attribute order does not matter. A missing USER is
        // reported before a missing PASSWORD.
        if (!haveUser) {
            throw new SAXException("XML Error: Admin USER is missing");
        } else if (!havePassword) {
            throw new SAXException("XML Error: Admin PASSWORD is missing");
        }
    }
}
