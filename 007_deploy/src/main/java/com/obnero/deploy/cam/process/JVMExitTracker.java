package com.obnero.deploy.cam.process;

import com.obnero.deploy.common.jclass.util.JCListenerList;

import java.util.Enumeration;

/**
 * This class is used to track the exit of a JVM and broadcast that event.
 */

public class JVMExitTracker implements Runnable{

  protected Process process = null;
  protected volatile JCListenerList listeners = null;

  public JVMExitTracker(Process p) {
    process = p;
  }

  public void run() {
    do {
      try {
        // Blocks until the JVM exits; an interrupt only restarts the wait.
        process.waitFor();

        //
        // Broadcast the event about the JVM terminating
        //
        Enumeration e = JCListenerList.elements(listeners);
        while (e.hasMoreElements()) {
          JavaProcessEventListener listener = (JavaProcessEventListener)e.nextElement();
          listener.processEnded(process);
          // Each listener is removed once it has been told, so every listener hears of the exit at
          // most once.
          synchronized (this) { listeners = JCListenerList.remove(listeners, listener); }
        }
        // Listeners added during the broadcast are told on the next pass; the tracker thread ends
        // once every listener has been told.
        if (listeners == null) return;
      } catch (InterruptedException ie) {
      	// do nothing, since a child process NEVER wants to be interrupted and
      	// so this should be just thrown away.
      }
    } while (true);
  }

  public synchronized void addListener(JavaProcessEventListener listen) {
    listeners = JCListenerList.add(listeners, listen);
  }
}
