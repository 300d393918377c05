package com.obnero.deploy.common;

import com.obnero.deploy.PlatformIDInterface;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Properties;

 /**
 * This class is used to fill in the holes in the platform information that can 
 * be derived from looking at the system properties.  It should try to construct 
 * the fullyspecified PlatformString:<BR>
 *
 * <em> {os.type}.{os.architecture}.{os.name}.{os.version} </em>
 *
 *<BR>
 *  The default implementation is in: com.obnero.deploy.common.PlatformIdentifier.<BR>
 */


public class PlatformIdentifier implements PlatformIDInterface { 
    // Shared platform information
    protected static String os_name      = null;
    protected static String os_type      = null;
    protected static String os_version   = null;
    protected static String architecture = null;
    protected static String platform_string = null;
    protected static PlatformIDInterface instance = null;
    protected static String class_name = PlatformIdentifier.class.getName();
    
    
    protected static final String UNIX_NAMES[] = 	{"aix",
							 "dg/ux",
							 "dynix",
							 "freebsd",
							 "hp-ux",
							 "hpux",
							 "irix",
							 "linux",
							 "mpe/ix",
							 "netbsd",
							 "solaris",
							 "sunos",
							 "tru64",
							 "unixware"}; 

    /* Work out the platform information as soon as the class is loaded */
    static
    {
	// Runs when the class loads. It relies on class_name and UNIX_NAMES being declared above it:
	// if this block were placed before them, createInstance would see them still null.
	createInstance();
    }

    /**
     * The constructor is private, yet Class.newInstance still succeeds for this class because the
     * reflective call is made from inside it.
     */
    private PlatformIdentifier() {;}

    /**
     * Creates the shared instance of the PlatformIDInterface implementor.
     * The default is PlatformIdentifier; it can be changed by passing
     * the name of the class that implements PlatformIDInterface to
     * setClassName(...)
     */
    protected static void createInstance()
    {
	if (instance == null || instance.getClass().getName() != class_name)
	    {
		try
		{
		    // If the named class cannot be found, accessed or instantiated, this class is used
		    // instead and class_name is reset, so later calls do not retry the failing name.
		    Class c = Class.forName(class_name);
		    instance = (PlatformIDInterface)c.newInstance();
		}
		catch(ClassNotFoundException e)
		{
		    System.err.print("--- DEPLOY DEBUG " + PlatformIdentifier.class.getName() + ": ");
		    e.printStackTrace();
		    instance = new PlatformIdentifier();
		    class_name = PlatformIdentifier.class.getName();
		}
		catch(IllegalAccessException e)
		{
		    System.err.print("--- DEPLOY DEBUG " + PlatformIdentifier.class.getName() + ": ");
		    e.printStackTrace();
		    instance = new PlatformIdentifier();
		    class_name = PlatformIdentifier.class.getName();
		}
		catch(InstantiationException e)
		{
		    System.err.print("--- DEPLOY DEBUG " + PlatformIdentifier.class.getName() + ": ");
		    e.printStackTrace();
		    instance = new PlatformIdentifier();
		    class_name = PlatformIdentifier.class.getName();
		}
		
		/* The newly created instance needs to figure out what the
                 * platform information is.*/
		os_type      = instance.getOSType(os_type);
		// Each getter receives the value left by the previous instance as its argument.
		os_name      = instance.getOSName(os_name);
		os_version   = instance.getOSVersion(os_version);
		architecture = instance.getArchitecture(architecture);
	    }
    } /* end of createInstance */

    public static String getPlatformString()
    {
	createInstance();
	/* 
	 * We always build the platform string here so subsequent calls to 
	 * getPlatformString do the right thing after someone calls 
	 * setClassName(...) 
	 */
	platform_string = 
	    os_type + "." + architecture + "." + os_name + "." + os_version;
	// Lowercasing covers values from a replacement implementation. Example: os.name "Windows NT",
	// os.version "4.0" and os.arch "x86" give "windows.i386.nt.4.0". A null field appears as
	// "null".
	platform_string = platform_string.toLowerCase();
	return platform_string; 
    }
    
    /**
     * Changes the implementation of PlatformIDInterface to use. The default
     * is the implementation that is in: com.obnero.deploy.common.PlatformIdentifier.
     */

    
    public static void setClassName(String new_class_name)
    {
	class_name = new_class_name;
	createInstance();
    }
    
    protected boolean isKnownUnixOS(String name)
    {
	for (int i =0; i < UNIX_NAMES.length; i++)
	    {
		// A name matches when it occurs inside an entry. So "linux" or "hp" count, but a longer
		// value such as "linux 2.4" does not.
		if (UNIX_NAMES[i].indexOf(name.toLowerCase()) != -1)
		    return true;
	    }
	return false;
    } 
    
    public String getOSType(String default_os_type)
    {
	String result = System.getProperty("os.name");
		
	// A missing os.name property gives null here, and the same applies in the other getters.
	if (result == null)
	    return null;
		
	result = result.toLowerCase();
	// The order of the tests decides ties: "windows" wins over "mac", and "mac" over the Unix
	// list. Anything unmatched becomes "unknown".
	if (result.indexOf("windows") != -1)
	    result = "windows";
	else if (result.indexOf("mac") != -1)
	    result = "apple";
	else if (result.indexOf("apple") != -1)
	    result = "apple";	
	else if (result.indexOf("os/2") != -1)
	    result = "os2";
	else if (isKnownUnixOS(result))
	    result = "unix";
	else
	    result = "unknown";
		
	return result;
    }
	
    public String getOSName(String default_os_name)
    {
	String result = System.getProperty("os.name");
		
	if (result == null)
	    return null;
		
	result = result.toLowerCase();
	if (result.indexOf("sunos") != -1)
	    result = "solaris";
	else if (result.indexOf("windows") != -1)
	    {
		// Keeps the text after the first space: "windows nt" becomes "nt" and "windows 2000"
		// becomes "2000". A name with no space stays "windows".
		int index = result.indexOf(' ');
		if (index != -1)
		    result = result.substring(index + 1);
	    }
		    else if (result.indexOf("mac os") != -1)
	    result = "macos";
	else if (result.indexOf("macos") != -1)
	    result = "macos";
	return result;
    }
    


    public String getOSVersion(String default_os_version)
    {
	String result = System.getProperty("os.version");
	String name = System.getProperty("os.name");
	
	if ( result == null) 
	    return null;

	if (name == null )
	    return null;
	
	result = result.toLowerCase();
	name =  name.toLowerCase();
	if (name.indexOf("sunos")!= -1 || name.indexOf("solaris")!= -1)
	    {
		// Values already starting with "2" are kept as they are. Only kernel-style 5.x values are
		// shifted down by 3 below.
		if (result.equals("2.x"))
		    result = "2";
		else if (result.startsWith("2")) 
		    /* Already a 2.x version */
 		    ; 
		else {
		    try
		    {
			String before =  result.substring(0,3);
			String after = "";
			
			if (result.length() > 3)
			    after = result.substring(3);
			
			// Only the first three characters are parsed and the rest is re-appended. "5.8" gives
			// 2.8, "5.10" parses "5.1" and gives "2.10", and "6.0" is outside the range, so it
			// stays "6.0".
			BigDecimal version = new BigDecimal(before);
		
			/* The 5.x kernel version is actually solaris 2.x */
			if (version.compareTo(new BigDecimal(5.0)) >= 0 &&
			    version.compareTo(new BigDecimal("5.8")) <= 0)
			    {
				version = version.subtract(new BigDecimal(3.0));
			    }
			
			result = version.toString() + after;
		    }
		    catch (NumberFormatException e)
		    {
			/* Hopefully the system will be able to find a reasonable alternative */
			System.err.print("\n--- DEPLOY DEBUG (IGNORED)" + getClass().getName() + ": ");
			// On a parse failure, result keeps its lowercased original value.
			e.printStackTrace();
		    }

		}
	    }
	else if (name.indexOf("hp-ux") != -1)
	    {
		// The leading "B." is dropped: "B.11.00" becomes "11.00".
		if (result.startsWith("b."))
		    result = result.substring(2);
		else if (result.startsWith("b"))
		    result = result.substring(1);
	    }
	return result;
    }

    /* Work out the architecture type */
    public String getArchitecture(String default_architecture)
    {
	String result = System.getProperty("os.arch");

	if (result == null)
	    return null;

	result = result.toLowerCase();
	// Any value containing one of these strings, other than "x86_64", becomes "i386", and any
	// containing "power" becomes "powerpc". Other values are only lowercased.
	if ((result.indexOf("x86") != -1 && result.indexOf("x86_64") == -1) || result.indexOf("i486") != -1 ||
	    result.indexOf("i586") != -1 || result.indexOf("i686") != -1 ||
	    result.indexOf("i786") != -1 ||
	    result.indexOf("pentium") != -1)
	    result = "i386";
	else if (result.indexOf("power") != -1)
	    result = "powerpc";
		
	return result;
    }
    
    
    public static void main(String argv[])
    {
	String offset = "                             ";
	System.out.println("-----------------------------------------------------");
	Properties props = System.getProperties();
	Enumeration names = props.propertyNames();
		
	while (names.hasMoreElements())
	    {
		String name = (String)names.nextElement();
		String adjusted = offset + name;
		String prop = System.getProperty(name);
		// Right-aligns each name in a 29-character column. A name longer than 29 characters loses
		// its leading characters.
		adjusted =  adjusted.substring(name.length());
		System.out.println(adjusted + " = " + prop);
	    }
		
	System.out.println("-----------------------------------------------------\n");
		
	platform_string = getPlatformString();
	System.out.println("Here are the result of our guesses:\n");
	System.out.println("\t        Type: '" + os_type +	"'");
	System.out.println("\tArchitecture: '" + architecture + "'");
	System.out.println("\t        Name: '" + os_name + "'");
	System.out.println("\t     Version: '" + os_version + "'");
	System.out.println("\t    Platform: '" + platform_string + "'");
	
	System.out.println("\nResetting the class name to: '" + PlatformIdentifier.class.getName() + "'\n");
	setClassName(PlatformIdentifier.class.getName());
	
	System.out.println("Here are the result of our guesses:\n");
	System.out.println("\t        Type: '" + os_type +	"'");
	System.out.println("\tArchitecture: '" + architecture + "'");
	System.out.println("\t        Name: '" + os_name + "'");
	System.out.println("\t     Version: '" + os_version + "'");
	System.out.println("\t    Platform: '" + platform_string + "'");
	
    }
}
 /* end-class: PlatformIdentifier */
