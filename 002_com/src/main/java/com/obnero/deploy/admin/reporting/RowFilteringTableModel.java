/*
 * Presents a filtered view of another TableModel. buildFilterMapping stores the source index of
 * each row the filter accepts in mappedRows, and every row-indexed call translates the view index
 * through that array. With no source or no filter, mappedRows is null and calls pass straight
 * through. Changing the filter or source, or receiving tableChanged, rebuilds the mapping and
 * sends this model's listeners a whole-table change.
 */
package com.obnero.deploy.admin.reporting;

import com.klg.jclass.util.JCListenerList;

import java.util.Enumeration;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class RowFilteringTableModel
  implements TableModel,
             TableModelListener
{
   protected TableModelRowFilter filter = null;
   /**
    * Sized to the source row count, but only the first mappedRowCount entries are valid; e.g.
    * source rows 0 to 4 with rows 1 and 3 accepted gives {1,3,0,0,0} and a count of 2, so view row
    * 1 reads source row 3.
    */
   protected int[] mappedRows = null;
   protected int mappedRowCount = 0;
   protected TableModel sourceModel = null;
   protected JCListenerList listeners;
   
   
   public RowFilteringTableModel(TableModel source, TableModelRowFilter filter) {
      this.sourceModel = source;
      this.filter = filter;
      buildFilterMapping();
   }
   
   public TableModelRowFilter getFilter() {
      return filter;
   }
   
   public void setFilter(TableModelRowFilter value) {
      // Reference check only, so setting the same filter object again skips the rebuild and the
      // event.
      if (filter == value) return;
      this.filter = value;
      buildFilterMapping();
      fireTableChanged();
   }

   public TableModel getTableModel() {
      return sourceModel;
   }
   
   public void setTableModel(TableModel value) {
      this.sourceModel = value;
      buildFilterMapping();
      fireTableChanged();
   }
   
   
   public void addTableModelListener(TableModelListener l) {
      listeners = JCListenerList.add(listeners, l);
   }
   
   public Class getColumnClass(int columnIndex) {
      return sourceModel.getColumnClass(columnIndex);
   }
   
   public int getColumnCount() {
      if (sourceModel == null) return 0;
      return sourceModel.getColumnCount();
   }
   
   public String getColumnName(int columnIndex) {
      if (sourceModel == null) return null;
      return sourceModel.getColumnName(columnIndex);
   }
   
   public int getRowCount() {
      if (sourceModel == null) return 0;
      // Uses the accepted-row count, not the array length.
      if (mappedRows != null) return mappedRowCount;
      return sourceModel.getRowCount();
   }
   
   public Object getValueAt(int rowIndex, int columnIndex) {
      if (mappedRows != null) {
         return sourceModel.getValueAt(mappedRows[rowIndex], columnIndex);
      }
      return sourceModel.getValueAt(rowIndex, columnIndex);
   }
   
   public boolean isCellEditable(int rowIndex, int columnIndex) {
      if (mappedRows != null) {
         return sourceModel.isCellEditable(mappedRows[rowIndex], columnIndex);
      }
      return sourceModel.isCellEditable(rowIndex, columnIndex);
   }
   
   public void removeTableModelListener(TableModelListener l) {
      listeners = JCListenerList.remove(listeners, l);
   }
   
   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      if (mappedRows != null) {
         sourceModel.setValueAt(aValue, mappedRows[rowIndex], columnIndex);
      } else {
         sourceModel.setValueAt(aValue, rowIndex, columnIndex);
      }
   }
   
   /**
    * Whatever the event describes, the whole mapping is rebuilt and passed on as a full-table
    * change.
    */
   public void tableChanged(TableModelEvent e) {
      buildFilterMapping();
      fireTableChanged();
   }
   
   protected void buildFilterMapping() {
      if (sourceModel == null || filter == null) {
         this.mappedRows = null;
         // This -1 is never returned as a row count, because getRowCount only reads the count
         // while mappedRows is non-null.
         this.mappedRowCount = -1;
         return;
      }
      
      // The mapping reflects the row count at this moment; rows added to the source later appear
      // only after another rebuild.
      int max = sourceModel.getRowCount();
      this.mappedRows = new int[max];
      this.mappedRowCount = 0;
      for (int i=0; i<max; i++) {
         if (filter.isRowShowable(sourceModel, i)) {
            mappedRows[mappedRowCount++] = i;
         }
      }
   }
   
  
   /* Notifies all listeners that all the table's row data has changed.
    */
   protected void fireTableChanged() {
      // With no listener ever added, the enumeration is simply empty.
      Enumeration e = JCListenerList.elements(listeners);
      TableModelEvent evt = new TableModelEvent(this);
      
      while (e.hasMoreElements()) {
         TableModelListener l = (TableModelListener)e.nextElement();
         l.tableChanged(evt);
      }
   }

}
