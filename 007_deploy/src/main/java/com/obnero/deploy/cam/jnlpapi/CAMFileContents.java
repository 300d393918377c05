package com.obnero.deploy.cam.jnlpapi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.jnlp.FileContents;
import javax.jnlp.JNLPRandomAccessFile;

    public class CAMFileContents implements FileContents {
        private File            file = null;
        /**
         * Starts at 0 unless it is given to the constructor. It is only stored and reported; the
         * streams do not enforce it.
         */
        private long            maxFileLen= 0;

        public CAMFileContents(File f) {
            this.file = f;    
        }

        public CAMFileContents(File f, long max) {
            this.file = f;    
            this.maxFileLen = max;
        }

       /**
        * Returns the name of the file.
        * @return  name of the file.
        */
       public String getName() throws IOException {
           return this.file.getName();
       }
       /**
        * Returns an <code>InputStream</code> for reading from the file.
        * @return  an input stream for the file.
        */
       public InputStream getInputStream() throws IOException {
           // This throws FileNotFoundException if the file is missing. Each call opens a new
           // stream, which the caller must close.
           return new FileInputStream(this.file);
       }

       /**
        * Returns an <code>OutputStream</code> for writing the file.
        * @return  an output stream for this file.
        */
       public OutputStream getOutputStream(boolean overWrite) throws IOException {
           return new FileOutputStream(this.file.getPath(), !overWrite);
       }

       /**
        * Returns the length of the file.
        * @return  file length.
        */
       public long getLength() throws IOException { 
           // For a file that does not exist, File.length returns 0 rather than throwing.
           return this.file.length();
       }
       /**
        * Returns true if this file can be accessed for reading.
        * @return  true if file can be read-accessed.
        */
       public boolean canRead() throws IOException {
           return this.file.canRead(); 
       }
       /**
        * Returns true if this file can be accessed for writing.
        * @return  true if the file can be write-accessed.
        */
       public boolean canWrite() throws IOException {
           return this.file.canWrite();
       }

      /**
       * Returns a <code>JNLPRandomAccessFile</code> based on this file.
       * @param  mode  The access mode, as described below.
       * @return  random access file stream for this file.
       * @exception  IllegalArgumentException  if the mode argument is not
       *               equal to one of <tt>"r", "rw"</tt>.
       * @exception  IOException  if the file does not exist or the
       *               mode is "r" and the file is not accessible for reading
       *               or the mode is "rw" and the file is not accessible for
       *               reading or writing.
       */
       public javax.jnlp.JNLPRandomAccessFile getRandomAccessFile(
                                   java.lang.String mode)
                 throws IOException {

            // Only "r" and "rw" are accepted, so "rws" and "rwd" are rejected. A null mode throws
            // NullPointerException from equals.
            if (!mode.equals("rw") && !mode.equals("r")) {
                throw new IllegalArgumentException();
            }
            return new com.obnero.deploy.cam.jnlpapi.CAMJNLPRandomAccessFile(
                                this.file, mode);

       }                       
                
       /**
        * Returns the current maximum length of the file on disk.
        * @return  maximum file length.
        */
       public long getMaxLength() throws IOException {
           return this.maxFileLen;    
       }

       /**
        * Set maximum file length in bytes. The file on disk is not changed.
        * @param maxlength of the file.
        * @return  the new maximum file length.
        */
       public long setMaxLength(long maxlength)  throws IOException {

         this.maxFileLen = maxlength;
          // No range check is made; any value, including a negative one, is stored and returned
          // unchanged.
          return this.maxFileLen;
       }

       /**
        * Deletes the file.
        * Returns boolean signaling success.
        */
       public boolean removeFile() {
            // Returns false when the file is missing or the delete fails; no exception is thrown.
            return this.file.delete();
       }

  }
