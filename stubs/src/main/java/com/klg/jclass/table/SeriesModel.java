// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.table;

/**
 * Stand-in for the JClass SeriesModel (outside library, not served by any registry): the project
 * only keeps the snapshot JCTable.cloneCellStyles returns and hands it back, so it has no members.
 */
public interface SeriesModel {
}
