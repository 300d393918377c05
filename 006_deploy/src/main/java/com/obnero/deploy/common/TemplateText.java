package com.obnero.deploy.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Text with place holders written as <code>@NAME@</code>. toString() gives the text with
 * every place holder that was set replaced by its value; others are left as they are.
 */
public class TemplateText
{
    protected String text;
    protected Hashtable values = new Hashtable();

    /** Reads the whole template (UTF-8) from the stream and closes it. */
    public TemplateText(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1)
                out.write(buf, 0, n);
        } finally {
            in.close();
        }
        text = out.toString("UTF-8");
    }

    /** Sets the value of <code>@name@</code>; a null value counts as "". */
    public void setPlaceHolder(String name, String value)
    {
        values.put(name, value == null ? "" : value);
    }

    public String toString()
    {
        String result = text;
        for (Enumeration e = values.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            result = result.replace("@" + name + "@", (String) values.get(name));
        }
        return result;
    }
}
