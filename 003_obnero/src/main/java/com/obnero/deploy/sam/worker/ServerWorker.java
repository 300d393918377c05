/*
 * Collects the files to send into a Hashtable that maps each entry path inside the archive to a
 * File, and passes it to sendZip from AbstractWorker. DAR requests are the exception: they build
 * and send their own archive. Bundle, version, JRE and log requests check that their target exists
 * and throw not-found before anything is collected, and directories are walked recursively by
 * addTree. A log request writes its records to a temporary file, which is deleted after sending
 * whether or not sending succeeds.
 */
package com.obnero.deploy.sam.worker;

import com.obnero.deploy.sam.log.LogException;
import com.obnero.deploy.sam.log.Logger;
import com.obnero.deploy.sam.servlet.ServletNotFoundException;
import com.obnero.deploy.sam.servlet.ServletProcessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The worker which answers the other servers of the cluster (and the admin tool) pulling data:
 * SERVERBUNDLE (a bundle, as UPLOADBUNDLE sends it), SERVERVERSION (a version, as UPLOADVERSION
 * sends it), SERVERJRE (a JRE's directory), SERVERCONFIG (cluster.properties) and
 * SERVERUPDATELOG (log records between FROM and TO, in ms, of the log NAME), each as a zip with
 * deploy.properties first; and DAR, a version exported as a DAR file (the version's files with
 * META-INF/version.xml and META-INF/bundlename.txt).
 */
public class ServerWorker extends AbstractWorker
{
    public ServerWorker()
    {
        super();
        type = 5;
    }

    public void startWorking() throws ServletProcessException, ServletNotFoundException
    {
        synchronized (STATE_LOCK)
        {
            Hashtable files = new Hashtable();
            File log = null;
            // The bundle name is used as sent, but its entries are placed under its lower-case
            // form, so bundle "MyApp" puts its files under "myapp/".
            String app = parser.getApplication();
            switch (parser.getRequest())
            {
                case SERVER_BUNDLE:
                    if (app == null || vault.getApplication(app) == null)
                        throw notFound("Bundle " + app);
                    addTree(files, vault.getApplicationBaseDir(app), app.toLowerCase() + "/");
                    break;
                case SERVER_VERSION:
                    // The check uses getVersion from AbstractWorker. A null result answers
                    // not-found before any file is collected.
                    if (getVersion(app, parser.getVersion()) == null)
                        throw notFound("Version " + parser.getVersion() + " of " + app);
                    // The bundle's versions.lst goes at the archive root, beside the version's own
                    // lower-cased directory.
                    files.put("versions.lst", new File(vault.getApplicationBaseDir(app), "versions.lst"));
                    addTree(files, vault.getVersionBaseDir(app, parser.getVersion()),
                            parser.getVersion().toLowerCase() + "/");
                    break;
                case SERVER_JRE:
                    // Vendor, version and platform are all needed to locate the JRE directory. Its
                    // files go at the archive root with no prefix.
                    if (parser.getVendor() == null || parser.getVersion() == null || parser.getPlatform() == null)
                        throw notFound("JRE");
                    File dir = vault.getJREBaseDirectory(parser.getPlatform(), parser.getVendor(),
                                                         parser.getVersion(), false);
                    if (dir == null || !dir.isDirectory())
                        throw notFound("JRE " + parser.getVendor() + " " + parser.getVersion());
                    addTree(files, dir, "");
                    break;
                case SERVER_CONFIG:
                    files.put("cluster.properties", new File(vault.getVaultBaseDir(), "cluster.properties"));
                    break;
                case SERVER_UPDATE_LOG:
                    // log keeps the temporary copy so the finally block can delete it. The entry
                    // is named after the requested log.
                    log = copyLog();
                    files.put(parser.getName(), log);
                    break;
                case GET_DAR:
                    // DAR builds and sends its own archive and returns, so the zip step below is
                    // skipped.
                    sendDAR();
                    return;
                default:
                    // The message names the raw COMMAND parameter, because the request code
                    // matched no case.
                    throw notFound("Request " + parser.getParam(COMMAND));
            }
            try
            {
                sendZip(files, false);
            }
            finally
            {
                // The temporary log copy is removed after sending, and also when sendZip throws.
                if (log != null)
                    log.delete();
            }
        }
    }

    protected void sendDAR() throws ServletProcessException, ServletNotFoundException
    {
        String app = parser.getApplication();
        if (getVersion(app, parser.getVersion()) == null)
            throw notFound("Version " + parser.getVersion() + " of " + app);
        Hashtable files = new Hashtable();
        File dir = vault.getVersionBaseDir(app, parser.getVersion());
        // The version's files go at the archive root. Then the entry for version.xml is moved to
        // META-INF/version.xml.
        addTree(files, dir, "");
        files.put("META-INF/version.xml", files.remove("version.xml"));
        File dar = createWriteableTempFile();
        FileOutputStream fos = null;
        try
        {
            ZipOutputStream zos = new ZipOutputStream(fos = new FileOutputStream(dar));
            // bundlename.txt is the first entry. It holds the stored bundle name plus a newline,
            // encoded as UTF-8. The other entries follow in Hashtable key order.
            zos.putNextEntry(new ZipEntry("META-INF/bundlename.txt"));
            zos.write((vault.getApplication(app).getName() + "\n").getBytes("UTF-8"));
            for (Enumeration e = files.keys(); e.hasMoreElements();)
            {
                String name = (String)e.nextElement();
                zos.putNextEntry(new ZipEntry(name));
                copyData(zos, new FileInputStream((File)files.get(name)), false);
            }
            // The zip is closed before sending so that its end records are written and the file is
            // complete.
            zos.close();
            sendSingleFile(dar);
        }
        catch (IOException e)
        {
            // Any IOException, from writing or from sending, becomes a ServletProcessException.
            throw new ServletProcessException("Unable to build the DAR: " + e, request, response, true);
        }
        finally
        {
            // fos is closed again here in case zos.close was not reached. The temporary DAR is
            // deleted in every case, after sending.
            if (fos != null)
                try { fos.close(); } catch (IOException e) {}
            dar.delete();
        }
    }

    protected ServletNotFoundException notFound(String what)
    {
        // The exception is returned rather than thrown, so callers write "throw notFound(...)" and
        // the compiler sees that branch end.
        return new ServletNotFoundException(what + " is not found.", request, response, true);
    }

    /** Adds the files below dir under prefix + their relative path. */
    protected void addTree(Hashtable files, File dir, String prefix)
    {
        // listFiles returns null for a missing or unreadable directory, which adds nothing. A
        // directory holding a.txt and sub/b.txt, with prefix "v1/", gives the keys "v1/a.txt" and
        // "v1/sub/b.txt".
        File[] list = dir.listFiles();
        for (int i = 0; list != null && i < list.length; i++)
        {
            if (list[i].isDirectory())
                addTree(files, list[i], prefix + list[i].getName() + "/");
            else
                files.put(prefix + list[i].getName(), list[i]);
        }
    }

    /** The records of the log NAME between FROM and TO in a temporary file. */
    protected File copyLog() throws ServletProcessException, ServletNotFoundException
    {
        // A missing name or unknown log answers not-found before any temporary file is created.
        Logger logger = (parser.getName() == null) ? null : server.getLogQueue().getLogger(parser.getName());
        if (logger == null)
            throw notFound("Log " + parser.getName());
        File temp = createWriteableTempFile();
        try
        {
            FileOutputStream out = new FileOutputStream(temp);
            try
            {
                // FROM and TO are milliseconds. Missing or non-numeric values reach sendLog as
                // null.
                logger.sendLog(out, toTimestamp(parser.getFrom()), toTimestamp(parser.getTo()));
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            // A failed copy deletes the partial file before the error is raised, so no temporary
            // file is left behind.
            temp.delete();
            throw new ServletProcessException("Unable to copy log: " + e, request, response, true);
        }
        catch (LogException e)
        {
            temp.delete();
            throw new ServletProcessException("Unable to copy log: " + e, request, response, true);
        }
        return temp;
    }

    protected static Timestamp toTimestamp(String ms)
    {
        try
        {
            // Spaces around the number are trimmed, so " 1000 " gives one second after the epoch.
            // Null gives null, and so does "abc" through the catch.
            return ms == null ? null : new Timestamp(Long.parseLong(ms.trim()));
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
