/*
 * Shows the first wizard page, with one checkbox per application name inside a vertical scroll
 * area. setupPanel builds the boxes and links the panel to its CDInstaller. Each box's action runs
 * CheckBoxListener, which enables Next only while at least one box is ticked. The selection is
 * read back by scanning the checkbox components, so the order of the returned names follows the
 * order in which they were added.
 */
package com.obnero.deploy.admin.cdinstaller;

import com.klg.jclass.util.JCLocaleManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Class definition for SelectApplicationsPanel.
 */
public class SelectApplicationsPanel extends JPanel {
	protected static JCLocaleManager li = JCLocaleManager.getDefault();

	protected JLabel    titleLabel;
	protected JScrollPane checkScroll;
	protected JPanel      checkboxPanel;
	protected File vaultDir;
	/**
	 * Set by setupPanel; the checkbox listener needs it, so setupPanel must run before any box can
	 * be clicked.
	 */
	protected CDInstaller installer;
	protected CheckBoxListener checkBoxListener;

	public SelectApplicationsPanel() {
		checkBoxListener = new CheckBoxListener();

		setLayout(new GridBagLayout());

		titleLabel = new JLabel(li.getString(I18N.SELECTAPPLICATIONPANEL_TITLE));
		checkboxPanel = new JPanel();
		checkboxPanel.setBorder(BorderFactory.createEmptyBorder(2,20,2,20));
		checkboxPanel.setLayout(new BoxLayout(checkboxPanel,BoxLayout.Y_AXIS));
		checkScroll = new JScrollPane(checkboxPanel);

		add(titleLabel, new GridBagConstraints(0,0,2,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));
		add(checkScroll, new GridBagConstraints(0,1,2,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
	}

	/**
	 * Replaces any earlier boxes, so calling it again rebuilds the list. An empty vector leaves no
	 * boxes, so neither the scroll step change nor the auto-click runs.
	 */
	public void setupPanel(Vector appList, CDInstaller installer) {

        this.installer = installer;
        JCheckBox aCheckBox = null;
        checkboxPanel.removeAll();
        int size = appList.size();
        String appName = null;
        for (int i = 0; i < size; i++) {
          appName = (String)appList.elementAt(i);
          aCheckBox = new JCheckBox(appName);
          aCheckBox.addActionListener(checkBoxListener);
          checkboxPanel.add(aCheckBox);
        }
        checkboxPanel.validate();
        validate();

        // aCheckBox holds the last box built, and its preferred height becomes the vertical scroll
        // step, so one wheel or arrow step moves one row.
        if (aCheckBox != null) {
          JScrollBar bar = checkScroll.getVerticalScrollBar();
          int height = aCheckBox.getPreferredSize().height;
          bar.setUnitIncrement(height);
        }

        // auto select the app if there's only 1
        if( size == 1 )
              aCheckBox.doClick();
	}

	/**
	 * Returns the text of each ticked box in panel order, or an empty vector when none is ticked;
	 * components that are not checkboxes are skipped.
	 */
	public Vector getSelectedApplicationList() {
		Vector apps = new Vector();
		Component[] boxes = checkboxPanel.getComponents();
	  	for (int i = 0; i < boxes.length; i++) {
      		if (boxes[i] instanceof JCheckBox) {
				JCheckBox checkBox = (JCheckBox)boxes[i];
				if (checkBox.isSelected())
	 	  	  		apps.add(checkBox.getText());
      		}
	  	}
		return apps;
	}

	/**
	 * Stops at the first ticked box and returns false when the panel holds no boxes.
	 */
	public boolean isApplicationSelected() {
	  Component[] boxes = checkboxPanel.getComponents();
	  for (int i = 0; i < boxes.length; i++) {
	      if (boxes[i] instanceof JCheckBox) {
	        JCheckBox checkBox = (JCheckBox)boxes[i];
	 	   if (checkBox.isSelected())
	 	  	   return true;
	       }
	  }
	  return false;
	}

	/**
	 * Shared by every checkbox; it recomputes the whole selection on each click, so unticking the
	 * last ticked box disables Next again.
	 */
	public class CheckBoxListener implements ActionListener {
		public CheckBoxListener() {
	    }
		
	    public void actionPerformed(ActionEvent e) {
	    	
	        installer.setEnabledNext(isApplicationSelected());

	    }
    
	}
}
