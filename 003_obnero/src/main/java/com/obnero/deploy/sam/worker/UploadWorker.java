/*
 * Takes an upload or a replication notice in two steps. On the request thread, startWorking builds
 * a checkpoint describing the data and saves either the request body (uploads) or the caller's
 * credentials (notices) beside it. It then registers an entry in RequestList and answers with that
 * ticket. start then runs the receiver matching the checkpoint class on a new thread. That thread
 * sets the entry to COMPLETED or ABORTED and, only for uploads coming from DeployAdmin, passes the
 * resulting data object to the ReplicationQueue. The static start, receive and replicate methods
 * are also used by resumeReplications, which reloads .chk files with no ticket entry.
 */
package com.obnero.deploy.sam.worker;

import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.common.checkpoint.ApplicationCheckpoint;
import com.obnero.deploy.common.checkpoint.ApplicationObject;
import com.obnero.deploy.common.checkpoint.BaseCheckpoint;
import com.obnero.deploy.common.checkpoint.ConfigCheckpoint;
import com.obnero.deploy.common.checkpoint.ConfigObject;
import com.obnero.deploy.common.checkpoint.DARCheckpoint;
import com.obnero.deploy.common.checkpoint.DARObject;
import com.obnero.deploy.common.checkpoint.FileCheckpoint;
import com.obnero.deploy.common.checkpoint.FileUploadObject;
import com.obnero.deploy.common.checkpoint.InstallerCheckpoint;
import com.obnero.deploy.common.checkpoint.InstallerObject;
import com.obnero.deploy.common.checkpoint.JRECheckpoint;
import com.obnero.deploy.common.checkpoint.JREObject;
import com.obnero.deploy.common.checkpoint.LogCheckpoint;
import com.obnero.deploy.common.checkpoint.LogObject;
import com.obnero.deploy.common.checkpoint.VersionCheckpoint;
import com.obnero.deploy.common.checkpoint.VersionObject;
import com.obnero.deploy.sam.AbstractTrackerEntry;
import com.obnero.deploy.sam.AppVault;
import com.obnero.deploy.sam.ServerActions;
import com.obnero.deploy.sam.request.RequestList;
import com.obnero.deploy.sam.receive.AbstractReceiver;
import com.obnero.deploy.sam.receive.AppReceiver;
import com.obnero.deploy.sam.receive.ConfigReceiver;
import com.obnero.deploy.sam.receive.DARReceiver;
import com.obnero.deploy.sam.receive.FileReceiver;
import com.obnero.deploy.sam.receive.InstallerReceiver;
import com.obnero.deploy.sam.receive.JREReceiver;
import com.obnero.deploy.sam.receive.LogReceiver;
import com.obnero.deploy.sam.receive.VersionReceiver;
import com.obnero.deploy.sam.servlet.AuthInfo;
import com.obnero.deploy.sam.servlet.ServletNotFoundException;
import com.obnero.deploy.sam.servlet.ServletProcessException;
import com.obnero.deploy.util.Codecs;
import com.obnero.deploy.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The worker which takes what the admin tool uploads (bundle, version, DAR, JRE, HTML file,
 * installer, configuration, version order) and the replication notices of the other servers
 * (SERVERNEW*: the data is then pulled from them).  The upload is saved, a request ticket is
 * answered at once, and the receiver stores the data in the background; UPLOADSTATUS with the
 * ticket id reports the state (3 completed, 4 aborted).  What the admin tool changed here is
 * then replicated to the other servers.
 * <p>
 * Every stage of a receiver is recorded in a checkpoint file in dd/checkpt; resumeReplications
 * finishes the interrupted ones at start-up (pulling the data from the other servers), with the
 * credentials kept beside the checkpoint.
 */
public class UploadWorker extends AbstractWorker
{
    public UploadWorker()
    {
        super();
        type = 4;
    }

    public void startWorking() throws ServletProcessException, ServletNotFoundException
    {
        synchronized (STATE_LOCK)
        {
            // origServer is set first because both createCheckpoint and the replication decision
            // below read it.
            setOrigServer();
            int code = parser.getRequest();
            // a repeated request with its ticket (as HttpConnection polls) asks for the status
            if (code == GET_UPLOAD_STATUS || parser.getRequestID() != null)
            {
                sendStatus();
                return;
            }
            // A reorder is answered at once, without a checkpoint, ticket or background thread.
            if (code == VERSION_REORDER)
            {
                reorderVersions();
                return;
            }
            // null comes back both for an unknown code and when a parameter the data object needs
            // is missing. Nothing has been saved to disk at that point.
            BaseCheckpoint checkpoint = createCheckpoint(code);
            if (checkpoint == null)
                throw new ServletProcessException("Incomplete request " + parser.getParam(COMMAND),
                                                  request, response, true);
            // Both directories are set before the checkpoint file path is read by saveAuth or by
            // the cleanup below.
            checkpoint.setTempDir(vault.getServerTempDir());
            checkpoint.setDefaultFileName(vault.getServerCheckpointDir());
            String auth = AuthInfo.decodeUser(String.valueOf(server.getUserAuthorization(request)));
            // The UPLOAD_* codes carry their data in the request body. The NEW_* and SERVER_NEW_*
            // notices carry none, so only their credentials are saved, in a .id file that a
            // resumed receiver can read.
            boolean upload = code == UPLOAD_BUNDLE || code == UPLOAD_VERSION || code == UPLOAD_DAR ||
                code == UPLOAD_JRE || code == UPLOAD_HTML || code == UPLOAD_INSTALLER || code == UPLOAD_CONFIG;
            if (upload)
                checkpoint.setInputStream(saveUpload());
            else
            {
                try
                {
                    saveAuth(checkpoint, auth);
                }
                catch (IOException e)
                {
                    throw new ServletProcessException("Unable to save the credentials: " + e, request, response, true);
                }
            }
            // If no ticket can be created, the upload stream is closed, which deletes its temp
            // file, and any .id file is removed before failing.
            AbstractTrackerEntry entry = RequestList.addRequest(parser, null);
            if (entry == null)
            {
                try
                {
                    if (checkpoint.getInputStream() != null)
                        checkpoint.getInputStream().close();
                }
                catch (IOException e) { }
                new File(checkpoint.getCheckpointFile().getPath() + ".id").delete();
                throw new ServletProcessException("Unable to track the request", request, response, true);
            }
            entry.setStatus(IN_PROGRESS);
            entry.setStatusText("Receiving " + parser.getParam(COMMAND));
            // Replication is asked for only on uploads from DeployAdmin. Notices arriving from
            // other servers are therefore not passed on again.
            start(server, checkpoint, auth, entry, upload && origServer.equals("DeployAdmin"));
            // The ticket is sent after the thread starts, so the receiver may already be running
            // or finished when the client reads it.
            sendTicket(entry);
        }
    }

    /** Answers UPLOADSTATUS: the ticket of the request with the given id; a repeated request gets its result once done. */
    protected void sendStatus() throws ServletNotFoundException
    {
        AbstractTrackerEntry entry = null;
        try
        {
            // A non-numeric id leaves entry null and answers not-found, with no error page flag
            // set.
            entry = RequestList.getRequestByID(Long.parseLong(String.valueOf(parser.getRequestID()).trim()));
        }
        catch (NumberFormatException e) { }
        if (entry == null)
            throw new ServletNotFoundException("No request " + parser.getRequestID(), request, response, false);
        // A repeated upload request whose entry is COMPLETED gets the receiver's result.
        // UPLOADSTATUS, and unfinished or aborted requests, get the ticket again.
        if (parser.getRequest() != GET_UPLOAD_STATUS && entry.getStatus() == COMPLETED)
            sendResult(entry);
        else
            sendTicket(entry);
    }

    /** The checkpoint for the request, with the object describing the data. */
    protected BaseCheckpoint createCheckpoint(int code)
    {
        String app = parser.getApplication();
        String ver = parser.getVersion();
        // a notice from another server carries the file name as its body (see HttpConnection)
        String file = (code == SERVER_NEW_HTML || code == SERVER_NEW_INSTALLER) ? getFilenames() : parser.getParam(FILE);
        // The origin stored in the data object is where the receiver gets the data. It is the
        // CLIENTIDENT of a sending server, or this server's own request URL for DeployAdmin or
        // when no CLIENTIDENT was sent.
        String origin = (parser.getParam(CLIENTIDENT) != null && origServer != null && !origServer.equals("DeployAdmin"))
            ? parser.getParam(CLIENTIDENT) : server.getRequestUrl(request);
        switch (code)
        {
            case UPLOAD_BUNDLE:
            case NEW_BUNDLE:
                // An upload code and a notice code of the same kind share one checkpoint class.
                // Each case returns null when a parameter its data object needs is missing.
                return app == null ? null : new ApplicationCheckpoint(new ApplicationObject(origin, app));
            case UPLOAD_VERSION:
            case NEW_VERSION:
                return (app == null || ver == null) ? null :
                    new VersionCheckpoint(new VersionObject(origin, app, ver));
            case UPLOAD_DAR:
                return (app == null || ver == null || file == null) ? null :
                    new DARCheckpoint(new DARObject(origin, app, ver, new File(file).getName()));
            case UPLOAD_JRE:
            case NEW_JRE:
                return (parser.getVendor() == null || ver == null || parser.getPlatform() == null) ? null :
                    new JRECheckpoint(new JREObject(origin, parser.getVendor(), ver, parser.getPlatform(),
                        parser.getName(), parser.getParam(FORMAT), parser.getParam(CLASSPATHS)));
            case UPLOAD_HTML:
            case SERVER_NEW_HTML:
                return file == null ? null : new FileCheckpoint(new FileUploadObject(origin, file));
            case UPLOAD_INSTALLER:
            case SERVER_NEW_INSTALLER:
                return file == null ? null : new InstallerCheckpoint(new InstallerObject(origin, file));
            case UPLOAD_CONFIG:
            case NEW_CONFIG:
                // Config and log checkpoints need no parameter, so they are created even when none
                // is given.
                return new ConfigCheckpoint(new ConfigObject(origin));
            case NEW_LOG:
                return new LogCheckpoint(new LogObject(origin, parser.getFrom(), parser.getTo(), parser.getName()));
            default:
                return null;
        }
    }

    /** Saves the request body to a temp file and returns a stream on it. */
    protected InputStream saveUpload() throws ServletProcessException
    {
        // The body goes into the server temp directory. A failed copy throws before any stream is
        // opened.
        File temp = FileUtils.createTempFile(vault.getServerTempDir());
        if (!FileUtils.saveStreamToFile(server.getBinaryInputStream(request), temp))
            throw new ServletProcessException("Unable to read the upload", request, response, true);
        try
        {
            // deleteOnExit covers a stream that is never closed. A normal close deletes the file
            // at once through the override below.
            temp.deleteOnExit();
            return new FileInputStream(temp)
            {
                public void close() throws IOException
                {
                    super.close();
                    temp.delete();
                }
            };
        }
        catch (IOException e)
        {
            throw new ServletProcessException("Unable to read the upload: " + e, request, response, true);
        }
    }

    /** Keeps the credentials of a replication beside its checkpoint, for resumeReplications. */
    protected static void saveAuth(BaseCheckpoint checkpoint, String auth) throws IOException
    {
        // The file is written at the checkpoint path plus ".id", as one base64 line, which
        // resumeReplications reads back with readLine.
        try (FileOutputStream out = new FileOutputStream(checkpoint.getCheckpointFile().getPath() + ".id"))
        {
            out.write(Codecs.base64Encode(auth).getBytes());
        }
    }

    /** Runs the receiver for the checkpoint in the background and completes the ticket entry. */
    protected static void start(final ServerActions server, final BaseCheckpoint checkpoint, final String auth,
                                final AbstractTrackerEntry entry, final boolean replicate)
    {
        Thread t = new Thread("Receiver " + checkpoint.getDefaultExtension())
        {
            public void run()
            {
                try
                {
                    // The receiver runs on this thread. entry is null for resumed checkpoints,
                    // which have no ticket.
                    receive(server, checkpoint, auth);
                    if (entry != null)
                    {
                        entry.setStatusText("Completed at: " + new Date());
                        entry.setStatus(COMPLETED);
                    }
                    // Replication starts only after the entry is marked completed, and only when
                    // the vault lists other servers.
                    if (replicate && server.getVault().listOtherServers() != null)
                        replicate(server, checkpoint.getUserData(), auth);
                }
                catch (ServletProcessException e)
                {
                    server.logMessage(e.getRemoteName(), e.getEventType(), e.getApplication(), e.getVersion(),
                                      e.getMessage());
                    // A failed receive removes its checkpoint file, so resumeReplications will not
                    // pick it up again at the next start.
                    checkpoint.removeCheckpointFile();
                    if (entry != null)
                    {
                        entry.setStatusText("Aborted: " + e.getMessage());
                        entry.setStatus(ABORTED);
                    }
                }
                catch (RuntimeException e)
                {
                    // Runtime errors are logged as ServerInternalError and otherwise handled like
                    // a processing failure.
                    server.logException((String)null, e, "ServerInternalError", null, null);
                    checkpoint.removeCheckpointFile();
                    if (entry != null)
                    {
                        entry.setStatusText("Aborted: " + e);
                        entry.setStatus(ABORTED);
                    }
                }
                finally
                {
                    // On every outcome the credentials file is deleted and the upload stream is
                    // closed, which also deletes its temp file.
                    new File(checkpoint.getCheckpointFile().getPath() + ".id").delete();
                    try
                    {
                        if (checkpoint.getInputStream() != null)
                            checkpoint.getInputStream().close();
                    }
                    catch (IOException e) { }
                }
            }
        };
        t.start();
    }

    /** Hands the checkpoint to the receiver of its kind. */
    protected static void receive(ServerActions server, BaseCheckpoint cp, String auth) throws ServletProcessException
    {
        AppVault vault = server.getVault();
        AbstractReceiver r;
        // The receiver follows the checkpoint class. Anything not matched above is treated as a
        // log checkpoint.
        if (cp instanceof ApplicationCheckpoint)
            r = new AppReceiver(server, vault);
        else if (cp instanceof VersionCheckpoint)
            r = new VersionReceiver(server, vault);
        else if (cp instanceof DARCheckpoint)
            r = new DARReceiver(server, vault);
        else if (cp instanceof JRECheckpoint)
            r = new JREReceiver(server, vault);
        else if (cp instanceof FileCheckpoint)
            r = new FileReceiver(server, vault);
        else if (cp instanceof InstallerCheckpoint)
            r = new InstallerReceiver(server, vault);
        else if (cp instanceof ConfigCheckpoint)
            r = new ConfigReceiver(server, vault);
        else
            r = new LogReceiver(server, vault);
        // The credentials are handed to the receiver before processMessage is called.
        r.setAdminIDObject(auth);
        // processMessage is called with the checkpoint cast to the type that receiver takes.
        if (r instanceof AppReceiver)
            ((AppReceiver)r).processMessage((ApplicationCheckpoint)cp);
        else if (r instanceof VersionReceiver)
            ((VersionReceiver)r).processMessage((VersionCheckpoint)cp);
        else if (r instanceof DARReceiver)
            ((DARReceiver)r).processMessage((DARCheckpoint)cp);
        else if (r instanceof JREReceiver)
            ((JREReceiver)r).processMessage((JRECheckpoint)cp);
        else if (r instanceof FileReceiver)
            ((FileReceiver)r).processMessage((FileCheckpoint)cp);
        else if (r instanceof InstallerReceiver)
            ((InstallerReceiver)r).processMessage((InstallerCheckpoint)cp);
        else if (r instanceof ConfigReceiver)
            ((ConfigReceiver)r).processMessage((ConfigCheckpoint)cp);
        else
            ((LogReceiver)r).processMessage((LogCheckpoint)cp);
    }

    /** Passes a change made through the admin tool on to the other servers. */
    protected static void replicate(ServerActions server, Object data, String auth)
    {
        // The queue comes from AbstractWorker's getReplicationQueue. Data of any class not listed
        // below, such as a log object, is not queued.
        ReplicationQueue queue = getReplicationQueue(server);
        if (data instanceof ApplicationObject)
            queue.sendApplicationReplication((ApplicationObject)data, auth);
        else if (data instanceof VersionObject)
            queue.sendVersionReplication((VersionObject)data, auth);
        else if (data instanceof DARObject)
        {
            DARObject dar = (DARObject)data;
            // a DAR that made a new bundle (its only version) reaches the others as a new bundle
            if (server.getVault().getApplication(dar.getApplication()).listVersions().size() == 1)
                queue.sendApplicationReplication(new ApplicationObject(dar.getServer(), dar.getApplication()), auth);
            else
                queue.sendVersionReplication(new VersionObject(dar.getServer(), dar.getApplication(), dar.getVersion()), auth);
        }
        else if (data instanceof JREObject)
            queue.sendJREReplication((JREObject)data, auth);
        else if (data instanceof FileUploadObject)
            queue.sendFileReplication((FileUploadObject)data, auth);
        else if (data instanceof InstallerObject)
            queue.sendInstallerReplication((InstallerObject)data, auth);
        else if (data instanceof ConfigObject)
            queue.sendConfigReplication(((ConfigObject)data).getServer(), (ConfigObject)data, auth);
    }

    /**
     * Finishes the receivers interrupted by a stop (their checkpoints are in dd/checkpt); the
     * data is pulled from the other servers.
     */
    public static void resumeReplications(ServerActions server)
    {
        // A missing or unreadable directory makes listFiles return null, and nothing is resumed.
        File[] files = server.getVault().getServerCheckpointDir().listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            // Only .chk files are checkpoints. The .id credential files beside them are skipped by
            // this test.
            if (!files[i].getName().endsWith(".chk"))
                continue;
            BaseCheckpoint cp = BaseCheckpoint.reload(files[i]);
            // A checkpoint that cannot be reloaded is deleted, so it is not tried again at every
            // start.
            if (cp == null)
            {
                files[i].delete();
                continue;
            }
            // A missing or unreadable .id file leaves the credentials empty.
            String auth = "";
            try
            {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                    new FileInputStream(files[i].getPath() + ".id")));
                auth = Codecs.base64Decode(in.readLine());
                in.close();
            }
            catch (IOException e) { }
            // Resumed receivers have no ticket entry and never replicate, whatever their origin.
            start(server, cp, auth, null, false);
        }
    }

    /** VERSIONREORDER: a zip with versions.lst, the version names newest first. */
    protected void reorderVersions() throws ServletProcessException, ServletNotFoundException
    {
        Application app = (parser.getApplication() == null) ? null : vault.getApplication(parser.getApplication());
        if (app == null)
            throw new ServletNotFoundException("Bundle " + parser.getApplication() + " is not found.",
                                               request, response, true);
        Vector order = new Vector();
        try
        {
            // The body is read as a zip. Only entries named versions.lst count: one version name
            // per line, trimmed, with blank lines skipped.
            ZipInputStream zis = new ZipInputStream(server.getBinaryInputStream(request));
            for (ZipEntry e; (e = zis.getNextEntry()) != null;)
            {
                if (!e.getName().equals("versions.lst"))
                    continue;
                BufferedReader in = new BufferedReader(new InputStreamReader(zis));
                for (String line; (line = in.readLine()) != null;)
                    if (line.trim().length() > 0)
                        order.addElement(line.trim());
            }
        }
        catch (IOException e)
        {
            throw new ServletProcessException("Unable to read the version order: " + e, request, response, true);
        }
        // With stored versions [1.0, 2.0, 3.0] and the list "3.0, x, 1.0, 3.0", the result is
        // [3.0, 1.0, 2.0]. Unknown names and repeats are dropped, and versions left out keep their
        // old order after the listed ones.
        Vector versions = new Vector();
        for (int i = 0; i < order.size(); i++)
        {
            Version v = app.getVersion((String)order.elementAt(i));
            if (v != null && !versions.contains(v))
                versions.addElement(v);
        }
        for (int i = 0; i < app.listVersions().size(); i++)
            if (!versions.contains(app.listVersions().elementAt(i)))
                versions.addElement(app.listVersions().elementAt(i));
        // The order is set in memory first, then the bundle's versions file is rewritten from it.
        app.setVersions(versions);
        if (!vault.createApplicationVersionsFile(app, null, true))
            throw new ServletProcessException("Unable to write the versions of " + app.getName(),
                                              request, response, true);
        sendText("Version order changed.");
    }
}
