// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.cell.swing;

import com.klg.jclass.field.cell.JCLabelFieldCellRenderer;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Stand-in for the JClass JCCellRendererToJTable (outside library, not served by any registry):
 * only the constructor this project calls. A JTable cell renderer drawing each value as left-
 * aligned text.
 */
public class JCCellRendererToJTable extends DefaultTableCellRenderer {

    public JCCellRendererToJTable(JCLabelFieldCellRenderer renderer) {
        setHorizontalAlignment(SwingConstants.LEFT);
    }
}
