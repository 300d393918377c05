/*
 * Runs HttpConnection against an in-process HTTP server on the loopback address that records each
 * request's query, raw query, Authorization header and body. For the DIST, UPLOADHTML and
 * UPLOADSTATUS commands, the server answers a request without the ticket id by returning ticket
 * headers. The client must then repeat the request with the ticket id, and only that gets the
 * final body.
 */
package com.obnero.deploy.common.connection;

import static org.junit.Assert.*;

import com.obnero.deploy.sam.RequestParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** HttpConnection sends commands to a server, reads the answer and follows a request ticket. */
public class HttpConnectionTest {

    private HttpServer server;
    private String url;
    /**
     * These fields are written on the server's handler thread and read on the test thread, hence
     * volatile.
     */
    private volatile String lastQuery, lastRawQuery, lastAuthorization, uploaded;

    @Before public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and url is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/servlet/deploy", ex -> {
            lastQuery = ex.getRequestURI().getQuery();
            lastRawQuery = ex.getRequestURI().getRawQuery();
            lastAuthorization = ex.getRequestHeaders().getFirst("Authorization");
            String in = new String(ex.getRequestBody().readAllBytes());
            if (!in.isEmpty()) uploaded = in;
            String body = "version0.name=1.0\n";
            // The handler answers with ticket id 7, status text and status code 2 until a query
            // carries DeploySam-ID=7. After that the ticket commands get "done", and every other
            // command gets a one-line version list.
            if (lastQuery.matches(".*COMMAND=(DIST|UPLOADHTML|UPLOADSTATUS).*")) {
                if (!lastQuery.contains("DeploySam-ID=7")) {
                    ex.getResponseHeaders().add("DeploySam-ID", "7");
                    ex.getResponseHeaders().add("DeploySam-StatusText", "Building");
                    ex.getResponseHeaders().add("DeploySam-StatusCode", "2");
                }
                body = "done";
            }
            // body.length() counts characters, which matches the bytes here because both bodies
            // are ASCII.
            ex.sendResponseHeaders(200, body.length());
            ex.getResponseBody().write(body.getBytes());
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/servlet/deploy";
    }

    @After public void stopServer() { server.stop(0); }

    @Test public void sendsCommandWithParametersAndCredentials() {
        HttpConnection conn = new HttpConnection();
        Vector servers = new Vector();
        servers.add("http://127.0.0.1:1/servlet/deploy"); // nobody listens: the next server is tried
        servers.add(url);
        conn.setServerList(servers);
        conn.setApplication("app");
        // The user id object is "user:password" and reaches the server as a Basic Authorization
        // header.
        conn.setUserIDObject("alice:secret");
        assertEquals("version0.name=1.0", conn.executeTextCommand("VERSIONS"));
        assertTrue(conn.isSuccessful());
        assertTrue(lastQuery.contains("COMMAND=VERSIONS") && lastQuery.contains("BUNDLE=app"));
        assertEquals("Basic YWxpY2U6c2VjcmV0", lastAuthorization);
    }

    @Test public void followsRequestTicket() {
        HttpConnection conn = new HttpConnection();
        // retryTimeout is lowered before the connection follows the ticket returned for DIST.
        conn.retryTimeout = 10;
        conn.setServer(url);
        assertEquals("done", conn.executeTextCommand("DIST"));
        assertTrue(lastQuery.contains("DeploySam-ID=7"));
    }

    @Test public void uploadsAndPollsTheTicket() throws Exception {
        HttpConnection conn = new HttpConnection();
        conn.retryTimeout = 10;
        conn.setServer(url);
        // The declared length is 5, matching the five bytes of "hello" written to the upload
        // stream.
        conn.setContentLength(5);
        conn.executeUploadCommand("UPLOADHTML").write("hello".getBytes());
        assertEquals(200, conn.finishUploadCommand());
        assertEquals("hello", uploaded);
        // After the upload, the client polls with UPLOADSTATUS carrying the ticket id, so the last
        // recorded query is that poll.
        assertTrue(lastQuery.contains("COMMAND=UPLOADSTATUS") && lastQuery.contains("DeploySam-ID=7"));
    }

    @Test public void uploadParametersReachTheServerIntact() throws Exception {
        HttpConnection conn = new HttpConnection();
        conn.setServer(url);
        // "R&D 2" holds an ampersand and a space. It must be encoded in the query, or the server
        // would split it into a second parameter.
        conn.setApplication("R&D 2");
        conn.setContentLength(5);
        conn.executeUploadCommand("UPLOADDAR").write("hello".getBytes());
        assertEquals(200, conn.finishUploadCommand());
        // The raw, still-encoded query is decoded by the server's own RequestParser, which must
        // give the bundle name back unchanged.
        assertEquals("R&D 2", new RequestParser(lastRawQuery, null).getApplication());
    }
}
