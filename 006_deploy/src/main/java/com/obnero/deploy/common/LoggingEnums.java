package com.obnero.deploy.common;

/**
 * Classes of the logged events. Error events belong to one of the e-mail notification
 * classes "client.local", "client.connection", "server.local" and "server.connection";
 * other events have no class.
 */
public class LoggingEnums
{
    private LoggingEnums() {}

    /** Error events and their notification class. */
    protected static final String[][] ERROR_EVENTS = {
        { "ClientAppException",         "client.local" },
        { "ClientFileIOException",      "client.local" },
        { "ClientCannotCreateShortcut", "client.local" },
        { "ClientCannotModifyRegistry", "client.local" },
        { "ClientRequestFailed",        "client.connection" },
        { "ServerInternalError",        "server.local" },
        { "ServerInternalWarning",      "server.local" },
        { "ServerLicenseError",         "server.local" },
        { "ServerLogFailure",           "server.local" },
        { "ServerEmailFailed",          "server.local" },
        { "ServerRequestFailed",        "server.connection" } };

    /** @return the notification class of an error event, or null for other events. */
    public static String getEventClass(String event)
    {
        // a failed e-mail is not itself e-mailed, which could loop
        if (event == null || event.equals("ServerEmailFailed"))
            return null;
        for (int i = 0; i < ERROR_EVENTS.length; i++)
            if (ERROR_EVENTS[i][0].equals(event))
                return ERROR_EVENTS[i][1];
        return null;
    }

    /** @return true if the event reports an error. */
    public static boolean isErrorEvent(String event)
    {
        for (int i = 0; i < ERROR_EVENTS.length; i++)
            if (ERROR_EVENTS[i][0].equals(event))
                return true;
        return false;
    }

    /** @return true if the event is logged by a client about one of its bundles. */
    public static boolean isApplicationEvent(String event)
    {
        return event != null && event.startsWith("Client") && !event.equals("ClientID");
    }
}
