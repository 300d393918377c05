package com.obnero.deploy.util;

/**
 * Base64 helpers used by the client, installers and server. The work is done by
 * HTTPClient.Codecs, which has the same signatures.
 */
public class Codecs
{
    private Codecs() {}

    /** @return the base64 form of the string's bytes (ISO-8859-1), as a String. */
    public static String base64Encode(String str)
    {
        return HTTPClient.Codecs.base64Encode(str);
    }

    /** @return the base64 form of the bytes. */
    public static byte[] base64Encode(byte[] data)
    {
        return HTTPClient.Codecs.base64Encode(data);
    }

    /** @return the decoded string of a base64 string. */
    public static String base64Decode(String str)
    {
        return HTTPClient.Codecs.base64Decode(str);
    }

    /** @return the decoded bytes of base64 data. */
    public static byte[] base64Decode(byte[] data)
    {
        return HTTPClient.Codecs.base64Decode(data);
    }
}
