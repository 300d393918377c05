package com.obnero.deploy.sam.receive;

import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.common.checkpoint.ApplicationCheckpoint;
import com.obnero.deploy.common.checkpoint.ApplicationObject;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.sam.AppVault;
import com.obnero.deploy.sam.ServerActions;
import com.obnero.deploy.sam.servlet.ServletProcessException;
import com.obnero.deploy.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * This class reads a new application out of the inputstream of the servlet request
 * and saves it in the vault.
 */
public class AppReceiver extends AbstractReceiver {
    //Constructors:
    public AppReceiver (ServerActions server, AppVault vault) {
        super (server, vault);
    }

    /**
     * Takes the ApplicationCheckpoint received from the Sender, receives the zipped
     * contents of the new application into the vault, then adds the application to the
     * vault, saves its version XML and recreates the applications file.
     * @param checkpoint:  the incoming ApplicationCheckpoint object
     */
    public synchronized void processMessage(ApplicationCheckpoint checkpoint) throws ServletProcessException{
        ApplicationObject ao = checkpoint.getApplicationObject();
        String app_name = ao.getApplication();
        String remoteServerName = server.getServerURI(ao.getServer());

        if (checkpoint.isIncomplete(200)) {
            File destinationDir = new File(vault.getVaultBaseDir(),"vault");
            //check to see if application exists yet and return an error if it does
            if (vault.getApplication(app_name) != null) {
                String msg = "Error uploading application from " + remoteServerName + ".  " + "Application " + '"' + app_name + '"' + " already exists in vault; upload rejected";
                throw new ServletProcessException (msg, "ServerRequestFailed", app_name, none, remoteServerName, true);

            }
            checkpoint.setDestinationDir(destinationDir);
            checkpoint.setState(200);
        }

        if (checkpoint.isIncomplete(500)) {
            //If we have set a new inputstream then set as the one to be read from,
            //otherwise use the replication stream
            HttpConnection conn = null;
            InputStream is = checkpoint.getInputStream();
            //format message
            if (is == null) {
                conn = new HttpConnection();
                conn.setIsAdmin (true);
                conn.setCommand ("SERVERBUNDLE");
                conn.setApplication (app_name);
                conn.setUserIDObject (adminIDObject);

                Vector others = getOtherServers();
                //If no other servers exist, throw an exception
                if (others == null) {
                    String msg = "Bundle replication: Could not create " +
                                 "HTTP connection to other servers.  No other servers listed in the cluster. " +
                                 "Request came from: " + remoteServerName;

                    throw new ServletProcessException (msg, "ServerRequestFailed", app_name, none, remoteServerName, true);
                }
                conn.setServerList (others);
            }

            //Process the stream
            try {
                receiveZip (checkpoint, conn, is, false);
            } catch (ServletProcessException spe) {
                String msg = "receiveZip failed; upload rejected from " + '"' + remoteServerName + '"' + '.';
                spe.setApplication (app_name);
                spe.setVersion (none);
                spe.setRemoteName (remoteServerName);
                throw spe;
            }
        }//end if
        server.logMessage (remoteServerName, "ServerBundleReceived", app_name, "(none - new bundle)", "(" + app_name + ") " + "From: " + remoteServerName);

        if (checkpoint.isIncomplete(600)) {
            //create application and add to vault
            Application app = null;
            File appDir = null;
            try {
                appDir = new File(checkpoint.getDestinationDir(), app_name.toLowerCase());

                app = new Application (app_name, appDir);
                if (vault.addApplication (app) == false) {
                    //remove the app directory so it is not orphaned
                    FileUtils.deleteDirectory(appDir);
                    String msg = "addApplication failed for " + app_name + "; upload rejected from: " + remoteServerName;
                    throw new ServletProcessException (msg, "ServerRequestFailed", app_name, none, remoteServerName, true);
                }
                Version ver = (Version) app.listVersions().elementAt (0);
                ver.computeFileHashAndSize (appDir);
                ver.saveXMLToFile (vault.getVersionXML (app_name, ver.getName()));
            } catch (SAXException se) {
                //remove the app directory so it is not orphaned
                FileUtils.deleteDirectory(appDir);
                String msg = "SAXException during creation of new application " + '"' + app_name + '"' + "; upload rejected from: " + remoteServerName;
                throw new ServletProcessException (msg, se, "ServerRequestFailed", app_name, none, remoteServerName, true);

            } catch (IOException ioe) {
                //remove the app from the vault and its directory so it is not orphaned
                vault.deleteApplication(app_name);
                FileUtils.deleteDirectory(appDir);
                String msg = "IOException during creation of new application " + '"' + app_name + '"' + "; upload rejected from: " + remoteServerName;
                throw new ServletProcessException (msg, ioe, "ServerRequestFailed", app_name, none, remoteServerName, true);
            }
            //create the applications file
            if (vault.createApplicationsFile (null, true) == false) {
                //remove the app from the vault and its directory so it is not orphaned
                vault.deleteApplication(app_name);
                FileUtils.deleteDirectory(appDir);
                String msg = "createApplicationsFile failed for " + app_name + "; upload rejected from " + remoteServerName;
                throw new ServletProcessException (msg, "ServerRequestFailed", app_name, none, remoteServerName, true);
            }
            checkpoint.setState(600);
        }
        checkpoint.setState(ApplicationCheckpoint.COMPLETED);
    }
}
