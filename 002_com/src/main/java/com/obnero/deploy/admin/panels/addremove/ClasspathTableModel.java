/*
 * Shows a Vector of ClassPath entries as a one-column table of file names and edits them in place.
 * The Vector is held by reference, so table edits, add and remove change the caller's list
 * directly. setClasspath swaps in a new list and redraws the whole table. add and remove serve the
 * add/remove panel's buttons, while removeInvalidClasspaths and isClasspathValid test each entry's
 * isValid.
 */
package com.obnero.deploy.admin.panels.addremove;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.app.ClassPath;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Provides a TableModel that can hold Classpath objects.
 *
 */
public class ClasspathTableModel extends AbstractTableModel
  implements AddRemoveTableModel {
  // *****************************************************************************
  // Locale Manager
  // *****************************************************************************
  protected static JCLocaleManager li = JCLocaleManager.getDefault();
  // *****************************************************************************

  protected static final String columnHeadings[] = {
    li.getString("Node Classpath")
    };
  /**
   * Shared with the caller, with rows mapping one-to-one to its elements. A non-ClassPath element
   * causes a ClassCastException when it is read.
   */
  protected Vector classpath;
  protected boolean editable = true;

  public ClasspathTableModel() {
    classpath = new Vector();
  }

  public ClasspathTableModel(Vector classpath) {
    this.classpath = classpath;
  }

  /**
   * Sets the classpath of this model to the specified list. The list
   * should only contain ClassPath objects. No copy is produced.
   */
  public void setClasspath(Vector classpath) {
    this.classpath = classpath;
    fireTableDataChanged();
  }

  /**
   * Returns the classpath of this model. No copy is produced.
   */
  public Vector getClasspath() {
    return classpath;
  }

  /**
   * Removes any invalid classpath entries from the list.
   */
  public void removeInvalidClasspaths() {
    for (int i = 0; i < classpath.size(); i++) {
      ClassPath entry = (ClassPath)classpath.elementAt(i);
      if (entry == null || !entry.isValid()) {
        classpath.removeElementAt(i);
        // Steps back so the element that moved into slot i is checked next. For example, with
        // [bad, bad, good], removing index 0 retests index 0, so the second bad entry is removed
        // too.
        i--;
      }
    }
    fireTableDataChanged();
  }

  /**
   * Returns true if all classpath elements are valid.
   */
  public boolean isClasspathValid() {
    for (int i = 0; i < classpath.size(); i++) {
      ClassPath entry = (ClassPath)classpath.elementAt(i);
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
    return 1;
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
    }
    return null;
  }

  public Object getValueAt(int row, int column) {
    if (row < 0 || row >= classpath.size())
      return null;

    ClassPath cp = (ClassPath)classpath.elementAt(row);
    String value;
    switch (column) {
      case 0:
        value = cp.getFileName();
        // A null file name is shown as an empty string.
        return value == null ? "" : value;
    }
    return null;
  }

  public int getRowCount() {
    return classpath.size();
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Every cell follows the single editable flag. setEditable fires no event, so the table only
    // notices the change on the next edit attempt.
    return editable;
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if (rowIndex < 0 || rowIndex >= classpath.size())
      return;

    ClassPath cp = (ClassPath)classpath.elementAt(rowIndex);
    switch (columnIndex) {
      case 0:
        cp.setFileName((String)aValue);
        break;
    }
  }

  // *****************************************************************************
  // AddRemoveTableModel interface
  public void add(int row) {
    ClassPath cp = new ClassPath();
    // Inserts just below the given row, or appends when row is -1 (no selection) or the last row.
    // For example, with 3 rows add(0) inserts at 1, while add(2) and add(-1) both append at 3.
    if (row >= 0 && row < getRowCount() - 1) {
      classpath.add(row + 1, cp);
      fireTableRowsInserted(row + 1, row + 1);
    }
    else {
      classpath.add(cp);
      fireTableRowsInserted(classpath.size() - 1, classpath.size() - 1);
    }
  }

  public void remove(int row) {
    // There is no range check: an index outside 0..size-1 makes Vector.remove throw
    // ArrayIndexOutOfBoundsException.
    classpath.remove(row);
    fireTableRowsDeleted(row, row);
  }
  // *****************************************************************************

  public static void main(String[] args) {
  }

}
