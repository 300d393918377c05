// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellEditor;

import java.awt.Color;

/**
 * Stand-in for the JClass CellStyleModel (outside library, not served by any registry): the
 * project only holds and compares styles; the getters are what the JCTable stand-in reads.
 */
public interface CellStyleModel {

    /** Returns the editor for cells of this style, or null for the table's default. */
    JCCellEditor getCellEditor();

    boolean isEditable();

    /** Returns the background, or null for the table's own. */
    Color getBackground();
}
