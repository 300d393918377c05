package com.obnero.deploy.install;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * The CD vault (StandAloneAppVault) over a CD image as the admin tool's CD builder writes it:
 * one DAR per bundle in vault/.
 */
public class DiskCommunicationsTest {

  /**
   * Each DAR names its bundle in META-INF/bundlename.txt and copies version.xml and readme.txt
   * from home/server/vault/example/1.0. That path is relative, so it is resolved against the
   * working directory.
   */
  public static void dar(File f, String bundle) throws Exception {
    String example = "home/server/vault/example/1.0/";
    try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
      z.putNextEntry(new ZipEntry("META-INF/bundlename.txt"));
      z.write((bundle + "\n").getBytes());
      z.putNextEntry(new ZipEntry("META-INF/version.xml"));
      z.write(Files.readAllBytes(Paths.get(example + "version.xml")));
      z.putNextEntry(new ZipEntry("readme.txt"));
      z.write(Files.readAllBytes(Paths.get(example + "readme.txt")));
    }
  }

  @Test
  public void readsTheBundlesOfACdImage() throws Exception {
    File cd = Files.createTempDirectory("cd").toFile();
    new File(cd, "vault").mkdirs();
    dar(new File(cd, "vault/example.dar"), "Example");
    dar(new File(cd, "vault/ddcam.dar"), "DDCAM");
    DiskCommunications dc = new DiskCommunications(cd.getPath());
    // The CAM counts as present because one DAR names the bundle DDCAM.
    assertTrue(dc.isCAMInVault());
    assertEquals("1.0", dc.getLatestVersion("Example"));
    assertEquals(2, dc.listApplications().length);
    // The version base folder holds the DAR's unpacked files, so readme.txt can be read there.
    assertTrue(new File(dc.getVersionBaseDir("Example", "1.0"), "readme.txt").canRead());
  }

  /** A version whose authorization object cannot be had lets no one in. */
  @Test
  public void noAuthorizationObjectIsNotAuthorized() throws Exception {
    File cd = Files.createTempDirectory("cd").toFile();
    new File(cd, "vault").mkdirs();
    dar(new File(cd, "vault/example.dar"), "Example");
    // The override makes the authorization object lookup return null for every version.
    DiskCommunications dc = new DiskCommunications(cd.getPath()) {
      protected com.obnero.deploy.Authorization getAuthorizationObject(String app, String version) {
        return null;
      }
    };
    assertFalse(dc.isAuthorized("Example", "1.0", "alice"));
  }

  @Test
  public void aHostWithoutPageEndsTheServerList() throws Exception {
    File cd = Files.createTempDirectory("cd").toFile();
    // Host 1 has a protocol and a machine but no page, so reading stops there and only host 0
    // forms a URL.
    Files.write(new File(cd, "cluster.properties").toPath(), ("deploy.cluster.host.0.protocol=http\n"
        + "deploy.cluster.host.0.machine=a\ndeploy.cluster.host.0.page=/servlet/deploy\n"
        + "deploy.cluster.host.1.protocol=http\ndeploy.cluster.host.1.machine=b\n").getBytes());
    DiskCommunications dc = new DiskCommunications(cd.getPath());
    assertEquals("http://a/servlet/deploy", dc.getServersFromDisk());
  }

  @Test
  public void anUnreadableCdHasNoBundlesAndNoCam() {
    // With no such folder, there is no bundle list (null) and no CAM.
    DiskCommunications dc = new DiskCommunications(new File("no/such/cd").getPath());
    assertNull(dc.listApplications());
    assertFalse(dc.isCAMInVault());
  }
}
