// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.cell.editors;

import com.klg.jclass.cell.JCCellEditor;

import javax.swing.JComboBox;

/**
 * Stand-in for the JClass JCComboBoxCellEditor (outside library, not served by any registry): a
 * combo box offering the given items as a table cell editor; the project calls only JComboBox's own
 * setModel and setEditable besides the constructor.
 */
public class JCComboBoxCellEditor extends JComboBox implements JCCellEditor {

    public JCComboBoxCellEditor(String[] items) {
        super(items);
    }
}
