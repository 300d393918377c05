/*
 * Holds three yes/no choices (install directory, shortcuts and CAMConfig), read from the
 * attributes of a parsed XML element. The attribute constructor passes each attribute through
 * parseAttributes into the string setters. The same three values are written back out as property
 * lines by getPropertiesFile or as a self-closing QUERYUSER element by getXML. Equality compares
 * that property text, so two objects with the same three values match regardless of letter case.
 */
package com.obnero.deploy.common.app;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QueryUser extends SAXDelegate implements CommonInterface
{
  /**
   * Each flag is stored as the text "true" or "false" and starts as "false". The setters never
   * store any other text, and the is-methods compare it ignoring case.
   */
  protected String installdir = "false";
  protected String shortcuts  = "false";
  protected String camConfig = "false";

  public QueryUser() {
  }

  /**
   * Passes the type name "queryuser" to the superclass, marks the object incomplete, then applies
   * the attributes. An unknown attribute name makes this constructor throw.
   */
  public QueryUser(Attributes attrs) throws SAXException {
    super("queryuser");
    isComplete = false;
    parseAttributes(attrs);
  }

  public boolean isInstallDir() {
    return installdir.equalsIgnoreCase("true");
  }

  public String getInstallDir() {
    return installdir;
  }

  public void setInstallDir(boolean b) {
    installdir = (b ? "true" : "false");
  }

  /**
   * Any text other than "true" in some letter case becomes "false". For example, "TRUE" stores
   * "true" while "yes" stores "false".
   */
  public void setInstallDir(String b) {
    installdir = (b.equalsIgnoreCase("true") ? "true" : "false");
  }

  public boolean isShortcuts() {
    return shortcuts.equalsIgnoreCase("true");
  }

  public String getShortcuts() {
    return shortcuts;
  }

  public void setShortcuts(boolean b) {
    shortcuts = (b ? "true" : "false");
  }

  public void setShortcuts(String b) {
    shortcuts = (b.equalsIgnoreCase("true") ? "true" : "false");
  }

  public boolean isCAMConfig() {
    return camConfig.equalsIgnoreCase("true");
  }

  public String getCAMConfig() {
    return camConfig;
  }

  public void setCAMConfig(boolean b) {
    camConfig = (b ? "true" : "false");
  }

  public void setCAMConfig(String b) {
    camConfig = (b.equalsIgnoreCase("true") ? "true" : "false");
  }

  /**
   * Compares the three flags through their property text. The arguments -1 and null give lines
   * with no prefix.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof QueryUser))
      return false;
    QueryUser other = (QueryUser) obj;
    String otherPropFile = other.getPropertiesFile(-1, null);
    String ourPropFile   = this.getPropertiesFile(-1, null);

    return ourPropFile.equalsIgnoreCase(otherPropFile);
  }

  /**
   * Reports no change for every argument, including objects of other types.
   */
  public boolean isChanged(Object obj) {
    return false;
  }

  /**
   * The base argument is ignored here, so the keys carry no index. With prefix "app", the first
   * line reads "app.query.installdir=false" for a new object.
   */
  public String getPropertiesFile(int base, String prefix) {
    String my_prefix = ((prefix == null) ? "" : prefix + ".");

    StringBuffer sb = new StringBuffer();

    sb.append(my_prefix + "query.installdir=" + installdir + "\n");
    sb.append(my_prefix + "query.shortcuts=" + shortcuts + "\n");
    sb.append(my_prefix + "query.camconfig=" + camConfig + "\n");

    return sb.toString();
  }

  /**
   * The element is indented one tab deeper than the given indent. Each flag passes through
   * XmlSupport.toCDATA before it is placed in its attribute.
   */
  public String getXML(String indent) {
    StringBuffer sb = new StringBuffer();

    String indent_string = indent + "\t";

    sb.append(indent_string + "<QUERYUSER INSTALLDIR=\"" +
              XmlSupport.toCDATA(installdir) + "\"");
    sb.append(" SHORTCUTS=\"" + XmlSupport.toCDATA(shortcuts) + "\"");
    sb.append(" CAMCONFIG=\"" + XmlSupport.toCDATA(camConfig) + "\"/>\n");

    return sb.toString();
  }

  protected void parseAttributes(Attributes attrs) throws SAXException {
    for (int i = 0; i < attrs.getLength(); i++) {
      String att_name = attrs.getLocalName(i);
      // When the parser supplies no local name, as without namespace processing, the qualified
      // name is used instead.
      if ((att_name == null) || att_name.equals(""))
        att_name = attrs.getQName(i);
      String att_value = attrs.getValue(i);

      // Attribute names match ignoring case, and a repeated attribute overwrites the earlier
      // value. Any other name aborts parsing with a SAXException that names the inherited ourType,
      // the qualified name and the namespace URI.
      if (att_name.equalsIgnoreCase("INSTALLDIR"))
        setInstallDir(att_value);
      else if (att_name.equalsIgnoreCase("SHORTCUTS"))
        setShortcuts(att_value);
      else if (att_name.equalsIgnoreCase("CAMCONFIG"))
        setCAMConfig(att_value);
      else
        throw new SAXException("Unrecognized " + ourType + " attribute \"" +
                               att_name + "\" (\"" + attrs.getQName(i) +
                               " / " + attrs.getURI(i) + "\").");
    }
  }

}
