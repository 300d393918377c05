/*
 * Builds a wizard page holding only a fixed, unlocalized "MAC" label; processNext ignores the
 * properties and always returns true.
 */
package com.obnero.deploy.install;

import com.obnero.deploy.common.awt.WizardPage;

import java.awt.Label;
import java.awt.Panel;
import java.util.Properties;

/**
 * Provides controls for Mac configuration.
 */
public class MacInstaller {

    // page name strings (not localized)
    public static final String MAC_PAGE = "Mac Page";

    public MacInstaller() {
    }

    //Mac Launcher
    protected WizardPage createMacLauncherPage() {
        // Unlike the other platform pages, no name or help text is set on this page.
        WizardPage p = new WizardPage(26);
        Panel pnl = new Panel();
        pnl.add( new Label( "MAC" ));
        p.setContentPane( pnl );
        return(p);
    }
    
    // utility methods /////////////////////////////////////////////////////
    
    public boolean processNext(Properties configProperties) {
        return true;
    }
}
