package com.obnero.licensing.util;

import java.util.Base64;

/**
 * Encodings used by the licence code: base64 of the licence signature.
 */
public class Codecs
{
    /**
     * Decodes base64 data; line breaks and other characters outside the base64 alphabet are
     * skipped.
     */
    public static byte[] base64Decode(byte[] data)
    {
        return Base64.getMimeDecoder().decode(data);
    }
}
