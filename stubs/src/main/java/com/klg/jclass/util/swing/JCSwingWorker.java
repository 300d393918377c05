// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.util.swing;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Stand-in for the JClass JCSwingWorker (outside library, not served by any registry): only the
 * members this project calls. Creating a worker starts it: a new thread runs start() on the event
 * thread (once the subclass constructor is done), then construct() on itself, then finished() on
 * the event thread, even when construct() throws. If start() throws, nothing else runs.
 */
public abstract class JCSwingWorker {

    private volatile Object value;

    public JCSwingWorker() {
        Thread thread = new Thread(this::run, "JCSwingWorker");
        // start() waits for the event thread; when we are on it, that is after this event's
        // handler (and so the subclass constructor) has returned
        thread.start();
    }

    private void run() {
        try {
            SwingUtilities.invokeAndWait(this::start);
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            return;
        } catch (InterruptedException e) {
            return;
        }
        try {
            value = construct();
        } finally {
            SwingUtilities.invokeLater(this::finished);
        }
    }

    /** Runs on the event thread before construct(). */
    public void start() {
    }

    /** Does the work on the worker thread; the result is kept for get(). */
    public abstract Object construct();

    /** Runs on the event thread after construct(). */
    public void finished() {
    }

    /** Returns what construct() returned. */
    public Object get() {
        return value;
    }
}
