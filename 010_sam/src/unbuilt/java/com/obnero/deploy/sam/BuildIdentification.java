/*
 * Defines constant build labels; BUILD_ID is the version and build number joined by ", Build: ".
 */
package com.obnero.deploy.sam;

public class BuildIdentification {
    public static final String BUILD_VERSION    = "DeploySam 2.6.0";
    public static final String BUILD_NUMBER     = "DD260-20030429-1603";
    public static final String BUILD_ID         = BUILD_VERSION + ", Build: " + BUILD_NUMBER;
    
}
