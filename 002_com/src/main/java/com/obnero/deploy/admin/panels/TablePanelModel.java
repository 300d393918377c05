package com.obnero.deploy.admin.panels;

import javax.swing.table.TableModel;

/**
 * The TablePanelModel class is an extension to
 * a table model to provide more specific actions
 * on it. (add, remove, edit) 
 */
public interface TablePanelModel extends TableModel {
	/**
	 * TablePanel passes the table's selected row, which is -1 when nothing is selected.
	 */
	public void add(int row);
	public void remove(int row);
	public void edit(int row);
}
