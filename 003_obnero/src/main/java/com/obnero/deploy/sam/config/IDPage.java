package com.obnero.deploy.sam.config;

import com.obnero.deploy.sam.config.resources.LocaleInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class generates a page of the DAS configuration wizard.  It 
 * allows user to enter the hostname, port number, servlet context of the DAS
 * and also check to enable SSL.  There are default values which can be clicked
 * on to quickly get a local instance of DAS going.  SHA-1 hashing can also be
 * set, as well as the correct SSL certificate information.
 */
public class IDPage extends ConfigPage implements ActionListener {

    //from resource bundle
    protected static ResourceBundle li = LocaleInfo.li;

    /**
     * All of these are keys into the resource bundle, not display text.
     */
    public final static String TITLE = "DDConfWizIDTitle";
    public final static String MACHINE_NAME = "DDConfWizIDMachineName";
    public final static String USE_DEFAULTS = "DDConfWizIDUseDefaults";
    public final static String PORT = "DDConfWizIDPort";
    public final static String ADMIN_PAGE = "DDConfWizIDAdminPage";
    public final static String PROTOCOL = "DDConfWizIDProtocol";
        // error messages
    public final static String MACHINE_NAME_MISSING = "DDConfWizIDMachineMissing";
    public final static String PORT_MISSING = "DDConfWizIDPortMissing";
    public final static String PAGE_MISSING = "DDConfWizIDPageMissing";
    public final static String PROTOCOL_MISSING = "DDConfWizIDProtocolMissing";
    public final static String PORT_NOT_INTEGER = "DDConfWizIDPortNotInteger";
    public final static String PORT_NEGATIVE = "DDConfWizIDPortNegative";
    public final static String INVALID_PAGE = "DDConfWizIDInvalidPage";
    public final static String MACHINE_NOT_LOCALHOST = "DDConfWizIDMachineNotLocalHost";
    public final static String MACHINE_NOT_SSLHOST = "DDConfWizIDMachineNotSSLHost";
    public final static String UNKNOWN_HOST = "DDConfWizUnknownHost";
    public final static String NOT_EXCLUSIVE = "DDConfWizIDNotExclusive";
    public final static String MACHINE_NOT_FOUND = "DDConfWizIDMachineNotFound";
    public final static String MAIN_DOCS = "DDConfWizIDPageMainDocs";
    public final static String NETWORK_ERROR = "DDConfWizIDPageError";
    public final static String ADMIN_PORT = "DDConfWizIDPageAdminPort";
    public final static String ADMIN_PORT_HEADER = "DDConfWizIDPageAdminPortHeader";
    public final static String SERVER_CONFIGURATION = "DDConfWizIDPageServerConfig";
    public final static String ADVANCED_CONFIGURATION = "DDConfWizIDPageAdvancedConfig";
    public final static String SHA1_ENABLE = "DDConfWizIDPageSHA1Enable";
    public final static String ROLE_ADMINISTRATION ="DDConfigWizIDPageGroupAdmin";
    public final static String ENCODING_WARNING_1 = "DDConfigWizIDPageEncodeMsg1";
    public final static String ENCODING_WARNING_2 = "DDConfigWizIDPageEncodeMsg2";
    public final static String ENCODING_WARNING_3 = "DDConfigWizIDPageEncodeMsg3";
    public final static String ENCODING_TITLE = "DDConfigWizIDPageEncodeTitle"; 
    public final static String HOST_UNKNOWN = "DDConfigWizIDPageHostUnknown"; 
    public final static String ENABLE_SSL = "DDConfigWizIDPageEnableSSL"; 
    public final static String CERTIFICATE = "DDConfigWizIDPageCertificate"; 
    public final static String GEN_CERTIFICATE = "DDConfigWizIDPageGenCertificate"; 
    public final static String MISSING_MACHINE_NAME = "DDConfigWizIDPageHostErrorMessage"; 
    public final static String INVALID_HOSTNAME = "DDConfigWizIDPageInvalidHostname"; 
    public final static String ALIAS_TITLE = "DDConfigWizIDPageAliasTitle"; 
    public final static String ALIAS_MESSAGE = "DDConfigWizIDPageAliasMessage";

    protected JTextField portNumber;
    protected JTextField machineName;
    protected JTextField adminPage;
    protected JCheckBox leaveAsDefault, enabledSHA1, enabledSSL;
    protected JComboBox protocol;	
    protected JTextField certFile;
   
    protected JButton certSelect, certGenerate;

    protected Properties clusterProps, wizardProps;

    protected KeyToolDialog certDialog;
    
    /**
     * This is shared by all instances. It is the port restored when SSL is turned off, starting at
     * "8080" until properties are loaded.
     */
    protected static String previousPort = "8080";

    /**
     * These remember user overrides across validations so the same host or port is not questioned
     * twice.
     */
    protected static String acceptedHostName = null;
    protected static boolean userAcceptedHost = false;
    private static boolean acceptedHostForSSL = false;
    protected static int acceptedPort = -1;
    protected static boolean userAcceptedPort = false; 
	
    /**
     * These are filled by generateCertFile or selectCertFile and are saved even when SSL is off.
     */
    protected String certAlias = "";
    protected String certPassword = "";
    protected String keytool = "";

   /** 
    * Constructor sets the panel layout and component look and feel, using a
    * GridBagLayout
    */
   public IDPage(ConfigWizardGUI gui, int buttons) {
        super(gui, buttons);
 
        int i = 0;
        JPanel page;
        JPanel middle;	

        page = new JPanel(new GridBagLayout());

        // machine name
        page.add(new JLabel(li.getString(MACHINE_NAME)), 
                 new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                    new Insets(2, 20 , 2, 2), 0, 0));
        machineName = new JTextField();
        page.add(machineName, 
                 new GridBagConstraints(1, i, 1, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(2, 2, 2, 20), 0, 0));

        i++;
        middle = new JPanel(new GridBagLayout());
        middle.setBorder(BorderFactory.createTitledBorder(li.getString(SERVER_CONFIGURATION)));

        leaveAsDefault = new JCheckBox(li.getString(USE_DEFAULTS), true);
        leaveAsDefault.addActionListener(this);
        middle.add(leaveAsDefault, 
                   new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 10, 2, 10), 0, 0));

        enabledSSL = new JCheckBox(li.getString(ENABLE_SSL), false);
        enabledSSL.addActionListener(this);
        middle.add(enabledSSL,
                   new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(2, 2, 2, 10), 0, 0));

        enabledSHA1 = new JCheckBox(li.getString(SHA1_ENABLE), false);
        enabledSHA1.addActionListener(this);
        middle.add(enabledSHA1,
                   new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.WEST, 
				new Insets(2, 2, 2, 10), 0, 0));

        middle.add(new JLabel(li.getString(PORT)),
                    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 10, 2, 2), 0, 0));

        portNumber = new JTextField();
        middle.add(portNumber, 
                   new GridBagConstraints(1, 3, 1, 1, .5, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2,2,2,10), 0, 0));

        // This empty label in column 2 takes the spare width, so the checkboxes and fields keep
        // their natural position.
        middle.add(new JLabel(""), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2,10,2,2), 0, 0)); 

        middle.add(new JLabel(li.getString(ADMIN_PAGE)),
                   new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 10, 2, 2), 0, 0));

        adminPage = new JTextField();
        middle.add(adminPage, 
                   new GridBagConstraints(1, 4, 1, 1, .5, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2,2,2,10), 0, 0));

        middle.add(new JLabel(li.getString(PROTOCOL)),
                   new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 10, 2, 2), 0, 0));

        // The code selects by index, so index 0 must stay "http" and index 1 "https". The box
        // stays disabled because the SSL checkbox alone drives it.
        protocol = new JComboBox(new Object[] { "http", "https" } );
        protocol.setEnabled(false);
        middle.add(protocol,
                   new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 10), 0, 0)); 

        middle.add(new JLabel(li.getString(CERTIFICATE)),
                   new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 10, 2, 2), 0, 0));

        certFile = new JTextField();
        middle.add(certFile,
                   new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 10), 0, 0));
 
        certSelect = new JButton("...");
        certSelect.addActionListener(this);
        middle.add(certSelect,
                   new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 10), 0, 0));

        certGenerate = new JButton(li.getString(GEN_CERTIFICATE));
        certGenerate.addActionListener(this);
        middle.add(certGenerate,
                   new GridBagConstraints(1, 7, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 10), 0, 0));


        page.add(middle, 
                 new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, 
                      GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
                      new Insets(10, 20, 10, 20), 0, 0));

        // setEnabled runs before the properties are loaded, so enableSSL(false) briefly puts
        // previousPort in the port field. getCurrentSettings then overwrites every field and calls
        // setEnabled again through checkIfDefault.
        setEnabled();       
        getCurrentSettings();
 
        setContentPanel(page);

        setTitle(li.getString(TITLE));
    }
  
    /** 
     * Called when the 'Next' button is pressed.  It checks to see if the
     * information entered is valid, and if so, it saves it to the proper
     * properties files.
     *
     * @return boolean true if the setting are valid and it should move onto
     *				      the next page
     *		       false if errors are present
     */
    protected boolean beforeNext () {
        // check if settings are valid
        if (validateSettings()) {
            // Settings are written only after all validation passes. A rejected page changes
            // neither properties object.
            saveCurrentSettings();
            return true;
        }
        return false;
    }


    /** 
     * Called when the 'Previous' button is pressed.  Since there is no
     * information that needs to be saved, it just does nothing.
     *
     * @return boolean it always returns true, as it should always go back
     */
    protected boolean beforePrevious () {
        // nothing to check on previous
        return true;
    }
  
    /** 
     * Called after page is displayed.  It gives the 'Next' button the focus
     * and re-reads the settings from the properties files.
     */
    protected void refreshPage() {
        // Only the properties are re-read. The fields keep what the user typed, so going back and
        // forth does not lose edits.
        next.requestFocus();
        super.genericPageUpdate(); 

        // re-read the properties
        readCurrentSettings();
    }
  
    /** 
     * Returns the HTML file to be used for DDConfWizIDPageMainDocs
     *
     * @return String name of the HTML file
     */
    protected String getDocs() {
        return li.getString(MAIN_DOCS);
    }

    /**
     * Adjust the component's enabled status depending on the selection of
     * the check boxes.  Checks the state of the checkbox and enables or 
     * disables components accordingly.
     */
    protected void setEnabled() {

        enabledSSL.setEnabled(!leaveAsDefault.isSelected());
        enabledSHA1.setEnabled(!leaveAsDefault.isSelected());
        portNumber.setEnabled(!leaveAsDefault.isSelected());
        adminPage.setEnabled(!leaveAsDefault.isSelected());
	// The certificate controls need both custom settings and SSL selected.
	certFile.setEnabled(!leaveAsDefault.isSelected() && enabledSSL.isSelected());
	certSelect.setEnabled(!leaveAsDefault.isSelected() && enabledSSL.isSelected());
	certGenerate.setEnabled(!leaveAsDefault.isSelected() && enabledSSL.isSelected());
        // enableSSL runs on every setEnabled call, not only on SSL toggles. When SSL is newly
        // selected, it copies the current port into previousPort and shows 8443.
        enableSSL(enabledSSL.isSelected());
	
    }

    /**
     * Reads and sets the global in-memory properties files
     */
    protected void readCurrentSettings() {

        clusterProps = ProcessingPage.getClusterProperties();
	wizardProps = ProcessingPage.getWizardProperties();

    }

    /**
     * Writes the in-memory properties files to the global properties in the
     * ProcessingPage 
     */
    protected void writeCurrentSettings() {

        ProcessingPage.setClusterProperties(clusterProps);
	ProcessingPage.setWizardProperties(wizardProps);
    }
 
    /** 
     * Reads the properties for the GUI components
     */
    protected void getCurrentSettings() {

	// re-read the properties
        readCurrentSettings();

        machineName.setText(
            clusterProps.getProperty("deploy.cluster.host.0.machine"));
            
        portNumber.setText(
            clusterProps.getProperty("deploy.cluster.host.0.port"));

        previousPort = clusterProps.getProperty("deploy.cluster.host.0.port");

        String currentContext = 
            clusterProps.getProperty("deploy.cluster.host.0.page");

        // The stored page must contain "/deploy", because indexOf returns -1 otherwise and
        // substring(0, -1) throws. For example "/servlet/deploy" becomes "/servlet";
        // saveCurrentSettings appends "/deploy" again.
        currentContext = currentContext.substring(0, 
                            currentContext.indexOf("/deploy", 0));

        adminPage.setText(currentContext);

        enabledSHA1.setSelected(isSHA1enabled());

        try {
	    certAlias = wizardProps.getProperty("deploy.ssl.cert.alias","");
	    certPassword = wizardProps.getProperty("deploy.ssl.cert.password","");
	    keytool = wizardProps.getProperty("deploy.ssl.keytool","");
	    String currentProtocol = clusterProps.getProperty("deploy.cluster.host.0.protocol");
	    // The protocol property must be present, otherwise equals is called on null.
	    if(currentProtocol.equals("https")){
		enabledSSL.setSelected(true);
		protocol.setSelectedIndex(1);
	        // Only an existing certificate file is shown, as its canonical path. A missing file
	        // leaves the field empty.
	        File currentCertFile = new File(wizardProps.getProperty("deploy.ssl.cert"));
		if(currentCertFile != null && currentCertFile.exists())
		    certFile.setText(currentCertFile.getCanonicalPath());
   	        else 
		    certFile.setText("");
	    }
	    else {
		protocol.setSelectedIndex(0);
		enabledSSL.setSelected(false);
		certFile.setText("");
	    }
        }
        catch (IOException ioe) {
	    System.err.println(ioe);
        }

        // This must come after the fields are filled. If https was loaded, the protocol is
        // already https, so the setEnabled call made here keeps the loaded port.
        checkIfDefault();        
    }
  
    /** 
     * Saves current GUI properties settings to the properties
     */
    protected void saveCurrentSettings() {

	clusterProps.put("deploy.cluster.host.0.machine",
                           machineName.getText());
            
        clusterProps.put("deploy.cluster.host.0.port",
                           portNumber.getText());
        
	clusterProps.put("deploy.cluster.host.0.page",
                           adminPage.getText() + "/deploy");
   
        // The stored protocol is the combo item text, "http" or "https".
        clusterProps.put("deploy.cluster.host.0.protocol",
		           (String)protocol.getItemAt(protocol.getSelectedIndex()));
	// The certificate entries are written even without SSL. In that case the path is empty,
	// because enableSSL(false) cleared it.
	wizardProps.put("deploy.ssl.cert", 
			   certFile.getText());
	wizardProps.put("deploy.ssl.cert.alias",certAlias);
	wizardProps.put("deploy.ssl.cert.password",certPassword);
	wizardProps.put("deploy.ssl.keytool",keytool);


	writeCurrentSettings();
    }

    /** 
     * Checks to see if the information entered can be considered default
     * information.
     */
    protected void checkIfDefault() {

        // Only the port and context decide the default state. SSL and SHA-1 are not considered,
        // and the values match resetToDefault.
        if (portNumber.getText().equals("8080") 
                && adminPage.getText().equals("/servlet")) {
            leaveAsDefault.setSelected(true);
        }
        else {
            leaveAsDefault.setSelected(false);
        }

        setEnabled();
    }

    /**
     * Resets all elements of the page to its default values
     */
    protected void resetToDefault() {

	// Unchecking SSL here does not restore the port itself. The setEnabled call that follows runs
	// enableSSL(false), which puts previousPort into the port field.
	enabledSSL.setSelected(false);
        enabledSHA1.setSelected(false);
	previousPort = "8080";
	portNumber.setText("8080");
	adminPage.setText("/servlet");
	protocol.setSelectedIndex(0);
	certFile.setText("");
    }

    /** 
     * Determines whether SHA1 hashing is in use, searching for the 
     * "deploy.hashcode.algorithm" property string
     *
     * @return boolean false if the algorithm is MD5 or not set, true otherwise
     */
    protected boolean isSHA1enabled() {
        // A missing property counts as MD5. Any value other than "MD5" counts as SHA-1.
        if (clusterProps.getProperty("deploy.hashcode.algorithm", "MD5").equals("MD5"))
            return false;
        else
            return true;
    }

    /**
     * Called from setEnabled().  It switches the port number and protocol into
     * https mode, or restores the previous port and clears the SSL certificate
     * file.
     *
     * @param enabled     true if the SSL checkbox is selected, false otherwise
     */
    protected void enableSSL(boolean enabled) {

	if(enabled) {
	    if(protocol.getSelectedIndex() != 1) {
	        previousPort = portNumber.getText();
                portNumber.setText("8443");
	    }
	    protocol.setSelectedIndex(1);
	}	
	else {
            portNumber.setText(previousPort);
	    protocol.setSelectedIndex(0);
	    certFile.setText("");
        }

    }

    /**
     * Called whenever the "Enable SHA..." checkbox is pressed. It puts up
     * a confirmation dialog to make sure the user want to change the
     * encoding.
     */
    protected void enableSHA1() {

        String message;
	String fromHash, toHash;
	String previousAlgorithm = clusterProps.getProperty("deploy.hashcode.algorithm");

        if(enabledSHA1.isSelected()) {
	    // The algorithm property is written before the user confirms and is restored if the
	    // user declines.
	    clusterProps.put("deploy.hashcode.algorithm", "SHA");
	    toHash = "SHA-1";
	    fromHash = "MD5";
	}
        else {
	    clusterProps.put("deploy.hashcode.algorithm", "MD5");
	    toHash = "MD5";
	    fromHash = "SHA-1";
	}
	// The message is built from three bundle fragments, with the target and source algorithm names
	// inserted between them.
	message = new String(li.getString(ENCODING_WARNING_1)+toHash+
                       li.getString(ENCODING_WARNING_2)+fromHash+
	               li.getString(ENCODING_WARNING_3));

	int response = JOptionPane.showConfirmDialog(gui,
					message,
					li.getString(ENCODING_TITLE),
					JOptionPane.YES_NO_OPTION);

	// An empty "wizard.convert.vault" value means no conversion was confirmed.
	Properties wiz = ProcessingPage.getWizardProperties(); 
        if(response == JOptionPane.YES_OPTION) 
	     wiz.put("wizard.convert.vault", toHash);
	else { 
	     // The algorithm property was already switched above, so !isSHA1enabled() is the state
	     // before the click. For example, checking the box writes "SHA", and answering No unchecks
	     // it again.
	     enabledSHA1.setSelected(!isSHA1enabled());
	     if(previousAlgorithm == null)
	         clusterProps.remove("deploy.hashcode.algorithm");
	     else
	         clusterProps.put("deploy.hashcode.algorithm", previousAlgorithm);
	     wiz.put("wizard.convert.vault","");
        }
	ProcessingPage.setWizardProperties(wiz);
    }

    /** 
     * Validates the information entered in all the components of the page
     *
     * @return boolean     true if all information is valid, false otherwise
     */
    protected boolean validateSettings() {
        
        // The && short-circuits, so the checks run in this order and stop at the first failure.
        // The port and context dialogs never show while the host name is rejected.
        boolean go = (validateMachineName(enabledSSL.isSelected()) &&
			validatePortNumber() &&
			validateServletContext());
	return go;
    }

    /** 
     * Validates the machine name.  User is prompted only when user does not
     * try to alias the SSL host. 
     *
     * @param ssl boolean		true if user have selected 'Enable SSL'
     * @return boolean 			true if this setting should be accepted,
     *				        false if user wants to change the machine
     *                                  name
     */
    protected boolean validateMachineName(boolean ssl) {

        boolean error = false;
	InetAddress local = null;
        InetAddress currentMachine [] = null;
	boolean foundHost = false;
      
        String machineString = machineName.getText().trim();
        String hostErrorMessage = "";


        if (machineString == null || machineString.equals(""))  { 
            hostErrorMessage = li.getString(MISSING_MACHINE_NAME);
	    error = true;
        } 
	else if((acceptedHostName != null && acceptedHostName.equals(machineString) && userAcceptedHost && (!ssl || acceptedHostForSSL)))
	    return true;	
	else {
            try {

	        local = null;
                local = InetAddress.getLocalHost();
	
	        currentMachine = InetAddress.getAllByName(machineString);

	        // with SSL only a dotted (aliased) host name is accepted
	        for (int i=0; i<currentMachine.length; i++) {

	            // Without SSL, a name is accepted if it is the literal address it resolves to, or
	            // if any of its addresses is 127.0.0.1.
	            if (!ssl && (machineString.equals(currentMachine[i].getHostAddress()) ||
                           currentMachine[i].getHostAddress().equals("127.0.0.1"))) {
                        foundHost = true;
                        break;
                    }

                    // A dotless name is also accepted if it resolves to this machine's own
                    // address.
                    if (!ssl && currentMachine[i].equals(local) && (machineString.indexOf('.')==-1)) {
                        foundHost = true;
                        break;
                    }

		    // With SSL, any dotted name that resolves is accepted, whatever its address. A dotless
		    // name never passes here.
		    if(ssl && machineString.indexOf('.') != -1) {
		        foundHost = true;
			break;
		    }
                }

                if (!foundHost && !ssl) {
                    hostErrorMessage = li.getString(MACHINE_NOT_LOCALHOST) + 
				       "\n" + "      localhost"+
				       "\n" + "      " + local.getHostName() +
				       "\n" + "      " + local.getHostAddress() +
				       "\n" + li.getString(NOT_EXCLUSIVE);
                    error = true;
                }
		else 
		if(!foundHost && ssl) {
		    hostErrorMessage = li.getString(MACHINE_NOT_SSLHOST);
		    error = true;
		} 
		else {
                    acceptedHostName = machineString; 
                    userAcceptedHost = true;
                    acceptedHostForSSL = ssl;

                }
            } catch (UnknownHostException e) {

                // local is assigned before the lookup, so null here means getLocalHost itself
                // failed. A failure resolving the entered name gives the not-local-host message
                // instead.
                if (local == null) {
                    hostErrorMessage = li.getString(NETWORK_ERROR);
		    error = true;
                } else {
                    hostErrorMessage = li.getString(MACHINE_NOT_LOCALHOST) + 
				       "\n" + "      localhost"+
				       "\n" + "      " + local.getHostName() +
				       "\n" + "      " + local.getHostAddress() +
					"\n" + li.getString(NOT_EXCLUSIVE);
		    error = true;
                }
            } catch(SecurityException se){
		System.err.println(se);
            }
        }
        // Every error can be overridden by answering Yes, even a missing name. The overridden name
        // is then remembered as accepted.
        if (error) {
	    int response = JOptionPane.showConfirmDialog(gui,
			hostErrorMessage+li.getString(HOST_UNKNOWN),
                        li.getString(INVALID_HOSTNAME),
			JOptionPane.YES_NO_OPTION);

	    if(response != JOptionPane.YES_OPTION) 
	        return false;
	    else {
	        acceptedHostName = machineString;
                userAcceptedHost = true;
                acceptedHostForSSL = ssl;
	    }
	      
        } 

        return true;
    }
  
    /** 
     * Validates the port number, making sure that it is an integer
     *
     * When port number is <= 1000, the user is prompted for acknowledgement.
     *
     * @return boolean true if this setting should be accepted,
     *                 false if user wants to change the port number
     */
    protected boolean validatePortNumber() {

        int portNum = -1;

        try {
            portNum = Integer.parseInt(portNumber.getText());
        } catch (NumberFormatException nan) {
            JOptionPane.showMessageDialog(gui,
                li.getString(PORT_NOT_INTEGER),
                li.getString(PORT),
                JOptionPane.INFORMATION_MESSAGE);

	    // Each rejection clears the remembered port so the next validation starts fresh.
	    acceptedPort = -1;
            userAcceptedPort = false;
            return false;
        }
        
	if((acceptedPort >= 0 ) && (acceptedPort == portNum) && userAcceptedPort)
	    return true;
        if (portNum < 1 || portNum > 65535) {
            JOptionPane.showMessageDialog(gui,
                li.getString(PORT_NEGATIVE),
                li.getString(PORT),
                JOptionPane.INFORMATION_MESSAGE);

	    acceptedPort = -1;
            userAcceptedPort = false;
            return false;
        }
            
	// Ports 1 to 1000 need explicit confirmation. Other positive values are accepted without
	// asking.
	if (portNum <= 1000) {

	    int response = JOptionPane.showConfirmDialog(gui,
			li.getString(ADMIN_PORT),
                        li.getString(ADMIN_PORT_HEADER),
			JOptionPane.YES_NO_OPTION);

	    if(response != JOptionPane.YES_OPTION) {
	        acceptedPort = -1;
                userAcceptedPort = false;
	        return false;
	    }
	    else {
                acceptedPort = portNum;
                userAcceptedPort = true;
		return true;
	    }
        }

        acceptedPort = portNum;
        userAcceptedPort = true;
	return true;
    }
    
    /** 
     * Validates the admin servlet context
     *
     * @return boolean true if this setting should be accepted,
     *                 false if user wants to change the servlet context
     */
    protected boolean validateServletContext() {

        String adminPageString = adminPage.getText(); 

        // The empty check runs before trimming.
        if (adminPageString.equals("")) {
            JOptionPane.showMessageDialog(gui,
                li.getString(PAGE_MISSING),
                li.getString(ADMIN_PAGE),
                JOptionPane.INFORMATION_MESSAGE);

            return false;
        }

        adminPageString = adminPageString.trim();
        adminPage.setText(adminPageString);
        
        // Only one trailing slash is removed, and it is written back to the field. "/servlet/"
        // becomes "/servlet", so the saved page is "/servlet/deploy" rather than
        // "/servlet//deploy".
        if (adminPageString.endsWith("/")) {
            adminPageString = adminPageString.substring(0,adminPageString.length()-1);
            adminPage.setText(adminPageString);
        }
        return true;
    }

    /** 
     * Invoked when the SSL certificate generation button is pressed. 
     * When pressed, a KeyToolDialog is opened, which is used to generate 
     * a certificate for the domain of the given host name.
     *
     * @param hostName        the DAS server name as entered by the user
     */
    protected void generateCertFile(String hostName) {
        try {
	    // The dialog is created once and reused, so it keeps its state between uses, and
	    // selectCertFile can read its keytool setting.
	    if(certDialog == null) 
	        certDialog = new KeyToolDialog(); 

	    String wildCard = null;
	    int index = hostName.indexOf('.');

	    // The certificate covers the whole domain of the host: "das.sales.local" gives
	    // "*.sales.local". A dotless name is used as is.
	    if(index != -1) 
		wildCard = new StringBuffer().append("*").append(
				hostName.substring(index,hostName.length())).toString();
	    else
		wildCard = hostName;	

            certDialog.setDomainName(wildCard);
	    if(certDialog.showAsDialog(this)) {

	        String certPath = "";

		if(certDialog.getCertFileName() != null)
		    certPath = certDialog.getCertFileName().getCanonicalPath();
	
	        certFile.setText(certPath);
		certAlias = certDialog.getAlias();
		certPassword = certDialog.getPassword();
		keytool = certDialog.getKeytool();
	    } 
	} catch(IOException ioe){
	    System.out.println(ioe);
	}
    }

    /** 
     * Invoked when the SSL certificate file selection button ('...') is 
     * pressed, bringing up a file selection dialog.  This allows the user 
     * to correctly choose the certificate
     */
    protected void selectCertFile() {
        JFileChooser chooser = new JFileChooser();

	int result = chooser.showOpenDialog(this);

	if(result == JFileChooser.APPROVE_OPTION){
	    try {
	        if(certDialog == null)
		    certDialog = new KeyToolDialog(); 

		// The keytool setting is taken from the dialog even when no certificate is generated, so
		// it is still saved with a chosen file.
		keytool = certDialog.getKeytool();
		certFile.setText(chooser.getSelectedFile().getCanonicalPath());
		// A selected file is assumed to use this fixed password. Only the alias is asked for.
		certPassword = "changeit"; 
		certAlias = JOptionPane.showInputDialog(gui,
				li.getString(ALIAS_MESSAGE), li.getString(ALIAS_TITLE), 
				JOptionPane.QUESTION_MESSAGE);
		// a cancelled dialog returns null, which the properties can't store
		if(certAlias == null)
		    certAlias = "";
	    } catch(IOException ioe) {
		System.err.println(ioe);
	    }
	}
    }

    
    /** 
     * Handles all the GUI actions of the components in this panel
     */
    public void actionPerformed(ActionEvent e){
        if (e.getSource() == leaveAsDefault) {
	    // Defaults are applied only when the box becomes checked. Unchecking keeps the current
	    // values and just enables the fields.
	    if (leaveAsDefault.isSelected()) 
            	resetToDefault();
	    setEnabled();
	}
	if (e.getSource() == enabledSSL) {
            setEnabled();
	}
	if (e.getSource() == enabledSHA1) {
            enableSHA1();
	}
	if (e.getSource() == certGenerate) {
	    // Validating with ssl=true first means only a dotted name, or one the user accepted in the
	    // dialog, reaches generateCertFile.
	    if(validateMachineName(true))
	        generateCertFile(machineName.getText().trim());
       	}
	if (e.getSource() == certSelect) 
	    selectCertFile();
   }
}
