package com.obnero.deploy.sam.cache;

import com.obnero.deploy.sam.AbstractTrackerEntry;
import com.obnero.deploy.sam.request.RequestList;
import com.obnero.deploy.util.PropertyUtils;

import java.io.File;
import java.util.Date;
import java.util.Properties;

/**
 * Container class for a cacheable object, i.e. a file and its 
 * related data.
 */
public class CacheObject extends AbstractTrackerEntry {

  /**
   * Initializes this object to a set file with its complete request
   * and does not write the request anywhere since it assumes this
   * is a new item for the cache.
   *
   * @param _cacheDir	directory within which new file will be placed
   * @param _newFile	the existing file to be part of the cache
   * @param _request	the request that gave rise to this file
   */
  public CacheObject(File _cacheDir, File _newFile, String _request) {
    super(_newFile, _request);

    valid = moveFile(_cacheDir);
    if (!valid) {
      return;
    }
    
    valid = true;  // global validity
    setStatus(COMPLETED);
  }
    
  /**
   * Constructs an entry from persisted cache properties.
   *
   * @param  _cacheDir  directory where cache resides
   * @param  props      the properties to use for this cacheobject
   * @param  base       unique number for these properties
   */
  public CacheObject(File _cacheDir, Properties props, int base) {

    // get file info 

    String filename = PropertyUtils.readDefaultString(props, "file" + base + ".file", null);
    if (filename == null) {
      valid = false;
      return;
    }
    // Keys are removed as they are read, and CacheList.loadCachedData depends on this to end its
    // loop. The file key is removed even if the file later proves unreadable.
    props.remove("file" + base + ".file");
    file = new File(_cacheDir, filename);

    // get size of file

    if (!file.canRead()) {
      valid = false;
      return;
    }

    size = file.length();

    // get request data

    request = PropertyUtils.readDefaultString(props, "file" + base + ".request", null);
    props.remove("file" + base + ".request");
    if (request == null) {
      valid = false;
      return;
    }

    // create & access dates

    long rightNow = System.currentTimeMillis();

    // A missing date defaults to now, so an entry without dates is treated as fresh.
    createDate = PropertyUtils.readLong(props, "file" + base + ".creationdate", rightNow);
    props.remove("file" + base + ".creationdate");

    // A stored date in the future is clamped to now, so the entry cannot appear newer than the
    // present and put off its expiry.
    if (createDate > rightNow) {
      createDate = rightNow;
    }

    accessDate = PropertyUtils.readLong(props, "file" + base + ".accessdate", rightNow);
    props.remove("file" + base + ".accessdate");

    if (accessDate > rightNow) {
      accessDate = rightNow;
    }

    // get unique id

    id = PropertyUtils.readLong(props, "file" + base + ".id", id);

    // get reference count

    refCount = PropertyUtils.readInt(props, "file" + base + ".refcount", refCount);

    valid = true;  // global validity
    setStatus(COMPLETED);
  }


  /**
   * Returns a string representation of this object.
   *
   * @return a string representation of this object
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append(getClass().getName() + " [" + hashCode() + "]\n");

    // file information
    buffer.append("\tFile: " + file + "\n");
    buffer.append("\tSize: " + size + "\n");
    buffer.append("\tCreation date: " + new Date(createDate) + "\n");
    buffer.append("\tLast access: " + new Date(accessDate) + "\n");
    // Expiry counts from the last access. Example: an access 1,000 s ago with a 30-day age gives
    // 2,592,000 − 1,000 = 2,591,000 s.
    long timeout = (long)0;
    if (CacheList.getRequestByID(id) != null) {  // item would have to be in the cache
      timeout = accessDate + CacheList.getMaxCacheAge();
    }else{  // item would have to be serialized
      timeout = accessDate + RequestList.getMaxCacheAge();
    }
    timeout -= System.currentTimeMillis();
    // Integer division truncates, and the result is negative once the entry has expired.
    timeout /= 1000;  // convert to seconds
    buffer.append("\tExpires in: " + timeout + " seconds (~ " + (timeout/60) + " minutes)\n");
    buffer.append("\tReference count: " + refCount + "\n");

    buffer.append("\tRequest Text: " + request + "\n");
    buffer.append("\tUnique id: " + id + "\n");
    buffer.append("\tStatus Text: " + statusText + "\n");
    buffer.append("\tStatus: " + status + "\n");
    buffer.append("\tIs Valid?: " + valid);

    return(buffer.toString());
  }
}
