/*
 * Form that edits the user name and password of an Admin object. Each field writes its text into
 * the Admin when it loses focus, and getAdmin copies both fields again before returning, so text
 * typed without a later focus change is still picked up. setAdmin has to be called with a non-null
 * Admin before either field can lose focus, because focusLost uses admin without a null check.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.app.Admin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class AdminPanel extends JPanel implements FocusListener {

  /**
   * Edited in place; both focusLost and getAdmin write into this same object.
   */
  protected Admin admin;
  protected boolean editable;

  protected JTextField userNameField;
  protected JPasswordField passwordField;

  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  public AdminPanel() {
    userNameField = new JTextField();
    passwordField = new JPasswordField();
    setLayout(new GridBagLayout());
    add(new JLabel(li.getString("Panel Admin Administration")), new GridBagConstraints(0, 0, 2, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST , GridBagConstraints.NONE, new Insets(20, 20, 2, 20), 0, 0));	
    add(new JLabel(li.getString("Panel Admin Username")), new GridBagConstraints(0, 1, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHEAST , GridBagConstraints.NONE, new Insets(10, 40, 2, 2), 0, 0));	
    add(new JLabel(li.getString("Panel Admin Password")), new GridBagConstraints(0, 2, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHEAST , GridBagConstraints.NONE, new Insets(2, 40, 2, 2), 0, 0));	
    add(userNameField, new GridBagConstraints(1, 1, 1, 1, 1.0,
        0.0, GridBagConstraints.NORTHWEST , GridBagConstraints.HORIZONTAL, new Insets(8, 2, 2, 30), 0, 0));	
    add(passwordField, new GridBagConstraints(1, 2, 1, 1, 1.0,
        0.0, GridBagConstraints.NORTHWEST , GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 30), 0, 0));	
    add(new JPanel(), new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, 
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    userNameField.addFocusListener(this);
    passwordField.addFocusListener(this);
  }

  public void focusLost(FocusEvent e) {
    if(e.getSource() == userNameField) {
      // Only the field that lost focus is copied into the Admin.
      admin.setUserName(userNameField.getText());
    } else if(e.getSource() == passwordField) {
      // getPassword returns a char array, which is turned into a String before it is stored.
      admin.setPassword(new String(passwordField.getPassword()));
    }
  }

  public void focusGained(FocusEvent e) {}
  
  public void setAdmin(Admin a) {
    admin = a;
    // Requires a non-null Admin; a null user name or password just leaves the field empty.
    userNameField.setText(admin.getUserName());
    passwordField.setText(admin.getPassword());
  }
  
  public Admin getAdmin() {
    // Copies both fields again in case focusLost has not fired since the last edit.
    admin.setUserName(userNameField.getText());
    admin.setPassword(new String(passwordField.getPassword()));
    return admin;
  }

  /**
   * Fields stay focusable when read-only, so focusLost still writes their unchanged text.
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
    userNameField.setEditable(editable);
    passwordField.setEditable(editable);
  }
  
  public boolean isEditable() {
    return editable;
  }
}
