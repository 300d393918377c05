/*
 * A Swing form that collects certificate subject fields, shows itself in a modal dialog and, when
 * OK is pressed, has keytool create or reuse a key entry in a cacerts keystore under DDConfig.home
 * and export its certificate to a temporary file. Control runs from showAsDialog, which blocks,
 * through actionPerformed to runKeyTool, which calls initializePaths and then the KeyToolUtils
 * commands in order: list, optional delete, generate, export. The fields accepted, certFile,
 * dialog and parent carry state between these steps. Callers read the outcome through
 * getCertFileName after showAsDialog returns.
 */
package com.obnero.deploy.sam.config;

import com.obnero.deploy.sam.config.resources.LocaleInfo;
import com.obnero.deploy.util.FileUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class KeyToolDialog extends JPanel implements ActionListener {


    /**
     * Localized text bundle; every string constant below is a key looked up here, not the text
     * that is shown.
     */
    protected static ResourceBundle     li          = LocaleInfo.li;


    public static final String          KEYTOOL_INFO = "DDConfigWizKeyToolDialogKeytoolInfo";
    public static final String          ALIAS        = "DDConfigWizKeyToolDialogAlias";
    public static final String          DOMAIN       = "DDConfigWizKeyToolDialogDomain";
    public static final String          DEPARTMENT   = "DDConfigWizKeyToolDialogDepartment";
    public static final String          ORGANIZATION = "DDConfigWizKeyToolDialogOrganization";
    public static final String          CITY         = "DDConfigWizKeyToolDialogCity";
    public static final String          STATE_PROVINCE
                                                     = "DDConfigWizKeyToolDialogStateProvince";
    public static final String          COUNTRY_CODE = "DDConfigWizKeyToolDialogCountryCode";
    public static final String          PASSWORD     = "DDConfigWizKeyToolDialogPassword";
    public static final String          OK           = "DDConfigWizKeyToolDialogOk";
    public static final String          CANCEL       = "DDConfigWizKeyToolDialogCancel";
    public static final String          DIALOG_TITLE = "DDConfigWizKeyToolDialogDialogTitle";
    public static final String ALIAS_DUPLICATE_TEXT
                                                     = "DDConfigWizKeyToolDialogAliasDuplicateText";
    public static final String ALIAS_DUPLICATE_TITLE
                                                     = "DDConfigWizKeyToolDialogAliasDuplicateTitle";
    public static final String KEYTOOL_FAILED_TEXT
                                                     = "DDConfigWizKeyToolDialogFailedText";
    public static final String KEYTOOL_FAILED_TITLE
                                                     = "DDConfigWizKeyToolDialogFailedTitle";
    public static final String KEYTOOL_NOT_FOUND
                                                     = "DDConfigWizKeyToolDialogNotFound";
    public static final String OPTION_USE_EXISTING
                                                     = "DDConfigWizKeyToolDialogOptionUseExisting";
    public static final String OPTION_USE_NEW
                                                     = "DDConfigWizKeyToolDialogOptionUseNew";
    protected JDialog           dialog;
    protected JTextField        aliasValue;
    protected JTextField        domainValue;
    protected JTextField        departmentValue;
    protected JTextField        organizationValue;
    protected JTextField        cityValue;
    protected JTextField        provinceValue;
    protected JTextField        countryValue;
    protected JTextField        passwordValue;
    protected JButton           acceptButton;
    protected JButton           cancelButton;

    /**
     * Holds whatever runKeyTool returned on the last OK press; Cancel resets it to null.
     */
    public File                 certFile = null;

    protected String            keytoolExecutable;
    protected String            cacertsFile;
    /**
     * Set by showAsDialog and used as the owner of every error and option popup in runKeyTool.
     */
    protected Component         parent;

    /**
     * Set by actionPerformed and returned by showAsDialog once the modal dialog closes.
     */
    protected boolean           accepted = false;


    public KeyToolDialog() {

	// Two-column grid: labels are right-aligned in column 0 and fields fill column 1. The info
	// text in row 0 and the buttons in row 9 span both columns.
	setLayout(new GridBagLayout());

	// information text
	add(new JLabel(li.getString(KEYTOOL_INFO)), new GridBagConstraints(0,
		0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
		new Insets(20, 100, 10, 100), 0, 0));
	// certificate alias
	add(new JLabel(li.getString(ALIAS)), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 20, 2, 2), 0, 0));
	aliasValue = new JTextField();
	// Disabled so the user cannot edit it, which makes getAlias and runKeyTool always use the
	// preset alias.
	aliasValue.setEnabled(false);
	aliasValue.setText("tomcat");
	add(aliasValue, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
		GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 20), 0, 0));

	// certificate domain
	add(new JLabel(li.getString(DOMAIN)), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
		GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 20, 2, 2), 0, 0));
	domainValue = new JTextField();
	add(domainValue, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
		GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 20), 0, 0));

	// certificate department
	add(new JLabel(li.getString(DEPARTMENT)), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
		GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 20, 2, 2), 0, 0));
	departmentValue = new JTextField();
	add(departmentValue, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
		new Insets(2, 2, 2, 20), 0, 0));

	// certificate organization
	add(new JLabel(li.getString(ORGANIZATION)), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
		GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 20, 2, 2), 0, 0));
	organizationValue = new JTextField();
	add(organizationValue, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
		new Insets(2, 2, 2, 20), 0, 0));

	// certificate city
	add(new JLabel(li.getString(CITY)), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
		GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 20, 2, 2), 0, 0));
	cityValue = new JTextField();
	add(cityValue, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
		GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 20), 0, 0));

	// certificate province
	add(new JLabel(li.getString(STATE_PROVINCE)), new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
		GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 20, 2, 2), 0, 0));
	provinceValue = new JTextField();
	add(provinceValue, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
		GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 20), 0, 0));

	// certificate country code
	add(new JLabel(li.getString(COUNTRY_CODE)), new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
		GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 20, 2, 2), 0, 0));
	countryValue = new JTextField();
	add(countryValue, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
		GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 20), 0, 0));

	// certificate password
	add(new JLabel(li.getString(PASSWORD)), new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
		GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 20, 2, 2), 0, 0));
	passwordValue = new JTextField();
	// Disabled like the alias field. generateCert passes this one value as both the key password
	// and the store password.
	passwordValue.setEnabled(false);
	passwordValue.setText("changeit");
	add(passwordValue, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
		GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 20), 0, 0));

	// a button panel is nested in here with Cancel and OK buttons
	JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 20, 2));
	acceptButton = new JButton(li.getString(OK));
	// Both buttons share this listener, and actionPerformed tells them apart by event source.
	acceptButton.addActionListener(this);
	buttonPanel.add(acceptButton);

	cancelButton = new JButton(li.getString(CANCEL));
	cancelButton.addActionListener(this);
	buttonPanel.add(cancelButton);

	add(buttonPanel, new GridBagConstraints(0, 9, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
		GridBagConstraints.NONE, new Insets(10, 20, 20, 20), 0, 0));

    }


    /**
     * Shows this panel in a modal dialog and returns whether it was accepted
     */
    public boolean showAsDialog(Component parent) {
	this.parent = parent;
	// Reset before showing, so closing the window with its frame control, which only disposes it,
	// makes this call return false.
	accepted = false;
	// A fresh JDialog is built on every call and this panel is placed in its content pane.
	dialog = new JDialog();
	// Modal, so show() blocks until actionPerformed closes the dialog; accepted is read only after
	// that.
	dialog.setModal(true);
	dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	dialog.setTitle(li.getString(DIALOG_TITLE));
	dialog.getContentPane().add(this);
	dialog.pack();
	dialog.setLocationRelativeTo(parent);
	dialog.show();

	return accepted;
    }


    /**
     * Returns the cert file
     */
    public File getCertFileName() {
	// Null after Cancel or before any OK press; otherwise whatever runKeyTool returned.
	return certFile;
    }


    /**
     * Retrieves the entered password
     */
    public String getPassword() {
	// Returns the preset text, because the field is disabled.
	return passwordValue.getText();
    }


    /**
     * Retrieves the entered alias
     */
    public String getAlias() {
	return aliasValue.getText();
    }


    /**
     * Retrieves the keytool executable (for later use)
     */
    public String getKeytool() {
	// Null until an OK press has run initializePaths, and also null when no JDK layout was
	// recognized.
	return keytoolExecutable;
    }


    /**
     * Sets the domain name
     */
    public void setDomainName(String name) {
	// Prefills the editable domain field that becomes the CN= part of the certificate subject.
	domainValue.setText(name);
    }


    /**
     * Locates the keystore and the keytool executable
     */
    protected void initializePaths() {

	// The JDK root comes from the wizard property deploy.jvm.selected, not from the JAVA_HOME
	// environment variable.
	Properties prop      = ProcessingPage.getWizardProperties();
	String     java_home = prop.getProperty ("deploy.jvm.selected");

	if (java_home == null) {
	    System.err.println("JAVA_HOME not set");
	}

	// For example, DDConfig.home "/srv/dd" gives "/srv/dd/standalone/conf/cacerts".
	cacertsFile = System.getProperty("DDConfig.home") + File.separator +
		      "standalone" + File.separator + 
		      "conf" + File.separator +
		      "cacerts";

	// A jre/lib/security directory marks a JDK with an embedded JRE. For example, "/opt/jdk" with
	// "/opt/jdk/jre/lib/security" gives "/opt/jdk/jre/bin/keytool". When only lib/security exists,
	// the result is "/opt/jdk/bin/keytool".
	if (new File(java_home + "/jre/lib/security/").exists()) {
	    keytoolExecutable = java_home + File.separator +
	    "jre" + File.separator + 
	    "bin" + File.separator +
	    "keytool";
	} else if (new File(java_home + "/lib/security/").exists()) {
	    keytoolExecutable = java_home + File.separator +
	    "bin" + File.separator + 
	    "keytool";
	} else {
	    keytoolExecutable = null;
	    System.err.println("I don't know where we are");
	}

	// When FileUtils.isUnix() reports false, ".exe" is appended, giving for example
	// "C:\jdk\bin\keytool.exe".
	if (keytoolExecutable != null && !FileUtils.isUnix())
	    keytoolExecutable = keytoolExecutable + ".exe";
    }


    /**
     * Runs the keytool sequence for the current form values and returns the temporary certificate
     * file. It returns null when keytool was not located or no temporary file was created. Any
     * failure is reported to the user in an error popup.
     */
    protected File runKeyTool() {
	// Paths are worked out again on every OK press, so a changed wizard JVM selection takes
	// effect.
	initializePaths();
	
	String keytool        = keytoolExecutable;
	String cacerts        = cacertsFile;
	String password       = passwordValue.getText();
	String alias          = aliasValue.getText();
	File   tmpCert        = null;
	boolean generate      = true;
	boolean process       = false;

	// With no keytool path, no KeyToolUtils command runs; the not-found text becomes the error
	// message's argument.
	if (keytool == null) {
	    JOptionPane.showMessageDialog(parent,
		MessageFormat.format(li.getString(KEYTOOL_FAILED_TEXT), 
				     new String[] {li.getString(KEYTOOL_NOT_FOUND)}),
		li.getString(KEYTOOL_FAILED_TITLE),
		JOptionPane.ERROR_MESSAGE);
	    return null;
	}
	
	// keytool -list exits with 0 only when the alias already exists in the keystore.
	if(KeyToolUtils.isCertPresent(keytool, cacerts, password, alias)) {

	    //  Custom button text
	    Object[] options = { li.getString(OPTION_USE_NEW), li.getString(OPTION_USE_EXISTING) };
	    int response = JOptionPane.showOptionDialog(parent,
					   li.getString(ALIAS_DUPLICATE_TEXT),
					   li.getString(ALIAS_DUPLICATE_TITLE),
					   JOptionPane.DEFAULT_OPTION,
					   JOptionPane.QUESTION_MESSAGE,
					   null,
					   options, 
					   li.getString(OPTION_USE_NEW)
	    			);

	    // Index 1 is the "use existing" button. Index 0 ("use new") and a closed dialog (-1) both
	    // fall through to deleting and regenerating the entry.
	    if (response == 1) {
		// use existing
		generate = false;
		process  = true;

	    } else {
		// recreate
		generate = true;

                // The delete result is not read; success is judged by generateCert below.
                KeyToolUtils.removeCert(keytool, cacerts, password, alias);
	    }
	} 

	// The subject string is built only from non-blank fields. For example, domain "srv01", country
	// "DE" and the rest empty give "CN=srv01,C=DE".
	if (generate) {
	    process = KeyToolUtils.generateCert(keytool, cacerts, alias,
		domainValue.getText(), departmentValue.getText(),
		organizationValue.getText(), cityValue.getText(),
		provinceValue.getText(), countryValue.getText(),
		password
	    );
	}

	// True here either because the existing entry is reused or because generation exited with 0.
	if (process) {
	    try {
		String tempDir = System.getProperty("DDConfig.home") + File.separator +
                     "dd" + File.separator + 
                     "temp";
		// createTempFile gives a unique ddcw*.cert name in DDConfig.home/dd/temp. An IOException
		// here is logged and marks the run as failed.
		tmpCert = File.createTempFile("ddcw", ".cert", new File(tempDir));

		// The certificate is written over the new empty temp file, and process now reflects the
		// export's exit status.
		process = KeyToolUtils.exportCert(keytool, cacerts, password,
		    alias, tmpCert.getCanonicalPath());

	    } catch (IOException ioe) {
		System.err.println(ioe);
		process = false;
	    }
	} 
	
	// One error popup covers any failed step. It shows the message KeyToolUtils kept from the
	// latest failing keytool run.
	if (!process) {
	    JOptionPane.showMessageDialog(parent,
		MessageFormat.format(li.getString(KEYTOOL_FAILED_TEXT), 
				     new String[] {KeyToolUtils.getLastErrorMessage()}),
		li.getString(KEYTOOL_FAILED_TITLE),
		JOptionPane.ERROR_MESSAGE);
	}
	// Non-null once the temp file was created, independent of whether the export then succeeded.
	return tmpCert;
    }


    /**
     * One of the buttons is clicked
     */
    public void actionPerformed(ActionEvent e) {
	// On OK, keytool runs on the event thread while the modal dialog is still open, so its popups
	// appear above it. dispose then lets show() in showAsDialog return.
	if (e.getSource() == acceptButton) {
	    accepted = true;
	    certFile = runKeyTool();
	    dialog.dispose();

	} else {
	    accepted = false;
	    dialog.dispose();
	    // Cleared only on Cancel; the OK path keeps the disposed dialog reference.
	    dialog   = null;
	    certFile = null;

	}
    }
}
