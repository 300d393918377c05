package com.obnero.deploy.admin;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A <code>JComponent</code> which presents a compound tree-like
 * representation of a data model, where various nodes in the tree
 * can be associated with a <code>JPanel</code> to display detailed
 * information.
 * <p>
 * The nodes of the tree must implement the
 * <code>
 * <a href="com.obnero.deploy.admin.PanelTreeNode.html">
 * PanelTreeNode</a></code> interface.  
 * The <code>getPanel()</code> method of that interface returns an instance 
 * of a class that extends <code>JPanel</code>.
 *
 * @see com.obnero.deploy.admin.PanelTreeNode
 * @see com.obnero.deploy.admin.PanelTreeModel
 * 
 */
public class JCPanelTree extends JPanel
{   
	/**
	 * The tree's selection model.
	 */
	protected TreeSelectionModel selectionModel;

   /**
    * The split panel that contains the tree and cardPanel.
    */   
   protected JSplitPane splitter    = new JSplitPane();

   /**
    * The tree component.
    */
   protected JTree tree = new JTree();

   /**
    * The panel that contains information on the current selected node in the tree.
    */
   protected JPanel cardPanel       = new JPanel();
   
   /**
    * The card layout for all panels contained in the control.
    */
   protected CardLayout cardLayout  = new CardLayout();
   
	/**
	 * Create a new panel tree.
	 */
	public JCPanelTree()
	{
		super();

		setLayout(new BorderLayout());

		cardPanel.setLayout(cardLayout);
		
		tree.putClientProperty("JTree.lineStyle", "Angled");
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		
		add(splitter, BorderLayout.CENTER);
		
		JScrollPane treeScroll = new JScrollPane();
		splitter.add(treeScroll, JSplitPane.LEFT);
		splitter.add(cardPanel, JSplitPane.RIGHT); 
		cardPanel.add(new JPanel(), "Blank");
		treeScroll.getViewport().add(tree, null);

		tree.setCellRenderer(new DefaultPanelTreeCellRenderer(this));
		
		selectionModel = tree.getSelectionModel();
		selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		selectionModel.addTreeSelectionListener(new TreeSelection());
	}

   /**
    * Installs a model for the tree.  The model must implement
    * the <code><a href="com.obnero.deploy.admin.PanelTreeModel.html">
    *	PanelTreeModel</a></code> interface.
    * 
    * @param model The new tree model.
    */
	public void setModel(TreeModel model)
	{
		tree.setModel(model);
		((PanelTreeModel)model).setPanelTree(this);
	}

   /**
    * Returns the current tree model.  
    * 
    * @return The current tree model.
    */	
	public TreeModel getModel()
	{
		return tree.getModel();
	}
	
   /**
    * Returns the tree component itself.
    * 
    * @return The current tree.
    */		
	public JTree getTree()
	{
		return tree;
	}
	
   /**
    * Returns the split panel.
    * 
    * @return The split panel.
    */      
	public JSplitPane getSplitPane()
	{
		return splitter;
	}

   /**
    * Returns the currently selected node.
    * 
    * @return The currently selected node.
    */      
	public TreeNode getSelectedNode()
	{
		TreePath path = tree.getSelectionPath();
		if (path == null)
		{
			return null;
		}

		return (TreeNode)path.getLastPathComponent();
	}

   /**
    * Returns the tree path to the currently selected node.
    * 
    * @return The path to the currently selected node.
    */     
    public TreePath getSelectedPath()
    {
        return tree.getSelectionPath();
    }
    
   /**
    * Setup tree to have this node selected.
    *
    * @param path The path to the new selected node.
    */
    public void setSelectedPath(TreePath path)
    {
        tree.setSelectionPath(path);
    }

   /**
    * Validates the output of the panel associated with
    * the current selected tree node via the PanelTreeNode's 
    * <code>canHidePanel(),hidingPanel(), showingPanel()</code> methods.
    * 
    * @return Returns false if the panel of the selected node cannot
    *         be hidden, true otherwise.
    */    
    public boolean validatePanel()
    {
        TreeNode node = getSelectedNode();
        if(node instanceof PanelTreeNode)
        {
	        if(((PanelTreeNode)node).canHidePanel())
	        {
	            ((PanelTreeNode)node).hidingPanel();
				((PanelTreeNode)node).showingPanel();
	        }
            else
            {
                return false;
            }
        }
        return true;
    }

   /**
    * The event handler that selects the appropriate card 
    * for the currently selected tree node.
    */
    
	protected class TreeSelection
		implements TreeSelectionListener
	{
		private boolean ignoreSelectionChange = false;

		public void valueChanged(TreeSelectionEvent e)
		{
			if (ignoreSelectionChange)
			{
				ignoreSelectionChange = false;
				return;
			}
			
            TreePath selectedPath = e.getNewLeadSelectionPath();
            PanelTreeNode selectedNode = null;
            if(selectedPath != null &&
               (selectedPath.getLastPathComponent() instanceof PanelTreeNode))
            {
                selectedNode = (PanelTreeNode)selectedPath.getLastPathComponent();
            }   

            TreePath lastSelectedPath = e.getOldLeadSelectionPath();
            PanelTreeNode lastSelectedNode = null;
            if(lastSelectedPath != null &&
               (lastSelectedPath.getLastPathComponent() instanceof PanelTreeNode))
            {
                lastSelectedNode = (PanelTreeNode)lastSelectedPath.getLastPathComponent();
            }   

            if(selectedNode == null)
            {
                if(lastSelectedNode == null)
                {
                    cardLayout.show(cardPanel, "Blank");
                }
                else
                {
                    if(lastSelectedNode.canHidePanel())
                    {
			lastSelectedNode.hidingPanel();
                        cardLayout.show(cardPanel, "Blank");
                    }
                    else
                    {
                        // can't hide the old node
						ignoreSelectionChange = true;
                        selectionModel.setSelectionPath(lastSelectedPath);
                    }
                }
                return;
            }
            
            // Add the node's panel to the card panel if it isn't there yet
            //
            JPanel panel = selectedNode.getPanel();
            
            int size = cardPanel.getComponentCount();
            int i;
            for (i = 0; i < size; i++)
            {
                if (cardPanel.getComponent(i) == panel)
                {
                    break;
                }
            }

            if (i == size)
            {
                cardPanel.add(panel, panel.getClass().toString());
            }
            

            if(lastSelectedNode != null && !lastSelectedNode.canHidePanel())
            {
                ignoreSelectionChange = true;
                selectionModel.setSelectionPath(lastSelectedPath);
            } 
            else
            {
                if (lastSelectedNode != null)
                {
                    lastSelectedNode.hidingPanel();
                }
                selectedNode.showingPanel();
                cardLayout.first(cardPanel);
                for (int j = 0; j < i; j++)
                {
                    cardLayout.next(cardPanel);
                }
            }
		}
	}

	static class DefaultPanelTreeCellRenderer
		extends DefaultTreeCellRenderer
	{
		private final JCPanelTree panelTree;
		
		public DefaultPanelTreeCellRenderer(JCPanelTree panelTree)
		{
			super();
			this.panelTree = panelTree;
		}
   
		public Component getTreeCellRendererComponent(JTree tree,
													  Object value,
													  boolean sel,
													  boolean expanded,
													  boolean leaf,
													  int row,
													  boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			if (value instanceof PanelTreeNode)
			{
				setIcon(((PanelTreeNode)value).getPanelIcon(sel, expanded, leaf, row, hasFocus));
			}
			else
			{
				setIcon(null);
			}
			
			return this;
		}
	}
}
