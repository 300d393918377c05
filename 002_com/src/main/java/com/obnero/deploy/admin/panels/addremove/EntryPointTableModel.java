/*
 * Shows a Vector of EntryPoint objects as a three-column table of name, class name and arguments,
 * and edits them in place. The model holds the caller's Vector itself, so cell edits, add and
 * remove alter that list. setEntryPoints replaces the list and redraws everything. add and remove
 * serve the add/remove panel, while removeInvalidEntryPoints and areEntryPointsValid rely on each
 * entry's isValid.
 */
package com.obnero.deploy.admin.panels.addremove;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.app.EntryPoint;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Provides a TableModel that can hold EntryPoint objects.
 *
 */
public class EntryPointTableModel extends AbstractTableModel
  implements AddRemoveTableModel {
  // *****************************************************************************
  // Locale Manager
  // *****************************************************************************
  protected static JCLocaleManager li = JCLocaleManager.getDefault();
  // *****************************************************************************

  protected static final String columnHeadings[] = {
    li.getString("Panel Name"),
    li.getString("Panel Class"),
    li.getString("Panel Arguments")
    };
  /**
   * Rows correspond one-to-one to elements. Every element is cast to EntryPoint when read, so an
   * element of another type fails with a ClassCastException.
   */
  protected Vector entryPoints;
  protected boolean editable = true;

  public EntryPointTableModel() {
    entryPoints = new Vector();
  }

  public EntryPointTableModel(Vector nodes) {
    this.entryPoints = nodes;
  }

  /**
   * Sets the entryPoints of this model to the specified list. The list
   * should only contain EntryPoint objects. No copy is produced.
   */
  public void setEntryPoints(Vector entryPoints) {
    this.entryPoints = entryPoints;
    fireTableDataChanged();
  }

  /**
   * Returns the entry point of this model. No copy is produced.
   */
  public Vector getEntryPoints() {
    return entryPoints;
  }

  /**
   * Removes any invalid entry points from the list.
   */
  public void removeInvalidEntryPoints() {
    for (int i = 0; i < entryPoints.size(); i++) {
      EntryPoint entry = (EntryPoint)entryPoints.elementAt(i);
      if (entry == null || !entry.isValid()) {
        entryPoints.removeElementAt(i);
        // Stepping i back makes the loop test the element shifted into slot i; without it, the
        // second of two adjacent invalid entries would be skipped. For [ok, bad, bad] the loop
        // removes index 1 twice and ends with [ok].
        i--;
      }
    }
    // Fired once after the whole sweep, even when nothing was removed.
    fireTableDataChanged();
  }

  /**
   * Returns true if all entry points are valid.
   */
  public boolean areEntryPointsValid() {
    for (int i = 0; i < entryPoints.size(); i++) {
      EntryPoint entry = (EntryPoint)entryPoints.elementAt(i);
      if (entry == null || !entry.isValid()) {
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
    return 3;
  }

  public String getColumnName(int columnIndex) {
    if (columnIndex < 0 || columnIndex >= columnHeadings.length)
      return null;

    return columnHeadings[columnIndex];
  }

  public Class getColumnClass(int columnIndex) {
    switch (columnIndex) {
      case 0:
        return String.class;
      case 1:
        return String.class;
      case 2:
        return String.class;
    }
    return null;
  }

  public Object getValueAt(int row, int column) {
    if (row < 0 || row >= entryPoints.size())
      return null;

    EntryPoint ep = (EntryPoint)entryPoints.elementAt(row);
    String value;
    // The column order (0 name, 1 class name, 2 arguments) must match columnHeadings and
    // setValueAt. Null properties are shown as empty strings.
    switch (column) {
      case 0:
        value = ep.getName();
        return value == null ? "" : value;
      case 1:
        value = ep.getClassName();
        return value == null ? "" : value;
      case 2:
        value = ep.getArguments();
        return value == null ? "" : value;
    }
    return null;
  }

  public int getRowCount() {
    return entryPoints.size();
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return editable;
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if (rowIndex < 0 || rowIndex >= entryPoints.size())
      return;

    // Values are cast to String, so the editor for each column must return a String. An unknown
    // column index is ignored.
    EntryPoint ep = (EntryPoint)entryPoints.elementAt(rowIndex);
    switch (columnIndex) {
      case 0:
        ep.setName((String)aValue);
        break;
      case 1:
        ep.setClassName((String)aValue);
        break;
      case 2:
        ep.setArguments((String)aValue);
        break;
    }
  }

  // *****************************************************************************
  // AddRemoveTableModel interface
  public void add(int row) {
    EntryPoint ep = new EntryPoint();
    // New rows go directly below the selected row, or are appended when nothing is selected (-1)
    // or the last row is selected. For 4 rows, add(1) inserts at 2 and add(3) appends at 4, which
    // is also row + 1.
    if (row >= 0 && row < getRowCount() - 1) {
      entryPoints.add(row + 1, ep);
      fireTableRowsInserted(row + 1, row + 1);
    }
    else {
      entryPoints.add(ep);
      fireTableRowsInserted(entryPoints.size() - 1, entryPoints.size() - 1);
    }
  }

  public void remove(int row) {
    // Expects a valid index, because Vector.remove throws for anything outside 0..size-1.
    entryPoints.remove(row);
    fireTableRowsDeleted(row, row);
  }
  // *****************************************************************************

  public static void main(String[] args) {
  }

}
