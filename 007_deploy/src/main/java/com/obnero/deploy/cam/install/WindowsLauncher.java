package com.obnero.deploy.cam.install;

import com.obnero.deploy.common.PlatformIdentifier;
import com.obnero.deploy.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

/**
 * Contains information for generating a launcher file for Windows
 * based systems.  The launcher is a batch file.
 * 
 *
 */
public class WindowsLauncher extends AbstractLauncher {
	/** name of the batch file to uninstall the application */
	protected static final String UNINSTALL_BAT = "uninstall.bat";
	
	public WindowsLauncher(String application_name, boolean uninstall) {
		super(application_name, uninstall);
	}

	public WindowsLauncher(String application_name) {
		super(application_name, false);
	}

	public String getCommandLine(String cam_option) {
		String command_line = super.getCommandLine(cam_option);
		
		// On Windows 95/98/ME use the console launcher instead of javaw/jrew
		String jreCommand = jrePath;
		String fullOSName = PlatformIdentifier.getPlatformString();
		if (fullOSName.toLowerCase().startsWith("windows.i386.9")) {
			
			String oldText = null;
			String newText = null;
			
			// Only the quoted forms set by setJREPath match, e.g. "C:\jre\bin\javaw.exe" becomes
			// "C:\jre\bin\java.exe"; any other launcher name is left unchanged.
			if (jreCommand.endsWith("javaw\"")) {
				oldText = "javaw\"";
				newText = "java\"";
			} else if (jreCommand.endsWith("javaw.exe\"")){
				oldText = "javaw.exe\"";
				newText = "java.exe\"";
			} else if (jreCommand.endsWith("jrew\"")){
				oldText = "jrew\"";
				newText = "jre\"";
			} else if (jreCommand.endsWith("jrew.exe\"")){
				oldText = "jrew.exe\"";
				newText = "jre.exe\"";
			}
			
			if ((oldText != null) && (newText != null)) {
				// Cuts the old suffix, closing quote included; the replacement restores the quote.
				jreCommand = jreCommand.substring(0, jreCommand.length()-oldText.length());
				jreCommand +=  newText;
			}
			
		}
		
		// process the parameters for the JVM execution
		String line = jreCommand + " ";

		line = processJVMParams(line);
		
		// %CAMJARS% is expanded by the command interpreter when the batch runs;
		// writeUninstallBatch sets it before its CAM calls.
		line += "-classpath \"%CAMJARS%;";
		if (classpath != null && classpath.length() > 0) {
			line += classpath + File.pathSeparator;
		}
		String cam_home = (String)sysProperties.get("cam.home");
		line += cam_home + File.separator + "lib" + File.separator
				+ "ddcam.jar" + "\" ";

		if (sysProperties != null && sysProperties.size() > 0) {
			Enumeration keys = sysProperties.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = (String) sysProperties.get(key);
				if (value.equals("$(INSTALLDIR)")) { // expose actual directory
					value = installDir;
				}
				value = FileUtils.unifyFileSeparator(value);
				// Drops one trailing separator, e.g. C:\app\ becomes C:\app, so the backslash does
				// not escape the closing quote added below.
				if (value.endsWith(File.separator)) {
					int index = value.lastIndexOf(File.separator);
					value = value.substring(0, index);
				}
				// Unlike the Bourne shell form, only the value is quoted here.
				line += "-D" + key + "=\"" + value + "\" ";
			}
		}
		line += command_line;
		return line;
	}

	public boolean writeLauncherFile(OutputStream output, String cam_option) {
		if (uninstall) {
			return writeUninstallBatch(output, cam_option);
		}
		// Batch files expose only %1 to %9, so at most nine arguments are forwarded; each is
		// quoted, so unused ones arrive as "".
		String args = " \"%1\" \"%2\" \"%3\" \"%4\" \"%5\" \"%6\" \"%7\" \"%8\" \"%9\"";

		String command_line = getCommandLine(cam_option) + "\"" + appName + "\"" + args;
		try {
			writeLine(output, "@echo off");
			writeLine(output, ":restart");
			writeLine(output, command_line);
			// "errorlevel N" is true for any exit code of N or higher, so every code from 223
			// upward restarts.
			writeLine(output, "if errorlevel 223 goto restart");
			output.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * This creates the batch file that will be used to uninstall the
	 * application.  The uninstall.bat file is generated in the same
	 * file as the launcher batch file.
	 * 
	 * @param cam_option determines if this is the install option or the
	 *        regular execution of the application.
	 */
	protected boolean writeUninstallBatch(OutputStream output, String cam_option) {
		String vendorDir = (String)sysProperties.get("cam.home");
		if (!vendorDir.endsWith(File.separator)) {
			vendorDir += File.separator;
		}
		
		String delete_command = null;
		String platform = PlatformIdentifier.getPlatformString();
		if (platform.indexOf("windows.i386.9") >= 0) { // Win 95, 98, or Me
			delete_command = "deltree /y ";
		} else { // Win NT or Win 2000
			delete_command = "rd /s /q ";
		}

		try {
			OutputStreamWriter out;
			try {
				// Batch files are read in the console code page, so Cp437 keeps non-ASCII path
				// characters matching; if it is unsupported, the platform default is used.
				out = new OutputStreamWriter(output, "Cp437");
			} catch (UnsupportedEncodingException uee) { // just use default on failure
				out = new OutputStreamWriter(output);
			}
			String camHome = (String)sysProperties.get("cam.home");
			// <ARG 1>: uninstall or install
			// <ARG 2>: temporary directory
			writeUninstall(out, "@echo off");
			// Second pass: the temporary copy is run with 1 and jumps straight to the uninstall
			// steps.
			writeUninstall(out, "if \"%1\" == \"1\" goto Uninstall");

			// Build and set the CAM Classpath including all the jar files
			writeUninstall(out, "set CAMJARS=" + classpath + ";" + camHome + "\\lib;");
			writeUninstall(out, "for %%i in (\"" + camHome + "\\lib\\*.jar\") do set CAMJARS=%CAMJARS%;%%i");

			// copy this file to the temp directory to continue uninstall.  This is
			// necessary since it is possible that the user may try to uninstall
			// from its permanent location.
			writeUninstall(out, "set INSTALLDIR=\"c:\"");
			writeUninstall(out, "if exist \"%TEMP%\" set INSTALLDIR=\"%TEMP%\"");
			writeUninstall(out, "copy \"" + vendorDir + appName + File.separator
					+ UNINSTALL_BAT + "\" %INSTALLDIR%\\");
			// Starts the temporary copy with 1 and the temp directory as %1 and %2; without call,
			// the installed file is no longer read after this line.
			writeUninstall(out, "%INSTALLDIR%\\" + UNINSTALL_BAT + " 1 %INSTALLDIR%");
			writeUninstall(out, "goto Done");
			writeUninstall(out, ":Uninstall");
			writeUninstall(out, "set INSTALLDIR=%2");

			// Find the record in the uninstall registry for this
			writeUninstall(out, getCommandLine(cam_option) + "\"" + appName + "\"");

			// check to see if the directory should be removed.
			writeUninstall(out, getCommandLine("--DeployCamCountApps"));
			writeUninstall(out, "set FINISHED=\"0\"");
			// "errorlevel 1" matches any nonzero exit from --DeployCamCountApps; FINISHED then
			// becomes 1 and the shared lib, jres and cam.home directories are kept.
			writeUninstall(out, "if errorlevel 1 set FINISHED=\"1\"");
			writeUninstall(out, "echo Removing application directory.");
			writeUninstall(out, "rmdir \"" + vendorDir + appName + "\"");
			writeUninstall(out, "if %FINISHED% == \"1\" goto RemoveBatch");
			// Remove the CAM and JREs for other applications.
			writeUninstall(out, "echo Removing Client Application Manager.");
			writeUninstall(out, delete_command + "\"" + vendorDir + "lib\"");
			writeUninstall(out, "echo Removing Java Runtime Environments.");
			writeUninstall(out, delete_command + "\"" + vendorDir + "jres\"");
			// remove the installation directory in case the user chose
			// a special directory on their own.
			if (vendorDir.endsWith(File.separator)) {
				// The trailing separator is dropped before the final rmdir, which only removes
				// cam.home if it is now empty.
				vendorDir = vendorDir.substring(0, vendorDir.length() - 1);
			}
			writeUninstall(out, "rmdir \"" + vendorDir + "\"");
			writeUninstall(out, ":RemoveBatch");
			// Removes the temporary copy made in the first pass, not the installed one.
			writeUninstall(out, "del %INSTALLDIR%\\" + UNINSTALL_BAT);
			writeUninstall(out, ":Done");
			out.flush();
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}

	/**
	 * Same as writeLine, but text is encoded through the writer's charset; callers must flush the
	 * writer.
	 */
	protected void writeUninstall(OutputStreamWriter out, String line) throws IOException {
		if (line == null) {
			return;
		}
		out.write(line, 0, line.length());
		out.write(lineSeperator, 0, lineSeperator.length());
	}
}
