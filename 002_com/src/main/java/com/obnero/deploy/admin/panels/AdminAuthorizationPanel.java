/*
 * Authorization panel for the administration's own access settings: it removes the inherited class
 * selector and its label, and fills an AccessControl from three deploy.admin entries of the
 * downloaded cluster.properties. Setting the AccessControl loads the authorization class. Combo
 * initialization and item events do nothing here, so the panel shows the loaded settings without
 * writing changes back.
 */
package com.obnero.deploy.admin.panels;

import com.obnero.deploy.Authorization;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.common.app.AccessControl;

import java.awt.event.ItemEvent;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class AdminAuthorizationPanel extends AuthorizationPanel  {
  
  protected Authorization authInst = null; // authorization instance
  
  protected static JLabel panelTitle = new JLabel (AuthPanel.li.getString("Panel Authorization Prop"));
  protected static JLabel fieldLabel = new JLabel(AuthPanel.li.getString("Panel Authorization"));
  
  
  public AdminAuthorizationPanel(){
    this(true);
    init();
  }

  public AdminAuthorizationPanel(boolean show_edit) {
    super(show_edit); 
    init();
  }

  public AdminAuthorizationPanel(AuthConfigPanel root) {
    super(root);
    init();
  }

  public AdminAuthorizationPanel(boolean show_edit, AuthConfigPanel root) {
    super(show_edit,root);
    setHelpContext("HN_AUTHCONFIG-AUTHORIZATION");
  }

  private void init() {
    // The selector and this class's field label are removed, so no authorization choice is shown.
    remove(authClassSelector);
    remove(getFieldLabel());
    setHelpContext("HN_AUTHCONFIG-AUTHORIZATION");
    // load access control from cluster properties
    Properties cluster = Administration.getAdministration()
      .downloadPropertyFile("cluster.properties");
    AccessControl access = new AccessControl();
    // If the download returns null, the AccessControl is passed on without these three values.
    if (cluster!=null) {
      access.setAuthorization(cluster.getProperty("deploy.admin.authorization"));
      access.setAuthentication(cluster.getProperty("deploy.admin.authentication"));
      access.setAuthGroups(cluster.getProperty("deploy.admin.authgroups"));
    }
    setAccessControl(access);
  }
  
  /**
   * Left empty, so the combo box passed in is not filled.
   */
  public void initializeAuthList(JComboBox cb) {
  }
  
  public JLabel getPanelTitle() {
    return panelTitle;
  }
  
  public JLabel getFieldLabel() {
    return fieldLabel;
  }
  
 
  public void setAccessControl(AccessControl a) {
    this.access = a;
    if(access != null) {
      // With a null argument the field is cleared but loadAuthorizationClass is not called.
      loadAuthorizationClass();
    }
  }
  
  public Authorization getAuthorizationObject() {
    return super.authInst; // loadAuthorizationClass sets the superclass field, not the one here
  }
  
  /**
   * Selections are not written back to the AccessControl.
   */
  public void itemStateChanged(ItemEvent e) {
  }
}
