/*
 * Keeps a Vector of AbstractTrackerEntry objects guarded by CACHE_LOCK, together with total_size,
 * the sum of the entries' sizes with negative sizes counted as zero. Entries are found either by a
 * lower-cased request key built by convertParserToString or by id. Every removal path ends in
 * removeEntry, which rewrites cacheDir/cache.properties; deleteEntry also deletes the entry's
 * file. Cleanup runs through removeMatching (by bundle or bundle and version),
 * removeExpiredEntries (by age), trimCacheToSize (least recently accessed first) and
 * removeUnknownFiles (files no entry refers to). The limits default to zero and cacheDir defaults
 * to null, in which case nothing is saved or swept.
 */
package com.obnero.deploy.sam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * A list of AbstractTrackerEntry objects, each standing for one request (as the string made by
 * convertParserToString) and the file or text that answers it.  Base of the result cache
 * (CacheList, kept in cacheDir across runs) and of the pending request list (RequestList).
 */
public abstract class AbstractTrackerList
{
    /**
     * Static and shared by all lists; createID is static synchronized, so concurrent callers never
     * receive the same value.
     */
    private static long lastID = System.currentTimeMillis();

    protected Vector cache = new Vector();
    /**
     * Guards both cache and total_size; every method that reads or changes the Vector takes it.
     */
    protected final Object CACHE_LOCK = new Object();
    protected boolean cache_available = false;
    protected long max_cache_age = 0;
    /**
     * With the default of 0, trimCacheToSize keeps deleting entries until total_size reaches 0.
     */
    protected long max_cache_size = 0;
    /**
     * Raised by addEntry and lowered by removeEntry, each by Math.max(0, size), so an entry with a
     * negative size adds nothing.
     */
    protected long total_size = 0;
    protected File cacheDir = null;

    /** A new id, unique in this run and larger than any of an earlier run. */
    public static synchronized long createID()
    {
        // Pre-increment: if lastID is 1000, the call returns 1001 and leaves lastID at 1001.
        return ++lastID;
    }

    protected AbstractTrackerList getInstance()
    {
        return this;
    }

    public boolean isAvailable()
    {
        return cache_available;
    }

    /** Reads the saved entries; nothing is saved by default. */
    protected void loadCachedData()
    {
    }

    /**
     * The request as a string: command code, bundle, version, platform, from, to, vendor and
     * file names, lower case, "key=value&amp;" each.
     */
    public String convertParserToString(RequestParser parser)
    {
        // Null fields are left out, and every pair ends in '&'. For example, command 3 with
        // application "Foo" and version "1.0" gives "cmd=3&app=foo&ver=1.0&", which is what lets
        // removeMatching search for "&app=foo&".
        StringBuffer sb = new StringBuffer();
        sb.append("cmd=").append(parser.getRequest()).append('&');
        append(sb, "app", parser.getApplication());
        append(sb, "ver", parser.getVersion());
        append(sb, "platform", parser.getPlatform());
        append(sb, "from", parser.getFrom());
        append(sb, "to", parser.getTo());
        append(sb, "vendor", parser.getVendor());
        append(sb, "file", parser.getParam("FILE"));
        return sb.toString().toLowerCase();
    }

    private static void append(StringBuffer sb, String key, String value)
    {
        if (value != null)
            sb.append(key).append('=').append(value).append('&');
    }

    public boolean addEntry(AbstractTrackerEntry entry)
    {
        // Invalid entries give false. An entry already in the list (by equals) gives true without
        // being added again, so its size is not counted twice.
        if (entry == null || !entry.isValid())
            return false;
        synchronized (CACHE_LOCK)
        {
            if (!cache.contains(entry))
            {
                cache.addElement(entry);
                total_size += Math.max(0, entry.getSize());
            }
        }
        return true;
    }

    public void saveCachedData()
    {
        saveData();
    }

    /** Writes the entries to cacheDir/cache.properties. */
    protected void saveData()
    {
        // Without a cacheDir nothing is written.
        if (cacheDir == null)
            return;
        Properties props = new Properties();
        synchronized (CACHE_LOCK)
        {
            for (int i = 0; i < cache.size(); i++)
                ((AbstractTrackerEntry)cache.elementAt(i)).getProperties(props, i);
        }
        FileOutputStream fos = null;
        try
        {
            // IOExceptions from opening or storing are swallowed, so a failed save is never
            // reported to the caller.
            fos = new FileOutputStream(new File(cacheDir, "cache.properties"));
            props.store(fos, "DeploySam cache");
        }
        catch (IOException e) { }
        finally
        {
            if (fos != null)
                try { fos.close(); } catch (IOException e) { }
        }
    }

    public int numFiles()
    {
        return cache.size();
    }

    public long getSizeofCache()
    {
        return total_size;
    }

    public long maxAge()
    {
        return max_cache_age;
    }

    public long getMaxSize()
    {
        return max_cache_size;
    }

    public AbstractTrackerEntry getCachedRequest(RequestParser parser)
    {
        // Finds an entry only if that entry's request string was built the same way; findByRequest
        // then compares ignoring case.
        return findByRequest(convertParserToString(parser));
    }

    public AbstractTrackerEntry findByID(long id)
    {
        synchronized (CACHE_LOCK)
        {
            for (int i = 0; i < cache.size(); i++)
            {
                AbstractTrackerEntry e = (AbstractTrackerEntry)cache.elementAt(i);
                if (e.getID() == id)
                    return e;
            }
        }
        return null;
    }

    public AbstractTrackerEntry findByRequest(String request)
    {
        if (request == null)
            return null;
        synchronized (CACHE_LOCK)
        {
            for (int i = 0; i < cache.size(); i++)
            {
                AbstractTrackerEntry e = (AbstractTrackerEntry)cache.elementAt(i);
                if (request.equalsIgnoreCase(e.getRequest()))
                    return e;
            }
        }
        return null;
    }

    /** Takes the entry off the list; its file stays. */
    public void removeEntry(AbstractTrackerEntry entry)
    {
        synchronized (CACHE_LOCK)
        {
            // total_size is lowered only when the entry was actually in the list, so removing it
            // twice does not subtract twice.
            if (cache.removeElement(entry))
                total_size -= Math.max(0, entry.getSize());
        }
        // The index is rewritten on every call, even when nothing was removed.
        saveCachedData();
    }

    /** Takes the entry off the list and deletes its file. */
    public void deleteEntry(AbstractTrackerEntry entry)
    {
        // The entry leaves the list and the saved index before its file is deleted; the result of
        // delete is ignored.
        removeEntry(entry);
        if (entry.getFile() != null)
            entry.getFile().delete();
    }

    public void removeBundleVersion(String app, String ver)
    {
        // String.valueOf turns a null argument into "null", so a null app matches "&app=null&".
        // The surrounding '&' keeps "&app=foo&" from matching "&app=foobar&"; app always follows
        // "cmd=...&", so it has a leading '&'.
        removeMatching("&app=" + String.valueOf(app).toLowerCase() + "&",
                       "&ver=" + String.valueOf(ver).toLowerCase() + "&");
    }

    public void removeBundle(String app)
    {
        // An empty second part is contained in every string, so only the application decides the
        // match.
        removeMatching("&app=" + String.valueOf(app).toLowerCase() + "&", "");
    }

    /** Deletes the entries whose request contains both parts. */
    protected void removeMatching(String part1, String part2)
    {
        // Matches are collected under the lock and deleted afterwards, because deleteEntry removes
        // from the same Vector that the index loop walks.
        Vector found = new Vector();
        synchronized (CACHE_LOCK)
        {
            for (int i = 0; i < cache.size(); i++)
            {
                AbstractTrackerEntry e = (AbstractTrackerEntry)cache.elementAt(i);
                String req = e.getRequest() == null ? "" : e.getRequest().toLowerCase();
                if (req.indexOf(part1) >= 0 && req.indexOf(part2) >= 0)
                    found.addElement(e);
            }
        }
        for (int i = 0; i < found.size(); i++)
            deleteEntry((AbstractTrackerEntry)found.elementAt(i));
    }

    public void removeExpiredEntries()
    {
        Vector found = new Vector();
        synchronized (CACHE_LOCK)
        {
            for (int i = 0; i < cache.size(); i++)
            {
                AbstractTrackerEntry e = (AbstractTrackerEntry)cache.elementAt(i);
                if (e.isExpired(max_cache_age))
                    found.addElement(e);
            }
        }
        for (int i = 0; i < found.size(); i++)
            deleteEntry((AbstractTrackerEntry)found.elementAt(i));
    }

    /** Deletes the least recently used entries until the list fits max_cache_size. */
    public void trimCacheToSize()
    {
        // Each pass scans the whole list again and deletes one entry; the size check ends the loop
        // once the list is empty.
        while (total_size > max_cache_size && cache.size() > 0)
        {
            AbstractTrackerEntry oldest = null;
            synchronized (CACHE_LOCK)
            {
                for (int i = 0; i < cache.size(); i++)
                {
                    AbstractTrackerEntry e = (AbstractTrackerEntry)cache.elementAt(i);
                    // Strict less-than: among entries with equal access times, the one earliest in
                    // the list is deleted first.
                    if (oldest == null || e.getAccessTime() < oldest.getAccessTime())
                        oldest = e;
                }
            }
            deleteEntry(oldest);
        }
    }

    /** Deletes the files in cacheDir that no entry refers to. */
    public void removeUnknownFiles()
    {
        // A null cacheDir, or a listFiles call that fails and returns null, leaves files null, and
        // the loop does nothing.
        File[] files = (cacheDir == null) ? null : cacheDir.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            // The index file written by saveData is never treated as an orphan.
            if (files[i].getName().equals("cache.properties"))
                continue;
            boolean known = false;
            synchronized (CACHE_LOCK)
            {
                for (int j = 0; j < cache.size() && !known; j++)
                    known = files[i].equals(((AbstractTrackerEntry)cache.elementAt(j)).getFile());
            }
            if (!known)
                files[i].delete();
        }
    }
}
