package com.obnero.deploy.install;

import com.obnero.deploy.Authentication;
import com.obnero.deploy.Authorization;
import com.obnero.deploy.common.app.AppFile;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.sam.AppVault;
import com.obnero.deploy.sam.StandAloneAppVault;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Class for communicating via the file system to the Deploy server
 */
public class DiskCommunications {

    /** Base directory of the AppVault */
    protected String basedir = null;
   
    /** AppVault implementation for reading and retrieving disk content */
    protected AppVault vault = null;
    
    /**
     * Set the base directory where the AppVault is located.
     */
    public void setBaseDir (String b) {
        // The path is only stored; the vault is not rebuilt until initializeVault runs again.
        basedir = b;
    }
    
    /**
     * Retrieve the base directory where the AppVault is located
     */
    public String getBaseDir() {
        return basedir;
    }


    /**
     * Initialize the AppVault interface.  Does nothing if the base
     * directory does not exist.
     */
    public void initializeVault () {
        // When the directory is missing or is not a directory, vault stays null. Of the methods
        // here, only isCAMInVault checks for that.
        File app_dir = new File (basedir);
        if (!app_dir.exists() || !app_dir.isDirectory()) {
            return;
        }
        // The base directory is published as a system property before the vault is obtained, so it
        // is already in place when the standalone instance is created.
        System.getProperties().put("StandAloneServerBasedir", basedir);
        vault = AppVault.getInstance("standalone");
        try {
            // A failed setLocation is swallowed, and vault stays non-null.
            vault.setLocation(basedir);
        } catch (Exception e) {
            // ignored: the vault may not be readable yet
        }
    }


    /**
     * The vault is set up at once, so the base directory must already exist when this object is
     * built.
     */
    public DiskCommunications (String baseDir) {
        setBaseDir(baseDir);
        initializeVault();
    }


    /**
     * Get the specified version object.  Returns null if the specified
     * application or version do not exist.
     */
    protected Version getVersion (String appname, String vername) {
        // A null name, an unknown application or an unknown version all give null.
        if ((appname == null) || (vername == null)) {
            return null;
        }
        Application app = vault.getApplication(appname);
        if (app == null) {
            return null;
        }
        return app.getVersion(vername);
    }

        
    /**
     * Map each file name of the given app-ver and platform to the file
     * in the vault.  Returns null if the application or version do not exist.
     */
    protected Hashtable getApplicationFileList (String appName, String verName,
                                                String platform) 
    {
        // Null means the application or version was not found. An empty table means the version
        // exists but none of its files were found on disk.
        Hashtable fileList = new Hashtable();
        if (appName == null || verName == null) {
            return null;
        }
        Version ver = getVersion(appName, verName);
        if (ver == null) {
            return null;
        }
        if (platform == null) {
            // A null platform becomes lower-case "all" here, while getBundlePropertiesFromDisk
            // uses "ALL".
            platform = "all";
        }
        Vector files = ver.getFiles(platform);
        for (int i =0; i < files.size(); i++) {
            AppFile file = (AppFile)files.elementAt(i);
            File f = vault.getApplicationFile(appName, verName, 
                                                    file.getName(), platform);
            // A vault file that is neither a file nor a directory is skipped, so the table can
            // hold fewer entries than the version lists. Keys are AppFile names, so a repeated
            // name keeps the last file.
            if (f != null && (f.isFile() || f.isDirectory())) {
                fileList.put(file.getName(), f);
            }
        }
        return fileList;
    }
        
        
    public Hashtable getCAMFromServer (String platform, String version) {
        // The CAM is stored as an ordinary application named "ddcam". Note that platform and
        // version are passed in the reverse order of this method's parameters.
        return getApplicationFileList("DDCAM".toLowerCase(), version, platform);
    }

    /**
     * Get a jre file from disk
     */
    public File getJREFromServer (String appname, String version, String platform) {
        // The vault takes the platform first, unlike this method's parameter order.
        return vault.getJREZip(platform, appname, version);
    }

    /**
     * Ask the AppVault for a list of all the applications it has
     */
    public String[] listApplications() {
        if (vault == null) return null; // the base directory could not be read
        return vault.listApplications();
    }


    /**
     * Ask the AppVault whether it contains the CAM application
     */
    public boolean isCAMInVault() {
        boolean retval = false;
        // Returns false when no vault was created or when the vault is not the standalone kind.
        if (vault != null  &&  vault instanceof StandAloneAppVault) {
            retval = ((StandAloneAppVault)vault).isCAMPresent();
        }
        return retval;
    }


    /**
     * Get the latest version of the named application
     */
    public String getLatestVersion (String appname) {
        return vault.getLatestVersion(appname);
    }
    

    
    /**
     * Get the contents of the properties file to pack up for the given app&ver
     */
    public String getBundlePropertiesFromDisk (String appname, String version,
                                               String Platform)

    {
        Application app = vault.getApplication(appname);
        // A missing application and a missing version both give null.
        Version ver = (app == null) ? null : app.getVersion(version);
        if ((app == null) || (ver == null)) {
            return null;
        }
        String platform = Platform;
        if (platform == null) {
            platform = "ALL";
        }

        StringBuffer content = new StringBuffer();
        // For application Foo, version 1.0 and no platform, the output is the header "# Bundle
        // properties file for: Foo, version: 1.0", then "bundlename=Foo", then "platform=ALL",
        // followed by the version's own properties for that platform.
        content.append("#\n# Bundle properties file for: " +
                       app.getName() + ", version: " + ver.getName() + 
                       "\n#\n\n");

        content.append("# Name of the bundle:\n");
        content.append("bundlename=" + app.getName() + "\n\n");
        content.append("# Platform:\n");
        content.append("platform=" + platform + "\n\n");
        content.append(ver.getAppProperties(platform));
        
        return content.toString();
    }
    


    /**
     * Send a message to the logging mechansim
     */
    public void logMessage (String appname, String version, String event_type, 
                            String message) 
    {
        // This writes only to standard output; nothing goes to a server.
        System.out.println((appname + " " + version + " " +
                            event_type + " " + message));
    }
    

    /**
     * Get the license file for this app-ver
     */
    public File getLicenseFromDisk (String appname, String version) {
        return vault.getLicenseFile(appname, version);
    }


    /**
     * Get the AppVault's base directory for this app-version
     */
    public File getVersionBaseDir (String appName, String version) {
        return vault.getVersionBaseDir(appName, version);
    }


    /**
     * Build the URL of the first server listed in cluster.properties.
     * Returns null if that file cannot be read or lists no server.
     */
    public String getServerFromDisk() {
        try {
            // The file is read from the base directory. Any failure while reading or building the
            // URL returns null.
            File cluster = new File(basedir, "cluster.properties");
            FileInputStream fis = new FileInputStream(cluster);
            Properties cluster_props = new Properties();
            try {
                cluster_props.load(fis);
            } finally {
                fis.close();
            }

            // If there are servers listed in the properties file, then
            // use the first one.
            // Try first for "deploy.server.host.n" format...
            String base = "deploy.server.host.";
            // Which key format applies depends only on whether host 0 has a non-blank machine; if
            // the fallback format has none either, null is returned.
            String name = cluster_props.getProperty(base + "0.machine");
            if (name == null || name.trim().length() <= 0) {
                // If no "deploy.server.host.n" entries, fall back to
                // "deploy.cluster.host.n" entries.
                base = "deploy.cluster.host.";
                name = cluster_props.getProperty(base + "0.machine");
                if (name == null || name.trim().length() <= 0) {
                    return null;
                }
            }
            // We only want the first server in the list.
            StringBuffer sb = new StringBuffer();
            sb.append(cluster_props.getProperty(base + "0.protocol"));
            sb.append("://");
            sb.append(cluster_props.getProperty(base + "0.machine"));
            String port = cluster_props.getProperty(base + "0.port");
            if (port != null && port.trim().length() > 0) {
                sb.append(":");
                sb.append(port);
            }
            sb.append(cluster_props.getProperty(base + "0.page"));
            return sb.toString();

        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Get all the servers listed in cluster.properties.
     * @returns Comma-separated list.
     */
    public String getServersFromDisk() {
        try {
            File cluster = new File(basedir, "cluster.properties");
            FileInputStream fis = new FileInputStream(cluster);
            Properties props = new Properties();
            try {
                props.load(fis);
            } finally {
                fis.close();
            }

            // Try first for "deploy.server.host.n" format...
            StringBuffer hosts = new StringBuffer();
            // Hosts are read from index 0 upward, with the same format choice as
            // getServerFromDisk.
            String base = "deploy.server.host.";
            String name = props.getProperty(base + "0.machine");
            if (name == null || name.trim().length() <= 0) {
                // If no "deploy.server.host.n" entries, fall back to
                // "deploy.cluster.host.n" entries.
                base = "deploy.cluster.host.";
            }
            int index = 0;
            String machine = props.getProperty(base + index + ".machine");
            // The list ends at the first index whose machine, protocol or page is blank, so a gap in
            // the numbering hides every later host. If host 0 has no machine, an empty string is
            // returned.
            while (machine != null && machine.trim().length() > 0) {
                String proto = props.getProperty(base + index + ".protocol");
                if (proto == null || proto.trim().length() <= 0) {
                    break;
                }
                StringBuffer sb = new StringBuffer(proto);
                sb.append("://");
                sb.append(machine);
                String port = props.getProperty(base + index + ".port");
                if (port != null && port.trim().length() > 0) {
                    sb.append(":");
                    sb.append(port);
                }
                String page = props.getProperty(base + index + ".page");
                if (page == null || page.trim().length() <= 0) {
                    break;
                }
                sb.append(page);
                // index counts the entries already appended, so the comma goes between entries
                // only, as in "a,b,c".
                if (index > 0) {
                    hosts.append(",");
                }
                hosts.append(sb);
                index++;
                machine = props.getProperty(base + index + ".machine");
            }
            return hosts.toString();

        } catch (Exception e) {
        }

        // Null means the file could not be read; an empty string means no hosts were found.
        return null;
    }



    /**
     * Check whether the authentication & authorization objects 
     * specified with this app-ver will allow the specified user in.
     */
    public boolean isAuthorized (String app, String version, String user_data) {
        int authorized = isAuthorizedX(app, version, user_data);
        // Only code 1 counts as authorized. Every other code, including 2 for failed
        // authentication, gives false.
        return (authorized == Authorization.AUTHORIZED);
    }


    /**
     * Check whether the authentication & authorization objects
     * specified with this app-ver will allow the specified user in.
     * Returns the same return codes as Authorization-isAuthorized().
     * If the authentication object is null, if the user's credentials
     * are invalid, or if the authorization object is null, then return 2.
     */
    protected int isAuthorizedX (String app, String version, String user_data) {
        Authentication authentication = getAuthenticationObject(app, version);
        // Code 2 is returned before authorization is consulted, both when there is no
        // authentication object and when the credentials fail.
        if (authentication == null) {
            return Authorization.NOT_AUTHORIZED;
        }
        boolean authenticated = authentication.isAuthentic(user_data);
        if (!authenticated) {
            return Authorization.NOT_AUTHORIZED;
        }
        
        Authorization authorization = getAuthorizationObject(app, version);
        if (authorization == null) {
            return Authorization.NOT_AUTHORIZED;
        }
        // The user ID comes from the same user_data that passed authentication.
        String userID = authentication.getUserID(user_data);
        return authorization.isAuthorized(userID, app, version);
    }


    /**
     * Retrieve the Authentication object for the specified app and version
     */
    protected Authentication getAuthenticationObject (String app, String version) {
        Authentication authentication = vault.getAuthenticationObject(app, version);
        if (authentication == null) {
            return null;
        }
        if (authentication.usesDataFile()) {
            File vault_base = vault.getVaultBaseDir();
            String authFileName = vault.getAuthenticationFileName(app, version);

            try {
                authentication.setDataFile(new File(vault_base + File.separator + 
                                                    "vault" + File.separator + 
                                                    "auth" + File.separator + 
                                                    authFileName));
            } catch (IOException e) {
                return null;
            }
        }
        return authentication;
    }


    /**
     * Retrieve the Authorization object for the specified app and version
     */
    protected Authorization getAuthorizationObject (String app, String version) {
        Authorization authorization = vault.getAuthorizationObject(app, version);
        if (authorization == null) {
            return null;
        }
        // The data file is resolved under the same <vault base>/vault/auth directory as the
        // authentication file.
        if (authorization.usesDataFile()) {
            File vault_base = vault.getVaultBaseDir();
            String authFileName = vault.getAuthorizationFileName(app, version);
            try {
                authorization.setDataFile(new File(vault_base + File.separator + 
                                                   "vault" + File.separator + 
                                                   "auth" + File.separator + 
                                                   authFileName));
            } catch (IOException e) {
                return null;
            }
        }
        return authorization;
    }


    /**
     * Release an application
     */
    protected void releaseApplication (String appName) {
        vault.releaseApplication(appName);
    }

}
