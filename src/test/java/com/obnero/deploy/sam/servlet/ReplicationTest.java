package com.obnero.deploy.sam.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnero.deploy.common.checkpoint.FileCheckpoint;
import com.obnero.deploy.common.checkpoint.FileUploadObject;
import com.obnero.deploy.sam.RequestParser;
import com.obnero.deploy.sam.worker.UploadWorker;
import com.obnero.deploy.util.Codecs;
import com.obnero.deploy.util.Crypt;
import com.obnero.deploy.util.Hashcode;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;

/**
 * S8: two servers of one cluster on loopback ports; an upload to the first reaches the second,
 * which pulls it back, and a replication interrupted on the second resumes from its checkpoint.
 */
public class ReplicationTest {

    /** Serves a Servlet over HTTP (below the licence gate) on a free loopback port. */
    static HttpServer serve(Servlet[] holder) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/servlet/deploy", ex -> {
            String len = ex.getRequestHeaders().getFirst("Content-Length");
            ServletTest.Call c = new ServletTest.Call(ex.getRequestURI().getRawQuery(),
                h -> ex.getRequestHeaders().getFirst(h), ex.getRequestBody(), len == null ? -1 : Integer.parseInt(len));
            holder[0].handleRequest(new RequestParser(c.req.getQueryString(), null), c.req, c.resp);
            c.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.sendResponseHeaders(c.status, c.body.size() == 0 ? -1 : c.body.size());
            try (OutputStream os = ex.getResponseBody()) { c.body.writeTo(os); }
        });
        http.start();
        return http;
    }

    static File base(String hosts) throws Exception {
        File base = Files.createTempDirectory("peer").toFile();
        ServletTest.write(new File(base, "cluster.properties"), hosts
            + "deploy.admin.username=admin\ndeploy.admin.password=" + Crypt.crypt("ab", "secret")
            + "\ndeploy.log.file.location=$(VAULTDIR)/logs\n");
        ServletTest.write(new File(base, "server.properties"), "\n");
        ServletTest.write(new File(base, "platform.xml"), "<?xml version=\"1.0\"?>\n<PLATFORMS>\n</PLATFORMS>\n");
        ServletTest.write(new File(base, "vault/bundles.lst"), "Demo\n");
        ServletTest.version(new File(base, "vault/demo"), "1.0", "jar", false);
        ServletTest.write(new File(base, "vault/demo/versions.lst"), "1.0\n");
        return base;
    }

    static String host(int i, HttpServer s) {
        return "deploy.cluster.host." + i + ".protocol=http\ndeploy.cluster.host." + i + ".machine=127.0.0.1\n"
            + "deploy.cluster.host." + i + ".port=" + s.getAddress().getPort() + "\n"
            + "deploy.cluster.host." + i + ".page=/servlet/deploy\n";
    }

    static boolean waitFor(File f, String content) throws Exception {
        for (int i = 0; i < 100 && !(f.isFile() && new String(Files.readAllBytes(f.toPath())).equals(content)); i++)
            Thread.sleep(100);
        return f.isFile();
    }

    @Test
    public void uploadReachesThePeerAndInterruptedReplicationResumes() throws Exception {
        Servlet[] a = new Servlet[1], b = new Servlet[1];
        HttpServer httpA = serve(a), httpB = serve(b);
        try {
            String hosts = host(0, httpA) + host(1, httpB);
            File baseA = base(hosts);
            File baseB = base(host(0, httpB) + host(1, httpA));
            a[0] = new Servlet();
            a[0].startServer(baseA.getPath());
            b[0] = new Servlet();
            b[0].startServer(baseB.getPath());

            String page = "<p>cluster</p>";
            File src = new File(baseA, "upload.html");
            ServletTest.write(src, page);
            ServletTest.servlet = a[0];
            java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
            java.util.zip.ZipOutputStream zos = new java.util.zip.ZipOutputStream(zip);
            zos.putNextEntry(new java.util.zip.ZipEntry("deploy.properties"));
            zos.write(("file0.name=etc/a.html\nfile0.size=" + src.length() + "\nfile0.hash="
                + Hashcode.computeHash(src) + "\n").getBytes());
            zos.putNextEntry(new java.util.zip.ZipEntry("etc/a.html"));
            zos.write(page.getBytes());
            zos.close();
            String done = ServletTest.uploadAndWait("COMMAND=UPLOADHTML&FILE=etc/a.html", zip.toByteArray());
            assertTrue(done, done.startsWith("3 "));
            assertTrue("replicated to the peer", waitFor(new File(baseB, "etc/a.html"), page));

            // an interrupted pull of etc/b.html on B: its checkpoint (past stage 200) is resumed
            ServletTest.write(new File(baseA, "etc/b.html"), "second");
            FileCheckpoint cp = new FileCheckpoint(new FileUploadObject("http://127.0.0.1", "etc/b.html"));
            cp.setTempDir(b[0].getVault().getServerTempDir());
            cp.setDefaultFileName(b[0].getVault().getServerCheckpointDir());
            cp.setSourceDir(new File(b[0].getVault().getServerTempDir(), "resume"));
            cp.setDestinationDir(baseB);
            cp.setState(200);
            try (FileWriter w = new FileWriter(cp.getCheckpointFile().getPath() + ".id")) {
                w.write(Codecs.base64Encode("admin:secret"));
            }
            UploadWorker.resumeReplications(b[0]);
            assertTrue("resumed", waitFor(new File(baseB, "etc/b.html"), "second"));
            for (int i = 0; i < 50 && cp.getCheckpointFile().exists(); i++)
                Thread.sleep(100);
            assertEquals("checkpoint done", false, cp.getCheckpointFile().exists());
        } finally {
            httpA.stop(0);
            httpB.stop(0);
        }
    }
}
