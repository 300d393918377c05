/*
 * Status codes shared by tracker entries, from NOT_STARTED 1 to ABORTED 4, stored through
 * setStatus.
 */
package com.obnero.deploy.sam;

public interface AbstractTracker {

  public static final int NOT_STARTED = 1;
  public static final int IN_PROGRESS = 2;
  public static final int COMPLETED = 3;
  public static final int ABORTED = 4;

} // AbstractTracker
