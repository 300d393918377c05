package com.obnero.deploy.common.app;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.Hashcode;
import com.obnero.deploy.util.SortInterface;
import com.obnero.deploy.util.SortUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A file of a version (the FILE element): its name relative to its platform's directory,
 * where it was copied from (source directory), size and hash.  An archive (.jar, .zip) may
 * hold its entries as sub files, whose parent is the archive's name, so that updates can be
 * computed entry by entry.
 */
public class AppFile extends SAXDelegate implements CommonInterface, SortInterface {

    protected String name = null;
    protected String parent = null;
    protected String source = null;
    protected boolean explicitSource = true;
    protected boolean directory = false;
    protected Long size = null;
    protected String hash = null;
    protected Vector files = new Vector();

    /**
     * Default constructor.
     */
    public AppFile() {
        super("file");
    }

    /**
     * An entry with only a name.
     *
     * @param name file name, relative to the platform directory
     */
    public AppFile(String name) {
        this();
        setName(name);
    }

    /**
     * An entry for a file chosen on disk.  The name is the file's path relative to the
     * source directory (just its name if it is not below source).
     *
     * @param f the file
     * @param source the source directory the file was chosen from
     * @param explicit true if the file was named itself, false if it came with its directory
     * @param computeHash true to record the size and hash now
     */
    public AppFile(File f, String source, boolean explicit, boolean computeHash) {
        this();
        this.source = source;
        this.explicitSource = explicit;
        String path = FileUtils.makeInternalPath(f.getPath());
        String base = source == null ? null : FileUtils.makeInternalPath(source);
        if (base != null && !base.endsWith("/")) {
            base = base + "/";
        }
        if (base != null && base.length() > 1 && path.startsWith(base)) {
            setName(path.substring(base.length()));
        } else {
            setName(f.getName());
        }
        directory = f.isDirectory();
        if (computeHash && f.isFile()) {
            size = new Long(f.length());
            hash = Hashcode.computeHash(f);
        }
    }

    /**
     * Construct an AppFile object from xml
     *
     * @param attrs A list of attributes. Usually found through a SAX 2 callback.
     * @exception SAXException If there is an error creating the AppFile object.
     */
    public AppFile(Attributes attrs) throws SAXException {
        super("file");
        isComplete = false;
        parseAttributes(attrs);
    }

    public String getName() { return name; }

    public void setName(String name) {
        this.name = FileUtils.makeInternalPath(name);
    }

    /** The archive this entry belongs to, or null for a file of the platform. */
    public String getParent() { return parent; }

    public void setParent(String parent) { this.parent = parent; }

    /** The source directory, "" if none is recorded (e.g. a file read from the server). */
    public String getSource() { return source == null ? "" : source; }

    public void setSource(String source) { this.source = source; }

    /**
     * @return the file in the source directory, or null if it does not exist
     */
    public File getSourceFile() {
        if (source == null || name == null) {
            return null;
        }
        File f = new File(source, FileUtils.makeSystemPath(name));
        return f.exists() ? f : null;
    }

    public boolean exists() {
        return getSourceFile() != null;
    }

    public boolean isExplicitSource() { return explicitSource; }

    public void setExplicitSource(boolean explicit) { explicitSource = explicit; }

    public boolean isDirectory() { return directory; }

    public void setDirectory(boolean directory) { this.directory = directory; }

    /** True for a .jar or .zip file. */
    public boolean isArchive() {
        if (directory || name == null) {
            return false;
        }
        String n = name.toLowerCase();
        return n.endsWith(".jar") || n.endsWith(".zip");
    }

    /** True if the entries of this archive are known. */
    public boolean isCompoundObject() {
        return files.size() > 0;
    }

    public String getHash() { return hash; }

    public void setHash(String hash) { this.hash = hash; }

    /** The recorded size; for a file not measured yet, its source file's length (0 if none). */
    public Long getSize() {
        File f = size == null ? getSourceFile() : null;
        return size != null ? size : new Long(f != null && f.isFile() ? f.length() : 0);
    }

    public void setSize(Long size) { this.size = size; }

    /** The sub files (archive entries). */
    public Vector listFiles() { return files; }

    /**
     * Adds the sub files to the sorted vector.
     */
    public void expandInto(Vector v) {
        for (int i = 0; i < files.size(); i++) {
            SortUtils.insertSorted(v, (AppFile) files.elementAt(i), true);
        }
    }

    /**
     * Reads the entries of the archive into sub files, with their sizes and hashes.
     *
     * @param jar the archive on disk
     */
    public void expandJarFile(File jar) {
        Vector entries = new Vector();
        File temp = null;
        ZipInputStream zis = null;
        try {
            temp = File.createTempFile("dd_", ".entry");
            zis = new ZipInputStream(new FileInputStream(jar));
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                AppFile sub = new AppFile(entry.getName());
                sub.setParent(name);
                sub.setSource("");
                if (entry.isDirectory()) {
                    sub.setDirectory(true);
                    sub.setSize(new Long(0));
                    sub.setHash("");
                } else {
                    // the hash is taken the way clients check it: of the entry saved as a file
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        for (int r; (r = zis.read(buf)) != -1; ) {
                            out.write(buf, 0, r);
                        }
                    } finally {
                        out.close();
                    }
                    sub.setSize(new Long(temp.length()));
                    sub.setHash(Hashcode.computeHash(temp));
                }
                SortUtils.insertSorted(entries, sub, true);
            }
            zis.close();
            files = entries;
        } catch (IOException e) {
            // not a readable archive: it stays a plain file
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    // nothing more to release
                }
            }
            if (temp != null) {
                temp.delete();
            }
        }
    }

    /** The name with its archive, for sorting and lookups. */
    protected String getKey() {
        return parent == null ? name : parent + "%%" + name;
    }

    /**
     * True if the object is an AppFile with the same name, size and hash.
     */
    public boolean isEqualFile(Object obj) {
        if (!(obj instanceof AppFile)) {
            return false;
        }
        AppFile other = (AppFile) obj;
        return getKey().equals(other.getKey()) && directory == other.directory
                && same(hash, other.hash) && same(size, other.size);
    }

    protected static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * True if the object is the same file (same name) with different contents.
     */
    public boolean isChanged(Object obj) {
        if (!(obj instanceof AppFile)) {
            return false;
        }
        AppFile other = (AppFile) obj;
        return getKey().equals(other.getKey()) && !isEqualFile(other);
    }

    /**
     * The properties lines of this file: [prefix.]fileN.name, .parent (for an archive entry),
     * .size and .hash.
     */
    public String getPropertiesFile(int base, String prefix) {
        StringBuffer sb = new StringBuffer();
        String key = (prefix == null ? "" : prefix + ".") + "file" + (base == -1 ? "" : "" + base);
        sb.append(key + ".name=" + name + "\n");
        if (parent != null) {
            sb.append(key + ".parent=" + parent + "\n");
        }
        if (size != null) {
            sb.append(key + ".size=" + size + "\n");
        }
        if (hash != null) {
            sb.append(key + ".hash=" + hash + "\n");
        }
        return sb.toString();
    }

    public int compareTo(Object object, boolean increasing) {
        int result = getKey().compareTo(((AppFile) object).getKey());
        return increasing ? result : -result;
    }

    public String toString() {
        return name;
    }

    public String getXML(String indent, boolean includeJarContents) {
        StringBuffer sb = new StringBuffer();
        String indent_string = indent + "\t";
        sb.append(indent_string + "<FILE NAME=\"" + XmlSupport.toCDATA(name) + "\"");
        if (source != null) {
            sb.append(" SOURCE=\"" + XmlSupport.toCDATA(source) + "\"");
        }
        sb.append(" DIRECTORY=\"" + directory + "\"");
        if (size != null) {
            sb.append(" SIZE=\"" + size + "\"");
        }
        if (hash != null) {
            sb.append(" HASH=\"" + XmlSupport.toCDATA(hash) + "\"");
        }
        if (!includeJarContents || files.size() == 0) {
            sb.append("/>\n");
        } else {
            sb.append(">\n");
            for (int i = 0; i < files.size(); i++) {
                sb.append(((AppFile) files.elementAt(i)).getXML(indent_string, false));
            }
            sb.append(indent_string + "</FILE>\n");
        }
        return sb.toString();
    }

    protected void parseAttributes(Attributes attrs) throws SAXException {
        boolean haveName = false;
        for (int i = 0; i < attrs.getLength(); i++) {
            String att_name = attrs.getLocalName(i);
            if (att_name == null || att_name.equals("")) {
                att_name = attrs.getQName(i);
            }
            String att_value = attrs.getValue(i);
            if (att_name.equalsIgnoreCase("NAME")) {
                setName(att_value);
                haveName = true;
            } else if (att_name.equalsIgnoreCase("SOURCE")) {
                setSource(att_value);
            } else if (att_name.equalsIgnoreCase("DIRECTORY")) {
                setDirectory(att_value.equalsIgnoreCase("true"));
            } else if (att_name.equalsIgnoreCase("SIZE")) {
                try {
                    setSize(new Long(att_value.trim()));
                } catch (NumberFormatException e) {
                    throw new SAXException("XML Error: File SIZE '" + att_value + "' is not a number");
                }
            } else if (att_name.equalsIgnoreCase("HASH")) {
                setHash(att_value);
            } else {
                throw new SAXException("Unrecognized " + ourType + " attribute \""
                        + att_name + "\" (\"" + attrs.getQName(i) + " / "
                        + attrs.getURI(i) + "\").");
            }
        }
        if (!haveName) {
            throw new SAXException("XML Error: File NAME is missing");
        }
    }

    protected SAXDelegate getSubElement(String elementName, Attributes attrs)
            throws SAXException {
        if (elementName.equalsIgnoreCase("FILE")) {
            AppFile sub = new AppFile(attrs);
            sub.setParent(name);
            files.addElement(sub);
            return sub;
        }
        return super.getSubElement(elementName, attrs);
    }
}
