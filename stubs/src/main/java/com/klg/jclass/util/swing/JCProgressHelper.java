// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.util.swing;

import com.klg.jclass.util.progress.JCProgressEvent;
import com.klg.jclass.util.progress.JCProgressListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the JClass JCProgressHelper (outside library, not served by any registry): only the
 * members this project calls. Its listener shows a small non-modal progress dialog on
 * processingBegin, moves the bar to current/total with the event's message on processingUnit, and
 * closes it on processingEnd, processingError or a total of -1. Events may come from any thread;
 * the dialog is handled on the event thread. The dialog shows at once (the project sets both
 * popup delays to 0).
 */
public class JCProgressHelper {

    private final Component parent;
    private final String title;
    private JDialog dialog;
    private JLabel label;
    private JProgressBar bar;

    /** min, max and the three flags are not used: each event carries its own total. */
    public JCProgressHelper(Component parent, String title, int min, int max,
                            boolean b1, boolean b2, boolean b3) {
        this.parent = parent;
        this.title = title;
    }

    /** Accepted and ignored: the dialog shows at once. */
    public void setTimeToDecideToPopup(int ms) {
    }

    /** Accepted and ignored: the dialog shows at once. */
    public void setTimeToPopup(int ms) {
    }

    /** Returns a listener that drives this helper's dialog. */
    public JCProgressListener createProgressListener() {
        return new JCProgressListener() {
            public void processingBegin(JCProgressEvent e) {
                SwingUtilities.invokeLater(() -> show(e));
            }

            public void processingUnit(JCProgressEvent e) {
                SwingUtilities.invokeLater(() -> show(e));
            }

            public void processingEnd(JCProgressEvent e) {
                SwingUtilities.invokeLater(() -> close());
            }

            public void processingError(JCProgressEvent e) {
                SwingUtilities.invokeLater(() -> close());
            }
        };
    }

    private void show(JCProgressEvent e) {
        if (e.getTotal() == -1) {
            close();
            return;
        }
        if (dialog == null) {
            Window owner = parent instanceof Window ? (Window) parent
                    : parent == null ? null : SwingUtilities.getWindowAncestor(parent);
            dialog = new JDialog(owner, title);
            label = new JLabel(" ");
            bar = new JProgressBar();
            JPanel panel = new JPanel(new BorderLayout(5, 5));
            panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            panel.add(label, BorderLayout.NORTH);
            panel.add(bar, BorderLayout.CENTER);
            panel.setPreferredSize(new Dimension(350, 80));
            dialog.setContentPane(panel);
            dialog.pack();
            dialog.setLocationRelativeTo(parent);
            dialog.setVisible(true);
        }
        label.setText(e.getMessage());
        bar.setMaximum(Math.max(e.getTotal(), 1));
        bar.setValue(Math.max(e.getCurrent(), 0));
    }

    private void close() {
        if (dialog != null) {
            dialog.dispose();
            dialog = null;
        }
    }
}
