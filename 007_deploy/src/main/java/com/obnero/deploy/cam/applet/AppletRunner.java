package com.obnero.deploy.cam.applet;

import com.obnero.deploy.common.awt.MessageBox;
import com.obnero.deploy.util.PropertyUtils;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;

/**
 * AppletRunner.java
 *
 * Load an applet and display as an application. The designated applet class is
 * given as the first argument or in the system properties as (deploy.applet.class)
 *
 * The following properties (if provided) control the operation of the applet.
 *
 *    String applet_name           - deploy.applet.class
 *    String title                 - deploy.applet.name
 *    String codebase              - deploy.applet.codebase
 *    String docbase               - deploy.applet.docbase
 *    Dimension size               - deploy.applet.{width,height}
 *
 */
public class AppletRunner extends AbstractAppletRunner {

  // The status line
  protected Label   status = null;

  /**
   * The steps run in a fixed order: pick the class, fill in property defaults, load the class, set
   * the stub, build the frame, init, then show.
   */
  protected AppletRunner(String[] args) {
    super(args);

    // Create the AWT frame (window) to show the application in
    frame = new Frame();
    frame.setLayout(new BorderLayout());
    frame.addWindowListener(this);

    // Load the specified applet
    String applet_name = null;

    // A first argument takes precedence over the deploy.applet.class property.
    if (args.length > 0) {
      applet_name = args[0];
    }
    else {
      applet_name = PropertyUtils.readDefaultString(System.getProperties(),
                                                    "deploy.applet.class",
                                                    null);
    }

    // Ensure that the applet to be run was provided
    if (applet_name == null) {
      // Falling back to DefaultApplet means the frame always shows something, even when no class
      // is given.
      applet_name = "com.obnero.deploy.cam.applet.DefaultApplet";
    }

    if (applet_name == null) {
      MessageBox.showError("Applet Initialization",
                           "Applet Runner could not be initialized.\n" +
                           "No applet has been provided.",
                           true);

      try {
        System.exit(-1);
      }
      catch (SecurityException e) {
        return;
      }
    }

    // Ensure that the required default applet properties are in place
    verifyDefaultProperties(args);

    applet = null;

    try {
      Class c   = Class.forName(applet_name);
      // The class needs an accessible no-argument constructor; otherwise InstantiationException or
      // IllegalAccessException is reported below.
      Object obj = c.newInstance();

      // A non-applet is turned into a ClassCastException so it is shown the same way as the other
      // load errors.
      if (!(obj instanceof Applet)) {
        throw (new ClassCastException("Provided class '" +
                                      applet_name +
                                      "' is not an applet"));
      }
      applet = (Applet) obj;
    }
    catch (java.lang.ClassNotFoundException e) {
      // On a load failure the stack trace goes into the frame's center area, and applet stays
      // null.
      TextArea t = new TextArea(captureStackTrace(e));
      t.setEditable(false);
      t.setFont(new Font("Monospaced",Font.PLAIN,12));
      frame.add(t);
    }
    catch (java.lang.IllegalAccessException e) {
      TextArea t = new TextArea(captureStackTrace(e));
      t.setEditable(false);
      t.setFont(new Font("Monospaced",Font.PLAIN,12));
      frame.add(t);
    }
    catch (java.lang.InstantiationException e) {
      TextArea t = new TextArea(captureStackTrace(e));
      t.setEditable(false);
      t.setFont(new Font("Monospaced",Font.PLAIN,12));
      frame.add(t);
    }
    catch (java.lang.ClassCastException e) {
      TextArea t = new TextArea(captureStackTrace(e));
      t.setEditable(false);
      t.setFont(new Font("Monospaced",Font.PLAIN,12));
      frame.add(t);
    }

    if (applet != null) {
      // The stub has to be in place before init(), because getParameter, getCodeBase and
      // showStatus all go through it.
      applet.setStub(new DeployAppletStub(this));

      // Set the frame title
      String appName = System.getProperty("deploy.applet.name");
      if (appName == null) {
        appName = System.getProperty("deploy.applet.default.name");
      }
      if (appName == null) {
        appName = applet_name;
      }

      frame.setTitle(appName);
    }
    else {
      frame.setTitle("Applet Load Error");
    }

    // Create and show the status line
    status = new Label("");
    status.setVisible(true);
    frame.add(status,"South");

    // Add the applet to the frame
    int width  = PropertyUtils.readInt(System.getProperties(),
                                       "deploy.applet.width",
                                       350);

    int height = PropertyUtils.readInt(System.getProperties(),
                                       "deploy.applet.height",
                                       350);
    if (applet != null) {
      frame.setBackground(applet.getBackground());
      // The applet and the frame get the same size, so the frame insets and the status line take
      // space from the applet.
      applet.setSize(width,height);
      frame.add(applet,"Center");
    }

    if (status.getText() == null || status.getText().length() == 0) {
      status.setVisible(false);
    }

    // Show the frame
    frame.setSize(width,height);
    // Must follow setSize, because centerWindow reads the current size.
    centerWindow(frame);

    // Initialize the applet
    if (applet != null) {
      // Runs before the frame is visible; windowOpened then calls start().
      applet.init();
    }

    frame.setVisible(true);
    frame.validate();
  }

  /**
   * Called through DeployAppletContext.showStatus. A null text empties and hides the line, and any
   * other text shows it. Invalidating lets the layout drop or restore the South area.
   */
  public void setStatus(String status_text) {
    if (status_text == null) {
      status.setText("");

      if (status.isVisible()) {
        status.setVisible(false);
        frame.invalidate();
      }
    }
    else {
      status.setText(status_text);

      if (!status.isVisible()) {
        status.setVisible(true);
        frame.invalidate();
      }
    }
  }

  // Application entry point
  public static void main(String[] args) {
    new AppletRunner(args);
  }
}
