package com.obnero.deploy.admin;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.panels.JREPanel;
import com.obnero.deploy.admin.panels.PlatformPlatformPanel;
import com.obnero.deploy.admin.panels.TablePanel;
import com.obnero.deploy.admin.platforms.JRETreeNode;
import com.obnero.deploy.admin.platforms.PlatformClasspathTreeNode;
import com.obnero.deploy.admin.platforms.PlatformTreeNode;
import com.obnero.deploy.common.app.CheckNames;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.common.platforms.PlatformJRE;
import com.obnero.deploy.common.platforms.PlatformPlatform;
import com.obnero.deploy.common.platforms.Platforms;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.Hashcode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This is a tree of platforms and their JREs that is also exposed as a flat list of its nodes
 * through ListModel. It is kept in platformJREList and rebuilt by rebuildPlatformList.
 */
public class PlatformTreeModel extends DefaultTreeModel
    implements PanelTreeModel, ListModel {

    /**
     * Create a tree model with JRE/Platform/Root hierarchy.
     */
    public PlatformTreeModel() {
        // The locale field is not yet assigned while super() runs, so the placeholder root label
        // is looked up through JCLocaleManager directly. buildTree replaces this root.
        super(new DefaultMutableTreeNode(JCLocaleManager.getDefault().getString("Progress Click Refresh Load Platform")));
        // The admin field initializer has already run by this point because field initializers run
        // right after super(), so serverCommand can be taken from it here.
        serverCommand = admin.getServerCommand();
    }

    /**
     * Refresh the DeploytreeNode hierarchy with the JRE/"Platform"/Root
     * hierarchy. Return true if successful in retrieving the platforms.xml.
     */
    public boolean buildTree() {
        ProgressManager.showMessage(locale.getString("Progress Refresh Platform"), locale.getString("Progress Retrieve Platform Info"));
        platforms = getPlatforms();
        if ( platforms == null ) {
            ProgressManager.showMessageDialog(
                locale.getString("Progress Unable Retrieve Pltfrm Info"),
                locale.getString("Progress Refresh Platform"),
                javax.swing.JOptionPane.ERROR_MESSAGE);
            // On failure the tree shows a single message node and loaded stays false. The flat
            // list is not rebuilt here.
            setRoot(new DefaultMutableTreeNode(locale.getString("Model Connect Failed Select Refresh")));
            loaded = false;
            return false;
        }
        loaded = true;
        Vector platformList = platforms.getPlatforms();
        setRoot(new DefaultMutableTreeNode(locale.getString("Node Platforms")));
        int size = platformList.size();
        for ( int i = 0; i < size; i++ ) {
            PlatformPlatform platform = (PlatformPlatform)platformList.elementAt(i);
            // Null entries in the platform list are skipped.
            if ( platform != null ) {
                PlatformTreeNode platformNode = new PlatformTreeNode(this, platform);
                ((DefaultMutableTreeNode)root).add(platformNode);
            }
        }
        // The flat ListModel view is derived from the tree, so it must be rebuilt after the root
        // is replaced.
        rebuildPlatformList();
        return true;
    }

    /**
     * Rebuild the tree from the server. Return true if successful.
     */
    public boolean refresh() {
        boolean ret = buildTree();
        nodeStructureChanged(root);
        return ret;
    }

    /**
     * Add a new platform. Find the platform start point based on the selected
     * node; if the root is selected, the platform is added to the root.
     * Issue a popup to ask for the name of the platform.
     */
    public void addPlatform() {
        DefaultMutableTreeNode node = getSelectedNode();
        PlatformPlatform platform;
        // This label is shown in the prompt only when the root is selected.
        String selectedName = locale.getString("Progress All");
        if ( node == null ) {
            return;
        }
        if ( !node.isRoot() ) {
            // The platform node class is looked up once and cached in the static field. The search
            // starts at the selected node, so a selected platform is its own match.
            node = getParentNode(node, (platformTreeNodeClass == null) ? platformTreeNodeClass = classForName("com.obnero.deploy.admin.platforms.PlatformTreeNode") : platformTreeNodeClass);
            selectedName = ((PlatformTreeNode)node).getPlatform().getName();
        }
        if ( node == null || (node.isRoot() && platforms == null) ) {
            return;
        }
        String msg = MessageFormat.format(locale.getString("Progress New Platform For"), selectedName);
        String platformName = JOptionPane.showInputDialog(null,
                                                msg,
                                                locale.getString("Progress New Platform"),
                                                JOptionPane.QUESTION_MESSAGE);
        // Cancel returns null, and a blank name is treated the same way.
        if ( platformName == null || platformName.trim().equals("") ) {
            // Do nothing if cancelled.
            return;
        }
        platformName = CheckNames.fixPlatformName(platformName.trim());

        platform = new PlatformPlatform();
        // The new platform is added both to the Platforms data and to the tree, so the upload walk
        // and the display stay in step. Under the root it hangs off the root platform and joins
        // the top-level list.
        if ( node.isRoot() ) {
            platform.setParent(platforms.getRootPlatform());
            platforms.getPlatforms().add(platform);
        } else {
            PlatformPlatform parentPlatform = ((PlatformTreeNode)node).getPlatform();
            platform.setParent(parentPlatform);
            parentPlatform.getPlatformList().add(platform);
        }
        platform.setShortName(platformName);
        DefaultMutableTreeNode platformNode1 = new PlatformTreeNode(this, platform);
        // New platforms are appended after the existing children.
        insertNodeInto(platformNode1, node, node.getChildCount());
        getPanelTree().setSelectedPath(new TreePath(platformNode1));
        getPanelTree().getTree().expandPath(new TreePath(platformNode1));
        rebuildPlatformList();
    }

    /**
     * Add a JRE tree node to the selected platform.
     */
    public void addJRE() {
        // This is null when nothing is selected or the selection has no platform ancestor.
        PlatformTreeNode node = (PlatformTreeNode)getParentNode(getSelectedNode(),
            (platformTreeNodeClass == null) ? platformTreeNodeClass = classForName("com.obnero.deploy.admin.platforms.PlatformTreeNode") : platformTreeNodeClass);
        if ( node == null ) {
            return;
        }
        // Select the local JRE archive.
        File jreFile = Utils.fileChooser(
                             locale.getString("Platform Add JRE Short"),
                             locale.getString("Panel Add"),
                             admin.getHomeDir());

        // Cancel returns null, and a file that does not exist is also ignored.
        if ( jreFile == null || !jreFile.exists() )  {
            return;
        }
        // Pop dialog to get info about jre.
        JRETreeNode jreNode;
        PlatformJRE jre = new PlatformJRE();
        JREPanel panel  = new JREPanel();
        panel.setJRE(jre);
        panel.setNew();
        JOptionPane pane = new JOptionPane( panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = pane.createDialog( admin.getMainFrame(), locale.getString("Platform Add JRE Short") );
        dialog.show();
        // The value is not an Integer when the dialog was closed without a button.
        Object value = pane.getValue();
        // Only OK creates the JRE. Cancel or closing the window discards the panel's data.
        if ( value instanceof Integer && ((Integer)value).intValue() == JOptionPane.OK_OPTION ) {
            // Okay pressed. Get the information from the panel and create new node.
            PlatformPlatform parentPlatform = node.getPlatform();
            jre = panel.getJRE();
            // Vendor and version are normalized before they are used to build the directory path
            // and the server parameters.
            jre.setVendor(CheckNames.fixJREName(jre.getVendor()));
            jre.setVersion(CheckNames.fixJREName(jre.getVersion()));
            jre.setPlatform(parentPlatform);
            // Marking the JRE as non-server is what makes updateServer look for its zip to upload
            // and makes hasLocalJREs report it.
            jre.setServerJRE(false);
            ProgressManager.showMessage(locale.getString("Platform Add JRE Short"), locale.getString("Progress Copying JRE To Build Dir"));
            // The zip is copied to build/jres/<directory>/jre.zip, which is the same path
            // updateServer checks. If the copy fails, neither the data model nor the tree is
            // changed.
            if ( FileUtils.copyFiles(jreFile,
                  new File(
                          admin.getBuildDirectory() + File.separator +
                          "jres" + File.separator +
                          jre.getDirectory() + File.separator +
                          "jre.zip"),
                  true) ) {
                jreNode = new JRETreeNode(this, jre);
               // Place new JRE at the beginning of the the vector.
                parentPlatform.getJREList().insertElementAt(jre, 0);
                insertNodeInto(jreNode, node, 0);
                getPanelTree().setSelectedPath(new TreePath(jreNode));
                getPanelTree().getTree().expandPath(new TreePath(jreNode));
                rebuildPlatformList();
            }
        }
        // The dialog is disposed whatever button was pressed.
        dialog.dispose();
    }

    /**
     * Remove this node by setting the deleted flag in the items.
     */
    public void remove() {
        // Deletion is only a flag on the data. The node stays in the tree until the next refresh
        // after updateServer.
        DefaultMutableTreeNode node = getSelectedNode();
        if ( node != null ) {
            remove(node);
        }
    }

    public void remove(DefaultMutableTreeNode node) {
        if ( node instanceof JRETreeNode ) {
            removeJRE(((JRETreeNode)node));
        } else
        if ( node instanceof PlatformTreeNode ) {
            removePlatform(((PlatformTreeNode)node));
        }
        // This repaints the node after its flag change, including for node types that are neither
        // JRE nor platform.
        nodeChanged(node);
    }

    /**
     * Remove the JRE. We are setting the deleted flag.
     */
    public void removeJRE(JRETreeNode node) {
        node.getJRE().setDeleted(true);
    }

    /**
     * Remove the platform. We are setting the delete flag and setting the
     * delete flag for any other children.
     * @param node An instance of a PlatformTreeNode.
     */
    public void removePlatform(PlatformTreeNode node) {
        // Children are removed through remove(node), so nested platforms and their JREs are
        // flagged recursively.
        node.getPlatform().setDeleted(true);
        Enumeration nodes = node.children();
        while ( nodes.hasMoreElements() ) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)nodes.nextElement();
            remove(childNode);
        }
    }

    /**
     * Find the nearest node, starting with the given one and walking up
     * the parents, that is an instance of the given class.
     */
    public DefaultMutableTreeNode getParentNode(DefaultMutableTreeNode node, Class nodeType) {
        // The given node itself is tested first. The result is null if neither it nor any ancestor
        // is of nodeType.
        if ( node == null ) {
            return null;
        }
        while ( node != null ) {
            if ( nodeType.isInstance(node) == false ) {
                node = (DefaultMutableTreeNode)node.getParent();
            } else {
                break;
            }
        }
        return node;
    }

    /**
     * @return the currently selected <code>DeploytreeNode</code>.
     */
    public DefaultMutableTreeNode getSelectedNode() {
        return ((DefaultMutableTreeNode)getPanelTree().getSelectedNode());
    }

    /**
     * Return the root platform, retrieving the platforms from the server
     * if they have not been loaded yet.
     */
    public PlatformPlatform getRootPlatform() {
        // The platforms are fetched from the server on first use if buildTree has not loaded them.
        if ( platforms == null ) {
            platforms = getPlatforms();
        }
        return (platforms == null) ? null : platforms.getRootPlatform();
    }

    /**
     * Return the Platforms Object
     */
    public Platforms getModelPlatforms() {
        return platforms;
    }

    /**
     * Return the loaded flag.
     */
    public boolean isLoaded() {
        return loaded;
    }

    // ----- Checking and Conversion -----//

    /**
     * If there are leaves without any JREs, warn them.
     */
    public boolean validatePlatformForUpload() {

        // A platform leaf is a platform node with no children at all. Only an explicit No aborts.
        // Any other answer moves on to the next leaf.
        Enumeration e = ((DefaultMutableTreeNode)getRoot()).depthFirstEnumeration();
        while ( e.hasMoreElements() ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
            if ( node instanceof PlatformTreeNode && node.isLeaf() ) {
                PlatformPlatform platform = ((PlatformTreeNode)node).getPlatform();
                String msg = MessageFormat.format(locale.getString("Progress Platform Validate Platform"), platform.getName());
                int result = ProgressManager.showConfirmDialog(
                                msg,
                                 locale.getString("Progress Platform Validate Title"),
                                 javax.swing.JOptionPane.YES_NO_OPTION,
                                 javax.swing.JOptionPane.QUESTION_MESSAGE);
                if ( result == javax.swing.JOptionPane.NO_OPTION)
                    return false;
            }
        }
        return true;
    }

    // ----- Server Commands -----//

    /**
     * Get a Platforms object representing the current platforms.xml
     * The object is read from the server using an HttpConnection.
     *
     * @return A Platforms object or null if error.
     */
    public Platforms getPlatforms() {
        // resetTags clears parameters left over from an earlier command before this one is issued.
        serverCommand.resetTags();
        InputStream platformReader = serverCommand.executeCommand("PLATFORMXML");
        if ( platformReader == null ) {
            return null;
        }
        // A response that cannot be parsed is reported as null, the same as no response.
        try {
            return new Platforms(platformReader);
        } catch ( IOException ioe ) {
        }
        return null;
    }

    /**
     * Update the server with the current information about the JREs and
     * platform list. All information must be validated.
     */
    public void updateServer() {
        // Panel validation runs before the empty-platform check, so the user fixes panel errors
        // before being asked about platforms with no JREs.
        if ( getPanelTree().validatePanel() == false ) {
            return;
        }
        if ( validatePlatformForUpload() == false ) {
            return;
        }
        ProgressManager.showMessage(locale.getString("Progress Updating Server"), locale.getString("Progress Searching"));
        // After a successful upload the tree is reloaded so it reflects the server's state.
        if ( updateServer((DefaultMutableTreeNode)root) ) {
            refresh();
        } else {
            // There was a failure. Ask if they want to refresh from the server.
            // If no, then disconnect.
            int ret = ProgressManager.showConfirmDialog(
                            locale.getString("Progress Update Server Failed"),
                            locale.getString("Admin Update Server"),
                            javax.swing.JOptionPane.YES_NO_OPTION,
                            javax.swing.JOptionPane.ERROR_MESSAGE);
            // YES_OPTION and OK_OPTION are both 0 in JOptionPane, so answering Yes refreshes from
            // the server.
            if ( ret == javax.swing.JOptionPane.OK_OPTION ) {
                // Refresh from server
                refresh();
            } else {
                // Disconnect
                setRoot(new DefaultMutableTreeNode(locale.getString("Model Connect Failed Select Refresh")));
                loaded = false;
            }
        }
        // This runs whether the upload succeeded or failed, but not when validation stopped the
        // update early.
        admin.cleanBuildDirectory();
    }

    /**
     * Method used by the updateServer method to propagate down the nodes.
     * @return true if successful. false if there was an error.
     */
    protected boolean updateServer(DefaultMutableTreeNode startNode) {
        Enumeration platformList = startNode.children();
        boolean result = true;
        // The walk stops at the first failed upload, including failures inside nested platforms,
        // because the recursive result is assigned to result. A failed delete does not stop it,
        // since deleteJRE's return value is ignored.
        while ( platformList.hasMoreElements() && result ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)platformList.nextElement();
            if ( node instanceof JRETreeNode ) {
                JRETreeNode jreNode = (JRETreeNode)node;
                PlatformJRE jre = jreNode.getJRE();
                if ( jre.isDeleted() ) {
                    Object[] args = {jre.getVendor(),
                                           jre.getVersion()};
                    String msg = MessageFormat.format(locale.getString("Progress Delete Vendor Version"), args);
                    ProgressManager.showMessage(locale.getString("Progress Updating Server"), msg);
                    deleteJRE(jre.getPlatform().getName(),
                              jre.getVendor(),
                              jre.getVersion());
                    ProgressManager.showMessage(locale.getString("Progress Updating Server"), locale.getString("Progress Searching"));
                } else if ( jre.isServerJRE() == false ) {
                    // JRE is a potential jre to upload.
                    File jreFile = new File(
                                admin.getBuildDirectory() + File.separator +
                                "jres" + File.separator +
                                jre.getDirectory() + File.separator +
                                "jre.zip");
                    // Only local JREs whose zip is still in the build directory are uploaded. The
                    // zip is deleted after a successful upload, so a second update does not send
                    // it again.
                    if ( jreFile.exists() ) {
                        // Here if the local JRE zip exists. We need to upload it to the server.
                        Object[] args = {jre.getVendor(),
                                               jre.getVersion()};
                        String msg = MessageFormat.format(locale.getString("Progress Upload Vendor Version"), args);
                        ProgressManager.showMessage(locale.getString("Progress Updating Server"), msg);
                        result = uploadJRE(jreFile,
                                 jre.getPlatform().getName(),
                                 jre.getVendor(),
                                 jre.getVersion(),
                                 jre.getExecutableName(),
                                 jre.getFormat(),
                                 jre.getClassPathsString());
                        if ( result ) {
                            jreFile.delete();
                        }
                        ProgressManager.showMessage(locale.getString("Progress Updating Server"), locale.getString("Progress Searching"));
                    }
                }
            } else
            if ( node instanceof PlatformTreeNode ) {
                PlatformTreeNode platformNode = (PlatformTreeNode)node;
                result = updateServer(platformNode);
            }
        }
        return result;
    }

    /**
     * Check the tree to see if there are any local JREs in it. Return
     * true if at least one has been found.
     */
    public boolean hasLocalJREs() {
        // Local JREs count even when they are flagged deleted.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)getRoot();
        Enumeration e = node.depthFirstEnumeration();
        while (e.hasMoreElements()) {
            node = (DefaultMutableTreeNode)e.nextElement();
            if ( node instanceof JRETreeNode ) {
                JRETreeNode jreNode = (JRETreeNode)node;
                if ( ! jreNode.getJRE().isServerJRE() ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check to see if the server has the JRE defined by the given three
     * parameters. Return true if it already exists.
     * @param platformName     The name of the platform where the JRE is.
     * @param vendor           The vendor of the JRE.
     * @param version          The version of the JRE.
     */
    public boolean hasJRE(String platformName, String vendor, String version) {
        if ( platforms == null ) {
            platforms = getPlatforms();
        }
        // The extra name check accepts only a case-insensitive exact match of the platform name,
        // not whatever findMatchingPlatform returned.
        PlatformPlatform platform = (platforms == null) ? null : platforms.findMatchingPlatform(platformName);
        if ( platform != null &&
             platform.getName().equalsIgnoreCase(platformName) ) {
            return platform.hasJRE(vendor, version);
        }
        return false;
    }

    /**
     * Delete the jre from the server.  Return true if successful.
     * @param platform     The name of the platform where the JRE is.
     * @param vendor       The vendor of the JRE.
     * @param version      The version of the JRE.
     * @return             true if successful.
     */
    public boolean deleteJRE(String platform, String vendor, String version) {
        serverCommand.resetTags();
        serverCommand.setPlatform(platform);
        serverCommand.setVendor(vendor);
        serverCommand.setVersion(version);
        serverCommand.executeTextCommand("DELETEJRE");
        if ( serverCommand.isSuccessful() == false ) {
            return false;
        }
        platforms = null; // the catalogue read before is out of date now
        return true;
    }

    /**
     * Upload the file to the server and add the JRE. Return true if successful.
     * @param jreFile          File that has the JRE zip.
     * @param platform         The name of the platform that the JRE needs to be added.
     * @param vendor           The vendor of the JRE.
     * @param version          The version of the JRE.
     * @param executableName   The executable name.
     * @param format           The archive format.
     * @param classpaths       The classpaths string.
     * @return                 true if successful
     */
    public boolean uploadJRE(File jreFile,
                             String platform,
                             String vendor,
                             String version,
                             String executableName,
                             String format,
                             String classpaths) {
        serverCommand.resetTags();
        serverCommand.setPlatform(platform);
        serverCommand.setVendor(vendor);
        serverCommand.setVersion(version);
        serverCommand.setName(executableName);
        serverCommand.setFormat(format);
        serverCommand.setClassPaths(classpaths);
        OutputStream os = serverCommand.executeUploadCommand("UPLOADJRE");
        ZipOutputStream zipOutStream = new ZipOutputStream(os);
        // Level 0 stores entries without compression.
        zipOutStream.setLevel(Deflater.NO_COMPRESSION);
        StringBuffer manifest = new StringBuffer();
        // Construct manifest
        manifest.append("file0.name=jre.zip\n");
        manifest.append("file0.size=" + jreFile.length() + "\n");
        manifest.append("file0.hash=" + Hashcode.computeHash(jreFile) + "\n");
        FileUtils.addToZipStream(zipOutStream, manifest.toString(), "deploy.properties");
        FileUtils.addToZipStream(zipOutStream, jreFile, "jre.zip");
        // A failure while finishing the zip is only printed. Success is decided by the server's
        // reply after finishUploadCommand.
        try {
            zipOutStream.finish();
            zipOutStream.flush();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        serverCommand.finishUploadCommand();
        if ( serverCommand.isSuccessful() == false ) {
            return false;
        }
        return true;
    }

// ----- ListModel Interface -----//

    /**
     * Adds a listener for list data events.
     */
    public void addListDataListener(ListDataListener l) {
        if ( l  != null ) {
            // List listeners share DefaultTreeModel's listenerList with the tree listeners, keyed
            // by the ListDataListener class. A null listener is ignored.
            listenerList.add( (listDataListenerClass == null) ? listDataListenerClass = classForName("javax.swing.event.ListDataListener") : listDataListenerClass, l);
        }
    }

    /**
     * Returns the value at the specified index.
     */
    public Object getElementAt(int index) {
        return platformJREList.elementAt(index);
    }
    /**
     * Returns the length of the list.
     */
    public int getSize() {
        return platformJREList.size();
    }
    /**
     * Removes a listener from the list that's notified each time a
     * change to the data model occurs.
     */

    public void removeListDataListener(ListDataListener l) {
        if ( l  != null ) {
            listenerList.remove( (listDataListenerClass == null) ? listDataListenerClass = classForName("javax.swing.event.ListDataListener") : listDataListenerClass, l );
        }
    }


// ----- ListModel Methods -----//

    /**
     * After placing the elements in the model call this method.
     * index0 and index1 are the first and last of the range that were
     * added to the model
     */
    protected void fireIntervalAdded(int index0, int index1) {
        fireListDataEvent(ListDataEvent.INTERVAL_ADDED, index0, index1);
    }


    /**
     * Call this method before removing the elements from the model
     * index0 and index1 are the first and last of the range that will be
     * removed from the model.
     */
    protected void fireIntervalRemoved(int index0, int index1) {
        fireListDataEvent(ListDataEvent.INTERVAL_REMOVED, index0, index1);
    }


    /**
     * The contents have changed.  Notify all listeners.
     */
    protected void fireContentsChanged() {
        // The upper index here is the size, one past the last element, unlike the inclusive bounds
        // used elsewhere.
        fireListDataEvent(ListDataEvent.CONTENTS_CHANGED, 0, platformJREList.size());
    }


    /**
     * Call this method after the the elements in the model change
     * index0 and index1 are the first and last of the range that was change.
     * The order in which inidcies are chagned does not matter.
     */
    protected void fireContentsChanged(int index0, int index1) {
        fireListDataEvent(ListDataEvent.CONTENTS_CHANGED, index0, index1);
    }

    /**
     * Send a <code>ListDataEvent<code> to all registered <code>ListDataListners</code>'s.
     * Try to avoid an endless loop by only entering this method if another list
     * data event has not entered this code.
     */
    protected void fireListDataEvent(int type, int index0, int index1) {
        // This is a reentrancy guard. A list event raised by a listener while another is being
        // delivered is dropped, not queued.
        if ( !firingListDataEvent ) {
            firingListDataEvent = true;
            ListDataEvent e = null;
            // Guaranteed to return a non-null array
            Object[] listeners = listenerList.getListenerList();
            // The listener array holds pairs of (class, listener), so it steps by 2 and reads the
            // class at i and the listener at i+1. Walking backwards notifies the most recently
            // added listener first.
            for (int i = listeners.length-2; i>=0; i-=2) {
                if (listeners[i]== ((listDataListenerClass == null) ? listDataListenerClass = classForName("javax.swing.event.ListDataListener") : listDataListenerClass)) { //Lazy creation of event objects until needed

                    if (e == null)
                        e = new ListDataEvent(this, type, index0, index1);

                    switch (type) {
                        case ListDataEvent.CONTENTS_CHANGED:
                            ((ListDataListener)listeners[i+1]).contentsChanged(e);
                            break;
                        case ListDataEvent.INTERVAL_ADDED:
                            ((ListDataListener)listeners[i+1]).intervalAdded(e);
                            break;
                        case ListDataEvent.INTERVAL_REMOVED:
                            ((ListDataListener)listeners[i+1]).intervalRemoved(e);
                            break;
                    }             
                }
            }
            firingListDataEvent = false;
        }
    }


// ----- Methods for listener for JRE/Platform change -----//

    public void rebuildPlatformList() {
        int listSize = platformJREList.size();
        // Remove prior list
        platformJREList.removeAllElements();
        // The removal is announced after the vector is cleared, with the old bounds. For example,
        // 5 prior entries give (0, 4), and an empty list gives (0, -1).
        fireIntervalRemoved(0, listSize-1);
        // Add new list.
        addNode(platformJREList, (TreeNode)getRoot());
        // Fire notice of change.
        fireIntervalAdded(0, platformJREList.size()-1);
    }

    /**
     * Recursive, method to add all the JRE's and Platforms to the list.
     * @param platforms A vector to place the nodes into.    
     * @param node The node whose children are to be examined.
     */
    protected void addNode(Vector platforms, TreeNode node) {
        // The order is pre-order: a node comes before its children, and the root itself is entry
        // 0. Nodes flagged deleted stay in the list.
        platforms.add(node);
        for ( int i = 0; i < node.getChildCount(); i++ ) {
            TreeNode subnode = node.getChildAt(i);
            // Classpath nodes and everything below them are left out of the flat list.
            if ( subnode instanceof PlatformClasspathTreeNode ) {
                continue;
            }
            addNode(platforms, subnode);
        }
    }

// ----- Remaining Methods -----//

    /**
     * Set the variable pointing back to the JCPanelTree
     */
    public void setPanelTree(JCPanelTree panelTree) {
        this.panelTree = panelTree;
    }

    /**
     * Get the JCPanelTree pointer.
     */
    public JCPanelTree getPanelTree() {
        return panelTree;
    }

    public PlatformPlatformPanel getPlatformPlatformPanel() {
        return platformPlatformPanel;
    }

    public JREPanel getJREPanel() {
        return jrePanel;
    }

    public TablePanel getTablePanel() {
        return tablePanel;
    }
// ----- Variables -----//

    protected Vector  platformJREList = new Vector();
    protected boolean firingListDataEvent = false;
    protected JCPanelTree panelTree;
    protected PlatformPlatformPanel platformPlatformPanel = new PlatformPlatformPanel();
    protected JREPanel jrePanel = new JREPanel();
    protected TablePanel tablePanel = new TablePanel();
    protected HttpConnection serverCommand = null;
    protected Administration admin = Administration.getAdministration();
    JCLocaleManager locale = JCLocaleManager.getDefault();

    protected boolean loaded = false;
    protected Platforms platforms = null;

    /**
     * These are cached Class objects filled in lazily by classForName. A missing class surfaces as
     * NoClassDefFoundError.
     */
    static Class platformTreeNodeClass;
    static Class listDataListenerClass;
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
