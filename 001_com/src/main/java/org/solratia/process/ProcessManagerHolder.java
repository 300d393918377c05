package org.solratia.process;

/**
 * Holds the one ProcessManager of this VM.
 * The class run for each process is named by the system property
 * <code>solratia.process.class</code> (default: the CAM's CAMProcess, else StandardJProcess).
 */
public class ProcessManagerHolder {

  public static final String PROCESS_CLASS_PROPERTY = "solratia.process.class";
  public static final String DEFAULT_PROCESS_CLASS = "com.obnero.deploy.cam.process.CAMProcess";

  private static ProcessManager manager = null;

  public static synchronized ProcessManager getProcessManager() {
    if (manager == null) {
      Class processClass = StandardJProcess.class;
      try {
        processClass = Class.forName(System.getProperty(PROCESS_CLASS_PROPERTY, DEFAULT_PROCESS_CLASS));
      } catch (ClassNotFoundException e) {
        // no-op: plain StandardJProcess
      }
      manager = new ProcessManager(processClass);
    }
    return manager;
  }
}
