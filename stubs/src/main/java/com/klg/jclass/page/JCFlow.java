// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.page;

/**
 * Stand-in for the JClass JCFlow (outside library, not served by any registry): a compile-only
 * stand-in for the one project file that prints a JTable to PDF (ActionPrintJTable, which nothing
 * reaches: it has no page templates). Only the members that file calls; setters keep nothing.
 */
public class JCFlow {

    public JCFlow(JCDocument document) {
    }

    public void print(JCPageTable table) {
    }
}
