package com.obnero.deploy.install;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;

/**
 * The CD installer refuses a command line without -basedir and a CD without a readable vault.
 */
public class StandAloneMainInstallerTest {

  private static String output;

  private static int install(String... args) throws Exception {
    String[] cmd = new String[4 + args.length];
    cmd[0] = System.getProperty("java.home") + "/bin/java";
    cmd[1] = "-cp";
    cmd[2] = System.getProperty("java.class.path");
    cmd[3] = StandAloneMainInstaller.class.getName();
    System.arraycopy(args, 0, cmd, 4, args.length);
    java.io.File log = java.io.File.createTempFile("install", ".log");
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
    boolean done = p.waitFor(60, TimeUnit.SECONDS); // in batch mode (-b) the installer ends by itself
    p.destroy();
    output = new String(java.nio.file.Files.readAllBytes(log.toPath()));
    if (!done) fail("timeout: " + output);
    return p.exitValue();
  }

  @Test
  public void refusesMissingBasedirAndUnreadableCd() throws Exception {
    Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
    assertEquals(255, install("-bundle", "Example", "-b"));
    assertTrue(output, output.contains("-basedir [CD base directory]"));
    assertEquals(255, install("-basedir", "no/such/cd", "-bundle", "Example"));
    assertTrue(output, output.contains("The application vault could not be found at\nno/such/cd"));
  }

  /** The bundle of a CD image (as the admin tool's CD builder writes it) is installed with the CAM. */
  @Test
  public void installsBundleFromCd() throws Exception {
    Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
    java.io.File cd = cd(), dir = new java.io.File(cd, "installed");
    assertEquals(0, install("-basedir", cd.getPath(), "-bundle", "Example", "-installdir", dir.getPath(), "-b"));
    assertTrue(output, new java.io.File(dir, "acme/Example/readme.txt").exists());
    assertTrue(new java.io.File(dir, "acme/lib/ddcam.config").exists());
    assertTrue(new String(java.nio.file.Files.readAllBytes(dir.toPath().resolve("acme/jres/jre.properties"))).contains("17."));
  }

  /** A second bundle of the CD, installed into the same directory, keeps the CAM's settings and CAM.ID. */
  @Test
  public void secondBundleKeepsCamSettings() throws Exception {
    Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
    java.io.File cd = cd(), dir = new java.io.File(cd, "installed"), config = new java.io.File(dir, "acme/lib/ddcam.config");
    DiskCommunicationsTest.dar(new java.io.File(cd, "vault/second.dar"), "Second");
    assertEquals(0, install("-basedir", cd.getPath(), "-bundle", "Example", "-installdir", dir.getPath(), "-b"));
    String id = java.nio.file.Files.readAllLines(config.toPath()).stream().filter(l -> l.startsWith("CAM.ID=")).findFirst().get();
    assertEquals(0, install("-basedir", cd.getPath(), "-bundle", "Second", "-installdir", dir.getPath(), "-b"));
    assertTrue(output, new java.io.File(dir, "acme/Second/readme.txt").exists());
    assertTrue(id, java.nio.file.Files.readAllLines(config.toPath()).contains(id));
  }

  /** A CD image as the admin tool's CD builder writes it, with bundle Example and the CAM. */
  public static java.io.File cd() throws Exception {
    java.io.File cd = java.nio.file.Files.createTempDirectory("cd").toFile();
    new java.io.File(cd, "vault").mkdirs();
    DiskCommunicationsTest.dar(new java.io.File(cd, "vault/example.dar"), "Example");
    java.nio.file.Files.copy(java.nio.file.Paths.get("home/server/cluster.properties"), cd.toPath().resolve("cluster.properties"));
    // the CAM's files: here only the JRE finder, which finds this machine's Java
    java.nio.file.Path finder = java.nio.file.Paths.get("home/server/vault/ddcam/2.6.0/unix/deployjrefinder");
    try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(new java.io.File(cd, "vault/ddcam.dar")))) {
      z.putNextEntry(new java.util.zip.ZipEntry("META-INF/bundlename.txt"));
      z.write("DDCAM\n".getBytes());
      z.putNextEntry(new java.util.zip.ZipEntry("META-INF/version.xml"));
      z.write(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("home/server/vault/example/1.0/version.xml")))
          .replace("NAME=\"1.0\"", "NAME=\"2.6.0\"").replaceAll("<FILE [^>]*>", "<FILE NAME=\"deployjrefinder\" SIZE=\""
          + java.nio.file.Files.size(finder) + "\" HASH=\"" + com.obnero.deploy.util.Hashcode.computeHash(finder.toFile()) + "\"/>")
          .getBytes());
      z.putNextEntry(new java.util.zip.ZipEntry("deployjrefinder"));
      z.write(java.nio.file.Files.readAllBytes(finder));
    }
    return cd;
  }
}
