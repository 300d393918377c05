/*
 * Tree node for one JRE of a platform. It holds a single classpath child node and shows its JRE in
 * the JRE panel that the tree model shares among nodes. showingPanel pushes the JRE and an
 * editability flag into that panel. hidingPanel pulls the JRE back and tells the model the node
 * changed, so its label and icon redraw.
 */
package com.obnero.deploy.admin.platforms;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.PlatformTreeModel;
import com.obnero.deploy.admin.panels.JREPanel;
import com.obnero.deploy.common.platforms.PlatformJRE;

import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class JRETreeNode extends DefaultMutableTreeNode implements
  PanelTreeNode {
  protected PlatformTreeModel model;

  protected JREPanel panel;

  protected PlatformJRE jre;

  /**
   * A locale-sensitive get string with embedded substitution parsing for
   * consistent type-safe strings
   */
  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  public JRETreeNode(PlatformTreeModel model, PlatformJRE jre) {
    this.model = model;
    this.jre = jre;
    this.panel = model.getJREPanel();
    // The classpath child is added here, so every JRE node has it as a child;
    // PlatformClasspathTreeNode.getPanelIcon relies on this by casting its parent to this type.
    add(new PlatformClasspathTreeNode(model, jre));
    setUserObject(this);
  }

  public PlatformJRE getJRE() {
    return jre;
  }

  public String toString() {
    return MessageFormat.format(li.getString("Platform Node JRE Description"),
      new Object[] { jre.getVendor(), jre.getVersion()});
  }

  public JPanel getPanel() {
    return panel;
  }

  public void showingPanel() {
    Administration.getAdministration().setJavaHelpContext("HN_PLATFORM-JRE");
    panel.setJRE(jre);
    // Server JREs are shown read-only in the shared panel.
    panel.setEditable(!jre.isServerJRE());
  }

  public void hidingPanel() {
    // Takes whatever JRE the shared panel now holds, so edits made while the panel was shown stay
    // with this node.
    jre = panel.getJRE();
    model.nodeChanged(this);
  }

  public boolean canHidePanel() {
    return true;
  }

  public Icon getPanelIcon(boolean sel, boolean expanded, boolean leaf,
    int row, boolean hasFocus) {
    // Deleted is checked first, so a deleted server JRE shows the deleted icon rather than the
    // frozen one.
    if (jre.isDeleted()) return CommonIcons.deleted;
    if (jre.isServerJRE()) return CommonIcons.jreFrozen;
    else return CommonIcons.jre;
  }
}
