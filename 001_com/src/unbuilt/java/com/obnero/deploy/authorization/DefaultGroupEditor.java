/*
 * Edits a DefaultGroupAuthorization's table in a sortable Swing table, with a toolbar that appends
 * empty rows and deletes selected ones. It reuses DefaultEditor.selectedDataRows to turn the
 * table's selection into model indices. Through isChanged, it records that the group data has been
 * modified.
 */
package com.obnero.deploy.authorization;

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

public class DefaultGroupEditor
    extends JPanel
    implements TableModelListener {

    protected JCSortableTable table;
    /**
     * The group authorization whose data model the table displays and the actions edit.
     */
    protected DefaultGroupAuthorization ga;
    protected boolean isChanged = false;
    protected ActionNewRow newrowAction;
    protected ActionDeleteRow deleterowAction;

    public DefaultGroupEditor(DefaultGroupAuthorization ga) {
        super();
        this.ga = ga;
        setLayout( new BorderLayout() );
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);

        table = new JCSortableTable(ga.data);
        // Each column gets a plain text-field editor, looked up by its column name; getColumn
        // throws if a name is missing.
        for (int i=0; i<ga.data.getColumnCount(); i++) {
            String name = ga.data.getColumnName(i);
            TableColumn col = table.getColumn(name);
            DefaultCellEditor ed = new DefaultCellEditor(new JTextField());
            col.setCellEditor(ed);
        }

        // tableChanged sets isChanged on any event from this model.
        ga.data.addTableModelListener(this);

        newrowAction = new ActionNewRow(this);
        toolbar.add(newrowAction);
        deleterowAction = new ActionDeleteRow(this);
        toolbar.add(deleterowAction);
        table.getSelectionModel().addListSelectionListener(deleterowAction);

        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);

    }


    @Override
    public void tableChanged(TableModelEvent e) {
        isChanged = true;
    }



    protected static class ActionNewRow extends JCAction {

        private final DefaultGroupEditor editor;

        public ActionNewRow(DefaultGroupEditor editor) {
            super("ActionNew");
            this.editor = editor;
        }

        public void actionPerformed(ActionEvent e) {
            Object[] row = new Object[3];
            row[0] = "";
            row[1] = "";
            row[2] = "";
            // Adds three empty strings at the end of the model.
            editor.ga.data.addRow(row);
        }
    }


    protected static class ActionDeleteRow extends JCAction
        implements ListSelectionListener {

        private final DefaultGroupEditor editor;

        public ActionDeleteRow(DefaultGroupEditor editor) {
            super("ActionDelete");
            this.editor = editor;
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Rows shown by the sortable table are matched to ga.data indices by their values,
            // with duplicates receiving distinct indices.
            int rows[] = DefaultEditor.selectedDataRows(editor.table, editor.ga.data);
            // Clearing the selection disables this action via valueChanged, and cancelling the
            // editor stops it writing into a removed row.
            editor.table.clearSelection();
            if (editor.table.getCellEditor() != null) {
                editor.table.getCellEditor().cancelCellEditing();
            }
            // we have to delete rows from the end first, because deleting rows
            // may affect the indices
            Arrays.sort (rows);
            // Walks the sorted indices from the end. For {0, 2}, removing 2 first leaves 0 in
            // place, while removing 0 first would shift row 2 to 1.
            for (int i=rows.length - 1; i>= 0; i--) {
                editor.ga.data.removeRow(rows[i]);
            }
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // The delete action stays enabled only while the selection is non-empty.
            if (((ListSelectionModel)e.getSource()).isSelectionEmpty()) {
                setEnabled(false);
            } else {
                setEnabled(true);
            }
        }
    }

}
