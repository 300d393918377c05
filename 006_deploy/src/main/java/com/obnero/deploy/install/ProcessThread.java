package com.obnero.deploy.install;

import com.obnero.deploy.cam.process.InputOutputTracker;
import com.obnero.deploy.cam.process.JavaProcessEventListener;
import com.obnero.deploy.common.jclass.util.JCListenerList;

import java.io.IOException;
import java.util.Enumeration;

import netscape.security.PrivilegeManager;

/**--------------------------------------------------------------------------
 *
 * This class is an Executor class for executing Java commands. It is given
 * the Java command line parameters and executes it. Listeners can be added
 * to listen for when the process completes.
 *
 *--------------------------------------------------------------------------
 */
public class ProcessThread implements Runnable
{
  protected String commandLine			= null;
  protected String[] commandLineArray	= null;
  protected boolean isRunning			= false;
  protected boolean startUpComplete		= false;
  protected int exitCode				= -1;
  protected Process process				= null;
  protected boolean ignoreIO			= false;
  protected boolean waitForExit			= true;
  protected boolean wasStarted			= false;
  protected Thread thread				= null;
  protected JCListenerList listeners	= null;

  protected String scanText 			= null;
  protected boolean enableNetscapeUnix 	= false;
  protected int MAX_LOOP				= Integer.MAX_VALUE;
  protected boolean privilegeNetscape 	= false;

  InputOutputTracker outTracker = null;
  InputOutputTracker errTracker = null;
  private Object THREAD_LOCK = new Object();


  /**
   * Constructs a new <code>ProcessThread</code> with the passed command line.
   * @param commandLine 	The command to execute.
   */
  public ProcessThread(String commandLine)
  {
	this(commandLine, true);
  }


  /**
   * Constructs a new <code>ProcessThread</code> with the passed command line.
   * @param commandLine 	The command to execute.
   */
  public ProcessThread(String[] commandLine)
  {
	this(commandLine, true);
  }


  /**
   * Constructs a new <code>ProcessThread</code> with the passed command line.
   * @param commandLine The command to execute.
   */
  public ProcessThread(String commandLine, int maxLoop)
  {
	this(commandLine, true);
	if(maxLoop >= 1)
		MAX_LOOP = maxLoop;
  }


  /**
   * Constructs a new <code>ProcessThread</code> with the passed command line.
   * @param commandLine The command to execute.
   */
  public ProcessThread(String[] commandLine, int maxLoop)
  {
	this(commandLine, true);
	if(maxLoop >= 1)
		MAX_LOOP = maxLoop;
  }


   /**
   * Constructs a new <code>ProcessThread</code> with the passed command line
   * and wait state.
   * @param commandLine The command to execute.
   * @param wait_for_exit True to wait for the process to end; otherwise return immediately.
   */
  public ProcessThread(String commandLine, boolean wait_for_exit)
  {
	this.commandLine = commandLine;
	this.waitForExit = wait_for_exit;
	thread = new Thread(this);
	thread.setName("DeployDirector-AppletExec-Thread");
	thread.setDaemon(true);
  }


  /**
   * Constructs a new <code>ProcessThread</code> with the passed command
   * line array and wait state.
   * @param commandLine The command to execute.
   * @param wait_for_exit True to wait for the process to end; otherwise return immediately.
   */
  public ProcessThread(String[] commandLine, boolean wait_for_exit)
  {
	commandLineArray = commandLine;
	this.waitForExit = wait_for_exit;
	this.commandLine = null;
	thread = new Thread(this);
	thread.setName("DeployDirector-AppletExec-Thread");
	thread.setDaemon(true);
  }


  /**
   * Run the passed application. No files are downloaded to start the application.
   * @return True if the application was able to be run; false otherwise.
   */
  public boolean runApplication()
  {
	boolean result = false;
	thread.start();
	Thread.yield();

	waitForStartup();

	result = wasStarted();
	if( result == false )
		return result;

	// only wait for exit if that flag has been set.
	if( waitForExit == true )
		doTheWait( );

	return wasStarted();
  }


  /**
   * Set the value for the wait for exit flag.
   *
   */
  public void setWaitForExit(boolean wait)
  {
	waitForExit = wait;
  }


  /**
   * Returns true if the command process is still running or false otherwise.
   */
  public boolean isRunning()
  {
    synchronized(THREAD_LOCK)
    {
    	return isRunning;
    }
  }


  /**
   * Returns true if the command process was started sccucessfully. This implies
   * very little beyond the fact that commandLine seemed to start to run.
   */
  public boolean wasStarted()
  {
    synchronized(THREAD_LOCK)
    {
    	return wasStarted;
    }
  }


  /**
   * Returns the command line that was set when the object was constructed.
   */
  public String getCommandLine()
  {
	return commandLine;
  }


  /**
   * Returns the command line that was set when the object was constructed.
   */
  public String[] getCommandLineArray()
  {
	return commandLineArray;
  }


  /**
   * If the flag is set to not ignore IO for the process, output and error
   * of the process are echoed to this process's standard streams.
   */
  public void setIgnoreIO(boolean flag)
  {
	ignoreIO = flag;
  }


  /**
   * Returns whether or not the InputOutputTracker should ignore the IO from
   * the Process that it is tracking.
   */
  public boolean isIOIgnored()
  {
	return ignoreIO;
  }


  /**
   * If this Thread is still running it will return -1; otherwise it is the
   * exit code upon completion of the process.
   */
  public int getExitCode()
  {
    synchronized(THREAD_LOCK)
    {
	return exitCode;
    }
  }


  /**
   * Specifies the String of text that needs to be scanned for and found on
   * input or error.
   */
  public void setScanText(String text)
  {
	if(text != null && text.length() >= 1000)
		throw new IllegalArgumentException( "Text to search for cannot be >= 1000 characters." );
	scanText = text;
  }


  /**
   * Specifies if the Thread contains or not the text specified.
   */
  public boolean isTextPresent()
  {
	boolean found = false;

	if(outTracker != null && outTracker.isTextPresent() == true)
		found = true;
	else if(errTracker != null && errTracker.isTextPresent() == true)
		found = true;

	return found;
  }


  /**
   * Enable a special code for looking for specified text when running on
   * Netscape and Unix.
   */
  public void enableNetscapeUnix(boolean enable)
  {
	enableNetscapeUnix = enable;
  }


  /**
   * Causes the calling thread to wait for this thread to terminate.
   */
  private void doTheWait()
  {
	if( waitForExit == false )
		return;

	if( wasStarted() == false || isRunning() == false )
		return;

	try
	{
		thread.join();
	}
	catch(InterruptedException ie)
	{
		ie.printStackTrace();
	}
  }


  /**
   * Waits for Thread to be started and running for an interval of time.
   */
  private void waitForStartup()
  {
  	while(true)
	{
		synchronized(THREAD_LOCK)
	    {
			if(startUpComplete == true)
				break;
		}

		synchronized (this)
	    {
			try
			{
		    	wait(5000);
			}
			catch(InterruptedException ie)
			{
				ie.printStackTrace();
			}
		}
    }
  }


  /**
   * Start the launcher thread, which will execute the command line specified
   * in the constructor.
   */
  public void run()
  {
	try
	{
		// see if we are running in netscape
		String vendor = System.getProperty("java.vendor");
		if(vendor.indexOf( "Netscape" ) >= 0 )
		{
			PrivilegeManager.enablePrivilege("UniversalFileAccess");
			PrivilegeManager.enablePrivilege("UniversalExecAccess");
		}

		if(commandLine != null)
    	{
			process = Runtime.getRuntime().exec(commandLine);
    	}
    	else if( commandLineArray != null && commandLineArray.length > 0 )
    	{
    		process = Runtime.getRuntime().exec(commandLineArray);
		}
		synchronized(THREAD_LOCK)
	    {
			isRunning = true;
			wasStarted = true;
		}

    	outTracker = new InputOutputTracker(process, process.getInputStream(),
                                        System.out);
    	outTracker.setDisplayOutput(isIOIgnored() == false);
    	if(scanText != null)
        	outTracker.setScanText(scanText);
    	new Thread(outTracker).start();

    	errTracker = new InputOutputTracker(process, process.getErrorStream(), System.err);
    	errTracker.setDisplayOutput(isIOIgnored() == false);
    	if(scanText != null)
    		errTracker.setScanText(scanText);
    	new Thread(errTracker).start();
	}
	catch(IOException ioe)
	{
		System.err.print( "\n--- DEPLOY DEBUG "+getClass().getName()+": " );
		ioe.printStackTrace();
		synchronized(THREAD_LOCK)
	    {
			isRunning  = false;
			wasStarted = false;
			process = null;
		}
	}

	synchronized(THREAD_LOCK)
    {
		startUpComplete = true;
	}

	synchronized (this)
	{
		notifyAll();
	}

	int loopCount = MAX_LOOP - 1;
	if(enableNetscapeUnix == true)
		loopCount = 0;

	while(process != null && loopCount < MAX_LOOP)
	{

		if(enableNetscapeUnix == true)
		{
			// if running Netscape on Unix we have to poll to check for text or exception
			try
			{
				// sleep for 2 seconds
				Thread.currentThread();
				Thread.sleep(2000);
			}catch(InterruptedException ie){}

			try
			{
				synchronized(THREAD_LOCK)
	        	{
	  				exitCode = process.exitValue();
	  				isRunning = false;
	  				break;
			    }
			}
			catch(IllegalThreadStateException itse)
			{
				if(isTextPresent() == true)
				{
  					isRunning = false;
  					break;
		        }
			}
		}
		else
		{

			// check to see if the process is done
			try
			{
				process.waitFor();
				try
				{
					synchronized(THREAD_LOCK)
		        	{
	    				exitCode = process.exitValue();
	    				isRunning = false;
	    				break;
    				}
			    }
				catch(IllegalThreadStateException itse)
				{
				  // does not change isRunning
				}
			}
			catch(InterruptedException ie)
			{
			  // leave isRunning unchanged
			}
		}

		loopCount++;
	}


	// Tell listeners that the Process has completed
	Enumeration e = JCListenerList.elements(listeners);
	while(e.hasMoreElements())
	{
		JavaProcessEventListener listener = (JavaProcessEventListener)e.nextElement();
		listener.processEnded(process);
		listeners = JCListenerList.remove(listeners, listener);
	}

	synchronized (this)
	{
		notifyAll();
	}
  }


  /**
   * Add a listener for be notified when the Process this object is executing
   * completes execution.
   */
  public void addListener(JavaProcessEventListener listen)
  {
	listeners = JCListenerList.add(listeners, listen);
  }


  /**
   * Tests this class.
   *
   * @param args Optional command line to run as the first argument.
   */
  public static void main(String[] args)
  {
	System.out.println("\nTesting "+com.obnero.deploy.install.ProcessThread.class.getName());

	String classpath = System.getProperty("java.class.path");
	String cmd = "java -classpath \"" + classpath +
              				 "\" com.obnero.deploy.cam.applet.AppletRunner";

	if(args != null && args.length >= 1)
		cmd = args[0];

	System.out.println("Command line used is '"+cmd+"'");

	ProcessThread proc = new ProcessThread(cmd);

	proc.setIgnoreIO(false);
 	proc.setWaitForExit(true);
	proc.addListener
	(
		new JavaProcessEventListener()
		{
			public void processEnded(Process p)
			{
				System.out.println("Process ended");
			}
		}
	);

	boolean result = proc.runApplication();
	int code = proc.getExitCode();

  	System.out.println("Result of launch is: "+result);
	System.out.println("Process returned error code: "+code);
  }

}
