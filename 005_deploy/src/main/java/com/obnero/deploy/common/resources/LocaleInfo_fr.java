/*
 * French strings for the proxy configuration labels, picked by ResourceBundle lookup for French
 * locales.
 */
package com.obnero.deploy.common.resources;

import java.util.ListResourceBundle;

public class LocaleInfo_fr extends ListResourceBundle {

    /**
     * Accented characters are written as Unicode escapes so the source stays ASCII; the keys
     * mirror the base LocaleInfo.
     */
    static final Object[][] strings = {
        { "HTTPProxyHost", "H\u00f4te:" },
        { "HTTPProxyPort", "Port:" },
        { "NonProxyHosts", "H\u00f4tes Sans Proxy (un h\u00f4te par ligne):"},
        { "ConfigProxyTitle", "Configuration du Proxy HTTP" },
        { "ConfigNoProxy", "Pas de Proxy" },
        { "ConfigUseProxy", "Utiliser le Proxy:  (Veuillez entrer la configuration du proxy HTTP)" }
    };

    public Object[][] getContents() {
        return strings;
    }
}
