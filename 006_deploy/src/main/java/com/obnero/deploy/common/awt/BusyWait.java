package com.obnero.deploy.common.awt;

import java.awt.Frame;
import java.awt.Label;
import java.awt.Window;

/**
 * "Please wait" popup: startWaiting shows the message after a delay unless stopWaiting is
 * called first, so short waits show nothing. Without a GUI nothing is shown.
 */
public class BusyWait
{
    protected static long popupDelay = 2000;
    protected static Window popup = null;
    protected static Thread waiter = null;

    private BusyWait() {}

    /** @param delay milliseconds before the popup appears */
    public static void setPopupDelay(long delay)
    {
	popupDelay = delay;
    }

    public static synchronized void startWaiting(final String message, boolean useGUI)
    {
	stopWaiting();
	if (!useGUI)
	    return;
	waiter = new Thread("BusyWait") {
	    public void run() {
		try {
		    Thread.sleep(popupDelay);
		} catch (InterruptedException e) {
		    return;
		}
		synchronized (BusyWait.class) {
		    if (waiter != this)
			return;
		    Frame f = new Frame(message);
		    f.add(new Label(message, Label.CENTER));
		    f.pack();
		    java.awt.Dimension screen = f.getToolkit().getScreenSize();
		    f.setLocation((screen.width - f.getWidth()) / 2, (screen.height - f.getHeight()) / 2);
		    f.setVisible(true);
		    popup = f;
		}
	    }
	};
	waiter.setDaemon(true);
	waiter.start();
    }

    public static synchronized void stopWaiting()
    {
	if (waiter != null) {
	    waiter.interrupt();
	    waiter = null;
	}
	if (popup != null) {
	    popup.setVisible(false);
	    popup.dispose();
	    popup = null;
	}
    }
}
