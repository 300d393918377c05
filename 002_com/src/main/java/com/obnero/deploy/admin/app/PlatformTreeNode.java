package com.obnero.deploy.admin.app;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.admin.panels.FileSelectionPanel;
import com.obnero.deploy.admin.panels.PlatformPanel;
import com.obnero.deploy.common.app.Admin;
import com.obnero.deploy.common.app.AppFile;
import com.obnero.deploy.common.app.JRE;
import com.obnero.deploy.common.app.Platform;
import com.obnero.deploy.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Represents node in tree which supports adding files to it. Simply provides
 * a reasonable panel to work with, and the ability to add files to the
 * current node, or to add a sub-node (another platform).
 */
public class PlatformTreeNode
extends DefaultMutableTreeNode
implements PanelTreeNode, JarEntryPointDialog.SelectionListener {

   /** The tree model in which we live */
   protected ApplicationTreeModel model;

   /** The platform to which this matches (updated by editor panel) */
   protected Platform platform;

   /** The editor panel associated with this node */
   protected PlatformPanel panel;

  /**
   * JCLocaleManager used to find resources
   */
  protected static JCLocaleManager li = JCLocaleManager.getDefault();

     /**
   * Create the node containing the specified platform
   * @param model the model from which this node was created
   * @param platform the corresponding platform
   *
   */
  public PlatformTreeNode (ApplicationTreeModel model, Platform platform) {

    // Child order is fixed: files node, Java node, admin node, then one node per nested platform.
    this.model = model;
    this.platform = platform;
    this.panel = model.getPlatformPanel();

    // add subnodes for each platform entity
    add(new FilesTreeNode(model, platform));

    // A platform with no JRE gets a new empty one stored back on it, so the Java child node and
    // receiveSelectionList both work on the object the platform holds.
    JRE jre = platform.getJRE();
    if (jre == null) {
      jre = new JRE();
      platform.setJRE(jre);
    }
    add(new JavaTreeNode(model, jre));

    // Same as for the JRE: a missing Admin is created and stored on the platform before its node
    // is built.
    Admin admin = platform.getAdmin();
    if (admin == null) {
      admin = new Admin();
      platform.setAdmin(admin);
    }
    add(new AdminTreeNode(model, admin));

    // create initial entries for each platform entry
    Vector platformList = platform.getPlatforms();
    int size = platformList.size();

    // Each nested platform builds its own PlatformTreeNode, so the whole platform subtree is
    // created here in one pass.
    for (int i = 0; i < size; ++i) {
        Platform p = (Platform) platformList.elementAt(i);
        add(new PlatformTreeNode(model, p));
    }

    // allow user data to be this panel
    setUserObject(this);
  }

  /** Return the associated platform */
  public Platform getPlatform() {
    return platform;
  }

  /** Get the display name */
  public String toString() {
    // The localized prefix and the platform name are joined directly; no separator is added here.
    return li.getString("Node Platform") + platform.getName();
  }

  /** Get the version to which this node belongs */
  public VersionTreeNode getVersion() {
    // Walks up until a VersionTreeNode is found. The node must sit below one; otherwise getParent
    // eventually returns null and the loop throws NullPointerException.
    TreeNode node = getParent();
    while ((node instanceof VersionTreeNode)==false) {
      node = node.getParent();
    }
    return (VersionTreeNode)node;
  }

  /** Add a directory at this level */
  public void addDirectory() {

    // A null result means the dialog was cancelled. Null and blank input both leave the platform
    // unchanged.
    String dirName = JOptionPane.showInputDialog(
      li.getString("Node Platform Enter Dir Here"));
    if (dirName!=null && !dirName.trim().equals("")) {

      // Directory entries always end in "/": " lib " becomes "lib/". The existing-entry check
      // compares against this form.
      dirName = dirName.trim();
      if (!dirName.endsWith("/"))
        dirName = dirName+"/";

      // ensure this doesn't match an existing entry
      if (platform.branchHasFile(dirName)) {
        ProgressManager.showMessageDialog(
          MessageFormat.format(li.getString("Node Platform Directory Exists"),
          dirName), li.getString("Node Platform Add Directory Error"));
        return;
      }

      // Ensure files can be created under this path
      VersionTreeNode version = getVersion();
      // The parent of a version node is assumed to be an ApplicationTreeNode; anything else fails
      // the cast.
      ApplicationTreeNode app = (ApplicationTreeNode)version.getParent();
      // Target is <version dir>/<converted platform full name>/<dirName>, so nested platforms get
      // nested folders.
      File dest = new File(model.getVersionDir(
                           app.getApplication().getName(),
                           version.getVersion().getName()),
         FileUtils.convertNameToFile(platform.getFullName(), (char)0)+File.separator+dirName);

      // if create works, add it to our node
      if (dest.mkdirs()) {
        // The entry is added only when mkdirs returns true. File.mkdirs also returns false when
        // the directory already exists, which shows the error dialog. A directory entry has an
        // empty source and hash and a size of 0.
        AppFile appFile = new AppFile();
        appFile.setName(dirName);
        appFile.setSource("");
        appFile.setDirectory(true);
        appFile.setHash("");
        appFile.setSize(new Long(0));
        platform.addFile(appFile);
      } else {
        ProgressManager.showMessageDialog(
          MessageFormat.format(li.getString("Node Platform Ensure Valid Dir Name"),
              dirName), li.getString("Node Platform Add Directory Error"));
      }
    }
  }

   /**
   * Get one or more files from the user.
   * @param multiselect <tt>true</tt> if multiple files may be selected
   * @return always <tt>null</tt>
   */
  public String addFile(boolean multiselect) {

    FileSelectionPanel fileChooser = new FileSelectionPanel(
        Administration.getAdministration().getMainFrame(),
        li.getString("Node Platform Select Files"), true);
    fileChooser.setMultiSelect(multiselect);
    fileChooser.getFileChooser().setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

    // The chooser starts in the admin source directory when that is an existing directory.
    // Otherwise the chooser's own current directory becomes the source directory.
    File sourceDir = Administration.getAdministration().getSourceDirectory();
    if (sourceDir!=null && sourceDir.isDirectory()) {
      fileChooser.setSourceDirectory(Administration.getAdministration().getSourceDirectory().getAbsolutePath());
      fileChooser.getFileChooser().setCurrentDirectory(sourceDir);
    } else {
      fileChooser.setSourceDirectory(fileChooser.getFileChooser().getCurrentDirectory().getAbsolutePath());
    }

    int ret = fileChooser.showDialog();
    // Files are added only on approve; any other result discards the selection. The return value
    // is always null.
    if (ret == JFileChooser.APPROVE_OPTION) {
      Vector files = fileChooser.getAppFiles();
      model.addFiles(getVersion().getVersion(), platform, files);
    }
    return null;
  }

  /*
   * Helper method for Entry points; adds the given entry point to the
   * entry point list, ignoring a null entry.
   */
  private static void addJarEntryPoint(Vector  jarEntryPoints,
                                      JarEntryPointDialog.Entry  entry) {
    // A null entry is ignored rather than stored.
    if (entry == null)
      return;
    // add the new entry point to the jar's file entry point list
    jarEntryPoints.add(entry);
  }
  /**
  * This is the method recieves  the selection changes from EntryPointsDialog.
  */
  public void receiveSelectionList(Vector list) {
    // The listener deregisters before handling, so one registration yields one selection list.
    JarEntryPointDialog.removeSelectionListener(this);

    // Iterate thru list of entry points from dialog
    // and make sure we add them to the ApplicationTreeModel
    Vector entryPoints = platform.getJRE().listEntryPoints();

    // Entries are appended to the Vector returned by listEntryPoints. No duplicate check is made,
    // so re-selecting an entry point adds it again.
    int size = list.size();
    JarEntryPointDialog.Entry e = null;
    for (int i = 0; i < size; i++) {
      // add an entrypoint to model
      e =  (JarEntryPointDialog.Entry) list.elementAt(i);
      entryPoints.addElement(e);
    }
    // Now update UI
    Administration.getAdministration().getMainFrame().getApplicationPanel()
	.getSplitPane().getRightComponent().invalidate();


  }
  /**
  * Helper method for auto discover entry point: figures out if the file
  * passed is a jar file. Is so, it returns the main class of the entry
  * point found. Returns null otherwise.
  */
  private JarEntryPointDialog.Entry getEntryPoint(AppFile appFile) {
    // Any IOException, such as a file that is not a jar or cannot be read, gives null. So does a
    // jar without a manifest.
    Manifest manifest = null;
    // Let's figure out if the file is a jar file or not?
    File file = appFile.getSourceFile();
    try {
      JarFile jarFile = new JarFile(file);
      manifest = jarFile.getManifest();
      jarFile.close();
      // We got the manifest of the jarfile so we don't need the jar anymore.
    } catch (IOException ioex) {
        return null;
    }
    if (null == manifest) // We did not get manifest so exit.
	return null;
    // Get the main-class if any from manifest
    Attributes mainAttribs = manifest.getMainAttributes();
    Iterator mainAttribIter = mainAttribs.entrySet().iterator();
    // With no Main-Class key the result is null. Otherwise the entry name is the text after the
    // last dot: "a.b.Main" gives "Main", and a name without a dot is used whole.
    String mainClass = null;
    while (mainAttribIter.hasNext()) {
      Map.Entry e =  (Map.Entry) mainAttribIter.next();
      String keyStr = e.getKey().toString();
      // The key match is an exact, case-sensitive string comparison, and the first match wins.
      if (Attributes.Name.MAIN_CLASS.toString().compareTo(keyStr) == 0) {
	mainClass = (String) e.getValue();
	break;
      }
    }
		//return entryname and mainclass
		return mainClass==null?null:new JarEntryPointDialog.Entry
										  (mainClass.substring(mainClass.lastIndexOf(".")+1), mainClass);
  }
  /**
   * utility method
   * search for a file node with a given appFile
   */
  public FileTreeNode findFileTreeNode(AppFile appFile) {
    // Only direct children are searched, not nested platform nodes. Matching is by identity (==),
    // not equals.
    for (Enumeration e=children();e.hasMoreElements();) {
      TreeNode node = (TreeNode)e.nextElement();
      if (node instanceof FileTreeNode) {
        FileTreeNode fileTreeNode = (FileTreeNode)node;
        if (fileTreeNode.getAppFile()==appFile) {
          return fileTreeNode;
        }
      }
    }
    return null;
  }

  // Below here are the methods needed to manage the panel associated with this node

  /** Get our matching panel, to display */
  public JPanel getPanel() {
    return panel;
  }

  /** The panel will soon be shown */
  public void showingPanel() {
    Administration.getAdministration().setJavaHelpContext("HN_BUNDLES-PLATFORMS");
    // The panel is loaded with this node's platform every time it is shown, and editability is
    // rechecked each time.
    panel.setPlatform(platform);
    panel.setEditable(model.isNodeEditable(this));
  }

  /** The panel is about to be hidden */
  public void hidingPanel() {
    Administration.getAdministration().clearJavaHelpContext("HN_BUNDLES-PLATFORMS");
    // The platform object held by the panel replaces this node's field before the model is
    // notified of the change.
    platform = panel.getPlatform();
    model.nodeChanged(this);
  }

  /**
   * Determine if the panel may be hidden (changed). You can use this method
   * as a hook to prevent the user from leaving if your data is invalid.
   * @return <tt>true</tt> if it may be hidden.
   */
  public boolean canHidePanel() {
    // Never vetoes leaving the panel.
    return true;
  }

  /** Get the icon appropriate for this panel when selected */
  public Icon getPanelIcon(boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    if (model.isNodeEditable(this))
      return CommonIcons.platform;
    else
      return CommonIcons.platform;

  }
}
