package com.obnero.deploy.authorization;

import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSortableTable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
* @todo this covers the DefaultTableModel only.
*/

public class DefaultEditor extends JPanel implements TableModelListener {

   protected JCSortableTable table;

   protected DefaultAuthorization da;

   protected boolean isChanged = false;

   protected ActionNewRow newrowAction;

   protected ActionDeleteRow deleterowAction;


   /**
   * Installs a TABLE in a scroll pane to permit editing of authorization data.
   */
   public DefaultEditor(DefaultAuthorization da) {
      this.da = da;

      this.setLayout(new BorderLayout());

      final JToolBar toolbar = new JToolBar();
      toolbar.setFloatable(false);

      // The table shows the authorization's own model, so edits change the authorization data
      // directly and mark it modified there.
      table = new JCSortableTable(da.data);

      // fields can be edited
      for (int i = 0; i < da.data.getColumnCount(); i++) {
         String name = da.data.getColumnName(i);

         // Columns are looked up by header name, so each localized title must be distinct for
         // every column to get its own editor.
         TableColumn col = ((JTable) table).getColumn(name);
         col.setCellEditor(new DefaultCellEditor(new JTextField()));
      }

      // This flag is the editor's own; saving is tracked by DefaultAuthorization.
      da.data.addTableModelListener(this);

      newrowAction = new ActionNewRow(this);
      toolbar.add(newrowAction);

      deleterowAction = new ActionDeleteRow(this);
      toolbar.add(deleterowAction);
      ((JTable) table).getSelectionModel().addListSelectionListener(deleterowAction);

      this.add(toolbar, BorderLayout.NORTH);

      this.add(new JScrollPane(table), BorderLayout.CENTER);
   }


   /**
   * This fired when the table is changed.
   */
  public void tableChanged(TableModelEvent e) {
   isChanged = true;
  }


  /**
   * Adds a row to the authorization table
   */
  protected static class ActionNewRow extends JCAction {

     private final DefaultEditor owner;

     public ActionNewRow(DefaultEditor owner) {
        super("ActionNew");
        this.owner = owner;
     }

     public void actionPerformed(ActionEvent e) {
        // Use empty strings rather than null, since lookups cast and compare cells as strings. A
        // row left blank is dropped on commit.
        Object[] row = new Object[3];
        row[0] = "";
        row[1] = "";
        row[2] = "";
        owner.da.data.addRow(row);
     }
  }

  /**
   * Returns the rows of data that are selected in the table. The sortable table shows the rows in
   * its own order, so each selected row is found in the data by its values; rows with equal values
   * are interchangeable.
   */
  public static int[] selectedDataRows(JTable table, DefaultTableModel data) {
     int[] rows = table.getSelectedRows();
     TableModel view = table.getModel();
     Vector dataRows = data.getDataVector();
     boolean[] taken = new boolean[dataRows.size()];
     for (int i = 0; i < rows.length; i++) {
        Vector values = new Vector(view.getColumnCount());
        for (int c = 0; c < view.getColumnCount(); c++) {
           values.addElement(view.getValueAt(rows[i], c));
        }
        int row = dataRows.indexOf(values);
        while (taken[row]) {
           row = dataRows.indexOf(values, row + 1);
        }
        taken[row] = true;
        rows[i] = row;
     }
     return rows;
  }

  /**
   * Deletes the selected rows from the authorization table
   */
  protected static class ActionDeleteRow extends JCAction
                                         implements ListSelectionListener {
     private final DefaultEditor owner;

     public ActionDeleteRow(DefaultEditor owner) {

       super("ActionDelete");
       this.owner = owner;
       // The action stays disabled until a selection exists.
       setEnabled(false);
     }

     public void actionPerformed(ActionEvent e) {
        // Indices are read before the selection is cleared. Any open cell edit is cancelled so it
        // is not applied to a removed or shifted row.
        int[] rows = selectedDataRows((JTable) owner.table, owner.da.data);
        ((JTable) owner.table).clearSelection();  // de-select the rows
        // turn off editing of cells
        if (((JTable) owner.table).getCellEditor() != null) {
           ((JTable) owner.table).getCellEditor().cancelCellEditing();
        }
        Arrays.sort(rows);
        // remove from the last row so the remaining indices stay valid
        for (int i = rows.length - 1; i >= 0; i--) {
           owner.da.data.removeRow(rows[i]);
        }
     }

     /**
     * Enables the action only while rows are selected.
     */
     public void valueChanged(ListSelectionEvent e) {
        // Deletion is offered only while at least one row is selected.
        if (((ListSelectionModel)e.getSource()).isSelectionEmpty()) {
           setEnabled(false);
        } else {
           setEnabled(true);
        }
     }
  }
}
