/*
 * Wraps one launched application, either an in-VM JProcess or an external Process, with its
 * application, entry point and class names. The factory chooses the constructor by type; the
 * JProcess form stores a property keyed by its classloader, while the Process form starts tracker
 * threads. equals lets ProcessControl find entries by name string or by process, and endProcess
 * stops either kind.
 */
package com.obnero.deploy.cam.process;

import org.solratia.process.JProcess;

public class ProcessObject
{
	
  protected Object		process = null;
  protected String 		appName = null;
  protected String		entryName = null;
  protected String 		className = null;
  
  public static ProcessObject createProcessObject(Object object,
                                                  String appName,
						  String entry,
						  String className)
  {
    // Any other type yields null, which addProcess reports as failure.
    if (object instanceof Process) {
      return new ProcessObject((Process) object, appName, entry, className);
    } else if (object instanceof JProcess) {
     return new ProcessObject((JProcess) object, appName, entry, className);
    }
    
    return null;
  }
  
  private ProcessObject(JProcess process,
                        String appName,
                        String entryName,
                        String className)
  {
    this.process = process;
    this.appName = appName;
    this.entryName = entryName;
    this.className = className;	 
    
    // Add a mapping for the classloader to the app name we've been passed.
    ClassLoader loader = process.getClassLoader() ;
    if (loader != null) {
      // ProcessControl.processDestroyed removes this property again when the process goes away.
      System.getProperties().put( loader.toString(), appName );
    }
  }
  
  private ProcessObject(Process process,
                        String appName,
                        String entryName,
                        String className)
  {
    this.process = process;
    this.appName = appName;
    this.entryName = entryName;
    this.className = className;
    
    // Starts one InputOutputTracker thread per child output stream, paired with System.out and
    // System.err, then a JVMExitTracker thread listened to by ProcessControl.
    InputOutputTracker iop =
	    new InputOutputTracker( process, process.getInputStream(), System.out);
    (new Thread(iop)).start();
    
    iop = new InputOutputTracker( process, process.getErrorStream(), System.err);
    (new Thread(iop)).start();
    
    JVMExitTracker exiter = new JVMExitTracker( process );
    exiter.addListener( ProcessControl.getProcessControl() );
    (new Thread(exiter)).start();
  }  
  
  public String getApplication()
  {
    return this.appName;
  }
  
  public String getEntryPoint()
  {
    return this.entryName;
  }
  
  public boolean endProcess()
  {
    if (this.process instanceof JProcess) 
    {
      JProcess p = (JProcess) process;
      // state 2: the process has already terminated
      if (p.getState() == JProcess.STATE_TERMINATED) {
        return false;
      }
      
      p.kill();
      
      // False here means kill left the process running.
      return (p.getState() == JProcess.STATE_TERMINATED);
    } else {
      Process p = (Process) this.process;
      
      p.destroy();
      
      // Reports success unconditionally, since destroy returns nothing to check.
      return true;
    }
  }
  
  public boolean equals(Object obj)
  {
    if (obj == null) {
        return false;
    }
    
    // Strings match case-insensitively against the application name, class name, application/entry
    // form or entry point.
    if (obj instanceof String)
    {
       String sample = (String) obj;
       
       if (sample.equalsIgnoreCase(appName))
           return true;
       
       if (sample.equalsIgnoreCase(className))
           return true;
       
       if (sample.equalsIgnoreCase(appName + "/" + entryName)) //Do not localize
           return true;
       
       if (sample.equalsIgnoreCase(entryName))
           return true;
        
        return false;
    }
    
    if (this.process instanceof JProcess) 
    { 
      if (!(obj instanceof JProcess)) {
        return false;
      }
      
      if (obj == this.process) {
        return true;
      }
      
      JProcess sample = (JProcess) obj;
      // A different JProcess still matches when its name equals this class name, ignoring case.
      return sample.getName().equalsIgnoreCase(this.className);
    } else {
      if (!(obj instanceof Process)) {
        return false;
      }
      
      return this.process.equals(obj);
    }
  }
}
