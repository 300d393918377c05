/*
 * Swing form that edits four class-name settings of an AccessControl through combo boxes, each
 * filled with a fixed list of class names. setAccessControl copies the current values into the
 * boxes and their tooltips, and itemStateChanged writes each new selection back into that same
 * AccessControl object. Choosing an authorization re-evaluates the groups box, which is enabled
 * only when the panel is editable and the authorization instance is a GroupAuthorization. When the
 * panel is editable, updateAuthGroupsField reads access, so a non-null AccessControl has to be set
 * before setEditable(true).
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.Authorization;
import com.obnero.deploy.GroupAuthorization;
import com.obnero.deploy.common.app.AccessControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AccessPanel extends JPanel implements ItemListener {
  /**
   * Edited in place; null until setAccessControl, and itemStateChanged ignores events while it is
   * null.
   */
  protected AccessControl access;
  /**
   * Read by updateAuthGroupsField to decide whether the groups box can be active.
   */
  protected boolean editable;
  protected JComboBox clientAuth;
  protected JComboBox authentication;
  protected JComboBox authorization;
  protected JComboBox authGroups;
  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  /**
   * Choices shown in the combo boxes; when a box is editable the user can also type a class name
   * that is not in the list.
   */
  private static String[] clientAuthClasses = {
    "com.obnero.deploy.authentication.ClientAuthenticateAll",
    "com.obnero.deploy.authentication.ClientSerialNumber",
    "com.obnero.deploy.authentication.ClientUsernamePassword",
  };
  private static String[] authenticationClasses = {
    "com.obnero.deploy.authentication.AuthenticateAll",
    "com.obnero.deploy.authentication.SimpleAuthentication",
    "com.obnero.deploy.authentication.JNDIAuthentication",
    "com.obnero.deploy.authentication.WindowsAuthentication",
  };
  private static String[] authorizationClasses = {
    "com.obnero.deploy.authorization.AuthorizeAll",
    "com.obnero.deploy.authorization.DefaultAuthorization",
    "com.obnero.deploy.authorization.DefaultGroupAuthorization",
    "com.obnero.deploy.authorization.HierarchicalGroupAuthorization",
  };

  /**
   * This box is enabled only when the selected authorization instance is a GroupAuthorization.
   */
  private static String[] authGroupsClasses = {
    "com.obnero.deploy.authentication.SimpleAuthGroups",
    "com.obnero.deploy.authentication.NISAuthGroups",
  };
  
  public AccessPanel() {
    setLayout(new GridBagLayout());
    // Two-column grid: labels in column 0 are right-aligned, and combos in column 1 have weightx 1
    // so they take the extra width.
    add(new JLabel(li.getString("Panel Access Properties")), new GridBagConstraints(0, 0, 2, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST , GridBagConstraints.NONE, new Insets(20, 20, 2, 20), 0, 0));	
    add(new JLabel(li.getString("Panel Access Client Auth")), new GridBagConstraints(0, 1, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHEAST , GridBagConstraints.NONE, new Insets(8, 40, 2, 2), 0, 0));	
    clientAuth = new JComboBox(clientAuthClasses);
    add(clientAuth, new GridBagConstraints(1, 1, 1, 1, 1.0,
        0.0, GridBagConstraints.NORTHWEST , GridBagConstraints.HORIZONTAL, new Insets(8, 2, 2, 20), 0, 0));	
    // The box has already selected its first item before the listener is added, so that initial
    // selection raises no event here.
    clientAuth.addItemListener(this);
    add(new JLabel(li.getString("Panel Authentication")), new GridBagConstraints(0, 2, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHEAST , GridBagConstraints.NONE, new Insets(8, 40, 2, 2), 0, 0));	
    authentication = new JComboBox(authenticationClasses);
    add(authentication, new GridBagConstraints(1, 2, 1, 1, 1.0,
        0.0, GridBagConstraints.NORTHWEST , GridBagConstraints.HORIZONTAL, new Insets(8, 2, 2, 20), 0, 0));	
    authentication.addItemListener(this);
    add(new JLabel(li.getString("Panel Authorization")), new GridBagConstraints(0, 3, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHEAST , GridBagConstraints.NONE, new Insets(8, 40, 2, 2), 0, 0));	
    authorization = new JComboBox(authorizationClasses);
    add(authorization, new GridBagConstraints(1, 3, 1, 1, 1.0,
        0.0, GridBagConstraints.NORTHWEST , GridBagConstraints.HORIZONTAL, new Insets(8, 2, 2, 20), 0, 0));	
    authorization.addItemListener(this);
    add(new JLabel(li.getString("Panel AuthGroups")), new GridBagConstraints(0, 4, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHEAST , GridBagConstraints.NONE, new Insets(8, 40, 2, 2), 0, 0));	
    authGroups = new JComboBox(authGroupsClasses);
    add(authGroups, new GridBagConstraints(1, 4, 1, 1, 1.0,
        0.0, GridBagConstraints.NORTHWEST , GridBagConstraints.HORIZONTAL, new Insets(8, 2, 2, 20), 0, 0));	
    authGroups.addItemListener(this);
    // Filler in row 5 with weighty 1 takes the leftover height and keeps the fields at the top.
    add(new JPanel(), new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST ,
        GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));	
  }

  public void setAccessControl(AccessControl a) {
    this.access = a;
    if(access != null) {
      // When the selection changes, setSelectedItem fires a SELECTED event, and because access is
      // already set, the handler writes the same value back. While a box is not editable, a value
      // outside its list leaves the previous selection in place.
      clientAuth.setSelectedItem(access.getClientAuthentication());
      clientAuth.setToolTipText(access.getClientAuthentication());
      authentication.setSelectedItem(access.getAuthentication());
      authentication.setToolTipText(access.getAuthentication());
      // Authorization is applied before groups, so the groups value read below is whatever
      // updateAuthGroupsField left after this change.
      authorization.setSelectedItem(access.getAuthorization());
      authorization.setToolTipText(access.getAuthorization());
      authGroups.setSelectedItem(access.getAuthGroups());
      authGroups.setToolTipText(access.getAuthGroups());
    }
  }

  public AccessControl getAccessControl() {
    return access;
  }

  public void itemStateChanged(ItemEvent e) {
    // The DESELECTED event for the previous item is ignored, so each change is written only once.
    if(e.getStateChange() == ItemEvent.SELECTED) {
      if(access == null) return;
      if(e.getSource() == clientAuth) {
        access.setClientAuthentication((String)clientAuth.getSelectedItem());
        clientAuth.setToolTipText(access.getClientAuthentication());
      } else if(e.getSource() == authentication) {
        access.setAuthentication((String)authentication.getSelectedItem());
        authentication.setToolTipText(access.getAuthentication());
      } else if(e.getSource() == authorization) {
        access.setAuthorization((String)authorization.getSelectedItem());
        authorization.setToolTipText(access.getAuthorization());
        // A new authorization class can turn the groups box on or off and can change the stored
        // groups value.
        updateAuthGroupsField();
      }
      else if(e.getSource() == authGroups) {
        access.setAuthGroups((String)authGroups.getSelectedItem());
        authGroups.setToolTipText(access.getAuthGroups());
      }
    }
  }
  
  /**
   * The groups box is not set directly here; its state is derived from the authorization in
   * updateAuthGroupsField.
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
    clientAuth.setEditable(editable);
    clientAuth.setEnabled(editable);
    authentication.setEditable(editable);
    authentication.setEnabled(editable);
    authorization.setEditable(editable);
    authorization.setEnabled(editable);
    updateAuthGroupsField();
  }
  
  /** Update the authgroups field based on the authorization field and editability. */
  protected void updateAuthGroupsField() {
      // The box is active only when the panel is editable and the authorization instance is a
      // GroupAuthorization. Requires access to be non-null when editable. If no groups class is
      // set, index 0 is selected and the first entry is stored in access.
      boolean active = false;
      // When not editable, active stays false, the box is disabled, and access is not touched.
      if (editable) {
        // An instance is created from the current class name only to test its type.
        Authorization authorization = access.createAuthorizationInstance();
        // Disable editing and clear field
        // if it is not of type GroupAuthorization.
        if (authorization != null && authorization instanceof GroupAuthorization) {
          active =true;
          String groupClass = access.getAuthGroups();
          if (groupClass==null) {
            // For example, switching to a group authorization with no groups class stored selects
            // the first entry, the SimpleAuthGroups class name, and stores it in access.
            authGroups.setSelectedIndex(0);
            access.setAuthGroups((String)authGroups.getSelectedItem());
          }
        } else {
          // A groups class is not kept for an authorization that does not use groups.
          access.setAuthGroups(null);
        }
      }
      authGroups.setEditable(active);
      authGroups.setEnabled(active);
  }

  public boolean isEditable() {
    return editable;
  }
}
