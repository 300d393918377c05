/*
 * Worker thread that consumes objects from a FIFO queue and passes each to the subclass's
 * processMessage. Producers call addMessage, which notifies the thread blocked in getNextMessage.
 * stopQueue sets done, optionally drains the rest on the caller's thread, and wakes the worker so
 * that run ends. All queue access goes through this object's monitor.
 */
package com.obnero.deploy.sam;

import java.util.Vector;

public abstract class AbstractMessageQueue extends Thread
{

  private Vector queue = new Vector();

  protected boolean done = false;

  protected abstract void processMessage( Object messageObj );

  public void run() {
    Object m;
    // getNextMessage blocks until a message or a stop arrives. A null return ends the loop, so a
    // null message added by a producer also stops the worker.
    while ((!done) && ((m = getNextMessage()) != null) && !done) {
      processMessage(m);
    } // while there are messages to process
  } // run


  public synchronized void addMessage( Object messageObj ) {
    // ignore messages once queue has been stopped
    if ( done )
      return;
    synchronized ( queue ) {
      queue.addElement(messageObj) ;
    }
    // Wakes the worker waiting in getNextMessage; it is legal only because this method holds the
    // monitor.
    notify();
  } // addMessage


  protected synchronized Object getNextMessage() {
    Object messageObj = null;
    if ( done )
      return null;
    // The loop rechecks both the size and done after every wake-up, so spurious or
    // interrupt-caused wake-ups do not return an empty message.
    while (queue.size() == 0) {
      if ( done )
        return null;
      try {
        // An interrupt is swallowed, and the loop simply waits again unless done has been set.
        wait();
      } catch (InterruptedException e) { }
    } // while there is nothing in the queue
    messageObj = queue.elementAt(0);
    queue.removeElementAt(0);
    return messageObj;
  } // getNextMessage


  /**
   * Runs processMessage on the caller's thread while holding the monitor, so addMessage and the
   * worker block until the drain finishes.
   */
  public synchronized void flushQueue() {
    Object m;
    while (queue.size() > 0) {
      m = queue.elementAt(0);
      queue.removeElementAt(0);
      processMessage(m);
    } // while
  } // flushQueue


  public synchronized void stopQueue( boolean flush ) {
    // done is set before flushing, so addMessage rejects new messages during the drain, and the
    // woken worker returns null instead of taking one.
    done = true;
    if ( flush )
      flushQueue();
    notify();
  } // stopQueue


  public synchronized void stopQueue() {
    stopQueue( true );
  } // stopQueue


  public String toString() {
    StringBuffer b = new StringBuffer();
    b.append(getName() + "(priority: "+ getPriority() + ")");
    ThreadGroup group = getThreadGroup();
    b.append(" (group: "+ (group == null ? null : group.getName()) + ")");
    b.append(" (" + queue.size() + " elements)\n");
    return b.toString();
  }

} // AbstractMessageQueue
