package com.obnero.deploy.sam.log;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A generic class is the superclass of all objects that manage the requesting,
 * receiving, and serving the log information of a particular type of logged data
 * over the net.
 */
abstract public class Logger {
	// internal buffer used for accumulating internal transfer records
	// to avoid memory fragmentation
	protected StringBuffer workingBuffer = new StringBuffer(30);

	/**
	 * This is only used to parse numbers here. Parsing returns a Long for whole values and a
	 * Double otherwise.
	 */
	protected static DecimalFormat decimalFormat = new DecimalFormat("#.#");

	protected String serverID = null;

	/**
	 * Set by init. It must be set before any record conversion or transfer.
	 */
	protected Field [] fields;

	protected Database database;

/**
 * Logger constructor with the server id.
 * @param server_id java.lang.String
 */
public Logger( String server_id) {
	super();
	serverID = server_id;
}
/**
 * Initializes the logger.  The information on the fields contained in the log are described
 * in the fields table.  The table on which the logging action will take place is provided
 * by the database object.
 */
protected void init( Field[] fields, Database database) {
	this.fields = fields;
	this.database = database;
}
/**
 * Log a line of data line into the specific log when using a GenericTable.
 * @param fields java.lang.Object[]
 * @exception LogException
 */
protected void log(Object[] fields) throws LogException {
	database.log(fields);
}
/**
 * Write a Java object into the specific log when using a GenericTable.
 * @param o java.lang.Object
 * @exception LogException
 */
protected void logObject(Object o) throws LogException {
	log(getValuesFromObject(o));
}
/**
 * Write a line of data line into the specific log when using a GenericTable.
 * @param fields java.lang.Object[]
 * @exception LogException
 */
protected void write(Object[] fields) throws LogException {
	database.write(fields);
}
/**
 * Write a Java object into the specific log when using a GenericTable.
 * @param o java.lang.Object
 * @exception LogException
 */
protected void writeObject(Object o) throws LogException {
	write(getValuesFromObject(o));
}
/**
 * Returns an array of Objects obtained from the fields of the parameter.
 * <p>
 * The result array contains in each entry the value of the property whose
 * name matches each fields name.
 * @param o the object from which to find the values.
 */
protected Object[] getValuesFromObject(Object o) {
	Class c = o.getClass();
	// The result has one slot per field, matched to bean properties by name, ignoring case.
	Object[] values = new Object[fields.length];

	BeanInfo info = null;
	try {
		info = Introspector.getBeanInfo( c);
	}
	catch (IntrospectionException ie) {
		System.out.println( "\tERROR: Introspection Error");
	}

	PropertyDescriptor [] properties;
	properties = info.getPropertyDescriptors();

	Object value = null;
	for (int i = 0; i < fields.length; i++) {

		Method read_method = null;
		// If several properties match, the last one wins.
		for (int j = 0; j < properties.length; j++) {
			if (fields[i].name.equalsIgnoreCase(properties[j].getName())) {
				read_method = properties[j].getReadMethod();
			}
		}
		if (read_method == null) {
			System.out.println("Can't patch property");
			// A field with no readable property ends the loop. Its slot and all later slots stay
			// null.
			return values;
		}

		try {
			value = null;
			value = read_method.invoke(o, null);
		}
		catch (IllegalAccessException iae) {
			System.out.println("ERROR while invoking read method");
		}
		catch (InvocationTargetException ite) {
			System.out.println("ERROR while invoking read method");
		}
		values[i] = value;
	}
	return values;
}
/**
 * @return java.lang.Object[]
 * @param text java.lang.String
 */
public static Object[] textToRecord(Field[] fields, String text) {

	Vector v = parseCSVLine(text);
	// Fewer columns than fields throws NullPointerException. Extra columns are ignored.
	if (v.size() < fields.length) {
		throw new NullPointerException("Not enough fields in transfer record (" +
			v.size() + "<" + fields.length + ")" + "\n original text = <" + text + ">");
	}

	Object[] values = new Object[fields.length];
	for (int i = 0; i < fields.length; i++) {
		String token = (String)v.elementAt(i);

		// Types are matched by Class identity against the cached classes. Timestamp.valueOf needs
		// the form yyyy-mm-dd hh:mm:ss[.f] and throws IllegalArgumentException otherwise.
		if (fields[i].javaType == (stringClass == null ? stringClass = classForName("java.lang.String") : stringClass)) {
			// string token
			values[i] = token;
		} else if (fields[i].javaType == (timestampClass == null ? timestampClass = classForName("java.sql.Timestamp") : timestampClass)) {
			values[i] = Timestamp.valueOf(token);
		} else if (fields[i].javaType == (floatClass == null ? floatClass = classForName("java.lang.Float") : floatClass)) {
			Number f = null;
			try {
				synchronized (decimalFormat) { f = decimalFormat.parse(token); }
			}
			catch (ParseException pe) {}

			// the parser yields a Long or Double, so convert to Float
			if (f instanceof Float) {
				values[i] = f;
			}
			else {
				// For example, "2.5" parses to Double 2.5 and "3" to Long 3, which becomes Float
				// 3.0.
				values[i] = new Float(f.floatValue());
			}
		} else if (fields[i].javaType == (longClass == null ? longClass = classForName("java.lang.Long") : longClass)) {
			Number l = null;
			try {
				synchronized (decimalFormat) { l = decimalFormat.parse(token); }
			}
			catch (ParseException pe) {}

			// the parser may yield a Double, so convert to Long
			if (l instanceof Long) {
				values[i] = l;
			}
			else {
				// A fractional token is truncated. For example, "7.9" becomes Long 7.
				values[i] = new Long(l.longValue());
			}
		} else
			throw new IllegalArgumentException(values[i] + " is not of a supported data type");
	}
	return values;
}
/**
 * Pulls an enumerated set of comma-separated-values out of a String
 * and returns them as a Vector of String objects. The elements
 * may be enclosed in matched double-quote characters.
 * @param  str  a String to parse for CSV fields
 * @return  a Vector containing fields from str.  If there were no
 *          fields, the Vector.size() is zero.
 */
protected static Vector parseCSVLine(String str) {
	Vector v = new Vector();

	// With returnDelims set to true, commas and quotes come back as their own tokens.
	StringTokenizer parser = new StringTokenizer(str, ",\"", true);
	String token = null;  String new_delimiter = null;
	boolean look_for_matching_quote = false, last_token_was_separator = false;

	try {
		while (true) {
			// get the next token
			if (new_delimiter != null) {
				// Inside quotes the delimiter set is only the quote character, so commas stay in
				// the token. The new set stays in force for later calls until changed again.
				token = parser.nextToken(new_delimiter);
				new_delimiter = null;
			} else
				token = parser.nextToken();

			// process it
			if (token.equals(",")) {
				// Two commas in a row add an empty string. For example, "a,,b" gives [a, "", b].
				if (last_token_was_separator || v.isEmpty())
					v.addElement("");
				last_token_was_separator = true;
				continue;
			} else {
				last_token_was_separator = false;
			}

			if (token.equals("\"")) {
				if (look_for_matching_quote) {
					new_delimiter = ",\"";
					look_for_matching_quote = false;
				} else {
					new_delimiter = "\"";
					look_for_matching_quote = true;
				}
			} else {
				v.addElement(token);
			}
		}
	}
	catch (NoSuchElementException nsee) {}

	if (last_token_was_separator) {
		// A trailing comma adds null, not "". For example, "a,b," gives [a, b, null].
		v.addElement(null);
	}
	return v;
}
  /**
   * Determines if the incoming record should be applied or not.
   * The default behaviour is only to reject records that originated
   * from this same server.
   * 
   * Subclasses may override this behaviour by filtering in any way that
   * they see fit.
   * 
   * @return boolean indication true if record should be selected, else false
   * @param incoming_record java.lang.Object[] The record being examined
   * @exception LogException
   */
  protected boolean accept(Object[] incoming_record) throws LogException {
    // Only records whose server ID matches this server are turned away.
    return !ourRecord(incoming_record);
  }

/**
 * Determines if the record should be selected based on the date range and
 * on whether it comes from this server.
 * <p>
 * This method only applies to logs which have time-stamps.
 * @return boolean true if record will be selected, false otherwise.
 * @param record java.lang.Object[] The record being examined
 * @param from   java.sql.Timestamp The beggining of the time range for selection
 * @param to     java.sql.Timestamp The end of the time range for selection
 * @exception LogException
 */
protected boolean select( Object[] record, 
                          Timestamp from, 
                          Timestamp to) throws LogException {
	// record has null date - reject
	if (record[0] == null)
    return false;

  // record does not have correct type for date field - reject
	if (!(record[0] instanceof Timestamp))
    return false;

	// record is not from this server - reject
  if (!ourRecord(record))
    return false;

	// record out of "from" range
	if (((Timestamp)record[0]).getTime() < from.getTime())
		return false;

	// don't check the "to" parameter for null
	if (to == null)
		return true;

	// record out of "to" range
	if (((Timestamp)record[0]).getTime() > to.getTime())
		return false;

	// this record is in the date range and is for this server
	return true;
}
  /**
   * Determines if the received record is sourced in this server.
   * 
   * @param record java.lang.Object[] The record being examined
   */
  protected boolean ourRecord(Object[] record) {
    // The server ID is expected at index 1. A null there counts as a foreign record.
    Object element = record[1];

    if (element == null) {
      return false;
    }

    return element.equals(getServerID());
  }
/**
 * @return java.lang.String the name of the log
 */
public abstract String getName();
/**
 * @return void
 * @param input_stream java.io.InputStream
 * @exception LogException
 */
public void receiveLog(InputStream input_stream) throws LogException {

	// Uses the platform default charset.
	BufferedReader reader = new BufferedReader(new InputStreamReader(input_stream));
	String line = null;

	try {
		while ((line = reader.readLine()) != null) {
			// Each line is one CSV record. A bad line throws and stops the read, and records
			// already written stay written.
			Object[] record = textToRecord(fields, line);
			if (accept(record))
				write(record);
		}
	}
	catch (IOException ioe) {
		throw new LogException("read error", ioe);
	}
}

  /**
   * Sends the log as transfer record lines through the socket to the
   * remote partner
   * 
   * @param output_stream java.io.OutputStream The output stream on the user's socket.
   * @param from java.sql.Timestamp The beginning of time to provide data from.
   * @param to java.sql.Timestamp The end of time to provide data from.  A value of
   * null indicates "now".
   * @exception LogException
   */
  public void sendLog(OutputStream output_stream, Timestamp from, Timestamp to)
    throws LogException
  {
    // get a Vector of ALL records in the log
    Vector records = database.getRecords();

    // The writer is not closed, so the stream stays open for the caller.
    PrintWriter print_writer = new PrintWriter(output_stream, true);

    for (
      Enumeration e = records.elements();
      e.hasMoreElements() ; 
    ) {
      Object[] record = (Object[])e.nextElement();
      // select decides per record. The Logger version keeps only this server's records within the
      // range.
      if (select(record, from, to))
        database.writePortableEntry(print_writer, record);
    }
  }
	/**
	 * Saves the file database to its file.
	 */
	public void saveDatabaseToFile() throws LogException {

		((FileDatabase)database).saveDatabaseToFile();
	}
	/**
	 * @return boolean
	 * @param file java.io.File
	 */
	public boolean saveDatabaseToFile(File file) throws LogException {
		// The database must be a JDBCDatabase, or the cast throws ClassCastException.
		return ((JDBCDatabase)database).saveDatabaseToFile(file);
	}
	/**
	 * @return java.lang.String
	 */
	public String getServerID() {
	return serverID;
	}
	/**
	 * Called when the logger is disappearing.
	 * <p>
	 * Causes a call to database.dispose.
	 * @exception LogException
	 */
	public void dispose() throws LogException {
		database.dispose();
	}
	/**
	 * @return Logger.Field[]
	 */
	public Field[] getFields() {
		return fields;
	}

  /**
   * These Class objects are cached and filled lazily by textToRecord and the field initialisers.
   */
  static Class stringClass;
  static Class timestampClass;
  static Class floatClass;
  static Class longClass;

  /**
   * looks for a named class, throws exception if not found
   * @param className java.lang.String
   */
  static Class classForName(String className) { 
  	try {
      // A missing class becomes an unchecked NoClassDefFoundError so callers need no checked
      // handling.
      return java.lang.Class.forName(className);
    } catch(ClassNotFoundException e) {
  		throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
