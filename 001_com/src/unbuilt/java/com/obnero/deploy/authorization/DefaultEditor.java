/*
 * Edits a DefaultAuthorization's table in a sortable Swing table, with toolbar actions to append
 * an empty three-cell row and to delete the selected rows. The panel listens to the shared model
 * only to record that something changed. Its static selectedDataRows turns the sortable table's
 * selected rows into model indices, and the group and authentication editors use it too.
 */
package com.obnero.deploy.authorization;

import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSortableTable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Vector;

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
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class DefaultEditor
    extends JPanel
    implements TableModelListener {

    protected JCSortableTable table;
    protected DefaultAuthorization da;
    /**
     * Set by any model event and never cleared in this class, so it means the data changed at
     * least once since the panel was built.
     */
    protected boolean isChanged = false;
    protected ActionNewRow newrowAction;
    protected ActionDeleteRow deleterowAction;

    public DefaultEditor(DefaultAuthorization da) {
        super();
        this.da = da;
        setLayout( new BorderLayout() );
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);

        table = new JCSortableTable(da.data);
        // Every column, whatever the count, gets a plain text-field editor, found through the
        // model's column name.
        for (int i=0; i<da.data.getColumnCount(); i++) {
            String name = da.data.getColumnName(i);
            TableColumn col = table.getColumn(name);
            DefaultCellEditor ed = new DefaultCellEditor(new JTextField());
            col.setCellEditor(ed);
        }

        da.data.addTableModelListener(this);

        newrowAction = new ActionNewRow(this);
        toolbar.add(newrowAction);
        deleterowAction = new ActionDeleteRow(this);
        toolbar.add(deleterowAction);
        table.getSelectionModel().addListSelectionListener(deleterowAction);

        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);

    }


    /**
     * Any event counts as a change, including inserts and removals made by the toolbar actions.
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        isChanged = true;
    }

    /**
     * Returns the rows of data that are selected in the table. The sortable table shows the rows
     * in its own order, so each selected row is found in the data by its values; rows with equal
     * values are interchangeable.
     */
    public static int[] selectedDataRows(JTable table, DefaultTableModel data) {
        // The array first holds the selected view positions and is overwritten in place with the
        // matching data indices.
        int rows[] = table.getSelectedRows();
        Vector dataRows = data.getDataVector();
        // Marks data rows already assigned, so selected rows with equal values map to distinct
        // indices.
        boolean[] taken = new boolean[dataRows.size()];
        for (int i = 0; i < rows.length; i++) {
            Vector values = new Vector();
            // Collects the row's cells through the table's own model into a Vector, which
            // Vector.equals can match element by element against the data vector's row Vectors.
            for (int c = 0; c < table.getModel().getColumnCount(); c++)
                values.addElement(table.getModel().getValueAt(rows[i], c));
            // Example: data rows [a, x], [b, y], [a, x] with both [a, x] rows selected. The first
            // gets 0; the second finds 0 taken and searches from 1, getting 2. Each selected row's
            // values must occur in the data, because -1 cannot index taken.
            int row = dataRows.indexOf(values);
            while (taken[row])
                row = dataRows.indexOf(values, row + 1);
            taken[row] = true;
            rows[i] = row;
        }
        return rows;
    }



    protected static class ActionNewRow extends JCAction {

        private final DefaultEditor editor;

        public ActionNewRow(DefaultEditor editor) {
            super("ActionNew");
            this.editor = editor;
        }

        /**
         * Appends three empty strings as a new last row; the insert event sets isChanged.
         */
        public void actionPerformed(ActionEvent e) {
            Object[] row = new Object[3];
            row[0] = "";
            row[1] = "";
            row[2] = "";
            editor.da.data.addRow(row);
        }
    }


    protected static class ActionDeleteRow extends JCAction
        implements ListSelectionListener {

        private final DefaultEditor editor;

        public ActionDeleteRow(DefaultEditor editor) {
            super("ActionDelete");
            this.editor = editor;
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Indices are taken before the selection is cleared, because clearing empties
            // getSelectedRows.
            int rows[] = DefaultEditor.selectedDataRows(editor.table, editor.da.data);
            editor.table.clearSelection();
            if (editor.table.getCellEditor() != null) {
                editor.table.getCellEditor().cancelCellEditing();
            }
            // we have to delete rows from the end first, because deleting rows
            // may affect the indices
            Arrays.sort (rows);
            // Deletes from the highest index down so that lower indices still name the rows that
            // were picked.
            for (int i=rows.length - 1; i>= 0; i--) {
                editor.da.data.removeRow(rows[i]);
            }
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Keeps deletion enabled only while at least one row is selected.
            if (((ListSelectionModel)e.getSource()).isSelectionEmpty()) {
                setEnabled(false);
            } else {
                setEnabled(true);
            }
        }
    }

}
