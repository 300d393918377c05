package com.obnero.deploy.common.app;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * An application (bundle) and its versions, newest first.  On disk a bundle is a directory
 * holding versions.lst (the version names, one a line, in order) and a directory per version
 * (the lowercase name) holding version.xml.  In bundles.lst a bundle is the line
 * "name,id,creationDate".
 */
public class Application {

    protected String name = null;
    protected String id = null;
    protected String creationDate = null;
    protected Vector versions = new Vector();
    protected boolean serverApp = false;
    protected boolean deleted = false;
    protected boolean reordered = false;

    /**
     * A new bundle with one new version at index 0.
     */
    public Application() {
        versions.addElement(createVersion());
    }

    /**
     * A new version with the defaults and an ID (version.xml requires one): one more than the
     * number of versions.
     */
    protected Version createVersion() {
        Version version = new Version();
        version.setID(String.valueOf(versions.size() + 1));
        return version;
    }

    /**
     * A bundle from its bundles.lst line "name[,id[,creationDate]]" (or just a name); it has
     * no versions yet.
     */
    public Application(String bundlesLine) {
        String[] fields = bundlesLine.split(",", -1);
        name = fields[0].trim();
        if (fields.length > 1 && fields[1].trim().length() > 0) {
            id = fields[1].trim();
        }
        if (fields.length > 2 && fields[2].trim().length() > 0) {
            creationDate = fields[2].trim();
        }
    }

    public Application(String name, String id, String creationDate) {
        this.name = name;
        this.id = id;
        this.creationDate = creationDate;
    }

    /**
     * Reads a bundle directory: versions.lst and each listed version's version.xml.
     *
     * @param name the bundle name
     * @param appDir the bundle directory
     * @throws IOException if versions.lst or a version.xml cannot be read
     * @throws SAXException if a version.xml cannot be parsed
     */
    public Application(String name, File appDir) throws IOException, SAXException {
        this.name = name;
        BufferedReader reader = new BufferedReader(new FileReader(new File(appDir, "versions.lst")));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                File xml = new File(new File(appDir, line.toLowerCase()), "version.xml");
                if (!xml.isFile()) {
                    // A version just unpacked from a DAR keeps its version.xml in META-INF.
                    xml = new File(xml.getParentFile(), "META-INF" + File.separator + "version.xml");
                }
                Version version = new Version(xml, line);
                version.setServerVersion(true);
                versions.addElement(version);
            }
        } finally {
            reader.close();
        }
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getID() { return id; }

    public void setID(String id) { this.id = id; }

    public String getCreationDate() { return creationDate; }

    public void setCreationDate(String creationDate) { this.creationDate = creationDate; }

    public boolean isServerApp() { return serverApp; }

    public void setServerApp(boolean serverApp) { this.serverApp = serverApp; }

    public boolean isDeleted() { return deleted; }

    public void setDeleted(boolean deleted) { this.deleted = deleted; }

    /**
     * The line of this bundle in bundles.lst: "name,id,creationDate".
     */
    public String getApplicationFileString() {
        return name + "," + (id == null ? "" : id) + "," + (creationDate == null ? "" : creationDate);
    }

    /** The versions (mutable), newest first. */
    public Vector listVersions() { return versions; }

    public void setVersions(Vector versions) { this.versions = versions; }

    public void addVersion(Version version) {
        versions.addElement(version);
    }

    public void addVersionToHead(Version version) {
        versions.insertElementAt(version, 0);
    }

    /** The version of this name (ignoring case), or null. */
    public Version getVersion(String versionName) {
        for (int i = 0; i < versions.size(); i++) {
            Version v = (Version) versions.elementAt(i);
            if (v.getName() != null && v.getName().equalsIgnoreCase(versionName)) {
                return v;
            }
        }
        return null;
    }

    public boolean hasVersion(String versionName) {
        return getVersion(versionName) != null;
    }

    /**
     * Adds a new, empty local version at the head.
     *
     * @return the version, or null if the name is empty or already used
     */
    public Version newVersion(String versionName) {
        if (versionName == null || versionName.trim().length() == 0 || hasVersion(versionName)) {
            return null;
        }
        Version version = createVersion();
        version.setName(versionName);
        addVersionToHead(version);
        return version;
    }

    /**
     * Adds the version read from a version.xml at the head, as a local version.
     *
     * @return the version, or null if the file cannot be read
     */
    public Version newVersion(File versionXml) {
        try {
            Version version = new Version(versionXml);
            version.setServerVersion(false);
            addVersionToHead(version);
            return version;
        } catch (IOException e) {
            return null;
        } catch (SAXException e) {
            return null;
        }
    }

    /** True if a version is not on the server yet. */
    public boolean hasLocalVersions() {
        for (int i = 0; i < versions.size(); i++) {
            if (!((Version) versions.elementAt(i)).isServerVersion()) {
                return true;
            }
        }
        return false;
    }

    /** True if a version is marked for deletion. */
    public boolean hasDeletedVersions() {
        for (int i = 0; i < versions.size(); i++) {
            if (((Version) versions.elementAt(i)).isDeleted()) {
                return true;
            }
        }
        return false;
    }

    /** True once the order of the versions was changed. */
    public boolean hasReorderedVersions() {
        return reordered;
    }

    /**
     * Moves the version at index from to index to.
     *
     * @return false if either index is out of range or they are equal
     */
    public boolean reorderVersions(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= versions.size() || to >= versions.size()) {
            return false;
        }
        Object version = versions.remove(from);
        versions.insertElementAt(version, to);
        reordered = true;
        return true;
    }

    public String toString() {
        return name;
    }
}
