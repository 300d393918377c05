/*
 * Action that saves a copy of the current report view's data file to a place the user picks. Its
 * worker disables the action and puts the UI in wait mode. It then asks for a target file in a
 * loop, until the user cancels, picks a file that does not exist, or agrees to overwrite one that
 * does, and copies the data file there. finished re-enables the action and resumes the UI. The
 * action is enabled only while a data view with a data file is set.
 */
package com.obnero.deploy.admin.reporting;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.util.FileUtils;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ActionExport extends JCAction {
  /**
   * Shared instance, created lazily by getAction.
   */
  protected static ActionExport singleton = null;

  protected JFileChooser saveDialog = null;

  /**
   * A locale-sensitive get string with embedded substitution parsing for
   * consistent type-safe strings
   */
  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  protected DataView currentDataView;

  static ActionExport getAction() {
    if (singleton == null) singleton = new ActionExport();
    return singleton;
  }

  public ActionExport() {
    // The one-argument constructor sets only name, mnemonic and accelerator; the icon and
    // descriptions are added only on this path.
    this(null);
    putValue(Action.SMALL_ICON, CommonIcons.save);
    putValue(Action.SHORT_DESCRIPTION, li
      .getString("Export Report Data Short"));
    putValue(Action.LONG_DESCRIPTION, li.getString("Export Report Data Long"));
  }

  public ActionExport(DataView dataView) {
    super(li.getString("Export Report Data Menu Item"), li
      .getMnemonic("Export Report Data Mnemonic"), li
      .getKeyStroke("Export Report Data Accelerator"));
    setCurrentDataView(dataView);
  }

  public void actionPerformed(ActionEvent e) {
    new ExportWorker(this);
  }

  public void setCurrentDataView(DataView dataView) {
    currentDataView = dataView;
    // A view without a data file disables the action, as does a null view.
    setEnabled(currentDataView != null
      && currentDataView.getDataFile() != null);
  }

  public DataView getCurrentDataView() {
    return currentDataView;
  }

  static class ExportWorker extends JCSwingWorker {
    private final ActionExport owner;

    ExportWorker(ActionExport owner) {
      this.owner = owner;
    }

    public void start() {
      owner.setEnabled(false);
      ProgressManager.userWait();
    }

    public Object construct() {

      // Created on first use and kept on the action, so later exports reuse the same chooser.
      if (owner.saveDialog == null) owner.saveDialog = new JFileChooser();
      while (true) {
        int rc =
          owner.saveDialog.showSaveDialog(Administration.getAdministration()
            .getMainFrame());
        // Cancelling or an error in the dialog ends the export with nothing copied.
        if (rc != JFileChooser.APPROVE_OPTION) return null;
        File saveFile = owner.saveDialog.getSelectedFile();
        if (!saveFile.exists()) break;
        int result =
          ProgressManager.showConfirmDialog(li
            .getString("Action Report Export Overwrite"), li
            .getString("Action Report Export Overwrite Title"),
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Any answer other than No, including closing the dialog, accepts the overwrite; No shows
        // the save dialog again.
        if (result != JOptionPane.NO_OPTION) break;
      }

      // The target is the chooser's current selection, which is the file the loop stopped on.
      FileUtils.copyFiles(owner.currentDataView.getDataFile(),
        owner.saveDialog.getSelectedFile(), true);
      return null;
    }

    public void finished() {
      owner.setEnabled(true);
      ProgressManager.userResume();
    }
  }

}
