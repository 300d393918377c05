package com.obnero.deploy.cam.process;

/**
 * Listener for Java process events
 *
 */
public interface JavaProcessEventListener {
    /**
     * Called with the process that has ended.
     */
    public void processEnded( Process java_process );
}
