package com.obnero.deploy.util;

import HTTPClient.Cookie;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Writes cookies into the cookie jar file HTTPClient's CookieModule reads (the file named by
 * HTTPClient.cookies.jar): a serialized Hashtable mapping each Cookie to itself.
 */
public class CookieUtils
{
    protected static File jarFile = null;
    protected static Hashtable cookies = new Hashtable();

    private CookieUtils() {}

    /** Starts a new set of cookies from the jar file, if it exists and can be read. */
    public static void loadCookies(File file)
    {
        jarFile = file;
        cookies = new Hashtable();
        if (file == null || !file.isFile())
            return;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                cookies.putAll((Hashtable) in.readObject());
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // an unreadable jar starts empty
        }
    }

    public static void loadCookies(String file)
    {
        loadCookies(file == null ? null : new File(file));
    }

    /**
     * Adds a cookie written as in a Set-Cookie header:
     * "name=value; domain=.host; path=/; expires=...; secure". Without a domain it is ".local",
     * without a path "/". A cookie without "=" is ignored.
     */
    public static void addCookie(String text)
    {
        if (text == null)
            return;
        String name = null, value = null, domain = ".local", path = "/";
        Date expires = null;
        boolean secure = false;
        StringTokenizer st = new StringTokenizer(text, ";");
        while (st.hasMoreTokens()) {
            String part = st.nextToken().trim();
            int eq = part.indexOf('=');
            String key = (eq < 0 ? part : part.substring(0, eq)).trim();
            String val = (eq < 0 ? "" : part.substring(eq + 1)).trim();
            if (name == null) {
                if (eq < 0)
                    return;
                name = key;
                value = val;
            } else if (key.equalsIgnoreCase("domain")) {
                domain = val;
            } else if (key.equalsIgnoreCase("path")) {
                path = val;
            } else if (key.equalsIgnoreCase("expires")) {
                try {
                    expires = new Date(Date.parse(val));
                } catch (IllegalArgumentException e) {
                    expires = null;
                }
            } else if (key.equalsIgnoreCase("secure")) {
                secure = true;
            }
        }
        if (name == null || name.length() == 0)
            return;
        Cookie cookie = new Cookie(name, value, domain, path, expires, secure);
        cookies.put(cookie, cookie);
    }

    /** Writes the cookies to the file given to loadCookies. */
    public static void storeCookies()
    {
        if (jarFile == null)
            return;
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(jarFile));
            try {
                out.writeObject(cookies);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            System.err.println("Unable to store cookies in " + jarFile + ": " + e);
        }
    }
}
