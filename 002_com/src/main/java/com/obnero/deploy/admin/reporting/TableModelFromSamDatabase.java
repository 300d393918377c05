/*
 * Read-only TableModel over a log Database. Column names and types come from the database's field
 * descriptors, and the row count is asked of the database on each call. Cell values come from a
 * records Vector loaded on the first getValueAt and reused afterwards, with rows shown
 * newest-first.
 */
package com.obnero.deploy.admin.reporting;

import com.klg.jclass.util.JCListenerList;
import com.obnero.deploy.sam.log.Database;
import com.obnero.deploy.sam.log.LogException;

import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class TableModelFromSamDatabase
implements TableModel
{
  protected Database database;
  protected JCListenerList listeners;
  protected Vector records;

  public TableModelFromSamDatabase(Database db) {
    database = db;
  }

  public int getRowCount() {
    try {
      return database.getRecordCount();
    } catch(LogException le) {
      // A failed count shows as an empty table instead of throwing.
      return 0;
    }
  }

  public int getColumnCount() {
    return database.getFields().length;
  }

  public String getColumnName(int i) {
    return database.getFields()[i].name;
  }

  public Class getColumnClass(int i) {
    return database.getFields()[i].javaType;
  }

  public boolean isCellEditable(int row, int col) {
    return false;
  }

  public Object getValueAt(int row, int col) {
    // for the first time, we cache all records
    if(records == null) {
      try {
        records = database.getRecords();
      } catch(LogException le) {
        // records stays null after a failed load, so the next call tries again.
        return null;
      }
    }

    // show the records in reverse order
    if(row < 0 || row >= records.size()) {
      return null;
    }
    // Reverses the order: with 10 records, row 0 reads element 9 and row 9 reads element 0.
    Object[] data = (Object[])records.elementAt(records.size() - row - 1);
    return data[col];
  }

  /**
   * Edits are ignored, which matches isCellEditable always returning false.
   */
  public void setValueAt(Object object, int row, int col) { }

  public void addTableModelListener(TableModelListener l) {
    listeners = JCListenerList.add(listeners, l);
  }

  public void removeTableModelListener(TableModelListener l) {
    listeners = JCListenerList.remove(listeners, l);
  }
}
