package com.obnero.deploy.util;

import com.klg.jclass.util.JCDebug;
import com.obnero.deploy.common.awt.ProgressBar;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A set of file utilities for the Deployment Services
 */
public class FileUtils 
{

    // error codes use in FileExceptions
    public static final int OK = 0;
    public static final int PARAM_ERROR = 1;
    public static final int READ_ERROR = 2;
    public static final int WRITE_ERROR = 3;
    public static final int CREATE_ERROR = 4;

    public static final String DEFAULT_PREFIX = "ss";
    public static final String DEFAULT_SUFFIX = "dd.tmp";
    protected static final int BUFFER_SIZE = 32 * 1024;
    protected static final int MIN_BUFFER = 1 * 1024;
    protected static String invalid_chars = "#?!";
    protected static Random random = new Random();

    /**
     * Converts the passed java package or resource name into a valid filename.
     * This replaces all periods with the local file separator pattern and
     * removes any remaining invalid characters for filenames.
     */
    public static String convertNameToFile(String name,char char_to_remove)
    {
        StringBuffer b = new StringBuffer();
        name = name.toLowerCase();
        int size = name.length();
        for(int i = 0;i < size;i++) {
            char c = name.charAt(i);
            if(char_to_remove == 0 || c != char_to_remove) {
              if(c == '.')
                  b.append(File.separatorChar);
              else if(invalid_chars.indexOf(c) == -1)
                  b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * Call File.createNewFile().
     */
    public static boolean createNewFile(File f) throws IOException
    {
        return f.createNewFile();
    }

    /**
     * Returns a new temporary file in the default location or the
     * Deploy temporary directory if set.  See createTempFile(String tmp, String prefix, String suffix) method.
     */
    public static File createTempFile() {
        return createTempFile((String)null);
    }

    /**
     * Returns a new temporary file in the directory specified.
     *
     * If no directory name specified, it uses the "deploy.tmpdir" system
     * property if set, otherwise the default temp dir used by the VM, the
     * user home or the user directory.
     *
     * Uses default prefix and suffix names for the file names.
     *
     * Returns an object representing a file that does not exist yet.
     */
    public static File createTempFile(String base_dir) {
        return createTempFile(base_dir, DEFAULT_PREFIX, DEFAULT_SUFFIX);
    }

    /**
     * Returns a file in the specified directory that does not exist yet,
     * using the given prefix and suffix strings to generate its name.
     * The file itself is not created.
     *
     * The file name starts with the prefix, followed by a randomly generated
     * number and ends with the suffix.
     *
     * If the return value is null, no base directory could be determined.
     *
     * @param base_dir base directory for temp files
     * @param prefix start of the temporary file name
     * @param suffix suffix to file name
     * @return a File object that represents the temporary file, null if no directory could be determined.
     *
     **/
    public static File createTempFile(String base_dir, String prefix, String suffix) {
        
        if (base_dir == null ) {
            if (System.getProperty("deploy.tmpdir") != null)             
                base_dir = System.getProperty("deploy.tmpdir");
            else if (System.getProperty("java.io.tmpdir") != null)  //get the location from Java
                base_dir = System.getProperty("java.io.tmpdir");
            else if (System.getProperty("user.home") != null)   //get the location of user home
                base_dir = System.getProperty("user.home");
            else if (System.getProperty("user.dir") != null)   //get the location of user dir
                base_dir = System.getProperty("user.dir");
        }
        if (base_dir == null )
            return null;
        if (base_dir.equals("/"))
            base_dir = ".";
        
        // normalize the separators and strip a trailing separator
        base_dir = makeSystemPath(base_dir);
        if (base_dir.endsWith(File.separator)) {
            if (base_dir.length() == 1)
                base_dir = ".";
            else
                base_dir = base_dir.substring(0, base_dir.length()-1);
        }

        // generate a random file name to use as a temporary file
        File temp_file = null;
        do {
            int tempCounter = random.nextInt() & 0xFFFF;
                if (base_dir == null)
                    temp_file = new File(prefix + Integer.toString(tempCounter) + suffix);
                else
                    temp_file = new File(base_dir, prefix + Integer.toString(tempCounter) + suffix);
        }
        while (temp_file.exists());
        return temp_file;
    }

    /**
     * Creates a file object in the path specified. If the parents of the directory
     * specified do not exist, they will be created.
     * @return a temporary file or null if base_dir is null
     */
    public static File createTempFile(File base_dir) {
        return FileUtils.createTempFile(base_dir, DEFAULT_PREFIX, DEFAULT_SUFFIX);
    }

    /**
     * Creates a file object in the path specified. If the parents of the directory
     * specified do not exist, they will be created.
     * @return a temporary file or null if base_dir is null
     */
    public static File createTempFile(File base_dir, String prefix, String suffix) {
        if (base_dir == null)
            return null;
        if (!base_dir.isDirectory())
            base_dir.mkdirs();
        return createTempFile(base_dir.toString(), prefix, suffix);
    }

    /**
     * Checks to see if this is a valid file for writing
     */
    public static boolean isValidOutputFile(File target) {
        // Check all the cases under which a file will not be valid
        
        if (target == null)
            return false;
            
        if (target.exists() == true) {
            // case 1: the file exists but is not a writable regular file
            if ((target.isFile() == false) || (target.canWrite() == false))
                return false;
        } 
        else {
            // case 2: the parent of the the file does not exist or is not a directory
            File parent = new File(target.getAbsolutePath());
            while ((parent != null) && (parent.exists() == false))
                parent = parent.getParentFile();
            
            if (parent == null)
                return false;
                    
            if ((parent.exists() == false) || (parent.isDirectory() == false) || (parent.canWrite() == false))
                return false;
        }
        return true;
    }

    /*
        Save a stream to a file
        @param is the InputStream
        @param file_name the name of the output file
    */
    public static boolean saveStreamToFile(InputStream is, String file_name) {
        if (file_name == null || file_name.length() == 0)
            return false;
        return saveStreamToFile(is,new File(file_name));
    }

    /*
        Save a stream to a file
        @param is the InputStream
        @param output then name of the outputfile
    */
    public static boolean saveStreamToFile(InputStream is, File output) {
        return saveStreamToFile(is,output,null);
    }

    /*
        Save a stream to a file passing a progressbar for monitoring purposes
        @param is the InputStream
        @param output then name of the outputfile
        @param meter the meter
    */
    public static boolean saveStreamToFile(InputStream is, File output,
                                           ProgressBar meter) {
        return saveStreamToFile(is, output, meter, false);
    }

    /*
        Save a stream to a file passing a progressbar for monitoring purposes
        Also specify if an existing file may be overwritten
        @param is the InputStream
        @param output then name of the outputfile
        @param meter the meter
        @param overwrite the flag indicating if an existing file may be overwritten
        @return true if the save was successful, false otherwise
    */
    public static boolean saveStreamToFile(InputStream is, File output,
                                           ProgressBar meter, boolean overwrite) {
        FileUtilException error = saveStreamToFileDetailed(is, output, meter, overwrite, false);
        return (error == null);
    }

    public static FileUtilException saveStreamToFileDetailed(InputStream is, File output,
                                           ProgressBar meter, boolean overwrite, boolean append) {
        if (is == null) {
            return new FileUtilException(PARAM_ERROR,null);
        }
        if (!overwrite && output.exists() && !append) {
            // file exists and we were not instructed to overwrite, return
            return new FileUtilException(CREATE_ERROR,null);
        }
        try {
            FileOutputStream out = new FileOutputStream(output.getPath(), append);
            FileUtilException result = saveStream(is,out,meter);
            out.flush();
            out.close();
            out = null;
            return result;
        } 
        catch (IOException e) {
            return new FileUtilException(CREATE_ERROR,e);
        }
    }

    /* 
	This method is essentially a duplicate of the one above except we're
	passing in an already open file descriptor.
    */
    public static FileUtilException saveStreamToFileDetailed(InputStream is, FileOutputStream out,
                                           ProgressBar meter, boolean overwrite, boolean append) {
        if (is == null) {
            return new FileUtilException(PARAM_ERROR,null);
        }
	if(out == null)
	   return new FileUtilException(PARAM_ERROR,null);
	return saveStream(is,out,meter);
    }



    private static volatile String osname = null;
    private static boolean unix = false;
    public static boolean isUnix() {
       if(osname == null) {
           synchronized(FileUtils.class) {
               String name =
                  System.getProperty("os.name").toLowerCase();
               if (name != null && name.startsWith("win")) {
                   unix = false;
               }
               else {
                   unix = true;
               }
               osname = name;
           }
       }
       return unix;
    }


    /**
      * return true if the specified component or one of its parents is an
      * applet and the applet is active (i.e. running witin a browser or
      * appletviewer)
      */
    protected static boolean isBrowser(Component component) {
        if (component == null) {
            return false;
        }
        if (component instanceof Applet) {
            return ((Applet)component).isActive();
        }
        Container parent = component.getParent();
        while (parent != null) {
            if (parent instanceof Applet) {
                return ((Applet)parent).isActive();
            }
            parent = parent.getParent();
        }
        return false;
    }

    /*
        Save a stream to a stream setting a progressbar for monitoring purposes.
        Both streams are consumed; the output stream is closed on success.
        @param is the InputStream
        @param os an OutputStream
        @param meter the meter (can be null)
        @return null if no exception occurred, the resulting exception if an
                exception occured, or a PARAM_ERROR exception if a stream is null.
    */
    public static FileUtilException saveStream
        (InputStream is, OutputStream os, ProgressBar meter) {

        if (is == null || os == null) {
            return new FileUtilException(PARAM_ERROR,null);
        }
        boolean unixBrowser = false;
        if(isUnix() && isBrowser(meter)) {
            unixBrowser = true;
        }

        byte[] buffer = new byte[BUFFER_SIZE];
        int n = -1;
        FileUtilException error;
        int size = 0;
        if (meter != null) {
            size = meter.getValue();
        }
        int i = 0;
        try {
            do {
                if (unixBrowser && meter != null) {
                    // on unix platforms performing read operations will prevent
                    // the applet viewer or browser from repainting.  The following
                    // is an attempt to try to avoid blocking by obtaining the 
                    // number of available bytes and limiting the reads to the number
                    // of available bytes, which could give time back to the AppletViewer
                    // or Browser so it can repaint the screen
                    if(i%20 == 0) {
                        Thread.currentThread().yield();
                    }
                    int avail = 0;
                    try {
                        avail = is.available();
                    }
                    catch(IOException e) {
                        System.err.println("IOException (1)" + 
                            e.getMessage() + " ignored in FileUtils.saveStream()");
                        return new FileUtilException(READ_ERROR,e);
                    }
                    if(avail <= 0) {
                        try {
                            Thread.currentThread().sleep(50);
                        }
                        catch(java.lang.InterruptedException ie) {
                            // ignore
                        }
                        i = 0;
                        System.out.println("\nBlocked, retry...\n");
                    }
                    try {
                        avail = is.available();
                    }
                    catch(IOException e) {
                        System.err.println("IOException (2)" + 
                            e.getMessage() + " ignored in FileUtils.saveStream()");
                        return new FileUtilException(READ_ERROR,e);
                    }
                    if(avail <= MIN_BUFFER) {
                        avail = MIN_BUFFER;
                    }
                    if((++i)%20 == 0) {
                        System.out.print(".");
                    }
                    if(i%80 == 0) {
                        System.out.print("\n");
                    }
                    n = is.read(buffer,0,Math.min(BUFFER_SIZE,avail));
                }
                else {
                    n = is.read(buffer,0,BUFFER_SIZE);
                }
                if (n != -1) {
                    try {
                        os.write(buffer,0,n);
                    } 
                    catch (IOException e) {
                        error = new FileUtilException(WRITE_ERROR,e);
                        return error;
                    }
                }
                else {
                    break;
                }
                if (meter != null) {
                    size += n;
                    meter.setValue(size);
                }
            } while(true);
        } 
        catch (IOException e) {
            error = new FileUtilException(READ_ERROR,e);
            return error;
        }

        try {
            os.flush();
            os.close();
            os = null;
        } 
        catch (IOException e) {
            error = new FileUtilException(WRITE_ERROR,e);
            return error;
        }
        return null;
    }
    
    /**
        Saves a Reader to a file
    */
    public static boolean saveReaderToFile(Reader reader, File file) {
        return saveReaderToFile(reader,file,null,false);
    }
    
    /**
        Saves a Reader to a file, with overwrite option
    */
    public static boolean saveReaderToFile(Reader reader, File file, boolean overwrite) {
        return saveReaderToFile(reader,file,null,overwrite);
    }
    
    /**
        Saves a reader to a file from a file name
    */
    public static boolean saveReaderToFile(Reader reader, String filename) {
        if (filename == null || filename.length() == 0) {
            return false;
        }
        return saveReaderToFile(reader,new File(filename));
    }


    public static boolean saveReaderToFile
        (Reader reader, File output, ProgressBar meter, boolean overwrite) {

            if (reader == null) {
                return false;
            }
            if (output.exists() && !overwrite) {
                return false;
            }
            FileWriter out = null;
            try {
                out = new FileWriter( output );
                char[] buffer = new char[BUFFER_SIZE];
                int n = -1;
                int size = 0;
                while((n = reader.read(buffer,0,BUFFER_SIZE)) != -1) {
                    out.write(buffer,0,n);
                    if (meter != null) {
                        size += n;
                        meter.setValue(size);
                    }
                }
                out.flush();
                out.close();
                out = null;
                System.gc();
            } catch ( IOException e ) {
                e.printStackTrace();
                if (out != null) {
                    try {
                        out.close();
                    }
                    catch (IOException ignored) { }
                }
                output.delete();
                return false;
            }
            return true;
        }

    /** 
     * Creates a Zip file from a directory and all of its subdirectories.  If 
     * the `zip_file' doesn't exist, it is created along with its parent
     * directories.  Otherwise, it must be writable and its contents are replaced.
     * @param basedir directory containing files to be added to the zip
     * @param zip_file file where the zip data is to be written.
     * @return false if an error occurred while writing the file.
     **/
    public static boolean createZip(File basedir, File zip_file) {
        if (basedir == null || basedir.isDirectory() == false)
            return false;
        if (zip_file == null || (zip_file.exists() && zip_file.canWrite() == false))
            return false;
        if (zip_file.exists() == false) {
            File zip_dir = zip_file.getAbsoluteFile().getParentFile();
            if ((zip_dir.exists() == false && zip_dir.mkdirs() == false) || zip_dir.canWrite() == false)
                return false;
        } 

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(zip_file);
        } 
        catch (IOException ioe) {
            System.err.print("\n--- DEPLOY DEBUG "+FileUtils.class.getName()+": ");
            ioe.printStackTrace();
            return false;
        }
        ZipOutputStream zos = new ZipOutputStream(fos);
        
        //do the deed...
        boolean added = addDirToZipStream(zos, basedir, "");

        try
        {
            zos.finish();
            zos.flush();
            zos.close();
        }
        catch (IOException ioe) {
            System.err.print("\n--- DEPLOY DEBUG "+FileUtils.class.getName()+": ");
            ioe.printStackTrace();
            return false;
        }
        finally {
            try {
                zos.close();
            }
            catch (IOException ignored) { }
        }
        return added;
    }
    
    /**
        This function adds the contents of all directories to the zip file
        This is the recursive part of createZip. It adds and then calls itself
         
        @param zos opened ZipOutputStream representing the zip archive
        @param directory directory containing files to be added to the zip
        @param path entry path of the directory inside the zip
        @return false if a file or directory could not be added
    */
    protected static boolean addDirToZipStream(ZipOutputStream zos, File directory, String path) {    
        String[] file_names = directory.list();
        if (file_names == null)
            return false;
        boolean added = true;
        for (int i = 0; i < file_names.length; i++) {
            File file = new File(directory, file_names[i]);
            String entry_name = path.length() == 0 ? file_names[i] : path + File.separator + file_names[i];
            if (!addToZipStream(zos, file, entry_name))
                added = false;
            if (file.isDirectory() && !addDirToZipStream(zos, file, entry_name))
                added = false;
        }
        return added;
    }

    /**
     * Unzip a zip file into 'basedir' - creates the necessary directories if needed, or 
     * overwrites preexisting, if necessary
     * 
     * @param zip_file file to read from
     * @param basedir directory to output the files contained in the zip file.
     * @return true if successful, false if some error occurred.
     *
     **/
    public static boolean unzipFile(File zip_file, File basedir) {
        return FileUtils.unzipFile(zip_file, basedir, null);
    }

    /**
     * Unzip a zip file into 'basedir' - creates the necessary directories if needed, or 
     * overwrites preexisting, if necessary
     * 
     * @param zip_file file to read from
     * @param basedir directory to output the files contained in the zip file.
     * @param meter the progress bar to monitor the progress of the unzip.
     * @return true if all files were successfully extracted, false otherwise.
    **/
    public static boolean unzipFile(File zip_file, File basedir, ProgressBar meter) {
        return unzipFile(zip_file, basedir, meter, false);
    }

    /**
     * Unzip a zip file into 'basedir' - creates the necessary directories if needed, or 
     * overwrites preexisting, if necessary
     * 
     * @param zip_file file to read from
     * @param basedir directory to output the files contained in the zip file.
     * @param meter the progress bar to monitor the progress of the unzip.
     * @param append appends to existing files instead of replacing them
     * @return true if all files were successfully extracted, false otherwise.
     *
     **/
    public static boolean unzipFile(File zip_file, File basedir, ProgressBar meter, boolean append) {
      return unzipFile(zip_file, basedir, meter, append, false);
    }

    /**
     * Used by Deploy to unzip files and perform a validation on the file by matching
     * the zip entries versus the file size.
     *
     * @param zip_file file to read from
     * @param basedir directory to output the files contained in the zip file.
     * @param meter the progress bar to monitor the progress of the unzip.
     * @param append appends to existing files instead of replacing them
     * @param verbose prints the file names as the file is unzipped
     * @return true if all files were successfully extracted, false otherwise.
     *
     **/
    public static boolean unzipFile(File zip_file, File basedir, ProgressBar meter,
                            boolean append, boolean verbose) {
        boolean result = false;
        ZipFile zipFile = null;

    JCDebug.println("fileutils","UnzipFile: ");
	JCDebug.println("fileutils","  zip_file: " + zip_file.getAbsolutePath());
	JCDebug.println("fileutils","   basedir: " + basedir.getAbsolutePath());
	JCDebug.println("fileutils","     meter: " + meter);
	JCDebug.println("fileutils","   verbose: " + verbose);

        ZipInputStream zis = null;
        try {
            long current_file_size = 0; //size of the current file in the zip.
            long header_offset = 0;

            zipFile = new ZipFile(zip_file);
            FileInputStream fis = new FileInputStream(zip_file);
            zis = new ZipInputStream(fis);

            ZipEntry entry = null;
            // try the get the first entry, if none is returned, it's
            // not a zip file OR it starts with http headers
            entry = zis.getNextEntry();
            if (entry == null) {
                JCDebug.println("fileutils", "UnzipFile:  ZIP entry not found, checking for bogus HTTP headers");
                // try to figure out if this is a http thing
                try {
                    zis.close();
                    fis = new FileInputStream(zip_file);
                    byte[] inbuffer = new byte[80];
                    int bytes = fis.read(inbuffer);
                    if (bytes < 0) {
                        fis.close();
                        JCDebug.println("fileutils","UnzipFile:  Unable to re-read ZIP file");
                        JCDebug.println("fileutils","UnzipFile: Error: can't read from file.");
                        return false;
                    }
                    String first = new String(inbuffer);
                    // the word "HTTP/1" is found in bogus headers
                    if (first.indexOf("HTTP/1") != -1) {
                        JCDebug.println("fileutils","FileUtils:  Found HTTP Headers");                 
                        // determine how long the headers are by reading
                        // through until "\r\n\r\n" is found
                        int offset = 0;
                        while (bytes >= 0) {
                            int new_bytes = fis.read(inbuffer);
                            String next = new String(inbuffer);
                            String total = first + next;
                            int pos = total.indexOf("\r\n\r\n");
                            if (pos != -1) {
                                offset += (pos + 4);
                                JCDebug.println("fileutils","FileUtils:  computed header offset " + offset);
                                break;
                            }
                            offset += bytes;
                            bytes = new_bytes;
                            first = next;
                        }
                        // skip the bogus http  headers and re-create the zis
                        JCDebug.println("fileutils","FileUtils:  Recreating ZIP stream");
                        fis.close();
                        fis = new FileInputStream(zip_file);
                        fis.skip(offset);
                        header_offset = offset;
                        zis = new ZipInputStream(fis);
                        entry = zis.getNextEntry();
                    }
                }
                catch (IOException ioe) {
                    JCDebug.println("fileutils","UnzipFile: Error: IOException");
                    System.err.print("\n--- DEPLOY DEBUG "+FileUtils.class.getName()+": ");
                    ioe.printStackTrace();
                    return false;
                }
                // don't know what this could be...
                if (entry == null) {
                    zis.close();
                    fis.close();
                    zis = null;
                    JCDebug.println("fileutils","UnzipFile: Error: not a valid zip file.");
                    return false;
                }
            }

            String entry_name = entry.getName();

            Properties props = null;
            if (entry_name.equals("deploy.properties")) {
                props = new Properties();
                try {
                    props.load(zis);
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                    JCDebug.println("fileutils","UnzipFile: Error: IOException properties load.");
                     return false;
                }
            } else {
                zis.closeEntry();
                zis.close();
                fis = new FileInputStream(zip_file);
                fis.skip(header_offset);
                zis = new ZipInputStream(fis);
            }
            int progress_size = 0; //total count of the size of all the files extracted thus far.
            if(meter != null) {
                if (props == null) {
                    // simple number of files unzipped
                    meter.setValues(0,0,zipFile.size());
                }
                else {
                    // the file size unzipped
                    meter.setValues(0,0,(new Long(zip_file.length())).intValue());
                }
            }

            while ((entry = zis.getNextEntry()) != null) {
                entry_name = entry.getName();
                current_file_size = 0;
                entry_name = makeInternalPath(entry_name);
                if (verbose)
                    System.out.println("Extracting: " + entry_name);
                if (entry.isDirectory() == false) {
                    if ( props == null ) {
                        current_file_size = entry.getSize();
                    }
                    else {
                        current_file_size = matchPropertyEntry(entry_name,props);
                    }
                }

                String filename = basedir.getAbsolutePath();
                if (filename.endsWith(File.separator) == false)
                    filename += File.separator;
                filename += entry_name;

                entry_name = makeSystemPath(entry_name);
                filename = makeSystemPath(filename);
                File output_file = new File(filename);
                if (!isInsideDirectory(basedir, output_file)) {
                    JCDebug.println("fileutils","UnzipFile: Error: entry outside of base directory: " + entry_name);
                    return false;
                }

                // create any intermediate dirs if necessary
                String parent = output_file.getParent();
                if (parent != null) {
                    File p = new File(parent);
                    if (p.exists() == false)
                        p.mkdirs();
                }
                
                // write the data from this entry to the file...
                if (entry.isDirectory()) {
                    if ( output_file.exists()==false && output_file.mkdir() == false) {
                        JCDebug.println("fileutils","UnzipFile: Error: file exists and can't mkdir");
                        return false;
                    }
                }
                else {
                    FileOutputStream out = null;
                    if (append == true || output_file.exists() == false)
                        out = new FileOutputStream(output_file.getAbsolutePath(), true);
                    else {
                        output_file.delete();
                        out = new FileOutputStream(output_file);
                    }
		    JCDebug.println("fileutils","UnzipFile: OutputFile: " + output_file.getAbsolutePath());
                    FileUtilException fue = saveStream(zis, out, null);
		    if(fue != null)
			JCDebug.println("fileutils","UnzipFile: FileUtilException: " + fue.getStatusCode());

                    if(fue != null) {
                        out.close();
                        return false;
                    }
                    if(meter != null && current_file_size != 0) {
                        if(props == null) {
                            progress_size ++;
                        }
                        else {
                            progress_size += (new Long(current_file_size)).intValue();
                        }
                        meter.setValue(progress_size);
                    }
                }
            }
            if(meter != null && props == null) {
                meter.setValue(zipFile.size());
            }
            result = true;
        } catch (IOException ex) {
            result = false;
            ex.printStackTrace();
            JCDebug.println("fileutils","UnzipFile: Error: IOException save stream. " + ex.getMessage() );
        } finally {
            try {
                if (zis != null) {
                    zis.close();
                    zis = null;
                }
				
				if (zipFile != null) {
					zipFile.close();
					zipFile = null;
				}
            } catch (IOException ioe) {}
        }

        JCDebug.println("fileutils","UnzipFile: return result: " + result);
        return result;
    }

    /**
     * Returns true if the file resolves to the directory itself or to a
     * location below it.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        if (path.equals(base))
            return true;
        if (!base.endsWith(File.separator))
            base += File.separator;
        return path.startsWith(base);
    }

    /**
        This method checks if the given filename is an entry in the deploy.properties files.
        If found, it extracts the file size information from the properties. 
        Used to verify files contained in the deploy.prperties file to avoid stream handling 
        exceptions from http.
      
        @param filename the name of the file to match
        @param props the properties obtained from the deploy.properties
        @return the size of teh file extracted from the properties
    */
    protected static long matchPropertyEntry(String filename,
                        Properties props) throws IOException {
        ParameterCheck.nonNull(filename);
        ParameterCheck.nonNull(props);
        
        int index = 0;
        while(true) {
            String name = (String)props.get("file" + index + ".name");
            if(name == null) {
                throw new IOException("Could not read verification data for " + filename);
            }
            String parent = (String)props.get("file" + index + ".parent");
            if(parent == null) {
                parent = "";
            }
            else {
                parent += "/";
            }
            name = parent + name;

            name = makeInternalPath(name);
            if(name.equals(filename)) {
                // found a match
                name = (String)props.get("file" + index + ".size");
                return Long.parseLong(name);
            }
            index ++;
        }
    }


    // --- Methods to help building zip files for Deploy
    /**
     * Adds a text string into a zip OutputStream as an entry with the given name.
     * @param zipper ZipOutputStream instance to add the text data to
     * @param text text for putting into the zip stream
     * @param fileName name of the entry in the zip file.  If this is null, "sample.txt" is used.
     **/
    public static void addToZipStream(ZipOutputStream zipper, String text, String fileName) { 
        if (text == null)
            return;
        if ( fileName == null )
            fileName = "sample.txt";
        ByteArrayInputStream bis = new ByteArrayInputStream(text.getBytes());
        addToZipStream(zipper, bis, fileName);
    }
    
    /**
     * Adds a file to a zip OutputStream.  The parameter fileName is used as
     * the zip file entry name unless null was passed - in which case the
     * name of the file is used.
     * @param zipper ZipOutputStream instance to add the File data to
     * @param file File object that is to be added to the stream
     * @param fileName name of the file (including subdirs, delimited by File.separator characters) for 
     *                 storing the file in the zip file.  If this is null, the filename directory component
     *                 is stripped.
     * @return false if the file could not be added
     **/
    public static boolean addToZipStream(ZipOutputStream zipper, File file, String fileName) {
        if (zipper == null) {
            System.err.println("addToZipStream: zip stream is null");
            return false;
        }   
        // it is allowed to pass directories without file refs to this method
        if (file != null && (file.exists() == false || file.canRead() == false)
            && (fileName == null || fileName.endsWith("/") == false)) {
            System.err.println("addToZipStream: cannot read from file: " + file.getAbsolutePath());
            return false;
        }
        
        String name_of_file = fileName == null ? file.getName() : fileName;
        FileInputStream is;
        try {
            is = null;
            if (file == null && fileName != null && fileName.endsWith("/")) {
                is = null; // indicate that this is a directory!!
            }
            else if (file.isDirectory() == false) {
               is = new FileInputStream(file);
            }
            return addToZipStream(zipper, is, name_of_file);
        } 
        catch (FileNotFoundException e) {
            System.err.print("-------DEBUG: ");
            e.printStackTrace();
            return false;
        }
    }
	
	
    public static boolean addToZipStream(ZipOutputStream zipper, InputStream stream, String fileName) {
        if (zipper == null) {
            System.err.println("addToZipStream: zip stream or input stream is null");
            return false;
        }
        fileName = makeInternalPath(fileName);
        int BUF_SIZE = 8192;
        byte[] buf = new byte[BUF_SIZE];
        int num_read;
        try {
            if (stream == null && fileName.endsWith("/") == false)
                fileName += "/"; // indicate a directory entry
            ZipEntry entry = new ZipEntry(fileName);
            entry.setTime(new Date().getTime());
            zipper.putNextEntry(entry);
            if (stream != null) {
                while ((num_read = stream.read(buf, 0, BUF_SIZE)) != -1) {
                    zipper.write(buf, 0, num_read);
                }
                stream.close();
            }
            zipper.flush();
            zipper.closeEntry();
            buf = null;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            buf = null;
            return false;
        } finally {
            buf = null;
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException ignored) { }
            }
        }
    }

    
    /**
        Computes the uncompressed size of the specified zip file.
        @param file zip file to analyze
        @return uncompressed size of the zip file, -1 if there was an error.
    */
    public static long computeUncompressedZipSize(File file) {
        if (file == null || file.canRead() == false) {
            return -1;
        }
        
        long uncompressed_size = 0;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            Enumeration entries = zipFile.entries();
            while(entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry)entries.nextElement();
                long size = entry.getSize();
                if (size != -1)
                    uncompressed_size += size;
            }
        } 
        catch (IOException e) {
            System.err.print("\n--- DEPLOY DEBUG "+FileUtils.class.getName()+": ");
            e.printStackTrace();
            uncompressed_size = -1;
        }
        finally {
            try {
                zipFile.close();
                zipFile = null;
            }
            catch (Exception ignored) { }
        }
        
        return uncompressed_size;
    }



    /**
     * Calls copyDirectory with overwrite turned on.
     */
    public static boolean copyDirectory(File srcDir, File destDir) {
        return copyDirectory(srcDir, destDir, true);
    }

    /**
     * Recursively copy one directory to another.  This calls FileUtils.copyFiles() which
     * ensures that the destination files' path will be completed even if it didn't exist
     * previously - it will be created.
     * The source directory and its subdirectories are not removed (same as copy command 
     * in OS).
     * @return false if the srcDir is not a directory or an I/O error occurred while trying
     *         to copy the files
     **/
    public static boolean copyDirectory(File srcDir, File destDir, boolean overwrite) {
        boolean ret = true;
        if (srcDir == null || destDir == null)
            return false;
        if (srcDir.isDirectory() == false)
            return false;
        if (destDir.exists() == false && destDir.mkdirs() == false)
            return false;
        String[] fileNames = srcDir.list();
        for (int i = 0; i < fileNames.length; i++) {
            File f = new File(srcDir, fileNames[i]);
            if (f.isDirectory()) {
                ret = copyDirectory(f, new File(destDir, fileNames[i]), overwrite);
            }
            else
                ret = copyFiles(f, new File(destDir, fileNames[i]), overwrite);
            if (ret == false)
                return ret;
        }
        return ret;
    }

    /**
     * Recursively delete a file OR a directory such that all its files
     * are deleted iteratively.
     * @return true if successful, false otherwise
     */
    public static boolean deleteDirectory(File file) {
		JCDebug.println("fileutils","FileUtils: deleteDirectory: " + file.getAbsolutePath() );
        if (file.exists() == false)
            return false;
        if (file.isFile())
            return file.delete();
        else if (file.isDirectory()) {
            String[] file_names = file.list();
			if( file_names == null )
				return false;
            for (int i=0; i < file_names.length; i++) {
                File f = new File(file, file_names[i]);                   
                    if (deleteDirectory(f) == false) {
					}
            }
            return file.delete();
        } 
        return file.delete();
    }

    public static boolean copyFiles(File src, File dest) {
        return copyFiles(src, dest, false);
    }

    /**
     * Copy a file to a destination file.  If the destination
     * path doesn't exist, it is created.
     **/
    public static boolean copyFiles(File src, File dest, boolean overwrite) {           
        if (src == null || dest == null)
            return false;
        if (src.exists() == false)
            return false;
        File destParent = dest.getAbsoluteFile().getParentFile();
        if (destParent == null) {
            System.err.println("copyFiles: cannot determine parent directory of: " + dest.getAbsolutePath());
            return false;
        }
        if (destParent.exists() == false && destParent.mkdirs() == false) {
            System.err.println("copyFiles: could not create path to: " + destParent.getAbsolutePath());
            return false;
        }

        FileInputStream inputStream;
        boolean result = true;

        try {
            inputStream = new FileInputStream(src);
            result = saveStreamToFile(inputStream, dest, null, overwrite);
            inputStream.close();            
        } catch (FileNotFoundException e) {
            System.err.print("-------DEBUG: ");
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            System.err.print("-------DEBUG: ");
            e.printStackTrace();
            result = false;
        }
        
        return result;
    }
    
    /**
    * Used by Deploy's updater but this method is useful in general to look
    * find a file in a directory with an extension.
    * SECURITY NOTE:  The security manager in effect should ensure that no reading/writing
    *                 from/to system locations may occur if this call is made in a sandbox.
    * @param startingDir a File object for the root of a directory or sub directory
    * @param extension extension of the file to match (e.g.: ".exe")
    * @returns a File that ends with the extension specified OR null if it doesn't exist.
    **/
    public static File findFileByExtension(File startingDir, String extension) {
        if( startingDir == null || !startingDir.isDirectory())
            return null;
        String[] file_names = startingDir.list();
        for (int i=0; i < file_names.length; i++) {
            File f = new File(startingDir, file_names[i]);
            if (f.isFile() && f.getAbsolutePath().endsWith(extension))
                return f;
            if (f.isDirectory()) {
                File subF = findFileByExtension(f, extension);
                if (subF != null)
                    return subF;
            }
        }
        return null;
    }
    
    /**
    * Method used by Deploy for checking the downloaded files using the MD5 Hash
    * of the correct hash is passed from the server. this method will compare
    * the calculated hash to the correct one.
    * 
    * Used by Deploy code
    * @param f File reference
    * @param correct_hash the hash of the file
    */
    public static boolean checkHash (File f, String correct_hash) {
        // see if we are running in a netscape browser.
        String vendor = System.getProperty("java.vendor");
        if (vendor.indexOf("Netscape") >= 0 ) {
            boolean retval = false;
            if (f != null && f.exists()) {
                try {
                    MD5 hash = new MD5(f);
                    byte[] b = hash.Final();
                    byte[] encoded_hash = Codecs.base64Encode(b);
                    String new_hash = new String(encoded_hash);
                    if(new_hash.equals(correct_hash)) 
                        retval = true;
                }
                catch(IOException ignored) {
                    // do nothing.
                }
            }
            return retval;
        }
        else {
            String hash = Hashcode.computeHash(f);
            if(hash != null && hash.equals(correct_hash)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Compare strings ignoring case and default path separator - returns true if both strings
     * are "the same" in terms of their actual character content regardless of
     * the filesystem separators (e.g.: comparing '/' and '\' is considered to be equivalent).
     **/
    public static boolean compareIgnoreCaseAndSep(String left, String right) {
        if (left == null || right == null)
            return false;
        char[] left_chars = left.toCharArray();
        char[] right_chars = right.toCharArray();
        
        // case 1: if the strings are different lengths
        if (left_chars.length != right_chars.length)
            return false;
            
        // case 2: are all characters the same?      
        for(int len = left_chars.length, i = 0; len-- > 0;) {
            char c1 = left_chars[i];
            char c2 = right_chars[i++];
            if (c1 == c2)
                continue;
            if (Character.toUpperCase(c1) == Character.toUpperCase(c2))
                continue;
            if ((c1 == '/' || c1 == '\\') && 
                (c2 == '/' || c2 == '\\'))
                continue;    
            if (Character.toLowerCase(c1) == Character.toLowerCase(c2))
                continue;
            return false;
        }
        
        // case 3: everything is the same, so they are equal.
        return true;
    }
    
    /**
     * Return a path to be equivalent with File.separatorChar.  All '\' and '/' 
     * characters are converted to the default File.separatorChar character.  All duplicate
     * separators are removed.
     * This method is useful when you cannot determine which type of separator character
     * was used (e.g.: since they both may have been used).
     **/
    public static String unifyFileSeparator(String path) {
        if (path == null)
            return null;
        boolean changed = false;
        char[] orig = path.toCharArray();
        StringBuffer sb = new StringBuffer();
        for(int i=0; i < orig.length; i++) {
            if (i > 0) {
                if ((orig[i-1] == '/' || orig[i-1] == '\\') && (orig[i] == '/' || orig[i] == '\\'))
                    continue;    
            }
            sb.append(orig[i]);
        }

        char[] chars = sb.toString().toCharArray();
        changed = false;
        for(int len = chars.length, i = 0; len-- > 0; i++) {
            if (chars[i] == '/' || chars[i] == '\\') {
                chars[i] = File.separatorChar;
                changed = true;
            }
        }
        
        if (changed)
            return new String(chars);
        return path;
    }
    
    /**
     * Return a path without the operating system's actual file separator
     */
    public static String makeInternalPath(String path) {
        if (path == null)
            return null;
        path = path.replace(File.separatorChar, '/');
        path = path.replace('\\', '/');
        return path.trim();
    }
    
    /**
     * Return the path as a filename with the current operating
     * system's file separator.
     */
    public static String makeSystemPath(String path) {
        if (path == null)
            return null;
        // also collapses consecutive separators
        path = unifyFileSeparator(path);
        return path.trim();
    }

    /**
     * Returns a list of File objects for all entries in the directory (non-recursive).
     * The directory is created if it does not exist; null is returned if it is
     * still not a directory afterwards.
     */
    public static File[] listFiles(File directory) {
        if (directory == null)
            return null;
        if (directory.isDirectory() == false)
            directory.mkdirs();
        if (directory.isDirectory() == false)
            return null;
        String[] list = directory.list();
        if (list == null)
            return null;
        File[] files = new File[list.length];
        for (int i = 0; i < list.length; i++) {
            files[i] = new File(directory, list[i]);
        }
        return files;
    }

    /**
     * Moves every entry of sourceDir into destinationDir.  An existing entry of the
     * same name in destinationDir is deleted first.
     * @return true if all entries were renamed successfully, false otherwise
     */
    public static boolean renameTo(File sourceDir, File destinationDir) {
        File[] filesToMove = listFiles(sourceDir);
        if (filesToMove == null)
            return false;
        boolean result = true;
        for (int i = 0; i < filesToMove.length; i++) {
            File movedFile = new File(destinationDir, filesToMove[i].getName());
            if (movedFile.exists())         // remove if it exists
                deleteDirectory(movedFile); 
                
            boolean status = filesToMove[i].renameTo(movedFile);
            JCDebug.println("fileutils","Status = " + status + " of renaming " +
                filesToMove[i].getAbsolutePath() + " to " + movedFile.getAbsolutePath());
            result = result && status;
        }
        return result; 
    }

    public static void main(String[] args) {
        System.out.println("\nTesting class " + FileUtils.class.getName());
        System.out.println("---------------------------------------------------------------");
        System.out.println("Testing findFileByExtension(\".\", \".txt\")");
        System.out.println("\t" + findFileByExtension(new File("."), ".txt"));
        System.out.println("Testing findFileByExtension(\"..\", \".txt\")");
        System.out.println("\t" + findFileByExtension(new File(".."), ".txt"));
    }

} // end of FileUtils
