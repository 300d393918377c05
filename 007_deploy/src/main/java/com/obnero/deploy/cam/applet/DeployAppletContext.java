/*
 * Applet context handed to a runner-hosted applet through its stub, routing each applet request
 * back to the runner that shows it. Status text goes to the runner's status line, images load
 * through the toolkit of the runner's frame, and documents open in an external browser. Streams
 * are kept per context in a table.
 */
package com.obnero.deploy.cam.applet;

import com.obnero.deploy.common.awt.MessageBox;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class DeployAppletContext implements AppletContext {

  protected AbstractAppletRunner runner = null;

  protected DeployAppletContext(AbstractAppletRunner _runner) {
    runner = _runner;
  }

  /**
   * The target frame name is ignored, because the document always opens in an outside browser
   * window.
   */
  public void showDocument(URL url,String target) {
    BrowserControl.displayURL(url);
  }

  public void showDocument(URL url) {
    showDocument(url,null);
  }

  // Audio clips are not supported
  public AudioClip getAudioClip(URL url) {
    MessageBox.showError("Not Implemented",
                         "The method: getAudioClip()\n" +
                         "has not yet been implemented,\n" +
                         "and will not be supported.",
                         true);

    return (null);
  }

  public Image getImage(URL url) {
    if ((url != null) && (runner != null)) {
      return (runner.getFrame().getToolkit().getImage(url));
    }
    return (null);
  }

  /**
   * The runner hosts one applet, so the name is ignored and that applet is returned.
   */
  public Applet getApplet(String name) {
    return (runner.getApplet());
  }

  public Enumeration getApplets() {
    Hashtable t = new Hashtable();

    // Hashtable rejects null values, so this needs the runner to already hold an applet.
    t.put("",getApplet(null));

    return (t.elements());
  }

  public void showStatus(String status) {
    runner.setStatus(status);
  }

  // Streams kept for the applet by key; a null stream removes the key.
  protected Hashtable streams = new Hashtable();

  public void setStream(String key, InputStream stream) {
    // Hashtable also rejects a null key, in both the put and the remove branch.
    if (stream == null) streams.remove(key); else streams.put(key, stream);
  }

  public InputStream getStream(String key) {
    return (InputStream) streams.get(key);
  }

  public Iterator getStreamKeys() {
    return streams.keySet().iterator();
  }
}
