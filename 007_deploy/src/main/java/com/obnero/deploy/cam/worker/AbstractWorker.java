/*
 * Runs as a background thread that takes queued work items one at a time and installs a downloaded
 * application bundle from them. Callers hand work to addEntry, and run loops forever, blocking in
 * getNextEntry until an entry arrives and then passing it to the subclass's processEntry. The
 * protected helpers form a checkpointed pipeline for subclasses: getCheckpoint restores or creates
 * the install state, unzipTempFile extracts the archive, verifyFiles and reDownloadFiles check and
 * repair the files, installNewFiles moves them into place, and clearCheckpoint finishes the job.
 * Failures are reported both to the server through command and to the user through message, so
 * command must be set before any helper that talks to the server or logs.
 */
package com.obnero.deploy.cam.worker;

import com.obnero.deploy.cam.CAM;
import com.obnero.deploy.cam.Configuration;
import com.obnero.deploy.cam.UserMessage;
import com.obnero.deploy.cam.resources.LocaleInfo;
import com.obnero.deploy.common.ApplicationInfo;
import com.obnero.deploy.common.awt.ProgressBar;
import com.obnero.deploy.common.checkpoint.BaseCheckpoint;
import com.obnero.deploy.common.checkpoint.CAMCheckpoint;
import com.obnero.deploy.common.checkpoint.Checkpoint;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class AbstractWorker extends Thread {

  // resource bundle.
  protected ResourceBundle li = LocaleInfo.li;
  
  // checkpoint and resume
  public static final String CHECKPOINT_RESUME      = "DDCAMResumeCP";
  
  // Specific errors for workers
  public static final String EXTRACT_ERROR          = "DDCAMXtractErr";
  public static final String INSTALL_MOVE_ERROR     = "DDCAMInstMvErr";
  public static final String INSTALL_VERIFY_ERROR   = "DDCAMInstVerErr";
  public static final String MULTIPLE_DOWNLOAD_ATTEMPT_ERROR = "DDCAMMdldAttErr";

  // used to store text values used in multiple places
  public static final String DOWNLOADING_DISTRO  = "DDCAMDwnldDist";
  public static final String EXTRACTING_DISTRO   = "DDCAMXtrctDist";
  public static final String VALIDATING_DISTRO   = "DDCAMValDist";
  public static final String INSTALLING_DISTRO   = "DDCAMInstDist";
  public static final String CONFIGURING_DISTRO  = "DDCAMConfDist";
  public static final String DOWNLOAD_JRE        = "DDCAMDloadJRE";
  public static final String EXTRACT_JRE         = "DDCAMExtractJRE";
  public static final String JRE_EXTRACT_ERROR    = "DDCAMJREExtractX";
  public static final String JRE_UNZIP_ERROR      = "DDCAMUJREUnzipX";
  public static final String LOST_CONNECT_ON_JRE = "DDCAMXConnectJRE";
  public static final String DOWNLOAD_FAIL       = "DDCAMDwnldX";
  
  /**
   * Entry is an empty marker type so the queue can hold any kind of work; AppEntry pairs the
   * bundle's properties with its checkpoint, which the helpers read as app.info and app.check.
   */
  public abstract class Entry {}
  public class AppEntry extends Entry {
    public ApplicationInfo info  = null;
    public CAMCheckpoint   check = null;
  }

  protected CAM               cam     = null;
  protected HttpConnection    command = null;
  protected UserMessage       message = null;
  /**
   * Pending entries in first-in, first-out order, guarded by this worker's monitor: addEntry
   * appends at the end and getNextEntry removes index 0.
   */
  protected Vector            queue   = new Vector();
  protected String            workerName = null;

  /**
   * Both paths are appended to the installation directory, so on a system whose separator is "/",
   * "/opt/app" gives "/opt/app/dd/temp" and "/opt/app/dd/checkpt".
   */
  protected final static String TEMP_DIR       = File.separator + "dd" + File.separator + "temp";
  protected final static String CHECKPOINT_DIR = File.separator + "dd" + File.separator + "checkpt";
  
  /**
   * Caps reDownloadFiles at three fetch-and-verify rounds before it gives up.
   */
  protected final static int MAX_DOWNLOAD_ATTEMPTS = 3;

  protected AbstractWorker( CAM cam, UserMessage message, String name ){

    this.cam    = cam;
    this.message = message;
    this.workerName = name;
  }

  /**
   * The loop has no exit, so the thread lives as long as the process and sleeps inside
   * getNextEntry whenever the queue is empty.
   */
  public void run(){

    Entry e;

    for( ;; ){

      e = getNextEntry();
      processEntry( e );
    }
  }

  public abstract void processEntry( Entry e );
  
  /**
   * Appends and notifies under the same monitor the consumer waits on; one notify is enough
   * because exactly one entry was added.
   */
  public synchronized void addEntry( Entry e ){

     queue.addElement( e );
     notify();
  }

  public synchronized Entry getNextEntry(){

    Entry e;

    // The size is rechecked in a loop so that a wakeup with the queue still empty goes back to
    // waiting; an interrupt is swallowed and the wait resumes.
    while( queue.size() == 0 ){

      try{ wait(); }
      catch( InterruptedException i ){}
    }

    // Takes the oldest entry, so entries are processed in the order they were added.
    e = (Entry)queue.elementAt(0);
    queue.removeElementAt(0);

    return e;
  }
  
  protected String getWorkerName() {
      return this.workerName;
  }
  
  /**
   * Sends the text to the server as an ERROR command tagged ClientRequestFailed, then clears the
   * text so it does not carry into later commands; with no connection set it throws
   * IllegalArgumentException instead.
   */
  protected void logError(String text) {
    if(command==null) {
      throw new java.lang.IllegalArgumentException("HTTP Connection object is null, cannot log error:\n" + text);
    }
    command.setMessage("ClientRequestFailed");
    command.setTextMessage(text);
    command.executeTextCommand("ERROR");
    command.setTextMessage(null);
  }

  protected boolean readAppProperties( ApplicationInfo info ){

    String    app_props;

    // Fetches the bundle properties from the server; a null reply is reported to both server and
    // user and leaves info unread.
    app_props = command.executeTextCommand( "BUNDLEPROPERTIES" );

    if( app_props == null ){
      String text = li.getString("DDCAMBpLost");
      logError(text);
      message.showErrorMessage(li.getString("DDCAMInstall"),text);
      return false;
    }

    info.readData( app_props );

    return true;
  }

  protected File getTempDir( AppEntry app ){

    return new File( app.info.getDirectory() + TEMP_DIR );
  }

  protected File getCheckpointDir( AppEntry app ){

    File dir = new File( app.info.getDirectory() + CHECKPOINT_DIR );
    // Creates the directory if needed, so getCheckpoint can list it and a new checkpoint can be
    // saved into it.
    dir.mkdirs();
    return dir;
  }

  protected CAMCheckpoint getCheckpoint( AppEntry app ){

    // If the checkpoint directory holds any file, the first one listed is reloaded to resume an
    // earlier run; otherwise a fresh checkpoint is built.
    File[]         fps   = FileUtils.listFiles(getCheckpointDir( app ));
    CAMCheckpoint check = null;

    if( fps != null && fps.length > 0 )
      check = (CAMCheckpoint)BaseCheckpoint.reload( fps[0] );

    if( check == null ){

      File sourceDir;

      // A fresh checkpoint saves into the checkpoint directory, extracts into a new uniquely named
      // directory under dd/temp, and installs into the installation directory itself.
      check = new CAMCheckpoint();
      check.setDefaultFileName( getCheckpointDir(  app ));
      File tempDir = getTempDir( app );
      check.setTempDir( tempDir );
      sourceDir = FileUtils.createTempFile( tempDir );
      sourceDir.mkdirs();
      check.setSourceDir( sourceDir );

      // A null installation directory aborts with IllegalArgumentException rather than producing a
      // checkpoint with no destination.
      if (app.info.getDirectory()==null) {
        throw new IllegalArgumentException("Internal error: Provided installation directory is null");
      }
      check.setDestinationDir( new File( app.info.getDirectory() ));
    }

    return check;
  }

  protected void clearCheckpoint( AppEntry app ){

    // Removes the extracted files and marks the checkpoint COMPLETED.
    FileUtils.deleteDirectory( app.check.getSourceDir() );
    app.check.setState( Checkpoint.COMPLETED );
  }

  protected boolean unzipTempFile( AppEntry app ){

    Object result[] = new Object[2];
    String text;
    long length;
    boolean result_status;

    length   = app.check.getTempFile().length();
    // The meter runs from 0 to the archive size in bytes, narrowed to int.
    int intLen = new Long(length).intValue();
    
    ProgressBar meter = cam.getProgressItemMeter( 0, intLen, 0 );

    result_status = FileUtils.unzipFile( app.check.getTempFile(),
                                         app.check.getSourceDir(),
                                         meter );

    if( !result_status ){

      // The error text takes the archive path as argument 0 and the installation directory as
      // argument 1.
      result[0] = app.check.getTempFile().getAbsolutePath();
      result[1] = app.info.getDirectory();

      text = MessageFormat.format(li.getString(EXTRACT_ERROR), result);
      logError(text);
      message.showErrorMessage(li.getString("DDCAMInstall"),text);
    }

    // The archive is deleted whether or not extraction succeeded, so a retry needs a fresh
    // download.
    app.check.getTempFile().delete();

    return result_status;
  }

  protected boolean installNewFiles( AppEntry app ){

    boolean     result_status;
    ProgressBar meter = cam.getProgressItemMeter( 0, 100, 0 );

    result_status = app.check.moveFiles( meter );

    if( !result_status ){
      String text = li.getString( INSTALL_MOVE_ERROR );
      logError(text);
      message.showErrorMessage( li.getString( "DDCAMInstall" ),text );
    }

    return result_status;
  }

  protected boolean verifyFiles( AppEntry app ){
    
    Object result[] = new Object[1];
    String text;
    String badFiles;
    boolean result_status;
    ProgressBar meter = cam.getProgressItemMeter( 0, 100, 0 );

    app.check.validateFiles( meter );

    // listInvalidFiles yields null when every file passed; otherwise it gives comma-separated
    // names, and a trailing comma is trimmed so that "a.jar,b.jar," is shown as "a.jar,b.jar".
    badFiles       = app.check.listInvalidFiles();
    result_status  = badFiles == null;

    if( result_status == false ){

      if( badFiles.endsWith( "," ))
        badFiles = badFiles.substring( 0, badFiles.length() - 1 );

      result[0] = (Object)badFiles;

      text = MessageFormat.format( li.getString( INSTALL_VERIFY_ERROR ), result );
      logError(text);
      message.showErrorMessage(li.getString("DDCAMInstall"),text);
    }

    // Drops any leftover archive, so a successful check after a re-download leaves no temp file
    // behind.
    if( app.check.getTempFile() != null )
      app.check.getTempFile().delete();

    return result_status;
  }

  protected boolean reDownloadFiles( AppEntry app ){

    int    counter;
    File   basedir;
    String bad_files;
    String text;
    InputStream is;
    Object result[] = new Object[1];

    //go through re-downloads up to MAX_DOWNLOAD_ATTEMPTS times.

    basedir = app.check.getSourceDir();

    for( counter = 0; counter < MAX_DOWNLOAD_ATTEMPTS; counter++ ){

      // Each round asks which files are still invalid and returns true as soon as none are;
      // otherwise it requests those names from the server with the FILE command, saves the reply
      // to a new temp file, and unzips it over the source directory.
      bad_files = app.check.listInvalidFiles();
      if( bad_files == null )
        return true;

      app.check.setTempFile( FileUtils.createTempFile( basedir.getAbsolutePath() ));
      command.setFilename( bad_files );
      is = command.executeCommand( "FILE" );

      // A missing stream or a failed save deletes the temp file and uses up one attempt without
      // verifying.
      if( is == null || !FileUtils.saveStreamToFile( is, app.check.getTempFile() )){

        app.check.getTempFile().delete();
        continue;
      }

      //now, unzip it to the checkpoint directory
      if( !FileUtils.unzipFile( app.check.getTempFile(), basedir, null, true )){

        app.check.getTempFile().delete();
        continue;
      }

      //remove the old file
      app.check.getTempFile().delete();

      //does this fix it? if so, quit -- otherwise keep trying.
      if( verifyFiles( app )){

        return true;
      }
    }

    //we've failed, clean up everything
    FileUtils.deleteDirectory( basedir );

    bad_files = app.check.listInvalidFiles();

    if( bad_files.endsWith( "," ))

      bad_files = bad_files.substring( 0, bad_files.length() - 1 );

    result[0] = bad_files;
    text = MessageFormat.format( li.getString( MULTIPLE_DOWNLOAD_ATTEMPT_ERROR ), result );
    message.showErrorMessage( li.getString( "DDCAMUpdate" ),text );
    logError(text);
    
    return false;
  }
  
  protected void setProgressLabel( ProgressBar meter, String label ) {
    
    // A null meter is ignored, so callers need not check for one.
    if( meter != null )
      meter.setLabel( label );
  }
  
  
  protected void adjustCAMConfiguration( ApplicationInfo bundleProp ) {
    
    String data;
    
    // Read http settings from the bundle properties
    Configuration camConfig = cam.getCAMConfiguration();
    
    // With proxySource "xml", each proxy setting present in the bundle is copied; "noproxy" blanks
    // all three; any other value, or none, leaves the proxy settings as they were.
    String proxySource = bundleProp.getProperty( "http.proxySource" );
    
    if (proxySource != null) {
      
      if (proxySource.equals("xml")) {
      
        data = bundleProp.getProperty( "http.proxyHost" );
        
        if( data != null )
          camConfig.setProperty( "http.proxyHost", data );
      
        data = bundleProp.getProperty( "http.proxyPort" );
        
        if( data != null )
          camConfig.setProperty( "http.proxyPort", data );
        
        data = bundleProp.getProperty( "http.nonProxyHosts" );
        
        if( data != null )
          camConfig.setProperty( "http.nonProxyHosts", data );
      }
      else
      if (proxySource.equals("noproxy")) {
        
          camConfig.setProperty( "http.proxyHost", "" );
          camConfig.setProperty( "http.proxyPort", "" );
          camConfig.setProperty( "http.nonProxyHosts", "" );
      }
    }
    
    data = bundleProp.getProperty( "deploy.http.timeout" );
    
    // A non-blank timeout is copied; a missing or blank one, such as "  ", is stored as an empty
    // string so that no earlier value remains.
    if( data != null && data.trim().length() > 0 ){
      
      camConfig.setProperty( "deploy.http.timeout", data );
      
    } else {
        
        // remove connect timeout param if exist in configuration:
        camConfig.setProperty( "deploy.http.timeout", "" );
    }
    
    String defaultTimeout = bundleProp.getProperty( "deploy.http.timeout.default" );
    if( defaultTimeout != null && defaultTimeout.trim().length() > 0 ) {
        
        camConfig.setProperty( "deploy.http.timeout.default", defaultTimeout );
        
    } else {
        
        // remove default timeout param if exist in configuration:
        camConfig.setProperty( "deploy.http.timeout.default", "" );
    }
    
    // Applies the changed configuration to a CAM run-time
    camConfig.saveConfiguration();
    
    // Saving and then reloading makes the running client use the new values; a missing file on
    // reload is ignored.
    try { camConfig.reloadConfiguration(); }
    catch( FileNotFoundException e ) {}
  }
  
  
}
