/*
 * Base record for one tracked request: an optional result file or text buffer, its size, creation
 * and access times, a reference count, a unique id and a status. The File constructor marks the
 * entry valid only if the file is null or readable, and most getters then return null or -1 for
 * invalid entries. setStatus, setFile and setText keep size in step with the content, and
 * isExpired uses the status and the last access time to decide when the entry can be dropped.
 */
package com.obnero.deploy.sam;

import java.io.File;
import java.util.Properties;

public abstract class AbstractTrackerEntry implements AbstractTracker
{
  protected File file = null;
  protected long size = 0;
  protected long createDate = 0;
  protected long accessDate = 0;
  protected int refCount = 0;
  protected String request = null;
  protected String url = null;
  /**
   * Stays -1 only until a constructor assigns an id from AbstractTrackerList.createID.
   */
  protected long id = -1;
  protected String statusText = null;
  protected int status = NOT_STARTED;
  protected StringBuffer text = null;
  protected boolean valid = false;


  public AbstractTrackerEntry() {
    id = AbstractTrackerList.createID();
    // A new entry starts with one reference held by its creator.
    refCount = 1;
  }

  public AbstractTrackerEntry( File newFile, String newReq )
  {
    this();
    if ( newFile != null )
    {
      // An unreadable file returns early with valid false, leaving file, request, the dates and
      // size at their defaults.
      if ( !newFile.canRead() )
      {
        valid = false;
        return;
      }
    }
    file = newFile;
    request = newReq;
    createDate = System.currentTimeMillis();
    accessDate = System.currentTimeMillis();
      // A null file is accepted, and the entry is valid with size 0.
      size = (file == null) ? 0 : file.length();
    valid = true;
  }

  /** Moves the file into the given directory, renaming a .tmp extension
    * to .zip on the way.
    */
  public boolean moveFile(File newDir) {
    // With no file there is nothing to move, so it reports success.
    if (file == null) return true;
    String new_file_name = file.getName();
    // Switch the .tmp extension to .zip
    if (new_file_name.endsWith(".tmp")) {
      // lastIndexOf replaces only the final suffix: a.tmp.tmp becomes a.tmp.zip, and report.tmp
      // becomes report.zip.
      int index = new_file_name.lastIndexOf(".tmp");
      new_file_name = new_file_name.substring(0, index) + ".zip";
    }
    File tmpFile = new File(newDir, new_file_name);
    if (!file.renameTo(tmpFile)) {
      return false;
    }
    // file is updated only after the rename succeeds and the moved file is readable; on failure
    // the entry keeps its old path.
    if (!tmpFile.canRead()) return false;
    file = tmpFile;
    return true;
  }

  public File getFile()
  {
    if ( !valid )
      return null;
    return file;
  }

  public void setFile( File f )
  {
    file = f;
    // Size is recomputed from the new file, but valid is left unchanged.
    size = (file == null) ? 0 : file.length();
  }

  public boolean isValid() { return valid; }

  public boolean isExpired( long max_age )
  {
    // Invalid and aborted entries expire at once; entries not yet completed never expire.
    if ( !valid )
      return true;
    if ( status == ABORTED )
      return true;
    if ( status != COMPLETED )
      return false;
    // An entry accessed at 1000 ms with max_age 500 is expired from 1500 ms onward, since the test
    // uses <=.
    if ( ( accessDate + max_age ) <= System.currentTimeMillis() )
      return true;
    return false;
  }

  public long getSize()
  {
    if ( !valid )
      return -1;
    return size;
  }

  public String getRequest()
  {
    if ( !valid )
      return null;
    return request;
  }

  public long getAccessTime()
  {
    if ( !valid )
      return -1;
    return accessDate;
  }

  public void updateAccess()
  {
    if ( !valid )
      return;
    // Pushes back expiry of a completed entry, because isExpired measures from accessDate.
    accessDate = System.currentTimeMillis();
  }

  public void addReference()
  {
    // The count is not bounded and can drop below zero if removals outnumber additions.
    refCount++;
  }

  public void removeReference()
  {
    refCount--;
  }

  public int getReferenceCount() { return refCount; }

  public long getID() { return id; }


  public void setStatusText( String text)
  {
    statusText = text;
  }

  public void setStatus( int stat)
  {
    status = stat;
    // On completion, size takes the file length if there is a file, else the number of characters
    // in the text, else 0.
    if ( status == COMPLETED )
    {
      if ( file != null )
        size = file.length();
      else if ( text != null)
        size = text.length();
      else
        size = 0;
    }
  }

  public int getStatus() {
    return status;
  }

  public void setText( StringBuffer newText )
  {
    text = newText;
    // Size counts characters in the buffer, not bytes.
    size = (text == null) ? 0 : text.length();
  }

  public StringBuffer getText() {
    return text;
  }

  public String getStatusText() {
    return statusText;
  }

  public String getRequestURL() {
    return (valid ? url : null);
  }

  public void setRequestURL(String url_string) {
    url = url_string;
  }

  public void getProperties(Properties props, int base)
  {
    if ( !valid )
      return;
    if ( file != null )
    {
      // Keys are prefixed with file plus base: base 3 gives file3.file, file3.request, and so on.
      // Invalid entries add nothing.
      props.put( "file" + base + ".file", file.getName() );
    }
    else
    {
      props.put( "file" + base + ".file", "" );
    }

    // Properties rejects null values, so a valid entry with a null request makes this put throw
    // NullPointerException.
    props.put( "file" + base + ".request", request );
    props.put( "file" + base + ".creationdate", "" + createDate );
    props.put( "file" + base + ".accessdate", "" + accessDate );
    props.put( "file" + base + ".refcount", "" + refCount );
    props.put( "file" + base + ".id", "" + id );
    // The status key holds the free text, not the numeric status, and is skipped when no text has
    // been set.
    if ( statusText != null )
      props.put( "file" + base + ".status", "" + statusText );
  }

} // AbstractTrackerEntry
