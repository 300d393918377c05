/*
 * Builds a read-only text summary of what a CD or ZIP build will contain: selected application
 * versions, platforms with their JREs, JREs to install, and the destination. Every setter stores
 * its value and at once regenerates the whole text. Setters may therefore be called in any order,
 * and the text reflects the latest values. showAsDialog wraps the panel in a modal dialog with OK
 * and Cancel buttons and returns whether OK was pressed.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.app.ApplicationTreeNode;
import com.obnero.deploy.admin.app.VersionTreeNode;
import com.obnero.deploy.admin.platforms.JRETreeNode;
import com.obnero.deploy.admin.platforms.PlatformTreeNode;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class FinishCDPanel extends JPanel implements ActionListener {

    public FinishCDPanel() {
        super();

        setLayout(new BorderLayout(0, 5));

        add(new JLabel(locale.getString("Wizard Build CD Selected Contents")), BorderLayout.NORTH);

        cdDetails.setLineWrap(false);
        cdDetails.setEditable(false);

        add(new JScrollPane(cdDetails), BorderLayout.CENTER);

    }  // Constructor

    public void setEditable(boolean b) {
        // not used
        editable = b;
    }  // setEditable

    public boolean isEditable() {
        // not used
        return editable;
    }  // isEditable

    public void actionPerformed(ActionEvent e) {
        // not used
    }  // actionPerformed

    public void setBundleList(Vector v) {
        bundleList = v;
        rebuildStatus();
    }  // setBundleList

    public void setPlatformList(Vector v) {
        platformList = v;
        rebuildStatus();
    }  // setPlatformList

    public void setJREList(Vector v) {
        jreList = v;
        rebuildStatus();
    }  // setJREList

    public void setTargetDirectory(String s) {
        targetDirectory = s;
        rebuildStatus();
    }  // setTargetDirectory

    public void setCDImage(boolean b) {
        isCDImage = b;
        rebuildStatus();
    }  // setCDImage

    /**
     * Writes three category blocks, each a localized heading followed by one tab-indented line per
     * element, then the destination sentence. A null list leaves its heading with no lines below
     * it.
     */
    protected void rebuildStatus() {
        StringBuffer sb = new StringBuffer();

        int i;

        sb.append(locale.getString("Wizard Build CD Category Bundles"));
        sb.append(":\n");
        if( bundleList != null )
        {
            for( i=0; i < bundleList.size(); i++ )
            {
                // Each bundle element must be a VersionTreeNode whose parent is an
                // ApplicationTreeNode. It is printed as the application name with the version name
                // in parentheses.
                VersionTreeNode ver = (VersionTreeNode)bundleList.elementAt(i);
                ApplicationTreeNode app = (ApplicationTreeNode)ver.getParent();
                sb.append("\t");
                sb.append(app.getApplication().getName());
                sb.append("  (");
                sb.append(ver.getVersion().getName());
                sb.append(")\n");
            }
        }

        sb.append("\n");

        sb.append(locale.getString("Wizard Build CD Category Platforms"));
        sb.append(":\n");
        if( platformList != null )
        {
            for( i=0; i < platformList.size(); i++ )
            {
                // Each platform element is a JRETreeNode two levels below the platform nodes: both
                // its parent and its grandparent are PlatformTreeNode.
                JRETreeNode jre = (JRETreeNode)platformList.elementAt(i);
                PlatformTreeNode os_plat = (PlatformTreeNode)jre.getParent();
                PlatformTreeNode arch_plat = (PlatformTreeNode)os_plat.getParent();

                // get them in the right order
                if( arch_plat.getPlatform().getShortName().equals("windows") )
                {
                    PlatformTreeNode temp = os_plat;
                    os_plat = arch_plat;
                    arch_plat = temp;
                }
                // The line reads arch_plat/os_plat. When the grandparent's short name is windows,
                // the swap above gives parent/windows, while a non-windows grandparent G with
                // parent P gives G/P.
                sb.append("\t");
                sb.append(arch_plat.getPlatform().getShortName());
                sb.append("/");
                sb.append(os_plat.getPlatform().getShortName());
                sb.append("  (");
                sb.append(jre.getJRE().getVendor());
                sb.append(" ");
                sb.append(jre.getJRE().getVersion());
                sb.append(")\n");
            }
        }

        sb.append("\n");

        sb.append(locale.getString("Wizard Build CD Category JRES"));
        sb.append(":\n");
        if( jreList != null )
        {
            for( i=0; i < jreList.size(); ++i )
            {
                // JRE entries are InstallJRE objects, printed as arch/os with their location and
                // each followed by a blank line.
                InstallJRE jre = (InstallJRE)jreList.elementAt(i);
                sb.append("\t");
                sb.append(jre.getArchName());
                sb.append("/");
                sb.append(jre.getOsName());
                sb.append("  (");
                sb.append(jre.getLocation());
                sb.append(")\n\n");
            }
        }

        String msg = null;

        // The localized destination pattern chosen here receives targetDirectory as its only
        // argument, {0}.
        if( isCDImage )
        {
            msg = locale.getString("Wizard Build CD Destination CD");
        }
        else
        {
            msg = locale.getString("Wizard Build CD Destination ZIP");
        }

        sb.append(MessageFormat.format(msg, new Object[] {targetDirectory}));

        sb.append("\n\n");

        // Replaces the entire text rather than appending to it, so repeated setter calls never
        // build up output.
        cdDetails.setText(sb.toString());

    }  // rebuildStatus

    public boolean showAsDialog(JFrame parent) {
        // Each call creates a new child dialog, so the panel can be shown more than once.
        return showDialog(new JDialog(parent));
    }  // showAsDialog (JFrame)

    public boolean showAsDialog(JDialog parent) {
        return showDialog(new JDialog(parent));
    }  // showAsDialog (JDialog)

    protected boolean showDialog(final JDialog confirmDialog) {
        final JButton okButton = new JButton(locale.getString("Panel OK"));
        final JButton cancelButton = new JButton(locale.getString("Panel Cancel"));
        // Reset first so that closing the window without pressing either button returns false.
        accepted = false;

        Container content = confirmDialog.getContentPane();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        // The dialog is modal, so show() below blocks until a button listener hides it.
        confirmDialog.setModal(true);
        confirmDialog.setTitle(locale.getString("Wizard Build CD Destination"));

        ActionListener action = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if( e.getSource() == okButton )
                {
                    accepted = true;
                    confirmDialog.setVisible(false);
                }
                else if( e.getSource() == cancelButton )
                {
                    accepted = false;
                    confirmDialog.setVisible(false);
                }
            }
        };

        okButton.addActionListener(action);
        cancelButton.addActionListener(action);

        Box buttonPanel = Box.createHorizontalBox();
        buttonPanel.add(okButton);
        // The empty panel acts as a spacer between the two buttons.
        buttonPanel.add(new JPanel());
        buttonPanel.add(cancelButton);

        // Adding the panel here removes it from any container it was in before, since Swing allows
        // a component only one parent.
        confirmDialog.getContentPane().add(this);
        confirmDialog.getContentPane().add(buttonPanel);

        confirmDialog.pack();
        confirmDialog.setLocationRelativeTo(confirmDialog.getParent());

        confirmDialog.show();
        // Runs after the modal show returns; the listener set accepted before it hid the dialog.
        confirmDialog.dispose();

        return accepted;
    }  // showDialog

    public static void main(String args[]) {
        FinishCDPanel panel = new FinishCDPanel();

        // Shows the panel with no lists set, so only the headings and the destination line appear.
        if( panel.showAsDialog((JFrame)null) )
        {
            System.out.println(locale.getString("Panel OK"));
        }
        else
        {
            System.out.println(locale.getString("Panel Cancel"));
        }

        System.exit(0);

    }  // main

    protected JTextArea cdDetails = new JTextArea();
    protected Vector bundleList = null;
    protected Vector platformList = null;
    protected Vector jreList = null;
    /**
     * Stays empty until setTargetDirectory is called, so the destination sentence first receives
     * an empty string.
     */
    protected String targetDirectory = "";
    protected boolean isCDImage = true;
    protected boolean editable = true;
    protected boolean accepted = false;

    protected static JCLocaleManager locale = JCLocaleManager.getDefault();
}
