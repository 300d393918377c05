package com.obnero.deploy.admin;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCValidateInterface;
import com.klg.jclass.cell.validate.JCValidateEvent;
import com.klg.jclass.cell.validate.JCValidateListener;
import com.klg.jclass.table.JCEditCellEvent;
import com.klg.jclass.table.JCEditCellListener;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.progress.JCProgressEvent;
import com.obnero.deploy.Authorization;
import com.obnero.deploy.ClientAuthentication;
import com.obnero.deploy.GroupAuthorization;
import com.obnero.deploy.admin.app.AccessTreeNode;
import com.obnero.deploy.admin.app.ApplicationTreeNode;
import com.obnero.deploy.admin.app.FilesTreeNode;
import com.obnero.deploy.admin.app.JavaTreeNode;
import com.obnero.deploy.admin.app.PlatformTreeNode;
import com.obnero.deploy.admin.app.VersionTreeNode;
import com.obnero.deploy.admin.panels.AccessPanel;
import com.obnero.deploy.admin.panels.AdminPanel;
import com.obnero.deploy.admin.panels.AppDetailPanel;
import com.obnero.deploy.admin.panels.ConnectionPanel;
import com.obnero.deploy.admin.panels.FileManagerPanel;
import com.obnero.deploy.admin.panels.FilePanel;
import com.obnero.deploy.admin.panels.FileStruct;
import com.obnero.deploy.admin.panels.InstallDataPanel;
import com.obnero.deploy.admin.panels.JCTableButtonPanel;
import com.obnero.deploy.admin.panels.JCTablePanelModel;
import com.obnero.deploy.admin.panels.JavaPanel;
import com.obnero.deploy.admin.panels.PlatformPanel;
import com.obnero.deploy.admin.panels.ProxyDataPanel;
import com.obnero.deploy.admin.panels.QueryUserPanel;
import com.obnero.deploy.admin.panels.ShortCutPanel;
import com.obnero.deploy.admin.panels.UpdatePanel;
import com.obnero.deploy.admin.panels.VendorPanel;
import com.obnero.deploy.admin.panels.VersionPanel;
import com.obnero.deploy.admin.server.DDServer;
import com.obnero.deploy.admin.server.DDServerList;
import com.obnero.deploy.common.app.AccessControl;
import com.obnero.deploy.common.app.AppFile;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.CheckNames;
import com.obnero.deploy.common.app.JRE;
import com.obnero.deploy.common.app.Platform;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.common.platforms.PlatformJRE;
import com.obnero.deploy.common.platforms.PlatformPlatform;
import com.obnero.deploy.common.platforms.Platforms;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.Hashcode;
import com.obnero.deploy.util.ParameterCheck;
import com.obnero.deploy.util.PropertyUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.xml.sax.SAXException;

public class ApplicationTreeModel extends DefaultTreeModel
        implements PanelTreeModel, JCValidateListener, JCEditCellListener, ListModel {

    /**
     * Initial buffer size used when reading version XML from the server.
     */
    public static final int BUFFER_LENGTH = 50000;

    /**
     * The tree the nodes are displayed in.
     */
    protected JCPanelTree panelTree;

    /**
     * Flat list backing the ListModel: each bundle node followed by its version nodes, rebuilt by
     * rebuildBundleVersionList.
     */
    protected Vector bundleVersionList = new Vector();

    /**
     * Set while list listeners are being notified; see fireListDataEvent.
     */
    protected boolean firingListDataEvent = false;

    /**
     * The Bundle detail panel.
     */
    protected AppDetailPanel appDetailPanel = new AppDetailPanel();

    /**
     * The Version detail panel.
     */
    protected VersionPanel versionPanel = new VersionPanel();

    /**
     * The Install data panel.
     */
    protected InstallDataPanel installDataPanel = new InstallDataPanel();

    /**
     * The query user panel.
     */
    protected QueryUserPanel queryUserPanel = new QueryUserPanel();


    /**
     * The vendor panel.
     */
    protected VendorPanel vendorPanel = new VendorPanel();

    /**
     * The Proxy data panel.
     */
    protected ProxyDataPanel proxyDataPanel = new ProxyDataPanel();

    /**
     * The table panel.
     */
    protected JCTableButtonPanel tablePanel = new JCTableButtonPanel();

    /**
     * The Connection data panel.
     */
    protected ConnectionPanel connectionPanel = new ConnectionPanel();

    /**
     * The Update data panel.
     */
    protected UpdatePanel updatePanel = new UpdatePanel();

    /**
     * The Access data panel.
     */
    protected AccessPanel accessPanel = new AccessPanel();

    /**
     * The platform panel.
     */
    protected PlatformPanel platformPanel = new PlatformPanel();

    /**
     * The Administration data panel.
     */
    protected AdminPanel adminPanel = new AdminPanel();

    /**
     * The Java data panel.
     */
    protected JavaPanel javaPanel = new JavaPanel();

    /**
     * The File data panel.
     */
    protected FilePanel filePanel = new FilePanel();

    /**
     * The File Manager data panel.
     */
    protected FileManagerPanel fileManagerPanel = new FileManagerPanel();

    /**
     * The Shortcut panel.
     */
    protected ShortCutPanel shortCutPanel = new ShortCutPanel();

    /**
     * Reused for all server commands; transfer points it at other servers temporarily and then
     * back at the current one.
     */
    protected HttpConnection serverCommand = null;

    /**
     * The current cell editor.
     */
    protected JCCellEditor currentEditor = null;

    /**
     * The value of the currently edited cell.
     */
    protected Object globalCurrentValue = null;

    /**
     * True only after a successful buildTree; cleared whenever the tree falls back to a message
     * root.
     */
    protected boolean loaded = false;
    protected Administration admin = Administration.getAdministration();
    protected JCLocaleManager li = JCLocaleManager.getDefault();

    /**
     * Create a new tree model.
     */
    public ApplicationTreeModel() {
        // Until the first refresh the tree holds only a message root.
        super(new DefaultMutableTreeNode(JCLocaleManager.getDefault().getString("Admin Select Refresh To Load")));

        // This one connection serves every server call in this class; each call resets tags and
        // sets the server, bundle and version it needs.
        serverCommand = admin.getServerCommand();
    }

    public void createJClassFieldEditorsAndRenderers() {
        JCTable table = this.getTable();

        if (table == null) {
            return;
        }

        // Removing first keeps a single registration when this is called repeatedly. Without a
        // table there is nothing to do.
        table.removeEditCellListener(this);
        table.addEditCellListener(this);
    }


    /**
     * Reloads the tree from the platform model, the build directory and the server. On success the
     * bundles become children of a hidden root. On any failure the root is replaced by a visible
     * message node and loaded is cleared. Either way the flat bundle/version list is rebuilt to
     * match.
     */
    public boolean buildTree() {
        boolean ret;
        Vector apps = null;
        // Bundles are loaded only after the platform model refreshed. getApplications returns null
        // when the server list cannot be read.
        if (admin.getPlatformTreeModel().refresh()) {
            ret = true;
            apps = getApplications();
        } else {
            ret = false;
        }

        // clean up the old listeners before building the new ones
        removeListeners();

        // removeListeners walks the old root's version nodes, so it has to run before setRoot
        // replaces them.
        if ((apps == null) || !ret) {
            // If we failed to connect or warnings were generated, don't continue with the export
            // Do we want to warn the users here?
            setRoot(new DefaultMutableTreeNode(li.getString("Model Connect Failed Select Refresh")));
            getPanelTree().getTree().setRootVisible(true);
            loaded = false;
        } else {
            // build the "bundles" node and attach children to it
            setRoot(new DefaultMutableTreeNode(li.getString("Admin Tab Bundles")));
            getPanelTree().getTree().setRootVisible(false);
            int sizeApps = apps.size();
            for (int i = 0; i < sizeApps; i++) {
                Application application = (Application) apps.elementAt(i);
                if (application != null) {
                    DefaultMutableTreeNode appNode;
                    appNode = new ApplicationTreeNode(this, application);

                    // attach the bundle node to the root
                    ((DefaultMutableTreeNode) root).add(appNode);
                }
            }

            // Signal that the content has changed to any listeners
            // interested in a list of available bundles/versions
            int size = bundleVersionList.size();
            if (size > 0) {
                fireIntervalAdded(0, size - 1);
            }
            loaded = true;
        }

        // This runs on both paths; after a failure the root has no children, so the list ends up
        // empty.
        rebuildBundleVersionList();

        return loaded;
    }

    /**
     * Rebuilds the tree and tells the view that everything below the new root changed. Returns
     * buildTree's result.
     */
    public boolean refresh() {
        boolean ret = buildTree();

        //the action on nodes might result that we need to change the structure before reloading the tree
        nodeStructureChanged(root);

        return (ret);
    }

    /**
     * Detaches the version nodes' tree-will-expand listeners from the JTree. It assumes the root's
     * children are bundle nodes and theirs are version nodes; a message-only root has no children,
     * so nothing happens.
     */
    public void removeListeners() {
        Enumeration appList = root.children();

        while (appList.hasMoreElements()) {
            ApplicationTreeNode appNode = (ApplicationTreeNode) appList.nextElement();
            Enumeration verList = appNode.children();

            while (verList.hasMoreElements()) {
                VersionTreeNode verNode = (VersionTreeNode) verList.nextElement();
                getPanelTree().getTree().removeTreeWillExpandListener(verNode);
            }
        }
    }

    /**
     * Gather all the local application nodes and have them write out thier
     * data to the build directory.
     */
    public void exportApplications() {
        // first, validate the panels
        // when the user modifies data in a panel, the model is updated with
        // the panel information after verifying that it is valid.
        if (!getPanelTree().validatePanel()) {
            // Nothing is written while the open panel holds data that does not validate.
            return;
        }

        File buildDir = admin.getBuildDirectory();
        if (!buildDir.exists()) {
            buildDir.mkdirs();
        }

        Enumeration appList = root.children();

        // Tell any listeners the beginning of the application export
        JCProgressEvent progress =
                new JCProgressEvent(this, -1,
                        li.getString("Progress Begin"),
                        li.getString("Progress Export Bundles"),
                        root.getChildCount(), 0);
        ProgressManager.fireProcessBegin(progress);

        int count = 0;
        StringBuffer appListFileData = new StringBuffer();
        while (appList.hasMoreElements()) {
            ApplicationTreeNode appNode = (ApplicationTreeNode) appList.nextElement();
            Application app = appNode.getApplication();
            count++;

            // Tell any listeners about the progress
            progress =
                    new JCProgressEvent(this, -1,
                            app.getName(),
                            li.getString("Progress Export Bundles"),
                            root.getChildCount(), count);
            ProgressManager.fireProcessUnit(progress);

            // Only bundles with local versions are exported and listed in bundles.lst, which
            // getApplicationList(false) reads back on the next load.
            if (app.hasLocalVersions()) {
                appListFileData.append(app.getApplicationFileString() + "\n");
                appNode.exportApplication();
            }
        }

        // dump out a file with a String representation of the available apps
        // This will be used by refresh()
        FileUtils.saveReaderToFile(new StringReader(appListFileData.toString()),
                new File(buildDir, "bundles.lst"), true);

        // Tell any listeners the end of the application export
        progress =
                new JCProgressEvent(this, -1,
                        li.getString("Progress Complete"),
                        li.getString("Progress Export Bundles"),
                        count, count);
        ProgressManager.fireProcessEnd(progress);

        // The build directory is cleaned only after bundles.lst has been written.
        admin.cleanBuildDirectory();
    }

    /**
     * Creates a new application tree node and adds it to the tree.
     */
    public ApplicationTreeNode newBundle(String bundleName, String versionName) throws ApplicationModelException {
        // Bundle names are compared with those in the tree ignoring case.
        if (hasApplicationName(bundleName)) {
            String msg = MessageFormat.format(li.getString("Progress Bundle Exists"), bundleName);
            throw new ApplicationModelException(msg);
        }

        // A new Application is expected to hold one version at index 0, which takes versionName.
        // The node is appended as the root's last child.
        Application app = new Application();
        app.setName(bundleName);
        ((Version) app.listVersions().elementAt(0)).setName(versionName);
        ApplicationTreeNode appNode = new ApplicationTreeNode(this, app);
        insertNodeInto(appNode, (DefaultMutableTreeNode) root, getChildCount(root));
        getPanelTree().setSelectedPath(new TreePath(appNode.getPath()));
        getPanelTree().getTree().expandPath(new
                TreePath(((DefaultMutableTreeNode) appNode.getChildAt(0).getChildAt(0)).getPath()));

        rebuildBundleVersionList();

        return appNode;
    }

    /**
     * Adds a new local version to a bundle already in the tree. A bundle may hold only one
     * uncommitted local version, and the name must be unused. Throws when the node cannot create
     * the version.
     */
    public VersionTreeNode newVersion(Application bundle, String versionName) throws ApplicationModelException {
        ApplicationTreeNode node = getApplicationTreeNode(bundle.getName());
        if (node == null) {
            throw new ApplicationModelException(li.getString("Error Cannot Add Bundle No Version"));
        }

        if (node.getApplication().hasLocalVersions()) {
            throw new ApplicationModelException(li.getString("Error Only One New Version"));
        }

        if (node.getApplication().hasVersion(versionName)) {
            String msg = MessageFormat.format(li.getString("Progress Version Exists"), versionName, node.getApplication().getName());
            throw new ApplicationModelException(msg);
        }

        VersionTreeNode verNode = node.newVersion(versionName);

        if (verNode != null) {
            getPanelTree().setSelectedPath(new TreePath(((DefaultMutableTreeNode) node.getChildAt(0)).getPath()));
            getPanelTree().getTree().expandPath(new
                    TreePath(((DefaultMutableTreeNode) node.getChildAt(0).getChildAt(0)).getPath()));
            rebuildBundleVersionList();

            return verNode;
        }

        String msg = MessageFormat.format(li.getString("Error Unable To Create New Version"), versionName, bundle.getName());
        throw new ApplicationModelException(msg);
    }

    /**
     * Creates a new local version verName as a copy of a server version. The source version's
     * files are downloaded into the build directory, copied to the new version directory, then
     * imported. A bundle may hold only one uncommitted local version, and verName must be unused.
     */
    public void copyVersionFromServer(VersionTreeNode sourceVersion, String bundle, String verName) throws ApplicationModelException {
        if (sourceVersion == null) {
            throw new ApplicationModelException(li.getString("Error Source Version Not Found"));
        }

        ApplicationTreeNode appNode = getApplicationTreeNode(bundle);
        if (appNode == null) {
            throw new ApplicationModelException(li.getString("Error Bundle Not Found"));
        }

        if (appNode != sourceVersion.getParent()) {
            throw new ApplicationModelException(li.getString("Error Bundle Not Version Parent"));
        }

        if (appNode.getApplication().hasLocalVersions()) {
            throw new ApplicationModelException(li.getString("Error Only One New Version"));
        }

        if (appNode.getApplication().hasVersion(verName)) {
            String msg = MessageFormat.format(li.getString("Progress Version Exists"), verName, appNode.getApplication().getName());
            throw new ApplicationModelException(msg);
        }

        ProgressManager.showMessage(li.getString("Bundle Copy Server Version Short"), li.getString("Progress Downloading Version Files"));
        if (!downloadVersionFiles(appNode.getApplication(), sourceVersion.getVersion())) {
            String msg = MessageFormat.format(li.getString("Progress Downld Vrsn Files Failed"), appNode.getApplication().getName(), sourceVersion.getVersion().getName());
            throw new ApplicationModelException(msg);
        }

        File srcDir = getVersionDir(appNode.getApplication().getName(), sourceVersion.getVersion().getName());
        File destDir = getVersionDir(appNode.getApplication().getName(), verName);
        // The downloaded directory is copied rather than renamed, so the source version's files
        // stay where they are.
        FileUtils.copyDirectory(srcDir, destDir, true);

        // import the now sync'd with server files
        VersionTreeNode newVerNode = appNode.importNewVersion(destDir, verName);

        if (newVerNode != null) {
            // The export writes bundles.lst again, now including this bundle because it has a
            // local version.
            exportApplications();
            getPanelTree().setSelectedPath(new TreePath(((DefaultMutableTreeNode) appNode.getChildAt(0)).getPath()));
            getPanelTree().getTree().expandPath(new
                    TreePath(((DefaultMutableTreeNode) appNode.getChildAt(0).getChildAt(0)).getPath()));

            rebuildBundleVersionList();
        }
    }

    /*
        Copy <source>'s version data from #srcDir to new version <ver>
        Step 1. Create directory for new version
        Step 2. Copy version.xml file from source directory to dest directory, renaming as necessary
        Step 3. Pass version to the Application Node for processing, record returned new version node
        Step 4. Roll through source version platform hierarchy starting at the root platform
            a. Walk the files of each platform
            b. For explicitly stated files, add copy entirely to dest directory and add AppFile to new node
                i. Deal with missing expicit source files here
            c. For implicitly stated files:
                i. Read through source directory and add all sub-files/directories (not named in AppFile set)
                ii. Construct AppFiles for these new files
                iii. Handle missing files here
     */
    public void copyVersionFromSource(VersionTreeNode sourceVersion, String bundle, String verName) throws ApplicationModelException {
        // The checks run in this order: the source version exists, the bundle is in the tree and
        // is the source version's parent, the bundle has no uncommitted local version yet, and
        // verName is unused.
        if (sourceVersion == null) {
            throw new ApplicationModelException(li.getString("Error Source Version Not Found"));
        }

        ApplicationTreeNode appNode = getApplicationTreeNode(bundle);
        if (appNode == null) {
            throw new ApplicationModelException(li.getString("Error Bundle Not Found"));
        }

        if (appNode != sourceVersion.getParent()) {
            throw new ApplicationModelException(li.getString("Error Bundle Not Version Parent"));
        }

        if (appNode.getApplication().hasLocalVersions()) {
            throw new ApplicationModelException(li.getString("Error Only One New Version"));
        }

        if (appNode.getApplication().hasVersion(verName)) {
            String msg = MessageFormat.format(li.getString("Progress Version Exists"), verName, appNode.getApplication().getName());
            throw new ApplicationModelException(msg);
        }

        // Step 1. Create directory for new version
        ProgressManager.showMessage(li.getString("Bundle Copy Source Version Short"), li.getString("Progress Retrieve Source Files"));
        File destDir = getVersionDir(appNode.getApplication().getName(), verName);
        destDir.mkdirs();

        // Step 2. Copy version.xml file from source directory to dest directory, renaming as necessary
        File destXML = new File(destDir, "version.xml");
        try {
            // The source version's description becomes the new version's version.xml;
            // importNewVersion reads it back under verName.
            sourceVersion.getVersion().saveXMLToFile(destXML);
        }
        catch (IOException e) {
            throw new ApplicationModelException(li.getString("Error Unable To Write New VersionXML"));
        }

        // Step 3. Pass version to the Application Node for processing, record returned new version node
        VersionTreeNode newVerNode = appNode.importNewVersion(destDir, verName);
        if (newVerNode == null) {
            throw new ApplicationModelException(li.getString("Error Unable To Read New VersionXML"));
        }

        // The new version's platform tree, read back from the copied version.xml, drives the copy.
        // destPlatform starts as a copy of its root with no files and no sub-platforms and is
        // filled by copyFromSource.
        Platform srcPlatform = newVerNode.getVersion().getPlatform();
        Platform destPlatform = srcPlatform.copyPlatform();
        destPlatform.setPlatforms(new Vector());
        destPlatform.setFileList(new Vector());

        // Step 4. Roll through source version node hierarchy using rootPlatformNode as a parent to find platform/file data
        if (!copyFromSource(destDir, srcPlatform, destPlatform)) {
            throw new ApplicationModelException(li.getString("Progress Copy Source Failed"));
        }

        // install the copied platform tree as the new version's root platform
        newVerNode.newRootPlatform(destPlatform);

        // finish up and refresh
        exportApplications();
        getPanelTree().setSelectedPath(new TreePath(((DefaultMutableTreeNode) appNode.getChildAt(0)).getPath()));
        getPanelTree().getTree().expandPath(new
                TreePath(((DefaultMutableTreeNode) appNode.getChildAt(0).getChildAt(0)).getPath()));

        rebuildBundleVersionList();
    }

    /**
     * Copies the files of srcPlatform into destDir and records them on destPlatform, then recurses
     * into each sub-platform. Explicit files are copied one by one. Implicit files are gathered by
     * source directory and copied by listing those directories. Returns false as soon as the user
     * aborts; files already copied stay on disk.
     */
    protected boolean copyFromSource(File destDir, Platform srcPlatform, Platform destPlatform) {
        Vector fileList = srcPlatform.listFiles();
        Vector dirSet = new Vector();
        Vector appFileSet = new Vector();

        // Step 4.a. Walk the files of this platform
        int size = fileList.size();
        JCProgressEvent progressEvent = new JCProgressEvent(this, -1, li.getString("Progress Begin"), li.getString("Progress Preprocess Platform"), size, 0);
        ProgressManager.fireProcessBegin(progressEvent);

        for (int i = 0; i < size; i++) {
            String platformName = srcPlatform.getName();

            // The root platform has an empty name, so progress shows the localized "all" label
            // instead.
            if (platformName.equals("")) {
                platformName = li.getString("Progress All");
            }

            progressEvent = new JCProgressEvent(this, -1, platformName, li.getString("Progress Preprocess Platform"), size, i);
            ProgressManager.fireProcessUnit(progressEvent);

            // Step 4.b. For explicitly stated files, add copy entirely to dest directory and add AppFile to new node
            // i. Deal with missing expicit source files here
            AppFile appFile = (AppFile) fileList.elementAt(i);
            String sourceString = appFile.getSource();
            // Implicit entries are only collected here and copied in step 4.c, after all explicit
            // files of this platform. The branchHasFile check there keeps an explicit entry from
            // being overwritten by an implicit one.
            if (!appFile.isExplicitSource()) {
                // this file/dir was implicitly defined, so record the parent directory for step 4.c.
                File file = new File(sourceString, appFile.getName());
                String dir = file.getParent();

                // dirSet keeps only the shallowest of any nested implicit source directories,
                // because each kept directory is listed recursively in step 4.c. A deeper one
                // would have its contents listed a second time. dirSet and appFileSet are
                // parallel: index j in one pairs with index j in the other.
                if (!dirSet.contains(dir)) {
                    int j;
                    for (j = 0; j < dirSet.size(); j++) {
                        // This is a prefix test on whole directory names. Example: with dirSet [/src/lib] and
                        // dir /src, /src/lib is dropped and /src is added; a later /src/img then
                        // hits the break and is not added.
                        String src = (String) dirSet.elementAt(j);

                        // pick shortest directory
                        if (isSubDir(dir, src)) {
                            // remove the unnecessary deeper directory, temporarily
                            dirSet.removeElementAt(j);
                            // Both parallel lists lose the same index, so the pairing between
                            // directory and AppFile is kept.
                            appFileSet.removeElementAt(j);

                            // Step back so the element that shifted into slot j is still compared.
                            j--;
                        } else if (isSubDir(src, dir)) {
                            // it doesn't matter if this dir is another subdir of a source already added
                            break;
                        }
                        // else... neither is a proper subdir, so this IS needed (step j == dirSet.size() for add)
                    }
                    // Add source to dirSet and appFile for 4.c.
                    if (j == dirSet.size()) {
                        // Reached only when the loop ran to the end without a break, that is, when
                        // no kept directory already contains dir.
                        dirSet.add(dir);
                        appFileSet.add(appFile);
                    }
                }
                continue;
            }

            File destFile;
            File srcFile;
            AppFile newAppFile;
            if (appFile.isDirectory()) {
                // A directory entry is recreated empty under the platform's directory, and the
                // original AppFile is reused as is.
                destFile = new File(destDir, FileUtils.convertNameToFile(srcPlatform.getFullName(), '\0') + File.separator + appFile.getName());
                destFile.mkdirs();

                newAppFile = appFile;
            } else {
                // An explicit file with no recorded source cannot be copied: Yes skips it, and any
                // other answer aborts.
                if ((sourceString == null) || sourceString.equals("")) {
                    String msg = MessageFormat.format(li.getString("Progress Src Not Recorded Skip File"), appFile.getName());
                    int result = ProgressManager.showConfirmDialog(msg, li.getString("Progress Copy From Source"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (result == JOptionPane.YES_OPTION) {
                        continue;
                    } else {
                        return false;
                    }
                }

                srcFile = appFile.getSourceFile();

                // ii. Handle missing files here
                if (srcFile == null) {
                    String msg = MessageFormat.format(li.getString("Progress Src File Not Exist Skip"), appFile.getSource() + File.separator + appFile.getName());
                    int result = ProgressManager.showConfirmDialog(li.getString("Progress Explicit Copy") + "\n\n" + msg,
                            li.getString("Progress Copy From Source"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (result == JOptionPane.YES_OPTION) {
                        continue;
                    } else if (result == JOptionPane.NO_OPTION) {
                        // No means check again: i is stepped back so the same entry is looked up
                        // once more, giving the user a chance to restore the file. Yes skips the
                        // entry, and any other answer aborts the whole copy.
                        i--;
                        continue;
                    } else {
                        return false;
                    }
                }

                destFile = new File(destDir, FileUtils.convertNameToFile(srcPlatform.getFullName(), '\0')
                        + File.separator + appFile.getName());
                FileUtils.copyFiles(srcFile, destFile, true);

                // A fresh AppFile, marked explicit, is built from the actual source file.
                newAppFile = new AppFile(srcFile, sourceString, true, false);
            }
            destPlatform.addFile(newAppFile);
        }

        progressEvent = new JCProgressEvent(this, -1, li.getString("Progress Complete"), li.getString("Progress Preprocess Platform"), size, size);
        ProgressManager.fireProcessEnd(progressEvent);

        // Step 4.c. For implicitly stated files...
        // i. Read through source directory and add all sub-files/directories (not named in AppFile set)
        // ii. Construct AppFiles for these new files
        // iii. Handle missing subdirectories here
        size = dirSet.size();
        for (int i = 0; i < size; i++) {
            String dirString = (String) dirSet.elementAt(i);
            AppFile appFile = (AppFile) appFileSet.elementAt(i);

            File dirFile = new File(dirString);
            if (!dirFile.exists()) {
                String msg = MessageFormat.format(li.getString("Progress Src Dir Doesnt Exist Skip"), dirFile.getAbsolutePath());
                int result = ProgressManager.showConfirmDialog(li.getString("Progress Implicit Src Copy") + "\n\n" + msg,
                        li.getString("Progress Copy From Source"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (result == JOptionPane.YES_OPTION) {
                    continue;
                } else if (result == JOptionPane.NO_OPTION) {
                    // The same choice applies to a missing source directory: Yes skips it, No
                    // checks the same directory again, and anything else aborts.
                    i--;
                    continue;
                } else {
                    return false;
                }
            }

            // Lists the whole directory recursively as non-explicit entries tagged with the
            // original source string.
            Vector wildFileList = convertFilesToAppFiles(dirFile.listFiles(), appFile.getSource(), true, false, false);
            File srcFile;
            File destFile;

            int jsize = wildFileList.size();
            progressEvent = new JCProgressEvent(this, -1, li.getString("Progress Begin"), li.getString("Progress Copying Files"), jsize, 0);
            // Progress at level 1 nests under the platform-level progress above.
            ProgressManager.fireProcessBegin(progressEvent, 1);

            for (int j = 0; j < jsize; j++) {
                AppFile wildAppFile = (AppFile) wildFileList.elementAt(j);
                progressEvent = new JCProgressEvent(this, -1, wildAppFile.getName(), li.getString("Progress Copying Files"), jsize, j);
                ProgressManager.fireProcessUnit(progressEvent, 1);

                // Names already on this platform branch, including the explicit files added above,
                // are not copied again.
                if (!destPlatform.branchHasFile(wildAppFile.getName())) {
                    srcFile = wildAppFile.getSourceFile();

                    // Handle missing files here (this should have been covered by the above test for existing dirs)
                    if (srcFile == null) {
                        continue;
                    }

                    destFile = new File(destDir + File.separator
                            + FileUtils.convertNameToFile(destPlatform.getFullName(), '\0')
                            + File.separator + wildAppFile.getName());
                    if (srcFile.isDirectory()) {
                        destFile.mkdirs();
                    } else {
                        FileUtils.copyFiles(srcFile, destFile, true);
                    }

                    destPlatform.addFile(wildAppFile);
                }
            }

            progressEvent = new JCProgressEvent(this, -1, li.getString("Progress Complete"), li.getString("Progress Copying Files"), jsize, jsize);
            ProgressManager.fireProcessEnd(progressEvent, 1);
        }

        Vector platformList = srcPlatform.getPlatforms();
        size = platformList.size();

        for (int i = 0; i < size; i++) {
            Platform childSrcPlatform = (Platform) platformList.elementAt(i);
            Platform childDestPlatform = childSrcPlatform.copyPlatform();

            childDestPlatform.setFileList(new Vector());
            childDestPlatform.setPlatforms(new Vector());

            if (!copyFromSource(destDir, childSrcPlatform, childDestPlatform)) {
                return false;
            }

            // A child platform is attached only after its own subtree copied successfully.
            destPlatform.getPlatforms().add(childDestPlatform);
        }

        return true;
    }

    /** Returns true if child is a path below the directory parent. */
    public static boolean isSubDir(String parent, String child) {
        String prefix = parent.endsWith(File.separator) ? parent : parent + File.separator;
        return child.startsWith(prefix);
    }

    /**
     * Adds files to the platform nearest the selection. Walks up from the selected node to the
     * first PlatformTreeNode; when there is none, it uses the version's root platform. Returns
     * null when the selection is not under a version.
     */
    public String addFile(boolean multiselect) {
        // get the current platform node...
        DefaultMutableTreeNode baseNode = (DefaultMutableTreeNode) (getPanelTree().getSelectedNode());

        // iterate up the hierarchy to find one of the element specific nodes
        // to check if we have found correct node, else go up
        DefaultMutableTreeNode node = baseNode;

        while (!(node instanceof PlatformTreeNode)) {
            if ((node == null) || node.isRoot()) {
                node = null;
                break;
            }
            node = (DefaultMutableTreeNode) node.getParent();
        }

        if (node == null) {
            VersionTreeNode verNode = findVersion(baseNode);
            if (verNode == null) {
                return null;
            }

            node = verNode.getRootPlatformNode();
        }

        String filename = ((PlatformTreeNode) node).addFile(multiselect); //calls PlatformTreeNode to add the file

        // The file list is refreshed only when it is the selected node.
        if (baseNode instanceof FilesTreeNode) ((FilesTreeNode) baseNode).showingPanel();
        return filename;
    }

    /**
     * Copies files into the version's directory under the platform's directory and records them on
     * the platform. The whole loop reports progress at the top level.
     */
    public void addFiles(Version ver, Platform platform, Vector files) {
        ApplicationTreeNode appNode = findApplicationNode(ver);
        Application app = appNode.getApplication();
        AppFile appFile = null;
        AppFile existingAppFile = null;
        int size = files.size();
        JCProgressEvent progress = new JCProgressEvent(this, -1,
                li.getString("Progress Begin"),
                li.getString("Progress Copying Files"),
                size, 0);
        ProgressManager.fireProcessBegin(progress);

        for (int i = 0; i < size; i++) {
            appFile = (AppFile) files.elementAt(i);
            progress = new JCProgressEvent(this, -1, appFile.getName(), li.getString("Progress Copying Files"), size, i);
            ProgressManager.fireProcessUnit(progress);

            String fileString = appFile.getName();

            // version.xml is refused because that name holds the version's own description in the
            // version directory, which getVersionFromBuild reads.
            if (fileString.equalsIgnoreCase("version.xml")) {
                String text = MessageFormat.format(li.getString("Node Platform Msg File Not Included"), "version.xml");
                ProgressManager.showMessageDialog(text, li.getString("Admin Add Files"));
                continue;
            }

            existingAppFile = platform.getLocalFile(fileString);

            if (existingAppFile != null) {
                String text = MessageFormat.format(li.getString("Node Platform Msg Replace File"), fileString);
                int result = ProgressManager.showConfirmDialog(text, li.getString("Admin Add Files"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                // The replaced entry is removed before copying and put back if the copy fails, so
                // a failed replace keeps the old entry.
                if (result == JOptionPane.YES_OPTION) {
                    //remove the old appfile and cont. processing
                    platform.listFiles().remove(existingAppFile);
                    existingAppFile = null;
                } else {
                    continue;
                }
            }

            File dest = new File(getVersionDir(app.getName(), ver.getName()),
                    FileUtils.convertNameToFile(platform.getFullName(), '\0')
                            + File.separator + fileString);

            // A directory entry only creates the directory; nothing is copied.
            if (appFile.isDirectory()) {
                dest.mkdirs();
            } else {
                File sourceFile = appFile.getSourceFile();

                if ((sourceFile == null) || !FileUtils.copyFiles(sourceFile, dest, true)) {
                    String text = MessageFormat.format(li.getString("Node Platform Msg Cannot Copy File"), appFile.getName());
                    ProgressManager.showMessageDialog(text, li.getString("Admin Add Files"), JOptionPane.INFORMATION_MESSAGE);
                    if (existingAppFile != null) {
                        ProgressManager.showMessageDialog(li.getString("Node Platform Msg Restore File"), li.getString("Admin Add Files"), JOptionPane.INFORMATION_MESSAGE);
                        platform.addFile(existingAppFile);
                    }
                    continue;
                }

                if (appFile.isArchive()) {
                    // should we extract the archive and write out META-INF/version.xml
                }
            }
            platform.addFile(appFile);
        }

        progress = new JCProgressEvent(this, -1, li.getString("Progress Complete"), li.getString("Progress Copying Files"), size, size);
        ProgressManager.fireProcessEnd(progress);
    }

    /**
     * Uses the same upward search as addFile but without the root-platform fallback. Does nothing
     * when the selection has no platform ancestor.
     */
    public void addDirectory() {
        // get the current platform node...
        DefaultMutableTreeNode baseNode = (DefaultMutableTreeNode) (getPanelTree().getSelectedNode());

        // iterate up the hierarchy to find one of the element specific nodes
        // to check if we have found correct node, else go up
        DefaultMutableTreeNode node = baseNode;

        while (!(node instanceof PlatformTreeNode)) {
            if ((node == null) || node.isRoot()) {
                return;
            }

            node = (DefaultMutableTreeNode) node.getParent();
        }

        // call PlatformTreeNode to add the file
        ((PlatformTreeNode) node).addDirectory();

        if (baseNode instanceof FilesTreeNode) ((FilesTreeNode) baseNode).showingPanel();
    }

    /**
     * Removes whatever is selected after confirmation: files, a version (never the last one of a
     * bundle) or a bundle.
     */
    public void remove() {
        DefaultMutableTreeNode node = getSelectedNode();

        if (node instanceof FilesTreeNode) {
            removeFiles((FilesTreeNode) node);
        } else if (node instanceof VersionTreeNode) {
            ApplicationTreeNode appNode = (ApplicationTreeNode) node.getParent();
            if (appNode.getChildCount() == 1) {
                ProgressManager.showMessageDialog(li.getString("Progress Last Version Must Remove"),
                        li.getString("Progress Remove Version"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            String msg = MessageFormat.format(li.getString("Progress Confirm Remove Version"), ((VersionTreeNode) node).getVersion().getName());
            // Only a No answer cancels; the test compares against NO_OPTION.
            if (ProgressManager.showConfirmDialog(msg, li.getString("Progress Remove Version"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                return;
            }

            removeVersion((VersionTreeNode) node);
        } else if (node instanceof ApplicationTreeNode) {
            Object[] arg = new Object[]{((ApplicationTreeNode) node).getApplication().getName()};
            String msg = MessageFormat.format(li.getString("Progress Confirm Remove Bundle"), arg);
            if (ProgressManager.showConfirmDialog(msg, li.getString("Progress Remove Bundle"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                return;
            }

            removeApplication((ApplicationTreeNode) node);
        }
    }

    /**
     * A server version is only marked deleted and stays in the tree until updateServer deletes it
     * on the server. A local version is dropped from the tree, the bundle and the build directory
     * at once.
     */
    public void removeVersion(VersionTreeNode verNode) {
        ApplicationTreeNode appNode = (ApplicationTreeNode) verNode.getParent();
        if (verNode.getVersion().isServerVersion()) {
            verNode.getVersion().setDeleted(true);
            nodeChanged(verNode);
        } else {
            String msg1 = MessageFormat.format(li.getString("Progress Removing Version Arg"), verNode.getVersion().getName());
            ProgressManager.showMessage(li.getString("Progress Removing Version"), msg1);

            removeNodeFromParent(verNode);
            appNode.getApplication().listVersions().remove(verNode.getVersion());
            fireTreeNodesChanged(appNode, appNode.getPath(), null, null);
            admin.cleanBuildDirectory();

            rebuildBundleVersionList();
        }
    }

    /**
     * A server bundle is only marked deleted for updateServer. A local bundle leaves the tree at
     * once.
     */
    public void removeApplication(ApplicationTreeNode appNode) {
        if (appNode.getApplication().isServerApp()) {
            appNode.getApplication().setDeleted(true);
            nodeChanged(appNode);
        } else {
            removeNodeFromParent(appNode);
            // The export writes bundles.lst again without the removed bundle.
            exportApplications();

            rebuildBundleVersionList();
        }
        admin.cleanBuildDirectory();
    }

    public void removeFiles(FilesTreeNode node) {
        if (ProgressManager.showConfirmDialog(li.getString("Confirm Remove Files"), li.getString("Message Remove File"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
            return;

        FileManagerPanel fileManager = node.getFileManagerPanel();
        Version version = findVersion(node).getVersion();

        // Files of a server version are read-only, so nothing is removed.
        if (version.isServerVersion()) {
            return;
        }

        FileStruct fileList[] = fileManager.getSelectedFiles();

        removeFiles(version, fileList);
        node.showingPanel();
    }

    public void removeFiles(Version version, FileStruct[] fileList) {
        ApplicationTreeNode appNode = findApplicationNode(version);
        Application application = appNode.getApplication();

        for (int i = 0; i < fileList.length; i++) {
            // Delete requires two pieces of data to work, the AppFile (remove from version),
            // and the "parent" platform (to derive the real file to delete)
            AppFile file = fileList[i].file;
            Platform platform = fileList[i].platform;

            // Directory entries are only dropped from the platform; nothing is deleted on disk.
            if (file.isDirectory()) {
                platform.listFiles().remove(file);
            } else {
                String platformDir = FileUtils.convertNameToFile(platform.getFullName(), '\0');

                File deleteFile;
                // The root platform maps to an empty directory name, so its files sit directly in
                // the version directory.
                if ((platformDir != null) && !platformDir.equals("")) {
                    deleteFile = new File(getVersionDir(application.getName(), version.getName()),
                            platformDir + File.separator + file.getName());
                } else {
                    deleteFile = new File(getVersionDir(application.getName(), version.getName()), file.getName());
                }
                if (deleteFile.exists()) deleteFile.delete();

                platform.listFiles().remove(file);
            }
        }
    }

    /**
     * Called by ActionListener to move current version/platform up in precedence.
     */
    public void moveUp() {
        moveCurrentVersion(-1);
    }

    /**
     * Called by ActionListener to move current version/platform down in precedence.
     */
    public void moveDown() {
        moveCurrentVersion(1);
    }

    /**
     * Move the node to a new index.
     */
    protected void moveCurrentVersion(int amount) {
        // see if the selected node is a bundle or version...
        VersionTreeNode verNode = findVersion(panelTree.getSelectedNode());
        ApplicationTreeNode appNode = findApplication(verNode);

        // determine the current location...
        if ((verNode != null) && (appNode != null)) {
            // amount is -1 for up and +1 for down. The tree changes only if the Application
            // accepts the new order; the node is then removed and reinserted at that index so the
            // tree matches the model.
            int oldIndex = appNode.getIndex(verNode);

            if (appNode.getApplication().reorderVersions(oldIndex, oldIndex + amount)) {
                removeNodeFromParent(verNode);
                insertNodeInto(verNode, appNode, oldIndex + amount);
                getPanelTree().setSelectedPath(new TreePath(verNode.getPath()));

                // Reorder the bundleVersionList to match the changed tree.
                rebuildBundleVersionList();
            }
        }
    }

    /**
     * Asks for a new name until it is unused and the version directory could be renamed, or until
     * the user cancels. Server versions cannot be renamed. Returns true only after both the
     * directory rename and the name change happened.
     */
    public boolean renameVersion(Application app, Version ver) {
        if (ver.isServerVersion()) {
            return false;
        }

        boolean done = false;
        boolean ret = false;
        do {
            String newVerName = inputVersionName(li.getString("Progress Rename Version"));

            if (newVerName == null) {
                done = true;
                ret = false;
            } else {
                newVerName = newVerName.trim();
                if (app.hasVersion(newVerName)) {
                    String msg = MessageFormat.format(li.getString("Progress Version Exists"), newVerName, app.getName());
                    ProgressManager.showMessageDialog(msg, li.getString("Progress Rename Version"), JOptionPane.ERROR_MESSAGE);
                    done = false;
                } else {
                    done = true;
                    ret = true;
                }
            }

            if (ret) {
                File verDir = getVersionDir(app.getName(), ver.getName());

                File newVerDir = getVersionDir(app.getName(), newVerName);
                // The target directory must not exist yet. Since getVersionDir lower-cases names,
                // a rename that only changes letter case maps to the same directory and is
                // refused.
                if (verDir.exists() && verDir.isDirectory() && !newVerDir.exists()) {
                    // The directory is renamed before the Version takes the new name, so a failed
                    // rename leaves the name unchanged.
                    if (verDir.renameTo(newVerDir)) {
                        ver.setName(newVerName);
                        findApplicationNode(app).exportApplication();
                        done = true;
                        ret = true;
                    } else {
                        String msg = MessageFormat.format(li.getString("Progress Version Rename Failed"), newVerName);
                        ProgressManager.showMessageDialog(msg, li.getString("Progress Rename Version"), JOptionPane.ERROR_MESSAGE);
                        done = false;
                        ret = false;
                    }
                } else {
                    String msg1 = MessageFormat.format(li.getString("Progress Version Match Directory"), newVerName);
                    ProgressManager.showMessageDialog(msg1, li.getString("Progress Rename Version"), JOptionPane.ERROR_MESSAGE);
                    done = false;
                    ret = false;
                }
            }
        } while (!done);

        rebuildBundleVersionList();

        return (ret);
    }

    public void setInstallPage() {
        // Works only when the selection lies under a version; the chosen page is uploaded for that
        // bundle and version.
        VersionTreeNode verNode = (VersionTreeNode) getParentNode(getSelectedNode(), VersionTreeNode.class);

        if (verNode == null) {
            return;
        }

        Version version = verNode.getVersion();
        Application application = ((ApplicationTreeNode) verNode.getParent()).getApplication();
        java.io.File launchPageFile = Utils.fileChooser(li.getString("Progress Inst Page"), li.getString("Admin Open"),
                admin.getSourceDirectory());

        if (launchPageFile != null) {
            ProgressManager.showMessage(li.getString("Progress Inst Page"), li.getString("Progress Upload Page"));
            boolean succeed = uploadInstallPage(launchPageFile, application, version);
            if (!succeed) {
                ProgressManager.showMessageDialog(li.getString("Progress Inst Page Failed"), li.getString("Progress Inst Page"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Pushes all local changes to the current server in this order: validate the open panel,
     * export to the build directory, upload new bundles and versions, then apply deletions and
     * version reordering. The loop stops at the first failed server operation. A bundle that fails
     * validateBundleForUpload is skipped without counting as a failure.
     */
    public void updateServer() {
        boolean result = true;

        // first, validate the panels
        // when the user modifies data in a panel, the model is updated with
        // the panel information after verifying that it is valid.
        // from here on, we can trust the application object.
        if (!getPanelTree().validatePanel()) {
            // Nothing is sent while the open panel holds data that does not validate.
            return;
        }
        // The export has to run first because the uploads package their files from the build
        // directory.
        exportApplications();

        Enumeration appList = root.children();

        // Tell any listeners the beginning of the application export
        JCProgressEvent progressEvent = new JCProgressEvent(this, -1,
                li.getString("Progress Begin"),
                li.getString("Admin Update Server"),
                root.getChildCount(), 0);

        ProgressManager.fireProcessBegin(progressEvent);

        int count = 0;
        while (appList.hasMoreElements()) {
            ApplicationTreeNode appNode = (ApplicationTreeNode) appList.nextElement();
            Application app = appNode.getApplication();
            progressEvent = new JCProgressEvent(this, -1, app.getName(), li.getString("Admin Update Server"), root.getChildCount(), count);
            ProgressManager.fireProcessUnit(progressEvent);
            count++;

            // if application is server app, either upload version or
            // delete the app
            if (!app.isServerApp()) {
                // For a bundle not yet on the server, only the version at index 0 is uploaded.
                if (validateBundleForUpload(app, (Version) app.listVersions().elementAt(0))) {
                    result = uploadApplicationToServer(app);
                }

                if (!result) {
                    break;
                }
            } else if (app.hasLocalVersions()) {
                Enumeration verList = appNode.children();

                while (verList.hasMoreElements() && result) {
                    VersionTreeNode verNode = (VersionTreeNode) verList.nextElement();
                    Version ver = verNode.getVersion();

                    if (!ver.isServerVersion() && validateBundleForUpload(app, ver)) {
                        result = uploadVersionToServer(app, ver);

                        if (!result) {
                            break;
                        }
                    }
                }
            }
            if (!result) {
                break;
            }

            // If app has been marked for deletion, remove it from the
            // server
            if (app.isDeleted()) {
                // A bundle marked deleted is removed from the server as a whole; its version
                // deletions and reordering are skipped.
                result = deleteApplication(app);
                if (!result) {
                    break;
                }
            } else {
                // Delete any versions that have been marked for deletion
                if (app.hasDeletedVersions()) {
                    Enumeration verList = appNode.children();

                    while (verList.hasMoreElements() && result) {
                        VersionTreeNode verNode = (VersionTreeNode) verList.nextElement();
                        Version ver = verNode.getVersion();
                        // Only versions that exist on the server need a server delete; local
                        // versions were already dropped by removeVersion.
                        if (ver.isDeleted() && ver.isServerVersion()) {
                            result = deleteVersion(app.getName(), ver.getName());
                            app.listVersions().remove(ver);
                        }
                    }
                    if (!result) {
                        break;
                    }
                }

                // all applications that are server apps and that don't
                // have local changes to the apps or version order are
                // unmodified
                if (app.hasReorderedVersions()) {
                    // The version order is sent only when hasReorderedVersions reports a change.
                    result = uploadVersionList(app);
                    if (!result) {
                        break;
                    }
                }
            }
        }

        progressEvent = new JCProgressEvent(this, -1, li.getString("Progress Complete"), li.getString("Admin Update Server"), -1, -1);
        ProgressManager.fireProcessEnd(progressEvent);

        if (result) {
            admin.cleanBuildDirectory();
            refresh();
        } else {
            // On failure the user chooses between reloading from the server and resetting to the
            // visible message root, which clears loaded.
            int ret = ProgressManager.showConfirmDialog(li.getString("Progress Update Server Failed"), li.getString("Admin Update Server"), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);

            if (ret == JOptionPane.YES_OPTION) {
                refresh();
            } else {
                setRoot(new DefaultMutableTreeNode(li.getString("Model Connect Failed Select Refresh")));
                getPanelTree().getTree().setRootVisible(true);
                loaded = false;
            }
        }

        // This runs whenever the tree is loaded, so bundles.lst and the version files in the build directory
        // match the tree as it now stands.
        if (loaded) {
            exportApplications();
        }
    }

    /**
     * Turns the chosen files into AppFiles tagged with sourceString. With includeSubDirs, a
     * directory is not listed itself but replaced by its files and empty subdirectories. Top-level
     * entries are explicit according to explicitIncludeRoot, deeper ones according to
     * explicitIncludeSubDirs. An empty array returns an empty vector without any progress events.
     */
    public Vector convertFilesToAppFiles(File[] array,
                                         String sourceString,
                                         boolean includeSubDirs,
                                         boolean explicitIncludeRoot,
                                         boolean explicitIncludeSubDirs) {
        if (array.length == 0) {
            return new Vector();
        }

        ProgressManager.showMessage(li.getString("Progress Files"), li.getString("Progress Building File List"));
        int numFiles = array.length;

        if (includeSubDirs) {
            for (int i = 0; i < array.length; i++) {
                if (array[i].isDirectory()) {
                    // numFiles is only the progress total and the initial capacity: every
                    // top-level item plus every descendant, directories included. Example: [a.txt,
                    // lib/] with lib holding x.jar and y.jar gives 4, while the list ends with 3
                    // entries.
                    numFiles = recurseCountSubDirs(array[i], numFiles);
                }
            }
        }
        Vector fileList = new Vector(numFiles);

        JCProgressEvent progress = new JCProgressEvent(this, -1,
                li.getString("Progress Start"),
                li.getString("Progress Process Files"),
                numFiles, 0);
        ProgressManager.fireProcessBegin(progress);

        for (int i = 0; i < array.length; i++) {
            if (includeSubDirs) {
                if (array[i].isDirectory()) {
                    fileList = recurseAppSubDirs(array[i], sourceString, fileList,
                            explicitIncludeSubDirs, numFiles);
                } else {
                    progress = new JCProgressEvent(this, -1, array[i].getName(), li.getString("Progress Process Files"), numFiles, fileList.size());
                    ProgressManager.fireProcessUnit(progress);
                    // A top-level file uses explicitIncludeRoot; files found inside directories
                    // use explicitIncludeSubDirs.
                    fileList.add(new AppFile(array[i], sourceString, explicitIncludeRoot, false));
                }
            } else {
                progress = new JCProgressEvent(this, -1, array[i].getName(), li.getString("Progress Process Files"), numFiles, fileList.size());
                ProgressManager.fireProcessUnit(progress);
                fileList.add(new AppFile(array[i], sourceString, explicitIncludeRoot, false));
            }
        }
        progress = new JCProgressEvent(this, -1, li.getString("Progress Done"), li.getString("Progress Process Files"), numFiles, numFiles);
        ProgressManager.fireProcessEnd(progress);
        return fileList;
    }

    protected Vector recurseAppSubDirs(File file,
                                       String sourceString,
                                       Vector fileList,
                                       boolean explicitInclude, int numFiles) {
        if (!file.exists()) {
            return fileList;
        }
        if (file.isDirectory()) {
            File[] array = file.listFiles();

            // An empty directory is kept as an entry of its own, since otherwise only files are
            // added and it would vanish from the list.
            if (array.length == 0) {
                JCProgressEvent progress = new JCProgressEvent(this, -1, file.getName(), li.getString("Progress Process Files"), numFiles, fileList.size());
                ProgressManager.fireProcessUnit(progress);
                fileList.add(new AppFile(file, sourceString, explicitInclude, false));
            }

            for (int i = 0; i < array.length; i++) {
                fileList = recurseAppSubDirs(array[i], sourceString, fileList,
                        explicitInclude, numFiles);
            }
            return fileList;
        }
        JCProgressEvent progress = new JCProgressEvent(this, -1, file.getName(), li.getString("Progress Process Files"), numFiles, fileList.size());
        ProgressManager.fireProcessUnit(progress);
        fileList.add(new AppFile(file, sourceString, explicitInclude, false));
        return fileList;
    }

    /**
     * Adds the number of entries below file, at every depth and directories included, to
     * currentCount. A plain file adds nothing.
     */
    protected int recurseCountSubDirs(File file, int currentCount) {
        if (file.isDirectory()) {
            File[] array = file.listFiles();

            currentCount += array.length;
            for (int i = 0; i < array.length; i++) {
                currentCount = recurseCountSubDirs(array[i], currentCount);
            }
            return currentCount;
        }
        return currentCount;
    }

    public DefaultMutableTreeNode getParentNode(DefaultMutableTreeNode node, Class nodeType) {
        if (node == null) {
            return null;
        }

        // The starting node counts if it matches. Returns null when no ancestor matches.
        while (node != null && !nodeType.isInstance(node)) {
            node = (DefaultMutableTreeNode) node.getParent();
        }

        return node;
    }

    public DefaultMutableTreeNode getSelectedNode() {
        return (DefaultMutableTreeNode) getPanelTree().getSelectedNode();
    }

    /**
     * This is a helper method and tries to find the version node to which the tree
     * node belongs.  Walks up from the supplied treeNode towards the root.
     *
     * @param treeNode Starting location for the search, which is on the current branch.
     */
    public VersionTreeNode findVersion(TreeNode treeNode) {
        if (treeNode == null) {
            return null;
        }

        // The starting node itself is returned if it is a version node.
        while (true) {
            if (treeNode instanceof VersionTreeNode) {
                return (VersionTreeNode) treeNode;
            }

            treeNode = treeNode.getParent();
            if (treeNode == null) {
                return null;
            }
        }
    }

    /**
     * This is a helper method and tries to find the application node to which the tree
     * node belongs.  Walks up from the supplied treeNode towards the root.
     *
     * @param treeNode Starting location for the search, which is on the current branch.
     */
    public ApplicationTreeNode findApplication(TreeNode treeNode) {
        if (treeNode == null) {
            return null;
        }

        while (true) {
            if (treeNode instanceof ApplicationTreeNode) {
                return (ApplicationTreeNode) treeNode;
            }

            treeNode = treeNode.getParent();
            if (treeNode == null) {
                return null;
            }
        }
    }

    public boolean isLoaded() {
        return (loaded);
    }

    //if node is server's app or version its not editable
    public boolean isNodeEditable(TreeNode treeNode) {
        // Nodes outside any version, such as the root, are not editable.
        if (treeNode instanceof ApplicationTreeNode) {
            return (!((ApplicationTreeNode) treeNode).getApplication().isServerApp());
        } else {
            VersionTreeNode verNode = findVersion(treeNode);

            if (verNode == null) return false;

            return (!verNode.getVersion().isServerVersion());
        }
    }

    /**
     * Returns the local ApplcationTreeNode for the bundle provided.
     */
    public ApplicationTreeNode getApplicationTreeNode(String name) {
        // cycle thorugh the list of applications to find a match by name
        Enumeration appNodeList = root.children();

        while (appNodeList.hasMoreElements()) {
            ApplicationTreeNode appNode = (ApplicationTreeNode) appNodeList.nextElement();
            // The match ignores case, and the first match wins.
            if (appNode.getApplication().getName().equalsIgnoreCase(name)) {
                return appNode;
            }
        }
        return null;
    }

    /**
     * Returns the local VersionTreeNode for the version provided.
     */
    public VersionTreeNode getVersionTreeNode(String applicationName, String versionName) {
        // cycle thorugh the list of applications to find a match by version
        ApplicationTreeNode appNode = getApplicationTreeNode(applicationName);

        if (appNode != null) {
            Enumeration versionNodeList = appNode.children();

            while (versionNodeList.hasMoreElements()) {
                VersionTreeNode verNode = (VersionTreeNode) versionNodeList.nextElement();
                if (verNode.getVersion().getName().equalsIgnoreCase(versionName)) {
                    return verNode;
                }
            }
        }
        return null;
    }

    /**
     * Both names are lower-cased, so names that differ only in case share one directory. Example:
     * ("MyApp", "V1") gives <build>/myapp/v1.
     */
    public File getVersionDir(String bundleName, String versionName) {
        return new File(admin.getBuildDirectory() + File.separator + bundleName.toLowerCase(),
                versionName.toLowerCase());
    }

    /**
     * The bundle name is lower-cased, matching the parent used by getVersionDir.
     */
    public File getBundleDir(String bundleName) {
        return new File(admin.getBuildDirectory(),
                bundleName.toLowerCase());
    }

    /**
     * Validates the version for upload.
     * The version should have the following:
     * 1. Vendor dir should not be blank
     * 2. A scheduled connection policy needs a start schedule date
     * 3. A JRE version must be set on the root platform
     * 4. Atleast one file should be included to upload.
     * 5. Classpath should be defined (the user may continue without)
     * 6. Entrypoints should be defined (the user may continue without)
     * 7. Overridden access controls must be complete
     * 8. Leaf platforms without a matching jre are reported to the user.
     */
    public boolean validateBundleForUpload(Application app, Version ver) {
        // The checks run in the javadoc order, except the per-platform JRE report (8), which is
        // collected on the way and shown last, after the access checks. Hard errors show a message
        // and return false at once. A missing classpath, missing entry points and uncovered
        // platforms only ask, and Yes continues. verNode is looked up by name, so the version must
        // already be in the tree.
        VersionTreeNode verNode = getVersionTreeNode(app.getName(), ver.getName());

        String msg = MessageFormat.format(li.getString("Progress Bundle Version"), app.getName(), ver.getName());

        if ((ver.getInstallData().getVendor().getDirectory() == null) ||
                ver.getInstallData().getVendor().getDirectory().equals("")) {
            ProgressManager.showMessageDialog(li.getString("Progress Vendor Dir To Be Defined") + msg +
                            li.getString("Progress Go To Install Data"), li.getString("Progress Bundle Validation"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // A start schedule date is required only when the connection policy's when-value is 2.
        if ((ver.getConnectionPolicy().getWhen() == 2)
                && (ver.getConnectionPolicy().getStartScheduleDate() == null)) {
            ProgressManager.showMessageDialog(li.getString("Progress Schedule Date Required") + msg +
                            li.getString("Progress Go To Conection"),
                    li.getString("Progress Bundle Validation"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // The root platform's JRE must carry a version; JREs on sub-platforms are checked further
        // down.
        if ((ver.getPlatform().getJRE().getVersion() == null) || ver.getPlatform().getJRE().getVersion().equals("")) {
            ProgressManager.showMessageDialog(li.getString("Progress Jre Required") + msg +
                            li.getString("Progress Go To Platform All"), li.getString("Progress Bundle Validation"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Are there files?
        Vector fileList = new Vector();
        FileManagerPanel.recursePlatformsForFiles(ver.getPlatform(), fileList);

        if (fileList.size() <= 0) {
            ProgressManager.showMessageDialog(li.getString("Progress No Files Added") +
                            msg + li.getString("Progress Add Files To Bundle"), li.getString("Progress Bundle Validation"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Classpath defined?
        boolean classpathFound = false;
        // depthFirstEnumeration from verNode covers every node under the version. One JavaTreeNode
        // with a non-empty classpath anywhere is enough.
        Enumeration e = verNode.depthFirstEnumeration();
        DefaultMutableTreeNode node;

        while (e.hasMoreElements()) {
            node = (DefaultMutableTreeNode) e.nextElement();
            if (node instanceof JavaTreeNode) {
                if (((JavaTreeNode) node).getJRE().getClassPaths() != null
                        && ((JavaTreeNode) node).getJRE().getClassPaths().size() != 0) {
                    classpathFound = true;
                    break;
                }
            }
        }
        if (!classpathFound) {
            int result =
                    ProgressManager.showConfirmDialog(li.getString("Progress No Classpath") + msg +
                                            li.getString("Progress Want Update Srv"),
                            li.getString("Progress Bundle Validation"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE);
            if (result != JOptionPane.YES_OPTION) {
                return false;
            }
        }

        // Entrypoints defined?
        boolean entryPointsFound = false;
        e = verNode.depthFirstEnumeration();

        while (e.hasMoreElements()) {
            node = (DefaultMutableTreeNode) e.nextElement();
            if (node instanceof JavaTreeNode) {
                if (((JavaTreeNode) node).getJRE().listEntryPoints() != null
                        && ((JavaTreeNode) node).getJRE().listEntryPoints().size() != 0) {
                    entryPointsFound = true;
                    break;
                }
            }
        }

        if (!entryPointsFound) {
            int result =
                    ProgressManager.showConfirmDialog(li.getString("Progress No Entry Points") + msg +
                                            li.getString("Progress Want Update Srv"),
                            li.getString("Progress Bundle Validation"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE);
            if (result != JOptionPane.YES_OPTION) {
                return false;
            }

        }

        // For all platforms defined, a jre is required:
        // First find all defined jres.
        // Then enumerate all defined platform nodes and
        // check if the bundle's platform includes all them...
        // defined jre
        boolean jresFound = true;
        Platform platform = null;
        Platform leafPlatform = null;
        Vector leafPlatformList = new Vector();
        String problemPlatformString = "";
        Platforms platforms =
                admin.getPlatformTreeModel().getModelPlatforms();

        // First build list of leaf Platforms
        e = verNode.depthFirstEnumeration();
        while (e.hasMoreElements()) {
            node = (DefaultMutableTreeNode) e.nextElement();
            if (node instanceof PlatformTreeNode) {
                platform = ((PlatformTreeNode) node).getPlatform();
                // A leaf is a platform with no sub-platforms; only leaves are checked against the
                // known platform definitions.
                if (platform.getPlatforms().size() == 0) {
                    leafPlatformList.add(platform);
                }
            }
        }
        // Leaf platforms on this list are not reported when no matching jre is found
        String ignorePlatforms[] = new String[]{"unix.ppc.aix", "unix.pa_risc.hp-ux", "apple.ppc.macos"};
        // Cycle through and check if there is a matching jre for
        // every platform defined
        e = verNode.depthFirstEnumeration(); //we restart the iterator because we reset it in the last step...
        while (e.hasMoreElements()) {
            node = (DefaultMutableTreeNode) e.nextElement();
            if (node instanceof JavaTreeNode) {
                JRE jre = ((JavaTreeNode) node).getJRE();
                if (jre.getVersion() != null
                        && !jre.getVersion().equals("")) {
                    // The java node's parent is the platform it belongs to
                    platform = ((PlatformTreeNode) node.getParent()).getPlatform();

                    int size = leafPlatformList.size();
                    for (int i = 0; i < size; i++) {
                        leafPlatform = (Platform) leafPlatformList.elementAt(i);
                        // are we under the defined jre which had a
                        // 'properer' platform definition
                        if (leafPlatform.getFullName().startsWith(platform.getFullName())) {
                            // A JRE applies to every leaf whose full name starts with its
                            // platform's full name, so the root platform's empty name covers all
                            // leaves. A leaf counts as covered only if the platform model knows it
                            // and offers a JRE matching this version and vendor.
                            PlatformPlatform platformPlatform =
                                    platforms.findMatchingPlatform(leafPlatform.getFullName());
                            if (platformPlatform == null) {
                                jresFound = false;
                            } else {
                                PlatformJRE pJRE =
                                        platformPlatform.findMatchingJRE(jre.getVersion(), jre.getVendor());
                                if (pJRE == null) {
                                    jresFound = false;
                                }
                            }
                            // ...Warn user if we didn't find a match_
                            if (!jresFound) {
                                String platformString;
                                if (platform.getFullName() != null
                                        && !platform.getFullName().equals("")) {
                                    platformString = platform.getFullName();
                                } else {
                                    platformString = li.getString("Progress Platform All");
                                }

                                // See if this leaf platform was on our list of "ignore"
                                boolean skipJRE = false;
                                for (int j = 0; j < ignorePlatforms.length; j++) {
                                    String ignorePlatform = ignorePlatforms[j];
                                    if (ignorePlatform.equals(leafPlatform.getFullName())) {
                                        skipJRE = true;
                                        break;
                                    }
                                }

                                if (!skipJRE) {
                                    String vendorString;
                                    if (jre.getVendor() == null || jre.getVendor().equals("")) {
                                        vendorString = li.getString("Progress Jre Vendor Any");
                                    } else {
                                        vendorString = jre.getVendor();
                                    }
                                    String msg1 = MessageFormat.format(li.getString("Progress No Jre For Platform"),
                                            new Object[]{platformString,
                                                    vendorString,
                                                    jre.getVersion(),
                                                    leafPlatform.getFullName()});
                                    // Each uncovered leaf adds one line to the report. Leaves
                                    // listed in ignorePlatforms are never reported.
                                    problemPlatformString = problemPlatformString + msg1;
                                }

                                // Reset found to true so only one warning displayed
                                jresFound = true;
                            }
                        }
                    }
                }
            }
        }

        e = verNode.depthFirstEnumeration();

        // Validate that access controls defined in the version are complete
        while (e.hasMoreElements()) {
            node = (DefaultMutableTreeNode) e.nextElement();
            if (node instanceof AccessTreeNode) {
                AccessControl access = ((AccessTreeNode) node).getAccessControl();

                if (access != null) {
                    // Overridden access controls must name a client authentication, an
                    // authentication and an authorization; blank or whitespace-only values fail. A
                    // GroupAuthorization also needs auth groups.
                    if (access.getClientAuthentication() == null || access.getClientAuthentication().trim().length() < 1) {
                        ProgressManager.showMessageDialog(li.getString("Progress No Clientauthentication") +
                                        msg + li.getString("Progress Add Clientauthentication"),
                                li.getString("Progress Bundle Validation"),
                                JOptionPane.ERROR_MESSAGE);
                        return false;
                    }

                    if (access.getAuthentication() == null || access.getAuthentication().trim().length() < 1) {
                        ProgressManager.showMessageDialog(li.getString("Progress No Authentication") +
                                        msg + li.getString("Progress Add Authentication"),
                                li.getString("Progress Bundle Validation"),
                                JOptionPane.ERROR_MESSAGE);
                        return false;
                    }

                    if (access.getAuthorization() == null || access.getAuthorization().trim().length() < 1) {
                        ProgressManager.showMessageDialog(li.getString("Progress No Authorization") +
                                        msg + li.getString("Progress Add Authorization"),
                                li.getString("Progress Bundle Validation"),
                                JOptionPane.ERROR_MESSAGE);
                        return false;
                    } else {
                        Authorization authorization = access.createAuthorizationInstance();

                        if (authorization != null && authorization instanceof GroupAuthorization) {
                            String groupClass = access.getAuthGroups();

                            if (groupClass == null || groupClass.trim().length() < 1) {
                                ProgressManager.showMessageDialog(li.getString("Progress No Authgroup") +
                                                msg + li.getString("Progress Add Authgroup"),
                                        li.getString("Progress Bundle Validation"),
                                        JOptionPane.ERROR_MESSAGE);
                                return false;
                            }
                        }
                    }
                }
            }
        }

        if (problemPlatformString.length() > 0) {
            String msg1 = MessageFormat.format(li.getString("Progress No Jre For Platform Message"),
                    new Object[]{app.getName(), ver.getName(), problemPlatformString});

            int result =
                    ProgressManager.showConfirmDialog(msg1,
                            li.getString("Progress Bundle Validation"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE);
            // Only an explicit No blocks the upload.
            if (result == JOptionPane.NO_OPTION) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns null when the dialog is cancelled or when the name is empty after trimming and
     * CheckNames.fixBundleName.
     */
    public static String inputBundleName(String title) {
        JCLocaleManager lm = JCLocaleManager.getDefault();
        String appName = JOptionPane.showInputDialog(null,
                lm.getString("Progress Enter Bundle"),
                title, JOptionPane.QUESTION_MESSAGE);

        if (appName == null) {
            return null;
        }

        appName = CheckNames.fixBundleName(appName.trim());
        if (appName.equals("")) {
            return null;
        }

        return appName;
    }

    /**
     * Returns null when the dialog is cancelled or when the name is empty after trimming and
     * CheckNames.fixVersionName.
     */
    public static String inputVersionName(String title) {
        JCLocaleManager lm = JCLocaleManager.getDefault();
        String verName = JOptionPane.showInputDialog(null,
                lm.getString("Progress Enter Version"),
                title, JOptionPane.QUESTION_MESSAGE);

        if (verName == null) {
            return null;
        }

        verName = CheckNames.fixVersionName(verName.trim());
        if (verName.equals("")) {
            return null;
        }

        return verName;
    }

    /**
     * Copies each selected version to every server in servers and returns a plain-text log of what
     * happened. Local versions that fail validation are removed from the caller's versions vector.
     * Server versions go through a DAR downloaded from the current server; local versions are
     * uploaded directly. serverCommand is pointed at each target in turn and back at the current
     * server after each version.
     */
    public String transfer(Vector versions, Vector servers) {
        StringBuffer results = new StringBuffer(100);
        StringBuffer buffer = new StringBuffer(100);

        // Validate and build log of local versions attempting transfer on
        boolean includesLocalVersions = false;
        buffer.append("Transfer Includes Local Versions:\n");
        for (int i = 0; i < versions.size(); i++) {
            VersionTreeNode verNode = (VersionTreeNode) versions.elementAt(i);
            ApplicationTreeNode bundleNode = (ApplicationTreeNode) verNode.getParent();
            Version ver = verNode.getVersion();
            Application bundle = bundleNode.getApplication();

            if (!ver.isServerVersion()) {
                includesLocalVersions = true;
                buffer.append("  " + bundle.getName() + " - " + ver.getName());
                // Validate local versions prior to upload to all servers
                if (validateBundleForUpload(bundle, ver)) {
                    buffer.append("  Validated\n");
                } else {
                    versions.remove(verNode);
                    // the next version has moved into this index
                    i--;
                    buffer.append("  Not Validated.  Not Transfered.");
                }

            }
        }
        if (includesLocalVersions) {
            results.append(buffer.toString());
            results.append("\n\n");
        }

        // Upload the bundles

        buffer.setLength(0);
        buffer.ensureCapacity(100);
        buffer.append("Transfer Bundles:");

        for (int versionIndex = versions.size() - 1; versionIndex >= 0; versionIndex--) {
            VersionTreeNode verNode = (VersionTreeNode) versions.elementAt(versionIndex);
            ApplicationTreeNode bundleNode = (ApplicationTreeNode) verNode.getParent();
            Version ver = verNode.getVersion();
            Application bundle = bundleNode.getApplication();

            if (ver.isServerVersion()) {
                // Download a DAR from the current server
                File transferDar = new File(admin.getBuildDirectory(), "transfer.dar");
                if (transferDar.exists())
                    transferDar.delete();

                if (!downloadDAR(bundle, ver, transferDar)) {
                    buffer.append("\n  Download of ");
                    buffer.append(bundle.getName());
                    buffer.append(" - ");
                    buffer.append(ver.getName());
                    buffer.append(" DAR from current server failed. Not Transfered");
                    continue;
                }

                // Upload the dar from the current server to all of the other servers
                for (int j = 0; j < servers.size(); j++) {
                    DDServer serv = (DDServer) servers.elementAt(j);
                    Vector groups = admin.getServerGroups().groupsForServer(serv);

                    buffer.append("\n  ");
                    buffer.append(bundle.getName());
                    buffer.append(" - ");
                    buffer.append(ver.getName());
                    buffer.append("  To:  ");

                    buffer.append(serv.getServer());
                    if (groups.size() > 0) {
                        buffer.append(" ");
                        DDServerList serverList = (DDServerList) groups.elementAt(0);
                        buffer.append(serverList.getName());
                        for (int k = 1; k < groups.size(); k++) {
                            serverList = (DDServerList) groups.elementAt(k);
                            buffer.append(", ");
                            buffer.append(serverList.getName());
                        }
                    }
                    buffer.append(" - ");

                    // From here on, existence checks and uploads run against the target server, so
                    // hasApplication and hasVersion report on that server, not the current one.
                    serverCommand.setServer(serv.getServer());
                    serverCommand.setClientAuthentication(serv.getAuthenticationObject());
                    serverCommand.setUserIDObject(serv.getAuthenticationObject().getAuthenticationInfo());

                    if (hasApplication(bundle.getName()) && hasVersion(bundle.getName(), ver.getName())) {
                        buffer.append("Version Exists on Server");
                    } else if (uploadDAR(bundle, ver, transferDar)) {
                        buffer.append("Successful");
                    } else {
                        buffer.append("Failed");
                    }
                }
            } else {
                // Upload to all servers
                for (int j = 0; j < servers.size(); j++) {
                    DDServer serv = (DDServer) servers.elementAt(j);
                    Vector groups = admin.getServerGroups().groupsForServer(serv);

                    buffer.append("\n  ");
                    buffer.append(bundle.getName());
                    buffer.append(" - ");
                    buffer.append(ver.getName());
                    buffer.append("  To:  ");

                    buffer.append(serv.getServer());
                    if (groups.size() > 0) {
                        buffer.append(" ");
                        DDServerList serverList = (DDServerList) groups.elementAt(0);
                        buffer.append(serverList.getName());
                        for (int k = 1; k < groups.size(); k++) {
                            serverList = (DDServerList) groups.elementAt(k);
                            buffer.append(", ");
                            buffer.append(serverList.getName());
                        }
                    }
                    buffer.append(" - ");

                    serverCommand.setServer(serv.getServer());
                    serverCommand.setClientAuthentication(serv.getAuthenticationObject());
                    serverCommand.setUserIDObject(serv.getAuthenticationObject().getAuthenticationInfo());

                    if (hasApplication(bundle.getName())) {
                        if (hasVersion(bundle.getName(), ver.getName())) {
                            buffer.append("Version Exists on Server");
                        } else if (uploadApplicationVersion(bundle, ver, "", "UPLOADVERSION")) {
                            buffer.append("Successful");
                        } else {
                            buffer.append("Failed");
                        }
                    } else {
                        if (uploadApplicationVersion(bundle, ver, bundle.getName().toLowerCase(), "UPLOADBUNDLE")) {
                            buffer.append("Successful");
                        } else {
                            buffer.append("Failed");
                        }
                    }
                }
            }
            // This must run before the next iteration, because downloadDAR for the next server
            // version has to talk to the current server again.
            DDServer currentServer = admin.getCurrentServer();
            serverCommand.setServer(currentServer.getServer());
            serverCommand.setClientAuthentication(currentServer.getAuthenticationObject());
            serverCommand.setUserIDObject(currentServer.getAuthenticationObject().getAuthenticationInfo());
        }
        results.append(buffer.toString());
        return results.toString();
    }

    /**
     * Builds a DAR from the version's build directory. It works on a temp copy so the build
     * directory stays untouched, moves version.xml into META-INF, adds META-INF/bundlename.txt
     * holding the bundle name, and zips the copy uncompressed. The temp copy is deleted on every
     * exit after it is created.
     */
    public void createDARFromBuild(String bundle, String version, File output) throws ApplicationModelException {
        File versionDir = getVersionDir(bundle, version);
        if (!versionDir.exists()) {
            throw new ApplicationModelException(MessageFormat.format(li.getString("Error Unable To Find Build Version"), version));
        }

        File tempDir = FileUtils.createTempFile(admin.getBuildDirectory());
        tempDir.mkdirs();
        FileUtils.copyDirectory(versionDir, tempDir);

        // Move or rename the "version.xml" to the meta_dir as "META-INF/version.xml"
        File versionXML = new File(tempDir, "version.xml");
        if (!versionXML.exists()) {
            FileUtils.deleteDirectory(tempDir);
            throw new ApplicationModelException(MessageFormat.format(li.getString("Error Unable To Find Build VersionXML"), version));
        }

        File meta_dir = new File(tempDir, "META-INF");
        meta_dir.mkdirs();
        versionXML.renameTo(new File(meta_dir, "version.xml"));

        // Create the bundlename.txt with the bundle's name
        File bundlename = new File(meta_dir, "bundlename.txt");
        try {
            FileOutputStream fos = new FileOutputStream(bundlename);
            fos.write(bundle.getBytes());
            fos.flush();
            fos.close();
        }
        catch (IOException ioe) {
            FileUtils.deleteDirectory(tempDir);
            throw new ApplicationModelException(li.getString("Error Unable To Create Bundlename"));
        }

        // Create the output zip file
        try {
            createZip(tempDir, output);
        }
        catch (IOException ioe) {
            FileUtils.deleteDirectory(tempDir);
            throw new ApplicationModelException(li.getString("Error Unable To Create ZIP File"));
        }

        FileUtils.deleteDirectory(tempDir);
    }

    /**
     * Writes the contents of baseDir, uncompressed, to the output zip file.
     */
    protected void createZip(File baseDir, File output) throws IOException {
        ZipOutputStream zos =
                new ZipOutputStream(new FileOutputStream(output));
        zos.setLevel(Deflater.NO_COMPRESSION);

        // get a list of files for the directory
        Vector list = getFileList(baseDir);

        for (int i = 0; i < list.size(); i++) {
            String name = (String) list.elementAt(i);
            File save_file = new File(baseDir, name);

            FileUtils.addToZipStream(zos, save_file, name);
        }
        zos.flush();
        zos.close();
    }

    protected Vector getFileList(File baseDir) {
        Vector files = new Vector();

        // get a list of files for the directory
        String[] top_list = baseDir.list();
        // Top-level names are stored relative to baseDir with no prefix; nested names carry their
        // directory path.
        addElements(files, top_list, null, 0);

        // baseDir throughout list adding child files
        for (int i = 0; i < files.size(); i++) {
            String name = (String) files.elementAt(i);
            File temp_file = new File(baseDir, name);
            if (temp_file.isDirectory()) {
                // replace element with folder name and trailing separator
                String dirName = name;
                name = name + File.separator;
                // The directory entry is rewritten in place, so every directory in the returned
                // list ends in a separator.
                files.setElementAt(name, i);

                String[] entries = temp_file.list();
                if ((entries != null) && (entries.length != 0)) {
                    // Child entries are inserted directly after their directory, so the loop
                    // reaches them next and descends before moving on. A directory is therefore
                    // always followed by its own contents before its next sibling. The list grows
                    // while it is walked, which is why the loop bound is re-read on every pass.
                    addElements(files, entries, dirName, i + 1);
                }
            }
        }
        return files;
    }

    protected void addElements(Vector list, String[] names, String base, int pos) {
        if (base != null) {
            base = base + File.separator;
        } else {
            base = "";
        }

        for (int i = 0; i < names.length; i++) {
            list.insertElementAt(base + names[i], pos + i);
        }
    }

    /**
     * Creates a list of TreeNodes from the currently loaded data.  This is
     * used to compile lists of available bundles/versions for the user to
     * select from when building a list of bundles to transfer across servers.
     */
    public Vector listBundleNodes() {
        // Only the first level is returned; unlike bundleVersionList, versions are not included.
        Vector list = new Vector();
        TreeNode root = (TreeNode) getRoot();

        // Top level is the bundle nodes
        for (int i = 0; i < root.getChildCount(); i++) {
            TreeNode bundleNode = root.getChildAt(i);
            list.add(bundleNode);
        }

        return list;
    }

    /**
     * Merges the bundles in the build directory with those on the server, matched by name ignoring
     * case. The result holds the server bundles in server order, each with its not-yet-uploaded
     * local versions in front, followed by bundles that exist only locally. Returns null when the
     * server list cannot be read.
     */
    public Vector getApplications() {
        Vector localApps = getApplications(false);
        Vector serverApps = getApplications(true);

        if (localApps == null) {
            localApps = new Vector();
        }

        // A missing server list means the connection failed, and the caller treats null as
        // failure. A missing local list is simply treated as empty.
        if (serverApps == null) {
            return null;
        }

        int serverAppCount = serverApps.size();
        int localAppCount = localApps.size();
        Vector apps;

        if (serverAppCount == 0) {
            apps = localApps;
        } else if (localAppCount == 0) {
            apps = serverApps;
        } else {
            apps = new Vector();
            for (int serverAppIndex = 0; serverAppIndex < serverAppCount; serverAppIndex++) {
                Application serverApp = (Application) serverApps.elementAt(serverAppIndex);

                localAppCount = localApps.size();
                for (int localAppIndex = 0; localAppIndex < localAppCount; localAppIndex++) {
                    Application localApp = (Application) localApps.elementAt(localAppIndex);

                    if (serverApp.getName().equalsIgnoreCase(localApp.getName())) {
                        // The matched local bundle is taken out of localApps, so only bundles
                        // absent from the server remain for the final append. The server bundle
                        // object is the one kept; it only gains versions. The break at the end is
                        // needed because localApps has just changed under the index.
                        localApps.removeElementAt(localAppIndex);

                        // Merge the versions into the server app that have not already been uploaded
                        // to the server.
                        Vector serverVerList = serverApp.listVersions();
                        Vector localVerList = localApp.listVersions();
                        int serverVerCount = serverVerList.size();
                        int localVerCount = localVerList.size();

                        if (serverVerCount == 0) {
                            // Nothing is on the server, use the local versions.
                            serverApp.setVersions(localVerList);
                        } else if (localVerCount == 0) {
                            // Since there are no local versions, we keep the server's.
                            serverApp.setVersions(serverVerList);
                        } else {
                            // Remove matches already found in the server.
                            for (int serverVerIndex = 0; serverVerIndex < serverVerCount; serverVerIndex++) {
                                Version serverVer = (Version) serverVerList.elementAt(serverVerIndex);

                                localVerCount = localVerList.size();
                                for (int localVerIndex = 0; localVerIndex < localVerCount; localVerIndex++) {
                                    Version localVer = (Version) localVerList.elementAt(localVerIndex);

                                    // A local version whose name matches a server version,
                                    // ignoring case, is dropped, and the server copy is kept.
                                    if (serverVer.getName().equalsIgnoreCase(localVer.getName())) {
                                        localVerList.removeElementAt(localVerIndex);
                                        break;
                                    }
                                }
                            }

                            // Add versions that do not already exist.
                            localVerCount = localVerList.size();
                            // Walking the remaining local versions from the end and inserting each
                            // at index 0 puts them ahead of the server versions in their original
                            // order. Example: server [v2, v1] and unmatched local [v3, v4] give
                            // [v3, v4, v2, v1].
                            for (int localVerIndex = localVerCount - 1; localVerIndex >= 0; localVerIndex--) {
                                serverApp.listVersions().insertElementAt(localVerList.elementAt(localVerIndex), 0);
                            }

                        }
                        break;
                    }
                }
                apps.addElement(serverApp);
            }
            // Bundles that exist only in the build directory are appended after all server
            // bundles.
            localAppCount = localApps.size();
            for (int localAppIndex = 0; localAppIndex < localAppCount; localAppIndex++) {
                apps.addElement(localApps.elementAt(localAppIndex));
            }
        }

        return apps;
    }

    /**
     * Returns a list of Strings representing each application available from
     * a particular source. If <code>fromServer</code> is <tt>true</tt>,
     * a list of the applications are returned from the server. If
     * <code>fromServer</code> is <tt>false</tt>, a list of applications
     * which have been saved to build are returned
     *
     * @param fromServer If <tt>true</tt> then the list of applications
     *                   will be retrieved from the server. If <tt>false</tt>,
     *                   the list of applications saved to build will be
     *                   retrieved.
     */
    public Vector getApplicationList(boolean fromServer) {
        // Each line is stored trimmed. A line holds comma-separated details with the bundle name
        // first, which countUserApplications and hasApplication rely on.
        Vector appStrings = new Vector();
        try {

            // get the list of applications from the server
            BufferedReader reader = null;
            if (fromServer) {
                serverCommand.resetTags();
                serverCommand.setIsAdmin(true);
                reader = Utils.getReader(serverCommand.executeCommand("BUNDLES"));
            } else {
                // get the list of applications stored in the build area
                File buildDir = admin.getBuildDirectory();
                File appListFile = new File(buildDir, "bundles.lst");
                reader = new BufferedReader(new FileReader(appListFile));
            }

            if (reader == null) {
                return null;
            }

            // parse the list

            String s;
            while ((s = reader.readLine()) != null) {
                appStrings.add(s.trim());
            }

            reader.close();
        }
        catch (IOException e) {
            // A server read error returns null, which callers treat as a failed connection. A
            // missing bundles.lst just means there are no local bundles.
            if (fromServer) {
                return null;
            } else {
                return new Vector();
            }
        }

        return (appStrings);
    }

    /**
     * Returns the number of user applications on the current server.
     * That is, this method counts the number of apps on the server, but
     * excludes the DDCAM, DDSDK and DDAdmin apps.
     */
    public int countUserApplications() {
        // A null list from the server counts as no bundles. The three named bundles are excluded,
        // compared ignoring case.
        Vector appStrings = getApplicationList(true);
        int size = (appStrings == null) ? 0 : appStrings.size();
        int numApps = size;

        for (int i = 0; i < size; i++) {
            String name = (String) appStrings.elementAt(i);
            name = name.substring(0, name.indexOf(","));

            if (name.equalsIgnoreCase("DDCAM") ||
                    name.equalsIgnoreCase("DDSDK") ||
                    name.equalsIgnoreCase("DDAdmin")) {
                numApps--;
            }
        }

        return (numApps);
    }

    /*
     Get all versions for each application.  If the <code>fromServer</code>
     is <tt>true</tt>, then the versions are created unloaded with only their
     names, otherwise they are read from the build directory.
     */
    protected Vector getApplications(boolean fromServer) {
        // Server bundles get version stubs holding only names. If the version list fails for any
        // one bundle, the whole call returns null. A build bundle without versions.lst gets no
        // versions.
        Vector applications = new Vector();
        Vector appStrings = getApplicationList(fromServer);

        // initialize the applications from the list
        if (appStrings == null) {
            return null;
        }

        // Tell any listeners about the total number of applications
        // retrieved from the server if applicable
        int size = appStrings.size();

        // set up the used in msgs
        String retrieveSource;
        if (fromServer) {
            retrieveSource = li.getString("Progress Server");
        } else {
            retrieveSource = li.getString("Progress Build Dir");
        }
        String msg = MessageFormat.format(li.getString("Progress Retrieve Bundles From"),
                retrieveSource);

        JCProgressEvent progressEvent = new JCProgressEvent(this, -1,
                li.getString("Progress Begin"),
                msg, size, 0);
        ProgressManager.fireProcessBegin(progressEvent);

        for (int i = 0; i < size; i++) {
            Application app = new Application((String) appStrings.elementAt(i));

            applications.add(app);
            app.setServerApp(fromServer);

            // Tell any listeners about the progress of
            // the application retrieval
            progressEvent = new JCProgressEvent(this, -1,
                    app.getName(),
                    msg,
                    size, (i + 1));

            ProgressManager.fireProcessUnit(progressEvent);

            // the versions from the server are only listed here,
            // they are loaded later
            Vector versions;
            if (fromServer) {
                versions = getUnloadedVersionsFromServer(app);
                if (versions == null) {
                    return null;
                }
            }
            // ...the versions are retrieved from the versions.lst file
            // in the build directory...
            else {
                versions = getVersionsFromBuild(app);
                if (versions == null) {
                    versions = new Vector();
                }
            }

            // add the list of versions to the application
            int sizej = versions.size();
            for (int j = 0; j < sizej; j++) {
                app.addVersion((Version) versions.elementAt(j));
            }
        }

        progressEvent = new JCProgressEvent(this, -1,
                li.getString("Progress Complete"), msg, size, size);
        ProgressManager.fireProcessEnd(progressEvent);
        return applications;
    }

    /**
     * Returns a list of of Strings representing the versions available
     * for this applicationName. The Strings in this list can be used
     * to retrieve the corresponding version.
     *
     * @see #getVersionFromBuild
     */
    public Vector getVersionListFromBuild(String applicationName) {
        // Returns an empty list, not null, when versions.lst is missing or unreadable.
        Vector verStrings = new Vector();
        try {
            File verListFile = new File(getBundleDir(applicationName), "versions.lst");

            BufferedReader verReader = new BufferedReader(new FileReader(verListFile));
            if (verReader == null) {
                return null;
            }

            String s;
            while ((s = verReader.readLine()) != null) {
                verStrings.add(s.trim());
            }

            verReader.close();
        }
        catch (IOException e) {
        }
        return (verStrings);
    }

    /**
     * Returns a Vector of the versions specified in a list of
     * "versions.lst" for this application.
     *
     * @see #getVersionListFromBuild
     */
    public Vector getVersionsFromBuild(Application application) {
        // Get the list of versions from the build directory
        Vector verStrings = getVersionListFromBuild(application.getName());
        if (verStrings == null) {
            return null;
        }

        // build the Version objects from the strings in the version list
        Vector versions = new Vector();
        // Versions whose version.xml cannot be read or parsed are left out.
        int size = verStrings.size();
        for (int i = 0; i < size; i++) {
            Version ver = getVersionFromBuild(application.getName(),
                    (String) verStrings.elementAt(i));
            if (ver != null) {
                versions.add(ver);
            }
        }
        return (versions);
    }

    /**
     * Creates a Version from the xml file stored in the build directory
     * for the verionName specified.
     */
    public Version getVersionFromBuild(String applicationName,
                                       String versionName) {
        // Returns null on a missing or malformed version.xml.
        Version ver = null;

        try {
            File verFile = new File(getVersionDir(applicationName, versionName), "version.xml");
            ver = new Version(verFile);
        }
        catch (SAXException saxe) {
        }
        catch (IOException e) {
        }

        return (ver);
    }

    /**
     * Returns a Vector of the versions which have yet to be loaded.
     * That is, only the name, size etc... is interogated from the server.
     * The actual file information is not retrieved until the version
     * is loaded.
     *
     * @see #loadUnloadedVersion
     */
    protected Vector getUnloadedVersionsFromServer(Application application) {
        Vector versions = new Vector();

        // get the list of versions from the server
        Vector versionList = getVersionListFromServer(application.getName());
        if (versionList == null) {
            return null;
        }

        // process each available version
        int size = versionList.size();
        for (int i = 0; i < size; i++) {
            String verName = (String) versionList.elementAt(i);
            if (verName == null) {
                break;
            }

            Version ver = new Version(verName);
            // Stubs are marked as server versions, so isNodeEditable treats them as read-only and
            // updateServer does not upload them.
            ver.setServerVersion(true);
            versions.add(ver);
        }

        return (versions);
    }

    /**
     * Loads the unloaded version from the server.
     *
     * @return <tt>true</tt> if the load was successful, <tt>false</tt> if
     * the user cancelled the retrieval of the version.
     */
    public boolean loadUnloadedVersion(Application application, Version version) {
        boolean done = true;
        boolean ret = true;
        // Loops only while the user asks to retry a missing response. A parse or I/O error returns
        // false without asking.
        do {
            // stop after this attempt unless the user asks to retry
            done = true;

            // get the verison from the server
            try {
                serverCommand.setApplication(application.getName());
                serverCommand.setVersion(version.getName());
                InputStream verReader = serverCommand.executeCommand("VERSIONXML");

                // process the version
                if (verReader != null) {
                    version.processXml(verReader);
                    ret = true;
                } else {
                    // unable to retrieve the version,
                    // find out what the user would like to do
                    String msg = MessageFormat.format(li.getString("Progress Error Dwnldng Data Frm Srv"),
                            application.getName(), version.getName());
                    int result = ProgressManager.showConfirmDialog(msg,
                            li.getString("Progress Versions From Srv"),
                            JOptionPane.YES_NO_OPTION);

                    // retry, or cancel the loading of the version
                    if (result == JOptionPane.YES_OPTION) {
                        done = false;
                    } else {
                        done = true;
                        ret = false;
                    }
                }
            }
            catch (SAXException saxe) {
                ret = false;
            }
            catch (IOException e) {
                ret = false;
            }
        } while (!done);
        return (ret);
    }

    /**
     * Returns a Vector of the versions specified in a list of
     * versions available for this application on the server.
     *
     * @see #getVersionListFromServer
     * @see #loadUnloadedVersion
     */
    protected Vector getVersionsFromServer(Application application) {
        Vector versions = new Vector();

        // get the list of versions from the server
        Vector versionList = getVersionListFromServer(application.getName());
        if (versionList == null) {
            return null;
        }

        // process each available version
        int size = versionList.size();
        for (int i = 0; i < size; i++) {
            String verName = (String) versionList.elementAt(i);
            if (verName == null) {
                break;
            }

            // get the verison from the server
            try {
                // Relies on getVersionListFromServer having just reset the tags and set the
                // application; only the version changes on each pass.
                serverCommand.setVersion(verName);
                BufferedReader verReader =
                        Utils.getReader(serverCommand.executeCommand("VERSIONXML"));

                // process the version
                if (verReader != null) {
                    // Convert the version file into a Version.
                    // To do this, we have to first save the file as a String.
                    // Then, we can create a ByteArrayInputStream from the String
                    // and use Version(InputStream) to create the Version.
                    StringBuffer xml = new StringBuffer(BUFFER_LENGTH);
                    String s;

                    while ((s = verReader.readLine()) != null) {
                        xml.append(s + "\n");
                    }
                    verReader.close();

                    // convert from an xml string to an inputstream
                    ByteArrayInputStream inputStream =
                            new ByteArrayInputStream(xml.toString().getBytes());
                    Version ver = new Version(inputStream);
                    ver.setServerVersion(true);
                    versions.add(ver);
                } else {
                    // unable to retrieve the version,
                    // find out what the user would like to do
                    String msg = MessageFormat.format(li.getString("Progress Error Dwnldng Data Frm Srv"),
                            application.getName(), verName);
                    int result = ProgressManager.showConfirmDialog(msg,
                            li.getString("Progress Versions From Srv"),
                            JOptionPane.YES_NO_CANCEL_OPTION);
                    if (result == JOptionPane.YES_OPTION) {
                        // reset the version so it can be loaded and continue at the top of the loop
                        i--;
                    } else if (result == JOptionPane.CANCEL_OPTION) {
                        // cancel the loading of all the applications
                        return null;
                    }
                    // otherwise skip the version and continue
                }
            }
            catch (SAXException saxe) {
            }
            catch (IOException ioe) {
            }
        }

        return (versions);
    }

    /**
     * Returns a list of Strings representing each version of itself
     * available on the server.  These can then be used to retrieve
     * the corresponding version.
     *
     * @see #getVersionsFromServer
     */
    public Vector getVersionListFromServer(String applicationName) {
        StringBuffer buffer = new StringBuffer();
        try {
            serverCommand.resetTags();
            serverCommand.setApplication(applicationName);
            BufferedReader verReader =
                    Utils.getReader(serverCommand.executeCommand("VERSIONS"));

            if (verReader == null) {
                String msg = MessageFormat.format(li.getString("Progress Unable To Dwnld Version Lst"), applicationName);
                ProgressManager.showMessageDialog(msg,
                        li.getString("Progress Download Version List"),
                        JOptionPane.ERROR_MESSAGE);
                return null;
            }

            String s;
            while ((s = verReader.readLine()) != null) {
                buffer.append(s + '\n');
            }
            verReader.close();
        }
        catch (IOException e) {
            // A read error is printed and null is returned, as when no reader came back.
            e.printStackTrace();
            return null;
        }

        // deal with the name/value pairs retrieved from the server
        Properties verProp = new Properties();
        try {
            verProp.load(new ByteArrayInputStream(buffer.toString().getBytes()));
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // convert the name/value pairs into a list of version names
        Vector versions = new Vector();
        int verNum = 0;
        String property;
        // The response is a properties list with keys version0.name, version1.name and so on, and
        // reading stops at the first missing index. Example: with version0, version1 and version3
        // present, only the first two are returned.
        while ((property = verProp.getProperty("version" + verNum + ".name", null)) != null) {
            versions.add(property);
            verNum += 1;
        }
        return (versions);
    }

    public boolean hasApplicationName(String applicationName) {
        // cycle thorugh the list of applications to find a match by name
        Enumeration appNodeList = root.children();

        while (appNodeList.hasMoreElements()) {
            ApplicationTreeNode appNode = (ApplicationTreeNode) appNodeList.nextElement();
            if (appNode.getApplication().getName().equalsIgnoreCase(applicationName)) {
                return (true);
            }
        }

        return false;
    }

    public boolean hasVersionName(String applicationName, String versionName) {
        // cycle thorugh the list of applications to find a match by version
        ApplicationTreeNode appNode = getApplicationTreeNode(applicationName);

        if (appNode != null) {
            Enumeration verNodeList = appNode.children();

            while (verNodeList.hasMoreElements()) {
                VersionTreeNode verNode = (VersionTreeNode) verNodeList.nextElement();
                if (verNode.getVersion().getName().equalsIgnoreCase(versionName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Queries the server on every call. A null list counts as absent. Compares the first
     * comma-separated field, ignoring case.
     */
    public boolean hasApplication(String applicationName) {
        // get the list of applications
        Vector applications = getApplicationList(true);

        if (applications != null) {
            // process each application
            int size = applications.size();
            for (int i = 0; i < size; i++) {
                Vector details = PropertyUtils.readVector((String) applications.elementAt(i), ',');
                if (details.size() <= 0) {
                    continue;
                }

                // compare the name of the application
                if (applicationName.equalsIgnoreCase((String) details.elementAt(0))) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * A version counts as present when the server answers VERSIONXML successfully for the
     * lower-cased names.
     */
    public boolean hasVersion(String applicationName, String versionName) {
        serverCommand.resetTags();
        serverCommand.setApplication(applicationName.toLowerCase());
        serverCommand.setVersion(versionName.toLowerCase());
        serverCommand.executeTextCommand("VERSIONXML");

        if (!serverCommand.isSuccessful()) {
            return false;
        }

        return true;
    }

    /**
     * If the <code>app</code> upload is successful, <tt>true</tt> is returned
     * otherwise <tt>false</tt> is returned.
     *
     * @return <tt>true</tt> if no problems were encountered uploading the app.
     * <tt>false</tt> if an error was encountered, or the user cancelled
     * the upload.
     */
    public boolean uploadApplicationToServer(Application app) {
        // Sends the version at index 0. If the bundle already exists on the server it goes up as a
        // version, with the existing-name prompt. Otherwise the whole bundle is sent with the
        // lower-cased bundle name as base directory.
        boolean ret = false;

        // upload the application to the server
        Version ver = (Version) app.listVersions().elementAt(0);
        if (hasApplication(app.getName())) {
            ret = uploadVersionToServer(app, ver);
        } else {
            ret = uploadApplicationVersion(app, ver, app.getName().toLowerCase(), "UPLOADBUNDLE");
        }
        return (ret);
    }

    /**
     * If the <code>app</code> upload is successful, <tt>true</tt> is returned
     * otherwise <tt>false</tt> is returned.
     * Even if the version exists on the server, the user can still try to select
     * a different version name.
     *
     * @return <tt>true</tt> if no problems were encountered uploading the app.
     * <tt>false</tt> if an error was encountered, or the user cancelled
     * the upload.
     */
    public boolean uploadVersionToServer(Application app, Version ver) {
        // If the name is already taken on the server, Yes lets the user rename the local version
        // and then uploads it under the new name. No, or a cancelled rename, returns false.
        // versionExists compares names exactly, case included.
        boolean ret = true;

        // check if the current version exists on the server
        if (versionExists(app.getName(), ver.getName())) {
            // the version exists on the server, find out if the user wants to
            // upload the version to the server or try again, or cancel
            String msg = MessageFormat.format(li.getString("Progress Version Exists On Srv"), app.getName(), ver.getName());
            int result = ProgressManager.showConfirmDialog(msg,
                    li.getString("Progress Upload To Server"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
            if (result == JOptionPane.YES_OPTION) {
                if (!renameVersion(app, ver)) {
                    ret = false;
                }
            } else {
                ret = false;
            }
        }

        if (ret) {
            ret = uploadApplicationVersion(app, ver, "", "UPLOADVERSION");
        }

        return (ret);
    }

    /**
     * Checks to see if version exists on server.  This is used
     * when a version is being uploaded and we need to know if the
     * version being uploaded currently exists on the server.
     */
    protected boolean versionExists(String bundle, String version) {
        if ((bundle == null) || (version == null)) {
            return false;
        }

        // get the list of versions from the server
        Vector versionList = getVersionListFromServer(bundle);
        if (versionList == null) {
            return false;
        }

        // process each available version
        int size = versionList.size();
        for (int i = 0; i < size; i++) {
            String verName = (String) versionList.elementAt(i);
            if (verName == null) {
                break;
            }

            if (verName.equals(version)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uploads the version to the server.
     * To do this, we have to save the version as a zip file.
     * Then, we can create an InputStream from the zip file
     * and send the information to the server.
     */
    protected boolean uploadApplicationVersion(Application app, Version ver, String fileBaseDir, String command) {
        boolean result = false;
        File versionBufferFile = FileUtils.createTempFile(admin.getBuildDirectory());
        FileInputStream bufferInputStream = null;
        FileOutputStream versionBufferStream = null;

        if (versionBufferFile == null) {
            ProgressManager.showMessageDialog(li.getString("Progress Unable To Create Temp"), li.getString("Progress Upload"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        try {
            versionBufferStream = new FileOutputStream(versionBufferFile);
        }
        catch (IOException e) {
            ProgressManager.showMessageDialog(li.getString("Progress Unable To Output To Temp"), li.getString("Progress Upload"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        try {
            // output the version to a temp zip file
            if (outputVersionToStream(app, ver, versionBufferStream, fileBaseDir)) {
                // The zip goes to a temp file first because the upload needs the content length up
                // front. outputVersionToStream closes the zip and with it the file stream, so the
                // length read here is final.
                long fileSize = versionBufferFile.length();
                // The length is passed on as an int, so larger files are refused rather than
                // truncated by the cast.
                if (fileSize > Integer.MAX_VALUE) {
                    ProgressManager.showMessageDialog(li.getString("Progress Bundle Too Large To Upload"), li.getString("Progress Upload"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                // get an inputstream from the temp file
                try {
                    bufferInputStream = new FileInputStream(versionBufferFile);
                }
                catch (FileNotFoundException e) {
                    ProgressManager.showMessageDialog(li.getString("Progress Unable To Read Temp"), li.getString("Progress Upload"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                // set up and execute the upload command
                serverCommand.resetTags();
                serverCommand.setApplication(app.getName());
                serverCommand.setVersion(ver.getName());
                serverCommand.setContentLength((int) fileSize);
                OutputStream os = serverCommand.executeUploadCommand(command);
                if (os == null) {
                    ProgressManager.showMessageDialog(li.getString("Progress Unable To Access Srv"), li.getString("Progress Upload"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                // send the zip file
                try {
                    // Tell any listeners about the progress of
                    // the version upload
                    JCProgressEvent progressEvent;
                    progressEvent = new JCProgressEvent(this, -1, li.getString("Progress Begin"), li.getString("Progress Uploading Bundle To Srv"), (int) fileSize, 0);
                    ProgressManager.fireProcessBegin(progressEvent, 1);

                    // send the data
                    Utils.sendData(os, bufferInputStream, 1, (int) fileSize);

                    // Tell any listeners about the progress of
                    // the version export complete
                    progressEvent = new JCProgressEvent(this, -1, li.getString("Progress Complete"), li.getString("Progress Uploading Bundle To Srv"), -1, -1);
                    ProgressManager.fireProcessEnd(progressEvent, 1);
                }
                catch (IOException e) {
                    ProgressManager.showMessageDialog(li.getString("Progress Unable To Send Temp To Srv"), li.getString("Progress Upload"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                ProgressManager.showMessage(li.getString("Progress Upload"), li.getString("Progress Upload Complete"));

                // check the results of the upload
                serverCommand.finishUploadCommand();

                if (serverCommand.isSuccessful()) {
                    result = true;
                } else {
                    String msg = MessageFormat.format(li.getString("Progress Upload To Srv Failed BunVer"),
                            app.getName(),
                            ver.getName(),
                            serverCommand.getResponseExplanation());
                    ProgressManager.showMessageDialog(msg, li.getString("Progress Upload To Server"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } else {
                ProgressManager.showMessageDialog(li.getString("Progress Error Writing To Temp"), li.getString("Progress Upload"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        finally {
            // delete the temp file
            if ((versionBufferFile != null) && versionBufferFile.exists()) {
                // The finally block runs on every return. Both streams are closed and the temp
                // file removed whether the upload succeeded, failed or stopped early.
                if (bufferInputStream != null) {
                    try {
                        bufferInputStream.close();
                    }
                    catch (IOException e) {
                    }
                }

                if (versionBufferStream != null) {
                    try {
                        versionBufferStream.close();
                    }
                    catch (IOException e) {
                    }
                }
                versionBufferFile.delete();
            }
        }

        return (result);
    }

    /**
     * A zip file of the application is written to the output stream.
     * The zip file includes all of the version files and includes
     * the manifest information as a "deploy.properties" entry.
     * We have to write the zip file to a temp file first because
     * we don't know the size of the version until the entire version
     * has been read into memory.  The resultsant zip file is written
     * to the output stream.
     *
     * @return <tt>true</tt> if no problems were encountered exporting
     * the version to a temp file.  <tt>false</tt> if an error was
     * encountered, or the user cancelled the upload.
     */
    public boolean outputVersionToStream(Application app, Version ver, OutputStream os, String fileBaseDir) {
        // make sure we have an output stream
        ParameterCheck.nonNull(os);

        File appDir = getBundleDir(app.getName());
        File versionDir = getVersionDir(app.getName(), ver.getName());

        // set up the destination directory
        String destinationDir;
        // Files go under the lower-cased version name, prefixed by fileBaseDir when one is given.
        // Example: version "V1" with base "mybundle" gives mybundle/v1, joined with the local
        // separator here and turned into '/' in the manifest.
        if ((fileBaseDir == null) || fileBaseDir.equals("")) {
            destinationDir = ver.getName().toLowerCase();
        } else {
            destinationDir = fileBaseDir + File.separator + ver.getName().toLowerCase();
        }

        // generate the manifest information
        StringBuffer manifest = new StringBuffer();
        int fileCount = 0;
        // generateManifest numbers the platform files from 0 and returns the next free index;
        // versions.lst and version.xml take the next two. Example: with 5 platform files (file0 to
        // file4), versions.lst is file5, version.xml is file6, and fileCount ends at 7, which is
        // also the progress total.
        fileCount = ver.getPlatform().generateManifest(manifest, destinationDir, fileCount);

        // build the version.lst file
        File versionListFile = new File(appDir, "versions.lst");
        // Both bookkeeping files must exist before anything is written. Returning false here
        // leaves os untouched.
        if (!versionListFile.exists()) {
            return false;
        }

        if ((fileBaseDir == null) || fileBaseDir.equals("")) {
            manifest.append("file" + fileCount + ".name=" + "versions.lst" + "\n");
        } else {
            manifest.append("file" + fileCount + ".name=" + fileBaseDir + File.separator + "versions.lst" + "\n");
        }

        manifest.append("file" + fileCount + ".size=" + versionListFile.length() + "\n");
        manifest.append("file" + fileCount + ".hash=" + Hashcode.computeHash(versionListFile) + "\n");

        fileCount++;

        // build the version.xml manifest data
        File versionXMLFile = new File(versionDir, "version.xml");
        if (!versionXMLFile.exists()) {
            return false;
        }

        manifest.append("file" + fileCount + ".name=" + destinationDir + File.separator + "version.xml" + "\n");
        manifest.append("file" + fileCount + ".size=" + versionXMLFile.length() + "\n");
        manifest.append("file" + fileCount + ".hash=" + Hashcode.computeHash(versionXMLFile) + "\n");
        fileCount++;

        ZipOutputStream zipOutStream = new ZipOutputStream(os);
        zipOutStream.setLevel(admin.getCompressionLevel());

        // add the manifest file and the versions.lst file as first 2 elements of zip
        String outManifest = manifest.toString().replace(File.separatorChar, '/');
        // Manifest paths use '/' whatever the local separator. deploy.properties is the first zip
        // entry, followed by versions.lst and version.xml, and only then come the platform files.
        FileUtils.addToZipStream(zipOutStream,
                new ByteArrayInputStream(outManifest.getBytes()),
                "deploy.properties");

        if ((fileBaseDir == null) || fileBaseDir.equals("")) {
            FileUtils.addToZipStream(zipOutStream, versionListFile, "versions.lst");
        } else {
            FileUtils.addToZipStream(zipOutStream, versionListFile, fileBaseDir + File.separator + "versions.lst");

        }
        FileUtils.addToZipStream(zipOutStream, versionXMLFile, destinationDir + File.separator + "version.xml");

        // Tell any listeners about the progress of
        // the bundle export
        JCProgressEvent progressEvent;
        progressEvent = new JCProgressEvent(this, -1, li.getString("Progress Begin"), li.getString("Progress Pckgng Bundle For Upload"), fileCount, 0);
        ProgressManager.fireProcessBegin(progressEvent, 1);

        // write all the files to the output stream
        int count = 0;
        count = outputPlatform(ver.getPlatform(), versionDir, destinationDir, zipOutStream, count, fileCount);

        // Tell any listeners about the progress of
        // the version export complete
        progressEvent = new JCProgressEvent(this, -1, li.getString("Progress Complete"), li.getString("Progress Pckgng Bundle For Upload"), -1, -1);

        ProgressManager.fireProcessEnd(progressEvent, 1);

        // close the zip file
        try {
            // finish writes the zip's central directory. close also closes os, which
            // uploadApplicationVersion relies on before reading the temp file length.
            zipOutStream.finish();
            zipOutStream.flush();
            zipOutStream.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes each file of the platform and of its sub-platforms into the zip, sub-platforms first.
     * Returns fileCount advanced by one per file, so the progress count continues across the
     * recursion. Directory entries pass no source file. Files of a platform with a blank directory
     * name go straight under destinationDir.
     */
    protected int outputPlatform(Platform platform,
                                 File baseDir,
                                 String destinationDir,
                                 ZipOutputStream zipStream, int fileCount, int fileTotal) {
        // Need to add subplatform files first
        for (int i = 0, size = platform.getPlatforms().size(); i < size; i++) {
            fileCount = outputPlatform((Platform) platform.getPlatforms().elementAt(i),
                    baseDir, destinationDir, zipStream, fileCount, fileTotal);
        }

        // add each file
        Vector fileList = platform.listFiles();
        for (int i = 0, size = fileList.size(); i < size; i++) {
            JCProgressEvent progressEvent;
            AppFile appFile = (AppFile) fileList.elementAt(i);
            progressEvent = new JCProgressEvent(this, -1, appFile.getName(), "", fileTotal, fileCount);
            ProgressManager.fireProcessUnit(progressEvent, 1);
            fileCount++;

            File file = new File(baseDir + File.separator +
                    FileUtils.convertNameToFile(platform.getFullName(), '\0'),
                    appFile.getName());
            if (appFile.isDirectory()) {
                file = null;
            }

            String platformDir = FileUtils.convertNameToFile(platform.getFullName(), '\0');

            // for platforms that have no files associated with them,
            // the platformDir will be null or blank
            if ((platformDir != null) && !platformDir.equals("")) {
                FileUtils.addToZipStream(zipStream,
                        file,
                        destinationDir
                                + "/"
                                + platformDir
                                + "/"
                                + appFile.getName());
            } else {
                FileUtils.addToZipStream(zipStream,
                        file,
                        destinationDir
                                + "/"
                                + appFile.getName());
            }
        }
        return (fileCount);
    }

    /**
     * Uploads the new ordering of the versions to the server.
     */
    public boolean uploadVersionList(Application app) {
        // get the new version order from the application
        StringBuffer verBuffer = new StringBuffer();
        // Sends the bundle's version order as lower-cased names, one per line, in a zip entry
        // named versions.lst.
        Vector verList = app.listVersions();

        // build the list of versions to send to the server
        for (int i = 0, size = verList.size(); i < size; i++) {
            Version version = (Version) verList.elementAt(i);
            verBuffer.append(version.getName().toLowerCase() + "\n");
        }

        // upload the list
        serverCommand.resetTags();
        serverCommand.setApplication(app.getName());
        OutputStream os = serverCommand.executeUploadCommand("VERSIONREORDER");
        if (os == null) {
            ProgressManager.showMessageDialog(li.getString("Progress Unable To Access Srv"), li.getString("Progress Upload To Server"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        ZipOutputStream zipOutStream = new ZipOutputStream(os);
        zipOutStream.setLevel(admin.getCompressionLevel());

        // send the zip file
        FileUtils.addToZipStream(zipOutStream,
                new ByteArrayInputStream(verBuffer.toString().getBytes()), "versions.lst");

        // finish the zip file and the upload
        try {
            zipOutStream.finish();
            zipOutStream.flush();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        serverCommand.finishUploadCommand();

        if (!serverCommand.isSuccessful()) {
            String msg = MessageFormat.format(li.getString("Progress Upload Vrsn List To Srv Failed"),
                    app.getName(),
                    serverCommand.getResponseExplanation());
            ProgressManager.showMessageDialog(msg,
                    li.getString("Progress Upload To Server"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    public boolean uploadInstallPage(java.io.File launchPageFile, Application app, Version ver) {
        // Destination example: bundle "MyApp" and version "V1" give
        // vault/myapp/v1/dd/application.html, converted to the internal path form.
        String destination = "vault" + File.separator
                + app.getName().toLowerCase() + File.separator
                + ver.getName().toLowerCase() + File.separator
                + "dd" + File.separator
                + "application.html";
        return admin.uploadHTML(launchPageFile, FileUtils.makeInternalPath(destination));
    }

    /**
     * Downloads the version files specified in <code>version</code> from the
     * current server to the build directory.
     *
     * @see Administration#cleanBuildDirectory
     */
    public boolean downloadVersionFiles(Application app, Version ver) {
        // download the version files from the server
        serverCommand.resetTags();
        serverCommand.setApplication(app.getName());
        serverCommand.setVersion(ver.getName());
        InputStream is = serverCommand.executeCommand("SERVERVERSION");

        if (is == null) {
            return false;
        }

        // create a temp file and save the incoming zip file
        File tempFile = FileUtils.createTempFile();

        if (tempFile == null) {
            String msg = MessageFormat.format(li.getString("Progress Downld Vrsn Files Failed"), app.getName(), ver.getName());
            ProgressManager.showMessageDialog(msg,
                    li.getString("Progress Download From Srv"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // The zip is unpacked into the bundle directory; copyVersionFromServer then reads the
        // version directory below it.
        FileUtils.saveStreamToFile(is, tempFile, null, true);

        // find the output directory
        File appDir = getBundleDir(app.getName());

        // unzip the version into the bundle directory
        FileUtils.unzipFile(tempFile, appDir);
        tempFile.delete();

        return true;
    }

    public boolean deleteApplication(Application app) {
        serverCommand.resetTags();
        serverCommand.setApplication(app.getName());
        // On failure the user sees a message and false is returned, and updateServer then stops.
        serverCommand.executeTextCommand("DELETEBUNDLE");
        if (!serverCommand.isSuccessful()) {
            String msg = MessageFormat.format(li.getString("Progress Del Bundle Failed"), app.getName());
            ProgressManager.showMessageDialog(msg,
                    li.getString("Progress Del Bundle"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    public boolean deleteVersion(String applicationName, String versionName) {
        // delete the version from the server
        serverCommand.resetTags();
        serverCommand.setApplication(applicationName);
        serverCommand.setVersion(versionName);
        serverCommand.executeTextCommand("DELETEVERSION");
        if (!serverCommand.isSuccessful()) {
            String msg = MessageFormat.format(li.getString("Progress Del Version Failed"), applicationName, versionName);
            ProgressManager.showMessageDialog(msg,
                    li.getString("Progress Del Version"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    public boolean uploadDAR(Application bundle, Version version, File srcFile) {
        return uploadDAR(bundle.getName(), version.getName(), srcFile);
    }

    public boolean uploadDAR(String bundle, String version, File srcFile) {
        ProgressManager.showMessage(li.getString("Progress Import Dar"), li.getString("Progress Uploading Dar"));

        File tempFile = FileUtils.createTempFile();
        if (tempFile == null) {
            return false;
        }

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(tempFile);
        }
        catch (IOException ioe) {
            return false;
        }

        // The DAR is wrapped in an uncompressed zip whose deploy.properties manifest has a single
        // entry (file0 name, size and hash). This is the same key scheme outputVersionToStream
        // uses.
        String man = "file0.name=" + srcFile.getName() + "\nfile0.size=" + srcFile.length() + "\nfile0.hash=" + Hashcode.computeHash(srcFile) + "\n";
        ZipOutputStream zos = new ZipOutputStream(fos);
        zos.setLevel(Deflater.NO_COMPRESSION);

        FileUtils.addToZipStream(zos, new ByteArrayInputStream(man.getBytes()), "deploy.properties");
        FileUtils.addToZipStream(zos, srcFile, srcFile.getName());

        try {
            zos.finish();
            zos.flush();
            fos.close();
        }
        catch (IOException ioe) {
            return false;
        }

        // The content length is sent as an int, so the wrapped DAR must stay below
        // Integer.MAX_VALUE bytes.
        int length = (int) tempFile.length();
        boolean retry = true;
        boolean ret = false;
        while (retry) {
            // Open temfile.
            FileInputStream fileInputStream;
            try {
                fileInputStream = new FileInputStream(tempFile);
            }
            catch (IOException e) {
                String msg = MessageFormat.format(li.getString("Error Cannot Import Dar BunVer"),
                        bundle, version, e.getMessage());
                ProgressManager.showMessageDialog(msg,
                        li.getString("Message Error"),
                        JOptionPane.ERROR_MESSAGE);
                ret = false;
                break;
            }

            // Tell any listeners that the upload is about to begin
            JCProgressEvent progressEvent;
            progressEvent = new JCProgressEvent(this, -1,
                    li.getString("Progress Begin Dar Upload"),
                    li.getString("Progress Uploading Dar"),
                    length, 0);
            ProgressManager.fireProcessBegin(progressEvent);

            // Execute the upload command
            serverCommand.resetTags();
            serverCommand.setApplication(bundle);
            serverCommand.setVersion(version);
            serverCommand.setFilename(srcFile.getName());
            serverCommand.setContentLength(length);

            OutputStream os = serverCommand.executeUploadCommand("UPLOADDAR");

            // Send the file itself
            try {
                if (os == null) {
                    fileInputStream.close();
                    ret = false;
                    break;
                }

                // Send the contents of the FileInputStream
                Utils.sendData(os, fileInputStream, 0, length);
            }
            catch (IOException e) {
                String msg = MessageFormat.format(li.getString("Error Cannot Import Dar BunVer"),
                        bundle, version, e.getMessage());
                ProgressManager.showMessageDialog(msg,
                        li.getString("Message Error"),
                        JOptionPane.ERROR_MESSAGE);
                ret = false;
                break;
            }
            finally {
                try {
                    fileInputStream.close();
                }
                catch (IOException e) {
                }
            }

            // Check results
            serverCommand.finishUploadCommand();

            // Tell the user how the import action went.
            progressEvent = new JCProgressEvent(this, -1,
                    li.getString("Progress Finished Upload"),
                    li.getString("Progress Uploading Dar"),
                    length, length);
            ProgressManager.fireProcessEnd(progressEvent);

            if (serverCommand.isSuccessful()) {
                retry = false;
                ret = true;
            } else {
                // If the response is unauthorized, give the user the option of trying again.
                if (serverCommand.getResponseCode() == 401) {
                    ClientAuthentication clientAuth = serverCommand.getClientAuthentication();

                    // On a 401 the cached credentials are marked unavailable and requested again.
                    // The upload is retried with the new credentials only if they are available
                    // afterwards; otherwise it fails with the server's explanation. Every retry
                    // reopens the temp file and resends it from the start.
                    clientAuth.setAuthenticationInfoAvailable(false);
                    clientAuth.getAuthenticationInfo();

                    if (clientAuth.isAuthenticationInfoAvailable()) {
                        serverCommand.setUserIDObject(clientAuth.getAuthenticationInfo());
                    } else {
                        String msg = MessageFormat.format(li.getString("Progress Export Bundle Failed"), bundle, version);
                        ProgressManager.showMessageDialog(msg + serverCommand.getResponseExplanation(), "", JOptionPane.ERROR_MESSAGE);
                        ret = false;
                        break;
                    }
                } else {
                    String msg = MessageFormat.format(li.getString("Progress Export Bundle Failed"), bundle, version);
                    ProgressManager.showMessageDialog(msg + serverCommand.getResponseExplanation(), "", JOptionPane.ERROR_MESSAGE);
                    ret = false;
                    break;
                }
            }
        }

        // Reached after every exit from the retry loop, so the temp file is deleted whether the
        // upload succeeded or not.
        tempFile.delete();

        return ret;
    }

    public boolean downloadDAR(Application bundle, Version version, File destFile) {
        return downloadDAR(bundle.getName(), version.getName(), destFile);
    }

    public boolean downloadDAR(String bundle, String version, File destFile) {
        ProgressManager.showMessage(li.getString("Progress Export Dar"), li.getString("Progress Downloading Dar"));

        // Execute the download command
        serverCommand.resetTags();
        serverCommand.setApplication(bundle);
        serverCommand.setVersion(version);
        InputStream is = serverCommand.executeCommand("DAR");

        // The length from the response is both the progress total and the byte count copied to
        // destFile.
        int length = serverCommand.getContentLength();

        // Tell any listeners that the download is about to begin
        JCProgressEvent progressEvent;
        progressEvent = new JCProgressEvent(this, -1,
                li.getString("Progress Begin Dar Download"),
                li.getString("Progress Downloading Dar"),
                length, 0);
        ProgressManager.fireProcessBegin(progressEvent);

        if (is != null) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(destFile);

                // Send the contents to the file
                Utils.sendData(fileOutputStream, is, 0, length);
                fileOutputStream.close();
            }
            catch (IOException e) {
                String msg = MessageFormat.format(li.getString("Error Cannot Export Dar BunVer"), bundle, version, e.getMessage());
                ProgressManager.showMessageDialog(msg, li.getString("Message Error"), JOptionPane.ERROR_MESSAGE);
                return (false);
            }
            finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    }
                    catch (IOException e) {
                    }
                }
                try {
                    is.close();
                }
                catch (IOException e) {
                }
            }
        }

        // Tell any listeners that the transfer is complete
        progressEvent = new JCProgressEvent(this, -1,
                li.getString("Progress Finished Download"),
                li.getString("Progress Downloading Dar"),
                length, length);
        ProgressManager.fireProcessEnd(progressEvent);

        boolean ret;
        // When no stream came back, only the response status decides the result.
        if (!serverCommand.isSuccessful()) {
            String msg = MessageFormat.format(li.getString("Progress Export Bundle Failed"), bundle, version);
            ProgressManager.showMessageDialog(msg + serverCommand.getResponseExplanation(), "", JOptionPane.ERROR_MESSAGE);
            ret = false;
        } else {
            ret = true;
        }

        return (ret);
    }

    /**
     * Adds the version held in a DAR as a new local version. A bundle not yet in the tree is
     * created with "0" and the current time and inserted only after the import succeeded, so a
     * failed import leaves the tree unchanged. An existing bundle must not already hold an
     * uncommitted version.
     */
    public void importDARToBuild(File file, String bundleName, String versionName) throws ApplicationModelException {
        ApplicationTreeNode appNode = getApplicationTreeNode(bundleName);
        Application app;
        if (appNode == null) {
            app = new Application(bundleName, "0", Calendar.getInstance().getTime().toString());
            appNode = new ApplicationTreeNode(this, app);
        } else {
            app = appNode.getApplication();
            if (app.hasLocalVersions()) {
                throw new ApplicationModelException(li.getString("Error Existing Uncommitted Version"));
            }
        }

        // Create the version dir
        File versionDir = getVersionDir(bundleName, versionName);
        // mkdirs returns false when the directory already exists, so importing over an existing
        // version directory is refused.
        if (!versionDir.mkdirs()) {
            throw new ApplicationModelException(li.getString("Error Unable Create Dar Extract Dir"));
        }

        // Extract the WHOLE contents of the DAR to the versionDir
        if (!FileUtils.unzipFile(file, versionDir)) {
            String msg = MessageFormat.format(li.getString("Error Unzip To Build Dir Failed"), file.getName(), versionDir.getAbsolutePath());
            throw new ApplicationModelException(msg);
        }

        // Rename META-INF/version.xml to version.xml
        File versionXMLFile = new File(versionDir, "META-INF" + File.separator + "version.xml");
        if (!versionXMLFile.exists()) {
            String msg = MessageFormat.format(li.getString("Error Unable To Find VersionXML"), versionXMLFile, file.getName());
            throw new ApplicationModelException(msg);
        }
        // The build layout keeps version.xml at the top of the version directory, where
        // importNewVersion and getVersionFromBuild read it.
        versionXMLFile.renameTo(new File(versionDir, "version.xml"));

        // Import the changes gathered from version.xml
        VersionTreeNode verNode = appNode.importNewVersion(versionDir, versionName);
        if (verNode == null) {
            String msg = MessageFormat.format(li.getString("Error Unable To Read VersionXML"), versionXMLFile.getAbsolutePath(), file.getName());
            throw new ApplicationModelException(msg);
        }

        if (appNode.getParent() == null) {
            insertNodeInto(appNode, (DefaultMutableTreeNode) root, getChildCount(root));
        }

        // finish up and refresh
        exportApplications();
        getPanelTree().setSelectedPath(new TreePath(((DefaultMutableTreeNode) appNode.getChildAt(0)).getPath()));
        getPanelTree().getTree().expandPath(new
                TreePath(((DefaultMutableTreeNode) appNode.getChildAt(0).getChildAt(0)).getPath()));

        rebuildBundleVersionList();
    }

    public void setPanelTree(JCPanelTree panelTree) {
        this.panelTree = panelTree;
    }

    public JCPanelTree getPanelTree() {
        return panelTree;
    }

    /**
     * Retrieves the detail panel.
     */
    public AppDetailPanel getAppDetailPanel() {
        return appDetailPanel;
    }

    /**
     * Retrieves the version panel.
     */
    public VersionPanel getVersionPanel() {
        return versionPanel;
    }

    /**
     * Retrieves the Install Data panel.
     */
    public InstallDataPanel getInstallDataPanel() {
        return installDataPanel;
    }

    /**
     * Retrieves the Query User panel.
     */
    public QueryUserPanel getQueryUserPanel() {
        return queryUserPanel;
    }

    /**
     * Retrieves the Vendor panel.
     */
    public VendorPanel getVendorPanel() {
        return vendorPanel;
    }

    /**
     * Retrieves the Table panel.
     */
    public JCTableButtonPanel getTablePanel() {
        return tablePanel;
    }

    public JCTable getTable() {
        return getTablePanel().getTable();
    }

    /**
     * Retrieves the Connection Data panel.
     */
    public ConnectionPanel getConnectionPanel() {
        return connectionPanel;
    }

    /**
     * Retrieves the Update Data panel.
     */
    public UpdatePanel getUpdatePanel() {
        return updatePanel;
    }

    /**
     * Retrieves the Access Data panel.
     */
    public AccessPanel getAccessPanel() {
        return accessPanel;
    }

    /**
     * Retrieves the Platform panel.
     */
    public PlatformPanel getPlatformPanel() {
        return platformPanel;
    }

    /**
     * Retrieves the Admin Data panel.
     */
    public AdminPanel getAdminPanel() {
        return adminPanel;
    }

    /**
     * Retrieves the Java Data panel.
     */
    public JavaPanel getJavaPanel() {
        return javaPanel;
    }

    /**
     * Retrieves the File Data panel.
     */
    public FilePanel getFilePanel() {
        return filePanel;
    }

    /**
     * Retrieves the File Manager panel.
     */
    public FileManagerPanel getFileManagerPanel() {
        return fileManagerPanel;
    }

    /**
     * Retrieves the Proxy Data panel.
     */
    public ProxyDataPanel getProxyDataPanel() {
        return proxyDataPanel;
    }

    /**
     * Retrieves the ShortCut panel.
     */
    public ShortCutPanel getShortCutPanel() {
        return shortCutPanel;
    }

    /**
     * This method is invoked when the value in the editor has
     * changed.
     * <p/>
     * We do not do anything, well almost nothing, here in the model
     * other than to set the value validity state and to cache it.
     *
     * @see #valueChangedEnd
     */
    public void valueChangedBegin(JCValidateEvent e) {
        JCTable table = this.getTable();

        table.getCurrentRow(); //to proceed potential changes in the layout before this will be corrupt

        // The value is cached here, and afterEditCell writes this cached value rather than one
        // read back from the editor.
        e.setValid(invokeValidation(e));

        globalCurrentValue = e.getValue();
    }

    public void valueChangedEnd(JCValidateEvent e) {
    }

    public void stateIsInvalid(JCValidateEvent e) {
    }

    protected boolean invokeValidation(JCValidateEvent event) {
        JCTable table = this.getTable();

        // no validation is performed, every value is accepted
        return true;
    }

    /**
     * Invoked before the cell editor is opened; nothing is done here.
     *
     * @see com.klg.jclass.table.JCEditCellEvent
     */
    public void beforeEditCell(JCEditCellEvent e) {
    }

    /**
     * A CellEditor was created to edit the JCTable cell.
     * Add a listener to it to handle validation.
     */
    public void editCell(JCEditCellEvent e) {
        // get the current cell editor and add this class as a validation listener
        this.currentEditor = getTable().getEditTraverseHandler().getCellEditor();
        // The listener is added to each new editor and removed in afterEditCell, so it is
        // registered only while a cell is being edited.
        if (this.currentEditor instanceof JCValidateInterface)
            ((JCValidateInterface) this.currentEditor).addValidateListener(this);
    }

    public void afterEditCell(JCEditCellEvent e) {
        if (currentEditor instanceof JCValidateInterface) {
            ((JCValidateInterface) currentEditor).removeValidateListener(this);

            //ok, validation has been performed, no we set back the value to the dataset
            JCTable table = this.getTable();
            // The cached value goes to the data source at the current row and column. Nothing is
            // written for an editor without validation support.
            int row = table.getCurrentRow();
            ((JCTablePanelModel) table.getDataSource())
                    .setTableDataItem(globalCurrentValue, row, table.getCurrentColumn());
        }
    }

    /**
     * Returns the AccessTreeNode of the given version.
     *
     * @param app Application the version belongs to.
     * @param ver Version to find the access node for.
     */
    protected AccessTreeNode findAccessNode(Application app, Version ver) {
        ApplicationTreeNode appNode = findApplicationNode(app);
        if (appNode == null) {
            return null;
        }

        VersionTreeNode verNode = findVersionNode(appNode, ver);
        if (verNode == null) {
            return null;
        }

        // Only direct children of the version node are searched.
        Enumeration vcList = verNode.children();

        while (vcList.hasMoreElements()) {
            Object obj = vcList.nextElement();
            if ((obj != null) && (obj instanceof AccessTreeNode)) {
                return (AccessTreeNode) obj;
            }
        }

        return null;
    }


    /**
     * Returns the bundle's ApplicationNodeTreeNode given the bundle
     * <code>app</code>.
     *
     * @param app Application to find the node for.
     */
    public ApplicationTreeNode findApplicationNode(Application app) {
        Enumeration appList = root.children();

        while (appList.hasMoreElements()) {
            ApplicationTreeNode an = (ApplicationTreeNode) appList.nextElement();
            Application testApp = an.getApplication();

            // The match is by identity, not by name, so an equal but distinct Application object
            // is not found.
            if (testApp == app) {
                return an;
            }
        }

        return null;
    }

    /**
     * Returns the bundle's ApplicationNodeTreeNode for one of its VersionTreeNodes.
     *
     * @param ver Version to find the node for.
     */
    public ApplicationTreeNode findApplicationNode(Version ver) {
        Enumeration appList = root.children();

        while (appList.hasMoreElements()) {
            ApplicationTreeNode appNode = (ApplicationTreeNode) appList.nextElement();
            Enumeration verList = appNode.children();

            while (verList.hasMoreElements()) {
                VersionTreeNode verNode = (VersionTreeNode) verList.nextElement();
                Version testVer = verNode.getVersion();

                // The match is by identity across all bundles, so the Version must be the instance
                // held by a tree node.
                if (testVer == ver) {
                    return appNode;
                }
            }
        }

        return null;
    }

    /**
     * Returns the Bundle's VersionTreeNode given the version <code>ver</code>.
     *
     * @param atn Application to find the node for.
     * @param ver Version to find the node for.
     */
    public VersionTreeNode findVersionNode(ApplicationTreeNode atn, Version ver) {
        Enumeration verList = atn.children();

        while (verList.hasMoreElements()) {
            VersionTreeNode vtn = (VersionTreeNode) verList.nextElement();
            Version testVer = vtn.getVersion();

            if (testVer == ver) {
                return vtn;
            }
        }

        return null;
    }

    /**
     * Rebuilds the flat list of bundle and version nodes, each bundle
     * followed by its versions, and notifies the list listeners.
     */
    public void rebuildBundleVersionList() {
        // Listeners first see the whole old range removed, then the whole new range added.
        // Example: bundles A (versions 1 and 2) and B (version 1) give [A, A1, A2, B, B1], indices
        // 0 to 4.
        int listSize = bundleVersionList.size();
        bundleVersionList.removeAllElements();

        // Signal that the content has changed the data in the list
        if (listSize > 0) {
            fireIntervalRemoved(0, listSize - 1);
        }

        TreeNode root = (TreeNode) getRoot();

        // Top level is the bundle nodes
        for (int i = 0; i < root.getChildCount(); i++) {
            TreeNode bundleNode = root.getChildAt(i);
            bundleVersionList.add(bundleNode);

            // Second level is the version nodes
            for (int j = 0; j < bundleNode.getChildCount(); j++) {
                TreeNode versionNode = bundleNode.getChildAt(j);
                bundleVersionList.add(versionNode);
            }
        }

        listSize = bundleVersionList.size();
        if (listSize > 0) {
            fireIntervalAdded(0, listSize - 1);
        }
    }

    public int getSize() {
        return bundleVersionList.size();
    }

    /**
     * index must lie between 0 and getSize() - 1.
     */
    public Object getElementAt(int index) {
        return bundleVersionList.elementAt(index);
    }

    public void addListDataListener(ListDataListener l) {
        // Stored in the listenerList inherited from DefaultTreeModel under the ListDataListener
        // key, apart from the tree-model listeners.
        listenerList.add(ListDataListener.class, l);
    }

    public void removeListDataListener(ListDataListener l) {
        listenerList.remove(ListDataListener.class, l);
    }

    /*
     * Notify all listeners that have registered interest for
     * notification on this event type.  The event instance
     * is lazily created.
     */
    protected void fireIntervalAdded(int index0, int index1) {
        fireListDataEvent(ListDataEvent.INTERVAL_ADDED, index0, index1);
    }

    protected void fireIntervalRemoved(int index0, int index1) {
        fireListDataEvent(ListDataEvent.INTERVAL_REMOVED, index0, index1);
    }

    protected void fireContentsChanged() {
        fireListDataEvent(ListDataEvent.CONTENTS_CHANGED, 0, bundleVersionList.size());
    }

    protected void fireContentsChanged(int index0, int index1) {
        fireListDataEvent(ListDataEvent.CONTENTS_CHANGED, index0, index1);
    }

    /**
     * Re-entrancy guard. A list event raised while listeners are still being notified, for
     * instance by a listener that calls back into this model, is dropped rather than queued. The
     * flag is cleared only after every listener has run.
     */
    protected void fireListDataEvent(int type, int index0, int index1) {
        if (firingListDataEvent) {
            return;
        }

        firingListDataEvent = true;

        ListDataEvent e = null;
        // ListDataListeners share the listener list inherited from DefaultTreeModel with the
        // tree-model listeners. The array holds (class, listener) pairs, so stepping back by two
        // from the end visits each pair once, newest first. The class test skips the tree
        // listeners.
        Object[] listeners = listenerList.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListDataListener.class) {
                // One event object is created on the first matching listener and handed to all of
                // them; with no list listeners none is created.
                if (e == null) {
                    e = new ListDataEvent(this, type, index0, index1);
                }

                switch (type) {
                    case ListDataEvent.CONTENTS_CHANGED:
                        ((ListDataListener) listeners[i + 1]).contentsChanged(e);
                        break;
                    case ListDataEvent.INTERVAL_ADDED:
                        ((ListDataListener) listeners[i + 1]).intervalAdded(e);
                        break;
                    case ListDataEvent.INTERVAL_REMOVED:
                        ((ListDataListener) listeners[i + 1]).intervalRemoved(e);
                        break;
                    default:
                        break;
                }
            }
        }

        firingListDataEvent = false;
    }
}
