/*
 * Supplies French text for the installer messages, under the same ids as the default bundle.
 */
package com.obnero.deploy.install.resourcesL;

import java.util.ListResourceBundle;

public class LocaleInfo_fr extends ListResourceBundle
{
    /**
     * Like the German bundle, it lacks the three authentication keys. A doubled apostrophe is how
     * MessageFormat writes one literal apostrophe. In Java source, \' is just a plain apostrophe.
     */
    static final Object[][] strings={
        {"DDInstCantAccessBP", "Impossible d''acc\u00e9der {0} dans {1}. Le CAM ne peut pas \u00eatre ex\u00e9cut\u00e9"},
        {"DDInstCantLaunchApp", "Impossible de lancer l\'Application"},
        {"DDInstAppLaunched", "Application lanc\u00e9e avec succ\u00e9s."},
        {"DDInstLaunchApp", "Lancer l\'Application"},
        {"DDInstEntryPointChoice", "S\u00e9lectionner le point d\'entr\u00e9e \u00e0 ex\u00e9cuter"},
        {"DDInstCantReadBundlePropsShort", "Impossible de lire {0}"},
        {"DDInstCantGetBundleProps", "{0} n''a pu \u00eatre extrait depuis le serveur"},
        {"DDInstBundleVersionUn", "Echec de l\'installation: impossible de d\u00e9terminer la version la plus r\u00e9cente du groupe"}
        
    };
    
    public Object[][] getContents(){
    	return strings;
    }
}
