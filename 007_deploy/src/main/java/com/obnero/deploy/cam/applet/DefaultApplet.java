/*
 * Fallback applet that the applet runner loads by class name when neither a first argument nor the
 * deploy.applet.class property names an applet. During init it fills a read-only monospaced text
 * area with the info text, the class name that was asked for, and help on the properties that set
 * the applet, its name, codebase and docbase.
 */
package com.obnero.deploy.cam.applet;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.TextArea;

public class DefaultApplet
extends Applet {

  // Text for the information area
  private final static String DEFAULT_TEXT =
    "The deployer's applet can be specified by setting the system " +
    "property 'deploy.applet.class' to the name of the deployer's applet " +
    "class.\n\n" +
    "Other (optional) properties that can be set include:\n" +
    "    - 'deploy.applet.name' The name of the applet\n" +
    "    - 'deploy.applet.codebase' The value returned from the\n" +
    "      getCodeBase() call\n" +
    "    - 'deploy.applet.docbase' The value returned from the\n" +
    "      getDocumentBase() call\n" +
    "If these optional values are not specified, default values are " +
    "used";

  // Return info about this applet
  public String getAppletInfo() {
    return ("DeployCam 2.6.0\n" +
            "Copyright (c) 2000 Example Vendor Ltd. All Rights Reserved.\n\n" +
            "This applet is displayed when the deployer's\n" +
            "applet cannot be (for whatever reason)");
  }

  // Initialize this applet
  public void init() {
    setBackground(Color.lightGray);

    // Applet.showStatus goes through the stub's context, so this text only appears if a stub was
    // set before init, as the runner does.
    showStatus("User applet was not found ....");

    // Create the application user interface
    setLayout(new BorderLayout());
    // The 22 rows by 80 columns is only the preferred size; in the CENTER region the area is
    // stretched to the frame.
    TextArea t = new TextArea("",22,80,TextArea.SCROLLBARS_VERTICAL_ONLY);

    t.setEditable(false);
    t.setFont(new Font("Monospaced",Font.PLAIN,12));

    // Write the logo to the text area
    t.append(getAppletInfo() + "\n");

    // Write a separator to the applet
    t.append("\n" +
             "------------------------------------------------" +
             "------------------------------\n" +
             "\n");

    // Identify the applet class that was attempted
    t.append("The name of the class that was specified as for " +
             "the applet was: '");
    // This is usually the case where the property is unset, and string concatenation of a null
    // property then shows the name as 'null'.
    t.append(System.getProperty("deploy.applet.class") +
             "'\n");

    // Write the separator
    t.append("\n" +
             "------------------------------------------------" +
             "------------------------------\n" +
             "\n");

    t.append(DefaultApplet.DEFAULT_TEXT);
    add(t,BorderLayout.CENTER);
  }
}
