/*
 * Holds a description element's optional kind attribute and its text, gathered from SAX character
 * events and written back as one indented line of XML. No child elements are allowed, because
 * getSubElement rejects all of them. Unlike ApplicationDesc, it keeps all text that arrives while
 * no delegate is active and has no flag for being inside a child.
 */
package com.obnero.deploy.common.dar.jnlp;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Description extends SAXDelegate
    {
    protected String text;
    protected String kind;
    protected boolean inDescription;

    public Description()
        {
        super("description");
        text = kind = null;
        inDescription = false;
        }

    public Description(Attributes attrs)
    throws SAXException
        {this();
        isComplete = false;
        parseAttributes(attrs);
        }

    public String getDescriptionText()
        {return text;}

    public void setDescriptionText(String desc)
        {text = desc;}

    public String getKind()
        {return kind;}

    public void setKind(String type)
        {kind = type;}

    public String getXML(String indent)
        {
        StringBuffer sb = new StringBuffer();
        String indent_string = indent + "\t";
        sb.append(indent_string + "<description");
        // kind is left out when null, while the text is always written.
        if (kind != null)
            sb.append(" kind=\"" + kind + '"');
        sb.append(">");
        // The text goes on the same line as the tags, so indent only affects the opening tag.
        sb.append(XmlSupport.toCDATA(text));
        sb.append("</description>\n");
        return sb.toString();
        }

    public void characters(char[] buf, int offset, int len)
        throws SAXException
        {
        if (delegate != null)
            return;

        // The chunks are joined: "Short " then "text" gives "Short text". text stays null if no
        // characters arrive.
        String desc_text = new String(buf, offset, len);
        if (text != null)
            desc_text = text + desc_text;
        text = desc_text;
      }

    protected void parseAttributes(Attributes attrs)
        throws SAXException
        {
        for (int i=0; i<attrs.getLength(); i++)
            {
            String att_name = attrs.getLocalName(i);
            if ((att_name == null) || (att_name.equals("")))
                att_name = attrs.getQName(i);
            String att_value = attrs.getValue(i);
         
            // kind is the only attribute accepted, and it is optional.
            if (att_name.equalsIgnoreCase("kind"))
                kind = att_value;
            else throw new SAXException("Unrecognized " + ourType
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
