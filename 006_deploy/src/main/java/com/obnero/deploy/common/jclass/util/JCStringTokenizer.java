package com.obnero.deploy.common.jclass.util;

import java.util.Vector;

/**
 * String tokenizer whose delimiter is given with each call. Empty fields between two
 * delimiters come back as "", and nextToken returns null once the string is used up (a delimiter at
 * the end starts no further token).
 */
public class JCStringTokenizer
{
    protected String string;
    protected int pos = 0;

    public JCStringTokenizer(String s)
    {
        string = (s == null) ? "" : s;
    }

    /** @return true while nextToken would return a token. */
    public boolean hasMoreTokens()
    {
        return pos < string.length();
    }

    /** @return the text up to the next delim (or the end), or null when none is left. */
    public String nextToken(char delim)
    {
        if (!hasMoreTokens())
            return null;
        int end = string.indexOf(delim, pos);
        if (end < 0)
            end = string.length();
        String token = string.substring(pos, end);
        pos = end + 1;
        return token;
    }

    /** @return how many tokens nextToken(delim) would still return. */
    public int countTokens(char delim)
    {
        if (!hasMoreTokens())
            return 0;
        int count = 1;
        for (int i = pos; i < string.length(); i++)
            if (string.charAt(i) == delim && i < string.length() - 1)
                count++;
        return count;
    }

    /** @return all fields of s split at delim. */
    public static String[] parse(String s, char delim)
    {
        Vector v = new Vector();
        JCStringTokenizer t = new JCStringTokenizer(s);
        String token;
        while ((token = t.nextToken(delim)) != null)
            v.addElement(token);
        String[] result = new String[v.size()];
        v.copyInto(result);
        return result;
    }
}
