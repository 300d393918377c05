package com.obnero.deploy.sam.admin;

import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.ParamPart;
import com.oreilly.servlet.multipart.Part;
import com.obnero.deploy.common.app.CheckNames;
import com.obnero.deploy.common.dar.DarException;
import com.obnero.deploy.common.dar.UploadDAR;
import com.obnero.deploy.util.Codecs;
import com.obnero.deploy.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Contains dynamic admin install bundle input variables in the admin navigation panel 
 * Inherits attributes/functions from JSPSupport and DAR handling functions.
 */
public class BundleImport extends JSPSupport {
	/** Temporary directory used for loading DAR files. */
	protected File tempDir = null;
	
	/** DAR File. */
	protected File darFile = null;
	
	/** Application name given in the upload form. */
	protected String appName = null;
	
	/** Version name given in the upload form. */
	protected String versionName = null;
	
	/** URL of the deploy servlet the DAR is submitted to. */
	protected String servlet = null;
	
	/** Authorization data from the original request. */
	protected String authData = null;
	
	/** Use default application name. */
	protected boolean useDefaultApp = false;
	
	/** Use default version name. */
	protected boolean useDefaultVersion = false;
	
	/** Time at which the upload started. */
	protected long startTime;
	/** Unique ID associated with the upload */
    protected String storedID = null;

	/** Table of running DARUploaders. */
	protected static Hashtable uploadTable = new Hashtable();
	
	/** Constants for status returned from DARUploader. */
	public static int UPLOAD_FAILED = -1;
	public static int UPLOAD_STARTING = 0;
	public static int UPLOAD_IN_PROGRESS = 1;
	public static int UPLOAD_SUCCEEDED = 2;
	
	/**
	 * Resets values being editted.
	 * @see com.obnero.deploy.sam.admin.JSPSupport#refresh()
	 */
	public void refresh() {
		super.refresh();
		darFile = null;
		appName = null;
		versionName = null;
		useDefaultApp = false;
		useDefaultVersion = false;
	}

	/**
	 * Always reports the input as not valid.
	 * @see com.obnero.deploy.sam.admin.JSPSupport#validate()
	 */
	public boolean validate() {
		return false;
	}

	/**
	 * Sets up the parameters for loading a DAR as a separate thread
	 * with a unique ID, and return the ID for later requests.
	 * @param request HttpServletRequest object for the current presentation, expected
	 *        to be a "multipart/form-data" object.
	 * @return String containing the uploaderID, or "0" if the upload could not be parsed.
	 */
	public String loadDAR(HttpServletRequest request) {
		// Get a unique upload ID for this upload
		String uploadID = String.valueOf(new Random().nextLong());

		// Taken before parsing, so getWaitTime() also counts the time spent reading the upload.
		startTime = System.currentTimeMillis();

		// On a parse failure no uploader is registered and "0" is returned in place of an ID.
		try {
			parseUploadData(request);
		} catch (IOException ioe) {
			errMessage = "Error parsing upload: " + ioe.getMessage();
			System.err.println(errMessage);
			return "0";
		}

		/* Figure out which servlet base dir we started from */
		servlet = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
		String base = request.getContextPath() + request.getServletPath();
		if (base.length() == 0)
			base = "/";
		else
			base = base.substring(0, base.indexOf("admin"));

		servlet = servlet + base + "deploy";

		/* Save off the authData for later */
		authData = request.getHeader("Authorization");

		/* Run the upload in its own thread */
		DarUploader uploader = new DarUploader(uploadID);
		// The uploader is registered before it starts, so a status poll that arrives at once can
		// still find it.
		uploadTable.put(uploadID, uploader);

		uploader.start();

		storedID = uploadID;
		
		return uploadID;
	}

	/**
	 * Retrieves the unique ID associated with the current upload.
	 * @return String containing the unique upload ID
	 */
	public String getUploadID() {
		return storedID;
	}

	/**
	 * Checks the status of a particular DARUploader object and
	 * reports back.
	 * @param id Object ID of the Uploader to check.
	 * @return int corresponding to the upload status.
	 */
	public int checkDARStatus(String id) {
		DarUploader uploader = (DarUploader) uploadTable.get(id);
		if (uploader == null) {
			errMessage = "No upload request matching the given upload ID";
			System.err.println(errMessage);
			return UPLOAD_FAILED;
		}

		// A finished upload is dropped from the shared table once its status has been read. Later
		// polls for the same ID get UPLOAD_FAILED with the "No upload request" message.
		int status = uploader.getStatus();
		if (status != UPLOAD_IN_PROGRESS && status != UPLOAD_STARTING) {
			// remove it from the uploader table
			uploadTable.remove(id);
		}

		if (status == UPLOAD_FAILED) {
			errMessage = "Uploader Error: " + uploader.getErrorInfo();
			System.err.println(errMessage);
		}

		return status;
	}

	/**
	 * Parses the uploaded form data, storing the DAR file in a temp dir.
	 * @param uploadData HttpServletRequest containing uploaded DAR file.
	 */
	protected void parseUploadData(HttpServletRequest uploadData) throws IOException {
		// The parser is capped at 1024 * 1024 * 1024 = 1073741824 bytes (1 GiB) of request data.
		MultipartParser parser = new MultipartParser(uploadData, 1024 * 1024 * 1024);
		// The returned path is made into a directory that holds the uploaded file.
		tempDir = FileUtils.createTempFile();
		tempDir.mkdir();

		Part form_part = null;
		boolean found_file = false;

		try {
			while ((form_part = parser.readNextPart()) != null) {
				String name = form_part.getName();

				if (form_part.isParam()) {
					// Parts with an empty name or value are skipped, so an empty field leaves the
					// value already held.
					if (name == null || name.length() == 0)
						continue;

					String value = ((ParamPart) form_part).getStringValue();

					if (value == null || value.length() == 0)
						continue;

					if (name.equals("appName"))
						appName = value;

					else if (name.equals("versionName"))
						versionName = value;

					else if (name.equals("useDefaultName"))
						useDefaultApp = (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on") || value.equalsIgnoreCase("yes"));

					else if (name.equals("useDefaultVersion"))
						useDefaultVersion = (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on") || value.equalsIgnoreCase("yes"));
				} else if (form_part.isFile()) {
					FilePart part = (FilePart) form_part;
					String file_name = part.getFileName();
					if (file_name == null || file_name.length() == 0)
						continue;

					File target = new File(tempDir, file_name);
					// A name that resolves outside tempDir (for example through "..") is skipped
					// and does not count as the DAR.
					if (!isInsideDirectory(tempDir, target)) {
						errMessage = "Invalid upload file name: " + file_name;
						System.err.println(errMessage);
						continue;
					}

					try {
						part.writeTo(tempDir);
					} catch (IOException ioe) {
						errMessage = "Error reading inputStream: \n" + ioe.getMessage();
						System.err.println(errMessage);
						continue;
					}

					// If several file parts arrive, the last one written becomes darFile.
					darFile = target;
					found_file = true;
				}
			} /* while ((form_part = parser.readNextPart()) != null) */
		} /* try */ catch (IOException ioe) {
			// On a read error the directory is removed and the exception is passed on to
			// loadDAR().
			if (tempDir != null)
				FileUtils.deleteDirectory(tempDir);
			throw ioe;
		}

		// A form with parameters but no usable file part still fails.
		if (!found_file) {
			errMessage = "No DAR file data found in upload.";
			FileUtils.deleteDirectory(tempDir);
			throw new IOException("File part not found in form data.");
		}
	} /* parseUploadData() */

	/**
	 * Checks whether a file lies below the given directory.
	 * @param dir the directory
	 * @param file the file to check
	 * @return true if the file's canonical path is inside the directory
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		// The separator is added so that "/tmp/ab" does not match "/tmp/abc/x". The directory
		// itself is also rejected.
		return path.startsWith(base + File.separator);
	}

	/**
	 * Queries how long this process has been running.
	 * @return int corresponding to number of seconds the thread has been running.
	 */
	public int getWaitTime() {
		// For example, 2500 ms elapsed gives 2, since integer division truncates.
		return (int) ((System.currentTimeMillis() - startTime) / 1000);
	}

	/** Sets DAR filename. */
	public void setFileName(String name) {
		darFile = new File(name);
	}

	/** Gets DAR filename. */
	public String getFileName() {
		return darFile.getName();
	}

	/** Sets application name. */
	public void setAppName(String name) {
		appName = name;
	}

	/** Gets application name. */
	public String getAppName() {
		// "(unspecified)" is for display only; the field stays null, so run() still treats the
		// name as unset.
		return (appName == null ? "(unspecified)" : appName);
	}

	/** Sets version name.  */
	public void setVersionName(String name) {
		versionName = name;
	}

	/** Gets version name. */
	public String getVersionName() {
		return (versionName == null ? "(unspecified)" : versionName);
	}

	/** Flags to perform default application naming. */
	public void setUseDefaultApp(boolean useDefault) {
		useDefaultApp = useDefault;
	}

	/** Queries to use default application naming. */
	public boolean getUseDefaultApp() {
		return useDefaultApp;
	}

	/** Flags to perform default version naming. */
	public void setUseDefaultVersion(boolean useDefault) {
		useDefaultVersion = useDefault;
	}

	/** Queries default version naming flag. */
	public boolean getUseDefaultVersion() {
		return useDefaultVersion;
	}

	/**
	 * Inner-class to handle asynchronous DAR uploading, so that we
	 * can report back on the status of the uploading DAR to the
	 * presentation page.
	 */
	protected class DarUploader extends Thread {
		/** An ID associated with this upload */
		protected String uploadID;

		/** A status to inform of this upload */
		protected int status;

		/** Contains error description if there's an error */
		protected String errInfo;

		/**
		 * Constructs an empty Uploader with status UPLOAD_STARTING
		 * waiting for a call to run().
		 */
		public DarUploader() {
			this(String.valueOf(new Random().nextLong()));
		}

		/**
		 * Constructs an Uploader, assigns an upload ID, and sets the
		 * status to UPLOAD_STARTING.
		 * @param id String representing the upload ID
		 */
		public DarUploader(String id) {
			// Every uploader starts as UPLOAD_STARTING; checkDARStatus() keeps it in the table
			// until the status moves past UPLOAD_IN_PROGRESS.
			status = UPLOAD_STARTING;
			uploadID = id;
		}

		/**
		 * Returns the current status of the DAR upload.
		 * @return int corresponding to one of:
		 *            UPLOAD_STARTING = 0
		 *            UPLOAD_IN_PROGRESS = 1
		 *            UPLOAD_SUCCEEDED = 2
		 *            UPLOAD_FAILED = -1
		 */
		public int getStatus() {
			// Locks on the uploader, because the servlet thread polls while the upload thread
			// writes.
			synchronized (this) {
				return status;
			}
		}

		/**
		 * Sets the DAR upload status, this happens asynchronously to
		 * the get status, so we need to lock down data access.
		 * @param new_status int containing the new status value as
		 *        specified by the DARUploader static values.
		 */
		public void setStatus(int new_status) {
			synchronized (this) {
				status = new_status;
			}
		}

		/**
		 * Returns error information if there is an asynchronous error
		 * that the client wants to find out about.
		 * @return String containing error information
		 */
		public String getErrorInfo() {
			return errInfo;
		}

		/**
		 * Uploads the DAR.
		 */
		public void run() {
			// Set before validation, so a poll during the checks sees the upload as in progress.
			setStatus(UPLOAD_IN_PROGRESS);

			// Blank or whitespace-only names become null, so they count as not given.
			if (appName != null && appName.trim().length() <= 0)
				appName = null;

			if (versionName != null && versionName.trim().length() <= 0)
				versionName = null;

			// Both checks always run; if both fail, errInfo holds the version message. The status
			// check below decides whether to stop.
			if (appName == null && !useDefaultApp) {
				errInfo = "Application name must be specified or \"use default\" must be selected.";
				setStatus(UPLOAD_FAILED);
			}

			if (versionName == null && !useDefaultVersion) {
				errInfo = "Version name must be specified or \"use default\" must be selected.";
				setStatus(UPLOAD_FAILED);
			}

			if (getStatus() == UPLOAD_FAILED) {
				System.err.println(errInfo);
				cleanup();
				if (tempDir != null)
					tempDir.delete();

				return;
			}

			if (storeDAR(servlet))
				setStatus(UPLOAD_SUCCEEDED);
			else
				setStatus(UPLOAD_FAILED);
		}

		/**
		 * Submits the DAR or WAR file loaded into a temp dir to a given
		 * DeployDirector.  The temp file and temp dir is cleaned up after
		 * the DAR/WAR file is submitted to the DeployDirector.
		 * @param servletPath A URL for the DeployDirector
		 * @return A boolean signifying successful loading of the DAR/WAR into
		 *         deploy, true = successful, false = unsuccessful.
		 */
		public boolean storeDAR(String servletPath) {
			// marshall up the arguments for the command
			Vector args = new Vector();
			// Arguments are passed as flag/value pairs. The file path must follow directly after
			// "--war" or "--dar".
			args.addElement("--url");
			args.addElement(servletPath);

			// get username and password from passed in authData
			if (authData == null) {
				cleanup();
				return false;
			}

			// The header is expected as "Basic <base64>". The decoded text is split at the first
			// colon, so "admin:pa:ss" gives user "admin" and password "pa:ss". With no colon, the
			// password is empty.
			String encoded = authData.substring(authData.indexOf(" ") + 1);
			String decoded = Codecs.base64Decode(encoded);
			String adminUser = null, adminPassword = null;
			int divider_pos = decoded.indexOf(":");

			if (divider_pos == -1) {
				adminUser = decoded;
				adminPassword = "";
			} else {
				adminUser = decoded.substring(0, divider_pos);
				adminPassword = decoded.substring(divider_pos + 1);
			}

			args.addElement("--user");
			args.addElement(adminUser);
			args.addElement("--password");
			args.addElement(adminPassword);

			// Case is ignored. "war" is tested before "dar", and any other ending fails and
			// deletes the upload.
			String lowercaseFileName = darFile.getAbsolutePath().toLowerCase();
			if (lowercaseFileName.endsWith("war"))
				args.addElement("--war");
			else if (lowercaseFileName.endsWith("dar"))
				args.addElement("--dar");
			else {
				errInfo = "\"" + darFile.getAbsolutePath() + "\" is not a valid dar or war file<br>";
				System.err.println(errInfo);
				cleanup();
				return false;
			}

			args.addElement(darFile.getAbsolutePath());

			// The names are corrected by CheckNames and written back to the fields before being
			// sent.
			if (appName != null && appName.trim().length() > 0) {
				appName = CheckNames.fixBundleName(appName);
				args.addElement("--bundle");
				args.addElement(appName);
			}

			if (versionName != null && versionName.trim().length() > 0) {
				versionName = CheckNames.fixVersionName(versionName);
				args.addElement("--version");
				args.addElement(versionName);
			}

			String[] cmd_args = new String[args.size()];
			for (int i = 0; i < args.size(); i++)
				cmd_args[i] = (String) args.elementAt(i);

			// run the command
			UploadDAR ud = new UploadDAR(cmd_args);
			// cleanup() runs in finally for both success and DarException; true is returned only
			// when start() returns normally.
			try {
				try {
					ud.start();
				} catch (DarException de) {
					errInfo = "Exception loading DAR: " + de.getMessage();
					System.err.println(errInfo);
					return false;
				}
			} finally {
				// No matter what happens, delete the temp dir and file in there
				cleanup();
			}
			return true;
		} /* storeDAR() */

		/**
		 * Deletes the DAR file and its temp dir.
		 */
		protected void cleanup() {
			if (darFile == null)
				return;

			// Deleting the parent works only once it is empty, so the file is deleted first.
			File parent = new File(darFile.getParent());
			darFile.delete();
			parent.delete();
		}
	}
}
