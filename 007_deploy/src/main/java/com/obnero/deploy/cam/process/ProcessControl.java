/*
 * Keeps one registry of launched applications as ProcessObject entries and lets callers list,
 * find, end or remove them by name string or by process object. getProcessControl(CAM) must run
 * first; the no-argument form throws until then. Entries enter through addProcess and leave when
 * the process manager reports a destroyed JProcess or an ended Process, each add and removal
 * paired with cam.addTask or cam.removeTask.
 */
package com.obnero.deploy.cam.process;

import com.obnero.deploy.cam.CAM;

import java.util.Vector;

import org.solratia.process.JProcess;
import org.solratia.process.ProcessEventListener;
import org.solratia.process.ProcessManager;
import org.solratia.process.ProcessManagerHolder;

public class ProcessControl implements ProcessEventListener, JavaProcessEventListener
{

   protected static ProcessControl instance = null;
   protected ProcessManager manager = null;
   protected Vector queue = new Vector();
   protected CAM cam = null;

   public static ProcessControl getProcessControl()
   {
       // Throws IllegalArgumentException rather than creating the instance; ProcessObject's
       // Process constructor and guessApplicationName call this form, so the CAM form must have
       // run first.
       if (instance == null)
         throw new IllegalArgumentException("ProcessControl object has not yet been created. Illegal state");

       return instance;
   }

   public static ProcessControl getProcessControl(CAM cam)
   {
     // Once the instance exists, a later CAM argument is ignored.
     if (instance == null) {
       instance = new ProcessControl(cam);
     }
     
     return instance; 
   }
   
   public ProcessManager getJProcessManager()
   {
     return manager;
   }
   
   private ProcessControl(CAM cam)
   {
       manager = ProcessManagerHolder.getProcessManager();
       // Registration here is what delivers the events handled by processDestroyed.
       manager.addProcessEventListener(this);
       this.cam = cam;
   }
   
   /**
   * Implementation of ProcessEventListener
   */
   public void processCreated(JProcess process)
   {
   }
   
   /**
    * Linear scan returning the first match through ProcessObject.equals, so tester may be a name
    * or a process; an entry for application Test1 with entry point run matches "test1", "RUN" or
    * "Test1/run".
    */
   private int indexOf(Object tester)
    {
        int size = this.queue.size();
        
        for (int i = 0; i < size; i++) {
            ProcessObject x = (ProcessObject) this.queue.elementAt(i);
            if (x.equals(tester)) {
                return i;
            }
        }
        
        return -1;
    }
    
    public int numProcesses()
    {
        return this.queue.size();
    }
    
    /**
     * Each element reads application/entryPoint, such as Test1/run; an empty queue yields an empty
     * array, which guessApplicationName treats as the CAM itself.
     */
    public String[] listRunningApplications()
    {
        int size = this.queue.size();
        
        String[] result = new String[size];
        
        for (int i = 0; i < size; i++) {
            ProcessObject x = (ProcessObject) this.queue.elementAt(i);
            result[i] = x.getApplication() + "/" + x.getEntryPoint(); //Do not localize
        }
        
        return result;
    }
      
    public String getAppNameFromProcess(Object process) 
    {
       int     index = -1 ;
       if ( (index = this.indexOf(process)) == -1 ) {
           return null ;
       }
       
       ProcessObject p = (ProcessObject) this.queue.elementAt(index);
       
       return p.getApplication() + "/" + p.getEntryPoint(); //Do not localize
    }

    public boolean hasProcess(String appName)
    {
        return this.indexOf(appName) != -1;
    }
    
    public boolean hasProcess(Object process)
    {
        return this.indexOf(process) != -1;
    }
    
    /**
     * Ends the first match but leaves its entry queued; removal waits for the destroyed or ended
     * event.
     */
    public boolean endProcess(String appName)
    {
        int     index = -1 ;
        if ( (index = this.indexOf(appName)) == -1 ) {
            return false ;
        }
        
        ProcessObject p = (ProcessObject) this.queue.elementAt(index);
            
        return p.endProcess();
    }
    
    public boolean endProcess(Object process)
    {
        int     index = -1 ;
        if ( (index = this.indexOf(process)) == -1 ) {
            return false ;
        }
        
        ProcessObject p = (ProcessObject) this.queue.elementAt(index);
            
        return p.endProcess();
    }
    
    /**
     * Returns true whether or not a match existed; removeTask runs only when an entry is really
     * removed, keeping the task count in step with addProcess.
     */
    public synchronized boolean removeProcess(String appName)
    {
        int     index = -1 ;
        if ( (index = this.indexOf(appName)) == -1 ) {
            //nothing does exist, so we're done
            return true ;
        }
        
        this.queue.removeElementAt(index);
        this.cam.removeTask();
        
        return true;
    }
    
    public synchronized boolean removeProcess(Object process)
    {
        int     index = -1 ;
        if ( (index = this.indexOf(process)) == -1 ) {
            //nothing does exist, so we're done
            return true ;
        }
        
        index = this.indexOf(process);
        
        this.queue.removeElementAt(index);
        this.cam.removeTask();
        
        return true;
    }
    
    public boolean addProcess( Object process,
                               String appName,
                               String entryName,
                               String className)
    {
        // A null argument, or a process that is neither Process nor JProcess, returns false with
        // nothing queued or counted.
        if ( process == null || appName == null || entryName == null || className == null ) {
            return false ;
        }
        
        ProcessObject p = ProcessObject.createProcessObject( process,
                                                             appName,
                                                             entryName,
                                                             className ) ;
        if ( p == null ) {
            return false ;
        }
        
        this.queue.addElement( p ) ;
        this.cam.addTask() ;
        
        return true ;
    }
   
   /**
   * Implementation of ProcessEventListener, delegate to internal table
   */
   public void processDestroyed(JProcess process)
   {
       //if the error code is set in the process, propogate it into the CAM
       //(221, 223 and 222 are the CAM's own exit codes)
       int code = process.getExitCode() ;
       // Any other code, zero included, is passed to cam.setExitCode.
       if (
         ( code != 221 &&
           code != 223 &&
           code != 222 ) ) {
           this.cam.setExitCode(code) ;
       }
       
       ClassLoader     loader = process.getClassLoader() ;
       if ( loader != null ) {
           // Drops the property that ProcessObject's JProcess constructor stored under this
           // loader's string.
           System.getProperties().remove( loader.toString() ) ;
       }
       
       this.removeProcess(process);
   }
   
   /**
    * exitValue throws IllegalThreadStateException unless the process has exited, so this may only
    * run after it ends.
    */
   public void processEnded(Process process)
   {
       //if the error code is set in the process, propogate it into the CAM
       //(221, 223 and 222 are the CAM's own exit codes)
       int code = process.exitValue() ;
       if (
         ( code != 221 &&
           code != 223 &&
           code != 222 ) ) {
           this.cam.setExitCode(code) ;
       }
       
       this.removeProcess(process);
   }
}
