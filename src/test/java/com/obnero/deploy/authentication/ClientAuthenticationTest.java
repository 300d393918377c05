/*
 * Drives the client credential plug-ins through HttpConnection against an HttpServer on loopback.
 * The server's handler runs whichever Authentication and Authorization the test has put in the
 * volatile fields. Tests store credentials through one client instance, read them back through
 * another on the same file, and ask ISAUTHORIZED for bundle "app" at a chosen version. The handler
 * answers 200 with "true" only when authentication passes and authorization returns 1, and 401
 * otherwise, so ask() is true just in that case.
 */
package com.obnero.deploy.authentication;

import static org.junit.Assert.*;

import com.obnero.deploy.Authentication;
import com.obnero.deploy.Authorization;
import com.obnero.deploy.authorization.AuthorizeAll;
import com.obnero.deploy.authorization.DefaultAuthorization;
import com.obnero.deploy.authorization.DefaultGroupAuthorization;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.util.Crypt;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Client credentials are stored, sent as Basic credentials and checked by the server plug-ins. */
public class ClientAuthenticationTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String url;
    /**
     * Volatile because the tests set these fields on their own thread while the server's handler
     * reads them on its thread.
     */
    private volatile Authentication authentication;
    private volatile Authorization authorization;

    /** A server answering ISAUTHORIZED the way the plug-ins decide: "true", or 401. */
    @Before public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and url is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/deploy", ex -> {
            String header = ex.getRequestHeaders().getFirst("Authorization");
            // Drops the 6-character "Basic " prefix before decoding, so a request without an
            // Authorization header fails here.
            String info = new String(Base64.getDecoder().decode(header.substring(6)));
            String q = ex.getRequestURI().getQuery();
            // Each regex keeps only the parameter's value. If a parameter is missing, replaceAll
            // leaves the whole query unchanged.
            String bundle = q.replaceAll(".*BUNDLE=([^&]*).*", "$1"), version = q.replaceAll(".*VERSION=([^&]*).*", "$1");
            boolean ok = authentication.isAuthentic(info)
                && authorization.isAuthorized(authentication.getUserID(info), bundle, version) == 1;
            byte[] body = "true".getBytes();
            // A length of -1 sends the 401 with no body.
            ex.sendResponseHeaders(ok ? 200 : 401, ok ? body.length : -1);
            if (ok) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/deploy";
    }

    @After public void stopServer() { server.stop(0); }

    private File write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        try (FileWriter w = new FileWriter(f)) { w.write(text); }
        return f;
    }

    private boolean ask(com.obnero.deploy.ClientAuthentication client, String version) {
        HttpConnection conn = new HttpConnection();
        conn.setServer(url);
        conn.setApplication("app");
        conn.setVersion(version);
        conn.setClientAuthentication(client);
        return "true".equals(conn.executeTextCommand("ISAUTHORIZED"));
    }

    @Test public void usernamePasswordCheckedPerUserAndVersion() throws Exception {
        File data = tmp.newFile("authentication.dat");
        ClientUsernamePassword typed = new ClientUsernamePassword();
        typed.setDataFile(data);
        typed.setAuthenticationInfo("alice:secret");
        assertTrue(typed.writeAuthenticationInfo());
        ClientUsernamePassword client = new ClientUsernamePassword();
        client.setDataFile(data);
        assertEquals("alice:secret", client.getAuthenticationInfo());

        SimpleAuthentication simple = new SimpleAuthentication();
        // The users file holds a count, then user:hash lines, with the hash made by crypt using
        // salt "xy".
        simple.setDataFile(write("users", "1\nalice:" + Crypt.crypt("xy", "secret") + "\n"));
        DefaultAuthorization byUser = new DefaultAuthorization();
        // Alice may use app up to version 2.0, so 1.5 is granted and 3.0 refused below.
        byUser.setDataFile(write("authz", "1\nalice,2.0,app\n"));
        authentication = simple;
        authorization = byUser;
        assertTrue(ask(client, "1.5"));
        assertFalse(ask(client, "3.0"));
        // Changing the info on the same client changes what the next request sends, without
        // writing the file again.
        client.setAuthenticationInfo("alice:wrong");
        assertFalse(ask(client, "1.5"));
    }

    @Test public void deletedAuthorizationFileRevokesAccess() throws Exception {
        File file = write("authz", "1\nalice,2.0,app\n");
        DefaultAuthorization byUser = new DefaultAuthorization();
        byUser.setDataFile(file);
        assertEquals(1, byUser.isAuthorized("alice", "app", "1.5"));
        assertTrue(file.delete());
        // Setting the file again after deleting it makes the plug-in reload with no grants, so
        // alice is now refused (2).
        byUser.setDataFile(file);
        assertEquals(2, byUser.isAuthorized("alice", "app", "1.5"));
    }

    @Test public void serialNumberCheckedPerGroup() throws Exception {
        File data = tmp.newFile("serial.dat");
        ClientSerialNumber typed = new ClientSerialNumber();
        typed.setDataFile(data);
        typed.setAuthenticationInfo("SN-42");
        typed.writeAuthenticationInfo();
        ClientSerialNumber client = new ClientSerialNumber();
        client.setDataFile(data);
        // The serial number reads back with a trailing colon, as a user ID with an empty password.
        assertEquals("SN-42:", client.getAuthenticationInfo());

        SimpleAuthentication simple = new SimpleAuthentication();
        // Both serial numbers hash the empty password, so authentication alone accepts both and
        // only group membership tells them apart.
        simple.setDataFile(write("serials", "2\nSN-42:" + Crypt.crypt("ab", "") + "\nSN-7:" + Crypt.crypt("ab", "") + "\n"));
        SimpleAuthGroups groups = new SimpleAuthGroups();
        groups.setDataFile(write("groups", "1\nlicensed:SN-42\n"));
        DefaultGroupAuthorization byGroup = new DefaultGroupAuthorization(groups);
        // "*" stands for any version of app, granted to group licensed.
        byGroup.setDataFile(write("gauthz", "1\napp,*,licensed\n"));
        authentication = simple;
        authorization = byGroup;
        assertTrue(ask(client, "9.1"));
        client.setAuthenticationInfo("SN-7");
        // SN-7 authenticates but is not in licensed, so it is refused.
        assertFalse(ask(client, "9.1"));
    }

    @Test public void authenticateAllAndAuthorizeAllAccept() {
        authentication = new AuthenticateAll();
        authorization = new AuthorizeAll();
        assertTrue(ask(new ClientAuthenticateAll(), "1.0"));
    }
}
