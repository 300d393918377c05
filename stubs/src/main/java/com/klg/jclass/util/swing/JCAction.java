// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.util.swing;

import com.klg.jclass.util.JCLocaleManager;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.KeyStroke;

/**
 * Stand-in for the JClass JCAction (outside library, not served by any registry): only the members
 * this project calls. A thin AbstractAction holding a name, mnemonic and accelerator.
 */
public abstract class JCAction extends AbstractAction {

    /** The name is looked up in JCLocaleManager (so "ActionNew" shows "New"); unknown text stays. */
    public JCAction(String name) {
        super(JCLocaleManager.getDefault().getString(name));
    }

    /** A mnemonic of 0 and a null accelerator are left unset. */
    public JCAction(String name, int mnemonic, KeyStroke accelerator) {
        super(name);
        if (mnemonic != 0)
            putValue(MNEMONIC_KEY, mnemonic);
        if (accelerator != null)
            putValue(ACCELERATOR_KEY, accelerator);
    }

    /** Returns a new button that runs this action. */
    public JButton createButton() {
        return new JButton(this);
    }
}
