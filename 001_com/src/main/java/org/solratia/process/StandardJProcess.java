package org.solratia.process;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Vector;

import org.solratia.util.URLClassLoader;

/**
 * A process that runs the static main(String[]) of a class, loaded by its own
 * URLClassLoader, on a thread of its own thread group. It has ended when
 * main has returned and neither a non-daemon thread of its group nor a window
 * opened since launch is left, when it calls System.exit (see
 * ProcessSecurityManager), or when it is killed. A watcher thread, outside
 * the process's group, checks this every 250 ms and tells the manager.
 */
public class StandardJProcess implements JProcess, Runnable {

  protected String _name;
  protected long _pid;
  protected String[] _args;
  protected Method _targetMethod;
  protected URLClassLoader _loader;
  protected ThreadGroup _group;
  protected Thread _mainThread = null;
  protected int _state = STATE_CREATED;
  protected int _exitCode = 0;

  // set by the ProcessManager that made this process
  ProcessManager _manager = null;

  // windows already shown at launch do not belong to this process
  private Vector _oldWindows = new Vector();

  public StandardJProcess(String className, long pid, String[] args, ThreadGroup parentProcessGroup, URL[] classpath)
  throws ProcessCreationException, ClassNotFoundException {
    if (classpath == null) {
      throw new ProcessCreationException("No classpath for " + className);
    }
    _name = className;
    _pid = pid;
    _args = (args == null) ? new String[0] : args;
    _loader = new URLClassLoader(classpath);

    Class main = _loader.loadMainClass(className);
    try {
      _targetMethod = main.getMethod("main", new Class[] {String[].class});
    } catch (NoSuchMethodException e) {
      _targetMethod = null;
    }
    if (_targetMethod == null || !Modifier.isStatic(_targetMethod.getModifiers())) {
      throw new ProcessCreationException("No main method in " + className);
    }
    _group = new ThreadGroup(parentProcessGroup, className + " [" + pid + "]");
  }

  /**
   * Runs main; subclasses may wrap it. An exception out of main is printed.
   */
  public void run() {
    try {
      _targetMethod.invoke(null, new Object[] {_args});
    } catch (InvocationTargetException ite) {
      if (!(ite.getTargetException() instanceof ThreadDeath)) {
        ite.getTargetException().printStackTrace();
      }
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
  }

  public synchronized void launch() {
    if (_state != STATE_CREATED) {
      return;
    }
    _state = STATE_RUNNING;
    if (!GraphicsEnvironment.isHeadless()) {
      Window[] w = Window.getWindows();
      for (int i = 0; i < w.length; i++) {
        _oldWindows.addElement(w[i]);
      }
    }
    _mainThread = new Thread(_group, this, _name);
    _mainThread.setContextClassLoader(_loader);
    _mainThread.start();

    Thread watcher = new Thread(_group.getParent(), new Runnable() {
      public void run() {
        while (getState() == STATE_RUNNING) {
          try {
            Thread.sleep(250);
          } catch (InterruptedException e) {
            // no-op
          }
          if (getState() == STATE_RUNNING && !isAlive()) {
            terminate(_exitCode);
          }
        }
        _loader.unlockJarFiles();
        if (_manager != null) {
          _manager.processEnded(StandardJProcess.this);
        }
      }
    }, _name + " [" + _pid + "] watcher");
    watcher.setDaemon(true);
    watcher.start();
  }

  /**
   * True while main runs, a non-daemon thread of the group lives or a window
   * opened since launch is visible.
   */
  protected boolean isAlive() {
    if (_mainThread.isAlive()) {
      return true;
    }
    Thread[] t = new Thread[_group.activeCount() + 8];
    int n = _group.enumerate(t, true);
    for (int i = 0; i < n; i++) {
      if (t[i].isAlive() && !t[i].isDaemon()) {
        return true;
      }
    }
    return newWindows().size() > 0;
  }

  private Vector newWindows() {
    Vector result = new Vector();
    if (!GraphicsEnvironment.isHeadless()) {
      Window[] w = Window.getWindows();
      for (int i = 0; i < w.length; i++) {
        if (w[i].isVisible() && !_oldWindows.contains(w[i])) {
          result.addElement(w[i]);
        }
      }
    }
    return result;
  }

  public void kill() {
    terminate(1);
  }

  /**
   * Ends the process once: state terminated, exit code kept, its new windows
   * disposed, every thread of its group but the caller stopped. The watcher
   * thread then tells the manager's listeners (never before launch() has
   * returned and the caller could register the process).
   */
  protected void terminate(int exitCode) {
    synchronized (this) {
      if (_state == STATE_TERMINATED) {
        return;
      }
      _state = STATE_TERMINATED;
      _exitCode = exitCode;
    }
    Vector w = newWindows();
    for (int i = 0; i < w.size(); i++) {
      ((Window) w.elementAt(i)).dispose();
    }
    Thread[] t = new Thread[_group.activeCount() + 8];
    int n = _group.enumerate(t, true);
    for (int i = 0; i < n; i++) {
      if (t[i] != Thread.currentThread()) {
        try {
          t[i].stop();
        } catch (UnsupportedOperationException e) {
          t[i].interrupt();
        }
      }
    }
  }

  public synchronized int getState() {
    return _state;
  }

  public int getExitCode() {
    return _exitCode;
  }

  public ClassLoader getClassLoader() {
    return _loader;
  }

  public String getName() {
    return _name;
  }

  public long getPid() {
    return _pid;
  }
}
