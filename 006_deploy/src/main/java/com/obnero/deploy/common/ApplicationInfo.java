package com.obnero.deploy.common;

import com.klg.jclass.util.JCDebug;
import com.obnero.deploy.util.PropertyUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Stores information about an Application
 *
 */
public class ApplicationInfo implements Serializable {
    /**
     * UNKNOWN marks a policy that was not set or was not found while parsing.
     */
    public static final int UNKNOWN = -1;

    protected int updatePolicy = UNKNOWN;
    public static final int MANDATORY = 1;
    public static final int SCHEDULEDMANDATORY = 2;
    public static final int OPTIONAL = 3;

    protected int connectPolicy = UNKNOWN;
    protected String connectTime = null;      // for schedule policy
    public static final int CONNECT_ONSTARTUP = 1;
    public static final int CONNECT_SCHEDULED = 2;
    public static final int CONNECT_USERINITIATED = 3;

    protected int accessPolicy = UNKNOWN;
    public static final int ACCESS_MUSTCONNECT = 1;
    public static final int ACCESS_PREFERREDCONNECT = 2;

    protected String bundleName = null;
    protected String version = null;
    protected String platform = null;
    protected String directory = null;
    protected String desktop = "true";
    protected String installComplete = "false";
    protected String clientAuthentication = null;
    protected Vector servers = null;
    protected Vector classpath = null;
    protected Hashtable entryPoints = null;
    protected Object authObject = null;
    protected Properties props = null;
    protected File bundleMarkerFile = null;
    protected OutputStream bundleMarkerStream = null;

    /**
     * Stores information about an Application
     * @param bundleName Name of the application
     * @param version Version of the application
     * @param platform Client platform
     * @param install_dir directory where it is or will be installed
     */
    public ApplicationInfo( String bundleName, String version, String platform, String install_dir ) {
	// Every argument must be non-null, because Properties rejects null values.
	JCDebug.println( "ApplicationInfo", "ApplicationInfo.Constructor1 " + hashCode() );
	resetAllData();
	this.bundleName = bundleName;
	this.version = version;
	this.platform = platform;
	directory = install_dir;

	props = new Properties();
	props.put( "bundlename", bundleName );
	props.put( "version", version );
	props.put( "platform", platform );
	props.put( "directory", install_dir );
	props.put( "installcomplete", installComplete );

	/** entry points */
	entryPoints = new Hashtable();

	/** classpath */
	classpath = new Vector();
    }

    /**
     * Loads information about an Application from a bundle.properties.
     * The file must be readable.
     * @param f File pointing to the bundle.properties to read
     */
    public ApplicationInfo( File f ) {
	JCDebug.println( "ApplicationInfo", "ApplicationInfo.Constructor2 " + hashCode() );
	// Returns before resetAllData, so props stays null and the policies keep UNKNOWN. The same
	// holds when the file cannot be opened.
	if ( !f.exists() || !f.canRead() ) return;
	try {
	    FileInputStream in = new FileInputStream( f );

	    try {
		resetAllData();
		parseData( in );
	    } finally {
		in.close();
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Construct this ApplicationInfo from an InputStream.
     * Initializes the internal data object to default values 
     *             and then parses data from the passed InputStream.
     * @param in InputStream object to read from
     * @see java.io.InputStream InputStream
     */
    public ApplicationInfo( InputStream in ) {
	JCDebug.println( "ApplicationInfo", "ApplicationInfo.Constructor3 " + hashCode() );
	resetAllData();
	// This overload replaces props with the loaded data.
	parseData( in );
    }

    /**
     * Construct this ApplicationInfo from a String.
     * Initializes the internal data object to default values 
     *             and then parses data from the passed String.
     * @param info String to read from
     */
   public  ApplicationInfo( String info ) {
	JCDebug.println( "ApplicationInfo", "ApplicationInfo.Constructor4 " + hashCode() );
	resetAllData();
	// This overload merges into the empty props created by resetAllData.
	parseData( info );
    }

   /**
     * Instantiate a new ApplicationInfo object with no parameters.
     */
    public ApplicationInfo() {
	JCDebug.println( "ApplicationInfo", "ApplicationInfo.Constructor5 " + hashCode() );
	resetAllData();
    }

    /**
     * Returns the bundleName
     * @return bundleName of the application
     */
    public String getApplicationName() {
	return bundleName;
    }

    /**
     * Returns the Version
     * @return version of the application
     */
    public String getVersion() {
	return version;
    }

    /**
     * Reads the application information from a String.
     * @param data String object to read from
     */
    public void readData( String data ) {
	JCDebug.println( "ApplicationInfo", "ApplicationInfo.readData() -> " + hashCode() + " " + Thread.currentThread());
	// The exception only logs the call stack and is never thrown.
	JCDebug.printStackTrace( "ApplicationInfo",
			new NullPointerException( "ApplicationInfo.readData() " + hashCode() + Thread.currentThread()) );
	// Merges into the existing props and rereads every field. Keys absent from data keep their old
	// values, and classpath entries are appended again.
	parseData( data );
	JCDebug.println( "ApplicationInfo", "<-ApplicationInfo.readData()" + hashCode() + " " + Thread.currentThread());
    }

    /**
     * Returns the platform for the application
     * @return platform
     */
    public String getPlatform() {
	return platform;
    }

    /**
     * Get Servers
     * @return Vector containing String Objects
     */
    public Vector getServers() {
	return servers;
    }

    /**
     * Get classpath
     * @return Vector containing String Objects
     */
    public Vector getClasspath() {
	return classpath;
    }

    /**
     * Set servers if new_servers is not null.
     * @param new_servers a Vector containing servers as Strings.
     */
    public void setServers( Vector new_servers ) {
	// A null argument keeps the current servers.
	if ( new_servers != null ) {
	    servers = new_servers;
	}
    }

    /**
     * Returns the installComplete status
     * @return "true", if installation is complete
     */
    public String getInstallComplete() {
	return installComplete;
    }

    /**
     * Sets the installComplete status
     * @param complete installation completion status
     */
    public void setInstallComplete( String complete ) {
	installComplete = complete;
	// Kept in props so writeInfo and toString include it.
	props.put( "installcomplete", installComplete );
    }

    /**
     * Returns the clientAuthentication status
     * @return the client authentication value
     */
    public String getClientAuthentication() {
	return clientAuthentication;
    }

    /**
     * Sets the clientAuthentication value
     * @param auth mark as authenticated (or not)
     */
    public void setClientAuthentication( String auth ) {
	JCDebug.println( "ApplicationInfo", "ApplicationInfo.setClientAuthentication() " + auth + " " + Thread.currentThread());
	clientAuthentication = auth;
    }

    /**
     * Sets the authentication object
     * @param obj Object used for authentication
     */
    public void setAuthenticationObject( Object obj ) {
	authObject = obj;
    }

    /**
     * Get the current authentication object
     * @return Object: the current authentication object
     */
    public Object getAuthenticationObject() {
	return authObject;
    }

    /**
     * Get Entry point class by name 
     * @return Class name of the Entry point
     */
    public String getEntryPointByName( String entry_name ) {
	// Names are stored upper-cased, so lookup ignores case. entry_name must be non-null. This
	// finds only name-to-class pairs put there by readFields, not the numbered keys added by
	// addEntryPoint.
	return (String)entryPoints.get( entry_name.toUpperCase() );
    }

    /**
     * Get Hashtable containing Entry_name and Class Name
     * @return Hashtable containing Entry_name and Class Name
     */
    public Hashtable getAllEntryPoints() {
	return entryPoints;
    }

    /**
     * add entry point to List
     * @param entry_name Entry name
     * @param entry_class Entry class
     */
    public void addEntryPoint( String entry_name, String entry_class ) {
	String sample;
	int    base = 0;

	// Finds the first free index. With entry0 and entry1 present, base becomes 2. These keys go
	// only into entryPoints, not props, so writeInfo and toString leave them out.
	while ( true ) {
	    sample = ( String )entryPoints.get( "entry" + base + ".name" );
	    if ( sample == null ) {
		break;
	    }
	    base++;
	}
	entryPoints.put( "entry" + base + ".name", entry_name.toUpperCase() );
	entryPoints.put( "entry" + base + ".class", entry_class );
    }

   /**
    * Get the connection policy
    * @return  The connection policy
    */
    public int getConnectPolicy() {
	return connectPolicy;
    }

    public String getConnectTime() {
	return connectTime;
    }

    public void setConnectTime( String timestring ) {
	if ( timestring == null ) {
	    connectTime = null;
	} else {
	    connectTime = timestring;
	}
    } 


   /**
    * Set the connection policy
    * @param policy The connection policy
    */
    public void setConnectPolicy( int policy ) {
	connectPolicy = policy;
    }

   /**
    * Set the connection policy
    * @param policy The connection policy
    */
    public void setConnectPolicy( String policy ) {
	if ( policy == null ) {
	    connectPolicy = UNKNOWN;
	} else {
	    // The string is read as properties text, so it must hold a "connect" key line. All other
	    // fields are reread from the merged props as well.
	    parseData( policy );
	}
    }

   /**
    * Get the access policy
    * @return  The access policy
    */
    public int getAccessPolicy() {
	return accessPolicy;
    }

   /**
    * Set the access policy
    * @param policy The access policy
    */
    public void setAccessPolicy( int policy ) {
	accessPolicy = policy;
    }

   /**
    * Set the access policy
    * @param policy The access policy
    */
    public void setAccessPolicy( String policy ) {
	if ( policy == null ) {
	    accessPolicy = UNKNOWN;
	} else {
	    // The string is read as properties text and must hold an "access" key line. All fields are
	    // reread.
	    parseData( policy );
	}
    }

   /**
    * Get the update policy
    * @return  The update policy
    */
    public int getUpdatePolicy() {
	return updatePolicy;
    }

   /**
    * Set the update policy
    * @param policy The update policy
    */
    public void setUpdatePolicy( int policy ) {
	updatePolicy = policy;
    }

   /**
    * Set allow desktop
    * @param desktop String
    */
    public void setAllowDesktop( String desktop ) {
	this.desktop = desktop;
    }

   /**
    * Get allow desktop
    * @return  the String
    */
    public String getAllowDesktop() {
	return desktop;
    }

    /**
     * Get the directory
     * @return  The directory
     */
    public String getDirectory() {
	return directory;
    }

    /**
     * Set the directory
     * @param dir of the application
     */
    public void setDirectory( String dir ) {
	directory = dir;
	// Kept in props so writeInfo and toString include it.
	props.put( "directory", directory );
    }

   /**
    * Set the update policy
    * @param policy The update policy
    */
    public void setUpdatePolicy( String policy ) {
	if ( policy == null ) {
	    updatePolicy = UNKNOWN;
	} else {
	    // The string is read as properties text and must hold an "update" key line. All fields are
	    // reread.
	    parseData( policy );
	}
    }

    /**
     * getProperty for property_name
     * @param property_name Name of the Property.
     * @return Returns the property value
     */
    public String getProperty( String property_name ) {
	return (String)props.get( property_name );
    }

    /**
     * setProperty for property_name
     * @param name Name of the Property.
     * @param value Value of the Property.
     */
    public void setProperty( String name, String value ) {
	// Changes props only. The typed fields do not follow until readFields runs.
	props.put( name, value );
    }

    /**
     * removeProperty property_name
     * @param property_name Name of the Property.
     */
    public void removeProperty( String property_name ) {
	props.remove( property_name );
    }

    /**
     * Gets the bundle marker file
     * @return the bundle marker file
     */
    public File getBundleMarkerFile() {
	return bundleMarkerFile;
    }


    /**
     * Sets the bundle marker file
     * @param bundleMarkerFile the bundle marker file
     */
    public void setBundleMarkerFile( File bundleMarkerFile ) {
	this.bundleMarkerFile = bundleMarkerFile;
    }

    /**
     * Gets the stream held to the bundle marker file
     * @return the bundle marker stream
     */
    public OutputStream getBundleMarkerStream() {
	return bundleMarkerStream;
    }

    /**
     * Sets the stream held to the bundle marker file
     * @param bundleMarkerStream the bundle marker stream
     */
    public void setBundleMarkerStream( OutputStream bundleMarkerStream ) {
	this.bundleMarkerStream = bundleMarkerStream;
    }

   /**
    * Writes information to filename.
    * @param filename name of the file to write to
    * @return true, if information was written completely
    */
    public boolean writeInfo( String filename ) {
	if ( filename == null ) return false;
	File f = new File( filename );
	return writeInfo( f );
    }

    /**
     * Writes information to f.
     * @param f file reference to write to
     * @return true, if information was written completely
     */
    public boolean writeInfo( File f ) {
	boolean result = false;

	// An existing read-only file fails without writing. A missing file is created.
	if ( f.exists() ) {
	    if ( !f.canWrite() ) {
		return false;
	    }
	}
	if ( f.isDirectory() ) {
	    // Given a directory, the data goes to bundle.properties inside it.
	    f = new File( f.getAbsolutePath() +
			  File.separator + "bundle.properties" );
	}
	// The servers key is kept out of the written file and put back afterwards, even when writing
	// fails.
	String localServers = props.getProperty( "servers" );
	if ( localServers != null ) {
	    props.remove( "servers" );
	}
	FileOutputStream out = null;
	try {
	    out = new FileOutputStream( f );
	    // bundleName becomes the header comment of the file.
	    props.save( out, bundleName );
	    result = true;
	    out.flush();
	    out.close();
	} catch (IOException e) {
	    result = false;
	} finally {
	    if ( out != null ) {
		try { out.close(); } catch ( IOException e ) { }
	    }
	}
	if ( localServers != null ) {
	    props.put( "servers", localServers );
	}
	return result;
    }

    /**
     * Returns the bundle information
     * @return Application information as String
     */
    public String toString() {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	// Unlike writeInfo, this output includes the servers key.
	props.save( out, bundleName );
	return out.toString();
    }

    /**
     * Compares the bundle information
     * @param info Application information
     * @return true, if equals information
     */
    public boolean equals( ApplicationInfo info ) {
	// Compares only name, version, platform and directory, ignoring case. This overloads equals
	// rather than overriding equals(Object), so collections do not call it.
	if ( !info.getApplicationName().equalsIgnoreCase( bundleName ) ) return false;
	if ( !info.getVersion().equalsIgnoreCase( version ) ) return false;
	if ( !info.getPlatform().equalsIgnoreCase( platform ) ) return false;
	if ( !info.getDirectory().equalsIgnoreCase( directory ) ) return false;
	return true;
    }

    /**
     * get a reference to the value for a particular field
     */
    protected String getField( String field ) {
	return (String)props.get( field );
    }

    protected void parseData( InputStream is ) {
	try {
	    // A fresh Properties drops keys from earlier data. parseData(String) merges instead.
	    props = new Properties();
	    props.load( is );
	} catch ( IOException e ) {
	    e.printStackTrace();
	    return;
	}
	readFields();
    }

    /**
     * Parses the data from the source specified
     * @param data String to read from
     */
    protected void parseData( String data ) {
	try {
	    // The text is read as characters, so no charset conversion is involved.
	    props.load( new StringReader( data ) );
	} catch ( IOException e ) {
	    e.printStackTrace();
	    return;
	}
	readFields();
    }

    protected void readFields() {
	JCDebug.println( "ApplicationInfo", "ApplicationInfo.readFields() " + hashCode() + " " + Thread.currentThread());
	// These four become null when their key is absent. desktop and installComplete keep their
	// current values instead.
	bundleName = getField("bundlename");
	version = getField("version");
	platform = getField("platform");
	directory = getField("directory");
	String allow_desktop = getField("allow.desktop");
	if ( allow_desktop != null ) {
	    desktop = allow_desktop;
	}
	String install_complete = getField("installcomplete");
	if ( install_complete != null ) {
	    installComplete = install_complete;
	}
	JCDebug.println( "ApplicationInfo", "ApplicationInfo.readFields() preset clientAuthentication = " +
			 clientAuthentication + " " + Thread.currentThread());
	// Overwritten even when the key is absent.
	clientAuthentication = getField("clientauthentication");
	JCDebug.println( "ApplicationInfo", "ApplicationInfo.readFields() postset clientAuthentication = " +
			 clientAuthentication + " " + Thread.currentThread());

	int    base = 0;
	String current_entry_name;
	String current_entry_class;
	if ( entryPoints == null ) {
	    entryPoints = new Hashtable();
	}
	// Reading stops at the first missing entryN.name. With entry0 and entry2 only, just entry0 is
	// read. Entries merge into the existing table under the upper-cased name.
	while ( true ) {
	    current_entry_name = getField( "entry" + base + ".name" );
	    current_entry_class =getField( "entry" + base + ".class" );
	    if ( current_entry_name == null ) {
		break;
	    }
	    entryPoints.put( current_entry_name.toUpperCase(), current_entry_class );
	    base++;
	}

	base = 0;
	if ( classpath == null ) {
	    classpath = new Vector();
	}
	// Stops at the first missing classpathN.name. Entries are appended to any existing vector,
	// never replaced.
	while ( true ) {
	    String current_entry;
	    current_entry = getField( "classpath" + base + ".name" );
	    if ( current_entry == null ) {
		break;
	    }
	    classpath.addElement( current_entry );
	    base++;
	}
	String update_policy = getField( "update" );
	updatePolicy = PropertyUtils.toEnum( update_policy, CommonEnums.UPDATE_POLICY_NAMES , CommonEnums.UPDATE_POLICY_VALUES );
	if ( updatePolicy == UNKNOWN ) {
	    updatePolicy = UNKNOWN;
	}
	connectTime = getField( "connect.schedule" );   // assigned even if null
	String connect_policy = getField( "connect" );
	connectPolicy = PropertyUtils.toEnum( connect_policy, CommonEnums.CONNECTION_POLICY_NAMES , CommonEnums.CONNECTION_POLICY_VALUES );
	if ( connectPolicy == UNKNOWN ) {
	    connectPolicy = UNKNOWN;
	}
	String access_policy = getField( "access" );
	accessPolicy = PropertyUtils.toEnum( access_policy, CommonEnums.ACCESS_POLICY_NAMES , CommonEnums.ACCESS_POLICY_VALUES );
	if ( accessPolicy == UNKNOWN ) {
	    accessPolicy = UNKNOWN;
	}
    }

    /**
     * Resets all the data to its defaults.
     */
    public void resetAllData() {
	// Policies, connectTime and the bundle marker file and stream are left unchanged.
	bundleName = null;
	version = null;
	platform = null;
	directory = null;
	desktop = "true";
	installComplete = "false";
	clientAuthentication = null;
	servers = null;
	classpath = null;
	entryPoints = null;
	authObject = null;
	// An empty props replaces the old one, so earlier keys are dropped.
	props = new Properties();
    }
}
