/*
 * Runs CAMMain in a separate JVM against a LoopbackSam server to install, uninstall, update and
 * run bundle Example, each time in a fresh home copied from home/cam. installOutput writes the
 * config, the bundle properties and Base64 credentials for the plug-in named by the client, user
 * and password fields. cam() then starts the JVM, feeds stdin, waits up to 60 seconds and returns
 * the merged output. Tests that change the vault's version.xml or versions.lst call sam.reload
 * before the next run so the server sees the change.
 */
package com.obnero.deploy.cam;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * A CAM (own JVM, needs a display) installs, then uninstalls, bundle Example from the shipped server home,
 * served on loopback below the licence gate (LoopbackSam).
 */
public class CAMInstallTest {

  private LoopbackSam sam;

  @Before
  public void startServer() throws Exception {
    // Failing this assumption skips the test before sam is set, which is why stopServer checks it
    // for null.
    Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
    sam = new LoopbackSam();
  }

  @After
  public void stopServer() {
    if (sam != null) sam.stop();
  }

  @Test
  public void installsBundleFromServer() throws Exception {
    File home = install();
    assertTrue(new File(home, "Example/readme.txt").exists());
    assertTrue(new String(Files.readAllBytes(new File(home, "Example/bundle.properties").toPath())).contains("version=1.0"));
    assertTrue(new File(home, "Example/uninstall").canExecute());

    // uninstall, answering the batch question on stdin
    String out = cam(home, "y\n", "--DeployCamBatch", "--DeployCamUnInstall", "Example");
    assertFalse(out, new File(home, "Example").exists());
  }

  /** Version 2.0 put in the server's vault after the install is applied by --DeployCamUpdate. */
  @Test
  public void updatesToNewVersion() throws Exception {
    File home = install();
    // Version 2.0 is made by copying 1.0's vault folder and renaming it inside version.xml.
    java.nio.file.Path v1 = sam.base.resolve("vault/example/1.0"), v2 = sam.base.resolve("vault/example/2.0");
    LoopbackSam.copy(v1, v2);
    File added = v2.resolve("added.txt").toFile();
    LoopbackSam.write(added, "new in 2.0\n");
    // The new FILE entry takes its SIZE and HASH from added.txt as written, so they agree with the
    // file the server sends.
    String xml = new String(Files.readAllBytes(v2.resolve("version.xml"))).replace("NAME=\"1.0\"", "NAME=\"2.0\"")
        .replace("</PLATFORM>", "<FILE NAME=\"added.txt\" DIRECTORY=\"false\" SIZE=\"" + added.length()
            + "\" HASH=\"" + com.obnero.deploy.util.Hashcode.computeHash(added) + "\"/></PLATFORM>");
    LoopbackSam.write(v2.resolve("version.xml").toFile(), xml);
    // versions.lst lists 2.0 first, and the update is expected to move to it.
    LoopbackSam.write(sam.base.resolve("vault/example/versions.lst").toFile(), "2.0\n1.0\n");
    sam.reload();
    String out = cam(home, "", "--DeployCamBatch", "--DeployCamForceUpdate", "--DeployCamUpdate", "Example");
    assertTrue(out + sam.queries, new File(home, "Example/added.txt").exists());
    assertTrue(new String(Files.readAllBytes(new File(home, "Example/bundle.properties").toPath())).contains("version=2.0"));
  }

  /** An update of a bundle whose properties name no java command line binds it to the compatible local JRE. */
  @Test
  public void updateWithoutJavaCommandLine() throws Exception {
    File home = install();
    File props = new File(home, "Example/bundle.properties");
    // (?m) makes ^ match at each line start, so only the java.commandline line and its newline are
    // removed.
    LoopbackSam.write(props, new String(Files.readAllBytes(props.toPath())).replaceAll("(?m)^java\\.commandline=.*\n", ""));
    java.nio.file.Path v1 = sam.base.resolve("vault/example/1.0"), v2 = sam.base.resolve("vault/example/2.0");
    LoopbackSam.copy(v1, v2);
    LoopbackSam.write(v2.resolve("version.xml").toFile(),
        new String(Files.readAllBytes(v2.resolve("version.xml"))).replace("NAME=\"1.0\"", "NAME=\"2.0\""));
    LoopbackSam.write(sam.base.resolve("vault/example/versions.lst").toFile(), "2.0\n1.0\n");
    sam.reload();
    String out = cam(home, "", "--DeployCamBatch", "--DeployCamForceUpdate", "--DeployCamUpdate", "Example");
    assertTrue(out, new String(Files.readAllBytes(props.toPath())).contains("java.commandline="));
  }

  /** The install without the GUI (--DeployCamBatch) ends and succeeds. */
  @Test
  public void installsInBatchMode() throws Exception {
    // JUnit makes a new instance for each test, so this field change affects this test alone.
    mode = "--DeployCamBatch";
    install();
  }

  /** A run that updates at start (mandatory, on start-up) runs on the new version's properties. */
  @Test
  public void runAfterUpdateAtStartUsesNewVersion() throws Exception {
    java.nio.file.Path v1 = sam.base.resolve("vault/example/1.0"), v2 = sam.base.resolve("vault/example/2.0");
    // Version 1.0 gains system property demo.prop=old and an entry "hello" running
    // CAMMainTest.App. The self-closing SEARCHNATIVEJRES tag is turned into an opening tag that
    // </JAVA> closes.
    LoopbackSam.write(v1.resolve("version.xml").toFile(), new String(Files.readAllBytes(v1.resolve("version.xml")))
        .replace("<PROXY", "<SYSTEMPROP NAME=\"demo.prop\" VALUE=\"old\"/><PROXY").replace("SEARCHNATIVEJRES=\"true\"/>",
            "SEARCHNATIVEJRES=\"true\"><ENTRY NAME=\"hello\" CLASS=\"" + CAMMainTest.App.class.getName() + "\"/></JAVA>"));
    sam.reload();
    File home = install();
    LoopbackSam.copy(v1, v2);
    LoopbackSam.write(v2.resolve("version.xml").toFile(), new String(Files.readAllBytes(v2.resolve("version.xml")))
        .replace("NAME=\"1.0\"", "NAME=\"2.0\"").replace("old", "new"));
    LoopbackSam.write(sam.base.resolve("vault/example/versions.lst").toFile(), "2.0\n1.0\n");
    sam.reload();
    // Runs entry hello with argument "x". If the start-up update to 2.0 took effect, out.txt
    // begins "x new " and not "x old ".
    cam(home, "", "--DeployCamBatch", "--DeployCamRun", "Example/hello", "x");
    String ran = new String(Files.readAllBytes(new File(home, "out.txt").toPath()));
    assertTrue(ran, ran.startsWith("x new "));
  }

  /**
   * A bundle the server gives only to alice/test (or to serial number SN-42) is refused with a wrong
   * password or serial number, installed with the right one.
   */
  @Test
  public void refusesWrongPassword() throws Exception {
    java.nio.file.Path xml = sam.base.resolve("vault/example/1.0/version.xml");
    // The client switches to ClientUsernamePassword and the server to SimpleAuthentication. The
    // leading quote limits the second replacement to a full class-name attribute value.
    LoopbackSam.write(xml.toFile(), new String(Files.readAllBytes(xml)).replace("ClientAuthenticateAll",
        "ClientUsernamePassword").replace("\"com.obnero.deploy.authentication.AuthenticateAll", "\"com.obnero.deploy.authentication.SimpleAuthentication"));
    LoopbackSam.write(sam.base.resolve("vault/auth/com.obnero.deploy.authentication.SimpleAuthentication.authentication.dat")
        .toFile(), "2\nalice:abgOeLfPimXQo\nSN-42:" + com.obnero.deploy.util.Crypt.crypt("ab", "") + "\n");
    sam.reload();
    client = "ClientUsernamePassword";
    password = "wrong";
    // Each refused attempt runs in a fresh home so that it leaves nothing behind for the next
    // install.
    assertFalse(installOutput(Files.createTempDirectory("camhome").toFile()).contains("INSTALLATION SUCCEEDED"));
    password = "test";
    install();
    client = "ClientSerialNumber";
    user = "SN-41";
    assertFalse(installOutput(Files.createTempDirectory("camhome").toFile()).contains("INSTALLATION SUCCEEDED"));
    user = "SN-42";
    install();
  }

  /**
   * A JRE download that fails its checksum, or is no zip at all, is fetched again by the next
   * install or update, which then installs it.
   */
  @Test
  public void badJreDownloadIsFetchedAgain() throws Exception {
    // Lists two Acme JREs, 9.0 and 9.1, for the current platform in platform.xml, and records
    // where each one's prebuilt.zip goes under the JRE's directory.
    com.obnero.deploy.common.platforms.Platforms platforms = new com.obnero.deploy.common.platforms.Platforms();
    File[] prebuilt = new File[2];
    for (int i = 0; i < 2; i++) {
      com.obnero.deploy.common.platforms.PlatformJRE pj = new com.obnero.deploy.common.platforms.PlatformJRE();
      pj.setVendor("Acme");
      pj.setVersion("9." + i);
      platforms.addPlatformSubtree(com.obnero.deploy.common.PlatformIdentifier.getPlatformString()).addJRE(pj);
      prebuilt[i] = sam.base.resolve("jres/" + pj.getDirectory() + "/prebuilt.zip").toFile();
    }
    platforms.saveXMLToFile(sam.base.resolve("platform.xml").toFile());
    java.nio.file.Path v1 = sam.base.resolve("vault/example/1.0"), v2 = sam.base.resolve("vault/example/2.0");
    String xml = new String(Files.readAllBytes(v1.resolve("version.xml")));
    // With native JRE search off, 1.0 needs Acme 9.0 and 2.0 needs 9.1, so each must be
    // downloaded.
    LoopbackSam.write(v1.resolve("version.xml").toFile(), xml.replace("VERSION=\"17+\" SEARCHNATIVEJRES=\"true\"",
        "VENDOR=\"Acme\" VERSION=\"9.0\" SEARCHNATIVEJRES=\"false\""));
    LoopbackSam.copy(v1, v2);
    LoopbackSam.write(v2.resolve("version.xml").toFile(), xml.replace("NAME=\"1.0\"", "NAME=\"2.0\"")
        .replace("VERSION=\"17+\" SEARCHNATIVEJRES=\"true\"", "VENDOR=\"Acme\" VERSION=\"9.1\" SEARCHNATIVEJRES=\"false\""));
    mode = "--DeployCamBatch";
    // Round one serves a zip with a wrong checksum, round two a file that is no zip. In each round
    // the bad JRE fails first and a good one then succeeds in the same home.
    for (String checksum : new String[] { "wrong", null }) {
      File home = Files.createTempDirectory("camhome").toFile();
      // The previous round left 2.0 listed, so versions.lst is reset to 1.0 alone before the
      // install.
      LoopbackSam.write(sam.base.resolve("vault/example/versions.lst").toFile(), "1.0\n");
      writeJre(prebuilt[0], checksum);
      sam.reload();
      assertFalse(installOutput(home).contains("INSTALLATION SUCCEEDED"));
      writeJre(prebuilt[0], "");
      // The retry runs in the home the failed attempt left, without a fresh copy, so leftovers
      // from the bad download must not block it.
      String out = cam(home, "", mode, "--DeployCamInstall", "Example");
      assertTrue(out, out.contains("INSTALLATION SUCCEEDED") && new File(home, "jres/Acme/9.0/bin/java").exists());

      LoopbackSam.write(sam.base.resolve("vault/example/versions.lst").toFile(), "2.0\n1.0\n");
      writeJre(prebuilt[1], checksum);
      sam.reload();
      cam(home, "", mode, "--DeployCamForceUpdate", "--DeployCamUpdate", "Example");
      // After the bad 9.1 download no jres/Acme/9.1 folder may exist.
      assertFalse(new File(home, "jres/Acme/9.1").exists());
      writeJre(prebuilt[1], "");
      out = cam(home, "", mode, "--DeployCamForceUpdate", "--DeployCamUpdate", "Example");
      assertTrue(out, new File(home, "jres/Acme/9.1/bin/java").exists());
    }
  }

  /** The server's prebuilt JRE: jre.properties naming the checksum (right if "", none if null: no zip) and jre.zip. */
  private static void writeJre(File prebuilt, String checksum) throws Exception {
    if (checksum == null) {
      LoopbackSam.write(prebuilt, "no zip");
      return;
    }
    // The inner jre.zip holds a one-line bin/java script. The outer prebuilt file packs
    // jre.properties and this zip.
    File jre = File.createTempFile("jre", ".zip");
    try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(jre))) {
      z.putNextEntry(new java.util.zip.ZipEntry("bin/java"));
      z.write("#!/bin/sh\n".getBytes());
    }
    // java.version is the name of prebuilt's parent folder, and the checksum is either the real
    // hash of jre.zip or the given wrong text.
    String props = "java.vendor=Acme\njava.version=" + prebuilt.getParentFile().getName() + "\njava.name=bin/java\njava.checksum="
        + (checksum.isEmpty() ? com.obnero.deploy.util.Hashcode.computeHash(jre) : checksum) + "\n";
    prebuilt.getParentFile().mkdirs();
    try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(prebuilt))) {
      z.putNextEntry(new java.util.zip.ZipEntry("jre.properties"));
      // ISO-8859-1 is the encoding java.util.Properties uses when it loads from a byte stream.
      z.write(props.getBytes("ISO-8859-1"));
      z.putNextEntry(new java.util.zip.ZipEntry("jre.zip"));
      z.write(Files.readAllBytes(jre.toPath()));
    }
  }

  /**
   * Defaults for installOutput: the accept-all client, user alice, an empty password and GUI mode.
   * Tests change them before installing.
   */
  private String client = "ClientAuthenticateAll", user = "alice", password = "", mode = "--DeployCamGui";

  private File install() throws Exception {
    File home = Files.createTempDirectory("camhome").toFile();
    String out = installOutput(home);
    assertTrue(out + sam.queries, out.contains("INSTALLATION SUCCEEDED"));
    return home;
  }

  private String installOutput(File home) throws Exception {
    // Copies the shipped CAM home from the working directory's home/cam into the new home.
    LoopbackSam.copy(new File("home/cam").toPath(), home.toPath());
    String server = sam.url();
    // The config names the loopback server and lo as the multicast interface.
    LoopbackSam.write(new File(home, "lib/ddcam.config"), "servers=" + server + "\ndeploy.cam.multicast.interface=lo\n");
    LoopbackSam.write(new File(home, "Example/bundle.properties"), "bundlename=Example\nversion=1.0\n"
        + "clientauthentication=com.obnero.deploy.authentication." + client + "\n"
        + "cam.home=" + home + "\ninstall.dir=" + home + "\nservers=" + server + "\n");
    java.util.Base64.Encoder b64 = java.util.Base64.getEncoder();
    // User, then password, each Base64-encoded on its own line, for the client plug-in to read.
    LoopbackSam.write(new File(home, "Example/authentication.dat"),
        b64.encodeToString(user.getBytes()) + "\n" + b64.encodeToString(password.getBytes()) + "\n");
    return cam(home, "", mode, "--DeployCamInstall", "Example");
  }

  private static String cam(File home, String input, String... args) throws Exception {
    // Same java and classpath as the test JVM, cam.home and install.dir under the new home,
    // exception dialogs and server logging off, and errors logged to home/err.log.
    java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList(
        System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
        "-Dcam.home=" + home, "-Dinstall.dir=" + home + "/Example", "-Ddeploy.exception.showdialog=false",
        "-Ddeploy.exception.logtoserver=false", "-Ddeploy.exception.locallog=" + home + "/err.log", CAMMain.class.getName()));
    cmd.addAll(java.util.Arrays.asList(args));
    File log = File.createTempFile("cam", ".log");
    // stdout and stderr are merged into a temp file, so a full pipe cannot stall the child while
    // the test waits.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
    p.getOutputStream().write(input.getBytes());
    // Closing stdin ends the input after the given answers, so a further read sees end of stream.
    p.getOutputStream().close();
    if (!p.waitFor(60, TimeUnit.SECONDS)) {
      p.destroyForcibly();
      // On timeout the child is killed and the test fails with its output, plus err.log when that
      // file exists.
      fail("timeout: " + new String(Files.readAllBytes(log.toPath())) + (new File(home, "err.log").exists() ? new String(Files.readAllBytes(new File(home, "err.log").toPath())) : ""));
    }
    return new String(Files.readAllBytes(log.toPath()));
  }
}
