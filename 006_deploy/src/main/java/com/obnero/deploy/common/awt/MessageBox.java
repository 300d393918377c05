package com.obnero.deploy.common.awt;

import com.obnero.deploy.common.awt.resources.LocaleInfo;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ResourceBundle;

/**
 * AWT message dialog with an icon, a (multi-line) message and a row of buttons: OK for
 * messages, warnings and errors; Yes and No (and Cancel if asked for) for questions.
 * The static show methods build, show and (when blocking) wait for the box.
 */
public class MessageBox extends Dialog implements ActionListener
{
    /** Box types. */
    public static final int MESSAGE = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int QUESTION = 4;

    /** Answers. */
    public static final int YES = 1;
    public static final int NO = 2;
    public static final int CANCEL = 3;

    protected static final String[] ICONS = { null, "message.gif", "warning.gif", "error.gif", "question.gif" };

    protected ResourceBundle li = LocaleInfo.li;
    protected int type;
    protected boolean withCancel;
    protected int result = CANCEL;
    protected boolean closed = false;

    /**
     * @param title window title
     * @param message text, lines separated by '\n'
     * @param type MESSAGE, WARNING, ERROR or QUESTION
     * @param with_cancel for a question, also offer Cancel
     */
    public MessageBox(String title, String message, int type, boolean with_cancel)
    {
	super((Frame)null, title, false);
	this.type = type;
	this.withCancel = with_cancel;
	buildGenericBox(message, "/com/obnero/deploy/common/awt/resources/" + ICONS[type < MESSAGE || type > QUESTION ? MESSAGE : type]);
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) { close(CANCEL); }
	});
    }

    /** Builds the contents: icon and message above the buttons. */
    protected void buildGenericBox(String message, String icon_name)
    {
	setBackground(Color.lightGray);
	Box all_box = Box.createVerticalBox();
	all_box.add(new Brace(10, Box.VERTICAL));

	Box box = Box.createHorizontalBox();
	box.add(new Brace(10, Box.HORIZONTAL));
	URL url = getClass().getResource(icon_name);
	if (url != null) {
	    Image image = getToolkit().getImage(url);
	    box.add(new ImageLabel(image));
	    box.add(new Brace(10, Box.HORIZONTAL));
	}
	box.add(new MultiLineLabel(message));
	box.add(new Brace(10, Box.HORIZONTAL));
	all_box.add(box);
	all_box.add(new Brace(10, Box.VERTICAL));

	Box buttons = Box.createHorizontalBox();
	buttons.add(com.obnero.deploy.common.jclass.util.swing.JCSpring.createHorizontalSpring());
	if (type == QUESTION) {
	    addButton(buttons, li.getString("DDCAYes"), "YES");
	    addButton(buttons, li.getString("DDCANo"), "NO");
	    if (withCancel)
		addButton(buttons, li.getString("DDCACancel"), "CANCEL");
	} else {
	    addButton(buttons, li.getString("DDCAOk"), "YES");
	}
	buttons.add(com.obnero.deploy.common.jclass.util.swing.JCSpring.createHorizontalSpring());
	all_box.add(buttons);
	all_box.add(new Brace(10, Box.VERTICAL));
	add(all_box);
    }

    protected void addButton(Box box, String label, String command)
    {
	Button b = new Button(label);
	b.setActionCommand(command);
	b.addActionListener(this);
	box.add(new Brace(5, Box.HORIZONTAL));
	box.add(b);
	box.add(new Brace(5, Box.HORIZONTAL));
    }

    /** Shows the box centred on the screen; a modal box returns when it is closed. */
    public void display(boolean modal)
    {
	pack();
	Dimension d = getSize();
	Dimension screen = getToolkit().getScreenSize();
	setLocation((screen.width - d.width) / 2, (screen.height - d.height) / 2);
	setModal(modal);
	setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
	String cmd = e.getActionCommand();
	if ("YES".equals(cmd))
	    close(YES);
	else if ("NO".equals(cmd))
	    close(NO);
	else if ("CANCEL".equals(cmd))
	    close(CANCEL);
    }

    protected synchronized void close(int answer)
    {
	result = answer;
	closed = true;
	setVisible(false);
	dispose();
	notifyAll();
    }

    /** @return YES, NO or CANCEL (also when closed from the window frame). */
    public int getResult() { return result; }

    /** Waits until the box is closed and returns the answer. */
    public synchronized int waitForClose()
    {
	while (!closed) {
	    try {
		wait();
	    } catch (InterruptedException e) {
		break;
	    }
	}
	return result;
    }

    protected static String text(String key)
    {
	return LocaleInfo.li.getString(key);
    }

    protected static int show(String title, String message, int type, boolean block, boolean cancel)
    {
	MessageBox box = new MessageBox(title, message, type, cancel);
	box.display(block);
	return block ? box.waitForClose() : 0;
    }

    public static void showError(String message) { showError(text("DDCAError"), message, true); }

    public static void showError(String title, String message) { showError(title, message, true); }

    public static void showError(String title, String message, boolean block)
    {
	show(title, message, ERROR, block, false);
    }

    public static void showMessage(String title, String message) { showMessage(title, message, true); }

    public static void showMessage(String title, String message, boolean block)
    {
	show(title, message, MESSAGE, block, false);
    }

    public static void showWarning(String title, String message, boolean block)
    {
	show(title, message, WARNING, block, false);
    }

    /** @return YES, NO or CANCEL; the box always waits for the answer. */
    public static int showQuestion(String title, String question, boolean block)
    {
	return showQuestion(title, question, block, false);
    }

    /**
     * @param block true for a modal box
     * @param cancel true to offer Cancel besides Yes and No
     * @return YES, NO or CANCEL; the caller always waits for the answer
     */
    public static int showQuestion(String title, String question, boolean block, boolean cancel)
    {
	MessageBox box = new MessageBox(title, question, QUESTION, cancel);
	// waiting on the event thread would block the box itself, so there it is modal
	box.display(block || EventQueue.isDispatchThread());
	return box.waitForClose();
    }

    /** Shows a non-modal message and waits until it is closed. */
    public static void showBlockingNonModalMessage(String title, String message)
    {
	MessageBox box = new MessageBox(title, message, MESSAGE, false);
	box.display(EventQueue.isDispatchThread());
	box.waitForClose();
    }
}
