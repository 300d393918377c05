package com.obnero.deploy.authentication;

import com.obnero.deploy.ReadableUserList;
import com.obnero.deploy.authentication.resources.LocaleInfo;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * <I>Simple Authentication</I> is Deployer's default implementation
 * of an Authentication object. It stores user and password information in the following
 * format:<BR><PRE>
 * &lt;user name&gt;:&lt;password&gt;</PRE><BR>
 * Example:<BR><PRE>
 * user1:secret</PRE><BR><BR>
 * <p>
 * @see 	Authentication
 */
public class SimpleAuthentication extends AbstractAuthentication implements TableModelListener, ReadableUserList
{
	protected DefaultTableModel data;


	public SimpleAuthentication()
	{
		super();
		encryptionEnabled = true;
	}

	/**
	 * Sets the file (or flat-file database) from which the
	 * authentication component retrieves and stores data.
	 * <P>
	 * The implementation is responsible for initializing itself
	 * based on the contents of the file.
	 */
	@Override
	public void setDataFile(File data_file) throws IOException
	{
		// Check to see if we actually need to reparse the file.
		if (dataFile != null && data_file != null)
		{
			if (dataFile.lastModified() > lastModified)
				userHash = null;
		}
		else
			userHash = null;

		File previousFile = dataFile;
		dataFile = data_file;

		if (data == null || dataFile == null || ! dataFile.exists() || ! dataFile.equals(previousFile) || dataFile.lastModified() > lastModified)
			this.reload();
	}

	/**
	 * Reloads the user list.
	 */
	public void reload() throws IOException
	{
		Vector rows = null;

		if (dataFile != null && dataFile.exists())
		{
			logMessage("SimpleAuthentication: reading data file");
			lastModified = dataFile.lastModified();

			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile)));

			int num_rows = 0;
			try
			{
				num_rows = Integer.parseInt(in.readLine());
				rows = new Vector(num_rows);
			}
			catch (NumberFormatException nfe)
			{
				logException(nfe, "SimpleAuthentication: row count of data file is invalid:");
				num_rows = Integer.MAX_VALUE;
				rows = new Vector();
			}

			StringTokenizer st;
			Vector row;
			String line = in.readLine();
			for (int i = 0; i < num_rows; i += 1, line = in.readLine())
			{
				if (line == null)
				{
					logMessage("SimpleAuthentication:  row count of data file is " + i +
										" instead of the expected " + num_rows);
					num_rows = i;
					break;
				}

				st = new StringTokenizer(line, ":");
				row = new Vector(2);

				try
				{
					row.addElement(st.nextToken());
					row.addElement(st.nextToken());
				}
				catch (NoSuchElementException nsee)
				{
					logException(nsee, "SimpleAuthentication: token missing in <"+line+">");
					// Fix the row by filling out the missing cells with blanks.
					while ( row.size() < 2 )
						row.addElement("");
				}

				rows.addElement(row);
			}

			in.close();
		}
		else
		{
			if (data == null)
				data = new DefaultTableModel();  // we need a dummy instance
			rows = new Vector();
		}

		Vector columns = new Vector(2);
		columns.addElement(LocaleInfo.li.getString("Simple Auth User ID"));
		columns.addElement(LocaleInfo.li.getString("Simple Auth Password"));

		if (data == null)
			data = new DefaultTableModel(rows, columns);
		else
		{
			data.removeTableModelListener(this);
			data.setNumRows(0);
			data.setDataVector(rows, columns);
		}

		userHash = null;
		data.addTableModelListener(this);
	}

	/**
	 * Returns the file (or flat-file database) to which the
	 * authentication component saves and stores data.
	 * <P>
	 */
	@Override
	public File getDataFile()
	{
		return dataFile;
	}

	/**
	 * Returns a GUI interface which lets the user select
	 * a file (or flat-file database) and edit data in it.
	 * <P>
	 * When the user changes the contents of the returned component,
	 * <CODE>isModified</CODE> should return <CODE>true</CODE> until the commitChanges
	 * method is called on the model. It should return <CODE>false</CODE> otherwise.
	 */
	@Override
	public Component getEditorComponent()
	{
		if (editor == null)
			editor = new SimpleAuthEditor(this);
		return editor;
	}

	/**
	 * Commits the changes made with the edit pane of the
	 * getEditorComponent method to the file retrieved via
	 * a call to the getDataFile() method. This is used by the admin app
	 * to persist the modifications made in the auth file.
	 * <P>
	 * @return <CODE>false</CODE> if the save to the file fails,
	 * <CODE>true</CODE> if the save succeeds.
	 */
	@Override
	public boolean commitChanges()
	{
		if ( ! this.isModified())
			return true;

		try
		{
			PrintWriter out = new PrintWriter(new FileOutputStream(dataFile));

			// This should clean up some empty users
			String user = null;
			String password = null;

			for ( int i = 0; i < data.getRowCount(); i++ )
			{
				user = (String)data.getValueAt(i, 0);
				if ( user == null || user.trim().length() <= 0 )
				{
					data.removeRow(i);
					i--;
				}
			}

			int row_count = data.getRowCount();
			out.println(row_count);

			for (int i = 0; i < row_count; i++)
			{
				user = (String)data.getValueAt(i, 0);
				password = (String)data.getValueAt(i, 1);
				out.println(user + ":" + password);
			}

			out.close();
			if (out.checkError())
				throw new IOException("Error writing data file");
		}
		catch (IOException ioe)
		{
			logException(ioe,"SimpleAuthentication:  Error writing data file:");
			return false;
		}

		isChanged = false;
		return true;
	}

	/**
	 * Callback method for implementing TableModelListener.
	 * If the table model returns an event that says its data has
	 * changed, then we change our isChanged flag accordingly.
	 */
	public void tableChanged(TableModelEvent e)
	{
		isChanged = true;
		userHash = null;
	}


	//---------------------------------------------------------------------------------
	//
	//  com.obnero.deploy.authentication.AbstractAuthentication methods
	//
	//---------------------------------------------------------------------------------


/**
*  Abstract method, to be implemented by all derived classes.
*  Returns the password with the corresponding user ID,
*  null if the user id provided does not exist in the authentication
*  base.  This method is used by the isAuthentic() method to check
*  whether or not a user would be allowed to log in.
*  <P>
*  @param user_id the user's identification
*/
	protected String getPasswordForUserID(String user_id)
	{
		if (userHash == null)
		{
			userHash = new java.util.Hashtable<>(data.getRowCount());

			for (int i = 0; i < data.getRowCount(); i++)
			{
				String tmp_user = (String)data.getValueAt(i, 0);
				String tmp_password = (String)data.getValueAt(i, 1);
				if (tmp_password == null)
					tmp_password = "";
				userHash.put(tmp_user, tmp_password);
			}
		}

		// Look-up the password for the corresponding user id.
		return (String)userHash.get(user_id);
	}


	@Override
	public List getUsers()
	{
		int rowCount = data.getRowCount();
		ArrayList users = new ArrayList(rowCount);

		for (int i = 0; i < rowCount; i++)
		{
			users.add(data.getValueAt(i, 0));
		}

		return users;
	}

	//------------------------------------------------------------------------------------------------------------------
	//
	//   Internal instance variables
	//
	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Hash table of user IDs to passwords.
	 * This is used to speed-up checking for an Auth object.<BR>
	 * Key:	  user id
	 * Value: password
	 */
	protected Hashtable userHash = null;
}
