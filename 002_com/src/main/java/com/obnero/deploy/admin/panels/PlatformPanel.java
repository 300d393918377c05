/*
 * Shows a platform's name as read-only text and its install directory as an editable field.
 * setPlatform must run before getPlatform, which writes both field values back into the same
 * Platform object and returns it. setEditable controls only the install directory field.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.app.Platform;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Platform panel. */
public class PlatformPanel extends JPanel {

  /** 
  * Constructor
  */
  public PlatformPanel() {
    setLayout(new GridBagLayout());
    // The name field stays read-only regardless of setEditable.
    this.platformName.setEditable(false);

    this.add(new JLabel(li.getString("Panel Platform Properties")),
      new GridBagConstraints(0,0,2,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(20,20,2,20),0,0));

    this.add(new JLabel(li.getString("Panel Name")),
      new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE, new Insets(10,40,2,2),0,0));
    this.add(this.platformName,
      new GridBagConstraints(1,1,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(8,2,2,20),73,0));

    // The filler sits at row 3 even though it is added before row 2; GridBagLayout places
    // components by gridy, not by the order they are added.
    this.add(new JPanel(),
      new GridBagConstraints(0,3,3,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));

    this.add(new JLabel(li.getString("Panel Install Dir")),
      new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE, new Insets(2,40,2,2),0,0));
    this.add(this.installDir,
      new GridBagConstraints(1,2,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(2,2,2,20),0,0));
  }

  /** 
  * Sets the platform
  */
  public void setPlatform(Platform new_platform) {
    this.platform = new_platform;
    this.platformName.setText(this.platform.getName());
    this.installDir.setText(this.platform.getInstallDir());
  }

  /** 
  * Gets the platform
  */
  public Platform getPlatform() {
    // The name is written back too, but since the field cannot be edited it still holds the value
    // set by setPlatform.
    this.platform.setName(this.platformName.getText());
    this.platform.setInstallDir(this.installDir.getText());
    return this.platform;
  }

  /** Sets the editable (can view settings/can change settings) flag for the panel. */
  public void setEditable(boolean new_edit) {
    this.editable=new_edit;
    // Only the install directory follows the flag.
    this.installDir.setEditable(editable);
  }

  /** Determines whether the panel is editable (can view settings/can change settings). */
  public boolean isEditable() {
    return this.editable;
  }

  protected Platform platform;
  protected boolean editable;
  protected javax.swing.JTextField platformName = new javax.swing.JTextField();
  protected javax.swing.JTextField installDir = new javax.swing.JTextField();

  // internationalization definitions
  protected static JCLocaleManager li=JCLocaleManager.getDefault();
}
