package com.obnero.deploy.cam.comm;

/**
 * Holds constants required for communication between various CAM components
 */
public interface CommConstants
{

    /**
     * Default port to attempt to bind to for multi-cast
     */
    public static final int DEFAULT_MULTICAST_PORT = 31842;
    
    /**
     * Default port to attempt to bind to for general binding
     */ 
    public static final int DEFAULT_BIND_PORT = DEFAULT_MULTICAST_PORT;

    /**
     * Multicast address used to broadcast CAM messages
     */
    public static final String MCAST_ADDRESS = "224.0.0.0";

    /**
     * Settings (system properties, or deploy.* keys of ddcam.config) that point the multicast
     * group elsewhere and send it through one network interface by name (e.g. "lo")
     */
    public static final String MCAST_ADDRESS_PROPERTY = "deploy.cam.multicast.address";
    public static final String MCAST_INTERFACE_PROPERTY = "deploy.cam.multicast.interface";

    /**
     * Maximum size for a message buffer
     */
    public static final int BUFFER_SIZE = 20000;

    /**
     * Marker text for the end of a packet
     */
    public final static String END_OF_PACKET = "\n#-------- End of Packet ------";

    /**
     * Names and integer IDs of each of the command types currently
     * supported by the system
     */
    public static final String CAM_APP_RUNNING = "CAMAPPRUNNING";
    public static final int CAM_APP_RUNNING_ID = 1;
    public static final String CAM_EXIT = "CAMEXIT";
    public static final int CAM_EXIT_ID = 2;
    public static final String CAM_JRE_INFO = "CAMJREINFO";
    public static final int CAM_JRE_INFO_ID = 3;
    public static final String CAM_PING = "CAMPING";
    public static final int CAM_PING_ID = 4;
    public static final String CAM_RUN_APP = "CAMRUNAPP";
    public static final int CAM_RUN_APP_ID = 5;
    public static final String CAM_UPDATE_APP = "CAMUPDATEAPP";
    public static final int CAM_UPDATE_APP_ID = 6;

    /**
     * Identifiers for the various sections of data
     */
    public static final String BUNDLEARGS = "deploy.cam.bundle.args";
    public static final String BUNDLENAME = "deploy.cam.bundle.name";
    public static final String BUNDLEVERSION = "deploy.cam.bundle.version";
    public static final String BUNDLELIST = "deploy.cam.bundle.list";
    public static final String CAMDESTIDENTIFIER = "deploy.cam.dest.identifier";
    public static final String CAMPORT = "deploy.cam.port";
    public static final String CAMSOURCEIDENTIFIER = "deploy.cam.source.identifier";
    public static final String CAMSTATUS = "deploy.cam.status";
    public static final String CAMSTATE = "deploy.cam.state";
    public static final String COMMAND = "deploy.cam.command";
    public static final String DIRECTEDMESSAGE = "deploy.cam.directed";
    public static final String JDKVENDOR = "deploy.cam.jdk.vendor";
    public static final String JDKVERSION = "deploy.cam.jdk.version";
    public static final String SHAREAVAILABLE = "deploy.cam.shareavailable";

    /**
     * Status values for a data packet
     */
    public static final String CAM_ACCEPTED = "CAMACCEPTED";
    public static final String CAM_DENIED = "CAMDENIED";

}

// EOF
