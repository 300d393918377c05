package com.obnero.deploy.sam;

import java.sql.Timestamp;

/**
 * One entry queued in the LogQueue: an event of a client or of the server, or a load report.
 */
public class LogMessage
{
    protected Timestamp time = new Timestamp(System.currentTimeMillis());
    protected String event, origin, user, application, version, notes, clientIP;
    /** The load averages of a load report; null for an event. */
    protected double[] load;
    protected long uptime;

    /**
     * @param event the event name, e.g. ClientAppException or ServerVersionReceived
     * @param origin the client id, or for a server event who caused it
     * @param user the user id of a client, or null
     * @param application the bundle name, or null
     * @param version the bundle version, or null
     * @param notes the text of the event, or null
     * @param clientIP the address of the client, or null
     */
    public LogMessage(String event, String origin, String user, String application,
        String version, String notes, String clientIP)
    {
        this.event = event;
        this.origin = origin;
        this.user = user;
        this.application = application;
        this.version = version;
        this.notes = notes;
        this.clientIP = clientIP;
    }

    /** A load report. */
    public LogMessage(double[] load, long uptime)
    {
        this("ServerLoad", null, null, null, null, null, null);
        this.load = load.clone();
        this.uptime = uptime;
    }

    public String getEvent() { return event; }
    public String getApplication() { return application == null ? "" : application; }

    /** @return true for an event of a client (its name starts with "Client") */
    public boolean isClientEvent()
    {
        return load == null && event != null && event.startsWith("Client");
    }

    /** @return the message as the text of an e-mail */
    public String formatMessage()
    {
        StringBuffer b = new StringBuffer();
        b.append("Event: ").append(event).append('\n');
        b.append("Time: ").append(time).append('\n');
        if (origin != null)
            b.append("Origin: ").append(origin).append('\n');
        if (user != null)
            b.append("User: ").append(user).append('\n');
        if (application != null && application.length() > 0)
            b.append("Bundle: ").append(application).append(' ').append(version == null ? "" : version).append('\n');
        if (notes != null)
            b.append('\n').append(notes).append('\n');
        return b.toString();
    }
}
