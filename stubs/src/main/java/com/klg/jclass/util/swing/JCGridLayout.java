// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.util.swing;

import java.awt.GridLayout;

/**
 * Stand-in for the JClass JCGridLayout (outside library, not served by any registry): only the
 * constructors this project calls. Unlike the library it gives every cell the same size, as
 * java.awt.GridLayout does.
 */
public class JCGridLayout extends GridLayout {

    public JCGridLayout(int rows, int cols) {
        super(rows, cols);
    }

    public JCGridLayout(int rows, int cols, int hgap, int vgap) {
        super(rows, cols, hgap, vgap);
    }
}
