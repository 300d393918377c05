// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.table;

import java.util.EventListener;

/**
 * Stand-in for the JClass JCEditCellListener (outside library, not served by any registry): only
 * the members this project implements. Told before an edit starts, once the editor is up, and
 * after the edit ends.
 */
public interface JCEditCellListener extends EventListener {

    void beforeEditCell(JCEditCellEvent e);

    void editCell(JCEditCellEvent e);

    void afterEditCell(JCEditCellEvent e);
}
