package com.obnero.deploy.cam;

import com.obnero.deploy.CAMAccess;
import com.obnero.deploy.InstallEvent;
import com.obnero.deploy.InstallListener;
import com.obnero.deploy.cam.resources.LocaleInfo;
import com.obnero.deploy.common.ApplicationInfo;
import com.obnero.deploy.common.CommonEnums;
import com.obnero.deploy.common.Requests;
import com.obnero.deploy.common.awt.BusyWait;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.PropertyUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;


/**
 * Checks an application's connect, access and update policies before launch. An instance is also a
 * thread that a caller can join until the CAM reports the end of an update for its application.
 */
public class PolicyVerifier extends Thread implements Requests, CAMListener, InstallListener {
    protected ResourceBundle li = LocaleInfo.li;
    public static final String EXECUTE = "DDCAMExecute";
    public static final String AUTH_ERROR = "DDCAMAuthError";
    public static final String MUST_CONNECT1 = "DDCAMMustCon1";
    public static final String MUST_CONNECT2 = "DDCAMMustCon2";
    public static final String CONNECTION_ERROR = "DDCAMConError";
    public static final String UNABLE_TO_LAUNCH = "DDCAMNoLaunch";
    public static final String OBTAIN_UPDATE = "DDCAMGetUpdate";
    public static final String RUN_ERROR = "DDCAMRunAppShort";
    protected ApplicationInfo app = null;
    protected HttpConnection command = null;
    protected CAM cam = null;
    protected String latest_version = null;
    protected Date scheduleDate = null;
    protected boolean runApp = false;
    protected String[] args = null;
    protected String entryPoint = null;
    private boolean released = false;

    /**
     * Registers as a CAM and install listener right away, so update events for app reach this
     * instance from construction on. The listener methods remove it again.
     */
    public PolicyVerifier(CAM cam, ApplicationInfo app, String args[], String entry_point) {
        setName("DeployCam-PolicyVerifier");
        setApplication(app);
        setCAM(cam);
        cam.addCAMListener(this);
        cam.addInstallListener(this);
        // get a connection to the server
        this.command = cam.getHTTPConnection(app);
        this.args = args;
        this.entryPoint = entry_point;
    }

    //makes the thread wait until something tells it otherwise.
    private synchronized void doTheWait() {
        try {
            // wait until an update method sends notifyAll()
            while(!released)
                wait();
        }
        catch(InterruptedException e) {}
        runApp = true;
    }

    private synchronized void release() {
        released = true;
        notifyAll();
    }

    private void removeListeners() {
        cam.removeCAMListener(this);
        cam.removeInstallListener(this);
    }


    public void run() {
        doTheWait();
    }

    // this saves the entry point name and arguments in the system properties

    protected static void saveEntryPointAndArgs(String app_name, String entry_point, String args[]) {
        Properties p = System.getProperties();
        if(entry_point != null)
            p.put("deploy.app.entrypoint." + app_name, entry_point);
        if(args != null)
            for(int i = 0; i < args.length; i++)
                p.put("deploy.app.arg." + app_name + "." + i, args[i]);
        System.setProperties(p);
    }

    /**
     * Returns true when the application may be launched now. Connect policy 3 skips the server
     * check, and policy 2 starts the scheduled connection thread and allows launch at once. Any
     * other value needs a reachable server, or access policy 2 when none is reachable.
     */
    public static boolean checkPolicy(CAM cam, ApplicationInfo app, String args[], String entry_point) {
        boolean can_connect = false;

        // see if we can have access to the application. To do this we have to make sure that the
        // launch and/or connect policy tell us to.
        saveEntryPointAndArgs(app.getApplicationName(), entry_point, args);
        int connect_policy = app.getConnectPolicy();

        // if they don't need to connect then they can just launch the app.
        if(connect_policy == ApplicationInfo.CONNECT_USERINITIATED)
            return true;

        if(connect_policy == ApplicationInfo.CONNECT_SCHEDULED) {
            startScheduledConnection(cam, app, args, entry_point);
            return true;
        }

        // they have to connect and we need to see if we can
        can_connect = cam.checkConnectionToServer(app.getServers());
        int access_policy = app.getAccessPolicy();
        // since we can't connect then we have to see if the access policy allows us to launch
        if(!can_connect) {
            if(access_policy == ApplicationInfo.ACCESS_PREFERREDCONNECT) {
                return true;
            }
            Object[] message_arg = { app.getApplicationName() };
            // Blocking message, so the user sees the reason before false is returned.
            cam.getMessageLogger().showErrorMessage(MessageFormat.format(LocaleInfo.li.getString(UNABLE_TO_LAUNCH), message_arg), true);
            return false;
        }

        // the policy tells us to and we can, so connect and see if there are updates
        try {
            return doUpdateCheck(cam, app, args, entry_point, can_connect, false, null, null);
        }
        catch(CAMException e) {
            return false;
        }
    }

    /**
     * Starts a connectionThread for a "start;interval" schedule. Nothing starts when the interval
     * is missing, zero, negative or unparsable.
     */
    protected static void startScheduledConnection(CAM cam, ApplicationInfo app, String[] args, String entry_point) {
        long start_date = 0;
        long interval = 0;
        // get the next checking date
        String schedule = app.getConnectTime();

        if(schedule != null) {

            // the schedule is "start;interval"
            int index = schedule.indexOf(";");
            // With no ';' or a leading ';' the start is now. With no ';' at all, index+1 is 0 and
            // the whole string is read as the interval.
            if(index > 0) {
                String start = schedule.substring(0,index);
                start_date = PropertyUtils.parseLongDate(start);

            }
            else
                start_date = Calendar.getInstance().getTime().getTime();

            if(index + 1 < schedule.length()) {
                try {
                    interval = convertIntervalToLong(schedule.substring(index+1));
                } catch (NumberFormatException e) {return;}
            }
        }

        // if there is no interval then there is nothing to connect to.
        if(interval <= 0)
            return;

        long temp = start_date;
        // add the interval to the start date until it is after the current time.
        long current_time = Calendar.getInstance().getTime().getTime();

        // Steps past now by whole intervals, at least once. With start 1000, interval 100 and now
        // 1250, temp ends at 1300.
        do
            temp = temp + interval;
        while(temp <= current_time);

        // work out how long to wait before the first connection.
        long sleep_time = 0;
        // A future start waits until one interval after it: start 2000, now 1250 and interval 100
        // give 850 ms. Otherwise the wait runs to the next step: 1300 - 1250 = 50 ms in the
        // example above.
        if(start_date > current_time)
            sleep_time = start_date - current_time + interval;
        else if(temp > interval)
            sleep_time = temp - current_time;

        connectionThread conn = new connectionThread(cam, app, args, entry_point, sleep_time, interval);
        conn.start();
    }

    // converts "days hours:minutes" into a long of milliseconds
    protected static long convertIntervalToLong(String interval) throws NumberFormatException {
        // there was no interval
        if(interval == null || interval.length() == 0)
            return 0;

        long new_interval = 0;
        StringTokenizer token = new StringTokenizer(interval, " :");
        if(token.countTokens() < 3)
            throw new NumberFormatException(interval);
        String days = token.nextToken();
        String hours = token.nextToken();
        String minutes = token.nextToken();
        long temp=0;
        temp = new Long(days).longValue()*24*60*60*1000;
        new_interval = new_interval + temp;
        temp = new Long(hours).longValue()*60*60*1000;
        new_interval = new_interval + temp;
        temp = new Long(minutes).longValue()*60*1000;
        new_interval = new_interval + temp;
        return new_interval;
    }


    /**
     * Returns true when the application may run now and false when it must not. A CAM update comes
     * first: it is staged in CAMUpdate and started, and false is returned without updating app. A
     * non-null version skips the is-latest check and becomes the target.
     */
    public static boolean doUpdateCheck(CAM cam, ApplicationInfo app, String args[], String entry_point, boolean can_connect, boolean from_schedule_connect_thread, String version, CAMAccess camAccess) throws CAMException {
        Properties p = null;
        int connect_policy;

        // cleanup any install files
        CAMUtils.cleanupInstallDir(app, cam);

        // this checks for a CAM update
        if(can_connect && isCAMUpdateAvailable(cam, app)) {
            ApplicationInfo new_cam = cam.getApplication("DDCAM");

            if(new_cam == null) {
                new_cam = new ApplicationInfo("DDCAM", cam.getApplication("DDCAM").getVersion(), app.getPlatform(), cam.getCAMDirectory() + File.separator + "CAMUpdate");
            }
            else {
                new_cam.setDirectory(cam.getCAMDirectory()+File.separator+"CAMUpdate");
            }
            // so we can set up the java stuff correctly we need to copy the java.commandline property from the old one
            String java_command = app.getProperty("java.commandline");
            new_cam.setProperty("java.commandline", java_command);
            // The lib directory is copied into CAMUpdate before updateApplication is pointed at
            // that directory.
            FileUtils.copyDirectory(new File(cam.getCAMDirectory(), "lib"), new File(cam.getCAMDirectory(), "CAMUpdate"));
            new_cam.setServers(app.getServers());
            cam.updateApplication(new_cam, null, null);
            return false;
        }

        if (version == null) { // only do the following if user did not specify a version to update to
            try{
                if(can_connect && CAMUtils.isLatestVersion(cam, app.getApplicationName()))
                    return true;
            } catch(CAMException e) {throw e;}
            // else fall through and update
        }

        // this is when we check if we need to update to something
        cam.setState("UPDATE");

        String latest_version = null;
        if(version != null)
            latest_version = version;
        else if(can_connect)
            latest_version = CAMUtils.getLatestVersion(cam, app.getApplicationName());
        //make sure that the cam has authentication information

        if(cam.setAuthenticationObject(app) == null) {
            cam.getMessageLogger().showErrorMessage(LocaleInfo.li.getString(EXECUTE), LocaleInfo.li.getString(AUTH_ERROR));
            return false;
        }

        PolicyVerifier p1 = new PolicyVerifier(cam, app, args, entry_point);

        p1.setUpdateVersion(latest_version);
        // Policy 0, also returned when offline or when the server gives no answer, applies no
        // update. Access policy 1 then refuses launch and lists the known servers.
        int new_version_update_policy = p1.getUpdatePolicy(can_connect);
        if(new_version_update_policy == 0) {
            p1.removeListeners();
            if(app.getAccessPolicy() == ApplicationInfo.ACCESS_MUSTCONNECT) {
                StringBuffer buffer = new StringBuffer();
                Object[] message_arg = { app.getApplicationName() };
                buffer.append(MessageFormat.format(LocaleInfo.li.getString(MUST_CONNECT1), message_arg));
                Vector v = cam.getServerList();
                for(int i=0; i<v.size(); i++) {
                    buffer.append("    " + (String)v.elementAt(i)+ "\n");
                }
                buffer.append(LocaleInfo.li.getString(MUST_CONNECT2));
                cam.getMessageLogger().showErrorMessage(LocaleInfo.li.getString(CONNECTION_ERROR), buffer.toString());
                return false;
            }
            else {
                return true;
            }
        }

        // policy.update stays set after a successful update and is removed only on the path where
        // updateApplication returns false.
        p = System.getProperties();
        if (camAccess != null) {
            // cam wrapper version of method.  Set property to start the pull.
            p.put("policy.update","false");
        }
        else {
            // normal method call  -  set property for update prompt
            p.put("policy.update","true");
        }
        System.setProperties(p);

        // With deploy.classloader.usesystem set, the on-disk bundle.properties replaces app. If
        // that file is absent or unreadable, the check ends with true and no update.
        if(Boolean.getBoolean("deploy.classloader.usesystem")) {
            String app_dir = app.getDirectory();
            File new_app_props = new File(app_dir, "bundle.properties");
            if(!new_app_props.exists() || !new_app_props.canRead()) {
                p1.removeListeners();
                return true;
            }
            ApplicationInfo new_app = new ApplicationInfo(new_app_props);
            app = new_app;
        }

        // we tell the cam to update it.
        if(cam.updateApplication(app, version, camAccess) == true) {

            // we need to get the version and policy prior to the update
            // so that we can see if the user cancelled the update and if
            // we need to return.
            String origVersion = app.getVersion();
            int origConnectPolicy = app.getConnectPolicy();
            // p1 was built before updateApplication, so its listeners were registered first. join
            // returns once a listener's notifyAll ends p1's wait, or when run sees an interrupt.
            p1.start();

            // wait here until the update has completed.
            try {
                // keeps this policy verifier alive until the cam is finished with update
                p1.join();
            } catch(InterruptedException e) {
            }

            // nothing to reload if the user cancelled or the update runs in the background.
            if((app.getProperty("update.cancelled") != null && app.getProperty("update.cancelled").equalsIgnoreCase("true")) || (app.getProperty("update.background") != null && !app.getProperty("update.background").equalsIgnoreCase("false"))) {
                ;
            }
            else {
                // the properties got lost so restore them.
                cam.reloadBundleInfo(app.getApplicationName());
                app = cam.getApplication(app.getApplicationName());
                // After the reload, a system class loader or jre.sharevm=false returns false;
                // applicationUpdated follows the same rule.
                if(Boolean.getBoolean("deploy.classloader.usesystem") || app.getProperty("jre.sharevm").equalsIgnoreCase("false"))
                    return false;
            }

            // if the update was cancelled and the update policy is required exit.
            if(origVersion.equals(app.getVersion()) && new_version_update_policy == ApplicationInfo.MANDATORY)
                return false;

            // a scheduled check that updated the application runs it again on the new version.
            if(origConnectPolicy == ApplicationInfo.CONNECT_SCHEDULED && from_schedule_connect_thread && !origVersion.equals(app.getVersion())) {
                // An entry point is appended as "name/entry" for runApplication.
                String name = app.getApplicationName();
                if(entry_point != null && entry_point.length() > 0)
                    name = name + "/" + entry_point;
                cam.runApplication(name, args);
                return true;
            }

            connect_policy = app.getConnectPolicy();
            // the updated version may have moved to a scheduled connect policy.
            if(connect_policy == ApplicationInfo.CONNECT_SCHEDULED) {
                if(!origVersion.equals(app.getVersion()))
                    startScheduledConnection(cam, app, args, entry_point);
                else // we are running on the old version; just note that an update is in progress.
                    app.setProperty("update.in.progress", "true");
            }
            return true;
        }
        else {
            // we need to take out the update policy property.
            p1.removeListeners();
            p.remove("policy.update");
            System.setProperties(p);

            if(new_version_update_policy == ApplicationInfo.MANDATORY)
                return false;
            else
                return true;
        }
    }


    /**
     * Returns 0 when offline or when the server sends nothing back, and records scheduleDate
     * otherwise. For a reply "a=b\nc=d", policy first becomes "b\nc=d", the date is parsed from
     * "d", and the enum is looked up from "b".
     */
    public int getUpdatePolicy(boolean can_connect){

        String policies = null;
        int index = 0;
        String policy = null;
        String date = null;
        long long_date = 0;

        if(!can_connect)
            return 0;
        BusyWait.startWaiting(li.getString(OBTAIN_UPDATE), cam.getUseGUI());
        // gets the update policy for the application
        policies = command.executeTextCommand("UPDATEPOLICY");
        BusyWait.stopWaiting();
        if(policies == null)
            return 0;
        // parse the policy out from the rest of the string
        policy = policies.substring(policies.indexOf('=')+1);
        // get the next update date
        index = policy.indexOf('=');
        date = policy.substring(index+1);
        long_date = PropertyUtils.parseLongDate(date);
        // save the schedule date
        scheduleDate = new Date(long_date);

        // get rid of the extra stuff after the enum.
        index = 0;
        if((index = policy.indexOf('\n')) >= 0)
            policy = policy.substring(0, index);


        return (PropertyUtils.toEnum(policy, CommonEnums.UPDATE_POLICY_NAMES, CommonEnums.UPDATE_POLICY_VALUES));

    }


    //checks if an update of the CAM itself is available.
    protected static boolean isCAMUpdateAvailable(CAM cam, ApplicationInfo app) throws CAMException {
        String result;

        result = CAMUtils.getLatestVersion(cam,"DDCAM");
        String camVersion = cam.getApplication("DDCAM").getVersion();

        if(result != null && !result.equalsIgnoreCase(camVersion)) {
            return true;
        }
        return false;
    }

    /**
     * Sets both the target version and the connection's version to latest_version, creating the
     * connection first if there is none.
     */
    protected void setUpdateVersion(String latest_version){
        this.latest_version = latest_version;
        // create the connection if it does not exist yet
        if(command==null) {
            command = cam.getHTTPConnection(app);
        }
        command.setToVersion(latest_version);
        command.setVersion(latest_version);
    }

    public void setCAM(CAM cam){
        this.cam = cam;
    }

    protected void setApplication(ApplicationInfo app){
        this.app = app;
    }

    public void applicationAdded(CAMEvent e){}
    public void applicationRemoved(CAMEvent e){}
    public void applicationListUpdated(CAMEvent e){}
    /**
     * Releases the waiting thread while the update carries on in the background. The CAM listener
     * stays registered, so a later applicationUpdated still arrives and, with runApp now set,
     * launches the application.
     */
    public synchronized void applicationUpdatingInBackground(CAMEvent e){
        String updated_app =  e.getApplicationInfo().getApplicationName();
        if(updated_app.equals(app.getApplicationName())){
            release();
        }
    }

    public synchronized void applicationUpdateFailed(String appname){
        if(appname.equals(app.getApplicationName())) {
            cam.removeCAMListener(this);
            release();
        }
    }

    /**
     * Before the waiter has been released this only notifies. Afterwards it reloads the bundle and
     * runs the application itself, on the updated version.
     */
    public synchronized void applicationUpdated(CAMEvent e){
        String updated_app =  e.getApplicationInfo().getApplicationName();
        if(updated_app.equals(app.getApplicationName())){
            cam.removeCAMListener(this);

            // otherwise tell the thread that was waiting that it can continue.
            if(runApp) { // we only need to run
                cam.reloadBundleInfo(updated_app);
                String appname = app.getApplicationName();
                ApplicationInfo info = cam.getApplication(appname);
                if(Boolean.getBoolean("deploy.classloader.usesystem") || info.getProperty("jre.sharevm").equalsIgnoreCase("false"))
                    return;

                if(entryPoint != null && entryPoint.length() > 0) {
                    // Find the entry point name from ApplicationInfo.
                    String class_name = info.getEntryPointByName(entryPoint);

                    // An entry point name the updated bundle does not know shows a message and
                    // launches nothing.
                    if (class_name == null || class_name.length() == 0){
                       String label ="DDCAMRunApp";
                       cam.getMessageLogger().showInfoMessage(
                           li.getString(label),
                           li.getString(RUN_ERROR),true);
                       return;
                   }
                   appname = appname+"/"+entryPoint;
                }
                cam.runApplication(appname,this.args);

            }
            else
                release();

        }
    }

    /**
     * Repeats the update check on a schedule until interrupted, or until the server is unreachable
     * under an access policy other than 2, which shuts the application down. It also ends once an
     * uncancelled update.in.progress flag appears.
     */
    protected static class connectionThread extends Thread {

        long initial_wait = 0;
        long interval = 0;
        ApplicationInfo app_info;
        String[] args;
        String entry_point;
        CAM cam = null;
        String application_name = null;

        public connectionThread(CAM cam, ApplicationInfo info, String[] args, String entry_point, long initial_wait, long interval){
            this.initial_wait = initial_wait;
            this.interval = interval;
            this.entry_point = entry_point;
            app_info = info;
            this.cam = cam;
            application_name = info.getApplicationName();
            this.args = args;
        }

        public void run() {

            // sleep until the start time
            try {
                sleep(initial_wait);
            } catch(InterruptedException e) {
                return;
            }

            while(true) {
                // see if we can continue
                boolean can_connect = cam.checkConnectionToServer(app_info.getServers());
                int access_policy = app_info.getAccessPolicy();
                if(!can_connect) {
                    // we didn't need to connect so try again after the interval
                    if(access_policy == ApplicationInfo.ACCESS_PREFERREDCONNECT) {
                        try {
                            sleep(interval);
                        } catch(InterruptedException ie) {
                            return;
                        }
                        continue;
                    }
                    Object[] message_arg = { application_name };
                    cam.getMessageLogger().showErrorMessage(MessageFormat.format(LocaleInfo.li.getString(UNABLE_TO_LAUNCH), message_arg), true);
                    cam.shutdownApplication(application_name);
                    return;
                }

                // the policy tells us to and we can, so connect and see if there are updates
                try {
                    // Errors from the check are ignored, and the loop goes on after the next
                    // interval.
                    PolicyVerifier.doUpdateCheck(cam, app_info, args, entry_point, can_connect, true, null, null);
                } catch(CAMException e){}

                // it is only if an update has occurred that we end this thread.
                String update_in_progress = app_info.getProperty("update.in.progress");
                String update_cancelled = app_info.getProperty("update.cancelled");
                if(update_in_progress != null && update_in_progress.equals("true") && (update_cancelled == null || !update_cancelled.equals("true"))) {
                    // The flag is cleared so that a later thread for this application does not
                    // stop on it.
                    app_info.removeProperty("update.in.progress");
                    return;
                }

                // sleep until the next connection time
                try {
                    sleep(interval);
                } catch(InterruptedException ie) {
                    return;
                }

                // replace the old reference with a new one
                app_info = cam.getApplication(application_name);

            }
        }
    }

    /**
     * Notifies only while the waiter has not been released; once runApp is set nothing is waiting.
     * The install listener is always removed, the CAM listener only under connect policy 2.
     */
    public synchronized void updateFailed(InstallEvent e) {
        if(e.getBundle().equals(app.getApplicationName())) {
            cam.removeInstallListener(this);
            // if it is on schedule, then we also have to remove ourself from the camlistener
            if(app.getConnectPolicy() == ApplicationInfo.CONNECT_SCHEDULED)
                cam.removeCAMListener(this);
            if(!runApp)
                release();
        }
    }


    public void installBegin(InstallEvent e){}
    public void installComplete(InstallEvent e){}
    public void installFailed(InstallEvent e){}
    public void updateBegin(InstallEvent e){}
    public void updateComplete(InstallEvent e){}
    public void uninstallBegin(InstallEvent e){}
    public void uninstallComplete(InstallEvent e){}
    public void uninstallCancelled(InstallEvent e){}

}
