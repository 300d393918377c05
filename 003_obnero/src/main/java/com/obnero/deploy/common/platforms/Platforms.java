package com.obnero.deploy.common.platforms;

import com.obnero.deploy.common.SAXDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The server's platform catalogue, platform.xml: a tree of platforms, each with the JREs the
 * server holds for it.
 * <pre>
 * &lt;PLATFORMS&gt;
 *   &lt;PLATFORM NAME="windows"&gt;
 *     &lt;JRE VENDOR="Sun" VERSION="1.4.2" EXECUTABLE="bin/java.exe" FORMAT="zip"&gt;
 *       &lt;CLASSPATH FILE="lib/rt.jar"/&gt;
 *     &lt;/JRE&gt;
 *     &lt;PLATFORM NAME="i386"/&gt;
 *   &lt;/PLATFORM&gt;
 * &lt;/PLATFORMS&gt;
 * </pre>
 */
public class Platforms extends SAXDelegate {
  protected PlatformPlatform root = new PlatformPlatform();

  /** An empty catalogue. */
  public Platforms() { super("platforms"); }

  /** Reads platform.xml from a stream; parse errors are reported as IOException. */
  public Platforms(InputStream platformXml) throws IOException {
    this();
    try {
      parse(new InputSource(platformXml));
    } catch (SAXException e) {
      throw new IOException("Error parsing platform XML: " + e.getMessage(), e);
    }
  }

  /** Reads platform.xml from a file. */
  public Platforms(File platformXml) throws IOException, SAXException {
    this();
    InputStream in = new FileInputStream(platformXml);
    try {
      parse(new InputSource(in));
    } finally {
      in.close();
    }
  }

  protected void parse(InputSource source) throws IOException, SAXException {
    try {
      SAXParserFactory.newInstance().newSAXParser().parse(source, this);
    } catch (javax.xml.parsers.ParserConfigurationException e) {
      throw new SAXException(e.getMessage(), e);
    }
  }

  /** The root platform ("all"); its sub-platforms are the top-level platforms. */
  public PlatformPlatform getRootPlatform() { return root; }

  /** The top-level platforms (mutable). */
  public Vector getPlatforms() { return root.getPlatformList(); }

  /**
   * The platform that best matches a full, dotted name: the deepest platform along the
   * name's path, so "windows.i386.nt" gives "windows.i386" if there is no "nt" below it.
   * "" gives the root; null if not even the first part is known.
   */
  public PlatformPlatform findMatchingPlatform(String fullName) {
    PlatformPlatform p = root;
    if (fullName == null) return null;
    StringTokenizer st = new StringTokenizer(fullName, ".");
    while (st.hasMoreTokens()) {
      PlatformPlatform child = p.getPlatform(st.nextToken());
      if (child == null) break;
      p = child;
    }
    return (p == root && fullName.length() > 0) ? null : p;
  }

  /** Returns the platform of this full name, creating the missing platforms of its path. */
  public PlatformPlatform addPlatformSubtree(String fullName) {
    if (fullName == null) return null;
    PlatformPlatform p = root;
    StringTokenizer st = new StringTokenizer(fullName, ".");
    while (st.hasMoreTokens()) {
      String name = st.nextToken();
      PlatformPlatform child = p.getPlatform(name);
      if (child == null) {
        child = new PlatformPlatform();
        child.setShortName(name);
        p.addPlatform(child);
      }
      p = child;
    }
    return p;
  }

  /** Removes the JRE of this vendor and version from the platform of this full name. */
  public boolean removePlatform(String fullName, String vendor, String version) {
    PlatformPlatform p = findMatchingPlatform(fullName);
    if (p == null || !p.getName().equalsIgnoreCase(fullName)) return false;
    PlatformJRE jre = p.findJRE(vendor, version);
    return jre != null && p.getJREList().removeElement(jre);
  }

  public String getXML() {
    StringBuffer sb = new StringBuffer();
    sb.append("<?xml version=\"1.0\"?>\n");
    sb.append("<PLATFORMS>\n");
    Vector list = getPlatforms();
    for (int i = 0; i < list.size(); i++)
      sb.append(((PlatformPlatform)list.elementAt(i)).getXML(""));
    sb.append("</PLATFORMS>\n");
    return sb.toString();
  }

  public void saveXMLToFile(File xmlFile) throws IOException {
    Writer writer = new OutputStreamWriter(new FileOutputStream(xmlFile), "UTF8");
    try {
      writer.write(getXML());
    } finally {
      writer.close();
    }
  }

  // ---------------------------------------------------------------- SAX

  public void startElement(String uri, String localName, String fullName, Attributes attrs)
      throws SAXException {
    if (localName == null || localName.equals("")) localName = fullName;
    if (delegate == null && localName.equalsIgnoreCase(ourType)) return;
    super.startElement(uri, localName, fullName, attrs);
  }

  protected void parseAttributes(Attributes attrs) throws SAXException { }

  protected SAXDelegate getSubElement(String elementName, Attributes attrs) throws SAXException {
    if (elementName.equalsIgnoreCase("PLATFORM")) {
      PlatformPlatform p = new PlatformPlatform(root, attrs);
      root.getPlatformList().addElement(p);
      return p;
    }
    return super.getSubElement(elementName, attrs);
  }
}
