package com.obnero.deploy.sam.receive;

import com.obnero.deploy.common.checkpoint.LogCheckpoint;
import com.obnero.deploy.common.checkpoint.LogObject;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.sam.AppVault;
import com.obnero.deploy.sam.ServerActions;
import com.obnero.deploy.sam.log.LogException;
import com.obnero.deploy.sam.log.Logger;
import com.obnero.deploy.sam.servlet.ServletProcessException;
import com.obnero.deploy.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Handles receipt of Log Aggregation requests from other servers.<P>
 * Log files are received as a ZIP which is unzipped and each incremental
 * file is aggregated with the matching local logger.
 */
public class LogReceiver extends AbstractReceiver {

    /**
     * Create an instance of the Log Receiver class.
     *
     * @param server reference to the server actions object
     * @param vault reference to the app vault object
     */
    public LogReceiver(ServerActions server, AppVault vault) {
        super(server, vault);
    }

    /**
     * This method processes the HTTP request to aggregate log files
     * received from another server.
     * @param checkpoint LogCheckpoint which encapsulates the received parameters from the HTTP request.
     * @exception ServletProcessException
     */
    public synchronized void processMessage(LogCheckpoint checkpoint)
        throws ServletProcessException
    {

        LogObject lo = checkpoint.getLogObject();
        String remoteServerName = server.getServerURI(lo.getServer());

        // -------------------------------------------------------------------
        // Create 'holding' file for log zip file.
        // -------------------------------------------------------------------
        if (checkpoint.isIncomplete(200)) {
            // The holding location is a new temp file under the checkpoint's temp directory. It
            // serves as both source and destination, so the zip expands there.
            checkpoint.setSourceDir(FileUtils.createTempFile(checkpoint.getTempDir()));
            checkpoint.setDestinationDir(checkpoint.getSourceDir());
            checkpoint.setState(200);
        }

        // -------------------------------------------------------------------
        // Now receive the ZIP file
        // -------------------------------------------------------------------
        if (checkpoint.isIncomplete(500)) {
            HttpConnection http = null;
            // If we can get an input stream, download the logs, else create an
            // HTTP request to send out to other servers.
            InputStream is = checkpoint.getInputStream();
            // With no stream, the logs are pulled from another cluster server as an admin
            // SERVERUPDATELOG request for the named log's from/to range.
            if ( is == null ) {
                http = new HttpConnection();
                http.setIsAdmin(true);
                http.setCommand("SERVERUPDATELOG");
                http.setFromVersion(lo.getFrom());
                http.setToVersion(lo.getTo());
                http.setName(lo.getName());
                http.setUserIDObject(adminIDObject);
                Vector others = getOtherServers();
                // Only a null list is rejected; an empty list is passed on to the connection.
                if ( others == null ) {
                    // If none other are available, then we have a problem.
                    String msg = "Log replication: Could not create HTTP " +
                    "connection to other servers.  No other servers listed " +
                    "in the cluster. Request came from: " + remoteServerName;
                    throw new ServletProcessException(msg,
                        "ServerRequestFailed", none, none, remoteServerName, true);
                }
                http.setServerList(others);
            }
            server.logMessage(remoteServerName, "ServerLogAggregateStart",
                none, none, "From: " + remoteServerName);
            // Receive the log zip file.
            try {
                receiveZip( checkpoint, http, is, true );
            }
            catch(ServletProcessException spe) {
                String msg = "receiveZip failed; upload rejected from: " +
                    remoteServerName;
                // The partly received holding directory is removed before rethrowing, so a failed
                // receive leaves no temp data behind.
                FileUtils.deleteDirectory(checkpoint.getDestinationDir());
                spe.setApplication(none);
                spe.setVersion(none);
                spe.setRemoteName(remoteServerName);
                throw spe;
            }
            checkpoint.setState(500);
        }
        // -------------------------------------------------------------------
        // Aggregate the log files...
        // -------------------------------------------------------------------
        if (checkpoint.isIncomplete(600)) {
            // Aggregation runs before the holding directory is deleted. State 600 is set only
            // after both steps.
            aggregateLogFiles(checkpoint.getDestinationDir(), lo);
            server.logMessage(remoteServerName, "ServerLogAggregateComplete",
                none, none, "From: " + remoteServerName);
            FileUtils.deleteDirectory(checkpoint.getDestinationDir());
            checkpoint.setState(600);
        }
        checkpoint.setState(LogCheckpoint.COMPLETED);
    }
    /**
     * Takes the directory where the ZIP was expanded as an argument and
     * aggregates each incremental file with the matching local logger.
     * @param expandedDir file that is the directory into which the ZIP was expanded.
     * @param lo LogObject request parameters.
     */
    protected void aggregateLogFiles(File expandedDir, LogObject lo) {
        // listFiles returns null when the path is not a readable directory. Both that and an empty
        // directory mean nothing to aggregate.
        File logList[] = expandedDir.listFiles();
        if ( logList == null || logList.length == 0 ) {
            return;
        }
        String remoteServerName = server.getServerURI(lo.getServer());

        for ( int i=0; i < logList.length; i++ ) {
            // Find the existing Logger with this incremental file name
            Logger logger = server.getLogQueue().getLogger(logList[i].getName());
            if ( logger == null ) {
                String msg = "Log request from " + remoteServerName +
                "failed:  " + "Cannot find logger for incremental file " +
                logList[i];
                server.logMessage(remoteServerName, "ServerInternalError",
                    none, none, msg);
            }
            else {
                // Get an input stream on the incremental file so that
                // it can be aggregated with the logger.
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(logList[i]);
                }
                catch( IOException ioe ) {
                    String msg = "Log request from " + remoteServerName +
                    "failed:  " + "IOException opening file input stream for " +
                    logList[i] + "\n\t" + ioe.getMessage();
                    server.logMessage(remoteServerName, "ServerLogFailure",
                        none, none, msg);
                    // A file that cannot be opened is skipped, so one bad file does not stop the
                    // rest.
                    continue;
                }
                // Aggregate the logs together (LogException would come
                // from receiveLog problems)
                try {
                    // A LogException is only logged, and execution falls through so the stream is
                    // still closed.
                    logger.receiveLog(fis);
                }
                catch(LogException le) {
                    String msg = "Log request from " + remoteServerName +
                    "failed:  " + "LogException writing to log file " +
                    logList[i] + "\n\t" + le.getMessage();
                    server.logMessage(remoteServerName, "ServerLogFailure",
                        none, none, msg);
                }
                // This close is reached for every file that was opened, whether or not receiveLog
                // succeeded.
                try {fis.close();} catch( IOException ioe ) {
                    String msg = "Log request from " + remoteServerName +
                    "failed:  " + "IOException closing file input stream for " +
                    logList[i] + "\n\t" + ioe.getMessage();
                    server.logMessage(remoteServerName, "ServerLogFailure",
                        none, none, msg);
                }
            }
        }
    }
}
