package com.obnero.deploy.admin;

import com.klg.jclass.util.JCListenerList;
import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.progress.JCProgressEvent;
import com.klg.jclass.util.progress.JCProgressListener;
import com.klg.jclass.util.swing.JCProgressHelper;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
A centralized mechanism for registering progress listeners that wish
to receive progress information.  This static class is also used to
fire progress events to the listeners.
**/
public class ProgressManager
{
	/**
	 * All of this state is static and shared by every caller in the process.
	 */
	protected static Component parent = null;
	protected static JCProgressHelper ph = null;
	protected static JCProgressHelper ph2 = null;
	protected static JCProgressListener phListener = null;
	protected static JCProgressListener phListener2 = null;
	protected static JCListenerList progressListeners;
	protected static JCListenerList progressListeners2;
	protected static boolean enabled = false;
	protected static boolean commandLineMode = true;
	protected static JDialog dialog = null;
	protected static String title = "";
	protected static String message = "";
	protected static JLabel jLabelMessage = null;
    /**
     * True between a userWait call and the matching userResume.
     */
    protected static boolean userWait = false;

	protected static JCLocaleManager li = JCLocaleManager.getDefault();

	/**
	Sets the parent component used to assign a parent frame to pop-up
	windows.

	@param aParent	The parent component.
	**/
	public static void setParent(Component aParent)
	{
		parent = aParent;
		// Cleared so that the next showMessage builds a new dialog owned by the new parent's
		// window.
		dialog = null;
		// The previous helper's listener is detached before new helpers are made, so repeated
		// calls do not keep feeding an old helper.
		if (ph != null)
		{
			removeProgressListener(phListener);
		}
		if (ph2 != null)
		{
			removeProgressListener(phListener2, 1);
		}
		if (parent == null)
		{
			ph = null;
			ph2 = null;
			phListener = null;
			phListener2 = null;
		}
		else
		{
			String progress =
				li.getString("Progress Message Progress");
			ph = new JCProgressHelper(parent, progress, 0, 1,
				true, true, false);
			ph2 = new JCProgressHelper(parent, progress, 0, 1,
				true, true, false);
			phListener = ph.createProgressListener();
			phListener2 = ph2.createProgressListener();
			// Each helper listens on its own bar: ph on bar 0, ph2 on bar 1.
			addProgressListener(phListener);
			addProgressListener(phListener2, 1);
			// Both times are zero, so neither helper delays before deciding to pop up or before
			// popping up.
			ph.setTimeToDecideToPopup(0);
			ph.setTimeToPopup(0);
			ph2.setTimeToDecideToPopup(0);
			ph2.setTimeToPopup(0);
		}
	}

	/**
	Returns the parent frame used to assign a parent frame to pop-up
	windows.  If not set, this is assigned the managed window.

	@return	The parent component.
	**/
	public static Component getParent() { return parent; }

	/**
	Sets progress processing to be enabled and disabled. If disabled, it does not
	send events to the registered listeners.  The default value is disabled.

	@param	enabledFlag true to enable progress processing, false to disable it.
	**/
	public static void setEnabled(boolean enabledFlag) { enabled = enabledFlag; };

	/**
	Gets the current state of this progress processing.

	@return	true if progress processing is enabled, false if it is disabled.
	**/
	public static boolean isEnabled() { return enabled; };

	/**
	Sets progress processing in command line mode. In this mode all dialogs
	come on progress events come in use System.out.  This allows processing
	without requiring a front end display.  Dialog box requests
	always return the default option in this case.

	@param	commandLine true to enable command line mode, false to disable it.
	**/
	public static void setCommandLineMode(boolean commandLine) { commandLineMode = commandLine; };

	/**
	Gets the command line mode of this progress processing.

	@return	true id command line mode is enabled, false if it is disabled.
	**/
	public static boolean isCommandLineMode() { return commandLineMode; };

	/** Add ProgressListener to first progress bar.
		@param l     the ProgressListener to be added.
	**/
	public static void addProgressListener(JCProgressListener l) {
		progressListeners = JCListenerList.add(progressListeners, l);
	}

	/** Add ProgressListener to a progress bar.
		@param l     the ProgressListener to be added.
		@param barNumber index of the progress bar to add to (0 or 1).
	**/
	public static void addProgressListener(JCProgressListener l, int barNumber) {
		// Any bar number other than 1 registers on the first bar.
		if (barNumber == 1)
			progressListeners2 = JCListenerList.add(progressListeners2, l);
		else
			progressListeners = JCListenerList.add(progressListeners, l);
	}

	/** Remove ProgressListener from first progress bar.
	    @param l    the ProgressListener to be removed.
	**/
	public static void removeProgressListener(JCProgressListener l) {
		progressListeners = JCListenerList.remove(progressListeners, l);
	}

	/** Remove ProgressListener from a progress bar.
		@param l     the ProgressListener to be removed.
		@param barNumber index of the progress bar to remove from (0 or 1).
	**/
	public static void removeProgressListener(JCProgressListener l, int barNumber) {
		if (barNumber == 1)
			progressListeners2 = JCListenerList.remove(progressListeners2, l);
		else
			progressListeners = JCListenerList.remove(progressListeners, l);
	}

	/** Fires an event to inform listeners that processing has begun on the
      first progress bar.
		@param event  the ProgressEvent to inform listeners.
	**/
	public static void fireProcessBegin(JCProgressEvent event) {
		fireProcessBegin(event, 0);
	}

	/** Fires an event to inform listeners that processing has begun.
		@param event  the ProgressEvent to inform listeners.
		@param barNumber index of the progress bar to use (0 or 1).
	**/
	public static void fireProcessBegin(JCProgressEvent event, int barNumber) {
		// Progress events are dropped while disabled or in command line mode, and nothing is
		// printed for them. A null event is ignored.
		if (!enabled || commandLineMode) return;
		if (event == null) return;
		// Any status dialog from showMessage is hidden before listeners run. Off the event thread
		// this waits until the hide has happened.
		hideMessage();
		Enumeration e;
		// Any bar number other than 1 selects the first bar's listeners.
		if (barNumber == 1)
			e = JCListenerList.elements(progressListeners2);
		else
			e = JCListenerList.elements(progressListeners);
		while (e.hasMoreElements()) {
            // An ArithmeticException from one listener is dropped so that the remaining listeners
            // still receive the event. The other fire methods handle listeners the same way.
            try {
                JCProgressListener listener = (JCProgressListener)e.nextElement();
                listener.processingBegin(event);
            }
            catch (ArithmeticException ex) { }
		}
	}

	/** Fires an event to inform listeners that processing has progressed one
      unit on the first progress bar.
		@param event  the ProgressEvent to inform listeners.
	**/
	public static void fireProcessUnit(JCProgressEvent event) {
		fireProcessUnit(event, 0);
	}

	/** Fires an event to inform listeners that processing has progressed one
      unit.
		@param event  the ProgressEvent to inform listeners.
		@param barNumber index of the progress bar to use (0 or 1).
	**/
	public static void fireProcessUnit(JCProgressEvent event, int barNumber) {
		if (!enabled || commandLineMode) return;
		if (event == null) return;
		hideMessage();
		Enumeration e;
		if (barNumber == 1)
			e = JCListenerList.elements(progressListeners2);
		else
			e = JCListenerList.elements(progressListeners);
		while (e.hasMoreElements()) {
            try {
                JCProgressListener listener = (JCProgressListener)e.nextElement();
                listener.processingUnit(event);
            }
            catch (ArithmeticException ex) { }
		}
	}

	/** Fires an event to inform listeners that processing has ended on the
      first progress bar.
		@param event  the ProgressEvent to inform listeners.
	**/
	public static void fireProcessEnd(JCProgressEvent event) {
		fireProcessEnd(event, 0);
	}

	/** Fires an event to inform listeners that processing has ended.
		@param event  the ProgressEvent to inform listeners.
		@param barNumber index of the progress bar to use (0 or 1).
	**/
	public static void fireProcessEnd(JCProgressEvent event, int barNumber) {
		if (!enabled || commandLineMode) return;
		if (event == null) return;
		hideMessage();
		Enumeration e;
		if (barNumber == 1)
			e = JCListenerList.elements(progressListeners2);
		else
			e = JCListenerList.elements(progressListeners);
		while (e.hasMoreElements()) {
            try {
                JCProgressListener listener = (JCProgressListener)e.nextElement();
                listener.processingEnd(event);
            }
            catch (ArithmeticException ex) { }
		}
	}

	/** Fires an event to inform listeners that an error has occurred on the
      first progress bar.
		@param event  the ProgressEvent to inform listeners.
	**/
	public static void fireProcessError(JCProgressEvent event) {
		fireProcessError(event, 0);
	}

	/** Fires an event to inform listeners that an error has occurred.
		@param event  the ProgressEvent to inform listeners.
		@param barNumber index of the progress bar to use (0 or 1).
	**/
	public static void fireProcessError(JCProgressEvent event, int barNumber) {
		if (!enabled || commandLineMode) return;
		if (event == null) return;
		hideMessage();
		Enumeration e;
		if (barNumber == 1)
			e = JCListenerList.elements(progressListeners2);
		else
			e = JCListenerList.elements(progressListeners);
		while (e.hasMoreElements()) {
            try {
                JCProgressListener listener = (JCProgressListener)e.nextElement();
                listener.processingError(event);
            }
            catch (ArithmeticException ex) { }
		}
	}

	/**
	This will display an option dialog on the main thread regardless of which
	thread the method is called on. This method must be called as a non-modal
    JDialog will be brought up on top of this one.

	@param  message An object that can be displayed using its toString() method.
	@return	The result, returned by JOptionPane.showConfirmDialog() method. Returns
	        the default option if not enabled.
	@see javax.swing.JOptionPane
	**/
	public static int showConfirmDialog(Object message)
	{
		return showConfirmDialog(message,
			li.getString("Progress Message Select Option"),
			JOptionPane.YES_NO_CANCEL_OPTION);
	}

	/**
	This will display an option dialog on the main thread regardless of which
	thread the method is called on. This method must be called as a non-modal
    JDialog will be brought up on top of this one.

	@param  message An object that can be displayed using its toString() method.
	@param titleParam	Title for the dialog.
	@param optionType 	Type of option you wish displayed.
	@return	The result, returned by JOptionPane.showConfirmDialog() method. Returns
	        the default option if not enabled.
	@see javax.swing.JOptionPane
	**/
	public static int showConfirmDialog(Object message, String titleParam, int optionType)
	{
		return showConfirmDialog(message,
			titleParam, optionType, JOptionPane.QUESTION_MESSAGE);
	}

	/**
	This will display an option dialog on the main thread regardless of which
	thread the method is called on. This method must be called as a non-modal
    JDialog will be brought up on top of this one.

	@param  message An object that can be displayed using its toString() method.
	@param titleParam	Title for the dialog.
	@param optionType 	Type of option you wish displayed.
	@param messageType	Type of message.
	@return	The result, returned by JOptionPane.showConfirmDialog() method. Returns
	        the default option if not enabled.
	@see javax.swing.JOptionPane
	**/
	public static int showConfirmDialog(Object message, String titleParam,
		int optionType, int messageType)
	{
		// Neither the disabled path nor the command line path prompts; both answer CANCEL_OPTION.
		// In command line mode message must not be null, since its toString is printed.
		if (!enabled) return JOptionPane.CANCEL_OPTION;
		if (commandLineMode)
		{
			System.out.println(titleParam + ": " +
				message.toString());
			return JOptionPane.CANCEL_OPTION;
		}
		hideMessage();
		ConfirmRunnable confirmRun = new ConfirmRunnable(message, titleParam,
			optionType, messageType);
		try
		{
			// invokeAndWait cannot be called from the event dispatch thread, so on that thread the
			// dialog is run directly.
			if (SwingUtilities.isEventDispatchThread())
			{
				confirmRun.run();
			}
			else
			{
				SwingUtilities.invokeAndWait(confirmRun);
			}
		}
		catch (InvocationTargetException e) { }
		catch (InterruptedException ie) { }
		// If the wait is interrupted or the dialog throws, result keeps its starting
		// CANCEL_OPTION.
		return confirmRun.result;
	}

	/**
	This will display an dialog box on the main thread regardless of which
	thread the method is called on. This method must be called as a non-modal
    JDialog will be brought up on top of this one.

	@param  message An object that can be displayed using its toString() method.
	**/
	public static void showMessageDialog(Object message)
	{
		showMessageDialog(message,
			li.getString("Progress Message Label"),
			JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	This will display an dialog box on the main thread regardless of which
	thread the method is called on. This method must be called as a non-modal
    JDialog will be brought up on top of this one.

	@param  message An object that can be displayed using its toString() method.
	@param titleParam	Title for the dialog.
	**/
	public static void showMessageDialog(Object message, String titleParam)
	{
		showMessageDialog(message, titleParam,
			JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	This will display an dialog box on the main thread regardless of which
	thread the method is called on. This method must be called as a non-modal
    JDialog will be brought up on top of this one.

	@param  message An object that can be displayed using its toString() method.
	@param titleParam	Title for the dialog.
	@param messageType	Type of message.
	**/
	public static void showMessageDialog(final Object message, final String titleParam,
		final int messageType)
	{
		if (!enabled) return;
		if (commandLineMode)
		{
			System.out.println(
				titleParam + ": " + message.toString());
			return;
		}
		hideMessage();
		// The parameters are final so this anonymous runnable can capture them.
		Runnable messageRun = new Runnable()
		{
			public void run()
			{
				JOptionPane.showMessageDialog(parent,
					message, titleParam, messageType);
			}
		};
		try
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				messageRun.run();
			}
			else
			{
				SwingUtilities.invokeAndWait(messageRun);
			}
		}
		catch (InvocationTargetException e) { }
		catch (InterruptedException ie) { }
	}

	/**
	This will display this message to whatever output is in place.
	If being managed, this will pop up a modal dialog. The parent
	of the message dialog is 'parent'.

	@param aTitle      The title.
	@param aMessage    The message.
	**/
	public static void showMessage(String aTitle, String aMessage)
	{
		if (!enabled) return;
		// In command line mode only the message is printed, not the title. With a splash screen
		// the text goes to its status line instead of a dialog.
		if (commandLineMode)
		{
			System.out.println(aMessage);
		}
		else if (Administration.useSplashScreen())
		{
			Administration.setStatusText(aMessage);
		}
		else
		{
			// Title and text pass through static fields that are read later on the event thread.
			// If several calls queue up before it runs, each run shows the most recent values.
			title = aTitle;
			message = aMessage;
			final Runnable showRun = new Runnable()
			{
				public void run()
				{
					// The dialog and its label are built once and then reused until setParent
					// clears the dialog.
					if (dialog == null)
					{
						JPanel panel = new JPanel();
						jLabelMessage = new JLabel();
						GridBagLayout gridBagLayout= new GridBagLayout();

						panel.setLayout(gridBagLayout);
						panel.add(jLabelMessage, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
							,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(30, 20, 40, 20), 0, 0));

						Window window = SwingUtilities.getWindowAncestor(parent);
						if (window instanceof Dialog)
						{
							dialog = new JDialog((JDialog)window, true);
						}
						else if (window instanceof Frame)
						{
							dialog = new JDialog((Frame)window, true);
						}
						else
						{
							// With no window ancestor, such as when parent is null, the dialog has
							// no owner.
							dialog = new JDialog((Frame)null, true);
						}
						dialog.getContentPane().add(panel);

					}
					dialog.setTitle(title);
					jLabelMessage.setText(message);
					dialog.pack();
					// When the dialog is already visible, only its title and text change and its
					// position is kept.
					if (!dialog.isVisible())
					{
						dialog.setLocationRelativeTo(parent);
						dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						dialog.show();
					}
				}
			};
			// The dialog is modal, so showing it blocks this runnable until the dialog is hidden.
			// invokeLater lets the caller carry on instead of waiting all that time.
			SwingUtilities.invokeLater(showRun);
		}
	}

	/**
	This will hide the message box or dialog.
	**/
	public static void hideMessage()
	{
		// Off the event thread, invokeAndWait queues behind any pending showMessage runnable, so
		// that message appears and is then hidden. On the event thread the hide runs at once,
		// ahead of such a pending show.
		Runnable hideRun = new Runnable()
		{
			public void run()
			{
				if (dialog != null && dialog.isVisible()) dialog.hide();
			}
		};
		try
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				hideRun.run();
			}
			else
			{
				SwingUtilities.invokeAndWait(hideRun);
			}
		}
		catch (InterruptedException e) { }
		catch (InvocationTargetException e) { }
	}

	/**
	This will indicate to this program that the user needs to wait for an
	indefinite period. A Wait Cursor is set at this point.
	**/
	public static void userWait()
	{
		// The flag makes repeated calls apply the wait cursor only once. userResume acts only
		// after a matching userWait.
		if (userWait || commandLineMode) return;
		userWait = true;
		Runnable waitCursorRun = new Runnable()
		{
			public void run()
			{
				// The main frame may not exist yet, in which case no cursor is set.
				if (Administration.getAdministration().getMainFrame() != null)
					Administration.getAdministration().getMainFrame().getContentPane().setCursor(
						Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
		};
		try
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				waitCursorRun.run();
			}
			else
			{
				SwingUtilities.invokeAndWait(waitCursorRun);
			}
		}
		catch (InterruptedException e) { }
		catch (InvocationTargetException e) { }
	}

	/**
	This will indicate to this program that the user need no longer wait for
	an external event. The wait cursor is turned off.
	**/
	public static void userResume()
	{
		if (!userWait || commandLineMode) return;
		Runnable resumeCursorRun = new Runnable()
		{
			public void run()
			{
				if (Administration.getAdministration().getMainFrame() != null)
					Administration.getAdministration().getMainFrame().getContentPane().setCursor(
						Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		};
		try
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				resumeCursorRun.run();
			}
			else
			{
				SwingUtilities.invokeAndWait(resumeCursorRun);
			}
		}
		catch (InterruptedException e) { }
		catch (InvocationTargetException e) { }
		// Cleared only after the cursor has been restored.
		userWait = false;

		String complete =
			li.getString("Progress Message Complete");
		// A completion event of 1 unit out of 1 is sent to both bars so that both progress windows
		// see processing end.
		JCProgressEvent progress = new JCProgressEvent(
			Administration.getAdministration().getMainFrame(),
			-1,
			complete, complete,
			1, 1);
		fireProcessEnd(progress, 0);
		fireProcessEnd(progress, 1);
		hideMessage();
	}

	/**
	This is a helper class so if the calling thread is not the main thread,
	then a dialog box can be displayed.
	**/
	protected static class ConfirmRunnable implements Runnable
	{
		/**
		 * Starts as CANCEL_OPTION so that a dialog which never runs reads as cancelled. It is
		 * written on the event thread and read by the caller after invokeAndWait returns.
		 */
		int result = JOptionPane.CANCEL_OPTION;
		Object message;
		String title;
		int optionType;
		int messageType;

		ConfirmRunnable(Object message, String title, int optionType, int messageType)
		{
			this.message = message;
			this.title = title;
			this.optionType = optionType;
			this.messageType = messageType;
		}

		public void run()
		{
			result = JOptionPane.showConfirmDialog(
				parent, message, title,
				optionType, messageType);
		}
	}
}
