package com.obnero.deploy.sam.receive;

import com.klg.jclass.util.JCListenerList;
import com.obnero.deploy.common.checkpoint.FileCheckpoint;
import com.obnero.deploy.common.checkpoint.FileUploadObject;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.sam.AppVault;
import com.obnero.deploy.sam.ServerActions;
import com.obnero.deploy.sam.servlet.ServletProcessException;
import com.obnero.deploy.util.FileUtils;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class receives a file replicated from another server and stores it
 * in the vault.
 *
 */
public class FileReceiver extends AbstractReceiver {
    //Constructors:
    public FileReceiver (ServerActions server, AppVault vault) {
        super (server, vault);
    }



    /**
     * Receives the file described by the FileCheckpoint into the vault, updates the
     * checkpoint state and notifies the listeners when the file is complete.
     */
    public synchronized void processMessage (FileCheckpoint checkpoint) throws ServletProcessException {
        FileUploadObject fo = checkpoint.getFileObject();
        String remoteServerName = server.getServerURI(fo.getServer());

        if (checkpoint.isIncomplete (200)) {
            checkpoint.setSourceDir (FileUtils.createTempFile (checkpoint.getTempDir()));
            checkpoint.setDestinationDir (vault.getVaultBaseDir());
            checkpoint.setState (200);
        }//end if
        if (checkpoint.isIncomplete (500)) {
            //If we have set a new inputstream then set as the one to be read from,
            //otherwise use the replication stream
            HttpConnection conn = null;
            InputStream is = checkpoint.getInputStream();
            if (is == null) {
                conn = new HttpConnection();
                conn.setIsAdmin (true);
                conn.setUserIDObject (adminIDObject);                    
                conn.setCommand ("FILE");
                conn.setFilename (FileUtils.makeInternalPath (fo.getFilename()));
                conn.setPlatform ("DeploySam");

                Vector others = getOtherServers();
                //If no other servers exist, throw an exception
                if (others == null) {
                    String msg = "File replication: Could not create " +
                                 "HTTP connection to other servers.  No other servers listed in the cluster.  " +
                                 "Request came from: " + remoteServerName;

                    throw new ServletProcessException (msg, "ServerRequestFailed", none, none, remoteServerName, true);
                }
                conn.setServerList (others);
            }//end if

            //Process the stream
            try {
                receiveZip (checkpoint, conn, is, true);
            } catch (ServletProcessException spe) {
                String msg = "receiveZip failed:  upload rejected from " + '"' + remoteServerName + '"' + '.';
                spe.setRemoteName (remoteServerName);
                throw spe;
            }


            server.logMessage (remoteServerName, "ServerHTMLReceived", none, none,
                               "From: " + remoteServerName);

            checkpoint.setState (500);
        }

        if (checkpoint.isIncomplete (600)) {
            checkpoint.setState (600);
        }

        //set complete
        checkpoint.setState (FileCheckpoint.COMPLETED);
        server.logMessage (remoteServerName, "ServerHTMLUpdateComplete",
                           none, none, "From: " + remoteServerName);

        fireReceiveFileComplete (new ReceiverEvent (this, fo));
    }

    protected void fireReceiveFileComplete (ReceiverEvent event) {
        Enumeration e = JCListenerList.elements (this.listeners);
        for(int i = 0; i < 2; i++) { //do both local and "global" listeners
            while (e.hasMoreElements())  {
                ReceiverListener listener = (ReceiverListener)e.nextElement();
                listener.receiveFileComplete (event);
            }
            e = JCListenerList.elements (AbstractReceiver.globalListeners);
        }
    }
}
