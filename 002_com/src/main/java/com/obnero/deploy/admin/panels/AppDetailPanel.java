/*
 * Shows the name of an Application in a text field and writes the field text back into the same
 * object when getApplication is called.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.app.Application;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.Serializable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AppDetailPanel extends JPanel implements Serializable {

  protected Application application;
  protected boolean editable;
  protected JTextField nameField;

  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  public AppDetailPanel() {
    nameField = new JTextField();
    setLayout(new GridBagLayout());
    // The field stays read-only; setEditable records only the flag and does not change it.
    nameField.setEditable(false);
    add(new JLabel(li.getString("Panel App Detail Name")), new GridBagConstraints(0, 1, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHEAST , GridBagConstraints.NONE, new Insets(2, 30, 2, 2), 0, 0));	
    add(nameField, new GridBagConstraints(1, 1, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST , GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 20), 147, 0));	
    // Added after the field but placed at row 0, since grid position, not add order, sets the
    // layout.
    add(new JLabel(li.getString("Panel App Detail")), new GridBagConstraints(0, 0, 2, 1, 0.0,
        0.0, GridBagConstraints.WEST , GridBagConstraints.NONE, new Insets(20, 20, 2, 2), 0, 0));	
    add(new JPanel(), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, 
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  public void setApplication(Application a) {
    this.application = a;
    // Requires a non-null Application.
    nameField.setText(application.getName());
  }

  public Application getApplication() {
    // The field text overwrites the name on every call, even when nothing was edited.
    application.setName(nameField.getText());
    return application;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }
  
  public boolean isEditable() {
    return editable;
  }
}
