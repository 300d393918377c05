/*
 * Ties an Admin to an AdminPanel obtained from the model. showingPanel pushes the admin into the
 * panel and sets editability from the model. hidingPanel takes the panel's admin back and notifies
 * the model that the node changed. Edits reach this node only when hidingPanel runs after a
 * matching showingPanel.
 */
package com.obnero.deploy.admin.app;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.panels.AdminPanel;
import com.obnero.deploy.common.app.Admin;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class AdminTreeNode extends DefaultMutableTreeNode
        implements PanelTreeNode {

  protected ApplicationTreeModel model;
  protected AdminPanel panel;
  protected Admin admin;


  /** Constructs a new AdminTreeNode. */
  public AdminTreeNode(ApplicationTreeModel model, Admin admin) {
    this.model = model;
    this.admin = admin;
    panel = model.getAdminPanel();
    // The node acts as its own user object, so the tree holds the node and not the Admin.
    setUserObject(this);
  }

    /** Returns the string representation of this node. */
    @Override
    public String toString() {
        return JCLocaleManager.getDefault().getString("Node Admin");
    }

    /** Returns the panel that represents this node. */
    @Override
    public JPanel getPanel() {
        return panel;
    }

    @Override
    public void showingPanel() {
        // This help key is cleared under the same name in hidingPanel, and the two must stay
        // equal.
        Administration.getAdministration().setJavaHelpContext("HN_BUNDLES-PLATFORMS");
        panel.setAdmin(admin);
        panel.setEditable(model.isNodeEditable(this));
    }

    @Override
    public void hidingPanel() {
        Administration.getAdministration().clearJavaHelpContext("HN_BUNDLES-PLATFORMS");
        // The panel's current admin replaces the stored one before the model is notified, so
        // redraws see the edited value.
        admin = panel.getAdmin();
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
        // The icon follows the same editability test as the panel, so frozen rows show read-only
        // panels.
        if (model.isNodeEditable(this)) {
            return CommonIcons.item;
        } else {
            return CommonIcons.itemFrozen;
        }
    }

}
