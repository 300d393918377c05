/*
 * Models a jnlp root element both as a SAX parse target and as an XML writer. While parsing,
 * startElement reads the root tag's attributes through parseAttributes. Each child element goes to
 * a new object built by getSubElement, which stores it in the information list, the resources
 * list, the security slot or the single descriptor slot. Later events go to that child through the
 * delegate field. getXML writes the same state back out in a fixed order: attributes, information
 * entries, security, resources, then the descriptor.
 */
package com.obnero.deploy.common.dar.jnlp;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * JNLP &lt;jnlp&gt; element.
 */
public class JNLPFile extends SAXDelegate {
    /**
     * Information objects in document order; getSubElement appends one per information element.
     * setInformation turns null into an empty Vector, so getXML's loop can rely on it.
     */
    protected Vector information = new Vector();            // Vector of Information
    /**
     * Only one security element is kept: a second one in the input replaces the first in
     * getSubElement. It stays null when none is given, and getXML then writes nothing for it.
     */
    protected Security security = null;                     // Security
    /**
     * Resources objects in document order, appended one per resources element and written after
     * security.
     */
    protected Vector resources = new Vector();              // Vector of Resources
    /**
     * Parsing can set only one descriptor; getSubElement throws on a second one, whatever its
     * kind.
     */
    protected Descriptor descriptor = null;                 // Descriptor

    /**
     * The four root attributes stay null unless given, and getXML writes only the non-null ones.
     */
    protected String spec = null;                           // spec attribute
    protected String version = null;                        // version attribute
    protected String codebase = null;                       // codebase attribute
    protected String href = null;                           // href attribute


    public JNLPFile() {
        super("jnlp");
    }

    /**
     * parse from XML
     */
    public JNLPFile(Attributes attrs) throws SAXException {
        // parseAttributes throws on any attribute other than spec, version, codebase or href, so
        // construction fails for such input.
        this();
        isComplete = false;
        parseAttributes(attrs);
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String specVal) {
        spec = specVal;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String ver) {
        version = ver;
    }

    public String getCodebase() {
        return codebase;
    }

    public void setCodebase(String base) {
        codebase = base;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String ref) {
        href = ref;
    }


    public Vector getInformation() {
        return information;
    }

    /**
     * Bounds are checked here to give a message naming the missing position; with two entries,
     * location 2 or -1 throws ArrayIndexOutOfBoundsException.
     */
    public Information getInformation(int location) {
        if (location >= 0 && location < information.size()) {
            return (Information) information.elementAt(location);
        } else {
            throw new ArrayIndexOutOfBoundsException(
                "Error accessing JNLP object:" +
                "  There is no Information object at position " + location + ".");
        }
    }

    /**
     * The given Vector is stored itself, so later changes by the caller show up here. Null becomes
     * an empty Vector so size checks and getXML keep working.
     */
    public void setInformation(Vector info) {
        if (info == null) {
            information = new Vector();
        } else {
            information = info;
        }
    }

    /**
     * Only replaces an existing entry and cannot append, so location must be below the current
     * size; to add an entry, add to the Vector from getInformation().
     */
    public void setInformation(Information info, int location) {
        if (location >= 0 && location < information.size()) {
            information.setElementAt(info, location);
        } else {
            throw new ArrayIndexOutOfBoundsException(
                "Error accessing JNLP object:" +
                "  There is no Information object at position " + location + ".");
        }
    }


    public Security getSecurity() {
        return security;
    }

    public void setSecurity(Security sec) {
        security = sec;
    }


    public Vector getResources() {
        return resources;
    }

    public Resources getResources(int location) {
        if (location >= 0 && location < resources.size()) {
            return (Resources) resources.elementAt(location);
        } else {
            throw new ArrayIndexOutOfBoundsException(
                "Error accessing JNLP object:" +
                "  There is no Resources object at position " + location + ".");
        }
    }

    public void setResources(Vector res) {
        if (res == null) {
            resources = new Vector();
        } else {
            resources = res;
        }
    }

    public void setResources(Resources res, int location) {
        if (location >= 0 && location < resources.size()) {
            resources.setElementAt(res, location);
        } else {
            throw new ArrayIndexOutOfBoundsException(
                "Error accessing JNLP object:" +
                "  There is no Resources object at position " + location + ".");
        }
    }


    public Descriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(Descriptor desc) {
        descriptor = desc;
    }

    /**
     * indent is passed unchanged to every child, and the root tag itself gets no indentation. Root
     * attribute values go through XmlSupport.toCDATA before being quoted.
     */
    public String getXML(String indent) {
        StringBuffer sb = new StringBuffer();

        sb.append("<?xml version=\"1.0\"?>\n");
        sb.append("<!DOCTYPE jnlp-descriptor PUBLIC \"-//Sun Microsystems, Inc//DTD JNLP Descriptor 1.0//EN\" \"http://java.sun.com/products/j2se/dtds/jnlp_1_0.dtd\">\n");

        sb.append("<jnlp");
        if (spec != null) {
            sb.append(" spec=\"" + XmlSupport.toCDATA(spec) + "\"");
        }
        if (version != null) {
            sb.append(" version=\"" + XmlSupport.toCDATA(version) + "\"");
        }
        if (codebase != null) {
            sb.append(" codebase=\"" + XmlSupport.toCDATA(codebase) + "\"");
        }
        if (href != null) {
            sb.append(" href=\"" + XmlSupport.toCDATA(href) + "\"");
        }
        sb.append(">\n");

        for (int i=0; i<information.size(); i++) {
            Information info = (Information) information.elementAt(i);
            sb.append(info.getXML(indent));
        }

        if (security != null) {
            sb.append(security.getXML(indent));
        }

        for (int i=0; i<resources.size(); i++) {
            Resources res = (Resources) resources.elementAt(i);
            sb.append(res.getXML(indent));
        }

        // Unlike security, the descriptor is appended without a null check, so a descriptor must
        // be set before getXML is called.
        sb.append(descriptor.getXML(indent));

        sb.append("</jnlp>\n");

        return sb.toString();
    }


    /**
     * While a child delegate is active, every nested element goes to it. Otherwise the jnlp tag
     * itself, matched ignoring case, refills the root attributes, and any other tag becomes a new
     * child that receives the following events.
     */
    public void startElement(String  uri,
                             String  localName,
                             String  fullName,
                             Attributes attrs) throws SAXException {
        // use the localName if it's valid
        if (localName == null || localName.equals("")) {
            // Without namespace processing SAX can report an empty local name, so the qualified
            // name is used instead.
            localName = fullName;
        }

        if (delegate != null)
            delegate.startElement(uri, localName, fullName, attrs);
        else if (localName.equalsIgnoreCase(ourType))
            parseAttributes(attrs);
        else {
            SAXDelegate subelement = getSubElement(localName, attrs);
            delegate = subelement;
        }
    }


    /**
     * parseAttributes
     *
     * based on the attributes, set the protected vars
     */
    protected void parseAttributes(Attributes attrs) throws SAXException {
        String att_name, att_value;

        // Attribute names match ignoring case, so SPEC= and spec= both set spec. A name outside
        // the four throws, and the message adds the qualified name and namespace URI.
        for (int i  = 0; i < attrs.getLength(); i++) {
            // make sure we get the local name
            att_name = attrs.getLocalName(i);
            if (att_name == null || att_name.equals(""))
                att_name = attrs.getQName(i);

            att_value = attrs.getValue(i);

            if (att_name.equalsIgnoreCase("spec")) {
                spec = att_value;
            } else if (att_name.equalsIgnoreCase("version")) {
                version = att_value;
            } else if (att_name.equalsIgnoreCase("codebase")) {
                codebase = att_value;
            } else if (att_name.equalsIgnoreCase("href")) {
                href = att_value;
            } else {
                throw new SAXException(
                    "Unrecognized " + ourType + " attribute \"" + att_name + "\" (\"" 
                    + attrs.getQName(i) + " / " + attrs.getURI(i) + "\")."
                );
            }
        }
    }


    /**
     * getSubElement
     * 
     * Based on the token, return an instance of the object that represents
     * that token.
     */
    protected SAXDelegate getSubElement(String elementName,
                                        Attributes attrs) throws SAXException {
        // Element names match ignoring case. Each new child is stored here before it is returned,
        // so it is already part of this model while later events are still filling it.
        if (elementName.equalsIgnoreCase("INFORMATION")) {
            Information inf = new Information(attrs);
            information.addElement(inf);
            return inf;

        } else if (elementName.equalsIgnoreCase("SECURITY")) {
            security = new Security(attrs);
            return security;

        } else if (elementName.equalsIgnoreCase("RESOURCES")) {
            Resources res = new Resources(attrs);
            resources.addElement(res);
            return res;

        } else if (elementName.equalsIgnoreCase("APPLICATION-DESC")) {
            // A second descriptor of any kind fails here, e.g. an application-desc followed by an
            // applet-desc.
            if (descriptor != null) {
                throw new SAXException("Parse JNLP:  Duplicate descriptor object");
            }
            ApplicationDesc app_desc = new ApplicationDesc(attrs);
            descriptor = app_desc;
            return app_desc;

        } else if (elementName.equalsIgnoreCase("APPLET-DESC")) {
            if (descriptor != null) {
                throw new SAXException("Parse JNLP:  Duplicate descriptor object");
            }
            AppletDesc applet_desc = new AppletDesc(attrs);
            descriptor = applet_desc;
            return applet_desc;

        } else if (elementName.equalsIgnoreCase("COMPONENT-DESC")) {
            if (descriptor != null) {
                throw new SAXException("Parse JNLP:  Duplicate descriptor object");
            }
            ComponentDesc comp_desc = new ComponentDesc(attrs);
            descriptor = comp_desc;
            return comp_desc;

        } else if (elementName.equalsIgnoreCase("INSTALLER-DESC")) {
            if (descriptor != null) {
                throw new SAXException("Parse JNLP:  Duplicate descriptor object");
            }
            InstallerDesc inst_desc = new InstallerDesc(attrs);
            descriptor = inst_desc;
            return inst_desc;

        } else {
            throw new SAXException(
                            "Unrecognized element \"" + elementName + "\" in \"" 
                            + ourType + "\"."
            );
        }
    }
}
