/*
 * Supplies German text for the installer messages, under the same ids as the default bundle.
 */
package com.obnero.deploy.install.resourcesL;

import java.util.ListResourceBundle;

public class LocaleInfo_de extends ListResourceBundle
{
    /**
     * Holds eight of the default bundle's eleven keys. When loaded through
     * ResourceBundle.getBundle, the three authentication keys resolve from the default parent
     * bundle instead.
     */
    static final Object[][] strings={
        {"DDInstCantAccessBP", "Konnte nicht auf {0} in {1} zugreifen. CAM kann nicht gestartet werden"},
        {"DDInstCantLaunchApp", "Die Anwendung konnte nicht gestartet werden"},
        {"DDInstAppLaunched", "Anwendung erfolgreich gestartet."},
        {"DDInstLaunchApp", "Anwendung Starten"},
        {"DDInstEntryPointChoice", "W\u00e4hlen Sie einen Einstiegspunkt zum Starten"},
        {"DDInstCantReadBundlePropsShort", "Konnte {0} nicht lesen"},
        {"DDInstCantGetBundleProps", "{0} konnte nicht vom Server abgerufen werden"},
        {"DDInstBundleVersionUn", "Installation gescheitert. Die neueste Version des Bundle konnte nicht festgestellt werden"}
    };
    
    public Object[][] getContents(){
    	return strings;
    }
}
