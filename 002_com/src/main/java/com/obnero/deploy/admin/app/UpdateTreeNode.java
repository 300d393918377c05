/*
 * Tree node for an update policy: it fills the update panel from its policy when shown and takes
 * the panel's policy back when hidden. The held policy only reflects edits after hidingPanel has
 * run, which also notifies the model that the node changed. Whether the panel is editable, and
 * which icon the node shows, both follow the model's isNodeEditable answer for this node.
 */
package com.obnero.deploy.admin.app;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.panels.UpdatePanel;
import com.obnero.deploy.common.app.UpdatePolicy;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The <code>UpdateTreeNode</code> is a node in the application tree.
 * It displays and manages editing of the update settings.
 * 
 * @see com.obnero.deploy.common.app.UpdatePolicy
 * @see com.obnero.deploy.admin.panels.UpdatePanel
 */
public class UpdateTreeNode extends DefaultMutableTreeNode implements PanelTreeNode {

    protected ApplicationTreeModel model;
    
    protected UpdatePanel panel;
    
    protected UpdatePolicy update;
    
    protected static JCLocaleManager li = JCLocaleManager.getDefault();
    
    /**
     * Construct an UpdateTreeNode.
     */
    public UpdateTreeNode(ApplicationTreeModel model, UpdatePolicy update) {
        this.model = model;
        this.update = update;
        // The panel is fetched from the tree model once, at construction.
        this.panel = model.getUpdatePanel();
        setUserObject(this);
    }
    
    
    public String toString() {
        return li.getString("Node Update");
    }
    
    
    public JPanel getPanel() {
        return panel;
    }
    
    
    public void showingPanel() {
        Administration.getAdministration().setJavaHelpContext("HN_BUNDLES-UPDATE");
        panel.setUpdatePolicy(update);
        panel.setEditable(model.isNodeEditable(this));
    }
    
    
    public void hidingPanel() {
        Administration.getAdministration().clearJavaHelpContext("HN_BUNDLES-UPDATE");
        // Replaces the held policy with whatever object the panel returns, before the model is
        // told the node changed.
        update = panel.getUpdatePolicy();
        model.nodeChanged(this);
    }
    
    
    /**
     * Hiding is never refused.
     */
    public boolean canHidePanel() {
        return true;
    }
    
    
    /**
     * Editable nodes get the normal item icon, read-only ones the frozen icon.
     */
    public Icon getPanelIcon(boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        if (model.isNodeEditable(this))
            return CommonIcons.item;
        else
            return CommonIcons.itemFrozen;
    }


} /* UpdateTreeNode */
