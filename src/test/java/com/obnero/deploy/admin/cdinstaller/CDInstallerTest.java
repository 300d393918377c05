/*
 * Installs from a CD image built by the installer tests, with a second bundle added to its vault,
 * and checks that installing the first bundle also installs the second. user.home is pointed at
 * the image's home folder for the run and restored in finally.
 */
package com.obnero.deploy.admin.cdinstaller;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Test;

/**
 * The CD installer installs each chosen bundle of a CD image in turn (in batch mode, one after the other).
 */
public class CDInstallerTest {

  @Test
  public void installsEachBundleInTurn() throws Exception {
    Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
    File cd = com.obnero.deploy.install.StandAloneMainInstallerTest.cd(), home = new File(cd, "home");
    com.obnero.deploy.install.DiskCommunicationsTest.dar(new File(cd, "vault/other.dar"), "Other");
    String user = System.getProperty("user.home");
    System.setProperty("user.home", home.getPath());
    try {
      CDInstaller installer = new CDInstaller(cd.getPath(), new File(cd, "vault"));
      installer.bundleList = new String[] {"Example", "Other"};
      installer.installBundle("Example");
      File last = new File(home, "acme/Other/uninstall");
      // The second bundle's uninstall file may appear only after installBundle returns, so it is
      // polled up to 600 × 100 ms, i.e. 60 seconds.
      for (int i = 0; i < 600 && !last.exists(); i++) Thread.sleep(100);
      assertTrue(new File(home, "acme/Example/readme.txt").exists());
      assertTrue(last.exists());
    } finally {
      System.setProperty("user.home", user);
    }
  }
}
