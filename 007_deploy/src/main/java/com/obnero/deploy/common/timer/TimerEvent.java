package com.obnero.deploy.common.timer;

import com.obnero.deploy.common.jclass.util.JCListenerList;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * TimerEvent (TE) is used by Timers (TR). A TE fires the event by notifying
 * its listeners. If the event is fired and its repeat interval is greater
 * than 0 then the next event time is moved forward by the repeat interval.
 */
public class TimerEvent implements Serializable
{
  static final long serialVersionUID = 5409792258723524140L;

  protected transient JCListenerList listeners;
  protected long startTime;
  protected long repeatInterval;
  protected long nextEventTime;

  private final SerializableObject LOCK = new SerializableObject();

  public TimerEvent(long start_time, long repeat_interval)
  {
    if (start_time == 0)
    {
      throw new IllegalArgumentException(
          "TimerEvent: start_time may not be 0");
    }

    if (repeat_interval < 0)
    {
      throw new IllegalArgumentException(
          "TimerEvent: repeat_interval may not be less than 0");
    }

    synchronized (LOCK)
    {
      startTime = start_time;
      nextEventTime = start_time;
      repeatInterval = repeat_interval;
    }
  }

  public TimerEvent(long start_time, long repeat_interval,
      TimerEventListener l)
  {
    this(start_time, repeat_interval);
    addTimerEventListener(l);
  }

  public long getRepeatInterval()
  {
    return repeatInterval;
  }

  public long getStartTime()
  {
    return startTime;
  }

  public long getNextEventTime()
  {
    long next = 0; 
    synchronized (LOCK)
    {
      next = nextEventTime;
    }
    return next;
  }

  public void addTimerEventListener(TimerEventListener listener)
  {
    listeners = JCListenerList.add(listeners, listener);
  }

  public void removeTimerEventListener(TimerEventListener listener)
  {
    listeners = JCListenerList.remove(listeners, listener);
  }

  void flushEvent()
  {
    Enumeration e = JCListenerList.elements(listeners);
    while (e.hasMoreElements())
    {
      TimerEventListener listener = (TimerEventListener)e.nextElement();
      listener.flushOccured(this);
    }
  }

  void processEvent()
  {
    Enumeration e = JCListenerList.elements(listeners);
    while (e.hasMoreElements())
    {
      TimerEventListener listener = (TimerEventListener)e.nextElement();
      listener.eventOccured(this);
    }

    // A repeating event gets a new event time; a one-shot event is cleared
    if (repeatInterval != 0)
    {
      // Set next event time to next repeat interval and make sure that
      // nextEventTime is in the future, otherwise we would have infinitive loop
      long currentTime = System.currentTimeMillis();
      synchronized(LOCK)
      {
        nextEventTime += repeatInterval;
        while (nextEventTime <= currentTime)
        {
          nextEventTime += repeatInterval;
        }
      }
    }
    else
    {
      synchronized (LOCK)
      {
        nextEventTime = 0;
      }
    }
  }

  public String toString()
  {
    String l = "";
    Enumeration e = JCListenerList.elements(listeners);
    while (e.hasMoreElements())
    {
      TimerEventListener listener = (TimerEventListener)e.nextElement();
      l = l + listener + ", ";
    }
    String s =
        "startTime = " + startTime + " repeatInterval = " +
        repeatInterval + " nextEventTime = " + nextEventTime +
        " listeners = " + l;
    return s;
  }

  class SerializableObject implements java.io.Serializable {}
}
