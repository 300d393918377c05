// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.table;

import java.util.EventListener;

/**
 * Stand-in for the JClass JCTableDataListener (outside library, not served by any registry): the
 * project names it only as a parameter type, so it has no members.
 */
public interface JCTableDataListener extends EventListener {
}
