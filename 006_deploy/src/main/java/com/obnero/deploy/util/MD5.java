package com.obnero.deploy.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a file's contents.
 */
public class MD5
{
    protected byte[] digest;

    /**
     * Reads the whole file and computes its digest.
     * @exception IOException if the file cannot be read
     */
    public MD5(File file) throws IOException
    {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e.getMessage());
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1)
                md.update(buf, 0, n);
        } finally {
            in.close();
        }
        digest = md.digest();
    }

    /** @return the 16 digest bytes. */
    public byte[] Final()
    {
        return digest;
    }
}
