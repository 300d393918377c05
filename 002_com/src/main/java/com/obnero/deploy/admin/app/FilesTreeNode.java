/*
 * Tree node for the file manager panel, built for either a version or a platform. Each constructor
 * sets only one of the two fields and leaves the other null. showingPanel passes whichever one is
 * set to the panel, checking the platform first, and applies the model's editability. hidingPanel
 * reads nothing back from the panel and only tells the model the node changed. canHidePanel never
 * refuses.
 */
package com.obnero.deploy.admin.app;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.panels.FileManagerPanel;
import com.obnero.deploy.common.app.Platform;
import com.obnero.deploy.common.app.Version;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
   File: FilesTreeNode.java
   This class encapsulates an File properties panel
   with a tree node for the tree model.
 */

public class FilesTreeNode extends DefaultMutableTreeNode
implements PanelTreeNode {
	protected ApplicationTreeModel  model;
	protected FileManagerPanel      panel;
	/**
	 * Set only by the Version constructor and null for a platform node.
	 */
	protected Version version = null;
	/**
	 * Set only by the Platform constructor and null for a version node.
	 */
	protected Platform platform = null;
	protected static JCLocaleManager li=JCLocaleManager.getDefault();

	public FilesTreeNode (final ApplicationTreeModel _model,
	final Version v)
	{
		model = _model;
		version = v;

		panel = model.getFileManagerPanel();
		setUserObject(this);
	}

	public FilesTreeNode (final ApplicationTreeModel _model,
	final Platform p)
	{
		model = _model;
		platform = p;

		panel = model.getFileManagerPanel();
		setUserObject(this);
	}

	/**
	 * Returns null when the node was built for a platform.
	 */
	public Version getVersion(){
		return version;
	}

	public FileManagerPanel getFileManagerPanel() {
		return panel;
	}

	public String toString () {
	    return li.getString("Node Files");
	}

	public JPanel getPanel ()
	{
		return panel;
	}

	public void showingPanel ()
	{
		// The platform takes priority; if neither field is set, the panel keeps what it last
		// showed and only its editability changes.
		if (platform != null) {
			panel.setPlatform(platform);
		} else if (version != null) {
			panel.setVersion(version);
		}
		panel.setEditable(model.isNodeEditable(this));
	}

    public void hidingPanel ()
    {
		model.nodeChanged(this);
	}

	// This allows us to check data is intact before
	// moving off this panel.
		public boolean canHidePanel ()
		{
		return true;	// don't do any checks now
	}

		public Icon getPanelIcon (final boolean sel, final boolean expanded, final boolean leaf, final int row, final boolean hasFocus)
		{
			if (model.isNodeEditable(this)) {
			return CommonIcons.item;
		} else {
	    	return CommonIcons.itemFrozen;
		}
	}
}
