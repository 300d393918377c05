package com.obnero.deploy.install;

import static org.junit.Assert.*;

import com.obnero.deploy.cam.LoopbackSam;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Assume;
import org.junit.Test;

/**
 * The CAM/JRE installer fetches the CAM (DDCAM) from the server into lib/, checks the hash of ddcam.jar
 * and writes lib/bundle.properties; the JRE comes from this machine's JRE list.
 */
public class CAMJREInstallerTest {

  @Test
  public void installsCamFromServer() throws Exception {
    // The installer works with AWT components, so the test is skipped on a headless machine.
    Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
    LoopbackSam sam = new LoopbackSam();
    try {
      File dir = Files.createTempDirectory("install").toFile();
      CAMJREInstaller installer = new CAMJREInstaller(3, new Properties(), false);
      // installDir is a plain string, so it must end in the separator to act as a folder prefix.
      installer.installDir = dir + File.separator;
      installer.url = new java.net.URL(sam.url());
      installer.appName = "Example";
      MainInstaller applet = new MainInstaller();
      applet.meter = new com.obnero.deploy.common.awt.ProgressBar();
      // The installer needs a progress meter on the applet and the static platform string set
      // before it is called.
      MainInstaller.platformString = com.obnero.deploy.common.PlatformIdentifier.getPlatformString();
      assertTrue(installer.getAndInstallCAM(applet, new File(dir, "cam.zip")));
      // The size of lib/ddcam.jar must equal that of the jar in the server's vault/ddcam/2.6.0
      // folder.
      assertEquals(sam.base.resolve("vault/ddcam/2.6.0/ddcam.jar").toFile().length(), new File(dir, "lib/ddcam.jar").length());
      assertTrue(new String(Files.readAllBytes(new File(dir, "lib/bundle.properties").toPath())).contains("bundlename=DDCAM"));
    } finally {
      sam.stop();
    }
  }
}
