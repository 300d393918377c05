/*
 * Builds an AWT error dialog that shows a message with an optional icon and four buttons: OK,
 * show/hide stack trace, copy to clipboard and end application. Each button label is read from the
 * shared locale bundle and falls back to an English default. A read-only text area holds trace
 * text: setStack replaces it, appendText prepends a timestamped block, and the SHOWSTACK action
 * adds the area to or removes it from the dialog's first component, then repacks. SAVEMESSAGE
 * copies that text to the system clipboard, and SHUTDOWN hides the dialog and tells every
 * UserAppShutdownListener the appName on a new thread.
 */
package com.obnero.deploy.cam.process;

import com.obnero.deploy.cam.resources.LocaleInfo;
import com.obnero.deploy.common.awt.Box;
import com.obnero.deploy.common.awt.Brace;
import com.obnero.deploy.common.awt.ImageLabel;
import com.obnero.deploy.common.awt.MessageBox;
import com.obnero.deploy.common.awt.MultiLineLabel;
import com.obnero.deploy.common.jclass.util.JCListenerList;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.TextArea;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.MissingResourceException;

/**
 * MessageBox subclass which displays an error dialog
 */
public class ErrorDialog extends MessageBox {

  // Strings for localization
  public static final String OK = "DDCAMOK";
  public static final String SHOW_STACK_TRACE = "DDCAMShowSS";
  public static final String HIDE_STACK_TRACE = "DDCAMHideSS";
  public static final String COPY_TO_CLIPBOARD = "DDCAMCopy2Clip";
  public static final String END_APPLICATION = "DDCAMErrorEndApp";

  protected Button shutdownButton;
  protected String appName = null;
  protected JCListenerList listeners = null;
  protected TextArea textArea = null;
  protected Box masterBox = null;

  /**
   * One owner object is shared by every dialog, and it ignores loss of clipboard ownership, so
   * copying never needs per-dialog cleanup.
   */
  private static ClipboardOwner defaultClipboardOwner = new ErrorClipboardObserver();

  public ErrorDialog(String title, String message) {
    super(title, message, MessageBox.ERROR, false);

    // This takes the dialog's first child as the container that the stack area is added to and
    // removed from. It needs the superclass constructor to have added at least one component, or
    // the index throws.
    masterBox = (Box)getComponents()[0];

    // stack trace area, hidden until the user asks for it
    textArea = new TextArea(20, 80);

    textArea.setBackground(Color.lightGray);
    textArea.setEditable(false);
    textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
    // The area starts hidden and is not yet in masterBox; only the first SHOWSTACK press adds it.
    textArea.setVisible(false);
  }

  /**
   * Shows or hides the button that lets the user end the application.
   */
  public void setShowShutdownButton(boolean show) {
    // shutdownButton is assigned only in buildGenericBox, so this must be called after that method
    // has built the buttons, or it throws NullPointerException.
    shutdownButton.setVisible(show);
  }

  public void setAppName(String name) {
    appName = name;
  }

  public void addExitListener(UserAppShutdownListener l) {
    // The field starts null and is replaced by whatever JCListenerList.add returns.
    listeners = JCListenerList.add(listeners, l);
  }

  /**
   * Inserts the given text, framed and stamped with the current time,
   * at the top of the stack trace area.
   */

  public void appendText(String newText) {
    String currentTime = (new Date(System.currentTimeMillis())).toString();
    StringBuffer buffer = new StringBuffer();
    buffer.append("---------------------------------------------------\n");
    buffer.append(currentTime);
    buffer.append("\n");
    buffer.append(newText);
    buffer.append("\n");
    buffer.append("---------------------------------------------------\n");
    String addition = buffer.toString();
    // Inserting at offset 0 puts each new block above the older text. CAMProcess calls
    // setStack("") first, so its dialog ends up holding exactly one framed block.
    textArea.insert(addition, 0);
  }

  public void setStack(String stack) {
    textArea.setText(stack);
  }

  protected void buildGenericBox(String message, String icon_name) {
    setBackground(Color.lightGray);

    setFont(new Font("SansSerif", Font.BOLD, 12));

    Box all_box = Box.createVerticalBox();
    all_box.add(new Brace(5, 1));

    Box box = Box.createHorizontalBox();

    // validate the existence of the URL
    // wrap this in a try/catch in case its not there, or can't be found
    URL url = null;
    try {
      // An icon that cannot be found or loaded leaves url null, so the image and its spacing
      // braces are simply left out.
      url = getClass().getResource(icon_name);
    } catch (Exception e) {
    } catch (Error e) {
    }

    // if we got a non-null URL, the icon exists
    if (url != null) {
      Image image = getToolkit().getImage(url);
      ImageLabel img_label = new ImageLabel(image);

      box.add(new Brace(5, 0));
      box.add(img_label);
      box.add(new Brace(15, 0));
    }

    MultiLineLabel mll = new MultiLineLabel(message);
    box.add(mll);

    box.add(new Brace(5, 0));
    all_box.add(box);

    all_box.add(new Brace(15, 1));

    box = Box.createHorizontalBox();
    box.add(new Brace(15, 0));

    // Each label takes the same fallback path: a null bundle or a missing key leaves localText
    // null, and the English default is used instead.
    String localText = null;
    try {
      localText = (LocaleInfo.li == null) ? null : LocaleInfo.li.getString(OK);
    } catch (MissingResourceException mre) {
    }
    if (localText == null) {
      localText = "OK";
    }

    Button button = new Button(localText);
    button.setActionCommand("YES");
    button.addActionListener(this);

    Dimension d = button.getSize();
    // This widens the button by half its current width; for example, 60 pixels becomes 90.
    d.width = d.width + (d.width / 2);
    button.setSize(d);
    box.add(button);

    box.add(new Brace(15, 0));

    localText = null;
    try {
      localText = (LocaleInfo.li == null) ? null : LocaleInfo.li.getString(SHOW_STACK_TRACE);
    } catch (MissingResourceException mre) {
    }
    if (localText == null) {
      localText = "Show Stack Trace >>";
    }

    button = new Button(localText);
    button.setActionCommand("SHOWSTACK");
    button.addActionListener(this);
    box.add(button);

    box.add(new Brace(15, 0));

    localText = null;
    try {
      localText = (LocaleInfo.li == null) ? null : LocaleInfo.li.getString(COPY_TO_CLIPBOARD);
    } catch (MissingResourceException mre) {
    }
    if (localText == null) {
      localText = "Copy Message to Clipboard";
    }

    Button cb = new Button(localText);
    cb.setActionCommand("SAVEMESSAGE");
    cb.addActionListener(this);
    box.add(cb);

    box.add(new Brace(15, 0));

    localText = null;
    try {
      localText = (LocaleInfo.li == null) ? null : LocaleInfo.li.getString(END_APPLICATION);
    } catch (MissingResourceException mre) {
    }
    if (localText == null) {
      localText = "Shutdown Application";
    }

    shutdownButton = new Button(localText);
    shutdownButton.setActionCommand("SHUTDOWN");
    shutdownButton.addActionListener(this);
    box.add(shutdownButton);

    all_box.add(box);

    all_box.add(new Brace(5, 1));
    add(all_box);
  }

  public void display(boolean modal) {
    super.display(modal);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("SHOWSTACK")) {

      // The same button toggles: it shows the trace and relabels itself "hide", or hides the trace
      // and relabels itself "show".
      if (!textArea.isVisible()) {
        String localText = null;
        try {
          localText =
              (LocaleInfo.li == null) ? null : LocaleInfo.li.getString(HIDE_STACK_TRACE);
        } catch (MissingResourceException mre) {
        }
        if (localText == null) {
          localText = "Hide Stack Trace <<";
        }
        ((Button) e.getSource()).setLabel(localText);

        textArea.setVisible(true);
        // Adding the area changes the box's preferred size, and the relayout and pack below resize
        // the dialog to fit it.
        masterBox.add(textArea);
      }

      else if (textArea.isVisible()) {
        String localText = null;
        try {
          localText =
              (LocaleInfo.li == null) ? null : LocaleInfo.li.getString(SHOW_STACK_TRACE);
        } catch (MissingResourceException mre) {
        }
        if (localText == null) {
          localText = "Show Stack Trace >>";
        }
        ((Button) e.getSource()).setLabel(localText);

        textArea.setVisible(false);
        // Removing the area, not just hiding it, lets pack shrink the dialog back to its
        // message-only size.
        masterBox.remove(textArea);
      }
      masterBox.doLayout();

      setSize(getPreferredSize());
      pack();
      validate();
    } else if (e.getActionCommand().equals("SAVEMESSAGE")) {
      Clipboard cp = getToolkit().getSystemClipboard();
      if (cp != null) {
        String txt = (textArea == null) ? "" : textArea.getText();
        StringSelection contents = new StringSelection(txt);
        // This copies the stack area's full text, including every appended block, not the dialog's
        // message.
        cp.setContents(contents, defaultClipboardOwner);
      }
    } else if (e.getActionCommand().equals("SHUTDOWN")) {
      setVisible(false);
      // notify the exit listeners off the event thread
      Thread thread = new Thread("Shutdown") {
        public void run() {
          for (Enumeration enumeration = JCListenerList.elements(listeners); enumeration.hasMoreElements();) {
            UserAppShutdownListener listener = (UserAppShutdownListener) enumeration.nextElement();
            listener.userTerminatedApp(appName);
          }
          // The list is dropped after one broadcast, so the same listeners are not notified again.
          listeners = null;
        }
      };
      thread.start();
    } else {
      // Every other command, including the OK button's "YES", is left to MessageBox's own
      // handling.
      super.actionPerformed(e);
    }
  }
}
