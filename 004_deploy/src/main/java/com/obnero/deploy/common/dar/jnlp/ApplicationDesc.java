/*
 * Holds an application-desc element's optional main-class attribute and the text of its ARGUMENT
 * children, built from SAX events and written back as indented XML. Argument text is collected
 * without a child object: getSubElement sets inArgument and returns null, characters appends each
 * chunk to current_arg, and endElement for "argument" stores the joined string and resets that
 * state. The element's own end tag runs checkComplete and then sets isComplete. While another
 * delegate is active, end tags are passed to it and character data is ignored.
 */
package com.obnero.deploy.common.dar.jnlp;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ApplicationDesc extends SAXDelegate implements Descriptor
    {
    /**
     * Argument strings in document order; getXML casts every entry to String.
     */
    protected Vector arguments;
    protected String mainClass;
    /**
     * True only between an ARGUMENT start tag and its end tag; current_arg holds the text read so
     * far and is null until the first chunk arrives.
     */
    protected boolean inArgument;
    protected String current_arg;

    public ApplicationDesc()
        {
        super("application-desc");
        arguments = new Vector();
        mainClass = null;
        inArgument = false;
        current_arg = null;
        }

    public ApplicationDesc(Attributes attrs)
    throws SAXException
        {this();
        isComplete = false;
        parseAttributes(attrs);
        }

    public String getMainClass()
        {return mainClass;}

    public void setMainClass(String classname)
        {mainClass = classname;}

    public Vector getArguments()
        {return arguments;}

    /**
     * Returns the argument at a zero-based position; a negative position throws before the Vector
     * is read.
     */
    public String getArgument(int location)
        {
        if ((location < 0) || (location > arguments.size()))
            throw new ArrayIndexOutOfBoundsException("No ARGUMENT available at position " + location + ".");
        return (String)arguments.elementAt(location);
        }

    public void setArguments(Vector args)
        {
        // A null Vector is replaced by an empty one, so getXML and the index methods can always
        // call size(). A non-null Vector is kept by reference, not copied, so later changes on
        // either side are shared.
        if (args == null)
            arguments = new Vector();
        else
            arguments = args;
        }

    public void setArgument(String arg, int location)
        {
        if ((location < 0) || (location > arguments.size()))
            throw new ArrayIndexOutOfBoundsException("No ARGUMENT available at position " + location + ".");
        // Replaces an existing entry only; it never adds to the list.
        arguments.setElementAt(arg, location);
        }

    public String getXML(String indent)
        {
        StringBuffer sb = new StringBuffer();
        String indent_string = indent + "\t";
        sb.append(indent_string  + "<application-desc");
        // Here main-class is optional, unlike on applet-desc.
        if (mainClass != null)
            sb.append(" main-class=\"" + XmlSupport.toCDATA(mainClass) + '"');
        sb.append(">\n");

        for (int i=0; i<arguments.size(); i++)
            {
            String arg = (String)arguments.elementAt(i);
            // Each argument gets its own line one tab deeper than the element's tags; e.g. indent
            // "" gives "\t<application-desc>" and then "\t\t<argument>x</argument>".
            sb.append(indent_string + "\t<argument>"
                      + XmlSupport.toCDATA(arg)
                      + "</argument>\n");
            }
        sb.append(indent_string + "</application-desc>\n");
        return sb.toString();
        }

    public void characters(char[] buf, int offset, int len)
        throws SAXException
        {
        // Text that belongs to an active child delegate is not collected here.
        if (delegate != null)
            return;

        // SAX may split one text node over several calls, so the chunks are joined: "a" then "bc"
        // gives "abc". Text outside an ARGUMENT is dropped.
        if (inArgument)
            {String arg_text = new String(buf, offset, len);
            if (current_arg != null)
                arg_text = current_arg + arg_text;
            current_arg = arg_text;
            return;
            }
      }

   public void endElement(String uri, String localName, String fullName)
        throws SAXException
        {
        if ((null == localName) || (localName.equals("")))
            localName = fullName;

        // End tags go to the active delegate first; it is released once it reports complete, so
        // later events come back to this object.
        if (delegate != null)
            {
            delegate.endElement(uri, localName, fullName);
            if (delegate.isComplete())
                delegate = null;
            return;
            }

        if (localName.equalsIgnoreCase(ourType))
            {
            // checkComplete runs before isComplete is set, so if it throws, the element stays
            // incomplete.
            checkComplete();
            isComplete = true;
            }
        else if (localName.equalsIgnoreCase("argument"))
            {
            if (!inArgument)
                throw new SAXException("Element " + ourType
                                       + " got end of " + localName
                                       +" but is not in it!");
            // An ARGUMENT with no text leaves current_arg null, so a null entry is stored.
            inArgument = false;
            arguments.addElement(current_arg);
            current_arg = null;
            }
        else
            throw new SAXException("Element " + ourType
                                   + " got end of " + localName + ".");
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
         
            // main-class is the only attribute accepted; it is optional, so no missing-attribute
            // check follows the loop.
            if (att_name.equalsIgnoreCase("main-class"))
                mainClass = att_value;
            else throw new SAXException("Unrecognized " + ourType
                    + " attribute \"" + att_name + "\" (\"" + attrs.getQName(i)
                    + " / " + attrs.getURI(i) + "\").");
            }
        }

    protected SAXDelegate getSubElement(String elementName, Attributes attrs)
        throws SAXException
        {
        // Returns null, so no child object is created; this object gathers the argument text
        // itself while inArgument is set.
        if (elementName.equalsIgnoreCase("ARGUMENT"))
            {
            inArgument = true;
            return null;
            }
        throw new SAXException("Unrecognized element \"" + elementName
                               + "\" in \"" + ourType + "\".");
        }
    }
