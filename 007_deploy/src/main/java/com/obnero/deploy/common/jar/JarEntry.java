package com.obnero.deploy.common.jar;

import com.obnero.deploy.util.Hashcode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An entry of a JarFile: its name, size, time and hash, and where its data comes from
 * (the source jar, as long as it is marked as from the jar).
 */
public class JarEntry implements Serializable
{
    static final long serialVersionUID = 1L;

    protected String name;
    protected long size;
    protected long time;
    protected boolean directory;
    protected String hashcode = null;
    protected File jar;
    protected boolean fromJar = true;

    /**
     * @param entry the entry as read from the jar
     * @param jar_file the jar it was read from
     */
    public JarEntry( ZipEntry entry, File jar_file )
    {
	name = entry.getName();
	size = entry.getSize();
	time = entry.getTime();
	directory = entry.isDirectory();
	jar = jar_file;
    }

    /**
     * Hashes the entry data, reading the stream to its end (for a ZipInputStream: to the end
     * of the current entry). The size becomes the number of bytes read.
     */
    public void computeHashcode( InputStream is ) throws IOException
    {
	final long[] count = new long[1];
	InputStream counting = new java.io.FilterInputStream( is ) {
	    public int read( byte[] b, int off, int len ) throws IOException {
		int n = super.read( b, off, len );
		if( n > 0 ) count[0] += n;
		return n;
	    }
	    public void close() {}
	};
	hashcode = Hashcode.computeHash( counting );
	size = count[0];
    }

    public String getHashcode() { return hashcode; }

    public String getName() { return name; }

    public long getSize() { return size; }

    public boolean isDirectory() { return directory; }

    /** @return true while the data is the entry's data in the source jar. */
    public boolean isFromJar() { return fromJar; }

    public long getTime() { return time; }

    public void setTime( long t ) { time = t; }

    /**
     * @return the entry's data read from the source jar, or null for a directory or when the
     *         jar cannot be read
     */
    public InputStream getInputStream()
    {
	if( directory || jar == null )
	  return null;
	try {
	  final ZipFile zip = new ZipFile( jar );
	  ZipEntry e = zip.getEntry( name );
	  if( e == null ) {
	    zip.close();
	    return null;
	  }
	  final InputStream in;
	  try {
	    in = zip.getInputStream(e);
	  } catch( IOException ex ) {
	    zip.close();
	    throw ex;
	  }
	  return new java.io.FilterInputStream( in ) {
	      public void close() throws IOException {
		  super.close();
		  zip.close();
	      }
	  };
	} catch( IOException e ) {
	  return null;
	}
    }
}
