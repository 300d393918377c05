package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.platforms.JRETreeNode;
import com.obnero.deploy.common.platforms.PlatformJRE;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * VendorComboBox is a combo box that lists all of the known vendors.
 * <p>
 * This combo box is used to select the vendor of an installed
 * platform jre.
 */
public
class VendorComboBox extends JComboBox implements TreeModelListener {
    protected static JCLocaleManager li = JCLocaleManager.getDefault();
    /**
     * Keys and values are the same object, so this acts as a set of vendor names.
     */
    protected Hashtable	 vendors;
    protected static final String ANY_VENDOR		= li.getString("Panel Vendor Combo Any");

    /**
     * Creates the VendorComboBox and registers with the platform
     * tree model as a TreeModelListener.
     */
    public
    VendorComboBox() {
	super();

	vendors = new Hashtable();
	// ANY_VENDOR goes in first so the list always has an entry even when no JRE is installed.
	vendors.put(ANY_VENDOR, ANY_VENDOR);
	// The default model starts empty, so this first call always builds the combo model.
	buildVendorList();
	setSelectedItem(ANY_VENDOR);

	// Any later change to the platform tree rebuilds the vendor list.
	Administration.getAdministration().getPlatformTreeModel().addTreeModelListener(this);
    }
    
    /**
     * Builds a list of vendors for all installed JREs
     */
    protected void
    buildVendorList() {
	DefaultMutableTreeNode		node;
	Enumeration					e;
	Object						vendor;
	boolean						changed;

	changed	= false;

	node	= (DefaultMutableTreeNode)Administration.getAdministration().getPlatformTreeModel().getRoot();

	// for each node in the platform tree
	for(e = node.depthFirstEnumeration(); e.hasMoreElements();) {
	    node  = (DefaultMutableTreeNode)e.nextElement();

	    // is it a jre node
	    if(node instanceof JRETreeNode) {
		// get the vendor
		PlatformJRE jre = ((JRETreeNode)node).getJRE();
		vendor	= jre.getVendor();

		// is this a change
		if(vendors.get(vendor) == null) {
		    // Vendors are only ever added here, never removed, so vendors of JREs later taken off
		    // the tree stay listed.
		    vendors.put(vendor, vendor);
		    changed = true;
		}
	    }
	}

	// rebuild the combo box if we added to the list
	// or if size is 0
	if(changed || (getModel() == null) || (getModel().getSize() == 0)) {
	    // save current selection
	    vendor = getModel().getSelectedItem();

	    // do the actual rebuild
	    setModel(new DefaultComboBoxModel(vendors.values().toArray()));

	    // restore selection
	    getModel().setSelectedItem(vendor);
	}
    }

    /**
     * Sets the displayed vendor.
     *
     * @param vendor	the name of the vendor
     */
    public void
    setVendor(String vendor) {
	// Null and empty both mean no particular vendor.
	if((vendor == null) || (vendor.length() == 0)) {
	    vendor = ANY_VENDOR;
	}
	
	setSelectedItem(vendor);
    }
    
    /**
     * Returns the current vendor.
     *
     * @return the vendor.
     */
    public String
    getVendor() {
	String		vendor;

	vendor = (String)super.getSelectedItem();

	// setVendor stores the ANY_VENDOR object itself for null or empty input, and this maps it back
	// to the empty string.
	if(vendor == ANY_VENDOR) {
	    vendor = "";
	}

	return vendor;
    }

    // TreeModelListener
    
    /**
     * The tree has changed, update the vendor list.
     *
     * @param e		not used
     */
    public void
    treeNodesChanged(TreeModelEvent e) {
	buildVendorList();
    }

    /**
     * The tree has changed, update the vendor list.
     *
     * @param e		not used
     */
    public void
    treeNodesInserted(TreeModelEvent e) {
	buildVendorList();
    }

    /**
     * The tree has changed, update the vendor list.
     *
     * @param e		not used
     */
    public void
    treeNodesRemoved(TreeModelEvent e) {
	buildVendorList();
    }

    /**
     * The tree has changed, update the vendor list.
     *
     * @param e		not used
     */
    public void
    treeStructureChanged(TreeModelEvent e) {
	buildVendorList();
    }
}
