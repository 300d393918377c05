/*
 * Offers CDE, KDE and GNOME desktop integration as three checkboxes on one wizard page. Each
 * checkbox has its own inner listener that copies its state into a matching boolean field.
 * processNext later writes those fields into the configuration properties. The page must be built
 * and toggled before processNext to record anything other than the false defaults.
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
 * Provides controls for Unix configuration.
 */
public class UnixInstaller {

    // page name strings (not localized)
    public static final String UNIX_PAGE = "Unix Page";

    // selected desktop integrations
    protected boolean installCDE = false;
    protected boolean installKDE = false;
    protected boolean installGnome = false;
    
    // property strings (localized)
    public static final String INTEGRATE_WITH_CDE_LONG = "DDInstCDELong";
    public static final String INTEGRATE_WITH_CDE_SHORT = "DDInstCDEShort";
    
    public static final String INTEGRATE_WITH_KDE_LONG = "DDInstKDELong";
    public static final String INTEGRATE_WITH_KDE_SHORT = "DDInstKDEShort";
    
    public static final String INTEGRATE_WITH_GNOME_LONG = "DDInstGnomeLong";
    public static final String INTEGRATE_WITH_GNOME_SHORT = "DDInstGnomeShort";

    // page help file references
    public static final String UNIX_PAGE_HELP = "DDInstUnixPageHelp";
    
    public UnixInstaller() {
    }

    //Unix Launcher
    protected WizardPage createUnixLauncherPage() {
        WizardPage p = new WizardPage(26);
        p.setName(UNIX_PAGE);
        Panel pnl = new Panel();
        // Two columns: each row puts the long description label left of its checkbox, and the grid
        // fills row by row.
        pnl.setLayout(new JCGridLayout(3,2));
        pnl.add( new Label( MainInstaller.li.getString(INTEGRATE_WITH_CDE_LONG)));
        // Starts unchecked to agree with installCDE's false default, since the field is only
        // updated when the state changes.
        Checkbox cb = new Checkbox( MainInstaller.li.getString(INTEGRATE_WITH_CDE_SHORT), false);
        cb.addItemListener( new cdeListener());
        pnl.add( cb);

        pnl.add( new Label( MainInstaller.li.getString(INTEGRATE_WITH_KDE_LONG)));
        cb =  new Checkbox( MainInstaller.li.getString(INTEGRATE_WITH_KDE_SHORT), false);
        cb.addItemListener( new kdeListener());
        pnl.add( cb);

        pnl.add( new Label( MainInstaller.li.getString(INTEGRATE_WITH_GNOME_LONG)));
        cb =  new Checkbox( MainInstaller.li.getString(INTEGRATE_WITH_GNOME_SHORT), false);
        cb.addItemListener( new gnomeListener());
        pnl.add( cb);
        p.setContentPane( pnl );
        p.setHelpText(MainInstaller.li.getString(UNIX_PAGE_HELP) );
        return(p);
    }
    
    // utility methods /////////////////////////////////////////////////////

    public boolean processNext(Properties configProperties) {
        // Values are stored as the strings "true" or "false", replacing any earlier value;
        // configProperties must not be null.
        configProperties.put("install.cde", String.valueOf( installCDE));
        configProperties.put("install.kde", String.valueOf( installKDE));
        configProperties.put("install.gnome", String.valueOf( installGnome));
        return true;
    }

    // listeners
    protected class cdeListener implements ItemListener{
        /**
         * The cast holds because these listeners are only registered on Checkboxes in
         * createUnixLauncherPage.
         */
        public void itemStateChanged( ItemEvent ae){
            installCDE = ((Checkbox)ae.getSource()).getState();
        }// itemsStateChanged
    }

    /**
     * Same pattern as cdeListener, updating installKDE.
     */
    protected class kdeListener implements ItemListener{
        public void itemStateChanged( ItemEvent ae){
            installKDE = ((Checkbox)ae.getSource()).getState();
        }// itemsStateChanged
    }

    /**
     * Same pattern, updating installGnome.
     */
    protected class gnomeListener implements ItemListener{
        public void itemStateChanged( ItemEvent ae){
            installGnome = ((Checkbox)ae.getSource()).getState();
        }// itemsStateChanged
    }

}
