package com.obnero.deploy.sam.log;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The store of one log table. A record is an Object[] with one value per Field.
 * <p>
 * Subclasses keep the records (FileDatabase in a file, JDBCDatabase in a table) and provide
 * open, insert, update, getRecords and compactLog(Timestamp, int); the queries, the size limit
 * and the transfer format are built on those here.
 */
public abstract class Database {
	protected Field[] fields;
	protected String table;
	protected int[] keyColumns;
	protected int[] ignoreOnUpdateColumns;
	protected LogLimit logLimit;

/**
 * Binds this database to a table, opens it and applies the limit to what is already stored.
 */
public synchronized void init(Field[] fields, String table, int[] keyColumns,
		int[] ignoreOnUpdateColumns, LogLimit logLimit) throws LogException {
	this.fields = fields;
	this.table = table;
	this.keyColumns = keyColumns;
	this.ignoreOnUpdateColumns = ignoreOnUpdateColumns;
	this.logLimit = logLimit;
	open();
	if (logLimit != null)
		logLimit.compactDatabase(this);
}

protected abstract void open() throws LogException;
protected abstract void insert(Object[] record) throws LogException;
/** Updates the record with the same key, leaving the ignore-on-update columns alone.
 * @return false when no record has that key */
protected abstract boolean update(Object[] record) throws LogException;
/** @return all records, oldest first */
public abstract Vector getRecords() throws LogException;
/** Removes the records whose timestamp column is older than the given time. */
public abstract void compactLog(Timestamp oldest, int timestampIndex) throws LogException;
public abstract void dispose() throws LogException;

/** Appends a record. */
public synchronized void log(Object[] record) throws LogException {
	insert(record.clone());
	if (logLimit != null)
		logLimit.compactLog(this);
}

/** Updates the record with the same key, or appends it when there is none. */
public synchronized void write(Object[] record) throws LogException {
	if (!update(record))
		insert(record.clone());
	if (logLimit != null)
		logLimit.compactLog(this);
}

public Field[] getFields() {
	return fields;
}

public int getRecordCount() throws LogException {
	return getRecords().size();
}

public int getLogCount() throws LogException {
	return getRecordCount();
}

/** @return the stored record with the key of keyRecord, or null */
public Object[] getRecord(Object[] keyRecord) throws LogException {
	for (Enumeration e = getRecords().elements(); e.hasMoreElements();) {
		Object[] r = (Object[])e.nextElement();
		if (sameKey(r, keyRecord))
			return r;
	}
	return null;
}

protected boolean sameKey(Object[] a, Object[] b) {
	for (int i = 0; i < keyColumns.length; i++)
		if (!equal(a[keyColumns[i]], b[keyColumns[i]]))
			return false;
	return true;
}

/**
 * Selects records. A where column given twice in a row takes the two values as an inclusive
 * range; otherwise the column must equal the value. A null value sets no condition.
 * @return Object[] rows holding the select columns of each matching record
 */
public Vector getRecords(int[] selectColumns, int[] whereColumns, Object[] values) throws LogException {
	Vector result = new Vector();
	for (Enumeration e = getRecords().elements(); e.hasMoreElements();) {
		Object[] r = (Object[])e.nextElement();
		if (!matches(r, whereColumns, values))
			continue;
		Object[] row = new Object[selectColumns.length];
		for (int i = 0; i < row.length; i++)
			row[i] = r[selectColumns[i]];
		result.addElement(row);
	}
	return result;
}

protected boolean matches(Object[] r, int[] where, Object[] values) {
	for (int i = 0; i < where.length; i++) {
		Object v = r[where[i]];
		if (i + 1 < where.length && where[i + 1] == where[i]) {
			if ((values[i] != null && compare(v, values[i]) < 0)
					|| (values[i + 1] != null && compare(v, values[i + 1]) > 0))
				return false;
			i++;
		} else if (values[i] != null && !equal(v, values[i]))
			return false;
	}
	return true;
}

/** @return the number of records with a value in column whose column2 equals value */
public int getRecordCount(int column, int column2, Object value) throws LogException {
	int count = 0;
	for (Enumeration e = getRecords().elements(); e.hasMoreElements();) {
		Object[] r = (Object[])e.nextElement();
		if (r[column] != null && equal(r[column2], value))
			count++;
	}
	return count;
}

/** @return the number of different values of column in records not older than from */
public int getUniqueRecordCount(int column, Timestamp from, int timestampIndex) throws LogException {
	Hashtable seen = new Hashtable();
	for (Enumeration e = getRecords().elements(); e.hasMoreElements();) {
		Object[] r = (Object[])e.nextElement();
		if (r[column] != null && compare(r[timestampIndex], from) >= 0)
			seen.put(r[column], r[column]);
	}
	return seen.size();
}

/** Keeps the newest minSize records when there are more than maxSize. */
public synchronized void compactLog(int minSize, int maxSize, int timestampIndex) throws LogException {
	Vector records = getRecords();
	if (records.size() <= maxSize)
		return;
	Timestamp[] times = new Timestamp[records.size()];
	for (int i = 0; i < times.length; i++)
		times[i] = (Timestamp)((Object[])records.elementAt(i))[timestampIndex];
	java.util.Arrays.sort(times, (a, b) -> compare(a, b));
	Timestamp oldest = times[times.length - Math.max(minSize, 1)];
	compactLog(oldest, timestampIndex);
}

public void compactDatabase(Timestamp oldest, int timestampIndex) throws LogException {
	compactLog(oldest, timestampIndex);
}

public void compactDatabase(int minSize, int maxSize, int timestampIndex) throws LogException {
	compactLog(minSize, maxSize, timestampIndex);
}

/**
 * Writes a record as one line of the transfer format that Logger.textToRecord reads: values
 * separated by commas, a text holding a comma in double quotes (its own double quotes become
 * single ones, a line break the two characters \n), a missing value empty.
 */
public void writePortableEntry(PrintWriter out, Object[] record) {
	StringBuffer b = new StringBuffer();
	for (int i = 0; i < record.length; i++) {
		if (i > 0)
			b.append(',');
		Object v = record[i];
		if (v instanceof Float || v instanceof Double)
			b.append(new BigDecimal(v.toString()).toPlainString());
		else if (v != null) {
			String s = v.toString().replace('"', '\'').replace("\r", "").replace("\n", "\\n");
			if (s.indexOf(',') >= 0)
				b.append('"').append(s).append('"');
			else
				b.append(s);
		}
	}
	out.println(b.toString());
}

protected static boolean equal(Object a, Object b) {
	return a == null ? b == null : a.equals(b);
}

/** Compares two values of one column; a null sorts first. */
protected static int compare(Object a, Object b) {
	if (a == null || b == null)
		return a == null ? (b == null ? 0 : -1) : 1;
	return ((Comparable)a).compareTo(b);
}
}
