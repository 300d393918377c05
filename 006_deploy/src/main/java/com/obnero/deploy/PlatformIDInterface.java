package com.obnero.deploy;

/**
 *  Provides platform information for a platform ID.
 *
 */
public interface PlatformIDInterface
{
    /**
     *  Get a platform's OS type.
     * 
     */
    String getOSType(String platformID);


    /**
     *  Get a platform's name.
     *
     */
    String getOSName(String platformID);


    /**
     *  Get a platform's version string.
     *
     */
    String getOSVersion(String platformID);


    /**
     *  Get a platform's architecture.
     *
     */
    String getArchitecture(String platformID);
}
