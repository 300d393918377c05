package com.obnero.deploy.cam.process;

import com.obnero.deploy.cam.CAM;
import com.obnero.deploy.cam.resources.LocaleInfo;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.util.PropertyUtils;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.solratia.process.ProcessCreationException;
import org.solratia.process.StandardJProcess;

/**
 * An extension of StandardJProcess that adds a top-level try/catch
 * block to catch all thrown exceptions, and then to log/whine/die.
 */
public class CAMProcess extends StandardJProcess {

  /**
   * Bundle that the four message keys below are looked up in.
   */
  protected ResourceBundle li = LocaleInfo.li;

  // Strings used to display error messages
  public static final String ERROR_WHILE_RUNNING =
      "DDCAMErroWhileRunning";
  public static final String ERROR_WAS_LOGGED =
      "DDCAMErrLogged";
  public static final String ERROR_WAS_NOT_LOGGED =
      "DDCAMErr!Logger";
  public static final String MUST_SHUTDOWN =
      "DDCAMMustShutdown";

  protected CAM cam = null;
  protected String appName = null;
  protected String camID = null;

  /**
   * Constructor
   */
  public CAMProcess(String className, long pid, String[] args, ThreadGroup parentProcessGroup, URL[] classpath)
      throws ProcessCreationException, ClassNotFoundException {
    super(className, pid, args, parentProcessGroup, classpath);

    // save a pointer to the cam for future use
    try {
      // CAMProcess cannot run without the CAM, so a failure to load it fails construction as a
      // ProcessCreationException.
      cam = CAM.getCAM();
    } catch (FileNotFoundException fnf) {
      throw new ProcessCreationException("Could load previous instance of the CAM");
    }
  }

  /**
   * Run the main() of the application we're representing inside a
   * top-level try/catch block.
   */
  public void run() {

    // get the CAM's identifier for this client installation for use later.
    camID = cam.getCamIdent();

    try {
      // The String[] goes in a one-element array so it reaches main() as a single argument rather
      // than being spread across several.
      Object[] args_array = {_args};
      // main() is static, so there is no receiver.
      _targetMethod.invoke(null, args_array);
    } catch (ThreadDeath td) {
      // Re-throw ThreadDeath everytime, so it can do its job
      throw td;
    } catch (InvocationTargetException ite) {
      // A thread stopped while inside main() arrives wrapped by reflection. It is a deliberate
      // stop, not an application error, so nothing is logged, shown or shut down.
      if (ite.getTargetException() instanceof ThreadDeath) {
      	// Do NOT kill the cam.
      } else {
  	    // Logging happens before the message is built so the message can say whether it reached
  	    // the server.
  	    boolean logged = logExceptionToServer(ite.getTargetException());
  	    showErrorMessage(ite.getTargetException(),logged);
        shutdown();
  	  }
    } catch (Throwable t) {
      // Covers failures of invoke() itself as well as anything not wrapped, and handles them the
      // same way.
      boolean logged = logExceptionToServer(t);
      showErrorMessage(t,logged);
      shutdown();
    }
  }

  /**
   * Ends this process through the ProcessControl of our CAM instance.
   */

  protected void shutdown() {
    ProcessControl controller  = ProcessControl.getProcessControl(cam);
    controller.endProcess(this);
  }

  /**
   * A utility method that extracts the full stack trace
   * of a given throwable as a String.
   *
   * @param t    The throwable to extract a stack trace from
   * @return     The full stack trace as a String
   */
  protected String extractStackTrace(Throwable t) {
    StringWriter writer = new StringWriter();
    PrintWriter w = new PrintWriter(writer);
    t.printStackTrace(w);
    return writer.toString();
  }

  /**
   * If logging to the server is enabled, we call this
   * method to log a stack trace.
   *
   * @param t  The throwable to log
   * @return   return true if it successfully logged to the loggin server
   */
  protected boolean logExceptionToServer(Throwable t) {
  	// Logging is on unless the property is explicitly false.
  	boolean log = PropertyUtils.readDefaultBoolean(System.getProperties(),"deploy.exception.logtoserver", true);
  	if (!log) {
  	  return false;
  	}
    String name = getApplicationName();
    // Only the part before the first slash is used to find the connection; for example, "a/b"
    // becomes "a".
    if (name.indexOf("/") != -1) {
      name = name.substring(0, name.indexOf("/"));
    }
    HttpConnection conn= cam.getHTTPConnection(name);
    if (conn == null) {
      return false;
    }
    conn.setCommand("ERROR");
    conn.setMessage("ClientAppException");
    conn.setTextMessage(extractStackTrace(t));
    // A null reply counts as a failure; any non-null reply counts as logged.
    String result = conn.executeTextCommand();
    if (result == null) {
      return false;
    }
    return true;
  }

  /**
   * Method used to create and display an error message when the user's
   * app barfs with an exception.
   *
   * @param t       The throwable that was not caught.
   * @param logged  true if the exception WAS logged to the DeployDirect server
   */
  protected void showErrorMessage(Throwable t, boolean logged) {
    StringBuffer buffer = new StringBuffer();
  	boolean show = PropertyUtils.readDefaultBoolean(System.getProperties(),"deploy.exception.showdialog", true);

    // build the line about the error having happened.
    Object[] arg = { getApplicationName() };
    // The application name fills the first placeholder of the message.
    buffer.append(MessageFormat.format(li.getString(CAMProcess.ERROR_WHILE_RUNNING), arg));

    // Add in a line about logging the error to the server.
    if (logged) {
       // camID was set at the start of run(), before main() was invoked.
       Object[] arg2 = { camID };
       buffer.append(MessageFormat.format(li.getString(CAMProcess.ERROR_WAS_LOGGED), arg2));
    } else {
      buffer.append(li.getString(CAMProcess.ERROR_WAS_NOT_LOGGED));
    }

    // add in the line about having to shutdown the app.
    buffer.append(li.getString(CAMProcess.MUST_SHUTDOWN));

  	// Printing to the error stream only applies when no dialog is shown.
  	boolean print = PropertyUtils.readDefaultBoolean(System.getProperties(),"deploy.exception.print", true);

    // if we are running in a GUI, show a nice dialog
    if (cam.getUseGUI() && show) {
  	  ErrorDialog d = new ErrorDialog(li.getString("DDCAMAPPException"), buffer.toString());
  	  // run() ends the process itself after this returns, so the user is not offered a second
  	  // shutdown.
  	  d.setShowShutdownButton(false);
  	  // Clears the area first, because appendText() inserts at the top rather than replacing.
  	  d.setStack("");

      // prepend basic information onto the stack trace
      String stack = "Application: " + getApplicationName() + "\n" +
                     "  Client ID: " + cam.getCamIdent() + "\n\n" +
                     extractStackTrace(t);

  	  d.appendText(stack);
  	  d.display(true);

  	// there is no GUI to open, so sometimes we should send to stderr
  	} else if (print) {
  	  LoggingErrorStream.safeStream.println("DDCAMAPPException:\n" + buffer.toString() );
  	}
  }

  /**
   * In the event that the application has already shutdown before we
   * get here, we do the best job we can do
   */
  public String getApplicationName() {
    // A cached name equal to _name is only the last-resort fallback, so the real lookups are tried
    // again.
    if (appName != null && !appName.equals(_name)) {
      return appName;
    }

    // the exception may have been thrown early in the startup of the app
    // so we need to yield for a moment to make sure we have the info we need
    Thread.currentThread().yield();

    // May still be null if the application is not yet registered; ProcessControl is asked next.
    appName = cam.classToAppName(_name);
    if (appName != null) {
      return appName;
    }

    // check with the ProcessControl for this app
    ProcessControl controller  = ProcessControl.getProcessControl(cam);
	appName = controller.getAppNameFromProcess(this);

    // give up - just return the _name
	if (appName == null) {
      // The class name is cached, but the check at the top means the lookups are retried on the
      // next call.
      appName = _name;
	}
    return appName;
  }
}
