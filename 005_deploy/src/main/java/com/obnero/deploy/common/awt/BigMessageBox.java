/*
 * Shows multi-line text in a read-only, monospaced text area inside a Dialog, with one button
 * below it that closes the box. The Dialog is owned by a new, never-shown Frame, and both are
 * disposed when the box is closed, whether by the button or by the window's close box. Text can be
 * set from a string, appended, or read line by line from a File or InputStream. Call setIsCentered
 * before show for the box to appear in the middle of the screen.
 */
package com.obnero.deploy.common.awt;

import com.obnero.deploy.common.awt.resources.LocaleInfo;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * A message box for displaying more than one line of text.
 * 
 */
public class BigMessageBox implements ActionListener
{

	/**
	 * Resource key for the button label, looked up once in the constructor.
	 */
	public static final String DONE = "DDCADone";
	protected Dialog dialog = null;
	protected Button button = null;
	protected TextArea textArea = null;
	protected boolean centered = false;
	/**
	 * Kept so addWindowListener can detach this default close handler.
	 */
	protected WindowListener ourListener = null;

	public BigMessageBox(String title)
	{
		// Delegates with modal set to false.
		this(title, false);
	}

	public BigMessageBox(String title, boolean modal)
	{

		// Dialog needs an owner Frame; this hidden frame is disposed along with the dialog on
		// close.
		Frame parent_frame = new Frame();

		if (title == null)
			dialog = new Dialog(parent_frame, modal);
		else
			dialog = new Dialog(parent_frame, title, modal);

		dialog.setBackground(Color.lightGray);

		GridBagLayout gridbag = new GridBagLayout();
		dialog.setLayout(gridbag);

		// One constraints object is reused: the text area takes both-way fill, the larger weights
		// and REMAINDER (so it ends its row), then the fields are changed for the button.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 3;
		c.weighty = 4;

		textArea = new TextArea(20, 80);
		textArea.setBackground(Color.lightGray);
		textArea.setEditable(false);
		textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));

		gridbag.setConstraints(textArea, c);
		dialog.add(textArea);

		button = new Button(LocaleInfo.li.getString(DONE));
		button.addActionListener(this);

		// Smaller weights and horizontal-only fill let the text area take most of any extra space.
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 10;
		c.gridheight = 15;

		gridbag.setConstraints(button, c);
		dialog.add(button);

		// Sizes the dialog from the text area's 20 rows by 80 columns before centerWindow reads
		// getSize.
		dialog.pack();

		ourListener = new ourWindowListener(this);
		dialog.addWindowListener(ourListener);
	}

	public void show()
	{
		// Centering is redone on each show from the dialog's current size.
		if (centered)
			centerWindow();
		dialog.setVisible(true);
	}

	public void setIsCentered(boolean centered)
	{
		this.centered = centered;
	}

	protected void centerWindow()
	{
		Dimension d = dialog.getSize();
		Dimension screen = dialog.getToolkit().getScreenSize();
		// Integer division; for a 1920x1080 screen and a 600x400 dialog, x = 960 - 300 = 660 and y
		// = 540 - 200 = 340.
		int x = screen.width / 2 - d.width / 2;
		int y = screen.height / 2 - d.height / 2;
		dialog.setLocation(x, y);
	}

	public void setText(String s)
	{
		textArea.setText(s);
	}

	public void appendText(String s)
	{
		textArea.append(s);
	}

	/**
	 * A missing file prints a stack trace and leaves the text as it was.
	 */
	public void setText(File f)
	{
		FileInputStream input;
		try
		{
			input = new FileInputStream(f);
			setText(input);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Each line is rewritten with newLine, so "\n" and "\r\n" endings both become the platform
	 * line separator; bytes are decoded and re-encoded with the default charset. On an IOException
	 * the text area is left unchanged.
	 */
	public void setText(InputStream f)
	{
		ByteArrayOutputStream output_stream = null;
		BufferedReader buffered_reader = null;

		try
		{
			output_stream = new ByteArrayOutputStream();

			// read from the given stream
			buffered_reader = new BufferedReader(new InputStreamReader(f));

			// write line by line to the in-memory buffer
			BufferedWriter buffered_writer = new BufferedWriter(new OutputStreamWriter(output_stream));

			String t = null;
			while ((t = buffered_reader.readLine()) != null)
			{
				buffered_writer.write(t, 0, t.length());
				buffered_writer.newLine();
			}

			buffered_writer.flush();
			buffered_writer.close();
			// Closing the reader also closes the given stream.
			buffered_reader.close();
		}
		catch (java.io.IOException io)
		{
			io.printStackTrace();
			if (buffered_reader != null)
			{
				try
				{
					buffered_reader.close();
				}
				catch (IOException ignored)
				{
				}
			}
			return;
		}
		textArea.setText(output_stream.toString());
	}

	/**
	 * Replaces rather than adds: the default close handler is removed, so the passed listener must
	 * close the box itself. A null listener is ignored and the default kept.
	 */
	public synchronized void addWindowListener(WindowListener l)
	{
		if (l == null)
		{
			return;
		}
		dialog.removeWindowListener(ourListener);
		dialog.addWindowListener(l);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Hides and disposes the dialog, then its hidden owner frame.
		dialog.setVisible(false);
		dialog.dispose();
		dialog.getOwner().dispose();
	}

	protected static class ourWindowListener extends WindowAdapter
	{
		private final BigMessageBox messageBox;

		protected ourWindowListener(BigMessageBox messageBox)
		{
			super();
			this.messageBox = messageBox;
		}

		public void windowClosing(WindowEvent e)
		{
			// Same teardown as the Done button, for the window's close box.
			Window w = e.getWindow();
			w.setVisible(false);
			w.dispose();
			if (w.getOwner() != null)
				w.getOwner().dispose();
		}
	}

	/**
	 * Shows a sample two-line box.
	 */
	public static void main(String[] args)
	{
		BigMessageBox box = new BigMessageBox("Testing - Debug Only");
		box.setText("this is a \n    test");
		box.show();
	}
}
