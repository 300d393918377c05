package com.obnero.deploy.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obnero.deploy.admin.action.NewBundleWizardAction;
import com.obnero.deploy.admin.app.ApplicationTreeNode;
import com.obnero.deploy.admin.panels.BundleVersionDescriptionPanel;
import com.obnero.deploy.admin.panels.FileManagerPanel;
import com.obnero.deploy.admin.panels.JavaPanel;
import com.obnero.deploy.admin.wizard.WizardDialog;
import com.obnero.deploy.admin.app.VersionTreeNode;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.ClassPath;
import com.obnero.deploy.common.app.EntryPoint;
import com.obnero.deploy.common.app.JRE;
import com.obnero.deploy.common.app.ShortCut;
import com.obnero.deploy.common.app.Version;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bundle and platform jobs of the admin tool, on screen, logged in to a loopback
 * server (AdminTestServer) with bundle Demo 1.0.
 */
public class BundleJobsTest {

    static Administration admin;
    static ApplicationTreeModel model;

    @BeforeClass
    public static void login() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        AdministrationTest.start();
        admin = AdministrationTest.startGui();
        model = admin.getApplicationTreeModel();
    }

    @AfterClass
    public static void stop() {
        if (admin != null)
            admin.getMainFrame().dispose();
        AdministrationTest.stop();
    }

    /** Runs on the event thread and returns the result; an exception is passed on. */
    static <T> T edt(Callable<T> c) throws Exception {
        Object[] r = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            try { r[0] = c.call(); } catch (Exception e) { r[1] = e; }
        });
        if (r[1] != null)
            throw (Exception) r[1];
        return (T) r[0];
    }

    /** Answers the next option pane: types text (if any) and presses its first button. */
    static void answerLater(String text) {
        new Thread(() -> {
            try {
                JOptionPane pane = AdministrationTest.await(JOptionPane.class);
                SwingUtilities.invokeAndWait(() -> {
                    JTextField field = AdministrationTest.find(pane, JTextField.class);
                    if (text != null)
                        field.setText(text);
                    AdministrationTest.find(pane, JButton.class).doClick();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    static VersionTreeNode version(String bundle, String version) throws Exception {
        return edt(() -> model.getVersionTreeNode(bundle, version));
    }

    @Test
    public void refreshLoadsBundlesAndVersions() throws Exception {
        assertTrue(edt(() -> model.refresh()));
        VersionTreeNode v = version("Demo", "1.0");
        assertTrue(edt(() -> v.loadNode()));
        assertEquals("app.jar", ((com.obnero.deploy.common.app.AppFile) v.getVersion().getPlatform().listFiles().get(0)).getName());
    }

    /** The Files table takes each column's class from row 0: a server version's file (no source), a file just added (no size). */
    @Test
    public void filesTableOfServerVersionAndOfAddedFile() throws Exception {
        VersionTreeNode demo = version("Demo", "1.0");
        assertTrue(edt(() -> demo.loadNode()));
        edt(() -> model.newBundle("Listed", "1.0"));
        Version v = version("Listed", "1.0").getVersion();
        File src = Files.createTempDirectory("src").toFile();
        AdministrationTest.write(new File(src, "l.txt"), "four");
        edt(() -> { model.addFiles(v, v.getPlatform(), model.convertFilesToAppFiles(
            new File[] {new File(src, "l.txt")}, src.getPath(), true, true, false)); return null; });
        for (Version each : new Version[] {demo.getVersion(), v}) {
            FileManagerPanel.AppFileTableModel files = new FileManagerPanel.AppFileTableModel(null, each);
            assertEquals(Long.class, files.getColumnClass(2));
            assertEquals(String.class, files.getColumnClass(3));
        }
        assertEquals(4L, new FileManagerPanel.AppFileTableModel(null, v).getValueAt(0, 2));
    }

    /** After a sort by file name (a click on its header), the selected row gives the file it shows. */
    @Test
    public void filesTableSelectionAfterASort() throws Exception {
        Version v = (Version) new Application().listVersions().elementAt(0);
        v.getPlatform().addFile(new com.obnero.deploy.common.app.AppFile("b.txt"));
        v.getPlatform().addFile(new com.obnero.deploy.common.app.AppFile("a.txt"));
        FileManagerPanel panel = new FileManagerPanel();
        panel.setVersion(v);
        javax.swing.JTable table = AdministrationTest.find(panel, javax.swing.JTable.class);
        String[] selected = edt(() -> {
            for (java.awt.event.MouseListener l : table.getTableHeader().getMouseListeners())
                l.mouseClicked(new java.awt.event.MouseEvent(table.getTableHeader(), java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            table.setRowSelectionInterval(0, 0);
            return new String[] {(String) table.getValueAt(0, 0), panel.getSelectedFiles()[0].file.getName()};
        });
        assertEquals("a.txt", selected[0]);
        assertEquals("a.txt", selected[1]);
    }

    @Test
    public void newBundleVersionAndCopyOfServerVersion() throws Exception {
        edt(() -> model.newBundle("Fresh", "1.0"));
        try {
            edt(() -> model.newBundle("fresh", "2.0"));
            throw new AssertionError("a second bundle of that name");
        } catch (ApplicationModelException e) {
        }
        Application fresh = edt(() -> model.getApplicationTreeNode("Fresh")).getApplication();
        try {
            edt(() -> model.newVersion(fresh, "1.1"));
            throw new AssertionError("a second uncommitted version");
        } catch (ApplicationModelException e) {
        }
        VersionTreeNode demo = version("Demo", "1.0");
        edt(() -> { model.copyVersionFromServer(demo, "Demo", "1.1"); return null; });
        File build = admin.getBuildDirectory();
        assertEquals("demo jar", new String(Files.readAllBytes(new File(build, "demo/1.1/app.jar").toPath())));
        String bundles = new String(Files.readAllBytes(new File(build, "bundles.lst").toPath()));
        assertTrue(bundles, bundles.contains("Fresh") && bundles.contains("Demo"));
    }

    @Test
    public void exportToDarAndImportBack() throws Exception {
        File dar = File.createTempFile("demo", ".dar");
        assertTrue(edt(() -> model.downloadDAR("Demo", "1.0", dar)));
        try (ZipFile z = new ZipFile(dar)) {
            assertNotNull(z.getEntry("META-INF/version.xml"));
        }
        edt(() -> { model.importDARToBuild(dar, "Imported", "1.0"); return null; });
        Version v = model.getVersionFromBuild("Imported", "1.0");
        assertEquals("1.0", v.getName());
        assertTrue(new File(admin.getBuildDirectory(), "imported/1.0/app.jar").exists());
    }

    @Test
    public void uploadNewBundleThenDeleteIt() throws Exception {
        edt(() -> model.newBundle("Sent", "1.0"));
        Application app = edt(() -> model.getApplicationTreeNode("Sent")).getApplication();
        edt(() -> { model.exportApplications(); return null; });
        assertTrue(edt(() -> model.uploadApplicationToServer(app)));
        assertTrue(model.hasVersion("Sent", "1.0"));
        assertTrue(model.deleteVersion("Sent", "1.0"));
        assertFalse(model.hasVersion("Sent", "1.0"));
        assertTrue(model.deleteApplication(app));
        assertFalse(model.hasApplication("Sent"));
    }

    @Test
    public void editVersionAndSaveLocally() throws Exception {
        edt(() -> model.newBundle("Edited", "1.0"));
        Version v = version("Edited", "1.0").getVersion();
        File src = Files.createTempDirectory("src").toFile();
        AdministrationTest.write(new File(src, "a.txt"), "a");
        AdministrationTest.write(new File(src, "lib/b.jar.txt"), "b");
        edt(() -> { model.addFiles(v, v.getPlatform(), model.convertFilesToAppFiles(
            new File[] {new File(src, "a.txt"), new File(src, "lib")}, src.getPath(), true, true, false)); return null; });
        JRE jre = new JRE();
        jre.setVendor("Sun");
        jre.setVersion("1.4+");
        ClassPath cp = new ClassPath();
        cp.setFileName("a.txt");
        jre.addClassPath(cp);
        EntryPoint ep = new EntryPoint();
        ep.setName("Main");
        ep.setClassName("demo.Main");
        jre.addEntryPoint(ep);
        v.getPlatform().setJRE(jre);
        ShortCut sc = new ShortCut();
        sc.setName("Demo");
        sc.setLink("Main");
        v.getInstallData().getShortcuts().add(sc);
        v.getInstallData().getProxyData().setHttpHost("proxy.local");
        v.getAccessPolicy().setAuthentication("com.obnero.deploy.authentication.SimpleAuthentication");
        v.getConnectionPolicy().setScheduleInterval("2 12:00");
        model.getConnectionPanel().setConnectionPolicy(v.getConnectionPolicy());
        model.getConnectionPanel().getConnectionPolicy();
        edt(() -> { model.exportApplications(); return null; });

        Version saved = model.getVersionFromBuild("Edited", "1.0");
        assertEquals(2, saved.getPlatform().listFiles().size());
        assertTrue(new File(admin.getBuildDirectory(), "edited/1.0/lib/b.jar.txt").exists());
        JRE j = saved.getPlatform().getJRE();
        assertEquals("1.4+", j.getVersion());
        assertEquals("demo.Main", ((EntryPoint) j.getEntryPoints().get(0)).getClassName());
        assertEquals("a.txt", ((ClassPath) j.getClassPaths().get(0)).getFileName());
        assertEquals("Main", ((ShortCut) saved.getInstallData().getShortcuts().get(0)).getLink());
        assertEquals("proxy.local", saved.getInstallData().getProxyData().getHttpHost());
        assertTrue(saved.getConnectionPolicy().getScheduleInterval().startsWith("2 12:"));
        assertEquals("com.obnero.deploy.authentication.SimpleAuthentication", saved.getAccessPolicy().getAuthentication());
    }

    @Test
    public void emptyBundleNameIsRefused() throws Exception {
        answerLater("  ");
        assertEquals(null, ApplicationTreeModel.inputBundleName("New Bundle"));
    }

    @Test
    public void addPlatformAndJreThenUploadAndDelete() throws Exception {
        PlatformTreeModel platforms = admin.getPlatformTreeModel();
        edt(() -> { platforms.getPanelTree().setSelectedPath(new javax.swing.tree.TreePath(platforms.getRoot())); return null; });
        answerLater("solaris");
        edt(() -> { platforms.addPlatform(); return null; });
        assertNotNull(platforms.getModelPlatforms().findMatchingPlatform("solaris"));
        File zip = File.createTempFile("jre", ".zip");
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            z.putNextEntry(new java.util.zip.ZipEntry("bin/java"));
        }
        assertTrue(platforms.uploadJRE(zip, "solaris", "Sun", "1.4.2", "bin/java", "zip", ""));
        assertTrue(platforms.getPlatforms().findMatchingPlatform("solaris").hasJRE("Sun", "1.4.2"));
        assertTrue(platforms.deleteJRE("solaris", "Sun", "1.4.2"));
        assertFalse(platforms.hasJRE("solaris", "Sun", "1.4.2"));
    }

    @Test
    public void newBundleWizardWalksToFinish() throws Exception {
        SwingUtilities.invokeLater(() -> NewBundleWizardAction.getAction().newBundleWizard());
        WizardDialog wizard = AdministrationTest.await(WizardDialog.class);
        edt(() -> { wizard.next(); return null; });
        BundleVersionDescriptionPanel names = AdministrationTest.await(BundleVersionDescriptionPanel.class);
        edt(() -> { names.setBundleName("Wizarded"); names.setVersionName("1.0"); wizard.next(); return null; });
        Version v = version("Wizarded", "1.0").getVersion();
        File src = Files.createTempDirectory("src").toFile();
        AdministrationTest.write(new File(src, "w.txt"), "w");
        edt(() -> { model.addFiles(v, v.getPlatform(), model.convertFilesToAppFiles(
            new File[] {new File(src, "w.txt")}, src.getPath(), true, true, false)); return null; });
        JRE jre = new JRE();
        jre.setVersion("1.4");
        boolean[] walking = {true};
        Thread yes = new Thread(() -> { // says yes to the wizard's questions (e.g. "no class path: go on?")
            while (walking[0])
                try {
                    SwingUtilities.invokeAndWait(() -> {
                        JOptionPane pane = AdministrationTest.find(JOptionPane.class);
                        if (pane != null)
                            AdministrationTest.find(pane, JButton.class).doClick();
                    });
                    Thread.sleep(200);
                } catch (Exception e) {
                }
        });
        yes.start();
        for (int i = 0; i < 20 && !edt(() -> wizard.isEnabledFinish()); i++)
            edt(() -> {
                JavaPanel java = AdministrationTest.find(wizard, JavaPanel.class);
                if (java != null)
                    java.setJRE(jre);
                wizard.next();
                return null;
            });
        walking[0] = false;
        edt(() -> { wizard.finish(); return null; });
        assertNotNull(edt(() -> model.getApplicationTreeNode("Wizarded")));
        File versionXml = new File(admin.getBuildDirectory(), "wizarded/1.0/version.xml");
        for (int i = 0; i < 100 && !versionXml.exists(); i++)
            Thread.sleep(100);
        assertEquals("1.0", new Version(versionXml).getName());
    }
}
