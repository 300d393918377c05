package com.obnero.deploy.admin.panels.addremove;

import com.klg.jclass.util.JCLocaleManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Provides a generic panel for tables where entries are added, removed,
 * or modified.
 *
 * A TableModel is required to add, remove and edit entries. The model
 * must also implement editable. (see EditableInterface)
 */
public class AddRemoveTablePanel extends JPanel implements ActionListener,
                                                           EditableInterface {
  // *****************************************************************************
  // Locale Manager
  // *****************************************************************************
  protected static JCLocaleManager li = JCLocaleManager.getDefault();
  // *****************************************************************************

  protected JTable table;
  protected JButton add;
  protected JButton remove;
  protected AddRemoveTableModel model;
  protected boolean editable;

  public AddRemoveTablePanel() {
    table = new JTable();
    add = new JButton(li.getString("Panel Add"));
    remove = new JButton(li.getString("Panel Remove"));
    editable = true;

    setLayout(new GridBagLayout());

    add.addActionListener(this);
    remove.addActionListener(this);
    JPanel buttonPanel = new JPanel(new GridLayout(1, 2));
    buttonPanel.add(add, 0);
    buttonPanel.add(remove, 1);
    add(new JScrollPane(table), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
  }

  /**
   * Must be called before setEditable, which forwards the flag to the model.
   */
  public void setModel(AddRemoveTableModel model) {
    this.model = model;
    table.setModel(model);
  }

  public AddRemoveTableModel getModel() {
    return model;
  }

  public JTable getTable() {
    return table;
  }

  /**
   * Enables or disables editing mode.
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
    add.setEnabled(editable);
    remove.setEnabled(editable);
    model.setEditable(editable);
  }

  public boolean isEditable() {
    return editable;
  }

  /**
   * Stops any editing that is in progress in the JTable in this panel
   * User input is accepted.
   */
  public void stopCellEditing() {
    if (table.isEditing())
      table.getCellEditor().stopCellEditing();
  }

  /**
   * Manual test harness. The modal dialog blocks until it is closed, and then the VM exits.
   */
  public static void main(String[] args) {
    AddRemoveTablePanel panel = new AddRemoveTablePanel();
    panel.setModel(new ShortCutAddRemoveTableModel(new Vector()));
    panel.getTable().getColumnModel().getColumn(0).setCellEditor(new
      DefaultCellEditor(new JComboBox(new String[]{"java", "file", "update", "uninstall"})));

    JDialog dialog = new JDialog((JFrame)null);
    dialog.getContentPane().setLayout(new GridLayout(1, 1));
    dialog.setModal(true);
    dialog.setTitle("Test Add Remove Table");
    dialog.getContentPane().add(panel, 0);
    dialog.pack();
    dialog.show();
    System.exit(0);
  }

  /**
   * getSelectedRows lists the selected rows in ascending order.
   */
  public void actionPerformed(ActionEvent e) {
    // Add or remove an item
    // remove all selected rows
    int row = table.getSelectedRow();
    int rows[] = table.getSelectedRows();

    if (e.getSource() == add) {
      // Commit any pending cell edit before rows shift under it.
      stopCellEditing();
      model.add(row);
      table.requestFocus();
      // Selects the row after the selection, where the model inserts the new entry,
      // or the last row when nothing was selected and the entry was appended.
      int newRow = (row < 0) ? table.getRowCount() - 1 : row + 1;
      table.getSelectionModel().setSelectionInterval(newRow, newRow);
    }
    else if (e.getSource() == remove) {
      if (rows != null) {
        // Each earlier removal shifts later rows up by one, so the i-th index is reduced by i. For
        // example, a selection of 2, 5, 7 removes 2, then 4, then 5.
        for (int i = 0; i < rows.length; i++) {
          row = rows[i];
          if (i != 0)
            row = rows[i] - i;
          stopCellEditing();
          model.remove(row);
        }
      }
      table.requestFocus();
      // If the removal emptied the end of the table, the selection moves to the new last row.
      if (row >= table.getRowCount())
        row = table.getRowCount() - 1;
      table.getSelectionModel().setSelectionInterval(row, row);
    }
  }
}
