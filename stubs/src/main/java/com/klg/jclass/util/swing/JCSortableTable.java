// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.util.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Stand-in for the JClass JCSortableTable (outside library, not served by any registry): only the
 * members this project calls. A JTable whose model is always wrapped in a DefaultRowSortTableModel;
 * a click on a column header sorts by that column (again: the other way round), breaking ties by
 * the key columns given for it with setKeyColumns.
 */
public class JCSortableTable extends JTable {

    private final Map<Integer, int[]> keyColumns = new HashMap<>();
    private int sortedColumn = -1;
    private boolean ascending;

    public JCSortableTable() {
        this(null);
    }

    public JCSortableTable(TableModel model) {
        super(model);
        getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int view = columnAtPoint(e.getPoint());
                if (view >= 0)
                    sortBy(convertColumnIndexToModel(view));
            }
        });
    }

    /** Sets the columns (primary first) that a sort on the given column uses. */
    public void setKeyColumns(int column, int[] keys) {
        keyColumns.put(column, keys);
    }

    private void sortBy(int column) {
        if (isEditing())
            getCellEditor().cancelCellEditing();
        ascending = column != sortedColumn || !ascending;
        sortedColumn = column;
        int[] keys = keyColumns.getOrDefault(column, new int[] {column});
        ((DefaultRowSortTableModel) getModel()).sort(keys, ascending);
    }

    /** Wraps the model in a DefaultRowSortTableModel unless it already is one. */
    public void setModel(TableModel model) {
        if (model == null)
            model = createDefaultDataModel();
        if (!(model instanceof DefaultRowSortTableModel))
            model = new DefaultRowSortTableModel(model);
        super.setModel(model);
    }
}
