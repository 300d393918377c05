// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.cell;

/**
 * Stand-in for the JClass JCCellEditor interface (outside library, not served by any registry): a
 * marker for cell editors; the project only holds and type-tests them.
 */
public interface JCCellEditor {
}
