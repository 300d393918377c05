/*
 * Builds one server home in a temporary directory before all tests, with bundle Demo (version 2.0
 * secured by password, version 1.0 open), one Linux JRE and an admin account, and starts a single
 * static Servlet on it that every test shares. Requests are made with Call, which fakes
 * HttpServletRequest and HttpServletResponse with dynamic proxies and records what the server
 * sets. ask sends a Call straight to handleRequest, while the licence test goes through service.
 * Uploads are zips built by uploadZip and followed by UPLOADSTATUS polling in uploadAndWait;
 * ReplicationTest reuses these helpers by pointing the static servlet and url at its peers. Tests
 * that add versions, JREs or bundles, or change an access policy, remove or restore them, since
 * the vault is shared.
 */
package com.obnero.deploy.sam.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnero.deploy.common.app.AccessControl;
import com.obnero.deploy.common.app.AppFile;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.JRE;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.common.dar.ParseJNLP;
import com.obnero.deploy.common.dar.UploadDARTest;
import com.obnero.deploy.common.platforms.PlatformJRE;
import com.obnero.deploy.common.platforms.Platforms;
import com.obnero.deploy.sam.FileAppVault;
import com.obnero.deploy.sam.RequestParser;
import com.obnero.deploy.util.Codecs;
import com.obnero.deploy.util.Hashcode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server on a vault made here (bundle Demo, versions 2.0 and 1.0, a JRE), answering
 * requests below the licence gate through handleRequest, and the gate itself through service.
 */
public class ServletTest {

    /**
     * The home directory built in startServer.
     */
    static File base;
    /**
     * The server every ask goes to; ReplicationTest replaces it with one of its peers.
     */
    static Servlet servlet;
    /**
     * The test user's name and password, accepted for the secured version 2.0.
     */
    static final String ALICE = "alice:test";
    /** The URL the requests made here are sent to. */
    static String url = "http://127.0.0.1:8080/servlet/deploy";

    /** A request/response pair; the response's status, headers and body are kept. */
    static class Call {
        /**
         * Stays 200 unless the server calls setStatus, the only status setter the proxy records.
         */
        int status = 200;
        Map<String, String> headers = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        HttpServletRequest req;
        HttpServletResponse resp;

        Call(String query, String user, byte[] data, String agent) {
            // Authorization is sent as Basic plus the Base64 of user:password and User-Agent as
            // agent; every other header is absent.
            this(query, h -> h.equals("Authorization") ? (user == null ? null : "Basic " + Codecs.base64Encode(user))
                : h.equals("User-Agent") ? agent : null,
                new ByteArrayInputStream(data == null ? new byte[0] : data), data == null ? -1 : data.length);
        }

        Call(String query, java.util.function.Function<String, String> header, InputStream in, int length) {
            // Reads come straight from the given stream, so the server sees its bytes as the
            // request body.
            ServletInputStream sin = new ServletInputStream() {
                public int read() throws java.io.IOException { return in.read(); }
                public int read(byte[] b, int o, int l) throws java.io.IOException { return in.read(b, o, l); }
            };
            ServletOutputStream sout = new ServletOutputStream() {
                public void write(int b) { body.write(b); }
            };
            // Only the listed methods answer; the rest return false when their return type is
            // boolean, because a proxy returning null for a primitive boolean throws, and null
            // otherwise.
            req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletRequest.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getQueryString": return query;
                        case "getRequestURL": return new StringBuffer(url);
                        case "getHeader": return header.apply((String) a[0]);
                        case "getInputStream": return sin;
                        case "getContentLength": return length;
                        case "getRemoteAddr": return "127.0.0.1";
                        case "getScheme": return "http";
                        case "getServerName": return "127.0.0.1";
                        case "getServerPort": return 8080;
                        default: return m.getReturnType() == boolean.class ? false : null;
                    }
                });
            resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletResponse.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        // setStatus keeps the latest code; setHeader keeps one value per name, the
                        // last one set.
                        case "setStatus": status = (Integer) a[0]; return null;
                        case "setHeader": headers.put((String) a[0], (String) a[1]); return null;
                        case "getOutputStream": return sout;
                        default: return m.getReturnType() == boolean.class ? false : null;
                    }
                });
        }

        /**
         * Decodes the body with the platform's default charset.
         */
        String text() { return body.toString(); }
    }

    static Call ask(String query) throws Exception {
        // The default request is a client's: the test user's credentials and a client user agent.
        return ask(query, ALICE, null, "DeployCam/2.6.0");
    }

    static Call ask(String query, String user, byte[] data, String agent) throws Exception {
        Call c = new Call(query, user, data, agent);
        // Calls handleRequest directly, so the licence gate in service is not passed through; the
        // request parser always gets the default 8080 URL, whatever url holds.
        servlet.handleRequest(new RequestParser(query, "http://127.0.0.1:8080/servlet/deploy"), c.req, c.resp);
        return c;
    }

    static void write(File f, String text) throws Exception {
        // Makes missing parent directories so callers can write nested paths in one call.
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) { w.write(text); }
    }

    static void version(File appDir, String name, String content, boolean secured) throws Exception {
        // The first version of a new Application serves as a template, which is renamed and filled
        // in.
        Version v = (Version) new Application().listVersions().elementAt(0);
        v.setName(name);
        // Lays the version out as appDir/name/app.dat and appDir/name/version.xml, with app.dat's
        // size and hash recorded in the version.
        File jar = new File(appDir, name + "/app.dat");
        write(jar, content);
        AppFile f = new AppFile("app.dat");
        f.setSize(jar.length());
        f.setHash(Hashcode.computeHash(jar));
        v.getPlatform().addFile(f);
        JRE jre = new JRE();
        jre.setVendor("Sun");
        // Every version made here asks for a Sun JRE of 1.4 or later.
        jre.setVersion("1.4+");
        v.getPlatform().setJRE(jre);
        if (secured)
            v.getAccessPolicy().setAuthentication("com.obnero.deploy.authentication.SimpleAuthentication");
        v.saveXMLToFile(new File(appDir, name + "/version.xml"));
    }

    @BeforeClass
    public static void startServer() throws Exception {
        base = Files.createTempDirectory("sam").toFile();
        write(new File(base, "cluster.properties"),
            "deploy.cluster.host.0.protocol=http\ndeploy.cluster.host.0.machine=127.0.0.1\n"
            + "deploy.cluster.host.0.port=8080\ndeploy.cluster.host.0.page=/servlet/deploy\n"
            + "deploy.admin.username=admin\ndeploy.admin.password=" + com.obnero.deploy.util.Crypt.crypt("ab", "secret")
            + "\ndeploy.log.file.location=$(VAULTDIR)/logs\n");
        // An empty server.properties, so no local setting is given.
        write(new File(base, "server.properties"), "\n");
        Platforms platforms = new Platforms();
        PlatformJRE pj = new PlatformJRE();
        pj.setVendor("Sun");
        pj.setVersion("1.4.2");
        platforms.addPlatformSubtree("linux").addJRE(pj);
        platforms.saveXMLToFile(new File(base, "platform.xml"));
        // Ten bytes, so a JRE request at offset 3 gets the last seven, 3456789.
        write(new File(base, "jres/linux/sun/1.4.2/prebuilt.zip"), "0123456789");
        write(new File(base, "vault/bundles.lst"), "Demo\n");
        // The user file of the authentication class that secures version 2.0.
        write(new File(base, "vault/auth/com.obnero.deploy.authentication.SimpleAuthentication.authentication.dat"),
            "1\nalice:abgOeLfPimXQo\n");
        File app = new File(base, "vault/demo");
        version(app, "1.0", "old jar", false);
        // Version 2.0's app.dat is 16 bytes, the size the DIST manifest shows.
        version(app, "2.0", "new jar contents", true);
        // 2.0 is listed first, so it is the latest version and version0 in VERSIONS replies.
        write(new File(app, "versions.lst"), "2.0\n1.0\n");
        servlet = new Servlet();
        servlet.startServer(base.getPath());
    }

    @Test
    public void licenceGateRefusesClientCommandsButAnswersInfo() throws Exception {
        // No licence is installed in this home, so service must refuse the client command.
        assertTrue("no licence can pass", !Servlet.isLicensed());
        Call c = new Call("COMMAND=VERSIONS&BUNDLE=Demo", ALICE, null, null);
        servlet.service(c.req, c.resp);
        assertEquals(403, c.status);
        assertTrue(c.text(), c.text().contains("not licensed"));
        // Command 4003, sent with no credentials and no user agent, still passes the gate and
        // reports the server and its licence state.
        c = new Call("COMMAND=4003", null, null, null);
        servlet.service(c.req, c.resp);
        assertEquals(200, c.status);
        assertTrue(c.text(), c.text().contains("DeploySam 2.6.0") && c.text().contains("licensed: false"));
    }

    @Test
    public void clientQueries() throws Exception {
        String versions = ask("COMMAND=VERSIONS&BUNDLE=Demo").text();
        assertTrue(versions, versions.contains("version0.name=2.0") && versions.contains("version1.name=1.0"));
        // LATESTVERSION answers true when the given version is the latest, else the name of the
        // latest.
        assertEquals("true", ask("COMMAND=LATESTVERSION&BUNDLE=Demo&VERSION=2.0").text());
        assertEquals("2.0", ask("COMMAND=LATESTVERSION&BUNDLE=Demo&VERSION=1.0").text());
        String props = ask("COMMAND=BUNDLEPROPERTIES&BUNDLE=Demo&VERSION=1.0&PLATFORM=linux").text();
        assertTrue(props, props.contains("bundlename=Demo") && props.contains("version=1.0"));
        assertTrue(ask("COMMAND=BUNDLES").text().startsWith("Demo,"));
        // No compress level is set in this home, and the reply is 9.
        assertEquals("9", ask("COMMAND=CLIENTCOMPRESSLEVEL").text());
        assertTrue(ask("COMMAND=SERVERS").text().contains("http://127.0.0.1:8080/servlet/deploy"));
        // An unknown bundle gives 404.
        assertEquals(404, ask("COMMAND=VERSIONS&BUNDLE=Nothing").status);
    }

    @Test
    public void isAuthorizedChecksThePassword() throws Exception {
        // With the right password ISAUTHORIZED answers true; with a wrong one it answers 401 and
        // false, and DIST is refused the same way.
        assertEquals("true", ask("COMMAND=ISAUTHORIZED&BUNDLE=Demo&VERSION=2.0").text());
        Call wrong = ask("COMMAND=ISAUTHORIZED&BUNDLE=Demo&VERSION=2.0", "alice:wrong", null, null);
        assertEquals(401, wrong.status);
        assertEquals("false", wrong.text());
        assertEquals(401, ask("COMMAND=DIST&BUNDLE=Demo&VERSION=2.0", "alice:wrong", null, null).status);
    }

    @Test
    public void versionWhosePlugInCannotBeLoadedIsRefused() throws Exception {
        AccessControl ac = servlet.getVault().getApplication("Demo").getVersion("1.0").getAccessPolicy();
        String auth = ac.getAuthentication();
        // A class name that cannot be loaded, so 1.0, open until now, must refuse both the
        // download and the check even with no credentials sent.
        ac.setAuthentication("com.obnero.deploy.authentication.NoSuchAuthentication");
        try {
            assertEquals(401, ask("COMMAND=DIST&BUNDLE=Demo&VERSION=1.0&PLATFORM=linux", null, null, null).status);
            Call isAuthorized = ask("COMMAND=ISAUTHORIZED&BUNDLE=Demo&VERSION=1.0", null, null, null);
            assertEquals(401, isAuthorized.status);
            assertEquals("false", isAuthorized.text());
        } finally {
            // Restored in finally, since the vault and its versions are shared by every test.
            ac.setAuthentication(auth);
        }
    }

    @Test
    public void filesDistributionJreAndDifferences() throws Exception {
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(
            ask("COMMAND=DIST&BUNDLE=Demo&VERSION=2.0&PLATFORM=linux").body.toByteArray()));
        ZipEntry e = zip.getNextEntry();
        // The manifest comes first in a distribution, then the files.
        assertEquals("deploy.properties", e.getName());
        String manifest = new String(zip.readAllBytes());
        // file0.size=16 is the length of new jar contents.
        assertTrue(manifest, manifest.contains("file0.name=app.dat") && manifest.contains("file0.size=16"));
        assertEquals("app.dat", zip.getNextEntry().getName());
        assertEquals("new jar contents", new String(zip.readAllBytes()));

        zip = new ZipInputStream(new ByteArrayInputStream(
            ask("COMMAND=FILE&BUNDLE=Demo&VERSION=1.0&FILE=app.dat").body.toByteArray()));
        // Skips the manifest entry that also comes first in a FILE reply.
        zip.getNextEntry();
        assertEquals("app.dat", zip.getNextEntry().getName());
        assertEquals("old jar", new String(zip.readAllBytes()));

        // The prebuilt JRE holds 0123456789, so OFFSET=3 returns from the fourth byte on.
        assertEquals("3456789", ask("COMMAND=JRE&BUNDLE=Demo&VERSION=1.0&PLATFORM=linux&OFFSET=3").text());

        // app.dat differs between 1.0 and 2.0, so it appears in the diff.
        String diff = ask("COMMAND=DIFF&BUNDLE=Demo&FROM=1.0&TO=2.0&PLATFORM=linux").text();
        assertTrue(diff, diff.contains("app.dat"));
        assertEquals(200, ask("COMMAND=INSTALLDIFF&BUNDLE=Demo&FROM=1.0&TO=2.0&PLATFORM=linux").status);
        assertEquals(404, ask("COMMAND=DIST&BUNDLE=Demo&VERSION=9.9").status);

        zip = new ZipInputStream(new ByteArrayInputStream(
            ask("COMMAND=DAR&BUNDLE=Demo&VERSION=1.0", "admin:secret", null, null).body.toByteArray()));
        StringBuilder names = new StringBuilder();
        for (ZipEntry z; (z = zip.getNextEntry()) != null;)
            names.append(z.getName()).append(' ');
        assertTrue(names.toString(), names.toString().contains("META-INF/version.xml"));
    }

    @Test
    public void clientMessagesAreLogged() throws Exception {
        // The message's notes go in the request body as NOTES=..., and the server answers LOGGED.
        Call c = ask("COMMAND=MESSAGE&BUNDLE=Demo&VERSION=2.0&MESSAGE=ClientBundleReceived", ALICE,
            "NOTES=all files".getBytes(), "DeployCam/2.6.0");
        assertEquals("LOGGED", c.text());
    }

    /** An upload: a level-0 zip whose first entry, deploy.properties, lists the files of dir. */
    static byte[] uploadZip(File dir, String... names) throws Exception {
        StringBuilder manifest = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            // For each name i the manifest gets three lines, for example file0.name=versions.lst,
            // file0.size= its byte length and file0.hash= its hash.
            manifest.append("file" + i + ".name=" + names[i] + "\nfile" + i + ".size=" + f.length()
                + "\nfile" + i + ".hash=" + Hashcode.computeHash(f) + "\n");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(out);
        // Level 0 writes the entries with no compression.
        zos.setLevel(0);
        zos.putNextEntry(new ZipEntry("deploy.properties"));
        zos.write(manifest.toString().getBytes());
        for (String name : names) {
            zos.putNextEntry(new ZipEntry(name));
            zos.write(Files.readAllBytes(new File(dir, name).toPath()));
        }
        // Closing writes the zip's central directory before the bytes are taken.
        zos.close();
        return out.toByteArray();
    }

    /** Uploads and polls UPLOADSTATUS until done: "code statustext". */
    static String uploadAndWait(String query, byte[] zip) throws Exception {
        // Sent with admin credentials and the admin user agent; an accepted upload answers with a
        // DeploySam-ID header naming its job.
        Call c = ask(query, "admin:secret", zip, "DeployAdmin");
        String id = c.headers.get("DeploySam-ID");
        assertTrue(c.status + " " + c.text(), id != null);
        // Up to 100 polls 100 ms apart, about 10 seconds; codes below 3 mean the job is still
        // running, and the tests read 3 as success and 4 as failure.
        for (int i = 0; i < 100; i++) {
            Call s = ask("COMMAND=UPLOADSTATUS&DeploySam-ID=" + id, "admin:secret", null, "DeployAdmin");
            String code = s.headers.get("DeploySam-StatusCode");
            if (Integer.parseInt(code) >= 3)
                return code + " " + s.headers.get("DeploySam-StatusText");
            Thread.sleep(100);
        }
        // Returned when the job never reached code 3 in time, so a startsWith check on 3 or 4
        // fails and shows this text.
        return "timeout";
    }

    @Test
    public void adminUploadsVersionAndDeletesIt() throws Exception {
        // A wrong admin password gets 401 for the upload.
        assertEquals(401, ask("COMMAND=UPLOADVERSION&BUNDLE=Demo&VERSION=3.0", "admin:wrong", new byte[0], null).status);
        // the admin tool's log-in probe: BUNDLES sent as an admin request
        assertEquals(401, ask("COMMAND=BUNDLES&ADMINCOMMAND=true", "admin:wrong", null, null).status);
        File dir = Files.createTempDirectory("upload").toFile();
        version(dir, "3.0", "third", false);
        write(new File(dir, "versions.lst"), "3.0\n2.0\n1.0\n");
        byte[] zip = uploadZip(dir, "versions.lst", "3.0/version.xml", "3.0/app.dat");
        // corrupt swaps app.dat's content third for tampered while the manifest keeps the old size
        // and hash, so the job ends with code 4.
        String bad = uploadAndWait("COMMAND=UPLOADVERSION&BUNDLE=Demo&VERSION=3.0", corrupt(zip, "third", "tampered"));
        assertTrue("a file whose hash does not match is refused: " + bad, bad.startsWith("4 "));
        String good = uploadAndWait("COMMAND=UPLOADVERSION&BUNDLE=Demo&VERSION=3.0", zip);
        assertTrue(good, good.startsWith("3 "));
        // 3.0 is listed first in the uploaded versions.lst, so it becomes version0.
        assertTrue(ask("COMMAND=VERSIONS&BUNDLE=Demo").text().contains("version0.name=3.0"));

        Call del = ask("COMMAND=DELETEVERSION&BUNDLE=Demo&VERSION=3.0", "admin:secret", null, "DeployAdmin");
        assertEquals(del.text(), 200, del.status);
        // After the delete the version's XML is gone, and 2.0 is version0 again.
        assertEquals(404, ask("COMMAND=VERSIONXML&BUNDLE=Demo&VERSION=3.0", "admin:secret", null, null).status);
        assertTrue(ask("COMMAND=VERSIONS&BUNDLE=Demo").text().contains("version0.name=2.0"));
    }

    @Test
    public void adminReordersVersions() throws Exception {
        File dir = Files.createTempDirectory("upload").toFile();
        // The first pass puts 1.0 on top and the second restores 2.0 first, leaving the order
        // other tests expect.
        for (String order : new String[] {"1.0\n2.0\n", "2.0\n1.0\n"}) {
            write(new File(dir, "versions.lst"), order);
            Call c = ask("COMMAND=VERSIONREORDER&BUNDLE=Demo", "admin:secret", uploadZip(dir, "versions.lst"), null);
            assertEquals(c.text(), 200, c.status);
            // order.substring(0, 3) is the first name in the list, for example 1.0 for 1.0\n2.0\n.
            assertTrue(ask("COMMAND=VERSIONS&BUNDLE=Demo").text().contains("version0.name=" + order.substring(0, 3)));
        }
    }

    /** A JRE upload while the temp directory (deploy.tmpdir) is on another file system is prebuilt. */
    @Test
    public void jreUploadWithTheTempDirectoryElsewhereIsPrebuilt() throws Exception {
        File dir = Files.createTempDirectory("upload").toFile();
        write(new File(dir, "jre.zip"), "a jre");
        String jre = "PLATFORM=linux&VENDOR=Sun&VERSION=1.5.0";
        // /dev/shm is a memory file system on Linux, usually apart from the one holding base; it
        // is cleared in finally because system properties are global.
        System.setProperty("deploy.tmpdir", "/dev/shm");
        try {
            String done = uploadAndWait("COMMAND=UPLOADJRE&NAME=bin/java&FORMAT=zip&" + jre, uploadZip(dir, "jre.zip"));
            assertTrue(done, done.startsWith("3 "));
        } finally {
            System.clearProperty("deploy.tmpdir");
        }
        // The JRE is stored as a prebuilt zip; it is then deleted so later tests do not see it.
        assertTrue(new File(base, "jres/linux/sun/1.5.0/prebuilt.zip").canRead());
        assertEquals(200, ask("COMMAND=DELETEJRE&" + jre, "admin:secret", null, "DeployAdmin").status);
    }

    /** Deleting a bundle rewrites bundles.lst with the ids and creation dates of the others. */
    @Test
    public void deletingABundleKeepsTheOthersIdsAndDates() throws Exception {
        File vaultBase = Files.createTempDirectory("vault").toFile();
        // A separate vault home, so the shared server's bundles.lst is not touched; only
        // platform.xml is copied into it.
        Files.copy(new File(base, "platform.xml").toPath(), new File(vaultBase, "platform.xml").toPath());
        for (String name : new String[] {"demo", "old"}) {
            version(new File(vaultBase, "vault/" + name), "1.0", "jar", false);
            write(new File(vaultBase, "vault/" + name + "/versions.lst"), "1.0\n");
        }
        File bundles = new File(vaultBase, "vault/bundles.lst");
        // Each line holds a name, an id and a creation date; the test checks that Demo's line
        // survives byte for byte.
        write(bundles, "Demo,7,2001-02-03 04:05:06 GMT\nOld,8,2002-02-03 04:05:06 GMT\n");
        FileAppVault vault = new FileAppVault();
        vault.setLocation(vaultBase.getPath());
        // Works on the vault directly, without the server.
        assertTrue(vault.deleteApplication("Old"));
        assertEquals("Demo,7,2001-02-03 04:05:06 GMT\n", new String(Files.readAllBytes(bundles.toPath())));
    }

    /** A version that failed as versions.lst could not be written (its backup path is a directory) can be sent again. */
    @Test
    public void versionThatFailedCanBeUploadedAgain() throws Exception {
        File dir = Files.createTempDirectory("upload").toFile();
        version(dir, "4.0", "fourth", false);
        write(new File(dir, "versions.lst"), "4.0\n2.0\n1.0\n");
        byte[] zip = uploadZip(dir, "versions.lst", "4.0/version.xml", "4.0/app.dat");
        // Writing the file x inside makes write create versions.lst as a directory along the way.
        File blocker = new File(base, "dd/temp/demo/versions.lst/x");
        write(blocker, "");
        String failed = uploadAndWait("COMMAND=UPLOADVERSION&BUNDLE=Demo&VERSION=4.0", zip);
        // The file goes first because File.delete removes a directory only when it is empty.
        blocker.delete();
        blocker.getParentFile().delete();
        assertTrue(failed, failed.startsWith("4 "));
        String again = uploadAndWait("COMMAND=UPLOADVERSION&BUNDLE=Demo&VERSION=4.0", zip);
        assertTrue(again, again.startsWith("3 "));
        // Deleted so the shared bundle Demo keeps only 2.0 and 1.0.
        assertEquals(200, ask("COMMAND=DELETEVERSION&BUNDLE=Demo&VERSION=4.0", "admin:secret", null, "DeployAdmin").status);
    }

    /** A new bundle, sent as files or as a DAR, that failed as bundles.lst could not be written (its backup path is a directory) can be sent again. */
    @Test
    public void newBundleThatFailedCanBeUploadedAgain() throws Exception {
        File dir = Files.createTempDirectory("upload").toFile();
        version(new File(dir, "extra"), "1.0", "extra jar", false);
        write(new File(dir, "extra/versions.lst"), "1.0\n");
        byte[] zip = uploadZip(dir, "extra/versions.lst", "extra/1.0/version.xml", "extra/1.0/app.dat");
        new ParseJNLP().createDar(new File(dir, "calc.dar").getPath(), UploadDARTest.war(dir).getPath(), "Calc", "3.1", null);
        byte[] dar = uploadZip(dir, "calc.dar");
        // The same failure and retry are run for a files upload of bundle Extra and for a DAR of
        // bundle Calc.
        String[] uploads = {"COMMAND=UPLOADBUNDLE&BUNDLE=Extra", "COMMAND=UPLOADDAR&BUNDLE=Calc&VERSION=3.1&FILE=calc.dar"};
        for (int i = 0; i < uploads.length; i++) {
            byte[] body = i == 0 ? zip : dar;
            // A fresh blocker is made for each upload, as the previous one is removed after its
            // failure.
            File blocker = new File(base, "dd/temp/bundles.lst/x");
            write(blocker, "");
            String failed = uploadAndWait(uploads[i], body);
            blocker.delete();
            blocker.getParentFile().delete();
            assertTrue(failed, failed.startsWith("4 "));
            String again = uploadAndWait(uploads[i], body);
            assertTrue(again, again.startsWith("3 "));
            // Takes the bundle name after BUNDLE=, for example Extra or Calc; \w+ stops at the
            // next &.
            String bundle = uploads[i].replaceAll(".*BUNDLE=(\\w+).*", "$1");
            // Deleting the bundle leaves the shared vault with Demo alone again.
            assertEquals(200, ask("COMMAND=DELETEBUNDLE&BUNDLE=" + bundle, "admin:secret", null, "DeployAdmin").status);
        }
    }

    /** The zip with one file's content replaced. */
    static byte[] corrupt(byte[] zip, String from, String to) throws Exception {
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(out);
        // Every entry is copied in order; only an entry whose whole content equals from is
        // changed.
        for (ZipEntry e; (e = in.getNextEntry()) != null;) {
            // Read and written as text with the default charset, as the entries made here are
            // short text files.
            String data = new String(in.readAllBytes());
            // New entries use the default compression, not the level 0 of uploadZip.
            zos.putNextEntry(new ZipEntry(e.getName()));
            zos.write((data.equals(from) ? to : data).getBytes());
        }
        zos.close();
        return out.toByteArray();
    }
}
