package com.obnero.deploy.cam.applet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JApplet;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This is a Swing version of the DefaultApplet.
 */
public class DefaultJApplet extends JApplet {

	// Text for the information area
	private final static String DEFAULT_TEXT = "The deployer's applet can be specified by setting the system "
			+ "property 'deploy.applet.class' to the name of the deployer's applet "
			+ "class.\n\n"
			+ "Other (optional) properties that can be set include:\n"
			+ "    - 'deploy.applet.name' The name of the applet\n"
			+ "    - 'deploy.applet.codebase' The value returned from the\n"
			+ "      getCodeBase() call\n"
			+ "    - 'deploy.applet.docbase' The value returned from the\n"
			+ "      getDocumentBase() call\n"
			+ "If these optional values are not specified, default values are "
			+ "used";

	// Return info about this applet
	public String getAppletInfo() {
		return ("DeployCam 2.6.0\n"
				+ "Copyright (c) 2000 Example Vendor Ltd. All Rights Reserved.\n\n"
				+ "This applet is displayed when the deployer's\n" + "applet cannot be (for whatever reason)");
	}

	// Initialize this applet
	public void init() {
		// Swing counterpart of DefaultApplet, used by JAppletRunner.
		setBackground(Color.lightGray);

		showStatus("User applet was not found ....");

		// Create the application user interface
		getContentPane().setLayout(new BorderLayout());
		JTextArea t = new JTextArea(22, 80);
		// Wrapping is on because the scroll pane added below is the only scroller.
		t.setLineWrap(true);

		t.setEditable(false);
		t.setFont(new Font("Monospaced", Font.PLAIN, 12));

		// Write the logo to the text area
		t.append(getAppletInfo() + "\n");

		// Write a separator to the applet
		t.append("\n" + "------------------------------------------------"
				+ "------------------------------\n" + "\n");

		// Identify the applet class that was attempted
		t.append("The name of the class that was specified as for " + "the applet was: '");
		// Reading a system property can throw SecurityException under a security manager. When it
		// does, the closing quote and newline are not written.
		try {
			t.append(System.getProperty("deploy.applet.class") + "'\n");
		} catch (SecurityException e) {
			// can't get it
		}

		// Write the separator
		t.append("\n" + "------------------------------------------------"
				+ "------------------------------\n" + "\n");

		t.append(DefaultJApplet.DEFAULT_TEXT);
		// JTextArea does not scroll by itself, so it is wrapped in a scroll pane.
		JScrollPane scroll = new JScrollPane(t);
		getContentPane().add(scroll, BorderLayout.CENTER);

	}

}
