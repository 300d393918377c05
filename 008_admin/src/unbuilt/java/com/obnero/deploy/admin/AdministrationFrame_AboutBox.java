/*
 * Shows a fixed-size About dialog with a logo on the left, four localized text lines beside it and
 * an OK button underneath. All visible text comes from the shared locale manager. Clicking OK or
 * closing the window calls cancel, which disposes the dialog.
 */
package com.obnero.deploy.admin;

import com.klg.jclass.util.JCLocaleManager;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class AdministrationFrame_AboutBox extends JDialog implements ActionListener {

    protected JButton okayButton = new JButton();

    protected JCLocaleManager li = JCLocaleManager.getDefault();

    public AdministrationFrame_AboutBox(Frame parent) {
        super(parent);
        // Lets processWindowEvent receive window events without a registered WindowListener.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        setTitle(li.getString("Admin About"));
        setResizable(false);

        JPanel content_panel = new JPanel(new BorderLayout());

        // The cast fails with ClassCastException if the shared logo is some other Icon type.
        ImageIcon imageIcon = (ImageIcon) CommonIcons.aboutBoxLogo;

        JPanel image_panel = new JPanel(new FlowLayout());
        image_panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        image_panel.add(new JLabel(imageIcon), null);
        content_panel.add(image_panel, BorderLayout.WEST);

        JPanel text_panel = new JPanel(new GridLayout(4, 1));
        // The 60-pixel left inset keeps the text apart from the logo.
        text_panel.setBorder(new EmptyBorder(10, 60, 10, 10));
        text_panel.add(new JLabel(li.getString("About Box Product")), null);
        text_panel.add(new JLabel(li.getString("About Box Version")), null);
        text_panel.add(new JLabel(li.getString("About Box Copyright")), null);
        // build identifier shown in the comments line
        Object[] args = {"DD260-20030429-1603"};
        // MessageFormat puts args[0] in place of {0} in the localized pattern. A pattern without
        // {0} shows no identifier.
        String comments = MessageFormat.format(li.getString("About Box Comments"),args);
        text_panel.add(new JLabel(comments), null);
        content_panel.add(text_panel, BorderLayout.CENTER);

        JPanel okay_panel = new JPanel(new FlowLayout());
        okayButton.setText(li.getString("Panel OK"));
        okayButton.addActionListener(this);
        okay_panel.add(okayButton, null);

        JPanel main_panel = new JPanel(new BorderLayout());
        main_panel.add(okay_panel, BorderLayout.SOUTH);
        main_panel.add(content_panel, BorderLayout.NORTH);
        getContentPane().add(main_panel, null);
        // Sizes the dialog to its components' preferred sizes. Since resizing is off, this size is
        // final.
        pack();
    }

// component overrides

    protected void processWindowEvent(WindowEvent e) {
        // The dialog is disposed before the superclass handles the closing event.
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
            cancel();
        super.processWindowEvent(e);
    }

// Local Methods
    void cancel() {
        dispose();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Other event sources are ignored.
        if (source == okayButton)
            cancel();
    }
}
