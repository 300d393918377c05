/*
 * Reads jre.properties from a JRE root directory, builds one JREFinder per numbered java<i>.*
 * entry, and passes that list with the requested version and vendor to
 * VersionUtils.findMatchingVersion. Each instance only holds the vendor, version, name, classpath
 * and home read for one entry and exposes them through VersionInterface.
 */
package com.obnero.deploy.common;

import com.obnero.deploy.util.VersionInterface;
import com.obnero.deploy.util.VersionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * Find compatible JRE versions
 *
 */

public class JREFinder implements VersionInterface {
    protected String vendor;
    protected String version;
    protected String name;
    protected String classpath;
    protected String home;

    public JREFinder( String vendor, String version, String name, String classpath,
	String home ) {
	this.vendor = vendor;
	this.version = version;
	this.name = name;
	this.classpath = classpath;
	this.home = home;
    }

    public String getVersion() {
	return version;

    }

    public String getVendor() {
	return vendor;
    }

    /**
     * The vendor is what this class reports as its VersionInterface specific data.
     */
    public String getSpecificData() {
	return getVendor();
    }

    public String getName() {
	return name;
    }

    public String getClassPath() {
	return classpath;
    }

    public String getHome() {
	return home;
    }

    /**
     * Returns null when the root directory or version is null or empty, or when jre.properties is
     * missing or cannot be read.
     */
    public static JREFinder findCompatibleJRE(String jre_rootdir, String jre_vendor, String jre_version) {
	if ( jre_rootdir == null  ||  jre_rootdir.length() == 0  ||
	    jre_version == null  ||  jre_version.length() == 0 )
	{
	    return null;
	} else if ( !jre_rootdir.endsWith(File.separator) ) {
	    // Makes the later concatenation a path inside the directory, so "/opt/jre" becomes
	    // "/opt/jre/jre.properties".
	    jre_rootdir = jre_rootdir + File.separator;
	}

	// Read jre.properties to discern which JRE, if any, can be used
	Properties  jre_properties = new Properties();
	FileInputStream  in = null;

	try {
	    in = new FileInputStream( jre_rootdir + "jre.properties" );
	    jre_properties.load( in );
	} catch ( FileNotFoundException e ) {
	    return null;
	} catch ( IOException e ) {
	    e.printStackTrace();
	    return null;
	} finally {
	    if ( in != null ) {
		try { in.close(); } catch ( IOException e ) { }
	    }
	}

	int  i = 0;
	String key_version;
	String version;
	String vendor;
	String name;
	String home;
	String classpath;
	Vector jre_list = new Vector();

	// Entries are numbered from 0 and scanning stops at the first missing java<i>.version, so with
	// java0 and java2 only java0 is read; its other keys may be null.
	while ( true ) {
	    key_version = "java" + i + ".version";
	    version = jre_properties.getProperty( key_version );

	    if ( version == null )  break;

	    vendor = jre_properties.getProperty( "java" + i + ".vendor" );
	    name = jre_properties.getProperty( "java" + i + ".name" );
	    home = jre_properties.getProperty( "java" + i + ".home" );
	    classpath = jre_properties.getProperty( "java" + i + ".classpath" );

	    JREFinder jre = new JREFinder( vendor, version, name, classpath, home );

	    jre_list.addElement( jre );
	    i++;
	}

	// The cast holds because the list contains only JREFinder objects.
	return (JREFinder) VersionUtils.findMatchingVersion( jre_version, jre_vendor, jre_list );
    }
}
