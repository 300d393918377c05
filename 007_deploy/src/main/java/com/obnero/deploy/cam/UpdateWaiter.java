package com.obnero.deploy.cam;

import com.obnero.deploy.InstallEvent;
import com.obnero.deploy.InstallListener;

/**
 * This class is a thread that waits for an update to complete.
 */
public class UpdateWaiter
extends Thread
implements InstallListener {

	/** The name of the bundle that is being waited for. */
	protected String appName = null;

	/** If the operation was successful.  True == success. */
	protected boolean status = false;

	/** The operation that has finished.
	 * The values are: OPERATION_INSTALL, OPERATION_UPDATE, OPERATION_UNINSTALL
	 */
	protected int operation = 0;

	/** The different operations defined. */
	public static final int OPERATION_INSTALL = 1;
	public static final int OPERATION_UPDATE = 2;
	public static final int OPERATION_UNINSTALL = 3;


	/**
	 * Keeps track of the appName so the thread can be named.
	 *
	 * @param _appName  The name of the bundle being waited for.
	 */
	public UpdateWaiter(String _appName) {
		this.appName = _appName;
		// this name isn't internationalized because it never shows up to the user.
		this.setName("Waiting for update of " + _appName + " to complete");
	}

	/**
	 * Returns whether or not the operation was successful.
	 *
	 * @return    True if the operation was successful.
	 */
	public boolean getStatus() {
		// Stays false until a matching completion event arrives, and also after an interrupt.
		return this.status;
	}


	/**
	 * An integer value that indicates what the last operation that was performed - install, update,
	 * or uninstall.
	 *
	 * @return    OPERATION_INSTALL, OPERATION_UPDATE, or OPERATION_UNINSTALL
	 */
	public int getOperation() {
		return this.operation;
	}

	/**
	 * Makes the thread wait until something tells it otherwise.
	 */
	private synchronized void doTheWait() {
		// A completion event sets operation, so one that fired before this thread started is still
		// seen. An interrupt also ends the wait, leaving status
		// and operation as they were.
		try {
			// wait until an install, update or uninstall method notifies
			while(this.operation == 0)
				this.wait();
		}
		catch(InterruptedException e) { }
	}


	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		this.doTheWait();
	}

	/**
	 * Not used.
	 *
	 * @see  com.obnero.deploy.InstallListener#installBegin(com.obnero.deploy.InstallEvent)
	 */
	public synchronized void installBegin(InstallEvent e) { }
	/**
	 * If the request is the one we are looking for then notify the thread and set the status.
	 *
	 * @see  com.obnero.deploy.InstallListener#installComplete(com.obnero.deploy.InstallEvent)
	 */
	public synchronized void installComplete(InstallEvent e) {
		// Bundle names match ignoring case. Events for other bundles return early and leave the
		// waiter blocked.
		if(!e.getBundle().equalsIgnoreCase(appName))
			return;
		// status and operation are set under the same lock before notify, so a caller that joins
		// this thread reads both values after it ends.
		this.status = true;
		this.operation = UpdateWaiter.OPERATION_INSTALL;
		notify();
	}
	/**
	 * If the request is the one we are looking for then notify the thread and set the status.
	 *
	 * @see  com.obnero.deploy.InstallListener#installFailed(com.obnero.deploy.InstallEvent)
	 */
	public synchronized void installFailed(InstallEvent e) {
		if(!e.getBundle().equalsIgnoreCase(appName))
			return;
		this.status = false;
		this.operation = UpdateWaiter.OPERATION_INSTALL;
		notify();
	}
	/**
	 * Not used.
	 *
	 * @see  com.obnero.deploy.InstallListener#updateBegin(com.obnero.deploy.InstallEvent)
	 */
	public synchronized void updateBegin(InstallEvent e) { }
	/**
	 * If the request is the one we are looking for then notify the thread and set the status.
	 *
	 * @see  com.obnero.deploy.InstallListener#updateComplete(com.obnero.deploy.InstallEvent)
	 */
	public synchronized void updateComplete(InstallEvent e) {
		if(!e.getBundle().equalsIgnoreCase(appName))
			return;
		// Update events use notifyAll where install and uninstall use notify. With only run()
		// waiting on this monitor, either one wakes it.
		this.operation = UpdateWaiter.OPERATION_UPDATE;
		this.status = true;
		notifyAll();
	}
	/**
	 * If the request is the one we are looking for then notify the thread and set the status.
	 *
	 * @see  com.obnero.deploy.InstallListener#updateFailed(com.obnero.deploy.InstallEvent)
	 */
	public synchronized void updateFailed(InstallEvent e) {
		if(!e.getBundle().equalsIgnoreCase(appName))
			return;
		this.operation = UpdateWaiter.OPERATION_UPDATE;
		this.status = false;
		notifyAll();
	}
	/**
	 * Not used.
	 *
	 * @see  com.obnero.deploy.InstallListener#uninstallBegin(com.obnero.deploy.InstallEvent)
	 */
	public synchronized void uninstallBegin(InstallEvent e) { }
	/**
	 * If the request is the one we are looking for then notify the thread and set the status.
	 *
	 * @see  com.obnero.deploy.InstallListener#uninstallComplete(com.obnero.deploy.InstallEvent)
	 */
	public synchronized void uninstallComplete(InstallEvent e) {
		if(!e.getBundle().equalsIgnoreCase(appName))
			return;
		this.operation = UpdateWaiter.OPERATION_UNINSTALL;
		this.status = true;
		notify();
	}
	/**
	 * If the request is the one we are looking for then notify the thread and set the status.
	 *
	 * @see  com.obnero.deploy.InstallListener#uninstallCancelled(com.obnero.deploy.InstallEvent)
	 */
	public synchronized void uninstallCancelled(InstallEvent e) {
		if(!e.getBundle().equalsIgnoreCase(appName))
			return;
		this.operation = UpdateWaiter.OPERATION_UNINSTALL;
		this.status = false;
		notify();
	}
}
