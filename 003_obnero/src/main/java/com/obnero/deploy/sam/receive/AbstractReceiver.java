package com.obnero.deploy.sam.receive;

import com.klg.jclass.util.JCListenerList;
import com.obnero.deploy.common.checkpoint.Checkpoint;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.sam.AppVault;
import com.obnero.deploy.sam.ServerActions;
import com.obnero.deploy.sam.servlet.ServletProcessException;
import com.obnero.deploy.util.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base of the receivers, which store what the admin tool uploads or what another server of the
 * cluster replicates.  The data arrives as a zip whose first entry, deploy.properties, lists the
 * files with size and hash (fileN.name/.size/.hash): either on the upload stream or, when the
 * checkpoint has none, pulled from the other servers with an admin HttpConnection.
 */
public abstract class AbstractReceiver
{
    protected ServerActions server;
    protected AppVault vault;
    protected String none = "(none)";
    /** The admin credentials ("user:password") to pull data from the other servers with. */
    protected Object adminIDObject = null;
    protected JCListenerList listeners = null;
    protected static JCListenerList globalListeners = null;

    public AbstractReceiver(ServerActions server, AppVault vault)
    {
        this.server = server;
        this.vault = vault;
    }

    public void setAdminIDObject(Object id)
    {
        adminIDObject = id;
    }

    public void addReceiverListener(ReceiverListener l)
    {
        listeners = JCListenerList.add(listeners, l);
    }

    public static void addGlobalReceiverListener(ReceiverListener l)
    {
        globalListeners = JCListenerList.add(globalListeners, l);
    }

    /** The other servers of the cluster (deploy.otherhosts), null if there are none. */
    public Vector getOtherServers()
    {
        String others = vault.listOtherServers();
        if (others == null)
            return null;
        Vector list = new Vector();
        for (StringTokenizer st = new StringTokenizer(others, ","); st.hasMoreTokens();)
            list.addElement(st.nextToken().trim());
        return list.size() == 0 ? null : list;
    }

    /**
     * Receives a zip (from is, or else from the servers of conn) into the checkpoint's temp
     * file, unpacks it into the source directory (a new temp directory if none is set), checks
     * every file listed in deploy.properties for size and hash, and moves the files to the
     * destination directory.
     *
     * @param replace whether the data may replace files (uploads of single files, JREs,
     *        configurations, logs); files at the destination are replaced either way
     */
    protected void receiveZip(Checkpoint checkpoint, HttpConnection conn, InputStream is, boolean replace)
        throws ServletProcessException
    {
        if (is == null && conn != null)
        {
            is = conn.executeCommand();
            if (is == null)
                throw new ServletProcessException("Unable to get " + conn.getCommand() + " from " +
                    conn.getResponseExplanation(), null, none, none, null, true);
        }
        if (is == null)
            throw new ServletProcessException("Nothing to receive", null, none, none, null, true);
        File temp = FileUtils.createTempFile(vault.getServerTempDir());
        checkpoint.setTempFile(temp);
        boolean ownSource = checkpoint.getSourceDir() == null;
        if (ownSource)
            checkpoint.setSourceDir(FileUtils.createTempFile(vault.getServerTempDir()));
        try
        {
            if (!FileUtils.saveStreamToFile(is, temp))
                throw new ServletProcessException("Unable to save the received data", null, none, none, null, true);
            if (!checkpoint.extractFileDataFromZip(temp))
                throw new ServletProcessException("The received data is not a zip file", null, none, none, null, true);
            checkpoint.getSourceDir().mkdirs();
            if (!FileUtils.unzipFile(temp, checkpoint.getSourceDir()))
                throw new ServletProcessException("Unable to unpack the received zip", null, none, none, null, true);
            if (checkpoint.validateFiles() > 0)
                throw new ServletProcessException("Received files do not match their size or hash: " +
                    checkpoint.listInvalidFiles(), null, none, none, null, true);
            if (!checkpoint.moveFiles())
                throw new ServletProcessException("Unable to move the received files to " +
                    checkpoint.getDestinationDir(), null, none, none, null, true);
        }
        finally
        {
            temp.delete();
            if (ownSource)
                FileUtils.deleteDirectory(checkpoint.getSourceDir());
        }
        fireReceiveZipComplete(new ReceiverEvent(this, checkpoint.getUserData()));
    }

    protected void fireReceiveZipComplete(ReceiverEvent event)
    {
        Enumeration e = JCListenerList.elements(listeners);
        for (int i = 0; i < 2; i++)
        {
            while (e.hasMoreElements())
                ((ReceiverListener)e.nextElement()).receiveZipComplete(event);
            e = JCListenerList.elements(globalListeners);
        }
    }
}
