/*
 * Runs two Servlets as peers of one cluster, each behind its own JDK HttpServer on a free loopback
 * port, so replication between them travels over real HTTP. Both homes share one host list naming
 * both ports, and each server.properties names its own port, which lets a peer tell itself from
 * the other. Uploads and admin requests go to peer A through ServletTest's helpers, whose static
 * servlet and url fields are pointed at A, and each test polls B's home, vault or log until the
 * change appears. Static fields a test changes, ServletTest.url and ReplicationQueue.RETRY_DELAY,
 * are put back in stopPeers or a finally block.
 */
package com.obnero.deploy.sam.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.common.checkpoint.FileCheckpoint;
import com.obnero.deploy.common.checkpoint.FileUploadObject;
import com.obnero.deploy.common.dar.ParseJNLP;
import com.obnero.deploy.common.dar.UploadDARTest;
import com.obnero.deploy.sam.RequestParser;
import com.obnero.deploy.sam.worker.ReplicationQueue;
import com.obnero.deploy.sam.worker.UploadWorker;
import com.obnero.deploy.util.Codecs;
import com.obnero.deploy.util.Crypt;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Two servers of one cluster on loopback ports; what is uploaded to or deleted from the first
 * reaches the second, which pulls it back (FILE, SERVERBUNDLE, SERVERVERSION, SERVERJRE, SERVERCONFIG,
 * SERVERUPDATELOG), and a replication interrupted on the second resumes from its checkpoint.
 */
public class ReplicationTest {

    /** Serves a Servlet over HTTP (below the licence gate) on a free loopback port. */
    static HttpServer serve(Servlet[] holder) throws Exception {
        // Port 0 lets the system pick a free port; the peers' configurations read it back through
        // getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/servlet/deploy", ex -> {
            String len = ex.getRequestHeaders().getFirst("Content-Length");
            // A missing Content-Length becomes -1, the same value Call uses for a request with no
            // body.
            ServletTest.Call c = new ServletTest.Call(ex.getRequestURI().getRawQuery(),
                h -> ex.getRequestHeaders().getFirst(h), ex.getRequestBody(), len == null ? -1 : Integer.parseInt(len));
            // holder is read on each request rather than captured as a Servlet, because the
            // Servlet is only created after the port is known.
            holder[0].handleRequest(new RequestParser(c.req.getQueryString(), null), c.req, c.resp);
            c.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            // For HttpServer a length of -1 means no body while 0 would mean a chunked body, so an
            // empty reply is sent as -1.
            ex.sendResponseHeaders(c.status, c.body.size() == 0 ? -1 : c.body.size());
            try (OutputStream os = ex.getResponseBody()) { c.body.writeTo(os); }
        });
        http.start();
        return http;
    }

    static File base(String hosts, HttpServer self) throws Exception {
        File base = Files.createTempDirectory("peer").toFile();
        // The stored admin password is built from secret, matching the admin:secret credentials
        // the tests send.
        ServletTest.write(new File(base, "cluster.properties"), hosts
            + "deploy.admin.username=admin\ndeploy.admin.password=" + Crypt.crypt("ab", "secret")
            + "\ndeploy.log.file.location=$(VAULTDIR)/logs\n");
        // The peer's own machine and port, matching one of the hosts in the shared list.
        ServletTest.write(new File(base, "server.properties"), "deploy.local.host.machine=127.0.0.1\n"
            + "deploy.local.host.port=" + self.getAddress().getPort() + "\n");
        // An empty platform list, so the peers start with no JREs.
        ServletTest.write(new File(base, "platform.xml"), "<?xml version=\"1.0\"?>\n<PLATFORMS>\n</PLATFORMS>\n");
        ServletTest.write(new File(base, "vault/bundles.lst"), "Demo\n");
        // Both peers start with bundle Demo holding version 1.0, so later uploads are new to B.
        ServletTest.version(new File(base, "vault/demo"), "1.0", "jar", false);
        ServletTest.write(new File(base, "vault/demo/versions.lst"), "1.0\n");
        return base;
    }

    static String host(int i, HttpServer s) {
        // For example host(1, httpB) with B on port 41000 gives deploy.cluster.host.1.port=41000
        // among its four lines.
        return "deploy.cluster.host." + i + ".protocol=http\ndeploy.cluster.host." + i + ".machine=127.0.0.1\n"
            + "deploy.cluster.host." + i + ".port=" + s.getAddress().getPort() + "\n"
            + "deploy.cluster.host." + i + ".page=/servlet/deploy\n";
    }

    static boolean waitFor(File f, String content) throws Exception {
        return eventually(() -> read(f).equals(content));
    }

    /**
     * One-element holders, filled after the HTTP servers start and read by the request handlers.
     */
    Servlet[] a = new Servlet[1], b = new Servlet[1];
    HttpServer httpA, httpB;
    File baseA, baseB;

    @Before
    public void startPeers() throws Exception {
        // The HTTP servers come first because their ports go into both configurations; both peers
        // then get the same host list.
        httpA = serve(a);
        httpB = serve(b);
        String hosts = host(0, httpA) + host(1, httpB);
        baseA = base(hosts, httpA);
        baseB = base(hosts, httpB);
        a[0] = new Servlet();
        a[0].startServer(baseA.getPath());
        b[0] = new Servlet();
        b[0].startServer(baseB.getPath());
        // Points ServletTest's helpers at A, so uploads in these tests start there.
        ServletTest.servlet = a[0];
    }

    @After
    public void stopPeers() {
        httpA.stop(0);
        httpB.stop(0);
        a[0].destroy();
        b[0].destroy();
        // Restores the default URL, since one test sets it to A's.
        ServletTest.url = "http://127.0.0.1:8080/servlet/deploy";
    }

    @Test
    public void htmlAndInstallerReachThePeerAndInterruptedReplicationResumes() throws Exception {
        String page = "<p>cluster</p>";
        File dir = Files.createTempDirectory("upload").toFile();
        ServletTest.write(new File(dir, "etc/a.html"), page);
        upload("COMMAND=UPLOADHTML&FILE=etc/a.html", dir, "etc/a.html");
        ServletTest.write(new File(dir, "installer/install.jar"), "inst");
        upload("COMMAND=UPLOADINSTALLER&FILE=installer/install.jar", dir, "installer/install.jar");
        assertTrue("installer replicated", waitFor(new File(baseB, "installer/install.jar"), "inst"));
        assertTrue("replicated to the peer", waitFor(new File(baseB, "etc/a.html"), page));

        // an interrupted pull of etc/b.html on B: its checkpoint (past stage 200) is resumed
        ServletTest.write(new File(baseA, "etc/b.html"), "second");
        // A checkpoint for etc/b.html placed in B's own temp and checkpoint directories, where B's
        // resume looks for it.
        FileCheckpoint cp = new FileCheckpoint(new FileUploadObject("http://127.0.0.1", "etc/b.html"));
        cp.setTempDir(b[0].getVault().getServerTempDir());
        cp.setDefaultFileName(b[0].getVault().getServerCheckpointDir());
        cp.setSourceDir(new File(b[0].getVault().getServerTempDir(), "resume"));
        cp.setDestinationDir(baseB);
        cp.setState(200);
        // The credentials for the resumed pull are stored beside the checkpoint file, as the
        // Base64 of admin:secret, in a file with .id added to its name.
        try (FileWriter w = new FileWriter(cp.getCheckpointFile().getPath() + ".id")) {
            w.write(Codecs.base64Encode("admin:secret"));
        }
        UploadWorker.resumeReplications(b[0]);
        assertTrue("resumed", waitFor(new File(baseB, "etc/b.html"), "second"));
        // The file can appear before the checkpoint is removed, so its removal is polled for up to
        // about 5 seconds.
        for (int i = 0; i < 50 && cp.getCheckpointFile().exists(); i++)
            Thread.sleep(100);
        assertEquals("checkpoint done", false, cp.getCheckpointFile().exists());
    }

    /** A DAR that makes a new bundle on A reaches B as a new bundle. */
    @Test
    public void darOfANewBundleReachesThePeer() throws Exception {
        File dir = Files.createTempDirectory("dar").toFile();
        new ParseJNLP().createDar(new File(dir, "calc.dar").getPath(), UploadDARTest.war(dir).getPath(), "Calc", "3.1", null);
        upload("COMMAND=UPLOADDAR&BUNDLE=Calc&VERSION=3.1&FILE=calc.dar", dir, "calc.dar");
        // Polled until B's vault holds the bundle Calc.
        assertTrue(eventually(() -> b[0].getVault().getApplication("Calc") != null));
    }

    /** B aborts the version it already has: A tries again and logs the failure. */
    @Test
    public void abortedReplicationIsAFailure() throws Exception {
        Version v = new Version();
        v.setName("2.0");
        // B now already has 2.0 in memory, so A's replication of that version is aborted by B.
        b[0].getVault().getApplication("Demo").addVersionToHead(v);
        long delay = ReplicationQueue.RETRY_DELAY;
        // Set to 0 so A's retries do not wait; the field is static and is restored in finally.
        ReplicationQueue.RETRY_DELAY = 0;
        try {
            File dir = Files.createTempDirectory("upload").toFile();
            ServletTest.version(dir, "2.0", "second jar", false);
            ServletTest.write(new File(dir, "versions.lst"), "2.0\n1.0\n");
            upload("COMMAND=UPLOADVERSION&BUNDLE=Demo&VERSION=2.0", dir, "versions.lst", "2.0/version.xml", "2.0/app.dat");
            // A records the failed replication in its server log.
            assertTrue(eventually(() -> read(a[0].getLogQueue().getLogCopy("DDServerLog")).contains("Replication to")));
        } finally {
            ReplicationQueue.RETRY_DELAY = delay;
        }
    }

    static void upload(String query, File dir, String... names) throws Exception {
        String done = ServletTest.uploadAndWait(query, ServletTest.uploadZip(dir, names));
        // uploadAndWait returns the status code first; 3 is success, while a failed upload gives
        // 4.
        assertTrue(query + ": " + done, done.startsWith("3 "));
    }

    static boolean eventually(java.util.concurrent.Callable<Boolean> c) throws Exception {
        // Polls up to 100 times, 100 ms apart, then calls once more and returns that last answer,
        // so a condition that turns true on the final check still passes.
        for (int i = 0; i < 100 && !c.call(); i++)
            Thread.sleep(100);
        return c.call();
    }

    static String read(File f) throws Exception {
        // Missing files read as the empty string, so conditions can call equals or contains
        // without a null check.
        return f == null || !f.isFile() ? "" : new String(Files.readAllBytes(f.toPath()));
    }

    /** With deploy.log.aggregate.interval set, A tells B on its own (SERVERNEWLOG) to pull its log. */
    @Test
    public void scheduledLogAggregationReachesThePeer() throws Exception {
        a[0].logMessage("test", "ServerInternalWarning", null, null, "aggregated by A");
        // Appended to A's server.properties; the RESTART that follows is what makes A run with it.
        Files.write(new File(baseA, "server.properties").toPath(), "deploy.log.aggregate.interval=1 minute\n".getBytes(),
            java.nio.file.StandardOpenOption.APPEND);
        // ServletTest.servlet is A here, so the restart goes to A.
        assertEquals(200, ServletTest.ask("COMMAND=RESTART", "admin:secret", null, "DeployAdmin").status);
        assertTrue(eventually(() -> read(b[0].getLogQueue().getLogCopy("DDServerLog")).contains("aggregated by A")));
    }

    /** Bundle, version, JRE, deletes, log and configuration reach B, which pulls them with SERVER* requests. */
    @Test
    public void uploadsDeletesLogsAndConfigReachThePeer() throws Exception {
        String urlA = "http://127.0.0.1:" + httpA.getAddress().getPort() + "/servlet/deploy";
        // Requests now report A's real URL instead of the default 8080 one; stopPeers puts it
        // back.
        ServletTest.url = urlA;
        File dir = Files.createTempDirectory("upload").toFile();
        ServletTest.version(new File(dir, "fresh"), "1.0", "fresh jar", false);
        ServletTest.write(new File(dir, "fresh/versions.lst"), "1.0\n");
        upload("COMMAND=UPLOADBUNDLE&BUNDLE=Fresh", dir, "fresh/versions.lst", "fresh/1.0/version.xml", "fresh/1.0/app.dat");
        ServletTest.version(dir, "2.0", "second jar", false);
        ServletTest.write(new File(dir, "versions.lst"), "2.0\n1.0\n");
        upload("COMMAND=UPLOADVERSION&BUNDLE=Demo&VERSION=2.0", dir, "versions.lst", "2.0/version.xml", "2.0/app.dat");
        ServletTest.write(new File(dir, "jre.zip"), "a jre");
        String jre = "PLATFORM=linux&VENDOR=Sun&VERSION=1.5.0";
        upload("COMMAND=UPLOADJRE&NAME=bin/java&FORMAT=zip&" + jre, dir, "jre.zip");
        // The JRE of vendor Sun lands on B under the lower-case path jres/linux/sun/1.5.0.
        File freshB = new File(baseB, "vault/fresh/1.0/app.dat"), jreB = new File(baseB, "jres/linux/sun/1.5.0");
        assertTrue(eventually(() -> freshB.isFile() && jreB.isDirectory()
            && read(new File(baseB, "vault/demo/2.0/app.dat")).equals("second jar")
            && read(new File(baseB, "platform.xml")).contains("1.5.0")));

        // Deletes are sent to A with admin credentials and must answer 200.
        for (String del : new String[] {"COMMAND=DELETEBUNDLE&BUNDLE=Fresh", "COMMAND=DELETEJRE&" + jre})
            assertEquals(del, 200, ServletTest.ask(del, "admin:secret", null, "DeployAdmin").status);
        assertTrue("deletes replicated", eventually(() -> !freshB.exists() && !jreB.exists()));

        a[0].logMessage("test", "ServerInternalWarning", null, null, "only on A");
        assertTrue(eventually(() -> read(a[0].getLogQueue().getLogCopy("DDServerLog")).contains("only on A")));
        ServletTest.servlet = b[0];
        // Sent straight to B, naming A's URL as the source and a window from 0 to one second past
        // now, so B pulls the part of A's log holding the message.
        ServletTest.ask("COMMAND=SERVERNEWLOG&NAME=DDServerLog&FROM=0&TO=" + (System.currentTimeMillis() + 1000)
            + "&CLIENTIDENT=" + urlA, "admin:secret", null, "DeploySam/2.6.0");
        assertTrue("log aggregated", eventually(() -> read(b[0].getLogQueue().getLogCopy("DDServerLog")).contains("only on A")));

        // Back to A for the configuration upload.
        ServletTest.servlet = a[0];
        Files.copy(new File(baseA, "cluster.properties").toPath(), new File(dir, "cluster.properties").toPath());
        // Appended to a copy of A's own cluster.properties, so the uploaded configuration keeps
        // the host list and differs only by this line.
        Files.write(new File(dir, "cluster.properties").toPath(), "deploy.compress.client=5\n".getBytes(),
            java.nio.file.StandardOpenOption.APPEND);
        upload("COMMAND=UPLOADCONFIG", dir, "cluster.properties");
        assertTrue("config replicated", eventually(() -> read(new File(baseB, "cluster.properties")).contains("compress.client=5")));
    }
}
