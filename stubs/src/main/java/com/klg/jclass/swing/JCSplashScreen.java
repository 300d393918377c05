// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.swing;

import java.awt.Dimension;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Stand-in for the JClass JCSplashScreen (outside library, not served by any registry): only the
 * members this project calls. An undecorated window centred on the screen showing an image from
 * the class path; its content pane has no layout manager so subclasses place their own parts.
 * A missing image gives a plain 400x250 window.
 */
public class JCSplashScreen {

    protected JWindow dialog;

    public JCSplashScreen(String imageResourcePath) {
        dialog = new JWindow();
        dialog.getContentPane().setLayout(null);
        URL url = JCSplashScreen.class.getResource(imageResourcePath);
        Dimension size = new Dimension(400, 250);
        if (url != null) {
            ImageIcon icon = new ImageIcon(url);
            JLabel image = new JLabel(icon);
            size = new Dimension(icon.getIconWidth(), icon.getIconHeight());
            image.setBounds(0, 0, size.width, size.height);
            dialog.getContentPane().add(image);
        }
        dialog.setSize(size);
        dialog.setLocationRelativeTo(null);
    }

    public void setVisible(boolean visible) {
        dialog.setVisible(visible);
        if (!visible)
            dialog.dispose();
    }
}
