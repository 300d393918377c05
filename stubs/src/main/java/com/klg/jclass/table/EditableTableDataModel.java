// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.table;

/**
 * Stand-in for the JClass EditableTableDataModel (outside library, not served by any registry):
 * only the member this project implements. Table data that takes edited values back.
 */
public interface EditableTableDataModel extends TableDataModel {

    boolean setTableDataItem(Object value, int row, int column);
}
