/*
 * Keeps log records as rows of one relational table over JDBC, where each record is an Object
 * array indexed like the inherited fields. open connects, probes the table with a COUNT query and,
 * if the probe fails, creates the table from each field's name and jdbcType. insert and update
 * build parameterized statements in the same field order, and set trims text to VARCHAR widths.
 * Reads, compactLog and saveDatabaseToFile all run on the one connection that open stores, so open
 * must succeed before them; dispose closes that connection.
 */
package com.obnero.deploy.sam.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * A log table in a JDBC database (settings deploy.log.jdbc.driver/url/user/password). The table
 * is created with the fields' SQL types when it does not exist yet. Values always go in as
 * statement parameters.
 */
public class JDBCDatabase extends Database {
	/**
	 * Kept as given; url also names the database in error messages, and a null or empty driver
	 * skips class loading.
	 */
	protected String driver, url, user, password;
	protected Connection connection;

public JDBCDatabase(String driver, String url, String user, String password) {
	this.driver = driver;
	this.url = url;
	this.user = user;
	this.password = password;
}

protected void open() throws LogException {
	try {
		// Loading the class lets a driver that registers itself in a static initializer be found
		// by DriverManager.
		if (driver != null && driver.length() > 0)
			Class.forName(driver);
		connection = DriverManager.getConnection(url, user, password);
	} catch (Exception e) {
		throw new LogException("Cannot connect to " + url, e);
	}
	try (Statement s = connection.createStatement()) {
		try {
			// Any SQLException from this probe is taken as a missing table; the result set is
			// closed at once because only the query's success matters.
			s.executeQuery("SELECT COUNT(*) FROM " + table).close();
		} catch (SQLException missing) {
			// With the server log fields this gives CREATE TABLE DDServerLog (TS DATETIME,
			// ServerID VARCHAR(64), Event VARCHAR(64), Origin VARCHAR(128), Notes VARCHAR(255)).
			StringBuffer b = new StringBuffer("CREATE TABLE " + table + " (");
			for (int i = 0; i < fields.length; i++)
				b.append(i > 0 ? ", " : "").append(fields[i].name).append(' ').append(fields[i].jdbcType);
			s.executeUpdate(b.append(')').toString());
		}
	} catch (SQLException e) {
		throw new LogException("Cannot create table " + table, e);
	}
}

/**
 * insert and getRecords rely on this order matching record indexes and result column positions.
 */
protected String columns() {
	StringBuffer b = new StringBuffer();
	for (int i = 0; i < fields.length; i++)
		b.append(i > 0 ? ", " : "").append(fields[i].name);
	return b.toString();
}

/**
 * For the server log keys {0, 1, 2} this yields " WHERE TS = ? AND ServerID = ? AND Event = ?",
 * whose parameters update binds after the SET ones.
 */
protected String keyCondition() {
	StringBuffer b = new StringBuffer(" WHERE ");
	for (int i = 0; i < keyColumns.length; i++)
		b.append(i > 0 ? " AND " : "").append(fields[keyColumns[i]].name).append(" = ?");
	return b.toString();
}

/** Sets a parameter, cutting text to the width of its VARCHAR column. */
protected void set(PreparedStatement ps, int index, int column, Object value) throws SQLException {
	String type = fields[column].jdbcType.toUpperCase();
	if (value instanceof String && type.startsWith("VARCHAR(")) {
		// The width sits between the 8 characters of "VARCHAR(" and the first ')'; for
		// varchar(64), which is uppercased first, a 70-character string keeps its first 64
		// characters.
		int width = Integer.parseInt(type.substring(8, type.indexOf(')')));
		if (((String)value).length() > width)
			value = ((String)value).substring(0, width);
	}
	ps.setObject(index, value);
}

protected void insert(Object[] record) throws LogException {
	StringBuffer marks = new StringBuffer();
	for (int i = 0; i < fields.length; i++)
		marks.append(i > 0 ? ", ?" : "?");
	try (PreparedStatement ps = connection.prepareStatement(
			"INSERT INTO " + table + " (" + columns() + ") VALUES (" + marks + ")")) {
		for (int i = 0; i < fields.length; i++)
			set(ps, i + 1, i, record[i]);
		ps.executeUpdate();
	} catch (SQLException e) {
		throw new LogException("Cannot insert into " + table, e);
	}
}

/**
 * Returns false when no row holds the record's key values.
 */
protected boolean update(Object[] record) throws LogException {
	Vector changed = new Vector();
	StringBuffer b = new StringBuffer("UPDATE " + table + " SET ");
	for (int i = 0; i < fields.length; i++) {
		boolean skip = false;
		for (int j = 0; j < ignoreOnUpdateColumns.length; j++)
			skip |= ignoreOnUpdateColumns[j] == i;
		for (int j = 0; j < keyColumns.length; j++)
			skip |= keyColumns[j] == i;
		if (!skip) {
			b.append(changed.size() > 0 ? ", " : "").append(fields[i].name).append(" = ?");
			changed.addElement(Integer.valueOf(i));
		}
	}
	// For the server log this is UPDATE DDServerLog SET Origin = ?, Notes = ? WHERE TS = ? AND
	// ServerID = ? AND Event = ?, with parameters 1-2 from the SET columns and 3-5 from the keys.
	try (PreparedStatement ps = connection.prepareStatement(b + keyCondition())) {
		int n = 1;
		for (int i = 0; i < changed.size(); i++, n++) {
			int column = ((Integer)changed.elementAt(i)).intValue();
			set(ps, n, column, record[column]);
		}
		for (int i = 0; i < keyColumns.length; i++, n++)
			set(ps, n, keyColumns[i], record[keyColumns[i]]);
		return ps.executeUpdate() > 0;
	} catch (SQLException e) {
		throw new LogException("Cannot update " + table, e);
	}
}

/** @return all rows, ordered by the first timestamp column */
public synchronized Vector getRecords() throws LogException {
	String order = "";
	// The loop stops once order is set, so only the first Timestamp field orders the rows; with no
	// such field the database picks the order.
	for (int i = 0; i < fields.length && order.length() == 0; i++)
		if (fields[i].javaType == Timestamp.class)
			order = " ORDER BY " + fields[i].name;
	Vector result = new Vector();
	try (Statement s = connection.createStatement();
		 ResultSet rs = s.executeQuery("SELECT " + columns() + " FROM " + table + order)) {
		while (rs.next()) {
			Object[] r = new Object[fields.length];
			for (int i = 0; i < fields.length; i++) {
				// Any type other than Timestamp, Long or Float is read as a string.
				Class t = fields[i].javaType;
				if (t == Timestamp.class)
					r[i] = rs.getTimestamp(i + 1);
				else if (t == Long.class)
					r[i] = Long.valueOf(rs.getLong(i + 1));
				else if (t == Float.class)
					r[i] = Float.valueOf(rs.getFloat(i + 1));
				else
					r[i] = rs.getString(i + 1);
				// getLong and getFloat give 0 for SQL NULL, so wasNull restores null and keeps it
				// apart from a real 0.
				if (rs.wasNull())
					r[i] = null;
			}
			result.addElement(r);
		}
	} catch (SQLException e) {
		throw new LogException("Cannot read " + table, e);
	}
	return result;
}

public synchronized int getRecordCount() throws LogException {
	try (Statement s = connection.createStatement();
		 ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM " + table)) {
		// COUNT(*) returns exactly one row.
		rs.next();
		return rs.getInt(1);
	} catch (SQLException e) {
		throw new LogException("Cannot count " + table, e);
	}
}

public synchronized void compactLog(Timestamp oldest, int timestampIndex) throws LogException {
	// Rows strictly older than oldest are deleted; a row stamped exactly oldest stays.
	try (PreparedStatement ps = connection.prepareStatement(
			"DELETE FROM " + table + " WHERE " + fields[timestampIndex].name + " < ?")) {
		ps.setTimestamp(1, oldest);
		ps.executeUpdate();
	} catch (SQLException e) {
		throw new LogException("Cannot compact " + table, e);
	}
}

/** Writes all rows to a file in the transfer format. */
public boolean saveDatabaseToFile(File file) throws LogException {
	try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
		// All rows are read into memory first.
		Vector records = getRecords();
		for (int i = 0; i < records.size(); i++)
			writePortableEntry(out, (Object[])records.elementAt(i));
		// PrintWriter hides write errors, so checkError turns them into a false result; the catch
		// covers failures opening the file.
		return !out.checkError();
	} catch (IOException ioe) {
		throw new LogException("Cannot write " + file, ioe);
	}
}

public void dispose() throws LogException {
	try {
		if (connection != null)
			connection.close();
	} catch (SQLException e) {
		throw new LogException("Cannot close " + url, e);
	}
}
}
