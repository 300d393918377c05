package com.obnero.deploy.admin;

/**
 * This interface must be implemented to use a data model in a JCPanelTree.
 * <p>
 * A PanelTreeModel must maintain a reference and provide setter and getter
 * methods to its associated panel tree.
 * <p>
 *
 * @see com.obnero.deploy.admin.JCPanelTree
 */
public interface PanelTreeModel
{
	public void setPanelTree(JCPanelTree tree);
	public JCPanelTree getPanelTree();
}
