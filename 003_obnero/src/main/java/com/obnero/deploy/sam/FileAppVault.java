package com.obnero.deploy.sam;

import com.klg.jclass.util.JCStringTokenizer;
import com.obnero.deploy.AuthGroups;
import com.obnero.deploy.Authentication;
import com.obnero.deploy.Authorization;
import com.obnero.deploy.GroupAuthorization;
import com.obnero.deploy.common.Requests;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.JRE;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.common.platforms.PlatformJRE;
import com.obnero.deploy.common.platforms.PlatformPlatform;
import com.obnero.deploy.common.platforms.Platforms;
import com.obnero.deploy.common.roles.BundleAdminRole;
import com.obnero.deploy.common.roles.RoleAuthorization;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.Hashcode;
import com.obnero.deploy.util.PropertyUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;

import org.xml.sax.SAXException;

/**
 * A vault backed by a directory tree. It keeps bundles.lst and per-application directories under
 * basedir/vault, and platform.xml, jres, installer, etc and dd/temp directly under basedir.
 */
public class FileAppVault extends AppVault implements Requests
{ 
 //LOCALIZATION ISSUE: everything in this  file is NOT localizable, resource file names, config info, etc 

	/** The base directory of the application */
	protected String app_directory = null;
	/** The base directory of everything else */
	protected File basedir = null;
	/** Vector of Application objs */
	protected Vector all_applications = new Vector();

	/** List of known servers */
	protected String computed_servers = null;
	/** List of known cluster servers */
	protected String computed_cluster_servers = null;
	/** List of failover servers */
	protected String computed_other_servers = null;

	/** All platforms */
	protected Platforms platforms = null;

	/** The size of the rolling buffer */
	protected static final int BUF_SIZE = 8096;

	/**
	 * Constructs a new FileAppVault object.
	 */
	public FileAppVault()
	{
		vault_name = "file";
	}

	/**
	 * Checks whether the vault's base directory, application directory and platforms
	 * have all been set by a successful call to setLocation.
	 * @return boolean True if the location has been set correctly, false otherwise 
	 */
	public boolean isLocationSet()
	{
		// All three fields are set only when setLocation ran through to the end.
		if (basedir == null || app_directory == null || platforms == null) return false;
		return true;
	}

	/**
	 * This method sets the base directory where all the stuff for the app vault can be found.
	 * If the directory or appropriate files do not exist or are in the wrong place, an exception
	 * is thrown.
	 */
	public void setLocation(String location) throws FileNotFoundException
	{
		if (location == null || location.equals("")) throw new FileNotFoundException("Provided base directory name is null or empty.");
		basedir = new File(location);
		if (!basedir.exists() || !basedir.isDirectory()) throw new FileNotFoundException("Provided base directory does not exist or is not a directory");

		app_directory = location + File.separator + "vault" ; //applications
		File app_file = new File(app_directory, "bundles.lst"); //applications
		// An empty bundles.lst is rejected the same way as a missing one.
		if (!app_file.exists() || !app_file.canRead() || app_file.length() == 0)
		{
			throw new FileNotFoundException("Applications file \"" + app_file.getAbsolutePath() + "\" does not exist or cannot be read");	//Applications
		}
		
		//now parse the applications file
		BufferedReader parser = new BufferedReader(new FileReader(app_file));
		String appId, appCreationDate;
		String current_app = null;
		try
		{
			// Each line has the form name,id,creationDate. Lines starting with '#' and blank lines
			// are skipped. Missing trailing fields stay null because NoSuchElementException is
			// swallowed, so a line holding only "name" adds an application with null id and date.
			while (parser.ready())
			{
				String line = parser.readLine();
				if (line == null || line.startsWith("#")) continue;
				if (line.equals("")) continue;
				JCStringTokenizer tokenizer = new JCStringTokenizer(line);
				current_app = null;
				appId = null;
				appCreationDate = null;
				try
				{
					current_app = tokenizer.nextToken(',');
					appId = tokenizer.nextToken(',');
					appCreationDate = tokenizer.nextToken(',');
				} catch (NoSuchElementException e) {}
				if (current_app == null || current_app.equals("")) continue;
				// Names whose lowercase directory does not exist under vault are skipped silently,
				// since addApplication returns false. Entries are appended to all_applications,
				// which is not cleared here, so calling setLocation again adds to the existing
				// list.
				addApplication(current_app, appId, appCreationDate); 
			} //while parser.ready
		}	catch (FileNotFoundException e)
		{
			throw new FileNotFoundException(e.getMessage() + " while loading '" + current_app + "'");		
		}	catch (IOException e)
		{
			throw new FileNotFoundException(e.getMessage() + " while loading '" + current_app + "'");
		}
		
		//we must have at least 1 application
		if (all_applications == null || all_applications.size() == 0)
			throw new FileNotFoundException("No applications found in the applications list");	//Applications
		

		// platform.xml is loaded last. If it fails, basedir and app_directory are already set but
		// platforms stays null, so isLocationSet still returns false.
		File platform_file = new File (basedir, "platform.xml");
		if (!platform_file.exists() || !platform_file.canRead())
			throw new FileNotFoundException ("Platform file \"" + platform_file.getAbsolutePath() + "\" does not exist or cannot be read");

		try
		{
			platforms = new Platforms(platform_file);
		} catch (IOException e)
		{
			e.printStackTrace();
			throw new FileNotFoundException ("Error accessing file: " + e.getMessage());
		} catch (SAXException saxy)
		{
			saxy.printStackTrace();
			throw new FileNotFoundException ("Error parsing file: " + saxy.getMessage());
		}
	}


	/**
	 * Adds a new application to the file store.
	 */
	public boolean addApplication(String application_name, String app_id, String creation_date) throws FileNotFoundException
	{
		// The directory name is lowercased, while the Application keeps the name exactly as
		// listed. Parse errors are rethrown as FileNotFoundException to fit setLocation's throws
		// clause.
		File appDir = new File (app_directory, application_name.toLowerCase());
		if (!appDir.exists() || !appDir.isDirectory()) return false;
		try
		{
			Application app = new Application( application_name, appDir );
			app.setID( app_id );
			app.setCreationDate( creation_date );
			return addApplication( app );
		} catch (SAXException e)
		{
			throw new FileNotFoundException(e.getMessage());
		} catch (IOException e)
		{
			throw new FileNotFoundException(e.getMessage());
		}		
	}

	public boolean addApplication( Application app )
	{
		// Null is rejected, but duplicates are not checked, so the same name can be held twice;
		// getApplication then returns the first one.
		if ( all_applications == null ) all_applications = new Vector();
		if ( app != null ) {
			all_applications.addElement(app);
			return true;
		}
		return false;		
	}

 	/** 
	 * Returns the Application object of the application whose name matches appname. If appname does not
	 * return any object, this method returns null. This method is case-insensitive
 	 */
	public Application getApplication(String name)
	{
	
		Application app = null;
		if (name == null || name.equals("")) return null;
		// Matching ignores case and the first match wins. A null or empty name returns null
		// without searching.
		for (int i = 0; i < all_applications.size(); i++)
		{
			Application this_app = (Application)all_applications.elementAt(i);
			if (this_app.getName().equalsIgnoreCase(name))
			{
				app = this_app;	
				break;
			}
		}
		return app;
	}


	/** 
	 * Deletes an application. This method will delete the entire heirarchy of versions and files
	 * included with all the versions.
	 * This method returns false if unsuccessful. 
	 */
	public boolean deleteApplication(String appname)
	{
		Application app = getApplication(appname);
		if (app == null) return false;
		File app_dir = getApplicationBaseDir(appname);
		if (!all_applications.removeElement(app)) return false;
		// The directory is resolved before the list entry is removed, because
		// getApplicationBaseDir finds the application through all_applications and returns null
		// once it is gone. The order is memory first, then bundles.lst, then the files on disk.
		if (!createApplicationsFile(null, false)) return false;
		return FileUtils.deleteDirectory(app_dir);
	}


	/**
	 * Returns the number of applications in the vault, not counting DDCAM, DDSDK and DDAdmin. <p>
	 */
	public int countApplications()
	{
		int size = (all_applications == null) ? 0 : all_applications.size();
		int num_apps = size;
		for (int i = 0; i < size; i++)
		{
			Application app = (Application)all_applications.elementAt(i);
			String name = app.getName();
			// Each of these three names is subtracted once per matching entry, ignoring case. For
			// example, five entries that include DDCAM and ddadmin give 3.
			if ( name.equalsIgnoreCase("DDCAM") || // NOI18N		
					name.equalsIgnoreCase("DDSDK") || // NOI18N
					name.equalsIgnoreCase("DDAdmin")) // NOI18N		
					num_apps--;
		}
		return num_apps;
	}


	/** 
	 * Deletes a Version from a particular Application object. If it is the only version
	 * of the application, the whole application is deleted.
	 * This method returns true on success and false on failure. 
	 */
	public boolean deleteVersion(String appname, String vername)
	{
		Application app = getApplication(appname);
		if (app == null) return false;
		Version ver = app.getVersion(vername);
		if (ver == null) return false;
		Vector all_versions = app.listVersions();
		// Deleting the last remaining version removes the whole application, including its entry
		// in bundles.lst.
		if (all_versions.indexOf(ver) != -1 && all_versions.size() == 1)
		{
			return deleteApplication(appname);
		}

		File dir = new File (getApplicationBaseDir(appname), ver.getName().toLowerCase());

		// createApplicationVersionsFile reads app.listVersions() again. This removal reaches
		// versions.lst only when both calls yield the same Vector.
		if (!all_versions.removeElement(ver)) return false;

		if (!createApplicationVersionsFile(app, null, false)) return false;

		return FileUtils.deleteDirectory(dir);
	}


	/**
	 * Deletes everything for a JRE.  This removes the entry from the platform.xml and then removes the directory.
	 * It fails if the directory does not exist, if the entry can't be removed from platform.xml, if platform.xml
	 * can't be rewritten, or if a file within the directory can't be removed.
	 *
	 * @param vendor the vendor name, can't be null
	 * @param version the version of the JRE, can't be null
	 * @param platform the platform, can't be null
	 * @return true if successful
	 */
	public boolean deleteJRE(String vendor, String version, String platform)
	{
		if (vendor == null || version == null || platform == null) return false;
		File jre_dir = getJREBaseDirectory(platform, vendor, version, false);
		if (!jre_dir.exists()) return false;
		// The in-memory platform entry is removed before platform.xml is rewritten, and the
		// directory is deleted last. jre_dir is never null here because all three arguments were
		// checked for null.
		if (!getPlatforms().removePlatform(platform, vendor, version)) return false;
		if (!createPlatformXMLFile(null, true)) return false;
		return FileUtils.deleteDirectory(jre_dir);
	}


	/**
	 * This method creates the platform.xml file in the vault base directory.
	 * @param outputFile 	The file in which to store the xml output. If set to null, the 
	 *									intended file is then stored in the base directory and called platform.xml
	 * @param createBackup	This keyword determines whether the function will back up the 
	 *									file, or modify it directly. In very large changes (deletions and
	 *									additions that affect large chunks of this file), it is vital to set
	 *									createBackup to true so that if the function crashes abruptly the old
	 *									file can be restored. However, back up requires that the file be copied,
	 *									so for very small modifications back up may not be required and
	 *									practical.
	 * @return boolean Whether or not the file has been created successfully.
	 */
	public boolean createPlatformXMLFile(File outputFile, boolean createBackup)
	{
		File sourceFile = getPlatformXML();
		// platform.xml must be readable even when an outputFile is given, because it is the backup
		// source and the default target.
		if (sourceFile == null) return false;
		// The backup copy in the temp directory is overwritten on every call and is not removed
		// afterwards. It is restored only when saveXMLToFile throws IOException.
		if (createBackup)
		{
			File destinationFile = new File (getServerTempDir(), "platform.xml");
			if (destinationFile.exists() && !destinationFile.delete()) return false;
			if (!FileUtils.copyFiles(sourceFile, destinationFile)) return false;
		}

		if (outputFile == null) outputFile = sourceFile;
		try
		{

			getPlatforms().saveXMLToFile(outputFile);
		}	catch (IOException e)
		{
			e.printStackTrace();
			if (createBackup)	//restore the file from the backup
			{
				File destinationFile = new File (getServerTempDir(), "platform.xml");
				FileUtils.copyFiles(destinationFile, sourceFile);
			}
			return false;
		}
		return true;
	}


	/** 
	 * This method creates the bundles.lst file in the vault directory of the base. This file
	 * lists all bundles, one per line as name,id,creationDate.
	 * This method returns true if the vault file is successfully updated
	 * @param outputFile 	The file in which to store the output. If set to null, the 
	 *									intended file is then stored in the vault directory and called 
	 *									bundles.lst
	 * @param createBackup	This keyword determines whether the function will back up the 
	 *									file, or modify it directly. In very large changes (deletions and
	 *									additions that affect large chunks of this file), it is vital to set
	 *									createBackup to true so that if the function crashes abruptly the old
	 *									file can be restored. However, back up requires that the file be copied,
	 *									so for very small modifications back up may not be required and
	 *									practical.
	 * @return boolean Whether or not the file has been created successfully.
	 */
	public boolean createApplicationsFile(File outputFile, boolean createBackup)
	{
		File sourceFile = new File(getVaultBaseDir(), "vault" + File.separator + "bundles.lst");	//Applications
		if (createBackup)
		{
			File destinationFile = new File(getServerTempDir(), "bundles.lst");
			if (destinationFile.exists() && !destinationFile.delete()) return false;
			if (!FileUtils.copyFiles(sourceFile, destinationFile)) return false;
		}

		if (outputFile == null) outputFile = sourceFile;
		try
		{
			// Each line holds the name, id and creation date that setLocation reads back.
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));
			for (int i = 0; i < all_applications.size(); i++)
			{
				Application app = (Application)all_applications.elementAt(i);
				writer.write(app.getApplicationFileString());
				writer.newLine();
			}
			writer.flush();
			writer.close();		
		} catch (IOException e)
		{
			if (createBackup)
			{
				if (outputFile.exists()) outputFile.delete();

				File backupCopy = new File(getServerTempDir(), "bundles.lst");
				FileUtils.copyFiles(backupCopy, outputFile);
			}
			return false;
		}	finally
		{
			// This runs after the restore in the catch block, so the backup is used for the
			// restore first and only then removed, whether the write succeeded or failed.
			if (createBackup)
			{
				File backupFile = new File(getServerTempDir(), "bundles.lst");
				backupFile.delete();
			}
		}
		return true;
	}

 
	/** 
	 * This method creates the versions.lst file in the application's directory. This file 
	 * lists the versions of one application, one per line.
	 * This method returns true if the file is successfully updated
	 * @param app					The application whose version files will be output
	 * @param outputFile 	The file in which to store the output. If set to null, the 
	 *									intended file is then stored in the application directory and called 
	 *									versions.lst
	 * @param createBackup	This keyword determines whether the function will back up the 
	 *									file, or modify it directly. In very large changes (deletions and
	 *									additions that affect large chunks of this file), it is vital to set
	 *									createBackup to true so that if the function crashes abruptly the old
	 *									file can be restored. However, back up requires that the file be copied,
	 *									so for very small modifications back up may not be required and
	 *									practical.
	 * @return boolean Whether or not the file has been created successfully.
	 */
	public boolean createApplicationVersionsFile(Application app, File outputFile, boolean createBackup)
	{
		File sourceFile = new File(getApplicationBaseDir(app.getName()), "versions.lst");
		File backupFile = null;
		boolean appDirCreated = false;
		if (createBackup)
		{
			backupFile = new File(getServerTempDir(), app.getName().toLowerCase());	//Backup
			// The per-application temp subdirectory counts as created here only if it was absent
			// beforehand. Cleanup at the end removes the backup and the subdirectory only in that
			// case, so a subdirectory that already existed keeps its backup copy.
			if (!backupFile.exists()) appDirCreated = true;
			backupFile = new File(backupFile, "versions.lst");
			if (backupFile.exists() && !backupFile.delete()) return false;
			if (!FileUtils.copyFiles(sourceFile, backupFile)) return false;
		}

		if (outputFile == null) outputFile = sourceFile;
		try
		{
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));
			Enumeration e = app.listVersions().elements();
			while (e.hasMoreElements())
			{
				Version v = (Version)e.nextElement();
				writer.write(v.getName());
				writer.newLine();
			}
			writer.flush();
			writer.close();		
		} catch (IOException e)
		{
			e.printStackTrace();
			if (createBackup) 
			{
				// If the backup cannot be read, the output file stays as the failed write left it.
				if (!backupFile.canRead()) return false;	//bad news if we can't read it; we must have deleted it somehow
				if (!FileUtils.copyFiles(backupFile, outputFile)) return false;
			}
			return false;
		}

		if (appDirCreated)
		{
			backupFile.delete();
			backupFile = new File(getServerTempDir(), app.getName().toLowerCase());
			backupFile.delete();	
		}
		return true;
	}


	/**
	 * This method returns a File object that is the root/temp directory of the server.
	 * This method will generate the temp directory if it does not already exist, but nothing else.
	 */
	public File getServerTempDir ()
	{
		// mkdirs runs on every call and its result is ignored, so the returned directory may still
		// be missing.
		File f = new File(getVaultBaseDir(), "dd" + File.separator + "temp");
		f.mkdirs();
		return f;
	}


	/**
	 * This method returns a File object that is the root/checkpoint dir of the server.
	 * This method will generate the checkpoint directory if it does not already exist, but nothing else.
	 */
	public File getServerCheckpointDir ()
	{
		File f = new File(getVaultBaseDir(), "dd" + File.separator + "checkpt");
		f.mkdirs();
		return f;
	}


	/**
	 * This method returns a File object that is the etc dir of the server.
	 * This method will generate the etc directory if it does not already exist.
	 */
	public File getServerEtcDir ()
	{
		File f = new File(getVaultBaseDir(), "etc");
		f.mkdirs();
		return f;
	}


	/** Returns a File object that is the root directory of the vault specified in
	 * AppVault.setLocation.<p><br> */
	public File getVaultBaseDir() { return basedir; }

	/**
	 * Returns a File object that is the base directory of the application specified
 	 * by appName. <p>
	 * Note: this method does not create the directory if it does not exist
	 */
	public File getApplicationBaseDir( String app_name )
	{
		Application app = getApplication(app_name);
		if (app == null) return null;
		// The stored name is lowercased, so lookup ignores case while the directory on disk is
		// always lowercase. An unreadable or missing directory gives null.
		File app_base = new File(app_directory, app.getName().toLowerCase());
		if (!app_base.canRead()) return null;
		return app_base;
	}


	/**
	 * Returns a File object that is the base directory of the application
	 * specified by appName and version specified by version. <p>
	 * Note: this method does not create the directory if it does not exist
	 */
	public File getVersionBaseDir( String app_name, String version_name )
	{
		Application app = getApplication(app_name);
		if (app == null) return null;
		Version ver = app.getVersion(version_name);
		if (ver == null) return null;
		File appbase = getApplicationBaseDir(app_name);
		File req_file = new File(appbase, ver.getName().toLowerCase() );
		if (!req_file.canRead()) return null;
		return req_file;
	}


	/**
	 * Returns an array of Strings, each of which is the version file's name from a different 
	 * application or <strong>bundle</strong>. The name is <strong>different</strong> from the application name.<p>
	 */
	public String[] listApplications()
	{
		// The array follows the same order as all_applications and listBundles.
		String[] app_names = new String[all_applications.size()];
		for (int i = 0; i < all_applications.size(); i++)	//get all app names
		{
			app_names[i] = ((Application)all_applications.elementAt(i)).getApplicationFileString();
		}
		return app_names;
	}


	/**
	 * Returns an array of Strings, each of which is the name of a bundle.<p>
	 */
	public String[] listBundles(  )
	{
		String[] bundles = new String[all_applications.size()];
		for (int i = 0; i < all_applications.size(); i++)	//get all app names
		{
			bundles[i] = ((Application)all_applications.elementAt(i)).getName();
		}
		return bundles;
	}


	/**
	 * This method returns a Platforms objects describing all the platforms in the
	 * vault.
	 */
	public Platforms getPlatforms()
	{
		return platforms;
	}


	/**
	 * Returns a File object that is the platform.xml file, or null if it cannot be read.
	 */
	public File getPlatformXML() 
	{
		File xml_file = new File(basedir, "platform.xml");
		if (!xml_file.canRead()) return null;
		return xml_file;
	}


	/**
	 * Returns a File object that is the version.xml file of the specific application
	 * name and version passed. The file may not exist and this method will not 
	 * create the file if it does not.
	 */
	public File getVersionXML (String app_name, String version)
	{
		if (app_name == null || version == null) return null;
		// The application is not looked up here. The caller's names are lowercased and used
		// directly, so the path is returned even for unknown bundles.
		return new File(app_directory, app_name.toLowerCase() + File.separator + version.toLowerCase() + File.separator + "version.xml");
	}


	/**
	 * Sets the list of known servers.
	 */
	public void setServers(Properties props)
	{
		// A missing property becomes "", and listServers then reports it as null.
		String result = PropertyUtils.readDefaultString(props, "deploy.server.processedhosts", "");	//Deploy Server Properties 
		computed_servers = result.trim();
	}


	/**
	 * Returns a comma separated list of server names or IP addresses.
	 */
	public synchronized String listServers()
	{
		// Both null and the empty string are reported as null.
		if (computed_servers == null || computed_servers.length() == 0) return null;
		return computed_servers;
	}


	/**
	 * Sets the list of known cluster servers
	 */
	public void setClusterServers(Properties props)
	{
		String result = PropertyUtils.readDefaultString(props, "deploy.cluster.processedhosts", "");	//Deploy Server Properties
		computed_cluster_servers = result.trim();
	}


	/**
	 * Returns a comma separated list of cluster server names or IP addresses.
	 */
	public synchronized String listClusterServers()
	{
		if (computed_cluster_servers == null || computed_cluster_servers.length() == 0)
    {
        return null;
    }
		return computed_cluster_servers;
	}


	/** 
	 * Sets the list of known "other" hosts, such as cluster servers or possible
	 * failover servers.
	 */
	public void setOtherServers(Properties props)
	{
		String result = PropertyUtils.readDefaultString(props, "deploy.otherhosts", "");	//Deploy Server Properties
		computed_other_servers = result.trim();
	}


	/** 
	 * Returns a comma separated list of other hostnames
	 */
	public synchronized String listOtherServers()
	{
		if (computed_other_servers == null || computed_other_servers.length() == 0) return null;
		return computed_other_servers;
	}


	/**
	 * Returns the latest version of the application specified by app_name. If the application does not
	 * exist, null is returned. 
	 */
	public String getLatestVersion( String app_name )
	{
		Application app = getApplication(app_name);
		if (app == null) return null;
		Vector versions = app.listVersions();
		if (versions == null) return null;
		// Element 0 of the version list is taken as the latest version.
		Version ver = (Version)versions.elementAt(0);
		if (ver == null) return null;
		return ver.getName();	 
	}


	/** 
	 * Returns the authorization object that can be used by the other classes
	 * to check user/bundle/version access 
	 * @param bundleName 	The name of the bundle in question or null for server authz 
	 * @param version			The version of the bundle in question
	 * @return An Authorization object if the authorization is available, null otherwise.
	 */
	public Authorization getAuthorizationObject (String bundleName, String version)
	{
		Authorization authorization = super.getAuthorizationObject (bundleName, version);
		File vault_base = getVaultBaseDir();
		File authDir = new File (vault_base, "vault" + File.separator + "auth"); 
		String authFileName;
		// An authorization data file that cannot be set makes the whole lookup return null. A
		// missing group file, by contrast, is ignored and the object is still returned.
		if (authorization.usesDataFile())
		{
			authFileName = getAuthorizationFileName(bundleName, version);
			try
			{
				authorization.setDataFile(new File (authDir, authFileName));
			} catch (IOException e) { return null; }			
		}
		if (authorization instanceof GroupAuthorization)
		{
			if (((GroupAuthorization)authorization).getAuthGroups().usesDataFile())
			{
				authFileName = getAuthGroupsFileName(bundleName, version);
				try
				{
					AuthGroups groups = ((GroupAuthorization)authorization).getAuthGroups();
					groups.setDataFile(new File (authDir, authFileName));
				} catch (IOException e) { }	//ignore if there is no group file
			}
		}
		return authorization;
	}


	/**
	 * Returns the authentication object. This contains the userID collection method
	 * that can be used to convert information from the HTTP authentication to user
	 * IDs on the server. 
	 */
	public Authentication getAuthenticationObject(String bundleName, String version)
	{
		Authentication authentication = super.getAuthenticationObject(bundleName, version);
		File vault_base = getVaultBaseDir();
		String authFileName;
		if (authentication.usesDataFile())
		{
			authFileName = getAuthenticationFileName(bundleName, version);
			try
			{
				// This is the same vault/auth directory that getAuthorizationObject uses.
				authentication.setDataFile(new File (vault_base + File.separator + "vault" + File.separator + "auth" + File.separator + authFileName));
			} catch (IOException e) { return null; }
		}
 		return authentication;
	}


	public String getLatestAuthorizedVersion(String bundleName, String userData)
	{
		Application app = getApplication(bundleName);	
		if (app == null) return null;
		Vector versions = app.listVersions();
		if (versions == null || versions.size() == 0) return null;
		Version ver = (Version)versions.elementAt(0);
		Authentication authentication = getAuthenticationObject(bundleName, ver.getName());
		Authorization authorization = getAuthorizationObject(bundleName, ver.getName());
		// The bundle-admin check runs against the DDAdmin role authorization. A bundle admin gets
		// element 0 without any per-version check.
		RoleAuthorization adminAuthorization = (RoleAuthorization)getAuthorizationObject("DDAdmin", null); //Admin	
		String userName = authentication.getUserID(userData);
		if (adminAuthorization.isRoleAuthorized(new BundleAdminRole(userName, bundleName)) == 1) return ver.getName();
		//user is not an administrator, so start going through the individual versions
		//for an authorized version.
		String authVersion = null;
		// Versions are tried in list order, and the first one for which isAuthorized returns 1 is
		// returned. The result is null if none returns 1.
		for (int i = 0; i < versions.size(); i++)
		{
			ver = (Version)versions.elementAt(i);
			if (authorization.isAuthorized(userName, bundleName, ver.getName()) == 1)
			{
				authVersion = ver.getName();
				break;
			}
		}
		return authVersion;
	}


	/**
	 * This method returns the license information for the project specified.
	 */
	public File getLicenseFile(String app_name, String version)
	{
		Application app = getApplication(app_name);
		if (app == null) return null;
		Version ver = app.getVersion(version);
		if (ver == null) return null;
		// The license file name comes from the version entry and sits directly inside the
		// lowercase version directory.
		File req_file = new File (app_directory, app_name.toLowerCase() + File.separator  + ver.getName().toLowerCase() + File.separator +  ver.getLicenseFilename());
		if (!req_file.exists() || !req_file.canRead())	return null;
		return req_file;
	}


	/** 
	 * This method returns the real file of the project specified.
	 */
	public File getApplicationFile(String app_name, String version, String filename, String platform)
	{
		Application app = getApplication(app_name);
		if (app == null) return null;
		Version ver = app.getVersion(version);
		if (ver == null) return null; 
		String file = ver.getPathToFile(filename, platform);
		if (file == null) return null;
		// getPathToFile is resolved relative to the application directory, not the version
		// directory.
		File req_file = new File (app_directory, app_name.toLowerCase() + File.separator + file);
		if (!req_file.exists() || !req_file.canRead()) return null;
		return req_file;
	}


	/**
	 * Returns a File object representing the file fileName starting from the root of the
	 * vault, rather than a down the heirarchy (as getApplicationFile does.)
	 */
	public File getAbsoluteFile(String fileName)
	{
		return new File(basedir, fileName);
	}


	/**
	 * This method returns the filename of the signed installer
	 */
	public File getInstaller(int client_type)
	{
		File req_file = null;
		String filename = basedir.getAbsolutePath() + File.separator + "installer" + File.separator + "install.";
		// Client type 3 selects the .cab file. Every other value selects the .jar file.
		if (client_type == ClientIdentifier.IE) filename = filename + "cab";
		else filename = filename + "jar";
		req_file = new File(filename);
		if (!req_file.exists() || !req_file.canRead()) return null;
		return req_file;
	}


	/**
	 * This method returns the filename of the signed installer. The sort of installer
	 * desired is put in the name  
	 */
	public File getInstaller(String filename)
	{
		File installerFile = null;
		File installerDir = new File(basedir, "installer");
		// The suffix is matched ignoring case, so any path ending in "INSTALL.CAB" maps to
		// installer/install.cab. Other names return null.
		if (filename.toLowerCase().endsWith("install.cab")) installerFile = new File (installerDir, "install.cab");
		else if (filename.toLowerCase().endsWith("install.jar")) installerFile = new File (installerDir, "install.jar");
		if (installerFile != null && installerFile.exists() && installerFile.canRead()) return installerFile;
		return null;
	}


	/**
	 * This method returns the launcher for Deliver
	 */
	public File getLauncher(int client_type)
	{
		File req_file = null;
		String filename = basedir.getAbsolutePath() + File.separator + "installer" + File.separator + "launch.";
		if (client_type == ClientIdentifier.IE) filename = filename + "cab";
		else filename = filename + "jar";
		req_file = new File(filename);
		if (!req_file.exists() || !req_file.canRead()) return null;
		return req_file;
	}


	/**
	 * This method returns the launcher for Deliver with the corresponding filename
	 */
	public File getLauncher(String filename)
	{
		File launcherFile = null;
		File launcherDir = new File(basedir, "installer");
		// The suffix is matched the same way as in getInstaller, against launch.cab and
		// launch.jar.
		if (filename.toLowerCase().endsWith("launch.cab")) launcherFile = new File (launcherDir, "launch.cab");
		else if (filename.toLowerCase().endsWith("launch.jar")) launcherFile = new File (launcherDir, "launch.jar");
		if (launcherFile != null && launcherFile.exists() && launcherFile.canRead()) return launcherFile;
		return null;
	}


	/**
	 * Returns a ZIP format file containing the desired JRE. The JRE used by the version of the
	 * application for the platform is looked up, and its prebuilt zip file is returned.
	 * Returns null if any argument is null or the application, version, or JRE can't be found.
	 */
	public File getJREZip(String platform_name, String application, String version)
	{
		if (platform_name == null || application == null || version == null) return null;
		Application a = getApplication(application);
		if (a == null) return null;
		Version v = a.getVersion(version);
		if (v == null) return null;
		JRE jre = v.getJRE(platform_name);		
		if (jre == null) return null;
		// getPlatformJRE takes version before vendor, while prebuildJRE takes vendor before
		// version, so the argument order differs between the two calls.
		PlatformJRE j = getPlatformJRE(platform_name, jre.getVersion(), jre.getVendor());
		if (j == null) return null;
		return prebuildJRE(platform_name, j.getVendor(), j.getVersion());
	}


	/**
	 * Makes sure the zip file for the selected JRE is there and correct, then returns a File object
	 * to that zip. If neither the prebuilt zip nor the JRE zip exists, an IllegalArgumentException is thrown.
	 */
	public File prebuildJRE(String platform_name, String vendor, String version)
	{
		// Builds prebuilt.zip once per JRE directory and returns it from then on. The zip holds
		// jre.properties and jre.zip. After a successful build, both source files are deleted, so
		// prebuilt.zip becomes the only copy in the directory. Every later call returns at the
		// canRead check without rebuilding.
		PlatformJRE j = getPlatformJRE(platform_name, version, vendor);
		File jre_directory = new File(basedir, "jres" + File.separator + j.getDirectory());	//Jres
		// If the directory named by the platform entry does not exist, the same name with dots
		// replaced by underscores is tried. For example, a directory value of "1.3.1" falls back
		// to "1_3_1".
		if (!jre_directory.exists()) jre_directory = new File(basedir, "jres" + File.separator + j.getDirectory().replace('.', '_'));	//Jres
		File prebuilt_jre = new File(jre_directory, "prebuilt.zip");
 		if (prebuilt_jre.canRead()) return prebuilt_jre;	//Already exists
		
		File jre = new File(jre_directory, "jre.zip");
		if (!jre.canRead()) throw new IllegalArgumentException("JRE version '" + version + "' from '" + vendor + "' on '" + platform_name + "' was listed in the platform.xml, but does not exist in the vault.");
		
		//In the required JRE directory, create a properties file that we will return to the server.
		File prop_file = new File(jre_directory, "jre.properties");
		// This writes into the directory that the platform entry names under the jres root, which
		// the load just below reads as jre_directory. Where only the underscore form exists, no
		// such file is there: load throws FileNotFoundException and the method returns null before
		// anything is zipped.
		j.writePropertiesFile(basedir.getAbsolutePath() + File.separator + "jres");	//Jres
		Properties props = new Properties();
		try
		{
			props.load(new FileInputStream(prop_file));
		} catch (FileNotFoundException fnfe)
		{
			return null;
		} catch (IOException ioe)
		{
			return null;
		}
	
		jre = new File(jre_directory, "jre.zip");
		// The checksum, byte size and uncompressed size all describe jre.zip as it stands before
		// bundling. They are concatenated into strings because Properties.store only accepts
		// String values.
		String hashcode = Hashcode.computeHash(jre);
		props.put("java.checksum", hashcode); //jre
		props.put("java.size", "" + jre.length()); //jre
		props.put("java.uncompressedsize", "" + FileUtils.computeUncompressedZipSize(jre)); //jre
		try
		{		
			props.store(new FileOutputStream(prop_file), "JRE INFO");
		} catch (IOException e)
		{
			return null;
		}

		//now zip things up
		FileOutputStream fos = null;
		File tmp_zip_file = FileUtils.createTempFile(getServerTempDir());
		try
		{
			tmp_zip_file.createNewFile();
			fos = new FileOutputStream(tmp_zip_file);
		} catch (IOException ioe) { return null; }
		ZipOutputStream zipper = new ZipOutputStream(fos);
		// Entries are stored, not deflated, so jre.zip is copied into the bundle as it is.
		zipper.setLevel(Deflater.NO_COMPRESSION);
		boolean zipped = FileUtils.addToZipStream(zipper, prop_file, prop_file.getName());
		zipped &= FileUtils.addToZipStream(zipper, jre, jre.getName());	
		try
		{
			zipper.flush();
			zipper.close();
		} catch (IOException e) { zipped = false; }
		// The temp zip sits in the server's temp directory, beside the vault, so the rename does not
		// cross file systems. If the zip can't be finished or the rename fails, the temp zip is
		// removed and null is returned, keeping jre.zip and jre.properties. After a successful rename
		// the temp file no longer exists, and the delete below does nothing.
		if (!zipped || !tmp_zip_file.renameTo(prebuilt_jre)) { tmp_zip_file.delete(); return null; }
		System.gc();
		tmp_zip_file.delete();

		prop_file.delete();
		jre.delete();

		return prebuilt_jre;
	}


	/** This method is similar to getVersionBaseDir and getApplicationBaseDir; however,
	it returns a File that is the name of the directory for the specific 
	version, platform, and vendor of a JRE. This will create the directory tree (including 
	all the preceding directories) if create is true. */
	public File getJREBaseDirectory(String platform_name, String vendor, String version, boolean create)
	{
		if (platform_name == null || vendor == null || version == null) return null;
		// The layout is jres/<platform>/<vendor>/<version in lowercase>. Directories are created
		// only when create is true; a failed mkdirs returns null.
		File jredir = new File(basedir, "jres" + File.separator 
			+ FileUtils.convertNameToFile (platform_name, '\0') + File.separator
			+ FileUtils.convertNameToFile (vendor, '\0') + File.separator 
			+ version.toLowerCase());
		if (create && !jredir.exists() && !jredir.mkdirs()) return null;
		return jredir;
	}


	/** Takes a generic platform and returns a PlatformJRE object that has a vendor and version specified.
	 *  If there is more than one version matching the version string and vendor string then this method
	 *  returns the first one. If there are no platform jres, this method returns null.
	 *  If either the platformName, jreVersion, or jreVendor parameters are null or not found then this method
	 *  returns null. This method will return null if there are no JREs provided for that Platform.
	 */
	public PlatformJRE getPlatformJRE ( String platformName, String jreVersion, String jreVendor )
	{
		// This requires a successful setLocation, since platforms is null until then.
		PlatformPlatform p = platforms.findMatchingPlatform(platformName);
		if (p == null) return null;

		PlatformJRE j = null;
		j = p.findMatchingJRE(jreVersion, jreVendor);

		return j;
	}

}
