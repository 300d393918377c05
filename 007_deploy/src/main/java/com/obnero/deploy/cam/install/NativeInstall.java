/*
 * Writes and removes the per-platform launch files of one installed bundle, driven by a Properties
 * map whose indexed keys (entryN.name, shortcutN.type, winregentryN.hkey and similar) are read
 * from index 0 up to the first missing or empty one. The two static entry points only construct an
 * instance, and the constructor does all the work. It normalises the CAM home and install
 * directories, detects the platform, and dispatches to the Windows, Mac or Unix install or
 * uninstall routine. On Windows it copies a launcher executable per entry, writes an uninstall
 * batch file, and creates Start Menu and desktop shortcuts and registry values through Win32Info;
 * on Mac it builds .app bundles with an Info.plist and a script; on Unix it fills a shell-script
 * template and writes CDE, KDE or Gnome menu files. Install first deletes the items listed under
 * remove.* prefixes and then creates the current ones, and callers learn of failures only through
 * MESSAGE commands sent over the HttpConnection.
 */
package com.obnero.deploy.cam.install;

import com.obnero.deploy.cam.CAM;
import com.obnero.deploy.common.JREFinder;
import com.obnero.deploy.common.TemplateText;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.PropertyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class creates native launchers for the various platforms that the CAM
 * supports.
 */
public class NativeInstall {
	/**
	 * Platform codes returned by getPlatform and switched on in the constructor to pick the
	 * install or uninstall routine.
	 */
	public static final int WINDOWS = 1;
	public static final int MAC = 2;
	public static final int UNIX = 3;

	/**
	 * Integer codes for the registry root keys; convertHKEY maps the key names written in bundle
	 * properties to these values, which are then passed to the Win32Info registry calls.
	 */
	public static final int HKEY_CLASSES_ROOT = 1;
	public static final int HKEY_CURRENT_USER = 2;
	public static final int HKEY_LOCAL_MACHINE = 3;
	public static final int HKEY_USERS = 4;
	public static final int HKEY_CURRENT_CONFIG = 5;
	public static final int HKEY_DYN_DATA = 6;
	public static final int HKEY_PERFORMANCE_DATA = 7;

	/**
	 * Registry subkey under HKEY_LOCAL_MACHINE; createRegistryEntries appends appName to it to
	 * store DisplayName and UninstallString, so the uninstaller is listed by Windows, and
	 * removeRegistryEntries deletes the appName entry under it.
	 */
	protected static final String uninstallSKEY = "Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\";

	/**
	 * Bundle configuration read by every routine; indexed groups such as entryN, shortcutN and
	 * winregentryN are scanned from 0 until a required key is missing or empty, so a gap in the
	 * numbering ends the scan early.
	 */
	protected Properties bundleProperties;
	/**
	 * Directory the launcher files are written to; once the constructor has set it, it always ends
	 * in File.separator, so file names are appended to it directly.
	 */
	protected String installDir;// 安装路径
	protected String appName;
	/**
	 * camHome plus bundle name plus separator; shortcuts, icons and registry uninstall paths point
	 * into this directory, while the launcher files themselves are written to installDir.
	 */
	protected String appDir;
	/**
	 * CAM installation root from the install.dir property, also ending in File.separator; several
	 * methods strip that trailing separator again to get a home path without it.
	 */
	protected String camHome;// CAM的安装路径
	/**
	 * Raw register.with.os value; null or exactly "true" enables the Windows uninstall
	 * registration in createRegistryEntries.
	 */
	protected String registerWithOS;
	protected HttpConnection command;
	protected CAM cam;
	/**
	 * Set to USING_CAM by the working constructor; installWindowsLauncher refuses to run in that
	 * mode when cam is null.
	 */
	protected int runMode;

	/**
	 * Classpath resource filled in by TemplateText for every Unix script; a new resource stream is
	 * opened for each script written.
	 */
	protected static final String UNIX_SCRIPT_TEMPLATE = "/com/obnero/deploy/cam/install/UnixTemplate.sh";
	protected static final String UNIX_UPDATE_SCRIPT = "update";
	protected static final String UNIX_UNINSTALL_SCRIPT = "uninstall";
	/**
	 * Classpath resource used as the template for the executable script inside each Mac .app
	 * bundle.
	 */
	protected static final String MACOS_SCRIPT_TEMPLATE = "/com/obnero/deploy/cam/install/MacOSTemplate";
	protected static final String MACOS_UPDATE_SCRIPT = "update";
	protected static final String MACOS_UNINSTALL_SCRIPT = "uninstall";
	/**
	 * Folders under the user's home directory whose presence and readability decide whether CDE,
	 * KDE and Gnome entries are written or removed at all.
	 */
	protected static final String CDE_DIRECTORY = ".dt";
	protected static final String KDE_DIRECTORY = "Desktop";
	protected static final String GNOME_DIRECTORY = ".gnome-desktop";

	/**
	 * Values for runMode; this class only ever assigns USING_CAM.
	 */
	protected static final int USING_CAM = 1;
	protected static final int STANDALONE = 2;

	/**
	 * Leaves every field at its default; only the other constructor installs or removes anything.
	 */
	protected NativeInstall() {
	}

	/**
	 * Installs or uninstalls the native launchers of a bundle.
	 * @param install_dir directory the launchers are written to
	 * @param bundle_properties bundle properties
	 * @param install true to install, false to uninstall
	 * @param command connection used to log messages
	 */
	protected NativeInstall(CAM cam, String install_dir,
			Properties bundle_properties, boolean install, HttpConnection command) {
		// command is stored before the install_dir check so that logMessage can report a missing
		// directory.
		this.command = command;
		this.cam = cam;
		this.runMode = USING_CAM;// 运行模式
		// A null or empty install directory ends construction with only command, cam and runMode
		// set; nothing is installed or removed.
		if (install_dir == null || install_dir.length() == 0) {
			logMessage("ClientRequestFailed",
					"Could not find application install directory.");
			return;
		}

		bundleProperties = bundle_properties;// 获得配置文件的信息
		// Both paths get unified separators and a trailing separator, so later concatenations such
		// as camHome + "lib" produce valid paths; for example "/opt/cam" becomes "/opt/cam/".
		camHome = bundleProperties.getProperty("install.dir");// 获得安装路径
		camHome = FileUtils.unifyFileSeparator(camHome);// 配置Separator
		if (!camHome.endsWith(File.separator)) {
			camHome += File.separator;
		}
		install_dir = FileUtils.unifyFileSeparator(install_dir);
		if (!install_dir.endsWith(File.separator)) {
			install_dir += File.separator;
		}
		installDir = install_dir;// 获得安装路径;

		// bundlename names the application folder under camHome, the Start Menu and Mac app
		// folders, and the registry uninstall key.
		appName = bundleProperties.getProperty("bundlename");
		registerWithOS = bundleProperties.getProperty("register.with.os");
		// Example: camHome "/opt/cam/" with bundlename "Editor" gives appDir "/opt/cam/Editor/".
		appDir = camHome + appName + File.separator;

		// getPlatform must run after camHome is set, because on Windows it loads the native
		// library from camHome/lib before any Windows routine runs.
		int platform = getPlatform();// 获取平台的类型
		boolean retval = false;
		// getPlatform only returns these three codes, so exactly one routine runs per
		// construction.
		switch (platform) {
		case WINDOWS:
			if (install) {
				retval = installWindowsLauncher();// 开始安装
			} else {
				retval = uninstallWindowsLauncher();// 开始卸载
			}
			break;
		case MAC:
			if (install) {
				retval = installMacLauncher();
			} else {
				retval = uninstallMacLauncher();
			}
			break;
		case UNIX:
			if (install) {
				retval = installUnixLauncher();
			} else {
				retval = uninstallUnixLauncher();
			}
			break;
		}
	}

	/**
	 * Sends one message over the connection: the event type and the text are set first and then
	 * the MESSAGE command is executed, so both setters must come before executeCommand.
	 */
	protected void logMessage(String event_type, String message) {
		command.setMessage(event_type);
		command.setTextMessage(message);
		command.executeCommand("MESSAGE");
	}

	/**
	 * Installation entry point; all work happens inside the constructor and the created object is
	 * discarded.
	 */
	public static void beginInstall(CAM cam, String installDir,
			Properties bundleProperties, HttpConnection command) {
		new NativeInstall(cam, installDir, bundleProperties, true, command);
	}

	/**
	 * Uninstall counterpart of beginInstall; the uninstall routines use the plain prefixes entry,
	 * shortcut and winregentry to find what to delete.
	 */
	public static void beginUninstall(CAM cam, String installDir,
			Properties bundleProperties, HttpConnection command) {
		new NativeInstall(cam, installDir, bundleProperties, false, command);
	}

	/**
	 * Opens file_name for writing, creating or truncating it, lets the launcher write its contents
	 * with the given command-line option, and returns the launcher's own success flag; a file that
	 * cannot be opened returns false without a message, and setupBatchFile logs the failure.
	 */
	public boolean createLauncherFile(AbstractLauncher l, String file_name,
			String option) {
		boolean retval = false;
		try {
			FileOutputStream f = new FileOutputStream(file_name);

			if (!l.writeLauncherFile(f, option)) {
				retval = false;
			} else {
				retval = true;
			}

			f.close();
		} catch (FileNotFoundException fe) {

		} catch (IOException e) {

		}

		return retval;
	}

	/**
	 * vm.params is handed to the launcher as one string; a missing or empty value adds no JVM
	 * parameters.
	 */
	public void setupJVMParams(AbstractLauncher l) {
		String value = bundleProperties.getProperty("vm.params");
		if (value != null && value.length() > 0) {
			l.addJVMParams(value);
		}
	}

	/**
	 * Adds systempropN.name/value pairs from index 0 upward; the first pair with a missing or
	 * empty name or value ends the list, so systemprop0 and systemprop2 without systemprop1 adds
	 * only systemprop0.
	 */
	public void setupLauncherVariables(AbstractLauncher l) {
		int i = 0;
		String name, value;
		while (true) {
			name = bundleProperties.getProperty("systemprop" + i + ".name");
			value = bundleProperties.getProperty("systemprop" + i + ".value");
			if (name == null || name.length() == 0 || value == null
					|| value.length() == 0) {
				break;
			}

			l.addSystemProperty(name, value);
			i++;
		}
	}

	/**
	 * Chooses the platform from the lowercased os.name prefix: "win..." is Windows, "mac..." or
	 * "apple..." is Mac, and every other name, such as Linux or SunOS, is treated as Unix.
	 */
	protected int getPlatform() {
		int os_platform;
		String os = System.getProperty("os.name");
		String sysName = os.toLowerCase();// 转换为小写的
		if (sysName.startsWith("win")) {
			os_platform = WINDOWS;
			// Windows only: loads deployinstaller.dll from camHome/lib; System.load throws
			// UnsatisfiedLinkError if the library is missing or cannot be loaded, which ends
			// construction with that error.
			System.load(camHome + "lib" + File.separator
					+ "deployinstaller.dll");
		} else if (sysName.startsWith("mac") || sysName.startsWith("apple")) {
			os_platform = MAC;
		} else {
			os_platform = UNIX;
		}
		return os_platform;
	}

	/**
	 * Maps a registry root name, compared exactly and case-sensitively, to its HKEY_* code; any
	 * other name, such as "HKLM", yields -1, which callers treat as a bad hkey. Callers check for
	 * null and empty before calling.
	 */
	protected int convertHKEY(String hkey) {
		int converted_hkey = -1;

		if (hkey.equals("HKEY_CLASSES_ROOT")) {
			converted_hkey = HKEY_CLASSES_ROOT;
		} else if (hkey.equals("HKEY_CURRENT_USER")) {
			converted_hkey = HKEY_CURRENT_USER;
		} else if (hkey.equals("HKEY_LOCAL_MACHINE")) {
			converted_hkey = HKEY_LOCAL_MACHINE;
		} else if (hkey.equals("HKEY_USERS")) {
			converted_hkey = HKEY_USERS;
		} else if (hkey.equals("HKEY_CURRENT_CONFIG")) {
			converted_hkey = HKEY_CURRENT_CONFIG;
		} else if (hkey.equals("HKEY_DYN_DATA")) {
			converted_hkey = HKEY_DYN_DATA;
		} else if (hkey.equals("HKEY_PERFORMANCE_DATA")) {
			converted_hkey = HKEY_PERFORMANCE_DATA;
		}

		return converted_hkey;
	}

	/**
	 * For each prefixN.name entry, deletes the .bat and .exe launchers in installDir, then
	 * update.exe and uninstall.bat. A .bat or uninstall.bat that exists but cannot be deleted
	 * makes it return false at once; an .exe that cannot be deleted is instead recorded in
	 * delete.properties as a pending deletion.
	 */
	protected boolean removeWin32BatchFiles(Win32Info wi, String prefix) {
		File f = null;
		String entry_name;
		String entry_bat;
		String entry_exe;
		String real_exe;
		String update_bat;
		String uninstall_bat;
		Properties props;
		FileOutputStream fos;
		FileInputStream fis;
		int i = 0;

		while (true) {
			entry_name = bundleProperties.getProperty(prefix + i + ".name");// 获取file.name

			if (entry_name == null || entry_name.length() == 0) {
				break;
			}

			// An entry whose .bat or .exe path resolves outside installDir, such as "../x", is
			// skipped without deleting anything.
			if (!isWithinDir(new File(installDir), new File(installDir
					+ entry_name + ".bat"))
					|| !isWithinDir(new File(installDir), new File(installDir
							+ entry_name + ".exe"))) {
				i++;
				continue;
			}

			/*
			 * Remove normal batch file. 删除批文件。
			 */
			entry_bat = installDir + entry_name + ".bat";
			f = new File(entry_bat);

			if (f.exists()) {
				// Returning here leaves later entries, update.exe and uninstall.bat untouched, and
				// installWindowsLauncher then stops before creating anything.
				if (!f.delete()) {
					// If we can't delete the file, it's probably open.
					return false;
				}
			}

			/*
			 * Remove EXE file if it exists. The installer will overwrite it.
			 */
			entry_exe = installDir + entry_name + ".exe";
			f = new File(entry_exe);

			if (f.exists()) {
				if (!f.delete()) {
					// If we can't delete the file, it's probably open.
					// Save this info to a delete.properties file so we can
					// delete it on the next startup.
					try {
						// delete.properties holds deleteN.name keys; an existing file is loaded
						// first so that earlier pending deletions are kept when it is rewritten.
						f = new File(installDir, "delete.properties");
						props = new Properties();

						if (f.exists()) {
							fis = new FileInputStream(f);
							props.load(fis);
							fis.close();
						}

						// The recorded path is built from appDir, not installDir; createBatchFiles
						// compares against the same appDir form when it drops the record.
						real_exe = appDir + entry_name + ".exe";
						// Finds the first free index: with delete0 and delete1 present, the new
						// path is stored as delete2.
						int n = 0;
						while (props.getProperty("delete" + n + ".name") != null) {
							n++;
						}
						props.put("delete" + n + ".name", real_exe);

						fos = new FileOutputStream(f);
						// Properties.save is the older, deprecated form of store and writes the
						// comment as a header line; any IOException here is ignored and the loop
						// goes on to the next entry.
						props.save(fos, "Make me go away");
						fos.flush();
						fos.close();
					} catch (IOException e1) {
						// Ignore. We're probably deleting it.
					}
				}
			}

			i++;
		}

		// 如果update文件存在的话,则进行删除
		update_bat = installDir + "update.exe";
		// The result of deleting update.exe is not checked, whereas a failed deletion of
		// uninstall.bat below returns false.
		f = new File(update_bat);
		if (f.exists()) {
			f.delete();
		}

		// 如果uninstall文件存在的话,则进行删除
		uninstall_bat = installDir + "uninstall.bat";
		f = new File(uninstall_bat);
		if (f.exists()) {
			if (!f.delete()) {
				// If we can't delete the file, it's probably open.
				return false;
			}
		}

		return true;
	}

	/**
	 * Finds a JRE matching jre.vendor and jre.version under <cam home>/jres, copies
	 * lib/launcher.exe to <entry>.exe for each entryN.name and to update.exe, drops any pending
	 * delete.properties record for each copied exe, and finally writes uninstall.bat through a
	 * WindowsLauncher. Returns false when no JRE is found or the batch file cannot be written.
	 */
	protected boolean createBatchFiles(Win32Info wi) {
		WindowsLauncher batch;

		String home;
		String option = null;
		String java_command = null;
		String java_classpath = null;

		String jre_version;
		String jre_vendor;

		String entry_name;
		String entry_exe;
		String uninstall_bat;
		String classpath;
		File f;

		JREFinder jre;
		String key;
		String value;
		String real_exe;
		Properties props;
		Enumeration e;
		FileOutputStream fos;
		FileInputStream fis;

		home = camHome;
		// Strips the one trailing separator so home can be rejoined with separators; "C:\cam\"
		// becomes "C:\cam".
		if (home.endsWith(File.separator)) {
			int index = home.lastIndexOf(File.separator);
			home = home.substring(0, index);
		}

		jre_version = bundleProperties.getProperty("jre.version");
		jre_vendor = bundleProperties.getProperty("jre.vendor");

		String jre_dir = home + File.separator + "jres";
		jre = JREFinder.findCompatibleJRE(jre_dir, jre_vendor, jre_version);

		// Without a compatible JRE no launcher is written, and installWindowsLauncher stops before
		// touching shortcuts or registry entries.
		if (jre == null) {
			return false;
		}

		java_command = jre.getName();
		java_classpath = jre.getClassPath();

		// Build classpath.
		// 生成classpath路径
		classpath = "";

		// The JRE's own classpath, when it has one, comes first followed by the path separator,
		// e.g. "x.jar;" on Windows; otherwise the classpath stays empty.
		if (java_classpath != null && java_classpath.length() > 0) {
			classpath = java_classpath;
			classpath = classpath + File.pathSeparator;
		}

		/*
		 * Go through all entry points. Copy lib/launcher.exe to
		 * <entry_name>.exe
		 * 
		 * Copy lib/launcher.exe to update.exe.
		 * 
		 * Create the uninstall batch file.
		 */
		int i = 0;
		while (true) {
			entry_name = bundleProperties.getProperty("entry" + i + ".name");
			if (entry_name == null || entry_name.length() == 0) {
				break;
			}

			entry_exe = installDir + entry_name + ".exe";
			// An entry whose executable path resolves outside installDir gets no copy and no
			// delete.properties update.
			if (!isWithinDir(new File(installDir), new File(entry_exe))) {
				i++;
				continue;
			}
			FileUtils.copyFiles(new File(camHome + "lib" + File.separator
					+ "launcher.exe"), new File(entry_exe), true);

			// Drop the new EXE from the pending deletions in delete.properties
			File old_entry = new File(installDir, "delete.properties");
			// A fresh executable now exists at this path, so the pending deletion that
			// removeWin32BatchFiles may have recorded for it is removed from delete.properties.
			if (old_entry.exists()) {
				try {
					f = new File(installDir, "delete.properties");
					props = new Properties();

					fis = new FileInputStream(f);
					props.load(fis);
					fis.close();

					real_exe = appDir + entry_name + ".exe";

					// Only the first key whose value equals real_exe is removed; the loop breaks
					// straight after remove, so the enumeration is not advanced after the table
					// changes.
					e = props.keys();
					while (e.hasMoreElements()) {
						key = (String) e.nextElement();
						value = props.getProperty(key);
						if (value.equals(real_exe)) {
							// 进行移除
							props.remove(key);
							break;
						}
					}

					fos = new FileOutputStream(f);
					props.save(fos, "Make me go away");
					fos.flush();
					fos.close();
				} catch (IOException e1) {
					// Ignore.
				}
			}

			i++;
		}

		// update.exe is another copy of the same launcher executable, written on every install.
		entry_exe = installDir + "update.exe";
		FileUtils.copyFiles(new File(camHome + "lib" + File.separator
				+ "launcher.exe"), new File(entry_exe));

		uninstall_bat = installDir + "uninstall.bat";

		// The uninstall batch file launches with the uninstall option and uses only the JRE
		// classpath built above.
		batch = new WindowsLauncher(appName, true);
		option = "--DeployCamGui --DeployCamUnInstall";

		batch.setClassPath(classpath);

		if (!setupBatchFile(batch, option, home, uninstall_bat, java_command)) {
			return false;
		}

		return true;
	}

	/**
	 * Configures the launcher in a fixed order (install directory appDir, systemprop values,
	 * vm.params, the cam.home system property, the JRE path) and then writes it to bat_file; a
	 * write failure is logged as ClientFileIOException and returns false.
	 */
	protected boolean setupBatchFile(AbstractLauncher l, String option,
			String home, String bat_file, String java_command) {
		boolean result;

		l.setInstallDir(appDir);

		setupLauncherVariables(l);

		setupJVMParams(l);

		// cam.home receives the CAM home without its trailing separator, as computed by the
		// caller.
		l.addSystemProperty("cam.home", home);
		l.setJREPath(java_command);

		result = createLauncherFile(l, bat_file, option);
		if (!result) {
			logMessage("ClientFileIOException",
					"Installer could not create launcher file: " + bat_file);
			return false;
		}

		return true;
	}

	/**
	 * Deletes each registry value described by prefixN.hkey, .skey and .name, stopping at the
	 * first group with a missing or empty field. A bad hkey name or a negative result from
	 * Win32Info logs ClientCannotModifyRegistry and returns false; otherwise the appName uninstall
	 * entry under HKEY_LOCAL_MACHINE is deleted as well.
	 */
	protected boolean removeRegistryEntries(Win32Info w, String prefix) {
		String hkey;
		String skey;
		String name;
		int converted_hkey;
		int i = 0;

		// Remove the registry entries.
		while (true) {
			hkey = bundleProperties.getProperty(prefix + i + ".hkey");
			skey = bundleProperties.getProperty(prefix + i + ".skey");
			name = bundleProperties.getProperty(prefix + i + ".name");

			if (hkey == null || hkey.length() == 0 || skey == null
					|| skey.length() == 0 || name == null || name.length() == 0) {
				break;
			}

			converted_hkey = convertHKEY(hkey);

			// convertHKEY returns -1 for unknown names and every valid code is 1 to 7, so this
			// test catches exactly the unknown names.
			if (converted_hkey <= 0) {
				// -1 - 没有找到相应的路径键的值
				// Could not set registry - probably because the hkey was bad.
				// Just fail.
				logMessage("ClientCannotModifyRegistry",
						"Could not delete registry entry because of bad hkey value: "
								+ hkey);
				return false;
			}

			if (w.deleteRegistryEntry(converted_hkey, skey, name, false) < 0) {
				// Could not set registry - probably because we lack permissions
				// or
				// the skey was bad. Just fail.
				logMessage("ClientCannotModifyRegistry",
						"Could not delete registry entry: " + name);
				return false;
			}
			i++;
		}

		// Remove the automatic uninstall information
		w.deleteRegistryEntry(HKEY_LOCAL_MACHINE, uninstallSKEY, appName, true);

		return true;
	}

	/**
	 * Writes each winregentryN value through Win32Info, requiring hkey, skey, name and value to be
	 * non-empty and stopping at the first incomplete group; a bad hkey or a negative result logs
	 * ClientCannotModifyRegistry and returns false. Afterwards it can register the uninstaller
	 * with Windows.
	 */
	protected boolean createRegistryEntries(Win32Info w) {
		String hkey;
		String skey;
		String name;
		String value;
		String real_bat;

		int converted_hkey;
		int i = 0;

		// Add the registry entries.
		while (true) {
			hkey = bundleProperties.getProperty("winregentry" + i + ".hkey");
			skey = bundleProperties.getProperty("winregentry" + i + ".skey");
			name = bundleProperties.getProperty("winregentry" + i + ".name");
			value = bundleProperties.getProperty("winregentry" + i + ".value");

			if (hkey == null || hkey.length() == 0 || skey == null
					|| skey.length() == 0 || name == null || name.length() == 0
					|| value == null || value.length() == 0) {
				break;
			}

			converted_hkey = convertHKEY(hkey);
			if (converted_hkey <= 0) {
				// -1 - 没有找到相应的路径键的值

				// Could not set registry - probably because the hkey was bad.
				// Just fail.
				logMessage("ClientCannotModifyRegistry",
						"Could not create registry entry because of bad hkey value: "
								+ hkey);
				return false;
			}

			if (w.setRegistryEntry(converted_hkey, skey, name, value) < 0) {
				// Could not set registry - probably because we lack permissions
				// or
				// the skey was bad. Just fail.
				logMessage("ClientCannotModifyRegistry",
						"Could not create registry entry: " + name);
				return false;
			}

			i++;
		}

		/*
		 * Register the uninstaller with Windows if desired.
		 */
		if (registerWithOS == null || registerWithOS.equals("true")) {
			real_bat = appDir + "uninstall.bat";
			w.setRegistryEntry(HKEY_LOCAL_MACHINE, uninstallSKEY + appName,
					"DisplayName", appName);
			w.setRegistryEntry(HKEY_LOCAL_MACHINE, uninstallSKEY + appName,
					"UninstallString", "\"" + real_bat + "\"");
		}

		return true;
	}

	/**
	 * For each prefixN.type group, deletes the named shortcut from the Start Menu folder (start
	 * menu, vendor, app) and from the desktop, trying .lnk first and .pif only when no .lnk
	 * exists; any failed deletion returns false at once. Then removes the app and vendor Start
	 * Menu folders if they are empty.
	 */
	protected boolean removeWin32Shortcuts(Win32Info wi, String prefix) {
		String start_location;
		String desktop_location;
		String vendor_name;
		String shortcut_type;
		String shortcut_name;
		String shortcut_link;
		String shortcut_location;

		String shortcut_file;
		String file;
		File f;

		start_location = wi.getStartMenuLocation();
		desktop_location = wi.getDesktopLocation();
		vendor_name = bundleProperties.getProperty("vendor.name");
		shortcut_file = null;
		String location = start_location + File.separator;
		int i = 0;
		while (true) {
			shortcut_type = bundleProperties.getProperty(prefix + i + ".type");
			shortcut_name = bundleProperties.getProperty(prefix + i + ".name");
			shortcut_link = bundleProperties.getProperty(prefix + i + ".link");

			if (shortcut_type == null || shortcut_type.length() == 0) {
				break;
			}

			// Remove the start menu entries.
			shortcut_location = location;
			// The vendor level is only inserted when vendor.name is non-empty, matching the layout
			// createWin32Shortcuts builds.
			if (vendor_name != null && vendor_name.length() > 0) {
				shortcut_location = shortcut_location + vendor_name
						+ File.separator;
			}
			shortcut_location = shortcut_location + appName + File.separator;

			if (shortcut_type.equals("java")) {
				shortcut_file = appDir + shortcut_link + ".exe";
				shortcut_file = FileUtils.unifyFileSeparator(shortcut_file);
			} else if (shortcut_type.equals("file")) {
				shortcut_file = appDir + shortcut_link;
				shortcut_file = FileUtils.unifyFileSeparator(shortcut_file);
			} else if (shortcut_type.equals("update")) {
				shortcut_file = appDir + "update.exe";
			} else if (shortcut_type.equals("uninstall")) {
				shortcut_file = appDir + "uninstall.bat";
			}

			// Example: Start Menu path S, vendor.name V, appName A and shortcut name Run give
			// S\V\A\Run.lnk, with S\V\A\Run.pif tried only if that .lnk does not exist.
			file = shortcut_location + shortcut_name;
			f = new File(file + ".lnk");
			if (f.exists()) {
				// Found the shortcut file.
				if (!f.delete()) {
					// Could not delete the shortcut file.
					return false;
				}
			} else {
				f = new File(file + ".pif");
				if (f.exists()) {
					if (!f.delete()) {
						// Could not delete the shortcut file.
						return false;
					}
				}
			}

			// Remove the desktop shortcut.
			file = desktop_location + File.separator + shortcut_name;
			f = new File(file + ".lnk");
			if (f.exists()) {
				// Found the shortcut file.
				if (!f.delete()) {
					// Could not delete the shortcut file.
					return false;
				}
			} else {
				f = new File(file + ".pif");
				if (f.exists()) {
					if (!f.delete()) {
						// Could not delete the shortcut file.
						return false;
					}
				}
			}

			i++;
		}

		// Remove the start menu directory.
		String temp = location;
		// Only null is tested here; the app folder is deleted only when list() shows it has no
		// entries left.
		if (vendor_name != null) {
			temp = location + vendor_name;
		}
		f = new File(temp + File.separator + appName);
		if (f.exists()) {
			// A folder still holding entries, such as shortcuts not listed under this prefix, is
			// kept.
			String[] children = f.list();
			if (children.length == 0) {
				if (!f.delete()) {
					// Could not delete the shortcut directory.
					return false;
				}
			}
		}

		// Remove the vendor start menu directory.
		if (vendor_name != null) {
			f = new File(location + vendor_name);
			if (f.exists()) {
				String[] children = f.list();
				if (children.length == 0) {
					if (!f.delete()) {
						// Could not delete the shortcut directory.
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * For each shortcutN group, creates the Start Menu folder hierarchy, picks the target by type,
	 * and creates a .lnk there through Win32Info; a desktop .lnk is added when shortcutN.desktop
	 * is "true" and allow.desktop is unset, empty or "true". A negative result logs
	 * ClientCannotCreateShortcut and returns false, so later shortcuts are not created.
	 */
	protected boolean createWin32Shortcuts(Win32Info wi) {
		String start_location;
		String desktop_location;
		String vendor_name;
		String shortcut_type;
		String shortcut_name;
		String shortcut_link;
		String shortcut_winicon;
		String shortcut_desktop;
		String shortcut_location;
		String working_dir;
		int shortcut_winiconindex;

		String shortcut_file;
		String icon;

		int result;
		File file;
		int i;

		start_location = wi.getStartMenuLocation();// 获得“开始”菜单的路径
		desktop_location = wi.getDesktopLocation();// 获得桌面的路径
		vendor_name = bundleProperties.getProperty("vendor.name");
		shortcut_file = null;
		i = 0;

		while (true) {
			shortcut_type = bundleProperties.getProperty("shortcut" + i
					+ ".type");
			shortcut_name = bundleProperties.getProperty("shortcut" + i
					+ ".name");
			shortcut_link = bundleProperties.getProperty("shortcut" + i
					+ ".link");
			shortcut_winicon = bundleProperties.getProperty("shortcut" + i
					+ ".winicon");
			shortcut_desktop = bundleProperties.getProperty("shortcut" + i
					+ ".desktop");
			// winiconindex falls back to 0 when the key is absent.
			shortcut_winiconindex = PropertyUtils.readInt(bundleProperties,
					"shortcut" + i + ".winiconindex", 0);

			if (shortcut_type == null || shortcut_type.length() == 0) {
				break;// 表示是最后一项了
			}

			/*
			 * All of the shortcuts are stored in a hierarchy. The lowest level
			 * is the application name. The next level is the Vendor name. The
			 * highest level is the start menu.
			 */
			shortcut_location = start_location + File.separator;// 进行路径连接;
			if (vendor_name != null && vendor_name.length() > 0) {
				shortcut_location = shortcut_location + vendor_name
						+ File.separator;
			}
			shortcut_location = shortcut_location + appName + File.separator;

			file = new File(shortcut_location);
			// The mkdirs result is ignored, so an existing folder from an earlier install is
			// simply reused.
			file.mkdirs();// 创建相应的目录了

			// Only the uninstall shortcut gets an empty working directory; every other shortcut
			// starts in appDir.
			working_dir = appDir;// 快捷方式的工作目录

			// Targets by type: java uses appDir + link + ".exe" (the copied launcher), file uses
			// appDir + link, update uses update.exe and uninstall uses uninstall.bat; e.g. link
			// "bin\Run" gives appDir + "bin\Run.exe" with unified separators.
			if (shortcut_type.equals("java")) {
				shortcut_file = appDir + shortcut_link + ".exe";
				shortcut_file = FileUtils.unifyFileSeparator(shortcut_file);
			} else if (shortcut_type.equals("file")) {
				shortcut_file = appDir + shortcut_link;
				shortcut_file = FileUtils.unifyFileSeparator(shortcut_file);
			} else if (shortcut_type.equals("update")) {
				shortcut_file = appDir + "update.exe";
			} else if (shortcut_type.equals("uninstall")) {
				shortcut_file = appDir + "uninstall.bat";
				working_dir = "";
			}

			// The Start Menu icon is an empty string when no winicon is set, otherwise appDir +
			// winicon.
			icon = "";
			if (shortcut_winicon != null && shortcut_winicon.length() > 0) {
				icon = appDir + shortcut_winicon;
			}

			// Create shortcut under Start Menu.
			result = wi.createShortcut(shortcut_file, working_dir,
					shortcut_location + shortcut_name + ".lnk", shortcut_name,
					icon, shortcut_winiconindex);

			if (result < 0) {
				logMessage("ClientCannotCreateShortcut",
						"Installer could not create START MENU shortcut file: "
								+ shortcut_location + shortcut_name
								+ ".lnk\nfor shortcut: " + shortcut_file);
				return false;
			}

			// 桌面Desktop下的代码
			String desktop = bundleProperties.getProperty("allow.desktop");
			if (desktop == null || desktop.length() == 0) {
				desktop = "true";
			}

			// Create shortcut on Desktop.
			if (shortcut_winicon != null && shortcut_winicon.length() > 0) {
				shortcut_winicon = appDir + shortcut_winicon;
			}
			// Short-circuit evaluation means createShortcut runs only when both flags are "true";
			// otherwise no desktop shortcut is attempted and the loop continues.
			if ("true".equals(shortcut_desktop) && desktop.equals("true")
					&& (result = wi.createShortcut(shortcut_file, working_dir,
							desktop_location + File.separator + shortcut_name
									+ ".lnk", shortcut_name, shortcut_winicon,
							shortcut_winiconindex)) < 0) {
				logMessage("ClientCannotCreateShortcut",
						"Installer could not desktop shortcut file: "
								+ shortcut_file);
				return false;
			}

			// On to the next shortcut....
			i++;
		}

		return true;
	}

	/**
	 * Runs the Windows steps in order: remove old launchers, create new ones, remove old shortcuts
	 * and registry values, then create the current shortcuts and registry values. A failure in
	 * either launcher step returns false immediately, while failures of the later four are only
	 * collected into the result so every step still runs.
	 */
	protected boolean installWindowsLauncher() {
		boolean retval;
		Win32Info wi;

		wi = new Win32Info();
		retval = true;

		// In USING_CAM mode a CAM instance is required; without one nothing on disk or in the
		// registry is touched.
		if (cam == null && runMode == USING_CAM) {
			return false;
		}

		// Remove all the information for the previous version of the
		// application.
		if (!removeWin32BatchFiles(wi, "remove.entry")) {
			return false;
		}

		// 生成bat的执行程序
		// Build EXE and batch files now. Worry about the rest of the
		// shortcuts in a minute.
		if (!createBatchFiles(wi)) {
			return false;
		}

		// 移除旧的快捷方式
		if (!removeWin32Shortcuts(wi, "remove.shortcut")) {
			retval = false;
		}

		// 移除注册表上的相关键值
		if (!removeRegistryEntries(wi, "remove.winregentry")) {
			retval = false;
		}

		// 增加快捷方式
		if (!createWin32Shortcuts(wi)) {
			retval = false;
		}

		// 添加注册表项
		if (!createRegistryEntries(wi)) {
			retval = false;
		}

		return retval;
	}

	/**
	 * Removes launchers, shortcuts and registry values listed under the plain prefixes; each step
	 * runs even after an earlier failure, and any failure makes the result false.
	 */
	protected boolean uninstallWindowsLauncher() {
		boolean retval;
		Win32Info wi;

		wi = new Win32Info();
		retval = true;

		if (!removeWin32BatchFiles(wi, "entry")) {
			retval = false;
		}

		if (!removeWin32Shortcuts(wi, "shortcut")) {
			retval = false;
		}

		if (!removeRegistryEntries(wi, "winregentry")) {
			retval = false;
		}

		return retval;
	}

	/**
	 * Removes the .app bundles named under remove.entry and then builds the current ones; both
	 * steps run, and either failure yields false.
	 */
	protected boolean installMacLauncher() {
		boolean retval = true;

		if (!removeMacOSXEntryPoints("remove.entry")) {
			retval = false;
		}

		if (!createMacOSXEntryPoints()) {
			retval = false;
		}

		return retval;
	}

	protected boolean uninstallMacLauncher() {
		boolean retval = true;

		if (!removeMacOSXEntryPoints("entry")) {
			retval = false;
		}

		return retval;
	}

	/**
	 * Builds the folder <parent of CAM home>/<vendor.dir>/<appName> and, for each shortcutN group,
	 * adds a symbolic link there for file entries or an .app bundle for java, update and uninstall
	 * entries. A failed createMacOSEntry returns false at once, while a failed ln call is ignored.
	 */
	protected boolean createMacOSXEntryPoints() {
		String home = camHome;
		if (home.endsWith(File.separator)) {
			int index = home.lastIndexOf(File.separator);
			home = home.substring(0, index);
		}

		// Example: camHome "/Apps/cam/" gives home "/Apps/cam" and root_dir "/Apps"; with
		// vendor.dir V and appName A the entries are placed in /Apps/V/A.
		String root_dir = (new File(home)).getParent();
		String vendor_dir = bundleProperties.getProperty("vendor.dir");
		File entry_dir = new File(new File(root_dir, vendor_dir), appName);
		// mkdirs returns false when the folder already exists, so the isDirectory check keeps an
		// existing folder from failing the install.
		if (!entry_dir.mkdirs() && !entry_dir.isDirectory()) {
			return false;
		}

		String entry_type;
		String entry_name;
		String entry_link;
		String entry_icon;

		String app_dir = home + File.separator + appName;
		String cam_main = "com.obnero.deploy.cam.CAMMain";
		String restart = "223";
		String update_cmd = "installUpdate";
		String args = null;
		int i = 0;

		while (true) {
			// Each lookup defaults to "", so a missing key reads as empty and the empty type ends
			// the loop.
			entry_type = bundleProperties.getProperty("shortcut" + i + ".type",
					"");
			entry_name = bundleProperties
					.getProperty("shortcut" + i + ".name", "");
			entry_link = bundleProperties
					.getProperty("shortcut" + i + ".link", "");
			entry_icon = bundleProperties.getProperty("shortcut" + i
					+ ".macicon", "");

			if (entry_type == null || entry_type.length() == 0) {
				break;
			}

			if (entry_type.equals("file")) {
				String target_file = app_dir + File.separator + entry_link;
				String link_file = entry_dir.getAbsolutePath() + File.separator
						+ entry_name;
				try {
					// A file entry becomes a symlink named after the shortcut, pointing at
					// app_dir/link; the ln process is started but not waited for.
					Runtime.getRuntime().exec(
							new String[] { "ln", "-s", target_file, link_file });
				} catch (IOException ioe) {
				}
			} else if (entry_type.equals("java")) {
				args = "--DeployCamGui --DeployCamRun";
				// The bundle is named after the shortcut's link, and the shortcut name is passed
				// as the description that fills the plist.
				if (!createMacOSEntry(app_dir, entry_dir, home, appName,
						entry_link, cam_main, args, restart, update_cmd, "",
						entry_name, entry_icon)) {
					return false;
				}
			} else if (entry_type.equals("update")) {
				if (entry_name == null || entry_name.length() == 0) {
					// An empty name gets a default, e.g. appName A gives "Update A"; the bundle
					// itself is named update.app in every case.
					entry_name = "Update " + appName;
				}

				args = "--DeployCamGui --DeployCamUpdate";
				if (!createMacOSEntry(app_dir, entry_dir, home, appName,
						"update", cam_main, args, restart, update_cmd, "",
						entry_name, "")) {
					return false;
				}
			} else if (entry_type.equals("uninstall")) {
				if (entry_name == null || entry_name.length() == 0) {
					entry_name = "Uninstall " + appName;
				}

				args = "--DeployCamGui --DeployCamUnInstall";
				// 进行卸载操作了
				String delCommand = ""
						+ "\"$JAVA_CMD\" -classpath "
						+ "\"$DD_CLASSPATH\" "
						+ "$SYSTEM_PROPS $CLASSNAME --DeployCamCountApps\n"
						+ "result=$?\n"
						+ "if [ $result -eq 0 ]; then\n"
						+ "\techo \"Removing install directory ........\"\n"
						+ "\trm -rf $CAM_HOME\n" + "fi\n";

				// 生成mac配置文件
				if (!createMacOSEntry(app_dir, entry_dir, home, appName,
						"uninstall", cam_main, args, restart, "", delCommand,
						entry_name, "")) {
					return false;
				}
			}

			i++;
		}

		return true;
	}

	/**
	 * MessageFormat pattern for Info.plist; createMacOSEntry fills {0} executable name, {1} icon
	 * file, {2} identifier, {3} bundle name, {4} short version, {5} signature, {6} bundle version,
	 * {7} description and {8} principal class, in that order.
	 */
	protected static String plistData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE plist PUBLIC \"-//Apple Computer//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
			+ "<plist version=\"1.0\">\n"
			+ "<dict>\n"
			+ "\t<key>CFBundleDevelopmentRegion</key>\n"
			+ "\t<string>English</string>\n"
			+ "\t<key>CFBundleExecutable</key>\n"
			+ "\t<string>{0}</string>\n"
			+ "\t<key>CFBundleIconFile</key>\n"
			+ "\t<string>{1}</string>\n"
			+ "\t<key>CFBundleIdentifier</key>\n"
			+ "\t<string>{2}</string>\n"
			+ "\t<key>CFBundleInfoDictionaryVersion</key>\n"
			+ "\t<string>6.0</string>\n"
			+ "\t<key>CFBundleName</key>\n"
			+ "\t<string>{3}</string>\n"
			+ "\t<key>CFBundlePackageType</key>\n"
			+ "\t<string>APPL</string>\n"
			+ "\t<key>CFBundleShortVersionString</key>\n"
			+ "\t<string>{4}</string>\n"
			+ "\t<key>CFBundleSignature</key>\n"
			+ "\t<string>{5}</string>\n"
			+ "\t<key>CFBundleVersion</key>\n"
			+ "\t<string>{6}</string>\n"
			+ "\t<key>NSExtensions</key>\n"
			+ "\t<dict/>\n"
			+ "\t\t<key>NSHumanReadableCopyright</key>\n"
			+ "\t\t<string>{7}</string>\n"
			+ "\t\t<key>NSPrincipalClass</key>\n"
			+ "\t\t<string>{8}</string>\n"
			+ "\t</dict>\n" + "</plist>";

	/**
	 * Builds entry_dir/<entry_name>.app with Contents/Resources, Contents/MacOS, an Info.plist and
	 * a script MacOS/<entry_name> filled from the Mac template and marked executable. Returns
	 * false if the bundle path escapes entry_dir, a folder cannot be created, the template is
	 * missing, or the plist or script cannot be written.
	 */
	protected boolean createMacOSEntry(String app_dir, File entry_dir,
			String home, String appName, String entry_name, String cam_main,
			String args, String restart, String update_cmd,
			String delete_cmd, String description, String icon_file) {
		File entry_app = new File(entry_dir, entry_name + ".app");
		if (!isWithinDir(entry_dir, entry_app)) {
			return false;
		}
		File entry_cont = new File(entry_app, "Contents");
		// mkdirs returns false for an existing directory, so a bundle left from an earlier install
		// makes this return false; during install removeMacOSXEntryPoints runs first to delete
		// such bundles.
		if (!entry_cont.mkdirs()) {
			return false;
		}

		File entry_res = new File(entry_cont, "Resources");
		File entry_mac = new File(entry_cont, "MacOS");

		if (!entry_res.mkdirs() || !entry_mac.mkdirs()) {
			return false;
		}

		// The icon is copied into Resources by an external cp process that is not waited for, and
		// only its file name goes into the plist.
		if (icon_file.length() > 0) {
			File icon_src = new File(app_dir, icon_file);
			File icons = new File(entry_res, icon_src.getName());
			try {
				Runtime.getRuntime().exec(
						new String[] { "cp", icon_src.getAbsolutePath(),
								icons.getAbsolutePath() });
			} catch (IOException ioe) {
				// do nothing
			}

			icon_file = icons.getName();// 设置icon
		}

		String vendor_dir = bundleProperties.getProperty("vendor.dir");
		// The bundle identifier joins a fixed prefix, vendor.dir, appName and the entry name with
		// dots.
		String pkgname = "com.obnero.deploydirector." + vendor_dir + "."
				+ appName + "." + entry_name;
		String version = bundleProperties.getProperty("version");
		// createSig receives vendor.dir and appName in that order and returns at most four
		// upper-case characters for CFBundleSignature.
		String sig = createSig(vendor_dir, appName);
		// The same fixed value is used as CFBundleVersion for every bundle.
		String bun_ver = "200210102000";

		// entry_name fills both {0} and {8}, and the description fills {7}.
		String plist = MessageFormat.format(plistData, new Object[] {
				entry_name, icon_file, pkgname, appName, version, sig, bun_ver,
				description, entry_name });

		try { // write Info.plist
			File script = new File(entry_cont, "Info.plist");
			FileOutputStream fos = new FileOutputStream(script);
			fos.write(plist.getBytes());
			fos.close();
		} catch (IOException e) {
			return false;
		}

		InputStream is = getClass()
				.getResourceAsStream(MACOS_SCRIPT_TEMPLATE);
		if (is == null) {
			return false;
		}

		// The script file keeps the entry name, but for the update and uninstall bundles ENTRYNAME
		// is substituted as an empty string.
		String file_name = entry_name;
		if (entry_name.equals("update") || entry_name.equals("uninstall")) {
			entry_name = "";
		}

		try {
			TemplateText text = new TemplateText(is);

			text.setPlaceHolder("CAMHOME", home);
			text.setPlaceHolder("BUNDLENAME", appName);
			text.setPlaceHolder("ENTRYNAME", entry_name);
			text.setPlaceHolder("CLASSNAME", cam_main);
			text.setPlaceHolder("RUNARGS", args);
			text.setPlaceHolder("CAM_RESTART_CODE", restart);
			text.setPlaceHolder("INSTALL_UPDATE_COMMAND", update_cmd);
			text.setPlaceHolder("DELETE_COMMAND", delete_cmd);

			File script = new File(entry_mac, file_name);
			FileOutputStream fos = new FileOutputStream(script);

			fos.write(text.toString().getBytes());
			fos.close();

			// The script is made executable with chmod 755 by an external process that is not
			// waited for.
			Runtime.getRuntime().exec(new String[] {"chmod", "755", script.getAbsolutePath()});
		} catch (IOException e) {
			return false;
		}

		return true;
	}

	/**
	 * Builds a code of at most four upper-case characters from two strings, null read as empty: if
	 * both fit in four they are joined whole; if one has fewer than two characters it is kept
	 * whole and the other fills the rest; otherwise two come from each. Examples: "ab"+"c" gives
	 * "ABC", "x"+"tools" gives "XTOO", "vendor"+"a" gives "VENA", "vendor"+"app" gives "VEAP".
	 */
	protected String createSig(String appName, String entryName) {
		if (appName == null)
			appName = "";
		if (entryName == null)
			entryName = "";

		String sig = null;
		int app_length = appName.length();
		int entry_length = entryName.length();

		if (app_length + entry_length <= 4) {
			sig = appName + entryName;
		} else if (app_length < 2) {
			sig = appName + entryName.substring(0, 4 - app_length);
		} else if (entry_length < 2) {
			sig = appName.substring(0, 4 - entry_length) + entryName;
		} else {
			sig = appName.substring(0, 2) + entryName.substring(0, 2);
		}

		return sig.toUpperCase();
	}

	/**
	 * Deletes entry_dir/<prefixN.name>.app for each entry, then update.app and uninstall.app, in
	 * the same folder that createMacOSXEntryPoints uses; a bundle that exists but cannot be
	 * deleted returns false at once.
	 */
	protected boolean removeMacOSXEntryPoints(String prefix) {
		// java.io.File drops the trailing separator, so "/Apps/cam/" gives parent "/Apps", the
		// same root createMacOSXEntryPoints reaches by stripping the separator itself.
		String root_dir = (new File(camHome)).getParent();// 寻找父路径了..
		String vendor_dir = bundleProperties.getProperty("vendor.dir");
		File entry_dir = new File(new File(root_dir, vendor_dir), appName);

		int i = 0;
		String entry_name;
		while (true) {
			entry_name = bundleProperties.getProperty(prefix + i + ".name");

			if (entry_name == null || entry_name.length() == 0) {
				break;
			}

			File entry_file = new File(entry_dir, entry_name + ".app");
			// A name that resolves outside entry_dir is skipped.
			if (!isWithinDir(entry_dir, entry_file)) {
				i++;
				continue;
			}
			// FileUtils.deleteDirectory removes the whole bundle tree, and a bundle that does not
			// exist is not an error.
			if (entry_file.exists() && !FileUtils.deleteDirectory(entry_file)) {
				return false;
			}

			i++;
		}

		// 删除update文件
		File update_file = new File(entry_dir, "update.app");
		if (update_file.exists() && !FileUtils.deleteDirectory(update_file)) {
			return false;
		}

		// 删除相应的uninstall文件的
		File uninstall_file = new File(entry_dir, "uninstall.app");
		if (uninstall_file.exists() && !FileUtils.deleteDirectory(uninstall_file)) {
			return false;
		}

		return true;
	}

	/**
	 * Removes scripts named under remove.entry, writes the current scripts, removes shortcuts
	 * under remove.shortcut and creates the current ones; all four steps run, and any failure
	 * makes the result false.
	 */
	protected boolean installUnixLauncher() {
		boolean retval = true;

		if (!removeBourneShellScripts("remove.entry")) {
			retval = false;
		}

		if (!createBourneShellScripts()) {
			retval = false;
		}

		if (!removeUnixShortcuts("remove.shortcut")) {
			retval = false;
		}

		if (!createUnixShortcuts()) {
			retval = false;
		}

		return retval;
	}

	/**
	 * Shortcuts are removed before the scripts they point at; both steps run regardless, and
	 * either failure yields false.
	 */
	protected boolean uninstallUnixLauncher() {
		boolean retval = true;

		// 删除快捷方式
		if (!removeUnixShortcuts("shortcut")) {
			retval = false;
		}

		// 删除脚本
		if (!removeBourneShellScripts("entry")) {
			retval = false;
		}

		return retval;
	}

	/**
	 * Fills the Unix template once per entryN.name and writes installDir/<name>, then writes
	 * installDir/update and installDir/uninstall. A missing template or a write error returns
	 * false immediately, leaving the later scripts unwritten.
	 */
	protected boolean createBourneShellScripts() {
		String home = camHome;
		if (home.endsWith(File.separator)) {

			int index = home.lastIndexOf(File.separator);
			home = home.substring(0, index);
		}

		String entry_name;
		String args;
		int i = 0;
		while (true) {
			entry_name = bundleProperties.getProperty("entry" + i + ".name");

			if (entry_name == null || entry_name.length() == 0) {
				break;
			}

			// An entry whose script path resolves outside installDir is skipped.
			if (!isWithinDir(new File(installDir), new File(installDir
					+ entry_name))) {
				i++;
				continue;
			}

			/*
			 * Normal shell script.
			 */
			InputStream s = getClass().getResourceAsStream(UNIX_SCRIPT_TEMPLATE);
			if (s == null) {
				return false;
			}

			args = "--DeployCamGui --DeployCamRun";

			try {
				TemplateText text = new TemplateText(s);

				// 设置占位符的内容
				text.setPlaceHolder("CAMHOME", home);
				text.setPlaceHolder("BUNDLENAME", appName);
				text.setPlaceHolder("ENTRYNAME", entry_name);
				text.setPlaceHolder("CLASSNAME", "com.obnero.deploy.cam.CAMMain");
				text.setPlaceHolder("RUNARGS", args);
				text.setPlaceHolder("CAM_RESTART_CODE", "223");
				text.setPlaceHolder("INSTALL_UPDATE_COMMAND", "installUpdate");
				text.setPlaceHolder("DELETE_COMMAND", "");

				// 生成安装脚本了
				FileOutputStream fos = new FileOutputStream(installDir + entry_name);// 路径+name
				fos.write(text.toString().getBytes());

				fos.close();
			} catch (IOException e) {
				return false;
			}

			i++;
		}

		// Update script
		InputStream s = getClass().getResourceAsStream(UNIX_SCRIPT_TEMPLATE);
		if (s == null) {
			return false;
		}

		args = "--DeployCamGui --DeployCamUpdate";
		try {
			TemplateText text = new TemplateText(s);
			// 设置占位符的内容
			text.setPlaceHolder("CAMHOME", home);
			text.setPlaceHolder("BUNDLENAME", appName);
			// The update script has an empty ENTRYNAME and runs with the update option instead of
			// a named entry.
			text.setPlaceHolder("ENTRYNAME", "");
			text.setPlaceHolder("CLASSNAME", "com.obnero.deploy.cam.CAMMain");
			text.setPlaceHolder("RUNARGS", args);
			text.setPlaceHolder("CAM_RESTART_CODE", "223");
			text.setPlaceHolder("INSTALL_UPDATE_COMMAND", "installUpdate");
			text.setPlaceHolder("DELETE_COMMAND", "");

			// 生成更新脚本了
			FileOutputStream fos = new FileOutputStream(installDir + "update");
			fos.write(text.toString().getBytes());

			fos.close();
		} catch (IOException e) {
			return false;
		}

		// Uninstall script
		s = getClass().getResourceAsStream(UNIX_SCRIPT_TEMPLATE);
		if (s == null) {
			return false;
		}
		args = "--DeployCamGui --DeployCamUnInstall";
		try {
			TemplateText text = new TemplateText(s);

			// 设置占位符的内容
			text.setPlaceHolder("CAMHOME", home);
			text.setPlaceHolder("BUNDLENAME", appName);
			text.setPlaceHolder("ENTRYNAME", "");
			text.setPlaceHolder("CLASSNAME", "com.obnero.deploy.cam.CAMMain");
			text.setPlaceHolder("RUNARGS", args);
			text.setPlaceHolder("CAM_RESTART_CODE", "223");
			// The uninstall script gets no install-update command and carries the delete fragment
			// that removes $CAM_HOME when the count command exits with 0.
			text.setPlaceHolder("INSTALL_UPDATE_COMMAND", "");
			String delCommand = ""
					+ "\"$JAVA_CMD\" -classpath "
					+ "\"$DD_CLASSPATH\" "
					+ "$SYSTEM_PROPS $CLASSNAME --DeployCamCountApps\n"
					+ "result=$?\n"
					+ "if [ $result -eq 0 ]; then\n"
					+ "\techo \"Removing install directory ........\"\n"
					+ "\trm -rf $CAM_HOME\n" + "fi\n";
			text.setPlaceHolder("DELETE_COMMAND", delCommand);

			// 生成卸载脚本了
			FileOutputStream fos = new FileOutputStream(installDir+ "uninstall");
			fos.write(text.toString().getBytes());

			fos.close();
		} catch (IOException e) {
			return false;
		}

		return true;
	}

	/**
	 * Deletes installDir/<prefixN.name> for each listed entry, then the update and uninstall
	 * scripts; an existing file that cannot be deleted returns false at once.
	 */
	protected boolean removeBourneShellScripts(String prefix) {
		String entry_name;
		String entry_bat;
		File f;
		int i = 0;

		// 移除bourne的脚本
		while (true) {
			entry_name = bundleProperties.getProperty(prefix + i + ".name");

			if (entry_name == null || entry_name.length() == 0) {
				break;
			}

			/*
			 * Remove batch file.
			 */
			entry_bat = installDir + entry_name;
			f = new File(entry_bat);
			// A name that resolves outside installDir is skipped without deleting anything.
			if (!isWithinDir(new File(installDir), f)) {
				i++;
				continue;
			}
			if (f.exists()) {
				if (!f.delete()) {
					// If we can't delete the file, it's probably open.
					return false;
				}
			}

			i++;
		}

		/*
		 * Remove the update batch file.
		 */
		String update_bat = installDir + "update";
		f = new File(update_bat);
		if (f.exists()) {
			if (!f.delete()) {
				// If we can't delete the file, it's probably open.
				return false;
			}
		}

		/*
		 * Remove the uninstall batch file.
		 */
		String uninstall_bat = installDir + "uninstall";
		f = new File(uninstall_bat);
		if (f.exists()) {
			if (!f.delete()) {
				// If we can't delete the file, it's probably open.
				return false;
			}
		}

		return true;
	}

	/**
	 * For each desktop enabled by install.cde, install.kde or install.gnome (case-insensitive
	 * "true") whose home folder exists and is readable, deletes each prefixN entry's menu and
	 * desktop files, then removes the app and vendor menu folders once they are empty apart from a
	 * .directory file. Failures are recorded rather than returned early, so every deletion is
	 * still attempted.
	 */
	protected boolean removeUnixShortcuts(String prefix) {
		String entry_type;
		String entry_name;

		String vendor_dir = bundleProperties.getProperty("vendor.dir");
		String home_dir = FileUtils.unifyFileSeparator(System.getProperty("user.home"));// 获取到用户的主目录

		File cde_dir = null;
		File kde_dir = null;
		File gnome_dir = null;

		String cde_menu = null;
		String kde_menu = null;
		String gnome_menu = null;

		boolean success = true;
		boolean deinstCDE, deinstKDE, deinstGnome;
		String doCDE, doKDE, doGnome;

		// Check if CDE desktop is used
		doCDE = bundleProperties.getProperty("install.cde");
		deinstCDE = (doCDE != null) && doCDE.equalsIgnoreCase("true");
		if (deinstCDE == true) {
			cde_dir = new File(home_dir, CDE_DIRECTORY);
			if (cde_dir.exists() && cde_dir.canRead()) {
				// The vendor/app/map directory if vendor.dir exist
				cde_menu = cde_dir.getAbsolutePath() + File.separator
						+ "appmanager" + File.separator;
				if (vendor_dir != null && vendor_dir.length() > 0) {
					cde_menu = cde_menu + vendor_dir + File.separator;
				}
				cde_menu = cde_menu + appName + File.separator;
			} else {
				deinstCDE = false;
			}
		}

		// Try if KDE or KDE like desktop is used
		doKDE = bundleProperties.getProperty("install.kde");
		deinstKDE = (doKDE != null) && doKDE.equalsIgnoreCase("true");
		if (deinstKDE == true) {
			kde_dir = new File(home_dir, KDE_DIRECTORY);
			if (kde_dir.exists() && kde_dir.canRead()) {
				// The vendor/app/map directory if vendor.dir exist
				kde_menu = home_dir + File.separator + ".kde/share/applnk"
						+ File.separator;
				if (vendor_dir != null && vendor_dir.length() > 0) {
					kde_menu = kde_menu + vendor_dir + File.separator;
				}
				kde_menu = kde_menu + appName + File.separator;
			} else {
				deinstKDE = false;
			}
		}

		// Try if Gnome desktop is used
		doGnome = bundleProperties.getProperty("install.gnome");
		deinstGnome = (doGnome != null) && doGnome.equalsIgnoreCase("true");
		if (deinstGnome == true) {
			gnome_dir = new File(home_dir, GNOME_DIRECTORY);
			if (gnome_dir.exists() && gnome_dir.canRead()) {
				// The vendor/app/map directory if vendor.dir exist
				gnome_menu = home_dir + File.separator + ".gnome/apps"
						+ File.separator;
				if (vendor_dir != null && vendor_dir.length() > 0) {
					gnome_menu = gnome_menu + vendor_dir + File.separator;
				}
				gnome_menu = gnome_menu + appName + File.separator;
			} else {
				deinstGnome = false;
			}
		}

		int i = 0;
		while (true) {
			entry_type = bundleProperties.getProperty(prefix + i + ".type");
			// A missing type becomes an empty string, so the check below ends the loop.
			if (entry_type == null) {// 项目类型了
				entry_type = new String();
			}
			entry_name = bundleProperties.getProperty(prefix + i + ".name");

			if (entry_type == null || entry_type.length() == 0)
				break;

			if (deinstCDE == true) {
				// File entries get no CDE files when shortcuts are created, so only other entries
				// have their menu launcher and types/<name>.dt action file deleted.
				if (entry_type.equals("file") == true) {
					/*
					 * The CDE Application Manager supports only the different
					 * command lines
					 */
				} else {
					// File names use only the letters and digits of the entry name, as when they
					// were created; "My App 2" becomes "MyApp2".
					String use_name = getTextPart(entry_name);

					File app_file = new File(cde_menu, use_name);
					if (app_file.exists() && !app_file.delete()) {
						success = false;
					}

					String action_name = cde_dir.getAbsolutePath()
							+ File.separator + "types" + File.separator
							+ use_name + ".dt";
					File action_file = new File(action_name);
					if (action_file.exists() && !action_file.delete()) {
						success = false;
					}
				}
			}

			if (deinstKDE == true) {
				// Both the desktop copy and the menu entry are deleted if they exist, whether or
				// not a desktop copy was requested.
				String use_name = getTextPart(entry_name);

				File desktop_file = new File(kde_dir, use_name + ".kdelnk");
				if (desktop_file.exists() && !desktop_file.delete()) {
					success = false;
				}

				File menu_file = new File(kde_menu, use_name + ".kdelnk");
				if (menu_file.exists() && !menu_file.delete()) {
					success = false;
				}
			}

			if (deinstGnome == true) {
				String use_name = getTextPart(entry_name);

				File desktop_file = new File(gnome_dir, use_name + ".desktop");
				if (desktop_file.exists() && !desktop_file.delete()) {
					success = false;
				}

				File menu_file = new File(gnome_menu, use_name + ".desktop");
				if (menu_file.exists() && !menu_file.delete()) {
					success = false;
				}
			}

			i++;
		}

		// CDE cleanup: remove the application/vendor directories if they are empty
		if (deinstCDE == true) {
			File cde_menu_dir = new File(cde_menu);
			String[] files = null;
			// list() is called only for a directory; a missing path leaves files null, which
			// counts as empty.
			if (cde_menu_dir.isDirectory()) {
				files = cde_menu_dir.list();
			}
			if ((files == null) || (files.length == 0)) {
				if (cde_menu_dir.exists() && !cde_menu_dir.delete()) {
					success = false;
				}

				// The vendor folder is considered only when vendor.dir is set, so the shared
				// appmanager folder is not deleted.
				File vendor_menu = new File(cde_menu_dir.getParent());
				files = vendor_menu.list();
				if (vendor_dir != null && vendor_dir.length() > 0
						&& (files == null || files.length == 0)) {
					if (vendor_menu.exists() && !vendor_menu.delete()) {
						success = false;
					}
				}
			}
		}

		// KDE cleanup
		if (deinstKDE == true) {
			int file_count = 0;
			File kde_menu_dir = null;
			File vendor_menu = null;
			// A .directory file written by createDirectoryFile does not count toward emptiness:
			// the folder is treated as empty when it holds at most that one entry.
			File dir_file = new File(kde_menu, ".directory");
			if (dir_file.exists()) {
				file_count = 1;
			}
			kde_menu_dir = new File(kde_menu);

			String[] files = null;
			if (kde_menu_dir.isDirectory()) {
				files = kde_menu_dir.list();
			}
			if ((files == null) || (files.length <= file_count)) {
				if (dir_file.exists()) {
					if (!dir_file.delete()) {
						success = false;
					}
				}

				if (kde_menu_dir.exists() && !kde_menu_dir.delete()) {
					success = false;
				}

				// The vendor folder is checked the same way, with its own .directory allowed as
				// the only remaining entry.
				vendor_menu = new File(kde_menu_dir.getParent());
				file_count = 0;
				dir_file = new File(vendor_menu, ".directory");
				if (dir_file.exists()) {
					file_count = 1;
				}
				files = vendor_menu.list();
				if (vendor_dir != null && vendor_dir.length() > 0
						&& (files == null || files.length <= file_count)) {
					if (dir_file.exists()) {
						if (!dir_file.delete()) {
							success = false;
						}
					}

					if (vendor_menu.exists() && !vendor_menu.delete()) {
						success = false;
					}
				}
			}
		}

		// Gnome cleanup
		if (deinstGnome == true) {
			int file_count = 0;
			File gnome_menu_dir = null;
			File vendor_menu = null;
			File dir_file = new File(gnome_menu, ".directory");
			if (dir_file.exists()) {
				file_count = 1;
			}
			gnome_menu_dir = new File(gnome_menu);

			String[] files = null;
			if (gnome_menu_dir.isDirectory()) {
				files = gnome_menu_dir.list();
			}
			if ((files == null) || (files.length <= file_count)) {
				if (dir_file.exists()) {
					if (!dir_file.delete()) {
						success = false;
					}
				}

				if (gnome_menu_dir.exists() && !gnome_menu_dir.delete()) {
					success = false;
				}

				// Same vendor-folder rule as for KDE: removed only when vendor.dir is set and
				// nothing but a .directory remains.
				vendor_menu = new File(gnome_menu_dir.getParent());
				file_count = 0;
				dir_file = new File(vendor_menu, ".directory");
				if (dir_file.exists()) {
					file_count = 1;
				}
				files = vendor_menu.list();
				if (vendor_dir != null && vendor_dir.length() > 0
						&& (files == null || files.length <= file_count)) {
					if (dir_file.exists()) {
						if (!dir_file.delete()) {
							success = false;
						}
					}

					if (vendor_menu.exists() && !vendor_menu.delete()) {
						success = false;
					}
				}
			}
		}

		return success;
	}

	/**
	 * Prepares menu folders for each enabled desktop whose home folder is present, writing
	 * .directory title files for KDE and Gnome, then for each shortcutN writes a CDE launcher and
	 * action, and KDE or Gnome menu entries plus optional desktop copies. Write errors are logged
	 * by the helpers and do not stop the loop, and the method returns true whatever the outcome.
	 */
	protected boolean createUnixShortcuts() {
		String vendor_name = bundleProperties.getProperty("vendor.name");
		String vendor_dir = bundleProperties.getProperty("vendor.dir");
		String home_dir = FileUtils.unifyFileSeparator(System
				.getProperty("user.home"));// 从系统变量获得用户的主目录

		File cde_dir = null;
		File kde_dir = null;
		File gnome_dir = null;

		String cde_menu = null;
		String kde_menu = null;
		String gnome_menu = null;
		String entry_type, entry_name, entry_link, entry_icon, entry_desktop;
		String entry_file = null;
		String doCDE, doKDE, doGnome;
		boolean instCDE, instKDE, instGnome;

		doCDE = bundleProperties.getProperty("install.cde");
		instCDE = (doCDE != null) && doCDE.equalsIgnoreCase("true");
		doKDE = bundleProperties.getProperty("install.kde");
		instKDE = (doKDE != null) && doKDE.equalsIgnoreCase("true");
		doGnome = bundleProperties.getProperty("install.gnome");
		instGnome = (doGnome != null) && doGnome.equalsIgnoreCase("true");

		// Try if CDE desktop is used
		if (instCDE == true) {
			cde_dir = new File(home_dir, CDE_DIRECTORY);
			if (cde_dir.exists() && cde_dir.canRead()) {
				// The vendor/app/map directory if vendor.dir exist
				cde_menu = cde_dir + File.separator + "appmanager"
						+ File.separator;
				if (vendor_dir != null && vendor_dir.length() > 0) {
					cde_menu = cde_menu + vendor_dir + File.separator;
				}
				cde_menu = cde_menu + appName + File.separator;

				File file = new File(cde_menu);
				file.mkdirs();
			} else {
				instCDE = false;
			}
		}

		// Try if KDE or KDE like desktop is used
		if (instKDE == true) {
			kde_dir = new File(home_dir, KDE_DIRECTORY);
			if (kde_dir.exists() && kde_dir.canRead()) {
				// The vendor/app/map directory if vendor.dir exist
				kde_menu = home_dir + File.separator + ".kde/share/applnk"
						+ File.separator;
				if (vendor_dir != null && vendor_dir.length() > 0) {
					// The vendor folder is created and titled with vendor.name first, then appName
					// is appended below it; kde_menu gets its trailing separator only after the
					// app folder is set up.
					kde_menu = kde_menu + vendor_dir;

					File file = new File(kde_menu);
					file.mkdirs();
					createDirectoryFile(file, vendor_name);
				}
				kde_menu = kde_menu + File.separator + appName;

				File file = new File(kde_menu);
				file.mkdirs();
				createDirectoryFile(file, appName);
				kde_menu += File.separator;
			} else {
				instKDE = false;
			}
		}

		// Try if Gnome desktop is used
		if (instGnome == true) {
			gnome_dir = new File(home_dir, GNOME_DIRECTORY);
			if (gnome_dir.exists() && gnome_dir.canRead()) {
				// The vendor/app/map directory if vendor.dir exist
				gnome_menu = home_dir + File.separator + ".gnome/apps"
						+ File.separator;
				if (vendor_dir != null && vendor_dir.length() > 0) {
					gnome_menu = gnome_menu + vendor_dir;

					File file = new File(gnome_menu);
					file.mkdirs();
					createDirectoryFile(file, vendor_name);
				}
				// Same layout as KDE: optional vendor folder titled with vendor.name, then the app
				// folder titled with appName, then a trailing separator.
				gnome_menu = gnome_menu + File.separator + appName;

				File file = new File(gnome_menu);
				file.mkdirs();
				createDirectoryFile(file, appName);
				gnome_menu += File.separator;
			} else {
				instGnome = false;
			}
		}

		// Check if the desktop shortcut is allowed
		String desktop = bundleProperties.getProperty("allow.desktop");
		if (desktop == null || desktop.length() == 0) {
			desktop = "true";
		}

		int i = 0;
		while (true) {
			entry_type = bundleProperties.getProperty("shortcut" + i + ".type");
			entry_name = bundleProperties.getProperty("shortcut" + i + ".name");
			entry_link = bundleProperties.getProperty("shortcut" + i + ".link");
			// Unix shortcuts read shortcutN.icon, whereas the Windows code reads winicon and the
			// Mac code reads macicon.
			entry_icon = bundleProperties.getProperty("shortcut" + i + ".icon");
			entry_desktop = bundleProperties.getProperty("shortcut" + i
					+ ".desktop");

			if (entry_type == null || entry_type.length() == 0) {
				break;
			}

			// java and file entries both point straight at appDir + link without any extension;
			// update and uninstall point at the scripts named update and uninstall in appDir.
			if (entry_type.equals("java")) {
				entry_file = appDir + entry_link;
				entry_file = FileUtils.unifyFileSeparator(entry_file);
			} else if (entry_type.equals("file")) {
				entry_file = appDir + entry_link;
				entry_file = FileUtils.unifyFileSeparator(entry_file);
			} else if (entry_type.equals("update")) {
				entry_file = appDir + "update";
			} else if (entry_type.equals("uninstall")) {
				entry_file = appDir + "uninstall";
			}

			String icon = "";
			if (entry_icon != null && entry_icon.length() > 0) {
				icon = appDir + entry_icon;
			}

			// Create a CDE action description file and an associated
			// Application Manager launcher
			if (instCDE == true) {
				String cde_types = cde_dir + File.separator + "types"
						+ File.separator;
				createCDEEntry(entry_file, cde_menu, cde_types, entry_type,
						entry_name, icon);
			}

			// Create a KDE desktop file for the Application Manager entry
			if (instKDE == true) {
				createDesktopEntry(entry_file, kde_menu, entry_type,
						entry_name, ".kdelnk", icon);

				// A desktop copy needs both shortcutN.desktop exactly "true" and allow.desktop
				// resolved to "true".
				if ("true".equals(entry_desktop) && desktop.equals("true")) {
					createDesktopEntry(entry_file,
							kde_dir.getAbsolutePath(), entry_type, entry_name,
							".kdelnk", icon);
				}
			}

			if (instGnome == true) {
				createDesktopEntry(entry_file, gnome_menu, entry_type,
						entry_name, ".desktop", icon);

				if ("true".equals(entry_desktop) && desktop.equals("true")) {
					createDesktopEntry(entry_file,
							gnome_dir.getAbsolutePath(), entry_type,
							entry_name, ".desktop", icon);
				}
			}

			i++;
		}

		return true;
	}

	/**
	 * Writes a minimal Directory desktop entry with the given title, but only when the folder has
	 * no .directory yet, so an existing title is kept; write errors are ignored.
	 */
	protected void createDirectoryFile(File directory, String dir_title) {
		File dir_file = new File(directory, ".directory");
		if (!dir_file.exists()) {
			try {
				FileWriter fw = new FileWriter(dir_file);

				fw.write("[Desktop Entry]\n");
				fw.write("Version=1.0\n");
				fw.write("Name=" + dir_title + "\n");
				fw.write("Type=Directory\n");

				fw.close();
			} catch (IOException ioe) {
				// do nothing
			}
		}
	}

	/**
	 * Writes desktop_dir/<letters and digits of entry_name><extension> as a desktop entry: file
	 * targets become Type=Link with URL, every other type becomes Type=Application with Exec and
	 * Path=appDir, plus an Icon line when an icon is given. An existing unwritable file or a write
	 * error is logged and the entry is skipped.
	 */
	protected void createDesktopEntry(String target_file, String desktop_dir,
			String target_type, String entry_name, String extension,
			String icon) {
		String use_name = getTextPart(entry_name);

		String desktop_name = desktop_dir + File.separator + use_name
				+ extension;
		File desktop_file = new File(desktop_name);

		// Only an existing read-only file is rejected up front; a missing file is created by
		// FileWriter.
		if (desktop_file.exists() && !desktop_file.canWrite()) {
			logMessage("ClientCannotCreateShortcut",
					"Installer could not create Gnome/KDE desktop shortcut file: "
							+ desktop_file);
			return;
		}

		try {
			FileWriter fw = new FileWriter(desktop_file);
			fw.write("[Desktop Entry]\n");
			fw.write("Version=1.0\n");
			// The Name line keeps the full entry name; only the file name is reduced to letters
			// and digits.
			fw.write("Name=" + entry_name + "\n");
			if (target_type.equals("file")) {
				// The entry type is of file type
				fw.write("Type=Link\n");
				fw.write("URL=" + target_file + "\n");
			} else {
				// The entry type is of application type
				fw.write("Type=Application\n");
				fw.write("Exec=" + target_file + "\n");
				fw.write("Path=" + appDir + "\n");
			}

			if (icon.length() > 0) {
				// An icon is available
				fw.write("Icon=" + icon + "\n");
			}

			fw.close();
		} catch (IOException ioe) {
			logMessage("ClientCannotCreateShortcut",
					"Installer could not create Gnome/KDE desktop shortcut file: "
							+ desktop_file);
			return;
		}
	}

	/**
	 * For non-file entries, writes a small shell script into the Application Manager folder and an
	 * ACTION definition in types/<name>.dt whose EXEC_STRING runs the target. If the script cannot
	 * be written, the action file is not attempted.
	 */
	protected void createCDEEntry(String entry_file, String cde_menu,
			String cde_types, String entry_type, String entry_name, String icon) {
		// The CDE Application Manager supports only applications
		if (entry_type.equals("file")) {
			return;
		}

		String use_name = getTextPart(entry_name);

		// Create the Application Manager launcher file first
		File app_file = new File(cde_menu, use_name);
		try {
			FileWriter afw = new FileWriter(app_file);
			// The Application Manager launcher script does nothing but exit with status 0.
			afw.write("#!/bin/sh\n");
			afw.write("exit 0;\n");
			afw.close();

			// The file must be executable
			Runtime.getRuntime().exec(new String[] {"chmod", "755", app_file.getAbsolutePath()});
		} catch (IOException ioe) {
			logMessage("ClientCannotCreateShortcut",
					"Installer could not create CDE Application Manager entry file: "
							+ app_file);
			return;
		}

		String action_name = cde_types + File.separator + use_name + ".dt";
		File action_file = new File(action_name);
		try {
			FileWriter fw = new FileWriter(action_file);

			fw.write("ACTION " + use_name + "\n");
			fw.write("{\n");
			fw.write("\tLABEL\t\t\"" + entry_name + "\"\n");

			if (entry_type.equals("file")) {
				// The entry type is of file type
				fw.write("\tTYPE\t\tMAP\n");
				fw.write("\tMAP_ACTION\tShowFile\n");
			} else {
				// The entry type is of application type
				fw.write("\tTYPE\t\tCOMMAND\n");
				fw.write("\tEXEC_STRING\t" + entry_file + "\n");
				fw.write("\tWINDOW_TYPE\tNO_STDIO\n");
			}

			if (icon.length() > 0) {
				// An icon is available
				fw.write("\tICON\t\t" + icon + "\n");
			}

			fw.write("}\n");
			fw.close();
		} catch (IOException ioe) {
			logMessage("ClientCannotCreateShortcut",
					"Installer could not create CDE action definition file: "
							+ action_file);
			return;
		}
	}

	/**
	 * Tests containment by canonical paths, which resolve "..", "." and symbolic links: base
	 * /opt/app contains /opt/app/x but not /opt/app/../x. The separator appended to the base keeps
	 * a sibling such as /opt/apple from matching, and the base itself is not inside. Any
	 * IOException counts as outside.
	 */
	private static boolean isWithinDir(File base, File file) {
		try {
			String base_path = base.getCanonicalPath();
			if (!base_path.endsWith(File.separator)) {
				base_path += File.separator;
			}
			return file.getCanonicalPath().startsWith(base_path);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Keeps only the characters for which Character.isLetterOrDigit is true, in their order, so
	 * spaces, punctuation and path separators are dropped: "Run-App 1.0" becomes "RunApp10", and a
	 * name of only punctuation gives an empty string.
	 */
	protected String getTextPart(String old_name) {
		StringBuffer new_name = new StringBuffer();
		int last = old_name.length();
		for (int i = 0; i < last; i++) {
			char c = old_name.charAt(i);
			if (Character.isLetterOrDigit(c))
				new_name.append(c);
		}

		return new String(new_name);
	}
}
