package com.obnero.deploy.common.app;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.Hashcode;
import com.obnero.deploy.util.SortUtils;

import java.io.File;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A platform of a version (the PLATFORM element): the files, JRE settings (JAVA), admin user
 * and install directory that apply on that platform, and its sub-platforms.  The version's top
 * platform applies everywhere; a sub-platform applies where the client's platform name (for
 * example "windows.i386.nt.4.0") starts with the sub-platform's full name, which joins the
 * names below the top platform with dots ("windows.i386").  Files of a platform are stored in
 * the version directory below the platform's full name turned into a path.
 */
public class Platform extends SAXDelegate {

    protected String name = null;
    protected String installDir = null;
    protected Platform parent = null;
    protected Vector platforms = new Vector();
    protected Vector files = new Vector();
    protected JRE jre = null;
    protected Admin admin = null;
    protected boolean deleted = false;

    /**
     * Default constructor.
     */
    public Platform() {
        super("platform");
    }

    /**
     * A platform below parent; it is not added to the parent's list.
     */
    public Platform(Platform parent, String name) {
        this();
        this.parent = parent;
        this.name = name;
    }

    /**
     * Construct a Platform object from xml
     *
     * @param attrs A list of attributes. Usually found through a SAX 2 callback.
     * @exception SAXException If there is an error creating the Platform object.
     */
    public Platform(Attributes attrs) throws SAXException {
        super("platform");
        isComplete = false;
        parseAttributes(attrs);
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    /**
     * The dotted name below the top platform, e.g. "windows.i386"; "" for the top platform.
     */
    public String getFullName() {
        if (parent == null) {
            return "";
        }
        String parentName = parent.getFullName();
        return parentName.length() == 0 ? name : parentName + "." + name;
    }

    public String getInstallDir() { return installDir; }

    public void setInstallDir(String installDir) { this.installDir = installDir; }

    public JRE getJRE() { return jre; }

    public void setJRE(JRE jre) { this.jre = jre; }

    public Admin getAdmin() { return admin; }

    public void setAdmin(Admin admin) { this.admin = admin; }

    public boolean isDeleted() { return deleted; }

    public void setDeleted(boolean deleted) { this.deleted = deleted; }

    /** The direct sub-platforms (mutable). */
    public Vector getPlatforms() { return platforms; }

    public void setPlatforms(Vector platforms) { this.platforms = platforms; }

    /** All platforms below this one, depth first. */
    public Vector listPlatforms() {
        Vector list = new Vector();
        for (int i = 0; i < platforms.size(); i++) {
            Platform p = (Platform) platforms.elementAt(i);
            list.addElement(p);
            list.addAll(p.listPlatforms());
        }
        return list;
    }

    /** The direct sub-platform of this name (ignoring case), or null. */
    public Platform getPlatform(String childName) {
        for (int i = 0; i < platforms.size(); i++) {
            Platform p = (Platform) platforms.elementAt(i);
            if (p.getName() != null && p.getName().equalsIgnoreCase(childName)) {
                return p;
            }
        }
        return null;
    }

    public void addPlatform(Platform platform) {
        platform.parent = this;
        platforms.addElement(platform);
    }

    /** The top platform of the version. */
    public Platform getAllPlatform() {
        Platform p = this;
        while (p.parent != null) {
            p = p.parent;
        }
        return p;
    }

    /** The files of this platform itself (mutable). */
    public Vector listFiles() { return files; }

    public void setFileList(Vector files) { this.files = files; }

    public void addFile(AppFile file) {
        files.addElement(file);
    }

    /** The file of this platform itself with this name, or null. */
    public AppFile getLocalFile(String fileName) {
        fileName = FileUtils.makeInternalPath(fileName);
        for (int i = 0; i < files.size(); i++) {
            AppFile f = (AppFile) files.elementAt(i);
            if (f.getName().equals(fileName)) {
                return f;
            }
        }
        return null;
    }

    /** True if this platform or one above it has a file of this name. */
    public boolean branchHasFile(String fileName) {
        for (Platform p = this; p != null; p = p.parent) {
            if (p.getLocalFile(fileName) != null) {
                return true;
            }
        }
        return false;
    }

    /** True if this platform or one below it has a file of this name. */
    public boolean hasFile(String fileName) {
        if (getLocalFile(fileName) != null) {
            return true;
        }
        for (int i = 0; i < platforms.size(); i++) {
            if (((Platform) platforms.elementAt(i)).hasFile(fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if this platform applies on the client platform platformName ("all" takes every
     * platform).
     */
    protected boolean appliesTo(String platformName) {
        if (platformName == null || platformName.equalsIgnoreCase("all")) {
            return true;
        }
        String full = getFullName().toLowerCase();
        String client = platformName.toLowerCase();
        return full.length() == 0 || client.equals(full) || client.startsWith(full + ".");
    }

    /**
     * The platforms from this one down that apply on platformName, the most general first.
     */
    protected Vector applicable(String platformName) {
        Vector list = new Vector();
        if (appliesTo(platformName)) {
            list.addElement(this);
            for (int i = 0; i < platforms.size(); i++) {
                list.addAll(((Platform) platforms.elementAt(i)).applicable(platformName));
            }
        }
        return list;
    }

    /**
     * Adds the files that apply on platformName to result, sorted by name.  Where platforms
     * hold a file of the same name, the most specific platform's file is taken (for "all", each is
     * kept).
     *
     * @param platformName client platform name, or "all"
     * @param result sorted vector to add to
     */
    public void getFiles(String platformName, Vector result) {
        boolean all = platformName == null || platformName.equalsIgnoreCase("all");
        Vector list = applicable(platformName);
        for (int i = 0; i < list.size(); i++) {
            Vector fileList = ((Platform) list.elementAt(i)).files;
            for (int j = 0; j < fileList.size(); j++) {
                AppFile f = (AppFile) fileList.elementAt(j);
                int index = all ? -1 : SortUtils.searchVector(result, f, true);
                if (index != -1) {
                    result.setElementAt(f, index);
                } else {
                    SortUtils.insertSorted(result, f, true);
                }
            }
        }
    }

    /**
     * Finds a file that applies on platform_name, or an entry of one of its archives.
     *
     * @param platform_name client platform name, or "all"
     * @param parent_file the archive holding sub_file, or null for a file of a platform
     * @param sub_file the file (or archive entry) name
     * @return the file, or null
     */
    public AppFile findAppFile(String platform_name, String parent_file, String sub_file) {
        Vector all = new Vector();
        getFiles(platform_name, all);
        String wanted = FileUtils.makeInternalPath(parent_file == null ? sub_file : parent_file);
        for (int i = 0; i < all.size(); i++) {
            AppFile f = (AppFile) all.elementAt(i);
            if (!f.getName().equals(wanted)) {
                continue;
            }
            if (parent_file == null) {
                return f;
            }
            Vector subs = f.listFiles();
            for (int j = 0; j < subs.size(); j++) {
                AppFile sub = (AppFile) subs.elementAt(j);
                if (sub.getName().equals(FileUtils.makeInternalPath(sub_file))) {
                    return sub;
                }
            }
        }
        return null;
    }

    /**
     * The path of a file below the version directory: the directory of the most specific
     * platform applying on platformName that holds the file, then the file name.
     *
     * @return the path, or null if no applying platform holds the file
     */
    public String getPathToFile(String fileName, String platformName) {
        Vector list = applicable(platformName);
        for (int i = list.size() - 1; i >= 0; i--) {
            Platform p = (Platform) list.elementAt(i);
            if (p.getLocalFile(fileName) != null) {
                String dir = FileUtils.convertNameToFile(p.getFullName(), '\0');
                return dir.length() == 0 ? fileName : dir + File.separator + fileName;
            }
        }
        return null;
    }

    /**
     * The JRE settings that apply on platformName: those of the most specific applying
     * platform that has any.
     */
    public JRE getJRE(String platformName) {
        Vector list = applicable(platformName);
        for (int i = list.size() - 1; i >= 0; i--) {
            JRE j = ((Platform) list.elementAt(i)).jre;
            if (j != null) {
                return j;
            }
        }
        return null;
    }

    /**
     * The install directory that applies on platformName: that of the most specific applying
     * platform that sets one, else installDir.
     */
    public String getAvailableInstallDir(String platformName, String installDir) {
        Vector list = applicable(platformName);
        for (int i = list.size() - 1; i >= 0; i--) {
            String dir = ((Platform) list.elementAt(i)).installDir;
            if (dir != null && dir.length() > 0) {
                return dir;
            }
        }
        return installDir;
    }

    /**
     * Appends the entry points of the platforms applying on platformName as properties
     * (entryN.name, entryN.class, entryN.arguments).
     *
     * @return the next free entry number
     */
    public int getEntryPoints(String platformName, StringBuffer sb, int base) {
        return getEntryPoints(platformName, sb, base, null);
    }

    /**
     * As getEntryPoints, with another key name, e.g. "remove.entry" (null: "entry").
     */
    public int getEntryPoints(String platformName, StringBuffer sb, int base, String prefix) {
        Vector list = applicable(platformName);
        for (int i = 0; i < list.size(); i++) {
            JRE j = ((Platform) list.elementAt(i)).jre;
            if (j == null) {
                continue;
            }
            Vector entries = j.getEntryPoints();
            for (int k = 0; k < entries.size(); k++) {
                EntryPoint ep = (EntryPoint) entries.elementAt(k);
                sb.append(prefix == null ? ep.getPropertiesFile(base) : ep.getPropertiesFile(base, prefix));
                base++;
            }
        }
        return base;
    }

    /**
     * Appends the class paths of the platforms applying on platformName as properties
     * (classpathN.name).
     *
     * @return the next free class path number
     */
    public int getClassPaths(String platformName, StringBuffer sb, int base) {
        Vector list = applicable(platformName);
        for (int i = 0; i < list.size(); i++) {
            JRE j = ((Platform) list.elementAt(i)).jre;
            if (j != null) {
                base = j.getClassPaths(sb, base);
            }
        }
        return base;
    }

    /**
     * A copy of this platform that shares the files, JRE and admin but has its own lists.
     */
    public Platform copyPlatform() {
        Platform copy = new Platform(parent, name);
        copy.installDir = installDir;
        copy.jre = jre;
        copy.admin = admin;
        copy.deleted = deleted;
        copy.files = new Vector(files);
        copy.platforms = new Vector(platforms);
        return copy;
    }

    /**
     * Writes the manifest lines (fileN.name, fileN.size, fileN.hash) of the files of this
     * platform and those below it, named destDir/platform path/file name.  A file whose size
     * or hash is not known yet gets them from its source file; if that is gone, the lines are
     * left out.
     *
     * @param sb manifest to append to
     * @param destDir directory the files go to, relative to the receiver's base
     * @param startIndex number of the first file
     * @return the next free file number
     */
    public int generateManifest(StringBuffer sb, String destDir, int startIndex) {
        String dir = FileUtils.convertNameToFile(getFullName(), '\0');
        String base = destDir + (dir.length() == 0 ? "" : File.separator + dir);
        for (int i = 0; i < files.size(); i++) {
            AppFile f = (AppFile) files.elementAt(i);
            if (f.isDirectory()) {
                continue;
            }
            File source = f.getSourceFile();
            if ((f.getHash() == null || f.size == null) && source != null && source.isFile()) {
                f.setSize(new Long(source.length()));
                f.setHash(Hashcode.computeHash(source));
            }
            sb.append("file" + startIndex + ".name=" + base + File.separator
                    + FileUtils.makeSystemPath(f.getName()) + "\n");
            if (f.size != null) {
                sb.append("file" + startIndex + ".size=" + f.getSize() + "\n");
            }
            if (f.getHash() != null) {
                sb.append("file" + startIndex + ".hash=" + f.getHash() + "\n");
            }
            startIndex++;
        }
        for (int i = 0; i < platforms.size(); i++) {
            startIndex = ((Platform) platforms.elementAt(i)).generateManifest(sb, destDir, startIndex);
        }
        return startIndex;
    }

    public String getXML(String indent, boolean includeJarContents) {
        StringBuffer sb = new StringBuffer();
        String indent_string = indent + "\t";
        sb.append(indent_string + "<PLATFORM NAME=\"" + XmlSupport.toCDATA(name) + "\"");
        if (installDir != null) {
            sb.append(" INSTALLDIR=\"" + XmlSupport.toCDATA(installDir) + "\"");
        }
        sb.append(">\n");
        if (admin != null) {
            sb.append(admin.getXML(indent_string));
        }
        if (jre != null) {
            sb.append(jre.getXML(indent_string));
        }
        for (int i = 0; i < files.size(); i++) {
            sb.append(((AppFile) files.elementAt(i)).getXML(indent_string, includeJarContents));
        }
        for (int i = 0; i < platforms.size(); i++) {
            sb.append(((Platform) platforms.elementAt(i)).getXML(indent_string, includeJarContents));
        }
        sb.append(indent_string + "</PLATFORM>\n");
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
            } else if (att_name.equalsIgnoreCase("INSTALLDIR")) {
                setInstallDir(att_value);
            } else {
                throw new SAXException("Unrecognized " + ourType + " attribute \""
                        + att_name + "\" (\"" + attrs.getQName(i) + " / "
                        + attrs.getURI(i) + "\").");
            }
        }
        if (!haveName) {
            throw new SAXException("XML Error: Platform NAME is missing");
        }
    }

    protected SAXDelegate getSubElement(String elementName, Attributes attrs)
            throws SAXException {
        if (elementName.equalsIgnoreCase("ADMIN")) {
            admin = new Admin(attrs);
            return admin;
        } else if (elementName.equalsIgnoreCase("JAVA")) {
            jre = new JRE(attrs);
            return jre;
        } else if (elementName.equalsIgnoreCase("FILE")) {
            AppFile f = new AppFile(attrs);
            files.addElement(f);
            return f;
        } else if (elementName.equalsIgnoreCase("PLATFORM")) {
            Platform p = new Platform(attrs);
            addPlatform(p);
            return p;
        }
        return super.getSubElement(elementName, attrs);
    }
}
