/*
 * Holds an applet-desc element's attributes and its nested PARAM children, fills them from SAX
 * events and writes them back out as indented XML. The Attributes constructor reads and checks the
 * start tag at once. getSubElement creates a Param for each PARAM child, stores it in params and
 * returns it, so the caller can route that child's events to it. getXML then writes the four
 * required attributes, the optional documentbase and each stored Param in the order it was parsed.
 */
package com.obnero.deploy.common.dar.jnlp;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AppletDesc extends SAXDelegate implements Descriptor
    {
    /**
     * Param objects in document order; getXML casts every entry to Param, so only Param instances
     * may be stored here.
     */
    protected Vector params;
    protected String documentbase;
    protected String mainClass;
    protected String name;
    protected String width;
    protected String height;

    public AppletDesc()
        {
        super("applet-desc");
        params = new Vector();
        documentbase = mainClass = name = width = height = null;
        }

    public AppletDesc(Attributes attrs)
    throws SAXException
        {this();
        // The element starts out incomplete; as ApplicationDesc.endElement shows, isComplete
        // becomes true only once the element's own end tag has been handled.
        isComplete = false;
        parseAttributes(attrs);
        }

    public String getDocumentbase()
        {return documentbase;}

    public void setDocumentbase(String base)
        {documentbase = base;}

    public String getMainClass()
        {return mainClass;}

    public void setMainClass(String name)
        {mainClass = name;}

    public String getName()
        {return name;}

    public void setName(String nm)
        {name = nm;}

    public String getWidth()
        {return width;}

    public void setWidth(String size)
        {width = size;}

    public String getHeight()
        {return height;}

    public void setHeight(String size)
        {height = size;}

    public String getXML(String indent)
        {
        StringBuffer sb = new StringBuffer();
        // The whole element sits one tab deeper than indent, and Params get that deeper indent so
        // they add their own tab; e.g. indent "\t" gives "\t\t<applet-desc ...>".
        String indent_string = indent + "\t";
        // The four required attributes are written without a null check, unlike documentbase
        // below.
        sb.append(indent_string + "<applet-desc main-class=\""
                  + XmlSupport.toCDATA(mainClass) + '"'
                  + " name=\"" + XmlSupport.toCDATA(name) + '"'
                  + " width=\"" + XmlSupport.toCDATA(width) + '"'
                  + " height=\"" + XmlSupport.toCDATA(height) + '"');
        if (documentbase != null)
            sb.append(" documentbase=\"" + XmlSupport.toCDATA(documentbase) + '"');
        sb.append(">\n");

        for (int i=0; i<params.size(); i++)
            {
            Param param = (Param)(params.elementAt(i));
            sb.append(param.getXML(indent_string));
            }
        sb.append(indent_string + "</applet-desc>\n");
        return sb.toString();
        }

    protected void parseAttributes(Attributes attrs)
        throws SAXException
        {
        // These flags record which required attributes appeared, so any that are absent can be
        // reported after the loop; documentbase is optional and has no flag.
        boolean hasMain = false;
        boolean hasName = false;
        boolean hasWidth = false;
        boolean hasHeight = false;
        for (int i=0; i<attrs.getLength(); i++)
            {
            // Parsers that are not namespace-aware may report a null or empty local name, so the
            // qualified name is used instead.
            String att_name = attrs.getLocalName(i);
            if ((att_name == null) || (att_name.equals("")))
                att_name = attrs.getQName(i);
            String att_value = attrs.getValue(i);
       
            // Names are matched case-insensitively, so WIDTH and width both set width.
            if (att_name.equalsIgnoreCase("documentbase"))
                documentbase = att_value;
            else if (att_name.equalsIgnoreCase("main-class"))
                {mainClass = att_value;
                hasMain = true;
                }
            else if (att_name.equalsIgnoreCase("name"))
                {name= att_value;
                hasName = true;
                }
            else if (att_name.equalsIgnoreCase("width"))
                {width = att_value;
                hasWidth = true;
                }
            else if (att_name.equalsIgnoreCase("height"))
                {height = att_value;
                hasHeight= true;
                }
            else throw new SAXException("Unrecognized " + ourType
                    + " attribute \"" + att_name + "\" (\"" + attrs.getQName(i)
                    + " / " + attrs.getURI(i) + "\").");
            }
        // The checks run in this order, so an element missing several attributes reports only the
        // first of MAIN-CLASS, NAME, WIDTH and HEIGHT.
        if (!hasMain)
            throw new SAXException("XML Error:  APPLET-DESC element is missing the MAIN-CLASS attribute.");
        if (!hasName)
            throw new SAXException("XML Error:  APPLET-DESC element is missing the NAME attribute.");
        if (!hasWidth)
            throw new SAXException("XML Error:  APPLET-DESC element is missing the WIDTH attribute.");
        if (!hasHeight)
            throw new SAXException("XML Error:  APPLET-DESC element is missing the HEIGHT attribute.");
        }

    /**
     * Only PARAM children are allowed, in any case. The new Param parses its own attributes in its
     * constructor, is kept in params and is returned to the caller, which can route the child's
     * later events to it.
     */
    protected SAXDelegate getSubElement(String elementName, Attributes attrs)
        throws SAXException
        {
        if (elementName.equalsIgnoreCase("PARAM"))
            {
            Param parm = new Param(attrs);
            params.addElement(parm);
            return parm;
            }
        throw new SAXException("Unrecognized element \"" + elementName
                               + "\" in \"" + ourType + "\".");
        }
    }
