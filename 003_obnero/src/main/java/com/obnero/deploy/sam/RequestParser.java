package com.obnero.deploy.sam;

import com.obnero.deploy.common.Requests;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A request to the server, parsed from its query string: "COMMAND=&lt;name&gt;" gives the request
 * code (the numbers in Requests), the other attributes (BUNDLE, VERSION, PLATFORM, FROM, TO,
 * VENDOR, MESSAGE, NOTES, OFFSET, FILE, NAME, ADMINCOMMAND, DeploySam-ID, ...) are kept by name.
 * Values are URL-decoded where they are valid URL encoding and kept as sent otherwise (older admin
 * tools sent their uploads unencoded).
 */
public class RequestParser implements Requests
{
    /** Command names and their request codes. */
    protected static final Object[][] COMMANDS = {
        { BUNDLES, Integer.valueOf(GET_BUNDLES) },
        { BUNDLEPROPERTIES, Integer.valueOf(GET_BUNDLE_PROPERTIES) },
        { VERSIONS, Integer.valueOf(GET_BUNDLE_VERSIONS) },
        { CLIENTCOMPRESSLEVEL, Integer.valueOf(GET_CLIENT_COMPRESSION_LEVEL) },
        { LATESTVERSION, Integer.valueOf(GET_LATEST_VERSION) },
        { LICENSEFILE, Integer.valueOf(GET_LICENSEFILE) },
        { SERVERCOMPRESSLEVEL, Integer.valueOf(GET_SERVER_COMPRESSION_LEVEL) },
        { MESSAGE, Integer.valueOf(LOG_MESSAGE) },
        { ERROR, Integer.valueOf(LOG_ERROR) },
        { SERVERS, Integer.valueOf(GET_SERVERS) },
        { ACCESSPOLICY, Integer.valueOf(GET_ACCESS_POLICY) },
        { CONNECTPOLICY, Integer.valueOf(GET_CONNECT_POLICY) },
        { CONNECTWHEN, Integer.valueOf(GET_CONNECT_WHEN) },
        { DIFF, Integer.valueOf(GET_DIFFERENCES) },
        { FILE, Integer.valueOf(GET_FILE) },
        { FILES, Integer.valueOf(GET_FILE_LIST) },
        { DIST, Integer.valueOf(GET_FULL_DISTRIBUTION) },
        { INSTALLDIFF, Integer.valueOf(GET_INSTALL_DIFF) },
        { JRE, Integer.valueOf(GET_JRE) },
        { UPDATEPOLICY, Integer.valueOf(GET_UPDATE_POLICY) },
        { ISAUTHORIZED, Integer.valueOf(IS_AUTHORIZED) },
        { DOWNLOADDAR, Integer.valueOf(DOWNLOAD_DAR) },
        { UPLOADSTATUS, Integer.valueOf(GET_UPLOAD_STATUS) },
        { LOG, Integer.valueOf(GET_LOG) },
        { DELETEVERSION, Integer.valueOf(DELETE_VERSION) },
        { VERSIONXML, Integer.valueOf(GET_VERSION_XML) },
        { VERSIONREORDER, Integer.valueOf(VERSION_REORDER) },
        { UPLOADVERSION, Integer.valueOf(UPLOAD_VERSION) },
        { UPLOADDAR, Integer.valueOf(UPLOAD_DAR) },
        { DAR, Integer.valueOf(GET_DAR) },
        { DELETEBUNDLE, Integer.valueOf(DELETE_BUNDLE) },
        { UPLOADBUNDLE, Integer.valueOf(UPLOAD_BUNDLE) },
        { DELETEJRE, Integer.valueOf(DELETE_JRE) },
        { PLATFORMXML, Integer.valueOf(GET_PLATFORM_XML) },
        { UPLOADJRE, Integer.valueOf(UPLOAD_JRE) },
        { SERVERLOAD, Integer.valueOf(GET_SERVER_LOAD) },
        { RESTART, Integer.valueOf(RESTART_SERVER) },
        { UPLOADCONFIG, Integer.valueOf(UPLOAD_CONFIG) },
        { UPLOADHTML, Integer.valueOf(UPLOAD_HTML) },
        { UPLOADINSTALLER, Integer.valueOf(UPLOAD_INSTALLER) },
        { SERVERBUNDLE, Integer.valueOf(SERVER_BUNDLE) },
        { SERVERCONFIG, Integer.valueOf(SERVER_CONFIG) },
        { SERVERJRE, Integer.valueOf(SERVER_JRE) },
        { SERVERNEWINSTALLER, Integer.valueOf(SERVER_NEW_INSTALLER) },
        { SERVERNEWHTML, Integer.valueOf(SERVER_NEW_HTML) },
        { SERVERUPDATELOG, Integer.valueOf(SERVER_UPDATE_LOG) },
        { SERVERVERSION, Integer.valueOf(SERVER_VERSION) },
        { SERVERNEWBUNDLE, Integer.valueOf(NEW_BUNDLE) },
        { SERVERNEWVERSION, Integer.valueOf(NEW_VERSION) },
        { SERVERNEWJRE, Integer.valueOf(NEW_JRE) },
        { SERVERNEWCONFIG, Integer.valueOf(NEW_CONFIG) },
        { SERVERNEWLOG, Integer.valueOf(NEW_LOG) },
        { NEWLICENSE, Integer.valueOf(NEW_LICENSE) },
        { NEWPASSWORD, Integer.valueOf(NEW_PASSWORD) },
        { ADMINPAGE, Integer.valueOf(SHOW_ADMIN_PAGE) },
    };

    protected Hashtable params = new Hashtable();
    protected String url;
    protected int request = UNKNOWN;

    /**
     * @param query the query string of the request (may be null)
     * @param url the requested URL without the query, used to build the ticket URL
     */
    public RequestParser(String query, String url)
    {
        this.url = url;
        StringTokenizer st = new StringTokenizer(query == null ? "" : query, "&");
        while (st.hasMoreTokens())
        {
            String pair = st.nextToken();
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (name.length() > 0 && !params.containsKey(name))
                params.put(name, value);
        }
        request = getRequestCode(getParam(COMMAND));
    }

    /**
     * The request code of a command name (or of a number given as command, e.g. 4003, which
     * has no name), UNKNOWN if there is none.
     */
    public static int getRequestCode(String command)
    {
        if (command == null)
            return UNKNOWN;
        try
        {
            return Integer.parseInt(command.trim());
        }
        catch (NumberFormatException e) { }
        for (int i = 0; i < COMMANDS.length; i++)
            if (((String)COMMANDS[i][0]).equalsIgnoreCase(command.trim()))
                return ((Integer)COMMANDS[i][1]).intValue();
        return UNKNOWN;
    }

    protected static String decode(String text)
    {
        try
        {
            return URLDecoder.decode(text, "UTF-8");
        }
        catch (IllegalArgumentException e)
        {
            return text;
        }
        catch (UnsupportedEncodingException e)
        {
            return text;
        }
    }

    /** URL-encodes a request name or value as decode reads it. */
    public static String encode(String text)
    {
        try
        {
            return URLEncoder.encode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return text;
        }
    }

    public int getRequest() { return request; }
    public String getParam(String name) { return (String)params.get(name); }
    public void setParam(String name, String value) { params.put(name, value); }
    public String getApplication() { return getParam(BUNDLE); }
    public String getVersion() { return getParam(VERSION); }
    public String getPlatform() { return getParam(PLATFORM); }
    public String getVendor() { return getParam(VENDOR); }
    public String getMessage() { return getParam(MESSAGE); }
    public String getFrom() { return getParam(FROM); }
    public String getTo() { return getParam(TO); }
    public String getName() { return getParam(NAME); }

    /** True for requests the admin tool or another server marks as administrative. */
    public boolean isAdministrator() { return "true".equalsIgnoreCase(getParam(ADMINCOMMAND)); }

    /** The ticket id a client sends back while it waits for a long request. */
    public String getRequestID() { return getParam("DeploySam-ID"); }

    /** The request URL with its attributes (without a ticket id). */
    public String getURLString()
    {
        StringBuffer sb = new StringBuffer(url == null ? "" : url);
        char sep = '?';
        for (java.util.Enumeration e = params.keys(); e.hasMoreElements();)
        {
            String name = (String)e.nextElement();
            if (name.equals("DeploySam-ID"))
                continue;
            sb.append(sep).append(encode(name)).append('=').append(encode((String)params.get(name)));
            sep = '&';
        }
        return sb.toString();
    }
}
