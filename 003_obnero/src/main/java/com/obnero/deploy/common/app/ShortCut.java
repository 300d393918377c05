/*
 * Describes one shortcut entry, read from the attributes of an XML element: its type, name, link
 * target, Windows icon and icon index, Mac icon, and a desktop flag. The link and both icons pass
 * through FileUtils.makeInternalPath whenever they are set. The entry is written out as indexed
 * property lines or as a self-closing SHORTCUT element. Both forms leave out optional fields that
 * are null. equals compares that property text ignoring case, and isChanged uses the name to
 * decide whether a differing entry is a changed version of this one or a separate one.
 */
package com.obnero.deploy.common.app;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;
import com.obnero.deploy.util.FileUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ShortCut extends SAXDelegate implements CommonInterface
{
  /**
   * The four type names, also listed together in TYPES. parseAttributes stores any TYPE text
   * without checking it against this list.
   */
  public static final String TYPE_JAVA = "java";
  public static final String TYPE_FILE = "file";
  public static final String TYPE_UPDATE = "update";
  public static final String TYPE_UNINSTALL = "uninstall";
  public static final String[] TYPES = {TYPE_JAVA, TYPE_FILE, TYPE_UPDATE,
                                        TYPE_UNINSTALL};

  /**
   * Fields without a default stay null when built from attributes that omit them, and a null link
   * or icon is then left out of the output. winiconindex defaults to "0" and desktop to "false".
   */
  protected String type = null;
  protected String name = null;
  protected String link = null;
  protected String winicon = null;
  protected String winiconindex = "0";
  protected String macicon = null;
  protected String desktop = "false";

  /**
   * Fills every text field with a non-null default, so all of them appear in the output. The type
   * defaults to TYPE_JAVA.
   */
  public ShortCut() {
      type = TYPE_JAVA;
      name = "";
      link = "";
      winicon = "";
      macicon = "";
  }

  /**
   * Passes the type name "shortcut" to the superclass, marks the object incomplete, then parses.
   * Only TYPE is required.
   */
  public ShortCut(Attributes attrs) throws SAXException {
    super("shortcut");
    isComplete = false;
    parseAttributes(attrs);
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setLink(String link) {
    this.link = FileUtils.makeInternalPath(link);
  }

  public String getLink() {
    return link;
  }

  /**
   * The desktop text is stored as given, with no check that it is "true" or "false".
   */
  public void setDesktop(String desktop) {
      this.desktop = desktop;
  }

  public String getDesktop() {
      return desktop;
  }

  public void setWinIcon(String winIcon) {
    this.winicon = FileUtils.makeInternalPath(winIcon);
  }

  public String getWinIcon() {
    return winicon;
  }

  /**
   * A null index resets to "0". Other text is stored as given and is only parsed when
   * getWinIconIndex is called.
   */
  public void setWinIconIndex(String winIconIndex) {
    if (winIconIndex == null)
      this.winiconindex = "0";
    else
      this.winiconindex = winIconIndex;
  }

  /**
   * Negative indexes become "0": for example, -3 stores "0" while 5 stores "5".
   */
  public void setWinIconIndex(int icon) {
    if (icon < 0)
      this.winiconindex = "0";
    else
      this.winiconindex = Integer.toString(icon);
  }

  public String getWinIconIndexString() {
    return winiconindex;
  }

  /**
   * Integer.decode accepts decimal, hex and octal forms, so "0x1F" gives 31 and "010" gives 8.
   * Text that is not a number throws NumberFormatException.
   */
  public int getWinIconIndex() {
    return Integer.decode(winiconindex).intValue();
  }

  public void setMacIcon(String macIcon) {
    this.macicon = FileUtils.makeInternalPath(macIcon);
  }

  public String getMacIcon() {
    return macicon;
  }

  /**
   * Equal when the unindexed property text matches ignoring case.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof ShortCut))
      return false;
    ShortCut other = (ShortCut)obj;

    String otherPropFile = other.getPropertiesFile(-1, null);
    String ourPropFile = this.getPropertiesFile(-1, null);

    return (ourPropFile.equalsIgnoreCase(otherPropFile));
  }

  /**
   * Returns true for a non-ShortCut and false for an equal entry. A different name, ignoring case,
   * marks a separate entry and returns false. With the same name, a difference in type, link,
   * Windows icon, icon index or desktop (ignoring case), or in the Mac icon (with case), returns
   * true.
   */
  public boolean isChanged(Object obj) {
    if (!(obj instanceof ShortCut))
      return true;
    if (equals(obj))
      return false;

    ShortCut other = (ShortCut)obj;

    // name and type are read without null checks, so both objects must have them set.
    if (!name.equalsIgnoreCase(other.name))
        return false;
    if (!type.equalsIgnoreCase(other.type))
        return true;
    // For the link and both icons, null matches only null; otherwise the texts are compared.
    if (link == null ? other.link != null : !link.equalsIgnoreCase(other.link))
        return true;

    if (winicon == null ? other.winicon != null : !winicon.equalsIgnoreCase(other.winicon))
        return true;

    if (!winiconindex.equalsIgnoreCase(other.winiconindex))
        return true;

    if (macicon == null ? other.macicon != null : !macicon.equals(other.macicon))
        return true;

    if (!desktop.equalsIgnoreCase(other.desktop))
        return true;

    return false;
  }

  /**
   * A base of -1 leaves out the index. With base 0 and a null prefix, the first line reads
   * "shortcut0.type=" followed by the type. type, name and desktop are always written; the other
   * four only when non-null.
   */
  public String getPropertiesFile(int base, String prefix) {
    StringBuffer sb = new StringBuffer();
    String my_prefix = ((prefix == null) ? "" : prefix + ".");
    String my_base   = ((base == -1) ? "" : "" + base);

    sb.append(my_prefix + "shortcut" + my_base + ".type=" + type + "\n");
    sb.append(my_prefix + "shortcut" + my_base + ".name=" + name + "\n");
    if (link != null) {
      sb.append(my_prefix + "shortcut" + my_base + ".link=" + link + "\n");
    }
    if (winicon != null) {
      sb.append(my_prefix + "shortcut" + my_base + ".winicon=" + winicon + "\n");
    }
    if (winiconindex != null) {
      sb.append(my_prefix + "shortcut" + my_base + ".winiconindex=" + winiconindex + "\n");
    }
    if (macicon != null) {
      sb.append(my_prefix + "shortcut" + my_base + ".macicon=" + macicon + "\n");
    }
    sb.append(my_prefix + "shortcut" + my_base + ".desktop=" + desktop + "\n");
    return sb.toString();
  }

  /**
   * NAME, TYPE and DESKTOP are always emitted; LINK, WINICON, WINICONINDEX and MACICON only when
   * non-null. Each value goes through XmlSupport.toCDATA, one tab past the given indent.
   */
  public String getXML(String indent) {
    StringBuffer sb = new StringBuffer();

    String indent_string = indent + "\t";

    sb.append(indent_string + "<SHORTCUT");
    sb.append(" NAME=\"" + XmlSupport.toCDATA(name) + "\"");
    sb.append(" TYPE=\"" + XmlSupport.toCDATA(type) + "\"");
    if (link != null)
      sb.append(" LINK=\"" + XmlSupport.toCDATA(link) + "\"");
    if (winicon != null)
        sb.append(" WINICON=\"" + XmlSupport.toCDATA(winicon) + "\"");
    if (winiconindex != null)
        sb.append(" WINICONINDEX=\"" + XmlSupport.toCDATA(winiconindex) + "\"");
    if (macicon != null)
        sb.append(" MACICON=\"" + XmlSupport.toCDATA(macicon) + "\"");
    sb.append(" DESKTOP=\"" + XmlSupport.toCDATA(desktop) + "\"");
    sb.append("/>\n");

    return sb.toString();
  }

  protected void parseAttributes(Attributes attrs) throws SAXException {
    boolean haveType  = false;
    for (int i = 0; i < attrs.getLength(); i++) {
      String att_name = attrs.getLocalName(i);
      if ((att_name == null) || (att_name.equals("")))
        att_name = attrs.getQName(i);
      String att_value = attrs.getValue(i);

      // Names match ignoring case, and a repeated attribute overwrites the earlier one. An unknown
      // name throws a SAXException with its qualified name and namespace URI.
      if (att_name.equalsIgnoreCase("TYPE")) {
        setType(att_value);
        haveType = true;
      } else if (att_name.equalsIgnoreCase("NAME")) {
        setName(att_value);
      } else if (att_name.equalsIgnoreCase("LINK")) {
        setLink(att_value);
      } else if (att_name.equalsIgnoreCase("DESKTOP")) {
          setDesktop(att_value);
      } else if (att_name.equalsIgnoreCase("WINICON")) {
          setWinIcon(att_value);
      } else if (att_name.equalsIgnoreCase("WINICONINDEX")) {
          setWinIconIndex(att_value);
      } else if (att_name.equalsIgnoreCase("MACICON")) {
          setMacIcon(att_value);
      } else
        throw new SAXException("Unrecognized " + ourType + " attribute \"" +
                               att_name + "\" (\"" + attrs.getQName(i) +
                               " / " + attrs.getURI(i) + "\").");
    }

    if (!haveType)
      throw new SAXException("XML Error: ShortCut TYPE is missing");

  }

}
