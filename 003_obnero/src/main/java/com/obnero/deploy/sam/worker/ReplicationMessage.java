package com.obnero.deploy.sam.worker;

import com.obnero.deploy.common.checkpoint.Checkpoint;

/**
 * A change to pass on to one other server of the cluster: the request code to send (a delete or
 * a SERVERNEW* notice after which the other server pulls the data), the object describing what
 * changed, the checkpoint of the local operation, the admin credentials ("user:password") to
 * send it with, and the servers the change still has to reach.
 */
public class ReplicationMessage
{
    protected String remoteServer;
    protected int type;
    protected Object userData;
    protected Checkpoint checkpoint;
    protected Object auth;
    protected String otherServers;
    /** Sending attempts made so far. */
    protected int tries = 0;

    public ReplicationMessage(String remoteServer, int type, Object userData, Checkpoint checkpoint,
                              Object auth, String otherServers)
    {
        this.remoteServer = remoteServer;
        this.type = type;
        this.userData = userData;
        this.checkpoint = checkpoint;
        this.auth = auth;
        this.otherServers = otherServers;
    }

    public String getRemoteServer() { return remoteServer; }
    public int getType() { return type; }
    public Object getUserData() { return userData; }
    public Checkpoint getCheckpoint() { return checkpoint; }
    public Object getAuth() { return auth; }
    public String getOtherServers() { return otherServers; }
}
