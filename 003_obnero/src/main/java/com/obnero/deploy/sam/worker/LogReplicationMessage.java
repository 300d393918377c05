package com.obnero.deploy.sam.worker;

import com.obnero.deploy.common.checkpoint.LogCheckpoint;
import com.obnero.deploy.common.checkpoint.LogObject;

/**
 * Interactions with LogCheckpoint and LogObject. This class is just a thin shell around ReplicationMessage.
 *
 *
 * @see com.obnero.deploy.common.checkpoint.LogCheckpoint
 * @see com.obnero.deploy.common.checkpoint.LogObject
 */
public class LogReplicationMessage extends ReplicationMessage
{
    /**
     * Constructor
     *
     * @see ReplicationMessage
     */
    public LogReplicationMessage(String remote_server, int message_type, LogObject llog, LogCheckpoint checkpoint,
            Object sender, String remote_app_names)
    {
        super(remote_server, message_type, llog, checkpoint, sender, remote_app_names);
    }

    /**
     * Returns the log object
     */
    public LogObject getLogObject()
    {
        // The log object passed to the constructor is stored as user data, which this cast
        // recovers.
        return (LogObject)getUserData();
    }

    /**
     * Returns the running checkpoint
     */
    public LogCheckpoint getLogCheckpoint()
    {
        // Recovers the checkpoint given to the constructor.
        return (LogCheckpoint)getCheckpoint();
    }
}
