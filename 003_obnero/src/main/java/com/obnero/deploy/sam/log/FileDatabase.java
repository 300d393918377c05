package com.obnero.deploy.sam.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * A log table kept in memory and in the file named after the table in a directory, one record
 * a line in the transfer format (the form the LOG command sends, so the admin tool reads a
 * downloaded log with this class too).
 */
public class FileDatabase extends Database {
	protected File directory;
	protected File file;
	/** When true every change goes to the file at once; otherwise only saveDatabaseToFile writes it. */
	protected boolean saveOnChange;
	protected Vector records = new Vector();

/**
 * @param directory the directory holding the table files
 * @param saveOnChange true to write each change to the file at once
 */
public FileDatabase(File directory, boolean saveOnChange) {
	this.directory = directory;
	this.saveOnChange = saveOnChange;
}

/** Reads the table file, if there is one. A line that does not parse is skipped. */
protected void open() throws LogException {
	file = new File(directory, table);
	records.removeAllElements();
	if (!file.exists())
		return;
	try (BufferedReader in = new BufferedReader(new FileReader(file))) {
		String line;
		while ((line = in.readLine()) != null) {
			try {
				records.addElement(Logger.textToRecord(fields, line));
			} catch (RuntimeException bad) {
				System.out.println("Skipping bad record in " + file + ": " + line);
			}
		}
	} catch (IOException ioe) {
		throw new LogException("Cannot read " + file, ioe);
	}
}

protected void insert(Object[] record) throws LogException {
	records.addElement(record);
	if (saveOnChange) {
		try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
			writePortableEntry(out, record);
			if (out.checkError())
				throw new IOException("Write error");
		} catch (IOException ioe) {
			throw new LogException("Cannot write " + file, ioe);
		}
	}
}

protected boolean update(Object[] record) throws LogException {
	for (int i = 0; i < records.size(); i++) {
		Object[] r = (Object[])records.elementAt(i);
		if (!sameKey(r, record))
			continue;
		Object[] n = record.clone();
		for (int j = 0; j < ignoreOnUpdateColumns.length; j++)
			n[ignoreOnUpdateColumns[j]] = r[ignoreOnUpdateColumns[j]];
		records.setElementAt(n, i);
		if (saveOnChange)
			saveDatabaseToFile();
		return true;
	}
	return false;
}

public synchronized Vector getRecords() {
	return (Vector)records.clone();
}

public synchronized void compactLog(Timestamp oldest, int timestampIndex) throws LogException {
	int before = records.size();
	for (int i = records.size() - 1; i >= 0; i--)
		if (compare(((Object[])records.elementAt(i))[timestampIndex], oldest) < 0)
			records.removeElementAt(i);
	if (saveOnChange && records.size() != before)
		saveDatabaseToFile();
}

/** Writes all records to the table file. */
public synchronized void saveDatabaseToFile() throws LogException {
	try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
		for (int i = 0; i < records.size(); i++)
			writePortableEntry(out, (Object[])records.elementAt(i));
		if (out.checkError())
			throw new IOException("Write error");
	} catch (IOException ioe) {
		throw new LogException("Cannot write " + file, ioe);
	}
}

/** @return the table file */
public File getFile() {
	return file;
}

/** Nothing to release: the file is closed after each access. */
public void dispose() {
}
}
