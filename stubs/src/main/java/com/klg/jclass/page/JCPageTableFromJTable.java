// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.page;

import javax.swing.JTable;

/**
 * Stand-in for the JClass JCPageTableFromJTable (outside library, not served by any registry): a
 * compile-only stand-in for the one project file that prints a JTable to PDF (ActionPrintJTable,
 * which nothing reaches: it has no page templates). Only the members that file calls; setters keep
 * nothing.
 */
public class JCPageTableFromJTable {

    public static JCPageTable createTable(JCDocument document, JTable table, boolean headers) {
        return new JCPageTable();
    }
}
