/*
 * Tests ProcessManager running a class's main method as a JProcess through StandardJProcess. start
 * creates a manager and registers a listener that appends each destroyed process to ended. It then
 * launches App with a separate class loader over App's own code source. App writes what it
 * observed into system properties, and the test reads them back, so both share one JVM.
 * Destruction events are awaited by polling ended for up to ten seconds before asserting.
 */
package org.solratia.process;

import static org.junit.Assert.*;

import java.net.URL;
import java.util.Vector;

import org.junit.Test;

public class ProcessManagerTest {

  /** Run as a process: records what it sees, then calls System.exit(3) or waits forever. */
  public static class App {
    /**
     * Arguments, thread group name and loader text go into system properties so the test can check
     * them after main has ended.
     */
    public static void main(String[] args) throws Exception {
      System.setProperty("h8.args", String.join(" ", args));
      System.setProperty("h8.group", Thread.currentThread().getThreadGroup().getName());
      System.setProperty("h8.loader", App.class.getClassLoader().toString());
      // The first argument picks the path: "exit" ends with code 3, and anything else sleeps a
      // minute so kill has a running process to stop.
      if (args[0].equals("exit")) {
        System.exit(3);
      }
      Thread.sleep(60000);
    }
  }

  /**
   * Filled by the listener, which may run on another thread, and polled by the test through
   * Vector's synchronized methods. JUnit makes a fresh instance per test, so it starts empty each
   * time.
   */
  private final Vector ended = new Vector();

  private JProcess start(String arg) throws Exception {
    ProcessManager m = new ProcessManager(StandardJProcess.class);
    m.addProcessEventListener(new ProcessEventListener() {
      public void processCreated(JProcess p) {}
      public void processDestroyed(JProcess p) { ended.add(p); }
    });
    // App's code source location is the class path handed to the process, so its own loader can
    // load App.
    URL cp = App.class.getProtectionDomain().getCodeSource().getLocation();
    JProcess p = m.createProcess(App.class.getName(), new String[] {arg, "b"}, new URL[] {cp});
    p.launch();
    return p;
  }

  @Test
  public void mainRunsInOwnGroupAndLoaderAndExitEndsOnlyTheProcess() throws Exception {
    JProcess p = start("exit");
    // Polls up to 100 × 100 ms, ten seconds, for the destroyed event.
    for (int i = 0; i < 100 && ended.isEmpty(); i++) Thread.sleep(100);
    assertEquals(JProcess.STATE_TERMINATED, p.getState());
    assertEquals(3, p.getExitCode());
    assertSame(p, ended.get(0));
    assertEquals("exit b", System.getProperty("h8.args"));
    assertTrue(System.getProperty("h8.group").startsWith(App.class.getName()));
    // Matching loader text shows main ran under the process's loader, which the next line checks
    // differs from the test's.
    assertEquals(p.getClassLoader().toString(), System.getProperty("h8.loader"));
    assertNotSame(App.class.getClassLoader(), p.getClassLoader());
  }

  @Test
  public void killEndsARunningProcess() throws Exception {
    JProcess p = start("wait");
    Thread.sleep(500);
    assertEquals(JProcess.STATE_RUNNING, p.getState());
    // The state reads terminated as soon as kill returns, while the destroyed event is still
    // polled for below.
    p.kill();
    assertEquals(JProcess.STATE_TERMINATED, p.getState());
    for (int i = 0; i < 100 && ended.isEmpty(); i++) Thread.sleep(100);
    assertEquals(1, ended.size());
  }

  @Test(expected = ProcessCreationException.class)
  public void missingClassIsRefused() throws Exception {
    // The class does not exist and no URLs are given, so createProcess refuses before any launch.
    new ProcessManager(StandardJProcess.class).createProcess("no.such.Main", new String[0], new URL[0]);
  }
}
