/*
 * Sends deployment requests over HTTP through the HTTPClient library and handles the server's
 * replies, including uploads, status polling of server-side request tickets, Basic and proxy
 * credentials, and a per-URL connection pool. Download-style commands go through
 * executeCommandInternal, which picks POST, PUT or GET from the header table and returns the
 * response body stream. Uploads take three calls in order: executeUploadCommandInternal opens the
 * request and returns its body stream, the caller writes the body, and finishUploadCommand closes
 * the stream and reads the status. When a reply carries a ticket ID header, the ticket fields are
 * filled and pollForStatus re-issues an UPLOADSTATUS command until the ticket ends or the text
 * disappears. The static pool, the global HTTPClient authorization table and the proxy credential
 * fields are shared state that every request reads and updates.
 */
package com.obnero.deploy.common.connection;

import HTTPClient.AuthorizationInfo;
import HTTPClient.Codecs;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.HttpOutputStream;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;
import HTTPClient.ProtocolNotSuppException;
import HTTPClient.URI;

import com.obnero.deploy.authentication.ProxyUsernamePasswordEditor;
import com.obnero.deploy.common.jclass.util.JCListenerList;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.PropertyUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class HttpConnection extends AbstractHttpConnection {

    // http connection   
    protected HTTPResponse response = null;
    /**
     * The upload stream and the response it belongs to are set together by
     * executeUploadCommandInternal and cleared together by finishUploadCommand, so they only hold
     * values between those two calls.
     */
    protected HttpOutputStream o_stream = null;

    // How we handle uploads
    protected static boolean connectionRequirePut = false;
    /**
     * Set once when the class loads from deploy.http.uploadmethod: "alwaysput" makes file commands
     * use PUT instead of POST, and "alwayspost" makes uploads use POST instead of PUT; any other
     * value leaves both false.
     */
    protected static boolean connectionRequirePost = false;
    static {
        // The handler package defaults to HTTPClient, so loading this class makes java.net.URL
        // route its protocols through that library unless told otherwise.
        String handler = System.getProperty("deploy.protocol.handler.pkg", "HTTPClient");

        // The literal "(none)" opts out and leaves the JVM's handler package list untouched.
        if (!"(none)".equals(handler)) {
            String old_handlers = System.getProperty("java.protocol.handler.pkgs");

            // Appends only when the package name is not already a substring of the list; for
            // example, an existing "a.b" becomes "a.b|HTTPClient", while an empty or unset list
            // becomes just "HTTPClient".
            if (old_handlers == null || old_handlers.indexOf(handler) == -1) {
                if (old_handlers != null && old_handlers.length() > 0) {
                    old_handlers = new StringBuffer().append(old_handlers).append("|").toString();
                } else {
                    old_handlers = "";
                }

                old_handlers = new StringBuffer().append(old_handlers).append(handler).toString();
                System.getProperties().put("java.protocol.handler.pkgs", old_handlers);
            }
        }

        // Compared case-insensitively, so "AlwaysPut" also selects PUT.
        String behaviour = System.getProperty("deploy.http.uploadmethod");
        
        if (behaviour != null) {
            if (behaviour.equalsIgnoreCase("alwaysput")) { 
                connectionRequirePut = true;
            } else if (behaviour.equalsIgnoreCase("alwayspost")) {
                connectionRequirePost = true;
            }
        }
    }

    // maintain a hash table of HTTP connections to each server
    protected static Hashtable connectionPool = new Hashtable();

    /**
     * Returns the final HTTP status of an upload started by executeUploadCommandInternal, or -1
     * when no upload is pending or an I/O or module error happens before a status is read; if the
     * server answers with a ticket, the returned value is whatever pollForStatus leaves as the
     * response code.
     */
    public int finishUploadCommand() {
        int status = -1; // failed
        
        // No response means executeUploadCommandInternal failed or was never called, so there is
        // no stream to close either.
        if (null == response) {
            if (DEBUG_ON) logFile.println("Response is NULL!");
            return -1; // failed
        }

        try {
            // The code is set to -1 first so that an exception before the status is read leaves a
            // failure code, not one from an earlier request.
            setResponseCode(-1);

            // reset request ticket values
            requestTicketID = null;
            requestTicketText = null;
            requestTicketCode = -1;

            // The body must be finished before the status is asked for, since the status line
            // belongs to the reply to the completed request.
            o_stream.flush();
            o_stream.close();

            // If this throws, status keeps -1 and the listeners below are skipped.
            status = response.getStatusCode();
            setResponseCode(status);
            
            if (VERBOSE_DEBUG_ON) {
                Enumeration e = response.listHeaders();
                while (e.hasMoreElements()) {
                    String head = (String) e.nextElement();
                    String val = response.getHeader(head);
                    logFile.println(new StringBuffer().append("Returned Header [")
                                    .append(head)
                                    .append("] = [")
                                    .append(val)
                                    .append("]").toString());
                }
            }
            
            // log connection status
            if (DEBUG_ON) {
                long now = System.currentTimeMillis();
                logFile.println("Connection (upload) completed: ");
                logFile.println(new StringBuffer().append("\tat ").append(new Date(now)).append("(").append(now).append(")").toString());
                logFile.println(new StringBuffer().append("\tresponse code ")
                                .append(status)
                                .append(" ")
                                .append(getResponseExplanation(status)).toString());
            }
            
            if (DEBUG_ON || VERBOSE_DEBUG_ON) {
                logFile.println("-------------------------------------------------------");
            }

            // We have a request ticket - poll the server until it is finished
            if (null != response.getHeader("DeploySam-ID")) {
                // Store ticket data
                requestTicketID = response.getHeader("DeploySam-ID");
                requestTicketText = response.getHeader("DeploySam-StatusText");
                try {
                    // Inside this branch the ID has just been read as non-null, so a missing or
                    // unparsable status code always falls back to 2, meaning pending.
                    requestTicketCode = response.getHeaderAsInt("DeploySam-StatusCode");
                } catch (NumberFormatException nfe) {
                    // 2: request pending
                    requestTicketCode = (requestTicketID == null) ? -1 : 2;
                }
                // Clean out conection pool
                connectionPool.remove(getConnectionLookup(new URL(last_server)));

                // Poll for status updates
                pollForStatus(requestTicketID, last_server);

                // pollForStatus sets the response code to 404 for an aborted ticket and 200 for a
                // completed one; if the loop ends for another reason, this is the code set by the
                // last status request.
                status = getResponseCode();
            }

            // Listeners hear of success only when no exception was thrown above, and after any
            // ticket polling has finished.
            Enumeration e = JCListenerList.elements(listeners);
            while (e.hasMoreElements()) {
                HttpConnectionListener listener = (HttpConnectionListener) e.nextElement();
                listener.connectionSuccessful(last_server);
            }
        } catch (ModuleException me) {
        } catch (IOException io) {
        }

        // Cleared on every path past the null check, including the exception paths, so a second
        // finish call returns -1.
        o_stream = null;
        response = null;
        return status;
    }
    
    /**
     * Repeats the status request for the current ticket until the server stops sending ticket
     * text, reports an end code, the connection drops or the thread is interrupted; each round's
     * executeCommandInternal call refills the ticket fields from the new reply, which is what
     * advances the loop.
     */
    protected void pollForStatus(String id, String server) {

        // The command is switched so executeCommandInternal sends an UPLOADSTATUS query, and is
        // restored at the end so the caller's command is unchanged afterwards.
        String orig_command = getCommand();
        setCommand("UPLOADSTATUS");     
        
        // ticket codes: 4 = aborted, 3 = completed
        while ((null != getRequestTicketText()) && (isConnected()) && !Thread.currentThread().isInterrupted()) {
            if (VERBOSE_DEBUG_ON && (requestTicketCode == 4 || requestTicketCode == 3)) {
                logFile.println("Request Ticket loop continuing even though ticket code specified " + 
                                 (requestTicketCode==4 ? "ABORTED" : "COMPLETED"));
            }

            if(DEBUG_ON) {
                logFile.println(new StringBuffer().append("HttpConnection successful, but received requestTicket with text: ") 
                                .append(requestTicketText).toString());
                logFile.println(new StringBuffer().append("\t waiting ").append(retryTimeout).append(" ms before trying again").toString());
            }

            // Codes 4 and 3 end the loop before any wait, turning the ticket result into an
            // HTTP-style code: 4 (aborted) gives 404 and 3 (completed) gives 200.
            if (requestTicketCode == 4) {
                setResponseCode(404);
                break;
            } else if (requestTicketCode == 3) {
                setResponseCode(200);
                break;
            }

                // Listeners get the ticket text each round, before the wait, so they can show
                // progress while the server works.
                Enumeration e = JCListenerList.elements(listeners);
                while (e.hasMoreElements()) {
                    HttpConnectionListener listener = (HttpConnectionListener) e.nextElement();
                    listener.connectionStatusUpdated(getRequestTicketText(), isConnected());
                }

                // Pauses between polls; the logged delay is retryTimeout.
                doTheWait();

                // Do the request again
                InputStream status_is = executeCommandInternal(server);
                // Only the side effect on the ticket fields matters here; a reply without a ticket
                // ID header leaves the text null and ends the loop, and a non-null stream is
                // closed unread.
                if (status_is != null) {
                    try {
                        status_is.close();
                    } catch (IOException ioe) {}
                }
        }

        if(VERBOSE_DEBUG_ON) {
            if (!isConnected()) {
                logFile.println("Request Ticket loop terminated:  No connection");
                logFile.println(new StringBuffer().append("Last message was: ").append(requestTicketText).toString());
            } else {
                if (null != requestTicketText)
                    logFile.println(new StringBuffer().append("Request Ticket loop terminated with text:  ").append(requestTicketText).toString());
                else
                    logFile.println("Request Ticket loop terminated:  null string");

                // get final completion code
                if (requestTicketCode == 4)
                    logFile.println("Final return code:  ABORTED");
                else if (requestTicketCode == 3)
                    logFile.println("Final return code:  COMPLETED");
                else
                    logFile.println(new StringBuffer().append("Unexpected final return code:  ").append(requestTicketCode).toString());         
            }
        }

        // reset request ticket values
        requestTicketID = null;        

        // The ticket ID is cleared just before this, so a later command does not send a stale
        // ticket header.
        setCommand(orig_command);     
    }

    /**
     * Turns each two-element row of getParameters() into a name/value pair, using element 0 as the
     * name and element 1 as the value; a null table gives null and an empty one gives an empty
     * array.
     */
    protected NVPair[] buildParameters() {
        String[][] params = getParameters();
        if (params == null) {
            return null;
        }
        int length = params.length;

        NVPair[] headers = new NVPair[length];
        
        for (int i = 0; i < params.length; i++) {
            headers[i] = new NVPair(params[i][0], params[i][1]);
        }
        return headers;
    }

    /**
     * Opens an upload request and returns the stream the caller must write the body to, or null on
     * a null server name, a refused connection or an I/O or module error; the response field is
     * filled for finishUploadCommand to read later.
     */
    protected OutputStream executeUploadCommandInternal(String server_name) {
        if (server_name == null) return null;

        // Every parameter becomes part of the query string below rather than a request header.
        NVPair[] headers = buildParameters();
        
        HTTPConnection conn = null;
        URL server_url = null;

        try {
            setResponseCode(-1);
        
            // get the connection
            server_url = new URL(server_name);
            conn = getConnection(server_url);
            if (DEBUG_ON) {
                logFile.println(new StringBuffer().append("(executeUploadCommandInternal) URL object: \"")
                                .append(server_url.toString()).append("\"").toString());
                logFile.println(new StringBuffer().append("(executeUploadCommandInternal) Connection object: \"")
                                .append(conn.getHost()).append("\":\"")
                                .append(conn.getPort()).append("\"").toString());
            }

        
            addAuthorization(server_url, conn);

            // reset request ticket values
            requestTicketID = null;
            // Ticket fields are cleared so they only ever describe the reply to this upload.
            requestTicketText = null;
            requestTicketCode = -1;

            // send the request and get the response
            if (content_length != -1)       // fixed length stream when the length is known
                o_stream = new HttpOutputStream(content_length);
            else
                o_stream = new HttpOutputStream();           

            // Builds the path plus an encoded query; for example, file "/up" with pairs (A, 1) and
            // (B, 2) gives "/up?A=1&B=2", with names and values URL-encoded.
            String location = server_url.getFile();
            for (int i = 0; i < headers.length; i++) {
                location = new StringBuffer().append(location).append((i == 0) ? "?" : "&").toString();
                location =  new StringBuffer().append(location).append(Codecs.URLEncode(headers[i].getName())).append("=").append(Codecs.URLEncode(headers[i].getValue())).toString();
            }

            if (DEBUG_ON) {
                logFile.println("-------------------------------------------------------");
                logFile.println(new StringBuffer().append("Initiating connection (upload) to: ").append(conn).toString());
                long now = System.currentTimeMillis();
                logFile.println(new StringBuffer().append("\tat ").append(new Date(now)).append(" (").append(now).append(")").toString());
                logFile.println(new StringBuffer().append("\tusing timeout ").append(conn.getTimeout()).toString());
            }

            if (VERBOSE_DEBUG_ON) {
                NVPair[] heads = conn.getDefaultHeaders();
                
                for (int i = 0; i < heads.length; i++) {
                    // never write credentials to the log
                    String value = heads[i].getValue();
                    // Authorization values are masked as asterisks so the verbose log shows which
                    // credential headers are set without their encoded contents.
                    if (heads[i].getName().equalsIgnoreCase("Authorization")
                            || heads[i].getName().equalsIgnoreCase("Proxy-Authorization")) {
                        value = "********";
                    }
                    logFile.println(new StringBuffer().append("Default Header: [")
                                    .append(heads[i].getName())
                                    .append("] = [")
                                    .append(value)
                                    .append("]")
                                    .toString());
                }

                for (int i = 0; i < headers.length; i++) {
                    logFile.println(new StringBuffer().append("        Header: [")
                                    .append(headers[i].getName())
                                    .append("] = [")
                                    .append(headers[i].getValue())
                                    .append("]")
                                    .toString());
                }
            }

            if (VERBOSE_DEBUG_ON) logFile.println(new StringBuffer().append("\tFull (PUT) URL: ").append(location).toString());
            // PUT is the default upload verb; only the "alwayspost" setting switches it to POST.
            if (connectionRequirePost) {
                response = conn.Post(location, o_stream);
            } else {
                response = conn.Put(location, o_stream);
            }

            // The request is issued before any body bytes exist; the body is streamed as the
            // caller writes, and the reply is only complete after finishUploadCommand closes the
            // stream.
            return o_stream;

        } catch (ConnectException ce) {
            return null;
        } catch (ModuleException modex) {
        } catch (InterruptedIOException ie) {
            // remove connection
            String conn_id = getConnectionLookup(server_url);
            // A timed-out connection is dropped from the pool so the next request to the same URL
            // builds a fresh one.
            connectionPool.remove(conn_id);
        } catch (IOException io) {
        }
    
        return null;
    }

    /**
     * Runs the current command against the server and returns the response body, or null when the
     * reply is 300 or above, carries a ticket, or an error occurs; as side effects it sets the
     * response code, content length, last_server and the ticket fields.
     */
    protected InputStream executeCommandInternal(String server_name) {
        InputStream is = null;
        if (server_name == null) return null;

        NVPair[] headers = buildParameters();
        
        HTTPConnection conn = null;
        URL server_url = null;

        try {
            setResponseCode(-1);
        
            // get the connection
            server_url = new URL(server_name);
            conn = getConnection(server_url);
            if (DEBUG_ON) {
                logFile.println(new StringBuffer().append("(executeCommandInternal) URL object: \"").append(server_url.toString())
                                .append("\"").toString());
                logFile.println(new StringBuffer().append("(executeCommandInternal) Connection object: \"").append(conn.getHost())
                                .append("\":\"")
                                .append(conn.getPort())
                                .append("\"")
                                .toString());
            }

            HTTPResponse resp = null;                
        
            addAuthorization(server_url, conn);

            // check for proxy authorization
            if ((null != proxyUsername && null != proxyPassword) || readProxyUsernamePassword()) {
                // Proxy credentials are added up front when they are already held or can be loaded
                // from the saved file; readProxyUsernamePassword fills the fields as a side
                // effect, so the later 407 handling sees them too.
                String host_property = "http.proxyHost";
                String port_property = "http.proxyPort";
                String realm = "Proxy-Authenticate Realm";

                if(server_url.getProtocol().equals("https")) {
                    host_property = "https.proxyHost";
                    port_property = "https.proxyPort";
                }

                Properties properties = System.getProperties();
                String host = PropertyUtils.readDefaultString(properties, host_property, null);
                // A proxy entry is added only when both host and port are set; a port of
                // Integer.MIN_VALUE is treated as missing.
                int port = PropertyUtils.readInt(properties, port_property);
                
                if(host != null && port != Integer.MIN_VALUE)
                    addAuthorization(server_url.getProtocol(), host, port, conn, realm, proxyUsername, proxyPassword);
            }

            // While polling, the pending ticket ID is sent as one more parameter so the server can
            // report on that ticket.
            if (requestTicketID != null) {
                NVPair[] new_headers = new NVPair[headers.length+1];
                System.arraycopy(headers, 0, new_headers, 0, headers.length);
                new_headers[headers.length] = new NVPair("DeploySam-ID", requestTicketID);
                headers = new_headers;
            }

            // reset request ticket values
            requestTicketID = null;
            // Cleared after being copied into the parameters, so the fields now describe only this
            // reply.
            requestTicketText = null;
            requestTicketCode = -1;

            long startTime = System.currentTimeMillis();
            if (DEBUG_ON) {
                logFile.println("-------------------------------------------------------");
                logFile.println(new StringBuffer().append("Initiating connection (download) to: ").append(server_url).toString());
                logFile.println(new StringBuffer().append("\tat ").append(new Date(startTime))
                                .append(" (").append(startTime).append(")").toString());
                logFile.println(new StringBuffer().append("\tusing timeout ").append(conn.getTimeout()).toString());
            }

            if (VERBOSE_DEBUG_ON) {
                NVPair[] heads = conn.getDefaultHeaders();
                
                for (int i = 0; i < heads.length; i++) {
                    // never write credentials to the log
                    String value = heads[i].getValue();
                    if (heads[i].getName().equalsIgnoreCase("Authorization")
                            || heads[i].getName().equalsIgnoreCase("Proxy-Authorization")) {
                        value = "********";
                    }
                    logFile.println(new StringBuffer().append("Default Header: [")
                                    .append(heads[i].getName())
                                    .append("] = [")
                                    .append(value)
                                    .append("]")
                                    .toString());
                }

                for (int i = 0; i < headers.length; i++) {
                    logFile.println(new StringBuffer().append("        Header: [")
                                    .append(headers[i].getName())
                                    .append("] = [")
                                    .append(headers[i].getValue())
                                    .append("]")
                                    .toString());
                }
            }
        
            // send the request and get the response
            String cc = (String) header_table.get("COMMAND");
            // The COMMAND entry must be present in header_table; ERROR and MESSAGE commands are
            // the ones that carry a text body.
            boolean is_log = ((cc.equals("ERROR")) || (cc.equals("MESSAGE")));
            boolean has_message = (null != data_message);
            boolean has_files = (null != header_table.get("FILE"));

            // Exactly one of three request forms is sent: a POST with a "NOTES=" body for log
            // messages that have text, a POST or PUT whose body is the FILE value, or a plain GET.
            if (is_log && has_message) {
                HttpOutputStream out;
                // The fixed length must equal the bytes written below; for a message of 5 bytes it
                // is 5 + 6 = 11, covering "NOTES=" and the message.
                out = new HttpOutputStream(data_message.getBytes().length + "NOTES=".length());

                String append = Codecs.nv2query(headers);
                if (VERBOSE_DEBUG_ON) logFile.println(new StringBuffer().append("\tFull (POST) URL: ")
                                                      .append(server_url).append("?").append(append).toString());
            
                // The POST is issued first and the body is written afterwards through the same
                // stream, just as in the upload path.
                resp = conn.Post(new StringBuffer(server_url.getFile()).append("?").append(append).toString(), out);
            
                out.write("NOTES=".getBytes());
                out.write(data_message.getBytes());
                out.flush();
                out.close();
            } else if (has_files) {
                Enumeration return_headers = null;
                int retries = 0;
                HttpOutputStream out;
                String files = (String)header_table.get("FILE");

                // strip the FILE header and pass through everything else
                int curr = 0;
                // Sized one smaller than the parameter list because exactly one FILE entry is
                // dropped; the FILE value is sent as the body instead of in the query.
                NVPair[] new_headers = new NVPair[headers.length - 1];
                for (int i = 0; i < headers.length; i++) {
                    if (!headers[i].getName().equals("FILE")) {
                        new_headers[curr++] = headers[i];
                    }
                }
            
                headers = new_headers;
            
                // Re-sends the request while the reply has no headers at all, up to 100 attempts
                // with a one-second sleep after each empty reply, so a silent server can hold this
                // call for about 100 seconds.
                do {
                    String append = Codecs.nv2query(headers);

                    out = new HttpOutputStream(files.getBytes().length);
                    if (VERBOSE_DEBUG_ON) logFile.println(new StringBuffer().append("\tFull (PUT) URL: ")
                                                          .append(server_url).append("?").append(append).toString());
                    if (connectionRequirePut) {
                        resp = conn.Put(new StringBuffer().append(server_url.getFile()).append("?").append(append).toString(), out);
                    } else {
                        resp = conn.Post(new StringBuffer().append(server_url.getFile()).append("?").append(append).toString(), out);
                    }
                    out.write(files.getBytes());
                    out.flush();
                    out.close();

                    retries++;
                    return_headers = resp.listHeaders();
                
                    // The sleep happens only after an empty reply, so a reply with headers ends
                    // the loop at once.
                    if (!return_headers.hasMoreElements()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {}
                    }
                } while (((return_headers == null) || (!return_headers.hasMoreElements())) && (retries < 100));

                if (VERBOSE_DEBUG_ON) logFile.println(new StringBuffer().append("# of Attempts for PUT Request: ").append(retries).toString());
                
            } else {
                if (VERBOSE_DEBUG_ON) logFile.println(new StringBuffer().append("\tFull (GET) URL: ")
                                                      .append(server_url).append("?").append(Codecs.nv2query(headers)).toString());
                // For GET the pairs are passed as form data, so they become the query string of
                // the request.
                resp = conn.Get(server_url.getFile(), headers);
            }

            // The reply is complete here for every branch, since each body stream was closed
            // above.
            int code = resp.getStatusCode();

            setResponseCode(code);
            
            // 407:  proxy authentication failed
            if (code == 407) {
                // A 407 updates the proxy credentials for later requests at most three times; this
                // request is not resent, and the code check below returns null for it.
                if (proxyRetries < 3) {
                    proxyRetries++;
                    // 1st check current values
                    if (null != proxyUsername && null != proxyPassword) {
                        // current values failed, ask the user again
                        requestProxyUsernamePassword();
                    } else {
                        // 2nd check for saved values
                        readProxyUsernamePassword();

                        if (null != proxyUsername && null != proxyPassword) 
                            proxyRetries = 0; // reset count
                        else
                            // 3rd ask user for values (no saved values found)                            
                            requestProxyUsernamePassword();
                    }

                    // Credentials are saved only when they came from the user prompt; values just
                    // loaded from the file reset the counter to 0 and so are not written back.
                    if (null != proxyUsername && null != proxyPassword) {
                        // save the values unless they were just read from the saved file
                        if (proxyRetries > 0)
                            writeProxyUsernamePassword();
                        
                        // find the proxy host and port
                        String host_property = "http.proxyHost";
                        String port_property = "http.proxyPort";
                        
                        if(server_url.getProtocol().equals("https")) {
                            host_property = "https.proxyHost";
                            port_property = "https.proxyPort";
                        }
                        
                        Properties properties = System.getProperties();
                        String host = PropertyUtils.readDefaultString(properties, host_property, null);
                        int port = PropertyUtils.readInt(properties, port_property);
                        
                        if(host != null && port != Integer.MIN_VALUE) {
                            // The raw Proxy-Authenticate header value is passed on as the realm.
                            String realm = resp.getHeader("Proxy-Authenticate");
                            addAuthorization(server_url.getProtocol(), host, port, conn, realm, proxyUsername, proxyPassword);
                        }
                    } else {    // user clicked cancel
                        // No credentials after prompting is taken as a cancel, and setting the
                        // counter to 3 stops any further prompting on later 407 replies.
                        proxyRetries = 3;
                    }
                }
            }

            try {
                // A -1 result leaves the earlier content length unchanged, while an unparsable
                // value sets it to -1.
                int length = resp.getHeaderAsInt("Content-length");
                if (length != -1) setContentLength(length);
            } catch (NumberFormatException nfe) {
                setContentLength(-1);
            }

            // log connection status
            if (DEBUG_ON) {
                long now = System.currentTimeMillis();
                logFile.println("Connection (download) established: ");
                logFile.println(new StringBuffer().append("\tat ").append(new Date(now)).append("(").append(now).append(")").toString());
                logFile.println(new StringBuffer().append("\tduration (ms): ").append(now-startTime).toString());
                logFile.println(new StringBuffer().append("\tresponse code ")
                                .append(code)
                                .append(" ")
                                .append(getResponseExplanation(code)).toString());
            }

            if (VERBOSE_DEBUG_ON) {
                Enumeration e = resp.listHeaders();
                while (e.hasMoreElements()) {
                    String head = (String) e.nextElement();
                    String val = resp.getHeader(head);
                    logFile.println(new StringBuffer().append("Returned Header [")
                                    .append(head)
                                    .append("] = [")
                                    .append(val)
                                    .append("]").toString());
                }
            }

            if (DEBUG_ON || VERBOSE_DEBUG_ON) {
                logFile.println("-------------------------------------------------------");
            }

            // Redirects and errors return null before last_server is updated, so polling keeps the
            // last server that answered below 300.
            if (code >= 300) {
                return null;
            }

            // Store the server name so we can use it for polling for status
            last_server = server_name;

            // We have a request ticket - so pop back an error status so we don't
            // accidentally treat it as a normal success
            if (null != resp.getHeader("DeploySam-ID")) {
                // Store ticket data
                requestTicketID = resp.getHeader("DeploySam-ID");
                requestTicketText = resp.getHeader("DeploySam-StatusText");
                try {
                    requestTicketCode = resp.getHeaderAsInt("DeploySam-StatusCode");
                } catch (NumberFormatException nfe) {
                    // 2: request pending
                    requestTicketCode = (requestTicketID == null) ? -1 : 2;
                }
                // A ticket reply returns null even with a success code, so callers do not mistake
                // a pending request for a finished one; the ticket fields tell them to poll.
                return null;
            }

            // Listeners are told of success only for final replies, not for ticket replies.
            Enumeration e = JCListenerList.elements(listeners);
            while (e.hasMoreElements()) {
                HttpConnectionListener listener = (HttpConnectionListener) e.nextElement();
                listener.connectionSuccessful(server_name);
            }
        
            // get the InputStream from the response
            is = resp.getInputStream();

        } catch (ConnectException ce) {
            return null;
        } catch (ModuleException modex) {
        } catch (InterruptedIOException ie) {
            // remove connection
            String conn_id = getConnectionLookup(server_url);
            // A timed-out connection is dropped from the pool so the next call to that URL gets a
            // new one.
            connectionPool.remove(conn_id);
        } catch (IOException io) {
        }
    
        // The stream is set only at the very end, so every exception path after setup returns
        // null.
        return is;
    }
    
    /**
     * Returns the pooled connection for the URL's key, creating and configuring one on first use;
     * returns null for a null URL or a protocol the library cannot handle.
     */
    protected HTTPConnection getConnection(URL url) {
        if (url == null) return null;

        // Use user specified timeout for new connection
        try {
            // The library-wide default timeout is reapplied on every call when
            // deploy.http.timeout.default parses; an unset property makes parseInt throw, which
            // keeps the current default.
            String timeoutStr = System.getProperty("deploy.http.timeout.default");
            int defaultTimeout = Integer.parseInt(timeoutStr);
            HTTPConnection.setDefaultTimeout(defaultTimeout);
            if (DEBUG_ON) {
                logFile.println("-------------------------------------------------------");
                logFile.println(new StringBuffer().append("Setting default connection timeout to: ").append(defaultTimeout).toString());
                logFile.println("-------------------------------------------------------");
            }
        } catch (NumberFormatException nfe) {} // keep the default

        // Allowing user interaction opens up the possibility of infinite loops
        // (e.g., if the server doesn't know the digest it expects).
        HTTPConnection.setDefaultAllowUserInteraction(false);
    
        // check for an existing connection
        String index = getConnectionLookup(url);
        
        // The pool key includes the path and query, so two URLs on the same host but with
        // different files get separate connections.
        HTTPConnection conn = (HTTPConnection) connectionPool.get(index);
        if (conn == null) {
            // create a new connection
            try {
                conn = new HTTPConnection(url);

                // Get timeout parameters
                int timeout = 10000;
                try {
                    // The per-connection timeout comes from deploy.http.timeout, defaulting to
                    // 10000; a non-numeric value also leaves 10000.
                    timeout = Integer.parseInt(System.getProperty("deploy.http.timeout", "10000"));
                } catch (NumberFormatException nfe) {} // keep the default

                if (DEBUG_ON) {
                    logFile.println("-------------------------------------------------------");
                    logFile.println(new StringBuffer().append("New Connection:  Setting timeout to: ").append(timeout).toString());
                    logFile.println("-------------------------------------------------------");
                }
                conn.setTimeout(timeout);

                // Credentials are attached when the connection is created, and
                // executeCommandInternal and executeUploadCommandInternal attach them again on
                // each request.
                addAuthorization(url, conn);

                try {
                    String agent = System.getProperty("http.agent");
                    if (agent != null) {
                        // The User-Agent header is set only when http.agent is readable and set; a
                        // security manager refusal is ignored.
                        addDefaultHeader(conn, "User-Agent", agent);
                    }
                } catch (SecurityException se) {}

                // Stored only after full setup, so the pool never holds a half-configured
                // connection.
                connectionPool.put(index, conn);
            } catch (ProtocolNotSuppException pnse) {
                return null;
            }
        }
        return conn;
    }

    private String getConnectionLookup(URL url) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(new StringBuffer().append(url.getProtocol()).append("://").append(url.getHost()).toString());
        int port = url.getPort();
        if (port == -1)
            port = URI.defaultPort(url.getProtocol());
        buffer.append(new StringBuffer().append(":").append(port).append(url.getFile()).toString());
        return buffer.toString();
    }

    /**
     * Uses the default realm string for the current user's credentials.
     */
    protected void addAuthorization(URL url, HTTPConnection conn) {
        addAuthorization(url, conn, "DeployDirector");
    }

    /**
     * Derives the host, port and path from the URL and registers the user ID and password from
     * createUserIDString and createPasswordString for that scope.
     */
    protected void addAuthorization(URL url, HTTPConnection conn, String realm) {
        String host = url.getHost();
        int port = url.getPort();

        if (port == -1) {
            String protocol = url.getProtocol();
            port = URI.defaultPort(protocol);
        }

        // get path info
        String path = url.getFile();
        
        // make sure there's something for the path!
        if(path == null || path.trim().length() == 0) path = "/";

        String username = createUserIDString();
        String password = createPasswordString();

        addAuthorization(url.getProtocol(), host, port, path, conn, realm, username, password);
    }

    /**
     * Registers credentials for the root path, which is how proxy credentials are added.
     */
    protected void addAuthorization(String protocol, String host, int port, HTTPConnection conn, String realm, String user, String password) {
        addAuthorization(protocol, host, port, "/", conn, realm, user, password);
    }
    
    /**
     * Registers Basic credentials with HTTPClient's global authorization table for the given host,
     * port, realm and path, and also puts them into the connection's default headers so they go
     * with every request.
     */
    protected void addAuthorization(String protocol, String host, int port, String path, 
                                    HTTPConnection conn, String realm, String username, String password) {
                                    
        // A null realm, such as a missing Proxy-Authenticate header, falls back to the default
        // realm.
        if (null == realm) {
            realm = "DeployDirector";
        }

        // The credential text is "username:password" Base64-encoded, so user "u" and password "p"
        // encode "u:p".
        String auth_data = com.obnero.deploy.util.Codecs.base64Encode(new StringBuffer().append(username).append(":").append(password).toString());
        AuthorizationInfo auth_info = new AuthorizationInfo(host, port, "Basic", realm, auth_data);
        auth_info.addPath(path);
        
        // The table is static in HTTPClient, so the entry applies to every connection made to that
        // host and port.
        AuthorizationInfo.addAuthorization(auth_info);

        // Check to see if we're authorizing the proxy by matching hosts
        boolean authorizing_proxy = false;
        Properties properties = System.getProperties();
        String host_property = "http.proxyHost";

        if (protocol.equals("https")) {
            host_property = "https.proxyHost";      
        }

        String proxy_host = PropertyUtils.readDefaultString(properties, host_property, null);

        // The target counts as the proxy only when its host equals the configured proxy host for
        // the protocol; the port is not compared.
        if (null != proxy_host && host.equals(proxy_host)) {
            authorizing_proxy = true;
        }

        // Also set the credentials explicitly as default headers
        NVPair[] old_headers = conn.getDefaultHeaders();
        // The old headers are read before either header is added below, so on a fresh connection
        // with no defaults, proxy credentials go into both Authorization and Proxy-Authorization.
        String basic = new StringBuffer().append("Basic ")
            .append(com.obnero.deploy.util.Codecs.base64Encode(new StringBuffer().append(username).append(":").append(password).toString())).toString();

        // Proxy credentials go into "Proxy-Authorization"; they also go into
        // "Authorization" when no default headers exist yet.
        if (old_headers == null || old_headers.length == 0 || ! authorizing_proxy)
            addDefaultHeader(conn, "Authorization", basic);
        if (authorizing_proxy)
            addDefaultHeader(conn, "Proxy-Authorization", basic);
    }

    /**
     *  addDefaultHeader() adds header to defaults if it's not already there, or edits the value
     *    if it is already there.
     */
    protected void addDefaultHeader(HTTPConnection conn, String headerName, String headerValue) {
        NVPair[] old_headers = conn.getDefaultHeaders();
        for (int i = 0; i < old_headers.length; i++) {
            if (old_headers[i].getName().equalsIgnoreCase(headerName)) {
                // Only the first case-insensitive match is replaced, by editing the array returned
                // from the connection and setting it back.
                old_headers[i] = new NVPair(headerName, headerValue);
                conn.setDefaultHeaders(old_headers);
                return;
            }
        }

        // With no match, a copy one element longer is made and the new header goes at its end.
        NVPair[] new_headers = new NVPair[old_headers.length+1];
        System.arraycopy(old_headers, 0, new_headers, 0, old_headers.length);
        new_headers[old_headers.length] = new NVPair(headerName, headerValue);
        conn.setDefaultHeaders(new_headers);
    }

    /**
     * Opens the proxy credential editor for this connection; callers then check the proxy username
     * and password fields to tell whether values were entered or the dialog was cancelled.
     */
    protected void requestProxyUsernamePassword() {
        ProxyUsernamePasswordEditor ed = new ProxyUsernamePasswordEditor(this);
        ed.popup();
    }

    /**
     * Saves the proxy username and password, each Base64-encoded on its own line, to
     * lib/secauth.dat under cam.home; returns false when cam.home is unset or empty or the file
     * cannot be written.
     */
    protected boolean writeProxyUsernamePassword() {
        // Secure connection authorization data is kept in the "cam.home"
        String cam_home;
        if ((cam_home = System.getProperty("cam.home")) == null  || cam_home.length() <= 0) return false;

        // Secure connection authorization data is kept in the file "secauth.dat"
        String file_path = new String(FileUtils.unifyFileSeparator(cam_home));

        // Adds a separator only when the home path lacks a trailing one, so "/opt/cam/" and
        // "/opt/cam" both lead to /opt/cam/lib/secauth.dat.
        if (file_path.endsWith(File.separator)) 
            file_path = new StringBuffer().append(file_path).append("lib").append(File.separator).append("secauth.dat").toString();
        else
            file_path = new StringBuffer().append(file_path).append(File.separator).append("lib").append(File.separator).append("secauth.dat").toString();

        try {
            PrintWriter out = new PrintWriter(new FileOutputStream(file_path));
            // Line order matters: readProxyUsernamePassword expects the username first and the
            // password second.
            out.println(com.obnero.deploy.util.Codecs.base64Encode(proxyUsername));
            out.println(com.obnero.deploy.util.Codecs.base64Encode(proxyPassword));

            out.close();
            
            return true;
        } catch (IOException ioe) {
        }
        
        return false;
    }

    /**
     * Loads the proxy username and password from the file that writeProxyUsernamePassword writes,
     * setting both fields; returns false when cam.home is unset or empty or the file is missing or
     * unreadable.
     */
    protected boolean readProxyUsernamePassword() {
        // Secure connection authorization data is kept in the "cam.home"
        String cam_home;
        if ((cam_home = System.getProperty("cam.home")) == null  || cam_home.length() <= 0) return false;

        // Secure connection authorization data is kept in the file "secauth.dat"
        String file_path = new String(FileUtils.unifyFileSeparator(cam_home));

        if (file_path.endsWith(File.separator)) 
            file_path = new StringBuffer().append(file_path).append("lib").append(File.separator).append("secauth.dat").toString();
        else
            file_path = new StringBuffer().append(file_path).append(File.separator).append("lib").append(File.separator).append("secauth.dat").toString();

        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file_path)));

            // The first line is decoded into the username and the second into the password,
            // mirroring the write order.
            proxyUsername = com.obnero.deploy.util.Codecs.base64Decode(in.readLine());
            proxyPassword = com.obnero.deploy.util.Codecs.base64Decode(in.readLine());

            in.close();

            return true;
        } catch (IOException ioe) {
        }
        
        return false;
    }

}
