/*
 * Ties an AccessControl to an AccessPanel obtained from the model. Showing the panel loads this
 * node's access control into it, and the model decides whether it is editable. Hiding the panel
 * reads the panel's access control back into the node and notifies the model. showingPanel must
 * therefore run before hidingPanel, or the node takes whatever the panel last held.
 */
package com.obnero.deploy.admin.app;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.panels.AccessPanel;
import com.obnero.deploy.common.app.AccessControl;
import com.obnero.deploy.common.app.Version;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree node for an AccessControl.
 */
public class AccessTreeNode extends DefaultMutableTreeNode
        implements PanelTreeNode {


  protected ApplicationTreeModel model;
  protected AccessPanel panel;
  protected AccessControl access;
  protected Version version;

  /**
   * One locale manager is shared by all instances and used to look up the localized node label.
   */
  protected static JCLocaleManager li = JCLocaleManager.getDefault();


  /** Constructs a new AccessTreeNode. */
  public AccessTreeNode(ApplicationTreeModel model, AccessControl access) {
    this.model = model;
    this.access = access;
    panel = model.getAccessPanel();
    // The node is its own user object, so getUserObject returns this node rather than the access
    // control.
    setUserObject(this);
  }

    /** Returns the string representation of this node. */
    @Override
    public String toString() {
        return li.getString("Node Access");
    }

    /** Returns the panel that represents this node. */
    @Override
    public JPanel getPanel() {
        return panel;
    }

    @Override
    public void showingPanel() {
        // The help key set here must match the one cleared in hidingPanel.
        Administration.getAdministration().setJavaHelpContext("HN_BUNDLES-ACCESS");
        panel.setAccessControl(access);
        panel.setEditable(model.isNodeEditable(this));
    }

    @Override
    public void hidingPanel() {
        Administration.getAdministration().clearJavaHelpContext("HN_BUNDLES-ACCESS");
        // Replaces the node's access control with the panel's current one, so edits reach the node
        // only at hide time.
        access = panel.getAccessControl();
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
        // Uses the same editability check as showingPanel, so a frozen icon matches a read-only
        // panel.
        if (model.isNodeEditable(this)) {
            return CommonIcons.item;
        } else {
            return CommonIcons.itemFrozen;
        }
    }

  /** Exports this node. */
    public void export() {
        // does nothing
    }

  /** Returns the AccessControl. */
  public AccessControl getAccessControl() {
    return access;
  }

}
