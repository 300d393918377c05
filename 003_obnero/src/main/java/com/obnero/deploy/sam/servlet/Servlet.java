/*
 * Runs the server as an HTTP servlet: init finds the base directory, and startServer builds each
 * service from the merged settings. restartServer repeats startServer, and destroy stops the timer
 * and the log queue. Each request passes through service, which counts concurrency and applies the
 * licence gate, and then through handleRequest, which authenticates by code range and runs a fresh
 * worker through setup, startWorking and finish. The ServerActions methods cast the Object request
 * and response back to servlet types, so workers can answer and log without the servlet API. The
 * static properties, uniqueInstance and licensed are shared process-wide, and adminAuth links
 * accepted admin requests to the log aggregation timer.
 */
package com.obnero.deploy.sam.servlet;

import com.obnero.deploy.Authentication;
import com.obnero.deploy.Authorization;
import com.obnero.deploy.common.Requests;
import com.obnero.deploy.common.checkpoint.LogObject;
import com.obnero.deploy.common.roles.Role;
import com.obnero.deploy.common.roles.RoleAuthorization;
import com.obnero.deploy.common.roles.ServerAdminRole;
import com.obnero.deploy.common.timer.Timer;
import com.obnero.deploy.common.timer.TimerEvent;
import com.obnero.deploy.common.timer.TimerEventListener;
import com.obnero.deploy.sam.AppVault;
import com.obnero.deploy.sam.Configuration;
import com.obnero.deploy.sam.LoadAverage;
import com.obnero.deploy.sam.LogQueue;
import com.obnero.deploy.sam.Redir;
import com.obnero.deploy.sam.RequestParser;
import com.obnero.deploy.sam.ServerActions;
import com.obnero.deploy.sam.cache.CacheList;
import com.obnero.deploy.sam.log.LogException;
import com.obnero.deploy.sam.request.RequestList;
import com.obnero.deploy.sam.worker.AbstractWorker;
import com.obnero.deploy.sam.worker.DeleteWorker;
import com.obnero.deploy.sam.worker.DiffWorker;
import com.obnero.deploy.sam.worker.FileWorker;
import com.obnero.deploy.sam.worker.LogWorker;
import com.obnero.deploy.sam.worker.QueryWorker;
import com.obnero.deploy.sam.worker.ServerWorker;
import com.obnero.deploy.sam.worker.UploadWorker;
import com.obnero.deploy.util.PropertyUtils;
import com.obnero.licensing.InvalidLicenseException;
import com.obnero.licensing.LicenseProperties;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The deployment server (DeploySam): answers the requests of clients (CAM, installers), of the
 * admin tool and of the other servers of a cluster at &lt;context&gt;/servlet/deploy.
 * <p>
 * Start-up reads &lt;base&gt;/cluster.properties and server.properties (Configuration), where
 * the base directory is the init-parameter or system property "deploy.basedir" (else the system
 * property "StandAloneServerBasedir"); it opens the vault, the logs, the cache and request lists
 * and the load average, and checks the licence (Redir.isLicensed).  Unlicensed, only the
 * requests 4000-4003 are answered; every other request is refused with the licence error.
 * Below that gate, handleRequest checks the caller (HTTP Basic: the admin authentication for
 * admin requests 3000-3313, the bundle version's plug-ins for client requests 2000-2016) and
 * hands the request to the worker for its code.
 */
public class Servlet extends HttpServlet implements ServerActions, Requests
{
    /**
     * Looked up first as an init-parameter and then as a system property of the same name.
     */
    public static final String BASEDIR = "deploy.basedir";

    /** Answers of isUserAuthenticated. */
    public static final int AUTHENTICATION_OK = 0;
    /**
     * isUserAuthenticated returns one of these; handleRequest answers anything but
     * AUTHENTICATION_OK with a 401 challenge.
     */
    public static final int AUTHENTICATION_FAILED = 1;
    public static final int AUTHORIZATION_FAILED = 2;

    /**
     * Sent with 403 to each request that the gate in service refuses.
     */
    public static final String LICENCE_ERROR =
        "This DeploySam server is not licensed; only the licence and admin information requests " +
        "(4000-4003) are answered.";

    /** The merged server and cluster settings. */
    public static Properties properties = new Properties();

    /**
     * Set by startServer and cleared by destroy only while it still points at this servlet.
     */
    protected static Servlet uniqueInstance = null;
    /**
     * Static and rewritten at the end of each startServer, so during a restart the previous result
     * stays in force.
     */
    protected static boolean licensed = false;

    /**
     * Kept for restartServer and setAdminPassword, which both work from this directory.
     */
    protected String base = null;
    protected AppVault vault = null;
    protected LogQueue logQueue = null;
    protected LoadAverage loadAverage = null;
    /**
     * Reset by each startServer, so getUptime counts from the last start or restart.
     */
    protected long startTime = System.currentTimeMillis();
    /**
     * Both counters change only inside synchronized blocks in service, and maxConcurrent only
     * grows.
     */
    protected int concurrent = 0;
    protected int maxConcurrent = 0;
    /** The last admin credentials ("user:password") accepted here; log aggregation sends with them. */
    protected String adminAuth = null;
    /** Tells the other servers to pull this server's logs (deploy.log.aggregate.*), null if not set. */
    protected TimerEvent aggregateEvent = null;
    /**
     * Each aggregation firing sends one log replication per name.
     */
    protected static final String[] AGGREGATED_LOGS = { "DDServerLog", "DDClientLog", "DDClients", "DDLoadLog" };

    /** The running server, null if none is running here. */
    public static Servlet getUniqueInstance()
    {
        return uniqueInstance;
    }

    /** The result of the licence check at start-up. */
    public static boolean isLicensed()
    {
        return licensed;
    }

    public void init() throws ServletException
    {
        // Precedence: the init-parameter, then the system property deploy.basedir, then
        // StandAloneServerBasedir.
        String dir = getInitParameter(BASEDIR);
        if (dir == null)
            dir = System.getProperty(BASEDIR, System.getProperty("StandAloneServerBasedir"));
        if (dir == null)
            throw new ServletException("No server base directory: set " + BASEDIR);
        try
        {
            startServer(dir);
        }
        catch (Exception e)
        {
            // Any start-up failure, runtime ones included, becomes a ServletException, so the
            // container does not put the servlet into service.
            throw new ServletException("DeploySam failed to start from " + dir + ": " + e, e);
        }
    }

    /**
     * Starts the server on a base directory (see the class comment).
     */
    public synchronized void startServer(String dir) throws IOException, LogException
    {
        base = dir;
        // An existing StandAloneServerBasedir is left alone; otherwise later readers of that
        // property see this directory.
        if (System.getProperty("StandAloneServerBasedir") == null)
            System.setProperty("StandAloneServerBasedir", dir);
        // The static properties object is replaced, and setHosts adds deploy.localhost and
        // deploy.otherhosts before the vault reads them below.
        properties = Configuration.loadConfiguration(dir);
        setHosts(properties);
        uniqueInstance = this;

        // The vault is pointed at the base directory and given the server lists from the merged
        // settings.
        vault = AppVault.getInstance("file");
        vault.setLocation(dir);
        vault.setServers(properties);
        vault.setClusterServers(properties);
        vault.setOtherServers(properties);

        // The queue starts before the load average, which is handed the queue to log into.
        logQueue = new LogQueue(properties);
        logQueue.start();
        startTime = System.currentTimeMillis();
        // 300000 ms is passed as the fallback when deploy.log.load.interval is absent.
        loadAverage = new LoadAverage(Timer.getTimer(), logQueue,
            PropertyUtils.readInterval(properties, "deploy.log.load.interval", 300000L), startTime);
        // It first removes an earlier aggregation event, so restarts do not stack timers.
        scheduleLogAggregation();
        CacheList.initializeCache(dir);
        RequestList.initialize();

        // The check runs last because it needs the vault's application count.
        licensed = Redir.isLicensed(this, properties, vault.countApplications());
        UploadWorker.resumeReplications(this);
    }

    /**
     * Sets deploy.localhost (this server's URL: deploy.local.host.* if given, else the first
     * cluster host) and deploy.otherhosts (the other cluster hosts).
     */
    protected static void setHosts(Properties p)
    {
        // An explicit deploy.localhost is kept unless deploy.local.host.machine is set, in which
        // case the URL is rebuilt from its parts.
        String local = p.getProperty("deploy.localhost");
        String machine = p.getProperty("deploy.local.host.machine");
        if (machine != null && machine.trim().length() > 0)
        {
            // An empty port leaves out the colon. With machine m, port 8080 and no other part set,
            // the result joins http, "://", m, ":8080" and "/servlet/deploy".
            String port = p.getProperty("deploy.local.host.port", "").trim();
            local = p.getProperty("deploy.local.host.protocol", "http").trim() + "://" + machine.trim() +
                (port.length() > 0 ? ":" + port : "") + p.getProperty("deploy.local.host.page", "/servlet/deploy").trim();
        }
        // Example: hosts "A, B, C" with no local URL make A local and the others "B,C"; with local
        // B, the others become "A,C". Names are trimmed and compared ignoring case.
        String cluster = p.getProperty("deploy.cluster.processedhosts", "");
        StringBuffer others = new StringBuffer();
        for (StringTokenizer st = new StringTokenizer(cluster, ","); st.hasMoreTokens();)
        {
            String host = st.nextToken().trim();
            if (local == null)
                local = host;
            else if (!host.equalsIgnoreCase(local))
                others.append(others.length() > 0 ? "," : "").append(host);
        }
        // Properties refuses null values, so a missing local host is stored as an empty string.
        p.setProperty("deploy.localhost", local == null ? "" : local);
        p.setProperty("deploy.otherhosts", others.toString());
    }

    /**
     * Local logging with aggregation: every deploy.log.aggregate.interval from
     * deploy.log.aggregate.start (default now), each other server gets a SERVERNEWLOG notice for
     * this server's logs of the last interval and pulls them (SERVERUPDATELOG).
     */
    protected void scheduleLogAggregation()
    {
        if (aggregateEvent != null)
            Timer.getTimer().removeTimerEvent(aggregateEvent);
        aggregateEvent = null;
        // A zero or negative interval leaves aggregation off, with no event scheduled.
        final long interval = PropertyUtils.readInterval(properties, "deploy.log.aggregate.interval");
        if (interval <= 0)
            return;
        long start = PropertyUtils.readDate(properties, "deploy.log.aggregate.start");
        // The first firing is at deploy.log.aggregate.start when that is positive, else now.
        aggregateEvent = new TimerEvent(start > 0 ? start : System.currentTimeMillis(), interval, new TimerEventListener()
        {
            public void eventOccured(TimerEvent e)
            {
                // Nothing is sent until an admin request has been accepted, because the
                // credentials come from adminAuth.
                if (adminAuth == null)
                    return;
                // The window ends at the next firing and starts one interval earlier, sent as
                // decimal millisecond strings. For example, interval 3600000 and next time 7200000
                // give "3600000" to "7200000".
                long to = e.getNextEventTime();
                for (int i = 0; i < AGGREGATED_LOGS.length; i++)
                    AbstractWorker.getReplicationQueue(Servlet.this).sendLogReplication(new LogObject(
                        properties.getProperty("deploy.localhost"), "" + (to - interval), "" + to, AGGREGATED_LOGS[i]), adminAuth);
            }

            public void flushOccured(TimerEvent e) { }
        });
        Timer.getTimer().addTimerEvent(aggregateEvent);
    }

    public void destroy()
    {
        // Only the timer event and the log queue are stopped; uniqueInstance is cleared only if a
        // later start has not replaced it.
        if (aggregateEvent != null)
            Timer.getTimer().removeTimerEvent(aggregateEvent);
        if (logQueue != null)
            logQueue.stopQueue(true);
        if (uniqueInstance == this)
            uniqueInstance = null;
    }

    /** Every request passes the licence gate here. */
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        synchronized (this)
        {
            // Counting under the lock keeps the increment and the maximum consistent across
            // threads.
            concurrent++;
            maxConcurrent = Math.max(maxConcurrent, concurrent);
        }
        try
        {
            // Every request counts toward the load once the load average exists, including
            // requests the gate refuses.
            if (loadAverage != null)
                loadAverage.registerRequest();
            RequestParser parser = new RequestParser(req.getQueryString(), req.getRequestURL().toString());
            int code = parser.getRequest();
            // Codes inside the unlicensed range always pass. Other codes, while unlicensed, are
            // logged as ServerLicenseError and answered with 403.
            if (!licensed && (code < ADMIN_UNLICENSED_COMMANDS_START || code > ADMIN_UNLICENSED_COMMANDS_END))
            {
                logMessage((Object)req, "ServerLicenseError", parser.getApplication(), parser.getVersion(),
                           "Request refused: " + parser.getParam(COMMAND));
                sendError(resp, HttpServletResponse.SC_FORBIDDEN, LICENCE_ERROR);
                return;
            }
            handleRequest(parser, req, resp);
        }
        finally
        {
            synchronized (this)
            {
                // Decremented in finally, so early returns and exceptions still release the slot.
                concurrent--;
            }
        }
    }

    /**
     * Answers a request that passed the licence gate: checks the caller and runs the worker for
     * the request code.  Failures are logged and answered with 404 (not found), 401 (not
     * authorized) or 500.
     */
    public void handleRequest(RequestParser parser, HttpServletRequest req, HttpServletResponse resp)
        throws IOException
    {
        int code = parser.getRequest();
        try
        {
            // These codes are answered here whether or not the server is licensed, and no worker
            // is involved.
            if (code >= ADMIN_UNLICENSED_COMMANDS_START && code <= ADMIN_UNLICENSED_COMMANDS_END)
            {
                answerUnlicensed(code, parser, req, resp);
                return;
            }
            // Unknown codes get 404 before any credentials are checked.
            AbstractWorker worker = createWorker(code);
            if (worker == null)
            {
                show404Page(req, resp);
                return;
            }
            // Codes in the admin range, and any request the parser marks as administrator, need
            // admin credentials. A failure is logged and answered with a Basic challenge.
            if ((code >= ADMIN_COMMANDS_START && code <= ADMIN_COMMANDS_END) || parser.isAdministrator())
            {
                if (!isAdmin(req))
                {
                    logMessage((Object)req, "ServerRequestFailed", parser.getApplication(), parser.getVersion(),
                               "Administrator authentication failed for " + parser.getParam(COMMAND));
                    sendAuthenticate(resp);
                    return;
                }
                // Each accepted admin request overwrites the stored "user:password" that the
                // aggregation timer sends with.
                adminAuth = AuthInfo.decodeUser(getUserAuthorization(req).toString());
            }
            else if (code >= AUTHORIZED_COMMANDS_START && code <= AUTHORIZED_COMMANDS_END && code != IS_AUTHORIZED
                     && isUserAuthenticated(req, getUserAuthorization(req), parser) != AUTHENTICATION_OK)
            {
                // Reached only for client codes in the authorized range, other than IS_AUTHORIZED,
                // whose user fails the bundle version check; other codes run without a user check.
                logMessage((Object)req, "ClientRequestFailed", parser.getApplication(), parser.getVersion(),
                           "Authentication failed for " + parser.getParam(COMMAND));
                sendAuthenticate(resp);
                return;
            }
            // If setup or startWorking throws, finish is skipped and the handlers below answer.
            worker.setup(this, parser, req, resp);
            worker.startWorking();
            worker.finish();
        }
        catch (ServletNotFoundException e)
        {
            // Both exception kinds are logged only when they say so, but they are always answered.
            if (e.isLogged())
                logMessage((Object)req, "ClientRequestFailed", parser.getApplication(), parser.getVersion(), e.getMessage());
            sendError(resp, HttpServletResponse.SC_NOT_FOUND, e.getMessage());
        }
        catch (ServletProcessException e)
        {
            // The exception's application and version, when set, replace the ones taken from the
            // request.
            if (e.isLogged())
                logMessage((Object)req, e.getEventType(),
                           e.getApplication() != null ? e.getApplication() : parser.getApplication(),
                           e.getVersion() != null ? e.getVersion() : parser.getVersion(), e.getMessage());
            sendError(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
        }
        catch (RuntimeException e)
        {
            // Any other runtime failure is logged with its toString text, which also becomes the
            // 500 body.
            logException(req, e, "ServerInternalError", parser.getApplication(), parser.getVersion());
            sendError(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e));
        }
    }

    /** The worker for a request code, null for an unknown request. */
    protected AbstractWorker createWorker(int code)
    {
        // A code must be listed here to reach a worker; an unlisted code ends in a 404.
        switch (code)
        {
            case GET_BUNDLES: case GET_BUNDLE_PROPERTIES: case GET_BUNDLE_VERSIONS:
            case GET_CLIENT_COMPRESSION_LEVEL: case GET_LATEST_VERSION: case GET_LICENSEFILE:
            case GET_SERVER_COMPRESSION_LEVEL: case GET_SERVERS: case GET_ACCESS_POLICY:
            case GET_CONNECT_POLICY: case GET_CONNECT_WHEN: case GET_UPDATE_POLICY: case IS_AUTHORIZED:
            case IS_LATEST_VERSION: case GET_VERSION_XML: case GET_PLATFORM_XML: case GET_SERVER_LOAD:
            case RESTART_SERVER:
                return new QueryWorker();
            case LOG_MESSAGE: case LOG_ERROR:
                return new LogWorker();
            case GET_DIFFERENCES: case GET_INSTALL_DIFF:
                return new DiffWorker();
            case GET_FILE: case GET_FULL_DISTRIBUTION: case GET_JRE: case GET_LOG:
                return new FileWorker();
            case DELETE_VERSION: case DELETE_BUNDLE: case DELETE_JRE:
                return new DeleteWorker();
            case GET_UPLOAD_STATUS: case VERSION_REORDER: case UPLOAD_VERSION: case UPLOAD_DAR:
            case UPLOAD_BUNDLE: case UPLOAD_JRE: case UPLOAD_CONFIG: case UPLOAD_HTML: case UPLOAD_INSTALLER:
            case NEW_VERSION: case NEW_BUNDLE: case NEW_JRE: case NEW_CONFIG: case NEW_LOG:
            case SERVER_NEW_INSTALLER: case SERVER_NEW_HTML:
                return new UploadWorker();
            case SERVER_BUNDLE: case SERVER_VERSION: case SERVER_JRE: case SERVER_CONFIG: case SERVER_UPDATE_LOG:
            case GET_DAR:
                return new ServerWorker();
            default:
                return null;
        }
    }

    /**
     * The requests answered without a licence: 4000 checks a licence (LICENSETEXT or the
     * body), 4001 sets the admin password (PASSWORD1 = PASSWORD2, as the administrator), 4002
     * leads to the admin pages, 4003 shows what this server is.
     */
    protected void answerUnlicensed(int code, RequestParser parser, HttpServletRequest req,
                                    HttpServletResponse resp) throws IOException
    {
        switch (code)
        {
            case NEW_LICENSE:
                String text = parser.getParam(LICENSETEXT);
                // LICENSETEXT wins over the request body; its bytes use the platform default
                // charset.
                InputStream is = (text != null) ? new ByteArrayInputStream(text.getBytes()) : req.getInputStream();
                try
                {
                    // The licence is only parsed for validity. Nothing is stored, and a valid
                    // licence is answered with 200.
                    new LicenseProperties().loadFromStream(is);
                    sendError(resp, HttpServletResponse.SC_OK,
                              "The licence is valid; install it through the admin licence page.");
                }
                catch (InvalidLicenseException e)
                {
                    logMessage((Object)req, "ServerLicenseError", "DeploySam", "2.6.0", "REASON: " + e.getMessage());
                    sendError(resp, HttpServletResponse.SC_FORBIDDEN, e.getMessage());
                }
                break;
            case NEW_PASSWORD:
                // Setting the password needs admin credentials even on an unlicensed server.
                if (!isAdmin(req))
                {
                    sendAuthenticate(resp);
                    break;
                }
                String pw = parser.getParam(PASSWORD1);
                // A missing, empty or mismatched password pair gives 400.
                if (pw == null || pw.length() == 0 || !pw.equals(parser.getParam(PASSWORD2)))
                {
                    sendError(resp, HttpServletResponse.SC_BAD_REQUEST, "The two passwords differ or are empty.");
                    break;
                }
                setAdminPassword(pw);
                sendError(resp, HttpServletResponse.SC_OK, "The admin password is changed.");
                break;
            case SHOW_ADMIN_PAGE:
                resp.sendRedirect(req.getContextPath() + "/admin/");
                break;
            // Any other code reaching this method lands here and gets a plain-text status: the
            // servlet info, the licensed flag, the uptime in ms and the bundle count, which is 0
            // before the vault exists.
            default:
                sendError(resp, HttpServletResponse.SC_OK, getServletInfo() + "\nlicensed: " + licensed +
                          "\nuptime (ms): " + getUptime() + "\nbundles: " +
                          (vault == null ? 0 : vault.countApplications()));
                break;
        }
    }

    /** Writes the new admin password (encrypted) to cluster.properties and restarts. */
    protected void setAdminPassword(String pw) throws IOException
    {
        java.io.File file = new java.io.File(base, "cluster.properties");
        Properties p = new Properties();
        // The current file is read first so every other setting survives the rewrite; a missing
        // file throws.
        java.io.FileInputStream in = new java.io.FileInputStream(file);
        try
        {
            p.load(in);
        }
        finally
        {
            in.close();
        }
        // The salt is the current millis modulo 1296 (36 times 36) written in base 36, so it has
        // one or two characters; a remainder of 1000 gives "rs".
        String salt = Long.toString(System.currentTimeMillis() % 1296, 36);
        p.setProperty("deploy.admin.password", com.obnero.deploy.util.Crypt.crypt(salt, pw));
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        try
        {
            // Properties.store writes every key back, so the file's own comments and key order are
            // not kept.
            p.store(out, null);
        }
        finally
        {
            out.close();
        }
        // The restart reloads the settings, so the new password applies to later requests.
        restartServer();
    }

    /** True if the request's Basic user passes the admin (DDAdmin) authentication and holds the server admin role. */
    protected boolean isAdmin(HttpServletRequest req)
    {
        // Gives "user:password" from the Basic header, or "" when there is no header.
        String user = AuthInfo.decodeUser(getUserAuthorization(req).toString());
        try
        {
            // The admin plug-ins are looked up under DDAdmin with an empty version.
            Authentication authentication = vault.getAuthenticationObject("DDAdmin", "");
            if (authentication == null || !authentication.isAuthentic(user))
                return false;
            Authorization authorization = vault.getAuthorizationObject("DDAdmin", "");
            // If the authorizer is not role based, any non-null one admits every authentic user.
            if (!(authorization instanceof RoleAuthorization))
                return authorization != null;
            // The user name is the part before the first colon, or the whole string when there is
            // no colon.
            String name = user.indexOf(':') < 0 ? user : user.substring(0, user.indexOf(':'));
            // Only a result of exactly 1 grants the server admin role.
            return ((RoleAuthorization)authorization).isRoleAuthorized(name, new Role[] { new ServerAdminRole() }) == 1;
        }
        catch (RuntimeException e)
        {
            // Runtime failures from the plug-ins are logged and deny access.
            logException(req, e, "ServerInternalError", "DDAdmin", "");
            return false;
        }
    }

    protected void sendAuthenticate(HttpServletResponse resp) throws IOException
    {
        // The challenge asks the client to send Basic credentials for this realm.
        resp.setHeader("WWW-Authenticate", "Basic realm=\"DeployDirector\"");
        sendError(resp, HttpServletResponse.SC_UNAUTHORIZED, "Not authorized.");
    }

    /** Answers with a status and a short text. */
    protected void sendError(HttpServletResponse resp, int status, String message) throws IOException
    {
        // Once a response is committed its status and headers cannot change, so nothing is
        // written.
        if (resp.isCommitted())
            return;
        resp.setStatus(status);
        // Content-Length counts UTF-8 bytes, not characters: the message "é" gives 3 bytes with
        // the newline.
        byte[] bytes = (message == null ? "" : message + "\n").getBytes("UTF-8");
        resp.setContentType("text/plain; charset=UTF-8");
        resp.setContentLength(bytes.length);
        resp.getOutputStream().write(bytes);
        resp.getOutputStream().flush();
    }

    /* ---------------------------------------------------------------- ServerActions */

    public void showErrorPage(String message, Object request, Object response)
    {
        showErrorPage(message, request, response, false);
    }

    /**
     * The in_preformatted flag does not change the answer here.
     */
    public void showErrorPage(String message, Object request, Object response, boolean in_preformatted)
    {
        try
        {
            // A failed write is dropped, and the caller gets no error.
            sendError((HttpServletResponse)response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message);
        }
        catch (IOException e) { }
    }

    public void show404Page(Object request, Object response)
    {
        try
        {
            // The body echoes the query string of the request.
            sendError((HttpServletResponse)response, HttpServletResponse.SC_NOT_FOUND,
                      "Unknown request: " + ((HttpServletRequest)request).getQueryString());
        }
        catch (IOException e) { }
    }

    public void showInstallationPage(String identifier, String url, String preference, Object request,
                                     Object response, boolean webstart_supported)
    {
        PrintWriter w = getTextOutputStream(response);
        setContentType(response, "text/html");
        // identifier and url are inserted into the page as given.
        w.println("<html><head><title>Install " + identifier + "</title></head><body>");
        w.println("<a href=\"" + url + "\">Install " + identifier + "</a></body></html>");
        w.flush();
    }

    public AppVault getVault()
    {
        return vault;
    }

    public PrintWriter getTextOutputStream(Object response)
    {
        // Returns null on failure, so callers must check before writing.
        try
        {
            return ((HttpServletResponse)response).getWriter();
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public OutputStream getBinaryOutputStream(Object response)
    {
        try
        {
            return ((HttpServletResponse)response).getOutputStream();
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /** The request body, limited to its Content-Length when one is given (else chunked). */
    public InputStream getBinaryInputStream(Object request)
    {
        HttpServletRequest req = (HttpServletRequest)request;
        try
        {
            // With Content-Length 500, the stream ends after 500 bytes; with -1, meaning an
            // unknown length, the raw stream is returned.
            return req.getContentLength() < 0 ? req.getInputStream() :
                new LimitedInputStream(req.getInputStream(), req.getContentLength());
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public void setContentType(Object response, String type)
    {
        ((HttpServletResponse)response).setContentType(type);
    }

    public void setContentLength(Object response, int length)
    {
        ((HttpServletResponse)response).setContentLength(length);
    }

    public void setHeader(Object response, String header, String value)
    {
        ((HttpServletResponse)response).setHeader(header, value);
    }

    /** The requested URL without its query. */
    public String getRequestUrl(Object request)
    {
        return ((HttpServletRequest)request).getRequestURL().toString();
    }

    public String getServerURI(Object request)
    {
        HttpServletRequest req = (HttpServletRequest)request;
        return req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort();
    }

    /**
     * Unlike the request-based version, this leaves out the port when the URL gives none. A null
     * path gives null, and a malformed string comes back unchanged.
     */
    public String getServerURI(String path)
    {
        if (path == null)
            return null;
        try
        {
            URL url = new URL(path);
            return url.getProtocol() + "://" + url.getHost() + (url.getPort() == -1 ? "" : ":" + url.getPort());
        }
        catch (MalformedURLException e)
        {
            return path;
        }
    }

    public String rebuildURL(Object request)
    {
        HttpServletRequest req = (HttpServletRequest)request;
        // Only the context and servlet path are added, so path info and the query are dropped.
        return getServerURI(request) + req.getContextPath() + req.getServletPath();
    }

    public String getServerPath(Object request)
    {
        return ((HttpServletRequest)request).getRequestURI();
    }

    public int getContentLength(Object request)
    {
        return ((HttpServletRequest)request).getContentLength();
    }

    public void logMessage(Object origin, String message_type, String bundle_name, String bundle_version,
                           String exception)
    {
        if (origin instanceof HttpServletRequest)
        {
            HttpServletRequest req = (HttpServletRequest)origin;
            // The origin is the request's CLIENTIDENT parameter, or else the remote address; the
            // user comes from the Basic header.
            String client = new RequestParser(req.getQueryString(), null).getParam(CLIENTIDENT);
            log(message_type, client == null ? req.getRemoteAddr() : client, getUserName(req, null),
                bundle_name, bundle_version, exception, req.getRemoteAddr());
        }
        else
            logMessage(origin == null ? null : origin.toString(), message_type, bundle_name, bundle_version, exception);
    }

    public void logMessage(String origin, String message_type, String bundle_name, String bundle_version,
                           String exception)
    {
        log(message_type, origin == null ? "DeploySam" : origin, null, bundle_name, bundle_version, exception, null);
    }

    public void logMessage(Object origin, String message_type, String bundle_name, String exception)
    {
        logMessage(origin, message_type, bundle_name, null, exception);
    }

    public void logMessage(String origin, String message_type, String bundle_name, String exception)
    {
        logMessage(origin, message_type, bundle_name, null, exception);
    }

    protected void log(String event, String origin, String user, String app, String ver, String notes, String ip)
    {
        // Before start-up, while no queue exists, messages go to standard error.
        if (logQueue != null)
            logQueue.logMessage(event, origin, user, app, ver, notes, ip);
        else
            System.err.println("DeploySam " + event + " " + app + " " + ver + ": " + notes);
    }

    public String logException(Object origin, Throwable t, String exception_type, String bundle_name,
                               String bundle_version)
    {
        // The throwable's toString, its class name plus message, is both logged and returned.
        String msg = t.toString();
        logMessage(origin, exception_type, bundle_name, bundle_version, msg);
        return msg;
    }

    public String getUserName(Object request, String realm)
    {
        String user = AuthInfo.decodeUser(getUserAuthorization(request).toString());
        int colon = user.indexOf(':');
        // Gives "" without a header, because decodeUser returns "" then.
        return colon < 0 ? user : user.substring(0, colon);
    }

    /** The base64 part of the request's Basic Authorization header ("" if none). */
    public Object getUserAuthorization(Object request)
    {
        String header = ((HttpServletRequest)request).getHeader("Authorization");
        if (header == null)
            return "";
        header = header.trim();
        // A header without the Basic prefix is returned whole after trimming, and decodeUser then
        // tries to decode it as it is.
        return header.regionMatches(true, 0, "Basic ", 0, 6) ? header.substring(6).trim() : header;
    }

    /**
     * Checks the request's user against the authentication and authorization plug-ins of the
     * requested bundle version (VERSION, else TO, else the latest).  Requests naming no existing
     * bundle version pass; a version whose plug-ins cannot be loaded (or that has no access
     * policy) is refused.
     */
    public int isUserAuthenticated(Object request, Object authorization, RequestParser parser)
    {
        String app = parser.getApplication();
        // A missing or unknown application passes without a check.
        if (app == null || vault.getApplication(app) == null)
            return AUTHENTICATION_OK;
        // Version precedence: VERSION, then TO, then the latest version.
        String ver = parser.getVersion() != null ? parser.getVersion() :
            parser.getTo() != null ? parser.getTo() : vault.getLatestVersion(app);
        if (ver == null || vault.getApplication(app).getVersion(ver) == null)
            return AUTHENTICATION_OK;
        String user = AuthInfo.decodeUser(String.valueOf(authorization));
        Authentication authentication;
        Authorization authorizer;
        try
        {
            authentication = vault.getAuthenticationObject(app, ver);
            authorizer = vault.getAuthorizationObject(app, ver);
        }
        catch (IllegalArgumentException e)
        {
            // Plug-ins that fail with IllegalArgumentException count as failed authentication.
            return AUTHENTICATION_FAILED;
        }
        if (authentication == null || !authentication.isAuthentic(user))
            return AUTHENTICATION_FAILED;
        // A missing authorizer, or any answer other than AUTHORIZED, gives AUTHORIZATION_FAILED.
        if (authorizer == null ||
            authorizer.isAuthorized(authentication.getUserID(user), app, ver) != Authorization.AUTHORIZED)
            return AUTHORIZATION_FAILED;
        return AUTHENTICATION_OK;
    }

    /** Reads the settings again and reopens everything (after a configuration change). */
    public synchronized void restartServer()
    {
        // The old queue is stopped first because startServer creates a new one.
        if (logQueue != null)
            logQueue.stopQueue(true);
        try
        {
            startServer(base);
        }
        catch (Exception e)
        {
            // A failed restart is only printed, and the servlet keeps whatever startServer had set
            // up before failing.
            System.err.println("DeploySam restart failed: " + e);
        }
    }

    public String getAdminID()
    {
        // Read from the current settings, so a change shows after a restart.
        return properties.getProperty("deploy.admin.username");
    }

    public String getAdminPassword()
    {
        return properties.getProperty("deploy.admin.password");
    }

    public LogQueue getLogQueue()
    {
        return logQueue;
    }

    public double[] getServerLoad()
    {
        // Before start-up three zero loads are returned.
        return loadAverage == null ? new double[3] : loadAverage.getCurrentLoad();
    }

    public long getUptime()
    {
        return System.currentTimeMillis() - startTime;
    }

    public int getConcurrentRequestCount()
    {
        return concurrent;
    }

    public int getMaxConcurrentRequestsRecorded()
    {
        return maxConcurrent;
    }

    public String getServletInfo()
    {
        return "DeploySam 2.6.0";
    }
}
