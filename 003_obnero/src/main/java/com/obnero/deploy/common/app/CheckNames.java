package com.obnero.deploy.common.app;

/**
 * Cleans names typed by the user before they are used as bundle, version, platform, JRE or
 * file names.  Those names become directory names, lines of bundles.lst (comma separated) and
 * request parameters, so characters that would break any of these are removed.  A null name
 * gives "".
 */
public class CheckNames {

    /** Characters no file or directory name may hold. */
    protected static final String FILE_CHARS = ":*?\"<>|#%";

    /** Separators, which only file paths may hold. */
    protected static final String SEPARATORS = "/\\";

    public static String fixBundleName(String name) {
        return remove(name, FILE_CHARS + SEPARATORS + ",");
    }

    public static String fixVersionName(String name) {
        return remove(name, FILE_CHARS + SEPARATORS + ",");
    }

    /** Platform names are parts of a dotted full name, so a dot is removed too. */
    public static String fixPlatformName(String name) {
        return remove(name, FILE_CHARS + SEPARATORS + ",. \t");
    }

    public static String fixJREName(String name) {
        return remove(name, FILE_CHARS + SEPARATORS + ",");
    }

    /** File names may be paths, even absolute ones ("c:/apps"), so separators and ':' stay. */
    public static String fixFileName(String name) {
        return remove(name, "*?\"<>|,");
    }

    protected static String remove(String name, String chars) {
        if (name == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (chars.indexOf(c) == -1 && !Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
