/*
 * Validates license data and reports the result as a string: "valid==true" on success, otherwise a
 * localized message from the LocaleInfo bundle. One overload copies chosen keys from a Properties
 * object into a LicenseProperties and asks isValid. The other parses raw license text with
 * loadFromStream, and success there means no exception was thrown. Callers must compare the
 * returned string rather than test a boolean.
 */
package com.obnero.deploy.sam.config;

import com.obnero.deploy.sam.config.resources.LocaleInfo;
import com.obnero.licensing.InvalidLicenseException;
import com.obnero.licensing.LicenseProperties;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Checks if the license is valid or not. 
 */
public class LicenseCheck  {


    protected static ResourceBundle     li                          = LocaleInfo.li;

    public static final String          SIGNATURE_INVALID                       =
                                            "DDConfWizLicenseSignatureMissing";
    public static final String          LICENSE_ERROR                           =
                                            "DDConfWizLicenseError";


    /**
     * Verifies that a signature is "valid".
     * @see com.obnero.licensing.LicenseProperties#isValid
     */
    public static String isLicensed(Properties props) {

	LicenseProperties licenseProps = new LicenseProperties();

	// Optional keys are copied only when present and non-empty, so blank values never reach the
	// validator.
	String propertyValue = (String)props.get("bundles");
	if( propertyValue != null && !propertyValue.equals( "" ) )
	    licenseProps.put("bundles", propertyValue);

	propertyValue = (String)props.get("clients");
	if( propertyValue != null && !propertyValue.equals( "" ) )
	    licenseProps.put("clients", propertyValue);

	propertyValue = (String)props.get("applications");
	if( propertyValue != null && !propertyValue.equals( "" ) )
	    licenseProps.put("applications", propertyValue);

	propertyValue = (String)props.get("expiry");
	if( propertyValue != null && !propertyValue.equals( "" ) )
	    licenseProps.put("expiry", propertyValue);

	// These keys are copied without the empty check, exactly as found in the input.
	licenseProps.put("serial_number", props.get("serial_number" ));
	licenseProps.put("hosts", props.get("hosts"));
	licenseProps.put("obnero.license.signature", props.get("obnero.license.signature"));
	licenseProps.put("type", props.get("type"));
	licenseProps.put("obnero.license.version", props.get("obnero.license.version"));
	licenseProps.put("product", props.get("product"));

	// Prints the assembled license properties to standard output before validating.
	licenseProps.list(System.out);

	if (licenseProps.isValid())
	    return "valid==true";
	else
	    return li.getString(SIGNATURE_INVALID);
    }



    public static String isLicensed(String licenseText) {
	// com.obnero.licensing.LicenseProperties.loadFromStream(java.io.InputStream) throws
	// IOException, InvalidLicenseException
	
	LicenseProperties properties = new LicenseProperties();	
	// getBytes uses the platform default charset to turn the text into a stream.
	ByteArrayInputStream stream = new ByteArrayInputStream(licenseText.getBytes());

	try {
	    properties.loadFromStream(stream);
	    return "valid==true";

	} catch( InvalidLicenseException e ) {
	    // A rejected license maps to the signature message, while an I/O failure below maps to the
	    // general license error.
	    return li.getString(SIGNATURE_INVALID);

	} catch( IOException e ) {
	    return li.getString(LICENSE_ERROR);
	}
    }
}
