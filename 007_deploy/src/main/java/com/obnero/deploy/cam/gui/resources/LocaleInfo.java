/*
 * Supplies the base English display strings for the CAM status GUI as a ListResourceBundle. The
 * shared bundle in li is looked up by this class's name, so locale-specific subclasses can
 * override individual entries.
 */
package com.obnero.deploy.cam.gui.resources;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * LocaleInfo
 */
public class LocaleInfo extends ListResourceBundle {

	/**
	 * Looked up once when the class loads, using the default locale at that moment; a later locale
	 * change does not refresh it.
	 */
	public static ResourceBundle li = ResourceBundle.getBundle("com.obnero.deploy.cam.gui.resources.LocaleInfo");

	/**
	 * Each row is a key/value pair; a key missing from a locale table falls back to this one.
	 */
	static final Object[][] strings = { 
		{"ErrorDlgTitle", "Error Loading Status"},
		{"StatusFrameTitle", "CAM Status Display"},
		{"None", "(none)"},
		{"Up", "up"},
		{"Down", "down"},
		{"InstalledApps", "Installed Applications"},
		{"GeneralInfo", "General Information"},
		{"CAMIdent", "CAM Identification"},
		{"CAMVERSION", "CAM Version"},
		{"ServerStatus", "Server Status"},
		{"ErrorNoServers", "Error, no servers listed"},
		{"Platform", "Platform"},
		{"ProxyStatus", "Proxy Status"},
		{"ProxyHost", "Proxy Host"},
		{"ProxyPort", "Proxy Port"},
		{"NonProxyHosts", "Non Proxy Hosts"}
	};

	public Object[][] getContents() {
		return strings;
	}
}
