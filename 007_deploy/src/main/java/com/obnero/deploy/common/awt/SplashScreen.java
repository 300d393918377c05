/*
 * Shows an image file in a borderless window centred on screen for at least a minimum time, then
 * hides it. The constructor loads the image only if the file exists; otherwise image stays null
 * and every method does nothing. display starts a thread that waits for the image to load, shows
 * it, sleeps minDisplayTime, and then hides it if a hide was requested in the meantime or
 * hideOnTimeExpired is set. hide(false) before the time runs out only records the request. Showing
 * and tearing down both lock the SplashScreen, so they do not overlap.
 */
package com.obnero.deploy.common.awt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;

public class SplashScreen
{
    protected Frame frame;
    protected Window dialog;
    protected ImageCanvas canvas;
    protected Image image = null;
    protected MediaTracker tracker;
    protected int minDisplayTime;
    /**
     * Written by the display thread and read by hide, which runs on the caller's thread.
     */
    boolean displayTimeExpired = false;
    /**
     * Set by any hide call, so a hide(false) that came too early is carried out when the display
     * time ends.
     */
    boolean hideAfterTimeExpired = false;
    boolean hideOnTimeExpired = false;

    public SplashScreen(String filename, int minDisplayTime, boolean hideOnTimeExpired)
    {
	this.minDisplayTime = minDisplayTime;
	this.hideOnTimeExpired = hideOnTimeExpired;
	File imageFile = new File(filename);
	if (imageFile.exists())
	{
	    image = Toolkit.getDefaultToolkit().getImage(filename);
	    frame = new Frame();
	    dialog = new Window(frame);
	    canvas = new ImageCanvas(this);
	    dialog.add(canvas);
	    tracker = new MediaTracker(canvas);
	    tracker.addImage(image, 0);
	}
    }

    public void display()
    {
	if (image == null) return;
	// Resets the flags so an earlier run's expiry or hide request does not carry into this
	// display.
	displayTimeExpired = false;
	hideAfterTimeExpired = false;
	Runnable run = new Runnable()
	{
	    public void run()
	    {
		try
		{
		    // Blocks until the image is loaded, so its width and height are known for sizing. An
		    // interrupt skips the wait.
		    tracker.waitForID(0);
		} catch (InterruptedException e) {}
		synchronized (SplashScreen.this)
		{
		    // hide(true) may already have torn down the window while the image was loading; in
		    // that case nothing is shown.
		    if (image == null) return;
		    dialog.setSize(image.getWidth(null), image.getHeight(null));
		    dialog.validate();
		    Dimension s = dialog.getSize();
		    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		    // Centring example: screen width 1920 and image width 600 give x = 660. A wider image
		    // would give a negative x, which is clamped to 0.
		    int x = (screen.width-s.width)/2;
		    if (x < 0) x = 0;
		    int y = (screen.height-s.height)/2;
		    if (y < 0) y = 0;
		    dialog.setLocation(x, y);
		    dialog.setVisible(true);
		}
		try
		{
		    Thread.sleep(minDisplayTime);
		} catch (InterruptedException e) {}
		displayTimeExpired = true;
		// By this point the minimum time has passed, so any recorded request forces the teardown.
		if (hideAfterTimeExpired || hideOnTimeExpired)
		{
		    hide(true);
		}
	    }
	};
	Thread thread = new Thread(run);
	thread.start();
    }

    /**
     * Synchronized with the show step in display, so teardown cannot interleave with sizing and
     * showing.
     */
    public synchronized void hide(boolean force)
    {
	if (image == null) return;
	hideAfterTimeExpired = true;
	// Without force, the window is only disposed once the minimum time has passed; otherwise the
	// display thread does it later.
	if (force || displayTimeExpired)
	{
	    dialog.setVisible(false);
	    dialog.dispose();
	    frame.dispose();
	    dialog = null;
	    frame = null;
	    tracker.removeImage(image);
	    // Clearing image makes later display and hide calls no-ops for this instance.
	    image = null;
	}
    }

    public static class ImageCanvas extends Canvas
    {
	private final SplashScreen splashScreen;

        public ImageCanvas(final SplashScreen splashScreen)
	{
	    this.splashScreen = splashScreen;
	}

        public void paint(Graphics g)
	{
	    // Reads the owner's image field, so painting after teardown draws a null image.
	    g.drawImage(splashScreen.image, 0, 0, null);
	}

    }

    public static void main(String args[])
    {
	File file = new File("c:/temp/image.gif");
	if (file.exists())
	{
	    System.out.println("Exists");
	    // A 5000 ms minimum with hideOnTimeExpired false: the hide(false) 10 ms later is deferred
	    // until the 5 seconds end.
	    SplashScreen splashScreen = new SplashScreen(file.getAbsolutePath(), 5000, false);
	    splashScreen.display();
	    try
	    {
		Thread.sleep(10);
	    } catch (InterruptedException e) {}
	    splashScreen.hide(false);
	}
    }
}
