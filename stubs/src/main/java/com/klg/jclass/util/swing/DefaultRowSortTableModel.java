// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.util.swing;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Stand-in for the JClass DefaultRowSortTableModel (outside library, not served by any registry):
 * only the members this project and the JCSortableTable stand-in call. Shows a wrapped model with
 * its rows in sorted order; row indices given to it are sorted-order indices. It starts unsorted
 * and goes back to the wrapped model's order whenever that model changes.
 */
public class DefaultRowSortTableModel extends AbstractTableModel implements TableModelListener {

    private final TableModel model;
    /** view row to model row; null while unsorted */
    private Integer[] rows;

    public DefaultRowSortTableModel(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
    }

    /** Returns the wrapped model. */
    public TableModel getModel() {
        return model;
    }

    private int toModel(int row) {
        return rows == null ? row : rows[row];
    }

    /** Sorts the rows by the given columns, the first one deciding first. */
    void sort(int[] keyColumns, boolean ascending) {
        Integer[] order = new Integer[model.getRowCount()];
        for (int i = 0; i < order.length; i++)
            order[i] = i;
        Comparator<Integer> cmp = (a, b) -> {
            for (int c : keyColumns) {
                int r = compare(model.getValueAt(a, c), model.getValueAt(b, c));
                if (r != 0)
                    return r;
            }
            return 0;
        };
        Arrays.sort(order, ascending ? cmp : cmp.reversed());
        rows = order;
        fireTableDataChanged();
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null)
            return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Comparable && a.getClass() == b.getClass())
            return ((Comparable<Object>) a).compareTo(b);
        return a.toString().compareTo(b.toString());
    }

    public void tableChanged(TableModelEvent e) {
        rows = null;
        fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(),
                e.getType()));
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(toModel(row), column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(toModel(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, toModel(row), column);
    }
}
