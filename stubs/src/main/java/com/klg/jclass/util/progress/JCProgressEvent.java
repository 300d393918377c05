// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.util.progress;

import java.util.EventObject;

/**
 * Stand-in for the JClass JCProgressEvent (outside library, not served by any registry): only the
 * members this project and the JCProgressHelper stand-in call. Carries a message, a title and
 * the current count out of a total.
 */
public class JCProgressEvent extends EventObject {

    private final String message;
    private final String title;
    private final int total;
    private final int current;

    /** The id is not used (callers always pass -1). */
    public JCProgressEvent(Object source, int id, String message, String title, int total, int current) {
        super(source);
        this.message = message;
        this.title = title;
        this.total = total;
        this.current = current;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public int getCurrent() {
        return current;
    }
}
