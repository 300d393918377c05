/*
 * Edits a table cell by choosing an application file, either from a combo box or from a file
 * selector dialog opened by the ellipsis button beside it. The file list given to setFileList is
 * read each time editing starts: AppFile entries appear by name and other entries as they are.
 * Picking a file in the dialog only changes the combo's selection. The table receives that choice
 * when editing stops and getCellEditorValue is read.
 */
package com.obnero.deploy.admin.panels.addremove;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.panels.FileSelectorPanel;
import com.obnero.deploy.common.app.AppFile;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Provides an editor that allows the selection of an application
 * file from a combo box or from a file selector panel.
 */
public class FilesEditor
  extends AbstractCellEditor implements TableCellEditor, ActionListener {

  protected JPanel panel;
  protected JComboBox comboBox = new JComboBox();
  protected JButton button;
  /**
   * Must be set before the first edit, because getTableCellEditorComponent reads its size and a
   * null list throws a NullPointerException there.
   */
  protected Vector fileList;

  // *****************************************************************************
  // Locale Manager
  // *****************************************************************************
  protected static JCLocaleManager li = JCLocaleManager.getDefault();
  // *****************************************************************************

  public FilesEditor() {
    comboBox.setBorder(BorderFactory.createEmptyBorder());
    button = new JButton(li.getString("Panel Ellipsis"));
    button.setMargin(new Insets(0, 0, 0, 0));
    button.addActionListener(this);
    panel = new JPanel(new GridBagLayout());
    panel.add(comboBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(button, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Set the list of files to choose from.
   */
  public void setFileList(Vector fileList) {
    this.fileList = fileList;
  }

  // CellEditor
  public Object getCellEditorValue() {
    return comboBox.getSelectedItem();
  }

  // TableCellEditor
  public Component getTableCellEditorComponent(JTable table, Object value,
                                               boolean isSelected, int row, int column) {
    // The items are rebuilt on every edit, so changes to the shared list show up. The returned
    // panel, rather than the bare combo, is the editor component, which puts the button inside the
    // cell.
    Vector items = new Vector(fileList.size());
    for (int i = 0; i < fileList.size(); i++) {
      Object file = fileList.elementAt(i);
      if (file instanceof AppFile)
        items.add(((AppFile)file).getName());
      else
        items.add(file);
    }
    comboBox.setModel(new DefaultComboBoxModel(items));
    comboBox.setSelectedItem(value);

    return panel;
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == button) {
      FileSelectorPanel selectorPanel = new FileSelectorPanel();
      selectorPanel.setAllowNoFileOption(false);
      selectorPanel.setFileList(fileList);
      // A cancelled dialog leaves the combo unchanged. A confirmed dialog with no selected file
      // passes an empty string to the combo instead of a name.
      if (selectorPanel.showAsDialog(panel)) {
        AppFile selectedFile = selectorPanel.getSelectedFile();
        if (selectedFile == null)
          comboBox.setSelectedItem("");
        else
          comboBox.setSelectedItem(selectedFile.getName());
      }
    }
  }
}
