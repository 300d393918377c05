/*
 * Builds a panel for editing an AdminAuthorization's table data: a toolbar with add and delete
 * actions above a plain JTable bound directly to authorization.data. Column 0 holds a role chosen
 * through a MappedComboBoxEditor given display labels and role class names, and columns 1 and 2
 * are edited as text. Any event from the data sets isChanged, and the delete action follows the
 * table selection to enable itself.
 */
package com.obnero.deploy.admin.auth;

import com.klg.jclass.util.swing.JCAction;
import com.obnero.deploy.admin.panels.addremove.MappedComboBoxEditor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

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

public class AdminAuthorizationTableEditor extends JPanel
	implements TableModelListener

{
	protected JTable table;
	protected AdminAuthorization authorization;
	protected boolean isChanged = false;
	protected ActionNewRow newrowAction;
	protected ActionDeleteRow deleterowAction;

	public AdminAuthorizationTableEditor(AdminAuthorization authorization) {
		this.authorization = authorization;
		setLayout(new BorderLayout(0, 2));

		//
		// Toolbar
		//
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);

		//
		// Table
		//
		table = new JTable(authorization.data);
		// The two arrays are given in matching order, so each display label sits at the same index
		// as its role class name.
		String[] displayValues = { "Server Administrator", "Bundle Administrator" };
		String[] dataValues = {
			"com.obnero.deploy.common.roles.ServerAdminRole",
			"com.obnero.deploy.common.roles.BundleAdminRole" };
		MappedComboBoxEditor roleComboBox = new MappedComboBoxEditor(displayValues, dataValues);
		table.getColumnModel().getColumn(0).setCellEditor(roleComboBox);
		// The same object also renders column 0, so its cells are drawn by it rather than by the
		// default renderer.
		table.getColumnModel().getColumn(0).setCellRenderer(roleComboBox);

		// user column
		DefaultCellEditor ed = new DefaultCellEditor(new JTextField());
		// One editor instance serves both the user and context columns; only one cell is edited at
		// a time.
		table.getColumnModel().getColumn(1).setCellEditor(ed);

		// context column
		table.getColumnModel().getColumn(2).setCellEditor(ed);

		authorization.data.addTableModelListener(this);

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

	public void tableChanged(TableModelEvent e) {
		isChanged = true;
	}

	protected static class ActionNewRow extends JCAction {

		private final AdminAuthorizationTableEditor editor;

		public ActionNewRow(AdminAuthorizationTableEditor editor) {
			super( "ActionNew" );
			this.editor = editor;
		}

		public void actionPerformed(ActionEvent e) {
			editor.authorization.data.addRow();
		}
	}
 
	protected static class ActionDeleteRow extends JCAction implements
		ListSelectionListener 
	{
		private final AdminAuthorizationTableEditor editor;

		public ActionDeleteRow(AdminAuthorizationTableEditor editor) {
			super( "ActionDelete" );
			this.editor = editor;
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			int[] rows = editor.table.getSelectedRows();
			// Clearing the selection fires a selection event, which disables this action through
			// valueChanged.
			editor.table.clearSelection();

			// Cancelling an open edit keeps its pending text from landing in a row that is being
			// removed.
			if (editor.table.getCellEditor() != null)
				editor.table.getCellEditor().cancelCellEditing();

			// getSelectedRows returns ascending indexes, so rows are removed from the highest
			// down; with rows 1 and 3 selected, removing 1 first would make index 3 point at what
			// was row 4.
			for (int i = rows.length - 1; i >= 0; i--)
				editor.authorization.data.removeRow(rows[i]);
		}

		/** ListSelectionListener Handler */
		public void valueChanged(ListSelectionEvent e) {
			if(((ListSelectionModel)e.getSource()).isSelectionEmpty()) {
				setEnabled(false);
			}
			else {
				setEnabled(true);
			}
		}
	}
	
	
}
