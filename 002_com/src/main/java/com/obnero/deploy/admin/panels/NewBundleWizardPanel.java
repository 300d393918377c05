/*
 * Lets the user choose between creating a new bundle and adding a version to an existing bundle
 * picked from a list. Two radio buttons share a group, and the list is enabled only when "add
 * version" is chosen, the panel is editable and the list is not empty. setBundleNodes replaces the
 * list contents and applies the editable rules again for the new size. getSelectedBundleNode casts
 * the selection to ApplicationTreeNode, so the vector passed in is expected to hold those nodes.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.app.ApplicationTreeNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
* Panel to provide information to the deployment wizard
*/
public class NewBundleWizardPanel extends JPanel implements ActionListener {

  /** Constructor */
  public NewBundleWizardPanel() {
    setLayout(new GridBagLayout());

    this.newBundle=new JRadioButton(li.getString("Panel New Bundle Wizard Create New"));
    this.newBundle.addActionListener(this);

    this.newVersion=new JRadioButton(li.getString("Panel New Bundle Wizard Add Version"));
    this.newVersion.addActionListener(this);

    this.buttonGroup=new ButtonGroup();
    this.buttonGroup.add(this.newBundle);
    this.buttonGroup.add(this.newVersion);
    // New bundle is the default, which is why the list below starts disabled.
    this.newBundle.setSelected(true);

    this.bundleList=new JList();
    this.bundleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.bundleList.setEnabled(false);

    this.add(this.newBundle,
      new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(2,2,2,2),0,0));
    this.add(this.newVersion,
      new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(2,2,2,2),0,0));

    this.add(new JLabel(li.getString("Panel New Bundle Wiz Current Bundles")),
      new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(10,40,2,2),0,0));
    this.add(new JScrollPane(this.bundleList),
      new GridBagConstraints(0,3,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(2,40,2,2),0,0));
  }

  /** Sets the bundle nodes shown in the list */
  public void setBundleNodes(Vector bundleNodes) {
    // DefaultComboBoxModel also implements ListModel, so it can serve as the JList's model; the
    // first node is preselected.
    DefaultComboBoxModel model = new DefaultComboBoxModel(bundleNodes);
    this.bundleList.setModel(model);
    this.bundleList.setSelectedIndex(0);
    // Applies the stored flag again, because enabling now depends on whether the new list is
    // empty.
    setEditable(editable);
  }

  /** Gets the selected bundle node */
  public ApplicationTreeNode getSelectedBundleNode() {
    return (ApplicationTreeNode)this.bundleList.getSelectedValue();
  }

  /** Determines whether a new bundle is to be created */
  public boolean isNewBundle() {
    return this.newBundle.isSelected();
  }

  /** Sets the editable (can view settings/can change settings) flag for the panel. */
  public void setEditable(boolean editable) {
    this.newBundle.setEnabled(editable);

    // An empty list disables both the version choice and the list whatever the flag says. With 3
    // nodes and editable true, the list is enabled only while the version radio is selected.
    boolean emptyBundleList=this.bundleList.getModel().getSize()==0;
    if (emptyBundleList)
      this.newVersion.setEnabled(false);
    else
      this.newVersion.setEnabled(editable);

    if (emptyBundleList) {
      this.bundleList.setEnabled(false);
    } else {
      if (this.newVersion.isSelected() && editable)
        this.bundleList.setEnabled(true);
      else
        this.bundleList.setEnabled(false);
    }
    // The flag is stored last; setBundleNodes passes in the current value, so rerunning the rules
    // does not change it.
    this.editable=editable;
  }

  /** Determines whether the panel is editable (can view settings/can change settings). */
  public boolean isEditable() {
    return this.editable;
  }

  /** Listens for button being pressed. */
  public void actionPerformed(ActionEvent e) {
    // A radio click enables or disables the list directly; setEditable applies the full rule.
    if (e.getSource() == this.newBundle) {
      this.bundleList.setEnabled(false);
    } else if (e.getSource() == this.newVersion) {
      this.bundleList.setEnabled(true);
    }
  }


  protected JRadioButton newBundle;
  protected JRadioButton newVersion;
  protected JList bundleList;
  protected ButtonGroup buttonGroup;
  /**
   * Starts true, so nodes set before any setEditable call leave the version choice usable.
   */
  protected boolean editable=true;

  // internationalization definitions
  protected static JCLocaleManager li=JCLocaleManager.getDefault();
}
