package com.obnero.deploy.authentication;

import com.obnero.deploy.AuthModelEvent;
import com.obnero.deploy.AuthModelListener;
import com.obnero.deploy.authentication.resources.LocaleInfo;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JNDIEditor extends JPanel implements ActionListener,
    AuthModelListener, FocusListener {
  protected JLabel factoryLabel;
  protected JTextField factoryEntry;
  protected JLabel providerLabel;
  protected JTextField providerEntry;
  protected JLabel pwServiceLabel;
  protected JTextField pwServiceEntry;
  protected JLabel pwAttributeLabel;
  protected JTextField pwAttributeEntry;
  protected boolean editable;
  // The JNDIAuthentication that is to be edited
  protected JNDIAuthentication authInfo;
  /**
   Create an JNDIEditor for a specific set of JNDI
   user data.

   @param src The JNDI Authentication whose users are to be edited
   */
  public JNDIEditor(JNDIAuthentication src) {
    super();
    init();
    setAuthInfo(src);
  }
  /**
   Set or reset the JNDI Authentication instance whose users
   are to be edited.

   @param src The JNDI Authentication whose users are to be edited
   */
  public void setAuthInfo(JNDIAuthentication src) {
    if (authInfo != src) {
      if (authInfo != null) {
        authInfo.removeAuthModelListener(this);
      }
      src.addAuthModelListener(this);
    }
    authInfo = src;
    reset();
  }
  /**
   Reset the editor window to reflect the most recent JNDI information.
   */
  public void reset() {
    factoryEntry.setText(authInfo.getInitialContextFactory());
    providerEntry.setText(authInfo.getProviderURL());
    pwServiceEntry.setText(authInfo.getPasswordService());
    pwAttributeEntry.setText(authInfo.getPasswordAttribute());
  }
  /**
   Copy the field values into the JNDI Authentication and return it.
   */
  public JNDIAuthentication getAuthInfo() {
    authInfo.setInitialContextFactory(factoryEntry.getText());
    authInfo.setProviderURL(providerEntry.getText());
    authInfo.setPasswordService(pwServiceEntry.getText());
    authInfo.setPasswordAttribute(pwAttributeEntry.getText());
    return authInfo;
  }
  /**
   The setEditable method sets the JNDIEditor into a state
   that allows data to be modified.  An editable editor can be
   used to change the JNDI information.
   <p/>
   @param ed True if an editor is to allow data modifications.
   */
  public void setEditable(boolean ed) {
    editable = ed;
    factoryEntry.setEditable(editable);
    providerEntry.setEditable(editable);
    pwServiceEntry.setEditable(editable);
    pwAttributeEntry.setEditable(editable);
  }
  /**
   Is this an editable editor?

   @returns true if the JNDIEditor can be edited
   */
  public boolean isEditable() {
    return editable;
  }
  // method which actually constructs the JNDIEditor
  protected void init() {
    JPanel fixedSizePanel = new JPanel();
    this.add(fixedSizePanel);
    fixedSizePanel.setLayout(new GridLayout(4, 2, 3, 3));
    this.factoryLabel = new JLabel(LocaleInfo.li.getString("JNDI Editor Context Factory"));
    fixedSizePanel.add(this.factoryLabel);
    this.factoryEntry = new JTextField();
    fixedSizePanel.add(this.factoryEntry);
    this.factoryEntry.addActionListener(this);
    this.factoryEntry.addFocusListener(this);
    this.providerLabel = new JLabel(LocaleInfo.li.getString("JNDI Editor Naming Service"));
    fixedSizePanel.add(this.providerLabel);
    this.providerEntry = new JTextField();
    fixedSizePanel.add(this.providerEntry);
    this.providerEntry.addActionListener(this);
    this.providerEntry.addFocusListener(this);
    this.pwServiceLabel = new JLabel(LocaleInfo.li.getString("JNDI Editor Password Service"));
    fixedSizePanel.add(this.pwServiceLabel);
    this.pwServiceEntry = new JTextField();
    fixedSizePanel.add(this.pwServiceEntry);
    this.pwServiceEntry.addActionListener(this);
    this.pwServiceEntry.addFocusListener(this);
    this.pwAttributeLabel = new JLabel(LocaleInfo.li.getString("JNDI Editor Password Attribute"));
    fixedSizePanel.add(this.pwAttributeLabel);
    this.pwAttributeEntry = new JTextField();
    fixedSizePanel.add(this.pwAttributeEntry);
    this.pwAttributeEntry.addActionListener(this);
    this.pwAttributeEntry.addFocusListener(this);
  }
  /**
   * A method containing action bindings for the editor;
   */
  public void actionPerformed(ActionEvent e) {
    getAuthInfo();
  }
  /**
   * Save the current text when a field loses focus.
   */
  public void focusLost(FocusEvent fe) {
    getAuthInfo();
  }
  public void focusGained(FocusEvent fe) {
  }
  /**
   * Method to receive and process Auth Model change events
   */
  public void modelChanged(AuthModelEvent e) {
    if (e.getSource() != authInfo) {
      return;
    }
    reset();
  }
  /**
   * Method to receive and process Auth Model reset events
   */
  public void modelReset(AuthModelEvent e) {
    if (e.getSource() != authInfo) {
      return;
    }
    reset();
  }
  /**
   * Method to receive and process Auth Model saved events
   */
  public void modelSaved(AuthModelEvent e) {
  }
}
