// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.field.cell;

import com.klg.jclass.field.JCInvalidInfo;

/**
 * Stand-in for the JClass JCLabelFieldCellRenderer (outside library, not served by any registry):
 * only the members this project calls. It only marks a column to be drawn as plain left-aligned
 * text, which JCCellRendererToJTable does.
 */
public class JCLabelFieldCellRenderer {

    public void setInvalidInfo(JCInvalidInfo info) {
    }
}
