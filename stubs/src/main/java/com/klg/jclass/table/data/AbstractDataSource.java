// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.table.data;

import com.klg.jclass.table.EditableTableDataModel;
import com.klg.jclass.table.JCTableDataListener;

/**
 * Stand-in for the JClass AbstractDataSource (outside library, not served by any registry): only
 * the members this project's data sources rely on. Listeners are accepted and never told
 * anything: a JCTable rereads its data source whenever it is set again.
 */
public abstract class AbstractDataSource implements EditableTableDataModel {

    public void addTableDataListener(JCTableDataListener l) {
    }

    public void removeTableDataListener(JCTableDataListener l) {
    }

    /** Whether the cell may be edited; every cell by default. */
    public boolean isCellEditable(int row, int column) {
        return true;
    }
}
