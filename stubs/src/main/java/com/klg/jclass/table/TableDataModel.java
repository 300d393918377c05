// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.table;

/**
 * Stand-in for the JClass TableDataModel (outside library, not served by any registry): only the
 * members this project calls or implements. The data shown by a JCTable.
 */
public interface TableDataModel {

    int getNumRows();

    int getNumColumns();

    Object getTableDataItem(int row, int column);

    Object getTableRowLabel(int row);

    Object getTableColumnLabel(int column);

    void addTableDataListener(JCTableDataListener l);

    void removeTableDataListener(JCTableDataListener l);
}
