package com.obnero.deploy.cam;

import com.obnero.deploy.CAMAccess;
import com.obnero.deploy.InstallEvent;
import com.obnero.deploy.cam.resources.LocaleInfo;
import com.obnero.deploy.common.ApplicationInfo;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

/** The main entry point for the DDCAM application.
  * This class provides all the needed support to execute
  * the different command line options provided to
  * DDCAM, as well as providing for an entry point into 
  * either GUI interface or a batch interface for DDCAM.
  */
public class CAMMain implements CAMListener {
    
    /** The message loader */
    protected ResourceBundle li = LocaleInfo.li;
    
    /** This is the help message shown to the user. */
    public static final String CAM_HELP = "DDCAMHelp";
    /** This is the message shown to the user when CAM_HOME is not found in the system properties. */
    public static final String NO_CAM_HOME = "DDCAMNoHome";
    /** This is the message shown to the user when the command line is unparsable. */
    public static final String OPTION_ERROR = "DDCAMOptErr";
    /** This is the message shown to the user when an application cannot be found. */
    public static final String APP_NOT_FOUND = "DDCAMApp!Found";
    /** The error message shown to the user if the CAM configuration cannot be found. */
    public static final String CAM_CONFIG_MISSING = "DDCAMXConf";
    /** The text used for a running bundle that has no bundle name. */
    public static final String NO_BUNDLE_NAME = "DDCAMNoBundleName";
    /** The title shown to the user if the CAM is waiting for an update to be processed. */
    public static final String UPDATE_PENDING = "DDCAMUpdatePending";
    /** The message listing the running bundles while a CAM update is pending. */
    public static final String CAM_RUNNING = "DDCAMCAMRunning";
    /** The message giving the number of running copies of a bundle while its update is pending. */
    public static final String BUNDLE_RUNNING = "DDCAMBundleRunning";

    /**
     * Same string as the literal passed to Getopt in the constructor; keep the two in step.
     */
    protected static final String optionsList = ":r:i:x:u:cfv:hgab:";
    
    /** whether or not to use the GUI. Defaults to true. */
    protected boolean useGUI = true;

    /** A reference to the CAM object */
    protected CAM cam = null;
    
    /** the exit code returned to the system.
      * A value of 222 is used to indicate that DDCAM did not need to exit
      * A value of 221 is used to indicate that an error occurred while processing
      * the user's command options that DDCAM could handle. 
      */
    protected int exit_code = -1;

    /** the constant for the DeployCamRun option */
    private static final int OPTION_RUN = 4000;
    
    /** the constant for the DeployCamInstall option */
    private static final int OPTION_INSTALL = 4001;
    
    /** the constant for the DeployCamUnInstall option */	
    private static final int OPTION_UNINSTALL = 4002;
    
    /** the constant for the DeployCamUpdate option */	
    private static final int OPTION_UPDATE = 4003;
    
    /** the constant for the DeployCamVersion option */	
    private static final int OPTION_VERSION = 4004;
    
    /** the constant for the DeployCamHelp option */	
    private static final int OPTION_HELP = 4005;
    
    /** the constant for the DeployCamGui option */
    private static final int OPTION_GUI = 4006;
    
    /** the constant for the DeployCamCountApps option */	
    private static final int OPTION_COUNTAPPS = 4007;
    
    /** the constant for the DeployCamForceUpdate option */
    private static final int OPTION_FORCEUPDATE = 4008;
    
    /** the constant for the DeployCamBatch option */
    private static final int OPTION_BATCH = 4009;
    
    /** the constant for the DeployCamCamUpdatePending option. */
    private static final int OPTION_CAM_UPDATE_PENDING = 4010;

    /** the constant for the DeployCamBundleUpdatePending option. */
    private static final int OPTION_BUNDLE_UPDATE_PENDING = 4011;
    
    /**
     * Create and run CAM as if it has been run on the command line with the
     * appropriate parameters specified on the command line.
     * @param args The command line parameters
     */
    public CAMMain(String[] args) {
        // Set before anything else; exitEarly clears it again before exiting.
        CAM.setCAMRunningMarker();
        
        String cam_home = System.getProperty("cam.home");
        // Without cam.home nothing is parsed and the process exits with 221.
        if(cam_home == null) {
    	    System.err.println(li.getString(NO_CAM_HOME));
    	    exitEarly(221);
        }
        // Check to see if anything was passed on the command line.
        // If not, just return.
        // If something was passed on the command line, parse it.
        if(args.length == 0)
    	    return;
        
        // Work through the args received to make sure that we aren't null
        // of don't have any empty ""'s.
        int arg_count = 0;
        // Two passes, count then copy, drop null and blank arguments. e.g. {"a", "", null, " b"}
        // becomes {"a", " b"}, with kept entries left untrimmed.
        for(int i = 0; i < args.length; i ++) {
    	    if(args[i] != null && args[i].trim().length() != 0)
    	         arg_count++;
        }
        String correct_args[] = new String[arg_count];
        arg_count = 0;
        for(int i = 0; i < args.length; i ++) {
    	    if(args[i] != null && args[i].trim().length() != 0)
    	       correct_args[arg_count++] = args[i];
        }
        
        
        // The array size must match the number of entries. Each option's value is the switch case
        // that handles it.
        LongOpt[] longopts = new LongOpt[12];
        longopts[0] = new LongOpt("DeployCamRun", LongOpt.REQUIRED_ARGUMENT, null, OPTION_RUN);
        longopts[1] = new LongOpt("DeployCamInstall", LongOpt.REQUIRED_ARGUMENT, null, OPTION_INSTALL);
        longopts[2] = new LongOpt("DeployCamUnInstall", LongOpt.REQUIRED_ARGUMENT, null, OPTION_UNINSTALL);
        longopts[3] = new LongOpt("DeployCamUpdate", LongOpt.REQUIRED_ARGUMENT, null, OPTION_UPDATE);
        longopts[4] = new LongOpt("DeployCamVersion", LongOpt.REQUIRED_ARGUMENT, null, OPTION_VERSION);
        longopts[5] = new LongOpt("DeployCamHelp", LongOpt.NO_ARGUMENT, null, OPTION_HELP);
        longopts[6] = new LongOpt("DeployCamGui", LongOpt.NO_ARGUMENT, null, OPTION_GUI);
        longopts[7] = new LongOpt("DeployCamCountApps", LongOpt.NO_ARGUMENT, null, OPTION_COUNTAPPS);
        longopts[8] = new LongOpt("DeployCamForceUpdate", LongOpt.NO_ARGUMENT, null, OPTION_FORCEUPDATE);
        longopts[9] = new LongOpt("DeployCamBatch", LongOpt.NO_ARGUMENT, null, OPTION_BATCH);
    	longopts[10] = new LongOpt("DeployCamCamUpdatePending", LongOpt.NO_ARGUMENT, null, OPTION_CAM_UPDATE_PENDING);
        longopts[11] = new LongOpt("DeployCamBundleUpdatePending", LongOpt.REQUIRED_ARGUMENT, null, OPTION_BUNDLE_UPDATE_PENDING);

        Getopt g = new Getopt("DeployCam", correct_args, ":r:i:x:u:cfv:hgab:", longopts);
        // Unknown options are reported by the unhandled-arguments message below instead.
        g.setOpterr(false);  //  set this to true if you want getopt to produce it's own errors
        int getopt;
        
        String application_to_execute = null;
        boolean actionPerformed = false;
        
        // Every case except HELP calls startCAM, which returns at once when the CAM exists, so
        // several options share one CAM. If startCAM fails, the option still counts as performed
        // but exit_code is left unchanged.
        while ((getopt = g.getopt()) != -1) {
    	    String arg;
    	    switch(getopt) {
            case 'g':
            case OPTION_GUI:
                actionPerformed = true;
                useGUI = true;
                if(startCAM()) {
                       exit_code = 222;
                       cam.setUseGUI(useGUI);
                }
            break;
            case OPTION_BATCH:
                actionPerformed = true;
                useGUI = false;
                if(startCAM()) {
                       exit_code = 222;
                       cam.setUseGUI(useGUI);
                }
            break;
            case 'r':
            case OPTION_RUN:
                actionPerformed = true;
                if(startCAM()) {
                       cam.setState("RUN");
                       exit_code = 222;
                       // RUN only records the name; the application is started after the loop,
                       // once the leftover arguments are known.
                       application_to_execute = g.getOptarg();
                }
            break;
            case 'i':
            case OPTION_INSTALL:
                actionPerformed = true;
                if(startCAM()) {
                       cam.setState("INSTALL");
                       exit_code = 222;
                       arg = g.getOptarg();
                       installApplication(arg);
                }
            break;
            case 'c':
            case OPTION_COUNTAPPS:
                actionPerformed = true;
                if(startCAM()) {
                       // The installed-application count itself becomes the exit code.
                       exit_code = countInstalledApps();
                }
            break;
            case 'x':
            case OPTION_UNINSTALL:
               actionPerformed = true;
               if(startCAM()) {
                      cam.setState("UNINSTALL");
                      exit_code = 222;
                      arg = g.getOptarg();
                      uninstallApplication(arg);
               }
            break;
            case 'f':
            case OPTION_FORCEUPDATE:
               actionPerformed = true;
               if(startCAM()) {
                      exit_code = 222;
                      cam.setForceUpdate(true);
               }
            break;
            case 'u':
            case OPTION_UPDATE:
                actionPerformed = true;
                if(startCAM()) {
                   cam.setState("UPDATE");
                   exit_code = 222;
                   arg = g.getOptarg();
                   
                   try {
                       // Both a true result and a CAMException set 221.
                       if(PolicyVerifier.doUpdateCheck(cam, cam.getApplication(arg), new String[0], null, true, false, null, null))
                          exit_code = 221; // we'll assume we are waiting on updates
                   } catch(CAMException e) {
                       exit_code = 221;
                   }
                }
            break;
            case OPTION_CAM_UPDATE_PENDING:
               actionPerformed = true;
               if(startCAM()) {
                  exit_code = 222;
                  camUpdatePending();
               }
            break;
            case 'b':
            case OPTION_BUNDLE_UPDATE_PENDING:
               actionPerformed = true;
               if(startCAM()) {
                  exit_code = 222;
                  arg = g.getOptarg();
                  bundleUpdatePending(CAMUtils.extractAppName(arg));
               }
            break;
            case 'v':
            case OPTION_VERSION:
                actionPerformed = true;
                if(startCAM()) {
                   exit_code = 222;
                   arg = g.getOptarg();
                   showApplicationVersion(arg);
                }
            break;
            case 'h':
            case OPTION_HELP:
                actionPerformed = true;
                exit_code = 222;
                showHelpMessage();
            break;
    	    }
        }
        
        if(application_to_execute != null) {
    	    // No more options, so if an application was specified to
    	    // be run, try to run it with any options left.
    	    int i = g.getOptind();
    	    String app_args[] = null;
    	    if(i < correct_args.length) {
	    	    // We need to copy the left over arguments to the correct array
	    	    // for the spawned process.
	    	    app_args = new String[correct_args.length - i];
	    	    int app_arg_location = 0;
	    	    for(; i < correct_args.length; i ++) {
	    	        app_args[app_arg_location] = correct_args[i];
	    	        app_arg_location++;
	    	    }
    	    } else app_args = new String[0];
    	    runApplication(application_to_execute, app_args);
        }
        // No option was recognized. The message lists each argument with its index, e.g. "  0:
        // 'foo'".
        if(!actionPerformed) {
               startCAM();	
               // None of the commands were understood by DeployCam,
               // so produce an error message.
               StringBuffer message_text = new StringBuffer();
               message_text.append(li.getString(OPTION_ERROR));
               
               for(int i = 0; i < correct_args.length; i++) {
        	       message_text.append("  ");
        	       message_text.append(i);
        	       message_text.append(": '");
        	       message_text.append(correct_args[i]);
        	       message_text.append("'\n");
               }       
               if(cam != null)
                   cam.getMessageLogger().showErrorMessage("DDCAM Error", message_text.toString(), true);
               else
                   System.err.println(message_text.toString());
               
        }
        // If a bundle didn't need to run and nothing was done,
        // then we can exit.
        if(cam == null)
        	exitEarly(exit_code);
        else if(cam.canExit())
        	cam.exitCAM(exit_code);
    }
    
    /**
     * Be very quick to exit cleanly.
     */
    protected void exitEarly(int code) {
        // The marker is cleared first, because System.exit does not return.
        CAM.clearCAMRunningMarker();
        System.exit(code);
    }
        
    /** Display the help dialog.
      */
    protected void showHelpMessage(){
    	Object[] args = new Object[2];
    	args[0] = "DeployCam";
    	args[1] = "2.6.0";
        System.out.println(MessageFormat.format(LocaleInfo.li.getString("DDCAMHelp"), args));
    }
    
    /** Count the various and sundry applications that are installed with the
      * Deploy Client Application Manager
      */
    protected int countInstalledApps() {
    	// A null list is printed and returned as 0.
    	String[] apps = cam.listApplicationNames();
    	if(apps == null) {
    		System.out.println(0);
    		return 0;
    	}
    	// One entry named DDCAM, in any case, is not counted; e.g. three names including "ddcam"
    	// give 2.
    	int count = apps.length;
    	// We don't count DDCAM as an installed application.
    	for(int i = 0; i < apps.length; i ++)
    		if(apps[i].equalsIgnoreCase("DDCAM")) {
    			count--;
    			break;
    		}
    	
    	System.out.println(count);
    	return count;
    }
    
    /** Install the application with the given name.
      */
    protected void installApplication(String appName) {
    	if( !cam.install(appName) )
    		exit_code = 221;
    }

    /** Uninstall the application with the given name.
      */
    protected void uninstallApplication(String appName) {
    	if( !cam.uninstallApplication(appName) )
    		exit_code = 221;
    }

    /** Run the application with the given name and pass the passed in
      * arguments to the executing application.
      */
    protected void runApplication(String appName, String[] app_args) {
    	// Finishes a pending update first, so update-complete listeners hear of it before the
    	// application runs.
    	checkForFinishedUpdate(appName);
    	if( !cam.runApplication(appName, app_args) )
    		exit_code = 221;
    }

    /** Update the application with the given name.
      */
    protected void updateApplication(String appName) {
    	checkForFinishedUpdate(appName);
    	if( !cam.updateApplication(appName) )
    		exit_code = 221;
    }

    /** Print the version of the application with the given name.
      */
    protected void showApplicationVersion(String appName) {
    	ApplicationInfo info = cam.getApplication(appName);
    	if(info == null) {
    		Object[] arg = {appName};
    		cam.getMessageLogger().showErrorMessage(
    		li.getString("DDCAMError"),
    		MessageFormat.format(li.getString(APP_NOT_FOUND), arg) );
    		exit_code = 221;
    		return;
    	}
        System.out.println(info.getVersion());
    }
    
    /** Run the CAM thread and return whether or not
      * the thread started without an exception occurring.
      * If the thread is already running it is untouched so this call
      * can be made at any time.
      */
    protected boolean startCAM() {
    	// Repeated calls reuse the existing CAM and start no second thread.
    	if(cam != null)
    	   return true;
        try {
            cam = CAM.getCAM(useGUI);
        } catch(FileNotFoundException e) {
            Object[] args = {"DeployCam", e.getMessage()};
            String message = MessageFormat.format(li.getString(CAM_CONFIG_MISSING), args);
            System.err.println(message);
            return false;
        }
        // The CAM runs on its own thread named "DeployCam".
        new Thread(cam, "DeployCam").start();
        cam.setUseGUI(useGUI);
        cam.addCAMListener(this);
        return true;
    }
    /**
     * Notification of an application being added to the system.
     * Exits if the CAM can exit.
     */
    public void applicationAdded(CAMEvent e) {
        // Exits with 222 as soon as the CAM reports it can exit.
        if(cam.canExit())
        	exitEarly(222);
    }
    /** Notification of an application being updated.
      * Exits if the CAM can exit.
      */
    public void applicationUpdated(CAMEvent e) {
        if(cam.canExit())
        	exitEarly(222);		
    }
    
    public void applicationUpdatingInBackground(CAMEvent e) {
        // We don't really care about when some other application starts updating in the background.
    }
       
    /** Notification of an application being removed from the system */
    public void applicationRemoved(CAMEvent e) {
        if(cam.canExit())
        	exitEarly(222);		
    }

    /** Notification that the list of applications changed.
      */
    public void applicationListUpdated(CAMEvent e) {
        // We don't really care about the whole list of applications being updated
    }
    
    /** If the bundle's directory holds an update marker, remove the marker
      * and fire an update complete event for that bundle.
      */
    public void checkForFinishedUpdate(String bundle) {
       String dir = null;
       try {
           // A FileNotFoundException from getCAM makes this do nothing.
           ApplicationInfo info = CAM.getCAM().getApplication(bundle);
           if(info == null)
               return; // unknown bundle: runApplication reports it
           dir = info.getDirectory();
       } catch(FileNotFoundException e) {
           // Fail silently.
           return;
       }
       // The marker is a file named ".update" in the bundle directory. It is deleted before the
       // event fires, so a second call does not fire again.
       File updateMark = new File(dir, ".update");
       if(updateMark.exists()) {
           updateMark.delete(); // remove the update marker file
           // Then fire an update event for this bundle.
           CAMAccess access = new CAMAccess(bundle);
           InstallEvent event = new InstallEvent(bundle, new File(dir), access);
           cam.fireUpdateComplete(event);
       }
    }
    public void camUpdatePending() {
       cam.getStatusList().updateStatus(false);
       // Sleep for 2 seconds after updating the status list so that the
       // status of other DeployCams can be received.
       try {Thread.sleep(2000);}catch(InterruptedException e){}

       // Blank names are shown with the NO_BUNDLE_NAME text, one name per line, indented five
       // spaces.
       Vector  list = cam.getStatusList().listRunningBundles();
       String  nameList = "";
       for(int i = 0; i < list.size(); i++) {
           String name = (String)list.elementAt(i);
           if(name.trim().equals(""))
               name = li.getString(NO_BUNDLE_NAME);
           nameList += "     " +name+ "\n";
       }
       Object[] arg = {nameList};
       cam.getMessageLogger().showErrorMessage(
           li.getString(UPDATE_PENDING),
           MessageFormat.format(li.getString(CAM_RUNNING), arg),
           true
       );
    }

    public void bundleUpdatePending(String bundle) {
       cam.setBundleRunningMarker(cam.getApplication(bundle));
       cam.getStatusList().updateStatus(false);
       // Sleep for 2 seconds after updating the status list so that the
       // status of other DeployCams can be received.
       try {Thread.sleep(2000);}catch(InterruptedException e){}

       Vector  list = cam.getStatusList().listRunningBundles();
       int     count = 0;
       for(int i = 0; i < list.size(); i++) {
           String name = (String)list.elementAt(i);
           // Counts trimmed names equal to bundle; e.g. ["a", "a ", "b"] with bundle "a" gives 2.
           if(name.trim().equals(bundle))
               count++;
       }
       Object[] arg = {bundle, Integer.toString(count)};
       cam.getMessageLogger().showErrorMessage(
           li.getString(UPDATE_PENDING),
           MessageFormat.format(li.getString(BUNDLE_RUNNING), arg),
           true
       );
    }

    public static void main(String[] args) {
        CAMMain m = null;
        try {
            m = new CAMMain(args);
        } catch(Exception e) {
            // Signal to the user that the installation failed.
            CAMAccess.getErrorStream(false).println("INSTALLATION FAILED");
	    if(m != null) {
		m.cam.exitCAM(221);
	    }
            CAM.clearCAMRunningMarker();
            System.exit(221);
        }
    }
}
