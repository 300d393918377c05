/*
 * Tree node for a vendor: it fills the vendor panel from its Vendor when shown and takes the
 * panel's Vendor back when hidden, then notifies the model. Its label embeds the vendor's name, so
 * it is rebuilt from whichever Vendor is held at the time. Panel editability and the icon both
 * follow the model's isNodeEditable answer for this node.
 */
package com.obnero.deploy.admin.app;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.panels.VendorPanel;
import com.obnero.deploy.common.app.Vendor;

import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The <code>VendorTreeNode</code> is a node in the application tree.
 * It displays and manages editing of the vendor settings.
 * 
 * @see com.obnero.deploy.common.app.Vendor
 * @see com.obnero.deploy.admin.panels.VendorPanel
 */
public class VendorTreeNode extends DefaultMutableTreeNode implements PanelTreeNode {

    protected ApplicationTreeModel model;
    
    protected VendorPanel panel;
    
    protected Vendor vendor;
    
    protected static JCLocaleManager li = JCLocaleManager.getDefault();
    
    /**
     * Construct a VendorTreeNode.
     */
    public VendorTreeNode(ApplicationTreeModel model, Vendor vendor) {
        this.model = model;
        this.vendor = vendor;
        // The panel is fetched from the tree model once, at construction.
        this.panel = model.getVendorPanel();
        setUserObject(this);
    }
    
    
    public String toString() {
        // The vendor name fills the {0} slot of the localized pattern; it is read on each call, so
        // the label follows the Vendor taken back in hidingPanel.
        return MessageFormat.format(li.getString("Node Vendor Is"), new Object[] { vendor.getName() });
    }
    
    
    public JPanel getPanel() {
        return panel;
    }
    
    
    public void showingPanel() {
        Administration.getAdministration().setJavaHelpContext("HN_BUNDLES-INSTALLDATA");
        panel.setVendor(vendor);
        panel.setEditable(model.isNodeEditable(this));
    }
    
    
    public void hidingPanel() {
        Administration.getAdministration().clearJavaHelpContext("HN_BUNDLES-INSTALLDATA");
        // Replaces the held Vendor with the panel's, so later labels and showings use the edited
        // data.
        vendor = panel.getVendor();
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

} /* VendorTreeNode */
