/*
 * Builds and runs the main administration window: a tabbed pane of seven panels, each with its own
 * menu bar and toolbar, above a status bar. Start must be called once after construction; it
 * installs the platform and application tree models, refreshes the application model, calls
 * setupMenus to build every menu and toolbar, then sizes the frame and sets the first enabled
 * state of the actions. Menu items and toolbar buttons are built from singleton actions got
 * through getAction(), so enabling or disabling one action changes every item and button made from
 * it. On a tab change, enableDisable swaps the menu bar, the toolbar in the holder's first slot
 * and the help context, while tree selection listeners recompute which bundle or platform actions
 * can be used.
 */
package com.obnero.deploy.admin;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCMenu;
import com.obnero.deploy.admin.action.AboutAction;
import com.obnero.deploy.admin.action.AddDirectoryAction;
import com.obnero.deploy.admin.action.AddFilesAction;
import com.obnero.deploy.admin.action.AddJREAction;
import com.obnero.deploy.admin.action.AddPlatformAction;
import com.obnero.deploy.admin.action.CDBuilderWizardAction;
import com.obnero.deploy.admin.action.ClearPasswordCacheAction;
import com.obnero.deploy.admin.action.ContextHelpAction;
import com.obnero.deploy.admin.action.CopyServerVersionAction;
import com.obnero.deploy.admin.action.CopySourceVersionAction;
import com.obnero.deploy.admin.action.ExitAction;
import com.obnero.deploy.admin.action.ExportBundleAction;
import com.obnero.deploy.admin.action.ImportBundleAction;
import com.obnero.deploy.admin.action.JavaHelpAction;
import com.obnero.deploy.admin.action.LoadAdminPageAction;
import com.obnero.deploy.admin.action.MoveDownAction;
import com.obnero.deploy.admin.action.MoveUpAction;
import com.obnero.deploy.admin.action.NewBundleAction;
import com.obnero.deploy.admin.action.NewBundleWizardAction;
import com.obnero.deploy.admin.action.NewVersionAction;
import com.obnero.deploy.admin.action.OptionsAction;
import com.obnero.deploy.admin.action.RefreshBundleAction;
import com.obnero.deploy.admin.action.RefreshPlatformAction;
import com.obnero.deploy.admin.action.RemoveOnBundleAction;
import com.obnero.deploy.admin.action.RemoveOnPlatformAction;
import com.obnero.deploy.admin.action.SaveBundleAction;
import com.obnero.deploy.admin.action.UpdateServerBundleAction;
import com.obnero.deploy.admin.action.UpdateServerPlatformAction;
import com.obnero.deploy.admin.action.UploadErrorPageAction;
import com.obnero.deploy.admin.app.ApplicationTreeNode;
import com.obnero.deploy.admin.app.FileTreeNode;
import com.obnero.deploy.admin.app.FilesTreeNode;
import com.obnero.deploy.admin.app.PlatformTreeNode;
import com.obnero.deploy.admin.app.VersionTreeNode;
import com.obnero.deploy.admin.panels.AuthConfigPanel;
import com.obnero.deploy.admin.panels.BundleTransferPanel;
import com.obnero.deploy.admin.reporting.ReportingPanel;
import com.obnero.deploy.admin.server.DDServerGroupPanel;
import com.obnero.deploy.admin.server.DDServerListPanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Main admin window
 *
 */
public class AdministrationFrame extends JFrame {

    //Component which the toolbars and menus currently target
    protected Component currentTab = null;

    //Tabbed Pane
    protected JTabbedPane jTabbedPaneMain = new JTabbedPane();

    //Panels for the tree
    protected JCPanelTree jcPanelTreeApplication = new JCPanelTree();
    /**
     * The platform tree panel; setupMenus makes its root visible, and platformEnableDisable treats
     * a selected node with no parent as that root.
     */
    protected JCPanelTree jcPanelTreePlatform = new JCPanelTree();

    //UI for the reports
    protected ReportingPanel jcPanelReporting = new ReportingPanel();

    //UI for the transfer
    protected BundleTransferPanel bundleTransferPanel = new BundleTransferPanel();

    //UI for the auth config
    protected AuthConfigPanel authConfigPanel = new AuthConfigPanel();

    //UIs for servers and server groups
    protected DDServerGroupPanel serverGroupPanel = new DDServerGroupPanel();
    /**
     * Both server panels get their lists from Administration at the end of setupMenus; their tabs
     * have toolbars with no buttons and no action state to update.
     */
    protected DDServerListPanel serverListPanel = new DDServerListPanel();

    //The models for the trees
    protected ApplicationTreeModel applicationTreeModel;
    /**
     * Both models are assigned in Start, not at construction, so bundleEnableDisable and
     * platformEnableDisable must not run before Start has set them, as both call isLoaded() on
     * them.
     */
    protected PlatformTreeModel platformTreeModel;

    //The menu bars
    protected JMenuBar menuBarBundle = new JMenuBar();
    protected JMenuBar menuBarPlatform = new JMenuBar();
    /**
     * The bundle, platform, transfer, servers and groups bars are filled by setupMenus; the
     * reporting and auth config bars stay null until setupMenus takes them from their panels.
     */
    protected JMenuBar menuBarReporting = null;
    protected JMenuBar menuBarAuthConfig = null;
    protected JMenuBar menuBarTransfer = new JMenuBar();
    protected JMenuBar menuBarServers = new JMenuBar();
    protected JMenuBar menuBarGroups = new JMenuBar();

    //Components
    protected JLabel statusBar = new JLabel();

    /**
     * Layout of the content pane: toolbars to the north, tabs in the centre, status bar to the
     * south.
     */
    protected BorderLayout borderLayout1 = new BorderLayout();

    //Toolbars and server combobox
    protected JPanel toolBarHolder = new JPanel();
    /**
     * Filled from Administration's server list when the field is initialised, so the
     * Administration singleton must already be usable when the frame is constructed; setupMenus
     * makes it editable and places it between the tab toolbar and the help toolbar.
     */
    protected JComboBox serverListComboBox = new JComboBox(Administration.getAdministration().getServers());

    /**
     * One toolbar per tab; only the current tab's toolbar sits in the holder at any time.
     */
    protected JToolBar toolBarBundle = new JToolBar();
    protected JToolBar toolBarPlatform = new JToolBar();
    /**
     * Like their menu bars, the reporting and auth config toolbars belong to their panels and are
     * null until setupMenus fetches them.
     */
    protected JToolBar toolBarReporting = null;
    protected JToolBar toolBarAuthConfig = null;
    protected JToolBar toolBarTransfer = new JToolBar();
    /**
     * The servers and groups toolbars get no buttons; they only fill the holder's first slot while
     * those tabs are shown.
     */
    protected JToolBar toolBarServers = new JToolBar();
    protected JToolBar toolBarGroups = new JToolBar();

    /**
     * Shared locale manager for every string and mnemonic looked up by key in this class.
     */
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    /**
     * Only enables window events and sets the icon; the UI itself is built later by Start.
     * Enabling window events lets processWindowEvent see a close request even before setupMenus
     * adds its window listener.
     */
    public AdministrationFrame() {
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        //Set the frame's icon
        setIconImage(((ImageIcon) CommonIcons.admin).getImage());
    }

    /**
     * Build the menus
     */
    protected void setupMenus() {
        // Builds every menu bar and toolbar, wires the listeners and adds the tabs; it runs from
        // Start after the tree models are set, because the tree listeners it adds call the enable
        // methods that read those models.
        getContentPane().setLayout( borderLayout1 );
        setTitle(li.getString("Admin DeployDirector Admin"));
        this.addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    // Routes a close request to this_windowClosing, which asks Administration to
                    // exit with status 0.
                    this_windowClosing(e);
                }
            });

        // A single space rather than empty text, as in setStatusText, so the label is never empty
        // before the first message arrives.
        statusBar.setText( " " );
        //Do the menus for the bundle screen
        JCMenu menu = new JCMenu(li.getString("MenuFile"));
        menu.setMnemonic(li.getMnemonic("MenuFileMnemonic"));
        menuBarBundle.add(menu);

        // File menu of the bundles tab: refresh, save, upload to server, export and import, then
        // exit. The same action objects are reused in the other tabs' menus and toolbars.
        JMenuItem menuItem = menu.add(RefreshBundleAction.getAction());
        menuItem = menu.add(SaveBundleAction.getAction());

        menu.addSeparator();

        menuItem = menu.add(UpdateServerBundleAction.getAction());

        menu.addSeparator();

        menuItem = menu.add(ExportBundleAction.getAction());
        menuItem = menu.add(ImportBundleAction.getAction());

        menu.addSeparator();

        menuItem = menu.add(ExitAction.getAction());

        menu = new JCMenu(li.getString("MenuEdit"));
        menu.setMnemonic(li.getMnemonic("MenuEditMnemonic"));
        menuBarBundle.add(menu);

        menuItem = menu.add(NewBundleWizardAction.getAction());
        // The wizard items take their icon from the action's SmallIcon value; the other Edit items
        // below get theirs from CommonIcons.
        menuItem.setIcon((Icon) NewBundleWizardAction.getAction().getValue("SmallIcon"));
        menuItem = menu.add(CDBuilderWizardAction.getAction());
        menuItem.setIcon((Icon) CDBuilderWizardAction.getAction().getValue("SmallIcon"));

        menu.addSeparator();

        menuItem = menu.add(NewBundleAction.getAction());
        menuItem.setIcon(CommonIcons.newApplication);
        menuItem = menu.add(NewVersionAction.getAction());
        menuItem.setIcon(CommonIcons.newVersion);
        menuItem = menu.add(CopyServerVersionAction.getAction());
        menuItem.setIcon(CommonIcons.copyServerVersion);
        menuItem = menu.add(CopySourceVersionAction.getAction());
        menuItem.setIcon(CommonIcons.copyVersion);

        menu.addSeparator();

        menuItem = menu.add(AddDirectoryAction.getAction());
        menuItem.setIcon(CommonIcons.addDirectory);
        menuItem = menu.add(AddFilesAction.getAction());
        menuItem.setIcon(CommonIcons.addFiles);
        menuItem = menu.add(RemoveOnBundleAction.getAction());
        menuItem.setIcon(CommonIcons.remove);

        menu.addSeparator();

        menuItem = menu.add(MoveUpAction.getAction());
        menuItem.setIcon(CommonIcons.up);
        menuItem = menu.add(MoveDownAction.getAction());
        menuItem.setIcon(CommonIcons.down);

        menu = new JCMenu(li.getString("MenuTools"));
        menu.setMnemonic(li.getMnemonic("MenuToolsMnemonic"));
        menuBarBundle.add(menu);

        // Tools menu; among all the tabs, only the bundles tab also offers clearing the password
        // cache.
        menuItem = menu.add(OptionsAction.getAction());
        menuItem = menu.add(LoadAdminPageAction.getAction());
        menuItem = menu.add(ClearPasswordCacheAction.getAction());

        menu = new JCMenu(li.getString("MenuHelp"));
        menu.setMnemonic(li.getMnemonic("MenuHelpMnemonic"));
        menuBarBundle.add(menu);

        HelpBroker hb = Administration.getAdministration().getHelpBroker();
        // Only when a help broker exists does the JavaHelp action get a listener that shows help
        // for the component firing it; with no broker the action keeps whatever listener it
        // already had.
        if (hb != null)
            JavaHelpAction.getAction().setActionListener(new CSH.DisplayHelpFromSource(hb));

        menuItem = menu.add(AboutAction.getAction());

        //Do the platform menus
        menu = new JCMenu(li.getString("MenuFile"));
        // Platform tab menus: refresh and upload to server, then add platform, add JRE and remove,
        // the five actions platformEnableDisable manages.
        menu.setMnemonic(li.getMnemonic("MenuFileMnemonic"));
        menuBarPlatform.add(menu);

        menuItem = menu.add(RefreshPlatformAction.getAction());
        menuItem.setIcon(CommonIcons.refresh);
        menuItem = menu.add(UpdateServerPlatformAction.getAction());
        menuItem.setIcon(CommonIcons.uploadToServer);

        menu.addSeparator();

        menuItem = menu.add(ExitAction.getAction());

        menu = new JCMenu(li.getString("MenuEdit"));
        menu.setMnemonic(li.getMnemonic("MenuEditMnemonic"));
        menuBarPlatform.add(menu);

        // Platform Edit menu: add platform, add JRE and remove, each with an icon from
        // CommonIcons.
        menuItem = menu.add(AddPlatformAction.getAction());
        menuItem.setIcon(CommonIcons.addPlatform);
        menuItem = menu.add(AddJREAction.getAction());
        menuItem.setIcon(CommonIcons.addJRE);
        menuItem = menu.add(RemoveOnPlatformAction.getAction());
        menuItem.setIcon(CommonIcons.remove);

        menu = new JCMenu(li.getString("MenuTools"));
        menu.setMnemonic(li.getMnemonic("MenuToolsMnemonic"));
        menuBarPlatform.add(menu);

        menu.add(OptionsAction.getAction());
        menu.add(LoadAdminPageAction.getAction());

        menu = new JCMenu(li.getString("MenuHelp"));
        menu.setMnemonic(li.getMnemonic("MenuHelpMnemonic"));
        menuBarPlatform.add(menu);

        menuItem = menu.add(AboutAction.getAction());

        //Get the menu bar from the reporting panel
        menuBarReporting = jcPanelReporting.getMenuBar();

        //Same for the Auth Config panel
        menuBarAuthConfig = authConfigPanel.getMenuBar();

        //Do the transfer menu
        menu = new JCMenu();
        // The transfer tab reuses RefreshBundleAction, the very object on the bundles tab, which
        // is why both transferEnableDisable and bundleEnableDisable set its enabled state.
        menu.setText(li.getString("MenuFile"));
        menu.setMnemonic(li.getMnemonic("MenuFileMnemonic"));
        menuBarTransfer.add(menu);

        menuItem = menu.add(RefreshBundleAction.getAction());


        menu.addSeparator();

        menuItem = menu.add(ExitAction.getAction());

        menu = new JCMenu(li.getString("MenuTools"));
        menu.setMnemonic(li.getMnemonic("MenuToolsMnemonic"));
        menuBarTransfer.add(menu);

        menuItem = menu.add(OptionsAction.getAction());
        menuItem = menu.add(LoadAdminPageAction.getAction());

        menu = new JCMenu(li.getString("MenuHelp"));
        menu.setMnemonic(li.getMnemonic("MenuHelpMnemonic"));
        menuBarTransfer.add(menu);

        menuItem = menu.add(AboutAction.getAction());

        //Do the server menu
        menu = new JCMenu();
        // The servers and groups tabs get only Exit, the Tools items and About; nothing in this
        // class changes the enabled state of actions on them.
        menu.setText(li.getString("MenuFile"));
        menu.setMnemonic(li.getMnemonic("MenuFileMnemonic"));
        menuBarServers.add(menu);

        menuItem = menu.add(ExitAction.getAction());

        menu = new JCMenu(li.getString("MenuTools"));
        menu.setMnemonic(li.getMnemonic("MenuToolsMnemonic"));
        menuBarServers.add(menu);

        menuItem = menu.add(OptionsAction.getAction());
        menuItem = menu.add(LoadAdminPageAction.getAction());

        menu = new JCMenu(li.getString("MenuHelp"));
        menu.setMnemonic(li.getMnemonic("MenuHelpMnemonic"));
        menuBarServers.add(menu);

        menuItem = menu.add(AboutAction.getAction());

        //Do the transfer groups menu
        menu = new JCMenu();
        menu.setText(li.getString("MenuFile"));
        menu.setMnemonic(li.getMnemonic("MenuFileMnemonic"));
        menuBarGroups.add(menu);

        menuItem = menu.add(ExitAction.getAction());

        menu = new JCMenu(li.getString("MenuTools"));
        menu.setMnemonic(li.getMnemonic("MenuToolsMnemonic"));
        menuBarGroups.add(menu);

        menuItem = menu.add(OptionsAction.getAction());
        menuItem = menu.add(LoadAdminPageAction.getAction());

        menu = new JCMenu(li.getString("MenuHelp"));
        menu.setMnemonic(li.getMnemonic("MenuHelpMnemonic"));
        menuBarGroups.add(menu);

        menuItem = menu.add(AboutAction.getAction());

        //set to the bundle menu bar
        setJMenuBar( menuBarBundle );

        //Create the toolbars
        //The bundle toolbar
        toolBarBundle.setFloatable( false );

        // Each toolbar button is built from the same action as its menu item, shows only its icon
        // because its text is set to null, and takes the action's ShortDescription as its tooltip.
        JButton button = toolBarBundle.add(RefreshBundleAction.getAction());
        button.setToolTipText((String) RefreshBundleAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        button = toolBarBundle.add(SaveBundleAction.getAction());
        button.setToolTipText((String) SaveBundleAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        button = toolBarBundle.add(UpdateServerBundleAction.getAction());
        button.setToolTipText((String) UpdateServerBundleAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        toolBarBundle.addSeparator();

        button = toolBarBundle.add(NewBundleWizardAction.getAction());
        button.setToolTipText((String) NewBundleWizardAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        button = toolBarBundle.add(CDBuilderWizardAction.getAction());
        button.setToolTipText((String) CDBuilderWizardAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        toolBarBundle.addSeparator();

        button = toolBarBundle.add(NewBundleAction.getAction());
        button.setToolTipText((String) NewBundleAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        button = toolBarBundle.add(NewVersionAction.getAction());
        button.setToolTipText((String) NewVersionAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        button = toolBarBundle.add(CopyServerVersionAction.getAction());
        button.setToolTipText((String) CopyServerVersionAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        button = toolBarBundle.add(CopySourceVersionAction.getAction());
        button.setToolTipText((String) CopySourceVersionAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        toolBarBundle.addSeparator();

        button = toolBarBundle.add(AddDirectoryAction.getAction());
        button.setToolTipText((String) AddDirectoryAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        button = toolBarBundle.add(AddFilesAction.getAction());
        button.setToolTipText((String) AddFilesAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        button = toolBarBundle.add(RemoveOnBundleAction.getAction());
        button.setToolTipText((String) RemoveOnBundleAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        toolBarBundle.addSeparator();

        button = toolBarBundle.add(MoveUpAction.getAction());
        button.setToolTipText((String) MoveUpAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        button = toolBarBundle.add(MoveDownAction.getAction());
        button.setToolTipText((String) MoveDownAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        //The platform toolbar
        toolBarPlatform.setFloatable( false );

        button = toolBarPlatform.add(RefreshPlatformAction.getAction());
        button.setToolTipText((String) RefreshPlatformAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        button = toolBarPlatform.add(UpdateServerPlatformAction.getAction());
        button.setToolTipText((String) UpdateServerPlatformAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        toolBarPlatform.addSeparator();

        button = toolBarPlatform.add(AddPlatformAction.getAction());
        button.setToolTipText((String) AddPlatformAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        button = toolBarPlatform.add(AddJREAction.getAction());
        button.setToolTipText((String) AddJREAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        button = toolBarPlatform.add(RemoveOnPlatformAction.getAction());
        button.setToolTipText((String) RemoveOnPlatformAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        //The reporting toolbar
        toolBarReporting = jcPanelReporting.getToolBar();

        //The auth config toolbar
        toolBarAuthConfig = authConfigPanel.getToolBar();

        //The transfer toolbar
        toolBarTransfer.setFloatable( false );

        // The transfer toolbar has one refresh button bound to the shared RefreshBundleAction.
        button = toolBarTransfer.add(RefreshBundleAction.getAction());
        button.setToolTipText((String) RefreshBundleAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        //The empty toolbars for the servers and groups tabs
        toolBarServers.setFloatable(false);
        toolBarGroups.setFloatable(false);

        //Context help
        JToolBar helpToolBar = new JToolBar();
        // Context help has its own toolbar at the right end of the holder and stays in place for
        // every tab.
        helpToolBar.setFloatable( false );
        button = helpToolBar.add( ContextHelpAction.getAction()  );
        button.setToolTipText((String) ContextHelpAction.getAction().getValue("ShortDescription"));
        button.setText(null);

        //main toolbars are set according to the tabbed pane
        toolBarHolder.setLayout(new GridBagLayout());
        // The holder is a one-row grid: column 0 holds the current tab's toolbar, column 1 the
        // server combo box, which takes all spare width through weightx 1.0, and column 2 the help
        // toolbar. The tab toolbar is added first, so it is child 0, the slot enableDisable
        // removes and replaces on a tab change.
        serverListComboBox.setEditable(true);
        toolBarHolder.add(toolBarBundle,
                 new GridBagConstraints(0,0, 1,1,0.0,0.0,
                 GridBagConstraints.WEST,GridBagConstraints.NONE,
                 new Insets(0,0,0,0),0,0));

        serverListComboBox.setEditable(true);
        toolBarHolder.add(toolBarBundle,
                 new GridBagConstraints(0,0, 1,1,0.0,0.0,
                 GridBagConstraints.WEST,GridBagConstraints.NONE,
                 new Insets(0,0,0,0),0,0));
        // Two pixels of inset around the combo box; HORIZONTAL fill stretches it across its
        // column.
        toolBarHolder.add(serverListComboBox,
                 new GridBagConstraints(1,0, 1,1,1.0,0.0,
                 GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                 new Insets(2,2,2,2),0,0));
        toolBarHolder.add(helpToolBar,
                 new GridBagConstraints(2,0, 1,1,0.0,0.0,
                 GridBagConstraints.EAST,GridBagConstraints.NONE,
                 new Insets(0,0,0,0),0,0));

        // Every tab switch goes through jTabbedPaneMain_stateChanged to enableDisable.
        jTabbedPaneMain.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                jTabbedPaneMain_stateChanged(e);
            }
        });

        // Listens to Administration for a change of the current server; the status bar then shows
        // the localized connected message with the new value put in as argument {0}.
        Administration.getAdministration().addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("Current Server Property")) {
                    String text = MessageFormat.format(li.getString("Admin Status Connected To"),
                                    new Object[] {evt.getNewValue()});
                    setStatusText(text);
                }
            }
        });

        //Assemble it
        getContentPane().add(toolBarHolder, BorderLayout.NORTH);
        getContentPane().add(statusBar, BorderLayout.SOUTH);

        getContentPane().add(jTabbedPaneMain, BorderLayout.CENTER);

        //Some more content
        jcPanelTreePlatform.getTree().setRootVisible(true);

        //Set up the bundle transfer panel
        bundleTransferPanel.setApplicationTreeModel(Administration.getAdministration().getApplicationTreeModel());
        // The transfer panel shares the application tree model with the bundles tab, and the
        // transfer and group panels are both given the server group list from Administration.
        bundleTransferPanel.setGroupList(Administration.getAdministration().getServerGroups());

        // The order here sets each tab's index; enableDisable compares components rather than
        // indexes, so reordering tabs needs no change there.
        jTabbedPaneMain.add(jcPanelTreeApplication, li.getString("Admin Tab Bundles"));
        jTabbedPaneMain.add(jcPanelTreePlatform, li.getString("Admin Tab Platform"));
        jTabbedPaneMain.add(jcPanelReporting, li.getString("Admin Tab Reporting"));
        jTabbedPaneMain.add(authConfigPanel, li.getString("Admin Tab Auth Config"));
        jTabbedPaneMain.add(bundleTransferPanel, li.getString("Admin Tab Transfer"));
        jTabbedPaneMain.add(serverListPanel, li.getString("Admin Tab Servers"));
        jTabbedPaneMain.add(serverGroupPanel, li.getString("Admin Tab Transfer Grp"));

        // Records the tab selected at start, the first one added, so the first tab change knows
        // which panel it is leaving.
        currentTab = jTabbedPaneMain.getSelectedComponent();

        // Each selection change in either tree recomputes that tree's actions from the newly
        // selected node.
        jcPanelTreeApplication.getTree().addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                bundleEnableDisable(jcPanelTreeApplication.getSelectedNode());
            }
        });

        jcPanelTreePlatform.getTree().addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                platformEnableDisable(jcPanelTreePlatform.getSelectedNode());
            }
        });

        //Set the group and server lists
        serverGroupPanel.setGroupList(Administration.getAdministration().getServerGroups());
        serverListPanel.setServerList(Administration.getAdministration().getServers());
    }

    /** Set the text in the status bar.
     *
     *  @param new_text The new status line text.
     */
    public void setStatusText(String new_text) {
        // A null message is shown as one space, so the label never holds empty text.
        if (new_text != null) {
            statusBar.setText(new_text);
        } else {
            statusBar.setText(" ");
        }
    }

    /**
     * The order of steps matters: the models are assigned before setupMenus, whose listeners call
     * enable methods that read them; the menus exist before sizing, which moves the split pane
     * dividers; and the enable methods run last so the actions start matching the current tab and
     * selection.
     */
    public void Start() {
        //Get the platform model and add it
        platformTreeModel = Administration.getAdministration().getPlatformTreeModel();
        jcPanelTreePlatform.setModel(platformTreeModel);

        //Get the application model, add it and refresh it
        applicationTreeModel = Administration.getAdministration().getApplicationTreeModel();
        jcPanelTreeApplication.setModel(applicationTreeModel);
        // Only the application model is refreshed here; the platform model is installed as
        // Administration returns it.
        applicationTreeModel.refresh();

        //Set up menus and things
        setupMenus();
        validate();

        Dimension screenSize;

        //Now on to fit to size
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The frame takes three quarters of each screen dimension, truncated to int: a 1600x1200
        // screen gives 1200x900.
        Dimension frameSize = new Dimension(
            (int)(screenSize.width*0.75), (int)(screenSize.height*0.75));
        setSize(frameSize);

        // Caps the size used for centring at the screen size.
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }

        // Centres the frame on the screen: with the example sizes, ((1600-1200)/2, (1200-900)/2) =
        // (200, 150).
        setLocation((screenSize.width - frameSize.width) / 2,
                    (screenSize.height - frameSize.height) / 2);
        // Both split panes put their divider at 40% of the frame width, 480 pixels for a
        // 1200-pixel-wide frame.
        jcPanelTreeApplication.getSplitPane().setDividerLocation((int)(frameSize.width * .4));
        jcPanelTreePlatform.getSplitPane().setDividerLocation((int)(frameSize.width * .4));

        //Set up the initial enabled state of the actions
        bundleEnableDisable(jcPanelTreeApplication.getSelectedNode());
        platformEnableDisable(jcPanelTreePlatform.getSelectedNode());
    }

    //show the about box
    public void showHelpAbout() {
        // Centres the about box over the frame, not over the screen: a 400x300 dialog over a
        // 1200x900 frame at (200,150) lands at (600,450). Because it is modal, show() blocks until
        // the dialog is closed.
        AdministrationFrame_AboutBox dlg = new AdministrationFrame_AboutBox(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = getSize();
        Point loc = getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        dlg.show();
    }

    //Overridden so we can exit on System Close
    protected void processWindowEvent(WindowEvent e) {
        // The superclass call comes first so normal window handling and the window listeners run;
        // then a closing request exits through Administration with status 0.
        super.processWindowEvent(e);

        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            Administration.getAdministration().exit(0, true);
        }
    }

    /**
     * Ignores change events from any source but the main tabbed pane.
     */
    void jTabbedPaneMain_stateChanged(ChangeEvent e) {
        if (e.getSource() == jTabbedPaneMain) {
            enableDisable();
        }
    }

    /**
     * The window listener's closing path, added in setupMenus; it exits through Administration
     * with status 0.
     */
    void this_windowClosing(WindowEvent e) {
        Administration.getAdministration().exit(0, true);
    }

    public JCPanelTree getApplicationPanel() {
        return jcPanelTreeApplication;
    }

    /**
     * Works in two steps on a tab change. First it calls the enable method of the tab being left;
     * the tabbed pane already reports the new tab, so those methods take their not-selected branch
     * and switch the old tab's actions off. Then it records the new tab, sets its help context and
     * menu bar, puts its toolbar into the holder's slot 0 and, for the bundles, platform and
     * transfer tabs, recomputes the actions. The order matters because RefreshBundleAction is
     * shared by bundles and transfer: disabling after enabling would leave it off on the new tab.
     */
    public void enableDisable() {
        //Disable the old component
        if (currentTab == jcPanelTreeApplication) {
            bundleEnableDisable(jcPanelTreeApplication.getSelectedNode());
        } else if (currentTab == jcPanelTreePlatform) {
            platformEnableDisable(jcPanelTreePlatform.getSelectedNode());
        } else if (currentTab == jcPanelReporting) {
            //Nothing to do here yet
        } else if (currentTab == authConfigPanel) {
            //Nothing to do here yet
        } else if (currentTab == bundleTransferPanel) {
            transferEnableDisable();
        } else if (currentTab == serverListPanel) {
            // nothing to do here yet
        } else if (currentTab == serverGroupPanel) {
            // nothing to do here yet
        }

        //Set up the new component
        currentTab = jTabbedPaneMain.getSelectedComponent();

        if (currentTab == jcPanelTreeApplication) {
            Administration.getAdministration().setJavaHelpContext("HT_BUNDLES");
            setJMenuBar( menuBarBundle );
            // Slot 0 holds the current tab's toolbar, so removing index 0 drops the old one
            // without touching the combo box or the help toolbar.
            toolBarHolder.remove(0);
            toolBarHolder.add(toolBarBundle, 0);
            bundleEnableDisable(jcPanelTreeApplication.getSelectedNode());
        } else if (currentTab == jcPanelTreePlatform) {
            Administration.getAdministration().setJavaHelpContext("HT_PLATFORM");
            setJMenuBar( menuBarPlatform );
            toolBarHolder.remove(0);
            toolBarHolder.add(toolBarPlatform, 0);
            platformEnableDisable(jcPanelTreePlatform.getSelectedNode());
        } else if (currentTab == jcPanelReporting) {
            Administration.getAdministration().setJavaHelpContext("HT_REPORTING");
            // The reporting and auth config tabs install their panels' own bar and toolbar,
            // fetched in setupMenus, and no action state is updated for them here.
            setJMenuBar( menuBarReporting );
            toolBarHolder.remove(0);
            toolBarHolder.add(toolBarReporting, 0);
        } else if (currentTab == authConfigPanel) {
            Administration.getAdministration().setJavaHelpContext("HT_AUTHCONFIG");
            setJMenuBar( menuBarAuthConfig );
            toolBarHolder.remove(0);
            toolBarHolder.add(toolBarAuthConfig, 0);
        } else if (currentTab == bundleTransferPanel) {
            Administration.getAdministration().setJavaHelpContext("HT_TRANSFER");
            setJMenuBar( menuBarTransfer );
            toolBarHolder.remove(0);
            toolBarHolder.add(toolBarTransfer, 0);
            transferEnableDisable();
        } else if (currentTab == serverListPanel) {
            Administration.getAdministration().setJavaHelpContext("HT_SERVERS");
            setJMenuBar( menuBarServers );
            toolBarHolder.remove(0);
            toolBarHolder.add(toolBarServers, 0);
        } else if (currentTab == serverGroupPanel) {
            Administration.getAdministration().setJavaHelpContext("HT_TRANSFERGRP");
            setJMenuBar( menuBarGroups );
            toolBarHolder.remove(0);
            toolBarHolder.add(toolBarGroups, 0);
        }
    }

    /**
     * Decides which bundle actions are enabled through three gates: outside the bundles tab the
     * listed actions are all off; before the model is loaded only Refresh is on; once it is
     * loaded, Update, Refresh, Save, New bundle and the error page upload are on, and the rest
     * follow the selected node.
     */
    public void bundleEnableDisable(TreeNode selectedNode) {
        if (jTabbedPaneMain.getSelectedComponent() != jcPanelTreeApplication) {
            // just disable everything for now
            UpdateServerBundleAction.getAction().setEnabled(false);
            RefreshBundleAction.getAction().setEnabled(false);
            SaveBundleAction.getAction().setEnabled(false);
            NewBundleAction.getAction().setEnabled(false);
            NewVersionAction.getAction().setEnabled(false);
            CopyServerVersionAction.getAction().setEnabled(false);
            CopySourceVersionAction.getAction().setEnabled(false);
            AddDirectoryAction.getAction().setEnabled(false);
            AddFilesAction.getAction().setEnabled(false);
            RemoveOnBundleAction.getAction().setEnabled(false);
            MoveUpAction.getAction().setEnabled(false);
            MoveDownAction.getAction().setEnabled(false);
            return;
        }

        // Before the bundle list is loaded, Refresh is the only action left on, so the list can be
        // fetched.
        if (applicationTreeModel.isLoaded() == false) {
            // just disable everything for now
            UpdateServerBundleAction.getAction().setEnabled(false);
            RefreshBundleAction.getAction().setEnabled(true);
            SaveBundleAction.getAction().setEnabled(false);
            NewBundleAction.getAction().setEnabled(false);
            NewVersionAction.getAction().setEnabled(false);
            CopyServerVersionAction.getAction().setEnabled(false);
            CopySourceVersionAction.getAction().setEnabled(false);
            AddDirectoryAction.getAction().setEnabled(false);
            AddFilesAction.getAction().setEnabled(false);
            RemoveOnBundleAction.getAction().setEnabled(false);
            MoveUpAction.getAction().setEnabled(false);
            MoveDownAction.getAction().setEnabled(false);
            ExportBundleAction.getAction().setEnabled(false);
            return;
        }

        // Never changed below, so New bundle is enabled whenever the model is loaded.
        boolean enableNewBundle = true;

        // See if we need to enable the new bundle menu item
        UpdateServerBundleAction.getAction().setEnabled(true);
        RefreshBundleAction.getAction().setEnabled(true);
        SaveBundleAction.getAction().setEnabled(true);
        NewBundleAction.getAction().setEnabled(enableNewBundle);
        UploadErrorPageAction.getAction().setEnabled(true);

        // Without a usable selected node, disable the node-specific actions
        if ((selectedNode == null)
             || !(selectedNode instanceof PanelTreeNode)
             || !(selectedNode instanceof DefaultMutableTreeNode)) {

            // With no selection, or a node that is not both a PanelTreeNode and a
            // DefaultMutableTreeNode, every node-specific action is switched off; the casts to
            // DefaultMutableTreeNode below depend on this check.
            NewVersionAction.getAction().setEnabled(false);
            CopyServerVersionAction.getAction().setEnabled(false);
            CopySourceVersionAction.getAction().setEnabled(false);
            AddDirectoryAction.getAction().setEnabled(false);
            AddFilesAction.getAction().setEnabled(false);
            RemoveOnBundleAction.getAction().setEnabled(false);
            MoveUpAction.getAction().setEnabled(false);
            MoveDownAction.getAction().setEnabled(false);
            ExportBundleAction.getAction().setEnabled(false);
            return;
        }

        // The model is asked for the enclosing node of each of the three types; a null result
        // switches off the actions that need that level of the tree.
        ApplicationTreeNode appNode = (ApplicationTreeNode) applicationTreeModel.getParentNode((DefaultMutableTreeNode) selectedNode,
                                                                                               ApplicationTreeNode.class);

        VersionTreeNode verNode = (VersionTreeNode) applicationTreeModel.getParentNode((DefaultMutableTreeNode) selectedNode,
                                                                                        VersionTreeNode.class);

        PlatformTreeNode platNode = (PlatformTreeNode) applicationTreeModel.getParentNode((DefaultMutableTreeNode) selectedNode,
                                                                                          PlatformTreeNode.class);

        // A new version is allowed only inside a bundle that has no local versions.
        if ((appNode != null)
             && !appNode.getApplication().hasLocalVersions()) {
            NewVersionAction.getAction().setEnabled(true);
        } else {
            NewVersionAction.getAction().setEnabled(false);
        }

        // Copying and export need both a version node and a bundle without local versions; a
        // version node under a bundle that has local versions leaves all three off.
        if (verNode == null) {
            CopyServerVersionAction.getAction().setEnabled(false);
            CopySourceVersionAction.getAction().setEnabled(false);
            ExportBundleAction.getAction().setEnabled(false);
        } else {
            if ((appNode != null)
                  && !appNode.getApplication().hasLocalVersions()) {
                CopyServerVersionAction.getAction().setEnabled(true);
                CopySourceVersionAction.getAction().setEnabled(true);
                ExportBundleAction.getAction().setEnabled(true);
            } else {
                CopyServerVersionAction.getAction().setEnabled(false);
                CopySourceVersionAction.getAction().setEnabled(false);
                ExportBundleAction.getAction().setEnabled(false);
            }
        }

        // Files and directories can be added only under a platform node whose version is not a
        // server version.
        if (platNode == null) {
            AddDirectoryAction.getAction().setEnabled(false);
            AddFilesAction.getAction().setEnabled(false);
        } else {
            if (verNode.getVersion().isServerVersion()) {
                AddDirectoryAction.getAction().setEnabled(false);
                AddFilesAction.getAction().setEnabled(false);
            } else {
                AddDirectoryAction.getAction().setEnabled(true);
                AddFilesAction.getAction().setEnabled(true);
            }
        }

        // Bundle and version nodes can always be removed; a single file or a file group only when
        // its version is not a server version. Any other node type leaves Remove off.
        if ((selectedNode instanceof ApplicationTreeNode) || (selectedNode instanceof VersionTreeNode)) {
            RemoveOnBundleAction.getAction().setEnabled(true);
        } else if ((selectedNode instanceof FileTreeNode) && !verNode.getVersion().isServerVersion()) {
            RemoveOnBundleAction.getAction().setEnabled(true);
        } else if ((selectedNode instanceof FilesTreeNode) && !verNode.getVersion().isServerVersion()) {
            RemoveOnBundleAction.getAction().setEnabled(true);
        } else {
            RemoveOnBundleAction.getAction().setEnabled(false);
        }

        // Show / Hide the Action items for moving nodes Up and Down
        if ((selectedNode instanceof VersionTreeNode) && (selectedNode.getParent().getChildCount() > 1)) {
            // if this selectedNode has siblings
            MoveUpAction.getAction().setEnabled(true);
            MoveDownAction.getAction().setEnabled(true);
        } else {
            MoveUpAction.getAction().setEnabled(false);
            MoveDownAction.getAction().setEnabled(false);
        }
    }

    /**
     * Applies the same gating as the bundle method to the five platform actions: all off outside
     * the platform tab, only Refresh on before the model loads, then Refresh and Update on, with
     * the add and remove actions chosen by the selection.
     */
    public void platformEnableDisable(TreeNode selectedNode) {
        if (jTabbedPaneMain.getSelectedComponent() != jcPanelTreePlatform) {
            // just disable everything for now
            RefreshPlatformAction.getAction().setEnabled(false);
            UpdateServerPlatformAction.getAction().setEnabled(false);
            AddPlatformAction.getAction().setEnabled(false);
            AddJREAction.getAction().setEnabled(false);
            RemoveOnPlatformAction.getAction().setEnabled(false);
            return;
        }

        if (platformTreeModel.isLoaded() == false) {
            RefreshPlatformAction.getAction().setEnabled(true);
            UpdateServerPlatformAction.getAction().setEnabled(false);
            AddPlatformAction.getAction().setEnabled(false);
            AddJREAction.getAction().setEnabled(false);
            RemoveOnPlatformAction.getAction().setEnabled(false);
            return;
        }

        RefreshPlatformAction.getAction().setEnabled(true);
        UpdateServerPlatformAction.getAction().setEnabled(true);

        // Selection cases: none turns adding and removing off; the root, having no parent, allows
        // only adding a platform; any other PanelTreeNode or DefaultMutableTreeNode allows adding
        // a platform, adding a JRE and removing.
        if (selectedNode == null) {
            AddPlatformAction.getAction().setEnabled(false);
            AddJREAction.getAction().setEnabled(false);
            RemoveOnPlatformAction.getAction().setEnabled(false);
        } else if (selectedNode.getParent() == null) {
            AddPlatformAction.getAction().setEnabled(true);
            AddJREAction.getAction().setEnabled(false);
            RemoveOnPlatformAction.getAction().setEnabled(false);
        } else if ((selectedNode instanceof PanelTreeNode) || (selectedNode instanceof DefaultMutableTreeNode)) {
            AddPlatformAction.getAction().setEnabled(true);
            AddJREAction.getAction().setEnabled(true);
            RemoveOnPlatformAction.getAction().setEnabled(true);
        } else {
            AddPlatformAction.getAction().setEnabled(false);
            AddJREAction.getAction().setEnabled(false);
            RemoveOnPlatformAction.getAction().setEnabled(false);
        }
    }

    /**
     * Refresh is on only while the transfer tab is selected. In enableDisable the old tab's method
     * runs before the new tab's, so the shared RefreshBundleAction ends enabled when either the
     * transfer or the loaded bundles tab is shown.
     */
    public void transferEnableDisable() {
        if (jTabbedPaneMain.getSelectedComponent() != bundleTransferPanel) {
            // Nothing much to do here.
            RefreshBundleAction.getAction().setEnabled(false);
        } else {
            RefreshBundleAction.getAction().setEnabled(true);
        }
    }
}
