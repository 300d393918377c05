/*
 * Keeps an in-memory table of zip entries keyed by path with Unix separators, loaded from a source
 * zip and editable through add, remove and get. saveToFile writes the table to a new destination
 * zip in two passes. The first pass streams the bytes of entries still marked as coming from the
 * source jar straight out of the source zip. The second pass writes every remaining entry from its
 * own input stream. addToZipStream writes each entry and records a failure in zipWriteFailed
 * instead of throwing, and saveToFile checks that flag after both passes. A static main prints an
 * XML listing of jar files.
 */
package com.obnero.deploy.common.jar;

import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.Hashcode;
import com.obnero.deploy.util.SortUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class JarFile implements Serializable
{
    /**
     * The Serialization ID for this object
     */
    static final long serialVersionUID = 6959162807124386818L;

    protected File source = null;
    protected File dest = null;
    /**
     * setDestination re-roots the destination into this directory only if the directory was set
     * first.
     */
    protected File workingDir = null;  // directory for the destination file, if set
    /**
     * Keys are normalised by FileUtils.makeInternalPath, so lookups with either separator style
     * find the same entry.
     */
    protected Hashtable entries = null;
    protected int compressionMethod = ZipOutputStream.DEFLATED;
    protected int compressionLevel = Deflater.DEFAULT_COMPRESSION;
    /**
     * Transient and reset at the start of each saveToFile; it collects failures from
     * addToZipStream across all entries.
     */
    private transient boolean zipWriteFailed = false;

    public JarFile( File _source ) { this( _source, false ); }

    public JarFile( File _source, int _level )
    { this( _source, false, ZipOutputStream.DEFLATED, _level ); }

    public JarFile( File _source, boolean precompute )
    {
	this( _source, precompute, ZipOutputStream.DEFLATED,
	      Deflater.DEFAULT_COMPRESSION );
    }

    public JarFile( File _source, boolean precompute, int _method, int _level )
    {
	// The entries table must exist before createFromFile puts entries into it.
	this(); // init entries hashtable...
	this.source = _source;

	// we pass in a value like '-1' for _level when we want to use the default
	setCompressionMethod( _method );
	// A negative level such as -1 selects the Deflater default; the level is applied only when the
	// method is DEFLATED.
	setCompressionLevel( _level );
	// An unreadable or missing source silently leaves the table empty.
	createFromFile( this.source, precompute );
    }

    public JarFile()
    {
	this.source = null;
	this.dest = null;
	this.workingDir = null;
	this.entries = new Hashtable();
    }

    public JarFile( JarFile _copyFrom )
    {
	throw new UnsupportedOperationException("This method is not yetimplemented as I am not usre of the need for it");
    }

    public File getSource()
    {
	return source;
    }

    public void setCompressionLevel( int level )
    {
	compressionLevel = level;
    }

    public int getCompressionLevel()
    {
	return compressionLevel;
    }

    public void setCompressionMethod( int method )
    {
	compressionMethod = method;
    }

    public int getCompressionMethod()
    {
	return compressionMethod;
    }

    public File getDestination()
    {
	return dest;
    }

    public void setDestination( File _dest ) {
      if (_dest == null) {
	return;
      } else if (workingDir != null) {
	// Only the file name is kept; for example, a destination of out/app.jar with working directory
	// /w becomes /w/app.jar.
	this.dest = new File( workingDir, _dest.getName() );
      } else {
	this.dest = _dest;
      }
    }

    public void setDestination( String _dest )
    {
	if( _dest == null ) return;
	setDestination( new File(_dest) );
    }

    public File getWorkingDir() { return workingDir; }

    public void setWorkingDir( File _workingDir )
    {
	if( _workingDir == null )
	  return;
	this.workingDir = _workingDir;
    }

    public void setWorkingDir( String _workingDir )
    {
	if( _workingDir== null )
	  return;
	setWorkingDir( new File(_workingDir) );
    }

    public boolean addEntry( JarEntry entry )
    {
	if( entry == null ) return false;
	String name = entry.getName();
        // Use Unix path separators internally
        name = FileUtils.makeInternalPath( name );
	entries.put( name, entry );
	return true;
    }

    public boolean removeEntry( String name )
    {
	// A null or absent name counts as success, since there is nothing left to remove.
	if( name == null || !hasEntry(name) )
	  return true;
        // Use Unix path separators internally
        String new_name = FileUtils.makeInternalPath( name );
	return ( entries.remove(new_name) != null );
    }

    public JarEntry getEntry( String name )
    {
	if( name == null ) return null;
        // Use Unix path separators internally
        String new_name = FileUtils.makeInternalPath( name );
	return (JarEntry) entries.get( new_name );
    }

    public Enumeration listClasses()
    {
	if( entries == null ) return null;
	// Returns every entry key, directories and resources included, not just classes.
	return entries.keys();
    }

    public boolean hasEntry( String name )
    {
	if( name == null ) return false;
        // Use Unix path separators internally
        String new_name = FileUtils.makeInternalPath( name );
	return ( entries.get(new_name) != null );
    }

    protected void createFromFile( File file ) { createFromFile(file,false); }

    protected void createFromFile( File file, boolean precompute )
    {
	if( file.canRead() == false )
	  return;

	ZipInputStream zis = null;
	try {
  	  zis = new ZipInputStream( new FileInputStream(file) );
	} catch( FileNotFoundException e ) {
	  return;
	}

	try {
	    ZipEntry e = null;
	    while( (e=zis.getNextEntry()) != null ) {
		JarEntry entry = new JarEntry( e, file );
		// The hash is computed from the stream while it is positioned at this entry's data, which
		// is why it happens before the next getNextEntry.
		if( precompute )
		  entry.computeHashcode( zis );
                
                String name = entry.getName();
                // Use Unix path separators internally
                name = FileUtils.makeInternalPath( name );
		// A later entry with the same normalised name replaces an earlier one.
		entries.put( name, entry );
	    }
	    zis.close();
	    zis = null;
	} catch( ZipException e ) {
	} catch( IOException e ) {
	} finally {
	    if( zis != null ) {
		try { zis.close(); } catch( IOException e ) {}
	    }
	}
    }

    public boolean saveToFile()
    {
	// Refuses to overwrite: a null or existing destination returns false without writing anything.
	if( dest == null ) {
	  return false;
	} else if( dest.exists() ) {
	  return false;
	} else {
	  ZipOutputStream zos = null;
	  ZipInputStream zis = null;
	  Hashtable processed = null;
	  zipWriteFailed = false;
	  try
	  {
	      zos = new ZipOutputStream( new FileOutputStream(dest) );
	      int method = getCompressionMethod();
	      zos.setMethod( method );
	      // The level only applies to DEFLATED output; STORED entries are handled in
	      // addToZipStream.
	      if (method==ZipOutputStream.DEFLATED) {
		zos.setLevel( getCompressionLevel() );
	      } // end if

	      processed = new Hashtable( entries.size() );

	      // First we copy all those elements from source jar
	      // which existed there and are not modified in the entries table
	      zis = null;
	      if( source != null ) {
		zis = new ZipInputStream( new FileInputStream(source) );
		ZipEntry entry = null;
		while( (entry=zis.getNextEntry()) != null ) {
		  String name;
		  // The raw zip name is normalised by getEntry, so a source name with backslashes still
		  // matches its table key.
		  JarEntry jarEntry = getEntry( entry.getName() );
	  	  if( jarEntry!=null && jarEntry.isFromJar() ) {
		    if( entry.isDirectory() )
		      addToZipStream( zos, null, entry.getName() );
		    else
	              addToZipStream( zos, zis, entry.getName() );
	  	    name = jarEntry.getName();
	            // Use Unix path separators internally
	            name = FileUtils.makeInternalPath( name );
		    // Moving the entry from entries to processed stops the second pass from writing it
		    // again.
		    entries.remove( name );
	            processed.put( name, jarEntry );
		  } // end if
	        } // end while
	        zis.close();
	        zis = null;
	      } // end if

	      // Secondly we copy all files which are new to us (or modified)
	      Enumeration e = entries.keys();
	      while( e.hasMoreElements() ) {
		JarEntry entry = getEntry( (String)e.nextElement() );
	        InputStream is = entry.getInputStream();
	        // An entry with no stream that is not a directory is skipped and left out of
	        // processed. After a successful save it is therefore dropped from the table.
	        if( is != null || entry.isDirectory() ) { // append processed elements table
	          addToZipStream( zos, is, entry.getName() );
	          if( is != null ) is.close();
  	          String name = entry.getName();
                  // Use Unix path separators internally
                  name = FileUtils.makeInternalPath( name );
	          processed.put( name, entry );
		} // end if
	      } // end while
	      // Failures from either pass surface here and go through the same restore-and-delete path
	      // as other I/O errors.
	      if( zipWriteFailed )
		throw new IOException( "Could not write an entry to " + dest );

	      // On success, the table holds exactly the entries that were written.
	      entries = processed;
		
	      zos.finish();
	      zos.flush();
	      zos.close();
	      zos = null;
	  }
	  catch( IOException e )
	  {
	      // Entries moved to processed during the first pass are put back, so a failed save leaves
	      // the table as complete as it was.
	      if( processed != null )
		entries.putAll( processed );
	      if( zis != null ) {
		try { zis.close(); } catch( IOException ignored ) {}
	      }
	      if( zos != null ) {
		try { zos.close(); } catch( IOException ignored ) {}
	      }
	      // Removes the partial output, so a later saveToFile is not refused because the
	      // destination exists.
	      dest.delete();
	      return false;
	  }
	  return true;                 
	} // end else
    }

    protected void addToZipStream( ZipOutputStream zipper, InputStream stream, String fileName )
    {
      // Use Unix path separators
      fileName = FileUtils.makeInternalPath( fileName );
      int BUF_SIZE = 8 * 1024;
      byte[] buf = new byte[BUF_SIZE];

      try
      {
  	// A null stream marks a directory. For example, a name of lib becomes lib/ so the zip records
  	// it as a directory.
  	if( stream==null && !fileName.endsWith("/") ) fileName +="/";

	ZipEntry entry = new ZipEntry( fileName );
	// Every written entry gets the current time, not its original timestamp.
	entry.setTime( new Date().getTime() );
	// A STORED entry must carry its size and CRC before its data, so its data is read in first.
	if( getCompressionMethod()==ZipOutputStream.STORED ) {
	  byte[] data = ( stream==null ) ? new byte[0] : stream.readAllBytes();
	  CRC32 crc = new CRC32();
	  crc.update( data );
	  entry.setSize( data.length );
	  entry.setCrc( crc.getValue() );
	  // The bytes already consumed for the CRC are replayed from memory, so the copy loop below
	  // writes the same data.
	  if( stream!=null ) stream = new ByteArrayInputStream( data );
	}
	zipper.putNextEntry( entry );

	if( stream != null ) {
	  int read;
	  while( (read=stream.read(buf,0,BUF_SIZE)) != -1 )
		zipper.write( buf, 0, read );
	} // end if

	zipper.flush();
	zipper.closeEntry();
	buf = null;
      }
      catch( IOException e )
      {
	// The error is only recorded; the caller keeps writing the other entries and checks the flag
	// afterwards.
	zipWriteFailed = true;
	buf = null;
      }
      finally
      { buf = null; }
    }

  // Prints an XML description of the jar file and its entries
  private static void generateXML( String filename )
  {
    // The DIRECTORY attribute of the outer element is finished by the next print, which writes
    // false.
    System.out.print( "\t<FILE NAME=\"" + filename + "\" SOURCE=" +
			"\"\" DIRECTORY=\"" );
    filename = FileUtils.makeSystemPath( filename );
    // precompute is true so that every entry carries a hash for the HASH attributes below.
    com.obnero.deploy.common.jar.JarFile file = new com.obnero.deploy.common.jar.JarFile(
        new File(filename), true );

    System.out.print( "false\" SIZE=\"" + file.getSource().length() +
            "\" HASH=\"" );
    System.out.print( Hashcode.computeHash(file.getSource()) );
    System.out.println( "\">" );
    
    Enumeration e = file.listClasses();
    Vector v = new Vector();
    while( e.hasMoreElements() )
    {
      v.addElement( e.nextElement() );
    }
    
    // Sorting the keys gives a stable output order that does not depend on hashtable order.
    v = SortUtils.sortStringVector( v );
    e = v.elements();

    while( e.hasMoreElements() )
    {
      JarEntry entry = file.getEntry( (String)e.nextElement() );
      System.out.print( "\t\t<FILE NAME=\"" + entry.getName() + "\" SOURCE=" +
			"\"\" " );
      System.out.print( "DIRECTORY=\"" + entry.isDirectory() + "\" " );
      System.out.print( "SIZE=\"" + entry.getSize() + "\" " );
      System.out.println( "HASH=\"" + entry.getHashcode() + "\"/>");
    }
    System.out.println( "\t</FILE>" );
  }

    public static void main( String[] args )
    {
        if( args.length < 1 ) {
	  System.err.println( "\nUsage: " + JarFile.class.getName() + " jar_file_name\n" );
	  System.exit( 1 );
        }

	boolean generateXML = false;
	
        // The flag may appear anywhere on the command line, so it is found in a first pass before
        // any file is processed.
        for( int i = 0; i < args.length; i++ ) {
	  if( args[i].toLowerCase().equals("-g") || args[i].toLowerCase().equals("--generate") ) {
  	    generateXML = true;
	  }
        }
	
        for( int i = 0; i < args.length; i++ ) {
	  // Every argument other than the flag is treated as a jar file name. Without the flag nothing
	  // is printed and the program still exits with 0; for example, the arguments a.jar -g print
	  // XML for a.jar.
	  if( !(args[i].toLowerCase().equals("-g") || args[i].toLowerCase().equals("--generate")) &&
              generateXML ) {
	    generateXML(args[i]);
	  }
        }
	System.exit( 0 );
    } // end main()
}
