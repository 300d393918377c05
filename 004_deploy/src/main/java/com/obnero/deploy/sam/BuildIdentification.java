/*
 * Holds constant build strings; the identifier joins the version and the build number into one
 * display line.
 */
package com.obnero.deploy.sam;

public class BuildIdentification {
    public static final String BUILD_VERSION = "DeploySam 2.6.0";
    public static final String BUILD_NUMBER  = "DD260-20030430-1026";
    public static final String BUILD_ID = BUILD_VERSION + ", Build: " + BUILD_NUMBER;
}
