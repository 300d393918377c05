/*
 * Action that reloads the current report view from the server. Its worker disables the action,
 * asks the data view for its log, and reloads the table whether or not that succeeded. It shows an
 * error dialog when the log could not be got, then re-enables the action. The action is enabled
 * whenever a data view is set.
 */
package com.obnero.deploy.admin.reporting;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.CommonIcons;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ActionLoadFromServer extends JCAction {
  protected static ActionLoadFromServer singleton = null;

  /**
   * A locale-sensitive get string with embedded substitution parsing for
   * consistent type-safe strings
   */
  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  protected JTable currentJTable;

  protected DataView currentDataView;

  static ActionLoadFromServer getAction() {
    if (singleton == null) singleton = new ActionLoadFromServer();
    return singleton;
  }

  public ActionLoadFromServer() {
    // Delegates with no view, so a new instance starts disabled.
    this(null);
  }

  public ActionLoadFromServer(DataView dataView) {
    super(li.getString("Bundle Refresh Menu Item"), li
      .getMnemonic("Bundle Refresh Mnemonic"), li
      .getKeyStroke("Bundle Refresh Accelerator"));
    // The icon and descriptions are set here, so both constructors give them.
    putValue(Action.SMALL_ICON, CommonIcons.refresh);
    putValue(Action.SHORT_DESCRIPTION, li.getString("Bundle Refresh Short"));
    putValue(Action.LONG_DESCRIPTION, li.getString("Bundle Refresh Long"));
    setCurrentDataView(dataView);
  }

  public void actionPerformed(ActionEvent e) {
    new LoadFromServerWorker(this);
  }

  public void setCurrentDataView(DataView dataView) {
    currentDataView = dataView;
    // Any non-null view enables the action; unlike export, no data file is needed.
    setEnabled(currentDataView != null);
  }

  public DataView getCurrentDataView() {
    return currentDataView;
  }

  static class LoadFromServerWorker extends JCSwingWorker {
    private final ActionLoadFromServer owner;

    LoadFromServerWorker(ActionLoadFromServer owner) {
      this.owner = owner;
    }

    public void start() {
      owner.setEnabled(false);
    }

    public Object construct() {
      // The log result is kept, but loadTable runs in either case, so the table is refreshed even
      // when retrieval fails.
      boolean status = owner.getCurrentDataView().getLog();
      owner.getCurrentDataView().loadTable();
      // The dialog has a null parent, so it is not placed over the main frame.
      if (!status)
        JOptionPane.showMessageDialog(null, li
          .getString("Report Server Log Not Available"), li
          .getString("Report Log Retrieve Failed"), JOptionPane.ERROR_MESSAGE);
      return null;
    }

    public void finished() {
      owner.setEnabled(true);
    }
  }
}
