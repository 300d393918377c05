/*
 * Exercises the admin pages' beans against a Servlet started on a temporary copy of home/server.
 * Each bean's effect is checked in the properties file it rewrites. setUp copies the home and
 * starts the server before each test, and tearDown destroys it. The beans are made with no
 * arguments, so they find the running server themselves, and the tests read cluster.properties or
 * server.properties from base to see what was stored. The export and import test also starts an
 * AdminTestServer and drives BundleImport with a proxy HttpServletRequest carrying a hand-built
 * multipart form.
 */
package com.obnero.deploy.sam.admin;

import static org.junit.Assert.*;

import com.obnero.deploy.admin.AdminTestServer;
import com.obnero.deploy.sam.servlet.Servlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Properties;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The admin pages' beans on a server started from a copy of home/server (behind the licence gate). */
public class AdminPagesTest {
    /**
     * Temporary server home holding the copy of home/server; props reads files from here.
     */
    File base;
    Servlet servlet;

    /** Copies home/server into base. */
    public static void copyHome(File base) throws Exception {
        // A relative path, so the tests must run with the project root as the working directory.
        Path from = new File("home/server").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk yields each directory before its contents, so copying a directory creates
            // it before its files are copied into it; the root itself is skipped because base
            // already exists.
            for (Path p : (Iterable<Path>) files::iterator)
                if (!p.equals(from)) Files.copy(p, base.toPath().resolve(from.relativize(p).toString()));
        }
    }

    /** Copies home/server to a temp dir and starts the server on it. */
    public static Servlet start(File base) throws Exception {
        copyHome(base);
        Servlet servlet = new Servlet();
        servlet.startServer(base.getPath());
        return servlet;
    }

    @Before public void setUp() throws Exception {
        base = Files.createTempDirectory("sam").toFile();
        servlet = start(base);
    }

    @After public void tearDown() {
        // Destroys the server started in setUp, so the next test starts a new one on its own copy.
        servlet.destroy();
    }

    Properties props(String name) throws Exception {
        Properties p = new Properties();
        // Reads the file as saved on disk, which shows what a bean wrote rather than what it holds
        // in memory.
        try (FileInputStream in = new FileInputStream(new File(base, name))) { p.load(in); }
        return p;
    }

    @Test public void loginAndLicence() throws Exception {
        PageHeader header = new PageHeader();
        // The header is Basic followed by base64 of user:password; admin:admin passes and a wrong
        // password fails.
        assertTrue(header.isAuthorized("Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes())));
        assertFalse(header.isAuthorized("Basic " + Base64.getEncoder().encodeToString("admin:nope".getBytes())));
        assertEquals("Not Licensed", new LicenseGet().checkLicense());
        LicenseModify modify = new LicenseModify();
        // With no serial number set, validate fails with the message checked next.
        assertFalse(modify.validate());
        assertEquals("No serial number given.", modify.getErrMessage());
        modify.setSerialNumber("42");
        modify.setHostNames("127.0.0.1");
        modify.setLicenseSignature("AAAA");
        // A made-up signature fails validation even with serial number and hosts set.
        assertFalse(modify.validate());
        File licence = new File(base, "made-up.lic");
        Files.write(licence.toPath(), "serial_number=42\nhosts=127.0.0.1\nobnero.license.signature=AAAA\n".getBytes());
        LicenseWorker worker = new LicenseWorker();
        worker.setFile(licence.getPath());
        assertFalse(worker.validate());
        assertFalse(worker.getErrMessage().isEmpty());
        // Neither failed licence leaves a serial_number in cluster.properties.
        assertNull(props("cluster.properties").getProperty("serial_number"));
    }

    @Test public void clusterHostsAddEditDelete() throws Exception {
        ServerClusterHostsAdd add = new ServerClusterHostsAdd();
        add.setHost("peer.example");
        add.setAccessProtocol("http");
        add.setAccessPort("8081");
        add.setRootPage("/servlet/deploy");
        assertTrue(add.validate());
        // The new host goes to index 1; after its delete one host remains, so the copied home
        // already holds one.
        assertEquals("peer.example", props("cluster.properties").getProperty("deploy.cluster.host.1.machine"));
        ServerClusterHostsEdit edit = new ServerClusterHostsEdit();
        edit.setHost("peer.example");
        edit.setAccessProtocol("https");
        edit.setAccessPort("8443");
        edit.setRootPage("/servlet/deploy");
        assertTrue(edit.validate());
        assertEquals("8443", props("cluster.properties").getProperty("deploy.cluster.host.1.port"));
        new ServerClusterHostsDelete().removeHost("peer.example");
        assertNull(props("cluster.properties").getProperty("deploy.cluster.host.1.machine"));
        assertEquals(1, new ServerClusterHosts().getHosts().size());
    }

    /** A host whose name is only the start of a stored host's name is a different host. */
    @Test public void clusterHostWithShorterNameAdded() throws Exception {
        // peerless is stored first; peer must then be added as its own host at index 2 rather than
        // match peerless as a prefix.
        for (String host : new String[] { "peerless", "peer" }) {
            ServerClusterHostsAdd add = new ServerClusterHostsAdd();
            add.setHost(host);
            add.setAccessProtocol("http");
            add.setAccessPort("8081");
            add.setRootPage("/servlet/deploy");
            assertTrue(add.getErrMessage(), add.validate());
        }
        assertEquals("peer", props("cluster.properties").getProperty("deploy.cluster.host.2.machine"));
    }

    @Test public void serverEmailLoggingAndMisc() throws Exception {
        ServerServerEmailAdd add = new ServerServerEmailAdd();
        // With no address set, validate fails and the message begins with the missing-address
        // text.
        assertFalse(add.validate());
        assertTrue(add.getErrMessage().startsWith("You must supply a destination address."));
        add.setAddress("ops@example.com");
        add.setNotificationLevel("server.local", true);
        assertTrue(add.validate());
        ServerServerEmailEdit edit = new ServerServerEmailEdit();
        edit.setRecipientToEdit("ops@example.com");
        edit.setNotificationLevel("bundle.all", true);
        assertTrue(edit.validate());
        // The edit adds bundle.all to the recipient's notification levels at index 0.
        assertTrue(props("server.properties").getProperty("deploy.error.email.0.notification").contains("bundle.all"));
        new ServerServerEmailDelete().removeAddress("ops@example.com");
        // After the delete no recipients are left, so the copied home had none.
        assertEquals(0, new ServerServerEmail().getRecipients().size());

        ServerServerMisc misc = new ServerServerMisc();
        misc.getDeployServerName();
        misc.setDeployServerName("sam-test");
        assertTrue(misc.validate());
        assertEquals("sam-test", props("server.properties").getProperty("deploy.server.name"));

        ServerServerStatusLogging logging = new ServerServerStatusLogging();
        logging.refresh();
        logging.setLogToFile(true);
        logging.setLogLocation(new File(base, "logs").getPath());
        logging.setMinimumSize("100");
        // A maximum of 50 below the minimum of 100 is refused; 1000 is then accepted and stored as
        // deploy.log.limit.max.
        logging.setMaximumSize("50");
        assertFalse(logging.validate());
        logging.setMaximumSize("1000");
        assertTrue(logging.getErrMessage(), logging.validate());
        assertEquals("1000", props("server.properties").getProperty("deploy.log.limit.max"));
    }

    @Test public void serverLogListed() throws Exception {
        servlet.getLogQueue().logMessage("ServerVersionReceived", "the admin tool", null, "Example", "1.0", "stored");
        // Stopping with true writes the queued event before ServerLog reads the server log.
        servlet.getLogQueue().stopQueue(true);
        String rows = new ServerLog().getServerLog().toString();
        assertTrue(rows, rows.contains("ServerVersionReceived"));
    }

    /** Export downloads a DAR from the link the page shows; import posts it back as the page's form; restart rereads the settings. */
    @Test public void bundleExportImportAndRestart() throws Exception {
        AdminTestServer server = new AdminTestServer();
        try {
            // The admin server's port, taken from its URL, is used both for the download link and
            // for the proxy's getServerPort.
            int port = new java.net.URL(server.url()).getPort();
            String auth = "Basic " + Base64.getEncoder().encodeToString("admin:secret".getBytes());
            BundleExportRetry export = new BundleExportRetry();
            assertFalse(export.validate());
            export.setApplication("Demo");
            export.setVersion("1.0");
            assertTrue(export.validate());
            // getRequestURL builds the page's download link; the Authorization header is also set
            // on the connection itself.
            java.net.URLConnection c = new java.net.URL(export.getRequestURL("http", "127.0.0.1", port,
                "/servlet/admin/BundleExportRetry.jsp", auth, null)).openConnection();
            c.setRequestProperty("Authorization", auth);
            byte[] dar = c.getInputStream().readAllBytes();
            File darFile = new File(base, "demo.dar");
            Files.write(darFile.toPath(), dar);
            // A DAR is a zip archive; one holding META-INF/version.xml shows a real export came
            // back.
            try (ZipFile zip = new ZipFile(darFile)) { assertNotNull(zip.getEntry("META-INF/version.xml")); }

            ByteArrayOutputStream form = new ByteArrayOutputStream();
            // Multipart body with boundary XX: field appName is Copy, useDefaultVersion is true,
            // and field file carries the downloaded DAR bytes.
            form.write(("--XX\r\nContent-Disposition: form-data; name=\"appName\"\r\n\r\nCopy\r\n--XX\r\n"
                + "Content-Disposition: form-data; name=\"useDefaultVersion\"\r\n\r\ntrue\r\n--XX\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"demo.dar\"\r\n\r\n").getBytes());
            form.write(dar);
            form.write("\r\n--XX--\r\n".getBytes());
            ByteArrayInputStream in = new ByteArrayInputStream(form.toByteArray());
            // Only read is implemented, returning bytes of the form in order and -1 at its end.
            ServletInputStream sin = new ServletInputStream() { public int read() { return in.read(); } };
            // The proxy answers only the request methods listed; getHeader gives auth for
            // Authorization and the content type for any other name.
            HttpServletRequest req = (HttpServletRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletRequest.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getContentType": return "multipart/form-data; boundary=XX";
                        case "getHeader": return "Authorization".equals(a[0]) ? auth : "multipart/form-data; boundary=XX";
                        // The length must equal the form's byte count, taken after its last part
                        // is written.
                        case "getContentLength": return form.size();
                        case "getInputStream": return sin;
                        case "getScheme": return "http";
                        case "getServerName": return "127.0.0.1";
                        case "getServerPort": return port;
                        case "getContextPath": return "";
                        case "getServletPath": return "/servlet/admin/BundleImport.jsp";
                        default: return m.getName().equals("hashCode") ? 42 : null;
                    }
                });
            BundleImport imp = new BundleImport();
            // loadDAR starts the upload and returns the id that checkDARStatus is polled with.
            String id = imp.loadDAR(req);
            int status = BundleImport.UPLOAD_STARTING;
            // Polls up to 100 × 100 ms = 10 s and stops early on success or on a negative status,
            // which ends the wait as a failure.
            for (int i = 0; i < 100 && status < BundleImport.UPLOAD_SUCCEEDED && status >= 0; i++, Thread.sleep(100))
                status = imp.checkDARStatus(id);
            assertEquals(imp.getErrMessage(), BundleImport.UPLOAD_SUCCEEDED, status);
            // Imported as Copy, the bundle is found under the vault's copy/1.0 directory.
            assertTrue(new File(server.base, "vault/copy/1.0/app.jar").exists());

            // Overwrites server.properties with a single setting, so the restart must read the
            // file again to pick it up.
            Files.write(new File(server.base, "server.properties").toPath(), "deploy.compress.client=3\n".getBytes());
            new RestartServer().restart();
            // The static Servlet.properties holds the reread value 3 after restart.
            assertEquals("3", Servlet.properties.getProperty("deploy.compress.client"));
        } finally {
            server.stop();
        }
    }
}
