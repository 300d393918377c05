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
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    if (!p.waitFor(60, TimeUnit.SECONDS)) fail("timeout: " + p.destroyForcibly());
    output = new String(p.getInputStream().readAllBytes());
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
}
