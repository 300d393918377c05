/*
 * Receives a replicated configuration bundle into the vault base directory in checkpointed stages,
 * then restarts the server. Stage 200 records the destination, stage 500 reads the zip from the
 * request stream or, when there is none, pulls it with a "SERVERCONFIG" admin request, and stage
 * 600 triggers the restart. Each stage runs only while isIncomplete reports it unfinished, so a
 * resumed checkpoint continues after the last stage it recorded.
 */
package com.obnero.deploy.sam.receive;

import com.obnero.deploy.common.checkpoint.ConfigCheckpoint;
import com.obnero.deploy.common.checkpoint.ConfigObject;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.sam.AppVault;
import com.obnero.deploy.sam.ServerActions;
import com.obnero.deploy.sam.servlet.ServletProcessException;

import java.io.InputStream;

public class ConfigReceiver extends AbstractReceiver {
    //--------------Constructor--------------
    public ConfigReceiver(ServerActions server, AppVault vault){
        super(server, vault);
    }

    public synchronized void processMessage(ConfigCheckpoint checkpoint)
        throws ServletProcessException {

        ConfigObject co = checkpoint.getConfigObject();
        String remoteServerName = server.getServerURI(co.getServer());

        if(checkpoint.isIncomplete(200)) {
            checkpoint.setDestinationDir(vault.getVaultBaseDir());
            checkpoint.setState(200);
        }//end if

        if(checkpoint.isIncomplete(500)) {
            //If we have set a new inputstream then set as the one to be read from,
            //otherwise use the replication stream
            HttpConnection conn = null;
            InputStream is = checkpoint.getInputStream();
            if (is == null) {
                conn = new HttpConnection();
                conn.setIsAdmin(true);
                conn.setCommand("SERVERCONFIG");
                conn.setUserIDObject (adminIDObject);                    
                // The config is fetched from the one server named in the config object, not from
                // the cluster list that the other receivers use.
                conn.setServer(co.getServer());
            }//end if
            //process the stream
            try {
                receiveZip(checkpoint, conn, is, true);
            } catch (ServletProcessException spe) {
                String msg = "receiveZip failed: upload rejected from " + '"' + remoteServerName + '"' + '.';
                spe.setRemoteName(remoteServerName);
                throw spe;
            }

            server.logMessage(remoteServerName, "ServerConfigReceived", none, none,
                              "From: " + remoteServerName);

            checkpoint.setState(500);
        }//end if

        
        if (checkpoint.isIncomplete(600)) {
            // The state is recorded before restartServer is called, so a checkpoint resumed after
            // the restart does not restart the server a second time.
            checkpoint.setState(600);
            server.restartServer();
        }
    
        //set complete.
        checkpoint.setState(ConfigCheckpoint.COMPLETED);
        server.logMessage(remoteServerName, "ServerConfigUpdateComplete",
                          none, none, "From: " + remoteServerName);
    }// end processMessage()
}
