package com.obnero.deploy.admin;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Tree node that represents what a node in the tree looks like.
 *
 * @see com.obnero.deploy.admin.JCPanelTree
 */
public interface PanelTreeNode
{
	public JPanel getPanel();
	public void showingPanel();
	public void hidingPanel();
	public boolean canHidePanel();

	/**
	 * Returns the panel's icon.
	 * 
	 * @param selected true if the tree node is selected
	 * @param expanded true if the tree node is expanded
	 * @param leaf true if the tree node is a leaf node
	 * @param row the row in the tree
	 * @param hasFocus true if the tree component has the focus
	 * @return the panel's icon
	 */
	public Icon getPanelIcon(boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus);
}
