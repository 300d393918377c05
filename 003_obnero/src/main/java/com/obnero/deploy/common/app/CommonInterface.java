package com.obnero.deploy.common.app;

/**
 * This interface adds common behavior to all application classes.
 */
public interface CommonInterface {

    /** 
     * Compares two objects and returns true if any field of the new 
     * object is different.
     */
    public boolean isChanged ( Object obj );

    /**      
     * Gets a platform properties entry for this object.
     */
    public String getPropertiesFile ( int base, String prefix );

}
