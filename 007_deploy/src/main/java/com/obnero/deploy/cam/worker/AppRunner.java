package com.obnero.deploy.cam.worker;

import com.obnero.deploy.cam.CAM;
import com.obnero.deploy.cam.CAMUtils;
import com.obnero.deploy.cam.PolicyVerifier;
import com.obnero.deploy.cam.UserMessage;
import com.obnero.deploy.cam.process.ProcessControl;
import com.obnero.deploy.cam.resources.LocaleInfo;
import com.obnero.deploy.common.ApplicationInfo;
import com.obnero.deploy.common.JREFinder;
import com.obnero.deploy.common.awt.EntryChooser;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.JavaVersion;
import com.obnero.deploy.util.PropertyUtils;
import com.obnero.deploy.util.VersionUtils;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import org.solratia.process.JProcess;
import org.solratia.process.ProcessCreationException;

/**
 * AppRunner is a class that will run an actual application.
 * It creates a new JProcess and runs the class.
 * <p>
 * Note that this class is a singleton.
 */
public class AppRunner extends AbstractWorker {
  // Internalize appropriate localized messages
  protected ResourceBundle li = LocaleInfo.li;
  public static final String APP_NOT_IN_LIST = "DDCAMAppNiLi";
  public static final String LAUNCH_ERROR = "DDCAMLauErr";
  public static final String NO_COMPATIBLE_JRE = "DDCAMNoCompJRE";
  public static final String NO_ENTRY_POINTS = "DDCAMNoEPs";
  public static final String ENTRY_POINTS = "DDCAMEPs";
  public static final String CANT_RUN = "DDCAMCantRun";
  public static final String ENTRY_POINT_ERROR = "DDCAMEPErr";

  protected int num_processes = 0;

  /**
   * The ProcessControl process manager.
   */
  protected ProcessControl manager = null;

  /** An instance of this class (singleton). */
  protected static AppRunner instance = null;

  /**
   * Creates a new AppRunner worker.
   *
   * @param cam      The CAM object.
   * @param messager The UserMessage object.
   */
  private AppRunner(CAM cam, UserMessage messager) {
    super(cam, messager, "Runner");
  }

  /**
   * Static method to retrieve the singleton instance of this class.
   *
   * @param cam      The CAM
   * @param messager The UserMessage
   * @return The AppRunner
   */
  public static AppRunner getInstance(CAM cam, UserMessage messager) {
    // Only the first call builds the instance, so the cam and messager of later calls are ignored
    // and the existing instance is returned.
    if (instance == null) {
      instance = new AppRunner(cam, messager);
      instance.setName("DeployCam-AppRunner");
      // The manager is set before start() because the worker thread needs it as soon as it takes
      // an entry.
      instance.manager = ProcessControl.getProcessControl(cam);
      instance.start();
    }
    return instance;
  }

  /**
   * Adds an application to the queue of applications to be run.
   * @param appEntry The entry specification, in the format <tt>app_name[:&nbsp;entryname]</tt>
   * @param args The command-line arguments.
   * @return True if the application was added to the queue.
   */
  public synchronized boolean runApplication(String appEntry, String[] args) {
    AppToExecute entry = new AppToExecute();
    entry.app_name = CAMUtils.extractAppName(appEntry);
    entry.entry_point = CAMUtils.extractEntryPoint(appEntry);
    entry.info = cam.getApplication(entry.app_name);
    // The connection is made only once, from the first application run; later runs reuse it.
    if (command == null) {
      command = cam.getHTTPConnection(entry.info);
    }

    if (entry.info == null) {
      Object[] arg =
              {entry.app_name};
      message.showErrorMessage(
              getWorkerName(),
              MessageFormat.format(li.getString(APP_NOT_IN_LIST), arg));
      // Every path that ends a request calls cam.removeTask() exactly once; processEntry keeps the
      // same rule.
      cam.removeTask();
      return false;
    }

    entry.classpath = buildClasspath(entry.info);

    if (args == null) {
      entry.args = new String[0];
    } else {
      // Hard-coded arguments depend on the entry point, which getClassToRun may still set (sole
      // entry or chooser), so merging waits for processEntry.
      entry.args = args; // don't merge yet, need appendHardCodedArguments
    }

    addEntry(entry);
    return true;
  }

  /**
   * Runs an application.
   * The following steps are done here:
   * <ul>
   *   <li>Clean up the install directory</li>
   *   <li>Check security policy</li>
   *   <li>Find the class to run</li>
   *   <li>Build the arguments for the application, since we did not do this in the <code>runApplication</code> step</li>
   *   <li>Set applet properties if necessary</li>
   *   <li>Build the URL classloader paths</li>
   *   <li>Start the new application</li>
   * </ul>
   *
   * @param e        The entry information.
   */
  public void processEntry(Entry e) {
    AppToExecute entry = (AppToExecute) e;
    CAMUtils.cleanupInstallDir(entry.info, cam);

    // check the policy before trying to launch the new process.
    if (!PolicyVerifier.checkPolicy(cam, entry.info, entry.args, entry.entry_point)) {
      cam.removeTask();
      return;
    }
    // an update made by the check put a new record into the CAM's list: run on it
    entry.info = cam.getApplication(entry.app_name);
    entry.classpath = buildClasspath(entry.info);

    entry.class_to_run = getClassToRun(entry);
    if (entry.class_to_run == null) {
      cam.removeTask();
      return;
    }

    // This must follow getClassToRun, which may fill in entry.entry_point. It throws
    // IllegalArgumentException when no entryN.name matches, and this method does not catch it.
    appendHardcodedArguments(entry, entry.args);

    if (entry.class_to_run.equals("com.obnero.deploy.cam.applet.AppletRunner")) {
      // These go into this VM's global system properties and stay set after the launch.
      System.getProperties().put("deploy.applet.default.codebase", "$(INSTALLDIR)");
      System.getProperties().put("deploy.applet.default.docbase", "$(INSTALLDIR)");
      System.getProperties().put("deploy.applet.default.name", entry.app_name);
    }

    try {
      // build classpath URLs
      URL[] urls = new URL[entry.classpath.size()];
      for (int i = 0; i < entry.classpath.size(); i++) {
        final String entry2 = (String) entry.classpath.elementAt(i);
        try {
          urls[i] = new java.net.URL("file:///" + entry2.replace('\\', '/'));
        } catch (MalformedURLException mfue) {
          mfue.printStackTrace();
          urls[i] = null;
        }
      }

      // assemble the system properties we need to set
      int k = 0;
      // Indices must run from 0 without gaps; the first missing or blank systempropN.name ends the
      // loop. Only the first $(INSTALLDIR) and the first $(JAVAHOME) in a value are replaced.
      while (true) {
        final String sp_name = entry.info.getProperty("systemprop" + k + ".name");
        String sp_value = entry.info.getProperty("systemprop" + k + ".value");
        if (sp_name == null || sp_name.trim().length() == 0) {
          break; // we're done
        }

        // Expand $(INSTALLDIR) in system property values
        if (sp_value.indexOf("$(INSTALLDIR)") != -1) {
          final int idx = sp_value.indexOf("$(INSTALLDIR)");
          final String begin = sp_value.substring(0, idx);
          final String end = sp_value.substring(idx + ("$(INSTALLDIR)").length());
          sp_value = begin + (entry.info.getDirectory()) + end;
        }
        if (sp_value.indexOf("$(JAVAHOME)") != -1) {
          final int idx = sp_value.indexOf("$(JAVAHOME)");
          final String begin = sp_value.substring(0, idx);
          final String end = sp_value.substring(idx + ("$(JAVAHOME)").length());
          String javahome = entry.info.getProperty("java.home");
          // fall back to the JRE location stored in java.commandline
          if (javahome == null) {
            javahome = entry.info.getProperty("java.commandline");
            if (javahome != null) {
              javahome = CAMUtils.getJavaHomeFromCommandLine(javahome);
            }
          }
          sp_value = begin + javahome + end;
        }
        // Set in this VM's global system properties, which are shared by every application run
        // in-process and are not removed afterwards.
        System.getProperties().put(sp_name, sp_value);
        k++;
      }

      // The process is registered before it is launched, so an application that ends at once
      // cannot report its end before ProcessControl knows it.
      JProcess process = manager.getJProcessManager().createProcess(entry.class_to_run, entry.args, urls);
      manager.addProcess(process, entry.app_name, entry.entry_point, entry.class_to_run);
      process.launch();
    } catch (ProcessCreationException pce) {
      final Object[] args =
              {entry.app_name, pce.getMessage()};
      final String out =
              MessageFormat.format(li.getString(LAUNCH_ERROR), args);
      logError(out);
      message.showErrorMessage(out, true);
    }

    cam.removeTask();
  }

  /**
   * Launches an application in its own process.
   * This method constructs the entire command line for a Java command, and executes it.
   *
   * @param entry The entry information.
   */
  protected void launchNewVM(AppToExecute entry) {
    final Vector command = new Vector();
    final StringBuffer classpath = new StringBuffer();
    final String sep = System.getProperty("path.separator");

    final JREFinder jre = entry.jre;
    // Without a JRE this returns before building any command.
    if (jre == null) {
      final Object[] args =
              {entry.app_name, li.getString(NO_COMPATIBLE_JRE)};
      message.showErrorMessage(
              MessageFormat.format(li.getString(LAUNCH_ERROR), args),
              true);
      return;
    }

    command.addElement(jre.getName());
    command.addElement("-classpath");
    final int size = entry.classpath.size();
    for (int i = 0; i < size; i++) {
      String e = (String) entry.classpath.elementAt(i);
      // unify the path values
      e = FileUtils.unifyFileSeparator(e);
      classpath.append(e + sep);
    }

    // Classpath order is the application entries, then the JRE's own entries, then the application
    // directory, which is last and has no trailing separator.
    String classpath_entries = jre.getClassPath();
    if (classpath_entries != null) {
      // convert comma separators to the path separator
      if (classpath_entries.indexOf(",") != -1) {
        // With sep ":", "a.jar,b.jar" becomes "a.jar:b.jar".
        classpath_entries = classpath_entries.replace(',', sep.charAt(0));
      }
      classpath.append(classpath_entries + sep);
    }

    classpath.append(entry.info.getDirectory());
    command.addElement(classpath.toString());

    int k = 0;
    while (true) {
      final String sp_name = entry.info.getProperty("systemprop" + k + ".name");
      String sp_value = entry.info.getProperty("systemprop" + k + ".value");
      if (sp_name == null || sp_name.trim().length() == 0) {
        break; // we're done
      }

      // Expand $(INSTALLDIR) in system property values
      if (sp_value.indexOf("$(INSTALLDIR)") != -1) {
        final int idx = sp_value.indexOf("$(INSTALLDIR)");
        final String begin = sp_value.substring(0, idx);
        final String end = sp_value.substring(idx + ("$(INSTALLDIR)").length());
        sp_value = begin + (entry.info.getDirectory()) + end;
      }
      if (sp_value.indexOf("$(JAVAHOME)") != -1) {
        final int idx = sp_value.indexOf("$(JAVAHOME)");
        final String begin = sp_value.substring(0, idx);
        final String end = sp_value.substring(idx + ("$(JAVAHOME)").length());
        String javahome = entry.info.getProperty("java.home");
        // fall back to the JRE location stored in java.commandline
        if (javahome == null) {
          javahome = entry.info.getProperty("java.commandline");
          if (javahome != null) {
            javahome = CAMUtils.getJavaHomeFromCommandLine(javahome);
          }
        }
        sp_value = begin + javahome + end;
      }
      command.addElement("-D" + sp_name + "=" + sp_value);
      k++;
    }

    command.addElement("-Dcam.home=" + System.getProperty("cam.home"));

    String factory = PropertyUtils.readDefaultString(System.getProperties(),
            "deploy.http.sslsocketfactory",
            null);
    if (factory != null) {
      command.addElement("-Ddeploy.http.sslsocketfactory=" + factory);
    }

    // Every -D option must come before the class name, because everything after it is passed to
    // the application as arguments.
    command.addElement(entry.class_to_run);

    for (int i = 0; i < entry.args.length; i++) {
      command.addElement(entry.args[i]);
    }

    final String[] cmdarray = new String[command.size()];
    command.copyInto(cmdarray);

    try {
      // exec with an array skips shell splitting, so an argument containing spaces stays one
      // argument.
      final Process p = Runtime.getRuntime().exec(cmdarray);
      manager.addProcess(p, entry.app_name, entry.entry_point, entry.class_to_run);
    } catch (final SecurityException e) {
      final Object[] args =
              {entry.app_name, e.getMessage()};
      final String out =
              MessageFormat.format(li.getString(LAUNCH_ERROR), args);
      message.showErrorMessage(out, true);
    } catch (final IOException e) {
      final Object[] args =
              {entry.app_name, e.getMessage()};
      final String out =
              MessageFormat.format(li.getString(LAUNCH_ERROR), args);
      message.showErrorMessage(out, true);
    }
  }

  /**
   * Determines if a given application will run in this same JRE.
   * This checks that the application's preferred JRE vendor is supported,
   * and that our JRE is of the same or better version.
   *
   * @param app The ApplicationInfo
   * @return True if the JRE is compatible with the application.
   */
  protected boolean isRunningInCompatableJRE(ApplicationInfo app) {
    final String our_version = JavaVersion.version;
    final String our_vendor = JavaVersion.vendor;

    String desired_vendor = app.getProperty("jre.vendor");
    // A blank vendor means any vendor is accepted.
    if (desired_vendor.trim().length() == 0) {
      desired_vendor = null;
    }

    if (desired_vendor != null && !desired_vendor.equalsIgnoreCase(our_vendor)) {
      return false;
    }

    String desired_version = app.getProperty("jre.version");
    // A one-element list holding this VM's own vendor and version, so the match asks only whether
    // this JRE satisfies the desired version.
    JREFinder jre = new JREFinder(our_vendor, our_version, null, null, null);
    Vector vec = new Vector();
    vec.addElement(jre);

    JREFinder found =
            (JREFinder) VersionUtils.findMatchingVersion(
                    desired_version, desired_vendor, vec);
    if (found == null) {
      return false;
    }
    return true;
  }

  /**
   * Searches for a compatible JRE on the client.
   *
   * @param app The ApplicationInfo
   * @return The appropriate JREFinder.
   */
  protected JREFinder findMatchingJRE(ApplicationInfo app) {
    String jre_vendor = app.getProperty("jre.vendor");
    String jre_version = app.getProperty("jre.version");
    // The jres directory sits beside the application directory, e.g. "/cam/apps/Foo" gives
    // "/cam/apps/jres".
    String jre_dir = (new File(app.getDirectory())).getParent() + File.separator + "jres";

    return JREFinder.findCompatibleJRE(jre_dir, jre_vendor, jre_version);
  }

  /**
   * Given an entry point, returns the class name of it.
   * If it cannot be found, prompts the user for the appropriate entry point to run.
   *
   * @param entry    The entry information.
   * @return The class name.
   */
  protected String getClassToRun(AppToExecute entry) {
    String class_name = null;
    String entry_point = entry.entry_point;
    ApplicationInfo info = entry.info;

    if (entry_point != null) {
      String entry_class_name = info.getEntryPointByName(entry_point);
      if (entry_class_name != null) {
        // A named entry point that resolves is returned without changing entry.entry_point. One
        // that does not resolve falls through to the full list below.
        return entry_class_name;
      }
    }

    // otherwise fall back to the application's entry points
    Hashtable entries = info.getAllEntryPoints(); // key=entry point name; value=class name
    if (entries.size() == 0) {
      final Object[] arg =
              {info.getApplicationName()};
      message.showErrorMessage(
              li.getString("DDCAMRunApp"),
              MessageFormat.format(li.getString(NO_ENTRY_POINTS), arg));
      return null;
    }

    // Hashtable key order is unspecified, so the chooser's order is not stable.
    Enumeration e = entries.keys();

    if (entries.size() == 1) {
      final String first_entry = (String) e.nextElement();
      entry.entry_point = first_entry;
      // The lookup uses the upper-cased key, so it finds the class only if the table's keys are
      // stored upper case.
      class_name = (String) entries.get(first_entry.toUpperCase());
    } else {
      final String[] entry_points = new String[entries.size()];
      int k = 0;
      while (e.hasMoreElements()) {
        entry_points[k] = (String) e.nextElement();
        k++;
      }

      EntryChooser choose = new
              EntryChooser(
              new Frame(), li.getString(ENTRY_POINTS), entry_points);
      choose.display();
      // Any answer other than 1 counts as cancel and returns null without a message.
      if (choose.getAnswer() != EntryChooser.ANSWER_OK) {
        return null;
      }

      entry_point = choose.getSelectedItem();
      // Stored so that appendHardcodedArguments uses the chosen entry point.
      entry.entry_point = entry_point;
      class_name = info.getEntryPointByName(entry_point);
    }

    if (class_name == null) {
      final Object[] args =
              {entry_point, info.getApplicationName()};

      message.showErrorMessage(
              CANT_RUN,
              MessageFormat.format(li.getString(ENTRY_POINT_ERROR), args),
              true);
      return null;
    }

    return class_name;

  }

  /**
   * Creates the classloader path from the jar files listed in the application bundle.
   *
   * @param app The ApplicationInfo
   * @return A Vector containing file paths to the application.
   */
  protected Vector buildClasspath(ApplicationInfo app) {
    // the new jars we have to add
    Vector newJars = app.getClasspath();

    // the complete classpath
    Vector classpath = new Vector();

    // A null classpath gives no application entries, but the CAM entries are still added.
    int size = (newJars == null) ? 0 : newJars.size();

    // expand $(INSTALLDIR) and $(JAVAHOME) in the jar entries
    for (int i = 0; i < size; i++) {
      String newJar = (String) newJars.elementAt(i);
      String addition = null;

      if (newJar.indexOf("$(INSTALLDIR)") != -1) {
        int idx = newJar.indexOf("$(INSTALLDIR)");
        String begin = newJar.substring(0, idx);
        String end = newJar.substring(idx + ("$(INSTALLDIR)").length());
        addition = begin + (app.getDirectory()) + end;
      }

      // begin and end come from the raw entry, so when both placeholders are present this result
      // replaces the $(INSTALLDIR) one.
      if (newJar.indexOf("$(JAVAHOME)") != -1) {
        int idx = newJar.indexOf("$(JAVAHOME)");
        String begin = newJar.substring(0, idx);
        String end = newJar.substring(idx + ("$(JAVAHOME)").length());
        String javahome = app.getProperty("java.home");
        // fall back to the JRE location stored in java.commandline
        if (javahome == null) {
          javahome = app.getProperty("java.commandline");
          if (javahome != null) {
            javahome = CAMUtils.getJavaHomeFromCommandLine(javahome);
          }
        }
        addition = begin + javahome + end;
      }

      if (addition == null) {
        // An entry with no placeholder is relative to the application directory, e.g. "lib/a.jar"
        // gives "<dir>/lib/a.jar".
        addition = app.getDirectory() + File.separator + newJar;
      }
      classpath.addElement(addition);
    }

    // and last, add the CAM's own classpath entries
    addCAMClasspath(classpath);

    return classpath;
  }

  /**
   * Adds the jar files listed in the CAM's <tt>lib/bundle.properties</tt> file to the classpath.
   */
  protected void addCAMClasspath(Vector entries) {
    String camHome = cam.getCAMDirectory();
    String camProps = camHome + File.separator + "lib" + File.separator + "bundle.properties";

    Properties camClasses = new Properties();

    File propFile = new File(camProps);
    // An unreadable or unloadable file leaves the list unchanged, with no message.
    if (!propFile.canRead()) {
      return;
    }

    FileInputStream in = null;
    try {
      in = new FileInputStream(propFile);
      camClasses.load(in);
    } catch (IOException ioe) {
      return;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
        }
      }
    }

    int count = 0;
    while (true) {
      // classpathN.name indices must run from 0 without gaps; the first missing or blank one stops
      // the scan.
      String current = (String) camClasses.get("classpath" + count + ".name");
      if (current == null || current.trim().length() == 0) {
        break;
      }
      entries.addElement(camHome + File.separator + "lib" + File.separator + current);
      count++;
    }
  }

  /**
   * Add the entry point's hard-coded arguments to the command line.
   * These arguments are sitting in the application properties
   * as entries of the form
   * <br>&nbsp;
   * <br><tt>entry<i>n</i>.arguments = </tt><i>-foo 1 -bar 2</i>.
   * <br>&nbsp;
   *
   * @param entry The AppEntry to be run.
   * @param command_line_args The command-line arguments to merge.
   */
  protected void appendHardcodedArguments(AppToExecute entry,
                                          String[] command_line_args) {
    // Names are matched case-insensitively. A matching entry with no arguments leaves entry.args
    // unchanged.
    for (int i = 0; true; i++) {
      final String name = entry.info.getProperty("entry" + i + ".name");
      if (name != null && name.equalsIgnoreCase(entry.entry_point)) {
        final String xmlArgs =
                entry.info.getProperty("entry" + i + ".arguments");
        if (xmlArgs == null || xmlArgs.trim().length() == 0) {
          break;
        }

        Vector newArgs = new Vector();
        StringBuffer currentArg = new StringBuffer();
        int j = 0;

        // parse args with quotes and backslashes
        char quote = 0;
        while (j < xmlArgs.length()) {
          if (xmlArgs.charAt(j) == '\\') {
            if (j < xmlArgs.length() - 1) {
              j++; // strip backslash
              currentArg.append(xmlArgs.charAt(j));
            }
            j++;
          } else {
            if (xmlArgs.charAt(j) == ' ' && quote == 0) {
              if (currentArg.length() > 0) {
                // Arguments ended by a space or quote are trimmed; the final one below is added as
                // is.
                newArgs.addElement(currentArg.toString().trim());
                currentArg = new StringBuffer();
                j++;
                continue;
              }
            } else {
              if (quote != 0 && xmlArgs.charAt(j) == quote) {
                quote = 0;
                newArgs.addElement(currentArg.toString().trim());
                currentArg = new StringBuffer();
                j++;
                continue;
              } else {
                if (quote == 0 && (xmlArgs.charAt(j) == '\'' || xmlArgs.charAt(j) == '\"')) {
                  quote = xmlArgs.charAt(j);
                  j++;
                  continue;
                }
              }
            }
            currentArg.append(xmlArgs.charAt(j));
            j++;
          }
        }

        if (currentArg.length() > 0) {
          newArgs.addElement(currentArg.toString());
        }

        // Hard-coded arguments come first, then the command-line ones, e.g. ["-foo","1"] plus
        // ["x"] gives ["-foo","1","x"].
        final int len = command_line_args.length + newArgs.size();
        final String[] allargs = new String[len];
        int a = 0;
        for (j = 0; j < newArgs.size(); j++) {
          allargs[a++] = (String) newArgs.elementAt(j);
        }
        for (j = 0; j < command_line_args.length; j++) {
          allargs[a++] = command_line_args[j];
        }

        entry.args = allargs;
        break;
      }
      // Reached when the scan runs past the last entryN.name without a match. This includes a null
      // entry_point, which never matches.
      if (name == null) {
        throw new IllegalArgumentException( "Could not extract entry point data for '" +
                                            entry.entry_point + "'" );
      }
    }
  }

  class AppToExecute extends AppEntry {
    public String app_name = null;

    public String entry_point = null;

    public String class_to_run = null;

    public boolean ready_to_run = false;

    public boolean running = false;

    public Vector classpath = null;

    public JREFinder jre = null;

    public String[] args = null;
  }

}
