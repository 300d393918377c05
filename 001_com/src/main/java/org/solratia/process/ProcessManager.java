package org.solratia.process;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Vector;

/**
 * Creates the processes of this VM, keeps the running ones and tells the
 * listeners when one is created or has ended. The first manager installs a
 * ProcessSecurityManager (when the VM allows one) so that System.exit ends
 * only the calling process.
 */
public class ProcessManager {

  protected Class _processClass;
  protected ThreadGroup _group;
  protected Vector _processes = new Vector();
  protected Vector _listeners = new Vector();
  protected long _nextPid = 1;

  /**
   * @param processClass StandardJProcess or a subclass with its constructor
   *        (String, long, String[], ThreadGroup, URL[])
   */
  public ProcessManager(Class processClass) {
    _processClass = processClass;
    _group = new ThreadGroup("JProcesses");
    ProcessSecurityManager.install(this);
  }

  public void addProcessEventListener(ProcessEventListener l) {
    _listeners.addElement(l);
  }

  public void removeProcessEventListener(ProcessEventListener l) {
    _listeners.removeElement(l);
  }

  /**
   * Loads the class with a new class loader over the classpath; launch() starts it.
   */
  public JProcess createProcess(String className, String[] args, URL[] classpath)
  throws ProcessCreationException {
    StandardJProcess p = null;
    try {
      Constructor c = _processClass.getConstructor(new Class[] {
          String.class, Long.TYPE, String[].class, ThreadGroup.class, URL[].class});
      long pid;
      synchronized (this) {
        pid = _nextPid++;
      }
      p = (StandardJProcess) c.newInstance(new Object[] {className, Long.valueOf(pid), args, _group, classpath});
    } catch (InvocationTargetException ite) {
      Throwable t = ite.getTargetException();
      if (t instanceof ProcessCreationException) {
        throw (ProcessCreationException) t;
      }
      throw new ProcessCreationException(
          (t instanceof ClassNotFoundException ? "Class not found: " + className : t.toString()));
    } catch (Exception e) {
      throw new ProcessCreationException(e.toString());
    }
    p._manager = this;
    _processes.addElement(p);
    Object[] l = _listeners.toArray();
    for (int i = 0; i < l.length; i++) {
      ((ProcessEventListener) l[i]).processCreated(p);
    }
    return p;
  }

  /**
   * The running processes.
   */
  public JProcess[] listProcesses() {
    return (JProcess[]) _processes.toArray(new JProcess[0]);
  }

  /**
   * The running process whose thread group holds the given group, or null.
   */
  public JProcess findProcess(ThreadGroup g) {
    Object[] p = _processes.toArray();
    for (int i = 0; i < p.length; i++) {
      if (((StandardJProcess) p[i])._group.parentOf(g)) {
        return (JProcess) p[i];
      }
    }
    return null;
  }

  /**
   * The running process whose class loader is the given one, or null.
   */
  public JProcess findProcess(ClassLoader loader) {
    Object[] p = _processes.toArray();
    for (int i = 0; i < p.length; i++) {
      if (loader != null && ((JProcess) p[i]).getClassLoader() == loader) {
        return (JProcess) p[i];
      }
    }
    return null;
  }

  /**
   * Called once by a process that has ended.
   */
  void processEnded(JProcess p) {
    _processes.removeElement(p);
    Object[] l = _listeners.toArray();
    for (int i = 0; i < l.length; i++) {
      ((ProcessEventListener) l[i]).processDestroyed(p);
    }
  }
}
