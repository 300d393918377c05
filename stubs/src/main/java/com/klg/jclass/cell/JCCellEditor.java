package com.klg.jclass.cell;

/**
 * Stand-in for the JClass JCCellEditor interface (outside library, not served by any registry): a
 * marker for cell editors; the project only holds and type-tests them.
 */
public interface JCCellEditor {
}
