/*
 * Tests the web launcher against a LoopbackSam server, each server-backed test skipping without a
 * display and stopping the server when done. runsInstalledBundle adds a jar to the vault, installs
 * it with the network installer in a separate JVM, and then runs the launcher in a second JVM
 * through AppletHost with HOME pointed at the install directory. The test counts the bundle as run
 * once its marker file appears. sendsBrowserToInstallPageWhenNotInstalled hosts the launcher in
 * this JVM and checks the one document it asks the host to show. A third test reads the launcher's
 * message keys from the English resource bundle.
 */
package com.obnero.deploy.install;

import static org.junit.Assert.*;

import com.obnero.deploy.cam.LoopbackSam;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.net.URL;

import org.junit.Assume;
import org.junit.Test;

/**
 * The web launcher, hosted by the AppletHost example, asks the server for the bundle and runs it
 * when installed; else it sends the browser to the server's install page.
 */
public class MainLauncherTest {

  /** The bundle's entry point: writes the file named by its argument. */
  public static class Hello {
    /**
     * Runs inside the launched bundle's JVM, so the marker file is the only sign the test gets
     * that the entry point ran; args[0] is the ARGUMENTS value written into version.xml below.
     */
    public static void main(String[] args) throws Exception {
      java.nio.file.Files.write(java.nio.file.Paths.get(args[0]), "ran".getBytes());
    }
  }

  /** Installed by the network installer under $HOME, Example is run by the launcher through its entry script. */
  @Test
  public void runsInstalledBundle() throws Exception {
    Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
    LoopbackSam sam = new LoopbackSam();
    java.io.File home = java.nio.file.Files.createTempDirectory("home").toFile(), ran = new java.io.File(home, "ran.txt");
    java.nio.file.Path v = sam.base.resolve("vault/example/1.0");
    java.io.File jar = v.resolve("hello.jar").toFile();
    try (java.util.jar.JarOutputStream j = new java.util.jar.JarOutputStream(new java.io.FileOutputStream(jar))) {
      // The entry name must be the class's package path and binary name, with the $ of the nested
      // class, so that the class can be loaded from hello.jar.
      j.putNextEntry(new java.util.jar.JarEntry("com/obnero/deploy/install/MainLauncherTest$Hello.class"));
      j.write(Hello.class.getResourceAsStream("MainLauncherTest$Hello.class").readAllBytes());
    }
    // Turns the self-closing tag ending in SEARCHNATIVEJRES into an open JAVA element holding the
    // classpath and the hello entry, then adds a FILE record; size and hash are taken from the
    // jar, which the try block above has already closed and written in full.
    LoopbackSam.write(v.resolve("version.xml").toFile(), new String(java.nio.file.Files.readAllBytes(v.resolve("version.xml")))
        .replace("SEARCHNATIVEJRES=\"true\"/>", "SEARCHNATIVEJRES=\"true\"><CLASSPATH FILE=\"hello.jar\"/><ENTRY NAME=\"hello\" CLASS=\""
            + Hello.class.getName() + "\" ARGUMENTS=\"" + ran + "\"/></JAVA><FILE NAME=\"hello.jar\" SIZE=\"" + jar.length()
            + "\" HASH=\"" + com.obnero.deploy.util.Hashcode.computeHash(jar) + "\"/>"));
    // The server rereads the vault so that the edited version.xml and the new jar are served.
    sam.reload();
    try {
      ProcessBuilder install = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
          MainInstaller.class.getName(), "-server", sam.url(), "-bundle", "Example", "-installdir", home.getPath(), "-b");
      // Only checks that the installer process ended within 120 s, not what it printed.
      assertTrue(install.inheritIO().start().waitFor(120, java.util.concurrent.TimeUnit.SECONDS));
      ProcessBuilder launch = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
          AppletHost.class.getName(), MainLauncher.class.getName(), sam.url(), "BUNDLE=Example", "SERVER=" + sam.url());
      // The launcher's child environment gets the temporary home, which is where the installer
      // above put the bundle.
      launch.environment().put("HOME", home.getPath());
      Process p = launch.inheritIO().start();
      // Polls for up to 600 × 100 ms = 60 s before the launcher is stopped.
      for (int i = 0; i < 600 && !ran.exists(); i++) Thread.sleep(100);
      p.destroy();
      assertTrue(ran.exists());
    } finally {
      sam.stop();
    }
  }

  /** The launcher's messages are found outside German and French too. */
  @Test
  public void englishBundleHoldsTheLaunchersMessages() {
    java.util.ResourceBundle li = java.util.ResourceBundle.getBundle(
        "com.obnero.deploy.install.resourcesL.LocaleInfo", java.util.Locale.ENGLISH);
    // MessageFormat fills {0} with the file name and {1} with the directory, giving the full
    // English sentence.
    assertEquals("Could not access bundle.properties in /opt/acme. CAM cannot be run", java.text.MessageFormat.format(
        li.getString(MainLauncher.CANT_ACCESS_BUNDLE_PROPS), "bundle.properties", "/opt/acme"));
    assertEquals("Could not find authentication class: a.B",
        java.text.MessageFormat.format(li.getString(MainLauncher.AUTH_MISSING_ERROR), "a.B"));
    assertTrue(li.getString(MainLauncher.AUTH_ACCESS_ERROR).length() > 0);
    assertTrue(li.getString(MainLauncher.AUTH_INSTANT_ERROR).length() > 0);
  }

  @Test
  public void sendsBrowserToInstallPageWhenNotInstalled() throws Exception {
    Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
    LoopbackSam sam = new LoopbackSam();
    AppletHost host = new AppletHost(new MainLauncher(), new URL(sam.url()),
        new String[] {"BUNDLE=Example", "SERVER=" + sam.url()});
    Frame frame = host.start();
    // Waits up to 100 × 100 ms = 10 s for the launcher to ask the host to show a page.
    for (int i = 0; i < 100 && host.shownDocuments.isEmpty(); i++) Thread.sleep(100);
    frame.dispose();
    sam.stop();
    assertEquals(1, host.shownDocuments.size());
    // The assertion message is the URL itself, so a failure shows where the browser was sent.
    assertTrue((String) host.shownDocuments.get(0),
        ((String) host.shownDocuments.get(0)).startsWith(sam.url() + "/install?"));
  }
}
