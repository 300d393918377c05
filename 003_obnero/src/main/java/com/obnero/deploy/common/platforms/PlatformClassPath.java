/*
 * Models one CLASSPATH element of a platform description, built either empty or from SAX
 * attributes. The SAX constructor accepts only a FILE attribute and rejects the element when it is
 * missing. getXML writes the element back out as a self-closing tag.
 */
package com.obnero.deploy.common.platforms;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;
import com.obnero.deploy.util.FileUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PlatformClassPath extends SAXDelegate {
  protected String file_name = null;


  // constructor
  public PlatformClassPath () { super(); }

  // constructor when reading from XML
  public PlatformClassPath (Attributes atts) throws SAXException {
    // Passes the element type to SAXDelegate; parseAttributes later uses the inherited ourType in
    // its error text.
    super("classpath");	// the type
    isComplete = false;
    parseAttributes(atts);
  }

  /** Set File Name */
  public void setFileName(String filename){
    // The path is stored after conversion by FileUtils.makeInternalPath, so getFileName returns
    // the converted form rather than the raw argument.
    this.file_name = FileUtils.makeInternalPath(filename);
  }

  /**
   * Get File Name
   *
   * @return String representing name of file.
   * */
  public String getFileName() { return file_name; }


  public String getXML (String indent) {
    StringBuffer sb = new StringBuffer();
    // Output sits one tab deeper than the given indent: with indent "\t" and file lib/a.jar the
    // line is two tabs, then <CLASSPATH FILE="..."/> and a newline.
    String indent_string = indent + "\t";


    sb.append(indent_string + "<CLASSPATH");
    sb.append(" FILE=\"" + XmlSupport.toCDATA(file_name) + "\"");
      sb.append("/>\n");

    return sb.toString();
  }


  protected void parseAttributes(Attributes atts) throws SAXException {
    boolean haveFile = false;

    for (int i = 0;i < atts.getLength(); i++) {
      String att_name = atts.getLocalName(i);
      // Parsers without namespace support may report an empty local name, so the qualified name is
      // used in that case.
      if (att_name == null || att_name.equals(""))
        att_name = atts.getQName(i);
      String att_value = atts.getValue(i);

      // FILE is matched case-insensitively; if it appears more than once, the last value wins.
      if (att_name.equalsIgnoreCase("FILE")) {
        setFileName(att_value);
        haveFile=true; continue;}

      // Any attribute other than FILE aborts parsing.
      throw new SAXException("Unrecognized " + ourType + " attribute \"" +
        att_name + "\" (\"" +
        atts.getQName(i) + " / " + atts.getURI(i) + "\").");
    }
    if (!haveFile)	throw new SAXException("XML Error: PlatformClassPath FILE is missing");
  }
}
