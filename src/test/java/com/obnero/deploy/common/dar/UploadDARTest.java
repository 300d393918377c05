package com.obnero.deploy.common.dar;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** T1: a WAR with a JNLP file becomes a DAR; UploadDAR sends it as UPLOADDAR. */
public class UploadDARTest {

    static final String JNLP = "<?xml version=\"1.0\"?>\n<jnlp spec=\"1.0+\" codebase=\"http://localhost/calc\">\n"
        + "<information><title>Calc</title><vendor>Acme</vendor><description>Calculator</description></information>\n"
        + "<resources><j2se version=\"1.4+\"/><jar href=\"lib/calc.jar\"/><jar href=\"lib/util.jar\"/></resources>\n"
        + "<application-desc main-class=\"com.acme.Calc\"/>\n</jnlp>\n";

    static File war(File dir) throws Exception {
        File war = new File(dir, "calc.war");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(war))) {
            String[][] entries = { { "calc.jnlp", JNLP }, { "lib/calc.jar", "jar1" }, { "lib/util.jar", "jar2" },
                                   { "WEB-INF/web.xml", "<web-app/>" } };
            for (String[] e : entries) {
                zip.putNextEntry(new ZipEntry(e[0]));
                zip.write(e[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return war;
    }

    @Test
    public void warBecomesDarListingItsJars() throws Exception {
        File dir = Files.createTempDirectory("dar").toFile();
        File dar = new File(dir, "calc.dar");
        new ParseJNLP().createDar(dar.getPath(), war(dir).getPath(), "Calc", "1.2", null);
        try (ZipFile zip = new ZipFile(dar)) {
            String xml = new String(zip.getInputStream(zip.getEntry("META-INF/version.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(xml, xml.contains("calc.jar") && xml.contains("util.jar") && xml.contains("1.2"));
            assertNotNull(zip.getEntry("lib/calc.jar"));
            assertNull(zip.getEntry("WEB-INF/web.xml"));
        }
    }

    @Test
    public void uploadsWarAsDar() throws Exception {
        File dir = Files.createTempDirectory("dar").toFile();
        List<String> seen = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/servlet/deploy", x -> {
            seen.add(x.getRequestURI().getQuery());
            seen.add(x.getRequestHeaders().getFirst("Authorization"));
            try (ZipInputStream in = new ZipInputStream(x.getRequestBody())) {
                for (ZipEntry e; (e = in.getNextEntry()) != null;) seen.add(e.getName());
            }
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/servlet/deploy";
            new UploadDAR(new String[] { "--url", url, "--user", "admin", "--password", "pw",
                                         "--war", war(dir).getPath(), "--version", "2.0" }).start();
        } finally {
            server.stop(0);
        }
        assertTrue(seen.get(0), seen.get(0).contains("COMMAND=UPLOADDAR") && seen.get(0).contains("BUNDLE=calc")
                   && seen.get(0).contains("VERSION=2.0"));
        assertTrue(seen.contains("deploy.properties") && seen.contains("calc.dar"));
    }

    @Test(expected = DarCommandOptionException.class)
    public void refusesBothWarAndDar() throws Exception {
        new UploadDAR(new String[] { "--url", "http://127.0.0.1:1/x", "--user", "u", "--war", "a.war", "--dar", "b.dar" }).start();
    }
}
