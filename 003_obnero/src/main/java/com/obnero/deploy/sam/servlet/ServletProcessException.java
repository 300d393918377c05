package com.obnero.deploy.sam.servlet;

/**
 * A request that could not be processed.  Carries the event type to log (default
 * ServerRequestFailed), the bundle and version concerned, the remote server (for replication)
 * or the request and response, and whether the failure should be logged.  The servlet answers
 * it with an error reply (HTTP 500).
 */
public class ServletProcessException extends Exception
{
    protected String eventType = "ServerRequestFailed";
    protected String application = null;
    protected String version = null;
    protected String remoteName = null;
    protected Object request = null;
    protected Object response = null;
    protected boolean log = true;

    public ServletProcessException(String msg, String eventType, String app, String ver,
                                   String remoteName, boolean log)
    {
        this(msg, null, eventType, app, ver, remoteName, log);
    }

    public ServletProcessException(String msg, Throwable cause, String eventType, String app,
                                   String ver, String remoteName, boolean log)
    {
        super(msg, cause);
        if (eventType != null)
            this.eventType = eventType;
        this.application = app;
        this.version = ver;
        this.remoteName = remoteName;
        this.log = log;
    }

    public ServletProcessException(String msg, String eventType, Object request, Object response,
                                   boolean log)
    {
        super(msg);
        if (eventType != null)
            this.eventType = eventType;
        this.request = request;
        this.response = response;
        this.log = log;
    }

    public ServletProcessException(String msg, Object request, Object response, boolean log)
    {
        this(msg, null, request, response, log);
    }

    public void setApplication(String app) { application = app; }
    public String getApplication() { return application; }
    public void setVersion(String ver) { version = ver; }
    public String getVersion() { return version; }
    public void setRemoteName(String name) { remoteName = name; }
    public String getRemoteName() { return remoteName; }
    public String getEventType() { return eventType; }
    public boolean isLogged() { return log; }
}
