/*
 * Edits a classpath cell through an editable combo box whose choices come from the classpath list
 * built for the current platform. If the cell's own value is missing from that list, it is added
 * at the front. Any action event from the combo, such as picking an entry or pressing Enter on
 * typed text, ends the edit, so the table takes the value at once.
 */
package com.obnero.deploy.admin.panels.addremove;

import com.obnero.deploy.admin.app.ClasspathTreeNode;
import com.obnero.deploy.common.app.Platform;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Provides a CellEditor for the ClasspathTableModel.
 *
 */
public class ClasspathEditor extends AbstractCellEditor
  implements TableCellEditor, ActionListener {
  protected JComboBox comboBox;
  protected Platform platform;

  public ClasspathEditor(Platform platform) {
    this.platform = platform;
    comboBox = new JComboBox();
    comboBox.setEditable(true);
    comboBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");

    comboBox.addActionListener(this);
  }

  public void setPlatform(Platform platform) {
    this.platform = platform;
  }

  public Platform getPlatform() {
    return platform;
  }

  // CellEditor
  public Object getCellEditorValue() {
    Object item = comboBox.getSelectedItem();
    // An empty combo yields null, which is turned into an empty file name.
    if (item == null)
      item = "";
    return item;
  }

  // TableCellEditor
  public Component getTableCellEditorComponent(JTable table, Object value,
                                               boolean isSelected, int row, int column) {
    Vector files = ClasspathTreeNode.buildClassPathList(platform, false);
    // Keeps the current value selectable even when the platform list lacks it.
    if (!files.contains(value))
      files.add(0, value);
    DefaultComboBoxModel model = new DefaultComboBoxModel(files);
    comboBox.setModel(model);
    comboBox.setSelectedItem(value);
    return comboBox;
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == comboBox)
      stopCellEditing();
  }
}
