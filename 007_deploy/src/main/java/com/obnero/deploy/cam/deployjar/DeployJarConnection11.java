/*
 * Serves a single entry of a local jar file through the URLConnection API. The constructor splits
 * the URL's file part at '!' into the jar path and the entry name. Nothing is opened until
 * getInputStream, which reads the whole entry into memory, records its size and MIME type in
 * headers, and closes the jar. getHeaderField checks those headers first, so they only appear
 * after getInputStream has run.
 */
package com.obnero.deploy.cam.deployjar;

import com.obnero.deploy.common.MimeType;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DeployJarConnection11 extends URLConnection {
	protected String jarFile = null;
	protected String resource = null;
	protected Hashtable headers = new Hashtable( );

	public DeployJarConnection11( URL u ) throws MalformedURLException {
		super( u );
		parseSpecs( url );
	}

	public String getHeaderField( String name ) {
		String value = ( String ) headers.get( name );

		if ( value != null )
			return value;
		else
			return super.getHeaderField( name );
	}

	private void parseSpecs( URL url ) throws MalformedURLException {
		String spec = url.getFile( );
		int separator = spec.indexOf( '!' );

		if ( separator == -1 )
			throw new MalformedURLException(
			  "no ! found in url spec:" + spec );

		// Example: for "/a.jar!/x/y.class" the '!' is at index 6, so jarFile is "/a.jar" and the
		// two increments move the start past "!/" to index 8, giving resource "x/y.class". A spec
		// ending in "!/" leaves resource null.
		this.jarFile = spec.substring( 0, separator++ );
		this.resource = null;
		if ( ++separator != spec.length( ) )
			this.resource = spec.substring( separator,
			  spec.length( ) );

	}

	public void connect( ) {
	}

	public InputStream getInputStream( ) throws IOException {
		InputStream result = null;
		InputStream is;
		ZipEntry entry;
		ZipFile zis;
		File jar = new File( jarFile );

		if ( !jar.canRead( ) )
			throw new IOException( "Jar file: " + jarFile + " not found" );
		zis = new ZipFile( jarFile );
		try {
			entry = ( resource == null ) ? null : zis.getEntry( resource );
			if ( entry != null ) {
				headers.put( "content-length", ( "" ) + entry.getSize( ) );
				headers.put( "content-type",
				  ( "" ) + MimeType.getType( entry.getName( ) ) );
				is = zis.getInputStream( entry );
				// The entry is copied out in full because closing the ZipFile below also closes
				// streams opened from it. getSize() may be -1 when the size is unknown, which
				// turns off the tolerance in readDataFromStream.
				byte[] data = readDataFromStream( is, entry.getSize( ) );
				is.close( );
				result = ( ( data == null ) ? null : new ByteArrayInputStream( data ) );
			}
		}
		finally {
			zis.close( );
		}
		return result;
	}

	protected byte[] readDataFromStream( InputStream in, long expected_size )
	  throws IOException {
		byte[] buffer;
		ByteArrayOutputStream out_buffer = new ByteArrayOutputStream( );
		BufferedInputStream buffered_in;
		int n = -1;

		try {
			buffered_in = new BufferedInputStream( in );
			buffer = new byte[8096];
			while ( ( n = buffered_in.read( buffer, 0, buffer.length ) ) != -1 ) {
				out_buffer.write( buffer, 0, n );
			}
		}
		catch ( IOException e ) {
			// a failure after all expected bytes were read is tolerated
			if ( ( expected_size != -1 ) && ( expected_size == out_buffer.size( ) ) ) {
				return out_buffer.toByteArray( );
			}
			else {
				throw e;
			}
		}
		return out_buffer.toByteArray( );
	}
}
