/*
 * Builds the bytes a signature covers by joining the property strings in array order, with no
 * separator, and encoding the result as UTF-8.
 */
package com.obnero.licensing;

import java.io.UnsupportedEncodingException;

public class SignableBlock
{
    public static byte[] createSignableBlock(String[] properties)
            throws UnsupportedEncodingException
    {
        StringBuffer catstring=new StringBuffer(256);
        for (int i=0; i<properties.length; i++)
        {
            catstring.append(properties[i]);
        }
        return catstring.toString().getBytes("UTF-8");
    }
}
