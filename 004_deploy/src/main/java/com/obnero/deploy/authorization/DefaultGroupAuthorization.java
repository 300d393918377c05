package com.obnero.deploy.authorization;

import com.obnero.deploy.AuthContext;
import com.obnero.deploy.AuthGroups;
import com.obnero.deploy.AuthModelEvent;
import com.obnero.deploy.AuthModelListener;
import com.obnero.deploy.AuthorizationModel;
import com.obnero.deploy.GroupAuthorization;
import com.obnero.deploy.MutableAuthorization;
import com.obnero.deploy.MutableAuthorizationEditor;
import com.obnero.deploy.admin.auth.EditorFactory;
import com.obnero.deploy.authorization.resources.LocaleInfo;
import com.obnero.deploy.common.jclass.util.JCStringTokenizer;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 *  Basic group-level authorization based on a simple ASCII file format.
 */
public class DefaultGroupAuthorization 
	implements GroupAuthorization, MutableAuthorization, AuthorizationModel, TableModelListener {

	/**
	 * The data model.  Application, Version, Group
	 */
	protected DefaultTableModel data;

	/**
	 * Keep track of whether or not we have changed values (since the
	 * last save).
	 */
	protected boolean isChanged = false;

	/**
	 * Maps each (lower-case) bundle name to its group/version entries.
	 */
	protected Hashtable appHash = null;

	/**
	 * Data file.
	 */
	protected File dataFile = null;

	/**
	 * Custom editor.
	 */
	protected Component editor = null;

	/**
	 * Special string used to indicate "any" application.
	 */
	public static final String ANY_APPLICATION = "ANY";

	/**
	 * Timestamp on file.
	 */
	protected long lastModified = 0;

	/**
	 * The group dataase.
	 */
	protected AuthGroups groupData = null;

		// Listeners.

	/** 
	 *  List of listeners receiving various events from the
	 *  authorization model. 
	 **/
	protected EventListenerList listenerList = new EventListenerList();

		/** The authorization context. */
	protected AuthContext authContext = null;

	/**
	 * Default constructor.  Use other constructor or the setAuthGroups method to
	 * provide the group data information.
	 */
	public DefaultGroupAuthorization() {
	}

	/**
	 * Alternate constructor that provides the group data used to determine
	 * group membership.
	 */
	public DefaultGroupAuthorization(
		AuthGroups groups) {

		// Group data may also be supplied later through setAuthGroups; until then belongsTo
		// answers false, so every check is denied.
		groupData = groups;
	}

		/**
		 * Sets a reference to the group data.
		 */
	public void setAuthGroups(
		AuthGroups groups) {

		groupData = groups;
	}

	/**
	 * Gets a reference to the group data.
	 */
	public AuthGroups getAuthGroups() {
		return groupData;
	}

	/**
	 *  Is the user authorized to access the application with the specified
	 *  version?
	 * @param userID the user name
	 * @param appName application name
	 * @param version the application version
	 * @return 1 if authorized, 2 if not authorized
	 */
	public int isAuthorized(
		String userID,
		String appName,
		String version) {

		// Returns 1 to grant and 2 to deny; a null or blank user is always denied.
		logMessage(new StringBuffer().append("DefaultGroupAuthorization:  user = ")
			.append(userID).append(", app = ").append(appName).append(", version = ")
			.append(version).toString());

			// Check user ID.

		if(
			(userID == null) ||
			(userID.trim().length() == 0)) {

				// No user specified.
			return NOT_AUTHORIZED;
		}

			// Check application.

		if(appName == null) {
			// A null application name is handled exactly like "ANY".
			appName = ANY_APPLICATION;
		}

			// Get all versions that grant access to the specified version.

		Vector versionList = null;
		// "ANY" in any letter case looks only at the rows for any application. A named application
		// falls back to the "ANY" rows only when none of its own rows grant this user anything,
		// including when the user is in none of its groups.
		if(ANY_APPLICATION.equalsIgnoreCase(appName)) {

				// Look only for "ANY".

			versionList = getVersionForUserApp(userID, ANY_APPLICATION);

			if(versionList.size() == 0) {
					// Not "ANY" application found in authorization file.
				return NOT_AUTHORIZED;
			}
		}
		else {

				// Look for the app.  If not found, try "ANY".

			versionList = getVersionForUserApp(userID, appName);

			if(versionList.size() == 0) {

					// Try for "ANY" application.

				versionList = getVersionForUserApp(userID, ANY_APPLICATION);

				if(versionList.size() == 0) {
					// No exact match or "ANY" application found in authorization file.
					return NOT_AUTHORIZED;
				}
			}
		}

			// Create the version descriptor for the one we are checking.

		Version checkVersion = new Version(version);

		// The first granted pattern that the requested version implies grants access, so the order
		// of rows never changes the result.
		for(int i=0; i<versionList.size(); i++) {
			Version tmp_version = new Version((String)versionList.elementAt(i));
			if(checkVersion.implies(tmp_version)) {
				return AUTHORIZED;
			}
		}

		return NOT_AUTHORIZED;
	}
		

	/**
	 *  Does this authorization mechanism use a data file?
	 */
	public boolean usesDataFile() {
		return true;
	}

	/**
	 * Sets the data file, loading the contents if it exists.  If not, sets a new one.
	 * @param data_file the file to set or use
	 * @exception IOException I/O problems
	 */
	public void setDataFile(
		File data_file) 
		throws IOException {

		logMessage(new StringBuffer()
			.append("DefaultGroupAuthorization:  Loading auth data from file \"")
			.append(data_file == null ? null : data_file.getAbsolutePath()).append("\"")
			.toString());

			// Force rebuild of lists if the data file changes. 

		if((dataFile == null) || (data_file == null) || !dataFile.equals(data_file)) {
			// Clearing the lookup table makes the next check rebuild it from the table data.
			appHash = null;
		}
		else if(dataFile.lastModified() > lastModified) {
			appHash = null;
		}

			// Set the file.

		dataFile = data_file;

		Vector rows = null;

			// Load if exists.

		if(
			(dataFile != null) &&
			(dataFile.exists())) {

				// Don't reload if the file hasn't changed since the last load.

			if(lastModified >= dataFile.lastModified()) {
				// An unchanged file is not re-read, so the table keeps its rows and no reset event
				// is sent.
				return;
			}
			else {
				// The timestamp is recorded before reading, so a failed read is not retried until
				// the file changes again.
				lastModified = dataFile.lastModified();
			}

				// Load the lines.

			BufferedReader in = new BufferedReader(new FileReader(dataFile));
			try {
			// The first line holds the row count that commitChanges writes.
			String line = in.readLine();
			int num_rows = 0;
			try {

					// Load the size for performance reasons.

				num_rows = Integer.parseInt(line);
				rows = new Vector(num_rows);
			}
			catch(NumberFormatException nfe) {

					// Line didn't contain a count, so we must have started reading
					// inside of the data.

				logException(nfe, 
					"DefaultGroupAuthorization:  Error parsing entry count:");
					
				// Without a count, the loop is bounded only by the data. The first line is kept as
				// a row only if it has a comma.
				num_rows = Integer.MAX_VALUE;
				rows = new Vector();
				if((line != null) && (line.indexOf(",") >= 0)) {
					rows.addElement(parseLine(line));
				}
			}

			for(int i=0; i<num_rows; i++) {
				line = in.readLine();
				if((line != null) &&
					 (line.length() != 0)) {

					rows.addElement(
						parseLine(line));
				}
				else {
					// Reading stops at the first empty line or at end of file. For example, a
					// count of 5 with a blank line after two rows loads 2 rows.
					num_rows = i;
					break;
				}
			}
			}
			finally {
				in.close();
			}
		}
		else {

				// Create a new data set.

			logMessage("DefaultGroupAuthorization:  Data file does not exist");

			// When there is no file, any listener on the previous model stays on that old model.
			data = new DefaultTableModel();
			rows = new Vector();
			appHash = null;
		}

		Vector columns = new Vector(3);
		columns.addElement(LocaleInfo.li.getString("Default Auth Bundle Title"));
		columns.addElement(LocaleInfo.li.getString("Default Auth Version Title"));
		columns.addElement(LocaleInfo.li.getString("Default Auth User/Group Title"));

		if(data == null) {
			data = new DefaultTableModel(rows, columns);
		}
		else {
				// Replace the old data model.
			data.removeTableModelListener(this);
			data.setNumRows(0);
			// Reusing the existing model keeps the tables and listeners that already watch it.
			data.setDataVector(rows, columns);
		}

			// Listen for changes so we'll know if we need to save.

		data.addTableModelListener(this);

		// Listeners are told after the model is replaced, so they can re-read it.
		fireAuthModelReset();
	}

		/**
		 * Parses a line and returns the entries in a Vector.
		 * Auto-fills missing columns.
		 */
	protected Vector parseLine(
		String line) {

		// At most three tokens are kept. With fewer, "" fills the gaps, so two tokens give (first,
		// second, ""). Every row then has columns 0 to 2.
		String tokens[] = JCStringTokenizer.parse(line, ',');
		Vector row = new Vector(3);
		for(int i=0; (i<tokens.length) && i<3; i++) {
			row.addElement(tokens[i]);
		}

			// Auto-fill missing columns.

		if(tokens.length < 3) {
			logMessage(new StringBuffer()
				.append("DefaultGroupAuthorization:  Token missing in <")
				.append(line).append(">")
				.toString());
			while(row.size() < 3) {
				row.addElement("");
			}
		}

		logMessage(new StringBuffer()
			.append("DefaultGroupAuthorization:  Contents are: (")
			.append(row.elementAt(0)).append("), (")
			.append(row.elementAt(1)).append("), (")
			.append(row.elementAt(2)).append(")")
			.toString());

		return row;
	}

	/**
	 *  Gets the current data file.
	 */
	public File getDataFile() {
		return dataFile;
	}

	/**
	 *  Does this authorization mechanism support editing of the
	 *  authorization data?
	 */
	public boolean hasEditor() {
		return true;
	}

	/**
	 * Returns a component that can be used to view or edit the authorization data.
	 * @param appName default application name (in case the model needs additional info)
	 * @return the component
	 */
	public Component getEditorComponent(
		String appName) {

		// The editor is built once and cached. appName is not used.
		if(editor == null) {
			// Create the user-friendly editor.
			editor = EditorFactory.createBundleAuthorizationEditor(this);

			// The raw table editor is offered as an alternate only when the factory returns a
			// MutableAuthorizationEditor.
			if (editor instanceof MutableAuthorizationEditor) {
				((MutableAuthorizationEditor)editor).setAlternateEditor(new DefaultGroupEditor(this));

					// Versions may use the "any release" keyword.

				ArrayList keywords = new ArrayList(1);
				keywords.add(Version.ANY_RELEASE);
				((MutableAuthorizationEditor)editor).setKeywords(keywords);
			}
		}

		return editor;
	}
			
	/**
	 * Commits the changes to the data file.
	 * @return false if unable to write the changes.
	 */
	public boolean commitChanges() {

			// Don't save if nothing changed.

		if(!isModified()) {
			// Nothing was changed, so the file is left untouched and this counts as success.
			return true;
		}

		try {

				// Write the lines.

			PrintWriter out = new PrintWriter(new FileOutputStream(dataFile));

				// Remove any blank rows.

			for(int i=0; i<data.getRowCount();i++) {
				// Rows whose three cells are all null or empty are dropped before counting, so the
				// count line matches the rows written.
				String app = (String)data.getValueAt(i,0);
				String version = (String)data.getValueAt(i,1);
				String group = (String)data.getValueAt(i,2);

				if(((app != null) && (app.length() > 0)) ||
					 ((version != null) && (version.length() > 0)) ||
					 ((group != null) && (group.length() > 0))) {
						 continue;
				 }
				 else {
					data.removeRow(i);

						// We just took out a row, so the current line is at the same index.

					i--;
				}
				
			}

				// Update the count of authorizations.

			int row_count = data.getRowCount();
			// The count comes first, as setDataFile expects.
			out.println(row_count);

			for(int i=0; i<row_count; i++) {
				// A null cell is written as the text "null".
				out.println(new StringBuffer()
					.append((String)data.getValueAt(i,0)).append(",")
					.append((String)data.getValueAt(i,1)).append(",")
					.append((String)data.getValueAt(i,2))
					.toString());
			}

			out.close();
			if(out.checkError()) {
				logMessage("DefaultGroupAuthorization:  Error writing authorization data file.");
				return false;
			}
		}
		catch(IOException ioe) {
			logException(ioe,
				"DefaultGroupAuthorization:  Error writing authorization data file.");
			return false;
		}

		// The flag is cleared only after a successful write, so after an I/O error the data stays
		// marked as changed. Removing blank rows above fires tableChanged, which sets the flag
		// again; clearing it here must come after that.
		isChanged = false;

			// Rebuild the lookup lists from the saved data.

		buildIndices();
		return true;
	}

	/**
	 * Checks to see if the model has changed and needs to be saved.  This is used
	 * as an optimization so the editor won't write a file unless it actually
	 * changed.
	 *
	 * @return true if the model has changed after its last save or load.
	 */ 
	public boolean isModified() {
		return isChanged;
	}

	/**
	 * Handle a change in the GUI table.
	 */
	public void tableChanged(TableModelEvent e) {
		// Every table event marks the data as changed, whatever its source.
		isChanged = true;
		fireAuthModelChanged();
	}

		/**
		 * Saves the authorization context for this model.
		 */
	public void setAuthContext(
		AuthContext context) {

		authContext = context;
	}

		/**
		 * Gets the authorization context.
		 */
	public AuthContext getAuthContext() {
		return authContext;
	}

		/**
		 * Gets the authorization model backing this object.
		 */
	public AuthorizationModel getAuthorizationModel() {
		return this;
	}

		/**
		 * Returns a list of the different contexts in this model.
		 * Implemented as a simple loop to find all distinct values
		 * in the desired table column.
		 */
	public List getContexts() {
		ArrayList contexts = new ArrayList();
		String c = null;

			// Find all of the values in column 0.

		for(int i=0; i<data.getRowCount(); i++) {
			c = (String)data.getValueAt(i, 0);
			// Blank values are skipped. Each distinct value appears once, in first-seen order, and
			// the comparison is case-sensitive.
			if ( (c != null) && (c.trim().length() > 0)) { 
				if (!contexts.contains(c)) {
					contexts.add(c);
				}
			}
		}

		return contexts;
	}

		/**
		 * Returns a list of the users with access to this object
		 * (IE, the users for the specified context).
		 * Implemented as a (nested) loop through all of the rows.
		 * @param context Context (data) to get users for.
		 */ 
	public List getUsers(
		Object context) {

			// Get all rows with the same context and then
			// find all of the users in those rows.

		return getValues(findRows(context.toString(), 0), 2);
	}

		/**
		 * Returns a list of the versions the user has access to
		 * within the specified context.
		 * Implemented as a (nested) loop through all of the rows.
		 * @param context Context to search/filter on.
		 * @param user User.
		 */
	public List getAccess(
		Object context,
		Object user) {

			// Get all rows with the same context and user and then
			// find all of the versions in those rows.

		return getValues(findRows(user.toString(), 2, findRows(context.toString(), 0)), 1);
	}

		/**
		 * Sets the access of the user within the specified context.
		 * An empty or null list removes all of the user's rows for the context;
		 * otherwise the first entry of the list becomes the user's only access.
		 * @param context Context to use as a filter.
		 * @param user User to be changing.
		 * @param access the access list.
		 */
	public void setAccess(
		Object context,
		Object user,
		List access) {

			// Find all the rows for the context and user.

		List rows = findRows(user.toString(), 2, findRows(context.toString(), 0));

		if((access == null) ||
			 (access.size() <= 0)) {

				// Remove them all, highest row first so the others keep their index.

			for(int i=rows.size() - 1; i >= 0; i--) {
				data.removeRow(((Integer)rows.get(i)).intValue());
			}
		}
		else if(rows.size() != 0) {

				// Replace (just) the data on the first row and remove the rest.
				// This will minimize changes to the data file.

			data.setValueAt(
				access.get(0),
				((Integer)rows.get(0)).intValue(),
				1);

			for(int i=rows.size() - 1; i >= 1; i--) {
				data.removeRow(((Integer)rows.get(i)).intValue());
			}
		}
		else {
			
				// Context doesn't exist yet.  Add it.

			data.addRow(
				new Object[] {
					context,
					access.get(0),
					user
				}
			);
		}

			// Mark as needing to be saved.

		isChanged = true;
	}

		/**
		 * Returns a list of rows that match the search string in the specified column.
		 * @param search The string to search for.
		 * @param column The column to search.
		 * @param rows Not null if we should limit the search space.
		 */
	private List findRows(
		String search,
		int column,
		List rows) {

			// Loop through rows, looking for items that match.

		ArrayList results = new ArrayList();
		// A non-null row list restricts the search to those indices, so searches can be chained:
		// first the context, then the user within it.
		int count = (rows == null) ? data.getRowCount() : rows.size();
		int row = 0;
		for(int i=0; i<count; i++) {
			row = (rows == null) ? i : ((Integer)rows.get(i)).intValue();

			// The match is exact and case-sensitive.
			if (search.equals(data.getValueAt(row, column))) {
				results.add(new Integer(row));
			}
		}

		return results;
	}
				
	private List findRows(
		String search,
		int column) {

		return findRows(search, column, null);
	}

	private List getValues(
		List rows, 
		int column) {

		ArrayList results = new ArrayList();
		String value = null;
		for(int i=0; i<rows.size(); i++) {
			value = ((String)data.getValueAt(((Integer)rows.get(i)).intValue(), column));

			// Blank values are skipped, and duplicates are kept once.
			if ( (value != null) && (value.trim().length() > 0) ) { 
					// Only add new values.

				if(!results.contains(value)) {
					results.add(value);
				}
			}
		}

		return results;
	}


	/**
	 * Adds a listener for changes to the authorization model.
	 */
	public void addAuthModelListener(
		AuthModelListener aml) {

		// Listeners are registered under their own class, so removal needs the same instance.
		listenerList.add((Class) aml.getClass(), aml);
	}

	/**
	 *  Removes a listener for changes to the authorization model.
	 **/
	public void removeAuthModelListener(
		AuthModelListener aml) {

			// Remove specified listener.

		listenerList.remove((Class) aml.getClass(), aml);
	}
    
    
	/**
	 * Notifies all listeners that a change has occured in the authorization
	 * model.  No details are specified.
	 */
	public void fireAuthModelChanged() {
		AuthModelEvent e = new AuthModelEvent(this);

		Object[] listeners = listenerList.getListenerList();
		// The array alternates class and listener entries; the instanceof check skips the class
		// entries.
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof AuthModelListener) {
				((AuthModelListener)listeners[i]).modelChanged(e);
			}
		}
	}

	/**
	 * Notifies all listeners that a new data file was loaded.
	 * The new data file could be empty (eg, entirely changed)
	 * or could be changed slightly.  The listener will need to
	 * determine if the change is an indication of no change or
	 * if it needs to re-load its data.
	 */
	public void fireAuthModelReset() {
		AuthModelEvent e = new AuthModelEvent(this);

		Object[] listeners = listenerList.getListenerList();
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof AuthModelListener) {
				((AuthModelListener)listeners[i]).modelReset(e);
			}
		}
	}

	/**
	 * Notifies all listeners that the model was recently saved to a data file.
	 */
	public void fireAuthModelSaved() {
		AuthModelEvent e = new AuthModelEvent(this);

		Object[] listeners = listenerList.getListenerList();
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof AuthModelListener) {
				((AuthModelListener)listeners[i]).modelSaved(e);
			}
		}
	}

	/**
	 *  Build the "fast" lookup lists from the data.
	 */
	protected void buildIndices() {

		logMessage("DefaultGroupAuthorization:  Loading auth groups data.");

		appHash = new Hashtable();

		for(int i=0; i<data.getRowCount(); i++) {
			String bundle = (String)data.getValueAt(i,0);
			// Null, empty and "any" in any case all become the key "any". Other names are
			// lower-cased, so "MyApp" and "myapp" share one list.
			bundle = normalizeAppName(bundle).toLowerCase();
			logMessage(new StringBuffer()
				.append("DefaultGroupAuthorization:  Adding group access for bundle \"")
				.append(bundle).append("\"").toString());

			Vector bundle_list = null;

			// The bundle entry exists even when all of its rows lack a group; such a bundle yields
			// an empty version list.
			if(appHash.containsKey(bundle)) {
				logMessage("DefaultGroupAuthorization:  Adding to existing list.");
				bundle_list = (Vector)appHash.get(bundle);
			}
			else {
				logMessage("DefaultGroupAuthorization:  Creating new list.");
				bundle_list = new Vector();
				appHash.put(bundle, bundle_list);
			}

			String version = (String)data.getValueAt(i,1);
			String group = (String)data.getValueAt(i,2);

				// Skip empty lines or ones w/o a group specified.

			if(
				(group == null) ||
				(group.length() == 0)) {

				logMessage("DefaultGroupAuthorization:  NO GROUP specified.");
				continue;
			}

				// Use the default version pattern if unspecified or empty.

			if(
				(version == null) ||
				(version.length() == 0)) {

				logMessage("DefaultGroupAuthorization:  NO VERSION specified.");
				// An empty version falls back to the pattern "0.0.0*".
				version = "0.0.0*";
			}

			logMessage(new StringBuffer()
				.append("DefaultGroupAuthorization:  Adding access to version \"")
				.append(version).append("\" for group \"")
				.append(group).append("\".")
				.toString());

				// Add the version.

			bundle_list.addElement(
				new GroupVersion(group, version)
			);
		}
	}

		/**
		 * Converts null, empty or "any" (in any case) to the special
		 * "ANY_APPLICATION" string that represents any application.
		 */
	protected String normalizeAppName(
		String appName) {

			// Convert null, empty or "any" to indicate
			// that this line matches any application.

		if(
			(appName == null) ||
			(appName.equals("")) ||
			(ANY_APPLICATION.equalsIgnoreCase(appName))) {

			appName = ANY_APPLICATION;
		}

		return appName;
	}
		
	/**
	 * Retrieves a list of versions that are valid for the user and application.
	 * @param user the user's name
	 * @param app the application name
	 * @return Vector with the version strings.
	 */
	protected Vector getVersionForUserApp(
		String user,
		String app) {

		logMessage(new StringBuffer()
			.append("DefaultGroupAuthorization:  Getting version list for user \"")
			.append(user).append("\" and application \"").append(app)
			.append("\".")
			.toString());

			// Build the lookup lists if necessary.

		if(appHash == null) {
			// The table is built lazily, on the first check and again after setDataFile or
			// commitChanges has reset it.
			logMessage("DefaultGroupAuthorization:  Need to build lists.");
			buildIndices();
		}

			// Find the application's entry.

		Vector bundle_list = (Vector)appHash.get(app.toLowerCase());
		
		// An unknown application gives an empty Vector, never null, because isAuthorized calls
		// size() on the result.
		if(bundle_list == null) {
			logMessage("DefaultGroupAuthorization:  NO ENTRY found for application.");
			return new Vector();
		}

			// Look for the user's group entries.

		Vector versions = new Vector();

		// Each group the user belongs to adds its version. A user in several groups can get
		// several entries, and repeats are possible.
		for(int i=0; i<bundle_list.size(); i++) {

			GroupVersion gv = (GroupVersion)(bundle_list.elementAt(i));

			logMessage(new StringBuffer()
				.append("DefaultGroupAuthorization:  tFound user mapping for \"")
				.append(gv.getGroup()).append("\" to version \"")
				.append(gv.getVersion()).append("\".")
				.toString());

				// See if the user is in the group.

			if(belongsTo(user, gv.getGroup())) {
				logMessage(new StringBuffer()
					.append("DefaultGroupAuthorization:  User \"")
					.append(user).append("\" (as \"").append(gv.getGroup())
					.append("\") is permitted ").append("access to \"")
					.append(gv.getVersion()).append("\".").toString());

					// Yes.  Add the versions to the list for returning.

				versions.addElement(gv.getVersion());
			}
		}

		return versions;
	}

		/**
		 * Checks to see if the user belongs to the specified group.
		 */
	protected boolean belongsTo(
		String user,
		String group) {

			// Make sure have groups to compare to.

		if(groupData == null) {
			// Without group data, nobody belongs to any group.
			return false;
		}

			// Make sure reloaded to pick up changes.

		try {
			// This runs once per group entry examined, so one lookup over N entries re-sets the
			// file N times. An I/O failure counts as not a member.
			groupData.setDataFile(groupData.getDataFile());
		}
		catch(IOException ioe) {
			return false;
		}

			// Check the group.

		return groupData.belongsTo(user, group);
	}

		/**
		 * Logs an exception along with its stack trace.
		 */
	protected void logException(
		Throwable t,
		String msg) {

			// Capture the stack trace of the exception.

		StringWriter err_writer = new StringWriter();
		PrintWriter pw = new PrintWriter(err_writer);
		// The trace is captured as text so it can go through logMessage, which by default discards
		// it.
		t.printStackTrace(pw);

			// Log the standard message along with
			// the original error message, and the stack trace.

		String note = new StringBuffer()
			.append(msg)
			.append("\n")
			.append(t.getMessage()).append("\n")
			.append(err_writer.toString())
			.toString();

		logMessage(note);
	}

		/**
		 * Logs a message.  Does nothing by default; subclasses may override.
		 */
	protected void logMessage(
		String msg) {
	}

	/**
	 * Internal class that keeps track of group/version pairs.
	 */
	protected class GroupVersion {

			/**
			 * Group name.
			 */
		protected String group;

			/**
			 * Version string.
			 */
		protected String version;

		public GroupVersion(
			String group,
			String version) {

			this.group = group;
			this.version = version;
		}
			
		public String getGroup() { return group; }
		public String getVersion() { return version; }
	}

}
