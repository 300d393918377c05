package com.obnero.deploy.cam.applet;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Base for the AWT and Swing runners. The runner listens to its own frame so the applet's start
 * and stop follow the window.
 */
public abstract class AbstractAppletRunner
implements WindowListener {

  // The applet that is running
  protected Applet applet = null;

  // The status line
  protected Label status = null;

  // The frame that the applet is "contained" in
  protected Frame frame = null;

  // Runner classes are not meant to be instantiated directly
  protected AbstractAppletRunner(String[] args) { }

  // Set the status text (will be done from an applet context)
  public abstract void setStatus(String status_text);

  protected Frame getFrame() {return (frame);}

  /**
   * Fires once, when the frame is first shown, so start() always follows the init() that the
   * constructor calls before setVisible.
   */
  public void windowOpened(WindowEvent e) {
    if (applet != null) {
      applet.start();
    }
  }

  /**
   * The applet is stopped before its frame goes away. If a security manager refuses System.exit,
   * only the window is closed.
   */
  public void windowClosing(WindowEvent e) {
    if (applet != null) {
      applet.stop();
    }

    frame.dispose();
    frame.setVisible(false);

    try {
      System.exit(0);
    }
    catch (SecurityException se) {}
  }

  public void windowClosed(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowActivated(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}

  // Return the stack trace in a string
  protected String captureStackTrace(Exception e) {
    StringWriter writer = new StringWriter();
    PrintWriter  w      = new PrintWriter(writer);
    e.printStackTrace(w);
    return (writer.toString());
  }

  // Center the provided component on the current screen
  protected void centerWindow(Component c) {
    Dimension d    = c.getSize();
    Dimension size = c.getToolkit().getScreenSize();
    // Example: a 1024x768 screen and a 350x350 frame give left 337 and top 209. The component's
    // size must be set before this call.
    int left       = (size.width  / 2) - (d.width  / 2);
    int top        = (size.height / 2) - (d.height / 2);
    c.setLocation(left,top);
  }

  // Return the applet that is running
  protected Applet getApplet() { return (applet); }

  /**
   * Each default is set only when its property is unset or blank. args must be non-null.
   */
  protected static void verifyDefaultProperties(String[] args) { 
    // Ensure that the required default applet properties are in place
    File current = new File(".");
    String currentDir = current.getAbsolutePath();
    if (currentDir.endsWith(".")) {
      // Cuts the trailing "/." from the absolute path, so "/home/u/." becomes "/home/u".
      currentDir = currentDir.substring(0, currentDir.length() - 2);
    }
    currentDir = currentDir.replace(':','|');
    currentDir = currentDir.replace('\\','/');
    currentDir = new StringBuffer("file:///").append(currentDir).toString();

    String value = System.getProperty("deploy.applet.default.codebase");
    if ((value == null) || (value.trim().length() == 0)) {
      System.getProperties().put("deploy.applet.default.codebase",currentDir);
    }

    value = System.getProperty("deploy.applet.default.docbase");
    if ((value == null) || (value.trim().length() == 0)) {
      System.getProperties().put("deploy.applet.default.docbase",currentDir);
    }

    value = System.getProperty("deploy.applet.default.name");
    if ((value == null) || (value.trim().length() == 0)) {
      // Name order: deploy.applet.name, then the first argument, then deploy.applet.class, then
      // the fixed text. A blank deploy.applet.name is still taken, because only null is checked.
      value = System.getProperty("deploy.applet.name");
      if ((value == null) && (args.length > 0)) {
        value = args[0];
      }
      if (value == null) {
        value = System.getProperty("deploy.applet.class");
      }
      if (value == null) {
        value = "DeployDirector Applet Runner";
      }
      System.getProperties().put("deploy.applet.default.name",value);
    }
  }
}
