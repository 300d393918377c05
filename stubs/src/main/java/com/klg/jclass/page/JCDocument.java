// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.page;

import java.util.List;

/**
 * Stand-in for the JClass JCDocument (outside library, not served by any registry): a compile-only
 * stand-in for the one project file that prints a JTable to PDF (ActionPrintJTable, which nothing
 * reaches: it has no page templates). Only the members that file calls; setters keep nothing.
 */
public class JCDocument {

    public JCDocument(JCPrinter printer, List templates) {
    }

    /** There is no PDF renderer in this build. */
    public void print() {
        throw new UnsupportedOperationException("PDF printing is not available");
    }
}
