/*
 * Wraps an auth groups table model in a sortable table with a toolbar for adding and deleting
 * rows, and records whether the model has changed. The constructor gives each column a plain
 * text-field editor and listens to the model, so any model event sets the changed flag. It also
 * ties the delete action's enabled state to the table's row selection. setModel moves that
 * listener from the old model to the new one, so only the current model marks the editor changed.
 */
package com.obnero.deploy.admin.auth;

import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSortableTable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Arrays;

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

/**
 * A GUI table editor used to allow changes to authentication data.
 */
public class AuthGroupsTableEditor extends JPanel implements TableModelListener {
    protected JCSortableTable table;
    protected AuthGroupsTableModel model;
    /**
     * Set by every model event and never cleared here, so it stays true after the first insert,
     * edit or removal.
     */
    protected boolean isChanged = false;
    protected ActionNewRow newrowAction;
    protected ActionDeleteRow deleterowAction;


    public AuthGroupsTableEditor(AuthGroupsTableModel model) {

        this.model = model;

        this.setLayout(new BorderLayout());

        // toolbar for add/delete actions
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);

        table = new JCSortableTable();
        table.setAutoCreateColumnsFromModel(true);
        table.setModel(model);

        // set up standard text editors for each column
        for (int i = 0; i < model.getColumnCount(); i++) {
            String name = model.getColumnName(i);
            // Lookup by column name works because auto-created columns take their model column
            // names as identifiers.
            TableColumn col = table.getColumn(name);
            DefaultCellEditor ed = new DefaultCellEditor(new JTextField());
            col.setCellEditor(ed);
        }

        model.addTableModelListener(this);

        // buttons
        newrowAction = new ActionNewRow(this);
        toolbar.add(newrowAction);

        deleterowAction = new ActionDeleteRow(this);
        toolbar.add(deleterowAction);
        table.getSelectionModel().addListSelectionListener(deleterowAction);

        // and stick in panel
        this.add(toolbar, BorderLayout.NORTH);
        this.add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public void setModel(AuthGroupsTableModel data) {
        // Unhook the old model first so its later events no longer set the changed flag.
        model.removeTableModelListener(this);
        model = data;
        table.setModel(data);
        model.addTableModelListener(this);
    }

    public AuthGroupsTableModel getModel() {
        return model;
    }

    public void tableChanged(TableModelEvent e) {
        isChanged = true;
    }

    protected static class ActionNewRow extends JCAction {
        private final AuthGroupsTableEditor editor;

        public ActionNewRow(AuthGroupsTableEditor editor) {
            super("ActionNew");
            this.editor = editor;
        }

        public void actionPerformed(ActionEvent e) {
            editor.model.addEmptyRow();
        }
    }

    protected static class ActionDeleteRow extends JCAction implements ListSelectionListener {
        private final AuthGroupsTableEditor editor;

        public ActionDeleteRow(AuthGroupsTableEditor editor) {
            super("ActionDelete");
            this.editor = editor;
            // Starts disabled and is enabled only once the selection listener sees a non-empty
            // selection.
            setEnabled(false);
        }


        public void actionPerformed(ActionEvent e) {
            int[] rows = editor.table.getSelectedRows();

            // Clearing the selection and cancelling any open edit first keeps an editor from
            // writing into a row that is about to be removed.
            editor.table.clearSelection();
            if (editor.table.getCellEditor() != null)
                editor.table.getCellEditor().cancelCellEditing();

            // Sorting ascending and then removing from the end keeps earlier indices valid: with
            // rows 2 and 5 selected, removing 5 leaves row 2 in place, whereas removing 2 first
            // would shift row 5 to index 4.
            Arrays.sort(rows);

            // backwards so don't confuse indexing
            for (int i = rows.length - 1; i >= 0; i--)
                editor.model.removeRow(rows[i]);
        }

        public void valueChanged(ListSelectionEvent e) {
            if (((ListSelectionModel) e.getSource()).isSelectionEmpty())
                setEnabled(false);
            else
                setEnabled(true);
        }

    }   // end ActionDeleteRow
}
