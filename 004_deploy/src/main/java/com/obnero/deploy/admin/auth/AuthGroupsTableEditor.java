/*
 * Builds a panel for editing a groups table: a toolbar with add and delete actions above a
 * sortable table in which every column is edited as text. The panel listens to its
 * AuthGroupsTableModel and sets isChanged on any model event. The delete action listens to the
 * table's selection, so it is enabled only while rows are selected. New and removed rows go
 * through the model, which then notifies the table.
 */
package com.obnero.deploy.admin.auth;

import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSortableTable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

public class AuthGroupsTableEditor extends JPanel
	implements TableModelListener
{
	protected JCSortableTable table;
	protected AuthGroupsTableModel model;
	protected boolean isChanged = false;
	protected ActionNewRow newrowAction;
	protected ActionDeleteRow deleterowAction;

	public AuthGroupsTableEditor(AuthGroupsTableModel model) {
		this.model = model;
		this.setLayout(new BorderLayout());
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);

		//
		// Table
		//
		table = new JCSortableTable();
		table.setAutoCreateColumnsFromModel(true);
		table.setModel(model);
		
		// create editors for all columns
		for(int i = 0; i < model.getColumnCount(); i++) {
			String name = model.getColumnName(i);
			// getColumn looks a column up by its identifier; since columns are auto-created from
			// the model, each identifier is the model's column name, so this finds the matching
			// column.
			TableColumn col = table.getColumn(name);
			col.setCellEditor(new DefaultCellEditor(new JTextField()));
		}
		
	
		// Only the current model is listened to, so isChanged reflects changes to this model.
		model.addTableModelListener(this);

		//   
		// NEW ROW BUTTON
		//   
		newrowAction = new ActionNewRow(this);


		toolbar.add( newrowAction );

		//	  
		// DELETE ROW BUTTON
		//     
		deleterowAction = new ActionDeleteRow(this); 

		toolbar.add( deleterowAction );

		table.getSelectionModel().addListSelectionListener(deleterowAction);

		add(toolbar, BorderLayout.NORTH);
		add( new JScrollPane( table ), BorderLayout.CENTER );
	}
	
	public void setModel(AuthGroupsTableModel data) {
		// The listener moves with the model, so events from the old model no longer set isChanged.
		this.model.removeTableModelListener(this);
		this.model = data;
		table.setModel(data);
		data.addTableModelListener(this);
	}
	
	public AuthGroupsTableModel getModel() {
		return model;
	}

	
	/**
	 * Handle TableModelListener events
	 */
	public void tableChanged(TableModelEvent e) {
		isChanged = true;
	}

 	
	protected static class ActionNewRow extends JCAction {
		private final AuthGroupsTableEditor editor;

		public ActionNewRow(AuthGroupsTableEditor editor) {
			super( "ActionNew" );
			this.editor = editor;
		}

		public void actionPerformed(ActionEvent e) {
			editor.model.addEmptyRow();
		}
	}
 
	protected static class ActionDeleteRow extends JCAction implements
		ListSelectionListener 
	{
		private final AuthGroupsTableEditor editor;

		public ActionDeleteRow(AuthGroupsTableEditor editor) {
			super( "ActionDelete" );
			this.editor = editor;
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			int[] rows = editor.table.getSelectedRows();
			// The sortable table shows the groups in its own order, so each selected group is
			// removed by its name.
			String[] groups = new String[rows.length];
			for (int i = 0; i < rows.length; i++)
				groups[i] = (String)editor.table.getModel().getValueAt(rows[i], 0);
			// Clearing the selection first fires a selection event, so valueChanged disables this
			// action once the rows are gone.
			editor.table.clearSelection();

			// An open cell edit is cancelled so its pending text is not written into a row that is
			// about to be removed.
			if (editor.table.getCellEditor() != null)
				editor.table.getCellEditor().cancelCellEditing();

			// Names were collected before any removal because each removal shifts the indexes of
			// later rows; finding each row again by name stays correct after earlier removals.
			for (int i = 0; i < groups.length; i++)
				editor.model.removeRow(editor.model.findRowForGroup(groups[i]));
		}

		/** ListSelectionListener Handler */
		public void valueChanged(ListSelectionEvent e) {
			// Enabled only while at least one row is selected, matching the disabled state set in
			// the constructor.
			if(((ListSelectionModel)e.getSource()).isSelectionEmpty()) {
				setEnabled(false);
			}
			else {
				setEnabled(true);
			}
		}
	}
}
