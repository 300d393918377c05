/*
 * Specializes the generic authorization editor for bundles: the context list holds bundle names,
 * the access list holds the versions offered for the selected bundle, and users and groups are
 * reloaded for each selected bundle. The bundle list is built on first request and cached in a
 * field until reset clears it. The cell renderer checks each context entry against that cached
 * list to choose the normal or the deleted icon.
 */
package com.obnero.deploy.admin.auth;

import com.obnero.deploy.admin.CommonIcons;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * A sub-class of GenericAuthorizationEditor that controls the user access
 * to the bundles.
 */
public class BundleAuthorizationEditor extends GenericAuthorizationEditor {
  /**
   * Icon for a context entry that is not in the list returned by getContextDefaults.
   */
  protected Icon deletedBundleIcon = CommonIcons.deleted;
  
  /** The list of available bundles */
  private List bundles = null;
  
  /**
   * Only one access entry can be selected at a time, while the user tree allows several separate
   * selections.
   */
  protected BundleAuthorizationEditor() {
    // call super's contructor to setup.
    super();
    setContextHeader(li.getString("Auth Editor Bundle Context Header"));
    setUsersHeader(li.getString("Auth Editor Bundle Users Header"));
    setAccessHeader(li.getString("Auth Editor Bundle Access Header"));
    accessList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    userTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    setContextIcon(CommonIcons.applicationFrozen);
    // The renderer keeps this editor so it can ask getContextDefaults each time a cell is painted.
    contextList.setCellRenderer(new ContextListCellRenderer(this));
  }
  
  public List getContextDefaults() {
    // Built only on the first call; later calls return the same list object until reset sets the
    // field back to null.
    if (bundles == null) {
      bundles = new ArrayList(super.getContextDefaults());
      if (authContext != null) {
        String authClassName = getAuthorization().getClass().getName();
        // Bundles for the runtime class name of the current authorization are appended after the
        // superclass defaults; duplicates are not removed.
        bundles.addAll(authContext.getBundlesForAuthorization(authClassName));
      }
    }
    return bundles;
  }
  
  public List getAccessDefaults(Object context) {
    ArrayList defaults = new ArrayList();
    // we will get the latest versions plus anything else that might be assigned somehow
    if (authContext != null) {
      // Versions come first and the superclass defaults follow; context must be non-null here,
      // since toString is called on it.
      defaults.addAll(authContext.getVersions(context.toString()));
    }
    defaults.addAll(super.getAccessDefaults(context));
    return defaults;
  }
  
  public void reloadUserList() {
    // The selected context is cast to String; users and groups are set before super.reloadUserList
    // so the reload sees them.
    String bundle = (String)getSelectedContext();
    if (authContext != null) {
      setUsers(authContext.getUsers(bundle));
      setAuthGroups(authContext.getGroups(bundle));
    }
    super.reloadUserList();
  }
  
  public void reset() {
    // Clearing the cache makes the next getContextDefaults call rebuild the bundle list.
    bundles = null;
    super.reset();
  }
  
  protected static class ContextListCellRenderer extends DefaultListCellRenderer {
    private final BundleAuthorizationEditor editor;
    
    protected ContextListCellRenderer(BundleAuthorizationEditor editor) {
      this.editor = editor;
    }
    public Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean hasFocus) {
      Component c = super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
      if (c instanceof JLabel) {
        // After the first call the list is cached, so this membership test does not rebuild it for
        // each cell.
        Icon icon = (editor.getContextDefaults().contains(value)) ? editor.contextIcon
            : editor.deletedBundleIcon;
        ((JLabel)c).setIcon(icon);
      }
      return c;
    }
  }
}
