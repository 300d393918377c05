/*
 * Receives an installer file replicated from another server and stores it under the vault base
 * directory, using the same checkpointed stages as the other receivers. Stage 200 creates a
 * temporary source file and rejects any filename whose resolved path falls outside the vault.
 * Stage 500 takes the bytes from the request stream, or, when there is none, pulls them with an
 * admin "FILE" request sent to the other servers in the cluster. Stage 600 only records its state,
 * and each finished stage is logged.
 */
package com.obnero.deploy.sam.receive;

import com.obnero.deploy.common.checkpoint.InstallerCheckpoint;
import com.obnero.deploy.common.checkpoint.InstallerObject;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.sam.AppVault;
import com.obnero.deploy.sam.ServerActions;
import com.obnero.deploy.sam.servlet.ServletProcessException;
import com.obnero.deploy.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class InstallerReceiver extends AbstractReceiver {

    public InstallerReceiver(ServerActions server, AppVault vault) {
        super(server, vault);
    }

    /**
     * Receives an installer file from another server into its directory in the vault.
     */
    public synchronized void processMessage(InstallerCheckpoint checkpoint)
        throws ServletProcessException {

        InstallerObject io = checkpoint.getInstallerObject();
        String remoteServerName = server.getServerURI(io.getServer());

        if(checkpoint.isIncomplete(200)){
            checkpoint.setSourceDir(FileUtils.createTempFile(checkpoint.getTempDir()));

            File fullPath = new File(vault.getVaultBaseDir(),
                                     io.getFilename());
            try {
                // The path check runs before any data is read, so a name such as "../x" is
                // rejected before anything is written outside the vault.
                if (!isInside(new File(vault.getVaultBaseDir(), "."), fullPath)) {
                    String msg = "Installer file " + '"' + io.getFilename() + '"' +
                        " is not within the vault; upload rejected from " + '"' + remoteServerName + '"' + '.';
                    throw new ServletProcessException (msg, "ServerRequestFailed", none, none, remoteServerName, true);
                }
            } catch (IOException ioe) {
                // getCanonicalPath can throw IOException. That failure is reported as a rejected
                // upload, with the original exception attached as the cause.
                String msg = "Could not resolve installer file " + '"' + io.getFilename() + '"' +
                    "; upload rejected from " + '"' + remoteServerName + '"' + '.';
                throw new ServletProcessException (msg, ioe, "ServerRequestFailed", none, none, remoteServerName, true);
            }
            File destinationDir = vault.getVaultBaseDir();

            checkpoint.setDestinationDir(destinationDir);
            checkpoint.setState(200);
        }

        if(checkpoint.isIncomplete(500)){
            //If we have set a new inputstream then set as the one to be read from,
            //otherwise use the replication stream
            HttpConnection conn = null;
            InputStream is = checkpoint.getInputStream();
            if (is == null) {
                conn = new HttpConnection();
                conn.setIsAdmin (true);
                conn.setUserIDObject (adminIDObject);                    
                conn.setCommand ("FILE");
                conn.setFilename (FileUtils.makeInternalPath(io.getFilename()));
                conn.setPlatform ("DeploySam");

                Vector others = getOtherServers();
                //If no other servers exist, throw an exception
                if (others == null) {
                    String msg = "JRE replication: Could not create " +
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
                String msg = "receiveZip failed; upload rejected from " + '"' + remoteServerName + '"' + '.';
                spe.setRemoteName(remoteServerName);
                throw spe;
            }

            server.logMessage(remoteServerName, "ServerInstallerReceived", none, none,
                              "From: " + remoteServerName);

            checkpoint.setState(500);
        }

        if(checkpoint.isIncomplete(600)){
            checkpoint.setState(600);
        }

        //set completed
        checkpoint.setState(InstallerCheckpoint.COMPLETED);
        server.logMessage(remoteServerName, "ServerInstallerUpdateComplete",
                          none, none, "From: " + remoteServerName);
    }

    /**
     * Canonical paths resolve "." and ".." and follow symbolic links before the prefix test.
     * Appending the separator keeps a sibling from matching: with base "/srv/v", the path
     * "/srv/vx/f" does not start with "/srv/v/". A target of "/srv/v/../etc/x" becomes
     * "/srv/etc/x" and is rejected. The base directory itself also returns false, because its
     * canonical path has no trailing separator.
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }
}
