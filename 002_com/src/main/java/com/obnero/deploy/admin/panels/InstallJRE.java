/*
 * Holds a JRE's location, OS name and architecture name as a mutable bean whose fields start null
 * and are filled by the three-argument constructor or the setters. isValid accepts it only when
 * all three are set and non-blank.
 */
package com.obnero.deploy.admin.panels;

public class InstallJRE {

    protected String location = null;
    protected String osName = null;
    protected String archName = null;

    public InstallJRE() {
    }

    public InstallJRE(String loc, String os, String arch) {
        location = loc;
        osName = os;
        archName = arch;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String loc) {
        location = loc;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String os) {
        osName = os;
    }

    public String getArchName() {
        return archName;
    }

    public void setArchName(String arch) {
        archName = arch;
    }

    /**
     * A value of only spaces fails the same way as null, because trim leaves a zero-length string.
     */
    public boolean isValid() {
        if (location == null || location.trim().length() <= 0) {
            return false;
        }
        if (osName == null || osName.trim().length() <= 0) {
            return false;
        }
	if (archName == null || archName.trim().length() <= 0) {
            return false;
        }
        return true;
    }
}
