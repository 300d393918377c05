/*
 * Builds a Swing panel for editing which access values each user or group holds in each context of
 * a mutable authorization model. It has three columns: choosing a context refills the user tree
 * through a worker, choosing users refills the check box access list, and clicking in that list
 * writes the checked values back to the model through setAccess. setAuthorization must run before
 * any reload, because every reload reads the model it installs. A second tab holds an optional
 * alternate editor, and returning to the default tab rebuilds the view from the model. The users
 * field is shared by the reload worker, the group expansion worker and the access click handler.
 */
package com.obnero.deploy.admin.auth;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCCheckBoxList;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.AuthContext;
import com.obnero.deploy.AuthGroups;
import com.obnero.deploy.AuthModelEvent;
import com.obnero.deploy.AuthModelListener;
import com.obnero.deploy.Authentication;
import com.obnero.deploy.Authorization;
import com.obnero.deploy.AuthorizationModel;
import com.obnero.deploy.GroupAuthorization;
import com.obnero.deploy.MutableAuthorization;
import com.obnero.deploy.MutableAuthorizationEditor;
import com.obnero.deploy.ReadableUserList;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.ProgressManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;

/**
 * Creates a authorization editor.
 */
public class GenericAuthorizationEditor extends JPanel implements MutableAuthorizationEditor, AuthModelListener {

	/**
	 * Set by setAuthorization. Its type decides whether groups are listed (GroupAuthorization),
	 * and its model receives every edit.
	 */
	protected MutableAuthorization authorization;
	/**
	 * Source of contexts, users and access values, and the target of every write; it stays null
	 * until setAuthorization runs.
	 */
	protected AuthorizationModel model;
	protected Authentication authentication;
	/**
	 * Extra user names merged into the tree on every reload, alongside the names read from
	 * authentication.
	 */
	protected List userlist;
	/**
	 * When null, groups are neither listed nor expanded.
	 */
	protected AuthGroups groupData;
	protected UserTree userTree;
	protected JList contextList;
	protected JCCheckBoxList accessList;

	protected List contextDefaults;
	protected List accessDefaults;

	protected JCAction addUserAction;
	protected JCAction addAccessAction;
	protected JCAction collapseAllAction;
	protected JCAction refreshUsersAction;

	protected JTextField addUserField;
	protected JTextField addAccessField;

	protected JButton clearButton;

	protected JLabel contextHeader;
	protected JLabel usersHeader;
	protected JLabel accessHeader;

	protected JTabbedPane tabs;
	protected JPanel editorPanel;

	/**
	 * Read by ContextListCellRenderer on each paint, so a new icon shows on the next repaint.
	 */
	protected Icon contextIcon = null;

	protected static JCLocaleManager li = JCLocaleManager.getDefault();

	protected Component alternateEditor = null;

	protected AuthContext authContext = null;

	/**
	 * UserModel built by the latest reloadUserList. Group expansion adds members to it, and the
	 * access click handler compares its root.
	 */
	UserModel users = null;
	/**
	 * Constructor (empty)
	 */
	protected GenericAuthorizationEditor() {
		setLayout(new BorderLayout(0, 0));

		tabs = new JTabbedPane(SwingConstants.BOTTOM);
		add(tabs, "Center");
		
		editorPanel = new JPanel();
		editorPanel.setLayout(new BorderLayout(2, 2));
		editorPanel.setOpaque(true);
		editorPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 0));
		tabs.add(li.getString("Auth Editor Tab Default View"), editorPanel);
		// Switching back to the default tab rebuilds contexts and users from the model, so changes
		// made in the alternate editor are shown.
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (tabs.getSelectedComponent() == editorPanel)
					reset();
			}
		});

		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridLayout(1, 2, 2, 0));
		editorPanel.add(mainPanel, "Center");

		JPanel contextPanel = new JPanel(new BorderLayout(0, 0));

		JPanel contextPanelNorth = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		contextHeader = new JLabel();
		contextPanelNorth.add(contextHeader);
		// The same 28 pixel strut in all three headers gives them one minimum height, so the three
		// columns start level.
		int vGapHeader = 28;
		contextPanelNorth.add(Box.createVerticalStrut(vGapHeader));
		contextPanel.add(contextPanelNorth, "North");

		contextList = new JList();
		contextList.setCellRenderer(new ContextListCellRenderer(this));
		
		contextList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		contextList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate adjusting events are ignored, so the user tree reloads once per
				// final selection.
				if (e.getValueIsAdjusting()) {
					return;
				}
				// With no context there is nothing to list, so the tree gets an empty model and
				// the context-dependent actions are disabled.
				if (getSelectedContext() == null) {
					userTree.setUserModel(new UserModel());
					collapseAllAction.setEnabled(false);
					refreshUsersAction.setEnabled(false);
				} else {
					reloadUserList();
					collapseAllAction.setEnabled(true);
					refreshUsersAction.setEnabled(true);
				}
			}
		});
		contextPanel.add(new JScrollPane(contextList), "Center");

		mainPanel.add(contextPanel);

		JPanel userTreePanel = new JPanel(new BorderLayout(0, 0));

		userTree = new UserTree(new UserModel());
		userTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// The access list is emptied unless a context and at least one user are selected.
				if (getSelectedContext() == null || getSelectedUsers().size() < 1) {
					accessList.setListData(new Vector());
				} else {
					reloadAccessList();
				}
			}
		});

		userTree.addTreeExpansionListener(new TreeExpansionListener() {

			Group group = null;
			public void treeExpanded(TreeExpansionEvent event) {
				TreeNode node = (TreeNode) event.getPath().getLastPathComponent();
				// Only user tree nodes are handled, and only when group data exists. A node that
				// already has children is skipped, so a group's members load once per user model.
				if (groupData == null || !(node instanceof UserTree.UserTreeNode)) {
					return;
				} else if (node.getChildCount() > 0) {
					return;
				} else {
					final Group group = (Group) ((UserTree.UserTreeNode) node).getUser();
					// Loads the members of the expanded group in the background
					new JCSwingWorker() {
						public void start() {
							ProgressManager.userWait();
						}

						public Object construct() {
							ProgressManager.showMessage(li.getString("Auth Editor Msg Title"), 
									MessageFormat.format(li.getString("Auth Editor Msg Get Group Members"), new String[] { group.getName() }));
							User userObj;
							Iterator members = groupData.getGroupMembers(group.getName()).iterator();
							String member = null;
							userObj = null;
							while (members.hasNext()) {
								member = (String) members.next();
								// A member that is itself a group becomes an expandable Group,
								// except the group's own name, which stays a plain User to stop
								// endless nesting. For example, members alice, ops and staff of
								// group staff give User alice, Group ops and User staff.
								if (groupData.isGroup(member) && !member.equals(group.getName())) {
									userObj = new Group(member);
								} else {
									userObj = new User(member);
								}
								// Members are added under the expanded group in the current users
								// model.
								users.add(userObj, group);
							}
							return null;
						}
						public void finished() {
							ProgressManager.userResume();						
						}
					};
				}
			}

			public void treeCollapsed(TreeExpansionEvent event) {
			}
		});
		userTreePanel.add(new JScrollPane(userTree), "Center");

		JPanel userTreePanelNorth = new JPanel(new BorderLayout(0, 0));
		userTreePanel.add(userTreePanelNorth, "North");
		usersHeader = new JLabel();
		userTreePanelNorth.add(usersHeader, "West");
		userTreePanelNorth.add(Box.createVerticalStrut(vGapHeader), "Center");

		JToolBar usersToolBar = new JToolBar(SwingConstants.HORIZONTAL);
		usersToolBar.setFloatable(false);
		collapseAllAction = new CollapseAllAction(this);
		collapseAllAction.setEnabled(false);
		usersToolBar.add(collapseAllAction);
		refreshUsersAction = new RefreshUsersAction(this);
		refreshUsersAction.setEnabled(false);
		usersToolBar.add(refreshUsersAction);
		userTreePanelNorth.add(usersToolBar, "East");

		JPanel addPanel = new JPanel();
		addPanel.setLayout(new BorderLayout(0, 0));

		addUserAction = new AddUserAction(this);
		addPanel.add(new JButton(addUserAction), "East");

		addUserField = new JTextField();
		addUserField.addActionListener(addUserAction);
		addUserField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			}
			public void insertUpdate(DocumentEvent e) {
				addUserAction.setEnabled(check());
			}
			public void removeUpdate(DocumentEvent e) {
				addUserAction.setEnabled(check());
			}

			private boolean check() {
				String user = addUserField.getText();
				Object context = getSelectedContext();
				return user != null && user.trim().length() > 0 && context != null && context.toString().trim().length() > 0;
			}
		});
		addPanel.add(addUserField, "Center");
		userTreePanel.add(addPanel, "South");

		mainPanel.add(userTreePanel);

		JPanel accessPanel = new JPanel(new BorderLayout(0, 0));

		JPanel accessPanelNorth = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		accessHeader = new JLabel();
		accessPanelNorth.add(accessHeader);
		accessPanelNorth.add(Box.createVerticalStrut(vGapHeader));
		accessPanel.add(accessPanelNorth, "North");

		accessList = new JCCheckBoxList();
		accessList.setCellRenderer(new CheckBoxListCellRenderer(this, accessList));
		accessList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				} else {
					// Clear is enabled only while at least one access value is checked.
					clearButton.setEnabled((accessList.getSelectedIndices().length > 0));
				}
			}
		});

		accessList.addMouseListener(new MouseAdapter() {
			/**
			 * Applies the checked access values to all selected users.
			 *
			 * @param e The mouse event
			 */
			public void mouseClicked(MouseEvent e) {
				// The checked values are copied into a list and applied unchanged to every
				// selected user. For example, checking read and write with alice and bob selected
				// gives both of them [read, write]. With nothing checked, setAccess receives an
				// empty list and clears the user.
				JList l = (JList) e.getSource();
				Object[] selections = l.getSelectedValues();
				ArrayList values = new ArrayList(selections.length);
				for (int i = 0; i < selections.length; i++) {
					values.add(selections[i]);
				}
				Iterator it = getSelectedUsers().iterator();
				User userObj = null;
				while (it.hasNext()) {
					userObj = (User) it.next();
					// The root is skipped, so the root itself never gets access values.
					if (userObj == users.getRoot()) {
						continue;
					} else {
						setAccess(getSelectedContext(), userObj, values);
					}
				}
			}
		});
		accessPanel.add(new JScrollPane(accessList), "Center");

		JPanel accessSouthPanel = new JPanel();
		accessSouthPanel.setLayout(new BoxLayout(accessSouthPanel, BoxLayout.X_AXIS));

		addAccessAction = new AddAccessAction(this);

		addAccessField = new JTextField();
		addAccessField.addActionListener(addAccessAction);
		addAccessField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			}
			public void insertUpdate(DocumentEvent e) {
				addAccessAction.setEnabled(check());
			}
			public void removeUpdate(DocumentEvent e) {
				addAccessAction.setEnabled(check());
			}

			private boolean check() {
				// Enabled only for non-blank text with at least one user selected; this is
				// re-evaluated only when the text changes.
				return !isEmpty(addAccessField.getText()) && ((getSelectedUsers() != null) && (getSelectedUsers().size()) > 0);
			}

			private boolean isEmpty(String value) {
				boolean empty = true;
				if (value != null && value.trim().length() > 0) {
					empty = false;
				}
				return empty;
			}
		});
		accessSouthPanel.add(addAccessField);
		accessSouthPanel.add(new JButton(addAccessAction));
		accessSouthPanel.add(Box.createHorizontalStrut(3));
		accessSouthPanel.add(new JSeparator(SwingConstants.VERTICAL));
		accessSouthPanel.add(Box.createHorizontalStrut(3));

		clearButton = new JButton(li.getString("Auth Editor Btn Clear"), CommonIcons.remove);
		clearButton.setEnabled(false);
		clearButton.addActionListener(new ActionListener() {
			/**
			 * Clears the access values of all selected users.
			 *
			 * @param e The action event
			 */
			public void actionPerformed(ActionEvent e) {
				// Each selected user has their access removed in the model and is unmarked in the
				// tree, then every check is cleared in the list.
				Object context = getSelectedContext();
				User user = null;
				Iterator it = getSelectedUsers().iterator();
				while (it.hasNext()) {
					user = (User) it.next();
					setAccess(context, user, null);
					userTree.getUserModel().setAssigned(user, false);
				}
				accessList.clearSelection();
			}
		});
		accessSouthPanel.add(clearButton);
		accessPanel.add(accessSouthPanel, "South");

		mainPanel.add(accessPanel);
	}

	/**
	 * The model must be assigned before reset, because reset reloads contexts and users from it.
	 * The listener lets modelReset rebuild the view.
	 */
	public void setAuthorization(MutableAuthorization authorization) {
		this.authorization = authorization;
		authContext = authorization.getAuthContext();
		model = authorization.getAuthorizationModel();
		model.addAuthModelListener(this);
		reset();
	}

	/**
	 * Gets the selectedContext.
	 *
	 * @return The selectedContext.
	 */
	public Object getSelectedContext() {
		// A context entry may be a TextValuePair; its value, not its display text, is what the
		// model is keyed by.
		Object value = contextList.getSelectedValue();
		if (value instanceof TextValuePair)
			return ((TextValuePair) value).getValue();
		else
			return value;
	}

	/**
	 * Gets the selectedAccess.
	 *
	 * @return The selectedAccess.
	 */
	public Object getSelectedAccess() {
		return accessList.getSelectedValue();
	}

	/**
	 * Gets the selectedUsers.
	 *
	 * @return The selectedUser.
	 */
	public List getSelectedUsers() {
		return userTree.getSelectedUserObjects();
	}

	/**
	 * Reloads the user list.
	 */
	public void reloadUserList() {
		// Each reload starts a fresh model. The tree switches to it right away (last line), still
		// empty, and the worker's finished step fills it later.
		users = new UserModel();
		users.setAddAllUsersToRoot(true);
		// target pins this reload's model, so a later reload that replaces users does not receive
		// these results.
		final UserModel target = users;
		if (getSelectedContext() != null) {

			// Fills the user model in the background
			new JCSwingWorker() {
				// The context is captured when the worker is created, so the results belong to the
				// context that was selected at that time.
				private Object context = getSelectedContext();
				private List found = new ArrayList();
				private List assigned = new ArrayList();
				private Exception failure = null;

				public void start() {
					ProgressManager.userWait();
				}

				public Object construct() {
					ProgressManager.showMessage(li.getString("Auth Editor Msg Title"), 
							li.getString("Auth Editor Msg Get Users"));
					// Names come from up to four sources in turn: the authentication's user list,
					// userlist, all groups (only for group authorization), and the users the model
					// holds for the context. Only the last exception is kept, and names gathered
					// before it remain in found.
					if (authentication != null && authentication instanceof ReadableUserList) {
						try {
							Iterator it = ((ReadableUserList) authentication).getUsers().iterator();
							while (it.hasNext()) {
								found.add(new User((String) it.next()));
							}
						} catch (Exception e) {
							failure = e;
						}
					}
					if (userlist != null) {
						Iterator it = userlist.iterator();
						while (it.hasNext()) {
							found.add(new User((String) it.next()));
						}
					}
					if (authorization instanceof GroupAuthorization && groupData != null) {
						try {
							Iterator groups = groupData.listAllGroups().iterator();
							while (groups.hasNext()) {
								found.add(new Group((String) groups.next()));
							}
						} catch (Exception e) {
							failure = e;
						}
					}

					// Names that already have access in the context go into both found and
					// assigned, so the tree marks them as assigned.
					Iterator it = model.getUsers(context).iterator();
					String user = null;
					User userObj;
					while (it.hasNext()) {
						user = (String) it.next();
						userObj = new User(user);
						// A name becomes a Group only under group authorization, and only when the
						// group data reports it as a group.
						if (authorization instanceof GroupAuthorization && groupData != null && groupData.isGroup(user)) {
							userObj = new Group(user);
						}
						found.add(userObj);
						assigned.add(userObj);
					}
					return null;
				}
						
				// construct only fills local lists; finished copies them into target. Every entry
				// is added before any is marked assigned.
				public void finished() {
					Iterator it = found.iterator();
					while (it.hasNext()) {
						target.add((User) it.next());
					}
					it = assigned.iterator();
					while (it.hasNext()) {
						target.setAssigned((User) it.next(), true);
					}
					// The wait state ends before the modal error dialog, so the dialog does not
					// appear while the panel still waits.
					ProgressManager.userResume();						
					if (failure != null) {
						JOptionPane.showMessageDialog(GenericAuthorizationEditor.this, failure.toString(), li.getString("Auth Editor Msg Title"), JOptionPane.ERROR_MESSAGE);
					}
				}
			};
		}
		userTree.setUserModel(users);
	}

	/**
	 * Reloads the list of access values.
	 */
	public void reloadAccessList() {
		// The list starts as a copy of the defaults, so merging never changes accessDefaults. Only
		// when exactly one user is selected are that user's values merged in and checked; with
		// several users, nothing is checked.
		Object context = getSelectedContext();
		List users = new ArrayList(getSelectedUsers());

		Vector list = new Vector(getAccessDefaults(context));
		List selections = new ArrayList();
		if (users.size() == 1) {
			String user = users.get(0).toString();
			selections.addAll(model.getAccess(context, user));
			Iterator it = selections.iterator();
			Object selection;
			while (it.hasNext()) {
				selection = it.next();
				if (!list.contains(selection)) {
					list.add(selection);
				}
				accessList.setSelectedValue(selection, false);
			}
		}

		// Indices are computed after the merge, so every selection is present in the list. For
		// example, defaults [read, write] and user values [admin, read] give the list [read,
		// write, admin] and indices [2, 0].
		int[] indices = new int[selections.size()];
		for (int i = 0; i < selections.size(); i++) {
			indices[i] = list.indexOf(selections.get(i));
		}
		accessList.setListData(list);
		accessList.setSelectedIndices(indices);
	}

	/**
	 * Gets the sorted accessDefaults.
	 *
	 * @return The accessDefaults list.
	 */
	public List getAccessDefaults() {
		// The stored list is sorted in place on every call and returned itself, not as a copy. Its
		// elements must be mutually comparable.
		if (accessDefaults == null) {
			accessDefaults = new ArrayList();
		}
		Collections.sort(accessDefaults);
		return accessDefaults;
	}

	/**
	 * The context is ignored, so every context shares the same defaults.
	 */
	public List getAccessDefaults(Object context) {
		return getAccessDefaults();
	}

	/**
	 * Sets the accessDefaults.
	 *
	 * @param list The accessDefaults to set
	 */
	public void setAccessDefaults(List list) {
		// A null list is allowed; the getter replaces it with an empty list.
		this.accessDefaults = list;
	}

	/**
	 * Keywords are stored as the access defaults.
	 */
	public void setKeywords(List list) {
		setAccessDefaults(list);
	}
	/**
	 * Sets the access values of a user in a context; an empty list clears them.
	 *
	 * @param context The context
	 * @param user The user
	 * @param access The access values, or null
	 */
	public void setAccess(Object context, User user, List access) {
		// A null context or user makes the call do nothing.
		if (context == null || user == null) {
			return;
		}
		// An empty list is turned into null, so the model receives null to clear the user and the
		// tree marks the user unassigned. For example, [] becomes null, and setAssigned receives
		// false.
		if (access != null && access.size() < 1) {
			access = null;
		}
		model.setAccess(context, user.getName(), access);
		userTree.getUserModel().setAssigned(user, (access != null));
	}

	/**
	 * Any previous alternate tab is removed first, so at most one remains. With null, a
	 * placeholder label is shown and the whole tab pane is disabled.
	 */
	public void setAlternateEditor(Component c) {
		if (alternateEditor != null) {
			tabs.remove(alternateEditor);
		}
		alternateEditor = c;
		boolean enabled = true;

		if (alternateEditor == null) {
			alternateEditor = new JLabel(li.getString("Panel No Edit Avail"));
			enabled = false;
		}
		if (alternateEditor instanceof JPanel) {
			((JPanel) alternateEditor).setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		}
		tabs.add(li.getString("Auth Editor Tab Alternate View"), alternateEditor);
		tabs.setEnabled(enabled);
	}

	public void setContextDefaults(List list) {
		// Null is ignored, so the previous defaults are kept.
		if (list == null) {
			return;
		}
		contextDefaults = list;
	}

	public List getContextDefaults() {
		if (contextDefaults == null) {
			contextDefaults = new ArrayList();
		}
		return contextDefaults;
	}

	/**
	 * Defaults and the model's contexts are merged without duplicates and then sorted, so the
	 * entries must be mutually comparable. For example, defaults [b, a] and model contexts [a, c]
	 * give [a, b, c]. The user tree is then rebuilt for whatever context is still selected.
	 */
	public void reloadContextList() {
		Vector list = new Vector(getContextDefaults());
		Iterator it = model.getContexts().iterator();
		while (it.hasNext()) {
			Object element = it.next();
			if (!list.contains(element)) {
				list.add(element);
			}
		}
		Collections.sort(list);
		contextList.setListData(list);
		reloadUserList();
	}
	/**
	 * Sets the authentication.
	 *
	 * @param authentication The authentication to set
	 */

	public void setAuthentication(Authentication authentication) {
		this.authentication = authentication;
	}
	
	public Authentication getAuthentication() {
		return authentication;
	}

	/**
	 * Gets the authorization.
	 *
	 * @return The authorization.
	 */
	public Authorization getAuthorization() {
		return authorization;
	}

	/**
	 * Sets the user list.
	 *
	 * @param users The user names to set
	 */
	public void setUsers(List users) {
		userlist = users;
	}
	/**
	 * Sets the authorizationGroups.
	 *
	 * @param groupData The authorizationGroups to set
	 */
	public void setAuthGroups(AuthGroups groupData) {
		this.groupData = groupData;
	}

	/**
	 * Sets the contextHeader.
	 *
	 * @param header The contextHeader to set
	 */
	public void setContextHeader(String header) {
		this.contextHeader.setText(header);
	}

	/**
	 * Sets the usersHeader.
	 *
	 * @param header The usersHeader to set
	 */
	public void setUsersHeader(String header) {
		this.usersHeader.setText(header);
	}

	/**
	 * Sets the accessHeader.
	 *
	 * @param header The accessHeader to set
	 */
	public void setAccessHeader(String header) {
		this.accessHeader.setText(header);
	}

	/**
	 * Sets the contextIcon.
	 *
	 * @param icon The contextIcon to set
	 */
	public void setContextIcon(Icon icon) {
		this.contextIcon = icon;
	}
	/**
	 * Resets the authorization.
	 */
	public void reset() {
		reloadContextList();
	}

	public void modelChanged(AuthModelEvent e) {
		// do nothing
	}

	public void modelSaved(AuthModelEvent e) {
		// do nothing
	}

	/**
	 * Only resets of this editor's own model trigger a rebuild.
	 */
	public void modelReset(AuthModelEvent e) {
		if (e.getSource() != model) {
			return;
		}
		reset();
	}

	protected static class AddUserAction extends JCAction implements ActionListener {
		private final GenericAuthorizationEditor editor;
		
		public AddUserAction(GenericAuthorizationEditor editor) {
			super(li.getString("Auth Editor Btn Add User"));
			this.editor = editor;
			setEnabled(false);
		}
		public void actionPerformed(ActionEvent e) {
			// The text field triggers this action on Enter too, so the guard ignores Enter while
			// the action is disabled.
			if (!isEnabled()) {
				return;
			}

			// The name is only added to the tree; the model is unchanged until access values are
			// set for it.
			editor.userTree.getUserModel().add(new User(editor.addUserField.getText()));
			editor.addUserField.setText(null);
		}
	}

	protected static class AddAccessAction extends JCAction implements ActionListener {
		private final GenericAuthorizationEditor editor;
		
		public AddAccessAction(GenericAuthorizationEditor editor) {
			super(li.getString("Auth Editor Btn Add Access"));
			this.editor = editor;
			setEnabled(false);
		}
		public void actionPerformed(ActionEvent e) {
			if (!isEnabled()) {
				return;
			}
			// The typed value is appended after the current entries without a duplicate check. It
			// reaches the model only once it is checked and clicked.
			ListModel lModel = editor.accessList.getModel();
			int size = lModel.getSize();
			Vector newValues = new Vector(size + 1);
			for (int i = 0; i < size; i++) {
				newValues.add(lModel.getElementAt(i));
			}

			newValues.add(editor.addAccessField.getText());
			editor.accessList.setListData(newValues);
			editor.addAccessField.setText(null);
		}
	}

	protected static class CollapseAllAction extends JCAction {
		private final GenericAuthorizationEditor editor;
		
		public CollapseAllAction(GenericAuthorizationEditor editor) {
			super(li.getString("Auth Editor Btn Collapse"));
			this.editor = editor;
			putValue(Action.SMALL_ICON, CommonIcons.collapse);
			putValue(Action.SHORT_DESCRIPTION, li.getString("Auth Editor Tip Collapse"));
		}
		
		public void actionPerformed(ActionEvent e) {
			editor.userTree.collapseAll();
		}
	}

	protected static class RefreshUsersAction extends JCAction {
		private final GenericAuthorizationEditor editor;
		
		public RefreshUsersAction(GenericAuthorizationEditor editor) {
			super(li.getString("Auth Editor Btn Refresh Users"));
			this.editor = editor;
			putValue(Action.SMALL_ICON, CommonIcons.refreshUsers);
			putValue(Action.SHORT_DESCRIPTION, li.getString("Auth Editor Tip Refresh Users"));
		}
		
		public void actionPerformed(ActionEvent e) {
			// Rebuilds the tree from all sources, so expanded group members are dropped and load
			// again on expansion.
			editor.reloadUserList();
		}
	}

	protected static class ContextListCellRenderer extends DefaultListCellRenderer {
		private final GenericAuthorizationEditor editor;

		public ContextListCellRenderer(GenericAuthorizationEditor editor) {
			this.editor = editor;
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
			Component c = super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
			// The same context icon is applied to every row.
			if (c instanceof JLabel) {
				((JLabel) c).setIcon(editor.contextIcon);
			}
			return c;
		}
	}

	protected static class CheckBoxListCellRenderer extends DefaultListCellRenderer {

		private ListCellRenderer checkBoxRenderer;
		private final GenericAuthorizationEditor editor;
		/**
		 * Constructor for the CheckBoxListCellRenderer object
		 *
		 * @param editor The owning editor
		 * @param chkBoxList The list whose check box renderer is wrapped
		 */
		public CheckBoxListCellRenderer(GenericAuthorizationEditor editor, JCCheckBoxList chkBoxList) {
			// The list's own check box renderer is captured here, before the constructor installs
			// this wrapper, and every call delegates to it.
			this.editor = editor;
			checkBoxRenderer = chkBoxList.getCellRenderer();
		}
		/**
		 * Renders the check box with the border, font and background of a standard list cell.
		 *
		 * @return The listCellRendererComponent value
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {

			// The check box from the wrapped renderer takes the border, font and background of a
			// standard label cell, so checked rows match plain list cells in selection and focus
			// styling.
			Component custom = checkBoxRenderer.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
			if (custom instanceof JCheckBox) {
				JLabel standard = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
				((JCheckBox) custom).setBorder(standard.getBorder());
				((JCheckBox) custom).setBorderPainted(true);
				custom.setFont(standard.getFont());
				custom.setBackground(standard.getBackground());
			}
			return custom;
		}
	}

	/**
	 * Shows text in the context list while getSelectedContext returns the value. Comparing by
	 * toString lets it sort together with plain string contexts.
	 */
	protected class TextValuePair implements Comparable {
		private String text;
		private Object value;

		public TextValuePair(String text, Object value) {
			this.text = text;
			this.value = value;
		}

		public String getText() {
			return text;
		}
		public Object getValue() {
			return value;
		}

		public String toString() {
			return text;
		}

		public int compareTo(Object other) {
			return this.toString().compareTo(other.toString());
		}
	}
}
