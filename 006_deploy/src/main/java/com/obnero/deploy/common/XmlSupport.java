package com.obnero.deploy.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Helpers for reading and writing the XML files (version, platform and JNLP files).
 */
public class XmlSupport
{
    private XmlSupport() {}

    /** @return the text escaped for use in an attribute value or element content. */
    public static String toCDATA(String text)
    {
        if (text == null)
            return "";
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&apos;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static InputSource createInputSource(InputStream in) throws IOException
    {
        if (in == null)
            throw new IOException("no input");
        return new InputSource(in);
    }

    public static InputSource createInputSource(File file) throws IOException
    {
        InputSource source = new InputSource(new FileInputStream(file));
        source.setSystemId(file.toURI().toString());
        return source;
    }

    /**
     * Supplies a DTD held in a string for the system id that ends with its name, so it is
     * never fetched.
     */
    public static class DTDStringResolver implements EntityResolver
    {
        protected String dtd;
        protected String name;

        public DTDStringResolver(String dtd_text, String dtd_name)
        {
            dtd = dtd_text;
            name = dtd_name;
        }

        public InputSource resolveEntity(String publicId, String systemId)
        {
            if (systemId != null && systemId.endsWith(name)) {
                InputSource source = new InputSource(new StringReader(dtd));
                source.setSystemId(systemId);
                return source;
            }
            return null;
        }
    }

    /**
     * Prints warnings and errors (such as validity errors) to System.err; a fatal error
     * (XML that is not well formed) ends the parse.
     */
    public static class ErrorPrinter implements ErrorHandler
    {
        public void warning(SAXParseException e)
        {
            System.err.println("XML warning, line " + e.getLineNumber() + ": " + e.getMessage());
        }

        public void error(SAXParseException e) throws SAXException
        {
            System.err.println("XML error, line " + e.getLineNumber() + ": " + e.getMessage());
        }

        public void fatalError(SAXParseException e) throws SAXException
        {
            System.err.println("XML fatal error, line " + e.getLineNumber() + ": " + e.getMessage());
            throw e;
        }
    }
}
