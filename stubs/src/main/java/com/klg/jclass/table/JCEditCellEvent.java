// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.table;

import java.util.EventObject;

/**
 * Stand-in for the JClass JCEditCellEvent (outside library, not served by any registry): the
 * project reads nothing from it; the source is the JCTable.
 */
public class JCEditCellEvent extends EventObject {

    public JCEditCellEvent(Object source) {
        super(source);
    }
}
