package com.obnero.deploy.sam;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Server operations written against request and response objects typed as Object, so the compiler
 * cannot check which request or response type a caller passes. For overloads taking Object or
 * String, a bare null or any String-typed argument resolves to the String version, since String is
 * the more specific type. getServerURI("...") therefore always parses a URL string rather than
 * reading a request. setContentLength and getContentLength use int, so lengths above
 * Integer.MAX_VALUE cannot be expressed. setContentType must come before the output stream is
 * obtained.
 */
public interface ServerActions
{

	/*======================================================================*
	 * Utility methods which allow us to do the same things across Servlet
	 * API versions without having to explicitly know what is being done at
	 * a protocol level.
	 *======================================================================*/

    /** Shows a large error page on the screen documenting some circumstance
     * that made this inappropriate.  Should cause the input and output
     * streams to be closed and any necessary operations to occur.
     * @param message A human readable string describing the error.
     */
    public void showErrorPage(String message, 
		Object request, Object response);

	/** Shows an error page which will appear appropriate to pages containing
	 * text that may be surrounded by <pre> and </pre> tags, for code snippet
	 * styles.  Useful when its advisable to avoid looking like another page.
	 */
	public void showErrorPage(String message,
		Object request, Object response, boolean in_preformatted);

	/** Shows a 404 page for an unknown URL.  Should basically give a hint that
     * it might be an old location for a page that once existed at that address
     * or that otherwise nobody ever asked for that page before.
	 */
    public void show404Page(Object request, Object response);


	/** Shows an installation page, including installation javascript, to allow
	 * or the launch of a particular application.
	 * @param identifier the application name--specifies all versions.
	 * @param preference specifies the preferred version (0 if none).
	 * @param url the actual url to be called as a last resort to launch
	 *     the application (generally, insures that it at least happens, even
	 *     if launching does not work).
	 * @param request the HttpServletRequest which triggered everything.
	 * @param response the HttpServletResponse used to write the page.
     * @param webstart_supported whether this JVM supports WebStart (or not)
	 */
    public void showInstallationPage(String identifier, String url,
		String preference, Object request, Object response, 
		boolean webstart_supported);

	/** Returns the vault object itself.
	 */
	public AppVault getVault();
	
	/** Returns a Writer object that you can store stuff in and eventually
     * dump in a stream.
	 * @param response the HttpServletRequest or HttpExchange object, whatever
     *     it happens to be.
     * @return a PrintWriter to write generated text output to.
	 */
    public PrintWriter getTextOutputStream(Object response);

	/** Gets the basic OutputStream one writes binary data to.
	 * @param response the HttpServletResponse or HttpExchange object, whatever
     *     it happens to be.
     * @return an output stream one can write to.
	 */
    public OutputStream getBinaryOutputStream(Object response);

    /** Gets the InputStream we use to read the various data streams.
	 */
	public InputStream getBinaryInputStream(Object request);

	/************************************************************************
	 * Basic utility methods
	 ************************************************************************/

    /** Sets the MIME TYPE for the data being returned.  This must be called
     * before any setOutputStream call or getOutputStream call, to insure
     * that it is written first.
     * @param type the MIME TYPE.
     * @param response the HttpServletResponse or HttpExchange object.
     */
    public void setContentType(Object response, String type);

    /** Sets the content length header.
     * @param response the HttpServletResponse or HttpExchange object.
     * @param length the number of bytes we believe we are going to send.  This 
     *    is used for such things as progress bars, so if the actual amount
     *    of content does not match that which is provided, progress bars
     *    will almost certainly get somewhat messed up.
     */
    public void setContentLength(Object response, int length);

	/** Sets the header in the particular response.
	 */
	public void setHeader(Object response, String header, String value);

	/** Gets the URL requested as a String.
	 * @param request the HttpServlet_Request or HttpExchange object, whatever
     *     it happens to be.
     * @return the actual URL as requested by the user
	 */
	public String getRequestUrl(Object request);

    /** Gets the server URI for this request, equivalent to the server portion of the server's URL
     *  but does not contain a "/" at the end.
	 *  Note that getServerURI(String) performs the same functionality given a URL string
	 * @param request the HttpServlet_Request or HttpExchange object, whatever
     *     it happens to be.
	 *
     * @return a String object which can be used to make URLs for this request,
	 *     e.g. "http://localhost:8080". Value is never null.
     */
	public String getServerURI(Object request);

	/** Gets the server URI for this string that is a valid URL, equivalent to the server portion of the server's URL
     *  but does not contain a "/" at the end, e.g. returns "http://www.example.com" if you
	 *  provide "http://www.example.com/deploy/index.html".  If the URL string
	 *  is not valid, e.g. missing a protocol, or null, returns null.
     */
	public String getServerURI(String path);


	/** Gets the server URL for this request, minus anything specific to a particular path.
     * Useful to link to resources or database entry points
	 * @param request the HttpServlet_Request or HttpExchange object, whatever
     *     it happens to be.
     * @return a String object which can be used to make URLs for this request,
	 */
	public String rebuildURL(Object request);

	/** Gets the local path.
	 * @param request the HttpServlet_Request or HttpExchange object, whatever
     *     it happens to be.
     * @return the local path, again as the user requested it, NOT the translated
     *    or aliased path
	 */
	public String getServerPath(Object request);

    /** Gets the length of the request's input.
     * @param request the HttpServlerRequest or HttpExchange object.
     */
    public int getContentLength(Object request);
	 
	/*************************************************************************
	 * These methods present a consistent interface for writing to
	 * whatever is going on underneath the covers.
	 *
	 * NOTE: these methods should also be able to perform any error handling
	 * and flushing that may be necessary.
	 ************************************************************************/

	/** Logs a message without the exception data to emulate.
	 * @param origin the object which "threw" this exception or otherwise wants 
     *     attention brought to it.
	 * @param message_type the internal message type.  Generally must be one
	 *     of the completely defined messages (as opposed to wildcards) for the
	 *     event levels to work properly.
	 * @param bundle_name the name of the bundle in question, if relevant.
     *     Otherwise it'll be a zero length string.
	 * @param bundle_version the version of the bundle in question, if relevant.
	 * @param exception a string representation of the exception we're creating
     *     an entry for to insure consistency.
	 */
    public void logMessage(Object origin, String message_type,
		String bundle_name, String bundle_version, String exception);

	/** Logs a message without the exception data to emulate.
	 */
    public void logMessage(String origin, String message_type,
		String bundle_name, String bundle_version, String exception);

	/** Logs a message without the exception data to emulate, for any case
     * where we don't have a version number, e.g. a wrong username and password.
	 */
    public void logMessage(Object origin, String message_type,
		String bundle_name, String exception);

	/** Version of the previous method for log messages coming from the SAM.
	 */
    public void logMessage(String origin, String message_type,
		String bundle_name, String exception);

	/** Logs an exception and returns the message.
	 * @param origin the object which "threw" this exception or otherwise wants 
     *     attention brought to it.
	 * @param t the throwable object in question.
	 * @param exception_type the exception type which describes this exception:
	 *     it is the internal message type!
	 * @param bundle_name the name of the bundle in question, if relevant.
     *     Otherwise it'll be a zero length string.
	 * @param bundle_version the version of the bundle in question, if relevant.
	 */
    public String logException(Object origin, Throwable t, 
		String exception_type, String bundle_name, String bundle_version);

	/*************************************************************************
	 * These methods handle identifying and authenticating the user.
	 ************************************************************************/

    /** Gets the user name, given the particular authentication scheme that
     * we are going to use, which we encode apriori.
	 * @param realm the realm corresponding to the particular URL, assumed
     *     to be the most specific application name if the realm is
     *     obnero-deploy.
	 */
    public String getUserName(Object request, String realm);

    /** Gets the a copy of the HTTP user or Authorization header associated
     * with this request.  Helps factor out the nature of the header.
     */
	public Object getUserAuthorization(Object request);

	/** Authenticates the user.  Otherwise returns an error code which is one
	 * of the AUTHENTICATION_* fields.
	 *  @param request the HttpServlet_Request or HttpExchange object, whatever
	 *     it happens to be.
	 *  @param authorization the authentication token
	 *  @param parser the interface to get the admin id and password and unmask the
     *     password.
	 *  @return a number indicating success or failure, including reason for failure.
	 */
    public int isUserAuthenticated(Object request, Object authorization, 
		RequestParser parser);

	/*************************************************************************
	 * These methods directly do actions on the server to provide
     * functionality across server implementations
     *************************************************************************/
         
     public void restartServer();




	/*************************************************************************
	 * These methods directly do wrapper actions on the SamImpl object.
	 *************************************************************************/

	/** Gets the administration id.
	 */
	public String getAdminID();

	/** Gets the administration password.
	 */
	public String getAdminPassword();

	/** Returns the data logger.
	 */
	public LogQueue getLogQueue();

	/** Gets the current server load.
	 */
	public double[] getServerLoad();

	/** Gets the uptime for this server (in milliseconds).
	 */
	public long getUptime();

	/** Gets the number of current concurrent requests.
	 */
	public int getConcurrentRequestCount();

	/** Gets the maximum number of concurrent requests recorded.
	 */
	public int getMaxConcurrentRequestsRecorded();
	
	/**************************************************************************
	 * Provides a full servlet information string to identify the server in
	 * question.
	 *
	 */
	public String getServletInfo();
}
