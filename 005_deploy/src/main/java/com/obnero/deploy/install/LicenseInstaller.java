/*
 * Builds the license wizard page. It fetches the license for the configured bundle and version
 * from the server, copies the text line by line into a memory buffer, and shows it read-only
 * between a prompt and an agreement label. Any failure after a server URL is found is reported
 * through ServerCommunications.logMessage and yields null instead of a page. With no server URL it
 * returns null without logging.
 */
package com.obnero.deploy.install;

import com.obnero.deploy.common.awt.WizardPage;
import com.obnero.deploy.common.jclass.util.swing.JCGridLayout;

import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;

import netscape.security.PrivilegeManager;

/**
 * Download and display a license from the server.
 */
public class LicenseInstaller {

    public static final String LICENSE_PAGE = "License page";
    /**
     * These are keys into MainInstaller.li, not display text.
     */
    public static final String PLEASE_READ_LICENSE = "DDInstLicPleaseRead";
    public static final String CANT_GET_LICENSE = "DDInstLicCantGet";
    public static final String CANT_READ_LICENSE = "DDInstLicCantRead";
    public static final String AGREE_TO_LICENSE = "DDInstLicAgreeTo"; 
    public static final String YES = "DDInstLicYes"; 
    public static final String NO = "DDInstLicNo"; 

    public LicenseInstaller() {
    }

    protected WizardPage createLicensePage(String license_file, MainInstaller applet) { 
        if( MainInstaller.hasPrivilege ) 
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
        WizardPage p = new WizardPage(10);
        p.setName(LICENSE_PAGE);
        // Next becomes Yes and Cancel becomes No, so answering Yes is pressing Next.
        p.getNextButton().setLabel(MainInstaller.li.getString(YES));
        p.getCancelButton().setLabel(MainInstaller.li.getString(NO));
        
        Panel pnl = new Panel();
        // Three rows: the prompt label, the license text area, then the agreement label.
        pnl.setLayout(new JCGridLayout(3, 1));
        pnl.add( new Label( MainInstaller.li.getString(PLEASE_READ_LICENSE)));
  
	URL url = applet.getServerURL();
	// no server location, exit
	if(url == null) {
	    return (null);
	}

	// Bundle name and version select the license and are repeated in every log message below.
	String bundle = MainInstaller.configProperties.getProperty("bundlename");
	String bundleVersion= MainInstaller.configProperties.getProperty("version");

	DownloadInfo downloadInfo = ServerCommunications.getLicenseFromServer( url, bundle, bundleVersion);
	if(downloadInfo == null){
	    // license could not be downloaded
            ServerCommunications.logMessage(url, bundle, bundleVersion, "ClientRequestFailed", MainInstaller.li.getString(CANT_GET_LICENSE));	    
            return(null);
	}
	    
	InputStream licenseStream = downloadInfo.getInputStream();
	BufferedReader licenseReader = null;
	// Collects the copied text; readLine drops each line ending and newLine adds the platform
	// separator, so line endings come out normalized.
	ByteArrayOutputStream licenseStringStream = new ByteArrayOutputStream();
	if(licenseStream != null) {
	    String curLine;
	    try {
		// No charset is given, so bytes are decoded with the platform default, and toString below
		// encodes back with the same default.
		licenseReader = new BufferedReader( new InputStreamReader( licenseStream));
		BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( licenseStringStream));
		while((curLine = licenseReader.readLine()) != null){
		    writer.write( curLine, 0, curLine.length());
		    writer.newLine();
		}
		writer.flush();
		writer.close();
		licenseReader.close();
	    } catch(IOException ioe) {
                ServerCommunications.logMessage(url, bundle, bundleVersion, "ClientRequestFailed", MainInstaller.li.getString(CANT_READ_LICENSE));
		// A read failure is logged with the read-error message, unlike the download failures.
		return(null);
	    }
                    
            TextArea ta = new TextArea( licenseStringStream.toString());
            ta.setEditable( false);
            ta.setRows( 10);
            ta.setColumns( 60);
            pnl.add( ta);
            pnl.add( new Label( MainInstaller.li.getString(AGREE_TO_LICENSE)));
            p.setContentPane( pnl);
            
            return(p);
	}
	// Reached when the download returned no stream.
	ServerCommunications.logMessage(url, bundle, bundleVersion, "ClientRequestFailed",MainInstaller.li.getString(CANT_GET_LICENSE));
	return(null);
    }


}
