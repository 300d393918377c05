package com.obnero.deploy.admin;

import com.klg.jclass.swing.JCSplashScreen;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * This class extends <b>JCSplashScreen</b> to provide a mechanism for
 * providing status text messages during the startup process.
 *
 * @see com.klg.jclass.swing.JCSplashScreen
 *
 */
public class AdminSplashScreen
extends JCSplashScreen
{
    
    protected JLabel statusLabel = null;

    private static final int    LABEL_INSET   = 10;
    private static final int	LABEL_WIDTH   = 200;
    private static final int	LABEL_HEIGHT  = 50;

    public AdminSplashScreen(String imagePath)
    {
	super(imagePath);
    }

    /**
     * Display a message in the lower right corner of the splash window.
     * 
     * @param text The text to display.
     */
    public void setStatusText(String text)
    {
	if (statusLabel == null) {
	    statusLabel = new JLabel();
	    dialog.add(statusLabel, 0);
	    statusLabel.setSize(LABEL_WIDTH, LABEL_HEIGHT);
	    statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	    statusLabel.setBackground(new Color(0xf7, 0xad, 0x00));
	    statusLabel.setForeground(Color.white);
	    int x = dialog.getWidth() - (LABEL_INSET + LABEL_WIDTH);
	    int y = dialog.getHeight() - (LABEL_HEIGHT + LABEL_INSET);
	    statusLabel.setLocation(x, y);
	}
	statusLabel.setText(text);
    }
}
