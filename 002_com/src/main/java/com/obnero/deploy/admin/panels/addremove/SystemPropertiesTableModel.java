/*
 * Shows a Vector of SystemProperty name/value pairs as a two-column string table, whose cells can
 * be edited when the editable flag is set. Like the other add/remove models, it keeps the caller's
 * Vector, inserts blank entries after a chosen row, removes entries by index and fires the
 * matching table events. areSystemPropertiesValid checks the entries without changing them, and
 * removeInvalidSystemProperties deletes the null or invalid ones in place.
 */
package com.obnero.deploy.admin.panels.addremove;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.app.SystemProperty;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the list of System Properties (KVPs).
 *
 */
public class SystemPropertiesTableModel extends AbstractTableModel
		implements AddRemoveTableModel {
	protected static JCLocaleManager li = JCLocaleManager.getDefault();
	/**
	 * Headings in column order, name then value; getColumnCount returns the literal 2, so the two
	 * must stay in step.
	 */
	protected static final String[] columnHeadings = new String[]{
			li.getString("Panel Name"),
			li.getString("Panel Value")};

	protected Vector properties;
	protected boolean editable = true;

	public SystemPropertiesTableModel() {
		properties = new Vector();
	}

	public SystemPropertiesTableModel(Vector properties) {
		// Holds the given Vector by reference; edits made here change the caller's list.
		this.properties = properties;
	}

	public void setSystemProperties(Vector properties) {
		this.properties = properties;
		fireTableDataChanged();
	}

	public Vector getSystemProperties() {
		return this.properties;
	}

	/**
	 * Drops null and invalid entries in place, then tells the table to refresh its rows.
	 */
	public void removeInvalidSystemProperties() {
		for (int i = 0; i < properties.size(); i++) {
			SystemProperty entry = (SystemProperty)properties.elementAt(i);
			if ( entry == null || !entry.isValid() ) {
				properties.removeElementAt(i);
				// Steps the index back so the entry that shifted into slot i is tested too; with
				// [x, bad, bad], removing at i=1 brings i back to 1 on the next pass.
				i--;
			}
		}
		fireTableDataChanged();
	}

	public boolean areSystemPropertiesValid() {
		// Returns false at the first null or invalid entry, and true for an empty list.
		for (int i = 0; i < properties.size(); i++) {
			SystemProperty entry = (SystemProperty)properties.elementAt(i);
			if ( entry == null || !entry.isValid() ) {
				return false;
			}
		}
		return true;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int columnIndex) {
		if ( columnIndex >= 0 && columnIndex < columnHeadings.length ) {
			return columnHeadings[columnIndex];
		}
		return null;
	}

	/**
	 * Lazily filled cache, shared by all instances.
	 */
	static Class stringClass;

	// Loads a class by name, reporting a missing class as a linkage error
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public Class getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0:
				// Both columns report String, so JTable uses its text renderer and editor for
				// each.
				return (stringClass == null)
						? (stringClass = classForName("java.lang.String"))
						: stringClass;
			case 1:
				return (stringClass == null)
						? (stringClass = classForName("java.lang.String"))
						: stringClass;
		}
		return null;
	}

	/**
	* Returns an object name/value attribute of a system property
	*/
	public Object getValueAt(int row, int column) {
		// Null comes back for an out-of-range row or an unknown column; a null name or value is
		// shown as "".
		if (row >= 0 && row < properties.size()) {
			SystemProperty sp = (SystemProperty)properties.elementAt(row);
			String value;

			switch (column) {
				case 0:
					value = sp.getName();
					return (value==null)?"":value;
				case 1:
					value = sp.getValue();
					return (value==null)?"":value;
			}
		}
		return null;
	}

	public int getRowCount() {
		return properties.size();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Every cell follows the editable flag alone, and it starts as true.
		return editable;
	}

	/**
	 * Sets SystemProperty attribute (key/value)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Out-of-range rows are ignored, and a non-String value makes the cast throw
		// ClassCastException.
		if (rowIndex >= 0 && rowIndex < properties.size()) {
			SystemProperty sp = (SystemProperty)properties.elementAt(rowIndex);

			switch (columnIndex) {
				case 0:
						sp.setName((String)aValue);
						break;
				case 1:
						sp.setValue((String)aValue);
						break;
			}
		}
	}

	/**
	 * Adds a new empty SystemProperty to table
	 */
	public void add(int row) {
		SystemProperty sp = new SystemProperty();
		// Inserts the new entry after the given row; with 4 rows, row 0 puts it at index 1, while
		// row 3, -1 or 9 append it at index 4.
		if (row >= 0 && row < (getRowCount() - 1)) {
			properties.add((row + 1), sp);
			fireTableRowsInserted(row+1, row+1);
		} else {
			properties.add(sp);
			fireTableRowsInserted(properties.size()-1, properties.size()-1);
		}
	}

	/**
	 * Removes a SystemProperty from table
	 */
	public void remove(int row) {
		// No range check: a bad index throws from Vector.remove before the delete event fires.
		properties.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public static void main(String[] args) {

	}

}
