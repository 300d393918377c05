package com.obnero.deploy.sam.config;

import java.io.IOException;

/**
 * Static wrappers that build a keytool command line; only exit code 0 counts as success.
 */
public class KeyToolUtils {


    /**
     * Shared by all calls. It holds only the latest failure's message, and successful runs leave
     * it unchanged.
     */
    protected static String    lastErrorMsg   = "";
    
    
    /**
     * Verifies if cert is present in the keystore
     */
    public static boolean isCertPresent(String keytool, String keystore, String password, String alias) {
	// The array form of exec passes each argument whole, so paths or passwords with spaces are not
	// split.
	String[] command = new String[] { keytool, "-list", "-alias", alias, 
		                         "-keystore", keystore, "-storepass", password };

	return runKeyTool(command);
    }


    /**
     * Removes cert from the keystore.
     * @return true if cert has been removed false otherwise
     */
    public static boolean removeCert(String keytool, String keystore, String password, String alias) {
	String[] command = new String[] { keytool, "-delete", "-alias", alias, 
		                         "-keystore", keystore, "-storepass", password };

	return runKeyTool(command);
    }


    /**
     * Imports the selected certificate to the given keystore
     * @return true if cert has been imported false otherwise
     */
    public static boolean importCert(String keytool, String keystore, String password, String alias, String certFile) {
	String[] command = new String[] { keytool, "-import", "-noprompt", 
                             "-alias", alias, 
                             "-file", certFile,
			     "-keystore", keystore, "-storepass", password };

	return runKeyTool(command);
    }


    /**
     * Exports the selected certificate from the given keystore to a file
     * 
     * @param keytool  path to the keytool
     * @param keystore path to the cacerts
     * @param password the cacerts password
     * @param alias    the cert's alias
     * @param destFile exported file
     */
    public static boolean exportCert(String keytool, String keystore, String password, String alias, String destFile) {
	String[] command = new String[] { keytool, "-export", 
                             "-alias", alias, 
                             "-file", destFile,
			     "-keystore", keystore, "-storepass", password };

	return runKeyTool(command);
    }


    /**
     * Generates the selected certificate in the given keystore
     * @param keytoolExecutable path to the keytool
     * @param keystore path to the cacerts
     * @param alias the cert's alias 
     * @param domain domain name ("CN=")
     * @param department department ("OU=")
     * @param organization organization ("O=")
     * @param city city ("L=")
     * @param province state or province ("S=")
     * @param country code (2 letters) ("C=")
     * @param password the keystore's password
     * @return true if cert has been generated false otherwise
     */
    public static boolean generateCert (String keytoolExecutable, String keystore, String alias, 
    	     String domain, String department, String organization, String city, String province,
    	     String country, String password 
    ) {
	// Non-blank fields are joined in fixed order. For example, domain "example.org", a blank
	// department and country "CA" give "CN=example.org,C=CA". All fields blank gives an empty
	// dname.
	String dName = new String("");

	if ((domain != null) && !domain.trim().equals(""))
	    dName += "CN=" + escapeDnValue(domain) + ",";

	if ((department != null) && !department.trim().equals(""))
	    dName += "OU=" + escapeDnValue(department) + ",";

	if ((organization != null) && !organization.trim().equals(""))
	    dName += "O=" + escapeDnValue(organization) + ",";

	if ((city != null) && !city.trim().equals(""))
	    dName += "L=" + escapeDnValue(city) + ",";

	if ((province != null) && !province.trim().equals(""))
	    dName += "S=" + escapeDnValue(province) + ",";

	if ((country != null) && !country.trim().equals(""))
	    dName += "C=" + escapeDnValue(country);

	// Strips the comma left when country is blank, turning "CN=host,O=Org," into "CN=host,O=Org".
	if (dName.endsWith(","))
	    dName = dName.substring(0, dName.length() - 1);

	String[] command = new String[] {
	    keytoolExecutable, "-genkey", "-alias", alias, "-keyalg", "RSA", 
	    "-dname", dName,
	    "-keypass", password, "-keystore", keystore, "-storepass", password
	};

	return runKeyTool(command);
    }


    private static String escapeDnValue(String value) {
	StringBuilder sb = new StringBuilder();
	for (char c : value.toCharArray()) {
	    if ("\\,=+\"<>;".indexOf(c) >= 0)
	        sb.append('\\');
	    sb.append(c);
	}
	return sb.toString();
    }


    protected static boolean runKeyTool(String[] command) {
	Runtime    run  = Runtime.getRuntime();

	try {
	    Process keytool      = run.exec(command);
	    // The process's standard output is captured, and its text becomes lastErrorMsg on a
	    // nonzero exit.
	    StreamBuffer errMessages = new StreamBuffer(keytool.getInputStream());
	    errMessages.run();
	    
	    int exitValue = keytool.waitFor();
	    if (exitValue == 0)
	        return true;
	    else
	        lastErrorMsg = errMessages.toString();

	} catch (IOException ioe) {
	    // Launch failures and interruption also land in lastErrorMsg and return false.
	    lastErrorMsg = ioe.getMessage();

	} catch (InterruptedException ie) {
	    lastErrorMsg = ie.getMessage();
	    Thread.currentThread().interrupt();
	}
	return false;
    }


    protected static String getLastErrorMessage() {
	return lastErrorMsg;
    }
}
