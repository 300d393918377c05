package com.obnero.deploy.admin.panels;

import com.obnero.deploy.admin.panels.addremove.AddRemoveTablePanel;
import com.obnero.deploy.admin.panels.addremove.EntryPointTableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This panel displays the entry points in an add/remove table.
 */

public class EntryPointPanel
  extends JPanel
{
  protected AddRemoveTablePanel   entryPointPanel;
  protected EntryPointTableModel  entryPointModel;
  /**
   * Defaults to true; setEditable updates the table panel and this flag together.
   */
  protected boolean               editable = true;

  /**
   * Create the panel that displays the entry points.
   */
  public EntryPointPanel()
  {
    setLayout(new GridBagLayout());

    // create the entry point table
    entryPointModel = new EntryPointTableModel();
    entryPointPanel = new AddRemoveTablePanel();
    entryPointPanel.setModel(entryPointModel);
    add(entryPointPanel,new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(2,2,2,2),0,0));
  }

  
  public void setEntryPoints(Vector entryPoints)
    {
    entryPointModel.setEntryPoints(entryPoints);
    }

  public Vector getEntryPoints()
    {
    // Flushes any value still held by a cell editor into the model before reading. Without it, the
    // value in the cell being edited would be missing from the result.
    entryPointPanel.stopCellEditing();
    return entryPointModel.getEntryPoints();
    }
  
  /**
   * Gets the table model that is used to represent the table.
   *
   * <B>NOTE:</B> Before getting the data from the table model you need to
   * explicitly flush the data with the stopCellEditing() method as data
   * could remain in the cell editor waiting to be transferred to the table
   * model.
   *
   * @return the <i>EntryPointTableModel</i>
   */
  public EntryPointTableModel getEntryPointTableModel()
    {
    return entryPointModel;
    }

  public void setEditable(boolean editable)
    {
    entryPointPanel.setEditable(editable);
    // The flag is kept here so isEditable does not have to query the table panel.
    this.editable = editable;
    }

  public boolean isEditable()
    {
    return editable;
    }

  public void stopEditing()
    {
    entryPointPanel.stopCellEditing();
    }
}
