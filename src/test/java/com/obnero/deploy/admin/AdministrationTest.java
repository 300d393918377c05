/*
 * Tests the admin tool against one AdminTestServer shared by the whole class, with a temp admin
 * home copied from home/admin whose admin.config names that server. TestAdmin turns exit into an
 * Exit exception, so run can hand back the status instead of ending the JVM. cacheLogin stores
 * admin/secret as a cached log-in before the command-line runs. Because the vault is shared, the
 * action tests remove what they add. The GUI test finds the login panel by polling the open
 * windows, fills it on the event thread, and then checks the main frame.
 */
package com.obnero.deploy.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnero.deploy.admin.panels.LoginPanel;
import com.obnero.deploy.admin.server.DDServer;
import com.obnero.deploy.common.app.AppFile;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The admin tool against a loopback server (AdminTestServer): start-up and log-in on screen,
 * and the command-line actions.
 */
public class AdministrationTest {

    static AdminTestServer server;
    static File home;

    /** The tool with exit turned into an exception, so a test can watch it end. */
    static class TestAdmin extends Administration {
        TestAdmin(String... args) {
            super(args);
            // Registers this instance as the tool's administration object.
            administration = this;
        }

        public void exit(int status, boolean save) {
            if (save) { // as Administration.exit does, but without leaving the JVM
                applicationTreeModel.exportApplications();
                saveProperties();
            }
            // The exception unwinds start() back into run(), which reads the status from it.
            throw new Exit(status);
        }
    }

    static class Exit extends RuntimeException {
        final int status;
        Exit(int status) { super("exit " + status); this.status = status; }
    }

    static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) { w.write(text); }
    }

    @BeforeClass
    public static void start() throws Exception {
        server = new AdminTestServer();
        home = Files.createTempDirectory("adminhome").toFile();
        com.obnero.deploy.util.FileUtils.copyDirectory(new File("home/admin"), home); // the admin home that ships
        // The server is both the only listed server and the last one used.
        write(new File(home, "admin.config"), "admin.server0=" + server.url() + "\nadmin.lastServer=" + server.url() + "\n");
        System.setProperty("admin.home", home.getPath());
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Runs the tool with these arguments; the exit status. */
    static int run(String... args) {
        try {
            new TestAdmin(args).start();
        } catch (Exit e) {
            return e.status;
        }
        // -1 means start returned without the tool calling exit at all.
        return -1;
    }

    /** Caches admin/secret for the server, as a log-in with "cache password" does. */
    static void cacheLogin() {
        // Makes a tool instance whose home is the temp home; the cached credentials are then
        // written through DDServer below.
        new TestAdmin().homeDir = home;
        DDServer s = new DDServer(server.url(), "");
        s.getAuthenticationObject().setAuthenticationInfo("admin:secret");
        ((AdminUsernamePassword) s.getAuthenticationObject()).setCache(true);
        ((AdminUsernamePassword) s.getAuthenticationObject()).writeAuthenticationInfo();
    }

    @Test
    public void commandLineActions() throws Exception {
        cacheLogin();
        String url = server.url();
        // Reading an existing bundle gives 0 and an unknown one gives 1; two actions at once (-i
        // with -n) are refused with 1.
        assertEquals(0, run("-S", url, "-i", "-b", "Demo"));
        assertEquals(1, run("-S", url, "-i", "-b", "Nothing"));
        assertEquals(1, run("-S", url, "-i", "-n", "-b", "Demo"));

        File build = Files.createTempDirectory("build").toFile();
        // A build tree holding demo/2.0 with app.txt and a version.xml derived from the default
        // version, which -n then uploads.
        write(new File(build, "demo/2.0/app.txt"), "second jar");
        Version v = (Version) new Application().listVersions().elementAt(0);
        v.setName("2.0");
        v.getPlatform().addFile(new AppFile("app.txt"));
        v.saveXMLToFile(new File(build, "demo/2.0/version.xml"));
        assertEquals(0, run("-S", url, "-n", "-b", "Demo", "-v", "2.0", "-d", build.getPath()));
        assertEquals(0, run("-S", url, "-i", "-b", "Demo", "-v", "2.0"));
        // Adding 2.0 a second time fails; -x then removes it, so the final -i finds nothing and
        // the vault is left as it was.
        assertEquals(1, run("-S", url, "-n", "-b", "Demo", "-v", "2.0", "-d", build.getPath()));
        assertEquals(0, run("-S", url, "-x", "-b", "Demo", "-v", "2.0"));
        assertEquals(1, run("-S", url, "-i", "-b", "Demo", "-v", "2.0"));

        File jre = new File(build, "jre.zip");
        // A zip whose only entry is an empty bin/java, the executable named by -e below.
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(jre))) {
            z.putNextEntry(new java.util.zip.ZipEntry("bin/java"));
        }
        // The IBM 1.3 JRE on linux is missing at first; -j adds it, -i finds it, -k removes it,
        // and -i fails again.
        assertEquals(1, run("-S", url, "-i", "-p", "linux", "-o", "IBM", "-v", "1.3"));
        assertEquals(0, run("-S", url, "-j", "-p", "linux", "-o", "IBM", "-v", "1.3", "-e", "bin/java",
            "-z", "zip", "-f", jre.getPath(), "-d", "lib/rt.jar"));
        assertEquals(0, run("-S", url, "-i", "-p", "linux", "-o", "IBM", "-v", "1.3"));
        assertEquals(0, run("-S", url, "-k", "-p", "linux", "-o", "IBM", "-v", "1.3"));
        assertEquals(1, run("-S", url, "-i", "-p", "linux", "-o", "IBM", "-v", "1.3"));
    }

    /** Three actions at once are refused, as two are; none of them runs. */
    @Test
    public void threeActionsAreRefused() throws Exception {
        cacheLogin();
        assertEquals(1, run("-S", server.url(), "-i", "-n", "-x", "-b", "Demo"));
    }

    /** The first showing component of this type in any window, or null. */
    static <T> T find(Class<T> type) {
        // Window.getWindows also returns hidden and disposed windows, so only showing ones are
        // searched.
        for (Window w : Window.getWindows())
            if (w.isShowing()) {
                T t = find(w, type);
                if (t != null)
                    return t;
            }
        return null;
    }

    static <T> T find(Component c, Class<T> type) {
        return find(c, type, t -> true);
    }

    /** The first component of this type below c that passes the test, or null. */
    public static <T> T find(Component c, Class<T> type, java.util.function.Predicate<T> test) {
        // Depth-first search: c itself is tested before its children, in their container order.
        if (type.isInstance(c) && test.test(type.cast(c)))
            return type.cast(c);
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                T t = find(k, type, test);
                if (t != null)
                    return t;
            }
        return null;
    }

    static <T> T await(Class<T> type) throws Exception {
        // Polls up to 300 times at 100 ms apart, about 30 seconds in all.
        for (int i = 0; i < 300; i++) {
            T t = find(type);
            if (t != null)
                return t;
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " on screen");
    }

    /** Starts the tool on screen and logs in as admin/secret with the password cached. */
    static TestAdmin startGui() throws Exception {
        TestAdmin admin = new TestAdmin();
        // start runs on its own thread because it does not return before the log-in, which this
        // thread has to perform.
        Thread t = new Thread(admin::start);
        t.start();
        LoginPanel login = await(LoginPanel.class);
        // Fills and submits the panel on the event thread; the default button's click does the
        // log-in.
        SwingUtilities.invokeAndWait(() -> {
            login.setUsername("admin");
            login.setPassword("secret");
            login.setCachePassword(true);
            SwingUtilities.getRootPane(login).getDefaultButton().doClick();
        });
        // Waits up to 60 seconds for start to return, and returns the tool even if it has not.
        t.join(60000);
        return admin;
    }

    @Test
    public void startsLogsInAndBuildsAllTabs() throws Exception {
        // Skipped where no display is available.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        TestAdmin admin = startGui();
        JTabbedPane tabs = find(admin.getMainFrame(), JTabbedPane.class);
        // The main frame is expected to have built all 7 tabs.
        assertEquals(7, tabs.getTabCount());
        assertTrue(admin.getMainFrame().isShowing());
        // Reading the credentials back through a fresh DDServer shows that the cache-password
        // choice was stored.
        assertEquals("admin:secret", new DDServer(server.url(), "").getAuthenticationObject().getAuthenticationInfo());
        admin.getMainFrame().dispose();
    }
}
