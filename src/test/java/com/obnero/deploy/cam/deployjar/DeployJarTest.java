/*
 * Checks the deployjar URL scheme: a class loader over a freshly written jar returns deployjar
 * URLs for its entries, whose streams read the entry's bytes, and null for absent entries. A spec
 * without the separator makes openStream throw MalformedURLException.
 */
package com.obnero.deploy.cam.deployjar;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.solratia.util.URLClassLoader;

/**
 * An application's class loader names a resource inside an installed jar by a deployjar:
 * URL, which reads the entry.
 */
public class DeployJarTest {

  @Test
  public void resourceInJarIsReadThroughDeployjarUrl() throws Exception {
    File jar = File.createTempFile("app", ".jar");
    try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(jar))) {
      z.putNextEntry(new ZipEntry("data/hello.txt"));
      z.write("hello from the jar".getBytes());
    }
    URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()});
    URL url = loader.getResource("data/hello.txt");
    assertEquals("deployjar", url.getProtocol());
    assertEquals("hello from the jar", new String(url.openStream().readAllBytes()));
    assertNull(loader.getResource("data/missing.txt"));
  }

  @Test(expected = MalformedURLException.class)
  public void urlWithoutSeparatorReportsTheBadSpec() throws Exception {
    // The handler is passed directly, so no protocol registration is needed for the URL to be
    // built.
    new URL(null, "deployjar:///app.jar", new Handler()).openStream();
  }
}
