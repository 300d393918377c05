package com.obnero.deploy.sam.receive;

import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.common.checkpoint.DARCheckpoint;
import com.obnero.deploy.common.checkpoint.DARObject;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.sam.AppVault;
import com.obnero.deploy.sam.ServerActions;
import com.obnero.deploy.sam.servlet.ServletProcessException;
import com.obnero.deploy.util.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * This class reads a new version out of the inputstream of the servlet request
 * and saves it in the vault.
 */
public class DARReceiver extends AbstractReceiver  {

    //Constructors:
    public DARReceiver (ServerActions server, AppVault vault) {
        super (server, vault);
    }

    /**
     * Takes the DARCheckpoint object received from the Sender and saves the specified .dar
     * file to the vault.  If the application already exists, this will create a new version.
     * "isIncomplete" is checked before each step so that an interrupted upload is not
     * processed twice. The steps are as follows: (if an application
     * must be created, the &lt;appname.lower()&gt; folder and its versions.lst are created first)
     * 1)Receive .dar (zipped) file, unzip to:
     * vault/&lt;appname.lower()&gt;/&lt;version.lower()&gt;/
     * 2)Delete the zip bundle
     * 3)Copy the META-INF/version.xml file to the version XML file of the vault
     * 4)Delete the META-INF folder.
     * 5)Call createApplicationVersionsFile() and createApplicationsFile() - if either fails
     * the received files are removed and the upload is rejected
     * @param checkpoint:  the incoming DARCheckpoint object
     */
    public synchronized void processMessage (DARCheckpoint checkpoint) throws ServletProcessException {
        DARObject dar = checkpoint.getDARObject();
        String remoteServerName = server.getServerURI(dar.getServer());

        Application app = vault.getApplication (dar.getApplication());
        boolean newApp = (app == null);
        boolean addAppDir = false;
        File versionDir = null;
        File appDir = new File (vault.getVaultBaseDir(),
                                "vault" + File.separator +
                                dar.getApplication().toLowerCase());

        //check to see if application exists yet and create vault/app if it does not
        if (newApp) {
            if (!appDir.exists()) {
                addAppDir = true;
                appDir.mkdirs();
            }//end if

            //create versions.lst
            File versions = new File(appDir, "versions.lst");
            FileWriter fw = null;
            try {
                fw = new FileWriter (versions);
                fw.write (dar.getVersion());
                fw.close();
            } catch (IOException ioe) {
                if (fw != null)
                    try { fw.close(); } catch (IOException e) {}
                if(addAppDir)
                  FileUtils.deleteDirectory(appDir);
                String msg = "(" +
                             dar.getApplication() + " " + dar.getVersion() + ") could not create new " +
                             "application on server " + remoteServerName;
                throw new ServletProcessException (msg, "ServerRequestFailed", dar.getApplication(), dar.getVersion(), remoteServerName, true);
            }//catch
        }//end if


        if (checkpoint.isIncomplete (200)) {
            //Make sure version does not already exist
            if(!newApp)
                if (app.getVersion (dar.getVersion()) != null) {
                    String msg = "(" + dar.getApplication() + " " + dar.getVersion() + ") " +
                                  "Version entry already exists in vault; upload " +
                                  "rejected from: " + remoteServerName;
                    throw new ServletProcessException(msg, "ServerRequestFailed", dar.getApplication(), dar.getVersion(), remoteServerName, true);
                }//end if
            checkpoint.setSourceDir (checkpoint.getTempDir());
            checkpoint.setDestinationDir (checkpoint.getTempDir());
            checkpoint.setState (200);
        }//end if

        if (checkpoint.isIncomplete (500)) {
            //If we have set a new inputstream then set as the one to be read from,
            //otherwise use the replication stream
            HttpConnection http = null;
            InputStream is = checkpoint.getInputStream();
            if (is == null) {
                http = new HttpConnection();
                http.setIsAdmin (true);
                http.setCommand ("SERVERVERSION");
                http.setApplication (dar.getApplication());
                http.setVersion (dar.getVersion());
                http.setUserIDObject (adminIDObject);                    

                Vector others = getOtherServers();
                //If no other servers exist, throw an exception
                if (others == null) {
                    if(addAppDir)
                      FileUtils.deleteDirectory(appDir);
                    String msg = "DAR replication: Could not create " +
                                 "HTTP connection to other servers.  No other servers listed in the cluster. " +
                                 "Request came from: " + remoteServerName;
                    throw new ServletProcessException (msg, "ServerRequestFailed", dar.getApplication(), dar.getVersion(), remoteServerName, true);
                }

                http.setServerList (others);

            }//end if
            //Process the stream
            try {
                receiveZip (checkpoint, http, is, false);
            } catch (ServletProcessException spe) {
                    //remove the app directory so it is not orphaned
                    if(addAppDir)
                      FileUtils.deleteDirectory(appDir);

                    String msg = "receiveZip failed; upload rejected from: " + remoteServerName ;
                    spe.setApplication (dar.getApplication());
                    spe.setVersion (dar.getVersion());
                    spe.setRemoteName (remoteServerName);
                    throw spe;
            }

            File darFile = new File (checkpoint.getTempDir(), dar.getDARName());
            versionDir = new File (appDir, dar.getVersion().toLowerCase ());
            boolean status = FileUtils.unzipFile (darFile, versionDir);
            darFile.delete();
            if (status == false) {
                //remove the app directory (or just the version directory) so it is not orphaned
                if(addAppDir)
                  FileUtils.deleteDirectory(appDir);
                else
                  FileUtils.deleteDirectory(versionDir);
                String msg = "Upload from " + remoteServerName + " failed; error" +
                             " unpacking DAR file " + darFile.getAbsolutePath();
                throw new ServletProcessException (msg, "ServerRequestFailed", dar.getApplication(), dar.getVersion(), remoteServerName, true);
            }//end if
            checkpoint.setState (500);
        }//end if

        server.logMessage (remoteServerName, "ServerVersionReceived",
                           dar.getApplication(), dar.getVersion(),
                           "(" + dar.getApplication() + " " + dar.getVersion() + ") From: " + remoteServerName);

        if (checkpoint.isIncomplete(600)) {
            //create (or reconstruct) application object
            if(newApp) {
                try {
                    app = new Application (dar.getApplication(), appDir);
                    vault.addApplication (app);
                } catch (SAXException saxe) {
                    //remove the app directory (or just the version directory) so it is not orphaned
                    if(addAppDir)
                      FileUtils.deleteDirectory(appDir);
                    else
                      FileUtils.deleteDirectory(versionDir);
                    String msg = "Upload from " + remoteServerName + " failed; " +
                                 "SAXException creating new application " + dar.getApplication();
                    throw new ServletProcessException (msg, saxe, "ServerRequestFailed", dar.getApplication(), dar.getVersion(), remoteServerName, true);
                } catch (IOException ioe) {
                    //remove the app directory (or just the version directory) so it is not orphaned
                    if(addAppDir)
                      FileUtils.deleteDirectory(appDir);
                    else
                      FileUtils.deleteDirectory(versionDir);
                    String msg = "Upload from " + remoteServerName + " failed; " +
                                 "IOException creating new application " + dar.getApplication();
                    throw new ServletProcessException (msg, ioe, "ServerRequestFailed", dar.getApplication(), dar.getVersion(), remoteServerName, true);
                }
            }

            versionDir = new File (appDir, dar.getVersion().toLowerCase());
            File oldXML = new File (versionDir, "META-INF" + File.separator + "version.xml");

            File versionXML = vault.getVersionXML (dar.getApplication(), dar.getVersion());
            FileUtils.copyFiles (oldXML, versionXML);

            Version newVersion = null;
            //get basic version information from the xml
            try {
                //for existing app, construct new version from xml file, add to application head
                if (!newApp) {
                    newVersion = new Version(versionXML);
                    app.addVersionToHead(newVersion);
                }//end if
                else //for new application, return first version of this application
                    newVersion = (Version)app.listVersions().elementAt(0);

                newVersion.computeFileHashAndSize (appDir);
                newVersion.setName (dar.getVersion());
                newVersion.saveXMLToFile (versionXML);

            } catch (IOException ioe) {
                //take the new application or version out of the vault again
                if(newApp)
                  vault.deleteApplication (dar.getApplication());
                else
                  app.listVersions().removeElement (newVersion);
                //remove the app directory (or just the version directory) so it is not orphaned
                if(addAppDir)
                  FileUtils.deleteDirectory(appDir);
                else
                  FileUtils.deleteDirectory(versionDir);
                String msg = "Upload from " + remoteServerName + " failed; " +
                             "IOException creating new version " + dar.getVersion();
                throw new ServletProcessException (msg, ioe, "ServerRequestFailed", dar.getApplication(), dar.getVersion(), remoteServerName, true);
            } catch (SAXException saxe) {
                //take the new application or version out of the vault again
                if(newApp)
                  vault.deleteApplication (dar.getApplication());
                else
                  app.listVersions().removeElement (newVersion);
                //remove the app directory (or just the version directory) so it is not orphaned
                if(addAppDir)
                  FileUtils.deleteDirectory(appDir);
                else
                  FileUtils.deleteDirectory(versionDir);
                String msg = "Upload from " + remoteServerName + " failed; " +
                             "SAXException creating new version " + dar.getVersion();
                throw new ServletProcessException (msg, saxe, "ServerRequestFailed", dar.getApplication(), dar.getVersion(), remoteServerName, true);
            }

            File meta_inf = new File (versionDir, "META-INF");
            FileUtils.deleteDirectory(meta_inf);

            //recreate the application versions file and the applications file
            if (vault.createApplicationVersionsFile (app, null, true) == false) {
                //take the new application or version out of the vault again
                if(newApp)
                  vault.deleteApplication (dar.getApplication());
                else
                  app.listVersions().removeElement (newVersion);
                //remove the app directory (or just the version directory) so it is not orphaned
                if(addAppDir)
                  FileUtils.deleteDirectory(appDir);
                else
                  FileUtils.deleteDirectory(versionDir);
                String msg = "Upload from " + remoteServerName + " failed; " +
                             "error creating application versions file for " + dar.getApplication() + ", " +
                             dar.getVersion();
                throw new ServletProcessException (msg, "ServerRequestFailed", dar.getApplication(), dar.getVersion(), remoteServerName, true);
            }
            if (vault.createApplicationsFile (null, true) == false) {
                //take the new application or version out of the vault again
                if(newApp)
                  vault.deleteApplication (dar.getApplication());
                else
                  app.listVersions().removeElement (newVersion);
                //remove the app directory (or just the version directory) so it is not orphaned
                if(addAppDir)
                  FileUtils.deleteDirectory(appDir);
                else
                  FileUtils.deleteDirectory(versionDir);
                String msg = "Upload from " + remoteServerName + " failed; " +
                             "error creating applications file for " + dar.getApplication();
                throw new ServletProcessException (msg, "ServerRequestFailed", dar.getApplication(), dar.getVersion(), remoteServerName, true);
            }
            checkpoint.setState (600);
        }
        checkpoint.setState(DARCheckpoint.COMPLETED);
    }
}
