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
 * C1/C4: a CAM (own JVM, needs a display) installs, then uninstalls, bundle Example from the shipped server home,
 * served on loopback below the licence gate (LoopbackSam).
 */
public class CAMInstallTest {

  private LoopbackSam sam;

  @Before
  public void startServer() throws Exception {
    Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
    sam = new LoopbackSam();
  }

  @After
  public void stopServer() {
    if (sam != null) sam.stop();
  }

  @Test
  public void installsBundleFromServer() throws Exception {
    File home = Files.createTempDirectory("camhome").toFile();
    LoopbackSam.copy(new File("home/cam").toPath(), home.toPath());
    String server = sam.url();
    LoopbackSam.write(new File(home, "lib/ddcam.config"), "servers=" + server + "\ndeploy.cam.multicast.interface=lo\n");
    LoopbackSam.write(new File(home, "Example/bundle.properties"), "bundlename=Example\nversion=1.0\n"
        + "clientauthentication=com.obnero.deploy.authentication.ClientAuthenticateAll\n"
        + "cam.home=" + home + "\ninstall.dir=" + home + "\nservers=" + server + "\n");
    String out = cam(home, "", "--DeployCamGui", "--DeployCamInstall", "Example");
    assertTrue(out, out.contains("INSTALLATION SUCCEEDED"));
    assertTrue(new File(home, "Example/readme.txt").exists());
    assertTrue(new String(Files.readAllBytes(new File(home, "Example/bundle.properties").toPath())).contains("version=1.0"));
    assertTrue(new File(home, "Example/uninstall").canExecute());

    // C4: uninstall, answering the batch question on stdin
    out = cam(home, "y\n", "--DeployCamBatch", "--DeployCamUnInstall", "Example");
    assertFalse(out, new File(home, "Example").exists());
  }

  private static String cam(File home, String input, String... args) throws Exception {
    java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList(
        System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
        "-Dcam.home=" + home, "-Dinstall.dir=" + home + "/Example", "-Ddeploy.exception.showdialog=false",
        "-Ddeploy.exception.logtoserver=false", CAMMain.class.getName()));
    cmd.addAll(java.util.Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    p.getOutputStream().write(input.getBytes());
    p.getOutputStream().close();
    if (!p.waitFor(90, TimeUnit.SECONDS)) fail("timeout: " + p.destroyForcibly());
    return new String(p.getInputStream().readAllBytes());
  }
}
