package com.obnero.deploy.cam;

import com.obnero.deploy.cam.resources.LocaleInfo;
import com.obnero.deploy.common.awt.MessageBox;
import com.obnero.deploy.util.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Updates the launcher.exe of installed entry points with the new lib/launcher.exe.
 *   Checks if CAM has been updated by looking for lib/launcher.dat. If exists:
 *     1. updates the current launcher.exe 
 *     2. copies the new launcher over the launchers of all other entry points,
 *        retrying until they are all updated or the timeout runs out
 *   Launches the current entry point if it has been updated or there is
 *     nothing to update
 */

public class LauncherUpdater
{
    /**
     * The default title for most dialogs
     */
    protected static final String TITLE = "Entry Point Launcher Update";

    /**
     * Internationalization ResourceBundle
     */
    protected ResourceBundle li = LocaleInfo.li;

    /**
     * Keys for various internationationalized error messages
     */
    public static final String FILES_LOCKED = "LauncherUpdaterFilesLocked"; // MB error
    public static final String INVALID_DIRECTORY = "LauncherUpdaterInvalidDirectory"; // MB error
    public static final String LAUNCH_FAILED = "LauncherUpdaterLaunchFailed"; // MB error
    public static final String LAUNCHER_NOT_FOUND = "LauncherUpdaterLauncherNotFound"; // MB error
    public static final String LAUNCHER_UPDATE_FAILED = "LauncherUpdaterLauncherUpdateFailed"; // MB error
    public static final String NEW_LAUNCHER_NOT_FOUND = "LauncherUpdaterNewLauncherNotFound"; // MB error
    public static final String PROPERTY_UNDEFINED = "LauncherUpdaterPropertyUndefined"; // MB error
    public static final String TIMESTAMP_FAILED = "LauncherUpdaterTimestampFailed"; // MB error

    /**
     * Length of time used to determine whether a file is up to date. (12 hrs + 2 mins)
     */
    public static final long EXPIRED = 43320000L;

    /**
     * The length of time from the start of the update for which to continue retries. (12 hrs)
     *
     * @see com.obnero.deploy.cam.LauncherUpdater#EXPIRED
     */
    private static final long TIMEOUT = 43200000L;

    /**
     * The length of time in milliseconds to pause before retrying after a failure
     *   Essentially, this is the retry frequency. 
     *
     * @see com.obnero.deploy.cam.LauncherUpdater#EXPIRED
     */
    private static final long PAUSE = 60000L;

    /**
     * The number of retries before notifying the user
     *
     * @see com.obnero.deploy.cam.LauncherUpdater#PAUSE
     */
    private static final int REMIND = 5;

    /**
     * Whether messages are shown in dialogs or printed to the console
     */
    protected boolean gui = false;

    /**
     * Whether the entry point has already been launched 
     */
    protected boolean launched = false;

    /**
     * A list of the original launchers from all entry points which haven't yet been updated
     */
    protected Vector entryPoints = null;

    /**
     * The name of the bundle currently being executed
     */
    protected String bundleName = null;

    /**
     * The name of the entry point currently being executed
     */
    protected String entryName = null;

    /**
     * The CAM installation directory
     */
    protected File installDir = null;

    /**
     * The lib directory containing both CAM code as well as new launcher
     */
    protected File camDir = null;

    /**
     * The new launcher.exe with which to update the others
     */
    protected File newLauncher = null;

    /**
     * The launcher.exe associated with THIS entry point (must be run first)
     */
    protected File originator = null;

    /**
     * A marker file to signal an update has occurred
     */
    protected File marker = null;

    /**
     * A marker file to indicate that an in-progress update of launcher.exe is working.
     */
    protected File stamp = null;

    /**
     * The file containing the list of launcher.exe files still to be updated
     */
    protected File entrys = null;

    public LauncherUpdater(String args[])
    {
        if (args.length == 2)
        {
            // Only "true" in any letter case gives true; any other text gives false. With any
            // number of arguments other than two, both flags stay false.
            gui = Boolean.valueOf(args[0].trim()).booleanValue();
            launched = Boolean.valueOf(args[1].trim()).booleanValue();
        }

        bundleName = System.getProperty("deploy.bundle.name");
        if (bundleName == null || bundleName.length() == 0)
        {
            // error getting property
            String message = li.getString(PROPERTY_UNDEFINED);
            String arg[] = {"deploy.bundle.name", ""}; // what bundle?
            message = MessageFormat.format(message, arg);
            if (gui)
                MessageBox.showError(TITLE, message, true);
            else
                System.err.println(TITLE + ": " + message);
            return;
        }

        String entry_point = System.getProperty("deploy.entry.point");
        // entryName is built before the null check. If the property is missing, it reads
        // "null.exe", but the constructor returns right after.
        entryName = entry_point + ".exe";
        if (entry_point == null || entry_point.length() == 0)
        {
            // error getting property
            String message = li.getString(PROPERTY_UNDEFINED);
            String arg[] = {"deploy.entry.point", bundleName}; // not useful, but informative I guess
            message = MessageFormat.format(message, arg);
            if (gui)
                MessageBox.showError(TITLE, message, true);
            else
                System.err.println(TITLE + ": " + message);
            return;
        }
        
        String cam_home = System.getProperty("deploy.cam.home");
        if (cam_home == null || cam_home.length() == 0)
        {
            // error getting property
            String message = li.getString(PROPERTY_UNDEFINED);
            String arg[] = {"deploy.cam.home", bundleName + File.separator + entryName};
            message = MessageFormat.format(message, arg);
            if (gui)
                MessageBox.showError(TITLE, message, true);
            else
                System.err.println(TITLE + ": " + message);
            return;
        }

        installDir = new File(cam_home);
        if (!installDir.exists() || !installDir.isDirectory())
        {
            // error getting cam install dir
            String message = li.getString(INVALID_DIRECTORY);
            String arg[] = {installDir.getAbsolutePath(), bundleName + File.separator + entryName};
            message = MessageFormat.format(message, arg);
            if (gui)
                MessageBox.showError(TITLE, message, true);
            else
                System.err.println(TITLE + ": " + message);
            return;
        }

        camDir = new File(installDir, "lib");
        if (!camDir.exists() || !camDir.isDirectory())
        {
            // error getting lib dir
            String message = li.getString(INVALID_DIRECTORY);
            String arg[] = {camDir.getAbsolutePath(), bundleName + File.separator + entryName};
            message = MessageFormat.format(message, arg);
            if (gui)
                MessageBox.showError(TITLE, message, true);
            else
                System.err.println(TITLE + ": " + message);
            return;
        }

        newLauncher = new File(camDir, "launcher.exe");
        if (!newLauncher.exists())
        {
            // new launcher does not exist
            String message = li.getString(NEW_LAUNCHER_NOT_FOUND);
            String arg[] = {newLauncher.getAbsolutePath(), bundleName + File.separator + entryName};
            message = MessageFormat.format(message, arg);
            if (gui)
                MessageBox.showError(TITLE, message, true);
            else
                System.err.println(TITLE + ": " + message);
            return;
        }
        
        originator = new File(installDir, bundleName + File.separator + entryName);
        // A missing launcher is tolerated when the entry point is already running, since nothing
        // needs to be started from it.
        if (!originator.exists() && !launched)
        {
            // original launcher does not exist
            String message = li.getString(LAUNCHER_NOT_FOUND);
            String arg[] = {originator.getAbsolutePath(), bundleName};
            message = MessageFormat.format(message, arg);
            if (gui)
                MessageBox.showError(TITLE, message, true);
            else
                System.err.println(TITLE + ": " + message);
            return;
        }

        // CAM hasn't been updated
        marker = new File(camDir, "launcher.dat");
        // Without launcher.dat, CAM has not been updated, so the current launcher is started
        // as-is, unless the caller has already launched it.
        if (!marker.exists())
        {
            // nothing to update, just launch
            if (!launched)
                launchEntryPoint(originator);
            return;
        }

        // timestamp the process
        stamp = new File(camDir, "updating.dat");
        // The stamp is written before any copying starts and is deleted only when every launcher
        // is updated. Otherwise it stays in place with the start time.
        if (!writeTimeStamp(stamp))
        {
            // error timestamping file
            String message = li.getString(TIMESTAMP_FAILED);
            String arg[] = {stamp.getAbsolutePath(), bundleName + File.separator + entryName};
            message = MessageFormat.format(message, arg);
            if (gui)
                MessageBox.showError(TITLE, message, true);
            else
                System.err.println(TITLE + ": " + message);
            return;
        }

        // get the list of existing entry points
        entrys = new File(camDir, "entrys.dat");
        if (entrys.exists())
            entryPoints = readEntryPoints(entrys);
        else
            entryPoints = readEntryPoints(null);

        // update
        if (updateEntryPoints())
        {
            // cleanup
            marker.delete();
            stamp.delete();
            // don't need this anymore because all updates succeeded
            entrys.delete();
        }

        return; // done
    }

    /**
     * Writes the current time to the file passed in. Uses new FileWriter(file).
     */
    protected boolean writeTimeStamp(File file)
    {
        BufferedWriter buf = null;
        try
        {
            // FileWriter replaces any earlier contents, so the file holds only the latest start
            // time, in milliseconds, followed by a newline.
            buf = new BufferedWriter(new FileWriter(file));
            buf.write(String.valueOf(System.currentTimeMillis()));
            buf.newLine();
            buf.flush();
        }
        catch (FileNotFoundException fnfex)
        {
            return false;
        }
        catch (IOException ioex)
        {
            return false;
        }

        try
        {
            buf.close();
        }
        catch (IOException ioex) {}

        buf = null;
        return true;
    }

    /**
     * Reads the file and returns a list of file. If no (or an invalid) file is
     *   passed in then all installed applications are searched for valid 
     *   entry points.
     */
    protected Vector readEntryPoints(File file)
    {
        Vector entry_points = new Vector();

        if (file == null || !file.exists())
        {
            // search all bundles for entry points
            // read my originator first
            if (processOriginator())
            {
                // originator updated, launch it right away
                if (!launched)
                    launchEntryPoint(originator);
            }
            else
                entry_points.addElement(originator);

            String contents[] = installDir.list();
            for (int i = 0; i < contents.length; i++)
            {
                // lib holds CAM itself and the new launcher, and jres is not a bundle, so neither
                // is scanned for entry points.
                if (contents[i].equals("lib") || contents[i].equals("jres"))
                    continue;

                File bundle_dir = new File(installDir, contents[i]);
                if (bundle_dir == null || !bundle_dir.exists() || !bundle_dir.isDirectory())
                    continue; // this should be abnormal, just continue

                File prop_file = new File(bundle_dir, "bundle.properties");
                if (prop_file == null || !prop_file.exists() || !prop_file.canRead())
                    continue; // this also should be abnormal/skip

                Properties bundle_props = new Properties();                
                FileInputStream prop_in = null;
                try
                {
                    prop_in = new FileInputStream(prop_file);
                    bundle_props.load(prop_in);
                }
                catch (FileNotFoundException fnfex)
                {
                    continue;
                }
                catch (IOException ioex)
                {
                    continue;
                }
                finally
                {
                    if (prop_in != null)
                        try { prop_in.close(); } catch (IOException ioex) {}
                }

                // at this point, everything is good
                entry_points.addElement(new File(bundle_dir, "update.exe"));
                String entry_name;
                // The scan stops at the first missing entryN.name. Names after a gap in the
                // numbering are never read. Empty names are skipped but do not end the scan.
                for (int count = 0; (entry_name = bundle_props.getProperty("entry" + count + ".name")) != null; count++)
                    if (entry_name.length() > 0)
                    {
                        File old_launcher = new File(bundle_dir, entry_name + ".exe");
                        if (old_launcher != null && old_launcher.exists())
                            if (!FileUtils.compareIgnoreCaseAndSep(old_launcher.getAbsolutePath(), originator.getAbsolutePath()))
                                entry_points.addElement(old_launcher);
                    }
            }

            // already have it - no need to read it again
            if (entry_points.size() > 0)
                writeEntryPoints(entry_points, entrys);
        }
        else
        {
            BufferedReader reader = null;
            String line = null;
            boolean found = false;
            try
            {
                reader = new BufferedReader(new FileReader(file));
                line = reader.readLine();
            }
            catch (FileNotFoundException fnfex)
            {
                // An unreadable list falls back to searching all bundles for entry points.
                return readEntryPoints(null);
            }
            catch (IOException ioex)
            {
                return readEntryPoints(null);
            }

            // Reading stops at end of file or at the first empty line. Any paths after a blank
            // line are ignored.
            while (line != null && line.length() > 0)
            {
                File old_launcher = new File(line);
                // Paths that no longer exist are dropped silently, so uninstalled bundles fall out
                // of the list.
                if (old_launcher != null && old_launcher.exists())
                {
                    // When the saved list holds this entry point's own launcher, it gets the same
                    // treatment as in the scan: update and launch now, or queue it for retry.
                    if (FileUtils.compareIgnoreCaseAndSep(old_launcher.getAbsolutePath(), originator.getAbsolutePath()))
                    {
                        found = true;
                        // update and launch the originator now if possible
                        if (processOriginator())
                        {
                            if (!launched)
                                launchEntryPoint(originator);
                        }
                        else
                            entry_points.addElement(originator);
                    }
                    else
                        entry_points.addElement(old_launcher);
                }

                try
                {
                    line = reader.readLine();
                }
                catch (IOException ioex)
                {
                    line = null;
                }
            }

            try
            {
                reader.close();
            }
            catch (IOException ioex) {}
    
            reader = null;

            // the saved list no longer holds this entry point's launcher, so it is already updated
            if (!found && !launched)
                launchEntryPoint(originator);
        }

        return entry_points;
    }

    /**
     * Writes the list of files from the Vector passed in to the file passed in.
     */
    protected boolean writeEntryPoints(Vector entry_points, File file)
    {
        // cannot save without list or file to save to
        if (entry_points == null || entry_points.size() == 0 || file == null)
            return false;

        StringBuffer file_text = new StringBuffer();
        for (int i = 0; i < entry_points.size(); i++)
        {
            file_text.append(((File) entry_points.elementAt(i)).getAbsolutePath());
            file_text.append("\n");
        }

        BufferedWriter entrys_writer = null;
        try
        {
            entrys_writer = new BufferedWriter(new FileWriter(file));
            entrys_writer.write(file_text.toString(), 0, file_text.length());
            entrys_writer.flush();
        }
        catch (FileNotFoundException fnfex)
        {
            return false;
        }
        catch (IOException ioex)
        {
            return false;
        }

        try
        {
            entrys_writer.close();
        }
        catch (IOException ioex) {}

        entrys_writer = null;
        return true;
    }

    /**
     * Updates each entry point listed.
     */
    protected boolean updateEntryPoints()
    {
        // nothing to do - nobody uses any of the installed bundles
        if (entryPoints == null || entryPoints.size() == 0) 
            return true;

        int count = 0;
        // start_time stays fixed and bounds the whole retry period. stamp is the moving schedule
        // for each pause.
        long start_time = System.currentTimeMillis();
        long stamp = start_time;
        do
        {
            for (int i = 0; i < entryPoints.size(); i++)
            {
                File old_launcher = (File) entryPoints.elementAt(i);
                if (FileUtils.copyFiles(newLauncher, old_launcher, true))
                {
                    // can now delete the entry point from the list
                    entryPoints.removeElementAt(i);
                    // Removing an element shifts the later ones down one place. Stepping i back
                    // makes the next pass read the element that moved into slot i, so none is
                    // skipped.
                    i--;
                }
            }

            // done
            if (entryPoints.size() == 0)
                break;

            // otherwise save what's left
            writeEntryPoints(entryPoints, entrys);

            // failed to update some files, must keep trying
            if (++count == REMIND)
            {
                // tell user about the problems
                StringBuffer file_list = new StringBuffer();
                int size = entryPoints.size();
                for (int i = 0; i < size; i++)
                    file_list.append(((File) entryPoints.elementAt(i)).getAbsolutePath() + "\n");
            
                String message = li.getString(FILES_LOCKED);
                String arg[] = {file_list.toString()};
                message = MessageFormat.format(message, arg);
                if (gui)
               		MessageBox.showMessage(TITLE, message, true);
                else
                    System.err.println(TITLE + ": " + message);
            }

            try
            {
                // Sleep until the next one-minute slot measured from the schedule in stamp, not
                // from the end of this round. If copying took 15 s, the wait is 45 s. If a round
                // overruns PAUSE, the wait is zero or negative and there is no sleep, so late
                // rounds run back to back until the schedule catches up.
                long wait = PAUSE - (System.currentTimeMillis() - stamp);
                if (wait > 0)
                    Thread.sleep(wait);
            }
            catch (InterruptedException ex) {} // no-op...
            // Advance the schedule by a fixed PAUSE rather than resetting it to the current time,
            // so round n starts about n minutes after start_time.
            stamp += PAUSE;
        } while (System.currentTimeMillis() - start_time < TIMEOUT);
            
        // if there are more, they will be processed next time
        if (entryPoints.size() > 0)
            return false;
        return true;
    }

    /**
     * Updates the launcher of this instance's entry point
     */
    protected boolean processOriginator()
    {
        // The new launcher is checked again here, because this method is also reached from
        // readEntryPoints.
        File new_launcher = new File(camDir, "launcher.exe");
        if (!new_launcher.exists())
            return false;
        // The originator path is rebuilt from the same bundle and entry names if it has not been
        // set yet.
        if (originator == null)
            originator = new File(installDir, bundleName + File.separator + entryName);

        if (!FileUtils.copyFiles(new_launcher, originator, true))
        {
            // failed to update the originator
            String message = li.getString(LAUNCHER_UPDATE_FAILED);
            String arg[] = {originator.getAbsolutePath(), bundleName};
            message = MessageFormat.format(message, arg);
            if (gui)
                MessageBox.showWarning(TITLE, message, true);
            else
                System.err.println(TITLE + ": " + message);
            return false;
        }
        return true;
    }

    /**
     *  Executes (launches) the file passed in. If this fails, it informs the user.
     */
    protected boolean launchEntryPoint(File entry_point)
    {
        try
        {
            // The launched process runs on its own. Nothing waits for it or reads its output.
            Runtime.getRuntime().exec(new String[] {entry_point.getAbsolutePath()});
        }
        catch (IOException ioex)
        {
            // failed to execute
            String message = li.getString(LAUNCH_FAILED);
            String arg[] = {entry_point.getAbsolutePath(), bundleName};
            message = MessageFormat.format(message, arg);
            if (gui)
                MessageBox.showWarning(TITLE, message, true);
            else
                System.err.println(TITLE + ": " + message);
            return false;
        }
        return true;
    }

    public static void main(String[] args)
    {
        // All of the work, including launching the entry point, happens inside the constructor.
        new LauncherUpdater(args);
    }
}
