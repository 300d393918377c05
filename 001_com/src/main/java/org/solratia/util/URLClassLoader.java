/*
 * Loads classes and resources from a list of URLs, with system-loader delegation decided per
 * package. loadClass tries the system loader first for java.* classes, for packages already seen
 * there, and for javax.* packages not known to be local. Otherwise it reads bytes through
 * readFile, which searches directories, local JAR files and remote URLs in classpath order.
 * Several Hashtables are shared by all lookups: package verdicts, names already found missing,
 * per-JAR entry indexes, and open ZipFile handles. The open ZipFile handles stay open until
 * unlockJarFiles runs.
 */
package org.solratia.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class URLClassLoader extends ClassLoader {

  /**
   * Set by the constructor from the deploy.debug property; gates the short trace lines.
   */
  private boolean DEBUG_ON = false;
  /**
   * Verbose tracing covers resource lookups and per-path probes in readFile.
   */
  private boolean VERBOSE_DEBUG_ON = false;
  /**
   * When true, isClassSystemLoadable sends every class to the system loader first.
   */
  private boolean LOAD_FROM_SYSTEM = false;

  /**
   * Overwritten by the static initializer: true only when java.version starts with "1.1" or
   * "B.1.1".
   */
  private static boolean isJDK11 = true;

  // Saves the entry names of each jar file
  private Hashtable jarFiles = new Hashtable();

  // Remember which packages are system packages
  private Hashtable systemFiles = new Hashtable();

  // We want to track what files aren't there so we don't have to keep
  // searching - saves time
  private Hashtable missingFiles = new Hashtable();

  // Store files that are opened
  private Hashtable jarFilePointers = new Hashtable();

  // Allow some more control over the resolution process
  protected static final Integer PACKAGE_FOUND = new Integer(1);
  /**
   * These Integer constants are compared with == throughout, so the tables must store these exact
   * objects, never equal new Integers, or every lookup will miss.
   */
  protected static final Integer PACKAGE_NOT_FOUND = new Integer(2);
  protected static final Integer CLASS_NOT_FOUND = new Integer(3);

  /**
   * Writes straight to the process standard output handle with autoflush, so trace output still
   * appears if System.out is reassigned.
   */
  protected static final PrintWriter safeStream =
      new PrintWriter(new FileOutputStream(FileDescriptor.out), true);

  // The classpath
  protected Vector _urlClassPath;

  static {
    // Make sure that we can load "deployjar" URLs
    String old_handlers = System.getProperty("java.protocol.handler.pkgs");

    // Registers the deploy handler package for URL protocol handlers so that "deployjar" URLs
    // built by getResource can be parsed; it runs once per class load, before any instance exists.
    if (
        (old_handlers == null) 
      ||
        (old_handlers.indexOf("com.obnero.deploy.cam") == -1)
    ) {

      // Keeps any existing handler packages, "|"-separated: an existing "x.y" becomes "x.y|"
      // followed by the added package.
      if ((old_handlers != null) && !old_handlers.equals("")) {
        old_handlers = old_handlers + "|";
      } else {
        old_handlers = "";
      }

      old_handlers = old_handlers + "com.obnero.deploy.cam";
      System.getProperties().put("java.protocol.handler.pkgs", old_handlers);
    }

    // A 1.1-series version string such as "1.1.8" sets isJDK11 true; "1.4.2" sets it false.
    String version = System.getProperty("java.version");
    if (
        version.startsWith("1.1") 
      || 
        version.startsWith("B.1.1")
    ) {
      isJDK11 = true;
    } else {
      isJDK11 = false;
    }
  }

  /**
   * Starts with an empty classpath; URLs are appended later with addClassPath, and the search
   * order is insertion order.
   */
  public URLClassLoader() {
    _urlClassPath = new Vector();

    String is_debug = System.getProperty("deploy.debug");
    if (is_debug != null && is_debug.indexOf("classloader") != -1) {
      safeStream.println(
          "[CAM CL - (deploy.debug == classloader) == TRUE");
      DEBUG_ON = true;
    } else {
      DEBUG_ON = false;
    }
    // "verboseclassloader" also contains "classloader", so the verbose setting always turns
    // DEBUG_ON on as well.
    if (is_debug != null && is_debug.indexOf("verboseclassloader") != -1) {
      safeStream.println(
          "[CAM CL - (deploy.debug == verboseclassloader) == TRUE");
      VERBOSE_DEBUG_ON = true;
    } else {
      VERBOSE_DEBUG_ON = false;
    }


    // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
    if (Boolean.getBoolean("deploy.classloader.usesystem")) {
      LOAD_FROM_SYSTEM = true;
    } else {
      LOAD_FROM_SYSTEM = false;
    }
    if (DEBUG_ON) {
      safeStream.println(
          "[CAM CL - Value of deploy.classloader.usesystem is "
          + LOAD_FROM_SYSTEM );
    }
  }

  public URLClassLoader(URL classpath) {
    this();
    addClassPath(classpath);
  }

  public URLClassLoader(URL[] classpath) {
    this();
    addClassPath(classpath);
  }

  /**
   * Closes any cached JAR handles when the loader is garbage-collected.
   */
  protected void finalize() {
    unlockJarFiles();
  }

  /**
   * Removes each cached ZipFile and closes it; close failures are swallowed so the remaining files
   * still get closed. Later JAR reads reopen files on demand through openJarFile.
   */
  public void unlockJarFiles() {
    Enumeration e = jarFilePointers.keys();

    while(e.hasMoreElements()) {
      try {
        ZipFile f = (ZipFile) jarFilePointers.remove(e.nextElement());
        if (f != null) {
          f.close();
          f = null;
        }
      } catch (Exception ex) {
        // no-op
      }
    }
  }

  /**
   * Appends in array order; a null array throws NullPointerException.
   */
  public void addClassPath(URL[] classpath) {
    for (int i = 0; i < classpath.length; ++i) {
      addClassPath(classpath[i]);
    }
  }

  public void addClassPath(URL classpath) {
    _urlClassPath.addElement(classpath);
  }

  /**
   * Same as loadClass, but the bytes are passed through forcePublic, so the defined class carries
   * ACC_PUBLIC even if its class file does not.
   */
  public Class loadMainClass(String name) throws ClassNotFoundException {
    return loadClass(name, true, true);
  }

  public synchronized Class loadClass(String name, boolean resolve)
  throws ClassNotFoundException {
    return loadClass(name, resolve, false);
  }

  /**
   * Returns PACKAGE_FOUND for any class when LOAD_FROM_SYSTEM is set, or for java.* names.
   * Otherwise it returns the package's cached verdict, and unknown packages count as
   * PACKAGE_NOT_FOUND.
   */
  protected Integer isClassSystemLoadable(
    String name, 
    String packageName) 
  {

    Integer result = null;

    if (LOAD_FROM_SYSTEM) {
      return PACKAGE_FOUND;
    } else {
      if (name.startsWith("java.")) {
        return PACKAGE_FOUND;
      }
      result = (Integer) systemFiles.get(packageName);
      if (result != null) {
        return result;
      } else {
        return PACKAGE_NOT_FOUND;
      }
    }
  }

  /**
   * Lookup order: the negative cache, already-loaded classes, the system loader for eligible
   * packages, the system loader for javax.* packages, the URL classpath, and finally the system
   * loader again. A total miss is cached and thrown.
   */
  public synchronized Class loadClass(String name, boolean resolve, boolean mainClass)
  throws ClassNotFoundException {

      // Names recorded as missing fail immediately without searching again. Nothing in loadClass
      // removes the mark; getResourceAsStream clears it when it finds a resource under the same
      // key.
      if (missingFiles.get(name) == CLASS_NOT_FOUND) {
        throw new ClassNotFoundException("Class not found: " + name);
      }

      Class klass = null;

      // For example, "a.b.C" gives package "a.b" and "C" gives "", which serve as keys into
      // systemFiles.
      String packageName = this.extractPackageName(name);

      if (DEBUG_ON) {
        safeStream.println("[CAM CL looking for: " + name + "]");
      }

      try {
        klass = findLoadedClass(name);

        if (klass != null) {

          if (DEBUG_ON) {
            safeStream.println("\t[CAM CL using cached " + name + "]");
          }
          return klass;
        }

        // java.* classes and packages known to be system packages are
        // loaded by the system loader

        if (isClassSystemLoadable(name, packageName) == PACKAGE_FOUND) {
          // Errors are caught as well as exceptions so that a linkage failure from the system
          // loader falls through to the classpath search.
          try {
            klass = findSystemClass(name);
            if (klass != null) {
              systemFiles.put(packageName, PACKAGE_FOUND);
              if (DEBUG_ON) {
                safeStream.println("\t[CAM CL system(1) loaded " + name + "]");
              }

              return klass;
            }
          } catch (Exception ex) {
            // no-op: we will search on!
          } catch (Error ex) {
            // no-op: we will search on!
          }
        }

        // Let the system load javax.* classes unless their package
        // is already known to be local
        if (
          name.startsWith("javax.")
         && 
            systemFiles.get(packageName) != PACKAGE_NOT_FOUND
        ) {
          try {
            klass = findSystemClass(name);
            if (klass != null) {
              systemFiles.put(packageName, PACKAGE_FOUND);
              if (DEBUG_ON) {
                safeStream.println("\t[CAM CL system(2) loaded " + name + "]");
              }

              return klass;
            }
          } catch (Exception ex) {
            // no-op: we will search on!
          } catch (Error ex) {
            // no-op: we will search on!
          }
        }

        // Try and load it from the classpath
        byte[] data = readClassFile(name);
        // A class found on the classpath marks its package as local. Later javax.* classes in that
        // package then skip the system loader: after javax.foo.Bar is loaded from a JAR,
        // javax.foo.Baz goes straight to readClassFile.
        if (data != null) {
          systemFiles.put(packageName, PACKAGE_NOT_FOUND);
          // The bytes are patched in place before defineClass sees them.
          if (mainClass) {
            forcePublic(data);
          }
          if (DEBUG_ON) {
            safeStream.println("\t[CAM CL custom loaded " + name + "]");
          }
          klass = defineClass(name, data, 0, data.length);
        }

        // Reached when the classpath has no bytes. A success here marks the package PACKAGE_FOUND,
        // so the next class in that package tries the system loader first.
        if (klass == null) {
          try {
            klass = findSystemClass(name);
            if (klass != null) {
              systemFiles.put(this.extractPackageName(name), PACKAGE_FOUND);
              if (DEBUG_ON) {
                safeStream.println("\t[CAM CL system(2) loaded " + name + "]");
              }
              return klass;
            }
          } catch (Exception ex) {
            // no-op: we will search on!
          } catch (Error ex) {
            // no-op: we will search on!
          }
        }

        if (klass == null) {
          if (DEBUG_ON) {
            safeStream.println("\t[***CAM CL NOT FOUND " + name + "]");
          }
          // The name is cached as missing before throwing, so later requests for it fail at the
          // first check.
          missingFiles.put(name, CLASS_NOT_FOUND);
          throw new ClassNotFoundException("Class not found: " + name);
        }

        return klass;
    } finally { 
      // Runs on every return path that produced a class, including cached and system-loaded ones;
      // it is skipped when an exception leaves klass null.
      if (klass != null && resolve) {
        resolveClass(klass);
      }
    }
  }

  /**
   * "a.b.C" becomes "a/b/C.class" before the classpath search.
   */
  protected byte[] readClassFile(String classname) {
    // replace any periods with slashes and tack on .class
    classname = classname.replace('.', '/') + ".class";
    return readFile(classname);
  }

  /**
   * Tries the parent delegation first and falls back to the classpath search. Either way the bytes
   * are fully buffered and the source stream is closed, so callers get an in-memory stream.
   */
  public InputStream getResourceAsStream(String name) {
    byte[] data = null;
    InputStream is = null;

    if (VERBOSE_DEBUG_ON) {
      safeStream.println("[CAM CL searching for resource (as stream) '" + name + "']");
    }

    // This shares the missingFiles table with loadClass, so a resource name and a class name that
    // are the same string affect each other's negative cache.
    if (missingFiles.get(name) == CLASS_NOT_FOUND) {
      return null;
    }

    is = super.getResourceAsStream(name);
    if (is != null) {
      if (VERBOSE_DEBUG_ON) {
        safeStream.println("[CAM CL system loaded resource (as stream) '" + name + "']");
      }

      // An expected size of -1 means a read error returns null instead of a partial buffer.
      data = readDataFromStream(is, -1);
      try {
        is.close();
      } catch (IOException e) {
        // ignore
      }
    } else {
      data = readFile(name);
    }

    // A hit clears any earlier miss for the name, so the negative cache here is self-correcting.
    if (data == null) {
      missingFiles.put(name, CLASS_NOT_FOUND);
    } else {
      missingFiles.remove(name);
    }

    return ((data == null) ? null : new ByteArrayInputStream(data));
  }

  /**
   * Unlike getResourceAsStream, this only probes readable local paths. Each classpath entry's file
   * part is tested on disk, so remote URLs never match here.
   */
  public URL getResource(String name) {
    URL path = null;

    if (VERBOSE_DEBUG_ON) {
      safeStream.println("[CAM CL searching for resource '" + name + "']");
    }

    if (missingFiles.get(name) == CLASS_NOT_FOUND) {
      return null;
    }

    path = super.getResource(name);

    if (path != null) {
      if (VERBOSE_DEBUG_ON) {
        safeStream.println("[CAM CL system loaded resource '" + name + "']");
      }
      return path;
    }

    Enumeration classpath = _urlClassPath.elements();
    classpath = _urlClassPath.elements();

    while(classpath.hasMoreElements()) {
      URL base_path = (URL) classpath.nextElement();

      try {
        // For a directory entry, the base file is the directory itself, and canRead must hold
        // before any probe below.
        File tester = new File(base_path.getFile());

        // Only readable local paths are searched
        if (tester.canRead()) {
          // Special case - the resource lives in a local JAR file;
          // it is served through a "deployjar" URL
          if (base_path.getProtocol().equals("file") && 
              base_path.toExternalForm().endsWith(".jar")) {
            if (isResourceInJar(tester, name)) {
              if (VERBOSE_DEBUG_ON) {
                safeStream.println("\t[CAM CL loaded resource'" + name + "' from '"
                    + base_path.getFile() + "']");
              }

              return new URL("deployjar://" + base_path.getFile() + "!/" + name);
            }
          }
 
          // The URL is built before the existence check, and it is returned only if the file under
          // the base directory is readable.
          path = new URL(base_path.getProtocol() + "://" +  base_path.getFile() +"/" + name);
          tester = new File(base_path.getFile(), name);

          if (tester.canRead()) {
            if (VERBOSE_DEBUG_ON) {
              safeStream.println("\t[CAM CL loaded resource '" + name + "' from '" + path + "']");
            }

            return path;
          }
        }
      } catch (java.net.MalformedURLException mfue) {
        // The "deployjar" handler is probably not registered
        safeStream.println("JAR URL handler has not been registered. Cannot load " + name);

        // A malformed URL ends the whole search, and the name is then cached as missing even if
        // later entries might have had it.
        break;
      } catch (IOException e) {
        // ok, wasnt there...
      }
    }

    // Every miss is cached, so later calls for this name return null without searching the
    // classpath again.
    missingFiles.put(name, CLASS_NOT_FOUND);
    return null;
  }

  /**
   * ZipFiles are cached by exact path string and reused across calls. They stay open until
   * unlockJarFiles removes and closes them.
   */
  protected ZipFile openJarFile(String name) throws IOException {
    ZipFile result = null;

    // Paths are keyed exactly as given, so each distinct path has its own open ZipFile.
    if ((result = (ZipFile) jarFilePointers.get(name)) != null) {
      return result;
    }

    result = new ZipFile(name);
    jarFilePointers.put(name, result);

    return result;
  }

  /**
   * Does nothing, which leaves the cached ZipFile open for reuse by later reads.
   */
  protected void closeJarFile(String name) throws IOException {
  }

  /**
   * Returns null when the JAR is unreadable, when the entry index lacks the name, or when an I/O
   * error occurs. The cached index avoids touching the archive for names it lacks.
   */
  protected byte[] readFromJarFile(File jar, String name) {
    if (jar.canRead() == false) {
      return null;
    }

    if (isResourceInJar(jar, name) == false) {
      return null;
    }

    byte[] data = null;

    try {

      String jarName = jar.getAbsolutePath();
      ZipFile f = openJarFile(jarName);
      ZipEntry entry = f.getEntry(name);
      InputStream is = null;

      if (entry != null) {
        is = f.getInputStream(entry);

        // The entry's declared size lets readDataFromStream keep a complete buffer when the stream
        // fails at its end; getSize returns -1 when unknown, which disables that.
        data = readDataFromStream(is, entry.getSize());
        is.close();
        is = null;
      }

      entry = null;

      closeJarFile(jarName);

    } catch (IOException innerE) {
      // Ignore this failure - perhaps the next jar has it
    }

    return data;
  }

  /**
   * Reads the whole stream in 8096-byte chunks into memory. The caller owns and closes the stream.
   */
  protected byte[] readDataFromStream(InputStream in, long expected_size) {
    ByteArrayOutputStream out_buffer = new ByteArrayOutputStream();

    try {
      BufferedInputStream buffered_in = new BufferedInputStream(in);

      int n = -1;
      byte[] buffer = new byte[8096];

      while ((n = buffered_in.read(buffer, 0, 8096)) != -1) {
        out_buffer.write(buffer, 0, n);
      }

      return out_buffer.toByteArray();
    } catch (IOException e) {
      // With no known size, any read error discards what was read and returns null.
      if (expected_size == -1) {
        if (DEBUG_ON) {
          System.err.print("\n--- DEPLOY DEBUG " + getClass().getName() + ": ");
          e.printStackTrace();
        }
        return null;
      }
      // A buffer shorter or longer than expected is treated as corrupt; for example, 900 of 1200
      // bytes gives null, while exactly 1200 bytes is kept despite the exception.
      if (expected_size != out_buffer.size()) {
        if (DEBUG_ON) {
          System.err.print("\n--- DEPLOY DEBUG " + getClass().getName() + ": ");
          e.printStackTrace();
        }
        return null;
      }

      // we got the exception, but we also read in exactly the number
      // of bytes we were expecting.
      if (DEBUG_ON) {
        safeStream.println("We got the exception: " + e.getMessage());
        safeStream.println(
          "but we also read in exactly the number of bytes we were expecting.");
        safeStream.println("So I am ignoring this exception");
      }

      return out_buffer.toByteArray();
    }
  }

  /**
   * Builds, once per absolute JAR path, a table of every entry name in the archive; later calls
   * answer from that table without opening the file.
   */
  protected boolean isResourceInJar(File jar, String name) {
    if (jar.canRead() == false) {
      return false;
    }

    // The index is never refreshed, so entries added to the JAR after the first lookup are not
    // seen by this loader.
    if (jarFiles.containsKey(jar.getAbsolutePath())) {
      Hashtable hash = (Hashtable) jarFiles.get(jar.getAbsolutePath());

      return hash.containsKey(name);
    }

    Hashtable newJar = new Hashtable();

    try {

      String jarName = jar.getAbsolutePath();
      ZipFile file = openJarFile(jarName);
      ZipEntry entry = null;
      Enumeration e = file.entries();

      while (e.hasMoreElements()) {
        entry = (ZipEntry) e.nextElement();
        if (entry == null) {
          continue;
        }
        String entryName = entry.getName();
        newJar.put(entryName, entryName);
      }

      closeJarFile(jarName);

    } catch (IOException innerE) {
      // ignore
    }

    // The index is cached even if listing failed partway, so a JAR that could not be read gives
    // false for later names without retrying.
    jarFiles.put(jar.getAbsolutePath(), newJar);
    return newJar.containsKey(name);
  }

  /**
   * Walks the classpath in order and stops at the first entry that yields bytes; null entries and
   * I/O failures just move on to the next entry.
   */
  protected byte[] readFile(String name) {

    InputStream in = null;

    Enumeration classpath = _urlClassPath.elements();
    byte[] data = null;

    while (data == null && classpath.hasMoreElements()) {
      URL base_path = (URL) classpath.nextElement();

      if (base_path == null) {
        continue;
      }

      if (base_path.getProtocol().equalsIgnoreCase("file")) {
        // the URL represents a local file
        try {
          File tester = new File(base_path.getFile());

          // A directory entry resolves the name inside it. Any other existing file, typically a
          // JAR, is kept as is and is then searched as an archive below.
          if (tester.exists() && tester.isDirectory()) {
            tester = new File(tester, name);
          }

          if (tester.exists()) {
            String fullPath = tester.getAbsolutePath().replace('\\', '/');
            // Backslashes are normalized first so Windows paths compare correctly: /app/classes
            // plus "a/B.class" gives /app/classes/a/B.class, which matches, while /app/lib.jar
            // does not match and falls to the JAR branch.
            if (fullPath.endsWith(name)) {
              // returned the correct resource
              if (VERBOSE_DEBUG_ON) {
                safeStream.println("\t[CAM CL loaded '" + name + "' from '" + tester + "']");
              }

              in = new FileInputStream(tester);
              data = readDataFromStream(in, tester.length());
              in.close();
              in = null;
            } else {
              // The path is not the resource itself - check
              // if the resource is in a local JAR file
              if (VERBOSE_DEBUG_ON) {
                safeStream.println("\t[CAM CL checking '" + tester + "']");
              }

              // The result is null if the file is not a readable archive containing the name.
              data = readFromJarFile(tester, name);

              if (VERBOSE_DEBUG_ON && data != null) {
                safeStream.println("\t[CAM CL found '" + name + "' in '" + tester + "']");
              }
            }
          }
        } catch (IOException e) {
          // try the next classpath entry
        }
      } else {
        try {
          URL path = new URL(base_path, name);
          in = path.openStream();

          data = readDataFromStream(in, -1);
          in.close();
          in = null;
        } catch (IOException e) {
          // try the next classpath entry
        }
      }
    }

    return data;
  }

  public static URL[] decodePathString(String classpath) {

    URL base_url = null;
    try {
      base_url = new URL("file:/");
    } catch (java.net.MalformedURLException mfe) {
       // Can never happen
    }

    Vector classpath_urls = new Vector();

    if (base_url != null && classpath != null) {

      StringTokenizer tok = new StringTokenizer(classpath, ",");

      while (tok.hasMoreTokens()) {
        String path = tok.nextToken();

        URL path_url = null;

        try {
          path_url = new URL(path);
        } catch (java.net.MalformedURLException mfe) {
          try {
            // Tokens that fail even relative resolution are dropped without notice.
            path_url = new URL(base_url, path);
          } catch (Exception e) {
            // ok
          }
        }

        if (path_url != null) {
          classpath_urls.addElement(path_url);
        }
      }

    }

    URL[] paths = null;
    // Returns null rather than an empty array when the input is null or no token produced a URL.
    if (!classpath_urls.isEmpty()) {
      paths = new URL[classpath_urls.size()];
      for (int i = 0; i < paths.length; ++i) {
        paths[i] = (URL)classpath_urls.elementAt(i);
      }
      return paths;
    }

    return paths;
  }

  /**
   * Walks the class file's constant pool to find access_flags and sets ACC_PUBLIC in its low byte.
   * The pool count is at bytes 8-9, after the magic number and version, and entries start at
   * offset 10. If an unrecognized tag is met, the method returns with the bytes unchanged.
   */
  public void forcePublic(byte[] theClass) {
    int constant_pool_count = ((theClass[8] & 0xff) << 8) | (theClass[9] & 0xff);
    int currOffset = 10;
    // Pool indexes start at 1, so a count of N means N-1 slots.
    for (int i = 1; i < constant_pool_count; i++) {
      switch (theClass[currOffset] & 0xff) { // tag
        case 7: // Class
        case 8: // String
          currOffset += 3;
          break;
        case 3: // Integer
        case 4: // Float
        case 9: // Fieldref
        case 10: // Methodref
        case 11: // InterfaceMethodref
        case 12: // NameAndType
          currOffset += 5;
          break;
        case 5: // Long
        case 6: // Double
          currOffset += 9;
          // One Long or Double entry fills two slots, so the slot counter skips one extra.
          i++;	// long or double takes up 2 pool entries
          break;
        case 1: // Utf8
          currOffset++;
          int length = (theClass[currOffset] & 0xff) << 8;
          currOffset++;
          length |= theClass[currOffset] & 0xff;
          // A Utf8 entry occupies 3 bytes plus its length, so one of length 4 advances 7 bytes
          // from its tag to the next tag.
          currOffset += length + 1;
          break;
        default:
          // can't parse the constant pool, give up
          return;
      }
    }

    // set ACC_PUBLIC in the low byte of the class access_flags
    theClass[currOffset + 1] |= 0x0001;
  }

  /**
   * Splits at the last dot and returns "" for a class in the default package.
   */
  protected String extractPackageName(String className) {
    int index = className.lastIndexOf(".");
    if (index == -1) {
      return "";
    }
    return className.substring(0, index);
  }
}
