package com.obnero.deploy.sam;

import com.obnero.deploy.common.LoggingEnums;
import com.obnero.deploy.sam.log.ClientDataLogger;
import com.obnero.deploy.sam.log.ClientLogger;
import com.obnero.deploy.sam.log.Database;
import com.obnero.deploy.sam.log.DateLogLimit;
import com.obnero.deploy.sam.log.FileDatabase;
import com.obnero.deploy.sam.log.JDBCDatabase;
import com.obnero.deploy.sam.log.LoadLogger;
import com.obnero.deploy.sam.log.LogException;
import com.obnero.deploy.sam.log.LogLimit;
import com.obnero.deploy.sam.log.Logger;
import com.obnero.deploy.sam.log.ServerLogger;
import com.obnero.deploy.sam.log.SizeLogLimit;
import com.obnero.deploy.util.PropertyUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

/**
 * The server's log: a thread that writes queued LogMessages to the server log (DDServerLog),
 * the client log (DDClientLog), the client list (DDClients) and the load log (DDLoadLog), and
 * hands errors to the EmailNotifier.
 * <p>
 * Settings: deploy.server.name (the server id in the records, else deploy.localhost),
 * deploy.log.type (file or jdbc), deploy.log.file.location, deploy.log.jdbc.driver/url/user/
 * password, deploy.log.limit.min/max (records kept) and deploy.log.limit.interval (age kept),
 * and the deploy.error.email.* settings of the EmailNotifier.
 */
public class LogQueue extends AbstractMessageQueue
{
    protected String serverID;
    protected boolean jdbc;
    protected File location;
    protected ServerLogger serverLogger;
    protected ClientLogger clientLogger;
    protected ClientDataLogger clientDataLogger;
    protected LoadLogger loadLogger;
    protected EmailNotifier emailNotifier;

    /**
     * Opens the four logs and creates the e-mail notifier. start() starts both threads;
     * stopQueue(true) writes what is queued and stops them.
     */
    public LogQueue(Properties properties) throws LogException
    {
        super();
        setName("LogQueue");
        setDaemon(true);
        serverID = properties.getProperty("deploy.server.name", "");
        if (serverID.length() == 0)
            serverID = properties.getProperty("deploy.localhost", "DeploySam");
        jdbc = "jdbc".equalsIgnoreCase(properties.getProperty("deploy.log.type", "file"));
        location = new File(properties.getProperty("deploy.log.file.location", "."));
        if (!jdbc)
            location.mkdirs();

        serverLogger = new ServerLogger(serverID, createDatabase(properties), createLimit(properties, 0));
        clientLogger = new ClientLogger(serverID, createDatabase(properties), createLimit(properties, 0));
        clientDataLogger = new ClientDataLogger(serverID, createDatabase(properties),
            createLimit(properties, ClientDataLogger.getTimestampIndex()));
        loadLogger = new LoadLogger(serverID, createDatabase(properties), createLimit(properties, 0));
        emailNotifier = new EmailNotifier(this, properties);
    }

    protected Database createDatabase(Properties p)
    {
        if (jdbc)
            return new JDBCDatabase(p.getProperty("deploy.log.jdbc.driver"), p.getProperty("deploy.log.jdbc.url"),
                p.getProperty("deploy.log.jdbc.user"), p.getProperty("deploy.log.jdbc.password"));
        return new FileDatabase(location, true);
    }

    /** Both limits: the number of records (limit.min/max) and their age (limit.interval). */
    protected LogLimit createLimit(Properties p, int timestampIndex)
    {
        final LogLimit size = new SizeLogLimit(PropertyUtils.readInt(p, "deploy.log.limit.min", 0),
            PropertyUtils.readInt(p, "deploy.log.limit.max", -1), timestampIndex);
        final LogLimit age = new DateLogLimit(
            PropertyUtils.readInterval(p, "deploy.log.limit.interval", -1L), timestampIndex);
        return new LogLimit() {
            public void compactLog(Database db) throws LogException
                { age.compactLog(db); size.compactLog(db); }
            public void compactDatabase(Database db) throws LogException
                { age.compactDatabase(db); size.compactDatabase(db); }
        };
    }

    public synchronized void start()
    {
        if (emailNotifier.isAvailable())
            emailNotifier.start();
        super.start();
    }

    public synchronized void stopQueue(boolean flush)
    {
        super.stopQueue(flush);
        emailNotifier.stopQueue(flush);
    }

    /** Queues an event. See LogMessage for the arguments. */
    public void logMessage(String event, String origin, String user, String application,
        String version, String notes)
    {
        logMessage(event, origin, user, application, version, notes, null);
    }

    /** Queues an event of a client, whose address also goes to the client list. */
    public void logMessage(String event, String origin, String user, String application,
        String version, String notes, String clientIP)
    {
        addMessage(new LogMessage(event, origin, user, application, version, notes, clientIP));
    }

    /** Queues a load report (see LoadAverage). */
    public void logLoadMessage(double[] average, long uptime)
    {
        addMessage(new LogMessage(average, uptime));
    }

    protected void processMessage(Object messageObj)
    {
        LogMessage m = (LogMessage)messageObj;
        String notes = m.notes == null ? null
            : m.notes.replaceAll("\r", "").replaceAll("\n", "\\\\n").replaceAll("\t", "\\\\t");
        try
        {
            if (m.load != null)
                loadLogger.log(m.uptime, m.load[0], m.load[1], m.load[2]);
            else if (m.isClientEvent())
            {
                clientLogger.log(m.time, m.event, m.origin, m.user, m.application, m.version, notes);
                if (m.origin != null && m.application != null)
                    clientDataLogger.write(m.origin, m.user, m.application, m.version, m.time,
                        m.clientIP, m.version, m.user, m.time);
            }
            else
            {
                if (m.application != null && m.application.length() > 0)
                    notes = "[" + m.application + " " + (m.version == null ? "" : m.version) + "] "
                        + (notes == null ? "" : notes);
                serverLogger.log(m.time, m.event, m.origin, notes);
            }
        }
        catch (LogException le)
        {
            // the log itself failed, so the console is the only place left to tell
            System.err.println("Cannot log " + m.event + ": " + le);
        }
        if (m.load == null && emailNotifier.isAvailable() && LoggingEnums.isErrorEvent(m.event)
            && !"ServerEmailFailed".equals(m.event))
            emailNotifier.addMessage(m);
    }

    public ServerLogger getServerLogger() { return serverLogger; }
    public ClientLogger getClientLogger() { return clientLogger; }
    public ClientDataLogger getClientDataLogger() { return clientDataLogger; }
    public LoadLogger getLoadLogger() { return loadLogger; }

    /** @return the logger whose log has this name (e.g. DDServerLog), or null */
    public Logger getLogger(String name)
    {
        Logger[] all = { serverLogger, clientLogger, clientDataLogger, loadLogger };
        for (int i = 0; i < all.length; i++)
            if (all[i].getName().equals(name))
                return all[i];
        return null;
    }

    /**
     * Copies a log in the transfer format to a new temporary file, which the caller deletes.
     * @return the copy, or null when there is no such log or it cannot be copied
     */
    public File getLogCopy(String name)
    {
        Logger logger = getLogger(name);
        if (logger == null)
            return null;
        File copy = null;
        try
        {
            copy = File.createTempFile(name, ".log");
            if (jdbc)
                logger.saveDatabaseToFile(copy);
            else
            {
                logger.saveDatabaseToFile();
                Files.copy(new File(location, name).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return copy;
        }
        catch (Exception e)
        {
            if (copy != null)
                copy.delete();
            logMessage("ServerLogFailure", null, null, null, null, "Cannot copy log " + name + ": " + e);
            return null;
        }
    }
}
