/*
 * Form with build and source directory fields, each paired with an ellipsis button that opens a
 * directory chooser. The getters pass the field text through FileUtils.makeInternalPath, and
 * chooser results are converted the same way before they are written into a field. The setters
 * store text as given, without conversion.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Utils;
import com.obnero.deploy.util.FileUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AdminConfigPanel extends JPanel {
  /**
   * The text fields are the only storage; there is no backing model object.
   */
  protected JTextField buildDirectory = new JTextField();
  protected JTextField sourceDirectory = new JTextField();  
  
  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  public AdminConfigPanel() {
    setLayout(new GridBagLayout());

    JButton selectBuildDir = new JButton(li.getString("Panel Ellipsis"));
    // Each button delegates to a package-private handler that can be overridden or called
    // directly.
    selectBuildDir.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          performSelectBuildDir(e);
        }
      });
    JButton selectSourceDir = new JButton(li.getString("Panel Ellipsis"));
    selectSourceDir.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          performSelectSourceDir(e);
        }
      });
    add(new JLabel(li.getString("Panel Admin Config Build Dir")), new GridBagConstraints(0, 0, 2, 1, 0.0,
        0.0, GridBagConstraints.WEST , GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));	
    // An ipadx of 230 gives the build field a wider minimum width than the source field.
    add(buildDirectory, new GridBagConstraints(0, 1, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST , GridBagConstraints.HORIZONTAL, new Insets(2, 30, 2, 2), 230, 0));	
    add(selectBuildDir, new GridBagConstraints(1, 1, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST , GridBagConstraints.NONE, new Insets(2, 2, 2, 30), 0, 0));
    // Filler with weight 1 in both directions takes the leftover space so the controls stay
    // packed.
    add(new JPanel(), new GridBagConstraints(1, 2, 2, 1, 1.0,
        1.0, GridBagConstraints.CENTER , GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(new JLabel(li.getString("Panel Admin Config Source Dir")), new GridBagConstraints(0, 2, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST , GridBagConstraints.NONE, new Insets(10, 30, 2, 2), 0, 0));	
    add(sourceDirectory, new GridBagConstraints(0, 3, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST , GridBagConstraints.HORIZONTAL, new Insets(2, 30, 2, 2), 0, 0));	
    add(selectSourceDir, new GridBagConstraints(1, 3, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST , GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
  }

  public void setBuildDirectory(String build) {
    buildDirectory.setText(build);
  }

  public String getBuildDirectory() {
    // Converted on read, so the result can differ from text stored by setBuildDirectory.
    return FileUtils.makeInternalPath(buildDirectory.getText());
  }

  public void setSourceDirectory(String source) {
    sourceDirectory.setText(source);
  }

  public String getSourceDirectory() {
    return FileUtils.makeInternalPath(sourceDirectory.getText());
  }

  void performSelectBuildDir(ActionEvent e) {
    // The current value, already converted, is passed to the chooser along with the localized
    // title and button text.
    File build = Utils.directoryChooser(li.getString("Panel Admin Config Build Dir"),
                                        li.getString("Panel Admin Config Select"),
                                        getBuildDirectory());
    // A null result leaves the field unchanged.
    if(build != null) {
      buildDirectory.setText(FileUtils.makeInternalPath(build.getAbsolutePath()));
    }
  }

  void performSelectSourceDir(ActionEvent e) {
    File source = Utils.directoryChooser(li.getString("Panel Admin Config Source Dir"),
                                         li.getString("Panel Admin Config Select"),
                                         getSourceDirectory());
    // A null result leaves the field unchanged; otherwise the absolute path is stored in internal
    // form.
    if(source != null) {
      sourceDirectory.setText(FileUtils.makeInternalPath(source.getAbsolutePath()));
    }
  } 
}
