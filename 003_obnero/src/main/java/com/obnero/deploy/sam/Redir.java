/*
 * Checks a license described in a Properties object against this host, the current client count,
 * the number of installed bundles, the expiry date and the runtime environment. The one static
 * method copies each value it accepts into a LicenseProperties object, then has that object
 * validate the whole set against the signature. The first failed check logs a ServerLicenseError
 * with a REASON text through the given ServerActions and returns false. Only a run that passes
 * every check returns true.
 */
package com.obnero.deploy.sam;

import com.obnero.deploy.sam.log.LogException;
import com.obnero.deploy.util.PropertyUtils;
import com.obnero.licensing.LicenseProperties;

import java.util.Properties;
import java.util.Vector;

public class Redir
{
    
    /**
     * numApplications is the count of user bundles to hold against the "bundles" limit. props must
     * hold serial_number, hosts, signature, license_version, obnero.license.version, type and
     * product, or the check fails.
     */
    public static boolean isLicensed(ServerActions server, Properties props, int numApplications)
    {
	    LicenseProperties licenseProperties = new LicenseProperties();

			String	serial_number = null;
			String	hosts = null;
			
			int		result = 0;

			serial_number = PropertyUtils.readDefaultString(props, "serial_number", null);
			if (serial_number == null)
			{
			    String msg = "No serial number listed.";
				server.logMessage((String)null, "ServerLicenseError", 
					"DeploySam", "2.6.0", 
					"REASON: " + msg);			
					return false;
			}
			licenseProperties.setProperty("serial_number", serial_number);
			hosts = PropertyUtils.readDefaultString(props, "hosts", null);
			if (hosts == null)
			{
			    String msg = "No host names specified.";
				
				server.logMessage((String)null, "ServerLicenseError", 
					"DeploySam", "2.6.0", 
					"REASON: " + msg);
					return false;
			}				
			licenseProperties.setProperty("hosts", hosts);
			// Only result 1 goes on to the remaining checks. Results 12, 3 and 2 each map to their
			// own message in the branches below, and any other code is reported as an unknown
			// hostname error.
			result = licenseProperties.validateHost("hosts");
			if (result == 1)
			{
				// Get 'clients'; -1 means unlimited
					int num_clients = -1;
					String clients = props.getProperty("clients", null);
					// An absent "clients" keeps -1 and is not copied into licenseProperties. "25"
					// parses to 25; "(unlimited)" fails to parse but is accepted as -1; any other
					// text, such as "abc", fails the license.
					if (clients != null)
					{
					    try
					    {
    						num_clients = Integer.parseInt(clients);
					    }
					    catch (NumberFormatException e)
					    {
						    if (!"(unlimited)".equals(clients))
						    {
						        String msg = "Maximum number of clients incorrectly specified" +
									        "or missing: \"" + clients + "\"";
							    server.logMessage((String)null, "ServerLicenseError", 
								    "DeploySam", "2.6.0", 
								    "REASON: " + msg);							
						        return false;
						    }
					        num_clients = -1;
						}
					licenseProperties.setProperty("clients", clients);						
					}		

			    // Check against the current maximum
			    int client_count = 0; 
			    // A failed query leaves client_count at zero rather than
			    // holding up the startup process.
			    try
			    {
			        client_count = server.getLogQueue().getClientDataLogger().getClients(
				        -813934592L);
			    }
			    catch (LogException le)
						{/*client_count does not change, e.g. remains zero*/}
				catch (NullPointerException npe)
						{/*client_count does not change, e.g. remains zero*/}	
			            	
			    // The limit applies only when num_clients is above zero, so -1 and 0 skip the
			    // check. With a limit of 10, a count of 10 passes and a count of 11 fails.
			    if (num_clients > 0 && client_count > num_clients)
			    {
			        String msg = 
						"number of current clients (" + client_count +
						") exceeds maximum allowed by license (" +
						num_clients + ")";
						server.logMessage((String)null, "ServerLicenseError", 
							"DeploySam", "2.6.0", 
							"REASON: " + msg);
					    return false;
			    }
			
			String signature = "";
			signature = PropertyUtils.readDefaultString(props, "obnero.license.signature", null);
			if (signature == null)
			{
			    String msg = "License signature is missing";
						server.logMessage((String)null, "ServerLicenseError", 
							"DeploySam", "2.6.0", 
							"REASON: " + msg);
				    return false;			    
			}				
			licenseProperties.setProperty("obnero.license.signature", signature);
			
			// note that, by default, we check the maximum number of bundles!
			boolean check_number_of_bundles = true;
			
			Vector applications;
			// If not there altogether or (unlimited) is used, set it to an empty list.
			String app = props.getProperty("applications", null);
			// An absent list leaves the property unset. A blank value or one containing
			// "(unlimited)" is recorded but treated as an empty list. A real list, when readVector
			// returns one, turns off the bundle-count check below.
			if (app == null)
			{
				applications = new Vector();
			}
			else if (app.trim().length() == 0 || 
				app.indexOf("(unlimited)") >=0)
			{
				licenseProperties.setProperty("applications", app);
				applications = new Vector();
			}
			else
			{
				licenseProperties.setProperty("applications", app);
				applications = PropertyUtils.readVector(props, "applications", ',');
				if (applications == null)
					applications = new Vector();
				else
					check_number_of_bundles = false;
			}
			
			// now, read in the max number; -1 means unlimited
			int num_apps = -1;
			String bundles = props.getProperty("bundles", null);
			if (bundles != null)
			{
			    try
			    {
			        num_apps = Integer.parseInt(bundles);
			    }
			    catch (NumberFormatException e)
			    {
				    if (!"(unlimited)".equals(bundles))
				    {
				        String msg = "Maximum number of bundles incorrectly specified" +
									"or missing: \"" + bundles + "\"";
							server.logMessage((String)null, "ServerLicenseError", 
								"DeploySam", "2.6.0", 
								"REASON: " + msg);
				        return false;
				    }
					num_apps = -1;
				}
				licenseProperties.setProperty("bundles", bundles);
			}
			// The bundle limit is enforced only when no explicit application list was read and
			// "bundles" held a number. A limit of 0 is also skipped. Example: bundles "5" with
			// numApplications 6 fails, and with 5 it passes.
			if (check_number_of_bundles && 
				(num_apps != -1))
			{
				if (num_apps > 0 && numApplications > num_apps)
				{
					String msg = 
							"Number of user bundles (" + numApplications +
							") exceeds maximum allowed by license (" +
							num_apps + ")";
							server.logMessage((String)null, "ServerLicenseError", 
								"DeploySam", "2.6.0", 
								"REASON: " + msg);
						return false;
				}
			}
			
			// date checking
			String date_string = props.getProperty("expiry", null);
			// An absent expiry or "(never)" skips the date check and leaves expiry out of
			// licenseProperties.
			if (date_string != null &&
				!"(never)".equals(date_string))
			{
			    licenseProperties.setProperty("expiry", date_string);
				if (licenseProperties.isDateExpired("expiry"))
				{
				    String msg = "License has expired: " + date_string;
						server.logMessage((String)null, "ServerLicenseError", 
							"DeploySam", "2.6.0", 
							"REASON: " + msg);
						return false;
				}
			}
			
			/* Read the license version number from the deployment descriptor
			 */	

			String dd_license_version = PropertyUtils.readDefaultString(props, "license_version", null);
			// The descriptor version must be exactly "2.6". A missing value is null, which fails
			// the equals test, and the message then shows 'null'.
			if (!"2.6".equals(dd_license_version))
			{
				String msg = "License Version is incorrect: '" + dd_license_version + "' vs '" +
							"2.6" + "'";
					server.logMessage((String)null, "ServerLicenseError", 
						"DeploySam", "2.6.0", 
						"REASON: " + msg);
					return false;
			}
			licenseProperties.setProperty("license_version", dd_license_version);
			
			String license_version = PropertyUtils.readDefaultString(props, "obnero.license.version", null);
			if (license_version == null)
			{
			    String msg = "License Version is missing.";
						server.logMessage((String)null, "ServerLicenseError", 
							"DeploySam", "2.6.0", 
							"REASON: " + msg);
					return false;			    
			}			
			licenseProperties.setProperty("obnero.license.version", license_version);
			String license_type = PropertyUtils.readDefaultString(props, "type", null);
			// Each comparison calls equals on the literal, so a missing type is null, matches none
			// of the four names and is rejected here.
			if (!"department".equals(license_type) &&
				!"developer".equals(license_type) &&
				!"enterprise".equals(license_type) &&
				!"evaluation".equals(license_type))
			{
				String msg = "License Type is invalid '"+ license_type + "'";
					server.logMessage((String)null, "ServerLicenseError", 
						"DeploySam", "2.6.0", 
						"REASON: " + msg);
					return false;
			}
			licenseProperties.setProperty("type", license_type);
			
			// Check for Tomcat if 'type' is "department", "developer" or "evaluation"
			if ("department".equals(license_type) ||
				"developer".equals(license_type) ||
				"evaluation".equals(license_type))
			{
			    // Only the department, developer and evaluation types reach this check, and
			    // enterprise skips it. Loading this class by name confirms that the required
			    // server runtime is present, and a ClassNotFoundException fails the license.
			    try
			    {
			        Class class_file = Class.forName("org.apache.tomcat.core.Security");
				}
				catch (ClassNotFoundException cnfe)
				{
				    String msg = "When using a "+license_type+" license, " +
				    				    "DeployDirector must be run with the standalone Tomcat " +
				    				    "Server shipped by Acme Software.";
						server.logMessage((String)null, "ServerLicenseError", 
							"DeploySam", "2.6.0", 
							"REASON: " + msg);			        
					return false;				    
				}
			}	

			String product_name = PropertyUtils.readDefaultString(props, "product", null);
			if (product_name == null)
			{
			    String msg = "License Product is invalid '"+ product_name + "'";
					server.logMessage((String)null, "ServerLicenseError", 
						"DeploySam", "2.6.0", 
						"REASON: " + msg);
					return false;
			}
			licenseProperties.setProperty("product", product_name);
			
			//Is the signature correct, given the data?			
			licenseProperties.validate();
			// validate runs only after every accepted value above has been set on
			// licenseProperties, and isValid is read after it. Any new check that records a
			// property must therefore come before this call.
			boolean data_OK = licenseProperties.isValid();   // Returns true if everything is OK

			if (data_OK == false)
			{
				server.logMessage((String)null, "ServerLicenseError", 
					"DeploySam", "2.6.0", 
					" REASON: Data does not match signature");				
				return false;			    
			}
			return true;
		}
		else if (result == 12)
		{
		    // Result 12 from validateHost is reported as a missing hosts property, even though a
		    // null "hosts" value already returned false earlier.
		    String msg = "Hosts property not found.";
				server.logMessage((String)null, "ServerLicenseError", 
					"DeploySam", "2.6.0", 
					"REASON: " + msg);
				return false;
		}
		else if (result == 3)
		{
		    String msg = "Number of CPUs exceeded.";
				server.logMessage((String)null, "ServerLicenseError", 
					"DeploySam", "2.6.0", 
					"REASON: " + msg);
				return false;
		}
		else if (result == 2)
		{
		    String msg = "Hostname is invalid.";
				server.logMessage((String)null, "ServerLicenseError", 
					"DeploySam", "2.6.0", 
					"REASON: " + msg);
				return false;
		}
		else
		{
		    String msg = "Unknown hostname error.";
				server.logMessage((String)null, "ServerLicenseError", 
					"DeploySam", "2.6.0", 
					"REASON: " + msg);
				return false;
		}
    }
}
