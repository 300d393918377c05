package com.obnero.deploy.sam.servlet;

import com.obnero.deploy.util.Codecs;

/**
 * The user information of HTTP Basic authentication.
 */
public class AuthInfo
{
    /**
     * Decodes the base64 part of an "Authorization: Basic" header into "user:password"
     * ("" if there is none).
     */
    public static String decodeUser(String base64)
    {
        if (base64 == null)
            return "";
        base64 = base64.trim();
        if (base64.regionMatches(true, 0, "Basic ", 0, 6))
            base64 = base64.substring(6).trim();
        try
        {
            return Codecs.base64Decode(base64);
        }
        catch (RuntimeException e)
        {
            return "";
        }
    }
}
