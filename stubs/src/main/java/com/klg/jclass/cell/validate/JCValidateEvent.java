// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.cell.validate;

import java.util.EventObject;

/**
 * Stand-in for the JClass JCValidateEvent (outside library, not served by any registry): only the
 * members this project calls: the value being validated and the verdict a listener gives on it.
 */
public class JCValidateEvent extends EventObject {

    private final Object value;
    private boolean valid = true;

    public JCValidateEvent(Object source, Object value) {
        super(source);
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
