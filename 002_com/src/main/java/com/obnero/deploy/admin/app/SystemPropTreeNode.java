/*
 * Shows an install data's system properties as a two-column name/value table in the shared table
 * panel and writes edits back. showingPanel hands the install data's Vector to the inner
 * SystemPropModel, which reads and edits that Vector in place. hidingPanel prunes entries with a
 * blank name or value, stores the Vector back and records the column widths for the next showing.
 * canHidePanel refuses to hide while the panel's cell editor will not close.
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
import com.obnero.deploy.common.app.InstallData;
import com.obnero.deploy.common.app.SystemProperty;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class SystemPropTreeNode extends DefaultMutableTreeNode implements PanelTreeNode {
	protected static JCLocaleManager li = JCLocaleManager.getDefault();
	protected ApplicationTreeModel model;
	protected JCTableButtonPanel panel;
	protected InstallData installData;
	protected SystemPropModel systemPropModel;
	protected boolean editable = false;
	/**
	 * Pixel width remembered per column between showings; -1 means none recorded yet, so
	 * showingPanel falls back to the character widths below.
	 */
	protected int[] columnWidths = { -1, -1 };
	/**
	 * Fallback widths in characters, one per column, used while that column's remembered width is
	 * still -1.
	 */
	protected int[] defaultColumnWidths = { 20, 20 };

	public SystemPropTreeNode(ApplicationTreeModel model, InstallData installData) {
		this.systemPropModel = new SystemPropModel();
		this.model = model;
		this.installData = installData;
		this.panel = model.getTablePanel();
		setUserObject(this);
	}

	public String toString() {
		return li.getString("Node System Prop");
	}

	public JPanel getPanel() {
		return panel;
	}

	public void showingPanel() {
		Administration.getAdministration().setJavaHelpContext("HN_BUNDLES-INSTALLDATA");
		panel.setTitle(li.getString("Node System Prop"));
		// The model keeps the Vector reference it is given, so table edits act directly on that
		// Vector.
		systemPropModel.setSystemProps(installData.getSystemProps());
		panel.setTableModel(systemPropModel);
		model.createJClassFieldEditorsAndRenderers();
		// Cached here because SystemPropModel.isCellEditable returns this field for every cell.
		this.editable = model.isNodeEditable(this);
		panel.setEditable(editable);
		JCTable table = model.getTable();
		for (int i = 0; i < columnWidths.length; ++i) {
			// Example: with columnWidths {-1, 150}, column 0 is passed -999 and then a
			// 20-character width, while column 1 is set to 150 pixels.
			if (columnWidths[i] == -1) {
				table.setPixelWidth(i, -999);
				table.setCharWidth(i, defaultColumnWidths[i]);
			} else {
				table.setPixelWidth(i, columnWidths[i]);
			}
		}
	}

	public void hidingPanel() {
		Administration.getAdministration().clearJavaHelpContext("HN_BUNDLES-INSTALLDATA");
		// getSystemProps first drops rows whose name or value is blank, such as a row added but
		// never filled in.
		installData.setSystemProps(systemPropModel.getSystemProps());
		JCTable table = model.getTable();
		for (int i = 0; i < columnWidths.length; ++i) {
			int w = table.getPixelWidth(i);
			// Only widths from 1 to 32999 pixels are kept; any other reading leaves the previous
			// entry, so a column can stay at -1.
			if (w > 0 && w < 33000)
				columnWidths[i] = w;
		}
		model.nodeChanged(this);
	}

	public boolean canHidePanel() {
		// Hiding is allowed only when the panel reports its editor closed.
		if (panel.closeEditor()) {
			return true;
		}
		return false;
	}

	public Icon getPanelIcon(boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		if (model.isNodeEditable(this)) {
			return CommonIcons.item;
		} else {
			return CommonIcons.itemFrozen;
		}
	}

	/** A class to provide a table model for the system properties. */
	public class SystemPropModel extends AbstractDataSource implements JCTablePanelModel {
		String[] columns = { li.getString("Panel Name"), li.getString("Panel Value") };

		/**
		 * Vector of SystemProperty objects; getNumRows reports 0 rows while it is null.
		 */
		Vector systemProps;

		public Object getTableRowLabel(int row) {
			return null;
		}

		public Object getTableColumnLabel(int column) {
			if (column >= 0 && column < columns.length) {
				return columns[column];
			}
			return null;
		}

		public int getNumRows() {
			if (systemProps == null) {
				return 0;
			} else {
				return systemProps.size();
			}
		}

		public int getNumColumns() {
			return columns.length;
		}

		public Object getTableDataItem(int row, int column) {
			// Rows out of range and columns other than 0 and 1 yield null.
			if (row >= 0 && row < systemProps.size()) {
				SystemProperty prop = (SystemProperty) systemProps.elementAt(row);
				switch (column) {
				case 0:
					return prop.getName();
				case 1:
					return prop.getValue();
				}
			}
			return null;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return editable;
		}

		/**
		 * Writes the name or value in place on the stored SystemProperty; out-of-range rows and
		 * other columns are ignored, and true is returned in every case.
		 */
		public boolean setTableDataItem(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex >= 0 && rowIndex < systemProps.size()) {
				SystemProperty prop = (SystemProperty) systemProps.elementAt(rowIndex);
				switch (columnIndex) {
				case 0:
					prop.setName((String) aValue);
					break;
				case 1:
					prop.setValue((String) aValue);
					break;
				}
			}
			return true;
		}

		/**
		 * Get the list of SystemProp's, with entries lacking a name or value removed.
		 */
		public Vector getSystemProps() {
			// Remove empty SystemProp's from the underlying Vector.
			for (int i = 0; i < systemProps.size(); ++i) {
				SystemProperty prop = (SystemProperty) systemProps.elementAt(i);
				// Blank means null or only whitespace in either field; null elements are removed
				// as well.
				if (prop == null || prop.getName() == null || prop.getName().trim().equals("") || prop.getValue() == null
						|| prop.getValue().trim().equals("")) {
					systemProps.removeElementAt(i);
					// Stepping back re-checks the index the next element shifted into; for [a,
					// blank, blank, b] both blanks are removed instead of the second being
					// skipped.
					--i;
				}
			}
			return systemProps;
		}

		/** Set the Vector of SystemProps -- used in JClass table. */
		public void setSystemProps(Vector systemProps) {
			this.systemProps = systemProps;
		}

		/**
		 * Listeners are not stored, so this model sends no change events itself.
		 */
		public void addTableDataListener(JCTableDataListener l) {
		}

		public void removeTableDataListener(JCTableDataListener l) {
		}

		/**
		 * This adds a new, empty SystemProp to the Vector when the table calls to
		 * add a new node.
		 */
		public void add(final int row) {
			SystemProperty systemProperty = new SystemProperty();
			// Blank name and value mean the new row is removed by getSystemProps if it is left
			// unfilled.
			systemProperty.setName("");
			systemProperty.setValue("");
			systemProps.insertElementAt(systemProperty, row);
		}

		/** This removes a SystemProp from the Vector when the table calls to remove a node. */
		public void remove(final int row) {
			// Negative rows are ignored.
			if (row >= 0) {
				systemProps.removeElementAt(row);
			}
		}

		public void edit(final int row) {
		}
	}

}
