/*
 * Lets the user pick a source directory, choose files or folders under it in a file chooser, and
 * turn that choice into a Vector of AppFile objects. The source directory lives in the
 * Administration singleton. The text field, the ellipsis button and the chooser's directory
 * changes all read or update it, and the chooser is moved back whenever it navigates outside it. A
 * caller sets the modes (multi-select, subdirectories, explicit include), then calls showDialog,
 * which for a modal dialog blocks and returns the code set by the Add All or chooser listeners,
 * then calls getAppFiles. A shared listener writes context help into the text area as the user
 * focuses or hovers over controls.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.MultiFileChooser;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.admin.Utils;
import com.obnero.deploy.common.app.AppFile;
import com.obnero.deploy.util.FileUtils;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Dialog for selecting files and directories below the source directory
 * to be added as appfiles.
 */
public class FileSelectionPanel extends JDialog
{
    /**
     * When false, the mode controls are hidden and getAppFiles reads a single selected file
     * instead of an array.
     */
    protected boolean multiSelect = true;
    /**
     * Set to true by the Add All button, which makes getAppFiles use every direct child of the
     * source directory instead of the chooser selection. showDialog does not reset it;
     * setAllFiles(false) clears it.
     */
    protected boolean allFiles = false;
    /**
     * Close code returned by showDialog. It stays -1 until a listener sets OK_OPTION (0) or
     * CANCEL_OPTION (1).
     */
    protected int result = -1;
    protected JTextField sourceDirField =  new javax.swing.JTextField();
    protected JButton selectSourceBtn =  new javax.swing.JButton();
    protected JFileChooser fileSelector = new MultiFileChooser();
    protected JCheckBox subDirToggle =  new javax.swing.JCheckBox();
    protected JCheckBox explicitInclToggle = new javax.swing.JCheckBox();
    protected JButton addAllBtn =  new javax.swing.JButton();
    protected static JCLocaleManager li = JCLocaleManager.getDefault();
    protected JScrollPane jScrollPane1 =  new javax.swing.JScrollPane();
    protected JTextArea helpTipsArea =  new javax.swing.JTextArea();

    /**
     * Creates dialog for adding appfiles.
     */
    public FileSelectionPanel(Frame parent, String title, boolean modal)
    {
        super(parent, title, modal);
        setupPanel();
        pack();
        initialize();
    }

    /**
     * Creates dialog for adding appfiles.
     */
    public FileSelectionPanel(Dialog parent, String title, boolean modal)
    {
        super(parent, title, modal);
        setupPanel();
        pack();
        initialize();
    }

    public FileSelectionPanel()
    {
        // The cast selects the Frame constructor, since a bare null would be ambiguous between the
        // Frame and Dialog overloads. The result is a non-modal dialog with no owner, so
        // showDialog returns without waiting for the user.
        this((Frame)null, "", false);
    }

    private void setupPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        subDirToggle.setText(li.getString("Panel File Selection Incl Sub Dir"));
        subDirToggle.setToolTipText(li.getString("Panel File Selection Impl Add Files"));
        // The focus settings here and below form a cycle: source field, ellipsis button,
        // subdirectory toggle, explicit-include toggle, Add All, chooser, then back to the source
        // field. The help area also hands focus to the source field.
        subDirToggle.setNextFocusableComponent(explicitInclToggle);

        explicitInclToggle.setText(li.getString("Panel File Selection Expl Incl"));
        explicitInclToggle.setToolTipText(li.getString("Panel File Selection Chng Frm Exp Imp"));
        // Explicit include can only be used while subdirectories are on. This sets the starting
        // state, and SubDirToggleListener keeps the two in step when the toggle is clicked.
        explicitInclToggle.setEnabled(this.isSubDir());
        explicitInclToggle.setNextFocusableComponent(addAllBtn);

        sourceDirField.setToolTipText(li.getString("Panel File Selection Src Dir For Root"));
        sourceDirField.setNextFocusableComponent(selectSourceBtn);

        selectSourceBtn.setToolTipText(li.getString("Panel File Selection Opens Chooser"));
        selectSourceBtn.setNextFocusableComponent(subDirToggle);

        addAllBtn.setText(li.getString("Panel File Selection Add All"));
        addAllBtn.setToolTipText(li.getString("Panel File Selection Add All Source"));
        addAllBtn.setNextFocusableComponent(fileSelector);

        helpTipsArea.setLineWrap(true);
        helpTipsArea.setWrapStyleWord(true);
        helpTipsArea.setNextFocusableComponent(sourceDirField);
        helpTipsArea.setEditable(false);

        fileSelector.setNextFocusableComponent(sourceDirField);

        getContentPane().add(panel);

        // An etched outline plus 10 pixels of padding on every side, used as the chooser's border.
        Border bd = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),BorderFactory.createEmptyBorder(10,10,10,10));

        // localization
        selectSourceBtn.setText(li.getString("Panel Ellipsis"));
        fileSelector.setBorder(bd);

        fileSelector.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

        // Columns 0 to 2 hold steps one and two and the help area. Column 3 holds step three, Add
        // All in rows 1 and 2, and the chooser from row 3 through row 8; the chooser has both
        // weights set, so it grows with the window.
        panel.add(new JLabel(li.getString("Panel Admin Config Source Dir")),                new GridBagConstraints(0, 1, 3, 1, 0, 0, GridBagConstraints.WEST,     GridBagConstraints.NONE,       new Insets(2, 20, 2, 20),  0, 0));
        panel.add(sourceDirField,                new GridBagConstraints(0, 2, 2, 2, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 2, 2),   0, 0));
        panel.add(selectSourceBtn,               new GridBagConstraints(2, 2, 1, 2,   0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,       new Insets(2, 2, 2, 20),   0, 0));
        panel.add(fileSelector,                  new GridBagConstraints(3, 3, 1, 6, 1.0, 1, GridBagConstraints.WEST,     GridBagConstraints.BOTH,       new Insets(2, 2, 20, 20),  0, 0));
        panel.add(subDirToggle,                  new GridBagConstraints(0, 5, 1, 1,   0, 0, GridBagConstraints.WEST,     GridBagConstraints.NONE,       new Insets(2, 20, 2, 20),  0, 0));
        panel.add(explicitInclToggle,            new GridBagConstraints(1, 5, 2, 1,   0, 0, GridBagConstraints.WEST,     GridBagConstraints.NONE,       new Insets(0, 2, 2, 20),   0, 0));
        panel.add(addAllBtn,                     new GridBagConstraints(3, 1, 1, 2,   0, 0, GridBagConstraints.WEST,     GridBagConstraints.NONE,       new Insets(2, 2, 2, 20),   0, 0));

        // Step labels
        JLabel label = new JLabel(li.getString("Panel File Selection Step One"));
        label.setBorder(BorderFactory.createEtchedBorder());
        panel.add(label,        new GridBagConstraints(0, 0, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 20, 10, 20), 0, 0));

        label = new JLabel(li.getString("Panel File Selection Step Two"));
        label.setBorder(BorderFactory.createEtchedBorder());
        panel.add(label,        new GridBagConstraints(0, 4, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 10, 20), 0, 0));

        label = new JLabel(li.getString("Panel File Selection Step Three"));
        label.setBorder(BorderFactory.createEtchedBorder());
        panel.add(label,        new GridBagConstraints(3, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 2, 10, 20), 0, 0));

        panel.add(jScrollPane1,       new GridBagConstraints(0, 7, 3, 1, 1.0, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 20, 20), 0, 0));
        // The help text scrolls inside jScrollPane1 in row 7, just under the help label placed in
        // row 6.
        jScrollPane1.getViewport().add(helpTipsArea, null);
        panel.add(new JLabel(li.getString("Panel File Selection Help Tips")),       new GridBagConstraints(0, 6, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 2, 20), 0, 0));
    }

    protected void initialize()
    {
        // One instance serves every control; showHelpTip tells them apart by the event source.
        HelpTipsAreaListener helpTipsListener = new HelpTipsAreaListener();

        addAllBtn.addActionListener(new AddAllListener());
        addAllBtn.addFocusListener(helpTipsListener);
        addAllBtn.addMouseListener(helpTipsListener);

        selectSourceBtn.addActionListener(new SelectSourceListener());
        selectSourceBtn.addFocusListener(helpTipsListener);
        selectSourceBtn.addMouseListener(helpTipsListener);

        explicitInclToggle.addFocusListener(helpTipsListener);
        explicitInclToggle.addMouseListener(helpTipsListener);

        subDirToggle.addActionListener(new SubDirToggleListener());
        subDirToggle.addFocusListener(helpTipsListener);
        subDirToggle.addMouseListener(helpTipsListener);

        FileChooserListener fileChooserListener =  new FileChooserListener();
        fileSelector.addActionListener( fileChooserListener );
        // The same listener gets the chooser's button actions and its property changes; the
        // property changes are used to keep navigation inside the source directory.
        fileSelector.addPropertyChangeListener( fileChooserListener );
        fileSelector.addFocusListener(helpTipsListener);
        fileSelector.addMouseListener(helpTipsListener);

        SourceDirListener sourceDirListener = new SourceDirListener();

        // Losing focus and pressing Enter both commit the typed source directory.
        sourceDirField.addFocusListener(sourceDirListener);
        sourceDirField.addActionListener(sourceDirListener);
        sourceDirField.addFocusListener(helpTipsListener);
        sourceDirField.addMouseListener(helpTipsListener);
    }

    public JFileChooser getFileChooser() { return fileSelector; }

    public String getSourceDirectory()
    {
        return sourceDirField.getText();
    }

    public void setSourceDirectory(String dir)
    {
        sourceDirField.setText(dir);
    }

    public boolean isAllFiles()
    {
        return allFiles;
    }

    public void setAllFiles(boolean allFiles)
    {
        this.allFiles = allFiles;
    }

    /**
     * Returns the value of the isSubDir toggle.
     */
    public boolean isSubDir()
    {
        return subDirToggle.isSelected();
    }

    /**
     * Set whether or not to start in subdirectory mode.
     */
    public void setSubDir(boolean subDir)
    {
        subDirToggle.setSelected(subDir);
    }

    /**
     * Get whether or not to start in explicit file add mode.
     */
    public boolean isExplicitInclude()
    {
        return explicitInclToggle.isSelected();
    }

    /**
     * Set whether or not to start in explicit file add mode.
     */
    public void setExplicitInclude(boolean explicitInclude)
    {
        explicitInclToggle.setSelected(explicitInclude);
    }

    public void setMultiSelect(boolean multiSelect)
    {
        this.multiSelect = multiSelect;
        // Single-select hides both toggles and Add All and limits the chooser to one file, so
        // getAppFiles takes its getSelectedFile branch.
        if (multiSelect) {
            explicitInclToggle.setVisible(true);
            subDirToggle.setVisible(true);
            fileSelector.setMultiSelectionEnabled(true);
            addAllBtn.setVisible(true);
        } else {
            explicitInclToggle.setVisible(false);
            subDirToggle.setVisible(false);
            fileSelector.setMultiSelectionEnabled(false);
            addAllBtn.setVisible(false);
        }
    }

    public boolean isMultiSelect()
    {
        return multiSelect;
    }

    /**
     * Returns a vector of AppFile instances that represent the
     * selected files.
     */
    public Vector getAppFiles()
    {
        Vector fileList;
        // Selected paths are checked against this string form of the Administration source
        // directory.
        String sourceString = Administration.getAdministration().getSourceDirectory().toString();
        if (multiSelect) {
            File[] array;
            if (isAllFiles()) {
                // Add All mode takes the direct children of the source directory and ignores
                // whatever the chooser has selected.
                array = Administration.getAdministration().getSourceDirectory().listFiles();
            } else {
                array = fileSelector.getSelectedFiles();
            }
            // An empty array returns an empty Vector with no dialog, because the || short-circuits
            // before validSource runs. Otherwise only the first entry is tested against the source
            // path. A failed test shows the error dialog and also returns an empty Vector.
            if (array.length == 0 || ! validSource(array[0], sourceString)) {
                return new Vector();
            }
            boolean explicitRoot = true;
            // explicitRoot is false only for Add All with explicit include off. Approving a
            // chooser selection passes true, and so does Add All with explicit include on.
            if (isAllFiles() && ! isExplicitInclude()) {
                explicitRoot = false;
            }
            // The subdirectory and explicit-include toggle states are passed on unchanged.
            fileList = Administration.getAdministration().getApplicationTreeModel().convertFilesToAppFiles(array, sourceString, isSubDir(), explicitRoot, isExplicitInclude());
        } else {
            fileList = new Vector();
            // This is null when nothing is selected; validSource then shows the error and the list
            // stays empty.
            File file = fileSelector.getSelectedFile();
            if (! validSource(file, sourceString)) {
                return fileList;
            }
            fileList.add(new AppFile(file, sourceString, true, false));
        }
        return fileList;
    }

    /**
     * Returns true if file is not null and under the given path.
     * Otherwise, alerts user with dialog and returns false.
     */
    public boolean validSource(File file, String source)
    {
        // This is a path prefix test on the absolute path, matching whole path components. On
        // failure it also shows a modal error over the main frame.
        if ( file == null || ! isUnderPath(file.getAbsolutePath(), source)) {
            JOptionPane.showMessageDialog(Administration.getAdministration().getMainFrame(), li.getString("Panel File Selection Valid Src Msg"), li.getString("Panel File Selection Add Files"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    private static boolean isUnderPath(String path, String source)
    {
        // Equal paths count as being under the source. Otherwise ApplicationTreeModel.isSubDir
        // decides, called with the source first and the candidate path second.
        return path.equals(source) || ApplicationTreeModel.isSubDir(source, path);
    }

    /**
     * Shows the dialog. Returns a value specifying how the dialog
     * was closed.
     * <UL>
     * <LI>Approve in the file chooser or 'Add All Files' - JOptionPane.OK_OPTION</LI>
     * <LI>Any other file chooser action - 1</LI>
     * <LI>other - -1</LI>
     * </UL>
     */
    public int showDialog()
    {
        // The code is cleared before each showing, so a closing that sets nothing, such as the
        // window's close button, returns -1 and not a code left from an earlier showing.
        result = -1;
        pack();
        setLocationRelativeTo(getParent());
        Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();

        // Only the width is clamped to the screen; a height larger than the screen is left as pack
        // made it.
        if ( getSize().width > screenSize.width )
            setSize(screenSize.width, getSize().height);

        // For a modal dialog, show blocks until a listener calls hide, so result already holds
        // that listener's code when it is read below.
        show();
        return result;
    }

    protected class SourceDirListener implements FocusListener, ActionListener
    {
        public void focusGained(FocusEvent e)
        {
            // do nothing
        }

        public void focusLost(FocusEvent e)
        {
            setSourceFromTextField();
        }

        public void actionPerformed(ActionEvent e)
        {
            setSourceFromTextField();
        }

        protected void setSourceFromTextField()
        {
            File oldFile = Administration.getAdministration().getSourceDirectory();
            String newDir = sourceDirField.getText();
            File newFile = new File(newDir);

            // Nothing happens when the typed path resolves to the current source, for example when
            // focus leaves a field that was not edited.
            if (newFile.getAbsolutePath().equals(oldFile.getAbsolutePath())) {
                return;
            }
            // A path that does not exist is rejected by putting the current source's absolute path
            // back into the field.
            if (! newFile.exists()) {
                sourceDirField.setText(oldFile.getAbsolutePath());
                return;
            }
            // The source must change before the chooser moves. setCurrentDirectory fires
            // directoryChanged, and FileChooserListener would otherwise test the new folder
            // against the old source and move the chooser back.
            Administration.getAdministration().setSourceDirectory(newFile);
            // The field then shows the path as FileUtils.makeInternalPath formats it.
            sourceDirField.setText(FileUtils.makeInternalPath(newFile.getAbsolutePath()));
            fileSelector.setCurrentDirectory(newFile);
        }
    }

    protected class SelectSourceListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            File sel = Utils.directoryChooser(FileSelectionPanel.this, li.getString("Panel Admin Config Source Dir"), li.getString("Panel Open"), Administration.getAdministration().getSourceDirectory());
            // A null result leaves the source, the field and the chooser as they were.
            if (sel != null) {
                sourceDirField.setText(FileUtils.makeInternalPath(sel.getAbsolutePath()));
                // This follows the same order as SourceDirListener: the source is updated before
                // the chooser moves, so the directory-change check accepts the new folder.
                Administration.getAdministration().setSourceDirectory(sel);
                fileSelector.setCurrentDirectory(sel);
            }
        }
    }

    protected class SubDirToggleListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Explicit include is enabled only while the subdirectory toggle is selected.
            explicitInclToggle.setEnabled(isSubDir());
        }
    }

    protected class AddAllListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Marks Add All mode for getAppFiles and closes with OK_OPTION, with no chooser
            // selection needed.
            allFiles = true;
            result = JOptionPane.OK_OPTION;
            hide();
        }
    }

    protected class FileChooserListener implements ActionListener, PropertyChangeListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // "ApproveSelection" is the JFileChooser approve command. Any other command, such as
            // the chooser's cancel button, ends with CANCEL_OPTION.
            if(e.getActionCommand().equals("ApproveSelection")) {
                result = JOptionPane.OK_OPTION; // added via file chooser
                hide();
            } else {
                result = JFileChooser.CANCEL_OPTION; // cancelled
                hide();
            }
        }

        public void propertyChange(PropertyChangeEvent e)
        {
            // "directoryChanged" is the JFileChooser property for its current folder.
            if(e.getPropertyName().equals("directoryChanged")) {
                File oldFile = (File) e.getOldValue();
                File newFile = (File) e.getNewValue();
                String sourceString = Administration.getAdministration().getSourceDirectory().getAbsolutePath();
                // A folder that is neither the source nor under it, for example the source's
                // parent, is refused. A null new folder is refused as well.
                if (newFile == null || ! isUnderPath(newFile.getAbsolutePath(), sourceString)){
                    // Moving back fires directoryChanged again, this time with the previous folder
                    // as the new value.
                    fileSelector.setCurrentDirectory(oldFile);
                    ProgressManager.showMessageDialog(li.getString("Panel File Selection File Outside Src"), li.getString("Panel File Selection Add Files"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    protected class HelpTipsAreaListener implements FocusListener, MouseListener
    {
        public void focusGained(FocusEvent e)
        {
            showHelpTip(e.getSource());
        }

        public void focusLost(FocusEvent e)
        {
           // do nothing
        }

        public void mouseClicked(MouseEvent e)
        {
            // do nothing
        }

        public void mousePressed(MouseEvent e)
        {
            // do nothing
        }

        public void mouseReleased(MouseEvent e)
        {
            // do nothing
        }

        /**
         * Help text follows mouse hover as well as keyboard focus.
         */
        public void mouseEntered(MouseEvent e)
        {
            showHelpTip(e.getSource());
        }

        public void mouseExited(MouseEvent e)
        {
            // do nothing
        }

        protected void showHelpTip(Object component)
        {
            // Controls are matched by identity against this dialog's own fields; any other source
            // leaves the text as it was.
            if      (component == addAllBtn)         helpTipsArea.setText(li.getString("Panel File Selection Add All HTip"));
            else if (component == selectSourceBtn)   helpTipsArea.setText(li.getString("Panel File Selection Src Dir Btn HTip"));
            else if (component == explicitInclToggle)helpTipsArea.setText(li.getString("Panel File Selection Explicit HTip"));
            else if (component == subDirToggle)      helpTipsArea.setText(li.getString("Panel File Selection Recurse HTip"));
            else if (component == fileSelector)      helpTipsArea.setText(li.getString("Panel File Selection Chooser HTip"));
            else if (component == sourceDirField)    helpTipsArea.setText(li.getString("Panel File Selection Source HTip"));
            // Putting the caret at the start makes the scroll pane show the beginning of the tip.
            helpTipsArea.setCaretPosition(0);
        }
    }
}
