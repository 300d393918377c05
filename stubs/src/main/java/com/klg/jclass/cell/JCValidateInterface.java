// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.cell;

import com.klg.jclass.cell.validate.JCValidateListener;

/**
 * Stand-in for the JClass JCValidateInterface (outside library, not served by any registry): only
 * the members this project calls. No editor in the project implements it.
 */
public interface JCValidateInterface {

    void addValidateListener(JCValidateListener l);

    void removeValidateListener(JCValidateListener l);
}
