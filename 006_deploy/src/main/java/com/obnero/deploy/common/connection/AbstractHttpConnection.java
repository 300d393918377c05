package com.obnero.deploy.common.connection;

import com.obnero.deploy.ClientAuthentication;
import com.obnero.deploy.common.Requests;
import com.obnero.deploy.common.jclass.util.JCListenerList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the connections to a deployment server. It keeps the request parameters (named by the
 * <code>Requests</code> constants), the server list and the user object ("user:password"), sends
 * each command to the servers in turn until one answers, and follows a server's request ticket
 * (<code>DeploySam-ID</code>) until the job is done. Subclasses do the actual transfer.
 */
public abstract class AbstractHttpConnection implements ConnectionInterface {

    /** Debug output on the log file, set by the system property "deploy.debug". */
    protected static boolean DEBUG_ON = System.getProperty("deploy.debug") != null;
    /** More debug output (headers), set by the system property "deploy.debug.verbose". */
    protected static boolean VERBOSE_DEBUG_ON = System.getProperty("deploy.debug.verbose") != null;
    protected static PrintStream logFile = System.err;

    /** The request parameters: name (a Requests constant) to value. */
    protected Hashtable header_table = new Hashtable();
    /** Text sent as the NOTES body of a MESSAGE or ERROR command. */
    protected String data_message = null;
    protected int content_length = -1;
    /** The server that answered last. */
    protected String last_server = null;
    protected JCListenerList listeners = null;

    protected String proxyUsername = null;
    protected String proxyPassword = null;
    protected int proxyRetries = 0;

    /** The request ticket of a job the server is still working on. */
    protected String requestTicketID = null;
    protected String requestTicketText = null;
    protected int requestTicketCode = -1;
    /** Milliseconds to wait before asking again about a request ticket. */
    protected long retryTimeout = 2000;

    protected Vector servers = new Vector();
    protected Object userObject = null;
    protected Object userPassword = null;
    protected ClientAuthentication clientAuthentication = null;
    protected boolean useGUI = true;
    protected int responseCode = -1;

    /** Sends the current request to one server; null when there is no usable answer. */
    protected abstract InputStream executeCommandInternal(String server);

    /** Starts an upload of the current request to one server; null when it cannot be sent. */
    protected abstract OutputStream executeUploadCommandInternal(String server);

    public abstract int finishUploadCommand();

    /** Clears the parameters of the last command; the platform, client ID and admin flag stay. */
    public void resetTags() {
        String[] kept = {Requests.PLATFORM, Requests.CLIENTIDENT, Requests.ADMINCOMMAND};
        Hashtable old = header_table;
        header_table = new Hashtable();
        for (int i = 0; i < kept.length; i++)
            if (old.get(kept[i]) != null)
                header_table.put(kept[i], old.get(kept[i]));
        data_message = null;
        content_length = -1;
    }

    protected void setTag(String name, String value) {
        if (value == null)
            header_table.remove(name);
        else
            header_table.put(name, value);
    }

    public void setApplication(String application) { setTag(Requests.BUNDLE, application); }

    public void setVersion(String version) { setTag(Requests.VERSION, version); }

    public void setPlatform(String platform) { setTag(Requests.PLATFORM, platform); }

    public void setFilename(String filename) { setTag(Requests.FILE, filename); }

    public void setFromVersion(String from_version) { setTag(Requests.FROM, from_version); }

    public void setToVersion(String to_version) { setTag(Requests.TO, to_version); }

    public void setVendor(String vendor) { setTag(Requests.VENDOR, vendor); }

    public void setName(String name) { setTag(Requests.NAME, name); }

    public void setFormat(String format) { setTag(Requests.FORMAT, format); }

    public void setClassPaths(String class_paths) { setTag(Requests.CLASSPATHS, class_paths); }

    public void setCommand(String command) { setTag(Requests.COMMAND, command); }

    public String getCommand() { return (String) header_table.get(Requests.COMMAND); }

    public void setClientID(String client_id) { setTag(Requests.CLIENTIDENT, client_id); }

    /** Sets the event type of a MESSAGE or ERROR command. */
    public void setMessage(String message) { setTag(Requests.MESSAGE, message); }

    /** Sets the text sent with a MESSAGE or ERROR command. */
    public void setTextMessage(String message) { data_message = message; }

    public void setOffset(long offset) { setTag(Requests.OFFSET, String.valueOf(offset)); }

    /** Marks the requests as the administrator's (ADMINCOMMAND=true). */
    public void setIsAdmin(boolean is_admin) { setTag(Requests.ADMINCOMMAND, is_admin ? "true" : null); }

    public void setUseGUI(boolean use_gui) { useGUI = use_gui; }

    public void setServer(String server) {
        servers = new Vector();
        if (server != null)
            servers.addElement(server);
    }

    public void setServerList(Vector list) {
        servers = (list == null) ? new Vector() : list;
    }

    public void setUserID(Object user_obj) { userObject = user_obj; }

    public void setUserIDObject(Object user_obj) { userObject = user_obj; }

    public void setUserPassword(Object obj) { userPassword = obj; }

    public void setClientAuthentication(ClientAuthentication auth) { clientAuthentication = auth; }

    public ClientAuthentication getClientAuthentication() { return clientAuthentication; }

    public void setProxyUsername(String proxy_username) { proxyUsername = proxy_username; }

    public String getProxyUsername() { return proxyUsername; }

    public void setProxyPassword(String proxy_password) { proxyPassword = proxy_password; }

    public String getProxyPassword() { return proxyPassword; }

    public void setResponseCode(int code) { responseCode = code; }

    public int getResponseCode() { return responseCode; }

    /** True when the last request got an answer of 200 to 299. */
    public boolean isSuccessful() { return responseCode >= 200 && responseCode < 300; }

    /** True when the last request reached a server, whatever it answered. */
    public boolean isConnected() { return responseCode != -1; }

    public void setContentLength(int length) { content_length = length; }

    public int getContentLength() { return content_length; }

    public String getRequestTicketText() { return requestTicketText; }

    public void addConnectionListener(HttpConnectionListener l) {
        listeners = JCListenerList.add(listeners, l);
    }

    /** The user object as "user:password": the one set, else the client authentication's. */
    protected String getUserString() {
        Object user = userObject;
        if (user == null && clientAuthentication != null)
            user = clientAuthentication.getAuthenticationInfo();
        return (user == null) ? "" : user.toString();
    }

    public String createUserIDString() {
        String user = getUserString();
        int index = user.indexOf(':');
        return (index == -1) ? user : user.substring(0, index);
    }

    public String createPasswordString() {
        if (userPassword != null)
            return userPassword.toString();
        String user = getUserString();
        int index = user.indexOf(':');
        return (index == -1) ? "" : user.substring(index + 1);
    }

    /** The parameters as {name, value} pairs, the command first. */
    public String[][] getParameters() {
        String[][] params = new String[header_table.size()][];
        int i = 0;
        String command = getCommand();
        if (command != null)
            params[i++] = new String[] {Requests.COMMAND, command};
        for (Enumeration e = header_table.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            if (!name.equals(Requests.COMMAND))
                params[i++] = new String[] {name, (String) header_table.get(name)};
        }
        return params;
    }

    /** Waits retryTimeout milliseconds before a request ticket is asked about again. */
    protected void doTheWait() {
        try {
            Thread.sleep(retryTimeout);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
    }

    public InputStream executeCommand(String command) {
        setCommand(command);
        return executeCommand();
    }

    /** Sends the current command to each server in turn until one answers with data. */
    public InputStream executeCommand() {
        requestTicketID = null;
        for (int i = 0; i < servers.size(); i++) {
            String server = servers.elementAt(i).toString();
            InputStream is = executeCommandInternal(server);
            // the server is still working: ask again with the ticket until it is done
            while (is == null && requestTicketID != null && requestTicketCode != 4 && isConnected()
                    && !Thread.currentThread().isInterrupted()) {
                Enumeration e = JCListenerList.elements(listeners);
                while (e.hasMoreElements())
                    ((HttpConnectionListener) e.nextElement()).connectionStatusUpdated(requestTicketText, true);
                doTheWait();
                is = executeCommandInternal(server);
            }
            // an aborted ticket is a failure, as the upload's poll takes it
            if (requestTicketCode == 4)
                setResponseCode(404);
            if (is != null) {
                last_server = server;
                return is;
            }
        }
        return null;
    }

    public String executeTextCommand(String command) {
        setCommand(command);
        return executeTextCommand();
    }

    /** Runs the current command and reads the answer as text; null when there is none. */
    public String executeTextCommand() {
        InputStream is = executeCommand();
        if (is == null)
            return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = is.read(buffer)) != -1;)
                out.write(buffer, 0, n);
            is.close();
            String text = out.toString().trim();
            return (text.length() == 0) ? null : text;
        } catch (IOException ioe) {
            try {
                is.close();
            } catch (IOException ignored) {
            }
            return null;
        }
    }

    public OutputStream executeUploadCommand(String command) {
        setCommand(command);
        return executeUploadCommand();
    }

    /** Opens the upload to the first server that takes it; finishUploadCommand ends it. */
    public OutputStream executeUploadCommand() {
        for (int i = 0; i < servers.size(); i++) {
            String server = servers.elementAt(i).toString();
            OutputStream os = executeUploadCommandInternal(server);
            if (os != null) {
                last_server = server;
                return os;
            }
        }
        return null;
    }

    public String getResponseExplanation() {
        return getResponseExplanation(responseCode);
    }

    /** The standard reason phrase of an HTTP status code. */
    public String getResponseExplanation(int code) {
        switch (code) {
            case -1: return "No response from the server";
            case 200: return "OK";
            case 204: return "No Content";
            case 301: return "Moved Permanently";
            case 302: return "Found";
            case 304: return "Not Modified";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 407: return "Proxy Authentication Required";
            case 408: return "Request Timeout";
            case 500: return "Internal Server Error";
            case 501: return "Not Implemented";
            case 503: return "Service Unavailable";
            default: return "HTTP status " + code;
        }
    }
}
