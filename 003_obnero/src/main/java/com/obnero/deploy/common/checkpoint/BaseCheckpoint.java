package com.obnero.deploy.common.checkpoint;

import com.obnero.deploy.common.awt.ProgressBar;
import com.obnero.deploy.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The resumable state of a download or upload.  A checkpoint remembers how far an operation
 * got (its state), where the received files are (temp file, source directory) and where they
 * go (destination directory), and the list of files with their sizes and hashes read from the
 * "deploy.properties" entry of the received zip.  Every state change is written to the
 * checkpoint file, so an interrupted operation can be reloaded and resumed; reaching
 * COMPLETED removes the file.
 * <p>
 * A file name of the form "jar%%entry" stands for one entry of a jar: such files are not moved
 * but written into their jar by rewriteJarFiles.
 */
public abstract class BaseCheckpoint implements Checkpoint
{
    static final long serialVersionUID = 2305184720463981742L;

    /** Separates a jar name from the name of one of its entries. */
    public static final String JAR_SEPARATOR = "%%";

    protected int state = INVALID;
    protected Object userData = null;
    protected File checkpointFile = null;
    protected File tempFile = null;
    protected File tempDir = null;
    protected File sourceDir = null;
    protected File destinationDir = null;
    /** Files of the received zip: String[] {name, size, hash}. */
    protected Vector files = new Vector();
    /** Names of the files that failed the last validation. */
    protected Vector invalidFiles = new Vector();
    /** Jars (relative names) that get entries replaced or removed. */
    protected Vector jarFiles = new Vector();
    /** Jar entries to remove, as "jar%%entry". */
    protected Vector jarDeletions = new Vector();
    protected int compressionLevel = Deflater.DEFAULT_COMPRESSION;
    /** The stream an upload arrives on; not saved. */
    protected transient InputStream inputStream = null;

    public BaseCheckpoint( Object _userData )
    {
        userData = _userData;
    }

    /**
     * The ending of the checkpoint file name, e.g. "CAM.chk".
     */
    public abstract String getDefaultExtension();

    /**
     * Reads a checkpoint saved by flush.
     *
     * @param file the checkpoint file
     * @return the checkpoint, or null if the file cannot be read
     */
    public static BaseCheckpoint reload( File file )
    {
        if( file == null || !file.isFile() )
            return null;
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream( new FileInputStream(file) );
            BaseCheckpoint check = (BaseCheckpoint)in.readObject();
            check.checkpointFile = file;
            return check;
        } catch( Exception e ) {
            return null;
        } finally {
            try { if( in != null ) in.close(); } catch( IOException e ) {}
        }
    }

    /**
     * Names the checkpoint file: a new name in the given directory ending with the default
     * extension.
     */
    public void setDefaultFileName( File dir )
    {
        dir.mkdirs();
        File f;
        long stamp = System.currentTimeMillis();
        do {
            f = new File( dir, (stamp++) + "." + getDefaultExtension() );
        } while( f.exists() );
        checkpointFile = f;
    }

    public File getCheckpointFile() { return checkpointFile; }

    /**
     * Writes this checkpoint to its file (if it has one).
     */
    public void flush()
    {
        if( checkpointFile == null )
            return;
        ObjectOutputStream out = null;
        try {
            checkpointFile.getParentFile().mkdirs();
            out = new ObjectOutputStream( new FileOutputStream(checkpointFile) );
            out.writeObject( this );
        } catch( IOException e ) {
            System.err.println( "Checkpoint " + checkpointFile + " not saved: " + e );
        } finally {
            try { if( out != null ) out.close(); } catch( IOException e ) {}
        }
    }

    public void removeCheckpointFile()
    {
        if( checkpointFile != null )
            checkpointFile.delete();
    }

    public File getTempFile() { return tempFile; }
    public void setTempFile( File _tempFile ) { tempFile = _tempFile; }
    public File getTempDir() { return tempDir; }
    public void setTempDir( File _tempDir ) { tempDir = _tempDir; }
    public File getDestinationDir() { return destinationDir; }
    public void setDestinationDir( File directory ) { destinationDir = directory; }
    public File getSourceDir() { return sourceDir; }
    public void setSourceDir( File directory ) { sourceDir = directory; }
    public Object getUserData() { return userData; }
    public void setUserData( Object _userData ) { userData = _userData; }
    public InputStream getInputStream() { return inputStream; }
    public void setInputStream( InputStream is ) { inputStream = is; }
    public int getState() { return state; }

    /**
     * Records the state and saves the checkpoint; COMPLETED removes the checkpoint file.
     */
    public void setState( int inState )
    {
        state = inState;
        if( state == COMPLETED )
            removeCheckpointFile();
        else
            flush();
    }

    public boolean isIncomplete( int target_state )
    {
        return state < target_state;
    }

    public void setCompressionLevel( int level ) { compressionLevel = level; }

    public void addJarFile( String jar )
    {
        jar = FileUtils.makeInternalPath( jar );
        if( !jarFiles.contains(jar) )
            jarFiles.addElement( jar );
    }

    /**
     * Reads the file list (fileN.name, fileN.size, fileN.hash) from the "deploy.properties"
     * entry of the zip.  A zip without that entry gives an empty list.
     *
     * @return false if the file is not a readable zip
     */
    public boolean extractFileDataFromZip( File file )
    {
        files = new Vector();
        ZipFile zip = null;
        try {
            zip = new ZipFile( file );
            ZipEntry entry = zip.getEntry( "deploy.properties" );
            if( entry == null )
                return true;
            Properties props = new Properties();
            InputStream is = zip.getInputStream( entry );
            props.load( is );
            is.close();
            for( int i = 0; props.getProperty("file" + i + ".name") != null; i++ ) {
                String[] data = { FileUtils.makeInternalPath(props.getProperty("file" + i + ".name")),
                                  props.getProperty("file" + i + ".size"),
                                  props.getProperty("file" + i + ".hash") };
                files.addElement( data );
            }
            return true;
        } catch( IOException e ) {
            return false;
        } finally {
            try { if( zip != null ) zip.close(); } catch( IOException e ) {}
        }
    }

    public int validateFiles() { return validateFiles( null ); }

    /**
     * Checks every listed file in the source directory: it must exist with the listed size
     * and hash.  The names of the failures are kept for listInvalidFiles.
     *
     * @return the number of invalid files
     */
    public int validateFiles( ProgressBar meter )
    {
        invalidFiles = new Vector();
        if( meter != null )
            meter.setValues( 0, 0, Math.max(1, files.size()) );
        for( int i = 0; i < files.size(); i++ ) {
            String[] data = (String[])files.elementAt( i );
            File f = new File( sourceDir, FileUtils.makeSystemPath(data[0]) );
            boolean ok = f.isFile()
                && (data[1] == null || data[1].equals("" + f.length()))
                && (data[2] == null || FileUtils.checkHash(f, data[2]));
            if( !ok )
                invalidFiles.addElement( data[0] );
            if( meter != null )
                meter.setValue( i + 1 );
        }
        flush();
        return invalidFiles.size();
    }

    /**
     * @return the invalid files of the last validation as "a,b,", or null if there are none
     */
    public String listInvalidFiles()
    {
        if( invalidFiles == null || invalidFiles.size() == 0 )
            return null;
        StringBuffer sb = new StringBuffer();
        for( int i = 0; i < invalidFiles.size(); i++ )
            sb.append( invalidFiles.elementAt(i) ).append( ',' );
        return sb.toString();
    }

    public boolean moveFiles() { return moveFiles( null ); }

    /**
     * Moves everything in the source directory to the same place under the destination
     * directory, replacing what is there.  Jar entries ("jar%%entry") stay for
     * rewriteJarFiles.
     */
    public boolean moveFiles( ProgressBar meter )
    {
        if( sourceDir == null || destinationDir == null )
            return false;
        if( sourceDir.getAbsoluteFile().equals(destinationDir.getAbsoluteFile()) )
            return true;
        Vector list = new Vector();
        listTree( sourceDir, "", list );
        if( meter != null )
            meter.setValues( 0, 0, Math.max(1, list.size()) );
        boolean result = true;
        for( int i = 0; i < list.size(); i++ ) {
            String name = (String)list.elementAt( i );
            File src = new File( sourceDir, name );
            File dest = new File( destinationDir, name );
            if( src.isDirectory() ) {
                dest.mkdirs();
            } else {
                if( dest.exists() )
                    FileUtils.deleteDirectory( dest );
                dest.getParentFile().mkdirs();
                if( !src.renameTo(dest) )
                    result = FileUtils.copyFiles( src, dest, true ) && result;
            }
            if( meter != null )
                meter.setValue( i + 1 );
        }
        return result;
    }

    /** Lists the relative paths below dir, leaving out jar entries. */
    protected void listTree( File dir, String prefix, Vector list )
    {
        String[] names = dir.list();
        if( names == null )
            return;
        for( int i = 0; i < names.length; i++ ) {
            String name = prefix + names[i];
            if( name.indexOf(JAR_SEPARATOR) != -1 )
                continue;
            File f = new File( dir, names[i] );
            list.addElement( name );
            if( f.isDirectory() )
                listTree( f, name + File.separator, list );
        }
    }

    /**
     * Deletes a file or directory under base.  A "jar%%entry" name is only recorded: the
     * entry is removed from its jar by rewriteJarFiles.
     */
    public boolean deleteFile( File base, String name )
    {
        name = FileUtils.makeInternalPath( name );
        int split = name.indexOf( JAR_SEPARATOR );
        if( split != -1 ) {
            addJarFile( name.substring(0, split) );
            if( !jarDeletions.contains(name) )
                jarDeletions.addElement( name );
            return true;
        }
        File f = new File( base, FileUtils.makeSystemPath(name) );
        return !f.exists() || FileUtils.deleteDirectory( f );
    }

    /**
     * Rewrites every jar recorded by addJarFile under base: entries recorded by deleteFile are
     * left out, and entries received as "jar%%entry" files in the source directory replace
     * or join the jar's entries.
     *
     * @return false if a jar could not be rewritten
     */
    public boolean rewriteJarFiles( File base )
    {
        for( int i = 0; i < jarFiles.size(); i++ ) {
            String jar = (String)jarFiles.elementAt( i );
            File jarFile = new File( base, FileUtils.makeSystemPath(jar) );
            if( !jarFile.isFile() )
                continue;
            // entries received for this jar ("jar%%entry" files), keyed by entry name
            Hashtable received = new Hashtable();
            File receivedRoot = new File( sourceDir, FileUtils.makeSystemPath(jar + JAR_SEPARATOR) );
            String prefix = receivedRoot.getName();
            File[] found = receivedRoot.getParentFile().listFiles();
            for( int n = 0; found != null && n < found.length; n++ ) {
                String name = found[n].getName();
                if( name.startsWith(prefix) && name.length() > prefix.length() )
                    listEntries( found[n], name.substring(prefix.length()), received );
            }
            File newJar = new File( jarFile.getPath() + ".tmp" );
            ZipInputStream zis = null;
            ZipOutputStream zos = null;
            FileInputStream in = null;
            try {
                zis = new ZipInputStream( new FileInputStream(jarFile) );
                zos = new ZipOutputStream( new FileOutputStream(newJar) );
                zos.setLevel( compressionLevel );
                ZipEntry entry;
                byte[] buf = new byte[8192];
                while( (entry = zis.getNextEntry()) != null ) {
                    String name = entry.getName();
                    if( jarDeletions.contains(jar + JAR_SEPARATOR + name) || received.get(name) != null )
                        continue;
                    zos.putNextEntry( new ZipEntry(name) );
                    for( int r; (r = zis.read(buf)) != -1; )
                        zos.write( buf, 0, r );
                    zos.closeEntry();
                }
                zis.close();
                for( Enumeration e = received.keys(); e.hasMoreElements(); ) {
                    String name = (String)e.nextElement();
                    zos.putNextEntry( new ZipEntry(name) );
                    in = new FileInputStream( (File)received.get(name) );
                    for( int r; (r = in.read(buf)) != -1; )
                        zos.write( buf, 0, r );
                    in.close();
                    zos.closeEntry();
                }
                zos.close();
            } catch( IOException e ) {
                try { if( in != null ) in.close(); } catch( IOException x ) {}
                try { if( zis != null ) zis.close(); } catch( IOException x ) {}
                try { if( zos != null ) zos.close(); } catch( IOException x ) {}
                newJar.delete();
                return false;
            }
            if( !jarFile.delete() || !newJar.renameTo(jarFile) )
                return false;
        }
        return true;
    }

    /** Adds f (or the files below it) to entries, named by its path from the jar with '/'. */
    protected void listEntries( File f, String name, Hashtable entries )
    {
        File[] list = f.listFiles();
        if( list == null ) {
            entries.put( name, f );
            return;
        }
        for( int i = 0; i < list.length; i++ )
            listEntries( list[i], name + "/" + list[i].getName(), entries );
    }
}
