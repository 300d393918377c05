/*
 * Default English strings for the HTTP proxy configuration labels, with li holding the bundle
 * chosen for the default locale.
 */
package com.obnero.deploy.common.resources;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

public class LocaleInfo extends ListResourceBundle {

    /**
     * Resolves to LocaleInfo_de, LocaleInfo_fr or this class by the default locale; any key a
     * locale class lacks falls back here.
     */
    public static ResourceBundle li = ResourceBundle.getBundle("com.obnero.deploy.common.resources.LocaleInfo");

    static final Object[][] strings = {
        { "HTTPProxyHost", "Host:" },
        { "HTTPProxyPort", "Port:" },
        { "NonProxyHosts", "Non Proxy Hosts (One host per line):"},
        { "ConfigProxyTitle", "HTTP Proxy Configuration" },
        { "ConfigNoProxy", "No Proxy" },
        { "ConfigUseProxy", "Use Proxy:  (Please enter HTTP proxy details)" }
    };

    public Object[][] getContents() {
        return strings;
    }
}
