/*
 * Runs the step-by-step wizard that either creates a new bundle or adds a new version to an
 * existing bundle in the shared application tree model. The constructor pairs each panel with a
 * page that has a localized title and text. next checks the current panel's input before it picks
 * the following page. When the user leaves the description page, next creates the model nodes and
 * refreshPanels loads the new version's data into the later panels. finish writes the panels back
 * through readPanels and exports the model, while going back from the file page, or cancelling,
 * removes the created nodes through discardBundle; currentPage, appNode and verNode carry this
 * state between calls.
 */
package com.obnero.deploy.admin.wizard;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationModelException;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.admin.app.ApplicationTreeNode;
import com.obnero.deploy.admin.app.VersionTreeNode;
import com.obnero.deploy.admin.panels.BundleVersionDescriptionPanel;
import com.obnero.deploy.admin.panels.ClasspathPanel;
import com.obnero.deploy.admin.panels.ConnectionPanel;
import com.obnero.deploy.admin.panels.EntryPointPanel;
import com.obnero.deploy.admin.panels.FileManagerWizardPanel;
import com.obnero.deploy.admin.panels.FinishWizardPanel;
import com.obnero.deploy.admin.panels.InstallDataWizardPanel;
import com.obnero.deploy.admin.panels.JavaPanel;
import com.obnero.deploy.admin.panels.NewBundleWizardPanel;
import com.obnero.deploy.admin.panels.ShortCutPanel;
import com.obnero.deploy.admin.panels.SystemPropertiesPanel;
import com.obnero.deploy.admin.panels.UpdatePanel;
import com.obnero.deploy.admin.panels.VendorWizardPanel;
import com.obnero.deploy.common.app.JRE;
import com.obnero.deploy.common.app.Platform;
import com.obnero.deploy.common.app.Vendor;
import com.obnero.deploy.common.app.Version;

import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Controls the Wizard.
 */
public class BundleWizardControl implements WizardControl {

    /**
     * The page the wizard is showing now. next and prev compare it by identity with the page
     * fields below, and every branch reassigns it, even when it stays on the same page.
     */
    protected DefaultWizardPage currentPage;

    // wizard pages
    protected DefaultWizardPage newBundleWizardPage;
    protected DefaultWizardPage bundleVersionDescriptionPage;
    protected DefaultWizardPage javaPage;
    protected DefaultWizardPage addFilePage;
    protected DefaultWizardPage classpathPage;
    protected DefaultWizardPage entryPointPage;
    protected DefaultWizardPage shortcutPage;
    protected DefaultWizardPage vendorPage;
    protected DefaultWizardPage installDataPage;
    protected DefaultWizardPage systemPage;
    protected DefaultWizardPage connectionPage;
    protected DefaultWizardPage updatePage;
    protected DefaultWizardPage finishPage;

    // panels

    protected NewBundleWizardPanel newBundleWizardPanel = new NewBundleWizardPanel();
    /**
     * Each panel is built once and reused for the life of this control. prev only switches pages,
     * so anything entered in a panel is still there after going back and forward again.
     */
    protected BundleVersionDescriptionPanel bundleVersionDescriptionPanel = new BundleVersionDescriptionPanel();
    protected JavaPanel javaPanel = new JavaPanel();
    protected FileManagerWizardPanel addFilePanel = new FileManagerWizardPanel();
    protected ClasspathPanel classpathPanel = new ClasspathPanel();
    protected EntryPointPanel entryPointPanel = new EntryPointPanel();
    protected ShortCutPanel shortcutPanel = new ShortCutPanel();
    protected VendorWizardPanel vendorPanel = new VendorWizardPanel();
    protected InstallDataWizardPanel installDataPanel = new InstallDataWizardPanel();
    protected SystemPropertiesPanel systemPanel = new SystemPropertiesPanel();
    protected ConnectionPanel connectionPanel = new ConnectionPanel();
    protected UpdatePanel updatePanel = new UpdatePanel();
    protected FinishWizardPanel finishPanel = new FinishWizardPanel();

    /**
     * The application tree taken from Administration in the constructor. next creates nodes in it,
     * and discardBundle and finish act on it.
     */
    protected ApplicationTreeModel model;

    /**
     * The bundle node. It is taken from the first page's selection for an existing bundle, or
     * returned by newBundle for a new one.
     */
    protected ApplicationTreeNode appNode = null;

    /**
     * The version node created when leaving the description page. refreshPanels and readPanels
     * dereference it, so they can only run after that step has succeeded.
     */
    protected VersionTreeNode verNode = null;

    /**
     * Source of every page title, page text and dialog message, looked up by key.
     */
    protected JCLocaleManager li = JCLocaleManager.getDefault();

    public BundleWizardControl() {
        model = Administration.getAdministration().getApplicationTreeModel();

        // The first page and the finish page use the five-flag constructor with different flag
        // values; the other pages use the title/text-only form.
        newBundleWizardPage = new DefaultWizardPage(newBundleWizardPanel, true, false, true, false,
                true, li.getString("Wizard New Bundle Page Title"), li
                        .getString("Wizard New Bundle Page Text"));

        // The bundle list is built only here, so the first page's choices are fixed when this
        // control is constructed.
        newBundleWizardPanel.setBundleNodes(setupBundleList());

        bundleVersionDescriptionPage = new DefaultWizardPage(bundleVersionDescriptionPanel, li
                .getString("Wizard Version Description Page Title"), li
                .getString("Wizard Version Description Page Text"));

        javaPage = new DefaultWizardPage(javaPanel, li.getString("Wizard Java Page Title"), li
                .getString("Wizard Java Page Text"));

        addFilePage = new DefaultWizardPage(addFilePanel, li.getString("Wizard File Page Title"),
                li.getString("Wizard File Page Text"));

        classpathPage = new DefaultWizardPage(classpathPanel, li
                .getString("Wizard Classpath Page Title"), li
                .getString("Wizard Classpath Page Text"));

        entryPointPage = new DefaultWizardPage(entryPointPanel, li
                .getString("Wizard EntryPoint Page Title"), li
                .getString("Wizard EntryPoint Page Text"));

        shortcutPage = new DefaultWizardPage(shortcutPanel, li.getString("Wizard Shortcut Page Title"),
                li.getString("Wizard Shortcut Page Text"));

        vendorPage = new DefaultWizardPage(vendorPanel, li.getString("Wizard Vendor Page Title"), li
                .getString("Wizard Vendor Page Text"));

        installDataPage = new DefaultWizardPage(installDataPanel, li
                .getString("Wizard InstallData Page Title"), li
                .getString("Wizard InstallData Page Text"));

        systemPage = new DefaultWizardPage(systemPanel, li
                .getString("Wizard system page title"), li
                .getString("Wizard System Page Text"));

        connectionPage = new DefaultWizardPage(connectionPanel, li
                .getString("Wizard Connection Page Title"), li
                .getString("Wizard Connection Page Text"));

        updatePage = new DefaultWizardPage(updatePanel, li.getString("Wizard Update Page Title"), li
                .getString("Wizard Update Page Text"));

        finishPage = new DefaultWizardPage(finishPanel, false, true, true, true, true, li
                .getString("Finish Page Title"), li.getString("Finish Page Text"));
    }

    /**
     * Returns the model's bundle nodes minus any whose application name exactly equals one of the
     * three names tested below; for example [A, DDCAM, B] becomes [A, B].
     */
    public Vector setupBundleList(){
        Vector bundles = model.listBundleNodes();

        // Walks from the last index down, so removing element i never shifts the elements still to
        // be visited. In the example, i=2 keeps B, i=1 removes DDCAM, and i=0 still finds A.
        for(int i = bundles.size() - 1; i >= 0; i--){
            ApplicationTreeNode appNode = (ApplicationTreeNode) bundles.elementAt(i);
            if(appNode.getApplication().getName().equals("DDAdmin") ||
                    appNode.getApplication().getName().equals("DDCAM") ||
                    appNode.getApplication().getName().equals("DDSDK"))
            {
                bundles.remove(i);
            }
        }
        return bundles;
    }

    /**
     * Copies the current version's platform, JRE, install data, system properties and connection
     * and update policies into the panels of every page after the description page. next calls it
     * right after it creates verNode.
     */
    public void refreshPanels() {
        // update panels from version
        Version version = verNode.getVersion(); // current version we're working on.
        addFilePanel.setVersion(version);
        addFilePanel.setPlatform(version.getPlatform());

        javaPanel.setJRE(version.getPlatform().getJRE());

        classpathPanel.setClasspath(version.getPlatform().getJRE().getClassPaths());

        classpathPanel.setPlatform(version.getPlatform());
        entryPointPanel.setEntryPoints(version.getPlatform().getJRE().getEntryPoints());

        // Besides the shortcuts, the shortcut panel receives the JRE's entry points and the
        // platform's file list as they stand on the version at refresh time.
        shortcutPanel.setShortCuts(version.getInstallData().getShortcuts(), version.getPlatform().getJRE().getEntryPoints(),
                version.getPlatform().listFiles());
        shortcutPanel.setQueryUser(version.getInstallData().getQueryUser());

        vendorPanel.setVendor(version.getInstallData().getVendor());
        vendorPanel.setPlatform(version.getPlatform());
        vendorPanel.setQueryUser(version.getInstallData().getQueryUser());

        installDataPanel.setInstallData(version.getInstallData());
        installDataPanel.setPlatform(version.getPlatform());

        systemPanel.setSystemProperties(version.getInstallData().getSystemProps());

        connectionPanel.setConnectionPolicy(version.getConnectionPolicy());

        updatePanel.setUpdatePolicy(version.getUpdatePolicy());

    }

    /**
     * Writes the panel contents back into the current version. When two setters touch the same
     * property, the later call wins; for example, the vendor panel's query-user value replaces the
     * shortcut panel's.
     */
    public void readPanels() {
        Version version = verNode.getVersion(); // current version we're working on.

        version.setDescription(bundleVersionDescriptionPanel.getDescription());

        // The JRE is replaced first, so the classpath and entry-point setters below act on the JRE
        // object that came from the Java panel.
        version.getPlatform().setJRE(javaPanel.getJRE());

        version.getPlatform().getJRE().setClassPaths(classpathPanel.getClasspath());

        version.getPlatform().getJRE().setEntryPoints(entryPointPanel.getEntryPoints());

        version.getInstallData().setQueryUser(shortcutPanel.getQueryUser());
        version.getInstallData().setShortcuts(shortcutPanel.getShortCuts());

        version.getInstallData().setVendor(vendorPanel.getVendor());
        version.setPlatform(vendorPanel.getPlatform());
        version.getInstallData().setQueryUser(vendorPanel.getQueryUser());

        version.setInstallData(installDataPanel.getInstallData());
        version.setPlatform(installDataPanel.getPlatform());

        // Applies to whichever install data object the version holds after the setInstallData call
        // above.
        version.getInstallData().setSystemProps(systemPanel.getSystemProperties());

        connectionPanel.getConnectionPolicy();
        updatePanel.getUpdatePolicy();

    }

    /**
     * Undoes what the description step created. For a new bundle it removes the whole application
     * node; otherwise it removes only the version node. The removal sits in a JCSwingWorker's
     * construct, with start and finished hooks that call userWait and userResume around it.
     */
    public void discardBundle() {
        new JCSwingWorker() {
            public void start() {
                ProgressManager.userWait();
            }

            public Object construct() {

                // The branch follows the first page's current new-bundle setting at the moment
                // this runs.
                if (newBundleWizardPanel.isNewBundle()) {
                    // The null checks make this a no-op when no node has been created yet, for
                    // example when cancelling on the first page.
                    if (appNode != null)
                        model.removeApplication(appNode);
                    // appNode is cleared only for a new bundle. For an existing bundle, next
                    // reassigns it from the selection anyway.
                    appNode = null;
                } else {
                    if (verNode != null)
                        model.removeVersion(verNode);
                }

                // Cleared so a removed version is not reused; next creates a fresh one when the
                // description page is passed again.
                verNode = null;

                return null;
            }

            public void finished() {
                ProgressManager.userResume();
            }
        };
    }

    // WizardControl interface

    public WizardPage start(Wizard w) {
        // Always starts at the first page. Panel contents from earlier use of this control are not
        // reset here.
        currentPage = newBundleWizardPage;
        return currentPage;
    }

    /**
     * Each branch checks the current page's input. On a problem it shows a modal dialog or
     * confirmation and stays on the same page; otherwise it moves to the next page in a fixed
     * linear order.
     */
    public WizardPage next(Wizard w) {

        if (currentPage == newBundleWizardPage) {
            // A new bundle gets an editable bundle-name field, and all three text fields are
            // cleared.
            if (newBundleWizardPanel.isNewBundle()) {
                bundleVersionDescriptionPanel.setEditableBundleField(true);
                bundleVersionDescriptionPanel.setBundleName("");
                bundleVersionDescriptionPanel.setVersionName("");
                bundleVersionDescriptionPanel.setDescription("");
                currentPage = bundleVersionDescriptionPage;
            } else {
                appNode = newBundleWizardPanel.getSelectedBundleNode();
                // With an existing-bundle choice but no selection, the first page stays up and no
                // message is shown.
                if (appNode == null) {
                    // do nothing
                    currentPage = newBundleWizardPage;
                } else {
                    // The bundle name is locked to the selected bundle and the version name is
                    // cleared. The description field is not reset here, so it keeps any earlier
                    // text.
                    bundleVersionDescriptionPanel.setEditableBundleField(false);
                    bundleVersionDescriptionPanel.setBundleName(appNode.getApplication()
                            .getName());
                    bundleVersionDescriptionPanel.setVersionName("");
                    currentPage = bundleVersionDescriptionPage;
                }
            }
        } else if (currentPage == bundleVersionDescriptionPage) {

            String bundleName = bundleVersionDescriptionPanel.getBundleName();
            String versionName = bundleVersionDescriptionPanel.getVersionName();

            // These checks catch only a null name; the panel decides when it reports null.
            if (bundleName == null) {
                JOptionPane.showMessageDialog(bundleVersionDescriptionPanel, li
                        .getString("Wizard Bundle Error Need Bundle Name"), li
                        .getString("Wizard Bundle Message Error"), JOptionPane.ERROR_MESSAGE);
                currentPage = bundleVersionDescriptionPage;
            } else if (versionName == null) {
                JOptionPane.showMessageDialog(bundleVersionDescriptionPanel, li
                        .getString("Wizard Bundle Error Need Version Name"), li
                        .getString("Wizard Bundle Message Error"), JOptionPane.ERROR_MESSAGE);
                currentPage = bundleVersionDescriptionPage;
            } else if (newBundleWizardPanel.isNewBundle()
                    && model.hasApplicationName(bundleName)) {
                // duplicate application/bundle name
                JOptionPane.showMessageDialog(bundleVersionDescriptionPanel, li
                        .getString("Wizard Bundle Error Bundle Exists"), li
                        .getString("Wizard Bundle Message Error"), JOptionPane.ERROR_MESSAGE);
                // The bundle-name clash check applies only to new bundles. The version check below
                // applies to both cases: for example, adding version "1.0" to a bundle that
                // already has "1.0" keeps the user on this page.
                currentPage = bundleVersionDescriptionPage;
            } else if (model.hasVersionName(bundleName, versionName)) {
                // duplicate version
                JOptionPane.showMessageDialog(bundleVersionDescriptionPanel, li
                        .getString("Wizard Bundle Error Version Exists"), li
                        .getString("Wizard Bundle Message Error"), JOptionPane.ERROR_MESSAGE);
                currentPage = bundleVersionDescriptionPage;
            } else {
                try {
                    // everything seems okay, make the new nodes and continue on.
                    if (newBundleWizardPanel.isNewBundle()) {
                        // newBundle returns an application node whose first child is taken to be
                        // the version node created along with it.
                        appNode = model.newBundle(bundleName, versionName);
                        verNode = (VersionTreeNode) appNode.getChildAt(0); // create node
                        // and
                        // version for new bundle
                    } else {
                        // For an existing bundle, only a version node is added, under the selected
                        // bundle's application.
                        verNode = model.newVersion(appNode.getApplication(), versionName); // create
                        // version
                    }
                    // Runs only once the nodes exist, because it reads verNode.
                    refreshPanels(); // updates panel contents from version object
                    currentPage = addFilePage;
                } catch (ApplicationModelException ame) {
                    // A model failure keeps the user on the description page and shows the
                    // exception's message.
                    JOptionPane.showMessageDialog(bundleVersionDescriptionPanel,ame.getMessage(),
                            li.getString("Wizard Bundle Message Error"), JOptionPane.ERROR_MESSAGE);
                    currentPage = bundleVersionDescriptionPage;
                }
            }
        } else if (currentPage == addFilePage) {

            Platform platform = addFilePanel.getPlatform();

            // At least one file must be added to the platform before the wizard can continue.
            if (platform.listFiles().size() == 0) {
                JOptionPane.showMessageDialog(bundleVersionDescriptionPanel,
                                              li.getString("Wizard Bundle Error Must Add Files"),
                                              li.getString("Wizard Bundle Message Error"),
                                              JOptionPane.ERROR_MESSAGE);
                currentPage = addFilePage;
            }
            else {
                currentPage = javaPage;
            }

        } else if (currentPage == javaPage) {

            JRE java = javaPanel.getJRE();

            // The version is trimmed before the check, so a value of only spaces counts as empty.
            if (java.getVersion().trim().equals("")) {
                JOptionPane.showMessageDialog(bundleVersionDescriptionPanel, li
                        .getString("Wizard Bundle Error Need Java Version"), li
                        .getString("Wizard Bundle Message Error"), JOptionPane.ERROR_MESSAGE);
                currentPage = javaPage;
            } else {
                currentPage = classpathPage;
            }
        } else if (currentPage == classpathPage) {

            // Ends any cell edit in progress, so the value typed last is part of the table that is
            // checked.
            classpathPanel.stopEditing();

            if (!classpathPanel.getClasspathTableModel().isClasspathValid()) {
                int result = JOptionPane.showConfirmDialog(classpathPanel, li
                        .getString("Wizard Bundle Warn Invalid Classpath"), li
                        .getString("Wizard Bundle Message Warning"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                // Answering yes removes the invalid rows but still stays on this page, so the user
                // sees the cleaned list and presses next again. Answering no also stays.
                if (result == JOptionPane.YES_OPTION) {
                    classpathPanel.getClasspathTableModel().removeInvalidClasspaths();
                }
                currentPage = classpathPage;
            }
            else if (classpathPanel.getClasspath().size() == 0) {

                // An empty but valid classpath is allowed once the user confirms it; otherwise the
                // wizard stays.
                int result = JOptionPane.showConfirmDialog(entryPointPanel, li
                        .getString("Wizard Bundle Warn Empty Classpath"), li
                        .getString("Wizard Bundle Message Warning"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                if (result == JOptionPane.YES_OPTION) {
                    currentPage = entryPointPage;
                } else {
                    currentPage = classpathPage;
                }
            } else {
                currentPage = entryPointPage;
            }

        } else if (currentPage == entryPointPage) {
            // Same commit-then-check pattern as the classpath page, applied to the entry-point
            // table.
            entryPointPanel.stopEditing();
            if (!entryPointPanel.getEntryPointTableModel().areEntryPointsValid()) {
                int result = JOptionPane.showConfirmDialog(entryPointPanel, li
                        .getString("Wizard Bundle Warn Invalid Entrypoint"), li
                        .getString("Wizard Bundle Message Warning"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                if (result == JOptionPane.YES_OPTION) {
                    entryPointPanel.getEntryPointTableModel().removeInvalidEntryPoints();
                }
                currentPage = entryPointPage;
            }
            else if (entryPointPanel.getEntryPoints().size() == 0) {
                int result = JOptionPane.showConfirmDialog(entryPointPanel, li
                        .getString("Wizard Bundle Warn No Entrypoints"), li
                        .getString("Wizard Bundle Message Warning"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                if (result == JOptionPane.YES_OPTION) {
                    currentPage = shortcutPage;
                } else {
                    currentPage = entryPointPage;
                }
            } else {
                currentPage = shortcutPage;
            }
        } else if (currentPage == shortcutPage) {

            // Having no shortcuts is allowed only after a yes to the confirmation.
            if (shortcutPanel.getShortCuts().size() == 0) {
                int result = JOptionPane.showConfirmDialog(bundleVersionDescriptionPanel, li
                        .getString("Wizard Bundle Warn No Shortcuts"), li
                        .getString("Wizard Bundle Message Warning"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                if (result == JOptionPane.YES_OPTION) {
                    currentPage = vendorPage;
                } else {
                    currentPage = shortcutPage;
                }
            } else {
                currentPage = vendorPage;
            }
        } else if (currentPage == vendorPage) {

            Vendor vendor = vendorPanel.getVendor();
            // Comparing with "".equals rejects only an exactly empty string; for example, a name
            // of " " passes.
            if ("".equals(vendor.getName())) {
                JOptionPane.showMessageDialog(bundleVersionDescriptionPanel, li
                        .getString("Wizard Bundle Error Need Vendor Name"), li
                        .getString("Wizard Bundle Message Error"), JOptionPane.ERROR_MESSAGE);
                currentPage = vendorPage;
            } else if ("".equals(vendor.getDirectory())) {
                JOptionPane.showMessageDialog(bundleVersionDescriptionPanel, li
                        .getString("Wizard Bundle Error Need Vendor Dir"), li
                        .getString("Wizard Bundle Message Error"), JOptionPane.ERROR_MESSAGE);
                currentPage = vendorPage;
            } else {
                currentPage = installDataPage;
            }

        } else if (currentPage == installDataPage) {
            // The install data page moves on without any check.
            currentPage = systemPage;
        } else if (currentPage == systemPage) {

            // Commits any open edit so the system property table is checked with the latest
            // values.
            systemPanel.stopEditing();

            if (!systemPanel.getSystemPropertiesTableModel().areSystemPropertiesValid()) {
                int result = JOptionPane.showConfirmDialog(classpathPanel, li
                        .getString("Wizard Bundle Warn Invalid Sys Props"), li
                        .getString("Wizard Bundle Message Error"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                if (result == JOptionPane.YES_OPTION) {
                    // Invalid properties are removed only on yes, and in either case the page
                    // stays so the user can review the table.
                    systemPanel.getSystemPropertiesTableModel().removeInvalidSystemProperties();
                }
                currentPage = systemPage;
            } else {
                currentPage = connectionPage;
            }
        }

        else if (currentPage == connectionPage) {
            // no validation required
            currentPage = updatePage;
        }

        else if (currentPage == updatePage) {
            // no validation required
            currentPage = finishPage;

            // The finish message differs for a new bundle and for a new version of an existing
            // one.
            if (newBundleWizardPanel.isNewBundle())
                finishPanel.setMessage(li.getString("Wizard Bundle Message Finish Bundle"));
            else
                finishPanel.setMessage(li.getString("Wizard Bundle Message Finish Version"));

        }

        else if (currentPage == finishPage) {
            // Pressing next on the finish page leaves the wizard where it is.
            currentPage = finishPage;
        }

        return currentPage;
    }

    /**
     * Steps back through the same linear order without checking anything; on the first page it
     * stays put.
     */
    public WizardPage prev(Wizard w) {

        if (currentPage == newBundleWizardPage)
            currentPage = newBundleWizardPage;
        else if (currentPage == bundleVersionDescriptionPage)
            currentPage = newBundleWizardPage;
        else if (currentPage == addFilePage) {
            // Leaving the file page backwards removes the nodes created on the way forward.
            // Otherwise passing the description page again would fail the duplicate version (or
            // bundle) check against the user's own earlier entry.
            discardBundle();
            currentPage = bundleVersionDescriptionPage;
        }
        else if (currentPage == javaPage)
            currentPage = addFilePage;
        else if (currentPage == classpathPage)
            currentPage = javaPage;
        else if (currentPage == entryPointPage)
            currentPage = classpathPage;
        else if (currentPage == shortcutPage)
            currentPage = entryPointPage;
        else if (currentPage == vendorPage)
            currentPage = shortcutPage;
        else if (currentPage == installDataPage)
            currentPage = vendorPage;
        else if (currentPage == systemPage)
            currentPage = installDataPage;
        else if (currentPage == connectionPage)
            currentPage = systemPage;
        else if (currentPage == updatePage)
            currentPage = connectionPage;
        else if (currentPage == finishPage)
            currentPage = updatePage;

        return currentPage;
    }

    /**
     * The panels must be read back into the version before the export, so the exported model
     * includes the wizard's edits. Like cancel, it returns null.
     */
    public WizardPage finish(Wizard w) {

        readPanels();

        new JCSwingWorker() {
            public void start() {
                ProgressManager.userWait();
            }

            public Object construct() {
                // Exports the whole model, not only the bundle or version this wizard created.
                model.exportApplications();
                return null;
            }

            public void finished() {
                ProgressManager.userResume();
            }
        };

        return null; // done
    }

    public WizardPage cancel(Wizard w) {
        // Removes any nodes this run created before the wizard closes.
        discardBundle();

        return null; // done
    }

    /**
     * No help action is provided; the call does nothing.
     */
    public void help(Wizard w) {
    }
}
