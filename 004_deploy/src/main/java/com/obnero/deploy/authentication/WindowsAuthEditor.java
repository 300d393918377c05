/*
 * Shows one text field bound to the domain of a WindowsAuthentication and keeps the two in step in
 * both directions. Text goes into the model when Enter is pressed or the field loses focus. Change
 * and reset events from that same object copy the model's domain back into the field.
 */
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

/**
 * Edits the Windows domain of a WindowsAuthentication.
 */
public class WindowsAuthEditor extends JPanel implements ActionListener,
    AuthModelListener, FocusListener {
  protected JTextField domainEntry;
  // The WindowsAuthentication that is to be edited
  protected WindowsAuthentication authInfo;

  public WindowsAuthEditor(WindowsAuthentication src) {
    super();
    JPanel fixedSizePanel = new JPanel(new GridLayout(1, 2, 3, 3));
    this.add(fixedSizePanel);
    fixedSizePanel.add(new JLabel(LocaleInfo.li.getString("Windows Editor Domain")));
    domainEntry = new JTextField(15);
    fixedSizePanel.add(domainEntry);
    domainEntry.addActionListener(this);
    domainEntry.addFocusListener(this);
    authInfo = src;
    // The editor registers as a listener only after authInfo is set, because the event handlers
    // call reset, which reads authInfo.
    authInfo.addAuthModelListener(this);
    // Fills the field from the model at once, so a new editor never shows an empty field for a
    // domain that is already set.
    reset();
  }

  /**
   Reset the editor field to the domain of the WindowsAuthentication.
   */
  public void reset() {
    domainEntry.setText(authInfo.getDomain());
  }

  public void setEditable(boolean ed) {
    domainEntry.setEditable(ed);
  }

  public void actionPerformed(ActionEvent e) {
    authInfo.setDomain(domainEntry.getText());
  }

  /**
   * Leaving the field also commits, so text typed without pressing Enter still reaches the model.
   */
  public void focusLost(FocusEvent fe) {
    authInfo.setDomain(domainEntry.getText());
  }

  public void focusGained(FocusEvent fe) {
  }

  public void modelChanged(AuthModelEvent e) {
    // Events from any other authentication object are ignored, so the field only ever mirrors its
    // own model.
    if (e.getSource() == authInfo) {
      reset();
    }
  }

  public void modelReset(AuthModelEvent e) {
    if (e.getSource() == authInfo) {
      reset();
    }
  }

  public void modelSaved(AuthModelEvent e) {
  }
}
