/*
 * Edits the short name of a PlatformPlatform in a single text field under a heading. setPlatform
 * must run before getPlatform, which copies the field's text back into the same object and returns
 * it. setEditable switches the field between editable and read-only.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.platforms.PlatformPlatform;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Platform panel. */
public class PlatformPlatformPanel extends JPanel {

  /** 
  * Constructor
  */
  public PlatformPlatformPanel() {
    setLayout(new GridBagLayout());

    // The name label is added before the heading, but its row is set by gridy, so the heading
    // still appears above it.
    this.add(new JLabel(li.getString("Panel Name")),
      new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE, new Insets(2,30,2,2),0,0));
    this.add(new JLabel(li.getString("Panel Platform Properties")),
      new GridBagConstraints(0,0,2,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(20,20,2,20),0,0));

    this.add(this.nameField,
      new GridBagConstraints(1,1,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(2,2,2,20),0,0));

    // An empty filler with weight 1.0 on both axes takes up the spare space, which keeps the
    // heading and name row at the top.
    this.add(new JPanel(),
      new GridBagConstraints(0,2,2,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));

  }

  /** 
  * Sets the platform
  */
  public void setPlatform(PlatformPlatform new_platform) {
    this.platform = new_platform;
    this.nameField.setText(this.platform.getShortName());
  }

  /** 
  * Gets the platform
  */
  public PlatformPlatform getPlatform() {
    // The object held since setPlatform is changed in place, so getPlatform before setPlatform has
    // no platform to update.
    this.platform.setShortName(this.nameField.getText());
    return this.platform;
  }

  /** Sets the editable (can view settings/can change settings) flag for the panel. */
  public void setEditable(boolean new_edit) {
    this.editable=new_edit;
    // The field is made read-only rather than disabled, so its text can still be selected.
    this.nameField.setEditable(editable);
  }

  /** Determines whether the panel is editable (can view settings/can change settings). */
  public boolean isEditable() {
    return this.editable;
  }

  protected PlatformPlatform platform;
  protected boolean editable;
  protected javax.swing.JTextField nameField = new javax.swing.JTextField();

  // internationalization definitions
  protected static JCLocaleManager li=JCLocaleManager.getDefault();
}
