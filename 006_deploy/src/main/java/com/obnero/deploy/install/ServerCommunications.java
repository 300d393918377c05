package com.obnero.deploy.install;

import com.klg.jclass.util.JCDebug;
import com.obnero.deploy.common.connection.AbstractHttpConnection;
import com.obnero.deploy.util.Codecs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Properties;

/**--------------------------------------------------------------------------
 *
 * This class is used to handle the different types of communications with the
 * Application's host, such as determining the latest version, downloading
 * the CAM and JRE packages, and obtaining the list of servers.
 *
 *--------------------------------------------------------------------------
 */

public class ServerCommunications extends AbstractHttpConnection
{
  // determine the kind of download
  public static final int TYPE_JRE = 1;
  public static final int TYPE_CAM = 2;
  public static final int DEFAULT_PORT = 80;
  protected int content_type = -1;
  protected Object authObject = null;
  protected URLConnection connection = null;

  public static final String NO_SERVER_CONNECTION = "DDNoServerConnection";

////////////////////////////////////////////////////////////////////////////////
//
// Static class method list
//
////////////////////////////////////////////////////////////////////////////////

  /**
   * Static method to obtain the DownloadInfo for the user's CAM from the server.
   * @param url - URL of the server to call with the DIST command
   * @param platform - the platform of the CAM to get from the server
   * @param version - the version of the app provided by the user
   * @param auth_object an Object required by certain implementing subclasses for
   *                   authorizing a user.  Subclasses can cast it to anything they need.
   */
  public static DownloadInfo getCAMFromServer(URL url,
                                              String platform,
                                              String version,
                                              Object auth_object)
  {

	// create the object
	ServerCommunications comm = new ServerCommunications();
	comm.setApplication("DDCAM");
	comm.setVersion(version);
	comm.setServer(url.toExternalForm());
   	comm.setPlatform(platform);
	comm.setUserIDObject(auth_object);
	comm.setCommand("DIST");

	// create a download info
	DownloadInfo info = new DownloadInfo();
	info.setServerCommunications(comm);
	info.setFileType(comm.content_type);
	return info;
  }


 /**
   * Static method to obtain the DownloadInfo for the customer's JRE from the server.
   * @param url - URL of the server to call with the JRE command
   * @param appname - the deployment host's application to get from the server
   * @param version - the version of the app provided by the user
   * @param auth_object an Object required by certain implementing subclasses for
   *                   authorizing a user.  Subclasses can cast it to anything they need.
   */
  public static DownloadInfo getJREFromServer(URL url,
                                              String appname,
                                              String version,
                                              String platform,
                                              Object auth_object)
  {
	// create the object
	ServerCommunications comm = new ServerCommunications();
	comm.setServer(url.toExternalForm());
	comm.setPlatform(platform);
	comm.setApplication(appname);
	comm.setVersion(version);
	comm.setUserIDObject(auth_object);
	comm.setCommand("JRE");

	// create a download info
	DownloadInfo info = new DownloadInfo();
	info.setServerCommunications(comm);
	info.setFileType(comm.content_type);
	return info;
  }


  /**
   * Static method to obtain the DownloadInfo for the license file from the server.
   * @param host_url - URL of the server to call with the LICENSEFILE command
   * @param appname - the deployment host's application to get from the server
   * @param version - the version of the app provided by the user
   */
  public static DownloadInfo getLicenseFromServer(URL host_url,
			                                  String appname,
			                                  String version)
  {
	// create the object
	ServerCommunications comm = new ServerCommunications();
	comm.setServer(host_url.toExternalForm());
	comm.setApplication(appname);
	comm.setVersion(version);

	// fetch the license file
	InputStream is = comm.executeCommand("LICENSEFILE");
	if(is == null) return null;

	// create a download info
	DownloadInfo info = new DownloadInfo();
	info.setServerCommunications(comm);
	info.setFileType(comm.content_type);
	info.setInputStream(is);

	return info;
  }


  /**
   * Static method to obtain the latest information about versions.
   * @param host_url - URL of the server to call with the VERSIONS command
   * @param appname - the deployment host's application to get from the server
   */
  public static String getLatestVersion(URL host_url,
			                            String appname,
			                            Object auth_object)
  {
	// create the object
	ServerCommunications comm = new ServerCommunications();
	comm.setServer(host_url.toExternalForm());
	comm.setApplication(appname);
	if(auth_object != null)
		comm.setUserIDObject(auth_object);

	// eat the versions info and reduce it
	InputStream is = comm.executeCommand("VERSIONS");
	if(is == null) return null;

	Properties props = new Properties();
	try
	{
		props.load(is);
	}
	catch(IOException ioe)
	{
		System.err.print( "\n--- DEPLOY DEBUG "+ServerCommunications.class.getName()+": " );
		ioe.printStackTrace();
		return null;
	}
	finally
	{
		try { is.close(); } catch(IOException e) { }
	}

	return (String)props.get("version0.name");
  }


  /**
   * Static method to obtain the DownloadInfo for the properties for a given
   * bundle from the server.
   * @param host_url - URL of the server to call with the BUNDLEPROPERTIES command
   * @param appname - the deployment host's application to get from the server
   * @param version - the bundle in the list of bundles in the applications's config file to get
   */
  public static DownloadInfo getBundlePropertiesFromServer(URL host_url,
                                                           String appname,
                                                           String version,
                                                           String platform)
  {
	// overloaded method without authentication
    return getBundlePropertiesFromServer(host_url, appname, version, platform, null);
  }

  /**
   * Static method to obtain the DownloadInfo for the properties for a given
   * bundle from the server.
   * @param host_url - URL of the server to call with the BUNDLEPROPERTIES command
   * @param appname - the deployment host's application to get from the server
   * @param version - the bundle in the list of bundles in the applications's config file to get
   * @param auth_object an Object required by certain implementing subclasses for
   *                   authorizing a user.  Subclasses can cast it to anything they need.
   */
  public static DownloadInfo getBundlePropertiesFromServer(URL host_url,
                                                           String appname,
                                                           String version,
                                                           String platform,
                                                           Object auth_object)
  {
	// create the object
	ServerCommunications comm = new ServerCommunications();
	comm.setServer(host_url.toExternalForm());
	comm.setApplication(appname);
	comm.setVersion(version);
        comm.setPlatform(platform);
	if(auth_object != null)
		comm.setUserIDObject(auth_object);

	// fetch the bundle properties
	InputStream is = comm.executeCommand("BUNDLEPROPERTIES");
	if(is == null) return null;

	// create a download info
	DownloadInfo info = new DownloadInfo();
	info.setServerCommunications(comm);
	info.setFileType(comm.content_type);
	info.setInputStream(is);

	return info;
  }


  /**
   * Static method to obtain the DownloadInfo for the list of the servers
   * that the enduser can download from.
   * @param host_url - URL of the server to call with the SERVERS command
   */
  public static DownloadInfo getServerList(URL host_url, Object auth_object)
  {
	// create the object
	ServerCommunications comm = new ServerCommunications();
	comm.setServer(host_url.toExternalForm());
	comm.setUserIDObject(auth_object);

	// fetch the server list
	InputStream is = comm.executeCommand("SERVERS");
	if(is == null )
		return null;

	// create a download info
	DownloadInfo info = new DownloadInfo();
	info.setServerCommunications(comm);
	info.setFileType(comm.content_type);
	info.setInputStream(is);
	return info;
  }


  /**
   * Determine whether or not the user is authorized according to the deployment server.
   */
  public static boolean isAuthorized(URL host_url,
                                     String appname,
                                     String version,
                                     Object auth_object)
  {
	// create the object
	ServerCommunications comm = new ServerCommunications();
	comm.setServer(host_url.toExternalForm());
	comm.setApplication(appname);
	comm.setVersion(version);
	comm.setUserIDObject(auth_object);

 	// send the command and obtain the string info with the "true" in it
	String value = comm.executeTextCommand("ISAUTHORIZED");
	if(value != null && value.toLowerCase().indexOf("true") != -1)
		return true;
	else
		return false;
  }


  /**
   * Log a message to the deployment server.
   */
  public static void logMessage(URL host_url,
                                String appname,
                                String version,
                                String event_type,
                                String message)
  {
	// create the object
	ServerCommunications comm = new ServerCommunications();
	comm.setServer(host_url.toExternalForm());
	comm.setApplication(appname);
	comm.setVersion(version);

	// set a message, if exists
	comm.setMessage(event_type);
	if(message != null)
		comm.setTextMessage(message);

 	// send the command, don't bother obtaining any response info
	comm.executeTextCommand("MESSAGE");
  }


////////////////////////////////////////////////////////////////////////////////
//
// Protected method list
//
////////////////////////////////////////////////////////////////////////////////

  public int finishUploadCommand()
  {
	int result = -1;
	try {
		connection.connect();
		if(connection instanceof HttpURLConnection)
			result = ((HttpURLConnection)connection).getResponseCode();

	} catch(IOException e ) { e.printStackTrace();
	}
	connection = null;
	return result;
  }


  protected OutputStream executeUploadCommandInternal(String server_name)
  {
	throw new IllegalArgumentException("Uploading is not supported from the installer");
  }


  protected InputStream executeCommandInternal(String server_name)
  {
	try
	{
		StringBuffer params = new StringBuffer();

		// synchonize the header table and used data_message if it exists
		if(data_message != null)
		{
			header_table.put("NOTES", data_message);
		}

		// get the parameters and construct the list
		String[][] headers = getParameters();
		for(int i = 0; i < headers.length; i++)
		{
			// add the parameter to the string at the server end.
			params.append(URLEncoder.encode(headers[i][0])
				          + "="
				          + URLEncoder.encode(headers[i][1]));

			if(i < headers.length - 1)
				params.append("&");
		}

		long startTime = System.currentTimeMillis();
		if(DEBUG_ON)
		{
			System.out.println("-------------------------------------------------------");
			System.out.println("Initiating connection (download) to: "+server_name);
			System.out.println("\tat "+new Date(startTime)+" ("+startTime+")");
		}
		if(VERBOSE_DEBUG_ON)
		{
			for(int i = 0; i < headers.length; i++)
				System.out.println("        Header: ["+headers[i][0]+"] = ["+headers[i][1]+"]");
    	}

		URL url = new URL(server_name + "?" + params.toString());
    	URLConnection conn = url.openConnection();
		conn.setRequestProperty("Authorization", "Basic "+computeAuthorization("Basic"));
		if(DEBUG_ON)
		{
			// credentials are not written to the log
			System.out.println("        Header: [Authorization] = [****]");
			System.out.println("Connecting using class: "+conn.getClass().getName());
 		}

		// see if we have a request ticket ID
		if(requestTicketID != null)
    	    conn.setRequestProperty("DeploySam-ID", requestTicketID);
		requestTicketID = null;
		requestTicketText = null;
		requestTicketCode = -1;

		// init the response
		setResponseCode(-1);
	    setContentLength(-1);

		// check to see if we are authorized (assume server is set up for "Basic" realm)
		conn.connect();
		String authenticate = conn.getHeaderField("WWW-Authenticate");
		if(authenticate != null )
		{
			// need to authenticate, so recreate the connection and add the Authorization header
			if(DEBUG_ON) System.out.println("\t->Challenged for authentication (1)");
			closeConnection(conn);
			conn = url.openConnection();
			conn.setRequestProperty("Authorization", "Basic "+computeAuthorization("Basic"));
			conn.connect();

			// check again to see if we are authorized
			authenticate = conn.getHeaderField("WWW-Authenticate");
			if(authenticate != null)
			{
				// failure at authorizing the data
				if(DEBUG_ON) System.out.println("\t->Authetication we sent was **not** accepted");
				setResponseCode(401);
				closeConnection(conn);
				return null;
			}
			else
			{
				// we are now authorized, so proceed
				if(DEBUG_ON) System.out.println("\t->Authetication we sent was accepted");
			}
    	}

		setContentLength(conn.getContentLength());

		// service not available
		if(conn.getHeaderField(0) == null && getContentLength() == -1)
		{
			setResponseCode(404);
		}
		else
		{
			// obtained the content, file is good
			setResponseCode(200);
		}
		int code = getResponseCode();

		if(DEBUG_ON)
		{
			long now = System.currentTimeMillis();
			System.out.println("Connection (download) established: ");
			System.out.println("\tat "+new Date(now)+"("+now+")");
			System.out.println("\tduration (ms): "+(now-startTime));
			System.out.println("\tresponse code "+code+" "+getResponseExplanation(code));
		}
		if(VERBOSE_DEBUG_ON)
		{
			System.out.println("\tReturned headers .....");
        	int i = 0;
        	while(true)
			{
				String head = conn.getHeaderFieldKey(i);
				if(head == null) break;
				String value = conn.getHeaderField(head);
				System.out.println("\tReturned Header ["+head+"] = ["+value+"]");
				i++;
       		}
    	}
		if(DEBUG_ON || VERBOSE_DEBUG_ON)
			System.out.println("-------------------------------------------------------");

		if(code > 300)
		{
			closeConnection(conn);
			return null;
		}

		// server responded with only an error message.
		if(conn.getHeaderField("DeploySam-ID") != null)
		{
			// use the requestTicketID field to signal an error
			requestTicketID = conn.getHeaderField("DeploySam-ID");
			requestTicketText = conn.getHeaderField("DeploySam-StatusText");
			requestTicketCode = conn.getHeaderFieldInt("DeploySam-StatusCode", -1);
			closeConnection(conn);
			return null;
		}
		
		// record the content type
		String content = conn.getContentType();
		if(content == null)
			content = "";
		if(content.equals("application/java-archive"))
		{
			// JRE download
			content_type = TYPE_JRE;
		}
		else if(content.equals("application/octet-stream"))
		{
			// license file
			content_type = 0;
		}
		else if(content.equals("application/zip"))
		{
			// CAM download
			content_type = TYPE_CAM;
		}
		else if(content.equals("application/x-gtar") || content.equals("application/x-gzip"))
		{
			// compressed tar archive
			content_type = DownloadInfo.TYPE_TAR_GZIP;
		}
		else
		{
			// unknown
			content_type = DownloadInfo.TYPE_UNKNOWN;
		}
		return conn.getInputStream();
	}
	catch(FileNotFoundException fnfe)
	{
		// this is not a debug file, but can be useful
		 System.err.print( "--- DEPLOY DEBUG "+getClass().getName()+": " );
		 fnfe.printStackTrace();
		// this is typically the only error that we care about
		setResponseCode(404);
		return null;
	}
	catch(IOException ioe)
	{
		// this is not a debug file, but can be useful
		 System.err.print( "--- DEPLOY DEBUG "+getClass().getName()+": " );
		 ioe.printStackTrace();
		String exception = ioe.getMessage();

		// report other URL errors, such as an end of file exception
		setResponseCode(404);  // default
		if("<null>".equals(exception))
		{
			// it is an authorization failure;
		}
	}
	return null;
  }


  private static void closeConnection(URLConnection conn)
  {
	if(conn instanceof HttpURLConnection)
		((HttpURLConnection)conn).disconnect();
  }


  protected String computeAuthorization(String challenge)
  {
	// compute a "Basic" or "Digest" authorization using the challenge and user/password
	if(challenge.startsWith("Basic") == true)
	{
		return Codecs.base64Encode(createUserIDString() + ":" + createPasswordString());
	}
	else
	{
		System.err.print( "Arrrrgh: Digest authentication is not yet written!!" );
		JCDebug.printStackTrace();
		return null;
	}
  }

}
