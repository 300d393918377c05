package com.obnero.deploy.sam.admin;

import HTTPClient.ParseException;
import HTTPClient.URI;

import com.obnero.deploy.sam.RequestParser;

import javax.servlet.http.HttpServletResponse;

/**
 * Contains dynamic admin export bundle input variables. Inherits 
 * attributes/functions from JSPSupport
 */
public class BundleExportRetry extends JSPSupport {
	/** The deploy servlet URL built for the request */
	protected String storedURL = null;

	/** The stored ticket */
	protected String storedTicket = null;

	/** The wait time */
	protected int waitTime = 0;

	/** The version requested */
	protected String version;

	/** The application requested */
	protected String application;

	/** Status value: the request should be retried. */
	public final static int RETRY = 0;

	/** Status value: the request failed. */
	public final static int FAILED = -1;

	/** Status value: the request succeeded. */
	public final static int SUCCEEDED = 1;

	/**
	 * Resets all data attributes.
	 * @see com.obnero.deploy.sam.admin.JSPSupport#refresh()
	 */
	public void refresh() {
		// Clears the selection, the stored URL and the ticket, so a reused bean starts with no
		// earlier request.
		super.refresh();
		application = null;
		version = null;
		waitTime = 0;
		storedURL = null;
		storedTicket = null;
	}

	/**
	 * See if user input to select application and version is valid.
	 * @see com.obnero.deploy.sam.admin.JSPSupport#validate()
	 */
	public boolean validate() {
		boolean valid = true;
		// Both selections are needed; either one being null fails.
		if (application == null || version == null) {
			errMessage = "You must select an application and version<br>";
			valid = false;
		}
		return valid;
	}

	/**
	 * Returns a URL and query string that can be used to request a DAR of the
	 * application and version specified by the variables. The URL is generated
	 * relative to the supplied servlet path, replacing the admin directory with
	 * the deployment directory.
	 * @param proto Protocol
	 * @param server Server
	 * @param port Port
	 * @param servlet Servlet
	 * @param authData Authorization data string (unused)
	 * @param response HTTP response handle
	 * @return String, or null if the servlet URL cannot be parsed
	 */
	public String getRequestURL(
		String proto,
		String server,
		int port,
		String servlet,
		String authData,
		HttpServletResponse response) {
		// Strip off the name of the admin protected directory
		// and replace with the deployment dir
		String localParsedURI = servlet.substring(0, servlet.indexOf("admin"));
		// The servlet path must contain "admin", or substring() throws. For example,
		// "/sam/admin/page.jsp" becomes "/sam/deploy".
		String localParsedURIDeploy = localParsedURI + "deploy";

		String servletURL =
			proto + "://" + server + ":" + port + localParsedURIDeploy;

		/* Save off the URL for later use */
		storedURL = servletURL;
		// storedURL is already set above, so it keeps the URL even when parsing fails and null is
		// returned.
		URI query_url = null;
		try {
			query_url = new URI(servletURL);
		} catch (ParseException pe) {
			errMessage = "Error parsing servlet URL \"" + servletURL + "\": " + pe.getMessage();
			System.err.println(errMessage);
			return null;
		}

		String params = "?COMMAND=DAR&BUNDLE=" + RequestParser.encode(String.valueOf(application)) + "&" + "VERSION" + "=" + RequestParser.encode(String.valueOf(version));

		return servletURL + params;
	}

	/** Sets version name */
	public void setVersion(String name) {
		version = name;
	}

	/** Gets version name */
	public String getVersion() {
		return version;
	}

	/** Sets application name */
	public void setApplication(String name) {
		application = name;
	}

	/** Gets application name */
	public String getApplication() {
		return application;
	}

	/** Sets Ticket */
	public void setTicket(String ticket) {
		storedTicket = ticket;
	}

	/** Gets ticket */
	public String getTicket() {
		return storedTicket;
	}

	/** Sets URL */
	public void setUrl(String url) {
		storedURL = url;
	}

	/** Gets URL */
	public String getUrl() {
		return storedURL;
	}

	/** Gets wait time */
	public int getWaitTime() {
		return waitTime;
	}
}
