package com.obnero.deploy.common.timer;

/**
 * Used to listen for events of a <code>TimerEvent</code>.
 */
public interface TimerEventListener {
  /**
   * Invoked when a timer event fires.
   *
   * @param e the <code>TimerEvent</code> that fired
   * @see com.obnero.deploy.common.timer.TimerEvent
   */
  public void eventOccured(TimerEvent e);

  /**
   * Invoked when a timer event is flushed.
   *
   * @param e the <code>TimerEvent</code> that was flushed
   * @see com.obnero.deploy.common.timer.TimerEvent
   * @see #eventOccured
   */
  public void flushOccured(TimerEvent e);
}
