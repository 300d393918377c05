/*
 * Builds the reporting screen: four report views sit in tabs inside this panel, and a toolbar and
 * menu bar are created for the caller to fetch through the getters and install. The panel listens
 * to its own tab pane. On each tab change it swaps the selected view's filter component on the
 * toolbar, points the load, export and show-record actions at that view and its table, and updates
 * the help context. The load and export actions are fetched through the same getAction() calls for
 * both the toolbar and the File menu.
 */
package com.obnero.deploy.admin.reporting;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCMenu;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.action.AboutAction;
import com.obnero.deploy.admin.action.ExitAction;
import com.obnero.deploy.admin.action.LoadAdminPageAction;
import com.obnero.deploy.admin.action.OptionsAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ReportingPanel puts together the reporting panel, which uses multiple
 * instances of DataView to supply reporting functionality.
 */
public class ReportingPanel extends JPanel implements ChangeListener, PropertyChangeListener {
	/**
	 * Not added to this panel; the surrounding frame must take it from getToolBar() and place it.
	 */
	protected JToolBar toolBar = null;
	protected  JMenuBar menuBar = null;
	/**
	 * View whose filter component is currently on the toolbar; stateChanged needs it to remove
	 * that component before showing the next one.
	 */
	protected DataView currentDataView;
	/**
	 * Shared by all instances and used to look up tab titles, tooltips, menu labels and mnemonics
	 * by key.
	 */
	protected static JCLocaleManager li = JCLocaleManager.getDefault();

    /**
     * Returns the toolbar associated with this instance.
     *
     * @return  toolbar associated with this instance.
     */
    public JToolBar getToolBar() { return toolBar; }


    /**
     * Returns the menu bar associated with this instance.
     *
     * @return  menu bar associated with this instance.
     */
    public JMenuBar getMenuBar() { return menuBar; }

    public ReportingPanel()
	{
		toolBar = new JToolBar();
		menuBar = new JMenuBar();
                
		// With only the tab pane added, the horizontal box layout lets it take the panel's full
		// area.
		this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));

		JTabbedPane tabbedPane = new JTabbedPane();
		// add() returns the component it was given, so this still refers to the same tab pane.
		tabbedPane = (JTabbedPane)add(tabbedPane);
		// Registered before any tab is added, so the selection changes that follow go through
		// stateChanged.
		tabbedPane.addChangeListener(this);
                
		/**
		 * 1st view
		 */
		DataView dataView = new ClientsView();
		tabbedPane.addTab(li.getString("Report Clients Tab"),
                                    null,
                                    dataView,
                                    li.getString("Report Clients Tab Tip"));

		/**
		 * 2nd view
		 */
		dataView = new ClientLogView();
		tabbedPane.addTab(li.getString("Report Client Conn Tab"),
							 null,
							 dataView,
							 li.getString("Report Client Conn Tab Tip"));

		/**
		 * 3rd view
		 */
		dataView = new ServerLogView();
		tabbedPane.addTab(li.getString("Report Server Conn Tab"),
							 null,
							 dataView,
							 li.getString("Report Server Conn Tab Tip"));


		/**
		 * 4th View
		 */
		dataView = new ServerLoadView();
		tabbedPane.addTab(li.getString("Report Server Load Tab"),
							 null,
							 dataView,
							 li.getString("Report Server Load Tab Tip"));
	   
		/**
		 * Buttons
		 */

		// disable button floating
		toolBar.setFloatable(false);

		// The first tab added becomes the selected one, so this starts on the clients view.
		currentDataView = (DataView) tabbedPane.getSelectedComponent();

		// toolBar.add(Action) returns the button it creates, which is how the tooltip can be set
		// from the action's short description.
		JButton b = toolBar.add(ActionLoadFromServer.getAction());
		b.setToolTipText((String)ActionLoadFromServer.getAction().getValue(Action.SHORT_DESCRIPTION));

		b = toolBar.add(ActionExport.getAction());
		b.setToolTipText((String)ActionExport.getAction().getValue(Action.SHORT_DESCRIPTION));

		// Views may return null here (ServerLoadView does), and then nothing is added.
		if(currentDataView.getFilters() != null)
		{
			toolBar.add(currentDataView.getFilters());
		}


		/**
		 * Menu Bar
		 */
      
		// File
		JCMenu file_menu = new JCMenu(li.getString("MenuFile"));
		file_menu.setMnemonic(li.getMnemonic("MenuFileMnemonic"));
		file_menu.add(ActionLoadFromServer.getAction());
		file_menu.add(ActionExport.getAction());
		file_menu.add(ExitAction.getAction());
		menuBar.add(file_menu);

		// Tools
		JCMenu tools_menu = new JCMenu(li.getString("MenuTools"));
		tools_menu.setMnemonic(li.getMnemonic("MenuToolsMnemonic"));
		// The table this action acts on is set only in stateChanged, when a tab is selected.
		tools_menu.add(ActionShowSelectedRecord.getAction());
		tools_menu.add(OptionsAction.getAction());
		tools_menu.add(LoadAdminPageAction.getAction());
		menuBar.add(tools_menu);

		// Help
		JCMenu help_menu = new JCMenu(li.getString("MenuHelp"));
		help_menu.setMnemonic(li.getMnemonic("MenuHelpMnemonic"));
		help_menu.add(AboutAction.getAction());
		menuBar.add(help_menu);
	}
	   
	/**
	 * A tab has been selected, update the data view and its button toolbar
	 */
	public void stateChanged(ChangeEvent ce)
	{
		// The only source registered is the tab pane created in the constructor.
		JTabbedPane sourceTabbedPane = (JTabbedPane) ce.getSource();

		DataView dataView = (DataView) sourceTabbedPane.getSelectedComponent();

		// Must run before currentDataView is replaced, or the old view's filters would stay on the
		// toolbar next to the new ones.
		if(currentDataView != null && currentDataView.getFilters() != null)
			toolBar.remove(currentDataView.getFilters());
					   
		currentDataView = dataView;
		if(dataView != null && dataView.getFilters() != null)
			toolBar.add(dataView.getFilters());
 
		if(dataView != null)
		{
			// Rebinds the three view-bound actions so that load, export and show-record act on the
			// tab the user is now looking at.
			ActionShowSelectedRecord.getAction().setCurrentJTable(dataView.getTable());
			ActionLoadFromServer.getAction().setCurrentDataView(dataView);
			ActionExport.getAction().setCurrentDataView(dataView);

			// set the context for help to point to the new panel
			Administration.getAdministration().setJavaHelpContext(dataView.getHelpContext());
		}
	   
		if(dataView.getTable() != null)
		{
			// Repaints the newly shown table so it is drawn with its current data.
			dataView.getTable().repaint();
		}
	} //stateChanged

	   
	/**
	 *   to satisfy the PropertyChangeListener interface
	 */
	public void propertyChange(PropertyChangeEvent pce)
	{   }
	
}//ReportingPanel
