package com.obnero.deploy.sam.worker;

import com.obnero.deploy.common.Requests;
import com.obnero.deploy.common.app.AppFile;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.sam.AbstractTracker;
import com.obnero.deploy.sam.AbstractTrackerEntry;
import com.obnero.deploy.sam.AppVault;
import com.obnero.deploy.sam.ClientIdentifier;
import com.obnero.deploy.sam.RequestParser;
import com.obnero.deploy.sam.ServerActions;
import com.obnero.deploy.sam.cache.CacheList;
import com.obnero.deploy.sam.request.RequestList;
import com.obnero.deploy.sam.servlet.ServletNotFoundException;
import com.obnero.deploy.sam.servlet.ServletProcessException;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.Hashcode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;

/**
 * Base of the server's workers: one worker answers one request.  The servlet picks the worker
 * by request code, hands it the request (setup) and calls startWorking.
 * <p>
 * Long requests use a "request ticket" (RequestList): isRequestInProgress answers a repeated
 * request whose result is not ready yet with the DeploySam-ID/-StatusText/-StatusCode headers,
 * and sends the result once it is; finish sends a result that was completed during the call.
 * Types: 1 queries, 2 differences, 3 files, 4 uploads, 5 server-to-server, 6 log messages,
 * 9 deletes.
 */
public abstract class AbstractWorker implements AbstractTracker, Requests
{
    public static int BUF_SIZE = 8192;

    protected int type = 0;
    protected final Object STATE_LOCK = new Object();
    protected RequestParser parser = null;
    protected Object request = null;
    protected Object response = null;
    protected ServerActions server = null;
    protected AppVault vault = null;
    /** Who sent the request: "DeployAdmin" (admin tool) or the sending server. */
    protected String origServer = null;
    protected String none = "(none)";
    /** True once something was sent. */
    protected boolean sent = false;

    protected static Hashtable replicationQueues = new Hashtable();

    public AbstractWorker()
    {
    }

    public abstract void startWorking() throws ServletProcessException, ServletNotFoundException;

    /** Hands the worker the request it answers. */
    public void setup(ServerActions server, RequestParser parser, Object request, Object response)
    {
        this.server = server;
        this.vault = server.getVault();
        this.parser = parser;
        this.request = request;
        this.response = response;
        this.sent = false;
    }

    public int getType()
    {
        return type;
    }

    /** The replication queue of a server (one per server, started on first use). */
    public static synchronized ReplicationQueue getReplicationQueue(ServerActions server)
    {
        ReplicationQueue queue = (ReplicationQueue)replicationQueues.get(server);
        if (queue == null)
        {
            queue = new ReplicationQueue(server);
            replicationQueues.put(server, queue);
            queue.start();
        }
        return queue;
    }

    protected void setOrigServer()
    {
        if (ClientIdentifier.identifyClientType(request) == ClientIdentifier.SERVER)
        {
            String from = (request instanceof HttpServletRequest) ?
                ((HttpServletRequest)request).getRemoteAddr() : "?";
            origServer = "DeploySam at " + from;
        }
        else
            origServer = "DeployAdmin";
    }

    protected void sendText(String text)
    {
        byte[] bytes;
        try
        {
            bytes = text.getBytes("UTF-8");
        }
        catch (IOException e)
        {
            bytes = text.getBytes();
        }
        server.setContentType(response, "text/plain; charset=UTF-8");
        server.setContentLength(response, bytes.length);
        OutputStream os = server.getBinaryOutputStream(response);
        sent = true;
        try
        {
            os.write(bytes);
            os.flush();
        }
        catch (IOException e) { }
    }

    protected Version getVersion(String app_name, String ver_name)
    {
        if (app_name == null || ver_name == null)
            return null;
        Application app = vault.getApplication(app_name);
        return (app == null) ? null : app.getVersion(ver_name);
    }

    /**
     * Looks up this request (by its ticket id, else by the request) in RequestList.  A new
     * request gets an entry and false is returned: the caller computes the result.  For a
     * known request the result is sent if it is complete, else the ticket; true is returned.
     */
    protected boolean isRequestInProgress()
    {
        AbstractTrackerEntry entry = findRequest();
        if (entry == null)
        {
            entry = RequestList.addRequest(parser, null);
            if (entry != null)
                entry.setStatusText("Request received");
            return false;
        }
        if (entry.getStatus() == COMPLETED)
            sendResult(entry);
        else
            sendTicket(entry);
        return true;
    }

    protected AbstractTrackerEntry findRequest()
    {
        AbstractTrackerEntry entry = null;
        String id = parser.getRequestID();
        if (id != null)
        {
            try
            {
                entry = RequestList.getRequestByID(Long.parseLong(id.trim()));
            }
            catch (NumberFormatException e) { }
        }
        return (entry != null) ? entry : RequestList.getRequest(parser);
    }

    /**
     * Called after startWorking: sends the result of this request if it was completed during
     * the call (and possibly moved to the cache) and nothing has been sent.
     */
    public void finish() throws ServletProcessException
    {
        if (sent)
            return;
        AbstractTrackerEntry entry = RequestList.getRequest(parser);
        if (entry != null && entry.getStatus() == COMPLETED)
            sendResult(entry);
        else if (entry == null && (entry = CacheList.getRequest(parser)) != null && entry.getFile() != null)
            sendSingleFile(entry.getFile());
    }

    /** Sends a completed result (its file or text) and drops the entry from RequestList. */
    protected void sendResult(AbstractTrackerEntry entry)
    {
        try
        {
            if (entry.getFile() != null)
                sendSingleFile(entry.getFile());
            else
                sendText(entry.getText() == null ? "" : entry.getText().toString());
        }
        catch (ServletProcessException e) { }
        RequestList.removeRequest(entry);
    }

    /** Answers with the ticket of a request that is still running (a wait page for browsers). */
    protected void sendTicket(AbstractTrackerEntry entry)
    {
        server.setHeader(response, "DeploySam-ID", Long.toString(entry.getID()));
        server.setHeader(response, "DeploySam-StatusText",
                         entry.getStatusText() == null ? "Processing" : entry.getStatusText());
        server.setHeader(response, "DeploySam-StatusCode", Integer.toString(entry.getStatus()));
        String page = (entry.getRequestURL() == null) ? "" : entry.toString();
        byte[] bytes = page.getBytes();
        server.setContentType(response, "text/html");
        server.setContentLength(response, bytes.length);
        sent = true;
        try
        {
            OutputStream os = server.getBinaryOutputStream(response);
            os.write(bytes);
            os.flush();
        }
        catch (IOException e) { }
    }

    protected File createWriteableTempFile()
    {
        return FileUtils.createTempFile(vault.getServerTempDir());
    }

    /**
     * The FILE attribute: file names separated by commas.  The CAM sends a long list as the
     * request body instead; it is read here and kept as the FILE attribute.
     */
    protected String getFilenames()
    {
        String names = parser.getParam("FILE");
        if (names != null && names.length() > 0)
            return names;
        int length = server.getContentLength(request);
        if (length <= 0)
            return null;
        try
        {
            InputStream is = server.getBinaryInputStream(request);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[BUF_SIZE];
            for (int n; bytes.size() < length && (n = is.read(buf)) != -1;)
                bytes.write(buf, 0, n);
            names = bytes.toString().trim();
        }
        catch (IOException e)
        {
            return null;
        }
        if (names.toUpperCase().startsWith("FILE="))
            names = names.substring(5);
        parser.setParam("FILE", names);
        return names;
    }

    protected void sendSingleFile(File file) throws ServletProcessException
    {
        sendSingleFile(file, -1);
    }

    /**
     * Sends a file, from offset on if offset is above 0 (resumed downloads).
     */
    protected void sendSingleFile(File file, long offset) throws ServletProcessException
    {
        if (offset < 0 || offset > file.length())
            offset = 0;
        server.setContentType(response, file.getName().endsWith(".zip") ? "application/zip" :
                              "application/octet-stream");
        server.setContentLength(response, (int)(file.length() - offset));
        OutputStream os = server.getBinaryOutputStream(response);
        if (os == null)
            throw new ServletProcessException("Unable to access binary output stream", request, response, true);
        sent = true;
        try
        {
            InputStream is = new FileInputStream(file);
            for (long skipped = 0; skipped < offset;)
                skipped += is.skip(offset - skipped);
            sendData(os, is);
        }
        catch (IOException e)
        {
            throw new ServletProcessException("Error sending " + file + ": " + e, request, response, true);
        }
    }

    /** Sends one file zipped under the given entry name. */
    protected void sendSingleFileAsZip(File file, String name) throws ServletProcessException
    {
        Hashtable table = new Hashtable();
        table.put(name, file);
        sendZip(table, false);
    }

    /**
     * Sends the files of the table (entry name to File) as a zip whose first entry,
     * deploy.properties, lists them (fileN.name, .size, .hash).  Unless an administrator asked,
     * the zip is kept in the cache for the same request.
     */
    protected void sendMultipleFiles(Hashtable files) throws ServletProcessException
    {
        sendZip(files, !parser.isAdministrator());
    }

    protected void sendZip(Hashtable files, boolean cache) throws ServletProcessException
    {
        File zip = createWriteableTempFile();
        if (zip == null)
            throw new ServletProcessException("Unable to create a temporary file", request, response, true);
        try
        {
            writeZip(files, zip);
        }
        catch (IOException e)
        {
            zip.delete();
            throw new ServletProcessException("Error building zip: " + e, request, response, true);
        }
        AbstractTrackerEntry entry = RequestList.getRequest(parser);
        if (entry != null)
        {
            entry.setFile(zip);
            entry.setStatus(COMPLETED);
            RequestList.removeRequest(entry);
            if (cache && CacheList.addRequest(entry))
            {
                sendSingleFile(entry.getFile());
                return;
            }
        }
        sendSingleFile(zip);
        zip.delete();
    }

    protected void writeZip(Hashtable files, File zip) throws IOException
    {
        Vector names = new Vector();
        for (Enumeration e = files.keys(); e.hasMoreElements();)
            names.addElement(e.nextElement());
        java.util.Collections.sort(names);
        StringBuffer manifest = new StringBuffer();
        for (int i = 0; i < names.size(); i++)
        {
            File f = (File)files.get(names.elementAt(i));
            manifest.append("file" + i + ".name=" + names.elementAt(i) + "\n");
            manifest.append("file" + i + ".size=" + f.length() + "\n");
            manifest.append("file" + i + ".hash=" + Hashcode.computeHash(f) + "\n");
        }
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        try
        {
            zos.putNextEntry(new ZipEntry("deploy.properties"));
            copyData(zos, new ByteArrayInputStream(manifest.toString().getBytes()), false);
            for (int i = 0; i < names.size(); i++)
            {
                zos.putNextEntry(new ZipEntry((String)names.elementAt(i)));
                copyData(zos, new FileInputStream((File)files.get(names.elementAt(i))), false);
            }
        }
        finally
        {
            zos.close();
        }
    }

    protected Hashtable buildFileTable(String app_name, String ver_name)
    {
        return buildFileTable(app_name, ver_name, null);
    }

    /**
     * The files to send, entry name to File: the named files (comma list) or, without names,
     * all files of the version for the request's platform.  Without bundle and version the
     * names are paths in the server's base directory (platform "DeploySam", server to server).
     * Returns null if the version or a named file does not exist.
     */
    protected Hashtable buildFileTable(String app_name, String ver_name, String filenames)
    {
        Hashtable table = new Hashtable();
        String platform = parser.getPlatform();
        if (app_name == null && ver_name == null)
        {
            for (java.util.StringTokenizer st = new java.util.StringTokenizer(filenames, ","); st.hasMoreTokens();)
            {
                String name = FileUtils.makeInternalPath(st.nextToken().trim());
                File f = vault.getAbsoluteFile(FileUtils.makeSystemPath(name));
                if (!f.isFile() || name.indexOf("..") >= 0)
                    return null;
                table.put(name, f);
            }
            return table;
        }
        Version ver = getVersion(app_name, ver_name);
        if (ver == null)
            return null;
        Vector names = new Vector();
        if (filenames == null)
        {
            Vector appFiles = ver.getFiles(platform);
            for (int i = 0; i < appFiles.size(); i++)
            {
                AppFile f = (AppFile)appFiles.elementAt(i);
                if (!f.isDirectory() && f.getParent() == null)
                    names.addElement(f.getName());
            }
        }
        else
        {
            for (java.util.StringTokenizer st = new java.util.StringTokenizer(filenames, ","); st.hasMoreTokens();)
                names.addElement(st.nextToken().trim());
        }
        for (int i = 0; i < names.size(); i++)
        {
            String name = (String)names.elementAt(i);
            File f = vault.getApplicationFile(app_name, ver_name, name, platform);
            if (f == null)
                return null;
            table.put(name, f);
        }
        return table;
    }

    protected void printHeaders(File file)
    {
        server.setContentType(response, "application/octet-stream");
        server.setContentLength(response, (int)file.length());
        sent = true;
    }

    protected void sendData(OutputStream os, InputStream is)
    {
        sendData(os, is, true);
    }

    /** Copies is to os and closes is (and os if asked). */
    protected void sendData(OutputStream os, InputStream is, boolean closeOutput)
    {
        try
        {
            copyData(os, is, closeOutput);
        }
        catch (IOException e) { }
    }

    /** Copies is to os and closes is (and os if asked); errors are passed on. */
    protected void copyData(OutputStream os, InputStream is, boolean closeOutput) throws IOException
    {
        byte[] buf = new byte[BUF_SIZE];
        try
        {
            for (int n; (n = is.read(buf)) != -1;)
                os.write(buf, 0, n);
            os.flush();
            if (closeOutput)
                os.close();
        }
        finally
        {
            try { is.close(); } catch (IOException e) { }
        }
    }
}
