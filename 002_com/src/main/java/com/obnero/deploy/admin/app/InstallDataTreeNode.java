/*
 * Tree node for an InstallData object, with child nodes built in the constructor from that object
 * or its parts: query user, vendor, Windows registry entries, shortcuts, system properties and
 * proxy data. showingPanel loads the data into the install-data panel, along with the platform of
 * the version in the parent node, and applies editability. hidingPanel takes the data back from
 * the panel and notifies the model. The node has to sit under a VersionTreeNode before it is
 * shown.
 */
package com.obnero.deploy.admin.app;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.panels.InstallDataPanel;
import com.obnero.deploy.common.app.InstallData;
import com.obnero.deploy.common.app.QueryUser;
import com.obnero.deploy.common.app.Vendor;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
   File: InstallDataTreeNode.java
   This class encapsulates an InstallData properties panel
   with a tree node for the tree model.
 */

public class InstallDataTreeNode extends DefaultMutableTreeNode
implements PanelTreeNode {
	protected ApplicationTreeModel model;
	protected InstallData          installData;
	protected InstallDataPanel     panel;
	protected static JCLocaleManager li=JCLocaleManager.getDefault();

	public InstallDataTreeNode (ApplicationTreeModel _model,
	InstallData _cfg)
	{
		model = _model;
		installData = _cfg;

		panel = model.getInstallDataPanel();
		// The children are appended in this order, which is the order they appear under this node.
		QueryUser query = _cfg.getQueryUser();
		add(new QueryUserTreeNode(_model, query));
		Vendor vendor = _cfg.getVendor();
		add(new VendorTreeNode(_model, vendor));
		add(new WinRegEntryTreeNode(_model, _cfg));
		add(new ShortCutTreeNode(_model, _cfg));
		add(new SystemPropTreeNode(_model, _cfg));
		add(new ProxyDataTreeNode(_model, _cfg.getProxyData()));
		setUserObject(this);
	}

	public InstallData getInstallData()
	{
		return installData;
	}

	/**
	 * Replaces only this node's reference; the child nodes keep the InstallData and parts they
	 * were built from.
	 */
	public void setInstallData(InstallData data)
	{
		installData = data;
	}

	public String toString () {
        return li.getString("Node Install Data");
	}

	public JPanel getPanel () {
		return panel;
	}

	public void showingPanel () {
		Administration.getAdministration().setJavaHelpContext("HN_BUNDLES-INSTALLDATA");
		panel.setInstallData(installData);
		// The cast requires the parent to be a VersionTreeNode; an unattached node has a null
		// parent, and getVersion would then fail.
		VersionTreeNode vtn = (VersionTreeNode)getParent();
		panel.setPlatform(vtn.getVersion().getPlatform());
		panel.setEditable(model.isNodeEditable(this));
	}

    public void hidingPanel () {
    	Administration.getAdministration().clearJavaHelpContext("HN_BUNDLES-INSTALLDATA");
		// The panel's InstallData replaces this node's, so getInstallData returns the edited
		// object afterward.
		installData = panel.getInstallData();
		model.nodeChanged(this);
	}

	// This allows us to check data is intact before
	// moving off this panel.
	public boolean canHidePanel () {
		return true;	// don't do any checks now
	}

	public Icon getPanelIcon (boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		if (model.isNodeEditable(this)) {
			return CommonIcons.item;
		} else {
	    	return CommonIcons.itemFrozen;
		}
	}
}
