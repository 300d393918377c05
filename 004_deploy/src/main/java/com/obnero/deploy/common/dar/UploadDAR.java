/*
 * Command-line upload: parses the options, builds a DAR from a WAR in a temporary directory when
 * --war is given, and then sends the DAR with the UPLOADDAR command over HttpConnection. Every
 * failure is thrown as a DarException subclass, which main prints before exiting with status 1.
 */
package com.obnero.deploy.common.dar;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.common.option.OptParser;
import com.obnero.deploy.common.option.Option;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

/**
 * Uploads a DAR to a server (command UPLOADDAR).  A WAR holding a JNLP
 * file is first turned into a DAR with ParseJNLP.
 * <pre>
 * UploadDAR --url &lt;server&gt;/deploy --user u --password p (--war|--dar) &lt;file&gt;
 *           [--bundle name] [--version name]
 * </pre>
 */
public class UploadDAR
{
	public static final String USAGE =
		"UploadDAR --url <server url> --user <name> --password <password>\n" +
		"          (--war <file> | --dar <file>) [--bundle <name>] [--version <name>]";

	protected static final Option[] OPTIONS = {
		new Option( 's', "url", Option.REQUIRED_ARGUMENT, true ),
		new Option( 'u', "user", Option.REQUIRED_ARGUMENT, true ),
		new Option( 'p', "password", Option.REQUIRED_ARGUMENT, true ),
		new Option( 'w', "war", Option.REQUIRED_ARGUMENT, true ),
		new Option( 'd', "dar", Option.REQUIRED_ARGUMENT, true ),
		new Option( 'b', "bundle", Option.REQUIRED_ARGUMENT, true ),
		new Option( 'v', "version", Option.REQUIRED_ARGUMENT, true ) };

	protected static JCLocaleManager li = JCLocaleManager.getDefault();

	protected String[] args;

	public UploadDAR( String[] args )
	{
		JCLocaleManager.getDefault().add( "com.obnero.deploy.common.dar.resources.LocaleInfo" );
		this.args = args;
	}

	/**
	 Reads the options, converts a WAR if given one, and uploads the DAR.
	 */
	public void start() throws DarException
	{
		OptParser parser;
		try
		{
			parser = new OptParser( OPTIONS, args );
			// The parser is run all the way to FINISHED_PARSING before any getState call reads the
			// option values.
			while ( parser.getOption() != OptParser.FINISHED_PARSING )
			{
			}
		}
		catch ( IllegalArgumentException iae )
		{
			throw new DarCommandOptionException( iae.getMessage(), USAGE );
		}

		String url = parser.getState( "url" );
		String war = parser.getState( "war" );
		String dar = parser.getState( "dar" );
		String bundle = parser.getState( "bundle" );
		String version = parser.getState( "version" );
		// Exactly one of --war and --dar is required: the equality holds when both are given or
		// both are missing. --password may be left out.
		if ( url == null || parser.getState( "user" ) == null || ( war == null ) == ( dar == null ) )
		{
			throw new DarCommandOptionException( li.getString( "dar message usage" ), USAGE );
		}

		File dar_file;
		File temp_dir = null;
		if ( war != null )
		{
			// the DAR is built beside nothing else, in its own temp dir
			try
			{
				// The unique temp file name is reused as a new directory: the file is deleted and
				// a directory is made under the same path.
				temp_dir = File.createTempFile( "dar", ".dir" );
				temp_dir.delete();
				temp_dir.mkdir();
			}
			catch ( IOException ioe )
			{
				throw new DarFileAccessException( li.getString( "dar message unable to create temp file" ), ioe );
			}
			String bundle_name = bundle;
			if ( bundle_name == null )
			{
				// Without --bundle, the name is the WAR's file name with a trailing ".war" removed
				// in any case, e.g. "Shop.WAR" gives "Shop" and "Shop.dar".
				bundle_name = new File( war ).getName().replaceFirst( "(?i)\\.war$", "" );
			}
			dar_file = new File( temp_dir, bundle_name + ".dar" );
			new ParseJNLP().createDar( dar_file.getPath(), war, bundle_name, version, null );
		}
		else
		{
			dar_file = new File( dar );
		}

		try
		{
			upload( url, parser.getState( "user" ), parser.getState( "password" ), dar_file, bundle, version );
		}
		finally
		{
			// Only the temporary DAR is removed, never a DAR the user named. The file is deleted
			// first because File.delete cannot remove a directory that is not empty.
			if ( temp_dir != null )
			{
				dar_file.delete();
				temp_dir.delete();
			}
		}
	}

	protected void upload( String url, String user, String password, File dar_file,
						   String bundle, String version ) throws DarException
	{
		DARFile df = new DARFile( dar_file );
		df.load();
		// A file that yields no bundle or version name is rejected as not being a DAR.
		if ( df.getBundleName() == null || df.getVersionName() == null )
		{
			throw new DarFileAccessException( MessageFormat.format(
				li.getString( "dar message not a dar file" ), dar_file.getPath() ) );
		}
		// The prepared upload file is separate from the DAR. Null means it could not be created,
		// and the finally block below deletes it after sending.
		File upload = df.prepareUploadFile();
		if ( upload == null )
		{
			throw new DarFileAccessException( li.getString( "dar message unable to create temp file" ) );
		}

		HttpConnection conn = new HttpConnection();
		conn.setServer( url );
		// The user ID is sent as "USER:PASSWORD". A missing password becomes empty, e.g. "admin:".
		conn.setUserIDObject( user + ":" + ( password == null ? "" : password ) );
		// A --bundle or --version given on the command line overrides the name stored in the DAR.
		conn.setApplication( bundle == null ? df.getBundleName() : bundle );
		conn.setVersion( version == null ? df.getVersionName() : version );
		conn.setFilename( dar_file.getName() );
		conn.setContentLength( ( int ) upload.length() );
		try
		{
			OutputStream os = conn.executeUploadCommand( "UPLOADDAR" );
			// A null stream means no connection was made, so nothing is sent.
			if ( os == null )
			{
				throw new DarServerConnectException( MessageFormat.format(
					li.getString( "dar message cannot connect" ), url ) );
			}
			InputStream in = new FileInputStream( upload );
			byte[] buffer = new byte[ 8192 ];
			// Copies the file in chunks of up to 8192 bytes until read returns -1.
			for ( int n; ( n = in.read( buffer ) ) != -1; )
			{
				os.write( buffer, 0, n );
			}
			in.close();
			// Ends the command only after every byte is written. Success is checked after this
			// call.
			conn.finishUploadCommand();
		}
		catch ( IOException ioe )
		{
			throw new DarServerConnectException( ioe.getMessage() );
		}
		finally
		{
			upload.delete();
		}
		if ( ! conn.isSuccessful() )
		{
			// The failure message carries the server URL, the server's explanation and its request
			// ticket text.
			throw new DarServerConnectException( MessageFormat.format(
				li.getString( "dar message upload failed" ), url,
				conn.getResponseExplanation(), conn.getRequestTicketText() ) );
		}
	}

	public static void main( String[] args )
	{
		try
		{
			new UploadDAR( args ).start();
		}
		catch ( DarException de )
		{
			de.printDetails( System.err );
			// A non-zero exit status lets calling scripts detect the failure. On success, main
			// returns normally.
			System.exit( 1 );
		}
	}
}
