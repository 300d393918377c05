package com.obnero.deploy.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnero.deploy.admin.action.AboutAction;
import com.obnero.deploy.admin.action.ClearPasswordCacheAction;
import com.obnero.deploy.admin.action.ContextHelpAction;
import com.obnero.deploy.admin.action.LoadAdminPageAction;
import com.obnero.deploy.admin.panels.AdminAuthorizationPanel;
import com.obnero.deploy.admin.reporting.ReportingPanel;
import com.obnero.deploy.admin.reporting.ServerLogView;
import com.obnero.deploy.admin.platforms.JRETreeNode;
import com.obnero.deploy.admin.server.DDServer;
import com.obnero.deploy.admin.server.DDServerGroupList;
import com.obnero.deploy.admin.server.DDServerGroupPanel;
import com.obnero.deploy.admin.server.DDServerList;
import com.obnero.deploy.admin.server.DDServerListPanel;
import com.obnero.deploy.admin.wizard.CDWizardBuilder;
import com.obnero.deploy.common.app.AccessControl;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The admin tool's other jobs on screen, logged in to a loopback server.
 */
public class ToolJobsTest {

    static Administration admin;

    @BeforeClass
    public static void login() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        AdministrationTest.start();
        admin = AdministrationTest.startGui();
    }

    @AfterClass
    public static void stop() {
        if (admin != null)
            admin.getMainFrame().dispose();
        AdministrationTest.stop();
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void serverLogLoadsIntoTheReportingView() throws Exception {
        java.net.http.HttpResponse<String> r = java.net.http.HttpClient.newHttpClient().send(
            java.net.http.HttpRequest.newBuilder(new java.net.URI(AdministrationTest.server.url() + "?COMMAND=DELETEBUNDLE&BUNDLE=Demo")).build(),
            java.net.http.HttpResponse.BodyHandlers.ofString());
        assertEquals(401, r.statusCode()); // refused and logged as ServerRequestFailed
        ServerLogView view = AdministrationTest.find(admin.getMainFrame(), ServerLogView.class);
        ReportingPanel reporting = AdministrationTest.find(admin.getMainFrame(), ReportingPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            ((javax.swing.JTabbedPane) view.getParent()).setSelectedComponent(view);
            ((JButton) reporting.getToolBar().getComponent(0)).doClick(); // refresh from the server
        });
        for (int i = 0; i < 100 && (view.getTable() == null || view.getTable().getRowCount() == 0); i++)
            Thread.sleep(100);
        JTable table = view.getTable();
        assertTrue(table.getRowCount() > 0);
        assertTrue(read(view.getDataFile()).contains("ServerRequestFailed"));
    }

    @Test
    public void authenticationDataIsFetchedAndSaved() throws Exception {
        String name = "vault/auth/com.obnero.deploy.authentication.SimpleAuthentication.authentication.dat";
        AdministrationTest.server.write(name, "1\nalice:abgOeLfPimXQo\n");
        File local = new File(admin.getBuildDirectory(), "auth/simple.dat");
        assertTrue(admin.downloadFile(name, local));
        assertTrue(read(local).contains("alice:"));
        Files.write(local.toPath(), "1\nbob:abgOeLfPimXQo\n".getBytes());
        assertTrue(admin.uploadHTML(local, name));
        assertTrue(read(new File(AdministrationTest.server.base, name)).contains("bob:"));
    }

    /** The Admin Authorization tab returns the authorization class it loads. */
    @Test
    public void adminAuthorizationTabReturnsTheLoadedAuthorization() throws Exception {
        AdminAuthorizationPanel panel = AdministrationTest.find(admin.getMainFrame(), AdminAuthorizationPanel.class);
        AccessControl access = new AccessControl();
        access.setAuthorization("com.obnero.deploy.authorization.AuthorizeAll");
        BundleJobsTest.edt(() -> { panel.setAccessControl(access); return null; });
        assertTrue(panel.getAuthorizationObject() instanceof com.obnero.deploy.authorization.AuthorizeAll);
    }

    @Test
    public void clearPasswordCacheForgetsThePassword() throws Exception {
        ClearPasswordCacheAction.getAction().clearPasswordCache();
        File data = new DDServer(AdministrationTest.server.url(), "").generateDataFileName();
        java.util.List<String> lines = Files.readAllLines(data.toPath());
        assertEquals("", lines.get(1)); // no password kept
        assertEquals("0", lines.get(2));
    }

    @Test
    public void helpWithoutHelpSetSaysSoAndAboutShows() throws Exception {
        SwingUtilities.invokeLater(() -> ContextHelpAction.getAction().javaHelp());
        JOptionPane pane = AdministrationTest.await(JOptionPane.class);
        assertTrue(String.valueOf(pane.getMessage()).contains("ddonlinehelp.jar"));
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
        SwingUtilities.invokeLater(() -> AboutAction.getAction().about());
        AdministrationTest.await(AdministrationFrame_AboutBox.class);
    }

    /** Load Admin Page hands netscape (target/bin, first on the tests' PATH) a URL the webapp serves. */
    @Test
    public void loadAdminPageOpensTheAdminPages() throws Exception {
        File netscape = new File("target/bin/netscape"), log = new File("target/bin/netscape.log");
        AdministrationTest.write(netscape, "#!/bin/sh\necho \"$@\" > " + log.getAbsolutePath() + "\n");
        netscape.setExecutable(true);
        log.delete();
        LoadAdminPageAction.getAction().actionPerformed(null);
        String url = read(log).trim().replaceAll(".*openURL\\((.*)\\)", "$1");
        assertTrue(url, url.startsWith("http://admin:secret@127.0.0.1:"));
        assertTrue(url, new File("src/main/webapp" + new java.net.URL(url).getPath() + "/index.jsp").exists());
    }

    @Test
    public void exitSavesTheSettings() throws Exception {
        try {
            admin.exit(0, true);
        } catch (AdministrationTest.Exit e) {
            assertEquals(0, e.status);
        }
        Properties p = new Properties();
        p.load(new java.io.FileInputStream(new File(admin.getHomeDir(), "admin.config")));
        assertEquals(AdministrationTest.server.url(), p.getProperty("admin.lastServer"));
        assertTrue(p.getProperty("admin.buildDirectory").endsWith("build"));
    }

    @Test
    public void cdBuilderMakesAnImageWithDarsPlatformsAndJres() throws Exception {
        ApplicationTreeModel bundles = admin.getApplicationTreeModel();
        Vector versions = new Vector();
        versions.add(bundles.getVersionTreeNode("Demo", "1.0"));
        Vector jres = new Vector();
        PlatformTreeModel platforms = admin.getPlatformTreeModel();
        for (int i = 0; i < platforms.getSize(); i++)
            if (platforms.getElementAt(i) instanceof JRETreeNode
                && ((JRETreeNode) platforms.getElementAt(i)).getParent().toString().contains("sunos"))
                jres.add(platforms.getElementAt(i));
        assertEquals(1, jres.size());
        Method build = CDWizardBuilder.class.getDeclaredMethod("buildCD",
            Vector.class, Vector.class, Vector.class, String.class, boolean.class);
        build.setAccessible(true);
        File cd = Files.createTempDirectory("cd").toFile();
        build.invoke(new CDWizardBuilder(), versions, jres, new Vector(), cd.getPath(), true);
        assertTrue(new File(cd, "install.sh").exists());
        assertTrue(new File(cd, "deploydirector/vault/Demo.dar").length() > 0);
        assertTrue(new File(cd, "deploydirector/vault/ddcam.dar").length() > 0);
        assertTrue(read(new File(cd, "deploydirector/platform.xml")).contains("sunos"));
        assertEquals("prebuilt jre", read(new File(cd, "deploydirector/jres/unix/sunos/Sun/1_4_2/prebuilt.zip")));
        assertTrue(read(new File(cd, "deploydirector/cluster.properties")).contains("deploy.admin.username"));

        File image = Files.createTempDirectory("image").toFile();
        build.invoke(new CDWizardBuilder(), versions, jres, new Vector(), image.getPath(), false);
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(new File(image, "cdimage.zip"))) {
            assertTrue(zip.stream().anyMatch(e -> e.getName().endsWith("vault/Demo.dar")));
        }
    }

    /** A local version whose files were added but never saved has no version.xml to build its DAR from: the CD builder says so. */
    @Test
    public void cdBuilderShowsABundleItCannotPack() throws Exception {
        ApplicationTreeModel bundles = admin.getApplicationTreeModel();
        BundleJobsTest.edt(() -> bundles.newBundle("Unsaved", "1.0"));
        com.obnero.deploy.common.app.Version v = bundles.getVersionTreeNode("Unsaved", "1.0").getVersion();
        v.getInstallData().getVendor().setDirectory("acme");
        v.getPlatform().getJRE().setVersion("17+");
        v.getPlatform().getPlatforms().clear();
        File src = Files.createTempDirectory("src").toFile();
        AdministrationTest.write(new File(src, "u.txt"), "u");
        BundleJobsTest.edt(() -> { bundles.addFiles(v, v.getPlatform(), bundles.convertFilesToAppFiles(
            new File[] {new File(src, "u.txt")}, src.getPath(), true, true, false)); return null; });
        StringBuffer shown = new StringBuffer();
        boolean[] building = {true};
        Thread answer = new Thread(() -> { // notes and closes each message the build shows
            while (building[0])
                try {
                    SwingUtilities.invokeAndWait(() -> {
                        JOptionPane pane = AdministrationTest.find(JOptionPane.class);
                        if (pane != null) {
                            shown.append(pane.getMessage()).append('\n');
                            AdministrationTest.find(pane, JButton.class).doClick();
                        }
                    });
                    Thread.sleep(200);
                } catch (Exception e) {
                }
        });
        answer.start();
        Vector versions = new Vector();
        versions.add(bundles.getVersionTreeNode("Unsaved", "1.0"));
        Method build = CDWizardBuilder.class.getDeclaredMethod("buildCD", Vector.class, Vector.class, Vector.class, String.class, boolean.class);
        build.setAccessible(true);
        build.invoke(new CDWizardBuilder(), versions, new Vector(), new Vector(), Files.createTempDirectory("cd").toString(), true);
        building[0] = false;
        answer.join();
        assertTrue(shown.toString(), shown.toString().contains("Unsaved 1.0"));
    }

    /** An image of two bundles, with the jar the build puts in the template's lib/, installs them with its own install.sh. */
    @Test
    public void cdImageInstallsTwoBundlesWithItsInstallScript() throws Exception {
        ApplicationTreeModel bundles = admin.getApplicationTreeModel();
        File src = Files.createTempDirectory("src").toFile();
        for (String b : new String[] {"Second", "Third"}) { // two bundles made and uploaded here
            BundleJobsTest.edt(() -> bundles.newBundle(b, "1.0"));
            com.obnero.deploy.common.app.Version v = bundles.getVersionTreeNode(b, "1.0").getVersion();
            v.getInstallData().getVendor().setDirectory("acme");
            v.getPlatform().getJRE().setVersion("17+");
            v.getPlatform().getJRE().setSearchNativeJREs(true);
            v.getPlatform().getPlatforms().clear(); // one platform, All, whose JRE is any local Java 17+
            AdministrationTest.write(new File(src, b + ".txt"), b);
            BundleJobsTest.edt(() -> { bundles.addFiles(v, v.getPlatform(), bundles.convertFilesToAppFiles(
                new File[] {new File(src, b + ".txt")}, src.getPath(), true, true, false)); bundles.exportApplications(); return null; });
            assertTrue(bundles.uploadApplicationToServer(bundles.getApplicationTreeNode(b).getApplication()));
        }
        assertTrue(BundleJobsTest.edt(() -> bundles.refresh()));
        Vector versions = new Vector();
        versions.add(bundles.getVersionTreeNode("Second", "1.0"));
        versions.add(bundles.getVersionTreeNode("Third", "1.0"));
        File cd = Files.createTempDirectory("cd").toFile(), home = new File(cd, "home"), at = new File(cd, "at");
        Method build = CDWizardBuilder.class.getDeclaredMethod("buildCD", Vector.class, Vector.class, Vector.class, String.class, boolean.class);
        build.setAccessible(true);
        build.invoke(new CDWizardBuilder(), versions, new Vector(), new Vector(), cd.getPath(), true);
        String clicker = ClickThrough.class.getName().replace('.', '/') + ".class"; // run in the installer's JVM
        new File(at, clicker).getParentFile().mkdirs();
        Files.copy(ClickThrough.class.getResourceAsStream("/" + clicker), new File(at, clicker).toPath());
        File javaCmd = new File(at, "java"); // first on install.sh's PATH
        AdministrationTest.write(javaCmd, "#!/bin/sh\nexec " + System.getProperty("java.home") + "/bin/java -Duser.home=" + home + " -Xbootclasspath/a:"
            + at + " '-Djavax.accessibility.assistive_technologies=" + ClickThrough.class.getName() + "' \"$@\"\n");
        javaCmd.setExecutable(true);
        ProcessBuilder pb = new ProcessBuilder("sh", new File(cd, "install.sh").getPath()).redirectErrorStream(true).redirectOutput(new File(cd, "out.txt"));
        pb.environment().put("PATH", at + ":" + System.getenv("PATH"));
        Process p = pb.start();
        boolean ended = p.waitFor(120, java.util.concurrent.TimeUnit.SECONDS);
        p.destroy();
        String out = read(new File(cd, "out.txt"));
        assertTrue(out, ended && p.exitValue() == 0);
        assertTrue(out, Files.walk(home.toPath()).filter(f -> f.endsWith("acme/Second/Second.txt") || f.endsWith("acme/Third/Third.txt")).count() == 2);
    }

    /** In the CD installer's JVM: checks every bundle, then presses Next, Finish and, once all are installed, Cancel (which exits). */
    public static class ClickThrough {
        volatile int step;

        public ClickThrough() {
            new Thread(() -> {
                while (step < 3)
                    try {
                        Thread.sleep(300);
                        SwingUtilities.invokeAndWait(this::press);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }).start();
        }

        void press() {
            for (java.awt.Frame f : java.awt.Frame.getFrames())
                if (f.isShowing() && f.getClass().getName().endsWith(".CDInstaller"))
                    try {
                        if (step == 0)
                            check(f);
                        java.lang.reflect.Field b = f.getClass().getDeclaredField(new String[] {"nextButton", "finishButton", "cancelButton"}[step]);
                        b.setAccessible(true);
                        if (((JButton) b.get(f)).isEnabled()) {
                            step++;
                            ((JButton) b.get(f)).doClick();
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
        }

        static void check(java.awt.Container c) {
            for (java.awt.Component k : c.getComponents()) {
                if (k instanceof javax.swing.JCheckBox && !((javax.swing.JCheckBox) k).isSelected())
                    ((javax.swing.JCheckBox) k).doClick();
                if (k instanceof java.awt.Container)
                    check((java.awt.Container) k);
            }
        }
    }

    static String get(AdminTestServer server, String query) throws Exception {
        return java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(
            new java.net.URI(server.url() + "?" + query)).header("Authorization", "Basic YWRtaW46c2VjcmV0").build(),
            java.net.http.HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    public void transferToASecondServerAndKeepServerLists() throws Exception {
        AdminTestServer second = new AdminTestServer();
        try {
            get(second, "COMMAND=DELETEBUNDLE&BUNDLE=Demo");
            assertTrue(!get(second, "COMMAND=BUNDLES").contains("Demo"));
            DDServer target = new DDServer(second.url(), "Second");
            target.getAuthenticationObject().setAuthenticationInfo("admin:secret");
            admin.getServers().addServer(target, false);
            DDServerList group = new DDServerList("Both");
            group.addServer(target);
            admin.getServerGroups().addServerList(group);

            Vector versions = new Vector();
            versions.add(admin.getApplicationTreeModel().getVersionTreeNode("Demo", "1.0"));
            Vector servers = new Vector();
            servers.add(target);
            String log = admin.getApplicationTreeModel().transfer(versions, servers);
            for (int i = 0; i < 50 && !get(second, "COMMAND=VERSIONS&BUNDLE=Demo").contains("version0.name=1.0"); i++)
                Thread.sleep(100);
            assertTrue(log, get(second, "COMMAND=VERSIONS&BUNDLE=Demo").contains("version0.name=1.0"));

            admin.saveProperties();
            Properties p = new Properties();
            p.load(new java.io.FileInputStream(new File(admin.getHomeDir(), "admin.config")));
            assertTrue(p.containsValue(second.url()));
            assertEquals("Both", p.getProperty("admin.group0"));
            assertEquals(second.url(), p.getProperty("admin.group.Both.admin.server0"));
        } finally {
            second.stop();
        }
    }

    /** Shows a panel's dialog, types name into its first field with Enter and closes the window; what the dialog returned. */
    static boolean typeAndClose(javax.swing.JPanel panel, java.util.concurrent.Callable<Boolean> dialog, String name) throws Exception {
        new Thread(() -> {
            try {
                while (!panel.isShowing())
                    Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    javax.swing.JTextField field = AdministrationTest.find(panel, javax.swing.JTextField.class);
                    field.setText(name);
                    field.postActionEvent();
                    java.awt.Window w = SwingUtilities.getWindowAncestor(panel);
                    w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        return BundleJobsTest.edt(dialog);
    }

    /** The server list and group editors, shown as dialogs, keep what is typed in them and say so when closed. */
    @Test
    public void serverListAndGroupDialogsAcceptTheirEdits() throws Exception {
        DDServerList list = new DDServerList("Master");
        DDServerListPanel servers = new DDServerListPanel();
        servers.setServerList(list);
        assertTrue(typeAndClose(servers, servers::showAsDialog, "http://c.example/deploy"));
        assertEquals(1, list.getSize());
        DDServerGroupList groupList = new DDServerGroupList();
        DDServerGroupPanel groups = new DDServerGroupPanel();
        groups.setGroupList(groupList);
        assertTrue(typeAndClose(groups, groups::showAsDialog, "Both"));
        assertEquals(1, groupList.getSize());
    }

    @Test
    public void groupMembersMissingFromTheServerListAreDropped() {
        Properties p = new Properties();
        p.setProperty("admin.server0", "http://a.example/deploy");
        p.setProperty("admin.group0", "G");
        p.setProperty("admin.group.G.admin.server0", "http://b.example/deploy");
        p.setProperty("admin.group.G.admin.server1", "http://c.example/deploy");
        DDServerGroupList groups = new DDServerGroupList();
        groups.loadServerListsFromProperties(p);
        assertEquals(0, groups.getListNamed("G").getSize());
    }
}
