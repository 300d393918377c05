package com.obnero.deploy.admin;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.progress.JCProgressEvent;
import com.obnero.deploy.admin.panels.DirectoryChooserPanel;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.MessageFormat;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

/**
Utility class.
**/
public class Utils
{
	/**
	 * 8 * 1024 = 8192 bytes per read.
	 */
	protected static int BUF_SIZE = 8 * 1024;

	protected static JCLocaleManager li = JCLocaleManager.getDefault();

	/**
	Displays a FileChooser to select a directory for the give title and button text.
	If a existing/valid directory is not selected, then null is returned.

	@param title			Title for the directory chooser.
	@param buttonText		Text to add to the 'approve' button.
	@param currentDirectory	Current directory to show in the dialog box. Must not be null.
	@return A file representing the directory selected or null.
	**/
	public static File directoryChooser(String title,
		String buttonText, String currentDirectory)
	{
		// currentDirectory must not be null, because new File throws NullPointerException on null.
		return directoryChooser(title, buttonText, new File(currentDirectory));
	}

	/**
	Displays a FileChooser to select a directory for the give title and button text.
	If a existing/valid directory is not selected, then null is returned.

	@param title			Title for the directory chooser.
	@param buttonText		Text to add to the 'approve' button.
	@param currentDirectory	Current directory to show in the dialog box. Must not be null.
	@return A file representing the directory selected or null.
	**/
	public static File directoryChooser(String title,
		String buttonText, File currentDirectory)
	{
		return directoryChooser(
			Administration.getAdministration().getMainFrame(), title, buttonText,
			currentDirectory);
	}

	/**
	Displays a FileChooser to select a directory for the give title and button text.
	If a existing/valid directory is not selected, then null is returned.

	@param parent			Component to parent the file chooser to.
	@param title			Title for the directory chooser.
	@param buttonText		Text to add to the 'approve' button.
	@param currentDirectory	Current directory to show in the dialog box. Must not be null.
	@return A file representing the directory selected or null.
	**/
	public static File directoryChooser(Component parent, String title,
		String buttonText, File currentDirectory)
	{
		File selectedDir = null;
		// A start directory that does not exist falls back to the user's home directory.
		if (!currentDirectory.exists())
		{
			// use the HOME directory.
			currentDirectory = FileSystemView.getFileSystemView().
				getHomeDirectory();
		}
		DirectoryChooserPanel panel =
			new DirectoryChooserPanel(currentDirectory);
		JOptionPane pane = new JOptionPane(panel,
			JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
				
		JDialog dialog;
		if (title == null)
		{
			dialog = pane.createDialog(parent,
				li.getString("Progress Message Choose Directory"));
		}
		else
		{
			dialog = pane.createDialog(parent, title);
		}
		// The pane's dialog is modal, so show blocks until it closes and the value read below is
		// final.
		dialog.show();
		dialog.dispose();

		// The value is null when the dialog is closed without a button, and that counts as cancel.
		Integer value = (Integer)(pane.getValue());
		if (value != null &&
			value.intValue() == JOptionPane.OK_OPTION)
		{
			selectedDir = panel.getCurrentDirectory();
			// The chosen path is returned only if it exists and is a directory at this moment.
			if (!selectedDir.exists() || !selectedDir.isDirectory())
			{
				selectedDir = null;
			}
		}
		return selectedDir;
	}

	/**
	Displays a FileChooser to select a file for the give title and button text.
	If the cancel button is clicked, then null is returned. An open dialog is shown.

	@param title			Title for the file chooser.
	@param buttonText		Text to add to the 'approve' button.
	@param currentDirectory	Current directory to show in the dialog box. Must not be null.
	@return A file representing the file selected or null.

	**/
	public static File fileChooser(String title,
		String buttonText, File currentDirectory)
	{
		return fileChooser(title, buttonText, currentDirectory, false);
	}

	/**
	Displays a FileChooser to select a file for the give title and button text.
	If the cancel button is clicked, then null is returned. An open dialog is shown.

	@param title			Title for the file chooser.
	@param buttonText		Text to add to the 'approve' button.
	@param currentDirectory	Current directory to show in the dialog box. Must not be null.
	@return A file representing the file selected or null.

	**/
	public static File fileChooser(String title,
		String buttonText, String currentDirectory)
	{
		File dir = new File(currentDirectory);
		// Unlike the File overload, this one falls back to the home directory when the path does
		// not exist.
		if (!dir.exists())
		{
			dir = FileSystemView.getFileSystemView().getHomeDirectory();
		}
		return fileChooser(title, buttonText, dir, false);
	}

	/**
	Displays a FileChooser to select a file or directory for the give title and button text.
	If the cancel button is clicked, then null is returned. An open dialog is shown.

	@param title			Title for the file chooser.
	@param buttonText		Text to add to the 'approve' button.
	@param currentDirectory	Current directory to show in the dialog box. Must not be null.
	@param directory 		True if only directories can be chosen.
	@return A file representing the file selected or null.

	**/
	public static File fileChooser(String title, String buttonText,
		File currentDirectory, boolean directory)
	{
		return fileChooser(title, buttonText, currentDirectory,
			directory, true);
	}
	/**
	Displays a FileChooser to select a file or directory for the give title and button text.
	If the cancel button is clicked, then null is returned.

	@param title			Title for the file chooser.
	@param buttonText		Text to add to the 'approve' button.
	@param currentDirectory	Current directory to show in the dialog box. Must not be null.
	@param directory 		True if only directories can be chosen.
	@param open				True if this should be an open dialog, false if it should be a save.
	@return A file representing the file selected or null.
	**/
	public static File fileChooser(String title, String buttonText,
		File currentDirectory, boolean directory, boolean open)
	{
		JFileChooser fileChooser = new JFileChooser();
		if (directory)
		{
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		else
		{
			// When directory is false, both files and directories may be chosen.
			fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		}
		fileChooser.setCurrentDirectory(currentDirectory);

		if (title != null)
		{
			fileChooser.setDialogTitle(title);
		}
		if (buttonText != null)
		{
			fileChooser.setApproveButtonText(buttonText);
		}

		int ret;
		if (open)
		{
			// A null parent gives a chooser dialog with no owner window.
			ret = fileChooser.showOpenDialog(null);
		}
		else
		{
			ret = fileChooser.showSaveDialog(null);
		}
		if (ret == JFileChooser.APPROVE_OPTION)
		{
			return fileChooser.getSelectedFile();
		}
		return null;
	}

	/**
	Returns buffered reader.

	@param is InputStream.
	@return the BufferedReader or null if the stream is null.
	**/
	public static BufferedReader getReader(InputStream is)
	{
		if (is == null) return null;
		// Bytes are decoded with the platform default charset.
		return new BufferedReader(new InputStreamReader(is));
	}

	/**
	Send the data from an InputStream to an OutputStream, closing the input stream
	if successful.

	@param out OutputStream to recieve the data.
	@param is InputStream to read the data from.
	@exception IOException if an I/O error occurs
	**/
	protected static void sendData(OutputStream out, InputStream is)
		throws IOException
	{
		// Bar number -1 turns off progress events for this copy.
		sendData(out, is, -1, 0);
	}

	/**
	Send the data from an InputStream to an OutputStream, closing the input stream
	if successful.

	@param out OutputStream to recieve the data.
	@param is InputStream to read the data from.
	@param progressBarNumber the number of the progress bar
	@param progressTotal the total number of bytes to send
	@exception IOException if an I/O error occurs
	**/
	protected static void sendData(OutputStream out, InputStream is,
		int progressBarNumber, int progressTotal)
		throws IOException
	{
		byte[] buf = new byte[BUF_SIZE];
		int read;
		int total = 0;
		// Loops until read returns -1 at end of stream, writing each chunk before adding it to the
		// total.
		while ((read = is.read(buf)) > 0)
		{
			out.write(buf, 0, read);
			total += read;

			if (progressBarNumber >= 0)
			{
				// The counts are passed as strings so that MessageFormat prints them without
				// grouping separators. After two full buffers the text reads 16384 of
				// progressTotal.
				String msg = MessageFormat.format(
					li.getString("Progress Message i Of n Bytes"),
					"" + total, "" + progressTotal);
				// One event is sent per buffer written, with progressTotal as the total and the
				// running byte count as the current value.
				JCProgressEvent progressEvent = new JCProgressEvent(out,
					-1, msg, "",
					progressTotal, total);
				ProgressManager.fireProcessUnit(
					progressEvent, progressBarNumber);
			}
		}
		// Only the input is closed, and only after a full copy. If read or write throws, the input
		// is left open, and out always stays open for the caller.
		is.close();
	}
}
