package com.obnero.deploy.admin.wizard;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.admin.panels.BundleSelectionPanel;
import com.obnero.deploy.admin.panels.CDSetupPanel;
import com.obnero.deploy.admin.panels.FinishCDPanel;
import com.obnero.deploy.admin.panels.JRESelectionPanel;
import com.obnero.deploy.admin.panels.PlatformSelectionPanel;

import java.util.Random;
import java.util.Vector;

/**
*            CDWizardControl - encapsulates functionality for creating a CD image using the WizardPage
*            concept.
*/

public class CDWizardControl implements WizardControl {

    /**
     * next and prev compare pages by identity, so each page must be the one instance built in the
     * constructor.
     */
    protected DefaultWizardPage currentPage;
    protected DefaultWizardPage bundleSelectionPage;
    protected DefaultWizardPage platformSelectionPage;
    protected DefaultWizardPage jreSelectionPage;
    protected DefaultWizardPage cdSetupPage;
    protected DefaultWizardPage finishPage;

    protected BundleSelectionPanel bundleSelectionPanel;
    protected PlatformSelectionPanel platformSelectionPanel;
    protected JRESelectionPanel jreSelectionPanel;
    protected CDSetupPanel cdSetupPanel;
    protected FinishCDPanel finishPanel;

    /**
     * These hold selections copied out of the panels as the user moves forward. They are handed on
     * to the setup and finish panels and finally to the builder.
     */
    protected Vector bundleList;
    protected Vector platformList;
    protected Vector jreList;
    protected String targetDir;
    protected boolean isCDImage;

    protected JCLocaleManager li = JCLocaleManager.getDefault();
    protected static Random random = new Random();


    /**
    *         Default constructor; simply sets up the other wizard pages
    */

    public CDWizardControl() {
        // create/setup the panels used by the wizard pages
        bundleSelectionPanel = new BundleSelectionPanel();
        platformSelectionPanel = new PlatformSelectionPanel();
        jreSelectionPanel = new JRESelectionPanel();
        cdSetupPanel = new CDSetupPanel();
        finishPanel = new FinishCDPanel();
        // now finish the setup for the actual wizard
        Administration admin = Administration.getAdministration();
        // Flags are in the order next, prev, cancel, finish, help. The first page has no prev and
        // no finish.
        bundleSelectionPage = new DefaultWizardPage( bundleSelectionPanel, true, false, true, false,
                                                     true, li.getString( "Wizard Build CD Bundle Page Title" ),
                                                     li.getString( "Wizard Build CD Bundle Page Text" ) );
        bundleSelectionPanel.setApplicationTreeModel( admin.getApplicationTreeModel() );
        platformSelectionPage = new DefaultWizardPage( platformSelectionPanel,
                                                       li.getString( "Wizard Build CD Platform Page Title" ),
                                                       li.getString( "Wizard Build CD Platform Page Text" ) );
        platformSelectionPanel.setPlatformTreeModel( admin.getPlatformTreeModel() );
        jreSelectionPage = new DefaultWizardPage( jreSelectionPanel,
                                                  li.getString( "Wizard Build CD JRE Page Title" ),
                                                  li.getString( "Wizard Build CD JRE Page Text" ) );
        jreSelectionPanel.setPlatformTreeModel( admin.getPlatformTreeModel() );
        cdSetupPage = new DefaultWizardPage( cdSetupPanel,
                                             li.getString( "Wizard Build CD Setup Page Title" ),
                                             li.getString( "Wizard Build CD Setup Page Text" ) );
        // The last page turns next off and finish on; prev stays on so the user can go back to the
        // setup page.
        finishPage = new DefaultWizardPage( finishPanel, false, true, true, true, true,
                                            li.getString( "Wizard Build CD Finish Page Title" ),
                                            li.getString( "Wizard Build CD Finish Page Text" ) );
    }


    /**
     * Reads every panel at once, so the builder gets the current selections even if the user went
     * back and changed a page after leaving it.
     */
    public void readPanels() {
        bundleList = bundleSelectionPanel.getSelectedVersions();
        platformList = platformSelectionPanel.getSelectedPlatforms();
        jreList = jreSelectionPanel.getSelectedJREs();
        targetDir = cdSetupPanel.getTargetDirectory();
        isCDImage = cdSetupPanel.isCDImage();
    }


    /**
    *         Specifies the first page when we're starting the wizard
    */

    public WizardPage start( Wizard wizard ) {
        currentPage = bundleSelectionPage;
        return currentPage;
    }


    /**
    *         This is where we move between pages and gather any information that we'll need
    *         later
    */

    public WizardPage next( Wizard wizard ) {
        // Each forward step copies the selection of the page being left, so a value reflects the
        // last time the user passed that page.
        if ( currentPage == bundleSelectionPage ) {
            // we're moving from the bundle selection page
            // get the list of bundles (as a referenceable var)
            bundleList = bundleSelectionPanel.getSelectedVersions();
            currentPage = platformSelectionPage;
        }
        else
            if ( currentPage == platformSelectionPage ) {
                // we're moving from the platform selection page
                // get the list of platforms (as a referenceable var)
                platformList = platformSelectionPanel.getSelectedPlatforms();
                currentPage = jreSelectionPage;
            }
            else
                if ( currentPage == jreSelectionPage ) {
                    // we're moving from the jre selection page
                    // get the list of jres (as a referenceable var)
                    jreList = jreSelectionPanel.getSelectedJREs();
                    // we also need to send off the bundle list for later use in verification
                    // as well as the platform list
                    cdSetupPanel.setBundleList( bundleList );
                    cdSetupPanel.setPlatformList( platformList );
                    cdSetupPanel.setJREList( jreList );
                    currentPage = cdSetupPage;
                }
                else
                    if ( currentPage == cdSetupPage ) {
                        // we're moving from the cd setup page
                        // get the target directory and image type
                        targetDir = cdSetupPanel.getTargetDirectory();
                        isCDImage = cdSetupPanel.isCDImage();
                        // we also send off the platform list and jre list (yuck)
                        finishPanel.setBundleList( bundleList );
                        finishPanel.setPlatformList( platformList );
                        finishPanel.setJREList( jreList );
                        finishPanel.setTargetDirectory( targetDir );
                        finishPanel.setCDImage( isCDImage );
                        currentPage = finishPage;
                    }
                    else
                        if ( currentPage == finishPage )
                            // shouldn't get here, but just in case
                            currentPage = finishPage;
        return currentPage;
    }


    /**
    *         Handles moving back through the pages
    */

    public WizardPage prev( Wizard wizard ) {
        if ( currentPage == bundleSelectionPage )
            // this shouldn't really happen
            currentPage = bundleSelectionPage;
        else
            if ( currentPage == platformSelectionPage )
                currentPage = bundleSelectionPage;
            else
                if ( currentPage == jreSelectionPage )
                    currentPage = platformSelectionPage;
                else
                    if ( currentPage == cdSetupPage )
                        currentPage = jreSelectionPage;
                    else
                        if ( currentPage == finishPage )
                            currentPage = cdSetupPage;
        return currentPage;
    }


    /**
    *         Actually creates the CD image based on the specified information in the wizard
    */

    public WizardPage finish( Wizard wizard ) {
        // just in case, we run readPanels as a saftey measure
        readPanels();
        // we need this to kick off in a thread so we don't do any UI stuff from
        // the event thread
        new JCSwingWorker() {
            // start and finished wrap the build in ProgressManager's wait state; construct runs
            // buildCD with the fields read just before.
            public void start() {
                // tell the panel set that we're working
                ProgressManager.userWait();
            }

            public Object construct() {
                CDWizardBuilder builder = new CDWizardBuilder();
                builder.buildCD( bundleList, platformList, jreList, targetDir, isCDImage );
                return null;
            }

            public void finished() {
                // tell the panel set that we're no longer working
                ProgressManager.userResume();
            }
        };
        // No page follows finish.
        return null;
    }


    /**
    *         Cancels the wizard; no page follows
    */

    public WizardPage cancel( Wizard wizard ) {
        return null;
    }


    /**
    *         Display help; right now this is a stub
    */

    public void help( Wizard wizard ) {
    }


}
