package com.obnero.deploy.common;

import java.net.URLConnection;

/**
 * Content types guessed from file names.
 */
public class MimeType
{
    private MimeType() {}

    /** @return the content type for the file name's extension, or "application/octet-stream". */
    public static String getType(String fileName)
    {
        String type = null;
        if (fileName != null) {
            String lower = fileName.toLowerCase();
            if (lower.endsWith(".class"))
                type = "application/java-vm";
            else if (lower.endsWith(".jar"))
                type = "application/java-archive";
            else
                type = URLConnection.guessContentTypeFromName(lower);
        }
        return (type == null) ? "application/octet-stream" : type;
    }
}
