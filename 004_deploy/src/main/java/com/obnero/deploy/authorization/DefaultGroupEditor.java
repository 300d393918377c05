package com.obnero.deploy.authorization;

import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSortableTable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Arrays;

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
import javax.swing.table.TableColumn;

/**
 * Default editor for group authorization model.
 */
public class DefaultGroupEditor 
	extends JPanel
	implements TableModelListener {

		/** The table. */
	protected JCSortableTable table;

		/** The data set. */
	protected DefaultGroupAuthorization ga;

		/**
		 * If true, changes have been made and must be saved.
		 */
	protected boolean isChanged = false;

		/**
		 * Create a new item.
		 */
	protected ActionNewRow newrowAction;

		/**
		 * Delete current items.
		 */
	protected ActionDeleteRow deleterowAction;

	public DefaultGroupEditor(
		DefaultGroupAuthorization ga) {

		this.ga = ga;

		setLayout(new BorderLayout());

		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);

		// The table shows the authorization's own model, not a copy, so edits reach it directly.
		table = new JCSortableTable(ga.data);

			// Put fields in the table and set the editor.

		for(int i=0; i<ga.data.getColumnCount(); i++) {

			String name = ga.data.getColumnName(i);
			// Columns are found by their header text, so the three localized titles must differ
			// from each other.
			TableColumn col = ((JTable)table).getColumn(name);
			col.setCellEditor(new DefaultCellEditor(new JTextField()));
		}

			// Listen for changes and mark authorization data as needing to be saved.

		ga.data.addTableModelListener(this);

			// Create the new action.

		newrowAction = new ActionNewRow(this);
		toolbar.add(newrowAction);

		deleterowAction = new ActionDeleteRow(this);
		toolbar.add(deleterowAction);

			// Integrate the table with the delete action. (Enables/disables
			// as necessary).

		((JTable)table).getSelectionModel().addListSelectionListener(deleterowAction);

		add(toolbar, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public void tableChanged(TableModelEvent e) {
		// This flag belongs to the editor only; the authorization object tracks changes itself
		// through its own listener.
		isChanged = true;
	}

	/**
	 * Action for creating a new row.
	 */
	protected static class ActionNewRow
		extends JCAction {

		private final DefaultGroupEditor groupEditor;
		
		public ActionNewRow(DefaultGroupEditor groupEditor) {
			super("ActionNew");
			this.groupEditor = groupEditor;
		}

		public void actionPerformed(ActionEvent e) {
				// Add new row to end of table.  Empty strings so JTable
				// knows everything is an editable String.
			Object[] row = new Object[3];
			row[0] = "";
			row[1] = "";
			row[2] = "";
			// The row is added to the shared model. If it is still blank at commit, commitChanges
			// drops it.
			groupEditor.ga.data.addRow(row);
		}
	}

	/**
	 * Action for deleting currently selected row(s).
	 */
	protected static class ActionDeleteRow
		extends JCAction
		implements ListSelectionListener {

		private final DefaultGroupEditor groupEditor;
		
		public ActionDeleteRow(DefaultGroupEditor groupEditor) {
			super("ActionDelete");
			this.groupEditor = groupEditor;
			// The action stays disabled until the table reports a selection.
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
				// Remove the selected rows.
				// Note: Must remove the highest row # first so the others remain
				// the same.
			int[] rows = DefaultEditor.selectedDataRows((JTable)groupEditor.table, groupEditor.ga.data);

				// A selection can remain set even with multiselect off,
				// so force everything to get deselected.

			((JTable)groupEditor.table).clearSelection();

				// If editing a cell, put the table back in non-edit mode so we can delete the row.

			if(((JTable)groupEditor.table).getCellEditor() != null) {
				((JTable)groupEditor.table).getCellEditor().cancelCellEditing();
			}

				// Sort the list of rows to delete, so we can work backwards.

			Arrays.sort(rows);
			// Deleting from the highest index down keeps the lower indices valid.
			for(int i=rows.length - 1; i >= 0; i--) {
				groupEditor.ga.data.removeRow(rows[i]);
			}
		}

		public void valueChanged(ListSelectionEvent e) {
			// Enable delete action only if something is selected in the table.
			if (((ListSelectionModel)e.getSource()).isSelectionEmpty()) {
				// This is re-evaluated on every selection event, so the action follows the current
				// selection.
				setEnabled(false);
			} else {
				setEnabled(true);
			}
		}
	}
}
