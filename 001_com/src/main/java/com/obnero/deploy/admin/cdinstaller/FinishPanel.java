/*
 * Shows the summary page of the wizard: a title plus a scrollable list of the applications about
 * to be installed, which CDInstaller.next() fills through setApplications.
 */
package com.obnero.deploy.admin.cdinstaller;

import com.klg.jclass.util.JCLocaleManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Class definition for FinishPanel.
 */
public class FinishPanel extends JPanel {
	protected static JCLocaleManager li = JCLocaleManager.getDefault();

	protected JLabel    titleLabel;
	protected JList     appList;
	protected JScrollPane appListScroll;

	public FinishPanel() {
		setLayout(new GridBagLayout());

		titleLabel = new JLabel();
		appList = new JList();
		appListScroll = new JScrollPane(appList);

		add(titleLabel, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));
		add(appListScroll, new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
	}

	/**
	 * The model reads the passed vector directly, so later changes to that vector show in the
	 * list. An empty vector only changes the title, and the list keeps whatever model it had
	 * before.
	 */
	public void setApplications(final Vector applications) {
		if (applications.size() == 0)
			titleLabel.setText(li.getString(I18N.FINISHPANEL_TITLE_NO_BUNDLES));
		else {
			titleLabel.setText(li.getString(I18N.FINISHPANEL_TITLE_BUNDLES));
			appList.setModel(new AbstractListModel() {
			     public int getSize() { 
					return applications.size();
				}
			     public Object getElementAt(int i) {
					return applications.elementAt(i);
			     }
			});
		}
	}

}
