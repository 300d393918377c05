/*
 * Offers one checkbox that allows or refuses a desktop shortcut; its listener keeps
 * installDesktopShortcut in step, and processNext stores that flag as "allow.desktop" in the
 * configuration properties.
 */
package com.obnero.deploy.install;

import com.obnero.deploy.common.awt.WizardPage;
import com.obnero.deploy.common.jclass.util.swing.JCGridLayout;

import java.awt.Checkbox;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;

/**
 * Provides controls for Windows configuration.
 */
public class WindowsInstaller {

    // page name strings (not localized)
    public static final String WINDOWS_PAGE = "Windows Page";

    // whether a desktop shortcut is allowed
    protected boolean installDesktopShortcut = true;
    
    // property strings (localized)
    public static final String ALLOW_SHORTCUTS_LONG = "DDInstAllowShortcutsLong";
    public static final String ALLOW_SHORTCUTS_SHORT = "DDInstAllowShortcutsShort";

    // page help file references
    public static final String WINDOWS_PAGE_HELP = "DDInstWindowsPageHelp";
    
    public WindowsInstaller() {
    }

    //Windows Launcher
    protected WizardPage createWindowsLauncherPage() {
        WizardPage p = new WizardPage(26);
        p.setName(WINDOWS_PAGE);
        Panel pnl = new Panel();
        // The long label sits above the checkbox in a single column.
        pnl.setLayout(new JCGridLayout(3,1));
        pnl.add( new Label( MainInstaller.li.getString(ALLOW_SHORTCUTS_LONG)));
        // Starts checked to match installDesktopShortcut's true default, so an untouched page
        // records "true".
        Checkbox cb =  new Checkbox( MainInstaller.li.getString(ALLOW_SHORTCUTS_SHORT), true);
        cb.addItemListener( new desktopListener());
        pnl.add( cb);
        p.setContentPane( pnl);
        p.setHelpText(MainInstaller.li.getString(WINDOWS_PAGE_HELP) );
        return(p);
    }
    
    // utility methods /////////////////////////////////////////////////////

    public boolean processNext(Properties configProperties) {
        // Stored as the string "true" or "false", overwriting any earlier value; configProperties
        // must not be null.
        configProperties.put("allow.desktop", String.valueOf(installDesktopShortcut));
        return true;
    }

    // listeners
    // desktop Listener
    protected class desktopListener implements ItemListener {
        public void itemStateChanged(ItemEvent ae) {
        	// Only registered on the Checkbox above, so the cast holds.
        	installDesktopShortcut = ((Checkbox)ae.getSource()).getState();
        }
    }
}
