/*
 * Swing launcher that shows a JApplet as a standalone application in a JFrame. The constructor
 * picks the class name from the first argument, then the deploy.applet.class property, and
 * otherwise uses DefaultJApplet. It then fills in the default applet properties and creates the
 * class by reflection. If loading fails, it shows the stack trace in the window instead. On
 * success it attaches a DeployAppletStub, sets the title and size, centres the window and calls
 * init. Start and stop come later from the window events handled by the superclass.
 */
package com.obnero.deploy.cam.applet;

import com.obnero.deploy.common.awt.MessageBox;
import com.obnero.deploy.util.PropertyUtils;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;

public class JAppletRunner extends AbstractAppletRunner {
	// The status line
	protected JLabel status = null;

	protected JAppletRunner(String[] args) {
		super(args);

		String applet_name = null;

		// Create the Swing frame (window) to show the application in
		frame = new JFrame();

		((JFrame) frame).getContentPane().setLayout(new BorderLayout());
		frame.addWindowListener(this);

		// Load the specified applet

		if (args.length > 0) {
			// A first argument takes precedence over the property, and verifyDefaultProperties
			// also uses it as a fallback applet name.
			applet_name = args[0];
		} else {
			applet_name = PropertyUtils.readDefaultString(System.getProperties(),
					"deploy.applet.class", null);
		}

		// Ensure that the applet to be run was provided
		if (applet_name == null) {
			applet_name = "com.obnero.deploy.cam.applet.DefaultJApplet";
		}

		if (applet_name == null) {
			MessageBox.showError("Applet Initialization",
					"Applet Runner could not be initialized.\n" + "No applet has been provided.", true);

			try {
				System.exit(-1);
			} catch (SecurityException e) {
				return;
			}
		}

		// Ensure that the required default applet properties are in place
		verifyDefaultProperties(args);

		applet = null;

		Object obj = null;
		Class<?> c = null;
		try {
			c = Class.forName(applet_name);
			// newInstance needs an accessible no-argument constructor; otherwise
			// InstantiationException or IllegalAccessException is caught below.
			obj = c.newInstance();

			// A plain java.awt.Applet subclass is rejected here, and the resulting
			// ClassCastException is shown in the window like a load failure.
			if (!(obj instanceof JApplet)) { throw (new ClassCastException("Provided class '" + applet_name
					+ "' is not an applet")); }

			applet = (JApplet) obj;
		} catch (java.lang.ClassNotFoundException e) {
			// The applet stays null on every failure path, so the title becomes "Applet Load
			// Error" and the trace area fills the centre of the content pane.
			JTextArea t = new JTextArea(captureStackTrace(e));
			t.setEditable(false);
			t.setFont(new Font("Monospaced", Font.PLAIN, 12));
			((JFrame) frame).getContentPane().add(t);
		} catch (java.lang.IllegalAccessException e) {
			JTextArea t = new JTextArea(captureStackTrace(e));
			t.setEditable(false);
			t.setFont(new Font("Monospaced", Font.PLAIN, 12));
			((JFrame) frame).getContentPane().add(t);
		} catch (java.lang.InstantiationException e) {
			JTextArea t = new JTextArea(captureStackTrace(e));
			t.setEditable(false);
			t.setFont(new Font("Monospaced", Font.PLAIN, 12));
			((JFrame) frame).getContentPane().add(t);
		} catch (java.lang.ClassCastException e) {
			JTextArea t = new JTextArea(captureStackTrace(e));
			t.setEditable(false);
			t.setFont(new Font("Monospaced", Font.PLAIN, 12));
			((JFrame) frame).getContentPane().add(t);
		}

		if (applet != null) {
			// The stub must be set before init so that getParameter, getCodeBase and showStatus
			// work during init. It shares this runner, so showStatus reaches setStatus.
			applet.setStub(new DeployAppletStub(this));

			// Set the frame title
			String appName = System.getProperty("deploy.applet.name");
			// Title order is deploy.applet.name, then the default name filled in by
			// verifyDefaultProperties, then the class name.
			if (appName == null) {
				appName = System.getProperty("deploy.applet.default.name");
			}
			if (appName == null) {
				appName = applet_name;
			}

			frame.setTitle(appName);
		} else {
			frame.setTitle("Applet Load Error");
		}

		// Create and show the status line
		status = new JLabel("");
		status.setVisible(true);
		((JFrame) frame).getContentPane().add(status, BorderLayout.SOUTH);

		if (status.getText() == null) {
			status.setVisible(false);
		}

		// Add the applet to the frame
		int width = PropertyUtils.readInt(System.getProperties(), "deploy.applet.width", 350);

		// Both dimensions default to 350 and size the applet as well as the frame.
		int height = PropertyUtils.readInt(System.getProperties(), "deploy.applet.height", 350);
		
		if (applet != null) {
			((JFrame) frame).getContentPane().setBackground(applet.getBackground());
			applet.setSize(width, height);
			((JFrame) frame).getContentPane().add(applet, BorderLayout.CENTER);
		}

		// Show the frame
		frame.setSize(width, height);
		// centerWindow reads the current size, so setSize must come first. For example, 350x350 on
		// a 1920x1080 screen gives left 785 and top 365.
		centerWindow(frame);

		// Initialize the applet
		if (applet != null) {
			// init runs before the frame is shown, and start follows from windowOpened once the
			// window actually opens.
			applet.init();
		}

		frame.setVisible(true);
		frame.validate();
	}

	/**
	 * A null text hides the label and any other text shows it. The frame is invalidated only when
	 * visibility changes, because only that alters the layout.
	 */
	public void setStatus(String status_text) {
		if (status_text == null) {
			status.setText("");

			if (status.isVisible()) {
				status.setVisible(false);
				frame.invalidate();
			}
		} else {
			status.setText(status_text);

			if (!status.isVisible()) {
				status.setVisible(true);
				frame.invalidate();
			}
		}
	}

	// Application entry point
	public static void main(String[] args) {
		// The constructor does all the work. After main returns, the open frame keeps the
		// application running until windowClosing calls System.exit.
		new JAppletRunner(args);
	}
}
