/*
 * Holds one named system property, a name and a value read from the attributes of an XML element.
 * It writes the property out as property lines or as a self-closing SYSTEMPROP element. The
 * attribute constructor requires both attributes. equals compares the property text ignoring case,
 * while isChanged compares names ignoring case and values exactly to spot the same property with a
 * new value.
 */
package com.obnero.deploy.common.app;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SystemProperty extends SAXDelegate implements CommonInterface
{
    /**
     * Both fields start empty rather than null.
     */
    protected String name = "";
    protected String value = "";

    public SystemProperty() {
    }
    
    public SystemProperty(Attributes attrs) throws SAXException {
        super("systemprop");
        isComplete = false;
        parseAttributes(attrs);
    }
    
    /**
     * This single-argument form always writes the index, so a base of -1 yields keys such as
     * "systemprop-1.name". The two-argument form drops the index for -1.
     */
    public String getPropertiesFile(int base) {
        StringBuffer sb = new StringBuffer();
    
	sb.append("systemprop" + base + ".name=" + name + "\n");
	sb.append("systemprop" + base + ".value=" + value + "\n");
	
	return sb.toString();
    }
    
    public void setName(String name) {
	this.name = name;
    }

    public String getName() {
	return this.name;
    }

    public void setValue(String value) {
	this.value = value;
    }
    
    public String getValue() {
	return this.value;
    }

    /**
     * Valid only when both name and value are non-null and non-empty.
     */
    public boolean isValid() {
	return getName() != null && !"".equals(getName()) &&
	    getValue() != null && !"".equals(getValue());
    }
    
    public boolean equals(Object obj) {
	if (!(obj instanceof SystemProperty))
	    return false;
	SystemProperty other = (SystemProperty) obj;
	
	String otherPropFile = other.getPropertiesFile(-1, null);
	String ourPropFile = this.getPropertiesFile(-1, null);
	
	return (ourPropFile.equalsIgnoreCase(otherPropFile));
    }

    /**
     * Returns true for a non-SystemProperty and false for an equal one. Differing names, ignoring
     * case, mean a separate property and return false. With matching names, a value that differs
     * returns true.
     */
    public boolean isChanged(Object obj) {
	if (!(obj instanceof SystemProperty))
	    return true;
	if (this.equals(obj))
	    return false;

	SystemProperty other = (SystemProperty) obj;
	String otherName = other.name.toLowerCase();
	String otherValue = other.value;
	
	if (!name.equalsIgnoreCase(otherName))
	    return false;

	if (value.equals(otherValue))
	    return false;

	return true;
    }
    
    /**
     * A base of -1 leaves out the index, and a null prefix leaves out the prefix and its dot. Base
     * 3 with prefix "app" gives "app.systemprop3.name=" followed by the name.
     */
    public String getPropertiesFile(int base, String prefix) {
	StringBuffer sb = new StringBuffer();
	String my_prefix = ((prefix == null) ? "" : prefix + ".");
        String my_base = ((base == -1) ? "" : "" + base);
    
	sb.append(my_prefix + "systemprop" + my_base + ".name=" + name + "\n");
	sb.append(my_prefix + "systemprop" + my_base + ".value=" + value + "\n");
	
	return sb.toString();
    }

    /**
     * Emits NAME then VALUE, each through XmlSupport.toCDATA, one tab deeper than the given
     * indent.
     */
    public String getXML(String indent) {
	StringBuffer sb = new StringBuffer();

	String indent_string = indent + "\t";

	sb.append(indent_string + "<SYSTEMPROP");
	sb.append(" NAME=\"" + XmlSupport.toCDATA(name) + "\"");
	sb.append(" VALUE=\"" + XmlSupport.toCDATA(value) + "\"");
	sb.append("/>\n");

	return sb.toString();
    }

    protected void parseAttributes(Attributes attrs) throws SAXException {
	// Flags record which attributes appeared. After the loop, a missing NAME is reported before a
	// missing VALUE. Unknown names throw, and a repeated name overwrites the earlier value.
	boolean haveName = false;
	boolean haveValue = false;

	for (int i = 0; i < attrs.getLength(); i++) {
	    String att_name = attrs.getLocalName(i);
	    // Falls back to the qualified name when no local name is given.
	    if ((att_name == null) || (att_name.equals("")))
		att_name = attrs.getQName(i);
	    String att_value = attrs.getValue(i);
	    
	    if (att_name.equalsIgnoreCase("NAME")) {
		setName(att_value);
		haveName = true;
	    } else if (att_name.equalsIgnoreCase("VALUE")) {
		setValue(att_value);
		haveValue = true;
	    } else
		throw new SAXException("Unrecognized " + ourType + 
				       " attribute \"" +
				       att_name + "\" (\"" + attrs.getQName(i) +
				       " / " + attrs.getURI(i) + "\").");
	}
	
	if (!haveName)
	    throw new SAXException("XML Error: SystemProperty NAME is missing");
	if (!haveValue)
	    throw new SAXException("XML Error: SystemProperty VALUE is missing");
    }
}
