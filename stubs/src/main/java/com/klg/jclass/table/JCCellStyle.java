// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellEditor;

import java.awt.Color;

/**
 * Stand-in for the JClass JCCellStyle (outside library, not served by any registry): only the
 * members this project and the JCTable stand-in call. Editor, editability and background of the
 * cells it is set on; a JCTable reads it each time, so later changes show at once.
 */
public class JCCellStyle implements CellStyleModel {

    private JCCellEditor cellEditor;
    private boolean editable = true;
    private Color background;

    public JCCellStyle() {
    }

    /** Copies the given style (a null style gives the defaults). */
    public JCCellStyle(CellStyleModel from) {
        if (from != null) {
            cellEditor = from.getCellEditor();
            editable = from.isEditable();
            background = from.getBackground();
        }
    }

    public JCCellEditor getCellEditor() {
        return cellEditor;
    }

    public void setCellEditor(JCCellEditor cellEditor) {
        this.cellEditor = cellEditor;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }
}
