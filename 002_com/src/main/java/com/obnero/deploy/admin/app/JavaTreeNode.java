/*
 * Tree node for a JRE's Java settings. It has two children, a classpath node and an entry-point
 * node, both built on the same JRE object. showingPanel loads that JRE into the Java panel and
 * applies the model's editability. hidingPanel takes the JRE back from the panel and notifies the
 * model. canHidePanel always allows leaving.
 */
package com.obnero.deploy.admin.app;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.panels.JavaPanel;
import com.obnero.deploy.common.app.JRE;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
   File: JavaTreeNode.java
   This class encapsulates an Java properties panel
   with a tree node for the tree model.
 */

public class JavaTreeNode extends DefaultMutableTreeNode
implements PanelTreeNode {
	protected ApplicationTreeModel model;
	protected JavaPanel panel;
	protected JRE                  jre;
	protected static JCLocaleManager li=JCLocaleManager.getDefault();

	public JavaTreeNode (ApplicationTreeModel _model,
	JRE jre)
	{
		model = _model;
		this.jre = jre;

		panel = model.getJavaPanel();
		// The children receive the constructor's JRE; if hidingPanel later stores a different JRE
		// object here, the children keep the original.
		add(new ClasspathTreeNode (_model, jre));
		add(new EntryTreeNode (_model, jre));
		setUserObject(this);
	}

	public JRE getJRE () {
		return jre;
	}

	public String toString ()
	{
		return li.getString("Node Java");
	}

	public JPanel getPanel ()
	{
		return panel;
	}

	public void showingPanel ()
	{
		Administration.getAdministration().setJavaHelpContext("HN_BUNDLES-PLATFORMS");
		panel.setJRE(jre);
		panel.setEditable(model.isNodeEditable(this));
	}

    public void hidingPanel ()
    {
    	Administration.getAdministration().clearJavaHelpContext("HN_BUNDLES-PLATFORMS");
		// The panel's JRE replaces this node's, so getJRE returns what the panel holds after
		// hiding.
		jre = panel.getJRE();
		model.nodeChanged(this);
	}

	// This allows us to check data is intact before
	// moving off this panel.
		public boolean canHidePanel ()
		{
			// No validation happens, so switching away from this node is never blocked.
			return true;
	}

		public Icon getPanelIcon (boolean sel, boolean expanded,
	                                                                       boolean leaf, int row, boolean hasFocus) {
			if (model.isNodeEditable(this)) {
			return CommonIcons.item;
		} else {
	    	return CommonIcons.itemFrozen;
		}
	}
}
