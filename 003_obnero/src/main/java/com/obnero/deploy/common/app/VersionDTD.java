/*
 * Holds the document type definition for application version XML as one constant string, with a
 * separate constant for its file name, and exposes both through static getters. Under the root
 * VERSION, the children INSTALLDATA, CONNECTION, UPDATE, ACCESS and PLATFORM must appear in
 * exactly that order, followed by an optional DESCRIPTION. PLATFORM may contain further PLATFORM
 * elements, and FILE may contain further FILE elements, so both trees can nest to any depth.
 * Enumerated attributes carry defaults in the text, for example CONNECTION WHEN defaults to
 * onstartup and PROXY PROXYSOURCE to browser. Running the class prints the text.
 */
package com.obnero.deploy.common.app;

/**
 * DTD for the encoding of DeployDirector application versions.
 */
public class VersionDTD {
    /**
     * File name of the dtd
     */
    protected static final String DTD_NAME = "Version.dtd";

    /**
     * Text of the dtd
     */
    protected static final String DTD_TEXT = 
        "<!-- DTD for DeployDirector Versions -->"
      + "\n<!ELEMENT VERSION (INSTALLDATA,CONNECTION,UPDATE,ACCESS,PLATFORM,DESCRIPTION?)>"
      + "\n<!ATTLIST VERSION ID CDATA #REQUIRED>"
      + "\n<!ATTLIST VERSION NAME CDATA #REQUIRED>"
      + "\n<!ATTLIST VERSION CREATIONDATE CDATA #REQUIRED>"
      + "\n<!ATTLIST VERSION PLATFORMIDENTIFIER CDATA #IMPLIED>"
      + "\n"
      + "\n<!ELEMENT INSTALLDATA (VENDOR,QUERYUSER,WINREGENTRY*,SHORTCUT*,SYSTEMPROP*,PROXY?)>"
      + "\n<!ATTLIST INSTALLDATA LICENSEFILE CDATA #IMPLIED>"
      + "\n<!ATTLIST INSTALLDATA README CDATA #IMPLIED>" 
      + "\n<!ATTLIST INSTALLDATA VMPARAMS CDATA #IMPLIED>" 
      + "\n<!ATTLIST INSTALLDATA REGISTERWITHOS (true|false) \"true\">"
      + "\n<!ATTLIST INSTALLDATA INSTALLEVENTCLASS CDATA #IMPLIED>"
      + "\n"
      + "\n<!ELEMENT VENDOR EMPTY>"
      + "\n<!ATTLIST VENDOR NAME CDATA #IMPLIED>" 
      + "\n<!ATTLIST VENDOR DIR CDATA #REQUIRED>"
      + "\n"
      + "\n<!ELEMENT QUERYUSER EMPTY>"
      + "\n<!ATTLIST QUERYUSER INSTALLDIR (true|false) \"false\">"
      + "\n<!ATTLIST QUERYUSER SHORTCUTS (true|false) \"false\">"
      + "\n<!ATTLIST QUERYUSER CAMCONFIG (true|false) \"false\">"
      + "\n"
      + "\n<!ELEMENT WINREGENTRY EMPTY>"
      + "\n<!ATTLIST WINREGENTRY HKEY CDATA #REQUIRED>"
      + "\n<!ATTLIST WINREGENTRY SKEY CDATA #REQUIRED>"
      + "\n<!ATTLIST WINREGENTRY NAME CDATA #REQUIRED>"
      + "\n<!ATTLIST WINREGENTRY VALUE CDATA #REQUIRED>"
      + "\n"
      + "\n<!ELEMENT SHORTCUT EMPTY>"
      + "\n<!ATTLIST SHORTCUT TYPE CDATA #REQUIRED>"
      + "\n<!ATTLIST SHORTCUT NAME CDATA #IMPLIED>"
      + "\n<!ATTLIST SHORTCUT LINK CDATA #IMPLIED>"
      + "\n<!ATTLIST SHORTCUT DESKTOP CDATA #IMPLIED>"
      + "\n<!ATTLIST SHORTCUT WINICON CDATA #IMPLIED>"
      + "\n<!ATTLIST SHORTCUT WINICONINDEX CDATA #IMPLIED>"
      + "\n<!ATTLIST SHORTCUT MACICON CDATA #IMPLIED>"
      + "\n"
      + "\n<!ELEMENT SYSTEMPROP EMPTY>"
      + "\n<!ATTLIST SYSTEMPROP NAME CDATA #REQUIRED>"
      + "\n<!ATTLIST SYSTEMPROP VALUE CDATA #REQUIRED>"
      + "\n"
      + "\n<!ELEMENT PROXY EMPTY>"
      + "\n<!ATTLIST PROXY PROXYSOURCE (browser|xml|noproxy) \"browser\" >"
      + "\n<!ATTLIST PROXY HTTPPROXYHOST CDATA #IMPLIED>"
      + "\n<!ATTLIST PROXY HTTPPROXYPORT CDATA #IMPLIED>"
      + "\n<!ATTLIST PROXY SSLPROXYHOST CDATA #IMPLIED>"
      + "\n<!ATTLIST PROXY SSLPROXYPORT CDATA #IMPLIED>"
      + "\n<!ATTLIST PROXY HTTPNONPROXYHOSTS CDATA #IMPLIED>"
      + "\n"
      + "\n<!ELEMENT CONNECTION EMPTY>"
      + "\n<!ATTLIST CONNECTION WHEN (onstartup|scheduled|userinitiated) \"onstartup\">"
      + "\n<!ATTLIST CONNECTION ACCESS (mustconnect|preferredconnect) \"mustconnect\">"
      + "\n<!ATTLIST CONNECTION SCHEDULE CDATA #IMPLIED>"
      + "\n"
      + "\n<!ELEMENT UPDATE EMPTY>" 
      + "\n<!ATTLIST UPDATE POLICY CDATA #REQUIRED>"
      + "\n<!ATTLIST UPDATE SCHEDULE CDATA #IMPLIED>"
      + "\n"
      + "\n<!ELEMENT ACCESS EMPTY>"
      + "\n<!ATTLIST ACCESS ALLOWCACHE (true|false) \"false\">"
      + "\n<!ATTLIST ACCESS CLIENTAUTHENTICATION CDATA #REQUIRED>"
      + "\n<!ATTLIST ACCESS AUTHENTICATION CDATA #REQUIRED>"
      + "\n<!ATTLIST ACCESS AUTHORIZATION CDATA #REQUIRED>"
      + "\n<!ATTLIST ACCESS AUTHGROUPS CDATA #IMPLIED>"
      + "\n"
      + "\n<!ELEMENT DESCRIPTION (#PCDATA)>"
      + "\n"
      + "\n<!ELEMENT PLATFORM (ADMIN?,JAVA?,FILE*,PLATFORM*)>"
      + "\n<!ATTLIST PLATFORM NAME CDATA #REQUIRED>"
      + "\n<!ATTLIST PLATFORM INSTALLDIR CDATA #IMPLIED>"
      + "\n"
      + "\n<!ELEMENT ADMIN EMPTY>"
      + "\n<!ATTLIST ADMIN USER CDATA #REQUIRED>"
      + "\n<!ATTLIST ADMIN PASSWORD CDATA #REQUIRED>"
      + "\n"
      + "\n<!ELEMENT ENTRY EMPTY>"
      + "\n<!ATTLIST ENTRY NAME CDATA #REQUIRED>"
      + "\n<!ATTLIST ENTRY CLASS CDATA #REQUIRED>"
      + "\n<!ATTLIST ENTRY ARGUMENTS CDATA #IMPLIED>"
      + "\n"
      + "\n<!ELEMENT JAVA (CLASSPATH*,ENTRY*)>"
      + "\n<!ATTLIST JAVA SHAREVM (true|false) \"false\">"
      + "\n<!ATTLIST JAVA SEARCHNATIVEJRES (true|false) \"false\">"
      + "\n<!ATTLIST JAVA VENDOR CDATA #IMPLIED>"
      + "\n<!ATTLIST JAVA VERSION CDATA #IMPLIED>"
      + "\n"
      + "\n<!ELEMENT CLASSPATH EMPTY>"
      + "\n<!ATTLIST CLASSPATH FILE CDATA #REQUIRED>"
      + "\n"
      + "\n<!ELEMENT FILE (FILE*)>"
      + "\n<!ATTLIST FILE NAME CDATA #REQUIRED>"
      + "\n<!ATTLIST FILE SOURCE CDATA #IMPLIED>"
      + "\n<!ATTLIST FILE DIRECTORY (true|false) \"false\">"
      + "\n<!ATTLIST FILE SIZE CDATA #IMPLIED>"
      + "\n<!ATTLIST FILE HASH CDATA #IMPLIED>";

    /**
     * Returns the version DTD as a String.
     * 
     * @return the entire DTD as a String
     */
    public static String getDTD() {
        // Each call returns the same constant. The text opens with an XML comment, and its
        // declarations are joined by "\n" with no newline after the final FILE HASH line. Any edit
        // to the declarations changes what every caller validates against, so changing an
        // element's child order or making an attribute #REQUIRED can make existing documents
        // invalid.
        return DTD_TEXT;
    }

    /**
     * Return the name of the DTD file
     * 
     * @return the name of the DTD file
     */
    public static String getDTDName() {
        // Returns only the bare file name, with no directory. This name is kept separately from
        // the text, so renaming the file leaves getDTD unchanged, and any path resolution is up to
        // the caller.
        return DTD_NAME;
    }

    /**
     * Output the dtd when invoked via Java
     * 
     * @param args not used
     */
    public static void main(String[] args) {
        // The arguments are ignored. println writes the text followed by the platform line
        // separator, which supplies the trailing newline that the constant lacks, so standard
        // output can be redirected to produce a standalone DTD file.
        System.out.println(getDTD());
    }
}
