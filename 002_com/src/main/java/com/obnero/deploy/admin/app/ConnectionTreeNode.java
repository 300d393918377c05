/*
 * Ties a ConnectionPolicy to a ConnectionPanel obtained from the model, following a show, edit,
 * hide cycle. showingPanel loads the policy into the panel and applies the model's editability.
 * hidingPanel copies the panel's policy back into the node and tells the model the node changed.
 * Calling hidingPanel without a prior showingPanel would store whatever policy the panel last
 * held.
 */
package com.obnero.deploy.admin.app;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.panels.ConnectionPanel;
import com.obnero.deploy.common.app.ConnectionPolicy;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree node for a ConnectionPolicy.
 */
public class ConnectionTreeNode extends DefaultMutableTreeNode
        implements PanelTreeNode {

  protected ApplicationTreeModel model;
  protected ConnectionPanel panel;
  protected ConnectionPolicy connection;


  /** Constructs a new ConnectionTreeNode. */
  public ConnectionTreeNode(ApplicationTreeModel model,
                            ConnectionPolicy connection) {
    this.model = model;
    this.connection = connection;
    panel = model.getConnectionPanel();
    // The user object is the node itself, so getUserObject returns this node.
    setUserObject(this);
  }

    /** Returns the string representation of this node. */
    @Override
    public String toString() {
        return JCLocaleManager.getDefault().getString("Node Connection");
    }

    /** Returns the panel that represents this node. */
    @Override
    public JPanel getPanel() {
        return panel;
    }

    @Override
    public void showingPanel() {
        // The help key must equal the one cleared in hidingPanel, or the context set here would
        // not be removed.
        Administration.getAdministration().setJavaHelpContext("HN_BUNDLES-CONNECTION");
        panel.setConnectionPolicy(connection);
        panel.setEditable(model.isNodeEditable(this));
    }

    @Override
    public void hidingPanel() {
        Administration.getAdministration().clearJavaHelpContext("HN_BUNDLES-CONNECTION");
        // The edited policy is pulled from the panel only here, so the node holds stale data while
        // its panel is still showing.
        connection = panel.getConnectionPolicy();
        model.nodeChanged(this);
    }

    @Override
    public boolean canHidePanel() {
        // Always true, so the tree never blocks leaving this panel.
        return true;
    }

    /** Returns the icon to paint next to the panel. */
    @Override
    public Icon getPanelIcon(boolean sel, boolean expanded, boolean leaf,
                             int row, boolean hasFocus) {
        // Reuses the editability test from showingPanel, so a frozen icon marks a read-only panel.
        if (model.isNodeEditable(this)) {
            return CommonIcons.item;
        } else {
            return CommonIcons.itemFrozen;
        }
    }

}
