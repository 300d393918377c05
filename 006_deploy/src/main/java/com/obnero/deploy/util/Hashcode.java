package com.obnero.deploy.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * File hashes as the server and clients compare them: the base64 form of a message digest.
 * The algorithm is MD5 unless deploy.hashcode.algorithm names another (e.g. "SHA").
 */
public class Hashcode
{
    protected static String algorithm = "MD5";

    private Hashcode() {}

    /** Sets the digest algorithm; null or blank keeps the current one. */
    public static void setHashcodeAlgorithm(String name)
    {
        if (name != null && name.trim().length() > 0)
            algorithm = name.trim();
    }

    /** @return a new digest for the current algorithm, or MD5 if it is unknown. */
    protected static MessageDigest getDigest()
    {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            try {
                return MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e2) {
                throw new IllegalStateException("no MD5");
            }
        }
    }

    /**
     * Hashes a stream to its end (the stream is not closed).
     * @return the base64 hash
     */
    public static String computeHash(InputStream in) throws IOException
    {
        MessageDigest md = getDigest();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1)
            md.update(buf, 0, n);
        return Base64.getEncoder().encodeToString(md.digest());
    }

    /** @return the base64 hash of the file, or null if it cannot be read. */
    public static String computeHash(File file)
    {
        if (file == null)
            return null;
        try {
            InputStream in = new FileInputStream(file);
            try {
                return computeHash(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** @return the base64 MD5 hash of the string's UTF-8 bytes. */
    public static String computeMD5Hash(String text)
    {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return Base64.getEncoder().encodeToString(md.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }
}
