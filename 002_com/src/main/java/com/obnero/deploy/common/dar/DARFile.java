package com.obnero.deploy.common.dar;

import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.Hashcode;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * This class represents a Deploy Active Archive (DAR) file.  A DAR
 * file is a JAR file that includes a version.xml file as well as
 * a bundle name file.  This information is used by Deploy to
 * treat this file appropriately.
 */
public class DARFile {

  protected File file;
  protected String bundle;
  protected String version;


  /**
   * Default Constructor.
   */
  public DARFile() {
  }


  /**
   * Constructor that takes a File.  This call will simply set the
   * file property of the object.  No attempt will be made to load
   * the File.
   */
  public DARFile(File file) {
    this.file = file;
  }


  /**
   * Get the file property of the DAR.
   */
  public File getFile() {
    return file;
  }


  /**
   * Set the file property of the DAR.
   */
  public void setFile(File file) {
    this.file = file;
  }


  /**
   * Get the bundle name property of the DAR.
   */
  public String getBundleName() {
    return bundle;
  }


  /**
   * Set the bundle name property of the DAR.
   */
  public void setBundleName(String bundleName) {
    this.bundle = bundleName;
  }


  /**
   * Get the version name property of the DAR.
   */
  public String getVersionName() {
    return version;
  }


  /**
   * Set the version name property of the DAR.
   */
  public void setVersionName(String versionName) {
    this.version = versionName;
  }


  /**
   * Extract the files from the DAR into a target directory.
   * Not implemented; always throws an
   * <tt>UnsupportedOperationException</tt>.
   *
   * @param location a File object representing the target location for
   * the DAR to expand.
   */
  public void extract(File location) {
    throw new UnsupportedOperationException("DARFile.extract() has not been implemented.");
  }

  /**
   * Save this DAR object.  Not implemented; always throws an
   * <tt>UnsupportedOperationException</tt>.
   */
  public void save() {
    throw new UnsupportedOperationException("DARFile.save() has not been implemented.");
  }


  /**
   * Load a File object.  Retrieve the bundle name and version name
   * and populate the appropriate properties of this DAR.  Properties
   * that cannot be read are set to null.
   */
  public void load() {
    // Both fields are overwritten on every load. A value that cannot be read becomes null.
    bundle = retrieveBundleName();
    version = retrieveVersionName();
  }


  /**
   * Retrieve the bundle name prior to full load of the DAR file.
   *
   * @return the name of the bundle in this DAR file, or null if there
   * is an error or the file is not a proper DAR file.
   */
  public String retrieveBundleName() {
    String bundleName = null;
    ZipFile zip = null;
    try {
      // Requires file to be set. Each retrieve method opens the archive again on its own.
      zip = new ZipFile(file);
      // The bundle name is the first line of META-INF/bundlename.txt. If that entry is missing,
      // the result is null.
      ZipEntry ze = zip.getEntry("META-INF/bundlename.txt");
      if (ze == null) {
	// todo: log this information
	return bundleName;
      }
      BufferedReader br = new BufferedReader(new InputStreamReader(zip.getInputStream(ze)));
      // Only the first line is used. An empty entry gives null from readLine.
      bundleName = br.readLine();
      br.close();
    } catch (IOException ioe) {
      // Any read failure, including a file that is not a ZIP, yields null rather than an
      // exception.
      bundleName = null;
    } finally {
      if (zip != null) {
        try {
          zip.close();
        } catch (IOException ioe) {
        }
      }
    }
    return bundleName;
  }


  /**
   * Retrieve the version name prior to a full load of the DAR file.
   *
   * @return the name of the version in this DAR file, or null if 
   * there is an error or the file is not a proper DAR file.
   */
  public String retrieveVersionName() {
    String versionName = null;
    ZipFile zip = null;
    try {
      zip = new ZipFile(file);
      ZipEntry ze = zip.getEntry("META-INF/version.xml");
      if (ze == null) {
	// todo: log this information
	return versionName;
      }
      BufferedReader br = new BufferedReader(new InputStreamReader(zip.getInputStream(ze)));
      String s;
      while ((s = br.readLine()) != null) {
	// The first line starting with "<VERSION " ends the search, even if it has no NAME attribute.
	// The attribute must be on that same line.
	if (s.startsWith("<VERSION ")) {
	  int loc = s.indexOf("NAME=\"");
	  if (loc != -1) {
	    // Adding 6 skips the six characters of NAME=". For <VERSION NAME="2.1" ...>, the result is
	    // 2.1.
	    versionName = s.substring(loc + 6, s.indexOf('\"', loc + 6));
	  }
	  break;
	}
      }

    } catch (IOException ioe) {
      versionName = null;
    } finally {
      // Closing the archive also closes the reader's underlying entry stream.
      if (zip != null) {
        try {
          zip.close();
        } catch (IOException ioe) {
        }
      }
    }
    return versionName;
  }


  /**
   * Take the file referenced by this DAR file and build a temporary
   * file that has all of the data that Deploy expects in the beginning.
   * This uses the upload format of no compression with a 
   * deploy.properties file specifying the required information.
   *
   * @return a File object that contains the Deploy upload
   * information, or null if the file could not be written.
   */
  public File prepareUploadFile() {
    // create the temporary file
    File tempFile = FileUtils.createTempFile();

    // No temporary file means no upload file. The caller gets null.
    if (tempFile == null)
      return null;

    // open this file for writing
    FileOutputStream fos;
    try {
      fos = new FileOutputStream(tempFile);
    } catch (IOException ioe) {
      return null;
    }

    // build the deploy.properties file for the ZIP stream
    String man = "file0.name=" + file.getName() + "\n" +
      "file0.size=" + file.length() + "\n" +
      "file0.hash=" + Hashcode.computeHash(file) + "\n";
 
    // create the ZIP stream
    ZipOutputStream zos = new ZipOutputStream(fos);
    // Entries are stored, not compressed. deploy.properties is written first, then the payload
    // under its own file name.
    zos.setLevel(Deflater.NO_COMPRESSION);

    // add deploy.properites
    FileUtils.addToZipStream(zos, new ByteArrayInputStream(man.getBytes()), "deploy.properties");
      
    // add the payload
    FileUtils.addToZipStream(zos, file, file.getName());

    // finish streams
    try {
      // finish() writes the ZIP directory. Without it the archive cannot be read.
      zos.finish();
      zos.flush();
      fos.close();
    } catch (IOException ioe) {
      try {
        zos.close();
      } catch (IOException e) {
      }
      try {
        fos.close();
      } catch (IOException e) {
      }
      return null;
    }

    // The caller owns the returned temporary file.
    return tempFile;
  }


  /**
   * Return a File object that represents the underlying version.xml
   * file.  Not implemented; always throws an
   * <tt>UnsupportedOperationException</tt>.
   *
   * @return the version file.
   */
  public File getVersionXMLFile() {
    throw new UnsupportedOperationException("DARFile.getVersionXMLFile() has not been implemented.");
  }


  /**
   * Assign a new version XML file for this DAR object.  Not implemented;
   * always throws an <tt>UnsupportedOperationException</tt>.
   *
   */
  public void setVersionXML(File versionXML) {
    throw new UnsupportedOperationException("DARFile.setVersionXML() has not been implemented.");
  }


  /**
   * Assign a new version XML for this DAR object given the
   * XML in String format.  Not implemented; always throws an
   * <tt>UnsupportedOperationException</tt>.
   */
  public void setVersionXML(String versionXML) {
    throw new UnsupportedOperationException("DARFile.setVersionXML() has not been implemented.");
  }

}
