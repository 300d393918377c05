package com.obnero.deploy.sam.receive;

import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.common.checkpoint.VersionCheckpoint;
import com.obnero.deploy.common.checkpoint.VersionObject;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.sam.AppVault;
import com.obnero.deploy.sam.ServerActions;
import com.obnero.deploy.sam.servlet.ServletProcessException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * Handles requests from other servers in the cluster to add a new version to an application that
 * already exists in the vault.
 */
public class VersionReceiver extends AbstractReceiver
{

    /**
     * Create an instance of the version Receiver class.
     *
     * @param server reference to the server actions object
     * @param vault reference to the app vault object
     */
    public VersionReceiver( ServerActions server, AppVault vault )
    {
        super(server, vault);
    }

    /**
     * This method processes the HTTP request to add a new version to an application.
     * @param checkpoint VersionCheckpoint which encapsulates the received parameters from the HTTP request.
     * @exception ServletProcessException
     */
    public synchronized void processMessage( VersionCheckpoint checkpoint ) throws ServletProcessException
    {

        VersionObject vo = checkpoint.getVersionObject();
        String remoteServerName = server.getServerURI(vo.getServer());

        String app_name = vo.getApplication();
        String ver_name = vo.getVersion();

        // The application is looked up on every call, before the stage checks, because the stage
        // 600 update also needs it.
        Application app = vault.getApplication( app_name );

        // -------------------------------------------------------------------
        // Check that the application exists and the version does not, then
        // set the destination directory.
        // -------------------------------------------------------------------
        if (checkpoint.isIncomplete(200)) {
            // The application must already exist and must not yet have this version; either
            // failure rejects the upload.
            if ( app == null ) {
                String msg = "Version upload from " + remoteServerName +
                    " failed:  Application " + app_name +
                    " does not exist in the vault.";
                throw new ServletProcessException( msg, "ServerRequestFailed",
                    app_name, ver_name, remoteServerName, true);
            }
            else {
                if ( app.getVersion(ver_name) != null ) {
                    String msg = "Version upload from " + remoteServerName +
                        " failed:  version " + ver_name +
                        " of application " + app_name +
                        " already exists in the vault.";
                    throw new ServletProcessException( msg, "ServerRequestFailed",
                        app_name, ver_name, remoteServerName, true);
                }
            }

            // The destination is the lower-cased application directory under the vault. For
            // example, "MyApp" gives <base>/vault/myapp.
            File destinationDir = new File(vault.getVaultBaseDir(), "vault" + File.separator + app_name.toLowerCase());

            checkpoint.setDestinationDir( destinationDir );

            checkpoint.setState(200);

        }

        // -------------------------------------------------------------------
        // If we can get an input stream, download the version, else create an HTTP
        // request to send out to other servers.
        // Note: receiveZip can throw a ServletProcessException.
        // -------------------------------------------------------------------

        if (checkpoint.isIncomplete(500)) {
            HttpConnection http = null;
            InputStream is = checkpoint.getInputStream();
            // With no stream, the version is pulled from another cluster server as an admin
            // SERVERVERSION request for this application and version.
            if(is == null) {

                http = new HttpConnection();

                http.setIsAdmin(true);

                http.setCommand("SERVERVERSION");

                http.setApplication(app_name);
                http.setVersion(ver_name);

                http.setUserIDObject( adminIDObject );

                Vector others = getOtherServers();
                // Only a null list is rejected; an empty list is passed on to the connection.
                if ( others == null ) {
                    // If none other are available, then we have a problem.
                    String msg = "Version replication: Could not create HTTP " +
                    "connection to other servers.  No other servers listed " +
                    "in the cluster. Request came from: " + remoteServerName;
                    throw new ServletProcessException(msg,
                        "ServerRequestFailed", app_name, ver_name, remoteServerName, true);
                }
                http.setServerList(others);
            }

            try {
                receiveZip(checkpoint, http, is, false);
            }
            catch( ServletProcessException spe ) {
                String msg = "receiveZip failed; upload rejected from: " +
                    remoteServerName;
                // The exception is tagged with the application, version and sender before
                // rethrowing.
                spe.setApplication(app_name);
                spe.setVersion(ver_name);
                spe.setRemoteName(remoteServerName);
                throw spe;
            }

        }

        server.logMessage( remoteServerName, "ServerVersionReceived", app_name, ver_name, "(" + app_name + " " + ver_name + ") " + "From: " + remoteServerName );

        // -------------------------------------------------------------------
        // Update in memory structures
        // -------------------------------------------------------------------

        if (checkpoint.isIncomplete(600)) {

            File versionXML = vault.getVersionXML( app_name, ver_name );

            // constructor reads the XML file
            try {
                // The constructor reads the received version XML. The version is then put at the
                // head of the application's list and its file hashes and sizes are computed. The
                // result is saved back to the same XML file, so that file ends up holding them.
                Version newVersion = new Version( versionXML );

                // add the version to the list of versions for this app
                app.addVersionToHead( newVersion );
                // compute the hashes and sizes of the version's files
                newVersion.computeFileHashAndSize(vault.getApplicationBaseDir(app_name));

                // rewrite back out to file
                newVersion.saveXMLToFile(versionXML);

            }
            catch (IOException ioe)
            {
                // a version already put at the head is taken off again
                app.listVersions().removeElement(app.getVersion(ver_name));
                String msg = "Version upload from " + remoteServerName +
                    " failed:  IOException during creation of new " +
                    "version " + ver_name + " of " + app_name;
                throw new ServletProcessException( msg, ioe, "ServerRequestFailed",
                    app_name, ver_name, remoteServerName, true);
            }
            catch(SAXException saxe)
            {
                String msg = "Version upload from " + remoteServerName +
                    " failed:  SAXException during creation of new " +
                    "version " + ver_name + " of " + app_name;
                throw new ServletProcessException( msg, saxe, "ServerRequestFailed",
                    app_name, ver_name, remoteServerName, true);
            }

            // The versions file is rewritten after the new version is in memory. A failure takes
            // the version off again and aborts before state 600 is recorded.
            if(!vault.createApplicationVersionsFile(app,null,true)) {
                app.listVersions().removeElement(app.getVersion(ver_name));
                String msg = "Version upload from " + remoteServerName +
                    " failed:  Error creating application versions file " +
                    "for " + app_name;
                throw new ServletProcessException( msg,
                    "ServerRequestFailed",
                    app_name, ver_name, remoteServerName, true);
            }

            checkpoint.setState(600);
        }

        checkpoint.setState(VersionCheckpoint.COMPLETED);
    }
}
