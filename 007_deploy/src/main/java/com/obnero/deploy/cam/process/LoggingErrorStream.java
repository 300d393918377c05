package com.obnero.deploy.cam.process;

import com.obnero.deploy.cam.CAM;
import com.obnero.deploy.cam.resources.LocaleInfo;
import com.obnero.deploy.common.ApplicationInfo;
import com.obnero.deploy.common.PlatformIdentifier;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.common.timer.Timer;
import com.obnero.deploy.common.timer.TimerEvent;
import com.obnero.deploy.common.timer.TimerEventListener;
import com.obnero.deploy.util.PropertyUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.solratia.process.ProcessSecurityManager;

/**
 * Replacement for stderr that collects written text into one trace per stack. On flush (explicit,
 * timer, or the start of a new stack) it prints the trace to the real stderr, appends it to a
 * local log, shows a dialog and sends it to the server. Each of these can be switched off by a
 * system property. Traces matching the ignored list are dropped before any of those.
 */
public class LoggingErrorStream
       extends OutputStream
       implements TimerEventListener, UserAppShutdownListener
{
protected ResourceBundle li = LocaleInfo.li;

  public static final String ERROR_RUNNING = "DDCAMErrorRunning";
  public static final String UNKNOWN = "DDCAMUnknown";
  public static final String APP_EXCEPTION = "DDCAMAPPException";
  private static final String DEFAULT_ERROR_RUNNING =  //Do not localize
    "Error detected while running application {0}, version {1}.\nAttempting to log this information to the server as coming from CAM:\n'{2}'";
  private static final String DEFAULT_UNKNOWN =  //Do not localize
    "(unknown)";
  private static final String DEFAULT_APP_EXCEPTION = //Do not localize
    "Application Exception";

  /**
   * Keys are trimmed header lines whose stack continues on the following line; only key presence
   * matters, the value is never read.
   */
  private static Hashtable multiLineTable = new Hashtable();
  /**
   * Substrings: a trace that contains any entry (both trimmed) is dropped in flush. An entry may
   * span lines, so the NullPointerException one matches only when that exception line is directly
   * followed by that frame.
   */
  private static Vector ignoredList = new Vector();
  private static Object IGNORED = new Object();

  private static void setLine(Hashtable table, String k, Object v) {
    table.put(k, v);
  }

  private static void fillTables() {
    LoggingErrorStream.setLine(multiLineTable,
      "Exception occurred during event dispatching:", IGNORED); //Do not localize
    LoggingErrorStream.setLine(multiLineTable,
      "java.lang.OutOfMemoryError", IGNORED); //Do not localize
    ignoredList.addElement("java.lang.SecurityException"); //Do not localize
    ignoredList.addElement("java.lang.NullPointerException\n" + //Do not localize
      "\tat javax.swing.plaf.basic.BasicScrollBarUI." + //Do not localize
      "layoutContainer("); //Do not localize
    ignoredList.addElement("\tat javax.swing.text.CompositeView." + //Do not localize
      "loadChildren("); //Do not localize
    ignoredList.addElement("\tat javax.swing.text.LabelView." + //Do not localize
      "getPreferredSpan("); //Do not localize
    ignoredList.addElement("\tat sun.awt.font.StandardGlyphVector." + //Do not localize
      "getGlyphTX("); //Do not localize
    ignoredList.addElement("\tat javax.swing.plaf.basic.BasicPopupMenuUI$" + //Do not localize
      "MouseGrabber.grabContainer("); //Do not localize
    ignoredList.addElement("\tat javax.swing.text.ComponentView." + //Do not localize
      "setComponentParent("); //Do not localize
    ignoredList.addElement("\tat javax.swing.text.LabelView." + //Do not localize
      "syncFragments("); //Do not localize
    ignoredList.addElement("\tat javax.swing.text.ParagraphView." + //Do not localize
      "changedUpdate("); //Do not localize
    ignoredList.addElement("\tat javax.swing.text.ParagraphView." + //Do not localize
      "loadChildren("); //Do not localize
    ignoredList.addElement("\tat javax.swing.text.BoxView." + //Do not localize
      "baselineLayout("); //Do not localize
    ignoredList.addElement("\tat javax.help.JHelpSearchNavigator." + //Do not localize
      "makeEngine("); //Do not localize
    ignoredList.addElement("\tat java.awt.Component." + //Do not localize
      "getLocationOnScreen("); //Do not localize
    ignoredList.addElement("javax.swing.text.html.HTMLDocument$HTMLReader." + //Do not localize
      "generateEndsSpecsForMidInsert("); //Do not localize
    ignoredList.addElement("javax/help/JHelp, method: getAccessibleContext " +  //Do not localize
      "signature: ()Ljavax/accessibility/AccessibleContext;) Bad type"); //Do not localize
    ignoredList.addElement("\tat javax.swing.text.BoxView." + //Do not localize
      "updateLayoutArray("); //Do not localize
    ignoredList.addElement("Font specified in font.properties not found"); //Do not localize
  }

  static {
    LoggingErrorStream.fillTables();
  }

  /**
   * Writes to the process's stderr descriptor, not System.err, so output here never comes back
   * into this stream while this stream is installed as System.err.
   */
  protected static final PrintStream safeStream =
    new PrintStream(new FileOutputStream(FileDescriptor.err), true);

  protected ErrorDialog dialog = null;

  private CAM             cam = null;
  private String          camID = null;
  private StringBuffer    currentTrace = new StringBuffer();

  /**
   * Shared by all instances and fetched on first construction.
   */
  private static Timer    timer = null;

  private final static long      DELAY = 3 * 1000 ; //3 seconds

  private boolean         is_multi_line = false ;

  private String          stdErrFile = null ;
  private PrintStream     stdErrLog = null ;
  private PrintStream     backupLog = null ;
  private Vector          backupList = new Vector () ;
  private boolean         printToLog  = false ;

  /*-----------------------------------------------------------
   * Constructor which just uses CAM.getCAM()
   *-----------------------------------------------------------*/
  public LoggingErrorStream()
         throws FileNotFoundException
  {
    this( CAM.getCAM() ) ;
  }

  /*-----------------------------------------------------------
   * Constructor which takes a CAM object
   *-----------------------------------------------------------*/
  public LoggingErrorStream( CAM useCam )
  {
    super();

    this.cam = useCam;

    this.camID = cam.getCamIdent() ;
    // A blank or missing identity is replaced so the dialog and server entries always carry a
    // client ID.
    if ( this.camID == null ||
         this.camID.trim().length() == 0 ) {
      this.camID = "LOG-NULLID" ;
    }

    if (LoggingErrorStream.timer == null) {
      LoggingErrorStream.timer = Timer.getTimer();
    }

    // Calls back into flush after DELAY (3000 ms), so a trace that is not followed by another
    // stack is still reported.
    LoggingErrorStream.timer.addTimerEvent(
      new TimerEvent(System.currentTimeMillis(), DELAY, this));
  }

  /*-----------------------------------------------------------
   * Writes a single byte to the stream.
   * This is never expected to be used by Java.
   *-----------------------------------------------------------*/
  public void write( int value )
  {
    // Each byte is cast to a char, so multi-byte characters are not decoded; unlike the array
    // form, no new-stack check is made and no newline is added.
    synchronized ( this.currentTrace ) {
      this.currentTrace.append( (char) value ) ;
    }
  }

  /*-----------------------------------------------------------
   * Writes part of a byte array to the stream.
   * This is the call used by PrintWriter and friends
   * @param value  the byte array to use
   * @param offset  offset within the array
   * @param length  number of bytes to write
   *-----------------------------------------------------------*/
  public void write( byte[] value, int offset, int length )
  {
    // Decodes with the platform default charset, and each call is treated as one line. A line
    // separator written as its own chunk trims to empty and is dropped; the newline appended below
    // takes its place.
    String line = new String( value, offset, length ) ;
    int line_length = line.trim().length() ;
    int stack_length = -1 ;
    synchronized ( this.currentTrace ) {
      stack_length = this.currentTrace.length() ;
    }

    // isNewStack runs first on every line because it updates is_multi_line. A new stack flushes
    // the previous one before this line is appended, so each flush carries one trace.
    if ( this.isNewStack( line ) && stack_length > 0  ) {
      try {
        this.flush() ;
      } catch ( IOException ioe ) {
        //nothing
      }
    }

    if ( line_length != 0 ) {
      synchronized ( this.currentTrace ) {
        this.currentTrace.append( line + "\n" ) ; //Do not localize
      }
    }

    //Don't actually write anything to the real stream;
    //that is done in the flush method.
  }

  /*-----------------------------------------------------------
   * Flushes a single stack trace.
   * If there are settings for local logging, puts the trace in the log.
   * If there are settings for error display, puts up a dialog.
   * If there are settings for error logging, logs the trace to the server.
   *-----------------------------------------------------------*/
  public void flush() throws IOException {
    int length = -1 ;

    synchronized ( this.currentTrace ) {
      length = this.currentTrace.length() ;
    }

    //nothing to flush
    if ( length <= 0 ) {
      return ;
    }

    String trace = null ;

    // Taking the text and starting a new buffer in one locked step lets writes that arrive during
    // the slow reporting below go into the next trace.
    synchronized ( this.currentTrace ) {
      trace = this.currentTrace.toString() ;
      this.currentTrace = new StringBuffer() ;
    }

    // Read again on every flush, so changes take effect on the next trace; all three default to
    // true.
    boolean print = PropertyUtils.readDefaultBoolean(System.getProperties(),
                      "deploy.exception.print", true);
    boolean show = PropertyUtils.readDefaultBoolean(System.getProperties(),
                      "deploy.exception.showdialog", true);
    boolean log = PropertyUtils.readDefaultBoolean(System.getProperties(),
                      "deploy.exception.logtoserver", true);

    // Runs while no log is in use. The property names a
    // file relative to the current application's directory, opened in append mode. Anything queued
    // in backupList is written there first. With no current application, this trace is queued and
    // a file of the same name is opened under the CAM's lib directory.
    synchronized ( this ) {
    try {
    if ( !this.printToLog ) {
      this.stdErrFile = PropertyUtils.readDefaultString(
        System.getProperties(), "deploy.exception.locallog", null);
      if ( this.stdErrFile != null && this.stdErrLog == null ) {
        ApplicationInfo info = this.cam.getCurrentApplication() ;
        if ( info != null ) {
          this.stdErrFile = info.getDirectory() + File.separator + this.stdErrFile ;
          this.stdErrLog = new PrintStream( new FileOutputStream(this.stdErrFile, true), true);
          this.printToLog = true ;
          String old_trace ;
          for ( int i=0; i < this.backupList.size(); i++ ) {
            old_trace = (String)this.backupList.elementAt( i ) ;
            this.stdErrLog.print( old_trace ) ;
          }
          this.backupList.removeAllElements() ;
        }
        else {
          this.backupList.addElement( trace ) ;
          if ( this.backupLog == null ) {
            String backupFile = this.cam.getCAMDirectory() + File.separator + "lib" + File.separator + this.stdErrFile ; //Do not localize
            this.backupLog = new PrintStream( new FileOutputStream( backupFile, true ), true ) ;
          }
        }
      }
    }
    } catch ( IOException ioe ) {
      LoggingErrorStream.safeStream.println( ioe ) ;
    }
    }

    // Filtering comes after the log setup, so an ignored trace can still be queued in backupList.
    if ( this.isIgnored( trace ) ) {
      return ;
    }

    //If printing is turned on, write to the real error stream
    if (print) {
      // safeStream, not System.err, so printing never re-enters this stream.
      LoggingErrorStream.safeStream.print(trace);
      LoggingErrorStream.safeStream.flush();
    }

    //If local logging is turned on, log to file
    if ( this.printToLog || this.backupLog != null ) {
      if ( this.stdErrLog == null ) {
        this.backupLog.print( trace ) ;
        this.backupLog.flush() ;
      }
      else {
        this.stdErrLog.print( trace ) ;
        this.stdErrLog.flush() ;
      }
    }

    //If error display is turned on, show message
    if (show) {
      this.showErrorMessage(trace);
    }

    //If error logging is turned on, log to server
    if (log) {
      this.logExceptionToServer(trace);
    }
  }

  /*-----------------------------------------------------------
   * Flushes upon timer.
   *-----------------------------------------------------------*/
  public void eventOccured(TimerEvent e) {
    try {
      this.flush() ;
    } catch (IOException ioe) {}
  }

  /*-----------------------------------------------------------
   * Flushes upon timer.
   *-----------------------------------------------------------*/
  public void flushOccured(TimerEvent e) {
    try {
      this.flush() ;
    } catch (IOException ioe) {}
  }

  /*-----------------------------------------------------------
   * Get the stack trace from an exception object as a string.
   *
   * @param  t  the instance of Throwable to use
   * @return  string with stack trace of given exception ;
   *-----------------------------------------------------------*/
  public static String extractStackTrace(Throwable t)
  {
    // Gives, as a String, the text printStackTrace would write to a stream.
    StringWriter  writer = new StringWriter();
    PrintWriter   w = new PrintWriter(writer);
    t.printStackTrace(w);
    return writer.toString();
  }

  /*-----------------------------------------------------------
   * Determine if the passed in line is the start of a new stack.
   *
   * @param  line  the string to test
   * @return true if you should flush ; otherwise false
   *-----------------------------------------------------------*/
  private boolean isNewStack( String line )
  {
    int     line_length = line.trim().length() ;
    // Rules: a blank line, the line after a multi-line header, and frame lines starting with "at"
    // do not start a stack. Any other line does, including "Caused by:" and "... 5 more" lines. A
    // multi-line header also sets the flag so its next line stays with it.
    boolean result = true ;

    //an empty line is not really a stack
    if ( line_length == 0 ) {
      result = false ;
    } else if ( this.is_multi_line ) {
      //if in the midst of one stack, it is not a new stack
      this.is_multi_line = false ;
      result = false ;
    } else if ( line.trim().startsWith("at") ) {
      //we have to do this one, because some other messages may end in the phrase
      result = false ;
    } else if ( this.isMultiLine( line ) ) {
      //we have the special case where the stack spans multiple lines
      this.is_multi_line = true ;
      result = true ;
    }

    return result ;
  }

  /*-----------------------------------------------------------
   * Determine if the passed in line is the start of a multiline stack
   *
   * @param  line  the string to test
   * @return true if should be treated as multiline ; otherwise false
   *-----------------------------------------------------------*/
  private boolean isMultiLine( String line )
  {
    // Exact match after trimming, not a prefix: "java.lang.OutOfMemoryError: Java heap space" does
    // not match.
    if ( multiLineTable.containsKey( line.trim() ) ) {
      return true ;
    }

    return false ;
  }

  /*-----------------------------------------------------------
   * Determine if the passed in line is on the ignored list
   *
   * @param sample  the string to test
   * @return true if sample is in the list as an ignored message
   *-----------------------------------------------------------*/
  private boolean isIgnored( String sample )
  {
    String test ;
    int size = ignoredList == null ? 0 : ignoredList.size() ;
    for ( int i=0; i < size; i++ ) {
      test = (String)ignoredList.elementAt( i ) ;
      if ( test != null ) {
        // Substring test against the whole trimmed trace; entries with a leading tab lose it when
        // trimmed, so they match frame text anywhere.
        if ( sample.trim().indexOf( test.trim() ) != -1 ) {
          return true ;
        }
      }
    }

    return false ;
  }

  /*-----------------------------------------------------------
   * Create a fresh HttpConnection
   *-----------------------------------------------------------*/
  private HttpConnection createHttpConnection()
  {
    //if no current connection, make a new one
    HttpConnection connection = new HttpConnection();
    // Sender is identified by client ID and platform; callers set the application and version
    // themselves.
    connection.resetTags();
    connection.setServerList( this.cam.getServerList() );
    connection.setClientID(this.camID);
    connection.setPlatform(PlatformIdentifier.getPlatformString());

    return connection ;
  }

  /*-----------------------------------------------------------
   * Log the exception to the server.
   *-----------------------------------------------------------*/
  protected boolean logExceptionToServer( String stack )
  {
    String app = this.guessApplicationName();
    // Checked again here so direct callers also honour the property. Returns false when logging is
    // off or the server gives no reply.
    boolean log = PropertyUtils.readDefaultBoolean(System.getProperties(),
                     "deploy.exception.logtoserver", true);

    if (!log) {
      return false;
    }

    HttpConnection conn = null;
    // A guessed name that the CAM knows as an application reuses that application's connection.
    // Otherwise a fresh connection carries the guessed name and, when known, its version.
    if (app != null) {
      com.obnero.deploy.common.ApplicationInfo info =
        this.cam.getApplication( app );
      if (info != null) {
        conn = this.cam.getHTTPConnection( app );
      }
    }

    if (conn == null) {
      conn = this.createHttpConnection();
      conn.setApplication( app );
      String version = this.guessApplicationVersion();
      if ( version != null ) {
        conn.setVersion( version ) ;
      }
    }
    conn.setCommand("ERROR"); //Do not localize
    conn.setMessage("ClientAppException"); //Do not localize
    conn.setTextMessage(stack);
    String result = conn.executeTextCommand();

    if (result == null) {
      return false ;
    }

    return true ;
  }

  /*-----------------------------------------------------------
   * Show error message in dialog
   * Localize the following messages and use if error displaying set:
   *  PACK DDCAMErrorRunning  Error detected while running application
   *    {0}, version {1}.
   *   Attempting to log this information to the server as coming
   *   from CAM:
   *   '{2}'
   *  PACK DDCAMAPPException Application Exception
   *  PACK DDCAMUnknown  (unknown)
   *-----------------------------------------------------------*/
  protected void showErrorMessage( String stack )
  {
    // Each localized string falls back to its built-in default, whether the key is missing or the
    // lookup gives null.
    String version = this.guessApplicationVersion();

    if (version == null) {
      try {
        version = this.li.getString(UNKNOWN);
      } catch (MissingResourceException e) {}

      if (version == null) {
        version = LoggingErrorStream.DEFAULT_UNKNOWN;
      }
    }

    // Fills {0} application, {1} version and {2} client ID in the ERROR_RUNNING text.
    Object[] args = {this.guessApplicationName(), version, this.camID };
    String localText = null;

    try {
      localText = this.li.getString(ERROR_RUNNING);
    } catch (MissingResourceException e) {}

    if (localText == null) {
      localText = LoggingErrorStream.DEFAULT_ERROR_RUNNING;
    }

    String appExceptionText = null;

    try {
      appExceptionText = this.li.getString(APP_EXCEPTION);
    } catch ( MissingResourceException e ) {}

    if (appExceptionText == null) {
      appExceptionText = LoggingErrorStream.DEFAULT_APP_EXCEPTION;
    }

    PrintStream orig = System.err ;
    // While the dialog is built and shown, anything printed to stderr goes straight to the real
    // stderr instead of back into this stream, where it could raise another dialog.
    System.setErr( LoggingErrorStream.safeStream ) ;

    if (this.cam.getUseGUI()) {
      String  app = guessApplicationName() ;
      String newStack = "Application: " + app + "\n" + //Do not localize
        "    Version: " + version + "\n" + //Do not localize
        "  Client ID: " + this.camID + "\n\n" + //Do not localize
        stack ;
      // One dialog per stream. While it is visible, new traces are appended; once hidden, it
      // restarts with this trace alone. Title and message are set only at creation. The shutdown
      // button reaches userTerminatedApp through the exit listener.
      if (this.dialog == null) {
        this.dialog = new ErrorDialog(appExceptionText,
          MessageFormat.format(localText, args));
        this.dialog.setStack("");
        this.dialog.appendText(newStack);
        this.dialog.setShowShutdownButton( true );
        this.dialog.addExitListener( this );
      } else {
        if ( this.dialog.isVisible() ) {
          this.dialog.appendText(newStack);
        } else {
          this.dialog.setStack("");
          this.dialog.appendText(newStack);
        }
      }
      this.dialog.setAppName( this.guessApplicationName() ) ;
      this.dialog.display( false );
    } else {
      // Without a GUI only the summary is printed; the trace itself was already printed in flush
      // when printing is on.
      LoggingErrorStream.safeStream.println(appExceptionText + ":\n" + //Do not localize
        MessageFormat.format(localText, args));
    }
    System.setErr( orig ) ;
  }

  /*-----------------------------------------------------------
   * Guesses the application name.
   *
   * @return If DDCAM, then "DDCAM".
   * If it is not DDCAM, it could be one of the following:
   * 1.  the application name reported by the current CAMProcess
   *     (via the JavaProcess security manager)
   * 2.  If a single application is run, return appName/entryName
   *     (set by internal process control)
   * 3.  If multiple applications are run, can't tell, use all names.
   *        Example:
   *          names contains Test1/run, Test2/run, Test3/run
   *
   * Note:  any of these values could come back from listing, so don't panic
   *-----------------------------------------------------------*/
  protected String guessApplicationName()
  {
    //see if the security manager can tell us what name we should use
    //JProcess runs the security manager, so try this first
    SecurityManager securityManager = System.getSecurityManager() ;
    // Under JProcess the security manager can report the process the calling code belongs to; that
    // name wins over the listing below.
    if ( securityManager instanceof ProcessSecurityManager ) {
      ProcessSecurityManager processSecurityManager =
        (ProcessSecurityManager)securityManager ;
      CAMProcess  proc = (CAMProcess)processSecurityManager.getCurrentProcess() ;
      if ( proc != null ) {
        return proc.getApplicationName() ;
      }
    }

    //otherwise, ask the registered processes for the info by listing
    String[]       apps = null ;
    ProcessControl proc = null ;

    try {
      // Throws until ProcessControl has been created; that case is treated as no running
      // applications.
      proc = ProcessControl.getProcessControl();
    } catch ( Exception e ) {
      //don't care
    }

    if ( proc != null ) {
      apps = proc.listRunningApplications();
    }

    if ( apps == null || apps.length == 0 ) {
       //return DDCAM because the process is gone or death of VM
      return "DDCAM" ; //Do not localize
    }

    //if one application, get its info
    if ( apps.length == 1 ) {
      return apps[0] ;
    }

    //more than one, return all names with | separator
    StringBuffer result = new StringBuffer() ;

    // Example: apps {"A/run", "B/main"} gives "A/run|B/main|DDCAM"; DDCAM is always the last
    // candidate.
    for ( int i=0; i < apps.length; i++ ) {
      result.append( apps[i] ) ;
      result.append( "|" ) ; //Do not localize
    }

    result.append("DDCAM") ; //Do not localize

    return result.toString() ;
  }

  /*-----------------------------------------------------------
   * Guesses the application version.
   *
   * @return null if can't tell, otherwise the version string.
   *-----------------------------------------------------------*/
  protected String guessApplicationVersion()
  {
    String  appName = this.guessApplicationName() ;
    com.obnero.deploy.common.ApplicationInfo info = null ;

    // the CAM itself reports its own version
    if ( "DDCAM".equals( appName ) ) { //Do not localize
      // The CAM reports a fixed version string.
      return "2.6.0"; //Do not localize
    }

    // we can't guess
    if ( appName.indexOf( "|" ) != -1 ) { //Do not localize
      return null ;
    }

    // now we have a single application,
    // that could be qualified with an entry point name
    // trim it if necessary before returning
    if ( appName.indexOf( "/" ) != -1 ) { //Do not localize
      // "Test1/run" becomes "Test1" before the lookup.
      appName = appName.substring( 0, appName.indexOf( "/" ) ) ; //Do not localize
    }

    // ask for version
    info = this.cam.getApplication( appName ) ;

    if ( info == null ) {
      return null ;
    }

    return info.getVersion() ;
  }

// Implemented for UserAppShutdownListener
public void userTerminatedApp(String appName)
{
  // "DDCAM" stops the whole CAM; any other name, even a combined one, goes to shutdownApplication
  // as is.
  if ( !"DDCAM".equals( appName ) ) { //Do not localize
    this.cam.shutdownApplication( appName ) ;
  }
  else {
    // 221: exit code for a user-terminated CAM
    this.cam.exitCAM( 221 ) ;
  }
}

}
