/*
 * CAM coordinates the installing, updating, uninstalling and launching of application bundles kept
 * under the configured application directory, with one instance per class copy in a VM. getCAM
 * builds that instance: it reads the configuration, loads the bundles and keeps or creates a
 * lasting ident. It uses a VM-wide system property to decide whether this is the primary CAM,
 * binds a loopback server socket and registers with CAMStatusList so other CAMs can find it. The
 * primary CAM then runs run() on its own thread to serve run and update packets sent by peers. The
 * runner, installer, updater and uninstaller workers are created lazily and report back through
 * the fire* methods, which notify the two listener lists. A task counter guarded by TASK_LOCK
 * keeps the VM alive, and when removeTask brings it to zero it calls exitCAM.
 */
package com.obnero.deploy.cam;

import HTTPClient.HTTPConnection;

import com.obnero.deploy.CAMAccess;
import com.obnero.deploy.ClientAuthentication;
import com.obnero.deploy.InstallEvent;
import com.obnero.deploy.InstallListener;
import com.obnero.deploy.cam.comm.CommConstants;
import com.obnero.deploy.cam.comm.Communicator;
import com.obnero.deploy.cam.comm.DataPacket;
import com.obnero.deploy.cam.gui.ProgressDialog;
import com.obnero.deploy.cam.jnlpapi.CAMServiceManagerStub;
import com.obnero.deploy.cam.process.CAMProcess;
import com.obnero.deploy.cam.process.LoggingErrorStream;
import com.obnero.deploy.cam.process.LoggingOutputStream;
import com.obnero.deploy.cam.process.ProcessControl;
import com.obnero.deploy.cam.resources.LocaleInfo;
import com.obnero.deploy.cam.worker.AppInstaller;
import com.obnero.deploy.cam.worker.AppRunner;
import com.obnero.deploy.cam.worker.AppUninstaller;
import com.obnero.deploy.cam.worker.AppUpdater;
import com.obnero.deploy.common.ApplicationInfo;
import com.obnero.deploy.common.PlatformIdentifier;
import com.obnero.deploy.common.Requests;
import com.obnero.deploy.common.awt.BusyWait;
import com.obnero.deploy.common.awt.MessageBox;
import com.obnero.deploy.common.awt.ProgressBar;
import com.obnero.deploy.common.awt.SplashScreen;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.common.connection.HttpConnectionListener;
import com.obnero.deploy.common.jclass.util.JCListenerList;
import com.obnero.deploy.util.Codecs;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.Hashcode;
import com.obnero.deploy.util.VersionUtils;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.jnlp.ServiceManager;

import org.solratia.process.ProcessSecurityManager;
import org.solratia.process.ProcessSecurityManager12;

/**
 * Runnable gives the primary CAM its accept loop in run(). HttpConnectionListener lets every
 * HttpConnection this class registers itself on report the server that answered, and
 * connectionSuccessful stores that server as default.server.
 */
public class CAM implements Runnable, HttpConnectionListener
{

    // The one CAM thats alllowed in any one vm
    protected static CAM single_cam_instance = null;

    // Localized strings
    protected ResourceBundle li = LocaleInfo.li;

    // String errors
    public static final String CLASS_NOT_FOUND                 = "DDCAMClassNotFound";

    /**
     * This and the other string constants in this block are keys into the localized resource
     * bundle. This one, like CLASS_NOT_FOUND and CLASS_NOT_ACCESSIBLE, is formatted by
     * setAuthenticationObject with the authentication class name as its only argument and then
     * sent to the servers as a text message.
     */
    public static final String CLASS_NOT_INSTANTIATED          = "DDCAMClassNotInstantiated";

    public static final String CLASS_NOT_ACCESSIBLE            = "DDCAMClassNotAccessible";

    public static final String NOT_AN_APP                      = "DDCAMNotAnApp";

    /**
     * Looked up in the bundle and used as the dialog title for each update error that
     * updateApplication shows.
     */
    public static final String UPDATE                          = "DDCAMUpdate";

    /**
     * Formatted with the bare application name (entry part stripped) when no update is available
     * or the availability check throws a CAMException.
     */
    public static final String UPDATE_FAILED                   = "DDCAMUpdateFailed";

    /**
     * Shown when setAuthenticationObject returns null, which happens both when the authentication
     * class cannot be loaded and when it reports no authentication info.
     */
    public static final String AUTH_ERROR                      = "DDCAMAuthError";

    /**
     * Unlike UPDATE, this key is passed as-is as the title argument of showErrorMessage, without a
     * lookup in li first.
     */
    public static final String RUN_APPLICATION                 = "DDCAMRunApp";

    public static final String UNINSTALL                       = "DDCAMUninstall";

    /**
     * Formatted with the requested name when nameToApp finds no installed bundle of that name to
     * uninstall.
     */
    public static final String UNINSTALL_ERROR                 = "DDCAMUninstallError";

    /**
     * The yes/no question put to the user before any uninstall; only UserMessage.ANSWER_YES lets
     * the uninstall go ahead.
     */
    public static final String UNINSTALL_QUERY                 = "DDCAMUninstallQuery";

    public static final String INSTALL                         = "DDCAMInstall";

    /**
     * Shown by install() when the install.dir system property is missing or empty.
     */
    public static final String INSTALL_PROP_NOT_SET            = "DDCAMInstallProp";

    /**
     * Shown when bundle.properties cannot be opened under install.dir. BP_CANT_LOAD below covers a
     * read error after it was opened.
     */
    public static final String BP_CANT_FIND                    = "DDCAMBpLost";

    public static final String BP_CANT_LOAD                    = "DDCAMbpnoload";

    public static final String SHUTTING_DOWN                   = "DDCAMShutDown";

    /**
     * Formatted with the application name and shown in a blocking non-modal box just before
     * shutdownApplication ends the process.
     */
    public static final String SHUTTING_DOWN_APP               = "DDCAMShutDownApp";

    /**
     * This key and the three after it are messages from isLauncherUpToDate. Each is shown only
     * when that method is about to refuse the launch (retval false). The TEMP_JAR_FAILURE message
     * takes the temp jar path and the entry, and the others take only the entry.
     */
    public static final String LAUNCHER_UPDATER_RUNNING        = "DDCAMLauncherUpdaterRunning";

    public static final String TEMP_JAR_FAILURE                = "DDCAMTempJARFailure";

    public static final String JAVA_COMMAND_FAILURE            = "DDCAMJavaCommandFailure";

    public static final String LAUNCHER_UPDATER_FAILURE        = "DDCAMLauncherUpdaterFailure";

    /** Allows access to global configuration data and defaults */
    protected Configuration config = null;

    protected boolean isServer = false;

    /** The info for the current application that was run */
    protected ApplicationInfo current_app = null;

    /** The currently installed bundles */
    protected Vector bundles = new Vector();

    /** A unique identifier for this CAM instance */
    protected String cam_ident = null;

    /** Any listeners notified for standard CAM events */
    protected JCListenerList listeners;

    /** Any listeners notified for Install, Update, Uninstall events */
    protected JCListenerList installListeners = null;

    /**
     * A flag that determines whether or not GUI popups are displayed or not.
     */
    protected boolean useGUI = true;

    /**
     * A flag indicating if we are supposed to force update or not
     */
    protected boolean forceUpdate = false;

    /**
     * An object used to show user messages if an instance is not available
     */
    protected UserMessage message = null;

    /**
     * The object that actually allows applications to be launched
     */
    protected AppRunner runner = null;

    /**
     * The object that handles installing the requested appliction
     */
    protected AppInstaller installer = null;

    /**
     * The object that handles updating the requested appliction
     */
    protected AppUpdater updater = null;

    /**
     * The object that handles uninstalling the requested appliction
     */
    protected AppUninstaller uninstaller = null;

    /**
     * A locking object to handle counting of tasks
     */
    protected Object TASK_LOCK = new Object();

    /**
     * A count of any pending tasks
     */
    protected int num_tasks = 0;

    /**
     * The progress meter
     */
    protected ProgressBar meter = null;

    /**
     * The progress meter for items
     */
    protected ProgressBar itemMeter = null;

    /**
     * The progress dialog
     */
    protected Dialog progressDialog = null;

    /**
     * The list of other CAMs running 
     */
    protected CAMStatusList statusList = null;

    /**
     * True when the primary CAM can exit
     */
    protected boolean done = false;

    /** False when CAM is not willing to share a vm */
    protected boolean share_vm = true;

    /** True when we are the primary CAM */
    protected boolean is_primary = true;

    /** The Socket that we use to accept network conections on */
    protected ServerSocket acceptSocket = null;

    /** True if the CAM exit has been vetoed */
    public boolean secondaryCAMExit = false;

    /** The exit code */
    protected int exitCode = 222;

    /**
     * State for waiting/ready/updating/installing/running
     */
    public static final String CAM_STATE_UPDATE    = "UPDATE";

    public static final String CAM_STATE_INSTALL   = "INSTALL";

    public static final String CAM_STATE_UNINSTALL = "UNINSTALL";

    public static final String CAM_STATE_RUN       = "RUN";

    public static final String CAM_STATE_STARTUP   = "STARTUP";

    /**
     * Starts as STARTUP and changes only through setState. run() copies the current value into
     * every response packet, so peers see this CAM's state.
     */
    protected String state = CAM_STATE_STARTUP;

    /**
     * Prefix of the marker files made by setRunningMarker. Every file whose name starts with it is
     * deleted before a new ".running" plus three-digit name is chosen.
     */
    public static final String RUNNING_MARK        = ".running";

    /**
     * Static because the CAM run marker belongs to the VM rather than to an instance. The file
     * path is kept so clearCAMRunningMarker can delete it.
     */
    protected static File camRunMarkerFile = null;

    /**
     * Held open from setCAMRunningMarker until clearCAMRunningMarker. clearCAMRunningMarker closes
     * it before it deletes the file.
     */
    protected static FileOutputStream camRunMarkerStream = null;

    public static final String UPDATING_MARK        = ".updating";

    protected static File camUpdatingMarkerFile = null;

    protected FileOutputStream camUpdatingMarkerStream = null;

    /**
     * To display a splash screen
     */
    protected static SplashScreen splashScreen = null;

    ////////////////////////////////////////////////////////////////////////

    /**
     * Return the CAM instance.
     *
     * @exception FileNotFoundException on error
     */
    static public CAM getCAM() throws FileNotFoundException
    {
        // Delegates with the GUI on and a null file, which makes the constructor use the
        // no-argument Configuration.
        return CAM.getCAM(true, null); // default configuration file
    }

    /**
     * Return the CAM instance.
     *
     * @exception FileNotFoundException on error
     */
    static public CAM getCAM(boolean useGUI) throws FileNotFoundException
    {
        return CAM.getCAM(useGUI, null); // default configuration file
    }

    /**
     * Return the CAM instance.
     *
     * @exception FileNotFoundException on error
     */
    static public CAM getCAM(String config_file) throws FileNotFoundException
    {
        return CAM.getCAM(true, config_file);
    }

    /**
     * Return the CAM instance.
     *
     * @exception FileNotFoundException on error
     */
    static public CAM getCAM(boolean useGUI, String config_file) throws FileNotFoundException
    {
        // Once an instance exists, later calls return it unchanged and ignore their useGUI and
        // config_file arguments.
        if ( CAM.single_cam_instance != null )
            return CAM.single_cam_instance;


        // Create a single CAM instance

        CAM cam = null;

        // A null file selects the default configuration. Either constructor shows the splash
        // screen once and builds the UserMessage that the rest of getCAM relies on.
        if ( config_file == null )
        {
            cam = new CAM(useGUI); // can throw a FileNotFoundException
        }
        else
        {
            cam = new CAM(useGUI, config_file); // can throw a FileNotFoundException
        }

        // Install the CAM service manager stub for the JNLP API
        cam.loadApplications();
        // Registers the stub as the JNLP ServiceManager stub, so ServiceManager lookups in this VM
        // go through CAMServiceManagerStub. loadApplications runs just before it, so the bundle
        // list is filled by then.
        ServiceManager.setServiceManagerStub(new CAMServiceManagerStub());

        // Either generate a new ident, or load an existing one:
        cam.cam_ident = cam.config.getProperty("CAM.ID");

        // A missing or blank CAM.ID gets a new ip@timestamp ident, which is written back and saved
        // at once. Later runs that use the same configuration file then reuse the ident, and it is
        // sent as the client ID on every HttpConnection.
        if ( (cam.cam_ident == null) || (cam.cam_ident.trim().length() == 0) )
        {
            cam.cam_ident = CAM.generateNewIdent();
            cam.config.setProperty("CAM.ID", cam.cam_ident);

            /* don't forget to save it */
            cam.config.saveConfiguration(cam.config.getConfigFilename());
        }

        // The system property is shared by every copy of this class in the VM. This branch is
        // reached with the property already set only when single_cam_instance is null, meaning
        // another copy of the class has already run getCAM. That later instance becomes secondary.
        String primary = System.getProperty("deploy.cam.primarycreated");

        if ( primary == null )
        {
            // this is the first instance
            System.setErr(new PrintStream(new LoggingErrorStream(cam)));
            // Only the primary CAM routes System.out and System.err into the logging streams. The
            // property is set only after that, so the redirect happens once per VM.
            System.setOut(new PrintStream(new LoggingOutputStream(cam)));
            System.getProperties().put("deploy.cam.primarycreated", "true");
        }
        else
        {
            // this is a secondary CAM
            cam.share_vm    = false;
            // A secondary CAM does not offer its VM for sharing. Because it is not primary,
            // exitCAM only sets secondaryCAMExit and returns instead of calling System.exit.
            cam.is_primary  = false;
        }

        // deploy.cam.busywait is read as a long. Values of -1 or more go to
        // BusyWait.setPopupDelay, while values below -1 and non-numeric text are ignored. For
        // example "2000" is applied, and "-5" or "abc" leave the BusyWait default.
        String value = System.getProperty("deploy.cam.busywait");
        try
        {
            if ( value != null )
            {
                long popupDelay = Long.parseLong(value);
                if ( popupDelay >= -1 )
                {
                    BusyWait.setPopupDelay(popupDelay);
                }
            }
        }
        catch ( NumberFormatException nfex )
        {
            // skip it
        }

        /* create a serversocket to accept network connections */
        int port = cam.createAcceptSocket();
        // A port of -1 means every port from 35000 to 35150 failed to bind. For the primary CAM
        // exitCAM(221) ends the VM here; for a secondary CAM it returns and setup goes on.
        if ( port == -1 )
        {
            cam.message.showErrorMessage("Run Application", "Cannot initialize CAM connection.\nApplication cannot be run");
            cam.exitCAM(221);
        }

        /* create a Communicator to communicate with other CAMs on our network */
        Communicator comm = null;
        // The Communicator is obtained for the application directory. CAMStatusList is told our
        // accept port so other CAMs can connect to run().
        comm = Communicator.getCommunicator(cam.getCAMDirectory());
        cam.statusList = new CAMStatusList(cam, comm, port);

        // Update the CAMStatusList to say we are :
        cam.statusList.updateStatus(cam.canShareVM());

        // If we are the primary CAM, then create a thread to run us :
        if ( cam.isPrimaryCAM() )
        {
            // set the current CAM ID in the ssystem properties so we can tell if we are a Remote CAM
            System.getProperties().put("deploy.cam.primaryid",   comm.getLocalID());
            // Only the primary CAM publishes its communicator ID and accept port (as a decimal
            // string) in system properties. They let code in the VM tell whether a CAM it is
            // talking to is this one.
            System.getProperties().put("deploy.cam.primaryport", "" + port);

            // The accept loop runs on a named thread. yield() gives that thread a chance to start
            // before getCAM returns.
            Thread camThread = new Thread(cam);
            camThread.setName("CAMProcessThread");
            camThread.start();
            Thread.currentThread().yield();
        }

        // The instance is stored only after the setup above, so an early return at the top of
        // getCAM always hands back a CAM that has its socket, status list and ident.
        CAM.single_cam_instance = cam;

        return CAM.single_cam_instance;
    }

    ////////////////////////////////////////////////////////////////////////

    public HttpConnection getHTTPConnection(String application)
    {
        // nameToApp strips any entry part and matches the name without regard to case. Names that
        // are not installed give null, not a connection.
        ApplicationInfo info = nameToApp(application);

        if ( info == null )
            return null;

        return getHTTPConnection(info);
    }

    public HttpConnection getHTTPConnection(ApplicationInfo info)
    {
        // Set up the client authentication for the application
        ClientAuthentication clientAuth = setAuthenticationObject(info);

        //////////////////////////////////////////
        // Configure a connection to all known servers:

        HttpConnection connection = new HttpConnection();

        // Every connection starts with reset tags and then receives the bundle's name, version and
        // platform, this CAM's ident, and the server list taken from the configuration.
        connection.resetTags();

        connection.setClientAuthentication(clientAuth);
        connection.setApplication(info.getApplicationName());
        connection.setVersion(info.getVersion());
        connection.setServerList(getServerList());
        connection.setClientID(this.getCamIdent());
        // Reads the object that setAuthenticationObject stored on info above. When that call
        // returned null for lack of authentication info, it stored nothing and the previous object
        // on info is sent.
        connection.setUserIDObject(info.getAuthenticationObject());
        connection.setPlatform(PlatformIdentifier.getPlatformString());
        // With this CAM registered as listener, whichever server answers is saved by
        // connectionSuccessful as default.server.
        connection.addConnectionListener(this);
        connection.setUseGUI(getUseGUI());

        return connection;
    }

    // retrieve the server list
    public Vector getServerList()
    {
        // The configuration's list is used for connections. nameToApp also copies it onto each
        // ApplicationInfo it returns.
        return this.config.getServers();
    }

    public CAMStatusList getStatusList()
    {
        return statusList;
    }

    public boolean canShareVM()
    {
        return share_vm;
    }

    public boolean isPrimaryCAM()
    {
        return is_primary;
    }

    public void setExitCode(int code)
    {
        exitCode = code;
    }

    protected int createAcceptSocket()
    {
        // Tries ports 35000 through 35150 on the loopback address (getByName(null)) with a backlog
        // of 50. When 35150 also fails, port becomes 35151, which is above the limit, so the
        // method returns -1 after 151 attempts.
        int port = 35000;

        while ( true )
        {
            try
            {
                acceptSocket = new ServerSocket(port, 50, InetAddress.getByName(null));
                break;
            }
            catch ( IOException ioex )
            {
                port++;

                if ( port > 35150 )
                    return -1;
            }
        }

        // The bound port is returned; it is also kept in acceptSocket for run() and
        // listRunningCAMS.
        return acceptSocket.getLocalPort();
    }

    public String[] listRunningCAMS(boolean update)
    {
        // get the other CAM info

        if ( update )
        {
            // With update set, our status is broadcast first, and the thread then sleeps 5 seconds
            // so that peers' replies can reach statusList before it is read.
            statusList.updateStatus(canShareVM());

            try
            {
                Thread.sleep(5000);
            }
            catch ( InterruptedException ie )
            {
            }
        }

        // A null remote list is treated as empty, so the result always contains at least this
        // CAM's own entry.
        Vector camVector = statusList.getRemoteCAMS();

        if ( camVector == null )
            camVector = new Vector();

        // This CAM's own entry is built from a fresh DataPacket holding our share flag, accept
        // port and communicator ID, so it is formatted the same way as the remote entries.
        DataPacket p = new DataPacket();
        p.setShareVM(canShareVM());
        p.setPort(acceptSocket.getLocalPort());
        p.setSenderID(Communicator.getCommunicator().getLocalID());
        CAMStatus status = new CAMStatus(p);

        camVector.addElement(status);

        String camArray[] = new String[camVector.size()];

        for ( int i = 0; i < camVector.size(); i++ )
        {
            status = (CAMStatus) camVector.elementAt(i);
            camArray[i] = status.toString();
        }

        return camArray;
    }

    ////////////////////////////////////////////////////////////////////////

    /**
     * run
     *
     * This is the thread that allows for normal processing of other CAMs
     */
    public synchronized void run()
    {
        // The socket is kept outside the try block so the catch and finally blocks can close
        // whatever connection was open when a failure happened.
        Socket socket = null; // to keep handle to current connection

        // keep going!
        while ( true )
        {
            // done is read only between connections. accept() below has no timeout, so a done set
            // by exitCAM takes effect once the next connection has been handled.
            if ( done )
                break;

            try
            { // close over the connection timeout so that we can choose to exit
                socket = acceptSocket.accept();
                socket.setTcpNoDelay(true);
                // The 3-second read timeout ends a connection whose peer neither closes nor sends
                // the end marker. read() then throws an InterruptedIOException, and the catch
                // below closes the socket with no response.
                socket.setSoTimeout(3000); //so we end if no data. Prevents deadlocks

                InputStream is = socket.getInputStream();
                OutputStream os = socket.getOutputStream();

                // this is a blocking method, return the data if we have any
                StringBuffer buf = new StringBuffer();

                int n = -1;
                byte buffer[] = new byte[1028];

                // At most 1024 bytes are read per call, and each chunk is turned into text and
                // appended. Reading stops when the end-of-packet marker appears anywhere in the
                // text so far, or at end of stream. The marker is the same one this loop writes
                // after its own responses.
                while ( (n = is.read(buffer, 0, 1024)) != -1 )
                {
                    String s = new String(buffer, 0, n);
                    buf.append(s);

                    if ( buf.toString().indexOf("\n#-------- End of Packet ------") != -1 )
                    {
                        break;
                    }
                }

                // The whole text, marker included, is handed to DataPacket to parse. An
                // unparseable packet is still answered below, with status false.
                DataPacket packet = new DataPacket(buf.toString());
                boolean result = false;

                if ( !packet.isValid() )
                {
                    result = false;
                }
                else
                {
                    switch ( packet.getCommandID() )
                    {
                        // The task added here is the same kind runApplication adds before queuing.
                        // addtoRunQueue calls removeTask itself when the bundle is not installed,
                        // so a bad name does not leave the count raised.
                        case CommConstants.CAM_RUN_APP_ID: // run an application
                        {
                            if ( packet.getBundleName() == null )
                            {
                                result = false;
                            }
                            else
                            {
                                this.addTask();
                                result = this.addtoRunQueue(packet.getBundleName(), packet.getArgs());
                            }
                        }
                        break;

                        // A peer's update request goes to updateApplication, which does not change
                        // the task count. A packet with no bundle name is refused.
                        case CommConstants.CAM_UPDATE_APP_ID: // update an application

                            if ( packet.getBundleName() == null )
                            {
                                result = false;
                            }
                            else
                            {
                                result = this.updateApplication(packet.getBundleName());
                            }

                            break;

                        // Any other command ID is answered with status false rather than ignored,
                        // so the peer still gets a reply.
                        default:
                            result = false;
                    }
                }

                // Return the response
                DataPacket response = new DataPacket();
                // The response echoes the request's command and bundle name and adds our state,
                // our communicator ID and the bundle we are running, so the peer can match and
                // judge the reply.
                response.setCommand(packet.getCommand());
                response.setBundleName(packet.getBundleName());
                response.setStatus(result);
                response.setState(getState());
                response.setSenderID(Communicator.getCommunicator().getLocalID());
                response.setBundleList(getRunningBundle());
                byte data[] = response.getData();
                os.write(data);
                // The end marker follows the data so that a reader using the same framing as the
                // loop above knows the packet is complete.
                os.write("\n#-------- End of Packet ------".getBytes()); // to denote the EOF
                os.flush();
            }
            catch ( InterruptedIOException ioex )
            {
                // A timeout drops the connection and goes back to accept(). Setting socket to null
                // means the finally block does not close it again.
                try
                {
                    socket.close();
                    socket = null;
                }
                catch ( IOException ioex2 )
                {
                }

                continue;
            }
            catch ( IOException ioex )
            {
                // Any other I/O error on the connection is handled the same way: close, clear, and
                // accept the next one.
                try
                {
                    socket.close();
                    socket = null;
                }
                catch ( IOException ioex2 )
                {
                }

                continue;
            }
            finally
            {
                // Closes the socket after a normal response. After either catch block socket is
                // already null and nothing happens.
                try
                {
                    if ( socket != null )
                    {
                        socket.close();
                        socket = null;
                    }
                }
                catch ( IOException ioex )
                {
                }
            }
        }
    }

    /**
     * Tidly up all acquired resources and then exit the CAM
     */
    public void exitCAM(int code)
    {
        // done is set first so the accept loop stops after its current connection. The shutdown
        // notice goes to the other CAMs whether or not this VM then exits.
        done = true;

        if ( statusList != null )
            statusList.sendShutdownNotification();

        //
        // If we are in a CAM that is sharing the JVM,
        // then we need to veto if we are still up
        //
        if ( !isPrimaryCAM() )
        {
            // A secondary CAM records the exit in secondaryCAMExit and returns, leaving the shared
            // VM, its configuration and the run marker alone.
            secondaryCAMExit = true;
            return;
        }

        // On the primary CAM, a process security manager first has its process manager removed,
        // then the configuration is saved and the run marker cleared. Only after these steps does
        // System.exit end the VM.
        SecurityManager m = System.getSecurityManager();

        if ( (m instanceof ProcessSecurityManager) || (m instanceof ProcessSecurityManager12) )
            ((ProcessSecurityManager) m).removeProcessManager();

        config.saveConfiguration();
        CAM.clearCAMRunningMarker();
        //
        // Nuke the VM
        //
        System.exit(code);
    }

    public boolean canExit()
    {
        boolean result = false;

        synchronized ( TASK_LOCK )
        {
            // True when no task is pending; a count driven below zero also counts as free to exit.
            result = (num_tasks <= 0) ? true : false;
        }

        return result;
    }

    /**
     * Loads the CAM run-mark file. This must be set during the
     * CAM's lifetime
     */
    public static boolean setCAMRunningMarker()
    {
        // The marker lives in the lib folder under cam.home. If cam.home is not set, File(null,
        // "lib") is simply "lib" relative to the working directory.
        File camHome = new File(System.getProperty("cam.home"), "lib");
        camRunMarkerFile = CAM.setRunningMarker(camHome);

        try
        {
            // Opening the stream creates the marker file chosen by setRunningMarker, and the
            // stream stays open until clearCAMRunningMarker. A failure to create it returns false
            // and leaves camRunMarkerFile set.
            camRunMarkerStream = new FileOutputStream(camRunMarkerFile);
        }
        catch ( FileNotFoundException fnfex1 )
        {
            return false;
        }
        catch ( IOException ioex )
        {
            return false;
        }

        return true;
    }

    /**
     * Clears the CAM run-mark
     */
    public static void clearCAMRunningMarker()
    {
        try
        {
            // The stream is closed before the file is deleted, since on Windows a file that is
            // still open cannot be deleted. Both fields are then nulled, so a second call does
            // nothing.
            if ( camRunMarkerStream != null )
                camRunMarkerStream.close();
        }
        catch ( IOException ioex1 )
        {
        }
        camRunMarkerStream = null;

        if ( camRunMarkerFile != null )
            camRunMarkerFile.delete();
        camRunMarkerFile = null;
    }

    /**
     * Loads the Bundle run-mark file. This must be set during the
     * bundle lifetime
     */
    public boolean setBundleRunningMarker(ApplicationInfo info)
    {
        // The marker is placed in the bundle's own directory. The file and its open stream are
        // stored on the ApplicationInfo so clearBundleRunningMarker can find them later.
        // runApplication ignores the false result, so a failed marker does not stop a launch.
        File bundleHome = new File(info.getDirectory());
        File bundleMarkerFile = CAM.setRunningMarker(bundleHome);
        FileOutputStream bundleMarkerStream;

        try
        {
            bundleMarkerStream = new FileOutputStream(bundleMarkerFile);
        }
        catch ( FileNotFoundException fnfex1 )
        {
            return false;
        }
        catch ( IOException ioex )
        {
            return false;
        }

        info.setBundleMarkerFile(bundleMarkerFile);
        info.setBundleMarkerStream(bundleMarkerStream);

        return true;
    }

    /**
     * Clears the bundle's run-mark
     */
    public void clearBundleRunningMarker(ApplicationInfo info)
    {
        // Same close-then-delete order as clearCAMRunningMarker. Both fields on the info are
        // cleared even when they were already null.
        File bundleMarkerFile = info.getBundleMarkerFile();
        OutputStream bundleMarkerStream = info.getBundleMarkerStream();

        try
        {
            if ( bundleMarkerStream != null )
                bundleMarkerStream.close();
        }
        catch ( IOException ioex1 )
        {
        }
        info.setBundleMarkerStream(null);

        if ( bundleMarkerFile != null )
            bundleMarkerFile.delete();
        info.setBundleMarkerFile(null);
    }

    /**
     * Utility method for setting and clearing run-mark()
     */
    protected static File setRunningMarker(File directory)
    {
        FilenameFilter filter = new FilenameFilter()
        {

            public boolean accept(File dir, String name)
            {
                // Matches any name that begins with ".running", such as ".running000" or
                // ".running12", not only names made by this method.
                if ( name.startsWith(RUNNING_MARK) )
                    return true;

                return false;
            }
        };

        // Clear any old run-mark dirs:
        String files[] = directory.list(filter);

        File f;

        // Old markers are deleted and failures are ignored. A marker that cannot be deleted, for
        // example one still held open, stays in place, and the search below then moves past its
        // number.
        for ( int i = 0; i < files.length; i++ )
        {
            f = new File(directory, files[i]);
            f.delete(); // ok is this completely successful?
        }

        // Create a new run-mark dir:
        DecimalFormat threeDigitFormat = new DecimalFormat("000");

        long num = 0;
        String markName = null;

        do
        {
            // The number is padded to three digits: 0 gives ".running000" and 7 gives
            // ".running007", while 1000 gives ".running1000". If ".running000" survived the
            // deletion above, exists() is true and ".running001" is tried next.
            markName = RUNNING_MARK + threeDigitFormat.format(num);
            f = new File(directory, markName);
            num++;
        }
        while ( f.exists() ); // is it already taken?

        // Only a File path is returned; the file itself is created by the caller when it opens a
        // FileOutputStream on it.
        return f;

    }

    /**
     * Create an update marker
     */
    public boolean setCAMUpdatingMarker()
    {
        return false;
    }

    /**
     * clear the update market
     */
    public void clearCAMUpdateingMarker()
    {

    }

    /**
     * Create an update marker
     */
    public boolean setBundleUpdatingMarker(ApplicationInfo info)
    {
        return false;
    }

    /**
     * clear the update market
     */
    public void clearCAMUpdateingMarker(ApplicationInfo info)
    {

    }

    /**
     * Background task, call if task is time consuming
     */
    public void addTask()
    {
        synchronized ( TASK_LOCK )
        {
            // Every addTask needs a matching removeTask. The count is what keeps the primary VM
            // running, because removeTask exits once it reaches zero.
            num_tasks++;
        }
    }

    /**
     * Background task, call to indicate a task is completed
     */
    public void removeTask()
    {
        synchronized ( TASK_LOCK )
        {
            // When the count falls to zero or below, exitCAM runs while TASK_LOCK is still held,
            // with exitCode (222 unless setExitCode changed it). For example, runApplication
            // raises the count from 0 to 1; if the bundle is not found, its removeTask brings it
            // back to 0 and the primary VM exits.
            num_tasks--;

            if ( num_tasks <= 0 )
            {
                this.exitCAM(exitCode);
            }
        }
    }

    /**
     * Background tasks
     */
    public int getTaskCount()
    {
        // The -1 start value is always overwritten under the lock.
        int count = -1;

        synchronized ( TASK_LOCK )
        {
            count = num_tasks;
        }

        return count;
    }

    ////////////////////////////////////////////////////////////////////////

    /**
     * Returns the standard CAM progress meter
     */
    public ProgressBar getProgressMeter()
    {
        // Stays null until getProgressDialog has built the meters.
        return meter;
    }

    /**
     * Returns the CAM progress item meter
     * sets the meter to be a percentage
     */
    public ProgressBar getProgressItemMeter(int min, int max, int current_value)
    {
        // Without the GUI, null is returned. With it, getProgressDialog must already have run,
        // because that is where itemMeter is created.
        if ( !useGUI )
            return null;

        itemMeter.setMinimum(min);
        itemMeter.setMaximum(max);
        itemMeter.setValue(current_value);

        return itemMeter;
    }

    /**
     * Returns the standard CAM progress dialog
     */
    public Dialog getProgressDialog()
    {
        // The dialog and both meters are created together on the first call and reused afterwards.
        // The meters have no bars, no auto label, and a 30-wide label on the right. A new Frame
        // serves only as the dialog's owner.
        if ( progressDialog != null )
            return progressDialog;

        meter = new ProgressBar();
        meter.setBarCount(0);
        meter.setLabelPosition(Label.RIGHT);
        meter.setBarColor(Color.blue);
        meter.setAutoLabel(false);
        meter.setLabelWidth(30);

        // Item meter
        itemMeter = new ProgressBar();
        itemMeter.setBarCount(0);
        itemMeter.setLabelPosition(Label.RIGHT);
        itemMeter.setBarColor(Color.blue);
        itemMeter.setAutoLabel(false);
        itemMeter.setLabelWidth(30);

        Dialog d = new ProgressDialog(new Frame(), meter, itemMeter);
        progressDialog = d;

        return d;
    }

    ////////////////////////////////////////////////////////////////////////

    /**
     * Returns the directory where CAM applications are stored
     */
    public String getCAMDirectory()
    {
        // This path names the bundle directories scanned by loadApplications. getCAM also passes
        // it to Communicator, and isLauncherUpToDate builds entry .exe paths from it.
        return config.getProperty("APPLICATION_DIR");
    }

    /**
     * Returns the underlying configuration
     */
    public Configuration getCAMConfiguration()
    {
        return this.config;
    }

    /**
     * Returns whether messages should be shown to the user.
     *
     * @return true if messages will currently be shown
     */
    public boolean getUseGUI()
    {
        // Lock the message object
        synchronized ( message )
        {
            // message is created in the constructor before anything else can call this, so locking
            // on it is possible from then on. setUseGUI changes the flag under the same lock.
            return useGUI;
        }
    }

    public void setUseGUI(boolean show)
    {
        synchronized ( message )
        {
            // The flag, the UserMessage setting and the deploy.cam.usegui property are updated
            // together. A CAM constructed later in the VM reads that property, and a "true" there
            // turns the GUI on.
            useGUI = show;
            message.setUseGUI(show);
            // Record the setting in the system properties
            System.getProperties().put("deploy.cam.usegui", "" + show);
        }
    }

    public void setState(String state)
    {
        // The state is not checked against the CAM_STATE_* constants; whatever is set is what
        // run() reports to peers.
        this.state = state;
    }

    public String getState()
    {
        return this.state;
    }

    public boolean getForceUpdate()
    {
        return this.forceUpdate;
    }

    public void setForceUpdate(boolean update)
    {
        this.forceUpdate = update;
    }

    //
    // Returns the identifier of this CAM, used for communication purposes.
    //
    public String getCamIdent()
    {
        return cam_ident;
    }

    /**
     * The ident is the local IP address, "@", and Timestamp.toString of the current time
     * (yyyy-mm-dd hh:mm:ss.f...). When the local host cannot be resolved, the IP part is
     * "(unknown)".
     */
    protected static String generateNewIdent()
    {
        //
        // We need to identify this CAM _uniquely_.  This is done by creating an
        // ID string that is comprised of the client IP and a time-stamp.
        //
        Timestamp time = new Timestamp(System.currentTimeMillis());
        String ip = "(unknown)";

        try
        {
            ip = InetAddress.getLocalHost().getHostAddress().toString();
        }
        catch ( UnknownHostException uhex )
        {
            // leave it as unknown
        }

        return ip + "@" + time.toString();
    }

    /**
     * The Message lookup and translator
     */
    public UserMessage getMessageLogger()
    {
        return message;
    }

    /**
     * Checks the connection to the servers.
     * Returns true if a response was received.
     */
    public boolean checkConnectionToServer(Vector servers)
    {
        boolean retval = false;

        // A null list means there is nothing to check, so the result is false and no connection is
        // made.
        if ( servers == null )
            return retval;

        //////////////////////////////////////////
        // Determine if the spec is valid:

        HttpConnection command = new HttpConnection();
        command.setServerList(servers);
        command.setClientID(getCamIdent());
        command.addConnectionListener(this);

        StringBuffer buffer = new StringBuffer();
        // The busy message is the localized header, a colon, and one server per line. For servers
        // "a" and "b" it reads header + ":\na\nb", with no newline after the last server.
        buffer.append(LocaleInfo.li.getString("DDCAMServCon"));
        buffer.append(":");

        int num_servers = (servers == null) ? 0 : servers.size();

        if ( num_servers > 0 )
            buffer.append("\n");

        for ( int i = 0; i < num_servers; i++ )
        {
            buffer.append((String) servers.elementAt(i));

            if ( i < (num_servers - 1) )
                buffer.append("\n");
        }

        // The busy indicator is shown only for as long as the blocking SERVERS command runs. It is
        // shown as a popup only when the GUI is on.
        BusyWait.startWaiting(buffer.toString(), getUseGUI());

        command.executeCommand("SERVERS");

        BusyWait.stopWaiting();

        // Any response code other than -1 counts as a reply, so a server that answers with an
        // error code still makes the result true.
        if ( command.getResponseCode() != -1 )
            retval = true;

        return retval;
    }

    /**
     * Used to tell if any particular application is running
     */
    public String getRunningBundle()
    {
        // The name put into every run() response. It falls back to current_app, which
        // runApplication sets for bundles that do not share the VM, and then to an empty string.
        String bundle = getRunningApplication();

        if ( bundle == null )
        {
            if ( current_app != null )
                return current_app.getApplicationName();
            else
                return "";
        }

        return bundle;
    }

    /**
     * Returns the name of the running application, or null if none is running
     */
    public String getRunningApplication()
    {
        // The class loader may be mapped to an application name in the system properties
        ClassLoader loader = getClass().getClassLoader();
        if ( loader != null )
        {
            // The class loader's toString() is used as a system property key that may map to an
            // application name. A loader other than the system one stops the search here unless
            // deploy.classloader.usesystem is true.
            String value = System.getProperty(loader.toString());
            if ( value != null )
                return value;
        }

        // Only continue with a non-system loader if explicitly requested
        if ( (loader != null) && !Boolean.getBoolean("deploy.classloader.usesystem") )
            return null;

        // Under a process security manager, the name comes from the process that is current for
        // the calling thread.
        SecurityManager m = System.getSecurityManager();

        if ( (m instanceof ProcessSecurityManager) || (m instanceof ProcessSecurityManager12) )
        {
            ProcessSecurityManager man = (ProcessSecurityManager) m;

            CAMProcess proc = (CAMProcess) man.getCurrentProcess();

            if ( proc != null )
                return CAMUtils.extractAppName(proc.getApplicationName());
        }

        // Otherwise ProcessControl is asked for the running applications. Exactly one gives its
        // name; none or several give null, since no single answer exists. Any exception from
        // getProcessControl leaves proc null, so the result is also null.
        String apps[] = null;
        ProcessControl proc = null;

        try
        {
            proc = ProcessControl.getProcessControl();
        }
        catch ( Exception ignored )
        {
        }

        if ( proc != null )
            apps = proc.listRunningApplications();

        // one entry is ok, more or less is not
        if ( (apps != null) && (apps.length != 0) )
        {
            if ( apps.length == 1 )
                return CAMUtils.extractAppName(apps[0]);
            else
                return null;
        }

        return null;
    }

    ///////////////////////////////////////////////////////
    // Begin "too-big/important-to-go-into-init" methods //
    ///////////////////////////////////////////////////////

    /**
     * Construct the CAM object with the standard configuration file
     *
     * @exception FileNotFoundException on error
     */
    protected CAM(boolean useGUI) throws FileNotFoundException
    {
        this(useGUI, null); // default config filename
    }

    /**
     * Construct the CAM object with the specified configuration file
     *
     * @exception FileNotFoundException on error
     */
    protected CAM(boolean useGUI, String config_file) throws FileNotFoundException
    {
        // The argument is stored first. The deploy.cam.usegui property read below can switch the
        // GUI on but never off.
        this.useGUI = useGUI;

        // Create and show the splash screen once
        if ( splashScreen == null )
        {
            // The splash screen is static, so it is built and, when the GUI is on, displayed only
            // for the first CAM in the VM. Its display time comes from deploy.cam.splash.time,
            // defaulting to 5000, and non-numeric text also falls back to 5000.
            int delay = 5000;
            String cam_home = System.getProperty("cam.home", "");

            try
            {
                delay = Integer.parseInt(System.getProperty("deploy.cam.splash.time", "5000"));
            }
            catch ( NumberFormatException nfex )
            {
                delay = 5000;
            }

            // With cam.home unset, the prefix is "", so the image path starts with the separator,
            // for example "/lib/splash.gif".
            splashScreen = new SplashScreen(cam_home + File.separator + "lib" + File.separator + "splash.gif",
                                            delay,
                                            true);

            if ( useGUI )
                splashScreen.display();
        }

        try
        {
            // A missing property makes parseInt(null) throw NumberFormatException, which is
            // caught, so the connection library keeps its own default timeout.
            int defaultTimeout = Integer.parseInt(System.getProperty("deploy.http.timout.default"));
            HTTPConnection.setDefaultTimeout(defaultTimeout);
        }
        catch ( NumberFormatException ignored )
        {
        }

        // Create the user message handler
        message = new UserMessage();

        // Determine the message state
        String gui_value = System.getProperty("deploy.cam.usegui");
        // Only the exact value "true", after trimming, forces the GUI on; any other value or no
        // value leaves the constructor argument in force.
        if ( (gui_value != null) && gui_value.trim().equals("true") )
        {
            this.useGUI = true;
        }

        // and point out the state to that instance
        message.setUseGUI(this.useGUI);

        if ( config_file == null )
            config = new Configuration();
        else
            config = new Configuration(config_file);

        // Set the hashcode algorithm if provided
        String algorithm = config.getProperty("deploy.hashcode.algorithm");

        // A non-blank deploy.hashcode.algorithm entry in the configuration is passed to Hashcode.
        // A missing or blank entry leaves the Hashcode default.
        if ( (algorithm != null) && (algorithm.trim().length() > 0) )
            Hashcode.setHashcodeAlgorithm(algorithm);
    }

    ////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////
    // Begin listener and event handlers!     //
    ////////////////////////////////////////////

    public void addCAMListener(CAMListener l)
    {
        // The static JCListenerList helpers return the list to keep, starting from a null list, so
        // the result is assigned back each time. The remove methods below follow the same pattern.
        listeners = JCListenerList.add(listeners, l);
    }

    public void removeCAMListener(CAMListener l)
    {
        listeners = JCListenerList.remove(listeners, l);
    }

    public void addInstallListener(InstallListener l)
    {
        installListeners = JCListenerList.add(installListeners, l);
    }

    public void removeInstallListener(InstallListener l)
    {
        installListeners = JCListenerList.remove(installListeners, l);
    }

    /**
     * Static so callers can reach the splash screen before or without a CAM instance, for example
     * to close it.
     */
    public static SplashScreen getSplashScreen()
    {
        return CAM.splashScreen;
    }

    //////////////////////////////////////////
    // Begin public utility methods         //
    //////////////////////////////////////////

    /**
     * Sets the currently running application
     *
     * @param app The String representation of the Application
     */
    public void setCurrentApplication(String app)
    {
        // A name that is not installed leaves current_app unchanged instead of clearing it.
        ApplicationInfo info = nameToApp(app);

        if ( info != null )
            current_app = info;
    }

    public ApplicationInfo getCurrentApplication()
    {
        return current_app;
    }

    public Vector getApplications()
    {
        // Returns the bundles vector itself. Code that iterates it should synchronize on it, as
        // the lookups in this class do.
        return bundles;
    }

    /**
     * Returns the Application info of the specified
     * application name.  Note that the application list
     * will not be reloaded if the specified application
     * is not found.
     *
     * @param appName The name of the application
     * @return The application details of the specified app
     */
    public ApplicationInfo getApplication(String appName)
    {
        // No reload happens here; a bundle added on disk after loadApplications stays unknown
        // until loadApplications or reloadBundleInfo runs.
        return nameToApp(appName);
    }

    /**
     * List the names of the installed applications
     *
     * @return An array of Strings with the application names
     */
    public String[] listApplicationNames()
    {
        // The names are copied while the lock on bundles is held, so the array matches one
        // consistent state of the list.
        synchronized ( bundles )
        {
            int count = bundles.size();
            String result[] = new String[count];

            for ( int i = 0; i < count; i++ )
            {
                ApplicationInfo info = (ApplicationInfo) bundles.elementAt(i);
                result[i] = new String(info.getApplicationName());
            }

            return result;
        }
    }

    //////////////////////////////////////////
    // Begin public functional methods      //
    //////////////////////////////////////////

    /**
     * Runs the specified application
     */
    public boolean runApplication(String appEntry, String args[])
    {
        // On Windows the launcher check runs before any task is added. A refused launch therefore
        // returns false without touching the task count.
        if ( System.getProperty("os.name").toLowerCase().startsWith("win") )
        {
            if ( !isLauncherUpToDate(appEntry) )
                return false;
        }

        // add one task to the runApp thread
        this.addTask();

        // nameToApp also applies extractAppName, so an entry carrying an entry part still finds
        // its bundle.
        String appName = CAMUtils.extractAppName(appEntry);
        ApplicationInfo info = nameToApp(appName);

        if ( info == null )
        {
            Object message_arg[] = new Object[1];
            message_arg[0] = appEntry;

            // The missing name is reported in the localized NOT_AN_APP text. removeTask then
            // undoes the task added above and, if that was the only task, ends the primary VM.
            message.showErrorMessage(CAM.RUN_APPLICATION,
                                     MessageFormat.format(LocaleInfo.li.getString(CAM.NOT_AN_APP),
                                                          message_arg));
            this.removeTask();
            return false;
        }

        // Set mark for running programs
        setBundleRunningMarker(info);

        String will_share_vm = info.getProperty("jre.sharevm");

        // A jre.sharevm value other than "false" (trimmed, any case) allows sharing. For example
        // "yes" shares, while "FALSE" or a missing property does not. In the no-share case the
        // bundle also becomes current_app. The share_vm field is overwritten on every run and is
        // what run() and statusList report.
        if ( (will_share_vm != null) && !will_share_vm.trim().toLowerCase().equals("false") )
        {
            this.share_vm = true;
        }
        else
        {
            this.share_vm = false;
            this.setCurrentApplication(CAMUtils.extractAppName(appEntry));
        }

        //
        // If the args/app are able to viably run in another VM,
        // then do so
        //
        if ( this.share_vm )
        {
            // Only sharing bundles may be handed to another CAM. A blank jre.vendor is treated as
            // null before it is matched with jre.version against the remote CAMs.
            Vector otherCAMS = statusList.getRemoteCAMSForTransfer();

            if ( otherCAMS.size() > 0 )
            {
                String desired_vendor = info.getProperty("jre.vendor");

                if ( (desired_vendor != null) && (desired_vendor.trim().length() == 0) )
                    desired_vendor = null;

                String desired_version = info.getProperty("jre.version");

                // find if any other CAMS match the running vm
                CAMStatus other = (CAMStatus) VersionUtils.findMatchingVersion(desired_version, desired_vendor, otherCAMS);

                // If a matching CAM accepts the request, the application runs there: our task is
                // removed and true is returned without running it locally. A failed send falls
                // through to a local run.
                if ( other != null )
                {
                    // send other the app for execution
                    if ( statusList.sendRunRequest(other, appEntry, args) == true )
                    {
                        removeTask();
                        return true;
                    }
                }
            }
        }

        // Our share setting is announced before the local run, so other CAMs see whether this VM
        // will accept more applications.
        statusList.sendUpdateStatus(this.share_vm);

        // have runner actually run the application
        return addtoRunQueue(appEntry, args);
    }

    protected boolean isLauncherUpToDate(String appEntry)
    {
        // Returns true when the launch may go ahead. Off Windows, and on Windows without
        // launcher.dat, nothing is checked and the result is true, though a leftover tempcam.jar
        // is deleted first.
        boolean retval = true;

        if ( System.getProperty("os.name").toLowerCase().startsWith("win") )
        {
            // Check installed version of the launcher; if outdated, launch LauncherUpdater.
            String cam_home = System.getProperty("cam.home");
            // fix the cam home if it is missing a /
            if ( !cam_home.endsWith(File.separator) )
                cam_home += File.separator;
            String cam_dir = cam_home + "lib" + File.separator;
            File marker = new File(cam_dir, "launcher.dat");
            File dd_cam = new File(cam_dir, "ddcam.jar");
            File temp_cam = new File(cam_dir, "tempcam.jar");

            // Without a marker the launcher is current; remove any
            // leftover tempcam.jar.
            if ( !marker.exists() )
            {
                if ( temp_cam.exists() )
                {
                    temp_cam.delete();
                }
            }
            else
            {
                // A marker means the launcher needs to be updated.
                retval = false;
                File updating = new File(cam_dir, "updating.dat");
                if ( updating.exists() )
                {
                    // check the entry point if it is new
                    File entrys = new File(cam_dir, "entrys.dat");
                    if ( entrys.exists() )
                    {
                        FileReader file_reader = null;
                        try
                        {
                            file_reader = new FileReader(entrys);
                        }
                        catch ( FileNotFoundException fnfex )
                        {
                        }
                        if ( file_reader != null )
                        {
                            BufferedReader entrys_reader = new BufferedReader(file_reader);
                            String entry_point = null;
                            // When entrys.dat can be opened, the launch is allowed unless one of
                            // its lines names this entry's executable. The comparison ignores case
                            // and separator style and uses "<CAM dir>/<app>/<entry>.exe". End of
                            // file or a read error closes the reader and ends the scan.
                            retval = true;
                            while ( true )
                            {
                                try
                                {
                                    entry_point = entrys_reader.readLine();
                                }
                                catch ( IOException ioex )
                                {
                                    entry_point = null;
                                }
                                if ( (entry_point != null)
                                     && FileUtils.compareIgnoreCaseAndSep(FileUtils.unifyFileSeparator(entry_point),
                                                                          FileUtils.unifyFileSeparator(getCAMDirectory()
                                                                                                       + File.separator
                                                                                                       + CAMUtils.extractAppName(appEntry)
                                                                                                       + File.separator
                                                                                                       + CAMUtils.extractEntryPoint(appEntry)
                                                                                                       + ".exe")) )
                                {
                                    retval = false;
                                }
                                else if ( entry_point != null )
                                {
                                    continue;
                                }
                                try
                                {
                                    entrys_reader.close();
                                }
                                catch ( IOException ioex )
                                {
                                }
                                break;
                            }
                        }
                    }

                    // updating.dat holds the start time of an update in milliseconds. If the file
                    // has disappeared, the launch is allowed; an empty file returns the result so
                    // far without starting an updater.
                    String time_stamp = null;
                    BufferedReader reader = null;
                    try
                    {
                        reader = new BufferedReader(new FileReader(updating));
                        time_stamp = reader.readLine();
                    }
                    catch ( FileNotFoundException fnfex )
                    {
                        retval = true;
                        return retval;
                    }
                    catch ( IOException ioex )
                    {
                    }
                    try
                    {
                        reader.close();
                    }
                    catch ( IOException ioex ) // Should never happen when reading a file.
                    {
                    }
                    reader = null;
                    if ( time_stamp == null )
                    {
                        return retval;
                    }
                    long start = 0;
                    try
                    {
                        // Text that is not a number becomes 0, so the elapsed time is huge and the
                        // update counts as expired.
                        start = Long.parseLong(time_stamp);
                    }
                    catch ( NumberFormatException nfex )
                    {
                        start = 0;
                    }
                    // An update started recently is still considered running
                    if ( (System.currentTimeMillis() - start) < LauncherUpdater.EXPIRED )
                    {
                        // An update that started less than LauncherUpdater.EXPIRED ago is treated
                        // as still running, so no second updater is started. A warning is shown
                        // only when this entry is the one blocked.
                        if ( retval == false )
                        {
                            String msg = li.getString(CAM.LAUNCHER_UPDATER_RUNNING);
                            String args[] =
                            { appEntry };
                            msg = MessageFormat.format(msg, args);
                            message.showErrorMessage(CAM.RUN_APPLICATION, msg);
                        }
                        return retval;
                    }
                }

                // Copy the current ddcam.jar to tempcam.jar; if this fails, warn the user and don't launch.
                if ( !FileUtils.copyFiles(dd_cam, temp_cam, true) )
                {
                    if ( retval == false )
                    {
                        String msg = li.getString(CAM.TEMP_JAR_FAILURE);
                        String args[] =
                        { temp_cam.getAbsolutePath(), appEntry };
                        msg = MessageFormat.format(msg, args);
                        message.showErrorMessage(CAM.RUN_APPLICATION, msg);
                    }
                }
                else
                {
                    String app_name = CAMUtils.extractAppName(appEntry);
                    String entry_point = CAMUtils.extractEntryPoint(appEntry);
                    Properties props = new Properties();
                    FileInputStream prop_file = null;
                    try
                    {
                        // The bundle's java.commandline and java.classpath are read from
                        // bundle.properties under cam_home plus the application name. Missing
                        // files or read errors just leave the properties empty.
                        prop_file = new FileInputStream(cam_home
                                                        + app_name
                                                        + File.separator
                                                        + "bundle.properties");
                        props.load(prop_file);
                    }
                    catch ( FileNotFoundException fnfex )
                    {
                    }
                    catch ( IOException ioex )
                    {
                    }
                    finally
                    {
                        try
                        {
                            if ( prop_file != null )
                                prop_file.close();
                        }
                        catch ( IOException ioex )
                        {
                        }
                    }
                    String java_command = props.getProperty("java.commandline");
                    String java_cp = props.getProperty("java.classpath");
                    if ( (java_command == null) || (java_command.length() == 0) )
                    {
                        try
                        {
                            FileInputStream jres_file = new FileInputStream(cam_home
                                                                            + "jres"
                                                                            + File.separator
                                                                            + "jre.properties");
                            // jre.properties is loaded into the same Properties, so its javaN.*
                            // keys sit alongside the bundle keys.
                            props.load(jres_file);
                            jres_file.close();
                        }
                        catch ( FileNotFoundException fnfex )
                        {
                        }
                        catch ( IOException ioex )
                        {
                        }
                        // Scans java0.name, java1.name and so on, and takes the first name that is
                        // not empty and not "none", together with its classpath. For example
                        // java0.name=none and java1.name=/j/javaw give java1 with java1.classpath.
                        // The first missing index ends the scan with no command.
                        for ( int count = 0;; count++ )
                        {
                            java_command = props.getProperty("java" + count + ".name");
                            java_cp = props.getProperty("java" + count + ".classpath");
                            if ( java_command == null )
                            {
                                java_cp = null;
                                break;
                            }
                            if ( (java_command.length() != 0) && !java_command.equalsIgnoreCase("none") )
                            {
                                break;
                            }
                            java_cp = null;
                        }
                    }
                    if ( (java_command == null) || (java_command.length() == 0) )
                    {
                        String java_home = System.getProperty("java.home");
                        if ( (java_home != null) && (java_home.length() > 0) )
                        {
                            // As a last resort, java.home/bin is searched in the order javaw,
                            // jrew, java, jre. For jrew.exe or jre.exe (indexes 1 and 3) on a 1.1
                            // VM, lib/rt.jar is added as the classpath when it exists.
                            String java_exes[] =
                            { "javaw.exe", "jrew.exe", "java.exe", "jre.exe" };
                            for ( int i = 0; i < java_exes.length; ++i )
                            {
                                java.io.File java_file = new java.io.File(java_home, "bin/" + java_exes[i]);
                                if ( java_file.exists() )
                                {
                                    java_command = java_file.getAbsolutePath();
                                    java_cp = null;
                                    if ( (i == 1) || (i == 3) )
                                    {
                                        String version = System.getProperty("java.version");
                                        if ( version.startsWith("1.1") )
                                        {
                                            File rt_jar = new File(java_home, "lib/rt.jar");
                                            if ( rt_jar.exists() )
                                            {
                                                java_cp = rt_jar.getAbsolutePath();
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    if ( (java_command == null) || (java_command.length() == 0) )
                    {
                        // With no Java command found, the updater cannot be started. The user is
                        // told only when the launch is refused.
                        if ( retval == false )
                        {
                            String msg = li.getString(CAM.JAVA_COMMAND_FAILURE);
                            String args[] =
                            { appEntry };
                            msg = MessageFormat.format(msg, args);
                            message.showErrorMessage(CAM.RUN_APPLICATION, msg);
                        }
                    }
                    else
                    {
                        // Builds one command line with forward slashes: the Java command, a quoted
                        // -classpath of any java_cp followed by the path separator and
                        // tempcam.jar, and quoted -D values for cam home, bundle name and entry
                        // point. Then come the LauncherUpdater class and the arguments useGUI and
                        // retval, for example "... LauncherUpdater true false".
                        StringBuffer command = new StringBuffer();
                        command.append(FileUtils.unifyFileSeparator(java_command).replace('\\', '/'));

                        command.append(" -classpath \"");
                        if ( java_cp != null && java_cp.length() > 0 )
                        {
                            command.append(FileUtils.unifyFileSeparator(java_cp)
                                           .replace('\\', '/')
                                           + File.pathSeparator);
                        }
                        command.append(FileUtils.unifyFileSeparator(temp_cam.getAbsolutePath())
                                       .replace('\\', '/')
                                       + "\"");
                        command.append(" -Ddeploy.cam.home=\""
                                       + FileUtils.unifyFileSeparator(cam_home).replace('\\', '/')
                                       + "\"");
                        command.append(" -Ddeploy.bundle.name=\"" + app_name + "\"");
                        command.append(" -Ddeploy.entry.point=\"" + entry_point + "\"");
                        command.append(" com.obnero.deploy.cam.LauncherUpdater " + getUseGUI() + " " + retval);

                        try
                        {
                            // exec starts the updater and returns without waiting. The updater
                            // runs on its own while this method returns retval.
                            Runtime.getRuntime().exec(command.toString()); // don't wait for it
                        }
                        catch ( IOException ioex )
                        {
                            if ( retval == false )
                            {
                                String msg = li.getString(CAM.LAUNCHER_UPDATER_FAILURE);
                                String args[] =
                                { appEntry };
                                msg = MessageFormat.format(msg, args);
                                message.showErrorMessage(CAM.RUN_APPLICATION, msg);
                            }
                        }
                    }

                }
            }
        }

        return retval;
    }

    /**
     * Adds an entry to the run queue
     */
    public boolean addtoRunQueue(String appEntry, String args[])
    {
        // The runner is created on first use with this CAM and its UserMessage.
        if ( runner == null )
            runner = AppRunner.getInstance(this, message);

        // update bundle first, only if it has checkpoints
        String appName = CAMUtils.extractAppName(appEntry);
        ApplicationInfo info = this.getApplication(appName);
        // A bundle that is not installed ends the task the caller added. removeTask may then exit
        // the primary VM.
        if ( info == null )
        {
            this.removeTask();
            return false;
        }
        // Files in the bundle's dd/checkpt folder mark a pending update, which must finish before
        // the application starts.
        File checkDir = new File(info.getDirectory() + File.separator + "dd" + File.separator + "checkpt");
        File checkPoints[] = FileUtils.listFiles(checkDir);

        if ( (checkPoints != null) && (checkPoints.length > 0) )
        {
            // listen before the update is queued, so an update that ends at once is not missed
            UpdateWaiter w = new UpdateWaiter(appName);
            addInstallListener(w);
            if ( updateApplication(appName) )
            {
                // An extra task keeps the VM alive while this thread waits. join() blocks until
                // the UpdateWaiter thread ends.
                this.addTask();

                w.start();
                Thread.currentThread().yield();

                try
                { // wait for the update before removing the install listener
                    w.join();
                }
                catch ( InterruptedException ie )
                {
                }
            }
            // The listener is removed whether or not the update was queued, so waiters do not pile
            // up across runs.
            this.removeInstallListener(w);
            w = null;
        }
        else // zap all checkpt information!
        {
            // Without checkpoints, the bundle's whole dd folder is deleted before the run.
            FileUtils.deleteDirectory(new File(info.getDirectory() + File.separator + "dd"));
        }

        boolean result = runner.runApplication(appEntry, args);

        if ( (checkPoints != null) && (checkPoints.length > 0) )
        {
            // Runs whenever checkpoints were found, after the runner has taken the application,
            // and lowers the count raised when the update was queued.
            this.removeTask();
        }

        return result;
    }

    /**
     * Updates the specified application.
     *
     * @param appName The name of the application to update
     */
    public boolean updateApplication(String appName)
    {
        // Defaults the version and the CAMAccess to null and goes through the name-based checks
        // below.
        return updateApplication(appName, null);
    }

    /**
     * Updates the specified application.
     *
     * @param appName The name of the application to update
     * @param version The version of the application to update
     */
    public boolean updateApplication(String appName, String version)
    {
        return updateApplication(appName, version, null);
    }

    /*
     * Updates the specified application.
     *
     * @param appName The name of the application to update
     * @param version The version of the application to update
     * @param camAccess The current CAMAccess to use for callbacks and messages
     */
    public boolean updateApplication(String appName, String version, CAMAccess camAccess)
    {
        // An unknown name fails quietly, with no message.
        ApplicationInfo info = this.nameToApp(appName);
        if ( info == null )
        {
            return false;
        }

        try
        { // this could throw an exception on connection fail
            // When no update is available, a message is shown only with the GUI on. A
            // CAMException, such as a failed connection, is always passed to showErrorMessage. A
            // missing resource key returns false with no message.
            if ( !CAMUtils.isUpdateAvailable(this, appName) )
            {
                if ( this.getUseGUI() )
                {
                    Object message_arg[] = new Object[1];
                    message_arg[0] = CAMUtils.extractAppName(appName);

                    message.showErrorMessage(li.getString(CAM.UPDATE),
                                             MessageFormat.format(li.getString(CAM.UPDATE_FAILED),
                                                                  message_arg),
                                             true);
                }
                return false;
            }
        }
        catch ( com.obnero.deploy.cam.CAMException came )
        {
            Object message_arg[] = new Object[1];
            message_arg[0] = CAMUtils.extractAppName(appName);

            message.showErrorMessage(li.getString(CAM.UPDATE),
                                     MessageFormat.format(li.getString(CAM.UPDATE_FAILED),
                                                          message_arg),
                                     true);
            return false;
        }
        catch ( MissingResourceException mrex )
        {
            return false;
        }

        // Set the AuthenticationObject on the ApplicationInfo:
        Object authObject = this.setAuthenticationObject(info);

        // Null covers both an authentication class that could not be loaded and one that has no
        // info available. In either case the update is not attempted.
        if ( authObject == null )
        {
            if ( this.useGUI )
            {
                this.message.showErrorMessage(li.getString(CAM.UPDATE),
                                              li.getString(CAM.AUTH_ERROR),
                                              true);
            }
            return false;
        }

        return updateApplication(info, version, camAccess);
    }

    /*
     * Updates the specified application.
     *
     * @param appInfo The info object of your current app
     * @param version The version of the application to update
     * @param camAccess The current CAMAccess to use for callbacks and messages
     */
    public boolean updateApplication(ApplicationInfo info, String version, CAMAccess camAccess)
    {
        // A secondary CAM does not update anything itself; it asks the primary through the status
        // list and returns whether that request succeeded.
        if ( this.isPrimaryCAM() == false )
            return statusList.sendUpdateRequest(info.getApplicationName());

        // The updater is created on first use and does the actual update for this primary CAM.
        if ( updater == null )
            updater = AppUpdater.getInstance(this, getMessageLogger());

        return updater.updateApplication(info, version, camAccess);
    }

    /**
     * Instantiates and sets the Client autheticaion object
     */
    public ClientAuthentication setAuthenticationObject(ApplicationInfo appInfo)
    {
        ClientAuthentication clientAuth = null;
        Object auth_object = null;

        // The bundle names the authentication class. It is loaded with Class.forName and built
        // with its no-argument constructor.
        String authentication = appInfo.getClientAuthentication();

        // Errors:
        String exception = null;

        try
        {
            Class auth_class = java.lang.Class.forName(authentication);
            clientAuth = (ClientAuthentication) auth_class.newInstance();

            if ( clientAuth.usesDataFile() )
            {
                try
                {
                    String install_dir = appInfo.getDirectory();

                    // Separators are unified and a trailing one is added, so the data file is
                    // always "<install dir>/authentication.dat". An IOException from setDataFile
                    // is ignored and the lookup goes on.
                    install_dir = FileUtils.unifyFileSeparator(install_dir);

                    if ( !install_dir.endsWith(java.io.File.separator) )
                        install_dir += java.io.File.separator;

                    java.io.File auth_file = new java.io.File(install_dir
                                                              + "authentication.dat");
                    clientAuth.setDataFile(auth_file);
                }
                catch ( IOException ignored )
                {
                }
            }

            // The info is fetched before availability is checked. When it is not available, null
            // is returned and nothing is stored on appInfo.
            auth_object = clientAuth.getAuthenticationInfo();

            if ( !clientAuth.isAuthenticationInfoAvailable() )
            {
                return null;
            }

            appInfo.setAuthenticationObject(auth_object);
        }
        catch ( ClassNotFoundException cnfe )
        {
            exception = LocaleInfo.li.getString(CAM.CLASS_NOT_FOUND);
        }
        catch ( InstantiationException ie )
        {
            exception = LocaleInfo.li.getString(CAM.CLASS_NOT_INSTANTIATED);
        }
        catch ( IllegalAccessException iae )
        {
            exception = LocaleInfo.li.getString(CAM.CLASS_NOT_ACCESSIBLE);
        }

        // On a load failure, the localized error, formatted with the class name, goes to the
        // servers as a MESSAGE text command tagged ClientRequestFailed. clientAuth is still null,
        // so null is returned.
        if ( exception != null )
        {
            HttpConnection command = new HttpConnection();
            command.resetTags();
            command.setApplication(appInfo.getApplicationName());
            command.setVersion(appInfo.getVersion());
            command.setServerList(getServerList());
            command.setClientID(getCamIdent());

            Object message_arg[] = new Object[1];
            message_arg[0] = authentication;

            command.setTextMessage(java.text.MessageFormat.format(exception, message_arg));
            command.setMessage("ClientRequestFailed");
            command.executeTextCommand("MESSAGE");
        }

        return clientAuth;
    }

    protected void setInstallListener(ApplicationInfo info)
    {
        String event_class_name;

        // A bundle may name its own InstallListener class in install.event.class. loadApplications
        // calls this for each bundle, and classes that cannot be loaded or created are skipped
        // without notice.
        event_class_name = info.getProperty("install.event.class");

        if ( (event_class_name != null) && (event_class_name.length() > 0) )
        {
            try
            {
                Class event_class = Class.forName(event_class_name);
                InstallListener install_listener = (InstallListener) event_class.newInstance();

                this.addInstallListener(install_listener);
            }
            catch ( IllegalAccessException e )
            {
            }
            catch ( InstantiationException ie )
            {
            }
            catch ( ClassNotFoundException cnfe )
            {
            }
        }
    }

    /**
     * Uninstalls the specified application
     *
     * @param appName The name of the application to uninstall
     */
    public boolean uninstallApplication(String appName)
    {
        ApplicationInfo info = nameToApp(appName);
        Object message_arg[] = new Object[1];
        message_arg[0] = appName;

        if ( info == null )
        {
            message.showErrorMessage(li.getString(CAM.UNINSTALL),
                                     MessageFormat.format(li.getString(CAM.UNINSTALL_ERROR),
                                                          message_arg));
            return false;
        }

        // The event is used only on the cancel path below. A confirmed uninstall leaves its
        // notifications to the uninstaller.
        CAMAccess camAccess = new CAMAccess(appName);
        InstallEvent event = new InstallEvent(appName, new java.io.File(info.getDirectory()), camAccess);

        // Query the Uninstall request
        int answer =
            message.askQuestion(li.getString(CAM.UNINSTALL),
                                MessageFormat.format(li.getString(CAM.UNINSTALL_QUERY),
                                                     message_arg));

        // 1 is the "yes" answer
        if ( answer != UserMessage.ANSWER_YES )
        {
            // fire the notifications

            this.fireUninstallCancelled(event);

            // Any answer other than ANSWER_YES cancels: install listeners receive
            // uninstallCancelled and nothing is removed.
            return false;
        }

        // The uninstaller is created on first use and removes the bundle. Removal from bundles
        // happens through fireAppUninstalledEvent.
        if ( uninstaller == null )
            uninstaller = AppUninstaller.getInstance(this, getMessageLogger());

        return uninstaller.uninstallApplication(info);
    }

    /**
     * Installs a bundle whose bundle.properties is found in the
     * directory given by the install.dir system property.
     */
    public boolean install(String appName)
    {
        // Get the installation directory
        String install_dir = System.getProperty("install.dir");

        // The bundle to install is taken from the directory named by install.dir, which must be
        // set and non-empty.
        if ( (install_dir == null) || (install_dir.length() == 0) )
        {
            message.showErrorMessage(li.getString(CAM.INSTALL),
                                     li.getString(CAM.INSTALL_PROP_NOT_SET));
            return false;
        }

        // Read in the ApplicationInfo
        ApplicationInfo info = null;
        String bundle_prop = install_dir + java.io.File.separator + "bundle.properties";
        java.io.FileInputStream fin = null;
        try
        {
            fin = new java.io.FileInputStream(bundle_prop);
            info = new ApplicationInfo(fin);
            // The single servers property becomes a one-element server list, whose element is null
            // if the property is missing. The bundle's directory becomes install.dir.
            String server = info.getProperty("servers");
            Vector servers = new Vector(1);
            servers.addElement(server);
            info.setServers(servers);
            info.setDirectory(install_dir);
            String encoded_object = info.getProperty("auth.object");
            Object auth_object = null;

            // auth.object holds a base64-encoded authentication object. Without it, the info gets
            // a null object.
            if ( encoded_object != null )
                auth_object = Codecs.base64Decode(encoded_object);
            info.setAuthenticationObject(auth_object);
        }
        catch ( FileNotFoundException e )
        {
            message.showErrorMessage(li.getString(CAM.INSTALL),
                                     li.getString(CAM.BP_CANT_FIND));
            return false;
        }
        catch ( IOException ioe )
        {
            message.showErrorMessage(li.getString(CAM.INSTALL),
                                     li.getString(CAM.BP_CANT_LOAD));
            return false;
        }
        finally
        {
            try
            {
                // The stream is closed on success and on either failure before installApplication
                // runs.
                if ( fin != null )
                    fin.close();
            }
            catch ( IOException ioex )
            {
            }
        }

        return installApplication(info);
    }

    public boolean installApplication(ApplicationInfo newApp)
    {
        // Verify that we can create stub in the directory
        java.io.File basedir = new java.io.File(newApp.getDirectory());
        // An existing path must be a directory that can be read and written. A missing one is
        // created with mkdir, which makes only the last folder, and must then exist and be
        // writable.
        if ( basedir.exists() )
        {
            if ( !(basedir.isDirectory()) )
                return false;

            if ( !basedir.canRead() || !basedir.canWrite() )
                return false;
        }
        else
        { // Install directory doesn't exist.
            basedir.mkdir();
            if ( !basedir.exists() || !basedir.canWrite() )
            {
                return false;
            }
        }

        // lazily create our bundles
        if ( bundles == null )
            bundles = new Vector();

        // The installer is created on first use and does the install. It announces the result
        // through fireAppInstalledEvent and the install events.
        if ( installer == null )
            installer = AppInstaller.getInstance(this, getMessageLogger());

        return installer.install(newApp);
    }

    public void fireAppUpdatedEvent(ApplicationInfo newApp)
    {
        CAMEvent event = new CAMEvent(this, newApp);

        if ( event != null )
        {
            Enumeration e;

            // Each CAMListener is told the bundle was updated. The bundle list itself is not
            // changed here.
            e = (JCListenerList.elements(listeners));

            while ( e.hasMoreElements() )
            {
                CAMListener listener = (CAMListener) e.nextElement();
                listener.applicationUpdated(event);
            }
        }
    }

    public void fireAppUpdatingInBackgroundEvent(ApplicationInfo newApp)
    {
        CAMEvent event = new CAMEvent(this, newApp);

        if ( event != null )
        {
            Enumeration e;

            e = (JCListenerList.elements(listeners));

            while ( e.hasMoreElements() )
            {
                CAMListener listener = (CAMListener) e.nextElement();
                listener.applicationUpdatingInBackground(event);
            }
        }
    }

    public void fireAppInstalledEvent(ApplicationInfo newApp)
    {
        // The new bundle is put into the list first, replacing any entry with the same name.
        // Listeners then see the new list and get applicationListUpdated followed by
        // applicationAdded.
        addBundleUnique(newApp);

        CAMEvent event = new CAMEvent(this, newApp);

        if ( event != null )
        {
            Enumeration e;
            e = (JCListenerList.elements(listeners));

            while ( e.hasMoreElements() )
            {
                CAMListener listener = (CAMListener) e.nextElement();
                listener.applicationListUpdated(event);
                listener.applicationAdded(event);
            }
        }
    }

    public void fireAppUninstalledEvent(ApplicationInfo info)
    {
        // remove the info:
        bundles.removeElement(info);

        // The bundle has already been removed, so listeners see the shorter list. Each gets
        // applicationRemoved, then applicationListUpdated, the reverse of the install order.
        CAMEvent event = new CAMEvent(this, info);

        if ( event != null )
        {
            Enumeration e;
            e = (JCListenerList.elements(listeners));

            while ( e.hasMoreElements() )
            {
                CAMListener listener = (CAMListener) e.nextElement();
                listener.applicationRemoved(event);
                listener.applicationListUpdated(event);
            }

        }
    }

    //
    // Install notification events
    //

    public void fireInstallBegin(InstallEvent event)
    {
        // The install, update and uninstall events go to installListeners, which holds both the
        // classes named by bundles and temporary waiters such as addtoRunQueue's UpdateWaiter.
        if ( event != null )
        {
            Enumeration e = JCListenerList.elements(installListeners);

            while ( e.hasMoreElements() )
            {
                InstallListener listener = (InstallListener) e.nextElement();
                listener.installBegin(event);
            }
        }
    }

    public void fireInstallComplete(InstallEvent event)
    {
        if ( event != null )
        {
            Enumeration e;
            e = (JCListenerList.elements(installListeners));

            while ( e.hasMoreElements() )
            {
                InstallListener listener = (InstallListener) e.nextElement();
                listener.installComplete(event);
            }
        }
    }

    public void fireInstallFailed(InstallEvent event)
    {
        if ( event != null )
        {
            Enumeration e;
            e = (JCListenerList.elements(installListeners));

            while ( e.hasMoreElements() )
            {
                InstallListener listener = (InstallListener) e.nextElement();
                listener.installFailed(event);
            }
        }
    }

    public void fireUpdateBegin(InstallEvent event)
    {
        if ( event != null )
        {
            Enumeration e;
            e = (JCListenerList.elements(installListeners));

            while ( e.hasMoreElements() )
            {
                InstallListener listener = (InstallListener) e.nextElement();
                listener.updateBegin(event);
            }
        }
    }

    public void fireUpdateComplete(InstallEvent event)
    {
        if ( event != null )
        {
            Enumeration e;
            e = (JCListenerList.elements(installListeners));

            while ( e.hasMoreElements() )
            {
                InstallListener listener = (InstallListener) e.nextElement();
                listener.updateComplete(event);
            }
        }
    }

    public void fireUpdateFailed(InstallEvent event)
    {
        if ( event != null )
        {
            Enumeration e;
            e = (JCListenerList.elements(installListeners));

            while ( e.hasMoreElements() )
            {
                InstallListener listener = (InstallListener) e.nextElement();
                listener.updateFailed(event);
            }
        }
    }

    public void fireUninstallBegin(InstallEvent event)
    {
        if ( event != null )
        {
            Enumeration e;
            e = (JCListenerList.elements(installListeners));

            while ( e.hasMoreElements() )
            {
                InstallListener listener = (InstallListener) e.nextElement();
                listener.uninstallBegin(event);
            }

        }
    }

    public void fireUninstallComplete(InstallEvent event)
    {
        if ( event != null )
        {
            Enumeration e;
            e = (JCListenerList.elements(installListeners));

            while ( e.hasMoreElements() )
            {
                InstallListener listener = (InstallListener) e.nextElement();
                listener.uninstallComplete(event);
            }

        }
    }

    public void fireUninstallCancelled(InstallEvent event)
    {
        if ( event != null )
        {
            Enumeration e;
            e = (JCListenerList.elements(installListeners));

            while ( e.hasMoreElements() )
            {
                InstallListener listener = (InstallListener) e.nextElement();

                listener.uninstallCancelled(event);
            }

        }
    }

    /**
     * Returns the server's response to the BUNDLES request, describing
     * the applications accessible from the CAM.
     */
    public String getAvailableApplications()
    {
        // The server is asked only when at least one bundle is installed; otherwise the result is
        // null. The first bundle is only checked for null.
        if ( (bundles == null) || (bundles.size() == 0) )
        {
            return null;
        }

        ApplicationInfo info = (ApplicationInfo) bundles.elementAt(0);

        if ( info == null )
            return null;

        HttpConnection command = new HttpConnection();
        command.setServerList(getServerList());
        command.setClientID(getCamIdent());
        command.addConnectionListener(this);
        BusyWait.startWaiting("Connecting to server", getUseGUI());
        // The BUNDLES text reply is returned as is. The busy indicator covers the blocking call.
        String avail = command.executeTextCommand("BUNDLES");
        BusyWait.stopWaiting();

        return avail;
    }

    public void reloadConfiguration() throws FileNotFoundException
    {
        // Rereads the configuration in place. Bundles and the ident already loaded are not
        // refreshed.
        config.reloadConfiguration();
    }

    public boolean saveConfiguration()
    {
        return config.saveConfiguration();
    }

    public boolean saveConfiguration(String filename)
    {
        return config.saveConfiguration(filename);
    }

    //
    // Transforms a Classname to an applicationName
    //

    public String classToAppName(String className)
    {
        // Returns "appName/entry" for the first bundle with an entry point whose class equals
        // className exactly. For example, entry "main" mapped to class "x.Main" in bundle "Editor"
        // gives "Editor/main" for "x.Main". No match gives null.
        if ( className == null )
            return null;

        synchronized ( bundles )
        {
            int count = bundles.size();

            // Loop through the installed applications
            for ( int i = 0; i < count; i++ )
            {
                ApplicationInfo info = (ApplicationInfo) bundles.elementAt(i);

                // Now loop through the entry points for the application
                Hashtable table = info.getAllEntryPoints();
                Enumeration e = table.keys();

                while ( e.hasMoreElements() )
                {
                    String entry = (String) e.nextElement();
                    String klass = (String) table.get(entry);

                    if ( className.equals(klass) )
                        return info.getApplicationName() + "/" + entry;
                }
            }
        }

        return null;
    }

    //////////////////////////////
    // Applications handlers    //
    //////////////////////////////

    /**
     * Translate an application name into an application info instance
     */
    protected ApplicationInfo nameToApp(String name)
    {
        // A null name or an empty bundle list gives null. The name is reduced to its application
        // part and compared without regard to case.
        if ( (name == null) || (bundles == null) || (bundles.size() == 0) )
            return null;

        name = CAMUtils.extractAppName(name);
        ApplicationInfo result_info = null;

        synchronized ( bundles )
        {
            int count = bundles.size();

            for ( int i = 0; i < count; i++ )
            {
                ApplicationInfo info = (ApplicationInfo) bundles.elementAt(i);

                if ( info.getApplicationName().equalsIgnoreCase(name) )
                {
                    result_info = info;
                    break;
                }
            }
        }

        // Each lookup sets the configuration's current server list on the bundle it returns.
        if ( result_info != null )
            result_info.setServers(this.getServerList());

        return result_info;
    }

    /**
     * Reloads the specified Bundle
     */
    public void reloadBundleInfo(String name)
    {
        // With no bundles loaded, every install listener is dropped and the whole directory is
        // reloaded. loadApplications then adds back the listeners that bundles declare.
        if ( (bundles == null) || (bundles.size() == 0) )
        {
            installListeners = null;
            this.loadApplications();
            return;
        }

        // build a quick index file list
        // our bundle may have been removed, so look it up
        // instead of throwing an exception
        String appDir = config.getProperty("APPLICATION_DIR");
        java.io.File apps = new java.io.File(appDir);
        String dirs[] = apps.list();
        java.io.File file = null;

        // The name is compared with the directory names as given, ignoring case, without
        // extractAppName.
        for ( int i = 0; i < dirs.length; i++ )
        {
            if ( name.equalsIgnoreCase(dirs[i]) )
            {
                file = new java.io.File(appDir
                                        + java.io.File.separator
                                        + dirs[i]
                                        + java.io.File.separator
                                        + "bundle.properties");
                break;
            }
        }

        // it most likely no longer exists:
        if ( file == null )
            return;

        // A bundle that has a directory but is not in the list is not added here; only known
        // bundles are refreshed.
        ApplicationInfo info = this.nameToApp(name);

        // it most def does not exist
        if ( info == null )
            return;

        // it got deleted!
        if ( !file.exists() )
        {
            bundles.removeElement(info);
            return;
        }

        if ( !file.canRead() )
        {
            return;
        }

        // reload from file
        try
        {
            FileInputStream in = new FileInputStream(file);
            InputStreamReader fr = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(fr);
            StringBuffer data = new StringBuffer(4096);

            // The file is read line by line while the reader reports ready, and each line is ended
            // with "\n" before readData parses the whole text.
            while ( reader.ready() )
            {
                data.append(reader.readLine());
                data.append("\n");
            }

            reader.close();
            reader = null;
            // a new object, as a worker thread may be using the old one
            ApplicationInfo fresh = new ApplicationInfo();
            fresh.readData(data.toString());
            synchronized ( bundles )
            {
                // The fresh info takes the old one's index, so the list order stays the same. I/O
                // errors leave the old entry in place.
                bundles.setElementAt(fresh, bundles.indexOf(info));
            }
        }
        catch ( FileNotFoundException ex )
        {
        }
        catch ( IOException ex )
        {
        }
    }

    /**
     * Loads all applications in the application directory
     */
    public void loadApplications()
    {
        // The list is cleared and rebuilt from APPLICATION_DIR, skipping the CAMUpdate and
        // AppUpdate folders, plain files, and folders without a readable bundle.properties.
        String appDir = config.getProperty("APPLICATION_DIR");
        java.io.File apps = new java.io.File(appDir);
        String dirs[] = apps.list();

        bundles.removeAllElements();

        for ( int i = 0; i < dirs.length; i++ )
        {
            if ( dirs[i].equalsIgnoreCase("CAMUpdate")
                 || dirs[i].equalsIgnoreCase("AppUpdate") )
                continue;

            java.io.File this_dir = new java.io.File(appDir + java.io.File.separator + dirs[i]);

            if ( !this_dir.isDirectory() )
                continue;

            java.io.File file = new java.io.File(appDir
                                                 + java.io.File.separator
                                                 + dirs[i]
                                                 + java.io.File.separator
                                                 + "bundle.properties");

            if ( file.exists() && file.canRead() )
            {
                ApplicationInfo info = new ApplicationInfo(file);

                // A bundle without an application name is skipped. Each kept bundle gets the
                // configured servers and its declared install listener.
                if ( info.getApplicationName() != null )
                {
                    info.setServers(getServerList());
                    this.addBundleUnique(info);

                    // is there a listener?
                    this.setInstallListener(info);
                }
            }
        }
    }

    protected void addBundleUnique(ApplicationInfo appInfo)
    {
        // Removes every entry with the same name, ignoring case, then appends the new one. For
        // example, [A, b] with a new "B" becomes [A, B]. The index is not advanced after a removal
        // because the next element has moved into that slot.
        synchronized ( bundles )
        {
            // rebuild the list
            String name = appInfo.getApplicationName();
            Enumeration e = bundles.elements();
            int i = 0;

            while ( e.hasMoreElements() )
            {
                ApplicationInfo info = (ApplicationInfo) e.nextElement();

                if ( info.getApplicationName().equalsIgnoreCase(name) )
                {
                    bundles.removeElementAt(i);
                    // don't advance when we have removed the element
                    continue;
                }

                i++;
            }

            bundles.addElement(appInfo);
        }
    }

    /**
     * Used to tell if any other applications are running:
     */
    public boolean isApplicationRunning(String appname)
    {
        // A null name is never running. The name is reduced to its application part before the
        // checks.
        if ( appname == null )
            return false;

        appname = CAMUtils.extractAppName(appname);

        // Special case.  Is it running in our VM?
        String current = getRunningApplication();

        // An application running in this VM is reported without asking ProcessControl. Only that
        // check is open to a secondary CAM; any other query from one throws
        // IllegalArgumentException.
        if ( (current != null) && appname.equalsIgnoreCase(current) )
            return true;

        // Only the primary CAM can check other processes
        if ( !this.isPrimaryCAM() )
            throw new IllegalArgumentException("Cannot call isApplicationRunning() from user code");

        // Ask ProcessControl whether a process exists for the application
        return ProcessControl.getProcessControl(this).hasProcess(appname);
    }

    /**
     * Shut down a running application
     */
    public boolean shutdownApplication(String appname)
    {
        // Returns false for a null name or one that is not running. Because isApplicationRunning
        // throws on a secondary CAM unless the application runs in its own VM, the primary check
        // below throws only in that case.
        if ( appname == null )
            return false;

        appname = CAMUtils.extractAppName(appname);

        if ( !isApplicationRunning(appname) )
            return false;

        if ( !this.isPrimaryCAM() )
            throw new IllegalArgumentException("shutdownApplication() called outside the primary CAM");

        Object arg[] = new Object[1];
        arg[0] = appname;

        // The blocking non-modal message appears before the process is ended. The result is what
        // ProcessControl.endProcess returns.
        MessageBox.showBlockingNonModalMessage(li.getString(CAM.SHUTTING_DOWN),
                                               MessageFormat.format(li.getString(CAM.SHUTTING_DOWN_APP), arg));

        return ProcessControl.getProcessControl(this).endProcess(appname);
    }

    //////////////////////////////
    // Server Handshake methods //
    //////////////////////////////

    public void connectionStatusUpdated(String statusText, boolean processing)
    {
        // do nothing
    }

    /**
     * Records the server that answered as default.server. It is written to disk the next time the
     * configuration is saved, for example by exitCAM.
     */
    public void connectionSuccessful(String serverName)
    {
        config.setProperty("default.server", serverName);
    }

}
