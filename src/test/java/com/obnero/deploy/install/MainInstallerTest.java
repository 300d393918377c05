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
 * I1: the network installer (command-line form, batch) installs the CAM, a JRE record and bundle Example
 * from the server into a new directory, and the CAM it starts installs the bundle.
 */
public class MainInstallerTest {

  private static String file(File f) throws Exception {
    return "<FILE NAME=\"" + f.getName() + "\" SIZE=\"" + f.length() + "\" HASH=\""
        + com.obnero.deploy.util.Hashcode.computeHash(f) + "\"/>";
  }

  @Test
  public void installsCamAndBundleFromServer() throws Exception {
    Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
    LoopbackSam sam = new LoopbackSam();
    File log = File.createTempFile("install", ".log"), dir = Files.createTempDirectory("install").toFile();
    try {
      // the server's CAM: a ddcam.jar whose manifest names the classes built here
      Path v = sam.base.resolve("vault/ddcam/2.6.0");
      java.util.jar.Manifest m = new java.util.jar.Manifest();
      m.getMainAttributes().put(java.util.jar.Attributes.Name.MANIFEST_VERSION, "1.0");
      StringBuilder cp = new StringBuilder();
      for (String e : System.getProperty("java.class.path").split(File.pathSeparator))
        cp.append(new File(e).toURI()).append(' ');
      m.getMainAttributes().put(java.util.jar.Attributes.Name.CLASS_PATH, cp.toString());
      File jar = v.resolve("ddcam.jar").toFile();
      new java.util.jar.JarOutputStream(new java.io.FileOutputStream(jar), m).close();
      File finder = v.resolve("deployjrefinder").toFile(); // lists this machine's JREs
      Files.copy(v.resolve("unix/deployjrefinder"), finder.toPath());
      String xml = new String(Files.readAllBytes(v.resolve("version.xml")));
      LoopbackSam.write(v.resolve("version.xml").toFile(), xml.replace("</PLATFORM>", file(jar) + file(finder) + "</PLATFORM>")
          .replace("SEARCHNATIVEJRES=\"true\"/>", "SEARCHNATIVEJRES=\"true\"><CLASSPATH FILE=\"ddcam.jar\"/></JAVA>"));
      Path ex = sam.base.resolve("vault/example/1.0/version.xml");
      LoopbackSam.write(ex.toFile(), new String(Files.readAllBytes(ex)).replace("<VENDOR NAME=\"\" DIR=\"\"/>",
          "<VENDOR NAME=\"Acme\" DIR=\"acme\"/>"));
      sam.reload();
      Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
          MainInstaller.class.getName(), "-server", sam.url(), "-bundle", "Example", "-installdir", dir.getPath(), "-b")
          .redirectErrorStream(true).redirectOutput(log).start();
      File done = new File(dir, "acme/Example/readme.txt");
      for (int i = 0; i < 600 && !done.exists() && p.isAlive(); i++) Thread.sleep(100);
      Thread.sleep(1000);
      p.destroy();
      p.waitFor(10, TimeUnit.SECONDS);
      String out = new String(Files.readAllBytes(log.toPath()));
      assertTrue(out + sam.queries, done.exists() && out.contains("INSTALLATION SUCCEEDED"));
      assertTrue(new File(dir, "acme/lib/ddcam.jar").exists());
      assertTrue(new File(dir, "acme/jres/jre.properties").exists());
    } finally {
      sam.stop();
    }
  }
}
