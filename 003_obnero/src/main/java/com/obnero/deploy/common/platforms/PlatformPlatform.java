package com.obnero.deploy.common.platforms;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;
import com.obnero.deploy.util.VersionUtils;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A platform of the server's platform catalogue (platform.xml): its short name, the JREs
 * available for it and its sub-platforms.  The full name joins the short names of the path
 * with dots, e.g. "windows.i386"; the root's is "".
 */
public class PlatformPlatform extends SAXDelegate {
  protected String shortName = "";
  protected PlatformPlatform parent = null;
  protected Vector platformList = new Vector();
  protected Vector jreList = new Vector();
  protected boolean deleted = false;

  public PlatformPlatform() { super("platform"); }

  // constructor when reading from XML
  public PlatformPlatform(PlatformPlatform parent, Attributes atts) throws SAXException {
    super("platform");
    isComplete = false;
    this.parent = parent;
    parseAttributes(atts);
  }

  /** The full, dotted name. */
  public String getName() {
    if (parent == null) return "";
    String parentName = parent.getName();
    return parentName.length() == 0 ? shortName : parentName + "." + shortName;
  }

  public String getShortName() { return shortName; }
  public void setShortName(String shortName) { this.shortName = shortName; }
  public PlatformPlatform getParent() { return parent; }
  public void setParent(PlatformPlatform parent) { this.parent = parent; }
  public boolean isDeleted() { return deleted; }
  public void setDeleted(boolean deleted) { this.deleted = deleted; }

  /** The sub-platforms (mutable). */
  public Vector getPlatformList() { return platformList; }

  public void addPlatform(PlatformPlatform platform) {
    platform.setParent(this);
    platformList.addElement(platform);
  }

  /** The sub-platform with the given short name, or null. */
  public PlatformPlatform getPlatform(String shortName) {
    for (int i = 0; i < platformList.size(); i++) {
      PlatformPlatform p = (PlatformPlatform)platformList.elementAt(i);
      if (p.getShortName().equalsIgnoreCase(shortName)) return p;
    }
    return null;
  }

  /** The JREs of this platform (mutable). */
  public Vector getJREList() { return jreList; }

  public void addJRE(PlatformJRE jre) {
    jre.setPlatform(this);
    jreList.addElement(jre);
  }

  /** True if this platform itself has a JRE of this vendor and version. */
  public boolean hasJRE(String vendor, String version) {
    return findJRE(vendor, version) != null;
  }

  /** The JRE of this platform with exactly this vendor and version, or null. */
  public PlatformJRE findJRE(String vendor, String version) {
    for (int i = 0; i < jreList.size(); i++) {
      PlatformJRE jre = (PlatformJRE)jreList.elementAt(i);
      if (jre.getVendor().equalsIgnoreCase(vendor) && jre.getVersion().equalsIgnoreCase(version))
        return jre;
    }
    return null;
  }

  /**
   * Finds a JRE for a version request (VersionUtils rules: "1.4+", "1.3*", ...) and vendor
   * (empty matches any), looking in this platform first and then in its parents.
   */
  public PlatformJRE findMatchingJRE(String version, String vendor) {
    for (PlatformPlatform p = this; p != null; p = p.getParent()) {
      PlatformJRE jre = (PlatformJRE)VersionUtils.findMatchingVersion(version, vendor, p.getJREList());
      if (jre != null) return jre;
    }
    return null;
  }

  public String getXML(String indent) {
    StringBuffer sb = new StringBuffer();
    String indent_string = indent + "\t";
    sb.append(indent_string + "<PLATFORM NAME=\"" + XmlSupport.toCDATA(shortName) + "\">\n");
    for (int i = 0; i < jreList.size(); i++)
      sb.append(((PlatformJRE)jreList.elementAt(i)).getXML(indent_string));
    for (int i = 0; i < platformList.size(); i++)
      sb.append(((PlatformPlatform)platformList.elementAt(i)).getXML(indent_string));
    sb.append(indent_string + "</PLATFORM>\n");
    return sb.toString();
  }

  protected void parseAttributes(Attributes atts) throws SAXException {
    boolean haveName = false;
    for (int i = 0; i < atts.getLength(); i++) {
      String att_name = atts.getLocalName(i);
      if (att_name == null || att_name.equals(""))
        att_name = atts.getQName(i);
      if (att_name.equalsIgnoreCase("NAME")) {
        setShortName(atts.getValue(i));
        haveName = true;
      } else {
        throw new SAXException("Unrecognized " + ourType + " attribute \"" + att_name + "\".");
      }
    }
    if (!haveName) throw new SAXException("XML Error: Platform NAME is missing");
  }

  protected SAXDelegate getSubElement(String elementName, Attributes attrs) throws SAXException {
    if (elementName.equalsIgnoreCase("JRE")) {
      PlatformJRE jre = new PlatformJRE(attrs);
      addJRE(jre);
      return jre;
    } else if (elementName.equalsIgnoreCase("PLATFORM")) {
      PlatformPlatform p = new PlatformPlatform(this, attrs);
      platformList.addElement(p);
      return p;
    }
    return super.getSubElement(elementName, attrs);
  }
}
