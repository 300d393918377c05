// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.util.progress;

import java.util.EventListener;

/**
 * Stand-in for the JClass JCProgressListener (outside library, not served by any registry): only
 * the members this project calls.
 */
public interface JCProgressListener extends EventListener {

    void processingBegin(JCProgressEvent e);

    void processingUnit(JCProgressEvent e);

    void processingEnd(JCProgressEvent e);

    void processingError(JCProgressEvent e);
}
