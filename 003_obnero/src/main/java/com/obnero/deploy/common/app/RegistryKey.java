/*
 * Describes one registry entry by four text fields (hkey, skey, name and value), read from the
 * attributes of an XML element. It writes the entry back out as indexed property lines or as a
 * self-closing WINREGENTRY element. The attribute constructor requires all four attributes and
 * rejects any other. equals compares the full property text ignoring case. isChanged builds on
 * equals to tell an entry whose location matches but whose contents differ apart from an unrelated
 * entry.
 */
package com.obnero.deploy.common.app;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RegistryKey extends SAXDelegate implements CommonInterface
{
  /**
   * All four fields start null. An object made by the no-argument constructor keeps them null
   * until the setters fill them.
   */
  protected String value = null;
  protected String name  = null;
  protected String hkey  = null;
  protected String skey  = null;

  public RegistryKey() {
  }

  /**
   * Passes the type name "winregentry" to the superclass, marks the object incomplete, then
   * parses. A missing or unknown attribute throws.
   */
  public RegistryKey(Attributes attrs) throws SAXException {
    super("winregentry");
    isComplete = false;
    parseAttributes(attrs);
  }

  public String getHKey() {
    return hkey;
  }
  public void setHKey(String h) {
    hkey = h;
  }


  public String getSKey() {
    return skey;
  }
  public void setSKey(String s) {
    skey = s;
  }


  public String getName() {
    return name;
  }
  public void setName(String n) {
    name = n;
  }


  public String getValue() {
    return value;
  }
  public void setValue(String v) {
    value = v;
  }


  /**
   * Two entries are equal when their unindexed property text matches ignoring case, so entries
   * that differ only in letter case compare equal.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof RegistryKey))
      return false;
    RegistryKey other = (RegistryKey)obj;

    String otherPropFile = other.getPropertiesFile(-1, null);
    String ourPropFile = this.getPropertiesFile(-1, null);

    return (ourPropFile.equalsIgnoreCase(otherPropFile));
  }

  /**
   * Returns true for a non-RegistryKey and false for an equal entry. Otherwise, when hkey and skey
   * match ignoring case, the result is true only if name or value differ. An entry at a different
   * hkey or skey counts as unrelated and returns false. All four fields of both objects are read.
   */
  public boolean isChanged(Object obj) {
    if (!(obj instanceof RegistryKey))
      return true;
    if (equals(obj))
      return false;

    RegistryKey other = (RegistryKey)obj;

    if (hkey.equalsIgnoreCase(other.hkey) &&
        skey.equalsIgnoreCase(other.skey)) {

      if (name.equalsIgnoreCase(other.name) &&
          value.equalsIgnoreCase(other.value)) {
        return false;
      } else {
        return true;
      }
    }
    return false;
  }

  /**
   * A base of -1 leaves out the index. With base 2 and prefix "app", the first line reads
   * "app.winregentry2.hkey=" followed by the hkey. A null field is written as the text "null".
   */
  public String getPropertiesFile(int base, String prefix) {
    StringBuffer sb = new StringBuffer();
    String my_prefix = ((prefix == null) ? "" : prefix + ".");
    String my_base   = ((base == -1) ? "" : "" + base);

    sb.append(my_prefix + "winregentry" + my_base + ".hkey=" + hkey + "\n");
    sb.append(my_prefix + "winregentry" + my_base + ".skey=" + skey + "\n");
    sb.append(my_prefix + "winregentry" + my_base + ".name=" + name + "\n");
    sb.append(my_prefix + "winregentry" + my_base + ".value=" + value + "\n");

    return sb.toString();
  }

  /**
   * Attributes come out in the order NAME, HKEY, SKEY, VALUE, each through XmlSupport.toCDATA. The
   * element is indented one tab past the given indent.
   */
  public String getXML(String indent) {
    StringBuffer sb = new StringBuffer();

    String indent_string = indent + "\t";

    sb.append(indent_string + "<WINREGENTRY");
    sb.append(" NAME=\""  + XmlSupport.toCDATA(name)  +"\"");
    sb.append(" HKEY=\""  + XmlSupport.toCDATA(hkey)  +"\"");
    sb.append(" SKEY=\""  + XmlSupport.toCDATA(skey)  +"\"");
    sb.append(" VALUE=\"" + XmlSupport.toCDATA(value) +"\"");
    sb.append("/>\n");

    return sb.toString();
  }

  protected void parseAttributes(Attributes attrs) throws SAXException {
    // These flags record which attributes were seen, so the checks after the loop can report the
    // first missing one in the order HKEY, SKEY, NAME, VALUE. A repeated attribute overwrites the
    // earlier value.
    boolean haveHKey  = false;
    boolean haveSKey  = false;
    boolean haveName  = false;
    boolean haveValue = false;
    for (int i = 0; i < attrs.getLength(); i++) {
      String att_name = attrs.getLocalName(i);
      // Falls back to the qualified name when the parser gives no local name.
      if ((att_name == null) || (att_name.equals("")))
        att_name = attrs.getQName(i);
      String att_value = attrs.getValue(i);

      if (att_name.equalsIgnoreCase("HKEY")) {
        setHKey(att_value);
        haveHKey = true;
      } else if (att_name.equalsIgnoreCase("SKEY")) {
        setSKey(att_value);
        haveSKey = true;
      } else if (att_name.equalsIgnoreCase("NAME")) {
        setName(att_value);
        haveName = true;
      } else if (att_name.equalsIgnoreCase("VALUE")) {
        setValue(att_value);
        haveValue = true;
      } else
        throw new SAXException("Unrecognized " + ourType + " attribute \"" +
                               att_name + "\" (\"" + attrs.getQName(i) +
                               " / " + attrs.getURI(i) + "\").");
    }

    if (!haveHKey)
      throw new SAXException("XML Error: RegistryKey HKEY is missing");
    if (!haveSKey)
      throw new SAXException("XML Error: RegistryKey SKEY is missing");
    if (!haveName)
      throw new SAXException("XML Error: RegistryKey NAME is missing");
    if (!haveValue)
      throw new SAXException("XML Error: RegistryKey VALUE is missing");
  }

}
