package com.obnero.deploy.sam.worker;

import com.obnero.deploy.common.checkpoint.VersionCheckpoint;
import com.obnero.deploy.common.checkpoint.VersionObject;

/**
 * Interactions with VersionCheckpoint and VersionObject are here.
 *
 *
 *
 * @see com.obnero.deploy.common.checkpoint.VersionCheckpoint
 * @see com.obnero.deploy.common.checkpoint.VersionObject
 */
public class VersionReplicationMessage extends ReplicationMessage
{
    /**
     * Constructor
     *
     * @see ReplicationMessage
     */
    public VersionReplicationMessage(String remote_server, int message_type, VersionObject version, VersionCheckpoint checkpoint, Object sender, String remote_app_names)
    {
        super(remote_server, message_type, version, checkpoint, sender, remote_app_names);
    }

    /**
     * Returns the version object
     */
    public VersionObject getVersionObject()
    {
        // The version object passed to the constructor is stored as user data, which this cast
        // recovers.
        return (VersionObject)getUserData();
    }

    /**
     * Returns the running checkpoint
     */
    public VersionCheckpoint getVersionCheckpoint()
    {
        return (VersionCheckpoint)getCheckpoint();
    }

    /**
     * Returns the name of the affected application
     */
    public String getApplication()
    {
        // Both name getters read from the version object without a null check, so they throw if it
        // was constructed with null.
        return (getVersionObject().getApplication());
    }

    /**
     * Returns the name of the affected version
     */
    public String getVersion()
    {
        return (getVersionObject().getVersion());
    }
}
