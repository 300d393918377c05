package com.obnero.deploy.admin.app;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.panels.QueryUserPanel;
import com.obnero.deploy.common.app.QueryUser;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Represents a user's information; responsible for displaying the information
 * for editing.
 */
public class QueryUserTreeNode
extends DefaultMutableTreeNode
implements PanelTreeNode {

  /**
   * The model supplies both the shared editor panel and the editability check. The query user is
   * replaced with the panel's object on hide.
   */
  protected ApplicationTreeModel  model;
  protected QueryUser             queryUser;
  protected QueryUserPanel        panel;

   /**
   * JCLocaleManager used to find resources
   */
  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  /**
   * Create a new instance.
   */
  public QueryUserTreeNode(ApplicationTreeModel model , QueryUser queryUser) {
    this.model = model;
    this.queryUser = queryUser;
    this.panel = model.getQueryUserPanel();

    // allow user data to be this panel
    setUserObject(this);
  }

  /** Provide the name to identify the node to the user */
  public String toString() {
    return li.getString("Panel User Query");
  }

  // Below here are the methods needed to manage the panel associated with this node

  /** Return the panel to be edited at this location in the tree */
  public JPanel getPanel() {
    return panel;
  }

  /** The panel is about to be shown */
  public void showingPanel() {
    // The help context key is the install-data one and is cleared with the same key on hide.
    Administration.getAdministration().setJavaHelpContext("HN_BUNDLES-INSTALLDATA");
    panel.setQueryUser(queryUser);
    panel.setEditable(model.isNodeEditable(this));
  }

  /** The panel is about to be hidden */
  public void hidingPanel() {
    Administration.getAdministration().clearJavaHelpContext("HN_BUNDLES-INSTALLDATA");
    // The panel's query user is written back before the model is notified.
    queryUser = panel.getQueryUser();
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

  /** return the appropriate icon for this item */
  public Icon getPanelIcon(boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // Read-only nodes show the frozen icon.
    if (model.isNodeEditable(this)) {
      return CommonIcons.item;
    } else {
      return CommonIcons.itemFrozen;
    }
  }
}
