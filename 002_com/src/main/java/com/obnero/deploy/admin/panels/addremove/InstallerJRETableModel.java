/*
 * Exposes a Vector of InstallJRE objects to a Swing table as three text columns: architecture
 * name, OS name and location. The model keeps the caller's Vector itself, so adding, removing and
 * pruning rows change that same list and then fire the matching table events. getValueAt and
 * setValueAt use the column constants to pick which InstallJRE getter or setter to call.
 * areInstallerJREsValid lets a caller test the entries without changing them, while
 * removeInvalidInstallerJREs drops the bad ones.
 */
package com.obnero.deploy.admin.panels.addremove;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.panels.InstallJRE;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the list of InstallJRE information.
 *
 */
public class InstallerJRETableModel extends AbstractTableModel
		implements AddRemoveTableModel {

	protected static JCLocaleManager li = JCLocaleManager.getDefault();

	/**
	 * Headings are looked up once, when the class is initialised, and their order must match the
	 * column constants 0 to 2.
	 */
	protected static final String[] columnHeadings = new String[]{
			li.getString("Wizard Build CD JRE Archname"),
			li.getString("Wizard Build CD JRE Osname"),
			li.getString("Wizard Build CD JRE Location")};

	public static final int ARCH_NAME_COLUMN	= 0;
	public static final int OS_NAME_COLUMN	   	= 1;
	public static final int LOCATION_COLUMN		= 2;

	protected Vector jreList;
	protected boolean editable = true;

	public InstallerJRETableModel() {
		this.jreList = new Vector();
	}

	public InstallerJRETableModel(Vector jres) {
		// Keeps a reference to the given Vector, so any later edits through the model show up in
		// the caller's list.
		this.jreList = jres;
	}

	public void setInstallerJREs(Vector jres) {
		this.jreList = jres;
		fireTableDataChanged();
	}

	public Vector getInstallerJREs() {
		return this.jreList;
	}

	/**
	 * Drops null and invalid entries in place, then tells the table to refresh its rows.
	 */
	public void removeInvalidInstallerJREs() {
		for (int i = 0; i < jreList.size(); i++){
		    InstallJRE jre_entry = (InstallJRE)jreList.elementAt(i);
			if ( jre_entry == null || !jre_entry.isValid() ) {
				jreList.removeElementAt(i);
				// Steps the index back so the element that shifted into slot i is also checked;
				// for [a, bad, bad, c], removing at i=1 sets i to 0, and the loop then tests index
				// 1 again and finds the second bad entry.
				i--;
			}
		}
		fireTableDataChanged();
	}

	public boolean areInstallerJREsValid() {
		// Stops at the first null or invalid entry; an empty list counts as valid.
		for (int i = 0; i < jreList.size(); i++){
		    InstallJRE jre_entry = (InstallJRE)jreList.elementAt(i);
			if ( jre_entry == null || !jre_entry.isValid() ) {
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
		return columnHeadings.length;
	}

	public String getColumnName(int column) {
		if (column >= 0 && column < columnHeadings.length) {
			return columnHeadings[column];
		}
		return null;
	}

	public Class getColumnClass(int column) {
		switch(column) {
		case ARCH_NAME_COLUMN :
		case OS_NAME_COLUMN :
		case LOCATION_COLUMN:
			return (String.class);
		}
		// Any column outside 0 to 2 has no class.
		return null;
	}

	/**
	 * Returns an object of InstallJRE attribute
	 */
	public Object getValueAt(int row, int column) {
		// Out-of-range rows give null; in-range rows give "" when the field is null or the column
		// is unknown, because value then stays null.
		if (row >= 0 && row < jreList.size()) {
			// A null element in the list makes the getter calls below throw NullPointerException.
			InstallJRE jre = (InstallJRE)jreList.elementAt(row);
			String value = null;
			switch(column) {
				case ARCH_NAME_COLUMN:
					value = jre.getArchName();
					break;
				case OS_NAME_COLUMN:
					value = jre.getOsName();
					break;
				case LOCATION_COLUMN:
					value = jre.getLocation();
					break;
			}
			return (value==null)?"":value;
		}
		return null;
	}

	public int getRowCount() {
		return jreList.size();
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Sets InstallJRE attribute
	 */
	public void setValueAt(Object aValue, int row, int column) {
		// Out-of-range rows are ignored; a non-String value makes the cast throw
		// ClassCastException.
		if (row >= 0 && row < jreList.size()) {
			InstallJRE jre = (InstallJRE)jreList.elementAt(row);
			switch(column) {
				case ARCH_NAME_COLUMN:
					jre.setArchName((String)aValue);
					break;
				case OS_NAME_COLUMN:
					jre.setOsName((String)aValue);
					break;
				case LOCATION_COLUMN:
					jre.setLocation((String)aValue);
					break;
			}
			// The cell-updated event fires for any in-range row, even when the column matched no
			// case.
			fireTableCellUpdated(row, column);
		}
	}

	/**
	 * Adds a new blank InstallJRE to table
	 */
	public void add(int row) {
		InstallJRE jre = new InstallJRE();
		// Inserts the blank entry just after the given row; with 3 rows, row 1 puts it at index 2,
		// while row 2 (the last row), -1 or 5 all append it at index 3.
		if (row >= 0 && row < (getRowCount() - 1)) {
			jreList.add((row + 1), jre);
			fireTableRowsInserted(row+1, row+1);
		} else {
			jreList.add(jre);
			fireTableRowsInserted(jreList.size()-1, jreList.size()-1);
		}
	}

	/**
	 * Removes a InstallJRE from table
	 */
	public void remove(int row) {
		// No range check: Vector.remove throws for a bad index before the event is fired.
		jreList.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public static void main(String[] args)	{

	}
}
