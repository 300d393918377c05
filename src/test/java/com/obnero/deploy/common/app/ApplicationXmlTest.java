/*
 * Builds a version tree in memory with sample() and uses it three ways. It is saved as version.xml
 * in a vault-style folder and read back through Application. Its platform rules are queried for
 * files, the JRE and properties. Its manifest is generated after adding a file from disk. The
 * bundles-line constructor of Application is also checked.
 */
package com.obnero.deploy.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;

import com.obnero.deploy.util.Hashcode;

import org.junit.Test;

/**
 * A bundle's version.xml, written by Version and read back by Application as the server reads
 * its vault, gives the same bundle; platform rules pick the files and JRE of a client platform.
 */
public class ApplicationXmlTest {

    /**
     * A new Application already holds one version at index 0, and the test fills that version in.
     * Its root platform "all" gets a jar with one nested class entry. A child platform "windows"
     * gets a JRE with one entry point and a native dll.
     */
    static Version sample() {
        Application app = new Application();
        Version v = (Version) app.listVersions().elementAt(0);
        v.setName("1.0");
        // The & and the angle brackets make the XML round trip prove that the description is
        // escaped on write and restored on read.
        v.setDescription("first & <best>");
        Platform all = v.getPlatform();
        AppFile jar = new AppFile("lib/app.jar");
        jar.setSize(new Long(10));
        jar.setHash("h1");
        AppFile entry = new AppFile("a/A.class");
        // The parent names the jar this entry lives in; findAppFile later checks that this
        // survives the round trip.
        entry.setParent("lib/app.jar");
        entry.setSize(new Long(3));
        entry.setHash("h2");
        jar.listFiles().add(entry);
        all.addFile(jar);
        Platform win = new Platform();
        win.setName("windows");
        all.addPlatform(win);
        JRE jre = new JRE();
        jre.setVendor("Sun");
        jre.setVersion("1.4+");
        EntryPoint ep = new EntryPoint();
        ep.setName("Main");
        ep.setClassName("demo.Main");
        jre.addEntryPoint(ep);
        win.setJRE(jre);
        AppFile dll = new AppFile("native.dll");
        dll.setSize(new Long(5));
        dll.setHash("h3");
        win.addFile(dll);
        // Proxy settings go into the install data so that getAppProperties can be checked for them
        // after reading back.
        v.getInstallData().getProxyData().setSource("xml");
        v.getInstallData().getProxyData().setHttpHost("proxy.example");
        return v;
    }

    @Test
    public void versionXmlRoundTripThroughTheVault() throws Exception {
        File appDir = Files.createTempDirectory("bundle").toFile();
        Version v = sample();
        File verDir = new File(appDir, "1.0");
        verDir.mkdirs();
        // The layout is the one the server reads: bundle folder/version name/version.xml, plus
        // versions.lst naming one version per line.
        v.saveXMLToFile(new File(verDir, "version.xml"));
        FileWriter w = new FileWriter(new File(appDir, "versions.lst"));
        w.write("1.0\n");
        w.close();

        // Application writes XML validation problems to standard error, so stderr is captured
        // while reading and must stay empty. It is restored in finally even if the constructor
        // throws.
        PrintStream oldErr = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        Application read;
        try {
            read = new Application("Demo", appDir);
        } finally {
            System.setErr(oldErr);
        }
        assertEquals("valid against Version.dtd", "", err.toString());
        Version back = read.getVersion("1.0");
        // Comparing the regenerated XML of the original and the reread version shows that every
        // field survived the file round trip.
        assertEquals(v.getXML("\t"), back.getXML("\t"));
        assertEquals("lib/app.jar", back.findAppFile("all", "lib/app.jar", "a/A.class").getParent());
        // Takes the property line that directly follows http.proxySource=xml and expects the proxy
        // host there.
        assertEquals("http.proxyHost=proxy.example",
                back.getAppProperties("windows.i386").split("http.proxySource=xml\n")[1].split("\n")[0]);
    }

    @Test
    public void platformRulesPickFilesAndJRE() {
        Version v = sample();
        // A platform string gets the files of every rule it falls under. windows.i386.nt matches
        // both the root and windows, so it gets the jar and the dll (2). linux only matches the
        // root, so it gets the jar (1).
        assertEquals(2, v.getFiles("windows.i386.nt").size());
        assertEquals(1, v.getFiles("linux").size());
        // The JRE is found through the windows prefix of windows.i386, while linux reaches no
        // platform with a JRE and gets null.
        assertEquals("Sun", v.getJRE("windows.i386").getVendor());
        assertNull(v.getJRE("linux"));
        assertTrue(v.getAppProperties("windows").contains("entry0.class=demo.Main"));
        // The stored path is version/platform folder/file name, using the platform that declares
        // the file, not the longer client string.
        assertEquals("1.0" + File.separator + "windows" + File.separator + "native.dll",
                v.getPathToFile("native.dll", "windows.i386"));
        // The bundles line has the form name,id,creation date and is written back unchanged.
        assertEquals("Demo,7,today", new Application("Demo,7,today").getApplicationFileString());
    }

    @Test
    public void bundlesLineWithoutIdKeepsCreationDate() {
        // An empty id field gives a null id, but the creation date after it is still read and the
        // line still comes back with its empty field.
        Application app = new Application("Demo,,today");
        assertNull(app.getID());
        assertEquals("today", app.getCreationDate());
        assertEquals("Demo,,today", app.getApplicationFileString());
    }

    @Test
    public void uploadManifestTakesHashFromTheSourceFile() throws Exception {
        File src = Files.createTempDirectory("src").toFile();
        File doc = new File(src, "docs/read.me");
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), "hello".getBytes());
        Version v = sample();
        Platform win = v.getPlatform().getPlatform("windows");
        // The file added to windows is read from disk under the src folder, so its size and hash
        // come from that source file.
        win.addFile(new AppFile(doc, src.getPath(), true, false));
        StringBuffer sb = new StringBuffer();
        // generateManifest numbers the files from the given start index and returns the next free
        // one. It returns 3, and the added read.me appears as file2, with its path under
        // version/platform, its 5 bytes of "hello" and the hash of the source file.
        assertEquals(3, v.getPlatform().generateManifest(sb, "1.0", 0));
        String sep = File.separator;
        assertTrue(sb.toString(), sb.toString().contains("file2.name=1.0" + sep + "windows" + sep
                + "docs" + sep + "read.me\nfile2.size=5\nfile2.hash=" + Hashcode.computeHash(doc) + "\n"));
    }
}
