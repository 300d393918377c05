/*
 * German strings for the proxy configuration labels, picked by ResourceBundle lookup for German
 * locales.
 */
package com.obnero.deploy.common.resources;

import java.util.ListResourceBundle;

public class LocaleInfo_de extends ListResourceBundle {
    
    /**
     * Keys must match the base LocaleInfo exactly; an unmatched key falls back to the English
     * text.
     */
    static final Object[][] strings = {
        { "HTTPProxyHost", "Host:" },
        { "HTTPProxyPort", "Port:" },
        { "NonProxyHosts", "Nicht Proxy Hosts (Ein Host pro Zeile):"},
        { "ConfigProxyTitle", "HTTP Proxy Konfiguration" },
        { "ConfigNoProxy", "Kein Proxy" },
        { "ConfigUseProxy", "Proxy verwenden:  (Bitte HTTP-Proxy-Details eingeben)" }
    };

    public Object[][] getContents() {
        return strings;
    }
}
