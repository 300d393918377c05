/*
 * Builds the text of two request types, file differences and install-property differences, between
 * a 'from' and a 'to' version of an application, and stores it in the request's tracker entry.
 * Both handlers require the target version and both names, throw ServletNotFoundException
 * otherwise, return early while isRequestInProgress reports the request is busy, and finish by
 * marking the entry COMPLETED. For non-administrators, file differences are first looked up in
 * CacheList; freshly computed ones are written to a temp file and offered to CacheList. A missing
 * source version makes either handler emit the target version's full content.
 */
package com.obnero.deploy.sam.worker;

import com.obnero.deploy.common.app.AppFile;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.sam.AbstractTrackerEntry;
import com.obnero.deploy.sam.cache.CacheList;
import com.obnero.deploy.sam.request.RequestList;
import com.obnero.deploy.sam.servlet.ServletNotFoundException;
import com.obnero.deploy.sam.servlet.ServletProcessException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * The worker which does all the work for sending file and property differences.
 *
 */
public class DiffWorker extends AbstractWorker
{

    /**
     * Sets the type to the diff worker type.
     */
    public DiffWorker()
    {
        super();
        // Type code 2 is what the constructor comment calls the diff worker type.
        type = 2;
    }

    /**
     * Dispatches the parsed request to the matching handler.
     *
     * @see AbstractWorker
     */
    public void startWorking() throws ServletProcessException, ServletNotFoundException
    {

        // Dispatch runs while holding STATE_LOCK, so each handler's check and update of tracker
        // entries happens under that lock.
        synchronized (STATE_LOCK)
        {
            switch (this.parser.getRequest())
            {
                case GET_DIFFERENCES:
                    sendFileDifferences();
                    break;
                case GET_INSTALL_DIFF:
                    sendInstallDifferences();
                    break;
                // Other request types fall through without writing anything or throwing.
                default:
                    break;
            }
        }
    }

    /**
     * Computes the file differences between two versions (listed as 'From' and 'To').  If there are no differences, a default
     * message indicating zero differences is stored instead.
     *
     * @exception ServletProcessException
     * @exception ServletNotFoundException
     */
    @SuppressWarnings("unchecked")
    protected void sendFileDifferences() throws ServletProcessException, ServletNotFoundException
    {
        StringBuffer      content      = new StringBuffer();
        String            platform     = parser.getPlatform();
        String            app_name     = parser.getApplication();
        String            from         = this.parser.getFrom();
        String            to           = this.parser.getTo();
        // getVersion may give null; a null source version is allowed and means a full listing,
        // while a null target version is rejected below.
        Version           version_from = getVersion(app_name, from);
        Version           version_to   = getVersion(app_name, to);
        AbstractTrackerEntry ate;
        AbstractTrackerEntry obj;

        // A missing platform defaults to "all" before any lookup or output uses it.
        if (platform == null)
            platform = "all";

        if ((to == null) || (from == null) || (version_to == null))
        {
            // The nested conditionals join the reasons; for example, with both names null the
            // message reads "target version not specified; source version not specified.", and
            // with only the source name null it reads "source version not specified.".
            throw new ServletNotFoundException("Error computing install differences: " +
                    ((to == null) ?
                            "target version not specified" :
                            (version_to == null) ?
                                    "target version " + to + " not found" :
                                    "") +
                    ((from == null) ?
                            (((to == null) || (version_to == null)) ? "; " : "") + "source version not specified" :
                            "") +
                    ".", this.request, this.response, true);
        }

        // Administrators skip the cache lookup here and are never cached below, so their
        // differences are always recomputed.
        if (!this.parser.isAdministrator())
        {
            // Check the cache for the file differences
            ate = CacheList.getRequest(this.parser);

            if ((ate != null) && (ate.getFile() != null))
            {
                long id = ate.getID();
                // Only write the bundle update message if the cached entry's id differs
                // from the request id given by the client.
                if (!Long.toString(id).equals(this.parser.getRequestID()))
                    this.server.logMessage(this.request, "ClientBundleUpdateStarted", app_name,
                            from, "From version " + from + " to version " + to);

                // The cached file is reread line by line and each line gets "\n", whatever
                // terminators the file used.
                try
                {
                    // Read file into memory
                    @SuppressWarnings("resource")
                    BufferedReader reader = new BufferedReader(new FileReader(ate.getFile()));
                    String         line   = null;

                    while ((line = reader.readLine()) != null)
                        content.append(line).append("\n");

                    reader.close();
                    reader = null;
                }
                catch (IOException ioe)
                {
                    // A null buffer marks the read as failed, so the entry is not completed from
                    // the cache.
                    content = null;
                    String msg = "Exception reading diff cache file:  " + ioe.getMessage();
                    this.server.logMessage(this.request, "ServerInternalWarning", app_name, from, msg);
                }

                if (content != null)
                {
                    // A cache hit gets or adds the RequestList entry, stores the cached text and
                    // marks it COMPLETED; execution still continues to the in-progress check
                    // below.
                    obj = RequestList.getRequest(this.parser);

                    if (obj == null)
                        obj = RequestList.addRequest(this.parser, null);

                    obj.setText(content);
                    obj.setStatusText("Completed at: " + new Date(System.currentTimeMillis()));
                    obj.setStatus(COMPLETED);
                    obj.updateAccess();
                }
                else
                {
                    // After a failed cache read an empty buffer is restored so the normal
                    // computation can append to it.
                    content = new StringBuffer();
                }
            }
        }

        // Check if the request has completed yet
        if (isRequestInProgress())
            return;

        this.server.logMessage(this.request, "ClientBundleUpdateStarted", app_name, from, "From version " + from + " to version " + to);
        obj = RequestList.getRequest(this.parser);

        // The entry shows IN_PROGRESS with a descriptive text during the computation and is
        // switched to COMPLETED at the end of the method.
        obj.setStatus(IN_PROGRESS);
        obj.setStatusText("Computing file differences for " + app_name);

        // With no source version, every file of the target version for the platform is reported as
        // added; for two files the text is "# ADDED", file 0's properties, "# ADDED", file 1's
        // properties, each followed by a newline.
        if (version_from == null)
        {
            Vector<?> files = version_to.getFiles(platform);
            int i;
            // A null file list counts as zero files, leaving content empty for the notice below.
            int size = (files == null) ? 0 : files.size();
            AppFile file;

            for (i = 0; i < size; i++)
            {
                file = (AppFile)files.elementAt(i);
                content.append("# ADDED\n");
                // The loop index is passed to getPropertiesFile, so each file's properties are
                // produced with its position in the list.
                content.append(file.getPropertiesFile(i, null));
                content.append("\n");
            }
        }
        else
        {
            // Get the differences between the two versions.
            content.append(version_from.computeDifferenceFrom(version_to, platform));
        }

        // An empty result is replaced by a commented notice ending in the marker diff.empty=true,
        // so stored text is never empty.
        if (content.length() == 0)
        {
            content.append("# No differences or unable to compute file differences\n");
            content.append("# between " + this.parser.getFrom() + " and " + this.parser.getTo() + "\n");
            content.append("# on platform " + ((platform == null) ? "all" : platform) + "\n");
            content.append("# However, no error is being logged as of this point.\n");
            content.append("diff.empty=true\n");
        }

        // Attempt to create a temporary file to cache the results in
        File tmpfile = null;

        try
        {
            // A null temp file only logs a warning; the results are still stored on the entry,
            // just uncached.
            tmpfile = createWriteableTempFile();

            if (tmpfile == null)
            {
                String msg = "Creating a temporary file to cache the diff results in failed.  " +
                                 "(from = " + from + "; to = " + to + ")";
                this.server.logMessage(this.request, "ServerInternalWarning",
                        app_name, from, msg);
            }
            else
            {
                FileWriter writer = new FileWriter(tmpfile);
                // The finally block closes the writer even if the write fails; that IOException
                // reaches the catch below, which deletes the partial file.
                try
                {
                    writer.write(content.toString());
                }
                finally
                {
                    writer.close();
                }
                writer = null;
            }
        }
        catch (IOException ioe)
        {
            // After any IOException tmpfile is nulled, so the caching step below is skipped.
            if (tmpfile != null)
                tmpfile.delete();
            tmpfile = null;
            this.server.logException(this.request, ioe, app_name, from, "Exception creating diff cache file.");
        }

        // The file is cached only when it was written and the requester is not an administrator;
        // if CacheList accepts the entry, it is removed from RequestList and the temp file is
        // deleted when readable.
        if ((tmpfile != null) && !this.parser.isAdministrator())
        {
            // The file was successfully created
            obj.setFile(tmpfile);

            if (CacheList.addRequest(obj))
            {
                RequestList.removeRequest(obj);

                // Remove the temporary file
                if (tmpfile.canRead())
                    tmpfile.delete();
            }
        }

        // Text and COMPLETED status are set whether or not caching happened, so the result is
        // available in every path that reaches here.
        obj.setText(content);
        obj.setStatusText("Completed at: " + new Date(System.currentTimeMillis()));
        obj.setStatus(COMPLETED);
        obj.updateAccess();
    }

    /**
     * Computes the install properties difference between two versions.  If the source version doesn't exist, the full install
     * properties file of the target version is returned instead.  If there is no difference, the default properties message
     * indicating zero differences is returned.
     *
     * @exception ServletProcessException
     * @exception ServletNotFoundException
     */
    protected void sendInstallDifferences() throws ServletProcessException, ServletNotFoundException
    {
        StringBuffer      content      = new StringBuffer();
        String            platform     = parser.getPlatform();
        String            app_name     = parser.getApplication();
        String            from         = this.parser.getFrom();
        String            to           = this.parser.getTo();
        Version           version_from = getVersion(app_name, from);
        Version           version_to   = getVersion(app_name, to);
        AbstractTrackerEntry obj;

        // Unlike sendFileDifferences, this method does no cache lookup and writes no cache file;
        // every call recomputes.
        if (platform == null)
            platform = "all";

        // Same validation and message rules as for file differences: target name, target version
        // and source name must all be present.
        if ((to == null) || (version_to == null) || (from == null))
        {
            throw new ServletNotFoundException("Error computing install differences: " +
                    ((to == null) ?
                            "target version not specified" :
                            (version_to == null) ?
                                    "target version " + to + " not found" :
                                    "") +
                    ((from == null) ?
                            (((to == null) || (version_to == null)) ? "; " : "") + "source version not specified" :
                            "") +
                    ".", this.request, this.response, true);
        }

        // Check if the request has completed yet
        if (isRequestInProgress())
            return;

        // Get the request
        obj = RequestList.getRequest(this.parser);

        // With no source version, the full install properties are built: a header comment,
        // application.name and application.platform lines, then the target's install properties;
        // for platform "all" the second line is application.platform=all.
        if (version_from == null)
        {
            Application app = this.vault.getApplication(this.parser.getApplication());

            content.append("#\n# Install properties file for: " + app.getName() + ", version: " +
                    version_to.getName() + "\n#\n\n");
            content.append("# Application name\n");
            content.append("application.name=" + app.getName() + "\n\n");
            content.append("# Application platform\n");
            content.append("application.platform=" + platform + "\n\n");
            content.append(version_to.getInstallProperties(platform));
        }
        else
        {
            // Compute the differences between the two versions
            content.append(version_from.computeInstallPropDifferenceFrom(version_to, platform));
        }

        // An empty difference gets only a commented notice, without the diff.empty marker the
        // file-difference path adds.
        if (content.length() == 0)
        {
            content.append("# No differences or unable to compute install differences\n");
            content.append("# between " + this.parser.getFrom() + " and " + this.parser.getTo() + "\n");
            content.append("# of " + this.parser.getApplication() + " on platform " +
                    this.parser.getPlatform() + "\n");
            content.append("# However, no error is being logged as of this point.\n");
        }

        // The entry fetched from RequestList after the in-progress check receives the text and is
        // marked COMPLETED.
        obj.setText(content);
        obj.setStatusText("Completed at: " + new Date(System.currentTimeMillis()));
        obj.setStatus(COMPLETED);
        obj.updateAccess();
    }

}
