/*
 * Shows a single-label page while a bundle installs; CDInstaller.installBundle calls setBundle,
 * which formats the PROGRESSPANEL_TITLE pattern with the bundle name as argument 0.
 */
package com.obnero.deploy.admin.cdinstaller;

import com.klg.jclass.util.JCLocaleManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class definition for ProgressPanel.
 */
public class ProgressPanel extends JPanel {
	protected static JCLocaleManager li = JCLocaleManager.getDefault();

	protected JLabel    titleLabel;


	public ProgressPanel() {
		setLayout(new GridBagLayout());

		titleLabel = new JLabel();
		add(titleLabel, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

	}

	public void setBundle(String bundle) {
		Object[] arg = {bundle};

		titleLabel.setText(MessageFormat.format(li.getString(I18N.PROGRESSPANEL_TITLE), arg));
	}

}
