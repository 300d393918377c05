package com.obnero.deploy.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Typed reads of property values, enum name/value mapping and the date and interval
 * formats used in configuration files.
 * <p>
 * Dates are written as "yyyy-MM-dd HH:mm:ss z" (writeLongDate). Intervals are a number of
 * milliseconds, or one or more "number unit" pairs with units second(s), minute(s),
 * hour(s), day(s), week(s), e.g. "30 days" or "1 day 12 hours".
 */
public class PropertyUtils
{
    private PropertyUtils() {}

    /** Date formats parseLongDate and readDate accept, tried in this order. */
    protected static final String[] DATE_FORMATS = {
        "yyyy-MM-dd HH:mm:ss z", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
        "MMMM d, yyyy h:mm:ss a z", "MM/dd/yyyy HH:mm", "MM/dd/yyyy" };

    /** @return the trimmed value, or def if the key is missing or blank. */
    public static String readDefaultString(Properties props, String key, String def)
    {
        String value = (props == null) ? null : props.getProperty(key);
        if (value == null || value.trim().length() == 0)
            return def;
        return value.trim();
    }

    /** @return true for "true"/"yes"/"on", false for "false"/"no"/"off", else def. */
    public static boolean readDefaultBoolean(Properties props, String key, boolean def)
    {
        String value = readDefaultString(props, key, null);
        if (value == null)
            return def;
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on"))
            return true;
        if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no") || value.equalsIgnoreCase("off"))
            return false;
        return def;
    }

    /** @return the value as int, or Integer.MIN_VALUE if missing or not a number. */
    public static int readInt(Properties props, String key)
    {
        return readInt(props, key, Integer.MIN_VALUE);
    }

    public static int readInt(Properties props, String key, int def)
    {
        try {
            return Integer.parseInt(readDefaultString(props, key, ""));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long readLong(Properties props, String key, long def)
    {
        try {
            return Long.parseLong(readDefaultString(props, key, ""));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** @return the non-empty, trimmed fields of the value split at sep (empty if missing). */
    public static Vector readVector(Properties props, String key, char sep)
    {
        return readVector(readDefaultString(props, key, null), sep);
    }

    public static Vector readVector(String value, char sep)
    {
        Vector v = new Vector();
        if (value == null)
            return v;
        StringTokenizer st = new StringTokenizer(value, String.valueOf(sep));
        while (st.hasMoreTokens()) {
            String s = st.nextToken().trim();
            if (s.length() > 0)
                v.addElement(s);
        }
        return v;
    }

    /**
     * @return true if some key starts with prefix and (if suffix is non-null) ends with suffix
     */
    public static boolean containsProperty(Properties props, String prefix, String suffix)
    {
        return findKey(props, prefix, suffix, false);
    }

    /** As containsProperty, but the matching key must also have a non-blank value. */
    public static boolean containsPropertyValue(Properties props, String prefix, String suffix)
    {
        return findKey(props, prefix, suffix, true);
    }

    protected static boolean findKey(Properties props, String prefix, String suffix, boolean needValue)
    {
        if (props == null)
            return false;
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (key.startsWith(prefix) && (suffix == null || key.endsWith(suffix))
                && (!needValue || readDefaultString(props, key, null) != null))
                return true;
        }
        return false;
    }

    /** @return the value for name (case-insensitive) in names, or -1 if unknown. */
    public static int toEnum(String name, String[] names, int[] values)
    {
        if (name == null)
            return -1;
        name = name.trim();
        for (int i = 0; i < names.length && i < values.length; i++)
            if (names[i].equalsIgnoreCase(name))
                return values[i];
        return -1;
    }

    /** @return the name for value, or null if unknown. */
    public static String fromEnum(int value, String[] names, int[] values)
    {
        for (int i = 0; i < names.length && i < values.length; i++)
            if (values[i] == value)
                return names[i];
        return null;
    }

    /** @return the date in the form parseLongDate reads. */
    public static String writeLongDate(Date date)
    {
        return new SimpleDateFormat(DATE_FORMATS[0], Locale.US).format(date);
    }

    /**
     * Parses a date from the start of the text; anything after it (such as ";interval")
     * is ignored.
     * @return milliseconds since 1970, or 0 if no date could be read
     */
    public static long parseLongDate(String text)
    {
        if (text == null)
            return 0;
        text = text.trim();
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            SimpleDateFormat f = new SimpleDateFormat(DATE_FORMATS[i], Locale.US);
            f.setLenient(false);
            Date d = f.parse(text, new ParsePosition(0));
            if (d != null)
                return d.getTime();
        }
        return 0;
    }

    /**
     * Reads a date: "now", "today" (midnight), or any form parseLongDate reads.
     * @return milliseconds since 1970, or 0 if missing or not a date
     */
    public static long readDate(Properties props, String key)
    {
        String value = readDefaultString(props, key, null);
        if (value == null)
            return 0;
        if (value.equalsIgnoreCase("now"))
            return System.currentTimeMillis();
        if (value.equalsIgnoreCase("today")) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return c.getTime().getTime();
        }
        return parseLongDate(value);
    }

    /** @return the interval in milliseconds, or 0 if missing or not an interval. */
    public static long readInterval(Properties props, String key)
    {
        return readInterval(props, key, 0L);
    }

    /** @return the interval in milliseconds, or def if missing or not an interval. */
    public static long readInterval(Properties props, String key, long def)
    {
        String value = readDefaultString(props, key, null);
        if (value == null)
            return def;
        StringTokenizer st = new StringTokenizer(value.toLowerCase(), " \t");
        long total = 0;
        try {
            if (st.countTokens() == 1)
                return Long.parseLong(st.nextToken());
            if (st.countTokens() % 2 != 0)
                return def;
            while (st.hasMoreTokens()) {
                long n = Long.parseLong(st.nextToken());
                String unit = st.nextToken();
                if (unit.endsWith("s"))
                    unit = unit.substring(0, unit.length() - 1);
                long ms;
                if (unit.equals("second")) ms = 1000L;
                else if (unit.equals("minute")) ms = 60000L;
                else if (unit.equals("hour")) ms = 3600000L;
                else if (unit.equals("day")) ms = 86400000L;
                else if (unit.equals("week")) ms = 604800000L;
                else return def;
                total += n * ms;
            }
        } catch (NumberFormatException e) {
            return def;
        }
        return total;
    }

    /** @return the password stored under key by writePassword, or def if missing. */
    public static String readPassword(Properties props, String key, String def)
    {
        String value = readDefaultString(props, key, null);
        if (value == null)
            return def;
        return Codecs.base64Decode(value);
    }

    /** @return the form in which readPassword expects a password to be stored. */
    public static String writePassword(String password)
    {
        return Codecs.base64Encode(password);
    }
}
