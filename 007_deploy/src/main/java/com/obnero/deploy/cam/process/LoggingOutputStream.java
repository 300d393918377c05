package com.obnero.deploy.cam.process;

import com.obnero.deploy.cam.CAM;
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

/**
 * Replacement for stdout that echoes every write to the real stdout at once. It also buffers the
 * text, which flush (explicit or timer) appends to the file named by deploy.stdout.locallog. There
 * is no filtering, dialog or server reporting.
 */
public class LoggingOutputStream
       extends OutputStream
       implements TimerEventListener
{

  private CAM             cam = null;
  private String          camID = null;
  private String          outputFilename = null ;	
  private PrintStream     logOutputfile = null;
  private boolean         printlog = false ;
  /**
   * Writes to the stdout descriptor, so the echo never comes back through System.out.
   */
  protected static final PrintStream safeStream =
                    new PrintStream(new FileOutputStream(FileDescriptor.out), true);
  private StringBuffer    currentTrace = new StringBuffer();

  /**
   * Shared by all instances of this class and fetched on first construction.
   */
  private static Timer    timer = null;

  private final static long      DELAY = 3 * 1000 ; //3 seconds


  /*-----------------------------------------------------------
   * Constructor which just uses CAM.getCAM()
   *-----------------------------------------------------------*/
  public LoggingOutputStream()
    throws FileNotFoundException
  {
    this( CAM.getCAM() ) ;
  }

  /*-----------------------------------------------------------
   * Constructor which takes a CAM object
   *-----------------------------------------------------------*/
  public LoggingOutputStream( CAM cam )
  {
    super() ;

    this.cam = cam ;

    camID = this.cam.getCamIdent() ;
    if ( camID == null ||
         camID.trim().length() == 0 ) {
      camID = "LOG-NULLID" ;
    }

    if (timer == null) {
      timer = Timer.getTimer();
    }

    timer.addTimerEvent(new TimerEvent(System.currentTimeMillis(), DELAY, this));
  }

  /*-----------------------------------------------------------
   * Writes a single byte to the stream.
   * This is never expected to be used by Java.
   *-----------------------------------------------------------*/
  public void write( int value )
  {
    synchronized ( this.currentTrace ) {
      this.currentTrace.append( (char) value ) ;
    }

    safeStream.write( value ) ;
    safeStream.flush() ;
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
    // Same chunk rule as LoggingErrorStream: blank chunks are not buffered and others gain a
    // newline. The echo gets the raw bytes, so line breaks in the log and on the console can
    // differ.
    String line = new String( value, offset, length ) ;
    int line_length = line.trim().length() ;

    if ( line_length != 0 ) {
      synchronized ( this.currentTrace ) {
        this.currentTrace.append( line + "\n" ) ; //Do not localize
      }
    }
    safeStream.write( value, offset, length ) ;
    safeStream.flush() ;
  }

  /*-----------------------------------------------------------
   * Writes a byte array to the stream.
   *-----------------------------------------------------------*/
  public void write( byte[] value )
  {
    // Same as the ranged form, but errors from the echo are swallowed.
    String line = new String( value ) ;
    int line_length = line.trim().length() ;

    if ( line_length != 0 ) {
      synchronized ( this.currentTrace ) {
        this.currentTrace.append( line + "\n" ) ; //Do not localize
      }
    }

    try {
      safeStream.write( value ) ;
      safeStream.flush() ;
    }
    catch( Exception e ) {
      // ignored
    }
  }

   /*-----------------------------------------------------------
   * Flushes a buffer if there are settings for local logging.
   *-----------------------------------------------------------*/
  public synchronized void flush() throws IOException {
    int length = -1 ;

    synchronized ( this.currentTrace ) {
      length = this.currentTrace.length() ;
    }

    //nothing to flush
    if ( length <= 0 ) {
      return ;
    }

    String trace = null ;

    synchronized ( this.currentTrace ) {
      trace = this.currentTrace.toString() ;
      this.currentTrace = new StringBuffer() ;
    }

    // The file is resolved once, relative to the current application's directory, and opened in
    // append mode. While the property is unset, buffered text is dropped at every flush.
    if ( !this.printlog && this.logOutputfile == null ) {
      this.outputFilename = PropertyUtils.readDefaultString(System.getProperties(), "deploy.stdout.locallog", null );
      if ( this.outputFilename != null && this.logOutputfile == null) {
        this.outputFilename = this.cam.getCurrentApplication().getDirectory() + File.separator + this.outputFilename ;
        this.logOutputfile = new PrintStream( new FileOutputStream( this.outputFilename, true ), true ) ;
        this.printlog = true ;
      }
    }

    //If local logging is turned on, log to file
    if ( this.printlog && this.logOutputfile != null ) {
      this.logOutputfile.print( trace ) ;
      this.logOutputfile.flush() ;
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
}
