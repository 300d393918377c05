package com.obnero.deploy.sam.cache;

import com.obnero.deploy.sam.AbstractTrackerEntry;
import com.obnero.deploy.sam.AbstractTrackerList;
import com.obnero.deploy.sam.RequestParser;
import com.obnero.deploy.sam.servlet.Servlet;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.PropertyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * Singleton that handles all cache operations.  It is a subclass of 
 * AbstractTrackerList, which is where almost all of the fundamental 
 * operations of this class occur.  At its heart, a cache is a list of 
 * files and various attributes about each file.  CacheList provides 
 * the hooks to write the current list to an external file so that it 
 * persists across multiple runs, and to read this file and initialize 
 * the list in memory.
 */
public class CacheList extends AbstractTrackerList {
  // Only one instance of the cache is allowed at a time
  protected static CacheList instance = null;

  /**
   * Returns the instance.
   *
   * @return  the instance or null if not initialized
   */
  protected AbstractTrackerList getInstance() {
    return(instance);
  }

  /**
   * The default size of the cache, in bytes (30 megs).
   */
  private static final long DEFAULT_CACHE_SIZE = 0x1E00000;


  /**
   * The default maximum age of objects stored in cache, OR the max age 
   * of an item before it is reloaded from external store.
   */
  private static final long DEFAULT_CACHE_AGE = 2592000000L;  // 30 days in milliseconds

  /**
   * Reads the cache location, maximum cache size, and maximum time that
   * items should be held from the global Servlet.properties object.  If a
   * cache already exists, its data is flushed and reloaded; otherwise a
   * new cache is constructed.
   * @param servlet_dir the directory for the servlet, relative to which 
   * the cache folder will be created.
   * @return true if a cache was created.
   */
  public static boolean initializeCache(String servlet_dir) {
    if (null != instance){  // cache exists, just read new reference fields and return
      // Properties are reread first so the reload, expiry and trim below use the new directory,
      // size and age.
      instance.loadCacheProperties(servlet_dir); 
    
      // the following does a complete flush and reload of the cache data 
      saveAllData();                 // to prepare cache file for loading into memory
      instance.loadCachedData();     // loads all properties into list
      instance.removeExpiredEntries();   // throw out any that expired
      // Expired entries are removed before trimming, so the size limit is applied only to entries
      // still within their age.
      instance.trimCacheToSize();        // next, trim down cache if necessary to be the right size

      // remove files in the cache directory that have no entry in the cache
      instance.removeUnknownFiles();
      return(false);
    }
    // no cache existed, so construct one
    instance = new CacheList(servlet_dir);
    return(true);
  }
  
  /**
   * Will insert an item into the cache given a request generated from the parser.
   * @param  parser the parser object for generating request,
   * @param  tempFile   the source file for this object
   * @return true if cache item inserted
   */
  public static boolean addRequest(RequestParser parser, File tempFile) {
    if (instance == null) {
      return(false);
    }
    String request = instance.convertParserToString(parser);
    return(addRequest(request, tempFile));
  }
  
  /**
   * Will insert an item into the cache given the packed request string.
   *
   * @param  request    the request used to get the bundle and generate the source file
   * @param  tempFile   the file
   * @return true if cache item inserted, false iff error occured or cache is disabled
   */
  public static boolean addRequest(String request, File tempFile) {
    if (instance == null || !instance.isAvailable()) {
      return(false);
    }

    if (!tempFile.canRead()) {
      return(false);  // cant access the file
    }

    // Checked before constructing the CacheObject, whose constructor moves the file into cacheDir,
    // so an oversized file is never moved into the cache folder.
    if (tempFile.length() > instance.getMaxSize()) {
      return(false);  // file is too big to be stored in the cache
    }

    if (request != null && null != instance.findByRequest(request.toLowerCase())) {
      return(true);  // the request already exists in the cache, leave the file where it is
    }

    CacheObject c = new CacheObject(instance.cacheDir, tempFile, request);
    return(addRequest(c));
  }
  

  /**
   * Inserts the file associated with this item into the cache, if it is not
   * already in the cache, and if the file is <= than the maximum cacheable
   * item.  If the given file is invalid, it has no effect.  If the cache is not 
   * active this method has no effect.
   *
   * @param  c     the object that has this file being cached
   * @return true if the item is in the cache afterwards
   */ 
  public static boolean addRequest(AbstractTrackerEntry c) {
    if (instance == null || !instance.isAvailable()) {
      return(false);
    }

    // first, check request to see if it tries to get to the admin tool
    // if it does, refuse to cache it
    if(c.getRequest() != null)
    {
	    String req = c.getRequest().toLowerCase();
	    
	    // Builds "app=ddadmin"; since req is lowercased, the match ignores case. A matching
	    // request throws rather than returning false, so callers must handle
	    // IllegalArgumentException.
	    String adminString = new StringBuffer()
		    .append("app=")
		    .append("DDAdmin".toLowerCase()).toString();
	
	    if (req.indexOf(adminString) != -1){
		String msg = "Requests involving the admin tool must not be cached";
		
	       throw new IllegalArgumentException(msg);
	    }
  
	    // An existing entry counts as success; the new entry is not listed.
	    if (null != instance.findByRequest(req)){  // the request already exists in the cache, quit now
		return(true);
	    }
    }
    
    // A null request skips both the admin check and the duplicate check.
    if (!c.isValid()) {
	return(false);
    }
    
    if (c.getFile().length() > instance.getMaxSize()) {
	return(false);  // file is bigger than cache will allow
    }

    if (!c.moveFile(instance.cacheDir)){
      return(false);
    }

    // add to the parent
    if (!instance.addEntry(c)) {
	    return(false);
    }
    
    // save the data immediately for future access
    instance.saveCachedData();

    return(true);
  }


  /** 
   * Constructor.
   * @param servlet_dir the directory for the servlet, relative to which 
   * the cache folder will be created.
   */
  private CacheList(String servlet_dir) {
    // there may only be one instance of this class
    if (instance == null) {
      // register it for future calls
      instance = this;
    }

    // load in our cache properties (size, maxage, etc.)
    loadCacheProperties(servlet_dir);

    // bail out if cache is not available
    if (!cache_available) {
      return;
    }

    // if we get here, we know that we are active and have our cache
    // parameters.  So...

    // construct a vector to hold our cache objects   
    loadCachedData();

    // remove any expired entries that might be in the cache
    removeExpiredEntries();

    // remove files in the cache directory that have no entry in the cache
    removeUnknownFiles();

    // if the cache happens to be too big, now is the chance to shrink it, given
    // what is now in the cache
    trimCacheToSize();
  }

  /**
   * Reads the cache properties, using the servlet properties base directory and relative paths defined there.
   */
  protected void loadCacheProperties(String servlet_dir) {
    // construct the location of our cache and make sure all directories are in place
    cacheDir = 
	new File(FileUtils.unifyFileSeparator(servlet_dir) + File.separator + "dd" + File.separator + "cache");
  
    cacheDir.mkdirs();

    // obtain properties from our properties object
    max_cache_size = PropertyUtils.readLong(Servlet.properties, "deploy.server.cache.size", DEFAULT_CACHE_SIZE);
    // A negative size is clamped to 0, which then disables the cache below. The age is not
    // clamped, but any age of 0 or less also disables it.
    if (max_cache_size < 0) {
      max_cache_size = 0L;
    }
    max_cache_age = PropertyUtils.readInterval(Servlet.properties, "deploy.server.cache.maxage", DEFAULT_CACHE_AGE);
    
    // now make our best judgement as to whether we are available or not.
    // a zero-size or zero-age cache is treated as disabled.
    if (max_cache_size > 0L && max_cache_age > 0L) {
      // With the defaults, the limits are 0x1E00000 = 31,457,280 bytes and 2,592,000,000 ms = 30
      // days × 86,400 s × 1000.
      cache_available = true;
    }else{
      cache_available = false;
    }
  }

  /**
   * Reads the cache properties file, gets all information and puts it into the vector.
   */
  protected void loadCachedData() {
    // construct the vector to hold our cacheobject data
    synchronized (CACHE_LOCK) {
      // The list always starts empty, even when the cache is disabled or the file is missing, so a
      // reload discards every in-memory entry.
      cache = new Vector();
      total_size = 0;
    }

    if (!cache_available){  // double-check
      return;
    }

    // if there is no file to read, we will bail now

    File prop_file = new File(cacheDir, "cache.properties");

    if (!prop_file.canRead()) {
      return;
    }

    // properties exist, so now we will attempt to read over the 
    // file and construct the list objects for each listed cache file
    Properties props = new Properties();
    // Read errors are ignored; props then holds whatever was loaded, and entries that cannot be
    // built are simply not added.
    try{
      FileInputStream fis = new FileInputStream(prop_file);
      props.load(fis); 
      fis.close();
      fis = null;
    }catch(FileNotFoundException fnfe) {
    }catch(IOException ioe) {
    }

    // now run through the properties and build a list of objects
    int i = 0;
    // Each CacheObject built below removes its own fileN.file key from props as it reads it, which
    // is what lets this condition become false and end the loop.
    while (PropertyUtils.containsProperty(props, "file", ".file")) {

      // Entry N is stored under the keys fileN.file, fileN.request, fileN.creationdate,
      // fileN.accessdate, fileN.id and fileN.refcount.
      String base = "file" + i + ".file";
      if (!props.containsKey(base)) {
        // skip this missing entry number
        i++;
        continue;
      }

      // construct an object from the elements of this entry
      CacheObject c = new CacheObject(cacheDir, props, i);
      // getRequestByID reads the static instance, which the constructor sets before loading, so an
      // entry whose id is already listed is skipped and the first one read is kept.
      if (c.isValid() && null == getRequestByID(c.getID())) {
        // add to the cache
        synchronized (CACHE_LOCK) {
          cache.addElement(c);
          // Only entries actually added count toward total_size.
          this.total_size += c.getSize();
        }
      }
      i++;
    }
  }

  
  /**
   * Is the cache available?
   * @return true if the cache is available.
   */
  public boolean isAvailable() {
    if (instance == null) {
      return(false);
    }

    return(instance.cache_available);
  }


  /**
   * Return the number of files in the cache.
   * @return the number of files in the cache
   */
  public static int getNumFiles() {
    if (instance == null) {
      // -1 means no cache has been constructed, which is distinct from an empty cache.
      return(-1);
    }

    return(instance.numFiles());
  }


  /**
   * Return the cache size, in bytes.
   * @return the cache size, in bytes
   */
  public static long getCacheSize() {
    if (instance == null) {
      return(-1);
    }

    return(instance.getSizeofCache());
  }


  /**
   * Obtain a cache entry by a request set, using a parser from that set 
   * as the source of the request.
   *
   * @param  parser  the parser as source of the request
   * @return the cache Request
   */
  public static AbstractTrackerEntry getRequest(RequestParser parser) {
    if (instance == null || !instance.isAvailable()) {
      return(null);
    }

    return(instance.getCachedRequest(parser));
  }


  /**
   * Obtain a cache entry by just defining its ID.
   *
   * @param  id    the request id
   * @return the request object based on the ID
   */
  public static AbstractTrackerEntry getRequestByID(long id) {
    if (instance == null || !instance.isAvailable()) {
      return(null);
    }

    return(instance.findByID(id));
  }


  /**
   * Save static data to cache file.
   */
  public static void saveAllData() {
    if (instance != null && instance.isAvailable()) {
      instance.saveCachedData();
    }
  }


  /**
   * Point out that a certain bundle version has been removed, so the cache
   * can try to find the requests which match that bundle and version and
   * remove them from the cache.
   *
   * @param  bundle_name   the name of the bundle to remove from cache
   * @param  version	version of the bundle to cancel
   */
  public static void removeBundleVersionReference(String bundle_name, String version) {
    if (instance != null && instance.isAvailable()) {
      instance.removeBundleVersion(bundle_name, version);
    }
  }


  /**
   * Point out that a certain bundle has been removed, so the cache can try 
   * to find the requests which match that bundle and remove them from the 
   * cache.
   *
   * This API version will cancel all matching bundles and versions.
   *
   * @param  bundle_name   the name of the bundle to remove from cache
   */
  public static void removeBundleReference(String bundle_name) {
    if (instance != null && instance.isAvailable()) {
      instance.removeBundle(bundle_name);
    }
  }


  /**
   * Returns the maximum amount of time (in milliseconds) that a file will be
   * held within our cache.
   *
   * @return the maximum cache age
   */
  public static long getMaxCacheAge() {
    if (instance == null) {
      return((long)0);
    }

    return(instance.maxAge());
  }


  /**
   * Returns all of the requests that are cached.  It may return an empty 
   * array (never null) if no requests are cached or if the cache is 
   * disabled.
   *
   * @return	array of all requests in cache
   */
  public static AbstractTrackerEntry[] getAllRequests() {
    if (instance == null) {
      return(new AbstractTrackerEntry[0]);
    }
    return(instance.getAllRequestsInternal());
  }


  /**
   * Returns all of the requests that are cached.  It may return an empty 
   * array (never null) if no requests are cached or if the cache is 
   * disabled.
   */
  public AbstractTrackerEntry[] getAllRequestsInternal() {

    // Availability is read from the static instance, not from this object.
    if(!instance.isAvailable())
	    return(new AbstractTrackerEntry[0]);

    AbstractTrackerEntry[] result = null;

    // The array is filled under CACHE_LOCK, so it is a consistent snapshot; later list changes do
    // not affect it, but the entries themselves are shared.
    synchronized (CACHE_LOCK) {
      int size = (cache == null ? 0 : cache.size());
      result = new AbstractTrackerEntry[size];
      for (int i = 0; i < size; i++) {
        result[i] = (AbstractTrackerEntry)cache.elementAt(i);
      }
      return(result);
    }
  }

}
