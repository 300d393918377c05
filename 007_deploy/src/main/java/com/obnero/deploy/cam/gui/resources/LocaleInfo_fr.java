/*
 * French display strings for the same keys as the base LocaleInfo table. ResourceBundle.getBundle
 * selects this class for a French default locale and falls back to the base class for missing
 * keys.
 */
package com.obnero.deploy.cam.gui.resources;

import java.util.ListResourceBundle;

/**
 * LocaleInfo_fr
 */
public class LocaleInfo_fr extends ListResourceBundle {
	/**
	 * Values hold accented characters, so the compiler's source encoding must match this file's.
	 */
	static final Object[][] strings = { 
		{"ErrorDlgTitle", "Erreur lors du chargement du statut"},
		{"StatusFrameTitle", "Affichage Statut du CAM"},
		{"None", "(aucun)"},
		{"Up", "monter"},
		{"Down", "descendre"},
		{"InstalledApps", "Applications Installées"},
		{"GeneralInfo", "Information Générale"},
		{"CAMIdent", "Identification CAM"},
		{"CAMVERSION", "Version CAM"},
		{"ServerStatus", "Statut du Serveur"},
		{"ErrorNoServers", "Erreur, pas de serveurs répertoriés"},
		{"Platform", "Plateforme"},
		{"ProxyStatus", "Statut Proxy"},
		{"ProxyHost", "Hôte Proxy"},
		{"ProxyPort", "Port Proxy"},
		{"NonProxyHosts", "Hôtes Non Proxy"}
		
	};

	/**
	 * ListResourceBundle reads this table once to build its key lookup.
	 */
	public Object[][] getContents() {
		return strings;
	}
}
