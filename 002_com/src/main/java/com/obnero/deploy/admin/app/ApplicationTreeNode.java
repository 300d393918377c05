package com.obnero.deploy.admin.app;

import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.panels.AppDetailPanel;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.util.FileUtils;

import java.io.File;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree node for an Application.
 */
public class ApplicationTreeNode extends DefaultMutableTreeNode
        implements PanelTreeNode {

  protected ApplicationTreeModel model;
  protected AppDetailPanel panel;
  protected Application application;


  /** Constructs an ApplicationTreeNode. */
  public ApplicationTreeNode(ApplicationTreeModel model, Application app) {
    // Child nodes are built once, in listVersions order. Later changes to the application do not
    // add or remove children here.
    this.model = model;
    application = app;
    panel = model.getAppDetailPanel();

    // Create each version node and add to this node
    Vector vers = application.listVersions();
    final int sizeVers = vers.size();
    for (int j = 0; j < sizeVers; j++) {
      // Every child must be a VersionTreeNode, because exportVersions casts each child to that
      // type.
      add(new VersionTreeNode(model, application, (Version) vers.elementAt(j)));
    }
    setUserObject(this);
  }

  /**
   * Only the reference is replaced; the existing version child nodes stay as they are.
   */
  public void setApplication(Application app) {
    application = app;
  }

  public Application getApplication() {
    return application;
  }

  /** Returns the string representation of this node. */
  @Override
    public String toString() {
    return application.getName();
  }

  /** Writes out the application. */
  public void exportApplication(){
    File buildDir = Administration.getAdministration().getBuildDirectory();
    // The directory name is the lowercased application name. exportVersions lowercases it the same
    // way, so versions.lst lands in this directory.
    File appDir = new File(buildDir,application.getName().toLowerCase());
    if (!appDir.isDirectory())
      appDir.mkdirs();
    // The directory is created before the versions are written into it.
    exportVersions();
  }

    /** Writes out all versions and the applications versions.lst */
    public void exportVersions() {
        File buildDir = Administration.getAdministration().getBuildDirectory();

        /* Write out each version and it's pointer in the versions
           list file. */
        Enumeration versionList = children();

        StringBuffer versionListFileData = new StringBuffer();
        while (versionList.hasMoreElements()){
            // Versions are exported in child order. newVersion and importNewVersion insert at
            // index 0, so the newest version is listed first.
            VersionTreeNode versionNode =
                    (VersionTreeNode) versionList.nextElement();
            Version version = versionNode.getVersion();
            // Don't export server versions, or versions marked deleted.
            if (!version.isServerVersion() && !version.isDeleted()){
                // Each name is newline-terminated; for example, two versions give "b\na\n". If
                // every version is a server version or deleted, the list is written empty.
                versionListFileData.append( version.getName() + "\n" );
                versionNode.exportVersion();
            }
        }

        /* Save the list of version files for this application. */
        FileUtils.saveReaderToFile(new StringReader(versionListFileData.toString()),
                new File( buildDir + File.separator +
                        application.getName().toLowerCase() +
                        File.separator + "versions.lst" ),true);
    }

  /** Creates a new version for this application, adds the
   * version to the application and creates and inserts the
   * VersionTreeNode into the tree.
   */
  public VersionTreeNode newVersion(String versionName){
    // Check to see if this Application has local versions
    if( application.hasLocalVersions() )
      return null;

    // Returns null, adding no node, when the application already has local versions or refuses the
    // name.
    Version version = application.newVersion(versionName);
    if( version == null ) return null;

    VersionTreeNode verNode =
      new VersionTreeNode(model, application, version);
    // Inserting at index 0 puts the new version first in the tree and first in the next
    // versions.lst.
    model.insertNodeInto(verNode, this, 0);
    return verNode;
  }

    /** Implements the importing of versions.  This creates a new
     * Version object from the version.xml file located in the
     * versionDir, and sets the name of the version to the name
     * supplied.
     */
    public VersionTreeNode importNewVersion( File versionDir, String name ){
        // Unlike newVersion, this path has no local-versions check. Only a null from the
        // application stops it.
        Version version = application.newVersion(
                new File(versionDir, "version.xml") );
        if( version == null ) return null;

        // Explicitly set the name and creation date of the version.
        version.setName( name );
        // The supplied name and the current time overwrite whatever version.xml held.
        version.setCreationDate( Calendar.getInstance().getTime() );

        VersionTreeNode verNode =
                new VersionTreeNode(model, application, version);
        model.insertNodeInto(verNode, this, 0);
        return verNode;
    }


    /** Returns the panel that represents this node. */
    @Override
    public JPanel getPanel() {
        return panel;
    }

    @Override
    public void showingPanel() {
        Administration.getAdministration().setJavaHelpContext("HT_BUNDLES");
        panel.setApplication(application);
        // Server applications are shown read-only.
        panel.setEditable(!application.isServerApp());
    }

    @Override
    public void hidingPanel() {
        Administration.getAdministration().clearJavaHelpContext("HT_BUNDLES");
        // Panel edits replace this node's Application before the tree is told to redraw it.
        application = panel.getApplication();
        model.nodeChanged(this);
    }

    @Override
    public boolean canHidePanel() {
        return true;
    }

    /** Returns the icon to paint next to the panel. */
    @Override
    public Icon getPanelIcon(boolean sel, boolean expanded, boolean leaf,
                             int row, boolean hasFocus) {
        // Deleted takes precedence. A server application with local versions gets the normal icon,
        // not the frozen one.
        if (application.isDeleted()) {
            return CommonIcons.deleted;
        }
        if( application.isServerApp() &&
                !application.hasLocalVersions() ){
            return CommonIcons.applicationFrozen;
        }  else {
            return CommonIcons.application;
        }
    }

}
