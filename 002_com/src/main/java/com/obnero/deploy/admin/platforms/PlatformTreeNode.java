/*
 * Tree node for a platform that builds its subtree recursively from the platform data. It adds one
 * JRE node per JRE, then one platform node per nested platform, each in list order. Selecting it
 * shows the platform in the shared platform panel, always read-only. Hiding it takes the panel's
 * platform back and notifies the model so the node redraws.
 */
package com.obnero.deploy.admin.platforms;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.PlatformTreeModel;
import com.obnero.deploy.admin.panels.PlatformPlatformPanel;
import com.obnero.deploy.common.platforms.PlatformJRE;
import com.obnero.deploy.common.platforms.PlatformPlatform;

import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class PlatformTreeNode extends DefaultMutableTreeNode implements
  PanelTreeNode {
  protected PlatformTreeModel model;

  protected PlatformPlatform platform;

  protected PlatformPlatformPanel panel;

  /**
   * A locale-sensitive get string with embedded substitution parsing for
   * consistent type-safe strings
   */
  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  public PlatformTreeNode(PlatformTreeModel model, PlatformPlatform platform) {
    this.model = model;
    this.platform = platform;
    this.panel = model.getPlatformPlatformPanel();
    // JRE children are added before sub-platform children, so JRE nodes come first among the
    // children; a null list adds nothing.
    Vector jreList = platform.getJREList();
    if (jreList != null) {
      int size = jreList.size();
      for (int i = 0; i < size; i++) {
        PlatformJRE jre = (PlatformJRE) jreList.elementAt(i);
        add(new JRETreeNode(model, jre));
      }
    }
    Vector platformList = platform.getPlatformList();
    if (platformList != null) {
      int size = platformList.size();
      for (int i = 0; i < size; i++) {
        PlatformPlatform p = (PlatformPlatform) platformList.elementAt(i);
        // Recursive: each nested platform builds its own subtree, so the whole hierarchy exists
        // once the top node is constructed.
        add(new PlatformTreeNode(model, p));
      }
    }
    setUserObject(this);
  }

  public PlatformPlatform getPlatform() {
    return platform;
  }

  public String toString() {
    // The label is the localized pattern with the platform's short name substituted as argument 0.
    return MessageFormat.format(li.getString("Platform Node Platform"),
      new Object[] { platform.getShortName()});
  }

  public JPanel getPanel() {
    return panel;
  }

  public void showingPanel() {
    Administration.getAdministration().setJavaHelpContext(
      "HN_PLATFORM-PLATFORM");
    panel.setPlatform(platform);
    // Platforms are never editable in this panel, unlike non-server JREs.
    panel.setEditable(false);
  }

  public void hidingPanel() {
    platform = panel.getPlatform();
    model.nodeChanged(this);
  }

  public boolean canHidePanel() {
    return true;
  }

  public Icon getPanelIcon(boolean sel, boolean expanded, boolean leaf,
    int row, boolean hasFocus) {
    // Deleted platforms get the deleted icon; unlike JREs, there is no frozen variant.
    if (platform.isDeleted()) return CommonIcons.deleted;
    return CommonIcons.platform;
  }
}
