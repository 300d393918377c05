/*
 * Shows a UserModel as a Swing tree whose hidden root is the model's root group, with groups as
 * expandable branches and users as leaves. setUserModel builds a UserTreeNode for the root group,
 * and each node recursively builds nodes for its group's members in sorted order and registers a
 * User.UserListener on its user object. Those listeners then mirror later changes: added, removed
 * or renamed members are inserted, removed or moved in the DefaultTreeModel at their sorted
 * position, and expand events open the node's path. The cell renderer draws assigned users and
 * groups in bold.
 */
package com.obnero.deploy.admin.auth;

import com.obnero.deploy.admin.CommonIcons;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class UserTree extends JTree {

    private UserModel   userModel;
    protected transient TreeSelectionRedirector selectionRedirector;

    private UserTree() {
    }

    public UserTree(UserModel userModel) {
        init();
        setUserModel(userModel);
    }

    public void setUserModel(UserModel userModel) {
        // Replacing the root rebuilds the whole node tree from the model's current contents. The
        // cast holds because JTree's no-argument constructor installs a DefaultTreeModel.
        this.userModel = userModel;
        ((DefaultTreeModel)getModel()).setRoot(new UserTreeNode(this, this.userModel.getRoot()));
    }

    public UserModel getUserModel() {
        return userModel;
    }

    private void init() {
        putClientProperty("JTree.lineStyle", "Angled");
        setRootVisible(false);
        setEditable(false);
        setShowsRootHandles(true);

        setCellRenderer(new UserCellRenderer(this));
        // The cast holds because UserCellRenderer extends DefaultTreeCellRenderer. Leaf icons go
        // to users, and open and closed icons go to groups, since only group nodes are non-leaf.
        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)getCellRenderer();
        renderer.setLeafIcon(CommonIcons.user);
        renderer.setOpenIcon(CommonIcons.userGroup);
        renderer.setClosedIcon(CommonIcons.userGroup);
    }

    public void expandAll() {
        expandAll(true);
    }

    public void collapseAll() {
        expandAll(false);
    }

    // expands every group that has at least one assigned member
    public void expandSelected() {
        Iterator groups = userModel.getGroups().iterator();
        Iterator children = null;
        User user = null;
        Group group = null;

        // Fires expandNode on each group that has an assigned member, and the group's UserTreeNode
        // listeners do the actual expanding. The inner loop stops at the first assigned member it
        // finds.
        while (groups.hasNext()) {
            group = (Group)groups.next();
            children = group.getMembers().iterator();
            while (children.hasNext()) {
                user = (User)children.next();
                if (user.isAssigned()) {
                    group.fireExpandNode();
                    break;
                }
            }
        }
    }

    private void expandAll(boolean expand) {
        TreeNode root = (TreeNode)this.getModel().getRoot();

        // An empty tree is left as it is.
        if (root.getChildCount() < 1) {
            return;
        }

        expandAll(new TreePath(root), expand);
        // With the root hidden, the root group also fires expandNode so its node's listener
        // expands the root path. This runs for a collapse too, which keeps the top-level children
        // visible.
        if (!this.isRootVisible()) {
            userModel.getRoot().fireExpandNode();
        }
    }

    private void expandAll(TreePath parent, boolean expand) {
        TreeNode node = (TreeNode)parent.getLastPathComponent();
        // Children are handled before this path, so a collapse closes the deepest groups first.
        // Expanding a path also opens every ancestor.
        if (node.getChildCount() > 0) {
            for (Enumeration e = node.children(); e.hasMoreElements(); ) {
                TreeNode n = (TreeNode)e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(path, expand);
            }
        }
        if (expand) {
            expandPath(parent);
        } else {
            collapsePath(parent);
        }
    }

    public void expandNode(TreeNode node) {
        if (node == null) {
            return;
        }

        // getPathToRoot builds the node chain from the model root down to the node, and expanding
        // that path also opens its ancestors.
        TreePath path = new TreePath(((DefaultTreeModel)this.getModel()).getPathToRoot(node));
        this.expandPath(path);
    }

    public List getSelectedUserObjects() {
        ArrayList userObjects = new ArrayList();
        TreePath[] paths = getSelectionPaths();
        User user = null;

        // getSelectionPaths returns null when nothing is selected, which gives an empty list.
        // Nodes that are not UserTreeNodes are skipped.
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                user = getUserObjectForNode((TreeNode)paths[i].getLastPathComponent());
                if (user != null) {
                    userObjects.add(user);
                }
            }
        } else {
            return userObjects;
        }

        return userObjects;
    }

    public User getUserObjectForNode(TreeNode node) {
        if (!(node instanceof UserTreeNode)) {
            return null;
        }
        return ((UserTreeNode)node).getUser();
    }

    public Group getParentGroupForNode(TreeNode node) {
        if (node == null || !(node instanceof UserTreeNode)) {
            return null;
        }

        // The root node has no parent group. Otherwise the parent node's user is cast to Group,
        // which expects the parent to be a group node.
        if (node == getModel().getRoot()) {
            return null;
        }

        return (Group)getUserObjectForNode(node.getParent());
    }

    protected static class UserTreeNode extends DefaultMutableTreeNode {

        User    mNode;
        /**
         * Holds the members in the same order as the tree children, because childRemoved and
         * nodeStateChanged use its indexes as child positions. It stays null for user nodes.
         */
        List    mSortedChildren;
        final UserTree userTree;

        public UserTreeNode(UserTree userTree, User node) {
            // allowsChildren is true only for groups.
            super(node.getName(), node instanceof Group);
            this.userTree = userTree;
            mNode = node;

            addListenerToNode(mNode);

            // Member nodes are built recursively, so a nested group gets its full subtree when it
            // is constructed.
            if (node instanceof Group) {
                sort();
                Iterator iter = mSortedChildren.iterator();
                User child = null;
                while (iter.hasNext()) {
                    child = (User)iter.next();
                    add(new UserTreeNode(userTree, child));
                    addListenerToNode(child);
                }
            }
        }

        /**
         * Copies the group's current members and sorts them with the groups-first comparator. It
         * only fills the list and does not reorder existing tree children.
         */
        public void sort() {
            if (mNode instanceof Group) {
                mSortedChildren = new ArrayList(((Group)mNode).getMembers());
                Collections.sort(mSortedChildren, getComparator());
            }
        }

        public User getUser() {
            return mNode;
        }

        public boolean isLeaf() {
            return !(mNode instanceof Group);
        }

        public String toString() {
            return mNode.getName();
        }

        // keeps this tree node in sync with changes to the user object
        private void addListenerToNode(User node) {
            User.UserListener userListener = new User.UserListener() {

                public void allChildrenRemoved(Group parent) {
                    if (mNode != parent) {
                        return;
                    }

                    // Clears both the sorted list and the tree children; nodeStructureChanged then
                    // tells the model's listeners that the whole subtree was replaced.
                    mSortedChildren.clear();
                    removeAllChildren();
                    ((DefaultTreeModel)userTree.getModel()).nodeStructureChanged(UserTreeNode.this);
                    userTree.treeDidChange();
                }

                public void childAdded(Group parent, User child) {
                    if (mNode != parent) {
                        return;
                    }

                    // binarySearch returns -(insertion point)-1 when the child is absent, so -3
                    // becomes position 2. The same index is used for the list and the tree, so
                    // both stay aligned.
                    int pos = Collections.binarySearch(mSortedChildren, child, getComparator());
                    pos = pos < 0 ? -pos - 1 : pos;
                    mSortedChildren.add(pos, child);
                    ((DefaultTreeModel)userTree.getModel()).insertNodeInto(new UserTreeNode(userTree, child), UserTreeNode.this, pos);
                }

                public void childRemoved(Group parent, User child) {
                    if (mNode != parent) {
                        return;
                    }

                    // A child that is not found in the sorted list is ignored. Otherwise the tree
                    // child at the same index is removed.
                    int pos = Collections.binarySearch(mSortedChildren, child, getComparator());
                    if (pos < 0) {
                        return;
                    }
                    mSortedChildren.remove(pos);
                    ((DefaultTreeModel)userTree.getModel()).removeNodeFromParent((UserTreeNode)getChildAt(pos));
                }

                public void nodeStateChanged(User userNode) {
                    if (mNode != userNode) {
                        return;
                    }
                    // The tree node's display object is the name string, so a rename has to be
                    // copied here.
                    setUserObject(userNode.getName());
                    DefaultTreeModel model = (DefaultTreeModel)userTree.getModel();
                    UserTreeNode parentNode = (UserTreeNode)getParent();
                    if (parentNode != null && parentNode.mSortedChildren != null) {
                        // The node is taken out of the parent's sorted list and reinserted by
                        // name. For example, renaming "a" at index 0 to "z" among "b" and "c"
                        // searches [b, c] and gets -3, so position 2, and the tree node is moved
                        // there. If the position is unchanged, only nodeChanged repaints it.
                        int oldPos = parentNode.getIndex(UserTreeNode.this);
                        if (oldPos >= 0) {
                            parentNode.mSortedChildren.remove(oldPos);
                            int pos = Collections.binarySearch(parentNode.mSortedChildren, userNode, getComparator());
                            pos = pos < 0 ? -pos - 1 : pos;
                            parentNode.mSortedChildren.add(pos, userNode);
                            if (pos != oldPos) {
                                model.removeNodeFromParent(UserTreeNode.this);
                                model.insertNodeInto(UserTreeNode.this, parentNode, pos);
                            }
                        }
                    }
                    model.nodeChanged(UserTreeNode.this);
                }

                public void expandNode(User userNode) {
                    if (mNode != userNode) {
                        return;
                    }
                    // Every tree node showing this user expands its own path from the tree root.
                    userTree.expandPath(new TreePath(getPath()));
                }
            };

            node.addListener(userListener);
        }

        // groups sort before users, then by name
        final Comparator getComparator() {
            // Gives the same ordering as User.compareTo. sort() and every binarySearch must use
            // this one ordering, or the positions found would not match the list.
            return new Comparator() {
                public int compare(Object o1, Object o2) {
                    if (o1 instanceof Group && !(o2 instanceof Group)) {
                        return -1;
                    }
                    else
                    if (!(o1 instanceof Group) && o2 instanceof Group) {
                        return 1;
                    }
                    else {
                        return ((User)o1).getName().compareTo(((User)o2).getName());
                    }
                }
            };
        }
    }

    protected static class UserCellRenderer extends DefaultTreeCellRenderer {

        private final UserTree userTree;

        protected UserCellRenderer(UserTree userTree) {
            this.userTree = userTree;
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value,
              boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (value instanceof UserTreeNode) {
                JLabel label = (JLabel)c;
                Font f = label.getFont();
                // The renderer's label is reused for every row, so each call sets bold or plain
                // explicitly rather than keeping the previous row's font.
                if (((UserTreeNode)value).getUser().isAssigned()) {
                    label.setFont(f.deriveFont(Font.BOLD));
                } else {
                    label.setFont(f.deriveFont(Font.PLAIN));
                }
            }
            return c;
        }
    }
}
