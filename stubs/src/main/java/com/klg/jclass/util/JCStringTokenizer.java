// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.util;

/**
 * Stand-in for the JClass JCStringTokenizer (outside library, not served by any registry): only the
 * members this project calls. Each call names its own delimiter; empty fields come back as "" and
 * nextToken returns null once the string is used up.
 */
public class JCStringTokenizer {

    private final String text;
    private int pos;

    public JCStringTokenizer(String text) {
        this.text = text == null ? "" : text;
    }

    public boolean hasMoreTokens() {
        return pos < text.length();
    }

    /** Returns the text up to the next delimiter (or the end), or null when none is left. */
    public String nextToken(char delim) {
        if (!hasMoreTokens())
            return null;
        int end = text.indexOf(delim, pos);
        if (end < 0)
            end = text.length();
        String token = text.substring(pos, end);
        pos = end + 1;
        return token;
    }
}
