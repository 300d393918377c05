package org.solratia.process;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Security manager that knows the processes of a ProcessManager: it tells
 * which process the calling code belongs to, and turns System.exit called by
 * a process into the end of that process only. Once removeProcessManager()
 * has been called, System.exit ends the VM again.
 * It checks nothing else; ProcessSecurityManager12 allows every permission.
 */
public class ProcessSecurityManager extends SecurityManager {

  protected ProcessManager _manager = null;

  /**
   * Puts the process manager into the installed ProcessSecurityManager, or
   * installs a ProcessSecurityManager12 when there is no security manager and
   * the VM allows one (java.security.manager is not "disallow").
   *
   * @return false when System.exit of a process will end the whole VM
   */
  static boolean install(ProcessManager m) {
    SecurityManager sm = System.getSecurityManager();
    if (sm instanceof ProcessSecurityManager) {
      ((ProcessSecurityManager) sm).setProcessManager(m);
      return true;
    }
    if (sm != null) {
      return false;
    }
    // the VM prints a deprecation warning on System.err, which may be an
    // application's error log; it goes to the console instead
    PrintStream err = System.err;
    try {
      System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true));
      ProcessSecurityManager psm = new ProcessSecurityManager12();
      psm.setProcessManager(m);
      System.setSecurityManager(psm);
      return true;
    } catch (UnsupportedOperationException e) {
      return false;
    } catch (SecurityException e) {
      return false;
    } finally {
      System.setErr(err);
    }
  }

  public void setProcessManager(ProcessManager m) {
    _manager = m;
  }

  /**
   * Lets System.exit end the VM (the process manager is shutting down).
   */
  public void removeProcessManager() {
    _manager = null;
  }

  /**
   * The process the calling thread belongs to (by thread group), else the
   * process whose class loader loaded code on the call stack, else null.
   */
  public JProcess getCurrentProcess() {
    ProcessManager m = _manager;
    if (m == null) {
      return null;
    }
    JProcess p = m.findProcess(Thread.currentThread().getThreadGroup());
    if (p == null) {
      Class[] context = getClassContext();
      for (int i = 0; p == null && i < context.length; i++) {
        p = m.findProcess(context[i].getClassLoader());
      }
    }
    return p;
  }

  /**
   * System.exit from a process ends that process: its exit code is kept,
   * its threads are stopped, and the caller gets a ThreadDeath.
   */
  public void checkExit(int status) {
    JProcess p = getCurrentProcess();
    if (p instanceof StandardJProcess) {
      ((StandardJProcess) p).terminate(status);
      throw new ThreadDeath();
    }
  }
}
