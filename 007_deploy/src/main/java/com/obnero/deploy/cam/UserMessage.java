package com.obnero.deploy.cam;

import com.obnero.deploy.cam.resources.LocaleInfo;
import com.obnero.deploy.common.awt.MessageBox;

import java.io.IOException;
import java.util.ResourceBundle;

/**
 * Prints a message to the user.
 */
public class UserMessage {

	/** The resources used to display various messages. */
	protected ResourceBundle li = LocaleInfo.li;

    public static final String ERROR = "DDCAMError";
    public static final String PRESS_ENTER = "DDCAMPressEnter";
    public static final String INFO = "DDCAMInfo";
    public static final String WARNING = "DDCAMWarn";
    public static final String QUESTION = "DDCAM?";
    public static final String YES_NO_CANCEL = "DDCAMYNC";
    public static final String YES_CHAR = "DDCAMYesChar";
    public static final String NO_CHAR = "DDCAMNoChar";
    public static final String CANCEL_CHAR = "DDCAMCancelChar";

	public static final int ANSWER_YES = 1;
	public static final int ANSWER_NO = 2;
	public static final int ANSWER_CANCEL = 3;

	/** Whether or not to use a GUI to display messages. */
	protected boolean useGUI = false;

	/**
	 * Shared static monitors, one per stream, so messages from different instances and threads do
	 * not interleave on the console. Each is a separate Integer made with new, so the three locks
	 * never coincide.
	 */
	protected static Integer stdout_lock = new Integer(0);

	protected static Integer stdin_lock = new Integer(0);

	protected static Integer stderr_lock = new Integer(0);

	public void setUseGUI(boolean use) {
		this.useGUI = use;
	}

	public boolean getUseGUI() {
		return this.useGUI;
	}

	private static void skipLine() throws IOException {
		int c;
		do {
			c = System.in.read();
		} while (c != -1 && c != '\n');
	}

	/**
	 * Display an error message.
	 * If the user is going to have to read the text of the message they should
	 * call the routine with the block set to true.
	 * 
	 * @param message
	 *            The text of the error message.
	 */
	public void showErrorMessage(String message) {
		showErrorMessage(li.getString(ERROR), message, false);
	}

	public void showErrorMessage(String message, boolean block) {
		showErrorMessage(li.getString(ERROR), message, block);
	}

	/**
	 * Display an error message.
	 * If the user is going to have to read the text of the message they should
	 * call the routine with the block set to true.
	 * 
	 * @param title
	 *            A short description of the error.
	 * @param message
	 *            The text of the error message.
	 */
	public void showErrorMessage(String title, String message) {
		showErrorMessage(title, message, false);
	}

	/**
	 * A null title falls back to a default. In console mode, block prints the prompt and waits for
	 * one line while holding stderr_lock, so other error output waits too.
	 */
	public void showErrorMessage(String title, String message, boolean block) {
		if (title == null)
			title = "DeployCam" + li.getString(ERROR);
		if (useGUI)
			MessageBox.showError(title, message, block);
		else
			synchronized (stderr_lock) {
				System.err.println(title + ": " + message);
				if (block) {
					System.err.print(li
							.getString(UserMessage.PRESS_ENTER));
					try {
						skipLine();
					}
					catch (IOException e) {
					}
				}
			}
	}

	/**
	 * Display an informational message. If the user is going to have to read the
	 * text of the message they should call the routine with the block set to
	 * true.
	 * 
	 * @param message
	 *            Informational message.
	 */
	public void showInfoMessage(String message) {
		showInfoMessage(li.getString(INFO), message, false);
	}

	public void showInfoMessage(String message, boolean block) {
		showInfoMessage(li.getString(INFO), message, block);
	}

	/**
	 * Display an informational message. If the user is going to have to read the
	 * text of the message they should call the routine with the block set to
	 * true.
	 * 
	 * @param title
	 *            Short description of the informational message.
	 * @param message
	 *            Informational message.
	 */
	public void showInfoMessage(String title, String message) {
		showInfoMessage(title, message, false);
	}

	public void showInfoMessage(String title, String message,
			boolean block) {
		showInfoMessage(title, message, block, true);
	}

	public void showInfoMessage(String title,
                                String message, boolean block, boolean modal) {
		if (title == null)
			title = "DeployCam " + li.getString(INFO);
		if (useGUI) {
			// Only a blocking non-modal request uses the separate call; every other combination
			// goes to showMessage with block.
			if (block && !modal)
				MessageBox.showBlockingNonModalMessage(title, message);
			else {
				MessageBox.showMessage(title, message, block);
			}
		} else {
			synchronized (stdout_lock) {
				System.out.println(title + ": " + message);
				// Same console blocking as for errors, but under stdout_lock.
				if (block) {
					System.out.print(li
							.getString(UserMessage.PRESS_ENTER));
					try {
						skipLine();
					}
					catch (IOException ioe) {
					}
				}
			}
		}
	}

	/**
	 * Display a warning message.
	 * 
	 * @param message
	 *            Warning message.
	 */

	public void showWarningMessage(String message) {
		showWarningMessage(li.getString(WARNING), message);
	}

	public void showWarningMessage(String title, String message) {
		if (title == null)
			title = "DeployCam " + li.getString(WARNING);
		if (useGUI)
			MessageBox.showWarning(title, message, true);
		else
			synchronized (stdout_lock) {
				System.out.println(title + ": " + message);
			}
	}

	/**
	 * Ask simple question and return one of the boolean-like constants.
	 * 
	 * @param question
	 *            The question to ask.
	 * @return An int containing one of the following constants: ANSWER_YES,
	 *         ANSWER_NO, ANSWER_CANCEL.
	 */
	public int askQuestion(String question) {
		return askQuestion(li.getString("DDCAM?"), question);
	}

	/**
	 * Ask simple question and return one of the boolean-like constants.
	 * 
	 * @param title
	 *            The short description of the question.
	 * @param question
	 *            The question to ask.
	 * @return An int containing one of the following constants: ANSWER_YES,
	 *         ANSWER_NO, ANSWER_CANCEL.
	 */
	public int askQuestion(String title, String question) {
		// Starts as ANSWER_NO, which is also returned if reading stdin fails.
		int result = ANSWER_NO;
		if (title == null)
			title = "DeployCam " + li.getString(QUESTION);
		if (useGUI) {
			result = MessageBox.showQuestion(title, question, true);
		}
		else {
			// The prompt lock is released before reading, and stdin_lock keeps two questions from
			// consuming each other's input.
			synchronized (stdout_lock) {
				System.out.print(title + ": " + question + " ["
						+ li.getString(YES_NO_CANCEL) + "] ");
			}
			// One line, at most 1000 bytes, goes into a 1024-byte buffer, so later lines stay for
			// later questions. The bytes left unused stay zero and become part of the string built
			// from it.
			byte[] buffer = new byte[1024];
			synchronized (stdin_lock) {
				try {
					for (int n = 0, c; n < 1000 && (c = System.in.read()) != -1; n++) {
						buffer[n] = (byte) c;
						if (c == '\n')
							break;
					}
				}
				catch (IOException e) {
					return ANSWER_NO;
				}
			}
			String answer = new String(buffer);
			// An empty line counts as yes. Otherwise the lowercased answer is checked against the
			// localized yes character, then the no character; anything else is cancel.
			if (answer.charAt(0) == '\n' || answer.charAt(0) == '\r'
					|| answer.toLowerCase().startsWith(
                                                           li.getString(YES_CHAR)))
				result = ANSWER_YES;
			else if (answer.toLowerCase().startsWith(
                                            li.getString(NO_CHAR)))
				result = ANSWER_NO;
			else
				result = ANSWER_CANCEL;
		}
		return result;
	}

}
