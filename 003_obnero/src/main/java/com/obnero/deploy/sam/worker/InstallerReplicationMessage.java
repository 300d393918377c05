package com.obnero.deploy.sam.worker;

import com.obnero.deploy.common.checkpoint.InstallerCheckpoint;
import com.obnero.deploy.common.checkpoint.InstallerObject;

/**
 * Interactions with InstallerCheckpoint and InstallerObject are here.
 *
 *
 * @see com.obnero.deploy.common.checkpoint.InstallerCheckpoint
 * @see com.obnero.deploy.common.checkpoint.InstallerObject
 */
public class InstallerReplicationMessage extends ReplicationMessage
{
    /**
     * Constructor
     *
     * @see ReplicationMessage
     */
    public InstallerReplicationMessage(String remote_server, int message_type, InstallerObject installer, InstallerCheckpoint checkpoint, Object sender, String remote_app_names)
    {
        super(remote_server, message_type, installer, checkpoint, sender, remote_app_names);
    }

    /**
     * Returns the installer object
     */
    public InstallerObject getInstallerObject()
    {
        // The installer passed to the constructor is stored as user data, so this cast matches it.
        return (InstallerObject)getUserData();
    }

    /**
     * Returns the running checkpoint
     */
    public InstallerCheckpoint getInstallerCheckpoint()
    {
        return (InstallerCheckpoint)getCheckpoint();
    }

    /**
     * Returns the name of the file for the installer
     */
    public String getFilename()
    {
        // No null check: a null installer object makes this throw.
        return (getInstallerObject().getFilename());
    }
}
