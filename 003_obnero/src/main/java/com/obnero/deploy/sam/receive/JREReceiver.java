package com.obnero.deploy.sam.receive;

import com.obnero.deploy.common.checkpoint.JRECheckpoint;
import com.obnero.deploy.common.checkpoint.JREObject;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.common.platforms.PlatformClassPath;
import com.obnero.deploy.common.platforms.PlatformJRE;
import com.obnero.deploy.common.platforms.PlatformPlatform;
import com.obnero.deploy.sam.AppVault;
import com.obnero.deploy.sam.ServerActions;
import com.obnero.deploy.sam.servlet.ServletProcessException;
import com.obnero.deploy.util.PropertyUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Handles requests received from other servers in a server cluster to bring
 * this server in synch with a JRE.
 */
public class JREReceiver extends AbstractReceiver
{
    /**
     * These fields are not read by the methods in this class; the JRE attributes come from the
     * JREObject in each checkpoint.
     */
    protected String name = null;
    protected String format = null;
    protected String classpaths = null;


    /**
     * Construct an instance of the JRE Receiver class.
     * @param server reference to the server actions object
     * @param vault reference to the app vault object
     */
    public JREReceiver( ServerActions server, AppVault vault )
    {
        super(server, vault);
    }

    /**
     * Converts a comma-separated list of classpaths to a vector of PlatformClassPath.
     *
     * @param classpaths a comma-separated string of class paths.
     * @return a vector of {@link PlatformClassPath}.
     */
    public Vector makeClassPaths(String classpaths)
    {
        // Each comma-separated entry becomes one PlatformClassPath with only its file name set, in
        // input order. For example, "rt.jar,i18n.jar" gives two entries.
        Vector v = PropertyUtils.readVector(classpaths, ',');
        Vector paths = new Vector(v.size());
        Enumeration e = v.elements();
        while (e.hasMoreElements())
        {
            PlatformClassPath classPath = new PlatformClassPath();
            classPath.setFileName((String)e.nextElement());
            paths.addElement(classPath);
        }
        return paths;
    }

    /**
     * This method processes the HTTP request.
     * @param checkpoint JRECheckpoint that encapsulates the received parameters from the HTTP request.
     * @exception ServletProcessException
     */
    public synchronized void processMessage( JRECheckpoint
        checkpoint ) throws ServletProcessException
    {
        PlatformPlatform platform = null;
        JREObject jo = checkpoint.getJREObject();
        String remoteServerName = server.getServerURI(jo.getServer());
        // -------------------------------------------------------------------
        // Set up the 'holding' directory.  Reject the upload if it exists.
        // -------------------------------------------------------------------
        if (checkpoint.isIncomplete(200)) {
            // Runs only while the checkpoint is below state 200. An existing directory for this
            // platform, vendor and version means the JRE is already here, so the upload is
            // rejected rather than written over it.
            File destinationDir =
                vault.getJREBaseDirectory(
                    jo.getPlatform(),
                    jo.getVendor(),
                    jo.getVersion(), false);
            if (destinationDir.exists()) {
                String msg = "JRE upload from "+remoteServerName+" failed; "
                    +"JRE directory for "+jo.getVendor()+" ver "
                    +jo.getVersion()+" for "+jo.getPlatform()
                    +" already exists.";
                throw new ServletProcessException(msg,
                    "ServerRequestFailed",
                    jo.getVendor()+" JRE", jo.getVersion(),
                    remoteServerName,
                    true);
            }
            // Source and destination are the same directory, so the zip is expanded straight into
            // the final JRE location.
            checkpoint.setSourceDir(destinationDir);
            checkpoint.setDestinationDir(destinationDir);
            // Recording state 200 here means a resumed checkpoint skips the existence check.
            // Otherwise the partly received directory would cause its own rejection.
            checkpoint.setState(200);
        }

        // -------------------------------------------------------------------
        // If we can get an input stream, download the JRE, else create an HTTP
        // request to send out to other servers.
        // Note: receiveZip can throw the ServletProcessException.
        // -------------------------------------------------------------------
        if (checkpoint.isIncomplete(500)) {
            HttpConnection http = null;
            InputStream is = checkpoint.getInputStream();
            // With no stream in the checkpoint, the JRE is pulled from another cluster server as
            // an admin SERVERJRE request for the same vendor, version and platform.
            if ( is == null ) {
                http = new HttpConnection();
                http.setIsAdmin(true);
                http.setCommand("SERVERJRE");
                http.setVendor(jo.getVendor());
                http.setVersion(jo.getVersion());
                http.setPlatform(jo.getPlatform());
                http.setUserIDObject(adminIDObject);
                Vector others = getOtherServers();
                // Only a null list is rejected; an empty list is passed on to the connection.
                if ( others == null ) {
                    String msg = "JRE replication: Could not create HTTP " +
                    "connection to other servers.  No other servers listed " +
                    "in the cluster. Request came from: " + remoteServerName;
                    throw new ServletProcessException(msg,
                        "ServerRequestFailed",
                        none, none, remoteServerName, true);
                }
                http.setServerList(others);
            }
            try {
                receiveZip( checkpoint, http, is, true );
            }
            catch(ServletProcessException spe) {
                String msg = "JRE upload from "+remoteServerName+" failed; "
                    +"receiveZip failed, upload rejected.";
                // The exception is tagged with the JRE and the sender before rethrowing, so the
                // caller reports which upload failed.
                spe.setApplication(jo.getVendor()+" JRE");
                spe.setVersion(jo.getVersion());
                spe.setRemoteName(remoteServerName);
                throw spe;
            }

            checkpoint.setState(500);

        }

        // This is logged on every call that gets past the receive stage, including resumed ones.
        server.logMessage(remoteServerName, "ServerJREReceived",
            jo.getVendor()+" JRE", jo.getVersion(),
            "Received all files for JRE from: "+remoteServerName);

        // -------------------------------------------------------------------
        // Update in memory structures
        // -------------------------------------------------------------------

        if (checkpoint.isIncomplete(600)) {
            // add make the platform subtree if not already there
            platform = vault.getPlatforms().addPlatformSubtree(jo.getPlatform());
            // A null platform aborts the upload before any JRE node is added.
            if ( platform == null ) {
                String msg = "JRE upload from "+remoteServerName+" failed; "
                    +"addPlatformSubtree failed; upload rejected.";
                throw new ServletProcessException(msg,
                    "ServerRequestFailed", jo.getVendor()+" JRE", jo.getVersion(),
                    remoteServerName, true);
            }
            // now add the JRE node
            PlatformJRE jre = new PlatformJRE();
            jre.setVendor(jo.getVendor());
            jre.setVersion(jo.getVersion());
            jre.setExecutableName(jo.getName());
            jre.setFormat(jo.getFormat());
            jre.setClassPaths(makeClassPaths(jo.getClasspaths()));
            // The node is added in memory before the platform XML is written. State 600 is
            // recorded only after the write succeeds, so a failed write leaves this stage to run
            // again.
            platform.addJRE(jre);
            // write the platform XML file
            if ( ! vault.createPlatformXMLFile(null, true) ) {
                String msg = "JRE upload from "+remoteServerName+" failed; "
                    +"createPlatformXMLFile failed; upload rejected.";
                throw new ServletProcessException(msg,
                    "ServerRequestFailed", jo.getVendor()+" JRE", jo.getVersion(),
                    remoteServerName, true);
            }
            checkpoint.setState(600);
        }

        // -------------------------------------------------------------------
        // Prebuild the received JRE
        // -------------------------------------------------------------------

        vault.prebuildJRE(jo.getPlatform(), jo.getVendor(), jo.getVersion());

        // The prebuild above is not guarded by a state check, so it runs on every call that
        // reaches it. This state then marks the checkpoint finished.
        checkpoint.setState(JRECheckpoint.COMPLETED);

    }

}
