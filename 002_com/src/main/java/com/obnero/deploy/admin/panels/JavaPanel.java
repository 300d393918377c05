/*
 * Shows a JRE's vendor, version, shared-VM flag and native-JRE search flag in a grid form, and
 * writes edits back into the same JRE object. setJRE must run before getJRE, because getJRE
 * changes and returns the stored instance instead of building a new one. setJRE splits a trailing
 * '*', '+' or '-' off the version into the modifier box, and getJRE joins them again. setEditable
 * turns all five input widgets on or off together.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.app.JRE;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
* Java version panel; edits the vendor, version and VM settings of a JRE
*/
public class JavaPanel extends JPanel {

  /**
   * Set by setJRE; getJRE writes the widget values into this same instance, so it stays null until
   * setJRE has been called.
   */
  protected JRE jre;

  /** 
  * Constructor
  */
  public JavaPanel() {
    // Column 0 holds the labels and columns 1–2 the inputs; only the version row uses both input
    // columns, with the text field in column 1 and the modifier box in column 2.
    setLayout(new GridBagLayout());

    this.jCheckBoxShareVm.setText(li.getString("Panel Java Share VM"));
    this.jCheckBoxSearchNativeJREs.setText(li.getString("Panel Java Search For JREs"));

    this.add(new JLabel(li.getString("Panel Java Properties")),
      new GridBagConstraints(0,0,2,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(20,20,2,2),0,0));

    this.add(new JLabel(li.getString("Panel Vendor")),
      new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE, new Insets(10,40,2,2),0,0));
    this.add(this.jComboBoxVendor,
      new GridBagConstraints(1,1,2,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(8,2,2,30),0,0));

    this.add(new JLabel(li.getString("Panel Version")),
      new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE, new Insets(2,40,2,2),0,0));
    this.add(this.jTextFieldVersion,
      new GridBagConstraints(1,2,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(2,2,2,5),0,0));
    this.add(this.jComboBoxVersionModifier,
      new GridBagConstraints(2,2,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(2,2,2,30),0,0));

    this.add(this.jCheckBoxShareVm,
      new GridBagConstraints(1,3,2,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(2,2,2,5),0,0));
    this.add(this.jCheckBoxSearchNativeJREs,
      new GridBagConstraints(1,4,2,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(2,2,2,5),0,0));

    // An empty filler with weight 1.0 on both axes takes up the spare space, which keeps the rows
    // above packed to the top.
    this.add(new JPanel(),
      new GridBagConstraints(0,5,2,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));
  }


  /** 
  * Sets the jre
  */
  public void setJRE(JRE jre) {
    // store the parameters
    this.jre = jre;
    this.jComboBoxVendor.setVendor(jre.getVendor());

    // The stored version is a number plus an optional one-character modifier, and the two are
    // shown in separate widgets.
    String version = jre.getVersion();
    String version_mod = null;
    // A null or empty version shows the "*" modifier, and the text field gets that same null or
    // empty value.
    if ( (version==null) ||
         (version.length()==0) ) {
      version_mod="*";
    } else {
      // Only the last character is checked and stripped: "1.4+" becomes "1.4" with "+", "1.4++"
      // becomes "1.4+" with "+", and "1.4.2" keeps its text with modifier "".
      char c = version.charAt(version.length()-1);
      if (c=='*') {
        version_mod="*";
        version=version.substring(0,version.length()-1);
      } else if (c=='+') {
        version_mod="+";
        version=version.substring(0,version.length()-1);
      } else if (c=='-') {
        version_mod="-";
        version=version.substring(0,version.length()-1);
      } else {
        version_mod="";
      }
    }

    this.jTextFieldVersion.setText(version);
    this.jComboBoxVersionModifier.setModifier(version_mod);
    this.jCheckBoxShareVm.setSelected(jre.isShareVm());
    this.jCheckBoxSearchNativeJREs.setSelected(jre.isSearchNativeJREs());
  }

  /** 
  * Gets the new java version
  */
  public JRE getJRE() {

    // extract information
    String vendor=this.jComboBoxVendor.getVendor();
    // The JRE is changed in place, so any other holder of this reference sees the new values.
    this.jre.setVendor(vendor);

    String version=this.jTextFieldVersion.getText();
    // The modifier is appended only to non-empty text: "1.4" with "+" gives "1.4+", while empty
    // text stays "" even though setJRE showed "*" for it.
    if ( (version!=null) && (version.length()!=0) )
      version+=this.jComboBoxVersionModifier.getModifier();
    this.jre.setVersion(version);

    this.jre.setShareVm(this.jCheckBoxShareVm.isSelected());
    this.jre.setSearchNativeJREs(this.jCheckBoxSearchNativeJREs.isSelected());

    return this.jre;
  }

  /** Sets the editable (can view settings/can change settings) flag for the panel. */
  public void setEditable(boolean editable) {
    // The text field is made read-only rather than disabled, so its value can still be selected,
    // while the combo boxes and check boxes are disabled.
    this.editable=editable;

    this.jComboBoxVendor.setEnabled(editable);
    this.jTextFieldVersion.setEditable(editable);
    this.jComboBoxVersionModifier.setEnabled(editable);
    this.jCheckBoxShareVm.setEnabled(editable);
    this.jCheckBoxSearchNativeJREs.setEnabled(editable);
  }

  /** Determines whether the panel is editable (can view settings/can change settings). */
  public boolean isEditable() {
    return this.editable;
  }

  protected boolean editable;
  protected VendorComboBox jComboBoxVendor = new VendorComboBox();
  protected JTextField jTextFieldVersion = new JTextField();
  protected VersionModifierBox jComboBoxVersionModifier = new VersionModifierBox();
  protected JCheckBox jCheckBoxShareVm = new JCheckBox();
  protected JCheckBox jCheckBoxSearchNativeJREs = new JCheckBox();

  // internationalization definitions
  protected static JCLocaleManager li=JCLocaleManager.getDefault();
}
