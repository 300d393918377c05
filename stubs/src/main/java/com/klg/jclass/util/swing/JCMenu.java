// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.util.swing;

import javax.swing.JMenu;

/**
 * Stand-in for the JClass JCMenu (outside library, not served by any registry): a plain JMenu; the
 * project calls only JMenu's own members.
 */
public class JCMenu extends JMenu {

    public JCMenu() {
    }

    public JCMenu(String text) {
        super(text);
    }
}
