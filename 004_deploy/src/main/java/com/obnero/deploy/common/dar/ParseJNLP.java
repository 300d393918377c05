/*
 * Converts a web archive that carries a JNLP descriptor into a registration archive. createDar
 * unpacks the WAR, or a copy of standard input, into a temp directory and writes
 * META-INF/bundlename.txt. It parses the first .jnlp file listed in that directory into a Version
 * model and saves it as META-INF/version.xml, then removes WEB-INF and the manifest and re-zips
 * the tree without compression. Parsing reads the template and version fields set by createDar and
 * builds rootPlatform, which generatePlatform and addFilesToPlatform fill node by node, so
 * createDar must set those fields before any parse runs.
 */
package com.obnero.deploy.common.dar;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.XmlSupport;
import com.obnero.deploy.common.app.Admin;
import com.obnero.deploy.common.app.AppFile;
import com.obnero.deploy.common.app.ClassPath;
import com.obnero.deploy.common.app.ConnectionPolicy;
import com.obnero.deploy.common.app.EntryPoint;
import com.obnero.deploy.common.app.InstallData;
import com.obnero.deploy.common.app.JRE;
import com.obnero.deploy.common.app.Platform;
import com.obnero.deploy.common.app.SystemProperty;
import com.obnero.deploy.common.app.Vendor;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.common.dar.jnlp.ApplicationDesc;
import com.obnero.deploy.common.dar.jnlp.Descriptor;
import com.obnero.deploy.common.dar.jnlp.Information;
import com.obnero.deploy.common.dar.jnlp.J2se;
import com.obnero.deploy.common.dar.jnlp.JNLPFile;
import com.obnero.deploy.common.dar.jnlp.Jar;
import com.obnero.deploy.common.dar.jnlp.Nativelib;
import com.obnero.deploy.common.dar.jnlp.Property;
import com.obnero.deploy.common.dar.jnlp.Resources;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.VersionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 This class extracts all the pertinent information
 from a WAR file containing a JNLP file and stores it in a DAR file.
 */
public class ParseJNLP
{
	/**
	 Creates a registration (DAR) from a WAR file.

	 @param dar_file Fully qualified registration file path and name
	 @param war_file Fully qualified WAR file path and name
	 @param bundle_name Name of bundle for registration
	 @param version Version string of registration
	 @param template Fully qualified file name of version xml which
				will be used as the xml description
	 @exception DarFileAccessException is an error occured while trying
					to access the deploy archive
	 @exception DarXMLException is an error in the XML parsing/format
	 */
	public void createDar( String dar_file,
							   String war_file,
							   String bundle_name,
							   String version,
							   String template )
		throws DarFileAccessException, DarXMLException
	{
		// The arguments are stored in fields because parseJNLP and generatePlatform read template
		// and version later, so a second call on the same instance overwrites the first call's
		// state.
		dar = dar_file;
		war = war_file;
		bundle = bundle_name;
		this.version = version;
		this.template = template;

		File war_source = null;
		// "-" means the WAR is read from standard input; it is first copied to a temp file because
		// unzipWar takes a File.
		if ( war.equals( "-" ) )
		{
			war_source = saveStdin();
		}
		else
		{
			war_source = new File( war );
		}
		// Every step below works inside this directory, which is zipped and then deleted at the
		// end.
		File unpackDir = createTempDir();
		try
		{
			unzipWar( unpackDir, war_source );
		}
		finally
		{
			// Only the temporary copy of standard input is deleted, whether or not unzipping
			// succeeded; a named WAR file is left in place.
			if ( war.equals( "-" ) )
			{
				war_source.delete();
			}
		}

		// create META-INF
		File meta_dir = new File( unpackDir, "META-INF" );
		if ( ! meta_dir.exists() ||
			 ! meta_dir.isDirectory() )
		{
			// A plain file named META-INF would make mkdir fail, so it is removed first.
			if ( meta_dir.exists() )
			{
				meta_dir.delete();
			}
			meta_dir.mkdir();
		}

		// create bundlename.txt in this directory
		File bundle_txt = new File( meta_dir, "bundlename.txt" );
		if ( bundle_txt.exists() )
		{
			bundle_txt.delete();
		}
		Writer wr = null;
		try
		{
			// No charset is given, so the bundle name is written in the platform default encoding,
			// with no trailing newline.
			wr = new OutputStreamWriter(
							new FileOutputStream( bundle_txt ) );
			wr.write( bundle );
			wr.flush();
			// Closing here lets a failing close surface as DarFileAccessException; the second
			// close in finally then has no effect under the Closeable contract.
			wr.close();
		}
		catch ( IOException ioe )
		{
			String msg = MessageFormat.format( li.getString(
							"dar message cant create bundlename file" ),
								bundle_txt.getAbsolutePath() );
			throw new DarFileAccessException( msg, ioe );
		}
		finally
		{
			if ( wr != null )
			{
				try
				{
					wr.close();
				}
				catch ( IOException ignored )
				{
				}
			}
		}

		// Create version.xml in this directory
		SuffixFileFilter jnlpSuffix = new SuffixFileFilter( "jnlp" );
		// Only files directly in the unpacked root that pass the "jnlp" SuffixFileFilter are
		// considered, and only the first in listing order is parsed; with none, no version.xml is
		// written.
		File[] jnlpFiles = unpackDir.listFiles( jnlpSuffix );
		if ( jnlpFiles != null && jnlpFiles.length > 0 )
		{
			parseJNLP( unpackDir, jnlpFiles [ 0 ] );
		}

		// remove the WEB-INF now
		File webinf = new File( unpackDir, "WEB-INF" );
		// WEB-INF is removed only after parsing, so none of its contents go into the registration.
		if ( webinf.exists() )
		{
			FileUtils.deleteDirectory( webinf );
		}

		// remove manifest
		File manifest = new File( meta_dir, "MANIFEST.MF" );
		if ( manifest.exists() )
		{
			manifest.delete();
		}

		String zipName;
		if ( dar_file == null || dar_file.length() == 0 )
		{
			// Example: bundle "demo" with an empty dar_file gives "demo.dar", relative to the
			// working directory.
			zipName = new StringBuffer().append( bundle ).append( ".dar" ).toString();
		}
		else
		{
			zipName = dar_file;
		}
		OutputStream out_stream = null;
		// With "-" the archive streams to standard output, and zipName stays "-" for use in error
		// messages only.
		if ( "-".equals( dar_file ) )
		{
			out_stream = System.out;
		}
		else
		{
			File zipFile = new File( zipName );
			if ( zipFile.getParent() != null )
			{
				// Parent directories are created so that FileOutputStream can open an output path
				// in a directory that does not exist yet.
				File dirMaker = new File( zipFile.getParent() );
				dirMaker.mkdirs();
			}
			try
			{
				out_stream = new FileOutputStream( zipFile );
			}
			catch ( IOException ioe )
			{
				String msg = MessageFormat.format( li.getString(
							"dar error creating output" ),
								zipFile.getAbsolutePath() );
				throw new DarFileAccessException( msg, ioe );
			}
		}

		ZipOutputStream zipper = new ZipOutputStream( out_stream );
		// Entries are written at deflate level 0, so file data is not compressed.
		zipper.setLevel( Deflater.NO_COMPRESSION );
		// Entry names are built relative to the unpacked root, which is why the prefix starts
		// empty.
		findFiles( zipper, unpackDir, "" );
		try
		{
			zipper.flush();
			// Closing the ZipOutputStream also closes the underlying stream, including System.out
			// when the output is "-".
			zipper.close();
		}
		catch ( IOException ioe )
		{
			String msg = MessageFormat.format( li.getString(
							"dar error creating output" ),
								zipName );
			throw new DarFileAccessException( msg, ioe );
		}
		// The unpacked tree is removed only after the archive has been fully written and closed.
		FileUtils.deleteDirectory( unpackDir );
	}

	protected File createTempDir() throws DarFileAccessException
	{
		// The default temp location is tried first, then the current directory "."; only when both
		// return null does this throw.
		File tempDir = FileUtils.createTempFile(
					( String ) null, "ddconv", ".tmp" );
		if ( tempDir == null )
		{
			tempDir = FileUtils.createTempFile( ".", "ddconv", ".tmp" );
			if ( tempDir == null )
			{
				String msg = li.getString( "dar message unable to create temp file" );
				throw new DarFileAccessException( msg );
			}
		}
		return tempDir;
	}

	protected void findFiles( ZipOutputStream zos,
							  File directory,
							  String path )
	{
		// Recurses into each subdirectory with its name and File.separator added to the prefix;
		// directories add no entry of their own. Example: unpackDir/META-INF/version.xml becomes
		// "META-INF" + separator + "version.xml", so on a system whose separator is a backslash
		// the entry names contain backslashes.
		File[] fileList = directory.listFiles();
		for ( int i = 0; i < fileList.length; i++ )
		{
			if ( fileList[ i ].isDirectory() )
			{
				findFiles( zos,
						   fileList[ i ],
						   new StringBuffer().append( path ).append(
								 fileList[ i ].getName() ).append(
								 File.separator ).toString() );
			}
			else
			{
				FileUtils.addToZipStream( zos,
										  fileList[ i ],
										  new StringBuffer().append( path ).append(
										  fileList[ i ].getName() ).toString() );
			}
		}
	}

	protected File saveStdin() throws DarFileAccessException
	{
		// save stdin to a temporary file

		File temp_save = FileUtils.createTempFile(
						( String ) null, "dd", ".tmp" );
		if ( temp_save == null )
		{
			throw new DarFileAccessException( li.getString(
							"dar message unable to create temp file" ) );
		}
		if (! FileUtils.saveStreamToFile( System.in, temp_save ) )
		{
			temp_save.delete();
			throw new DarFileAccessException( li.getString(
							"dar message error saving input stream" ) );
		}
		return temp_save;
	}

	protected void unzipWar( File unpackDir, File unzipFile )
		throws DarFileAccessException
	{
		// Checking existence, regular-file status and readability first gives a missing path the
		// localized "war file not found" message rather than a generic extraction failure.
		if (! unzipFile.exists() ||
			! unzipFile.isFile() ||
			! unzipFile.canRead() )
		{
			String msg = li.getString( "dar message war file not found" );
			throw new DarFileAccessException( msg );
		}
		if (! FileUtils.unzipFile( unzipFile, unpackDir ) )
		{
			String msg = MessageFormat.format( li.getString(
						"dar message unable to extract war file" ),
							unzipFile.getAbsolutePath() );
			throw new DarFileAccessException( msg );
		}
	}

	/**
	 Parses the given JNLP file, deletes it afterwards,
	 and creates a version.xml file
	 */
	protected void parseJNLP( File unpackDir, File jnlp_file )
		throws DarFileAccessException, DarXMLException
	{
		InputSource jnlp_input = null;
		try
		{
			// An unreadable descriptor becomes DarFileAccessException naming the file's absolute
			// path.
			jnlp_input = XmlSupport.createInputSource( jnlp_file );
		}
		catch ( IOException ioe )
		{
			String msg = MessageFormat.format( li.getString(
				"dar message error loading jnlp" ), jnlp_file.getAbsolutePath() );
			throw new DarFileAccessException( msg, ioe );
		}

		try
		{
			this.parseJNLP( unpackDir, jnlp_input );
		}
		finally
		{
			// The descriptor is deleted whether parsing succeeds or throws, so it is never zipped
			// into the registration.
			jnlp_file.delete();
		}
	}

	protected void parseJNLP( File unpackDir, InputSource xmlSource )
		throws DarFileAccessException, DarXMLException
	{

		// Without a template the model starts empty; with one, the template's content is the base
		// that the JNLP data is merged into, and read or parse errors name the template file.
		if ( template == null || template.length() == 0 )
		{
			versionXML = new Version();
		}
		else
		{
			File xml_file = new File( template );
			try
			{
				versionXML = new Version( xml_file );
			}
			catch ( IOException ioe )
			{
				String msg = MessageFormat.format( li.getString(
					"dar message error reading xml file" ),
						xml_file.getAbsolutePath(), ioe.getMessage() );
				throw new DarFileAccessException( msg, ioe );
			}
			catch ( SAXException saxe )
			{
				String msg = MessageFormat.format( li.getString(
					"dar message error parsing xml file" ),
						xml_file.getAbsolutePath(), saxe.getMessage() );
				throw new DarXMLException( msg );
			}
		}
		InstallData installdata = versionXML.getInstallData();
		Vendor vendor;
		// Vendor defaults fill only a blank name or directory; a non-empty vendor from the JNLP
		// information element replaces the name later.
		if ( ( vendor = installdata.getVendor() ) == null )
		{
			vendor = new Vendor();
		}
		if ( vendor.getName() == null || vendor.getName().length() == 0 )
		{
			vendor.setName( "Example Corp." );
		}
		if ( vendor.getDirectory() == null ||
			 vendor.getDirectory().length() == 0 )
		{
			vendor.setDirectory( "examplecorp" );
		}
		installdata.setVendor( vendor );

		ConnectionPolicy connectionpolicy = versionXML.getConnectionPolicy();
		// The schedule interval is set to "0 0:0" even when a template supplied a value.
		connectionpolicy.setScheduleInterval( "0 0:0" );

		JNLPFile jfile = null;
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xmlr = sp.getXMLReader();
			// Validation and external general entities are turned off, and the entity resolver is
			// given the DTD text and name from JnlpDTD.
			xmlr.setFeature( "http://xml.org/sax/features/validation", false );
			xmlr.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			xmlr.setErrorHandler( new XmlSupport.ErrorPrinter() );
			xmlr.setEntityResolver( new XmlSupport.DTDStringResolver( JnlpDTD.getDTD(), JnlpDTD.getDTDName() ) );

			jfile = new JNLPFile();
			// JNLPFile is the SAX content handler, so after parse() it holds the resources,
			// descriptor and information read from the file.
			xmlr.setContentHandler( jfile );
			xmlr.parse( xmlSource );
		}
		catch ( ParserConfigurationException pce )
		{
			// Parser configuration and SAX errors become DarXMLException with "JNLP XML" as the
			// source label; I/O errors become DarFileAccessException.
			String msg = MessageFormat.format( li.getString(
					"dar message error parsing xml file" ), "JNLP XML", pce.getMessage() );
			throw new DarXMLException( msg );
		}
		catch ( SAXException saxe )
		{
			String msg = MessageFormat.format( li.getString(
					"dar message error parsing xml file" ), "JNLP XML", saxe.getMessage() );
			throw new DarXMLException( msg );
		}
		catch ( IOException ioe )
		{
			String msg = MessageFormat.format( li.getString(
					"dar message error reading xml file" ), "JNLP XML", ioe.getMessage() );
			throw new DarFileAccessException( msg, ioe );
		}

		if ( template != null && template.length() > 0 )
		{
			// With a template, the template's platform becomes the root and is renamed "all"
			// below; without one, a new root is attached to the model.
			rootPlatform = versionXML.getPlatform();
		}
		else
		{
			rootPlatform = new Platform();
			versionXML.setPlatform( rootPlatform );
		}
		rootPlatform.setName( "all" );

		Vector resourceList = jfile.getResources();
		for ( int i = 0; i < resourceList.size(); i++ )
		{
			Resources res = ( Resources ) resourceList.elementAt( i );
			String osName = res.getOS();
			String archName = res.getArch();

			// System properties are taken only from resources blocks that name neither os nor
			// arch, and are appended to any properties the template already has, duplicates
			// included. Every block, these included, then goes to generatePlatform.
			if ( osName == null && archName == null )
			{
				Vector props = res.getProperties();
				Vector sys_props = installdata.getSystemProps();
				for ( int j = 0; j < props.size(); j++ )
				{
					Property p = ( Property ) props.elementAt( j );
					SystemProperty sp = new SystemProperty();
					sp.setName( p.getName() );
					sp.setValue( p.getValue() );
					sys_props.addElement( sp );
				}
			}

			generatePlatform( unpackDir, res, osName, archName );
		}

		Descriptor desc = jfile.getDescriptor();
		// Only an application descriptor is accepted; any other descriptor type stops the
		// conversion.
		if (! ( desc instanceof ApplicationDesc ) )
		{
			String msg = "JNLP file is not an application.";
			throw new DarXMLException( msg );
		}
		ApplicationDesc ad = ( ApplicationDesc ) desc;
		String entry_name = ad.getMainClass();
		// Example: main class "com.acme.Main" gives entry name "Main", while the class name keeps
		// the full "com.acme.Main".
		if ( entry_name.indexOf( "." ) >= 0 )
		{
			entry_name = entry_name.substring( entry_name.lastIndexOf( "." ) + 1 );
		}
		String arguments = null;
		Vector args = ad.getArguments();
		// Arguments are joined with single spaces, so ["-a", "x"] becomes "-a x"; with no
		// arguments the value stays null.
		for ( int i = 0; i < args.size(); i++ )
		{
			String next_arg = ( String ) args.elementAt( i );
			if ( i == 0 )
			{
				arguments = next_arg;
			}
			else
			{
				arguments = new StringBuffer().append( arguments ).append( " " ).append(
							next_arg ).toString();
			}
		}
		EntryPoint entry = new EntryPoint();
		entry.setName( entry_name );
		entry.setClassName( ad.getMainClass() );
		entry.setArguments( arguments );
		// The entry point always goes on the root platform's JRE, which is created here if the
		// template had none.
		if ( rootPlatform.getJRE() == null )
		{
			rootPlatform.setJRE( new JRE() );
		}
		rootPlatform.getJRE().addEntryPoint( entry );

		// Only the first information element, and its first description, are used.
		Information info = jfile.getInformation( 0 );
		String vendor_name = info.getVendor();
		if ( vendor_name != null && vendor_name.length() != 0 )
		{
			versionXML.getInstallData().getVendor().setName( vendor_name );
		}
		if ( info.isOfflineAllowed() )
		{
			ConnectionPolicy cp = versionXML.getConnectionPolicy();
			// An offline-allowed information element sets access policy 2 on the connection
			// policy.
			cp.setAccessPolicy( 2 );
		}
		versionXML.setDescription( info.getDescription( 0 ).getDescriptionText() );

		// An explicit version always wins; otherwise a name from the template is kept, and "1.0.0"
		// is used only when that is blank too.
		if ( version == null || version.length() == 0 )
		{
			if ( versionXML.getName() == null || versionXML.getName().equals( "" ) )
			{
				versionXML.setName( "1.0.0" );
			}
		}
		else
		{
			versionXML.setName( version );
		}

		versionXML.setID( "1" );

		File meta_dir = new File( unpackDir, "META-INF" );
		// META-INF was created by createDar, so version.xml lands in the tree that is zipped
		// afterwards.
		File versionFile = new File( meta_dir, "version.xml" );
		try
		{
			versionXML.saveXMLToFile( versionFile );
		}
		catch ( IOException ioe )
		{
			throw new DarFileAccessException( ioe.getMessage(), ioe );
		}

	}

	protected void generatePlatform( File unpackDir,
									 Resources resource,
									 String osName,
									 String archName )
	{
		// os and arch are lowercased before matching. Examples: os "Windows XP" with arch "x86"
		// goes to all/windows/x86/xp, and os "Linux" with arch "i386" goes to all/unix/i386/linux.
		if ( osName != null )
		{
			osName = osName.toLowerCase();
		}
		if ( archName != null )
		{
			archName = archName.toLowerCase();
		}

		// Both values are computed once per resources block and passed to whichever node is chosen
		// below.
		String min_ver = getMinJREVersion( resource );
		Vector file_list = getLocalFiles( resource );
		boolean noTemplate = ( template == null || template.length() == 0 );

		// Resources without an os go straight onto the root platform "all".
		if ( osName == null )
		{
			addFilesToPlatform( rootPlatform,
								unpackDir,
								file_list,
								noTemplate,
								min_ver );

		}
		else if ( osName.startsWith( "windows" ) )
		{
			// A plain "windows", or a variant without an arch, goes on the windows node. A named
			// variant with an arch goes on windows/<arch>/<variant>. An unrecognised variant creates
			// the arch node but adds no files.
			Platform platformWin = getChildPlatform( rootPlatform, "windows" );
			if ( osName.endsWith( "windows" ) || archName == null )
			{
				addFilesToPlatform( platformWin,
									unpackDir,
									file_list,
									noTemplate,
									min_ver );
			}
			else
			{
				Platform windowsArch = getChildPlatform( platformWin, archName );
				String plat_name = null;
				if ( osName.endsWith( "95" ) )
				{
					plat_name = "95";
				}
				else if ( osName.endsWith( "98" ) )
				{
					plat_name = "98";
				}
				else if ( osName.endsWith( "me" ) )
				{
					plat_name = "me";
				}
				else if ( osName.endsWith( "nt" ) )
				{
					plat_name = "nt";
				}
				else if ( osName.endsWith( "2000" ) )
				{
					plat_name = "2000";
				}
				else if ( osName.endsWith( "xp" ) )
				{
					plat_name = "xp";
				}
				if ( plat_name != null )
				{
					Platform plat = getChildPlatform( windowsArch, plat_name );
					addFilesToPlatform( plat,
										unpackDir,
										file_list,
										noTemplate,
										min_ver );
				}
			}
		}
		else
		{
			// Any os that is not Windows counts as unix unless it starts with "mac" or "apple".
			// With an arch, the lowercased os string itself names the leaf node, so "Mac OS X"
			// with arch "ppc" goes to all/apple/ppc/mac os x.
			String type = "unix";
			if ( osName.startsWith( "mac" ) || osName.startsWith( "apple" ) )
			{
				type = "apple";
			}
			Platform platformType = getChildPlatform( rootPlatform, type );
			if ( archName == null )
			{
				addFilesToPlatform( platformType,
									unpackDir,
									file_list,
									noTemplate,
									min_ver );
			}
			else
			{
				Platform platformArch = getChildPlatform( platformType,
														  archName );
				Platform platformOS = getChildPlatform( platformArch,
														osName );
				addFilesToPlatform( platformOS,
									unpackDir,
									file_list,
									noTemplate,
									min_ver );
			}
		}
	}

	protected Vector getLocalFiles( Resources res )
	{
		// Jar hrefs are collected first, then native library hrefs, keeping duplicates; hrefs
		// containing "://" are left out, so only relative names that point into the unpacked tree
		// remain.
		Vector files = new Vector();
		Vector jars = res.getJars();
		for ( int i = 0; i < jars.size(); i++ )
		{
			Jar j = ( Jar ) jars.elementAt( i );
			String name = j.getHref();
			if ( name.indexOf( "://" ) < 0 )
			{
				files.add( name );
			}
		}
		Vector natives = res.getNativelibs();
		for ( int i = 0; i < natives.size(); i++ )
		{
			com.obnero.deploy.common.dar.jnlp.Nativelib n =
				( Nativelib ) natives.elementAt( i );
			String name = n.getHref();
			if ( name.indexOf( "://" ) < 0 )
			{
				files.add( name );
			}
		}
		return files;
	}

	protected String getMinJREVersion( Resources res )
	{
		// Keeps the lowest j2se version: the current minimum is replaced whenever
		// VersionUtils.compareVersionNames ranks it above the next one.
		String minver = null;
		Vector jres = res.getJ2se();
		for ( int i = 0; i < jres.size(); i++ )
		{
			J2se j = ( J2se ) jres.elementAt( i );
			String ver = j.getVersion();
			if ( minver == null ||
				 VersionUtils.compareVersionNames( minver, ver ) > 0  )
			{
				minver = ver;
			}
		}

		if ( minver != null )
		{
			// Example: "1.4" becomes "1.4.0*" and "1.4.2" becomes "1.4.2*"; with no j2se element
			// the result is "1.1.8*".
			if ( minver.length() == 3 )
			{
				minver = new StringBuffer().append( minver ).append( ".0" ).toString();
			}
			minver = new StringBuffer().append( minver ).append( "*" ).toString();
		}
		else
		{
			minver = "1.1.8*";
		}
		return minver;
	}

	protected void addFilesToPlatform( Platform plat,
									   File unpackDir,
									   Vector files,
									   boolean noTemplate,
									   String min_ver )
	{
		JRE jre = plat.getJRE();
		if ( jre == null )
		{
			jre = new JRE();
			plat.setJRE( jre );
		}
		// This is read before any files are added. Because the first qualifying call sets the
		// version, later resources blocks that map to the same platform leave it unchanged.
		boolean setJREVersion = ( jre.getVersion() == null ||
								  jre.getVersion().equals( "" ) );

		Vector classpaths = jre.getClassPaths();
		// Each local file, whether a jar or a native library, gets both a class path entry on the
		// platform's JRE and an AppFile pointing into the unpacked tree, named by its relative
		// href; repeated calls for one platform keep adding to both.
		for ( int i = 0; i < files.size(); i++ )
		{
			String filename = ( String ) files.elementAt( i );

			ClassPath cp = new ClassPath();
			cp.setFileName( filename );
			classpaths.add( cp );

			AppFile appfile = new AppFile(
						new File( unpackDir, filename ),
							null, false, false );
			appfile.setName( filename );
			plat.addFile( appfile );
		}
		// This runs only when no template was given and the JRE has no version yet. With a
		// template the JRE version is the template's.
		if ( noTemplate && setJREVersion )
		{
			jre.setVersion( min_ver );
		}
		// A platform with no admin gets one with an empty user name and password.
		if ( plat.getAdmin() == null )
		{
			Admin admin = new Admin();
			admin.setUserName( "" );
			admin.setPassword( "" );
			plat.setAdmin( admin );
		}
	}

	protected Platform getChildPlatform( Platform parent, String name )
	{
		// Looks up the child by name and creates and attaches it only when absent, so resources
		// blocks for the same os and arch share one node.
		Platform child = parent.getPlatform( name );
		if ( child == null )
		{
			child = new Platform();
			child.setName( name );
			parent.addPlatform( child );
		}
		return child;
	}

	/**
	 Constructs new <code>ParseJNLP</code> Object.
	 */
	public ParseJNLP()
	{
		// Registers this package's resource bundle with the default locale manager, so lookups
		// through li find the dar messages.
		JCLocaleManager.getDefault().add( "com.obnero.deploy.common.dar.resources.LocaleInfo" );
		String debug_on_temp = System.getProperty( "deploy.debug_on" );
		if ( debug_on_temp != null &&
			 debug_on_temp.equalsIgnoreCase( "true" ) )
		{
		}
		rootPlatform = null;
		versionXML = null;
	}

	protected String dar = null;
	protected String war = null;
	protected String bundle = null;
	protected String version = null;
	protected String template = null;

	/**
	 * Shared by every instance; the constructor's add registers the message bundle on this same
	 * default manager.
	 */
	protected static JCLocaleManager li = JCLocaleManager.getDefault();
	protected Platform rootPlatform;
	protected Version versionXML;

}
