// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.field;

/**
 * Stand-in for the JClass JCInvalidInfo (outside library, not served by any registry): only the
 * constructor this project calls. It says how a field shows invalid input; the plain renderers here
 * never have invalid input, so nothing reads it.
 */
public class JCInvalidInfo {

    public JCInvalidInfo(boolean beep, int policy) {
    }
}
