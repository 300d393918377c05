package com.obnero.deploy.cam.worker;

import com.obnero.deploy.CAMAccess;
import com.obnero.deploy.InstallEvent;
import com.obnero.deploy.cam.CAM;
import com.obnero.deploy.cam.CAMException;
import com.obnero.deploy.cam.CAMUtils;
import com.obnero.deploy.cam.UserMessage;
import com.obnero.deploy.cam.install.NativeInstall;
import com.obnero.deploy.cam.resources.LocaleInfo;
import com.obnero.deploy.common.ApplicationInfo;
import com.obnero.deploy.common.JREFinder;
import com.obnero.deploy.common.PlatformIdentifier;
import com.obnero.deploy.common.Requests;
import com.obnero.deploy.common.awt.ProgressBar;
import com.obnero.deploy.common.checkpoint.CAMCheckpoint;
import com.obnero.deploy.util.FileUtils;

import java.awt.Dialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * The AppInstaller processes bundle distributions into a local directory.
 *
 */
public class AppInstaller extends AbstractWorker implements Requests
{
    protected ResourceBundle li             = LocaleInfo.li;

    public static final String INSTALL_BUNDLE         = "DDCAMInstBun";
    public static final String INSTALL_CANT_PROCEED   = "DDCAMInstCantPro";
    public static final String INSTALLING             = "DDCAMAppInstInst";
    public static final String CANT_FIND_TMP_LOC      = "DDCAMCantFindTmp";
    public static final String CANT_DOWNLOAD_FILES    = "DDCAMCantDloadFls";
    public static final String CANT_SAVE_DATA         = "DDCAMCantSveDta";

    /** The only instance of the AppInstaller. */
    protected static AppInstaller instance = null;
    protected CAMAccess camAccess = null;

    /** Constructor. No work to be done here. */
    protected AppInstaller(CAM app, UserMessage userMessage)
    {
        super(app, userMessage, "Install"); //NOI18N
    }

    /** Return the only available instance of this class. */
    public static AppInstaller getInstance(CAM cam, UserMessage userMessage)
    {
        if (instance == null)
        {
            if (cam.getUseGUI())
            {
                Dialog d = cam.getProgressDialog();
                d.setTitle( LocaleInfo.li.getString(INSTALL_BUNDLE) );
            }

            instance = new AppInstaller(cam, userMessage);
            instance.setName("DeployCam-BundleInstaller");
            instance.start();
        }
        return instance;
    }

    /** Add the given application's installation to the work queue. */
    public boolean install(ApplicationInfo appInfo)
    {
        camAccess = new CAMAccess(appInfo.getApplicationName());
        // we atleast need a properties object for NativeInstall
        Properties bundleProperties = null;
        String bundle_prop = appInfo.getDirectory() +
                         File.separator + "bundle.properties"; //NOI18N
        try
        {
            FileInputStream fin = new FileInputStream(bundle_prop);
            bundleProperties = new Properties();
            try
            {
                bundleProperties.load(fin);
            }
            finally
            {
                fin.close();
            }
        }
        catch (FileNotFoundException e)
        {
            message.showErrorMessage(getWorkerName(), li.getString("DDCAMBpLost") + "\n" + //NOI18N
                li.getString("DDCAMInstCantPro")); //NOI18N
            System.err.println("INSTALLATION FAILED"); //NOI18N
            return false;
        }
        catch (IOException ioe)
        {
            message.showErrorMessage(getWorkerName(), li.getString("DDCAMbpnoload") + "\n" + //NOI18N
                li.getString("DDCAMInstCantPro")); //NOI18N
            System.err.println("INSTALLATION FAILED"); //NOI18N
            return false;
        }

        AppToInstall app = new AppToInstall();
        // setup AppToInstall for NativeInstall
        app.info = appInfo;
        app.camAccess = camAccess;
        app.props = bundleProperties;
        app.install_dir = appInfo.getDirectory();
        cam.addTask();
        addEntry(app);
        return true;
    }

    /**
     * Process a single AppInstaller worker entry. Probably should not be called
     * directly except by internal AbstractWorker methods.
     *
     * entry must be cast to an AppInstaller.AppToInstall.
     *
     * @param entry  An AppToInstall to process.
     */
    public void processEntry(AbstractWorker.Entry entry)
    {
        AppToInstall app = (AppToInstall)entry;

        InstallEvent event = new InstallEvent(app.info.getApplicationName(),
            new File(app.info.getDirectory()),
            app.camAccess);

        cam.fireInstallBegin(event);

        // Open connection to the server to get the distribution
        command = cam.getHTTPConnection(app.info);

        // Read the application's properties
        if (!readAppProperties(app.info))
        {
            System.err.println("INSTALLATION FAILED"); //NOI18N
            cam.removeTask();
            return;
        }

        // Get the checkpoint object which indicates what tasks we've performed.
        // The App's Install Complete flag is cleared here -- upon
        // completion, it will be written back to disk.
        app.check = getCheckpoint(app);
        app.info.setInstallComplete("false"); //NOI18N

        // Set up the progress meter
        Dialog progressDialog = cam.getProgressDialog();
        ProgressBar meter = cam.getProgressMeter();
        meter.setValues(0, 0, 7);

        ProgressStatus progressStatus = new ProgressStatus(progressDialog, meter, message, cam.getUseGUI());

        Object[] arg = { app.info.getApplicationName() };
        progressStatus.setMessage(MessageFormat.format(li.getString(INSTALLING), arg));

        boolean status = false;
        ProgressBar itemMeter = cam.getProgressItemMeter(0, 100, 0);
        progressStatus.bumpValue();

        outter_block:
        {
            // 2 - If needed, download distribution
            if (app.check.isIncomplete(CAMCheckpoint.APP_DOWNLOAD_COMPLETE))
            {
                setProgressLabel(itemMeter, li.getString("DDCAMDwnldDist")); //NOI18N
                if (!downloadDistribution(app))
                    break outter_block;

                app.check.setState(CAMCheckpoint.APP_DOWNLOAD_COMPLETE);
            }
            progressStatus.bumpValue();

            // 3 - If needed, unzip distribution
            if (app.check.isIncomplete(CAMCheckpoint.APP_UNZIP_COMPLETE))
            {
                setProgressLabel(itemMeter, li.getString("DDCAMXtrctDist")); //NOI18N
                if (!unzipTempFile(app))
                    break outter_block;

                app.check.setState(CAMCheckpoint.APP_UNZIP_COMPLETE);
            }
            progressStatus.bumpValue();

            // 4 - If needed, verify that all files from distribution are okay
            if (app.check.isIncomplete(CAMCheckpoint.APP_VALIDATE_COMPLETE))
            {
                setProgressLabel(itemMeter, li.getString("DDCAMValDist")); //NOI18N
                if (!verifyFiles(app))
                {
                    if (!reDownloadFiles(app)) break outter_block;
                }
                app.check.setState(CAMCheckpoint.APP_VALIDATE_COMPLETE);
            }
            progressStatus.bumpValue();

            // 6 - If needed, install files
            if (app.check.isIncomplete(CAMCheckpoint.APP_MOVE_COMPLETE))
            {
                setProgressLabel(itemMeter, li.getString("DDCAMInstDist")); //NOI18N
                if (!installNewFiles(app)) break outter_block;
                app.check.setState(CAMCheckpoint.APP_MOVE_COMPLETE);
            }
            progressStatus.bumpValue();

            // 5 - If needed, delete former distribution's old files
            if (app.check.isIncomplete(CAMCheckpoint.APP_DELETE_COMPLETE))
            {
                // FIXME test live delete
                app.check.setState(CAMCheckpoint.APP_DELETE_COMPLETE);
            }

            // 8 - If desired JRE does not exist, download JRE from server
            if (app.check.isIncomplete(CAMCheckpoint.JRE_DOWNLOAD_COMPLETE))
            {
                setProgressLabel(itemMeter, li.getString("DDCAMDloadJRE")); //NOI18N
                if (!downloadJRE(app)) break outter_block;
                // check again in case the jre was installed already
                if(app.check.isIncomplete(CAMCheckpoint.JRE_DOWNLOAD_COMPLETE))
                    app.check.setState(CAMCheckpoint.JRE_DOWNLOAD_COMPLETE);
            }
            progressStatus.bumpValue();

            // 9 - Unzip JRE into installation directory
            if (app.check.isIncomplete(CAMCheckpoint.JRE_UNZIP_COMPLETE))
            {
                setProgressLabel(itemMeter, li.getString("DDCAMExtractJRE")); //NOI18N
                if (cam.getUseGUI())
                {
                    itemMeter.setValue(0);
                }
                if (!unzipJRE(app)) break outter_block;
                app.check.setState(CAMCheckpoint.JRE_UNZIP_COMPLETE);
            }
            progressStatus.bumpValue();

            // Write the application info to the installation directory
            app.info.writeInfo(app.info.getDirectory());

            // store the cam install dir, classpath, etc. in the properties
            // this needs to be refreshed, in case we just detected a new vm
            adjustCAMConfiguration(app.info);
            progressStatus.bumpValue();

            // 11 - If needed, run the native configuration of the application
            if (app.check.isIncomplete(CAMCheckpoint.APP_NATIVE_COMPLETE))
            {
                setProgressLabel(itemMeter, li.getString("DDCAMConfDist")); //NOI18N

                if (cam.getUseGUI())
                {
                    itemMeter.setMaximum(100);
                    itemMeter.setValue(50);
                }
                NativeInstall.beginInstall(cam, app.install_dir,
                    app.props, command);
                app.check.setState(CAMCheckpoint.APP_NATIVE_COMPLETE);
                if (cam.getUseGUI())
                    itemMeter.setValue(100);
            }
            progressStatus.bumpValue();

            // 12 - Installation complete!
            if (app.check.isIncomplete(CAMCheckpoint.APP_INSTALL_COMPLETE))
            {
                // notify server
                command.setMessage("ClientBundleUpdateComplete"); //NOI18N
                command.executeTextCommand("MESSAGE"); //NOI18N

                app.info.setInstallComplete("true"); //NOI18N
                app.info.writeInfo(app.info.getDirectory());

                // if on unix, set permissions on all installed files with chmod -R 755
                if (PlatformIdentifier.getPlatformString().startsWith("unix")) //NOI18N
                {
                    try
                    {
                        String cam_home = System.getProperty("cam.home"); //NOI18N
                        if (cam_home != null && cam_home.length() > 0)
                        {
                            // chmod all files before launching an application
                            Process chmod = Runtime.getRuntime().exec(
                                new String[] { "chmod", "-R", "755", cam_home }); //NOI18N
                            chmod.waitFor();
                        }
                    }
                    catch (IOException ioe)
                    {
                        // dont print an error message, the user might proceed anyway,
                        // in which case he will get a warning
                    }
                    catch (InterruptedException inte)
                    {
                        // dont print an error message, the user might proceed anyway,
                        // in which case he will get a warning
                    }
                }

                cam.fireAppInstalledEvent(app.info);

                status = true;
                app.check.setState(CAMCheckpoint.APP_INSTALL_COMPLETE);
            }

        }   // end of outter_block

        command = null;

        progressStatus.setVisible(false);
        progressStatus = null;

        CAMAccess.getErrorStream(false).println(status ? "INSTALLATION SUCCEEDED" : "INSTALLATION FAILED");

        // if the installation succeeded, clean up by removing the checkpoint file
        if (status)
        {
            clearCheckpoint(app);
            File dd = new File(app.info.getDirectory(), "dd");
            FileUtils.deleteDirectory(dd);
            cam.fireInstallComplete(event);
            try
            {
                CAMUtils.isLatestVersion(cam, app.info.getApplicationName(), true);
            }
            catch (CAMException e)
            {
                //TODO: should be replaced by cam specific exception handling
                cam.fireInstallFailed(event);
            }
        }
        else
        {
            cam.fireInstallFailed(event);
        }

        cam.removeTask();
    }

    /** Download the distribution from the server. */
    protected boolean downloadDistribution(AppToInstall app)
    {
        app.check.setTempFile(FileUtils.createTempFile(getTempDir(app)));
        if (app.check.getTempFile() == null)
        {
            String text = li.getString(CANT_FIND_TMP_LOC);
            logError(text);
            message.showErrorMessage(getWorkerName(), text);
            return false;
        }

        // Get the InputStream from the HTTPSession.
        InputStream is = command.executeCommand("DIST"); //NOI18N

        int length = command.getContentLength();

        if (is == null)
        {
            Object[] arg = { app.info.getApplicationName() };
            String text = MessageFormat.format(li.getString(CANT_DOWNLOAD_FILES), arg);
            logError(text);
            message.showErrorMessage(getWorkerName(), text);
            return false;
        }

        // Save the stream to a local file

        ProgressBar meter = cam.getProgressItemMeter(0, length, 0);
        if (!FileUtils.saveStreamToFile(is, app.check.getTempFile(), meter))
        {
            Object[] arg = { app.check.getTempFile().getAbsolutePath() };
            String text = MessageFormat.format(li.getString( CANT_SAVE_DATA ), arg);
            logError( text );
            message.showErrorMessage(getWorkerName(), text);
            return false;
        }

        // Extract the file information prior to extraction of the files.
        app.check.extractFileDataFromZip(app.check.getTempFile());
        command.setTextMessage(null);

        // tell the server we've received the distribution
        command.setMessage("ClientBundleReceived"); //NOI18N
        command.executeTextCommand("MESSAGE"); //NOI18N

        return true;
    }

    protected boolean downloadJRE(AppToInstall app)
    {
        String app_name = app.info.getApplicationName();

        // if this application is DeployCam, dont do anything!
        if (app_name.equalsIgnoreCase("DDCAM")) //NOI18N
        {
            app.check.setState(CAMCheckpoint.JRE_UNZIP_COMPLETE);
            return true;
        }

        // If this application is for MacOS, skip the JRE.
        String platform = PlatformIdentifier.getPlatformString().toLowerCase();
        if (platform.startsWith("mac") || platform.startsWith("apple"))
        {
            app.check.setState(CAMCheckpoint.JRE_UNZIP_COMPLETE);
            return true;
        }

        boolean jreDownloaded = false;
        if (app.check.getJREFile() == null)
        {
            app.check.setJREFile(FileUtils.createTempFile(getTempDir(app)));
            File parent = new File(app.check.getJREFile().getParent());
            if (!app.check.getJREFile().exists())
                parent.mkdirs();
        }

        // Set up the JRE progress meter.
        ProgressBar meter = cam.getProgressItemMeter(0, 100, 0);

        // check if a compatible jre is already installed
        String jre_version = app.info.getProperty("jre.version"); //NOI18N
        String jre_vendor = app.info.getProperty("jre.vendor"); //NOI18N

        // check if this compatible jre is already installed
        String install_dir = app.info.getProperty("cam.home"); //NOI18N
        String local_jre_dir =  install_dir + File.separator + "jres"; //NOI18N
        JREFinder jre_finder = JREFinder.findCompatibleJRE(local_jre_dir, jre_vendor, jre_version);
        if (jre_finder != null)
        {
            // found a compatible JRE! update the Application info to point to it
            app.info.setProperty("java.commandline", jre_finder.getName()); //NOI18N
            if (jre_finder.getHome() != null)
                app.info.setProperty("java.home", jre_finder.getHome()); //NOI18N
            app.check.setState(CAMCheckpoint.JRE_UNZIP_COMPLETE);
            if (cam.getUseGUI())
            {
                meter.setValue(100);
            }
            return true;
        }


        for (int i = 0; i < 3; i++)
        {
            long offset = 0;

            if (app.check.getJREFile().exists())
                offset = app.check.getJREFile().length();

            command.setOffset(offset);

            // Get the jre.zip file from the server.
            InputStream is = command.executeCommand("JRE"); //NOI18N
            int length = command.getContentLength();

            if (cam.getUseGUI())
            {
                meter.setMaximum(length);
            }

            // Stream it to a file.
            if (is != null &&
                FileUtils.saveStreamToFileDetailed(is, app.check.getJREFile(), meter, false, true) == null)
            {
                jreDownloaded = true;
                break;
            }
            else
            {
                String text = li.getString("DDCAMXConnectJRE"); //NOI18N
                logError(text);
            }
            command.setOffset(0);
        } //end of for loop
        command.setOffset(0);
        if (!jreDownloaded)
        {
            String text = li.getString("DDCAMDwnldX"); //NOI18N
            logError(text);
            message.showErrorMessage(getWorkerName(), text, false);
            return false;
        }

        // tell the server we've received the JRE
        command.setMessage("ClientBundleReceived"); //NOI18N
        command.executeCommand("MESSAGE"); //NOI18N

        return true;
    }

    protected boolean unzipJRE(AppToInstall app)
    {
        // Unzip the JRE into a temporary directory.
        // Retrieve the jre.properties file from the temp directory so we
        // know what JRE we've just downloaded and where to put it.
        File basedir = getTempDir(app);
        if (!FileUtils.unzipFile(app.check.getJREFile(), basedir))
        {
            Object[] args = { app.check.getJREFile().getAbsolutePath(), basedir.getAbsolutePath() };
            String text = MessageFormat.format( li.getString( "DDCAMJREExtractX" ), args ); //NOI18N
            app.check.getJREFile().delete();
            app.check.setState(CAMCheckpoint.APP_MOVE_COMPLETE); // download it again next time
            logError(text);
            message.showErrorMessage(getWorkerName(), text, false);
            return false;
        }

        File properties = new File(basedir, "jre.properties"); //NOI18N
        File zip = new File(basedir, "jre.zip"); //NOI18N

        Properties jre_properties = new Properties();
        File base_dir = null; // will be used for chmod
        try
        {
            FileInputStream prop_is = new FileInputStream(properties);
            try
            {
                jre_properties.load(prop_is);
            }
            finally
            {
                prop_is.close();
            }

            // Retrieve information about the JRE from the jre.properties file.
            String jre_version = jre_properties.getProperty("java.version"); //NOI18N
            String jre_vendor = jre_properties.getProperty("java.vendor"); //NOI18N
            String jre_name = jre_properties.getProperty("java.name"); //NOI18N
            String jre_hash = jre_properties.getProperty("java.checksum"); //NOI18N
            String jre_classpath = jre_properties.getProperty("java.classpath"); //NOI18N

            // Checksum to verify the zip file
            if (!FileUtils.checkHash(zip, jre_hash))
            {
                Object[] args = { zip.getAbsolutePath() };
                String text = MessageFormat.format(li.getString("DDCAMInstVerErr"), args); //NOI18N
                app.check.getJREFile().delete();
                app.check.setState(CAMCheckpoint.APP_MOVE_COMPLETE); // download it again next time
                logError(text);
                message.showErrorMessage(getWorkerName(), text, false);
                return false;
            }

            // Use the platform's file separator in the JRE name
            jre_name = jre_name.replace('/', File.separatorChar);

            // Determine the JRE installation directory.
            String install_dir = System.getProperty("cam.home"); //NOI18N
            String jre_install_dir = install_dir + File.separator + "jres" +
                     File.separator + jre_vendor + File.separator + jre_version + File.separator; //NOI18N
            base_dir = new File(jre_install_dir);
            if (!isInsideDirectory(new File(install_dir + File.separator + "jres"), base_dir)) //NOI18N
            {
                return false;
            }
            if (!base_dir.exists())
            {
                base_dir.mkdirs(); // Create directory
            }

            String classpath = null;
            if (jre_classpath != null && jre_classpath.length() > 0)
            {
                String token = null;
                StringTokenizer tokenizer = new StringTokenizer(jre_classpath, ","); //NOI18N
                if (tokenizer.hasMoreElements())
                {
                    token = tokenizer.nextToken();
                    token = token.replace('/', File.separatorChar);
                    classpath = jre_install_dir + token;
                    while (tokenizer.hasMoreTokens())
                    {
                        token = tokenizer.nextToken();
                        token = token.replace('/', File.separatorChar);
                        classpath += File.pathSeparator + jre_install_dir + token;
                    }
                }
            }

            ProgressBar meter = cam.getProgressItemMeter(0, 100, 0);

            // Unzip the JRE archive.  Confirm success.
            if (!FileUtils.unzipFile(zip, base_dir, meter))
            {
                Object[] args = { zip.getAbsolutePath(), base_dir.getAbsolutePath() };
                String text = MessageFormat.format(li.getString( "DDCAMUJREUnzipX" ), args); //NOI18N
                logError(text);
                message.showErrorMessage(getWorkerName(), text, false);
                return false;
            }

            // add an entry in to the properties file for installed JREs
            Properties old_prop = new Properties();
            String old_properties = install_dir + File.separator + "jres" + File.separator +
                                     "jre.properties"; //NOI18N

            FileInputStream fin = new FileInputStream(old_properties);
            old_prop.load(fin);

            // How many jres are in this file?
            int number_jres = Integer.valueOf(old_prop.getProperty("number.jres", "0")).intValue(); //NOI18N

            // update number of jres
            number_jres++;
            old_prop.put("number.jres", String.valueOf(number_jres)); //NOI18N
            // add this jres information
            old_prop.put("java"+String.valueOf(number_jres-1) + ".vendor", jre_vendor); //NOI18N
            old_prop.put("java"+String.valueOf(number_jres-1) + ".version", jre_version); //NOI18N
            old_prop.put("java"+String.valueOf(number_jres-1) + ".name", jre_install_dir + jre_name); //NOI18N
            old_prop.put("java"+String.valueOf(number_jres-1) + ".home", jre_install_dir); //NOI18N
            // which needs a classpath?
            if (classpath != null && classpath.length() > 0)
                old_prop.put("java"+String.valueOf(number_jres-1) + ".classpath", classpath); //NOI18N

            // save to file
            fin.close();
            FileOutputStream out = new FileOutputStream(old_properties);
            old_prop.store(out, "Installed JREs"); //NOI18N
            out.flush();
            out.close();

            // make this JRE active for the application if it is not compatible already
            String desired_jre_version = app.info.getProperty("jre.version"); //NOI18N
            String desired_jre_vendor = app.info.getProperty("jre.vendor"); //NOI18N
            // See if there is a compatible jre installed
            JREFinder jre_finder = JREFinder.findCompatibleJRE(install_dir + File.separator + "jres",
                                                               desired_jre_vendor, //NOI18N
                                                               desired_jre_version);
            if (jre_finder != null)
            {
                app.info.setProperty("java.version", jre_finder.getVersion()); //NOI18N
                app.info.setProperty("java.vendor", jre_finder.getVendor()); //NOI18N
                app.info.setProperty("java.commandline", jre_finder.getName()); //NOI18N
                if (jre_finder.getHome() != null)
                    app.info.setProperty("java.home", jre_finder.getHome()); //NOI18N
                // Must set/unset classpath appropriately
                if (classpath != null)
                    app.info.setProperty("java.classpath", classpath); //NOI18N
                else
                    app.info.removeProperty("java.classpath"); //NOI18N
            }
        }
        catch (IOException e)
        {
            return false;
        }


        // if on unix, set permissions on all installed JREs with chmod -R 755
        if (PlatformIdentifier.getPlatformString().startsWith("unix")) //NOI18N
        {
            try
            {
                // chmod all JREs before launching an application
                Process chmod = Runtime.getRuntime().exec(
                    new String[] { "chmod", "-R", "755", base_dir.getAbsolutePath() }); //NOI18N
                chmod.waitFor();
            }
            catch (IOException ioe)
            {
                // log this error message. If this JRE will be used when running
                // the app the user will get a warning
                logError("IOException " + ioe.getMessage() + " while trying to "+ //NOI18N
                "set permisions on installed JRE. Will try to continue."); //NOI18N
            }
            catch (InterruptedException inte)
            {
                // log this error message. If this JRE will be used when running
                // the app the user will get a warning
                logError("InterruptedException " + inte.getMessage() + " while trying to "+  //NOI18N
                "set permisions on installed JRE. Will try to continue."); //NOI18N
            }


        }
        app.check.getJREFile().delete();
        properties.delete();
        zip.delete();

        return true;
    }

    /** Return true if file lies below dir once both paths are resolved. */
    private static boolean isInsideDirectory(File dir, File file) throws IOException
    {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator))
            base += File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /** Struct-like class describing an application to be installed. */
    public class AppToInstall extends AbstractWorker.AppEntry
    {
        public Properties props = null;
        public String install_dir = null;
        public CAMAccess camAccess = null;
    }

}
