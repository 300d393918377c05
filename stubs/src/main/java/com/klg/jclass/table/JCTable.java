// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.table.data.AbstractDataSource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Stand-in for the JClass JCTable (outside library, not served by any registry): only the members
 * this project calls. A JTable showing a TableDataModel. Cell styles are kept per cell, per row,
 * per column (ALL = -997 for "every") and as a default, and decide editability, background and
 * editor. The current cell is the selection lead. Edit listeners hear of every edit.
 */
public class JCTable extends JTable {

    /** Row or column position meaning every row or every column. */
    private static final int ALL = -997;
    /** Pixel width meaning "not set", so a char width applies. */
    private static final int NOT_SET = -999;

    private TableDataModel dataSource;
    private Map<Point, CellStyleModel> styles = new HashMap<>();
    private final Map<Integer, Integer> pixelWidths = new HashMap<>();
    private final Map<Integer, Integer> charWidths = new HashMap<>();
    private final List<JCEditCellListener> editListeners = new ArrayList<>();
    private final Map<JComboBox, Editor> comboEditors = new HashMap<>();

    /** The editors this table makes; they are JCCellEditors, so getEditTraverseHandler sees them. */
    private static class Editor extends DefaultCellEditor implements JCCellEditor {
        Editor(JTextField field) {
            super(field);
        }

        Editor(JComboBox box) {
            super(box);
        }
    }

    /** Gives the editor of the edit in progress. */
    public class EditTraverseHandler {
        /** Returns the editor of the cell being edited, or null when no edit is open. */
        public JCCellEditor getCellEditor() {
            TableCellEditor editor = JCTable.this.getCellEditor();
            return editor instanceof JCCellEditor ? (JCCellEditor) editor : null;
        }
    }

    /** The styles set at one time. */
    private static class Snapshot implements SeriesModel {
        final Map<Point, CellStyleModel> styles;

        Snapshot(Map<Point, CellStyleModel> styles) {
            this.styles = styles;
        }
    }

    private final EditTraverseHandler traverseHandler = new EditTraverseHandler();

    /** Shows the data source's rows, column labels and cells. */
    private class Adapter extends AbstractTableModel {
        public int getRowCount() {
            return dataSource == null ? 0 : dataSource.getNumRows();
        }

        public int getColumnCount() {
            return dataSource == null ? 0 : dataSource.getNumColumns();
        }

        public String getColumnName(int column) {
            Object label = dataSource.getTableColumnLabel(column);
            return label == null ? "" : label.toString();
        }

        public Object getValueAt(int row, int column) {
            return dataSource.getTableDataItem(row, column);
        }

        public void setValueAt(Object value, int row, int column) {
            if (dataSource instanceof EditableTableDataModel)
                ((EditableTableDataModel) dataSource).setTableDataItem(value, row, column);
            fireTableRowsUpdated(row, row);
        }
    }

    public JCTable() {
        setDefaultEditor(Object.class, new Editor(new JTextField()));
        setModel(new Adapter());
    }

    /** Row labels are not shown by this stand-in, so there is nothing to switch. */
    public void setRowLabelDisplay(boolean show) {
    }

    /** Shows the data source, rereading it fully even when it is the one already shown. */
    public void setDataSource(TableDataModel dataSource) {
        if (isEditing())
            getCellEditor().cancelCellEditing();
        this.dataSource = dataSource;
        setModel(new Adapter());
        applyWidths();
    }

    public TableDataModel getDataSource() {
        return dataSource;
    }

    /** Sets a column's width in pixels; -998 is every column, -999 unsets, 33000 and up mean
     * "as the table likes". */
    public void setPixelWidth(int column, int width) {
        pixelWidths.put(column, width);
        applyWidths();
    }

    /** Returns the column's current width in pixels, or what was set for a column not shown. */
    public int getPixelWidth(int column) {
        if (column >= 0 && column < getColumnCount())
            return getColumnModel().getColumn(convertColumnIndexToView(column)).getWidth();
        return pixelWidths.getOrDefault(column, NOT_SET);
    }

    /** Sets a column's width in characters, used while its pixel width is unset. */
    public void setCharWidth(int column, int chars) {
        charWidths.put(column, chars);
        applyWidths();
    }

    private void applyWidths() {
        int charPixels = getFontMetrics(getFont()).charWidth('n');
        for (int i = 0; i < getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            int index = column.getModelIndex();
            int px = pixelWidths.getOrDefault(index, pixelWidths.getOrDefault(-998, NOT_SET));
            if (px > 0 && px < 33000)
                column.setPreferredWidth(px);
            else if (px == NOT_SET && charWidths.containsKey(index))
                column.setPreferredWidth(charWidths.get(index) * charPixels + 6);
        }
    }

    /** Sets the style of a cell, a row, a column or (ALL, ALL) the default; null clears it. */
    public void setCellStyle(int row, int column, CellStyleModel style) {
        if (style == null)
            styles.remove(new Point(row, column));
        else
            styles.put(new Point(row, column), style);
        repaint();
    }

    /** Returns the style in force on the cell: its own, its row's, its column's or the default. */
    public CellStyleModel getCellStyle(int row, int column) {
        for (Point p : new Point[] {new Point(row, column), new Point(row, ALL), new Point(ALL, column),
                new Point(ALL, ALL)}) {
            CellStyleModel style = styles.get(p);
            if (style != null)
                return style;
        }
        return null;
    }

    /** Returns a snapshot of the styles set, for setCellStyles. */
    public SeriesModel cloneCellStyles() throws CloneNotSupportedException {
        return new Snapshot(new HashMap<>(styles));
    }

    /** Puts back the styles of a snapshot from cloneCellStyles. */
    public void setCellStyles(SeriesModel saved) {
        styles = new HashMap<>(((Snapshot) saved).styles);
        repaint();
    }

    public int getCurrentRow() {
        int row = getSelectionModel().getLeadSelectionIndex();
        return row < getRowCount() ? row : -1;
    }

    public int getCurrentColumn() {
        int column = getColumnModel().getSelectionModel().getLeadSelectionIndex();
        return column < getColumnCount() ? convertColumnIndexToModel(column) : -1;
    }

    /** Makes the cell current, or leaves no current cell when it is outside the table. */
    public void setCurrentCell(int row, int column) {
        if (row >= 0 && row < getRowCount() && column >= 0 && column < getColumnCount())
            changeSelection(row, convertColumnIndexToView(column), false, false);
        else
            clearSelection();
    }

    /** Ends an open edit keeping its value; false when the editor refuses the value. */
    public boolean commitEdit(boolean unused) {
        return !isEditing() || getCellEditor().stopCellEditing();
    }

    /** Ends an open edit dropping its value. */
    public void cancelEdit(boolean unused) {
        if (isEditing())
            getCellEditor().cancelCellEditing();
    }

    public EditTraverseHandler getEditTraverseHandler() {
        return traverseHandler;
    }

    public void addEditCellListener(JCEditCellListener l) {
        editListeners.add(l);
    }

    public void removeEditCellListener(JCEditCellListener l) {
        editListeners.remove(l);
    }

    private void fire(int step) {
        JCEditCellEvent e = new JCEditCellEvent(this);
        for (JCEditCellListener l : new ArrayList<>(editListeners)) {
            if (step == 0)
                l.beforeEditCell(e);
            else if (step == 1)
                l.editCell(e);
            else
                l.afterEditCell(e);
        }
    }

    public boolean isCellEditable(int row, int column) {
        int c = convertColumnIndexToModel(column);
        CellStyleModel style = getCellStyle(row, c);
        return (style == null || style.isEditable()) && dataSource instanceof EditableTableDataModel
                && (!(dataSource instanceof AbstractDataSource)
                    || ((AbstractDataSource) dataSource).isCellEditable(row, c));
    }

    public TableCellEditor getCellEditor(int row, int column) {
        CellStyleModel style = getCellStyle(row, convertColumnIndexToModel(column));
        JCCellEditor editor = style == null ? null : style.getCellEditor();
        if (editor instanceof JComboBox)
            return comboEditors.computeIfAbsent((JComboBox) editor, Editor::new);
        if (editor instanceof TableCellEditor)
            return (TableCellEditor) editor;
        return super.getCellEditor(row, column);
    }

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        CellStyleModel style = getCellStyle(row, convertColumnIndexToModel(column));
        Color background = style == null ? null : style.getBackground();
        if (!isCellSelected(row, column))
            c.setBackground(background == null ? getBackground() : background);
        return c;
    }

    public boolean editCellAt(int row, int column, EventObject e) {
        fire(0);
        boolean started = super.editCellAt(row, column, e);
        if (started)
            fire(1);
        return started;
    }

    public void editingStopped(ChangeEvent e) {
        super.editingStopped(e);
        fire(2);
    }

    public void editingCanceled(ChangeEvent e) {
        super.editingCanceled(e);
        fire(2);
    }
}
