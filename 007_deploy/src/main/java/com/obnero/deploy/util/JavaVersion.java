package com.obnero.deploy.util;

/**
 * The static constants in this class provide both the Java Vendor and Java
 * Version values. The values are pulled from the system properties:
 * java.version and java.vendor. Further, the vendor is mapped to standard
 * names (i.e. Sun, Microsoft, IBM, etc.).
 */
public class JavaVersion
{
  protected static final String JAVA_VENDOR = "java.vendor";
  protected static final String JAVA_VERSION = "java.version";

  /** The vendor of this JVM */
  public static String vendor = null;
  /** The version of this JVM */
  public static String version = null;
  static
  {
    vendor = System.getProperty( JAVA_VENDOR );
    version = System.getProperty( JAVA_VERSION );

    if( vendor.toLowerCase().indexOf("sun microsystem") != -1 )
    {
      vendor = "Sun";
    }
    else if( vendor.toLowerCase().indexOf("microsoft") != -1 )
    {
      vendor = "Microsoft";
    }
    else if( vendor.toLowerCase().indexOf("netscape") != -1 )
    {
      vendor = "Netscape";
    }
    else if( vendor.toLowerCase().indexOf("ibm") != -1 )
    {
      vendor = "IBM";
    }
    else if( vendor.toLowerCase().indexOf("hewlett packard") != -1 )
    {
      vendor = "HP";
    }
    else if( vendor.toLowerCase().indexOf("silicon graphic") != -1 )
    {
      vendor = "SGI";
    }
    else if( vendor.toLowerCase().indexOf("digital eqipment") != -1 )
    {
      vendor = "DEC";
    }
    else if( vendor.toLowerCase().indexOf("novell") != -1 )
    {
      vendor = "Novell";
    }
    else if( vendor.toLowerCase().indexOf("apple") != -1 )
    {
      vendor = "Apple";
    }
    else if( vendor.toLowerCase().indexOf("metrowerks") != -1 )
    {
      vendor = "Metrowerks";
    }
    else if( vendor.toLowerCase().indexOf("symantec") != -1 )
    {
      vendor = "Symantec";
    }

    // SGI
    if( vendor.equals("SGI") )
    {
      if( version.indexOf("Sun") != -1 )
      {
        int beg = version.indexOf("Sun");
        beg += 4; // version-number -> move past
        int end = version.indexOf(')', beg);
        version = version.substring(beg, end);
      }
    }
    // HP
    else if( vendor.equals("HP") )
    {
      if( version.indexOf("HP-UX Java") != -1 )
      {
        // Pluck the version digits out of the HP version string.
        version =
          "" + version.charAt(14) + "." + version.charAt(16) + "." + version.charAt(17);
      }
    }
  }
}
