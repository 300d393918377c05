package com.obnero.deploy.admin.app;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.panels.ProxyDataPanel;
import com.obnero.deploy.common.app.ProxyData;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Represents the proxy data of a version; responsible for displaying it
 * for editing.
 */
public class ProxyDataTreeNode
extends DefaultMutableTreeNode
implements PanelTreeNode {

  /**
   * JCLocaleManager used to find resources
   */
  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  /** The tree model in which we appear */
  protected ApplicationTreeModel model;

  /** The proxy we own */
  protected ProxyData proxyData;

  /** The editor panel for this object */
  protected ProxyDataPanel panel;

  /**
   * Create the node with the specified proxy data, which represents the
   * node.
   * @param model the model in which this node appears
   * @param proxyData the proxy data used by admin
   */
  public ProxyDataTreeNode(ApplicationTreeModel model, ProxyData proxyData) {
    // The node is its own user object; the editor panel comes from the model.
    this.model = model;
    this.proxyData = proxyData;

    // allow user data to be this panel
    panel = model.getProxyDataPanel();
    setUserObject(this);
  }

  /** Provide the name to identify the node to the user */
  public String toString() {
    return li.getString("Node Proxy");
  }

  // Below here are the methods needed to manage the panel associated with this node

  /** Return the panel associated with this node */
  public JPanel getPanel() {
    return panel;
  }

  /** The panel is about to be shown */
  public void showingPanel() {
    // The help context uses the same key as the install-data nodes and is cleared with that key
    // when the panel is hidden.
    Administration.getAdministration().setJavaHelpContext("HN_BUNDLES-INSTALLDATA");
    panel.setProxyData(proxyData);
    panel.setEditable(model.isNodeEditable(this));
  }

  /** The panel is about to be hidden */
  public void hidingPanel() {
    Administration.getAdministration().clearJavaHelpContext("HN_BUNDLES-INSTALLDATA");
    // The proxy data held by the panel replaces this node's copy before the model is told the node
    // changed.
    proxyData = panel.getProxyData();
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

  /** Return the appropriate icon to identify the node to the associated user */
  public Icon getPanelIcon(boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // Read-only nodes show the frozen icon.
    if (model.isNodeEditable(this)) {
      return CommonIcons.item;
    } else {
      return CommonIcons.itemFrozen;
    }
  }
}
