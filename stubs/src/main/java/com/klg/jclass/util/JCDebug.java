// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.util;

/**
 * Stand-in for the JClass JCDebug (outside library, not served by any registry): only the members
 * this project calls. Everything is silent unless the system property jclass.debug is "true";
 * nothing ever throws.
 */
public class JCDebug {

    private static boolean on() {
        return Boolean.getBoolean("jclass.debug");
    }

    public static void println(String category, String msg) {
        if (on())
            System.err.println(category + ": " + msg);
    }

    public static void printStackTrace() {
        if (on())
            new Throwable("JCDebug").printStackTrace();
    }

    public static void printStackTrace(String category, Throwable t) {
        if (on()) {
            System.err.println(category + ":");
            t.printStackTrace();
        }
    }

    /** Reports (when debugging) a condition that does not hold; never throws. */
    public static void assertThat(boolean condition, String msg) {
        if (!condition)
            println("assert", msg);
    }
}
