package com.obnero.deploy.install;

import static org.junit.Assert.*;

import com.obnero.deploy.cam.LoopbackSam;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.net.URL;

import org.junit.Assume;
import org.junit.Test;

/**
 * I2: the web launcher, hosted by the AppletHost example, asks the server for the bundle and,
 * as Example is not installed here, sends the browser to the server's install page.
 */
public class MainLauncherTest {

  @Test
  public void sendsBrowserToInstallPageWhenNotInstalled() throws Exception {
    Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
    LoopbackSam sam = new LoopbackSam();
    AppletHost host = new AppletHost(new MainLauncher(), new URL(sam.url()),
        new String[] {"BUNDLE=Example", "SERVER=" + sam.url()});
    Frame frame = host.start();
    for (int i = 0; i < 100 && host.shownDocuments.isEmpty(); i++) Thread.sleep(100);
    frame.dispose();
    sam.stop();
    assertEquals(1, host.shownDocuments.size());
    assertTrue((String) host.shownDocuments.get(0),
        ((String) host.shownDocuments.get(0)).startsWith(sam.url() + "/install?"));
  }
}
