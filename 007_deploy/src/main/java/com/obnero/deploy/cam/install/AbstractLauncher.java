package com.obnero.deploy.cam.install;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Base class for generating a launcher file.  This creates the parts
 * that are common between shell script and batch file creation.  The
 * actual writing must be done in the subclass.
 *
 */
public abstract class AbstractLauncher {

	/** the main class for the CAM that is run from the launcher */
	protected static final String camPackage = "com.obnero.deploy.cam.CAMMain";

	/** storage for system properties for the launcher command */
	protected Hashtable sysProperties = null;

	/** command line parameters passed to the JVM */
	protected String jvmParams = null;

	/** the name of the application being launched */
	protected String appName = null;

	/** set of classes to add to default CAM classpath */
	protected String classpath = null;

	/** the full installation directory.  included in case CAM needs it */
	protected String installDir = null;

	/** the location of the java launcher */
	protected String jrePath = null;
	
	/** the line seperator for text files */
	protected String lineSeperator = System.getProperty("line.separator");
	/**
	 * Raw bytes of the platform line separator, written after every line by writeLine, so
	 * generated files use the line endings of the machine running this.
	 */
	protected byte []lineSep = System.getProperty("line.separator").getBytes();
	
	/** generating a launcher file for the uninstall script */
	protected boolean uninstall = false;

	public AbstractLauncher(String application_name, boolean uninstall) {
		this.appName = application_name;
		this.uninstall = uninstall;
	}

	public void setClassPath(String classpath) {
		this.classpath = classpath;
	}

	public void setInstallDir(String install_dir) {
		this.installDir = install_dir;
	}

	public void setJREPath(String jre_path) {
		// Quoted so a JRE path with spaces stays one token; subclasses compare against this quoted
		// form, e.g. a value ending in javaw".
		this.jrePath = '"' + jre_path + '"';
	}

	/**
	 * Null keys or values are ignored; a repeated key replaces the earlier value.
	 */
	public void addSystemProperty(String key, String value) {
		if ((key == null) || (value == null)) {
			return;
		}
		if (this.sysProperties == null) {
			sysProperties = new Hashtable(1);
		}
		sysProperties.put(key, value);
	}

	public void addJVMParams(String value) {
		if (value == null) {
			return;
		}
		this.jvmParams = value;
	}

	protected String processJVMParams(String line) {
		if ((jvmParams != null) && (jvmParams.length() > 0)) {
			// The trailing space keeps the next option separate.
			line += jvmParams + " ";
		}
		return line;
	}

	public abstract boolean writeLauncherFile(OutputStream output, String cam_option);

	/**
	 * Start generating the command line that will be run in the launcher
	 */
	public String getCommandLine(String cam_option) {
		// Yields "com.obnero.deploy.cam.CAMMain <option> "; subclasses put the JVM part in front
		// and callers append the application name.
		String command_line = camPackage;
		command_line += " " + cam_option + " ";
		return command_line;
	}

	protected void writeLine(OutputStream out, String line) throws IOException {
		if (line == null) {
			return;
		}
		byte []bytes = line.getBytes();
		out.write(bytes, 0, bytes.length);
		out.write(lineSep, 0, lineSep.length);
	}

}
