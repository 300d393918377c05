/*
 * Takes a licence as text, typed or loaded from a file, and checks it on Next with
 * LicenseCheck.isLicensed; any result but the exact string "valid==true" is shown as an error and
 * blocks Next. A passing text is parsed as properties and merged into ProcessingPage's shared
 * cluster properties, which Finish writes out. Blank text skips both steps.
 */
package com.obnero.deploy.sam.config;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Wizard page for the server licence.  The licence text (pasted or read
 * from a file) is checked with LicenseCheck; a licence that does not pass
 * is refused with the reason.  Left empty, the server is configured without
 * a licence.  A licence that passes is stored in the cluster properties.
 */
public class LicensePage extends ConfigPage implements ActionListener {

    public static final String TITLE = "DDConfWizLicenseTitle";
    public static final String DOCS = "DDConfWizLicenseDocs";
    public static final String TEXT = "DDConfWizLicenseText";
    public static final String LOAD = "DDConfWizLicenseLoad";

    protected JTextArea licenseText = new JTextArea();
    protected JButton load;


    public LicensePage(ConfigWizardGUI gui, int buttons) {
	super(gui, buttons);
	JPanel content = new JPanel(new BorderLayout());
	content.add(new JLabel(li.getString(TEXT)), BorderLayout.NORTH);
	content.add(new JScrollPane(licenseText), BorderLayout.CENTER);
	load = new JButton(li.getString(LOAD));
	load.addActionListener(this);
	content.add(load, BorderLayout.SOUTH);
	setContentPanel(content);
	setTitle(li.getString(TITLE));
    }


    protected boolean beforeNext() {
	// Trimmed so that text made only of whitespace counts as no licence.
	String text = licenseText.getText().trim();
	if (text.equals(""))
	    return true;

	String result = LicenseCheck.isLicensed(text);
	if (!result.equals("valid==true")) {
	    JOptionPane.showMessageDialog(gui, result, li.getString(TITLE),
					  JOptionPane.ERROR_MESSAGE);
	    return false;
	}
	try {
	    Properties license = new Properties();
	    // The same trimmed text is parsed as key=value lines, and its keys overwrite equal keys
	    // already in the cluster properties.
	    license.load(new StringReader(text));
	    Properties cluster = ProcessingPage.getClusterProperties();
	    cluster.putAll(license);
	    ProcessingPage.setClusterProperties(cluster);
	} catch (IOException ioe) {
	    // A parse failure refuses Next without showing any message.
	    return false;
	}
	return true;
    }


    protected boolean beforePrevious() {
	return true;
    }


    protected void refreshPage() {
	genericPageUpdate();
    }


    protected String getDocs() {
	return li.getString(DOCS);
    }


    public void actionPerformed(ActionEvent e) {
	JFileChooser chooser = new JFileChooser();
	if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
	    try {
		// The whole file replaces the text, decoded with the platform default charset; it is
		// checked only when Next is pressed.
		licenseText.setText(new String(Files.readAllBytes(chooser.getSelectedFile().toPath())));
	    } catch (IOException ioe) {
		// On a read error the previous text stays.
		JOptionPane.showMessageDialog(gui, ioe.getMessage(), li.getString(TITLE),
					      JOptionPane.ERROR_MESSAGE);
	    }
	}
    }
}
