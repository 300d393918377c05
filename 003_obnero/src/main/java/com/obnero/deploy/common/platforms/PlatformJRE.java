/*
 * Holds one JRE entry's vendor, version, executable name, archive format and ordered list of class
 * paths, and turns them into three forms: an XML JRE element (getXML), a directory path below a
 * jres directory (getDirectory), and a jre.properties file in that directory
 * (writePropertiesFile). When platform.xml is parsed, the attribute constructor reads VENDOR,
 * VERSION, EXECUTABLE and FORMAT, and each CLASSPATH child element is appended by getSubElement in
 * document order, which getXML and getClassPathsString later reproduce. The platform
 * back-reference, set by PlatformPlatform.addJRE, supplies the leading part of the directory path.
 */
package com.obnero.deploy.common.platforms;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.VersionInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * One JRE of a platform in platform.xml: vendor, version, executable name, archive format and
 * class paths.  A JRE read from XML is a server JRE; one made in the admin tool is local until
 * it is uploaded.
 */
public class PlatformJRE extends SAXDelegate implements VersionInterface {
  /**
   * Fields start as empty strings rather than null; getDirectory calls version.toLowerCase(), so
   * storing a null version through the setter makes it throw.
   */
  protected String vendor = "";
  protected String version = "";
  protected String executableName = "";
  protected String format = "";
  /**
   * Holds PlatformClassPath objects only; getClassPathsString and getXML cast every element to
   * that type.
   */
  protected Vector classPaths = new Vector();
  protected boolean serverJRE = false;
  protected boolean deleted = false;
  /**
   * Stays null until PlatformPlatform.addJRE sets it; while null, getDirectory has no platform
   * prefix.
   */
  protected PlatformPlatform platform = null;

  public PlatformJRE() { super("jre"); }

  // constructor when reading from XML
  public PlatformJRE(Attributes atts) throws SAXException {
    super("jre");
    isComplete = false;
    // JREs read from the catalogue count as server JREs; the no-argument constructor leaves this
    // false.
    serverJRE = true;
    // Attributes go through the setters, so EXECUTABLE is passed through
    // FileUtils.makeInternalPath just as a value set in code would be.
    parseAttributes(atts);
  }

  public String getVendor() { return vendor; }
  public void setVendor(String vendor) { this.vendor = vendor; }
  public String getVersion() { return version; }
  public void setVersion(String version) { this.version = version; }
  public String getExecutableName() { return executableName; }
  public void setExecutableName(String name) { executableName = FileUtils.makeInternalPath(name); }
  public String getFormat() { return format; }
  public void setFormat(String format) { this.format = format; }
  /** Vector of PlatformClassPath. */
  public Vector getClassPaths() { return classPaths; }
  /**
   * A null list is replaced by an empty Vector so the loops over classPaths never meet null.
   */
  public void setClassPaths(Vector classPaths) { this.classPaths = classPaths == null ? new Vector() : classPaths; }
  public boolean isServerJRE() { return serverJRE; }
  public void setServerJRE(boolean serverJRE) { this.serverJRE = serverJRE; }
  public boolean isDeleted() { return deleted; }
  public void setDeleted(boolean deleted) { this.deleted = deleted; }
  public PlatformPlatform getPlatform() { return platform; }
  public void setPlatform(PlatformPlatform platform) { this.platform = platform; }

  /** The vendor, for VersionUtils.findMatchingVersion. */
  public String getSpecificData() { return vendor; }

  /** The class path file names joined by commas, e.g. "lib/rt.jar,lib/i18n.jar". */
  public String getClassPathsString() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < classPaths.size(); i++) {
      // The comma goes only between entries: an empty list gives "", and two entries rt.jar and
      // i18n.jar give "rt.jar,i18n.jar".
      if (i > 0) sb.append(',');
      sb.append(((PlatformClassPath)classPaths.elementAt(i)).getFileName());
    }
    return sb.toString();
  }

  /**
   * The directory of this JRE below a "jres" directory: platform path, vendor, version, as
   * in "windows/i386/sun/1.4.2".
   */
  public String getDirectory() {
    // A missing platform, or the root platform whose name is "", leaves base empty, so the result
    // starts with the vendor and has no leading separator.
    String base = platform == null ? "" : FileUtils.convertNameToFile(platform.getName(), '\0');
    if (base.length() > 0) base += File.separator;
    return base + FileUtils.convertNameToFile(vendor, '\0') + File.separator + version.toLowerCase();
  }

  /**
   * Writes jre.properties (java.vendor, java.version, java.name, java.format, java.classpath)
   * into this JRE's directory below jresDir.
   */
  public void writePropertiesFile(String jresDir) {
    Properties props = new Properties();
    props.put("java.vendor", vendor);
    props.put("java.version", version);
    props.put("java.name", executableName);
    props.put("java.format", format);
    props.put("java.classpath", getClassPathsString());
    File dir = new File(jresDir, getDirectory());
    // The result of mkdirs is not checked; if the directory cannot be made, the FileOutputStream
    // below throws an IOException, which the catch block handles.
    dir.mkdirs();
    try {
      OutputStream out = new FileOutputStream(new File(dir, "jre.properties"));
      try {
        props.store(out, "JRE INFO");
      } finally {
        // Closing in finally releases the file even when store fails.
        out.close();
      }
    } catch (IOException e) {
      // Failures are only printed to stderr; the method does not throw, so a caller cannot tell
      // that the file is missing.
      System.err.println("Cannot write jre.properties in " + dir + ": " + e);
    }
  }

  public String getXML(String indent) {
    StringBuffer sb = new StringBuffer();
    // The element is indented one tab deeper than the given indent, and each class path receives
    // indent_string as its base indent.
    String indent_string = indent + "\t";
    sb.append(indent_string + "<JRE VENDOR=\"" + XmlSupport.toCDATA(vendor) + "\"");
    sb.append(" VERSION=\"" + XmlSupport.toCDATA(version) + "\"");
    sb.append(" EXECUTABLE=\"" + XmlSupport.toCDATA(executableName) + "\"");
    sb.append(" FORMAT=\"" + XmlSupport.toCDATA(format) + "\">\n");
    for (int i = 0; i < classPaths.size(); i++)
      sb.append(((PlatformClassPath)classPaths.elementAt(i)).getXML(indent_string));
    sb.append(indent_string + "</JRE>\n");
    return sb.toString();
  }

  protected void parseAttributes(Attributes atts) throws SAXException {
    for (int i = 0; i < atts.getLength(); i++) {
      String att_name = atts.getLocalName(i);
      // Falls back to the qualified name when the parser gives no local name, which happens when
      // it is not namespace aware.
      if (att_name == null || att_name.equals(""))
        att_name = atts.getQName(i);
      String att_value = atts.getValue(i);
      // Attribute names are matched ignoring case; any other name aborts the parse with a
      // SAXException.
      if (att_name.equalsIgnoreCase("VENDOR")) setVendor(att_value);
      else if (att_name.equalsIgnoreCase("VERSION")) setVersion(att_value);
      else if (att_name.equalsIgnoreCase("EXECUTABLE")) setExecutableName(att_value);
      else if (att_name.equalsIgnoreCase("FORMAT")) setFormat(att_value);
      else throw new SAXException("Unrecognized " + ourType + " attribute \"" + att_name + "\".");
    }
  }

  protected SAXDelegate getSubElement(String elementName, Attributes attrs) throws SAXException {
    if (elementName.equalsIgnoreCase("CLASSPATH")) {
      PlatformClassPath cp = new PlatformClassPath(attrs);
      // Each CLASSPATH element is appended as it is met, so the order of classPaths follows the
      // document; the new object is returned as the delegate for that element.
      classPaths.addElement(cp);
      return cp;
    }
    return super.getSubElement(elementName, attrs);
  }
}
