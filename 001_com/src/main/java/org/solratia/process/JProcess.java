package org.solratia.process;

/**
 * A Java "process": a program's main class run inside this VM with its own
 * class loader and thread group.
 */
public interface JProcess {

  public static final int STATE_CREATED = 0;
  public static final int STATE_RUNNING = 1;
  public static final int STATE_TERMINATED = 2;

  /** Starts the main method on a thread of the process's thread group. */
  public void launch();

  /** Stops every thread of the process; the state is terminated when this returns. */
  public void kill();

  /** One of the STATE_ constants. */
  public int getState();

  /** The code given to System.exit, 0 after a normal end, 1 after kill. */
  public int getExitCode();

  public ClassLoader getClassLoader();

  /** The name of the main class. */
  public String getName();
}
