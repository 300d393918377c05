package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;

import java.text.MessageFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * VersionModifierBox is a combo box that allows the user
 * to select a set of operations for version numbers. This
 * class provides String values to go along with the display
 * labels, the setModifier allows the value to be set directly.
 * 
 */
public
class VersionModifierBox extends JComboBox {
    protected static JCLocaleManager li = JCLocaleManager.getDefault();
	/**
	 * Parallel to versionModifiers: index i of each array describes the same choice, so both must
	 * stay in the same order.
	 */
	protected String[] displayLabels =	
	{
            li.getString("Panel Version Modifier Or Later"),	// or later or latest
            li.getString("Panel Version Modifier Only"),	// only this version
            li.getString("Panel Version Modfer Prefer Minor Rel"),	// prefer minor release
            li.getString("Panel Version Modfer closest")		// closest
	};
								
	protected String[] 		versionModifiers =  
	{
		"*", // or later or latest
		"", // only this version
		"+", // prefer minor release
		"-" // closest
	};
/**
 * Creates a version modifier box to allow the user to select
 * from an array of LocaleStrings. The class stores String
 * constants so the selection can be set regardless of the
 * current Locale.
 */
public
VersionModifierBox() {
	super();
	// Set the labels
	setModel(new DefaultComboBoxModel(displayLabels));
	// Assume the default is the latest revision
	setSelectedIndex(0);
}

/**
 * Set a modifier manually
 *
 * @param mod	The modifier to set this box to. This must be
 * one of the available modifiers;
 * it is a String constant to ensure the selection can be set
 * regardless of the current Locale.
 */
public void
setModifier(String mod) {
	
	boolean found = false;
	
	for (int i = 0; i < versionModifiers.length; i++) {
		if (mod.equals(versionModifiers[i])) {
			found = true;
			setSelectedIndex(i);
			break;	
		}
	}
	if (!found)throw new IllegalArgumentException(MessageFormat.format(li.getString("Panel Version Modifier Not Valid"),mod));
}

/**
 * @return The current modifier value that would be displayed
 * 	by the combo box action choices.
 */
 
public String
getModifier() {
	// Uses the shared index to turn the shown label back into its modifier code. The constructor
	// selects index 0, so a selection is present unless it is cleared later.
	return versionModifiers[getSelectedIndex()];
}

}
