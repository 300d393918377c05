/*
 * Turns each local change into one ReplicationMessage per other cluster server and delivers the
 * messages through processMessage, which the base queue calls for each queued message. The send*
 * methods only choose a request code. send builds the HttpConnection from the class of the data
 * object, and the code only decides between the delete command and the new-data notice. A failed
 * delivery waits RETRY_DELAY inside processMessage and is queued again. After MAX_TRIES attempts
 * the failure is logged and the message is dropped.
 */
package com.obnero.deploy.sam.worker;

import com.obnero.deploy.common.Requests;
import com.obnero.deploy.common.checkpoint.ApplicationObject;
import com.obnero.deploy.common.checkpoint.ConfigObject;
import com.obnero.deploy.common.checkpoint.FileUploadObject;
import com.obnero.deploy.common.checkpoint.InstallerObject;
import com.obnero.deploy.common.checkpoint.JREObject;
import com.obnero.deploy.common.checkpoint.LogObject;
import com.obnero.deploy.common.checkpoint.VersionObject;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.sam.AbstractMessageQueue;
import com.obnero.deploy.sam.ServerActions;
import com.obnero.deploy.sam.servlet.Servlet;

import java.util.StringTokenizer;

/**
 * Passes changes made through this server on to the other servers of the cluster
 * (vault.listOtherServers()), as the admin user the change was made by.  Deletes are repeated on the other servers; for new data
 * (bundle, version, JRE, HTML file, installer, configuration) the other server gets a SERVERNEW*
 * notice (CLIENTIDENT naming this server) and pulls the data itself (SERVERBUNDLE, SERVERVERSION, SERVERJRE,
 * FILE, SERVERCONFIG).  A message that cannot be delivered is tried again up to MAX_TRIES times.
 */
public class ReplicationQueue extends AbstractMessageQueue implements Requests
{
    /**
     * This allows three attempts in all: tries becomes 1, 2 and 3, and the check tries < MAX_TRIES
     * lets only the first two failures be retried.
     */
    public static final int MAX_TRIES = 3;
    /**
     * This field is not final, so it can be changed at run time. 5000 ms means five seconds
     * between attempts.
     */
    public static long RETRY_DELAY = 5000;

    protected ServerActions server;

    public ReplicationQueue(ServerActions server)
    {
        this.server = server;
        setName("ReplicationQueue");
        // As a daemon thread the queue does not keep the JVM running at shutdown, so messages
        // still queued then are not delivered.
        setDaemon(true);
    }

    public void sendApplicationDeletion(String url, ApplicationObject app, String auth)
    {
        // Each send* method only picks the request code. The same data object and credentials then
        // go to every other server.
        queue(DELETE_BUNDLE, app, auth);
    }

    public void sendVersionDeletion(String url, VersionObject ver, String auth)
    {
        queue(DELETE_VERSION, ver, auth);
    }

    public void sendJREDeletion(String url, JREObject jre, String auth)
    {
        queue(DELETE_JRE, jre, auth);
    }

    public void sendConfigReplication(String url, ConfigObject config, Object auth)
    {
        queue(NEW_CONFIG, config, auth);
    }

    public void sendApplicationReplication(ApplicationObject app, Object auth)
    {
        queue(NEW_BUNDLE, app, auth);
    }

    public void sendVersionReplication(VersionObject ver, Object auth)
    {
        queue(NEW_VERSION, ver, auth);
    }

    public void sendJREReplication(JREObject jre, Object auth)
    {
        queue(NEW_JRE, jre, auth);
    }

    public void sendFileReplication(FileUploadObject file, Object auth)
    {
        // HTML files and installers are queued with their SERVER_NEW_* codes. send picks their
        // command from the data class alone.
        queue(SERVER_NEW_HTML, file, auth);
    }

    public void sendInstallerReplication(InstallerObject file, Object auth)
    {
        queue(SERVER_NEW_INSTALLER, file, auth);
    }

    public void sendLogReplication(LogObject log, Object auth)
    {
        queue(NEW_LOG, log, auth);
    }

    /** One message per other server. */
    protected void queue(int type, Object data, Object auth)
    {
        // The server list is read when the change is queued, so a server added later does not get
        // it. A null list means there is no cluster, and nothing is queued.
        String others = server.getVault().listOtherServers();
        if (others == null)
            return;
        // The list is comma-separated and each name is trimmed. For example, "a:8080, b:8080"
        // gives two messages, and each keeps the full list as otherServers.
        for (StringTokenizer st = new StringTokenizer(others, ","); st.hasMoreTokens();)
            addMessage(new ReplicationMessage(st.nextToken().trim(), type, data, null, auth, others));
    }

    protected void processMessage(Object messageObj)
    {
        ReplicationMessage m = (ReplicationMessage)messageObj;
        // The attempt is counted before sending, so tries always equals the number of attempts
        // made.
        m.tries++;
        if (send(m))
            return;
        if (m.tries < MAX_TRIES)
        {
            // An interrupt only cuts the wait short; the message is still queued again. The sleep
            // holds whichever thread called processMessage.
            try { Thread.sleep(RETRY_DELAY); } catch (InterruptedException e) { }
            addMessage(m);
            return;
        }
        server.logMessage((String)null, "ServerRequestFailed", "DeploySam", "(none)",
                          "Replication to " + m.getRemoteServer() + " failed (request " + m.getType() + ")");
    }

    /** Sends the message; true if the other server accepted it. */
    protected boolean send(ReplicationMessage m)
    {
        HttpConnection conn = new HttpConnection();
        conn.setServer(m.getRemoteServer());
        conn.setIsAdmin(true);
        // The connection uses the admin credentials captured when the change was made. Null
        // credentials become an empty user ID.
        conn.setUserIDObject(m.getAuth() == null ? "" : m.getAuth().toString());
        String command = null;
        Object data = m.getUserData();
        // By default the notice names this server through deploy.localhost, so the other server
        // knows where to pull the data from. A config change names the server stored in its
        // ConfigObject instead.
        String origin = Servlet.properties == null ? null : Servlet.properties.getProperty("deploy.localhost");
        if (data instanceof ApplicationObject)
        {
            conn.setApplication(((ApplicationObject)data).getApplication());
            // Only the matching delete code selects the delete command. Any other code with this
            // data sends the new-data notice.
            command = m.getType() == DELETE_BUNDLE ? DELETEBUNDLE : SERVERNEWBUNDLE;
        }
        else if (data instanceof VersionObject)
        {
            conn.setApplication(((VersionObject)data).getApplication());
            conn.setVersion(((VersionObject)data).getVersion());
            command = m.getType() == DELETE_VERSION ? DELETEVERSION : SERVERNEWVERSION;
        }
        else if (data instanceof JREObject)
        {
            JREObject jre = (JREObject)data;
            // Vendor, version, platform, name, format and class paths are all sent, so the other
            // server can identify the same JRE.
            conn.setVendor(jre.getVendor());
            conn.setVersion(jre.getVersion());
            conn.setPlatform(jre.getPlatform());
            conn.setName(jre.getName());
            conn.setFormat(jre.getFormat());
            conn.setClassPaths(jre.getClasspaths());
            command = m.getType() == DELETE_JRE ? DELETEJRE : SERVERNEWJRE;
        }
        else if (data instanceof FileUploadObject)
        {
            conn.setFilename(((FileUploadObject)data).getFilename());
            command = SERVERNEWHTML;
        }
        else if (data instanceof InstallerObject)
        {
            conn.setFilename(((InstallerObject)data).getFilename());
            command = SERVERNEWINSTALLER;
        }
        else if (data instanceof ConfigObject)
        {
            origin = ((ConfigObject)data).getServer();
            command = SERVERNEWCONFIG;
        }
        else if (data instanceof LogObject)
        {
            LogObject log = (LogObject)data;
            conn.setName(log.getName());
            conn.setFromVersion(log.getFrom());
            conn.setToVersion(log.getTo());
            command = SERVERNEWLOG;
        }
        // Data of any other class has no command. It counts as delivered, so it is never retried.
        if (command == null)
            return true;
        // the sending server names itself as the client
        conn.setClientID(origin);
        conn.executeTextCommand(command);
        // Delivery counts as a success only if the connection reports success after the text
        // command.
        return conn.isSuccessful();
    }
}
