package com.klg.jclass.table;

import java.util.EventListener;

/**
 * Stand-in for the JClass JCTableDataListener (outside library, not served by any registry): the
 * project names it only as a parameter type, so it has no members.
 */
public interface JCTableDataListener extends EventListener {
}
