/*
 * Tree node for one application file or directory, edited through the file panel taken from the
 * application tree model. showingPanel loads the node's AppFile into the panel and applies the
 * model's editability. hidingPanel takes the AppFile back from the panel, replacing the node's
 * own, and then notifies the model. The label and icon depend on whether the entry is a directory.
 */
package com.obnero.deploy.admin.app;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.panels.FilePanel;
import com.obnero.deploy.common.app.AppFile;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
   File: FileTreeNode.java
   This class encapsulates an File properties panel
   with a tree node for the tree model.
 */

public class FileTreeNode extends DefaultMutableTreeNode
implements PanelTreeNode {
	protected ApplicationTreeModel model;
	protected FilePanel    panel;
	protected AppFile      file;
	protected static JCLocaleManager li=JCLocaleManager.getDefault();

	public FileTreeNode (ApplicationTreeModel _model,
	AppFile file)
	{
		model = _model;
		this.file = file;

		panel = model.getFilePanel();
		// Self as user object makes the tree show toString's text.
		this.setUserObject(this);
	}

	public AppFile getAppFile()
	{
		return file;
	}

	/**
	 * The label is a localized prefix, which differs for directories and files, followed by the
	 * file name.
	 */
	public String toString () {
		if(file.isDirectory())
            return li.getString("Node File Dir") + file.getName();
		else
            return li.getString("Node File File") + file.getName();
	}

	public JPanel getPanel () {
		return panel;
	}

	public void showingPanel () {
		Administration.getAdministration().setJavaHelpContext("HN_BUNDLES-PLATFORMS");
		panel.setAppFile(file);
		panel.setEditable(model.isNodeEditable(this));
	}

    public void hidingPanel () {
    	Administration.getAdministration().clearJavaHelpContext("HN_BUNDLES-PLATFORMS");
		// Whatever AppFile the panel returns becomes this node's file, so getAppFile sees the
		// edited object afterward.
		file = panel.getAppFile();
		model.nodeChanged(this);
	}

	// This allows us to check data is intact before
	// moving off this panel.
	public boolean canHidePanel () {
		return true;	// don't do any checks now
	}

	public Icon getPanelIcon (boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Both branches return the same icons, so editability does not change the icon here; only
		// the directory flag does.
		if (model.isNodeEditable(this)) {
			if(file.isDirectory())
				return CommonIcons.directory;
			return CommonIcons.file;
		} else {
			if(file.isDirectory())
				return CommonIcons.directory;
	    	return CommonIcons.file;
		}
	}
}
