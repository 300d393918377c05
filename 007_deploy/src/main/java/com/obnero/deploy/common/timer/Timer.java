/*
 * Runs one daemon thread that fires each listed TimerEvent once its next event time has passed,
 * and drops an event when it reports 0 as its next time. The events vector is shared between
 * callers and the thread, and every access locks on it. Adding an event wakes the thread so it can
 * recompute its wait. A shutdown hook calls flushEvent on whatever is still listed when the JVM
 * exits.
 */
package com.obnero.deploy.common.timer;

import java.util.Vector;

/**
 * One background thread that fires TimerEvents when their next event time comes. One-shot
 * events are dropped after they fire; repeating ones stay. Events still pending when the
 * JVM exits get a flush.
 */
public class Timer implements Runnable
{
  /**
   * Made once by getTimer and kept for the life of the JVM.
   */
  protected static Timer timer = null;

  protected final Vector events = new Vector();
  protected Thread thread;

  /** @return the shared timer, started on first use. */
  public static synchronized Timer getTimer()
  {
    if (timer == null)
    {
      timer = new Timer();
    }
    return timer;
  }

  protected Timer()
  {
    thread = new Thread(this, "DeployTimer");
    // Daemon, so a pending timer never keeps the JVM running.
    thread.setDaemon(true);
    thread.start();
    Runtime.getRuntime().addShutdownHook(new Thread("DeployTimerFlush")
    {
      public void run()
      {
        Object[] pending;
        synchronized (events)
        {
          // The list is copied under the lock so that the flushes run without holding it.
          pending = events.toArray();
        }
        for (int i = 0; i < pending.length; i++)
        {
          ((TimerEvent)pending[i]).flushEvent();
        }
      }
    });
  }

  public void addTimerEvent(TimerEvent event)
  {
    synchronized (events)
    {
      events.addElement(event);
      // Wakes run() from events.wait, so a new event that is due sooner than the current wait
      // still fires on time.
      events.notifyAll();
    }
  }

  public void removeTimerEvent(TimerEvent event)
  {
    synchronized (events)
    {
      events.removeElement(event);
    }
  }

  public void run()
  {
    while (true)
    {
      Vector due = new Vector();
      synchronized (events)
      {
        long now = System.currentTimeMillis();
        long wait = 0;
        // The loop walks backwards so that removeElementAt does not shift the entries still to be
        // visited.
        for (int i = events.size() - 1; i >= 0; i--)
        {
          TimerEvent e = (TimerEvent)events.elementAt(i);
          long next = e.getNextEventTime();
          if (next == 0)
            events.removeElementAt(i);
          else if (next <= now)
            due.addElement(e);
          else if (wait == 0 || next - now < wait)
            wait = next - now;
        }
        if (due.isEmpty())
        {
          try
          {
            events.wait(wait);
          }
          catch (InterruptedException ie)
          {
            return;
          }
          continue;
        }
      }
      // Events fire outside the lock, so other threads can add or remove events while one runs.
      for (int i = 0; i < due.size(); i++)
      {
        try
        {
          ((TimerEvent)due.elementAt(i)).processEvent();
        }
        catch (RuntimeException re)
        {
          // A failing event is only printed and does not end the thread.
          re.printStackTrace();
        }
      }
    }
  }
}
