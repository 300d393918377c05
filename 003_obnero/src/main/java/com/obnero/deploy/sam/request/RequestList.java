/*
 * Keeps one shared list of pending requests, which initialize creates lazily, and reaches it
 * through static methods. When no instance exists or the list is unavailable, those methods either
 * initialize on demand or return a sentinel value (null, -1, 0 or an empty array). initialize
 * registers the list with the shared Timer as the listener of a TimerEvent, and each eventOccured
 * callback runs removeExpiredEntries. addRequest builds entries from a RequestParser and an
 * optional temp file. addReference and removeReference count the holders of an entry and delete it
 * once its count falls to zero or below. saveData is empty, so nothing here is written out between
 * sessions.
 */
package com.obnero.deploy.sam.request;

import com.obnero.deploy.common.timer.Timer;
import com.obnero.deploy.common.timer.TimerEvent;
import com.obnero.deploy.common.timer.TimerEventListener;
import com.obnero.deploy.sam.AbstractTrackerEntry;
import com.obnero.deploy.sam.AbstractTrackerList;
import com.obnero.deploy.sam.RequestParser;

import java.io.File;

/**
 * Singleton subclass of AbstractTrackerList that keeps track of pending
 * requests. Expired entries are removed periodically by a timer event.
 **/
public class RequestList extends AbstractTrackerList implements TimerEventListener
   {
   /**
    * In milliseconds, this value serves both as the maximum entry age and as the interval argument
    * of the TimerEvent built in initialize.
    */
   private static final long DEFAULT_CACHE_AGE = 300000; // 5min

   /**
    * The singleton, which stays null until initialize runs; each static method below checks it
    * first.
    */
   protected static RequestList instance = null;
   protected static Timer manager = null;

   /** initializes the request list object as a singleton **/
   public static void initialize()
      {
      // The guard keeps the existing instance, but each further call still resets the three
      // settings below and adds another TimerEvent to the Timer.
      if (instance == null)
         {
         instance = new RequestList();
         }
      // set-up the expiration timer
      instance.max_cache_age = DEFAULT_CACHE_AGE;
      instance.max_cache_size = Long.MAX_VALUE;
      instance.cache_available = true;
      // The event gets the current time, max_cache_age (300000) and this list as its listener, so
      // eventOccured is the method the Timer calls back.
      TimerEvent event = new TimerEvent(System.currentTimeMillis(), instance.max_cache_age, instance);
      Timer.getTimer().addTimerEvent(event);
      }

   /** Request Data is not saved across application sessions **/
   protected void saveData()
      {
      //do nothing
      }

   /** adds a new cache entry to the list **/
   public static RequestObject addRequest(RequestParser parser, File tempFile)
      {
      // With no instance yet, the list is initialized before the availability check.
      if (instance == null)
         {
         initialize();
         }
      // Every rejection returns null: an unavailable list, an unreadable temp file, an invalid
      // entry or a failed addEntry. Callers cannot tell which one happened.
      if (!instance.isAvailable())
         {
         return null;
         }
      // A null tempFile is accepted; only a non-null file that cannot be read is rejected.
      if (tempFile != null && !tempFile.canRead())
         {
         return null;
         }
      // The parser's string form is the request text stored in the new entry.
      String request = instance.convertParserToString(parser);
      RequestObject requestObject = new RequestObject(tempFile, request);
      if (!requestObject.isValid())
         {
         return null;
         }
      if (!instance.addEntry(requestObject))
         {
         return null;
         }
      instance.saveCachedData();
      // The URL is set only after the entry is in the list. RequestObject.toString builds its page
      // from this URL, so it must be set before that page is produced.
      requestObject.setRequestURL(parser.getURLString());
      return requestObject;
      }

   /**
    * Although this is an instance method, it reads the static instance and creates it if it is
    * missing.
    */
   public boolean isAvailable()
      {
      if (instance == null)
         {
         initialize();
         }
      return instance.cache_available;
      }

   /**
    * Returns -1 when there is no instance or it is unavailable; unlike getRequest, this method
    * never initializes the list.
    */
   public static int getNumFiles()
      {
      if (instance != null && instance.isAvailable())
         {
         return instance.numFiles();
         }
      return -1;
      }

   public static long getCacheSize()
      {
      if (instance != null && instance.isAvailable())
         {
         return instance.getSizeofCache();
         }
      return -1;
      }

   /**
    * Creates the list on demand, so a lookup before any addRequest runs against a fresh, empty
    * list.
    */
   public static AbstractTrackerEntry getRequest(RequestParser parser)
      {
      if (instance == null)
         {
         initialize();
         }
      return instance.getCachedRequest(parser);
      }

   public static AbstractTrackerEntry getRequestByID(long id)
      {
      if (instance == null)
         {
         initialize();
         }
      return instance.findByID(id);
      }

   public static void saveAllData()
      {
      if (instance != null && instance.isAvailable())
         {
         instance.saveCachedData();
         }
      }

   public static void removeRequest(AbstractTrackerEntry obj)
      {
      if (instance == null)
         {
         initialize();
         }
      instance.removeEntry(obj);
      }

   /**
    * Remove the entries that correspond to the specified bundle and version.
    **/
   public static void removeBundleVersionReference(String bundle_name, String version)
      {
      if (instance != null && instance.isAvailable())
         {
         instance.removeBundleVersion(bundle_name, version);
          }
      }

   /**
    * Remove the entries that correspond to the specified bundle.
    **/
   public static void removeBundleReference(String bundle_name)
      {
      if (instance != null && instance.isAvailable())
         {
         instance.removeBundle(bundle_name);
         }
      }

   /**
    * Called periodically by the timer to remove expired entries from the
    * cache
    **/
   public void eventOccured(TimerEvent e)
      {
      removeExpiredEntries();
      }

   public void flushOccured(TimerEvent e)
      {
      // do nothing
      }

   /** references counting methods **/
   public static void addReference(AbstractTrackerEntry obj)
      {
      if (obj != null)
         {
         obj.addReference();
         }
      }
   /**
    * Requires instance to exist already, because it is dereferenced here without the null check
    * the other methods use.
    */
   public static void removeReference(AbstractTrackerEntry obj)
      {
      if (obj != null)
         {
         obj.removeReference();
         // The <= test also deletes entries whose count has been driven below zero.
         if (obj.getReferenceCount() <= 0)
            {
            instance.deleteEntry(obj);
            }
         }
      }

   /**
    * Returns 0 rather than -1 when the list has never been created.
    */
   public static long getMaxCacheAge()
      {
      if (instance == null)
         {
         return 0;
         }
      return instance.maxAge();
      }

   public static RequestObject[] getAllRequests()
      {
      if (instance == null)
         {
         return (new RequestObject[0]);
         }
      return instance.getAllRequestsInternal();
      }

   public RequestObject[] getAllRequestsInternal()
      {
      if (!instance.isAvailable())
         {
         return (new RequestObject[0]);
         }
      RequestObject result[] = null;
      // Copying under CACHE_LOCK gives a snapshot of one consistent cache state, and a null cache
      // yields an empty array. Each element is cast to RequestObject, which holds for entries
      // added through addRequest.
      synchronized (CACHE_LOCK)
         {
         int size = cache == null ? 0 : cache.size();
         result = new RequestObject[size];
         for (int i = 0; i < size; i++)
            {
            result[i] = (RequestObject) cache.elementAt(i);
            }
         return result;
         }
      }
   }
