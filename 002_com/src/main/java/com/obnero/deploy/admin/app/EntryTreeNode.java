/*
 * Tree node that shows a JRE's entry points as an editable three-column table of name, class and
 * arguments, in a table panel taken from the application tree model. When the node is shown,
 * showingPanel loads jre.listEntryPoints() into the inner EntryModel, installs that model on the
 * panel and restores column widths. When it is hidden, hidingPanel writes the entries back to the
 * JRE, with incomplete rows dropped by getEntryPoints, keeps the user's column widths for the next
 * showing and notifies the model. canHidePanel lets the node be left only when the panel's editor
 * can close.
 */
package com.obnero.deploy.admin.app;

import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.data.AbstractDataSource;
import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.panels.JCTableButtonPanel;
import com.obnero.deploy.admin.panels.JCTablePanelModel;
import com.obnero.deploy.common.app.EntryPoint;
import com.obnero.deploy.common.app.JRE;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
   File: EntryTreeNode.java
   This class encapsulates an Entry properties panel
   with a tree node for the tree model.
 */

public class EntryTreeNode extends DefaultMutableTreeNode
implements PanelTreeNode {
	protected ApplicationTreeModel model;
	protected JCTableButtonPanel   panel;
	protected JRE                  jre;
    protected EntryModel           entryModel = new EntryModel();
	protected boolean              editable = false;
	/**
	 * Column widths captured from the table when the panel was last hidden; -1 means none has been
	 * captured yet for that column.
	 */
	protected int []               columnWidths = {-1,-1,-1};
	/**
	 * Fallback widths in characters, used for any column still at -1 in columnWidths; for example,
	 * column 0 gets 15 characters.
	 */
	protected int []               defaultColumnWidths = {15,18,18};
	protected static JCLocaleManager li=JCLocaleManager.getDefault();

	public EntryTreeNode (ApplicationTreeModel _model,
	JRE jre)
	{
		model = _model;
		this.jre = jre;

		panel = model.getTablePanel();
		// The node is its own user object, so the tree text comes from toString.
		this.setUserObject(this);
	}

	public String toString () {
        return li.getString("Node Entry Points");
	}

	public JPanel getPanel () {
		return panel;
	}


	public void showingPanel () {
		Administration.getAdministration().setJavaHelpContext("HN_BUNDLES-PLATFORMS");
        panel.setTitle(li.getString("Node Entry Points"));
		// The entry points must be loaded before the model is installed on the panel, so the table
		// reads the current JRE's list.
		entryModel.setEntryPoints(jre.listEntryPoints());
        panel.setTableModel(entryModel);
		model.createJClassFieldEditorsAndRenderers();
		editable = model.isNodeEditable(this);
		panel.setEditable(editable);
		JCTable table = model.getTable();
		// A remembered pixel width is restored as is; an unset column gets its default character
		// width instead.
		for(int i = 0; i < columnWidths.length; i++)
		{
			if(columnWidths[i] == -1)
			{
				table.setPixelWidth(i, -999);
				table.setCharWidth(i,defaultColumnWidths[i]);
			}
			else
				table.setPixelWidth(i, columnWidths[i]);
		}
	}

    public void hidingPanel () {
    	Administration.getAdministration().clearJavaHelpContext("HN_BUNDLES-PLATFORMS");
		jre.setEntryPoints(entryModel.getEntryPoints());
		JCTable table = model.getTable();
		for(int i = 0; i < columnWidths.length; i++)
		{
			int width = table.getPixelWidth(i);
			// Only widths from 1 to 32999 are stored; any other reading leaves the previous value,
			// so the next showing reuses it.
			if(width > 0 && width < 33000)
				columnWidths[i] = width;
		}
		model.nodeChanged(this);
	}

	// This allows us to check data is intact before
	// moving off this panel.
	public boolean canHidePanel () {
		// Returns true only when the panel manages to close its cell editor, so a pending edit
		// blocks leaving the node.
		if(panel.closeEditor()) {// Did not check for null
			return true;
		                                 // Did not complain about invalid data!
		}
		return false;
	}

	public Icon getPanelIcon (boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		if (model.isNodeEditable(this)) {
			return CommonIcons.item;
		} else {
	    	return CommonIcons.itemFrozen;
		}
	}

	/**
	 * Table data source over the Vector handed in by setEntryPoints; rows map to EntryPoint
	 * objects and columns 0, 1 and 2 map to name, class name and arguments.
	 */
	public class EntryModel extends AbstractDataSource
	implements JCTablePanelModel
	{
	String [] columns = {
	    li.getString("Panel Name"),
        li.getString("Panel Class"),
        li.getString("Panel Arguments")};

		Vector            entryPoints;
		public Object getTableRowLabel(int row) { return null; }
        public Object getTableColumnLabel(int column) {
	    	if(column < 0 || column >= columns.length)
				return null;
	    	return columns[column];
		}
		public int getNumRows() {
			if(entryPoints==null)
				return 0;
			return entryPoints.size();
		}
		public int getNumColumns() {
			return columns.length;
		}
		/**
		 * A column outside 0 to 2 falls through the switch and yields null.
		 */
		public Object getTableDataItem (int row, int column) {
			if(row < 0  || row >= entryPoints.size())
	    		return null;
			EntryPoint entry = (EntryPoint)entryPoints.elementAt(row);
			switch(column){
	    	case 0:
				return entry.getName();
	    	case 1:
				return entry.getClassName();
			case 2:
				return entry.getArguments();
			}
                                              return null;
		}
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return true;
		}
		/**
		 * A row outside the list is ignored but the edit is still reported as accepted; a column
		 * outside 0 to 2 changes nothing.
		 */
		public boolean setTableDataItem (Object aValue, int rowIndex, int columnIndex) {
			if(rowIndex < 0  || rowIndex >= entryPoints.size())
	    		return true;
			EntryPoint entry = (EntryPoint)entryPoints.elementAt(rowIndex);
			switch(columnIndex){
			case 0:
				entry.setName((String)aValue);
				break;
			case 1:
				entry.setClassName((String)aValue);
				break;
			case 2:
				entry.setArguments((String)aValue);
				break;
			}
			return true;
		}
        public Vector getEntryPoints() {
			// Removes, in the same Vector that was set, every null entry and every entry with an
			// empty name or class name, so blank rows made by add never reach the JRE.
			for (int i = 0; i < entryPoints.size(); i++)
			{
	        	EntryPoint entry = (EntryPoint)entryPoints.elementAt(i);
				if(entry == null || entry.getName().equals("") || entry.getClassName().equals("")) {
					entryPoints.removeElementAt(i);
					// Stepping back one re-checks the element that slid into this index; for [A,
					// blank, B], removing at 1 makes i 0, and the next pass checks B at 1.
					i--;
				}
			}
			return entryPoints;
		}

        public void setEntryPoints(Vector entries) {
			entryPoints = entries;
		}
        /**
         * Both listener methods are empty, so this model never notifies the table of changes.
         */
        public void addTableDataListener(JCTableDataListener l){
		}
		public void removeTableDataListener(JCTableDataListener l){
		}
		/**
		 * Inserts a blank row at rowIndex; unless name and class are filled in, getEntryPoints
		 * drops it on hide.
		 */
		public void add(int rowIndex){
			EntryPoint entryPoint = new EntryPoint();
			entryPoint.setName("");
			entryPoint.setClassName("");
			entryPoint.setArguments("");
			entryPoints.insertElementAt(entryPoint, rowIndex);
		}
		public void remove(int rowIndex){
			// A negative row index removes nothing.
			if (rowIndex >= 0)
				entryPoints.removeElementAt(rowIndex);
		}
		public void edit(int rowIndex){
		}
	}
}
