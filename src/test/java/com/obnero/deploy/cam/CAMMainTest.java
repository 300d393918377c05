/*
 * Tests the client launcher by starting CAMMain as a separate java process over a temporary client
 * home, which makeHome rebuilds before each test. That home holds the CAM config, the CAM's own
 * bundle properties and one installed bundle whose entry points run App or an applet. start builds
 * the command line from this JVM's java binary and class path, and cam waits for the process,
 * keeps its merged output in the output field and returns its exit code. App and TestApplet report
 * what they received by writing out.txt in the home, which out polls, and the exit codes 7 and 0
 * show which path they took.
 */
package com.obnero.deploy.cam;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * CAMMain in its own JVM over a client home with one installed bundle (no server needed:
 * connect=userinitiated); CAM-to-CAM multicast stays on loopback.
 */
public class CAMMainTest {

  /** The bundle's entry point: writes what it got, then exits with 7 (or waits for a stop file). */
  public static class App {
    /**
     * App writes out.txt under cam.home, and the tests read it from the home they passed to
     * CAMMain, so that property must reach the application's JVM as well.
     */
    public static void main(String[] args) throws Exception {
      String home = System.getProperty("cam.home");
      // Looks up the JNLP services, creates and writes a persisted entry named data under the code
      // base, then replaces args with the code base and the entry's length so that the write below
      // reports them; the length is 6, the two length bytes of writeUTF plus the four bytes of
      // kept.
      if (args[0].equals("jnlp")) { // the JNLP services of the CAM
        javax.jnlp.BasicService b = (javax.jnlp.BasicService) javax.jnlp.ServiceManager.lookup("javax.jnlp.BasicService");
        javax.jnlp.PersistenceService ps =
            (javax.jnlp.PersistenceService) javax.jnlp.ServiceManager.lookup("javax.jnlp.PersistenceService");
        java.net.URL u = new java.net.URL(b.getCodeBase(), "data");
        // The entry is created with a maximum size of 100 bytes, well above the 6 that are written
        // into it.
        ps.create(u, 100);
        javax.jnlp.JNLPRandomAccessFile f = ps.get(u).getRandomAccessFile("rw");
        f.writeUTF("kept");
        f.close();
        args = new String[] {b.getCodeBase().toString(), "" + ps.get(u).getLength()};
      }
      // Prints one line to standard error and keeps the process running six seconds before the
      // write and exit below; errorOutputOfAnApplicationIsPostedToServer then looks for the error
      // report among the server's requests.
      if (args[0].equals("err")) { // error output goes to the server
        System.err.println("something broke");
        Thread.sleep(6000);
      }
      // Opens in append mode, so several runs on one home add to the same file; the line holds the
      // comma-joined arguments, the demo.prop property and the class name of the loader that
      // loaded App.
      FileWriter w = new FileWriter(home + "/out.txt", true);
      w.write(String.join(",", args) + " " + System.getProperty("demo.prop") + " "
          + App.class.getClassLoader().getClass().getName());
      w.close();
      while (args[0].equals("wait") && !new File(home, "stop").exists()) Thread.sleep(100);
      // A wait run that was released by the stop file exits with 0, every other run with 7; the
      // tests read these codes back as the CAM's exit value.
      System.exit(args[0].equals("wait") ? 0 : 7);
    }
  }

  /** An applet run by the bundle entry AppletRunner; parameters are system properties. */
  public static class TestApplet extends java.applet.Applet {
    /**
     * Overwrites out.txt (no append flag) with the demo.prop parameter and isShowing, then exits
     * with 7; the test expects true for showing, so it needs a real display.
     */
    public void start() {
      try (FileWriter w = new FileWriter(System.getProperty("cam.home") + "/out.txt")) {
        w.write("applet " + getParameter("demo.prop") + " " + isShowing());
      } catch (java.io.IOException e) {
        throw new RuntimeException(e);
      }
      System.exit(7);
    }
  }

  /**
   * Passed to the child process as java.awt.headless; only the applet test sets it to false, and
   * JUnit makes a new instance for each test, so every other test starts from true.
   */
  private boolean headless = true;
  private File home;
  /**
   * Merged standard output and error of the last cam call, used by the assertions on printed
   * messages.
   */
  private String output;

  /**
   * Creates the parent directories, then writes the text as ISO-8859-1 bytes, replacing any
   * existing file.
   */
  private static void write(File f, String text) throws Exception {
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
  }

  /**
   * lib holds the CAM config, which gives the server list and the multicast interface lo, and the
   * CAM's bundle properties; Demo is an installed bundle whose app directory gets a copy of App's
   * class file.
   */
  @Before
  public void makeHome() throws Exception {
    home = Files.createTempDirectory("camhome").toFile();
    write(new File(home, "lib/ddcam.config"),
        "servers=http://127.0.0.1:9/servlet/deploy\ndeploy.cam.multicast.interface=lo\n");
    write(new File(home, "lib/bundle.properties"), "bundlename=DDCAM\nversion=2.6.0\n"
        + "clientauthentication=com.obnero.deploy.authentication.ClientAuthenticateAll\n");
    File b = new File(home, "Demo");
    File app = new File(b, "app/com/obnero/deploy/cam/CAMMainTest$App.class");
    app.getParentFile().mkdirs();
    // Copies the compiled nested class into the bundle's class path directory, keeping its package
    // path and the $ in its name.
    Files.copy(App.class.getResourceAsStream("CAMMainTest$App.class"), app.toPath());
    // Demo's settings: user-initiated connect, a shared VM, entry hello running App, entry applet
    // running AppletRunner, class path $(INSTALLDIR)/app and demo.prop set to $(INSTALLDIR)/x,
    // which the tests expect to expand to <home>/Demo/x.
    write(new File(b, "bundle.properties"), "bundlename=Demo\nversion=1.2\nconnect=userinitiated\njre.sharevm=true\njre.vendor=\njre.version=17+\n"
        + "clientauthentication=com.obnero.deploy.authentication.ClientAuthenticateAll\n"
        + "directory=" + b.getPath() + "\nentry0.name=hello\nentry0.class=" + App.class.getName() + "\n"
        + "entry1.name=applet\nentry1.class=com.obnero.deploy.cam.applet.AppletRunner\n"
        + "classpath0.name=$(INSTALLDIR)/app\nsystemprop0.name=demo.prop\nsystemprop0.value=$(INSTALLDIR)/x\n");
  }

  /**
   * Six fixed slots come before the arguments, so a call with three arguments builds a
   * nine-element command; standard error is merged into the output stream.
   */
  private Process start(String... args) throws Exception {
    String[] cmd = new String[6 + args.length];
    cmd[0] = System.getProperty("java.home") + "/bin/java";
    cmd[1] = "-cp";
    cmd[2] = System.getProperty("java.class.path");
    cmd[3] = "-Dcam.home=" + home;
    cmd[4] = "-Djava.awt.headless=" + headless;
    cmd[5] = CAMMain.class.getName();
    System.arraycopy(args, 0, cmd, 6, args.length);
    return new ProcessBuilder(cmd).redirectErrorStream(true).start();
  }

  private int cam(String... args) throws Exception {
    Process p = start(args);
    // If the process has not ended within 60 seconds it is killed and the test fails, with the
    // destroyed process in the message.
    if (!p.waitFor(60, TimeUnit.SECONDS)) fail("timeout: " + p.destroyForcibly());
    // Read after the process has ended, so it holds everything the CAM and the application
    // printed.
    output = new String(p.getInputStream().readAllBytes());
    return p.exitValue();
  }

  @Test
  public void runsEntryPointInProcessWithArgumentsAndProperties() throws Exception {
    // Exit 7 is App's own code, so the CAM returns the application's exit value; a and b are the
    // arguments that follow the entry name.
    assertEquals(7, cam("--DeployCamBatch", "--DeployCamRun", "Demo/hello", "a", "b"));
    // Expected line: the arguments, demo.prop expanded from $(INSTALLDIR)/x to the bundle
    // directory, and the class name of the loader the CAM uses for the bundle.
    assertEquals("a,b " + home + "/Demo/x org.solratia.util.URLClassLoader",
        new String(Files.readAllBytes(new File(home, "out.txt").toPath())));
  }

  @Test
  public void versionCountHelpAndUnknownBundle() throws Exception {
    // The version query for Demo exits with 222 and prints version 1.2 from Demo's bundle
    // properties.
    assertEquals(222, cam("--DeployCamBatch", "--DeployCamVersion", "Demo"));
    assertTrue(output, output.contains("1.2"));
    // The count of installed applications comes back as the exit code: 1 for the single bundle
    // Demo.
    assertEquals(1, cam("--DeployCamBatch", "--DeployCamCountApps"));
    // Help exits with 222 and prints the version 2.6.0 that lib/bundle.properties gives.
    assertEquals(222, cam("--DeployCamHelp"));
    assertTrue(output.contains("DeployCam 2.6.0"));
    // For an unknown bundle only the message is checked, not the exit code.
    cam("--DeployCamBatch", "--DeployCamRun", "Nothing");
    assertTrue(output, output.contains("Could not execute 'Nothing'"));
  }

  /**
   * Polls up to 300 times at 100 ms, about 30 seconds, until out.txt is non-empty; a missing file
   * has length 0, so the loop keeps waiting for it.
   */
  private String out() throws Exception {
    File f = new File(home, "out.txt");
    for (int i = 0; i < 300 && f.length() == 0; i++) Thread.sleep(100);
    return new String(Files.readAllBytes(f.toPath()));
  }

  /** A second CAM on the same home hands its run request to the running one. */
  @Test
  public void secondCamHandsItsRunToTheFirst() throws Exception {
    // The first CAM runs App with the argument wait, which blocks until the stop file exists and
    // so keeps this CAM running.
    Process first = start("--DeployCamBatch", "--DeployCamRun", "Demo/hello", "wait", "1");
    assertTrue(out().startsWith("wait,1 "));
    // The second CAM returns 222 at once instead of App's 7, because the first CAM takes over the
    // run; that run appends wait,2 to the same out.txt.
    assertEquals(222, cam("--DeployCamBatch", "--DeployCamRun", "Demo/hello", "wait", "2"));
    for (int i = 0; i < 100 && !out().contains("wait,2"); i++) Thread.sleep(100);
    assertTrue(out(), out().contains("wait,2 ")); // no empty argument added on the way
    // Releases every waiting App run, after which the first CAM exits with App's 0.
    new File(home, "stop").createNewFile();
    if (!first.waitFor(60, TimeUnit.SECONDS)) fail("timeout: " + first.destroyForcibly());
    assertEquals(0, first.exitValue());
  }

  /** A run request carries each argument whole to the running CAM, a space inside it included. */
  @Test
  public void runRequestKeepsArgumentWithSpace() {
    // Serializes the arguments into a packet and parses them back from its bytes; a space inside
    // an argument must not split it.
    com.obnero.deploy.cam.comm.DataPacket p = new com.obnero.deploy.cam.comm.DataPacket();
    p.setArgs(new String[] {"wait", "/tmp/my file.txt"});
    assertArrayEquals(new String[] {"wait", "/tmp/my file.txt"},
        new com.obnero.deploy.cam.comm.DataPacket(p.getData()).getArgs());
  }

  /** A bundle without jre.vendor that the running CAM does not know (installed after it started): the second
   *  CAM runs it itself, and the first still serves run requests and exits when its application ends. */
  @Test
  public void runRequestForBundleUnknownToFirstCam() throws Exception {
    Process first = start("--DeployCamBatch", "--DeployCamRun", "Demo/hello", "wait", "1");
    assertTrue(out().startsWith("wait,1 "));
    // Other is Demo's properties renamed and without jre.vendor, written only after the first CAM
    // is running.
    File props = new File(home, "Other/bundle.properties");
    write(props, new String(Files.readAllBytes(new File(home, "Demo/bundle.properties").toPath()))
        .replace("bundlename=Demo", "bundlename=Other").replace("jre.vendor=\n", ""));
    for (int i = 0; i < 2; i++) // twice, as two threads of the first CAM serve its requests
      assertEquals(7, cam("--DeployCamBatch", "--DeployCamRun", "Other/hello", "x"));
    // After serving those requests, the first CAM still takes over a Demo run, as the exit code
    // 222 shows.
    assertEquals(222, cam("--DeployCamBatch", "--DeployCamRun", "Demo/hello", "wait", "2"));
    for (int i = 0; i < 100 && !out().contains("wait,2"); i++) Thread.sleep(100);
    assertTrue(out(), out().contains("wait,2 "));
    new File(home, "stop").createNewFile();
    if (!first.waitFor(60, TimeUnit.SECONDS)) fail("timeout: " + first.destroyForcibly());
    assertEquals(0, first.exitValue());
  }

  @Test
  public void shortOptionRunsEntryPoint() throws Exception {
    // -r is the short form of --DeployCamRun.
    assertEquals(7, cam("--DeployCamBatch", "-r", "Demo/hello", "a", "b"));
    assertTrue(out().startsWith("a,b "));
  }

  /** A run that waits for its checkpointed update also ends when the update ended before the wait began. */
  @Test
  public void updateWaiterSeesAnUpdateThatEndedBeforeItWaits() throws Exception {
    // updateComplete is called before start, so the waiter has to find the finished update at
    // start; join then gives it five seconds to end.
    UpdateWaiter w = new UpdateWaiter("Demo");
    w.updateComplete(new com.obnero.deploy.InstallEvent("Demo", home, null));
    w.start();
    w.join(5000);
    // isAlive is read before the interrupt, so the interrupt cannot change the result; the
    // interrupt only stops a hung waiter.
    boolean stillWaiting = w.isAlive();
    w.interrupt();
    assertFalse("join would hang", stillWaiting);
  }

  @Test
  public void applicationGetsJnlpServices() throws Exception {
    File props = new File(home, "Demo/bundle.properties");
    // Sets jre.sharevm=false for this run instead of the true that makeHome wrote.
    write(props, new String(Files.readAllBytes(props.toPath())).replace("sharevm=true", "sharevm=false"));
    assertEquals(7, cam("--DeployCamBatch", "--DeployCamRun", "Demo/hello", "jnlp"));
    // The code base is the server URL from the config with a trailing slash, and 6 is the entry
    // length traced in App.
    assertTrue(out(), out().startsWith("http://127.0.0.1:9/servlet/deploy/") && out().contains(",6 "));
    // The persisted data URL is stored as a file under the bundle's .etc directory, at a path made
    // from the code base's host, port and path.
    assertTrue(new File(home, "Demo/.etc/127.0.0.1:9/servlet/deploy/data").exists());
  }

  @Test
  public void errorOutputOfAnApplicationIsPostedToServer() throws Exception {
    // A local HTTP server that records the query of every request it serves.
    LoopbackSam sam = new LoopbackSam();
    // Both the CAM config and the bundle point at this server in place of the default server list.
    write(new File(home, "lib/ddcam.config"), "servers=" + sam.url() + "\ndeploy.cam.multicast.interface=lo\n");
    File props = new File(home, "Demo/bundle.properties");
    write(props, new String(Files.readAllBytes(props.toPath())) + "servers=" + sam.url() + "\n");
    assertEquals(7, cam("--DeployCamBatch", "--DeployCamRun", "Demo/hello", "err"));
    // The server is stopped first; the queries it has already recorded stay in the list.
    sam.stop();
    assertTrue(sam.queries.toString(), sam.queries.stream().anyMatch(q -> q.contains("COMMAND=ERROR") && q.contains("ClientAppException")));
  }

  /** The error report still reaches the server when the local log named for it cannot be opened. */
  @Test
  public void errorOutputIsPostedWhenLocalLogCannotBeOpened() throws Exception {
    File props = new File(home, "Demo/bundle.properties");
    // Adds a system property naming a log in a directory that does not exist, then runs the test
    // above, which appends its own servers line to this edited file.
    write(props, new String(Files.readAllBytes(props.toPath()))
        + "systemprop1.name=deploy.exception.locallog\nsystemprop1.value=no/such/dir/err.log\n");
    errorOutputOfAnApplicationIsPostedToServer();
  }

  /** JNLP FileContents: overwrite false appends to the file, overwrite true writes it anew. */
  @Test
  public void fileContentsOutputStreamHonoursOverwrite() throws Exception {
    File f = new File(home, "data");
    // Starts from a one-byte file containing a.
    write(f, "a");
    javax.jnlp.FileContents c = new com.obnero.deploy.cam.jnlpapi.CAMFileContents(f);
    // With false the b is appended, giving ab.
    try (java.io.OutputStream os = c.getOutputStream(false)) { os.write('b'); }
    assertEquals("ab", new String(Files.readAllBytes(f.toPath())));
    // With true the file is truncated first, so only c remains.
    try (java.io.OutputStream os = c.getOutputStream(true)) { os.write('c'); }
    assertEquals("c", new String(Files.readAllBytes(f.toPath())));
  }

  @Test
  public void appletEntryPointRunsThroughAppletRunner() throws Exception {
    Assume.assumeFalse("needs a display (xvfb-run)", java.awt.GraphicsEnvironment.isHeadless());
    // Starts the CAM with a display, since the applet must be showing.
    headless = false;
    // The applet entry gets the applet's class name as its argument; AppletRunner runs it and the
    // applet exits with 7.
    assertEquals(7, cam("--DeployCamBatch", "--DeployCamRun", "Demo/applet", TestApplet.class.getName()));
    // An exact match works because TestApplet overwrites out.txt instead of appending.
    assertEquals("applet " + home + "/Demo/x true", out());
  }
}
