package com.obnero.deploy.install;

import static org.junit.Assert.*;

import com.obnero.deploy.cam.LoopbackSam;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;

/**
 * The network installer (command-line form, batch) installs the CAM, a JRE record and bundle Example
 * from the server into a new directory, and the CAM it starts installs the bundle.
 */
public class MainInstallerTest {

  @Test
  public void installsCamAndBundleFromServer() throws Exception {
    Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
    LoopbackSam sam = new LoopbackSam();
    File dir = Files.createTempDirectory("install").toFile();
    try {
      install(sam, dir, "Example");
      assertTrue(new File(dir, "acme/Example/readme.txt").exists());
      assertTrue(new File(dir, "acme/lib/ddcam.jar").exists());
      assertTrue(new File(dir, "acme/jres/jre.properties").exists());
    } finally {
      sam.stop();
    }
  }

  /** A second bundle installed into the same directory keeps the CAM's settings (lib/ddcam.config), and its CAM.ID. */
  @Test
  public void secondBundleKeepsCamSettings() throws Exception {
    Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
    LoopbackSam sam = new LoopbackSam();
    File dir = Files.createTempDirectory("install").toFile(), config = new File(dir, "acme/lib/ddcam.config");
    try {
      install(sam, dir, "Example");
      String id = Files.readAllLines(config.toPath()).stream().filter(l -> l.startsWith("CAM.ID=")).findFirst().get();
      LoopbackSam.copy(sam.base.resolve("vault/example"), sam.base.resolve("vault/second"));
      LoopbackSam.write(sam.base.resolve("vault/bundles.lst").toFile(), "Example\nDDCAM\nSecond\n");
      sam.reload();
      install(sam, dir, "Second");
      assertTrue(id, Files.readAllLines(config.toPath()).contains(id));
    } finally {
      sam.stop();
    }
  }

  /** Runs the network installer in batch mode (-b), which ends after the install, and checks that it succeeded. */
  private static void install(LoopbackSam sam, File dir, String bundle) throws Exception {
    File log = File.createTempFile("install", ".log");
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
        MainInstaller.class.getName(), "-server", sam.url(), "-bundle", bundle, "-installdir", dir.getPath(), "-b")
        .redirectErrorStream(true).redirectOutput(log).start();
    boolean ended = p.waitFor(120, TimeUnit.SECONDS);
    p.destroy();
    String out = new String(Files.readAllBytes(log.toPath()));
    assertTrue(out + sam.queries, ended && out.contains("INSTALLATION SUCCEEDED"));
  }

  /** The bundle's licence text is shown before anything is installed; refusing it ends the install. */
  @Test
  public void refusingTheLicenceStopsTheInstall() throws Exception {
    Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
    LoopbackSam sam = new LoopbackSam();
    File dir = Files.createTempDirectory("install").toFile();
    int[] exit = {-1};
    System.setSecurityManager(new SecurityManager() { // the installer ends its process on a refusal
      public void checkPermission(java.security.Permission p) { }
      public void checkExit(int status) { exit[0] = status; throw new SecurityException("exit"); }
    });
    try {
      Path ex = sam.base.resolve("vault/example/1.0");
      LoopbackSam.write(ex.resolve("license.txt").toFile(), "Use at your own risk.\n");
      LoopbackSam.write(ex.resolve("version.xml").toFile(), new String(Files.readAllBytes(ex.resolve("version.xml")))
          .replace("<INSTALLDATA ", "<INSTALLDATA LICENSEFILE=\"license.txt\" "));
      sam.reload();
      MainInstaller.main(new String[] {"-server", sam.url(), "-bundle", "Example", "-installdir", dir.getPath(), "-b"});
      java.awt.TextArea text = null;
      for (int i = 0; i < 300 && (text = find(java.awt.Window.class, java.awt.TextArea.class, null)) == null; i++) Thread.sleep(100);
      assertTrue(text != null && text.getText().contains("Use at your own risk."));
      click(find(java.awt.Window.class, java.awt.Button.class, MainInstaller.li.getString(LicenseInstaller.NO)));
      java.awt.Button yes = null; // "cancel the installation?"
      for (int i = 0; i < 100 && (yes = find(com.obnero.deploy.common.awt.MessageBox.class, java.awt.Button.class, "Yes")) == null; i++) Thread.sleep(100);
      click(yes);
      for (int i = 0; i < 100 && exit[0] < 0; i++) Thread.sleep(100);
      assertEquals(0, exit[0]);
      assertFalse(new File(dir, "acme").exists());
    } finally {
      System.setSecurityManager(null);
      sam.stop();
    }
  }

  /**
   * The installer's window, packed at its start, holds the page it shows and fits a 1024x768 screen: the install
   * directory page, and the last page, which comes after the packing.
   */
  @Test
  public void windowHoldsItsPages() throws Exception {
    Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
    assertWindowHolds("true", CAMJREInstaller.APP_PAGE);
    assertWindowHolds("false", MainInstaller.STATUS_PAGE);
  }

  private static void assertWindowHolds(String queryDir, String name) throws Exception {
    LoopbackSam sam = new LoopbackSam();
    Path xml = sam.base.resolve("vault/example/1.0/version.xml");
    LoopbackSam.write(xml.toFile(), new String(Files.readAllBytes(xml)).replace("INSTALLDIR=\"false\"", "INSTALLDIR=\"" + queryDir + "\""));
    sam.reload();
    MainInstaller.main(new String[] {"-server", sam.url(), "-bundle", "Example", "-installdir", Files.createTempDirectory("install").toString()});
    java.awt.Component page = null;
    java.awt.Dimension p = null, s = null;
    for (int i = 0; i < 600 && !(p != null && p.width <= s.width && p.height <= s.height && s.width <= 1024 && s.height <= 768); i++) {
      Thread.sleep(100);
      page = find(java.awt.Frame.class, com.obnero.deploy.common.awt.WizardPage.class, null);
      if (page != null && name.equals(page.getName())) {
        p = page.getPreferredSize();
        s = javax.swing.SwingUtilities.getWindowAncestor(page).getSize();
      }
    }
    javax.swing.SwingUtilities.getWindowAncestor(page).dispose();
    sam.stop();
    assertTrue(name + " " + p + " in " + s, p.width <= s.width && p.height <= s.height && s.width <= 1024 && s.height <= 768);
  }

  /** The first showing component of this class (with this label, for a button) in a window of that class. */
  private static <T extends java.awt.Component> T find(Class<?> window, Class<T> type, String label) {
    for (java.awt.Window w : java.awt.Window.getWindows()) {
      T t = window.isInstance(w) ? com.obnero.deploy.admin.AdministrationTest.find(w, type, c -> c.isShowing()
          && (label == null || label.equals(((java.awt.Button) c).getLabel()))) : null;
      if (t != null) return t;
    }
    return null;
  }

  private static void click(java.awt.Button b) {
    java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
        new java.awt.event.ActionEvent(b, java.awt.event.ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
  }
}
