package com.obnero.deploy.cam.applet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.MalformedURLException;
import java.net.URL;

public class DeployAppletStub
implements AppletStub {

	// The AppletRunner that is running the applet
	private AbstractAppletRunner runner = null;

	// Our context
	private DeployAppletContext context = null;

	// Debug the parameter method call
	private boolean DEBUG_ON = false;

	/**
	 * Keeps a stub from being built without a runner.
	 */
	private DeployAppletStub() { }

	protected DeployAppletStub(AbstractAppletRunner _runner) {
		runner = _runner;
		context = new DeployAppletContext(_runner);

		// Debug output is on when deploy.debug contains "appletproperty", for example
		// -Ddeploy.debug=appletproperty.
		String is_debug = System.getProperty("deploy.debug");

		if ((is_debug != null) && (is_debug.indexOf("appletproperty") != -1)) {
			DEBUG_ON = true;
		} else {
			DEBUG_ON = false;
		}
	}

	// Implemented AppletStub interfaces

	/**
	 * Called when the applet wants to be resized.
	 */
	public void appletResize(int width,int height) {
		// Resizes the whole frame, not the applet, so the borders and status line share the
		// requested size.
		runner.getFrame().setSize(width,height);
	}

	/**
	 * Determine if the applet is active.
	 */
	public boolean isActive() {
		// Reads false while init() runs, because the frame is only shown afterwards.
		return (runner.getFrame().isVisible());
	}

	// Helper function to return a parameter as a URL if possible
	//
	// Plain paths (including Windows paths) are turned into file URLs
	protected URL getParamAsURL(String param_name) {
		if (param_name == null) { return null; }

		// Applet parameters are plain system properties (see getParameter).
		String param = getParameter(param_name);

		if (param == null) { return null; }

		URL url = null;

		try {
			// if it is already a URL, then just get it as the URL
			if ((param.toLowerCase().startsWith("http")) || (param.toLowerCase().startsWith("file"))) {
				url = new URL(param);
			}
			// otherwise, we don't know what it is, 
			// so we'll try to create the URL from what we're given
			else {
				// Windows busniness here as always
				url = new URL("file:///" + param.replace('\\','/'));
			}
		} catch (MalformedURLException e) {
			// A malformed value counts as missing, so the caller falls back to the default
			// property.
			return (null);
		}
		return (url);
	}

	/**
	 * Get the document base. By default, use the
	 * deploy.applet.docbase parameter. if not in the
	 * system properties, use the
	 * deploy.applet.default.docbase parameter.
	 */
	public URL getDocumentBase() {
		URL result = getParamAsURL("deploy.applet.docbase");

		if (result == null) {
			// try for default
			result = getParamAsURL("deploy.applet.default.docbase");
		}

		if (DEBUG_ON) {
			System.out.println("DeployAppletStub.getDocumentBase() returns '" + result + "'");
		}

		return (result);
	}

	/**
	 * Get the codebase. By default, use the
	 * deploy.applet.codebase parameter. if not in the
	 * system properties, use the
	 * deploy.applet.default.codebase parameter.
	 */
	public URL getCodeBase() {
		URL result = getParamAsURL("deploy.applet.codebase");

		if (result == null) {
			// try for default
			result = getParamAsURL("deploy.applet.default.codebase");
		}

		if (DEBUG_ON) {
			System.out.println("DeployAppletStub.getCodeBase() returns '" + result + "'");
		}

		return (result);
	}

	/**
	 * Get a parameter. By default, look in the system properties.
	 */
	public String getParameter(String name) {
		String value = System.getProperty(name);

		if (DEBUG_ON) {
			System.out.println("DeployAppletStub.getParameter('" + name + "') returns '" + value + "'");
		}

		return (value);
	}

	/**
	 * Get the Deployed applet context.
	 */
	public AppletContext getAppletContext() {
		return (context);
	}
}
