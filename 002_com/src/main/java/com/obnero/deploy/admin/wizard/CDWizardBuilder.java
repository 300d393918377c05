package com.obnero.deploy.admin.wizard;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationModelException;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.admin.app.ApplicationTreeNode;
import com.obnero.deploy.admin.app.VersionTreeNode;
import com.obnero.deploy.admin.panels.InstallJRE;
import com.obnero.deploy.admin.platforms.JRETreeNode;
import com.obnero.deploy.admin.platforms.PlatformTreeNode;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.common.platforms.PlatformJRE;
import com.obnero.deploy.common.platforms.PlatformPlatform;
import com.obnero.deploy.common.platforms.Platforms;
import com.obnero.deploy.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Random;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

/**
*            CDWizardBuilder - takes input from the CDWizard and generates a cdimage (zip format
*            or directly into a directory if desired).
*/

public class CDWizardBuilder {

    protected DefaultWizardPage currentPage;
    protected Vector bundleList;
    protected Vector platformList;
    protected Vector jreList;
    protected String targetDir;
    protected boolean isCDImage;

    protected JCLocaleManager li = JCLocaleManager.getDefault();
    /**
     * Shared by every builder; createTempName draws its random names from this one generator.
     */
    protected static Random random = new Random();


    /**
    *         Builds the cd image from the selected bundles, platforms and installer JREs
    */

    protected void buildCD( Vector bundles, Vector platforms, Vector jres,
                            String directory, boolean buildCD
                          ) {
        // Progress and error messages collect here. A bundle that fails to download, validate or
        // build adds a line, and the build carries on with the next one. A failed download or
        // validation shows its own error; a DAR that cannot be built from the build directory and
        // a platform.xml that cannot be written show theirs here.
        StringBuffer results = new StringBuffer();
        // some initial setup things
        Administration admin = Administration.getAdministration();
        ApplicationTreeModel appModel = admin.getApplicationTreeModel();
        // With buildCD false the image is staged in a fresh temporary directory under the build
        // directory and zipped into the chosen directory at the end. With buildCD true it is
        // written straight into the chosen directory.
        File targetDir;
        if ( !buildCD )
            targetDir = FileUtils.createTempFile( admin.getBuildDirectory() );
        else
            targetDir = new File( directory );
        // create the image directory
        targetDir.mkdirs();
        // copy the cd image template from the director_home directory
        // to the target directory
        results.append( li.getString( "Wizard Build CD Status Build Image" ) );
        results.append( "\n" );
        File imageDir = new File( admin.getHomeDir(),
                                  new StringBuffer().append( "cdinstaller" )
                                  .append( File.separator )
                                  .append( "cdimage" )
                                  .toString()
                        );
        results.append( "\t" );
        results.append( MessageFormat.format( li.getString( "Wizard Build CD Status Copy Root" ),
                                              new Object[]{ imageDir.getAbsolutePath(),
                                                            targetDir.getAbsolutePath() } ) );
        results.append( "\n\n" );
        // The template goes in first; everything below is written into the same tree, under
        // deploydirector and jres.
        FileUtils.copyDirectory( imageDir, targetDir );

        // create some directories and download the two basic configuration files
        File samDir = new File( targetDir, "deploydirector" );
        samDir.mkdirs();
        results.append( li.getString( "Wizard Build CD Status Get Properties" ) );
        results.append( "\n" );
        admin.downloadFile( "cluster.properties", new File( samDir, "cluster.properties" ) );
        admin.downloadFile( "server.properties", new File( samDir, "server.properties" ) );
        File vaultDir = new File( samDir, "vault" );
        vaultDir.mkdirs();
        File jresDir = new File( samDir, "jres" );
        jresDir.mkdirs();

        // see if we have any bundles to process
        File dar;
        String ver_name;
        // A null bundle list only adds this message. The loop guard below skips the loop, and
        // DDCAM is still added afterwards.
        if ( bundles == null ) {
            results.append( li.getString( "Wizard Build CD Status No Bundles" ) );
            results.append( "\n" );
        }

        // note that we need to add the CAM regardless of if it is specified by
        // the user; to know this, we can do a loop over the bundles to determine
        // if we have it or we're adding it

        // cycle through the list of bundles (if any) and create DARs for each
        results.append( li.getString( "Wizard Build CD Stat Retrieve Bundles" ) );
        boolean haveCAM = false;
        // Holds the stems already given out, before ".dar" is added, so two bundles whose stripped
        // names match don't write the same vault file.
        Vector name_list = new Vector();
        for ( int i = 0; bundles != null && i < bundles.size(); i++ ) {
            VersionTreeNode verNode = ( VersionTreeNode )bundles.elementAt( i );
            Version version = verNode.getVersion();
            ApplicationTreeNode appNode = ( ApplicationTreeNode )verNode.getParent();
            Application app = appNode.getApplication();
            results.append( MessageFormat.format( li.getString( "Wizard Build CD Stat Download Bundle" ),
                                                  new Object[]{ app.getName(),
                                                                version.getName() } ) );
            results.append( "\n" );
            // This matches the raw application name and is set before the DAR is fetched. A DDCAM
            // bundle that then fails is not replaced by the automatic one below.
            if ( !haveCAM && app.getName().equals( "DDCAM" ) )
                haveCAM = true;
            // get a reasonable name for the dar file here (that isn't too long
            // or won't put us over the edge)
            String dar_name = stripName( app.getName() );
            // Stem rule: take the stripped name and cut it to 8 characters. Use a random name when
            // stripping leaves nothing or the stem is already taken. Example: "My Deploy-App"
            // becomes "MyDeployApp", then "MyDeploy", so the file is MyDeploy.dar.
            if ( dar_name.length() == 0 )
                dar_name = createTempName();
            else
                if ( dar_name.length() > 8 )
                    dar_name = dar_name.substring( 0, 8 );
            if ( name_list.contains( dar_name ) )
                dar_name = createTempName();
            name_list.add( dar_name );
            dar_name = new StringBuffer().append( dar_name ).append( ".dar" ).toString();
            File dar_file = new File( vaultDir, dar_name );
            // Server versions are fetched as a ready DAR. Local versions must first pass upload
            // validation and are then built into a DAR.
            if ( version.isServerVersion() ) {
                if ( !appModel.downloadDAR( app, version, dar_file ) ) {
                    results.append( MessageFormat.format( li.getString( "Wizard Build CD Stat Download Failed" ),
                                                          new Object[]{ app.getName() } ) );
                    results.append( "\n" );
                    continue;
                }
                results.append( MessageFormat.format( li.getString( "Wizard Build CD Stat DAR Successful" ),
                                                      new Object[]{ version.getName(),
                                                                    app.getName() } ) );
                results.append( "\n" );
            }
            else {
                if ( !appModel.validateBundleForUpload( app, version ) ) {
                    results.append( MessageFormat.format( li.getString( "Wizard Build CD Stat Local Not Valid" ),
                                                          new Object[]{ version.getName(),
                                                                        app.getName() } ) );
                    results.append( "\n" );
                    continue;
                }
                try { appModel.createDARFromBuild( app.getName(), version.getName(), dar_file ); }
                catch ( ApplicationModelException ame ) {
                    String error = MessageFormat.format( li.getString( "Wizard Build CD Stat Local DAR Error" ),
                                                         new Object[]{ app.getName(),
                                                                       version.getName() } );
                    results.append( error );
                    results.append( "\n" );
                    ProgressManager.showMessageDialog( error + "\n" + ame.getMessage(),
                                                       li.getString( "Message Error" ), JOptionPane.ERROR_MESSAGE );
                    continue;
                }
                results.append( MessageFormat.format( li.getString( "Wizard Build CD Stat DAR Successful" ),
                                                      new Object[]{ version.getName(), app.getName() } ) );
                results.append( "\n" );
            }
        }

        if ( !haveCAM ) {
            // if it's not present, add the first version listed by the server
            Vector ver_list = appModel.getVersionListFromServer( "DDCAM" );
            // The server must list at least one DDCAM version; an empty list makes elementAt
            // throw.
            ver_name = ( String )ver_list.elementAt( 0 );
            results.append( MessageFormat.format( li.getString( "Wizard Build CD Status Auto Add CAM" ),
                                                  new Object[]{ ver_name } ) );
            results.append( "\n" );
            dar = new File( vaultDir, "ddcam.dar" );
            // A bundle whose stem is "ddcam" would already own this file, so a random name keeps
            // both.
            if ( dar.exists() )
                dar = new File( vaultDir, new StringBuffer().append( createTempName() )
                                .append( ".dar" ).toString() );
            if ( !appModel.downloadDAR( "DDCAM", ver_name, dar ) ) {
                results.append( MessageFormat.format( li.getString( "Wizard Build CD Stat CAM Downld Fail" ),
                                                      new Object[]{ ver_name } ) );
                results.append( "\n" );
            }
        }

        // start handling the platform stuff
        results.append( li.getString( "Wizard Build CD Stat Retrieve JREs" ) );
        results.append( "\n" );
        if ( platforms != null ) {
            Platforms platform_tree = new Platforms();
            for ( int i = 0; i < platforms.size(); i++ ) {
                // get the jre info we're going to want to manipulate
                JRETreeNode jre_node = ( JRETreeNode )platforms.elementAt( i );
                // cycle through the tree path and create the nodes if they don't exist
                // skip the root node and the JRE node at the end of the path
                // first pull out the node and check to see whether or not it already exists
                // (cycle through the children until we fail to find one)
                // start at the root
                PlatformPlatform curr_platform = platform_tree.getRootPlatform();
                String path = "";
                TreeNode[] node_path = jre_node.getPath();
                // Index 0 is the root and the last entry is the JRE node itself, so only the
                // platform levels in between are mirrored into platform_tree. A child with the
                // same short name is reused, so JREs on a shared platform sit under one node.
                for ( int j = 1; j < node_path.length - 1; j++ ) {
                    PlatformTreeNode plat_node = ( PlatformTreeNode )node_path[j];
                    PlatformPlatform platform = plat_node.getPlatform();
                    path = new StringBuffer().append( path )
                           .append( platform.getShortName() )
                           .append( File.separator )
                           .toString();
                    Vector children = curr_platform.getPlatformList();
                    boolean child_found = false;
                    for ( int k = 0; k < children.size(); k++ ) {
                        PlatformPlatform child = ( PlatformPlatform )children.elementAt( k );
                        if ( child.getShortName().equals( platform.getShortName() ) ) {
                            curr_platform = child;
                            child_found = true;
                            break;
                        }
                    }
                    if ( !child_found ) {
                        // we need to add this node as a child of the current node
                        PlatformPlatform new_child = new PlatformPlatform();
                        new_child.setShortName( platform.getShortName() );
                        curr_platform.addPlatform( new_child );
                        curr_platform = new_child;
                    }
                }
                // when we break out here, we have a JRE node below this node
                // copy the jre parts and create a JRE for it
                PlatformJRE jre = jre_node.getJRE();
                path = new StringBuffer().append( path )
                       .append( jre.getVendor() )
                       .append( File.separator )
                       .toString();
                // source_path keeps the version as written and names the JRE on the server or in
                // the build directory. The local directory swaps dots for underscores. For
                // platforms a and b, vendor v and version 1.3.1, the source is a/b/v/1.3.1 and the
                // target is jres/a/b/v/1_3_1 under deploydirector.
                // lower case, as the server and addJRE name JRE directories (PlatformJRE.getDirectory)
                String source_path = new StringBuffer().append( path ).append( jre.getVersion() ).toString().toLowerCase();
                path = new StringBuffer().append( path )
                       .append( jre.getVersion().replace( '.', '_' ) ).toString();
                PlatformJRE new_jre = new PlatformJRE();
                new_jre.setClassPaths( jre.getClassPaths() );
                new_jre.setExecutableName( jre.getExecutableName() );
                new_jre.setFormat( jre.getFormat() );
                new_jre.setServerJRE( jre.isServerJRE() );
                new_jre.setVendor( jre.getVendor() );
                new_jre.setVersion( jre.getVersion() );
                curr_platform.addJRE( new_jre );
                File platformDir = new File( jresDir, path );
                platformDir.mkdirs();
                // Server JREs are downloaded as prebuilt.zip; other JREs are copied as jre.zip
                // from the local build directory.
                if ( jre.isServerJRE() ) {
                    File jreTarget = new File( platformDir, "prebuilt.zip" );
                    source_path = new StringBuffer().append( "jres" ).append( File.separator )
                                  .append( source_path ).append( File.separator )
                                  .append( "prebuilt.zip" ).toString();
                    admin.downloadFile( source_path, jreTarget );
                }
                else {
                    File jreTarget = new File( platformDir, "jre.zip" );
                    source_path = new StringBuffer().append( "jres" ).append( File.separator )
                                  .append( source_path ).append( File.separator )
                                  .append( "jre.zip" ).toString();
                    File source_file = new File( admin.getBuildDirectory(), source_path );
                    FileUtils.copyFiles( source_file, jreTarget );
                }
                // translate the platform to something that's human readable
                JRETreeNode jre_info = ( JRETreeNode )platforms.elementAt( i );
                PlatformTreeNode os_plat = ( PlatformTreeNode )jre_info.getParent();
                PlatformTreeNode arch_plat = ( PlatformTreeNode )os_plat.getParent();
                // The message wants architecture then OS. When the grandparent is "windows", the
                // OS level sits above the architecture, so the two are swapped.
                if ( arch_plat.getPlatform().getShortName().equals( "windows" ) ) {
                    PlatformTreeNode temp = os_plat;
                    os_plat = arch_plat;
                    arch_plat = temp;
                }
                results.append( MessageFormat.format( li.getString( "Wizard Build CD Stat Added JRE" ),
                                                      new Object[]{ arch_plat.getPlatform().getShortName(),
                                                                    os_plat.getPlatform().getShortName(),
                                                                    jre_info.getJRE().getVendor(),
                                                                    jre_info.getJRE().getVersion() } ) );
                results.append( "\n" );
            }
            // save off the platform details
            try {
                File platform_xml = new File( samDir, "platform.xml" );
                // Written only when a platform list was given; a failure is reported and the build
                // goes on.
                platform_tree.saveXMLToFile( platform_xml );
            }
            catch ( IOException ioe ) {
                results.append( li.getString( "Wizard Build CD Stat Pltfrm XML Fail" ) );
                results.append( "\n" );
                ProgressManager.showMessageDialog( li.getString( "Wizard Build CD Stat Pltfrm XML Fail" ),
                                                   li.getString( "Message Error" ), JOptionPane.ERROR_MESSAGE );
            }
        }

        // now we need to add those JREs used by the installer
        results.append( li.getString( "Wizard Build CD Stat Add Install JREs" ) );
        File installerJREs = new File( targetDir, "jres" );
        if ( jres != null ) {
            for ( int i = 0; i < jres.size(); i++ ) {
                InstallJRE jre = ( InstallJRE )jres.elementAt( i );
                File destination = null;
                // Installer JREs go to jres/windows/<arch>/sun for Windows and
                // jres/unix/<arch>/<os> otherwise. They sit at the top of the image, not under
                // deploydirector.
                if ( jre.getOsName().equals( "windows" ) )
                    destination = new File( installerJREs,
                                            new StringBuffer().append( "windows" ).append( File.separator )
                                            .append( jre.getArchName() ).append( File.separator )
                                            .append( "sun" ).toString() );
                else
                    destination = new File( installerJREs,
                                            new StringBuffer().append( "unix" ).append( File.separator )
                                            .append( jre.getArchName() ).append( File.separator )
                                            .append( jre.getOsName() ).toString() );
                destination.mkdirs();
                // the location is given as "source:path"
                String location = jre.getLocation();
                // The split is at the first colon, so the path part may hold further colons. A
                // location with no colon makes substring throw.
                int delimiter = location.indexOf( ":" );
                String source = location.substring( 0, delimiter );
                location = location.substring( delimiter + 1 );
                if ( source.equals( "vault" ) ) {
                    // A vault JRE arrives as prebuilt.zip wrapping jre.zip. The outer zip is
                    // unpacked in a temp directory so only the inner JRE contents land in the
                    // destination, and the temp directory is then removed.
                    File tmp_dest = new File( destination, "temp" );
                    tmp_dest.mkdirs();
                    File download = new File( tmp_dest, "prebuilt.zip" );
                    location = new StringBuffer().append( "jres" ).append( File.separator )
                               .append( location ).append( File.separator ).append( "prebuilt.zip" )
                               .toString();
                    admin.downloadFile( location, download );
                    FileUtils.unzipFile( download, tmp_dest );
                    File jre_zip = new File( tmp_dest, "jre.zip" );
                    // extract the inner jre zip into the destination and
                    // treat it as an already extracted jre
                    FileUtils.unzipFile( jre_zip, destination );
                    FileUtils.deleteDirectory( tmp_dest );
                }
                else {
                    // Any other source is taken as a local directory and copied as is.
                    File source_dir = new File( location );
                    FileUtils.copyDirectory( source_dir, destination );
                }
            }
        }
        // if we were told to only create the cdimage, we don't need
        // to do the following stuff
        if ( !buildCD ) {
            results.append( li.getString( "Wizard Build CD Status Zip CD Image" ) );
            results.append( "\n" );
            // The zip goes into the chosen directory, not into the staging directory it is built
            // from.
            File zip_file = new File( directory, "cdimage.zip" );
            FileUtils.createZip( targetDir, zip_file );
            results.append( MessageFormat.format( li.getString( "Wizard Build CD Status Zip Finished" ),
                                                  new Object[]{ zip_file.getAbsolutePath() } ) );
            results.append( "\n" );
        }
        else {
            results.append( MessageFormat.format( li.getString( "Wizard Build CD Status CD Finished" ),
                                                  new Object[]{ directory } ) );
            results.append( "\n" );
        }
        results.append( li.getString( "Wizard Build CD Status CD Complete" ) );
    }


    /**
    *         Strip out the application name to something that doesn't have
    *         any special characters in it
    */

    protected String stripName( String original ) {
        StringBuffer sb = new StringBuffer();
        // Keeps only letters, digits and underscores, so "a-b c_1" gives "abc_1". An empty or
        // all-symbol name gives an empty string.
        for ( int i = 0; i < original.length(); i++ ) {
            char c = original.charAt( i );
            if ( Character.isLetterOrDigit( c ) || ( c == '_' ) )
                sb.append( c );
        }
        return sb.toString();
    }


    /**
    *         Creates a random name prefixed by "bn" followed by six hex digits
    */

    protected String createTempName() {
        // get an initial unique sequence
        int sequence = random.nextInt() & 0x00ffffff;
        // Masking to 24 bits leaves at most six hex digits, and shorter values are padded with
        // leading zeros. The name is therefore always eight characters, within the stem limit.
        // Example: 0xabc gives "abc", padded to "000abc", result "bn000abc".
        String name = Integer.toHexString( sequence );
        if ( name.length() > 6 )
            name = name.substring( name.length() - 6 );
        else
            if ( name.length() < 6 )
                name = new StringBuffer().append( "000000".substring( name.length() ) ).append( name )
                       .toString();
        name = new StringBuffer().append( "bn" ).append( name ).toString();
        return name;
    }


}
