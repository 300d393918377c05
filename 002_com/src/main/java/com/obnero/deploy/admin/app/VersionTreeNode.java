/*
 * Tree node for one application version: it builds child nodes for install data, connection,
 * update, access and platform settings, and can export the version to a build directory. Local
 * versions load in the constructor; server versions get a blank placeholder child and listen for
 * tree expansion, so expanding or selecting the node calls loadNodeForUser, which shows progress
 * and then runs loadNode. loadNode fetches the version through the model, replaces the placeholder
 * with five children at indices 0 to 4 and stops listening; the loaded flag turns later calls into
 * no-ops. For local versions a fixed list of platform paths and the global platform tree are
 * merged into the version's platforms first.
 */
package com.obnero.deploy.admin.app;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.PlatformTreeModel;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.admin.panels.VersionPanel;
import com.obnero.deploy.common.app.AccessControl;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.ConnectionPolicy;
import com.obnero.deploy.common.app.InstallData;
import com.obnero.deploy.common.app.Platform;
import com.obnero.deploy.common.app.UpdatePolicy;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.common.platforms.PlatformPlatform;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * The <code>VersionTreeNode</code> is a node in the application tree.
 * It displays and manages editing of the version settings.
 *
 * @see com.obnero.deploy.common.app.Version
 * @see com.obnero.deploy.admin.panels.VersionPanel
 */
public class VersionTreeNode extends DefaultMutableTreeNode implements PanelTreeNode, TreeWillExpandListener {

    protected ApplicationTreeModel model;

    protected VersionPanel panel;

    protected Application application;

    protected Version version;

    protected String name; // of the version

    protected PlatformTreeNode platformNode;

    protected AccessTreeNode accessNode;

    /**
     * Set once loadNode gets past the server fetch; prevents a second load and decides whether
     * showingPanel fills the panel.
     */
    protected boolean loaded = false;

    /**
     * Placeholder child that makes an unloaded server version expandable; stays null for local
     * versions.
     */
    protected DefaultMutableTreeNode dummyTreeNode = null;

    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    /**
     * Construct a VersionTreeNode.  See also <code>loadNodeForUser</code>.
     */
    public VersionTreeNode(ApplicationTreeModel model, Application application, Version version) {
        this.model = model;
        this.application = application;
        this.version = version;
        this.panel = model.getVersionPanel();
        setUserObject(this);

        // Server versions get a placeholder child and are loaded when the node is first expanded.
        if (version.isServerVersion()) {
            dummyTreeNode = new DefaultMutableTreeNode(" ");
            model.insertNodeInto(dummyTreeNode, this, 0);
            // The listener is registered on the whole tree, so treeWillExpand must filter for this
            // node's own path.
            model.getPanelTree().getTree().addTreeWillExpandListener(this);
        } else {
            loadNode();
        }
    }


    /**
     * Calls <code>loadNode</code>, with a progress indicator.
     */
    public void loadNodeForUser(final boolean expand) {
        // Already loaded: no worker is started and no progress is shown.
        if (loaded)
            return;

        // The worker brackets the load between userWait in start and userResume in finished;
        // construct only posts the progress message, and loadNode runs in finished.
        new JCSwingWorker() {
            @Override
            public void start() {
                ProgressManager.userWait();
            }

            @Override
            public Object construct() {
                // indicate that we're loading
                ProgressManager.showMessage(li.getString("Panel Version"), li
                        .getString("Node Retrieving Version Info"));
                return null;
            }

            @Override
            public void finished() {
                loadNode();

                // Expands only when requested, as from treeWillExpand; getPanel passes false.
                if (expand)
                    model.getPanelTree().getTree().expandPath(new TreePath(getPath()));
                ProgressManager.userResume();
            }
        };
    }


    /**
     * Returns true if the node has been loaded.
     */
    public boolean isLoaded() {
        return loaded;
    }


    /**
     * Initializes the nodes under this one.  Can be called directly, or it may be called
     * in the background the first time the node is displayed.
     * 
     * @return true if the node has been loaded successfully, false if there was an error
     * loading the node.
     */
    public synchronized boolean loadNode() {
        if (loaded)
            return true;

        // load the version
        if (version.isServerVersion()) {
            // A failed server fetch returns false with loaded still false, so the next expansion
            // or selection tries again.
            if (!model.loadUnloadedVersion(application, version))
                return false;
        }
        loaded = true;

        if (dummyTreeNode != null) {
            try {
                model.removeNodeFromParent(dummyTreeNode);
            } catch (IllegalArgumentException e) {
                return true; // the dummy already gone
            }
        }

        // Once loaded, the node no longer needs expansion callbacks.
        model.getPanelTree().getTree().removeTreeWillExpandListener(this);

        InstallData installData = version.getInstallData();
        // Children go in at fixed indices 0 to 4, with the platform node last.
        model.insertNodeInto(new InstallDataTreeNode(model, installData), this, 0);

        ConnectionPolicy connection = version.getConnectionPolicy();
        model.insertNodeInto(new ConnectionTreeNode(model, connection), this, 1);

        UpdatePolicy update = version.getUpdatePolicy();
        model.insertNodeInto(new UpdateTreeNode(model, update), this, 2);

        AccessControl access = version.getAccessPolicy();
        accessNode = new AccessTreeNode(model, access);

        model.insertNodeInto(accessNode, this, 3);

        // Only local versions get default and global platforms merged in, and this happens before
        // PlatformTreeNode is built from the version's platform.
        if (!version.isServerVersion()) {
            addDefaultPlatforms();
            updatePlatforms();
        }

        Platform platform = version.getPlatform();
        platformNode = new PlatformTreeNode(model, platform);
        model.insertNodeInto(platformNode, this, 4);

        model.getPanelTree().validatePanel();
        return true;
    }


    public Version getVersion() {
        return version;
    }


    public void newRootPlatform(Platform newPlatform) {
        version.setPlatform(newPlatform);
        // remove the old tree node
        int index = this.getIndex(platformNode);
        model.removeNodeFromParent(platformNode);
        platformNode = new PlatformTreeNode(model, newPlatform);
        model.insertNodeInto(platformNode, this, index);
    }


    @Override
    public String toString() {
        return version.getName();
    }


    /**
     * Exports the version contents to a build subdirectory.
     */
    public void exportVersion() {
        File buildDir = Administration.getAdministration().getBuildDirectory();
        ApplicationTreeNode appNode = (ApplicationTreeNode) getParent();
        Application app = appNode.getApplication();
        // Example: application MyApp and version V1 give the subdirectory myapp/v1 under the build
        // directory.
        File verDir = new File(buildDir
                + File.separator + app.getName().toLowerCase()
                + File.separator + version.getName().toLowerCase());

        // create dir if needed
        if (!verDir.isDirectory())
            verDir.mkdirs();

        try {
            version.saveXMLToFile(new File(verDir, "version.xml"));
        } catch (IOException e) {
            ProgressManager.showMessageDialog(li.getString("Error Unable To Write New VersionXML"));
        }

        // accessNode is assigned in loadNode, so this expects the node to have been loaded.
        accessNode.export();
    }


    public void addDefaultPlatforms() {
        // Each string is a dot-separated path below the version's root platform; missing levels
        // are created along it.
        addPlatformFromString("windows.i386");
        addPlatformFromString("unix.sparc.solaris");
        addPlatformFromString("unix.i386.linux");
        addPlatformFromString("unix.pa_risc.hp-ux");
        addPlatformFromString("unix.ppc.aix");
        addPlatformFromString("apple.ppc.macos");
    }


    public void addPlatformFromString(String platformString) {
        includePlatform(platformString, version.getPlatform(), -1);
    }


    protected void includePlatform(String platformString, Platform base, int initDotIndex) {
        // Example: for unix.i386.linux starting at -1, the first pass finds the dot at 4 and takes
        // unix, the next takes i386, and the last finds no dot and takes linux.
        int dotIndex = platformString.indexOf(".", initDotIndex + 1);
        String platformName;
        if (dotIndex == -1) {
          platformName = platformString.substring(initDotIndex + 1,
                                                  platformString.length());
        } else {
          platformName = platformString.substring(initDotIndex + 1, dotIndex);
        }
        // An existing child with that name is reused, so repeated or overlapping paths add no
        // duplicates.
        Platform platform = base.getPlatform(platformName);
        if (platform == null) {
          platform = new Platform(base, platformName);
          base.addPlatform(platform);
        }
        if (dotIndex != -1) {
          includePlatform(platformString, platform, dotIndex);
        }
    }


    public void updatePlatforms() {
      PlatformTreeModel platformModel = Administration.getAdministration().getPlatformTreeModel();
      PlatformPlatform rootPlatform = platformModel.getRootPlatform();
      // Without a global platform root nothing is merged.
      if (rootPlatform != null)
        combinePlatforms(rootPlatform, version.getPlatform());
    }


    /**
     * Adds the platforms of platformPlatform missing from platform, recursing into
     * platforms present in both.
     * @param platformPlatform
     * @param platform
     */
    public void combinePlatforms(PlatformPlatform platformPlatform, Platform platform) {
      Vector appPlatformList = platform.getPlatforms();
      Vector platformList = platformPlatform.getPlatformList();
      Platform aPlat = null;
      PlatformPlatform pPlat = null;
      int iSize = platformList.size();
      for (int i = 0; i < iSize; i++) {
        pPlat = (PlatformPlatform)platformList.elementAt(i);
        //Search for a match in the application platform list
        int jSize = appPlatformList.size();
        int j;
        for (j = 0; j < jSize; j++) {
          aPlat = (Platform)appPlatformList.elementAt(j);
          // Matching compares the version platform's name with the global platform's short name,
          // ignoring case.
          if (aPlat.getName().equalsIgnoreCase(pPlat.getShortName())) {
            break;
          }
        }
        // j equal to jSize means the inner loop finished without finding a match.
        if (j == jSize) {
          //No match was found: append its hierarchy to that of the other
          insertPlatform(pPlat, platform);
        } else {
          //Compare that platform with this one recursively
          if ((platformPlatform.getPlatformList() != null) &&
              (platform.listPlatforms() != null)) {
            // Recursion into the matched pair happens only when both parents' lists are non-null.
            combinePlatforms(pPlat, aPlat);
          }
        }
      }
    }


    /**
     * This method inserts a copy of src into dest as a new child.
     * It recursively inserts any descendants as well.
     * @param src
     * @param dest
     */
    protected void insertPlatform(PlatformPlatform src, Platform dest) {
      Vector destList = dest.getPlatforms();
      // The copy carries only the short name; its whole subtree is copied depth first by the loop
      // below.
      Platform platform = new Platform(dest, src.getShortName());
      destList.add(platform);
      //step through the lists and insert them accordingly
      Vector srcList = src.getPlatformList();
      int size = srcList.size();
      for (int i = 0; i < size; i++) {
        PlatformPlatform platformPlatform = (PlatformPlatform)srcList.elementAt(i);
        insertPlatform(platformPlatform, platform);
      }
    }


    public PlatformTreeNode getRootPlatformNode() {
        return platformNode;
    }


    public JPanel getPanel() {
        // Requesting the panel starts a load without expanding the node; loadNodeForUser returns
        // at once if already loaded.
        loadNodeForUser(false);
        return panel;
    }


    public void showingPanel() {
        Administration.getAdministration().setJavaHelpContext("HN_BUNDLES-VERSION");

        // Until the node is loaded the panel is neither filled from this version nor has its
        // editability set.
        if (loaded) {
            panel.setVersion(version);
            panel.setEditable(model.isNodeEditable(this));
        }
    }


    public void hidingPanel() {
        Administration.getAdministration().clearJavaHelpContext("HN_BUNDLES-VERSION");
        // The returned version is discarded; only the model is notified of a change.
        panel.getVersion();
        model.nodeChanged(this);
    }


    public boolean canHidePanel() {
        return true;
    }


    public Icon getPanelIcon(boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Deleted takes precedence over server status when choosing the icon.
        if (version.isDeleted()) {
            return CommonIcons.deleted;
        } else if (version.isServerVersion()) {
            return CommonIcons.versionFrozen;
        } else {
            return CommonIcons.version;
        }
    }


    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        if (event.getPath() != null) {
            // Only expansions whose last path component is this node trigger a load.
            if (event.getPath().getLastPathComponent() == this) {
                loadNodeForUser(true);
            }
        }
    }


    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
    }


} /* VersionTreeNode */
