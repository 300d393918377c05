/*
 * Represents an empty component-desc element: any attribute or child element raises a
 * SAXException, and getXML writes a self-closing tag one tab deeper than the given indent.
 */
package com.obnero.deploy.common.dar.jnlp;

import com.obnero.deploy.common.SAXDelegate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ComponentDesc extends SAXDelegate implements Descriptor
    {
    public ComponentDesc()
        {
        super("component-desc");
        }

    public ComponentDesc(Attributes attrs)
    throws SAXException
        {this();
        isComplete = false;
        parseAttributes(attrs);
        }

    public String getXML(String indent)
        {
        StringBuffer sb = new StringBuffer();
        String indent_string = indent + "\t";
        // No state is held, so every instance writes the same line for a given indent.
        sb.append(indent_string + "<component-desc/>\n");
        return sb.toString();
        }

    protected void parseAttributes(Attributes attrs)
        throws SAXException
        {
        // The loop body throws on the first attribute, so only an element with no attributes gets
        // past it.
        for (int i=0; i<attrs.getLength(); i++)
            {
            String att_name = attrs.getLocalName(i);
            if ((att_name == null) || (att_name.equals("")))
                att_name = attrs.getQName(i);
            String att_value = attrs.getValue(i);
           
            throw new SAXException("Unrecognized " + ourType
                    + " attribute \"" + att_name + "\" (\"" + attrs.getQName(i)
                    + " / " + attrs.getURI(i) + "\").");
            }
        }

    protected SAXDelegate getSubElement(String elementName, Attributes attrs)
        throws SAXException
        {
        throw new SAXException("Unrecognized element \"" + elementName
                               + "\" in \"" + ourType + "\".");
        }
    }
