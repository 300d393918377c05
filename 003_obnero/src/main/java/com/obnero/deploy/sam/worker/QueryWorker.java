/*
 * Answers text queries by switching on the parsed request code and handing each case to a small
 * sender that ends in sendText, sendSingleFile or a ServletNotFoundException. Queries about one
 * bundle go through requireApplication and then requireVersion, which resolve the bundle named in
 * the request and its named version, using the vault's latest version when none is named. The
 * whole dispatch runs while holding STATE_LOCK. The parser, vault, server, request and response it
 * reads are fields of AbstractWorker.
 */
package com.obnero.deploy.sam.worker;

import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.sam.servlet.Servlet;
import com.obnero.deploy.sam.servlet.ServletNotFoundException;
import com.obnero.deploy.sam.servlet.ServletProcessException;

import java.io.File;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;

/**
 * The worker which answers the text queries: server list, bundles, versions, latest version,
 * bundle properties, policies, compression levels, authorization, licence file, version and
 * platform XML, server load; and the admin request to restart the server.
 */
public class QueryWorker extends AbstractWorker
{
    public QueryWorker()
    {
        super();
        type = 1;
    }

    public void startWorking() throws ServletProcessException, ServletNotFoundException
    {
        // The lock is held for the whole answer, file sends included, so any other code
        // synchronizing on STATE_LOCK waits until this request is answered.
        synchronized (STATE_LOCK)
        {
            switch (parser.getRequest())
            {
                case GET_SERVERS:
                    sendText(getServers());
                    break;
                case GET_BUNDLES:
                    sendBundles();
                    break;
                case GET_BUNDLE_VERSIONS:
                    sendVersions();
                    break;
                // Both codes get the same answer, so a client asking either question receives
                // "true" or the name of the latest version.
                case GET_LATEST_VERSION:
                case IS_LATEST_VERSION:
                    sendLatestVersion();
                    break;
                case GET_BUNDLE_PROPERTIES:
                    // The whole argument is built before sendText is called, so when
                    // requireVersion throws for a missing bundle or version nothing has been
                    // written yet. The bundlename line repeats the name as the client sent it, not
                    // the stored name.
                    sendText("bundlename=" + parser.getApplication() + "\n" +
                             requireVersion().getAppProperties(parser.getPlatform()));
                    break;
                case GET_UPDATE_POLICY:
                    sendText(String.valueOf(requireVersion().getUpdatePolicy()));
                    break;
                case GET_CONNECT_POLICY:
                case GET_CONNECT_WHEN:
                    sendText(String.valueOf(requireVersion().getConnectionPolicy()));
                    break;
                case GET_ACCESS_POLICY:
                    // A version without an access policy answers with an empty text instead of
                    // failing.
                    Version ver = requireVersion();
                    sendText(ver.getAccessPolicy() == null ? "" : ver.getAccessPolicy().getPropertiesFile());
                    break;
                case GET_CLIENT_COMPRESSION_LEVEL:
                    // Both levels come from the servlet properties and fall back to 9 when the key
                    // is absent.
                    sendText(Servlet.properties.getProperty("deploy.compress.client", "9"));
                    break;
                case GET_SERVER_COMPRESSION_LEVEL:
                    sendText(Servlet.properties.getProperty("deploy.compress.server", "9"));
                    break;
                case IS_AUTHORIZED:
                    sendAuthorization();
                    break;
                case GET_LICENSEFILE:
                    // The files are looked up by the bundle name from the request and the resolved
                    // version name, so a request without a version gets the latest version's
                    // files.
                    sendExisting(vault.getLicenseFile(parser.getApplication(), requireVersion().getName()),
                                 "licence file");
                    break;
                case GET_VERSION_XML:
                    sendExisting(vault.getVersionXML(parser.getApplication(), requireVersion().getName()),
                                 "version XML");
                    break;
                case GET_PLATFORM_XML:
                    sendExisting(vault.getPlatformXML(), "platform XML");
                    break;
                case GET_SERVER_LOAD:
                    // The values are joined with commas, so {0.5, 1.25} gives "0.5,1.25". A null
                    // array gives an empty text.
                    double[] load = server.getServerLoad();
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; load != null && i < load.length; i++)
                        sb.append(i == 0 ? "" : ",").append(load[i]);
                    sendText(sb.toString());
                    break;
                case RESTART_SERVER:
                    // The confirmation is written only after restartServer returns. If the restart
                    // throws, no text is sent.
                    server.restartServer();
                    sendText("Server restarted.");
                    break;
                default:
                    break;
            }
        }
    }

    /** The servers a client may use: the server list, else the cluster, else this server. */
    protected String getServers()
    {
        // Each source is tried only when the one before it returned null. An empty string from the
        // vault is returned as it is.
        String servers = vault.listServers();
        if (servers == null)
            servers = vault.listClusterServers();
        if (servers == null)
            servers = Servlet.properties.getProperty("deploy.localhost", "");
        return servers;
    }

    protected void sendBundles()
    {
        // Each bundle name is followed by a newline, so bundles A and B give "A\nB\n".
        String[] apps = vault.listApplications();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < apps.length; i++)
            sb.append(apps[i]).append('\n');
        sendText(sb.toString());
    }

    protected Application requireApplication() throws ServletNotFoundException
    {
        // A request without a bundle name, or with an unknown one, throws not-found. Callers let
        // the exception propagate, so no answer body is written.
        Application app = (parser.getApplication() == null) ? null :
            vault.getApplication(parser.getApplication());
        if (app == null)
            throw new ServletNotFoundException("Bundle " + parser.getApplication() + " is not found.",
                                               request, response, true);
        return app;
    }

    /** The requested version, or the latest one if none is given. */
    protected Version requireVersion() throws ServletNotFoundException
    {
        // The bundle is resolved first, so a missing bundle is reported before a missing version.
        Application app = requireApplication();
        String name = parser.getVersion();
        if (name == null)
            name = vault.getLatestVersion(app.getName());
        // When the bundle has no latest version, name stays null and the message reads "Version
        // null of bundle ...".
        Version ver = (name == null) ? null : app.getVersion(name);
        if (ver == null)
            throw new ServletNotFoundException("Version " + name + " of bundle " + app.getName() +
                                               " is not found.", request, response, true);
        return ver;
    }

    /** versionN.name and versionN.description, newest first. */
    protected void sendVersions() throws ServletNotFoundException
    {
        Vector versions = requireApplication().listVersions();
        StringBuffer sb = new StringBuffer();
        // The index counts from 0 in the order listVersions returns, so the first entry becomes
        // version0.name.
        for (int i = 0; versions != null && i < versions.size(); i++)
        {
            Version v = (Version)versions.elementAt(i);
            sb.append("version" + i + ".name=" + v.getName() + "\n");
            // Descriptions are optional. Each line break inside one becomes a backslash followed
            // by n, so a multi-line description still fits on one properties line.
            if (v.getDescription() != null)
                sb.append("version" + i + ".description=" +
                          v.getDescription().replace("\n", "\\n") + "\n");
        }
        sendText(sb.toString());
    }

    /** "true" if the sent version is the latest, else the latest version's name. */
    protected void sendLatestVersion() throws ServletNotFoundException
    {
        String latest = vault.getLatestVersion(requireApplication().getName());
        String sent = parser.getVersion();
        // The comparison ignores case. When no version was sent, the latest name is answered. When
        // there is no latest version, String.valueOf makes the answer "null".
        sendText((sent != null && sent.equalsIgnoreCase(latest)) ? "true" : String.valueOf(latest));
    }

    /**
     * "true" if the user of the request's Basic authentication passes the bundle version's
     * authentication and authorization plug-ins; otherwise "false" with HTTP 401.
     */
    protected void sendAuthorization() throws ServletNotFoundException
    {
        // This call is made only for its check: an unknown bundle or version throws not-found
        // before any authentication is done.
        requireVersion();
        // Any result other than AUTHENTICATION_OK counts as a refusal.
        boolean ok = server.isUserAuthenticated(request, server.getUserAuthorization(request), parser)
            == Servlet.AUTHENTICATION_OK;
        // The 401 status is set before the body is written, and only when the response is an HTTP
        // response.
        if (!ok && response instanceof HttpServletResponse)
            ((HttpServletResponse)response).setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        sendText(ok ? "true" : "false");
    }

    protected void sendExisting(File file, String what) throws ServletProcessException, ServletNotFoundException
    {
        // A missing or unreadable file answers not-found with the given description, for example
        // "The licence file is not found.".
        if (file == null || !file.canRead())
            throw new ServletNotFoundException("The " + what + " is not found.", request, response, true);
        sendSingleFile(file);
    }
}
