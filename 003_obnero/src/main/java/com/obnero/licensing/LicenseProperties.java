package com.obnero.licensing;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The keys of a licence.  The signature ("obnero.license.signature") is a DSA signature over the
 * values of the signed keys, concatenated in the order of SIGNED_KEYS (missing keys are left
 * out), checked with ObneroPublicKey by ValidateSignature.
 */
public class LicenseProperties extends Properties
{
    static final long serialVersionUID = 1L;

    public static final String SIGNATURE = "obnero.license.signature";

    /** The keys whose values are signed, in signing order. */
    public static final String[] SIGNED_KEYS = { "serial_number", "hosts", "clients", "applications",
        "bundles", "expiry", "license_version", "obnero.license.version", "type", "product" };

    /** Answers of validateHost. */
    public static final int HOST_OK = 1;
    public static final int HOST_UNKNOWN = 2;
    public static final int HOST_TOO_MANY_CPUS = 3;
    public static final int HOST_KEY_MISSING = 12;

    protected boolean valid = false;
    protected boolean validated = false;

    /**
     * Checks this machine against the host list under key: entries "name" or "name:cpus",
     * separated by commas.  The machine must be listed (by name or address, or as localhost),
     * and when a CPU count is given it must not have more processors.
     */
    public int validateHost(String key)
    {
        String hosts = getProperty(key);
        if (hosts == null || hosts.trim().length() == 0)
            return HOST_KEY_MISSING;
        Vector names = new Vector();
        try
        {
            InetAddress local = InetAddress.getLocalHost();
            names.addElement(local.getHostName().toLowerCase());
            names.addElement(local.getCanonicalHostName().toLowerCase());
            names.addElement(local.getHostAddress());
        }
        catch (UnknownHostException e) { }
        names.addElement("localhost");
        names.addElement("127.0.0.1");
        StringTokenizer st = new StringTokenizer(hosts, ",");
        while (st.hasMoreTokens())
        {
            String entry = st.nextToken().trim();
            int colon = entry.indexOf(':');
            String name = (colon < 0 ? entry : entry.substring(0, colon)).toLowerCase();
            if (!names.contains(name))
                continue;
            if (colon >= 0)
            {
                try
                {
                    int cpus = Integer.parseInt(entry.substring(colon + 1).trim());
                    if (Runtime.getRuntime().availableProcessors() > cpus)
                        return HOST_TOO_MANY_CPUS;
                }
                catch (NumberFormatException e) { }
            }
            return HOST_OK;
        }
        return HOST_UNKNOWN;
    }

    /**
     * True if the date under key has passed or cannot be read; "(never)" never expires.
     * Dates are yyyy-MM-dd or in the default short or medium date format.
     */
    public boolean isDateExpired(String key)
    {
        String text = getProperty(key);
        if (text == null)
            return true;
        text = text.trim();
        if ("(never)".equalsIgnoreCase(text))
            return false;
        DateFormat[] formats = { new SimpleDateFormat("yyyy-MM-dd"),
            DateFormat.getDateInstance(DateFormat.SHORT), DateFormat.getDateInstance(DateFormat.MEDIUM) };
        for (int i = 0; i < formats.length; i++)
        {
            try
            {
                Date date = formats[i].parse(text);
                return date.getTime() + 24L * 60 * 60 * 1000 <= System.currentTimeMillis();
            }
            catch (ParseException e) { }
        }
        return true;
    }

    /**
     * Checks the signature over the signed keys; the answer is kept for isValid.
     */
    public void validate()
    {
        valid = false;
        validated = true;
        String signature = getProperty(SIGNATURE);
        if (signature == null || signature.trim().length() == 0)
            return;
        Vector values = new Vector();
        for (int i = 0; i < SIGNED_KEYS.length; i++)
            if (getProperty(SIGNED_KEYS[i]) != null)
                values.addElement(getProperty(SIGNED_KEYS[i]));
        String[] data = new String[values.size()];
        values.copyInto(data);
        try
        {
            valid = ValidateSignature.validateSignature(data, signature.trim());
        }
        catch (UnsupportedEncodingException e) { }
        catch (IllegalArgumentException e) { }
    }

    /**
     * True if the signature verifies (validating first if validate was not called).
     */
    public boolean isValid()
    {
        if (!validated)
            validate();
        return valid;
    }

    /**
     * Reads a licence in properties format and checks its signature.
     */
    public void loadFromStream(InputStream is) throws IOException, InvalidLicenseException
    {
        load(is);
        validate();
        if (!valid)
            throw new InvalidLicenseException("The licence signature is not valid.");
    }
}
