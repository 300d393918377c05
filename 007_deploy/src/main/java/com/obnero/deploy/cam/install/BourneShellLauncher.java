package com.obnero.deploy.cam.install;

import com.obnero.deploy.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Contains information for generating a launcher file for UNIX based
 * systems.  The launcher is a Bourne shell script.
 * 
 *
 */
public class BourneShellLauncher extends AbstractLauncher {
	/** name of the batch file to uninstall the application */
	protected static final String UNINSTALL_BAT = "uninstall.sh";
	
	public BourneShellLauncher(String application_name, boolean uninstall) {
		super(application_name, uninstall);
	}

	public BourneShellLauncher(String application_name) {
		super(application_name, false);
	}

	public String getCommandLine(String cam_option) {
		String command_line = super.getCommandLine(cam_option);
		String line = jrePath + " ";

		// process the parameters for the JVM execution
		line = processJVMParams(line);

		line += "-classpath \"";
		if (classpath != null && classpath.length() > 0) {
			line += classpath + File.pathSeparator;
		}
		// The cam.home property must be set before this runs; ddcam.jar is always taken from its
		// lib directory.
		String cam_home = (String)sysProperties.get("cam.home");
		line += cam_home + File.separator + "lib" + File.separator
				+ "ddcam.jar" + "\" ";

		if (sysProperties != null && sysProperties.size() > 0) {
			Enumeration keys = sysProperties.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = (String) sysProperties.get(key);
				// The $(INSTALLDIR) placeholder is replaced by the directory given to
				// setInstallDir.
				if (value.equals("$(INSTALLDIR)")) { // expose actual directory
					value = installDir;
				}
				value = FileUtils.unifyFileSeparator(value);
				// The whole -Dkey=value is quoted so values with spaces stay one shell word.
				line += "\"-D" + key + "=" + value + "\" ";
			}
		}
		line += command_line;
		return line;
	}

	public boolean writeLauncherFile(OutputStream output, String cam_option) {
		if (uninstall) {
			return writeUninstallBatch(output, cam_option);
		}
		// Forwards all script arguments to the application after its name.
		String args = " \"$@\"";

		String command_line = getCommandLine(cam_option) + "\"" + appName + "\"" + args;
		try {
			writeLine(output, "#!/bin/sh");
			writeLine(output, command_line);
			// The status must be captured right after the first run so the restart loop can test
			// it.
			writeLine(output, "exitcode=$?");
			// exit code 223 asks the launcher to restart the application
			writeLine(output, "while [ $exitcode -eq 223 ]; do");
			writeLine(output, "    " + command_line);
			writeLine(output, "    exitcode=$?");
			writeLine(output, "done");
			output.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * This creates the batch file that will be used to uninstall the
	 * application.  The uninstaller part of the batch is generated
	 * in the same batch that was used for the installation process.
	 * 
	 * @param cam_option determines if this is the install option or the
	 *        regular execution of the application.
	 */
	protected boolean writeUninstallBatch(OutputStream out, String cam_option) {
		// A trailing separator is ensured so appName can be appended directly.
		String vendorDir = (String)sysProperties.get("cam.home");
		if (!vendorDir.endsWith(File.separator)) {
			vendorDir += File.separator;
		}

		String delete_command = "rm -rf ";

		try {
			writeLine(out, "#!/bin/sh");
			// Runs CAM with the given option for this application, then removes its directory;
			// rmdir only succeeds if the directory is empty.
			writeLine(out, getCommandLine(cam_option) + "\"" + appName + "\"");
			writeLine(out, "rmdir \"" + vendorDir + appName + "\"");

			// check to see if the directory should be removed.
			writeLine(out, getCommandLine("--DeployCamCountApps"));
			// Status 0 from --DeployCamCountApps leads to deleting the whole cam.home directory.
			writeLine(out, "if [ $? -eq 0 ]");
			writeLine(out, "then");
			writeLine(out, "    echo Removing install directory.");
			writeLine(out, "    " + delete_command + "\"" + vendorDir + "\"");
			writeLine(out, "fi");
			out.flush();
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}
}
