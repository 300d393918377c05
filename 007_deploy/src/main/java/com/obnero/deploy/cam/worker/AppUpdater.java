/*
 * Runs queued application updates on one background worker thread. updateApplication wraps a
 * request in an AppToUpdate entry, counts it as a CAM task and wakes the thread; processEntry then
 * takes each entry through a fixed sequence of steps. The steps fetch bundle properties and a
 * server difference list, download, extract and validate changed files, delete obsolete ones,
 * install new files, rewrite JARs, obtain a JRE when needed, rewrite the bundle's ApplicationInfo,
 * run native install steps and mark the install complete. Each step is gated by a CAMCheckpoint
 * state, so an interrupted update resumes where it stopped. The shared `command` connection is
 * assigned inside processEntry and read by the helper methods, so they only work during that call.
 */
package com.obnero.deploy.cam.worker;

import com.obnero.deploy.CAMAccess;
import com.obnero.deploy.InstallEvent;
import com.obnero.deploy.cam.CAM;
import com.obnero.deploy.cam.CAMException;
import com.obnero.deploy.cam.CAMUtils;
import com.obnero.deploy.cam.UserMessage;
import com.obnero.deploy.cam.install.NativeInstall;
import com.obnero.deploy.cam.process.ProcessControl;
import com.obnero.deploy.cam.resources.LocaleInfo;
import com.obnero.deploy.common.ApplicationInfo;
import com.obnero.deploy.common.JREFinder;
import com.obnero.deploy.common.PlatformIdentifier;
import com.obnero.deploy.common.Requests;
import com.obnero.deploy.common.awt.MessageBox;
import com.obnero.deploy.common.awt.ProgressBar;
import com.obnero.deploy.common.checkpoint.CAMCheckpoint;
import com.obnero.deploy.util.FileUtils;

import java.awt.Dialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Worker whose single instance, created by getInstance, owns the thread that consumes AppToUpdate
 * entries; setName and start show that AbstractWorker is a Thread.
 */
public class AppUpdater extends AbstractWorker implements Requests {

    /**
     * Shared locale bundle that turns the key constants below into user-visible text;
     * ResourceBundle.getString throws MissingResourceException for a key the bundle lacks.
     */
    protected ResourceBundle li = LocaleInfo.li;

    /**
     * These constants are lookup keys into the li bundle, not display text, so changing a value
     * breaks every getString call that uses it unless the bundle changes as well.
     */
    public static final String CANT_EXTRACT_UPDATE =
        "DDCAMXXUp";
    public static final String CANT_FIND_JRE =
        "DDCAMXfindJRE";
    public static final String CANT_GET_DIFFERENCES =
        "DDCAMXGetDiff";
    public static final String CANT_GET_UPDATE =
        "DDCAMGetUpX";
    public static final String CANT_SAVE_UPDATE =
        "DDCAMSaveUpX";
    public static final String CANT_UPDATE_JARS =
        "DDCAMXUpJars";
    public static final String CANT_UPDATE_SHORTCUTS =
        "DDCAMXUpC";
    public static final String DELETE_OLD_FILES =
        "DDCAMDeleteOldFiles";
    public static final String INSTALL_UPDATE =
        "DDCAMInstallUp";
    public static final String INSTALL_UPDATE_COMPLETE =
        "DDCAMInstallUpComplete";
    public static final String INSTALL_UPDATE_COMPLETE_RESTART =
        "DDCAMInstallUpCompleteRestart";
    public static final String INSTALL_UPDATE_LONG =
        "DDCAMInstallUpLong";
    public static final String INSTALL_UPDATE_MANUAL_RESTART =
        "DDCAMInstallUpManRestart";
    public static final String INSTALL_UPDATE_QUERY =
        "DDCAMInUp?";
    public static final String INSTALL_UPDATE_QUERY_RESTARTVM =
        "DDCAMInUp?RestartVM";
    public static final String MANDATORY =
        "DDCAMUpMandatory";
    public static final String OPTIONAL =
        "DDCAMUpOptional";
    public static final String RUNING_CAMS =
        "DDCAMRunCam";
    public static final String SAVING_VERINFO =
        "DDCAMSavingVerInfo";
    public static final String UPDATE_CAM =
        "DDCAMUpCAM";
    public static final String UPDATE_CAM_END_APPS =
        "DDCAMUpEndApps";
    public static final String UPDATE_CAM_LONG =
        "DDCAMUpCAMLong";
    public static final String UPDATE_CANCELLED =
        "DDCAMUpX";
    public static final String UPDATE_JRE =
        "DDCAMUpJRE";
    public static final String UPDATE_JRE_RESTART =
        "DDCAMUpJRERe";
    public static final String UPDATE_NOT_DONE =
        "DDCAMXUpd";
    public static final String UPDATE_QUERY =
        "DDCAMUp?";
    public static final String UPDATE_SUCCESSFUL =
        "DDCAMUpSuc";
    public static final String UPDATING =
        "DDCAMUpding";
    public static final String UPDATING_APP =
        "DDCAMUpApp";

    public static final String ADVANCED =
        "DDCAMAdv";
    public static final String CANCEL =
        "DDCAMCanApU";
    public static final String CHECK_FOR_UPDATE =
        "DDCAMCheckUp";
    public static final String CHECK_FOR_UPDATE_LONG =
        "DDCAMCheckUpL";
    public static final String HELP =
        "DDCAMUpDiagButtonHelp";
    public static final String SELECT_VERSION =
        "DDCAMSelVer";
    public static final String SELECT_VERSION_LONG =
        "DDCAMSelVerL";
    public static final String UPDATE_BACKGROUND =
        "DDCAMUpBack";
    public static final String UPDATE_ERROR =
        "DDCAMUpErr";
    public static final String UPDATE_NOW_QUERY =
        "DDCAMUpNow?";
    public static final String UPDATE_NOW_S =
        "DDCAMUpNow";
    public static final String UPDATE_TITLE =
        "DDCAMUpTitle";
    public static final String UPDATE_TO_VERSION =
        "DDCAMUp2Ver";
    public static final String UPDATE_DIALOG_HELP =
        "DDCAMUpDiagHelp";
    public static final String VERSIONS_AVAIL =
        "DDCAMVerAvail";
    public static final String DONT_ASK_ME_AGAIN =
        "DDCAMDontAskMeAgain";

    /**
     * Used to determine what version the user has requested to update to.
     */
    protected static final String TO_VERSION = "toversion";

    /**
     * The single instance of this object.
     */
    protected static AppUpdater instance = null;

    /**
     * Constructs a new object, accessible only through getInstance.
     */
    protected AppUpdater(CAM cam, UserMessage message) {
        super(cam, message, "Update");
    }

    /**
     * Returns the single instance of this object.  This object has only one
     * worker thread.  It is called by the CAM class whenever an update
     * request is received.
     *
     * @param cam an instance of the Client Application Manager running on
     *            this VM
     * @return a reference to an instance of this Object
     */
    public static AppUpdater getInstance(CAM cam, UserMessage message) {
        // Lazy creation: only the first call builds, names and starts the worker, and later calls
        // return that instance and ignore their arguments. The cam and message passed first are
        // therefore the ones the worker keeps.
        if (instance == null) {

// @TODO This is done wrong.  If not using the GUI, the message needs to go
// out to the command prompt.
            if (cam.getUseGUI()) {
                // With a GUI, the shared progress dialog's title is set to the UPDATING text once,
                // when the worker is first created, and not again for later updates.
                Dialog d = cam.getProgressDialog();
                d.setTitle(LocaleInfo.li.getString(UPDATING));
            }

            instance = new AppUpdater(cam, message);
            instance.setName("DeployCam-AppUpdater");
            // The thread is started once here; because instance is non-null from then on, no
            // second thread is created.
            instance.start();
        }

        return instance;
    }

    /**
     * Queues an update of the given application.  If the application has no
     * requested target version, requested_version is used instead.
     *
     * @param app the application to update
     * @param requested_version if non-null, this is the name of the version
     *                          you wish to update to.  Use with caution.
     * @return true if the AppUpdater thread accepted the work request,
     *         false otherwise
     */
    public synchronized boolean updateApplication(ApplicationInfo app,
                                                  String requested_version,
                                                  CAMAccess access) {

        // The target version comes from the application's own TO_VERSION property first. For
        // example, with toversion=2.3 stored and requested_version "2.4", the update targets 2.3;
        // only a missing or empty property falls back to requested_version, which may itself be
        // null.
        String version = null;
        // Every update is queued as foreground; verifyAndQueryForUpdate may switch it to
        // background after asking the user.
        boolean background = false;

        version = app.getProperty(TO_VERSION);
        if ((version == null) || (version.length() == 0)) {
            // This is the version we really want to use.  Could be null.
            version = requested_version;
        }

        AppToUpdate update = new AppToUpdate();
        update.info = app;
        update.background = background;
        update.to_version = version;
        // Each queued entry starts with the OPTIONAL policy; nothing in this class changes
        // update.policy afterwards.
        update.policy = ApplicationInfo.OPTIONAL;
        update.access = access;

        // Each addTask here must be matched by a cam.removeTask in processEntry, which the
        // failure, cancel and success paths there perform.
        cam.addTask();
        // Error messages block only for the first outstanding task under a GUI. For example, the
        // first update queued with a GUI sees a task count of 1 and gets block=true, while one
        // queued while another is pending sees 2 and gets false. The flag is later passed to
        // showErrorMessage.
        update.block =  (cam.getTaskCount() == 1) && cam.getUseGUI();
        addEntry(update);

        // notify wakes a thread waiting on this object's monitor; the method is synchronized
        // because notify throws IllegalMonitorStateException when the caller does not hold that
        // monitor.
        notify();

        // The request is always reported as accepted; declines and failures surface later through
        // the fireUpdateFailed events.
        return true;
    }

    /**
     * Decides whether a queued update should go ahead, and fills in to_version and background on
     * the way. Without a preset version it asks the server for the latest one and, under a GUI,
     * applies the policy, the "don't ask me" choice and the user's selection. It then re-checks
     * the policy for the final version and returns true only for mandatory, forced or GUI-driven
     * updates.
     */
    protected boolean verifyAndQueryForUpdate(AppToUpdate update) {
        int policy = 0;

        // Clears a cancellation mark left by an earlier attempt so it cannot carry over into this
        // one; the mark is set again below if this attempt is cancelled.
        update.info.removeProperty("update.cancelled");

        if (update.to_version == null || update.to_version.equals("")) {
            // No version has been set.  Be unobtrustive.
            try {
                // With no target version, the latest version on the server is used. A CAMException
                // makes this return false, which processEntry reports as a failed update with no
                // message to the user.
                update.to_version =
                    CAMUtils.getLatestVersion(cam,
                                              update.info.getApplicationName());
            } catch (CAMException e) {

                return false;
            }

            if (cam.getUseGUI()) {
                // A policy value of 0 for the chosen version stops the update before the user is
                // asked anything.
                policy =
                    update.access.getUpdatePolicy(update.to_version);

                if (policy == 0) {

                    return false;
                }

                // Not if policy tells us to.
                if (policy != ApplicationInfo.MANDATORY) {
                    // A non-mandatory update is skipped when the user earlier chose not to be
                    // asked about this exact version. For example, a stored "don't ask" version of
                    // 2.1 with a latest version of 2.1 cancels the update, while a latest version
                    // of 2.2 goes on to the version prompt.
                    String dontAskMeVersion =
                        CAMUtils.readDontAskMeVersion(update.info);
                    if (dontAskMeVersion != null &&
                        update.to_version.equals(dontAskMeVersion)) {
                        // Mark the update as cancelled.
                        update.info.
                            setProperty("update.cancelled",
                                        "true");

                        // If don't ask me is valid for this version, the update
                        // is cancelled.
                        return false;
                    }

                    // The user's selection replaces the latest version as the target. The update
                    // type set by that dialog is then checked, and CANCEL shows a message, marks
                    // the update cancelled and stops it.
                    update.to_version =
                        update.access.queryUserToSelectVersion();
                    if (update.access.getUpdateType() == CAMAccess.CANCEL) {
                        message.showInfoMessage(li.
                            getString("DDCAMUpdate"),
                                                li.
                            getString(UPDATE_CANCELLED),
                                                true);
                        // Mark the update as cancelled.
                        update.info.
                            setProperty("update.cancelled",
                                        "true");
                        return false;
                    }
                }

                // Background downloading is chosen only when the update type is
                // DOWNLOAD_IN_BACKGROUND; any other type runs the update in the foreground.
                if ((update.access.getUpdateType() == CAMAccess.DOWNLOAD_IN_BACKGROUND)) {
                    update.background = true;
                } else {
                    update.background = false;
                }

            } else if (update.to_version.equals(update.info.getVersion())) {

                // No GUI and the client CAM version is the same as the
                // lastest version.

                return false;
            }
        }

        // CAM can never be updated in the background
        if (update.info.getApplicationName().equalsIgnoreCase("DDCAM")) {
            // This overrides any background choice made above, so an application named DDCAM is
            // always updated in the foreground.
            update.background = false;
        }

        // The policy is read again for the final to_version, which also covers an explicitly
        // supplied version, for which the query block above is skipped entirely.
        policy = update.access.getUpdatePolicy(update.to_version);
        
        if (policy == 0) {

            return false;
        }

        // The update proceeds when it is mandatory, when the CAM forces updates, or when a GUI is
        // in use. For example, a headless, unforced update with an OPTIONAL policy returns false
        // here.
        if ((policy == ApplicationInfo.MANDATORY) ||
             cam.getForceUpdate() || cam.getUseGUI()) {

            return true;
        }

        return false;
    }

    /**
     * Carries out one queued update from start to finish. It fires update-begin, verifies the
     * request, optionally copies the bundle to an AppUpdate work directory, then runs each
     * checkpointed step inside the labelled block, where any failing step breaks out with status
     * still false. On success it writes the final ApplicationInfo, signals completion or writes an
     * update marker, and may restart the application or the CAM. On failure it fires
     * update-failed. Each path that returns, other than the exitCAM branches, removes the task
     * added by updateApplication.
     */
    public void processEntry(Entry e) {

        // Entries that are not AppToUpdate are ignored and leave the task count unchanged.
        if ((e != null) && (e instanceof AppToUpdate)) {

            AppToUpdate update = (AppToUpdate) e;
            String bundle_name = update.info.getApplicationName();

            if (update.access == null) {

                // Entries queued without an access object get a new CAMAccess for the bundle,
                // because verifyAndQueryForUpdate reads the update policy and type from it.
                update.access = new CAMAccess(bundle_name);
            }

            InstallEvent event = new InstallEvent(bundle_name,
                                                  new File(update.info.getDirectory()),
                                                  update.access);

            // Update-begin is fired before verification, so listeners can see begin followed by
            // failed for an update that is declined.
            cam.fireUpdateBegin(event);

            if (!verifyAndQueryForUpdate(update)) {
                cam.fireUpdateFailed(event);
                cam.removeTask();
                return;
            }

            // Boolean.getBoolean is true only when the system property policy.update equals
            // "true", ignoring case. On the success path the property is removed near the end of
            // this method.
            update.is_policy = Boolean.getBoolean("policy.update");

            if (!bundle_name.equalsIgnoreCase("DDCAM")) {

                // A working copy is used only for bundles other than DDCAM whose jre.sharevm
                // property is "false", and only on an OS whose name starts with "win". All later
                // file steps then operate on that copy instead of the installed directory.
                update.use_temp_dir =
                    (update.info.getProperty("jre.sharevm").equalsIgnoreCase("false") &&
                    System.getProperty("os.name").toLowerCase().startsWith("win"));

                if (update.use_temp_dir) {

                    String app_dir = update.info.getDirectory();
                    // The copy goes to AppUpdate/<bundle> under the CAM directory; for example, a
                    // CAM directory of C:\cam and bundle Foo give C:\cam\AppUpdate\Foo.
                    File app_update_file = new File(cam.getCAMDirectory(),
                                                    new StringBuffer().append("AppUpdate").append(File.separator).
                                                                       append(bundle_name).toString());
                    String app_update_dir = app_update_file.toString();
                    if (FileUtils.copyDirectory(new File(app_dir),
                                                 app_update_file) == false) {

                        cam.fireUpdateFailed(event);
                        cam.removeTask();
                        return;
                    }

                    // For non-policy updates, the ApplicationInfo is reloaded from the copied
                    // bundle.properties. A missing or unreadable file fails the update.
                    if (update.is_policy == false) {

                        // update bundle.properties
                        File new_app_props = new File(app_update_dir, "bundle.properties");
                        if (new_app_props.exists() && new_app_props.canRead()) {

                            ApplicationInfo new_app = new ApplicationInfo(new_app_props);
                            update.info = new_app;
                        } else {

                            cam.fireUpdateFailed(event);
                            cam.removeTask();
                            return;
                        }
                    }
                    // Later steps resolve paths through update.info.getDirectory(), so pointing it
                    // at the copy redirects downloads, deletes and installs there.
                    update.info.setDirectory(app_update_dir);
                }
            }

            if (update.background) {
                // Background mode is recorded on the application info as well as announced by
                // event.
                update.info.setProperty("update.background",
                                        "true");
                cam.fireAppUpdatingInBackgroundEvent(update.info);
            }

            boolean status = false;

            // This checkpoint is the record that each isIncomplete/setState pair below reads and
            // updates; its state is what lets an interrupted update skip the steps already done.
            update.check = getCheckpoint(update);

            try {
                // Failing to read the client compression level aborts before any download and
                // cleans up the install directory.
                update.check.setCompressionLevel(CAMUtils.getClientCompressionLevel(cam));
            } catch (CAMException ce) {
                cam.fireUpdateFailed(event);
                cam.removeTask();
                CAMUtils.cleanupInstallDir(update.info, cam);
                return;
            }

            Dialog progressDialog = cam.getProgressDialog();
            ProgressBar meter = cam.getProgressMeter();
            // The last value, 12, equals the number of progressStatus.bumpValue calls on the full
            // step path below.
            meter.setValues(0, 0, 12);

            // The progress window is shown only for foreground updates under a GUI.
            ProgressStatus progressStatus = new ProgressStatus(progressDialog, meter, message,
                                                    (cam.getUseGUI() && !update.background));

            Object[] arg = { bundle_name };
            // MessageFormat places the bundle name into the {0} slot of the UPDATING_APP text.
            String progressFrameTitle = MessageFormat.format(li.getString(UPDATING_APP),
                                                             arg);
            progressStatus.setMessage(progressFrameTitle);

            // `command` is a field shared with the helper methods. It is set up from the installed
            // version to the target version, and each helper issues its own request on it.
            command = cam.getHTTPConnection(update.info);
            command.setFromVersion( update.info.getVersion() );
            command.setVersion(update.to_version);
            command.setToVersion(update.to_version);

            // A request that reports failure aborts the update, while a successful request that
            // returns no stream only skips the client-authentication step.
            InputStream app_prop_stream =
                command.executeCommand("BUNDLEPROPERTIES");

            if (!command.isSuccessful()) {
                progressStatus.setVisible(false);
                cam.fireUpdateFailed(event);
                cam.removeTask();
                CAMUtils.cleanupInstallDir(update.info, cam);
                return;
            }

            if (app_prop_stream != null) {

                Properties prop_diff = new Properties();

                try {
                    prop_diff.load(app_prop_stream);
                } catch (IOException ioe) {
                    progressStatus.setVisible(false);
                    cam.fireUpdateFailed(event);
                    cam.removeTask();
                    CAMUtils.cleanupInstallDir(update.info, cam);
                    return;
                }
                // Get Client Authentication properties
                String clientAuthentication =
                        prop_diff.getProperty("clientauthentication");
                // The client authentication value is stored on update.info before the connection
                // is re-created from update.info just below.
                update.info.setClientAuthentication(clientAuthentication);
            }
            command = cam.getHTTPConnection(update.info);
            command.setFromVersion( update.info.getVersion() );
            command.setVersion(update.to_version);
            command.setToVersion(update.to_version);

            boolean restart_required = false;
            // Per-step meter running from 0 to 100, relabelled for each step by setProgressLabel.
            ProgressBar itemMeter = cam.getProgressItemMeter(0, 100, 0);

            // Progress is bumped before each step even when its checkpoint says it is done, so a
            // resumed update advances the bar by the same total.
            progressStatus.bumpValue();
            // A failed step leaves this block and reports the update as failed.
            steps:
            if (buildDifferenceLists(update)) {

                progressStatus.bumpValue();
                // When needs_download is false, the download step does nothing but is still
                // recorded as complete, so a resumed run skips it.
                if (update.check.isIncomplete(CAMCheckpoint.APP_DOWNLOAD_COMPLETE)) {

                    setProgressLabel(itemMeter, li.getString("DDCAMDwnldDist"));
                    if (update.needs_download) {
                    	if (!downloadUpdatedFiles(update)) {
                    		break steps;
                    	}
                    }
                    // A state is recorded only after its step succeeds, so a step that broke out
                    // of the block is retried on the next attempt.
                    update.check.setState(CAMCheckpoint.APP_DOWNLOAD_COMPLETE);
                }

                progressStatus.bumpValue();
                if (update.check.isIncomplete(CAMCheckpoint.APP_UNZIP_COMPLETE)) {

                    setProgressLabel(itemMeter, li.getString("DDCAMXtrctDist"));
                    if (cam.getUseGUI()) {
                    	// The meter is reset so that extraction progress starts from zero after
                    	// the download filled it.
                    	itemMeter.setValue(0);
                    }
                    if (update.needs_download) {
                    	if (!unzipTempFile(update)) {
                    		break steps;
                    	}
                    }
                    update.check.setState(CAMCheckpoint.APP_UNZIP_COMPLETE);
                }

                progressStatus.bumpValue();
                if (update.check.isIncomplete(CAMCheckpoint.APP_VALIDATE_COMPLETE)) {

                    setProgressLabel(itemMeter, li.getString("DDCAMValDist"));
                    if (update.needs_download) {
                    	if (!verifyFiles(update)) {
                        	// A failed validation gets one more chance through reDownloadFiles;
                        	// only when that also fails does the update stop.
                        	if (!reDownloadFiles(update)) {
//@TODO needs to remove from checkpoint list
                        		break steps;
                        	}
                       	}
                    }
                    update.check.setState(CAMCheckpoint.APP_VALIDATE_COMPLETE);
                }

                // Running-application handling applies only to in-place updates of bundles other
                // than DDCAM; an update in the working copy leaves the running installation's
                // files alone.
                if (!bundle_name.equalsIgnoreCase("DDCAM") &&
                    update.use_temp_dir == false) {
                    // Ask before shutting down a running application unless
                    // this is a mandatory policy update.
                    if (((update.policy != ApplicationInfo.MANDATORY) ||
                         (update.is_policy == false)) &&
                         cam.isApplicationRunning(bundle_name) &&
                         cam.getUseGUI()) {

                        // Declining stops the update without firing update-failed. Checkpoint
                        // states already recorded stay in place, so a later attempt resumes after
                        // validation.
                        if (!queryUserToContinueUpdate(update)) {
                            progressStatus.setVisible(false);
                            cam.removeTask();
                            return;
                        }
                    }

                    if (cam.isApplicationRunning(bundle_name)) {
                        // restart_required records that the application was running, so that it
                        // can be relaunched after a successful update.
                        restart_required = true;
                        cam.shutdownApplication(bundle_name);
                    }
                }

                progressStatus.bumpValue();
                // Deletion runs whether or not anything was downloaded, because a difference can
                // list only removals.
                if (update.check.isIncomplete(CAMCheckpoint.APP_DELETE_COMPLETE)) {
                    setProgressLabel(itemMeter, li.getString(DELETE_OLD_FILES));
                    if (!deleteObsoleteFiles(update)) {
                        break steps;
                    }
                    update.check.setState(CAMCheckpoint.APP_DELETE_COMPLETE);
                }

                progressStatus.bumpValue();
                if (update.check.
                                isIncomplete(CAMCheckpoint.APP_MOVE_COMPLETE)) {
                    setProgressLabel(itemMeter, li.getString("DDCAMInstDist"));
                    if (update.needs_download) {
                    	if (!installNewFiles(update)) {
                    		break steps;
                    	}	
                    }
                    update.check.setState(CAMCheckpoint.APP_MOVE_COMPLETE);
                }

                progressStatus.bumpValue();
                // Applies the JAR-entry changes collected by buildDifferenceLists through
                // addJarFile for JARs of 50,000 bytes or more.
                if (update.check.isIncomplete(CAMCheckpoint.JAR_REWRITE_COMPLETE)) {
                    if (!rewriteJarFiles(update)) {
                        break steps;
                    }
                    update.check.setState(CAMCheckpoint.JAR_REWRITE_COMPLETE);
                }

                progressStatus.bumpValue();
                // downloadJRE can itself record JRE_UNZIP_COMPLETE when no archive has to be
                // fetched: for DDCAM, on Mac platforms, or when a compatible local JRE exists.
                if (update.check.isIncomplete(CAMCheckpoint.JRE_DOWNLOAD_COMPLETE)) {
                    setProgressLabel(itemMeter, li.getString("DDCAMDloadJRE"));
                    if (!downloadJRE(update)) {
                        break steps;
                    }

                    // If new version is needed, force a new checkpoint
                    if (update.check.isIncomplete(CAMCheckpoint.JRE_DOWNLOAD_COMPLETE)) {
                        update.check.setState(CAMCheckpoint.JRE_DOWNLOAD_COMPLETE);
                    }
                }

                progressStatus.bumpValue();
                // Skipped when the state already records the JRE as extracted, including when
                // downloadJRE set that state without downloading.
                if (update.check.isIncomplete(CAMCheckpoint.JRE_UNZIP_COMPLETE)) {
                    setProgressLabel(itemMeter, li.getString("DDCAMExtractJRE"));
                    if (cam.getUseGUI()) {
                    	itemMeter.setValue(0);
                    }
                    if (!unzipJRE(update)) {
                        break steps;
                    }
                    update.check.setState(CAMCheckpoint.JRE_UNZIP_COMPLETE);
                }

                progressStatus.bumpValue();
                if (update.check.isIncomplete(CAMCheckpoint.BUNDLE_COMPLETE)) {
                    setProgressLabel(itemMeter, li.getString(SAVING_VERINFO));
                    if (cam.getUseGUI()) {
                        itemMeter.setMaximum(100);
                        itemMeter.setValue(50);
                    }

                    // The connection is pointed at the target version again before the new bundle
                    // properties are read.
                    command.setVersion(update.to_version);

                    // save some of the original ApplicationInfo
                    String allow_desktop = update.info.getAllowDesktop();
                    String dir = update.info.getDirectory();
                    Vector servers = update.info.getServers();

                    // save the current version
                    String version = update.info.getVersion();

                    // correct the cam.home and directory for the update
                    String cam_home = System.getProperty("cam.home");
                    String app_dir = bundle_name;
                    // The application's final directory is derived from cam.home. For example,
                    // with cam.home /opt/cam, bundle Foo gives /opt/cam/Foo and bundle DDCAM gives
                    // /opt/cam/lib.
                    if ((app_dir != null) && app_dir.equalsIgnoreCase("DDCAM")) {
                        app_dir = "lib";
                    }
                    app_dir = cam_home + File.separator + (app_dir == null ? "" : app_dir);
                                                                        
                    // save the java settings
                    String java_command =
                        update.info.getProperty("java.commandline");
                    String java_home =
                        update.info.getProperty("java.home");
                    String java_classpath =
                        update.info.getProperty("java.classpath");
                    String java_vendor =
                        update.info.getProperty("java.vendor");
                    String java_version =
                        update.info.getProperty("java.version");

                    // A fresh ApplicationInfo is filled by readAppProperties and replaces the old
                    // one; if reading fails, the update stops before anything is written.
                    ApplicationInfo info = new ApplicationInfo();
                    if (!readAppProperties(info)) {
                        break steps;
                    }
                    update.info = info;

                    // restore some of the original ApplicationInfo
                    update.info.setAllowDesktop(allow_desktop);
                    // The stored directory is the final install location, while writeInfo below
                    // still writes to the saved dir, which is the working copy when one is used.
                    update.info.setDirectory(app_dir);
                    update.info.setServers(servers);
                    update.info.setInstallComplete("false");
                    // "version" keeps the installed version until the final step swaps in
                    // TO_VERSION. An interruption after this point therefore leaves the old
                    // version recorded with install-complete set to false.
                    update.info.setProperty("version", version);
                    update.info.setProperty("cam.home", cam_home);

                    // restore the java settings
                    if (java_command != null) {
                        update.info.setProperty("java.commandline", java_command);
                    }
                    if (java_home != null) {
                        update.info.setProperty("java.home", java_home);
                    }
                    // For classpath, vendor and version, a value absent from the old info is
                    // removed, so values from the newly read properties do not take over. The
                    // command line and home are restored only when they were present.
                    if (java_classpath != null) {
                        update.info.setProperty("java.classpath", java_classpath);
                    } else {
                        update.info.removeProperty("java.classpath");
                    }
                    if (java_vendor != null) {
                        update.info.setProperty("java.vendor", java_vendor);
                    } else {
                        update.info.removeProperty("java.vendor");
                    }
                    if (java_version != null) {
                        update.info.setProperty("java.version", java_version);
                    } else {
                        update.info.removeProperty("java.version");
                    }

                    // The target is stored in TO_VERSION, which is where the final step reads the
                    // version to record as installed.
                    update.info.setProperty(TO_VERSION, update.to_version);
                    update.info.writeInfo(dir);

                    update.check.setState(CAMCheckpoint.BUNDLE_COMPLETE);

                    if (cam.getUseGUI()) {
                        itemMeter.setValue(100);
                    }
                }
                // Called on every pass through this point, including when BUNDLE_COMPLETE was
                // already recorded by an earlier attempt.
                adjustCAMConfiguration(update.info);
                // After a new JRE is chosen for an in-place update, the progress window is hidden,
                // running applications are listed for the user, and exitCAM(223) is called.
                if (update.newJRE && (update.use_temp_dir == false)) {

                    progressStatus.setVisible(false);

                    if (cam.isApplicationRunning(bundle_name)) {
                        StringBuffer message_text = new StringBuffer();
                        message_text.append(li.getString(UPDATE_JRE));
                        // The list numbers each running application from 1. When none are
                        // reported, it falls back to this bundle alone, for example "1. Foo".
                        String[] apps = ProcessControl.getProcessControl(cam).listRunningApplications();

                        if ((apps == null) || (apps.length == 0)) {
                            message_text.append("1. ");
                            message_text.append(bundle_name);
                            message_text.append("\n");
                        } else {
                            // add numbered list of the apps that we're waiting for
                            for (int i = 0; i < apps.length; i++) {
                                message_text.append(i + 1);
                                message_text.append(". ");
                                message_text.append(apps[i]);
                                message_text.append("\n");
                            }
                        }
                        // Both branches show the same text; only the final boolean passed to
                        // showInfoMessage differs between GUI and console use.
                        if (cam.getUseGUI()) {
                            cam.getMessageLogger().showInfoMessage(li.
                            getString(UPDATE_JRE_RESTART),
                            message_text.toString(), true);
                        }
                        else {
                            cam.getMessageLogger().showInfoMessage(li.
                            getString(UPDATE_JRE_RESTART),
                            message_text.toString(), false);   
                        }
                    }
                    cam.exitCAM(223);
                }

				progressStatus.bumpValue();
                if (update.check.isIncomplete(CAMCheckpoint.APP_NATIVE_COMPLETE)) {
                    setProgressLabel(itemMeter, li.getString("DDCAMConfDist"));

                    if (cam.getUseGUI()) {
                        itemMeter.setMaximum(100);
                        itemMeter.setValue(50);                        
                    }                    
                    // Native install steps are skipped for DDCAM, but the state is still recorded
                    // so the step is not retried.
                    if (!bundle_name.equalsIgnoreCase("DDCAM")) {
                    	if (!performNativeInstall(update)) {
                        	break steps;
                        }	
                    }
                    
                    update.check.setState(CAMCheckpoint.APP_NATIVE_COMPLETE);
                    // Done installing
                    if (cam.getUseGUI()) {
                        itemMeter.setValue(100);
                    }                                      
                }

                progressStatus.bumpValue();
                if (update.check.isIncomplete(CAMCheckpoint.APP_INSTALL_COMPLETE)) {
                        progressStatus.setMessage(li.getString(UPDATE_SUCCESSFUL));

                        // Tells the server the bundle update finished; the result of this MESSAGE
                        // request is not checked.
                        command.setMessage(
                        		"ClientBundleUpdateComplete");
                        command.executeCommand(
                        		"MESSAGE");
                                        
                        if (cam.getUseGUI()) {
                            progressStatus.setVisible(false);
                        }

                        // chmod the stuff that we installed
                        if (PlatformIdentifier.getPlatformString().startsWith
                            ("unix")) {
                            // On Unix platforms the whole cam.home tree is made mode 755, and
                            // waitFor blocks until chmod ends. Errors are ignored, and an empty or
                            // missing cam.home skips the call.
                            try {
                                String cam_home = System.getProperty("cam.home");
                                if (cam_home != null && cam_home.length() > 0) {
                                    Process chmod = Runtime.getRuntime()
                                        .exec(new String[] { "chmod", "-R", "755", cam_home });
                                    chmod.waitFor();
                                }
                            } catch (IOException ioe) {
                                // do nothing
                            } catch (InterruptedException inte) {
                                // do nothing
                            }
                        }

                        // The installed version becomes the target version, TO_VERSION is removed
                        // and the install is marked complete, all before the info is written
                        // below.
                        update.info.setProperty("version",
                                                update.info.getProperty(TO_VERSION));
                        update.info.removeProperty(TO_VERSION);
                        update.info.setInstallComplete("true");
                        
                        // The final info goes to one of three places. For example, with cam.home
                        // /opt/cam: DDCAM writes to /opt/cam/CAMUpdate, a working-copy update to
                        // /opt/cam/AppUpdate/Foo, and any other update to the directory set
                        // earlier.
                        if (bundle_name.equalsIgnoreCase("DDCAM")) {
                            update.info.writeInfo(update.info.getProperty("cam.home") +
                                                  File.separator + "CAMUpdate");
                        } else if (update.use_temp_dir) {
                            update.info.writeInfo(new StringBuffer().append(update.info.getProperty("cam.home")).
                                                                     append(File.separator).append("AppUpdate").
                                                                     append(File.separator).append(bundle_name).toString());
                        } else {

                            update.info.writeInfo(update.info.getDirectory());
                        }

                        status = true;

                        // The final state is recorded just before clearCheckpoint runs, and status
                        // is already true, so the success handling below follows.
                        update.check.setState(CAMCheckpoint.APP_INSTALL_COMPLETE);
                        clearCheckpoint(update);

                        cam.fireAppUpdatedEvent(update.info);
                }

            }
            // The shared connection is dropped, so helper methods that use it are only usable
            // during a processEntry call.
            command = null;
            progressStatus.setVisible(false);
            progressStatus = null;
            // One line reporting the outcome is printed to the CAMAccess error stream for both
            // success and failure.
            CAMAccess.getErrorStream(false)
                .println(status ? "INSTALLATION SUCCEEDED" : "INSTALLATION FAILED");

            if (status) {

                if (!bundle_name.equalsIgnoreCase("DDCAM"))  {
                    // The "dd" directory under the application directory is removed; if that
                    // deletion fails, the same directory under AppUpdate/<bundle> in cam.home is
                    // tried instead.
                    if (FileUtils.deleteDirectory(new File(update.info.getDirectory(), "dd")) == false) {
                        FileUtils.deleteDirectory(new File(new StringBuffer().append(update.info.getProperty("cam.home")).
                                                                append(File.separator).append("AppUpdate").
                                                                append(File.separator).append(bundle_name).
                                                                append(File.separator).append("dd").toString()));
                    }
                } else if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
                    // A null filelist means nothing was downloaded; in that case this check is
                    // false and launcher.dat is kept.
                    if (update.filelist != null && update.filelist.indexOf("launcher.exe") < 0) {
                        // No new launcher.exe was downloaded, so remove the
                        // launcher.dat marker.
                        File marker = new File(update.info.getDirectory(), "launcher.dat");
                        marker.delete();
                    }
                }

                if (update.use_temp_dir) {
                    // A working-copy update writes a ".update" marker into the copy instead of
                    // firing update-complete. If the marker cannot be written, the error is logged
                    // and no completion event fires.
                    File updateMark = new File(update.info.getDirectory(), ".update");
                    try {
                        FileWriter writer = new FileWriter(updateMark);
                        try {
                            writer.write("update mark");
                        } finally {
                            writer.close();
                        }
                    } catch (IOException ioe) {
                        logError(new StringBuffer("IOException ").
                                        append(ioe.getMessage()).
                                        append(" Unable to write update marker file.").
                                        append("  Update complete event will not be fired.").
                                        toString());
                    }
                } else {
                
                    cam.fireUpdateComplete(event);
                }

                // Chooses one of three follow-ups for a successful update: a completion message, a
                // check for an even newer version, or queryForCAMRestart. For example, a
                // non-policy in-place update of Foo on a shareable VM, with Foo not running, gets
                // only the completion message.
                if (!bundle_name.equalsIgnoreCase("DDCAM") &&
                    (update.is_policy == false) &&
                    !cam.isApplicationRunning(bundle_name) &&
                    cam.canShareVM() &&
                    (update.use_temp_dir == false)) {

                    // The VM is shared and the application is not running:
                    // tell the user the update is complete.
                    Object[] m_args = { bundle_name };
                    String message = MessageFormat.format(li.getString(INSTALL_UPDATE_COMPLETE), m_args);
                    MessageBox.showMessage(li.getString(INSTALL_UPDATE), message,
                                           true);
                    // The application was shut down earlier if it had been running, so it is not
                    // running here even when restart_required is true. This branch clears the
                    // flag, so the application is not relaunched.
                    restart_required = false;
                } else if (!bundle_name.equalsIgnoreCase("DDCAM") &&
                           (!update.use_temp_dir) &&
                            !Boolean.
                            getBoolean("deploy.classloader.usesystem") &&
                            !update.info.getProperty("jre.sharevm").equalsIgnoreCase("false")) {
                    // check again for a newer version of the application

                    if (status) {
                        try {
                            // status is already true inside this success block; a CAMException
                            // from this check is ignored.
                            CAMUtils.isLatestVersion(cam, bundle_name, true);
                        } catch (CAMException ce) {
                            // do nothing
                        }
                    }

                } else {

                     // Reached for DDCAM, for working-copy updates, when
                     // deploy.classloader.usesystem is true, for policy updates, or when the
                     // application is still running.
                     queryForCAMRestart(update);

                    restart_required = false;
                }

                if (status && restart_required && (update.is_policy == false)) {

                    // restart it if it was running before
                    String name = bundle_name;
                    // The entry point is read from deploy.app.entrypoint.<bundle>; for example,
                    // bundle Foo with entry Main is relaunched as "Foo/Main".
                    String entry =
                        System.getProperty("deploy.app.entrypoint." +
                                           name);
                    if ((entry != null) && (entry.length() > 0)) {
                        name = name + "/" + entry;
                    }
                    // Run the instance of the app that was updated
                    String[] args = getApplicationArgs(name);

                    // args is null when no deploy.app.arg properties exist for the name.
                    cam.runApplication(name, args);
                }
                // policy.update is cleared only on this success path; a failed policy update
                // leaves the property set for the next entry.
                Properties p = System.getProperties();
                p.remove("policy.update");
                System.setProperties(p);

                cam.removeTask();

            } else {

                // Failed steps land here, after the progress window has been hidden and the
                // outcome line printed.
                cam.fireUpdateFailed(event);
                cam.removeTask();
            }

        }
    }

    /**
     * Collects launch arguments from system properties deploy.app.arg.<name>.0, .1 and so on,
     * stopping at the first missing or empty one. For example, with .0 and .1 set and .2 missing,
     * two arguments are returned; with none set, the result is null rather than an empty array.
     * The name includes any "/entry" suffix added by processEntry.
     */
    protected String[] getApplicationArgs(String app_name) {

        Vector args = new Vector();
        String[] new_args = null;
        int i = 0;

        while (true) {
            String arg = System.getProperty("deploy.app.arg." +
                                            app_name + "." + i);
            if ((arg == null) || (arg.length() == 0)) {
                break;
            }
            args.addElement(arg);
            ++i;
        }

        if (args.size() > 0) {
            new_args = new String[args.size()];
            args.copyInto(new_args);
        }
        return new_args;
    }

    /**
     * Decides how the CAM restarts after an update. DDCAM updates force a restart when mandatory
     * and ask otherwise. A mandatory non-policy update of the only running application forces one.
     * A policy update with nothing running restarts silently. A mandatory update, one whose
     * application is not running, or one with other applications running shows a "restart needed"
     * message and returns without exiting. The remaining case asks the user. Every path that does
     * not return early ends in exitCAM(223).
     */
    protected void queryForCAMRestart(AppToUpdate update) {

        String app_name = update.info.getApplicationName();
        Object[] args = { app_name };
        // The policy is read for the version now recorded in update.info, which the final install
        // step set to the target version.
        boolean mandatory = update.access.getUpdatePolicy(update.info.getVersion()) ==
                                               ApplicationInfo.MANDATORY;
        // DDCAM itself is never counted as a running application.
        boolean running = app_name.equalsIgnoreCase("DDCAM") ? 
                                false : cam.isApplicationRunning(app_name);
        String[] all_apps = cam.listApplicationNames();
        boolean other_running = false;
        // Stops at the first other application found running; DDCAM and the updated application
        // are both excluded.
        for (int i = 0; i < all_apps.length; ++i) {
            if (!all_apps[i].equalsIgnoreCase("DDCAM") &&
                !all_apps[i].equalsIgnoreCase(app_name)) {
                other_running = cam.isApplicationRunning(all_apps[i]);
                if (other_running) break;
            }
        }
        if (app_name.equalsIgnoreCase("DDCAM")) {

            if (mandatory) {
                
                // forced restart
                cam.getMessageLogger().showInfoMessage(li.
                                 getString(UPDATE_CAM),
                                 li.getString(UPDATE_CAM_LONG),
                                 true, false);
            }
            else {
                // optional restart.  prompt the user
                int answer = MessageBox.showQuestion(li.
                                 getString(UPDATE_CAM), li.
                                 getString(UPDATE_QUERY), false, false);
                // Answering NO to the optional restart leaves the CAM running.
                if (answer == MessageBox.NO) {
                    return;
                }
            }
        } else if (!update.is_policy && mandatory && running && !other_running) {
            // mandatory restart, only 1 running, it must restart
            cam.getMessageLogger().showInfoMessage(li.
                             getString(INSTALL_UPDATE),
                             MessageFormat.format(li.getString(INSTALL_UPDATE_LONG), args),
                             true, false);
        } 
        else if (update.is_policy &&
                 !running &&
                 !other_running) {

            // if this is a policy update and the app is not running
            // and no others are running silently restart
        }
        else if (mandatory || !running || other_running) {

            // tell the user the update is complete and a restart is needed
            Object[] m_args = { app_name };
            String message = MessageFormat.format(li.
                getString(INSTALL_UPDATE_COMPLETE_RESTART), m_args);
            MessageBox.showMessage(li.getString(INSTALL_UPDATE),
                                   message, true);
            return;
        } else {
            // prompt the user for an optional restart
            Object[] m_args = { app_name };
            String message = MessageFormat.format(li.
                getString(INSTALL_UPDATE_QUERY_RESTARTVM), m_args);
            int answer = MessageBox.showQuestion(li.getString(INSTALL_UPDATE),
                         message, false, false);
            if (answer == MessageBox.NO) {
                return;
            }
        }
        
        // Reached by a forced restart, a silent policy restart, or a YES answer; it uses the same
        // exit status as the new-JRE path in processEntry.
        cam.exitCAM(223);
    }

    /**
     * Fetches the install difference with INSTALLDIFF and hands it to NativeInstall together with
     * host-specific values: the bundle name, cam.home and the allow-desktop setting. A null stream
     * means nothing to install and counts as success.
     */
    protected boolean performNativeInstall(AppToUpdate update) {

        InputStream install_prop_stream =
            command.executeCommand("INSTALLDIFF");

        if (install_prop_stream != null) {

            Properties prop_diff = new Properties();

            try {
                prop_diff.load(install_prop_stream);

                // Add info which is host specific
                prop_diff.put("bundlename", update.info.getApplicationName());
                String install_dir = System.getProperty("cam.home");
                prop_diff.put("install.dir", install_dir);

                String allow_desktop =
                    update.info.getAllowDesktop();
                prop_diff.put("allow.desktop", allow_desktop);

                // A working-copy update installs from AppUpdate/<bundle> under the info's
                // cam.home; any other update installs from the application directory.
                if (update.use_temp_dir) {

                    NativeInstall.beginInstall(cam, new StringBuffer().append(update.info.
                                                                                         getProperty("cam.home")).
                                                                                    append(File.separator).
                                                                                    append("AppUpdate").
                                                                                    append(File.separator).
                                                                                    append(update.info.
                                                                                           getApplicationName()).toString(),
                                                    prop_diff, command);
                } else {
                    NativeInstall.beginInstall(cam, update.info.getDirectory(),
                                                    prop_diff, command);
                }
            } catch (IOException e) {
                // An IOException in this block is logged and shown with the CANT_UPDATE_SHORTCUTS
                // text, and the step fails.
                String text = li.getString(CANT_UPDATE_SHORTCUTS);

                logError(text);
                message.showErrorMessage(li.getString("DDCAMInstall"),
                                               text, update.block);
                return false;
            }
        }

        return true;
    }

    /**
     * The checkpoint does the JAR rewrite inside the application directory. On failure, the server
     * gets a ClientFileIOException ERROR with the same text the user sees.
     */
    protected boolean rewriteJarFiles(AppToUpdate update) {

        File basedir = new File(update.info.getDirectory());

        if (!update.check.rewriteJarFiles(basedir)) {
            String text = li.getString(CANT_UPDATE_JARS);

            command.setMessage(
                    "ClientFileIOException");
            command.setTextMessage(text);
            command.executeTextCommand("ERROR");

            message.showErrorMessage(li.getString("DDCAMInstall"),
                                               text, update.block);

            return false;
        }

        return true;
    }

    /**
     * Deletes each entry of gonerlist through the checkpoint, and relies on buildDifferenceLists
     * having set that list. For DDCAM and working-copy updates, each plain file is also recorded
     * as an absolute path under cam.home in delete.properties in the base directory. Returns true
     * on every path, even when writing that file fails.
     */
    protected boolean deleteObsoleteFiles(AppToUpdate update) {
        File basedir = new File(update.info.getDirectory());
        Properties camDelete = new Properties();

        ProgressBar meter = cam.getProgressItemMeter(0,
                                update.gonerlist.size(), 0);

        for (int i = 0; i < update.gonerlist.size(); i++) {
            String filename = (String)update.gonerlist.elementAt(i);
            update.check.deleteFile(basedir, filename);
            if (update.info.getApplicationName().equalsIgnoreCase("DDCAM") ||
                update.use_temp_dir) {
                // Names containing "%%" are entries inside a JAR and are not recorded. Keys use
                // the gonerlist index, so skipped entries leave gaps; for example, delete0.name
                // and delete2.name with no delete1.
                if (filename.indexOf("%%") == -1) {
                    StringBuffer name = new StringBuffer();
                    name.append(System.getProperty("cam.home"));
                    name.append(File.separator);
                    if (update.info.getApplicationName().equalsIgnoreCase("DDCAM")) {
                        name.append("lib");
                    }
                    else {
                        name.append(update.info.getApplicationName());                        
                    }
                    name.append(File.separator);
                    // For example, cam.home /opt/cam, DDCAM and file a.jar give
                    // /opt/cam/lib/a.jar; bundle Foo gives /opt/cam/Foo/a.jar.
                    name.append(filename);
                    camDelete.put("delete" + i + ".name",
                                  name.toString());
                }
            }
            if (meter != null) {
                // The meter runs from 0, so the last value set is one less than the list size.
                meter.setValue(i);
            }
        }
        if (camDelete.propertyNames().hasMoreElements()) {
            try {
                File delFile = new File(basedir, "delete.properties");
                FileOutputStream fos = new FileOutputStream(delFile);
                camDelete.save(fos, "CAM File to be deleted");
                fos.close();
            }
            catch (IOException e) {
                // ignored
            }            
        }
        return true;
    }

    /**
     * Makes sure a suitable JRE is available. DDCAM and Mac platforms need none, and a compatible
     * JRE already under cam.home/jres is reused by updating the java.* properties. Otherwise the
     * JRE archive is downloaded into the checkpoint's JRE file, with up to three resumable
     * attempts. Success sets newJRE and reports ClientBundleReceived to the server.
     */
    protected boolean downloadJRE(AppToUpdate update) {
        String app_name = update.info.getApplicationName();

        if (app_name.equalsIgnoreCase("DDCAM")) {

            // It is never necessary to download the JRE
            // for the CAM itself.

            update.check.setState(CAMCheckpoint.JRE_UNZIP_COMPLETE);

            return true;
        }

        // Mac platforms skip the JRE download.

        String platform = PlatformIdentifier.getPlatformString().toLowerCase();

        if (platform.startsWith("mac") ||
            platform.startsWith("apple")) {
            update.check.setState(CAMCheckpoint.JRE_UNZIP_COMPLETE);
            return true;
        }

        boolean jreDownloaded = false;

        // The JRE temp file is created once and kept in the checkpoint, so a resumed update
        // appends to the partial file instead of starting over.
        if (update.check.getJREFile() == null) {

            update.check.setJREFile(FileUtils.createTempFile(getTempDir(update)));
            File parent = new File(update.check.getJREFile().getParent());
            if (!update.check.getJREFile().exists()) {
                parent.mkdirs();
            }
        }
        InputStream app_prop_stream =
            command.executeCommand("BUNDLEPROPERTIES");
        ProgressBar meter = cam.getProgressItemMeter(0, 100, 0);
        if (app_prop_stream != null) {

            Properties prop_diff = new Properties();

            try {
                prop_diff.load(app_prop_stream);

                String jre_version = prop_diff.getProperty("jre.version");
                String jre_vendor = prop_diff.getProperty("jre.vendor");

                String install_dir = System.getProperty("cam.home");
                String local_jre_dir = install_dir + File.separator + "jres";
                JREFinder jre_finder;

                // Reusing a local JRE marks the step as unzipped, so nothing is downloaded or
                // extracted.
                if ((jre_finder = JREFinder.findCompatibleJRE(local_jre_dir,
                                                              jre_vendor,
                                                              jre_version)) != null) {

                    String orig_command;
                    orig_command = update.info.getProperty("java.commandline");
                    update.info.setProperty("java.commandline", jre_finder.getName());
                    if (jre_finder.getHome() != null) {
                        update.info.setProperty("java.home", jre_finder.getHome());
                    }
                    // newJRE is set only when the command line actually changes. For example, an
                    // existing java.commandline equal to the found JRE's name leaves the
                    // classpath, version, vendor and newJRE untouched.
                    if (orig_command == null || orig_command.equals(jre_finder.getName()) == false) {
                        if (jre_finder.getClassPath() != null) {
                            update.info.setProperty("java.classpath", jre_finder.getClassPath());
                        } else {
                            update.info.removeProperty("java.classpath");
                        }

                        update.info.setProperty("java.version", jre_finder.getVersion());
                        update.info.setProperty("java.vendor", jre_finder.getVendor());

                        update.newJRE = true;
                    }

                    update.check.setState(CAMCheckpoint.JRE_UNZIP_COMPLETE);
                    if (cam.getUseGUI()) {
                        meter.setValue(100);
                    }
                    return true;
                }

                // Each of the three attempts resumes from the current file length: a 4,000-byte
                // partial file makes the next request start at offset 4000.
                for (int i = 0; i < 3; i++) {
                    long offset = 0L;

                    if (update.check.getJREFile().exists()) {
                        offset = update.check.getJREFile().length();
                    }

                    command.setOffset(offset);
                    InputStream is = command.executeCommand("JRE");

                    int length = command.getContentLength();

                    if (cam.getUseGUI()) {
                    	meter.setMaximum(length);
                    }

                    // saveStreamToFileDetailed returning null is treated as success; any other
                    // result, or a null stream, counts as a failed attempt.
                    if ((is != null) &&
                        (FileUtils.saveStreamToFileDetailed(is, update.check.getJREFile(), meter, false, true) == null)) {
                        jreDownloaded = true;
                        update.newJRE = true;
                        break;
                    }

                    String text = li.getString("DDCAMXConnectJRE");

                    logError(text);

                    command.setOffset(0);
                }

                // The offset is reset so that later requests on the shared connection do not carry
                // it.
                command.setOffset(0);
            } catch (IOException e) {
                String text = li.getString(CANT_FIND_JRE);

                logError(text);
                message.showErrorMessage(getWorkerName(),
                                               text, update.block);
                return false;
            }
        }
        // Also reached when the BUNDLEPROPERTIES stream was null, since the download loop then
        // never ran.
        if (!jreDownloaded) {
            String text = li.getString("DDCAMDwnldX");

            logError(text);
            message.showErrorMessage(getWorkerName(),
                                           text, update.block);
            return false;
        }

        command.setMessage("ClientBundleReceived");
        command.executeCommand("MESSAGE");

        return true;
    }

    /**
     * Extracts the downloaded archive into the temp directory, which must yield jre.properties and
     * jre.zip. It checks jre.zip against java.checksum and unpacks it into
     * cam.home/jres/<vendor>/<version>/. It then appends the JRE to cam.home/jres/jre.properties
     * and re-selects the application's JRE from the bundle's requested vendor and version. Temp
     * files are deleted only after success.
     */
    protected boolean unzipJRE(AppToUpdate update) {

        File basedir = getTempDir(update);

        if (!FileUtils.unzipFile(update.check.getJREFile(), basedir)) {
            Object[] args = { update.check.getJREFile().getAbsolutePath(),
                              basedir.getAbsolutePath() };
            String text = MessageFormat.format(li.
                getString("DDCAMJREExtractX"), args);

            update.check.getJREFile().delete();
            update.check.setState(CAMCheckpoint.JAR_REWRITE_COMPLETE); // download it again next time

            logError(text);
            message.showErrorMessage(getWorkerName(),
                                           text, update.block);
            return false;
        }


        File properties = new File(basedir, "jre.properties");
        File zip = new File(basedir, "jre.zip");
        Properties jre_properties = new Properties();
        File base_dir = null;

        try {
            FileInputStream prop_is = new FileInputStream(properties);

            try {
                jre_properties.load(prop_is);
            } finally {
                prop_is.close();
            }

            String jre_version = jre_properties.getProperty("java.version");
            String jre_vendor = jre_properties.getProperty("java.vendor");
            String jre_name = jre_properties.getProperty("java.name");
            String jre_hash = jre_properties.getProperty("java.checksum");
            String jre_classpath = jre_properties.getProperty("java.classpath");


            if (FileUtils.checkHash(zip, jre_hash) == false) {
                Object[] args = { zip.getAbsolutePath() };
                String text = MessageFormat.format(li.getString("DDCAMInstVerErr"), args);

                update.check.getJREFile().delete();
                update.check.setState(CAMCheckpoint.JAR_REWRITE_COMPLETE); // download it again next time

                logError(text);
                message.showErrorMessage(getWorkerName(),
                                               text, update.block);
                return false;
            }

            // Convert the JRE name to local path separators.
            jre_name = jre_name.replace('/', File.separatorChar);

            String install_dir = System.getProperty("cam.home");
            // For example, cam.home /opt/cam, vendor v and version 1.4 give /opt/cam/jres/v/1.4/,
            // with a trailing separator that later path joins rely on.
            String jre_install_dir = install_dir + File.separator +
                        "jres" + File.separator + jre_vendor + File.separator +
                        jre_version + File.separator;

            base_dir = new File(jre_install_dir);

            // Vendor and version come from the downloaded properties, so a value containing ".."
            // could resolve outside jres. Such a path makes the step fail without showing a
            // message.
            if (!isWithinDirectory(new File(install_dir, "jres"), base_dir)) {
                return false;
            }

            if (!base_dir.exists()) {

                base_dir.mkdirs();
            }
            // Build the JRE classpath from its comma-separated entries.
            String classpath = null;
            // Each comma-separated entry is prefixed with the install directory and joined with
            // the platform path separator. For example, "lib/rt.jar,lib/x.jar" gives
            // /opt/cam/jres/v/1.4/lib/rt.jar:/opt/cam/jres/v/1.4/lib/x.jar on Unix.
            if ((jre_classpath != null) && (jre_classpath.length() > 0)){
                String token = null;
                StringTokenizer tokenizer = new StringTokenizer(jre_classpath, ",");
                if (tokenizer.hasMoreElements()) {
                    token = tokenizer.nextToken();
                    token = token.replace('/', File.separatorChar);
                    classpath = jre_install_dir + token;
                    while (tokenizer.hasMoreTokens()) {
                        token = tokenizer.nextToken();
                        token = token.replace('/', File.separatorChar);
                        classpath += File.pathSeparator + jre_install_dir + token;
                    }
                }
            }

            ProgressBar meter = cam.getProgressItemMeter(0, 100, 0);

            if (!FileUtils.unzipFile(zip, base_dir, meter)) {
                Object[] args = { zip.getAbsolutePath(),
                                  base_dir.getAbsolutePath() };
                String text = MessageFormat.format(li.
                    getString("DDCAMUJREUnzipX"), args);

                logError(text);
                message.showErrorMessage(getWorkerName(),
                                               text, update.block);
                return false;
            }

            Properties old_prop = new Properties();
            String old_properties = install_dir + File.separator + "jres" + File.separator + "jre.properties";
            FileInputStream fin = new FileInputStream(old_properties);
            try {
                old_prop.load(fin);
            } finally {
                fin.close();
            }

            // The existing count serves as the new entry's index. For example, number.jres=2
            // writes java2.vendor and the other java2.* keys and sets number.jres to 3, while a
            // missing count starts at 0.
            int number_jres = Integer.valueOf(old_prop.getProperty("number.jres", "0")).intValue();
            int new_index = number_jres + 1;
            old_prop.put("number.jres", String.valueOf(new_index));
            old_prop.put("java" + number_jres + ".vendor", jre_vendor);
            old_prop.put("java" + number_jres + ".version", jre_version);
            old_prop.put("java" + number_jres + ".name", jre_install_dir + jre_name);
            old_prop.put("java" + number_jres + ".home", jre_install_dir);
            if ((classpath != null) && (classpath.length() > 0)){
                old_prop.put("java" + number_jres + ".classpath", classpath);
            }
            fin.close();

            // jre file completely unzipped, update the jre.properties file
            FileOutputStream out = new FileOutputStream(old_properties);
            try {
                old_prop.store(out, "Installed JREs");
                out.flush();
            } finally {
                out.close();
            }

            // update ApplicationInfo with new JRE info
            InputStream app_prop_stream =
                command.executeCommand("BUNDLEPROPERTIES");

            // The installed JRE is then matched against the bundle's desired vendor and version.
            // If loading fails, the lookup runs with null values, and if no match is found,
            // update.info is left unchanged.
            if (app_prop_stream != null) {

                Properties prop_diff = new Properties();

                try {
                    prop_diff.load(app_prop_stream);
                } catch (IOException ioe) {
                    // do nothing
                }

                String desired_jre_version = prop_diff.getProperty("jre.version");
                String desired_jre_vendor = prop_diff.getProperty("jre.vendor");

                JREFinder jre_finder;

                if ((jre_finder =
                    JREFinder.findCompatibleJRE(install_dir + File.separator + "jres",
                                                desired_jre_vendor, 
                                                desired_jre_version)) != null) {

                    update.info.setProperty("java.version", jre_finder.getVersion());
                    update.info.setProperty("java.vendor", jre_finder.getVendor());
                    update.info.setProperty("java.commandline", jre_finder.getName());
                    if (jre_finder.getHome() != null) {
                        update.info.setProperty("java.home", jre_finder.getHome());
                    }
                    if (classpath != null) {
                        update.info.setProperty("java.classpath", classpath);
                    } else {
                        update.info.removeProperty("java.classpath");
                    }
                }
            }
        } catch (IOException e) {
            // An I/O error here fails the step without a message, and unlike the checksum failure
            // it does not reset the checkpoint.
            return false;
        }

        // chmod the JRE
        if (PlatformIdentifier.getPlatformString().startsWith
            ("unix")) {
            try {
                // chmod failures on Unix are logged, and the update continues.
                Process chmod = Runtime.getRuntime()
                    .exec(new String[] { "chmod", "-R", "755", base_dir.getAbsolutePath() });
                chmod.waitFor();
            } catch (IOException e) {
                // Logging the errors at least makes them visible.
                logError("IOException " + e.getMessage() +
                                         " while trying to set permisions " +
                                         "on updated JRE." +
                                         " Will try to continue.");
            } catch (InterruptedException e) {
                logError("InterruptedException " + e.getMessage() +
                                         " while trying to set permisions " +
                                         "on updated JRE." +
                                         " Will try to continue.");
            }
        }

        // Temp files are removed only on success, so after a failure the downloaded archive stays
        // available unless an earlier branch deleted it.
        update.check.getJREFile().delete();
        properties.delete();
        zip.delete();

        return true;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and adds a trailing
     * separator to both. For example, /a/jres/v/1 is inside /a/jres, /a/jresX is not, and /a/jres
     * itself counts as inside. Canonicalisation may throw IOException.
     */
    private static boolean isWithinDirectory(File base, File target)
        throws IOException {
        String base_path = base.getCanonicalPath();
        String target_path = target.getCanonicalPath();
        if (!base_path.endsWith(File.separator)) {
            base_path = base_path + File.separator;
        }
        return (target_path + File.separator).startsWith(base_path);
    }

    /**
     * Downloads the comma-separated filelist in one FILE request into a new temp file and hands
     * that file to the checkpoint for extraction. With nothing to download, it only tells the
     * server the bundle was received.
     */
    protected boolean downloadUpdatedFiles(AppToUpdate update) {

        if (!update.needs_download ||
            ((update.filelist == null) || (update.filelist.trim().length() == 0))) {
            command.setTextMessage(null);
            command.setMessage("ClientBundleReceived");
            command.executeCommand("MESSAGE");

            return true;
        }

        // Unlike the JRE file, a new temp file is created on every call, so a retried download
        // starts from the beginning.
        update.check.setTempFile(FileUtils.createTempFile(getTempDir(update)));

        if (update.check.getTempFile() == null) {
            String text = li.getString("DDCAMCantFindTmp");

            logError(text);
            message.showErrorMessage(getWorkerName(),
                                           text, update.block);
            return false;
        }

        // create parent directory if necessary
        File parent = new File(update.check.getTempFile().getParent());
        if (!update.check.getTempFile().exists()) {
            parent.mkdirs();
        }

        command.setFilename(update.filelist);

        InputStream is =
            command.executeCommand("FILE");

        // The filename is cleared right after the request so that later requests on the shared
        // connection do not send it.
        command.setFilename(null);

        if (is == null) {
            String text = li.getString(CANT_GET_UPDATE);

            logError(text);
            message.showErrorMessage(getWorkerName(), text, update.block);

            return false;
        }

        int length = command.getContentLength();
        // The meter range is the response's content length, read after the request.
        ProgressBar meter = cam.getProgressItemMeter(0, length, 0);

        if (!FileUtils.saveStreamToFile(is, update.check.getTempFile(),
                                        meter)) {
            Object[] arg = { update.check.getTempFile().getAbsolutePath() };
            String text = MessageFormat.format(li.
                getString(CANT_SAVE_UPDATE), arg);

            logError(text);
            message.showErrorMessage(getWorkerName(),
                                           text, update.block);

            return false;
        }

        // The checkpoint reads the downloaded archive; installNewFiles later uses the data
        // gathered here.
        if (!update.check.extractFileDataFromZip(update.check.getTempFile())) {
            Object[] arg = { update.check.getTempFile().getAbsolutePath() };
            String text = MessageFormat.format(li.
                getString(CANT_EXTRACT_UPDATE), arg);

            logError(text);
            message.showErrorMessage(getWorkerName(),
                                           text, update.block);

            return false;
        }

        // The text message is cleared before ClientBundleReceived, so no earlier error text is
        // sent with it.
        command.setTextMessage(null);
        command.setMessage("ClientBundleReceived");
        command.executeCommand("MESSAGE");

        return true;
    }

    /**
     * Builds the list of files to download and the list of files to delete, from the checkpoint
     * when a resumed run already has them, or else from the server's DIFF properties. Files inside
     * JARs smaller than 50,000 bytes are replaced by downloading the whole JAR; larger JARs get
     * per-entry "jar%%entry" names. The result is saved to the checkpoint and flushed.
     */
    protected boolean buildDifferenceLists(AppToUpdate update) {

        // On resume, needs_download depends only on whether a file list was stored; a null list
        // means nothing to fetch.
        if (update.check.isFileListSet()) {

            update.gonerlist = update.check.getGonerList();

            update.filelist = update.check.getFileList();

            if (update.filelist == null) {
                update.needs_download = false;
            } else {
                update.needs_download = true;
            }

            return true;
        }

        InputStream diffs =
            command.executeCommand("DIFF");

        if (diffs == null) {
            String text = li.getString(CANT_GET_DIFFERENCES);

            logError(text);
            message.showErrorMessage(getWorkerName(),
                                           text, update.block);

            return false;
        }

        Properties file_prop = new Properties();

        try {

            file_prop.load(diffs);
        } catch (IOException e) {
            Object[] args = { update.info.getApplicationName(),
                              e.getMessage() };
            String text = MessageFormat.format(li.
                getString(UPDATE_NOT_DONE), args);

            logError(text);
            message.showErrorMessage(getWorkerName(),
                                           text, update.block);

            return false;
        }

        String filename;
        Vector downloadlist = new Vector();
        Vector gonerlist = new Vector();
        int removeCount = 0;

        while (true) {
            // Removals are read as remove.file0.name, remove.file1.name and so on; the first
            // missing index ends the loop, so a gap hides every later entry.
            filename = (String) file_prop.get("remove.file" + removeCount + ".name");
            boolean whole_jar = false;

            if (filename == null) {
                break;
            }
            String parent = (String) file_prop.get("remove.file" + removeCount +
                                                   ".parent");

            if (parent != null) {

                File parentfile = new File(update.info.getDirectory(),
                                           parent);

                /* If the parent (JAR) is less than 50k, we will assume
                 * the overhead of writing out the backup JAR is not
                 * worth the effort.
                 */
                if (parentfile.length() < 50000) {
                    // File.length() returns 0 for a missing file, so a missing parent JAR also
                    // takes this whole-JAR path. For example, a 30,000-byte lib/a.jar has the
                    // whole JAR queued for download and nothing added to the delete list.
                    filename = parent;
                    whole_jar = true;
                } else {
                    // For example, an 80,000-byte lib/a.jar with entry x/Y.class adds
                    // "lib/a.jar%%x/Y.class" to the delete list and registers the JAR for
                    // rewriting.
                    filename = parent + "%%" + filename;
                    update.check.addJarFile(parent);
                }
            }

            if (!whole_jar && !gonerlist.contains(filename)) {

                gonerlist.addElement(filename);
            }

            if (whole_jar && !downloadlist.contains(filename)) {
                downloadlist.addElement(filename);
            }

            ++removeCount;
        }

        int i = 0;

        while (true) {
            // Additions use file0.name, file1.name and so on, with the same 50,000-byte rule for
            // JAR entries.
            filename = (String) file_prop.get("file" + i + ".name");

            if (filename == null) {
                break;
            }
            String parent = (String) file_prop.get("file" + i + ".parent");

            if (parent != null) {
                File parentfile = new File(update.info.getDirectory(),
                                           parent);

                /* If the parent (JAR) is less than 50k, we will assume
                 * the overhead of writing out the backup JAR is not
                 * worth the effort.
                 */
                if (parentfile.length() < 50000) {
                    filename = parent;
                } else {
                    filename = parent + "%%" + filename;
                }
            }

            if (gonerlist.contains(filename)) {

                // A file both removed and re-added is taken off the delete list, so the new copy
                // is not deleted after it is installed.
                gonerlist.removeElement(filename);
            }

            if (!downloadlist.contains(filename)) {
                downloadlist.addElement(filename);
            }

            ++i;
        }

        // If neither removed nor added files were listed, the difference is
        // only valid when the server marked it as empty.
        if ((removeCount == 0) && (i == 0)) {
            // An empty difference is accepted only when diff.empty is "true", ignoring case;
            // otherwise a response with no entries is treated as a download error.
            String emptyDiff = file_prop.getProperty("diff.empty", "false");
            if (!emptyDiff.equalsIgnoreCase("true")) {
                String text = li.getString(CANT_GET_DIFFERENCES);
                logError(text + " Download Content Error.");
                message.showErrorMessage(getWorkerName(),
                        text, update.block);

                return false;
            }
        }

        StringBuffer filelist = new StringBuffer();
        int size = downloadlist.size();

        for (i = 0; i < size; ++i) {
            String file = (String) downloadlist.elementAt(i);

            // Every name is followed by a comma, including the last; for example,
            // "a.jar,lib/b.jar%%c/D.class,".
            filelist.append(file);
            filelist.append(",");
        }

        if (size > 0) {
            update.needs_download = true;
            update.filelist = filelist.toString();
        } else {
            update.needs_download = false;
            update.filelist = null;
        }

        update.gonerlist = gonerlist;

        // Storing both lists and flushing lets a resumed run take the checkpoint branch at the top
        // of this method instead of asking the server again.
        update.check.setFileList(update.filelist);
        update.check.setGonerList(update.gonerlist);

        update.check.flush();

        return true;
    }

    /**
     * Asks whether to continue while the application is running. When the VM can be shared and the
     * new bundle properties set jre.sharevm to "false", it uses the manual-restart text instead.
     * DDCAM is shown as "Application Manager". Only a YES answer returns true.
     */
    protected boolean queryUserToContinueUpdate(AppToUpdate update) {
        String app_name = update.info.getApplicationName();
        String prompt_text = li.getString(INSTALL_UPDATE_QUERY);

        if (!app_name.equalsIgnoreCase("DDCAM")) {
            if (cam.canShareVM()) {
                ApplicationInfo new_info = new ApplicationInfo();
                if (readAppProperties(new_info)) {
                    if (new_info.getProperty("jre.sharevm").equalsIgnoreCase("false")) {
                        prompt_text =
                            li.getString(INSTALL_UPDATE_MANUAL_RESTART);

                    }
                }
            }

        } else {
            app_name = "Application Manager";
        }

        boolean retval = false;
        Object[] args = { app_name };
        int answer = MessageBox.showQuestion(li.
            getString(INSTALL_UPDATE), MessageFormat.format(prompt_text, args),
                                             false, false);

        if (answer == MessageBox.YES) {

            retval = true;
        }

        return retval;
    }

    /**
     * State for one queued update, filled by updateApplication, verifyAndQueryForUpdate and
     * buildDifferenceLists, and read by the processEntry steps.
     */
    class AppToUpdate extends AppEntry {
        /**
         * Target version, null until it is taken from the request, the server or the user's
         * choice.
         */
        String to_version = null;
        /**
         * Relative names to delete; an entry inside a large JAR appears as "jar%%entry".
         */
        Vector gonerlist = null;
        /**
         * Comma-terminated list of names to download, or null when nothing needs fetching.
         */
        String filelist = null;
        boolean background = false;
        /**
         * True until buildDifferenceLists finds nothing to download; several steps skip their work
         * when it is false.
         */
        boolean needs_download = true;
        /**
         * Set to OPTIONAL when the update is queued.
         */
        int policy = 0;
        /**
         * Set when a different local JRE is chosen or a JRE is downloaded; processEntry reads it
         * to decide whether to exit the CAM.
         */
        boolean newJRE = false;
        CAMAccess access = null;
        /**
         * Passed as the third argument of showErrorMessage; true only for the first task queued
         * under a GUI.
         */
        boolean block = false;
        /**
         * Overwritten in processEntry from the policy.update system property before it is used.
         */
        boolean is_policy = true;
        /**
         * True when the update runs in the AppUpdate/<bundle> working copy rather than the
         * installed directory.
         */
        boolean use_temp_dir = false;
    }
}
