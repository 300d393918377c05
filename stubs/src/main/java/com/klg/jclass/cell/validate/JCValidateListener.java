// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.cell.validate;

import java.util.EventListener;

/**
 * Stand-in for the JClass JCValidateListener (outside library, not served by any registry): only
 * the members this project implements.
 */
public interface JCValidateListener extends EventListener {

    void valueChangedBegin(JCValidateEvent e);

    void valueChangedEnd(JCValidateEvent e);

    void stateIsInvalid(JCValidateEvent e);
}
