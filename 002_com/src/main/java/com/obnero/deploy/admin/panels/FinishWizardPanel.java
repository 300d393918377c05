package com.obnero.deploy.admin.panels;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The last page of the bundle wizard: one line saying what Finish will make.
 */
public class FinishWizardPanel extends JPanel {
    protected JLabel message = new JLabel();

    public FinishWizardPanel() {
        super(new BorderLayout());
        add(message, BorderLayout.NORTH);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
