package com.obnero.deploy.admin.panels.addremove;

import javax.swing.table.TableModel;

/**
 * Provides a model for an add remove panel.
 *
 * When implementing your table model, please take into account the following
 * guidelines when implementing isCellEditable(int,int).
 *
 *  if ((from time to time the model's isEditable() may return false)
 *     return isEditable();
 */
public interface AddRemoveTableModel
  extends TableModel, AddRemoveInterface, EditableInterface {

}
