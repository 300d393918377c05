/*
 * Shows one image at its natural size, loading it first so its size is known at layout.
 */
package com.obnero.deploy.common.awt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * A component showing an image at its natural size.
 */
public class ImageLabel extends Canvas
{
    protected Image image;

    public ImageLabel(Image image)
    {
	this.image = image;
	MediaTracker tracker = new MediaTracker(this);
	tracker.addImage(image, 0);
	try {
	    // Waits at most five seconds; a timeout or interrupt is ignored.
	    tracker.waitForID(0, 5000);
	} catch (InterruptedException e) {
	}
    }

    public Dimension getPreferredSize()
    {
	int w = image.getWidth(this), h = image.getHeight(this);
	// An unknown dimension reads as -1 and becomes 0.
	return new Dimension(Math.max(w, 0), Math.max(h, 0));
    }

    public Dimension getMinimumSize() { return getPreferredSize(); }

    public void paint(Graphics g)
    {
	g.drawImage(image, 0, 0, this);
    }
}
