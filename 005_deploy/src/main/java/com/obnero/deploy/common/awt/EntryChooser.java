/*
 * Lets the user pick one string from a modal dialog, with the list filled from an Enumeration, an
 * array, or the toString of each Vector element. display sizes the dialog to 200x200, centers it
 * and shows it modally, so setVisible blocks until an OK or Cancel press hides it. After that,
 * getAnswer and getSelectedItem report the outcome.
 */
package com.obnero.deploy.common.awt;

import com.klg.jclass.util.JCDebug;
import com.obnero.deploy.common.awt.resources.LocaleInfo;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

public class EntryChooser extends Dialog implements ActionListener
{

	protected List list = null;
	/**
	 * Both result fields keep these initial values until a button is pressed.
	 */
	protected int answer = ANSWER_OK;
	protected String selected_entry = null;

	public static final int ANSWER_OK = 1;
	public static final int ANSWER_CANCEL = 2;

	public EntryChooser(Frame parent, String title, Enumeration e)
	{
		super(parent, title);
		buildGUIComponents();

		// A null enumeration leaves the list empty; a non-String element throws
		// ClassCastException.
		while (e != null && e.hasMoreElements())
			list.add((String) e.nextElement());
	}

	public EntryChooser(Frame parent, String title, String[] list)
	{
		super(parent, title);
		buildGUIComponents();

		for (int i = 0; i < list.length; i++)
			this.list.add(list[i]);
	}

	public EntryChooser(Frame parent, String title, Vector list)
	{
		super(parent, title);
		buildGUIComponents();

		for (int i = 0; i < list.size(); i++)
			this.list.add(list.elementAt(i).toString());
	}

	public int getAnswer()
	{
		return answer;
	}

	public String getSelectedItem()
	{
		return selected_entry;
	}

	public void toFront()
	{
		// Does not bring the dialog forward; it only reports a failed assertion through JCDebug.
		JCDebug.assertThat(false, "Don't call toFront() on dialogs as they don't go away under Solairs");
	}

	public void display()
	{
		// A second call while showing does nothing, so it does not repack or re-center.
		if (isVisible())
			return;
		pack();
		// Overrides the packed size, so the dialog is always 200x200.
		setSize(200, 200);
		validate();
		centerWindow();
		// Must precede setVisible so that call blocks until actionPerformed hides the dialog.
		setModal(true); // make the dialog behave as modal
		setVisible(true);
	}

	protected void centerWindow()
	{
		Dimension d = getSize();
		Dimension screen = getToolkit().getScreenSize();
		int x = (screen.width / 2) - (d.width / 2);
		int y = (screen.height / 2) - (d.height / 2);
		setLocation(x, y);
	}

	protected void buildGUIComponents()
	{
		setBackground(Color.lightGray);

		// Component names "LIST", "OK" and "CANCEL" must match the names passed to add below; the
		// list stops 40 above the form bottom to leave room for the buttons.
		String form_constraints[] = { "LIST.left=form.left+10", "LIST.right=form.right-10", "LIST.top=form.top+10",
				"LIST.bottom=form.bottom-40", "OK.right=LIST.left+60", "OK.left=LIST.left+10",
				"OK.top=LIST.bottom+10", "CANCEL.top=OK.top", "CANCEL.right=LIST.right-10", };

		setLayout(new XmFormLayout(form_constraints));

		list = new List();
		list.setMultipleMode(false);
		list.setBackground(Color.lightGray);
		list.select(0);
		this.add("LIST", list);

		Button b = new Button(LocaleInfo.li.getString("DDCAOk"));
		b.setActionCommand("OK");
		b.addActionListener(this);
		this.add("OK", b);

		b = new Button(LocaleInfo.li.getString("DDCACancel"));
		b.setActionCommand("CANCEL");
		b.addActionListener(this);
		this.add("CANCEL", b);
	}

	public void actionPerformed(ActionEvent e)
	{

		// With nothing selected the answer is Cancel and selected_entry keeps its old value. With
		// a selection, the entry is stored even for Cancel: picking item 2 then pressing Cancel
		// gives ANSWER_CANCEL with item 2 returned by getSelectedItem.
		int index = list.getSelectedIndex();
		if (index == -1)
			answer = ANSWER_CANCEL;
		else
		{
			selected_entry = list.getItem(index);

			if (e.getActionCommand().equalsIgnoreCase("OK"))
				answer = ANSWER_OK;
			else if (e.getActionCommand().equalsIgnoreCase("CANCEL"))
				answer = ANSWER_CANCEL;
			else answer = ANSWER_CANCEL;
		}

		// Hiding ends the modal wait in display; the dialog is not disposed, so display can show
		// it again.
		setVisible(false);
	}
}
