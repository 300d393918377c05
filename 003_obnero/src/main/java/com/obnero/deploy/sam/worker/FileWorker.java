package com.obnero.deploy.sam.worker;

import com.obnero.deploy.sam.AbstractTrackerEntry;
import com.obnero.deploy.sam.LogQueue;
import com.obnero.deploy.sam.cache.CacheList;
import com.obnero.deploy.sam.servlet.ServletNotFoundException;
import com.obnero.deploy.sam.servlet.ServletProcessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * The worker which does all the work for sending files like installers, launchers, logos, logs, JRE files and
 * distribution bundles.  Cached files are sent when available instead of building the response again.
 */

public class FileWorker extends AbstractWorker
{
    /**
     * Sets the type to the file worker type.
     *
     * @see com.obnero.deploy.sam.worker.AbstractWorker
     */
    public FileWorker()
    {
        super();
        type = 3;
    }

    /**
     * Dispatches the parsed request to the matching handler.
     *
     * @see AbstractWorker
     */
    public void startWorking() throws ServletProcessException, ServletNotFoundException
    {

        // The handler runs while holding STATE_LOCK. Every branch clears in, so the loop body
        // always runs exactly once.
        synchronized (STATE_LOCK)
        {
            boolean in = true;

            while (in)
            {
                switch (this.parser.getRequest())
                {
                    case GET_FILE:
                        sendFile();
                        in = false;
                        break;
                    case GET_FULL_DISTRIBUTION:
                        sendFullDistribution();
                        in = false;
                        break;
                    case GET_LOG:
                        sendLog();
                        in = false;
                        break;
                    case GET_JRE:
                        sendJRE();
                        in = false;
                        break;
                    // Unrecognised request codes send nothing.
                    default:
                        in = false;
                        break;
                }
            }
        }
    }

    /**
     * Returns a file to the requester.  This method handles logos, installers, launchers, and other requested files.  If a
     * cached file exists it simply uses that as opposed to building the response from a range of files.
     *
     * @exception ServletProcessException
     */
    protected void sendFile() throws ServletProcessException, ServletNotFoundException
    {
        File         file      = null;
        String       ver       = this.parser.getVersion();
        String       app_name  = this.parser.getApplication();
        String       platform  = this.parser.getPlatform();
        InputStream  is        = null;

        // The default must be applied before the DeploySam comparison below, which would otherwise
        // fail on a null platform.
        if (platform == null)
            platform = "all";

        String       filename  = getFilenames();

        // A locale specific file without application or version is not available.
        if (app_name == null && ver == null && filename != null && filename.indexOf("LocaleInfo_") >= 0)
        {
            String text = "Requested locale specific file \"" + filename + "\" is not available.";
            throw new ServletProcessException(text, this.request, this.response, false);
        }

        if (filename == null)
        {
            throw new ServletNotFoundException("No file name given for send file", this.request,
                    this.response, true);
        }

        // Suffixes are matched case-insensitively and in this order: installer, launcher, logo,
        // then everything else. For example, "App_INSTALL.JAR" is served as an installer.
        if (!platform.equalsIgnoreCase("DeploySam") && (filename.toLowerCase().endsWith("install.cab") || filename.toLowerCase().endsWith("install.jar")))
        {
            file = this.vault.getInstaller(filename);
        }
        else if (filename.toLowerCase().endsWith("launch.cab") || filename.toLowerCase().endsWith("launch.jar"))
        {
            file = this.vault.getLauncher(filename);
        }
        else if (filename.toLowerCase().endsWith("quest_logo.gif"))
        {
            // The logo always comes from the server etc directory, whatever path precedes the name
            // in the request.
            file = new File(this.vault.getServerEtcDir(), "quest_logo.gif");
        }
        else
        {
            // This could be a request for the distribution bundle or anything else that
            // requires iteration of the files and processing
            // Let's check if the client requesting this is the administrator
            // before doing anything else here...
            if (!this.parser.isAdministrator())
            {
                // Check if we have already built a file for this
                AbstractTrackerEntry ate = CacheList.getRequest(this.parser);

                // A cached file is sent as is, and nothing is rebuilt.
                if ((ate != null) && (ate.getFile() != null))
                {
                    // Send the cache version of the file
                    sendSingleFile(ate.getFile());
                    return;
                }
            }

            // Make sure that there is some information to work with to build the file table!
            if ((app_name == null) && (ver == null) && !platform.equalsIgnoreCase("DeploySam"))
            {
                String msg = "No application or version is given and the platform is not DeploySam.";
                throw new ServletNotFoundException(msg, this.request, this.response, true);
            }

            // Check if the request has already been added or if it is the first
            // time around here.
            if (isRequestInProgress())
                return;

            // Build the file table for the range of files
            Hashtable fileTable = buildFileTable(app_name, ver, filename);
            // Send the file table
            sendMultipleFiles(fileTable);
            // The multi-file response ends here; the single-file code below serves only installer,
            // launcher and logo requests.
            return;
        }

        // A null or unreadable file gives a not-found error rather than an empty response.
        if ((file != null) && file.canRead())
        {
            try
            {
                is = new FileInputStream(file.getAbsolutePath());
            }
            catch (FileNotFoundException fnfe)
            {
            }

            printHeaders(file);
            OutputStream os = this.server.getBinaryOutputStream(this.response);

            // Without a binary stream nothing can be written, so the request fails.
            if (os == null)
            {
                file = null;
                throw new ServletProcessException("Unable to access binary output stream",
                                                  this.request, this.response, true);
            }

            sendData(os, is);
        }
        else
            throw new ServletNotFoundException("File does not exist or can't be read.",
                    this.request, this.response, true);
    }

    /**
     * Returns a copy of the requested log file to the requester as a ZIP file and deletes the copy afterwards.
     *
     * @exception ServletProcessException
     */
    protected void sendLog() throws ServletProcessException, ServletNotFoundException
    {
        LogQueue log = this.server.getLogQueue();
        File log_file;
        String name = getFilenames();
        log_file = log.getLogCopy(name);

        // Only a readable copy is sent, and the copy is deleted after sending so each request
        // leaves no file behind.
        if (log_file != null && log_file.canRead())
        {
            sendSingleFileAsZip(log_file, name);
            log_file.delete();
        }
        else
        {
            String msg = null;
            if (log_file == null)
                msg = "Log file name not specified.";
            else
                msg = "Log file " + log_file.getAbsolutePath() + " can't be read.";

            throw new ServletNotFoundException(msg, this.request, this.response, true);
        }

    }

    /**
     * Gets a JRE ZIP file and sends it, starting at the requested offset if one is given.
     *
     * @exception ServletProcessException
     */
    protected void sendJRE() throws ServletProcessException, ServletNotFoundException
    {
        String app_name = this.parser.getApplication();
        String version  = this.parser.getVersion();
        String platform = this.parser.getPlatform();

        // All three parameters are required and checked in this order, so only the first missing
        // one is reported.
        if (app_name == null)
            throw new ServletNotFoundException("Unable to get JRE:  application is null.",
                                               this.request, this.response, true);
        if (version == null)
            throw new ServletNotFoundException("Unable to get JRE:  version is null.",
                                               this.request, this.response, true);
        if (platform == null)
            throw new ServletNotFoundException("Unable to get JRE:  platform is null.",
                                               this.request, this.response, true);

        File file = this.vault.getJREZip(platform, app_name, version);

        if ((file != null) && file.canRead())
        {
            // Check if we need to seek to a particular offset in the JRE resource
            String offset_string = this.parser.getParam("OFFSET");
            // -1 means no offset was requested and is passed unchanged to sendSingleFile.
            long offset = -1;

            if (offset_string != null)
            {
                // Extract offset here
                offset = FileNameParser.extractOffset("|" + offset_string);
            }

            sendSingleFile(file, offset);
        }
        else
        {

            String msg = "Unable to access required JRE for: " + app_name + " version " + version +
                ", platform " + platform;
            // A JRE that cannot be found or read is reported as a processing failure tagged
            // ClientRequestFailed, not as a not-found error.
            throw new ServletProcessException(msg, "ClientRequestFailed", this.request,
                                              this.response, true);
        }
    }

    /**
     * Sends all the files associated with an application version to the requester in a single response.
     *
     * @exception ServletProcessException
     */
    protected void sendFullDistribution()
        throws ServletProcessException, ServletNotFoundException
    {
        String      app_name = this.parser.getApplication();
        String      ver_name = this.parser.getVersion();
        Hashtable   all_files;

        // Both names are required, and the message names whichever is missing. When both are
        // missing it reads "application and version names are null."
        if ((app_name == null) || (ver_name == null))
        {
            throw new ServletNotFoundException("Unable to get distribution:  " +
                    ((app_name == null) ?
                            ((ver_name == null) ?
                                    "application and version names are null." :
                                    "application name is null.") :
                            "version name is null."), this.request, this.response, true);
        }

        // Check if the distribution exists
        if (getVersion(app_name, ver_name) == null)
        {
            // The version is checked before the cache, so a version that no longer exists is never
            // served from a cached bundle.
            throw new ServletNotFoundException("Unable to get distribution:  version for " + app_name + ", version " + ver_name + " is not found.", this.request, this.response, true);
        }

        // Administrators bypass the cache and always get a bundle built from the file table.
        if (!this.parser.isAdministrator())
        {
            //now check if we already built a cached file for this request
            AbstractTrackerEntry ate = CacheList.getRequest(this.parser);

            if ((ate != null) && (ate.getFile() != null))
            {
                long id = ate.getID();
                // Only write the bundle update message if the cached entry's id differs
                // from the request id given by the client.
                if (!Long.toString(id).equals(this.parser.getRequestID()))
                    server.logMessage(this.request, "ClientBundleUpdateStarted", app_name, ver_name);
                // The cached bundle is sent whole, and the method returns without building a file
                // table.
                sendSingleFile(ate.getFile());
                return;
            }
        }

        if (isRequestInProgress())
            return;

        // Build the file table
        all_files = buildFileTable(app_name, ver_name);

        // A null file table gives a not-found error before anything is logged or sent.
        if (all_files == null)
        {
            throw new ServletNotFoundException("Unable to retrieve file table for: " + app_name + " " + ver_name + ".", this.request, this.response, true);
        }

        // Send the files.
        server.logMessage(this.request, "ClientBundleUpdateStarted", app_name, ver_name);
        // A fresh build always logs ClientBundleUpdateStarted; a cache hit logs it only when the
        // request IDs differ.
        sendMultipleFiles(all_files);
    }

}
