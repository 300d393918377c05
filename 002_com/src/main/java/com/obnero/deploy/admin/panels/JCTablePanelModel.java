package com.obnero.deploy.admin.panels;

import com.klg.jclass.table.EditableTableDataModel;

/**
 * <code>JCTablePanelModel</code> is an editable table data model containing
 * additional methods required for add/remove tables.
 *
 * @see JCTableButtonPanel
 */


public interface JCTablePanelModel extends EditableTableDataModel {

    /**
     * Notifies the model that a row should be added at the given index
     */
    public void add(int row);

    /**
     * Notifies the model that the row at the given index should be removed
     */
    public void remove(int row);

    /**
     * Notifies the model the selected row needs to be edited
     */
    public void edit(int row);

}
