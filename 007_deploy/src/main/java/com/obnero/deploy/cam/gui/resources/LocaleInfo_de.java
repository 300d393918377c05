/*
 * German display strings for the same keys as the base LocaleInfo table. ResourceBundle.getBundle
 * chooses this class for a German default locale, with the base class as parent for any missing
 * key.
 */
package com.obnero.deploy.cam.gui.resources;

import java.util.ListResourceBundle;

/**
 * LocaleInfo_de
 */
public class LocaleInfo_de extends ListResourceBundle {


	/**
	 * Keys must match the base table exactly; a row under a different key is never looked up.
	 */
	static final Object[][] strings = { 
		{"ErrorDlgTitle", "Fehler beim Laden des Status"},
		{"StatusFrameTitle", "CAM Statusanzeige"},
		{"None", "(kein)"},
		{"Up", "rauf"},
		{"Down","runter"},
		{"InstalledApps", "Installierte Anwendungen"},
		{"GeneralInfo", "Allgemeine Informationen"},
		{"CAMIdent", "CAM Identifikation"},
		{"CAMVERSION", "CAM Version"},
		{"ServerStatus", "Server Status"},
		{"ErrorNoServers", "Fehler.  Keine Server aufgelistet"},
		{"Platform", "Plattform"},
		{"ProxyStatus", "Proxy Status"},
		{"ProxyHost", "Proxy Host"},
		{"ProxyPort", "Proxy Port"},
		{"NonProxyHosts", "Nicht Proxy Hosts"}
	};

	public Object[][] getContents() {
		return strings;
	}
}
