package com.obnero.deploy.common.app;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.Hashcode;
import com.obnero.deploy.util.PropertyUtils;
import com.obnero.deploy.util.SortUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 *
 * <p>The Version object represents an entire version of any application that
 * might be deployed.  As such, it has to represent many different kinds of
 * things:
 * <ul>
 * <li> All the different install options
 * <li> All the platforms and their configurations
 * <li> All the JAVA version differences
 * <li> The Version name and ID
 * <li> Access controls and limits
 * <li> Update behavior
 * <li> Verification and Authentication
 * </ul>
 *
 */
public class Version extends SAXDelegate {
    /* ########################################################################
     * Properties
     * ########################################################################
     */
    protected String name;
    protected String id;
    protected boolean serverVersion = false;
    protected boolean deleted = false;
    protected ConnectionPolicy connectionPolicy = null;
    protected AccessControl accessControl = null;
    protected UpdatePolicy updatePolicy = null;
    protected InstallData installData = null;
    protected Platform platform = null;
    protected String description = null;
    /**
     * Defaults to "" rather than null, so getXML writes PLATFORMIDENTIFIER unless it is cleared.
     */
    protected String platformIdentifier = "";
    protected Date creationDate;

    /**
     * True only between the DESCRIPTION start and end tags while parsing.
     */
    protected boolean inDescription = false;

    /* ########################################################################
     * Constructors
     * ########################################################################
     */
    /**
     * This constructor creates a version with all the correct default values that
     * are acceptable (although not necessarily useful) for a new empty version.
     */
    public Version() {
        super("version");
        installData = new InstallData();
        connectionPolicy = new ConnectionPolicy();
        updatePolicy = new UpdatePolicy();
        accessControl = new AccessControl();
        platform = new Platform();
        platform.setName("All");
        creationDate = Calendar.getInstance().getTime();
        isComplete = true;
    }


    /**
     * This constructor only initializes the version name; no other
     * values are set.
     *
     * @param name a String representing the version name
     */
    public Version(String name) {
        super("version");
        this.name = name;
    }

    /**
     * Reads our XML file from an InputSource.  This does not set the name
     * of the Version.  It must be set using setName()
     *
     * @param xml_source InputSource that contains XML
     * document to parse
     *
     * @throws IOException if there was a problem reading the file
     * @throws SAXException if an error occurred while parsing the XML
     */
    public Version(InputSource xml_source)
            throws IOException, SAXException {
        super("version");
        processXml(xml_source);
    }

    /**
     * Reads our XML file from an Stream.  This does not set the name
     * of the Version.  It must be set using setName()
     *
     * @param stream InputStream that contains XML
     * document to parse
     *
     * @throws IOException if there was a problem reading the file
     * @throws SAXException if an error occurred while parsing the XML
     */
    public Version(InputStream stream)
            throws IOException, SAXException {
        super("version");
        InputSource source = XmlSupport.createInputSource(stream);
        // The system ID gives the document a base URI, so the relative DTD reference in the
        // DOCTYPE resolves against it.
        source.setSystemId("file:/" + VersionDTD.getDTDName());
        processXml(source);
    }

    /**
     * Reads our XML file from an File.  This does not set the name
     * of the Version.  It must be set using setName()
     *
     * @param xmlfile file that contains appropriate XML document
     *
     * @throws IOException if there was a problem reading the file
     * @throws SAXException if an error occurred while parsing the XML
     */
    public Version(File xmlfile)
            throws IOException, SAXException {
        super("version");
        InputSource source = XmlSupport.createInputSource(xmlfile);
        source.setSystemId("file:/" + VersionDTD.getDTDName());
        processXml(source);
    }

    /**
     * This constructor reads from the specified file, and also explicitly
     * sets the version name.
     *
     * @param xmlfile file that contains appropriate XML document
     * @param name Version name to use
     *
     * @throws IOException if there was a problem reading the file
     * @throws SAXException if an error occurred while parsing the XML
     */
    public Version(File xmlfile, String name)
            throws IOException, SAXException {
        this(xmlfile);
        // Assigned after parsing, so this name overrides the NAME attribute read from the file.
        this.name = name;
    }

    /**
     * Create an empty version and parse the given attributes file.
     *
     * @param attrs Attributes to parse
     *
     * @throws SAXException if an error occurred while parsing the XML
     */
    public Version(Attributes attrs)
            throws SAXException {
        super("version");
        // Parsing continues through the SAX callbacks, and isComplete becomes true only at the
        // matching VERSION end tag.
        isComplete = false;
        parseAttributes(attrs);
    }


    /**
     * Parse an XML source
     * @param xml The source to parse
     * @throws IOException if there was a problem reading the source
     * @throws SAXException if an error occurred while parsing the XML
     */
   public void processXml(InputSource xml)
           throws IOException, SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            SAXParser sp = spf.newSAXParser();
            XMLReader xmlr = sp.getXMLReader();
            // With validation on, the DTD must be available. The resolver supplies it from the
            // string held by VersionDTD instead of reading it from disk.
            xmlr.setFeature("http://xml.org/sax/features/validation", true);
            // Do not resolve external general entities from the document
            xmlr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlr.setErrorHandler(new XmlSupport.ErrorPrinter());
            xmlr.setContentHandler(this);
            xmlr.setEntityResolver(new XmlSupport.DTDStringResolver(VersionDTD.getDTD(), VersionDTD.getDTDName()));
            xmlr.parse(xml);
        } catch (ParserConfigurationException pce) {
            System.err.println("Error configuring XML parser:");
            // Configuration failures are wrapped so callers handle only IOException and
            // SAXException.
            throw new SAXException(pce.getMessage(), pce);
        }
    }
    
    /**
     * Parse an XML source
     * @param in The stream to parse
     * @throws IOException if there was a problem reading the stream
     * @throws SAXException if an error occurred while parsing the XML
     */
    public void processXml(InputStream in)
            throws IOException, SAXException {
        InputSource source = XmlSupport.createInputSource(in);
        source.setSystemId("file:/" + VersionDTD.getDTDName());
        processXml(source);
    }

    /* ########################################################################
     * Accessors
     * ########################################################################
     */

    /**
     * Sets the name of this version.
     *
     * @param name A String representing the version's name
     *
     * @see com.obnero.deploy.common.app.Version
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the current name of this version.
     *
     * @return A string representing this version's name
     *
     * @see com.obnero.deploy.common.app.Version
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the ID of this version.
     *
     * @param id A String representing the version's ID.
     */
    public void setID(String id) {
        this.id = id;
    }

    /**
     * Returns the current ID of this version.
     *
     * @return A String representing the version's ID
     */
    public String getID() {
        return id;
    }

    /**
     * Sets the CreationDate of this version.
     *
     * @param creationDate The creation date of this version.
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Returns the creation date of this version.
     *
     * @return A Date representing the version's creation date
     */
    public Date getCreationDate() {
        return creationDate;
    }
    
    
    /**
     * Sets the platform identifier for this version of the app.
     *
     * @param identifier A String representing the platform identifier
     *
     * @see com.obnero.deploy.common.app.Version
     */
    public void setPlatformIdentifier(String identifier) {
        platformIdentifier = identifier;
    }

    /**
     * Returns the current platform identifier for this version.
     *
     * @return A string representing the platform identifier
     *
     * @see com.obnero.deploy.common.app.Version
     */
    public String getPlatformIdentifier() {
        return platformIdentifier;
    }
    
    /**
     * Sets description of this version to be uploaded
     *
     * @param description A String representing the version's
     * description
     *
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the current description of this version
     *
     * @return A String representing this version's description
     *
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets whether this is the server version of this update
     * configuration.
     *
     * @param serverVersion A new value for serverVersion
     *
     */
    public void setServerVersion(boolean serverVersion) {
        this.serverVersion = serverVersion;
    }

    /**
     * Returns whether this update configuation is for the server.
     *
     * @return A boolean representing serverVersion
     *
     */
    public boolean isServerVersion() {
        return serverVersion;
    }

    /**
     * Sets whether this version is deleted.
     *
     * @param deleted A new value for deleted
     *
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Returns whether this version is deleted.
     *
     * @return A boolean representing deleted
     *
     */
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Returns a vector of all the AppFiles for this Version.
     *
     * @param platformName name of the platform to get files for
     * or null for all
     *
     * @return a list of the AppFiles for the platform
     */
    public Vector getFiles(String platformName) {
        Vector result = new Vector();
        if (platform != null) {
            // Null selects "all" platforms, and other names are lowercased before lookup. Matches
            // are added to the vector created here, so an absent platform gives an empty vector.
            platform.getFiles(platformName == null ? "all" : platformName.toLowerCase(), result);
        }
        return result;
    }

    /**
     * Finds an AppFile that is referenced directly in the Platform of this
     * Version.
     *
     * @param platform_name name of the platform of interest
     * @param parent_file parent of the file
     * @param sub_file file to seek
     *
     * @return the AppFile specified or null if not found
     */
    public AppFile findAppFile(String platform_name,
            String parent_file,
            String sub_file) {
        if (platform != null) {
            return platform.findAppFile(platform_name,
                    parent_file,
                    sub_file);
        }

        return null;
    }

    /**
     * Checks whether a file is referenced in the Version.
     *
     * @param filename filename to seek
     *
     * @return true if the file is found, false otherwise
     */
    public boolean hasFile(String filename) {
        if (platform != null) {
            return platform.hasFile(filename);
        }
        return false;
    }

    /**
     * Computes the filepath for a given file in a given platform in this
     * Version.  This path should be used to figure out where to store
     * this file in the Version directory.
     *
     * @param filename filename to get a path for
     * @param platformName Platform name
     *
     * @return the filepath, or null if the file is not found in that platform
     */
    public String getPathToFile(String filename, String platformName) {
        if (filename == null) {
            return null;
        }

        if (platformName == null) {
            platformName = "all";
        }

        // The file must be known somewhere in the version before a path is looked up for the given
        // platform.
        if (!platform.hasFile(filename)) {
            return null;
        }

        String path = platform.getPathToFile(filename, platformName);
        if (path == null) {
            return null;
        }

        // Lowercasing the version name matches the directory used by computeFileHashAndSize. For
        // name "V2" and platform path "win/app.jar", the result is "v2" + separator +
        // "win/app.jar".
        return name.toLowerCase() + File.separator + path;
    }

    /**
     * Returns the version's top level platform
     *
     * @return the version's top level platform
     */
    public Platform getPlatform() {
        return platform;
    }

    /**
     * Sets the version's top level platform
     *
     * @param platform Platform object to use
     */
    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    /**
     * Returns a complete list of all the version's platforms including
     * the top level platform as the first entry.
     *
     * @return a complete list of all the version's platforms
     */
    public Vector listPlatforms() {
        if (platform == null) {
            return null;
        }
        // The top level platform is put first. Null is returned when there is no platform.
        Vector list = platform.listPlatforms();
        list.insertElementAt(platform, 0);
        return list;
    }

    /**
     * Returns the version install data
     *
     * @return the version install dara
     */
    public InstallData getInstallData() {
        return installData;
    }

    /**
     * Sets the version install data
     *
     * @param id InstallData to use with this version
     */
    public void setInstallData(InstallData id) {
        installData = id;
    }

    /**
     * Returns the version's connection policy
     *
     * @return a connection policy
     */
    public ConnectionPolicy getConnectionPolicy() {
        return connectionPolicy;
    }

    /**
     * Returns the version's update policy
     *
     * @return an update policy
     */
    public UpdatePolicy getUpdatePolicy() {
        return updatePolicy;
    }

    /**
     * Returns the version's access control
     *
     * @return the access policy
     */
    public AccessControl getAccessPolicy() {
        return accessControl;
    }

    /**
     * Returns the current license filename.
     *
     * @return install data current license
     */
    public String getLicenseFilename() {
        return installData.getLicenseFilename();
    }

    /**
     * Returns the contents used for a version's install.dat file
     *
     * @param platformName the platform install file is for
     *
     * @return A string representing the install.dat file for the platform
     */
    public String getInstallProperties(final String platformName) {
        final StringBuffer content = new StringBuffer();

        // Version
        content.append("# Application version:" + '\n');
        content.append("application.version=" + name + '\n' + '\n');

        // Java VMs
        final JRE jre = getJRE(platformName);
        if (jre != null) {
            content.append (jre.getPropertiesFile());
        }

        // Access Control
        final AccessControl ac = getAccessPolicy();
        if (ac != null) {
            content.append("# Access Policy information:" + '\n');
            content.append(ac.getPropertiesFile() + '\n');
        }

        // Entry Points
        //
        content.append("# Entry points:" + '\n');
        getPlatform().getEntryPoints(platformName, content, 0);
        // Install data must be non-null, as it is used directly, unlike the JRE and access policy
        // above.
        content.append(installData.getPropertiesFile() + '\n');

        final String installDir = getPlatform().getInstallDir();
        final String platInstallDir
                = getPlatform().getAvailableInstallDir
                (platformName.toLowerCase(), installDir);
        if (platInstallDir != null) {
            content.append("#Platform Install Directory:" + '\n');
            content.append("install.dir=" + platInstallDir + '\n');
        }

        return content.toString();
    }

    /**
     * Returns the contents used for a version's app.properties file
     *
     * @param platformName the platform install file is for
     *
     * @return A string representing the app.properties file for the platform
     */
    public String getAppProperties(String platformName) {
        if (platformName == null) {
            // Null is treated as an empty platform name so the lowercasing below cannot fail.
            platformName = "";
        }
        final StringBuffer content = new StringBuffer();

        // Preamble
        //
        content.append("# Application version:" + '\n');
        content.append("version=" + name + '\n' + '\n');

        // Connection Policy
        //
        content.append("# Connection policy:" + '\n');
        // The policy objects are written through their string form.
        content.append(getConnectionPolicy() + "\n\n");

        // Update Policy
        //
        content.append("# Update policy:" + '\n');
        content.append(getUpdatePolicy() + "\n\n");

        // Entry Points
        //
        content.append("# Entry points:" + '\n');
        getPlatform().getEntryPoints(platformName, content, 0);
        final String installDir = getPlatform().getInstallDir();
        final String platInstallDir
                = getPlatform().getAvailableInstallDir
                (platformName.toLowerCase(), installDir);
        if (platInstallDir != null) {
            content.append("#Platform Install Directory:" + '\n');
            content.append("install.dir=" + platInstallDir + '\n' + '\n');
        }

        // Java VMs
        //
        content.append("# Required JAVA versions:" + '\n');
        final JRE jre = getPlatform().getJRE(platformName);
        if (jre != null) {
            content.append(jre.getPropertiesFile());
        }
        content.append("\n\n");

        // Classpath
        //
        content.append("# Classpath additions:" + '\n');
        getPlatform().getClassPaths(platformName, content, 0);
        content.append("\n\n");

        // InstallData
        //
        if (installData != null) {
            content.append(installData.getPropertiesFile());
        }
        content.append("\n\n");
        content.append("# Authorization and Authentication:" + '\n');
        if (accessControl != null) {
            content.append(accessControl.getPropertiesFile());
        }

        content.append("\n\n");

        return content.toString();
    }

    /**
     * Gets the correct JRE for the specified platform.
     *
     * @param platformName JRE will be returned for this platform
     *
     * @return A JRE to use, or null if none is found
     */
    public JRE getJRE (String platformName) {
        if (platform != null) {
            return platform.getJRE(platformName);
        }
        return null;
    }

    /**
     * Computes the hashcode and size information for all the files in this
     * version, expanding archives along the way.  The files are looked up
     * under the given location, in a directory named after the lowercase
     * version name, followed by the platform directories.
     *
     * @param location Location of the files to hash
     *
     * @return true if the hashcodes were successfully computed, false
     * otherwise
     */
    public boolean computeFileHashAndSize(File location) {
        File baseDir
                = new File(location + File.separator + name.toLowerCase());

        return recurseHashAndSize(platform, baseDir);
    }

    /**
     * Recurse through the files in platform and it's children, and
     * compute the hash and size info for all the AppFiles which can be
     * found in the baseDir location.
     *
     * @param platform Platform to hash
     * @param baseDir Base location of the files on disk
     *
     * @return true if successful, false otherwise
     */
    protected boolean recurseHashAndSize(Platform platform, File baseDir) {
        // Files of this platform sit in a subdirectory derived from the platform's full name.
        // Children receive the same baseDir, not platformBase, so each one builds its own path
        // from its own full name.
        File platformBase
                = new File(baseDir + File.separator
                + FileUtils.convertNameToFile (platform.getFullName(),
                        (char) 0));

        // Get All the files in this platform
        Vector fileList = platform.listFiles();
        int size = fileList.size();
        for (int i = 0; i < size; i++) {
            AppFile appFile = (AppFile) fileList.elementAt(i);
            File file
                    = new File(platformBase + File.separator + appFile.getName());
            if (appFile.isDirectory()) {
                // Directories are given an empty hash and size 0, so their entries carry no disk
                // data.
                appFile.setDirectory(true);
                appFile.setHash("");
                appFile.setSize(new Long(0));
            } else {
                if (!file.exists()) {
                    // Processing stops at the first missing regular file. Hash and size already
                    // set on earlier files, and in earlier platforms, stay set.
                    return false;
                }
                appFile.setDirectory(false);
                appFile.setHash(Hashcode.computeHash(file));
                appFile.setSize(new Long(file.length()));
                if (appFile.isArchive()) {
                    // Archives are expanded only after their own hash and size are recorded.
                    appFile.expandJarFile(file);
                }
            }
        }

        // Now process our children recursivly
        Vector platformList = platform.getPlatforms();
        size = platformList.size();
        for (int i = 0; i < size; i++) {
            if (!recurseHashAndSize((Platform) platformList.elementAt(i),
                    baseDir)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Computes the differences between two versions for inclusion in an
     * install-file.  This will differ from the differences needed to be
     * sent from the server to the client.
     *
     * @param other Version to compare to
     * @param platformName Platform to use for comparison
     *
     * @return the properties file diffs
     */
    public String computeInstallPropDifferenceFrom(Version other,
            String platformName) {
        other.getInstallData();
        StringBuffer sb = new StringBuffer();

        // We always include the JRE properties
        sb.append("#\n# Install Properties that we always include\n#\n\n");
        final Platform otherPlatform = other.getPlatform();
        // JRE and new entry points come from the target version. The entry points of this version
        // are listed under "remove.entry" so they can be taken out.
        final JRE jre = otherPlatform.getJRE(platformName);
        if (jre != null) {
            sb.append(jre.getPropertiesFile());
        }

        // New Entry points
        //
        sb.append("#\n# New Entry points\n#\n\n");
        otherPlatform.getEntryPoints(platformName, sb, 0);

        // Remove old entry points
        //
        sb.append("#\n# Old Entry points\n#\n\n");
        getPlatform().getEntryPoints(platformName, sb, 0, "remove.entry");

        // Only append diffs that might occur due to changes in options value
        //
        sb.append("#\n# Install Properties differences from version ");
        sb.append(name);
        sb.append(" to version " + other.getName() + "\n#\n\n");
        // Only the option differences going from this version's install data to the other's are
        // added.
        String diff = installData.differenceFrom(other.getInstallData());
        if (diff != null) {
            sb.append(diff);
        }

        return sb.toString();
    }

    /**
     * This metod compares two versions, and returns a string that tells
     * how to get from one to the other.  The AppFiles and all their
     * sub files are loaded, and the differences are computed.  This only
     * works if the AppFiles and all their subfiles already have hash and
     * size information.
     *
     * @param other Version to compare to
     * @param platformName Platform to use for comparison
     *
     * @return A string representing how to get from this to other
     */
    public String computeDifferenceFrom(Version other, String platformName) {
        // Fill one vector with all the files in this Platform
        //
        if (platformName == null) {
            // A null platform name means all platforms. Unlike getFiles, the name is passed on
            // without lowercasing.
            platformName = "all";
        }
        Platform otherPlatform = other.getPlatform();
        Vector our_files = new Vector();
        Vector their_files = new Vector();
        platform.getFiles(platformName, our_files);
        otherPlatform.getFiles(platformName, their_files);

        Vector our_expanded_files = new Vector();
        for (int i = 0; i < our_files.size(); i++) {
            AppFile f = (AppFile) our_files.elementAt(i);
            // A compound file found in both versions is expanded into its sub files, so the
            // comparison works per sub file. If it appears on only one side it stays whole and is
            // reported as one entry.
            int index = SortUtils.searchVector(their_files, f, true);
            if (f.isCompoundObject() && index != -1) {
                f.expandInto(our_expanded_files);
            } else {
                SortUtils.insertSorted(our_expanded_files, f, true);
            }
        }

        Vector their_expanded_files = new Vector();
        for (int i = 0; i < their_files.size(); i++) {
            AppFile f = (AppFile) their_files.elementAt(i);
            int index = SortUtils.searchVector(our_files, f, true);
            if (f.isCompoundObject() && index != -1) {
                f.expandInto(their_expanded_files);
            } else {
                SortUtils.insertSorted(their_expanded_files, f, true);
            }
        }

        StringBuffer sb = new StringBuffer();
        sb.append(differenceToString(our_expanded_files, their_expanded_files));
        return sb.toString();
    }

    /**
     * Compute all the differences between the two vectors.
     * Return a vector of all the differences as follows:
     * result = unchanged, changed, added, deleted
     *
     * @param from starting Vector
     * @param to ending Vector
     *
     * @return result Vector containing the differences
     */
    protected static Vector computeDifferences(Vector from, Vector to) {
        Vector unchanged = new Vector();
        Vector added = new Vector();
        Vector deleted = new Vector();
        Vector changed = new Vector();
        Vector result = new Vector();

        result.addElement(changed);
        result.addElement(added);
        result.addElement(deleted);

        int size;

        // Do some simple checks if we have something to compare against
        // Everything in the vector is different
        //
        if (from == null) {
            // With no "from" list, everything in "to" is added. If both are null, all four result
            // vectors are empty.
            size = to == null ? 0 : to.size();
            for (int i = 0; i < size; i++) {
                added.addElement(to.elementAt(i));
            }
            result.insertElementAt(unchanged, 0);
            return result;
        }
        if (to == null) {
            size = from.size();
            for (int i = 0; i < size; i++) {
                deleted.addElement(from.elementAt(i));
            }
            result.insertElementAt(unchanged, 0);
            return result;
        }

        // Make local, re-orderable copies of our vectors
        //
        Vector from_files = (Vector) from.clone();
        Vector to_files = (Vector) to.clone();

        // Remove all entries that are unchanged: AppFiles with equal files,
        // other entries with exact matches
        //
        for (int i = 0; i < from_files.size(); i++) {
            Object our_obj = from_files.elementAt(i);
            if (our_obj instanceof AppFile) {
                int index = SortUtils.searchVector (to_files,
                        (AppFile) our_obj, true);
                if (index != -1) {
                    AppFile sample = (AppFile) to_files.elementAt(index);
                    if (sample.isEqualFile(our_obj)) {
                        unchanged.addElement(our_obj);
                        // Both sides drop the matched entry so it can't match again, and i steps
                        // back because the next element has moved into slot i.
                        from_files.removeElementAt(i);
                        to_files.removeElementAt(index);
                        i--;
                    }
                }
            } else {
                // Objects that are not AppFiles count as unchanged only when an equal element
                // exists in "to". removeElement drops just the first equal one, so duplicates pair
                // up one to one.
                if (to_files.removeElement(our_obj)) {
                    unchanged.addElement(our_obj);
                    from_files.removeElementAt(i);
                    i--;
                }
            }
        }

        // Find out who's different between the remaining files.  This basicly
        // compares all against all, which is bound to be N^2
        //
        for (int i = 0; i < from_files.size(); i++) {
            CommonInterface from_obj
                    = (CommonInterface) from_files.elementAt(i);
            for (int j = 0; j < to_files.size(); j++) {
                CommonInterface to_obj
                        = (CommonInterface) to_files.elementAt(j);
                if (from_obj.isChanged(to_obj)) {
                    // A changed pair is recorded twice: the new object goes in "changed" and the
                    // old one in "deleted". Each side is removed, so neither is reported again as
                    // added or deleted.
                    changed.addElement(to_obj);
                    deleted.addElement(from_obj);
                    from_files.removeElementAt(i);
                    to_files.removeElementAt(j);
                    // Stepping i back makes the outer loop revisit this index, which now holds the
                    // next unmatched element. Each from_obj pairs with at most one to_obj, the
                    // first one that isChanged accepts.
                    i--;
                    j--;
                    break;
                }
            }
        }

        // Anything left in the From object needs to be deleted,
        // anything left in the To object needs to be added
        //
        Object obj;
        for (int i = 0; i < from_files.size(); i++) {
            obj = from_files.elementAt(i);
            deleted.addElement(obj);
        }

        for (int j = 0; j < to_files.size(); j++) {
            obj = to_files.elementAt(j);
            added.addElement(obj);
        }

        // Insert the unchanged vector at the beginning
        result.insertElementAt(unchanged, 0);
        return result;
    }

    /**
     * Given two vectors, return a string detailing how to convert one into the
     * other.
     *
     * @param mine We are converting this
     * @param yours Into this
     *
     * @return result A string detailing the differences
     */
    protected static String differenceToString(Vector mine, Vector yours) {
        StringBuffer sb = new StringBuffer();
        int suffix = 0;

        Vector diffs = computeDifferences(mine, yours);
        Vector changed = (Vector) diffs.elementAt(1);
        for (int i = 0; i < changed.size(); i++) {
            CommonInterface key = (CommonInterface) changed.elementAt(i);
            sb.append("# CHANGED:\n" + key.getPropertiesFile(suffix, null));
            suffix++;
        }

        Vector added = (Vector) diffs.elementAt(2);
        for (int i = 0; i < added.size(); i++) {
            CommonInterface key = (CommonInterface) added.elementAt(i);
            sb.append("# ADDED:\n" + key.getPropertiesFile(suffix, null));
            suffix++;
        }

        Vector deleted = (Vector) diffs.elementAt(3);
        for (int i = 0; i < deleted.size(); i++) {
            CommonInterface key = (CommonInterface) deleted.elementAt(i);
            sb.append("# DELETED:\n"
                    + key.getPropertiesFile(i, "remove"));
        }
        return sb.toString();
    }

    public String getXML(final String indent) {
        // Jar contents are included by default.
        return getXML(indent, true);
    }
    /**
     * Generate an XML version of the class used inside Version.dtd
     *
     * @param indent string containing the number of tabs to use for
     * indentation
     * @param includeJarContents boolean should the contents of jars be included?
     * @return An XML version of the Version class
     */
    public String getXML(final String indent, boolean includeJarContents) {
        final StringBuffer sb = new StringBuffer();
        String indent_string = indent;

        // This is the main header comments.  Do simple appending
        // without using attributes
        //
        sb.append("<?xml version=\"1.0\"?>" + '\n');
        sb.append("<!DOCTYPE VERSION SYSTEM \"Version.dtd\">" + '\n');
        sb.append("<VERSION");
        if (id != null) {
            sb.append(" ID=\"" + XmlSupport.toCDATA(id) + "\"");
        }
        if (name != null) {
            sb.append (" NAME=\"" + XmlSupport.toCDATA (name) + "\"");
        }
        if (creationDate != null) {
            sb.append (" CREATIONDATE=\"" + XmlSupport.toCDATA
                       (PropertyUtils.writeLongDate (creationDate)) + "\"");
        }
        // platformIdentifier starts as "", so this attribute is written unless it was set to null.
        if (platformIdentifier != null) {
            sb.append (" PLATFORMIDENTIFIER=\""
                       + XmlSupport.toCDATA (platformIdentifier) + "\"");
        }

            // Child sections below are written with the caller's indent. The section comments
            // always use a single tab.
            sb.append (">" + '\n');

        // Add install information
        sb.append("\t<!-- Data used during the install of an version -->" + '\n');
        if (installData != null) {
            sb.append (installData.getXML(indent_string));
        }

        // Add the connection policy
        sb.append("\t<!-- Connection policy for this version -->" + '\n');
        if (connectionPolicy != null) {
            sb.append (connectionPolicy.getXML(indent_string));
        }

        // Add the update policy
        sb.append("\t<!-- Update policy for this version -->" + '\n');
        if (updatePolicy != null) {
            sb.append (updatePolicy.getXML(indent_string));
        }

        // Add 0 or more access control classes
        sb.append("\t<!-- Classes used to control access to this version -->" + '\n');
        if (accessControl != null) {
            sb.append (accessControl.getXML(indent_string));
        }

        // Add the contents of the version
        sb.append("\t<!-- All the platforms this version is available on -->" + '\n');
        if (platform != null) {
            sb.append (platform.getXML(indent_string, includeJarContents));
        }

        // Add the description information
        sb.append("\t<!-- A descripton for this version (optional) -->" + '\n');
        if (description != null) {
            sb.append(indent_string + "<DESCRIPTION>");
            sb.append(XmlSupport.toCDATA(description));
            sb.append("</DESCRIPTION>" + '\n');
        }
        sb.append("</VERSION>" + '\n');
        return sb.toString();
    }

    /**
     * Saves a version object to the specified file, suitable for reopening
     *
     * @param xmlFile Save to this location
     * @exception IOException if the file cannot be written
     */
    public void saveXMLToFile (File xmlFile)
            throws IOException {
        // Jar contents are included by default.
        saveXMLToFile(xmlFile, true);
    }

    /**
     * Saves a version object to the specified file, suitable for reopening
     *
     * @param xmlFile Save to this location
     * @param includeJarContents If true, the contents of jars are included
     * @exception IOException if the file cannot be written
     */
    public void saveXMLToFile (File xmlFile, boolean includeJarContents)
            throws IOException {
        String xml = getXML("\t", includeJarContents);
        // The XML declaration names no encoding, so readers assume UTF-8, the XML default. The
        // writer has to match it.
        Writer writer = new OutputStreamWriter(new FileOutputStream(xmlFile), "UTF8");
        try {
            writer.write(xml);
            writer.flush();
        } finally {
            writer.close();
        }
    }

    /* *********************** SAXDelegate Methods **************************
     *
     */
    public void characters(char[] buf, int offset, int len)
            throws SAXException {
        // While a sub element is being parsed, its text is not part of the description.
        if (delegate != null) {
            return;
        }

        if (inDescription) {
            String desc = new String(buf, offset, len);
            // SAX may deliver one text node in several chunks, so the chunks are appended. Any
            // description set before parsing is kept as a prefix.
            if (description != null) {
                desc = description + desc;
            }

            setDescription(desc);
        }
    }

    public void startElement(String uri, String localName,
                             String fullName, Attributes attrs)
            throws SAXException {
        // Non-namespace-aware parsers report an empty local name, so the full name is used for
        // matching.
        if (localName == null || localName.equals("")) {
            localName = fullName;
        }

        if (delegate != null) {
            delegate.startElement(uri, localName, fullName, attrs);
        } else {
            if (localName.equalsIgnoreCase(ourType)) {
                parseAttributes(attrs);
            } else {
                // A sub element becomes the delegate and gets every event until it reports itself
                // complete. DESCRIPTION yields no delegate, and its text is collected here through
                // inDescription.
                delegate = getSubElement(localName, attrs);
            }
        }
    }

    public void endElement(String uri, String localName,
                           String fullName)
            throws SAXException {
        if (localName == null || localName.equals("")) {
            localName = fullName;
        }

        if (delegate != null) {
            delegate.endElement(uri, localName, fullName);
            // Nested end tags also reach the delegate. It is released only once it reports itself
            // complete, so events are forwarded until its own end tag.
            if (delegate.isComplete()) {
                delegate = null;
            }
        } else {
            if (localName.equalsIgnoreCase(ourType)) {
                // Required children are verified before the version is marked complete.
                checkComplete();
                isComplete = true;
            } else if (localName.equalsIgnoreCase("description")) {
                inDescription = false;
            } else {
                // Any end tag arriving with no active delegate, other than VERSION or DESCRIPTION,
                // is an error.
                throw new SAXException("Element " + ourType + " got end of "
                        + localName + ".");
            }
        }
    }


    /* *********************** Parsing Methods **************************
     */
    /**
     * Parse out the Attributes for this class.  ID, NAME and CREATIONDATE
     * are required.
     *
     * @param attrs The set of attributes in the XML file
     * @exception SAXException If a an unknown attribute is seen or a
     * required one is missing
     */
    protected void parseAttributes(final Attributes attrs)
            throws SAXException {
        boolean haveID = false;
        boolean haveName = false;
        boolean haveDate = false;

        for (int i = 0; i < attrs.getLength(); i++) {
            String att_name = attrs.getLocalName(i);
            // Parsers that are not namespace aware leave the local name empty, so the qualified
            // name is used in its place.
            if (att_name == null || att_name.equals("")) {
                att_name = attrs.getQName(i);
            }

            final String att_value = attrs.getValue(i);
            if (att_name.equalsIgnoreCase("ID")) {
                setID(att_value);
                haveID = true;
            } else if (att_name.equalsIgnoreCase("NAME")) {
                setName (att_value);
                haveName = true;
            } else if (att_name.equalsIgnoreCase("CREATIONDATE")) {
                final long date = PropertyUtils.parseLongDate (att_value);
                // A parsed value of 0 is taken as failure, so a date that equals time 0 is
                // rejected as well.
                if (date == 0) {
                    throw new SAXException ("XML Error: Version CREATIONDATE can't be "
                                            + "parsed from '" + att_value + "'.");
                }
                setCreationDate (new Date (date));
                haveDate = true;
            } else if (att_name.equalsIgnoreCase("PLATFORMIDENTIFIER")) {
                setPlatformIdentifier (att_value);
            } else {
                // Any attribute outside ID, NAME, CREATIONDATE and PLATFORMIDENTIFIER fails the
                // parse. Names are matched case-insensitively.
                throw new SAXException("Unrecognized " + ourType
                        + " attribute \"" + att_name + "\" (\""
                        + attrs.getQName(i) + " / " + attrs.getURI(i) + "\").");
            }
        }

        // These checks run after all attributes are read, so their order in the element does not
        // matter. PLATFORMIDENTIFIER is the only optional one.
        if (! haveID) {
            throw new SAXException ("XML Error: Version ID is missing");
        }
        if (! haveName) {
            throw new SAXException ("XML Error: Version NAME is missing");
        }
        if (! haveDate) {
            throw new SAXException ("XML Error: Version CREATIONDATE is missing");
        }
    }

    /**
     * Find subelements and initialize an instance of the own which can
     * continue parsing the XML
     *
     * @param elementName The name of the element to examine
     * @param attrs The set of attributes for this element
     * @return a SAXDelegate which is capable of continuing the parsing
     * @throws SAXException if the elementName is not a legal subelement
     */
    protected SAXDelegate getSubElement(String elementName,
            Attributes attrs)
            throws SAXException {
        if (elementName.equalsIgnoreCase("INSTALLDATA")) {
            // A repeated element replaces the object built from the earlier one.
            installData = new InstallData(attrs);
            return installData;
        } else if (elementName.equalsIgnoreCase("CONNECTION")) {
            connectionPolicy = new ConnectionPolicy(attrs);
            return connectionPolicy;
        } else if (elementName.equalsIgnoreCase("UPDATE")) {
            updatePolicy = new UpdatePolicy(attrs);
            return updatePolicy;
        } else if (elementName.equalsIgnoreCase("ACCESS")) {
            accessControl = new AccessControl(attrs);
            return accessControl;
        } else if (elementName.equalsIgnoreCase("PLATFORM")) {
            platform = new Platform(attrs);
            return platform;
        } else if (elementName.equalsIgnoreCase("DESCRIPTION")) {
            // No delegate is returned, so text inside DESCRIPTION is handled by characters().
            inDescription = true;
            return null;
        } else {
            throw new SAXException("Unrecognized element \""
                                   + elementName + "\" in \"" + ourType + "\".");
        }
    }

    /**
     * After seeing an end tag, this method chearks to see if all of the
     * required elements and attributed have been filled in correctly.  It
     * throws an error if one is missing.
     *
     * @throws SAXException if required elements are missing
     */
    protected void checkComplete()
            throws SAXException {
        // Only presence is checked here. After the Attributes constructor nothing is created by
        // default, so each of these elements must appear in the XML.
        if (installData == null) {
            throw new SAXException ("XML Error: Version is missing INSTALLDATA tag");
        }
        if (connectionPolicy == null) {
            throw new SAXException ("XML Error: Version is missing CONNECTION tag");
        }
        if (updatePolicy == null) {
            throw new SAXException ("XML Error: Version is missing UPDATE tag");
        }
        if (accessControl == null) {
            throw new SAXException ("XML Error: Version is missing ACCESS tag");
        }
        if (platform == null) {
            throw new SAXException ("XML Error: Version is missing PLATFORM tag");
        }
    }
}
