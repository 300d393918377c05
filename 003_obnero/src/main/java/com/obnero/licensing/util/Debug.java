package com.obnero.licensing.util;

/**
 * Debug output of the licence code, switched on per tag by the system property
 * "licensing.debug" (a comma list of tags, or "all").
 */
public class Debug
{
    public static boolean isPrintableTag(String tag)
    {
        String tags = System.getProperty("licensing.debug");
        if (tags == null)
            return false;
        tags = "," + tags.replace(" ", "") + ",";
        return tags.indexOf(",all,") >= 0 || tags.indexOf("," + tag + ",") >= 0;
    }

    public static void println(String tag, String text)
    {
        if (isPrintableTag(tag))
            System.err.println("[" + tag + "] " + text);
    }
}
