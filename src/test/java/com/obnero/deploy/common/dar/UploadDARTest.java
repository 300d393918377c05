/*
 * Turns a WAR holding a JNLP file into a DAR and checks the DAR's version.xml and entries,
 * including a JNLP whose resources are tied to one os. It then uploads both a WAR and a DAR to a
 * test admin server and checks the vault folders they land in. Giving both --war and --dar is
 * refused.
 */
package com.obnero.deploy.common.dar;

import static org.junit.Assert.*;

import com.obnero.deploy.admin.AdminTestServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** A WAR with a JNLP file becomes a DAR; UploadDAR uploads a WAR and a DAR to the server. */
public class UploadDARTest {

    /**
     * The JNLP names two jars, a j2se version of 1.4+ and a main class, and each of these is
     * expected to reach the DAR's version.xml.
     */
    static final String JNLP = "<?xml version=\"1.0\"?>\n<jnlp spec=\"1.0+\" codebase=\"http://localhost/calc\">\n"
        + "<information><title>Calc</title><vendor>Acme</vendor><description>Calculator</description></information>\n"
        + "<resources><j2se version=\"1.4+\"/><jar href=\"lib/calc.jar\"/><jar href=\"lib/util.jar\"/></resources>\n"
        + "<application-desc main-class=\"com.acme.Calc\"/>\n</jnlp>\n";

    /**
     * The WAR holds the JNLP, both jars it lists and a WEB-INF/web.xml that is not listed.
     */
    public static File war(File dir) throws Exception {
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
        // The last argument is the template, here null. The bundle name and version are given
        // directly as Calc and 1.2.
        new ParseJNLP().createDar(dar.getPath(), war(dir).getPath(), "Calc", "1.2", null);
        try (ZipFile zip = new ZipFile(dar)) {
            String xml = new String(zip.getInputStream(zip.getEntry("META-INF/version.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(xml, xml.contains("calc.jar") && xml.contains("util.jar") && xml.contains("1.2"));
            assertNotNull(zip.getEntry("lib/calc.jar"));
            // The jars named by the JNLP are copied into the DAR, while web.xml, which the JNLP
            // does not name, is left out.
            assertNull(zip.getEntry("WEB-INF/web.xml"));
            // without a template the JNLP's j2se version becomes the bundle's JRE version
            assertTrue(xml, xml.matches("(?s).*<JAVA [^>]*VERSION=\"1\\.4.*"));
        }
    }

    /** A JNLP whose jars are all listed for one os still becomes a DAR with its entry point. */
    @Test
    public void warWithOnlyOsResourcesBecomesDar() throws Exception {
        File dir = Files.createTempDirectory("dar").toFile();
        File war = new File(dir, "calc.war");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(war))) {
            zip.putNextEntry(new ZipEntry("calc.jnlp"));
            // Only the resources element changes, so every jar and the j2se version are now tied
            // to the Linux os.
            zip.write(JNLP.replace("<resources>", "<resources os=\"Linux\">").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("lib/calc.jar"));
            zip.write("jar1".getBytes(StandardCharsets.UTF_8));
        }
        File dar = new File(dir, "calc.dar");
        new ParseJNLP().createDar(dar.getPath(), war.getPath(), "Calc", "1.2", null);
        try (ZipFile zip = new ZipFile(dar)) {
            String xml = new String(zip.getInputStream(zip.getEntry("META-INF/version.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(xml, xml.contains("calc.jar") && xml.contains("com.acme.Calc"));
        }
    }

    @Test
    public void uploadsWarAndDarToTheServer() throws Exception {
        File dir = Files.createTempDirectory("dar").toFile();
        File dar = new File(dir, "calc.dar");
        new ParseJNLP().createDar(dar.getPath(), war(dir).getPath(), "Calc", "1.0", null);
        AdminTestServer server = new AdminTestServer();
        try {
            String[] login = { "--url", server.url(), "--user", "admin", "--password", "secret" };
            // The WAR is uploaded under bundle Demo, version 2.0. A DIST request for that bundle
            // and version then answers 200.
            new UploadDAR(cat(login, "--war", war(dir).getPath(), "--bundle", "Demo", "--version", "2.0")).start();
            assertEquals(200, ((HttpURLConnection) new URL(server.url()
                + "?COMMAND=DIST&BUNDLE=Demo&VERSION=2.0&PLATFORM=linux").openConnection()).getResponseCode());
            // With a DAR alone, no bundle or version is given on the command line. The DAR's own
            // name and version decide the vault folder, so it lands in vault/calc/1.0 beside
            // vault/demo/2.0 from the WAR upload.
            new UploadDAR(cat(login, "--dar", dar.getPath())).start();
            assertTrue(new File(server.base, "vault/demo/2.0/lib/calc.jar").exists());
            assertTrue(new File(server.base, "vault/calc/1.0/lib/util.jar").exists());
        } finally {
            server.stop();
        }
    }

    /**
     * Returns a new array holding a's elements followed by b's, so the shared login options can
     * prefix each command line.
     */
    static String[] cat(String[] a, String... b) {
        String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    @Test(expected = DarCommandOptionException.class)
    public void refusesBothWarAndDar() throws Exception {
        // The option check fails on the pair --war and --dar; port 1 only gives the command a URL
        // to parse.
        new UploadDAR(new String[] { "--url", "http://127.0.0.1:1/x", "--user", "u", "--war", "a.war", "--dar", "b.dar" }).start();
    }
}
