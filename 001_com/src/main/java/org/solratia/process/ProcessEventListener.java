package org.solratia.process;

/**
 * Told by the ProcessManager when a process is created and when it has ended.
 */
public interface ProcessEventListener {

  public void processCreated(JProcess process);

  public void processDestroyed(JProcess process);
}
