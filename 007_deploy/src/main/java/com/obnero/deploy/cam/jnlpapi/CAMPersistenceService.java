package com.obnero.deploy.cam.jnlpapi;

import com.obnero.deploy.cam.CAM;
import com.obnero.deploy.common.ApplicationInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.jnlp.FileContents;
import javax.jnlp.PersistenceService;

/**
 * Class to implement SUN javax.jnlp.PersistenceService persistence
 * service. Simple implementation of file storage using an
 * .etc folder under the application  installation base.
 */
public class CAMPersistenceService implements PersistenceService {

    protected CAM  cam = null;
    protected ApplicationInfo   appInfo = null;
    protected String etcDir = null;

    public CAMPersistenceService() {
        try {
            this.cam = CAM.getCAM();
            this.appInfo = this.cam.getCurrentApplication();
            // The storage root is a ".etc" folder inside the application's install directory.
            this.etcDir = this.appInfo.getDirectory() 
                          + File.separator + ".etc";  
            // create the etc folder
            new File(this.etcDir).mkdir();
        } catch (FileNotFoundException fnfe) {
            // etcDir stays null when no CAM is available
        }
    }

   /**
    * Maps url to a file under the .etc folder. Nothing is written
    * to disk; the requested size is returned.
    */
   public long create(URL url, long maxsize)
                throws MalformedURLException,  IOException {
   
      // Without a CAM there is no storage root, so every operation reports nothing: 0, null, no-op
      // or an empty array.
      if (this.etcDir == null) return 0;
   
      String fileName = this.ParseURL(url);
      // resolveFile checks the path and can throw; the entry is made as an empty file.
      File file = this.resolveFile(fileName);
      file.getParentFile().mkdirs();
      file.createNewFile();

      return maxsize;   
   }

   /**
    * Retrieves the FileContents associated with document pointed to by url.
    * Doesn't change the state of the contents.
    */
    public FileContents get(URL url) 
                 throws MalformedURLException, IOException, 
                        FileNotFoundException {
      if (this.etcDir == null) return null;
      String fileName = this.ParseURL(url);
      // The file does not have to exist. The returned contents point at the path, and reads fail
      // later if it is missing.
      return new CAMFileContents(this.resolveFile(fileName));
   }

   /**
    * Deletes the Persistent Data associated with document pointed to by url.
    */
   public void delete(URL url)  throws MalformedURLException,  IOException {
      if (this.etcDir == null) return;
      String fileName = this.ParseURL(url);
      CAMFileContents file = new CAMFileContents(this.resolveFile(fileName));
      // A missing file is ignored, because the false result from removeFile is not checked.
      file.removeFile();
   }

   /**
    * Returns the names of the files stored in the folder that
    * corresponds to url.
    */
    public String[] getNames(URL url) throws MalformedURLException,  IOException {
      if (this.etcDir == null) return new String[0];
      String fileName = this.ParseURL(url);
      File f = this.resolveFile(fileName);
      // File.list returns null when the path is not a directory.
      return f.list();
   }

   // Maps fileName to a file under etcDir, rejecting names that lead outside it
   private File resolveFile(String fileName) throws IOException {
      File f = new File(this.etcDir, fileName);
      // Both paths are made canonical so that ".." segments and symbolic links are resolved before
      // they are compared.
      String base = new File(this.etcDir).getCanonicalPath();
      String path = f.getCanonicalPath();
      // The separator is appended so that a sibling such as ".etcX" does not pass as lying under
      // ".etc".
      if (!path.equals(base) && !path.startsWith(base + File.separator)) {
         throw new MalformedURLException(fileName);
      }
      return f;
   }

   /**
    * Get the Tag associated with the document with url.
    * Tags are not tracked in this implementation; the same value
    * is always returned.
    */
    public int getTag(URL url) throws MalformedURLException,  IOException {
        // Every URL reports the same tag value of 1.
        return 1;
    }

   /*
    * Set the Tag associated with the document with url.
    * Tags are not tracked in this implementation.
    */
     public  void setTag(URL url, int tag) 
                   throws MalformedURLException,  IOException {
        // Ignores anything 
   }

   // Strips the scheme from url, leaving a relative path under etcDir
   private String ParseURL(URL url) {
   	String fileName = null;
	String sURL = null;
	if (url != null) {
	   sURL = url.toString();
  	   fileName = sURL.substring(sURL.indexOf("//") + 1, sURL.length());
	   }
          return fileName;
      }                                                              
}
