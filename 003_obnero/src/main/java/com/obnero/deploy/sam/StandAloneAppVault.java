package com.obnero.deploy.sam;

import com.obnero.deploy.common.dar.DARFile;
import com.obnero.deploy.common.platforms.Platforms;
import com.obnero.deploy.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The vault of an installer CD, read without a server. The CD's base
 * directory (system property StandAloneServerBasedir, set by
 * DiskCommunications) holds either a vault in the server's layout
 * (vault/bundles.lst) or, as the admin tool's CD builder writes it,
 * one DAR file per bundle in vault/. DARs are expanded once into a vault in
 * a temporary directory (removed when the VM exits); the JREs are still read
 * from the CD's jres directory.
 */
public class StandAloneAppVault extends FileAppVault
{
	/** The CD's base directory when the DARs were expanded elsewhere */
	protected File cdBase = null;

	public StandAloneAppVault()
	{
		vault_name = "standalone";
	}

	public void setLocation(String location) throws FileNotFoundException
	{
		if (location == null) location = System.getProperty("StandAloneServerBasedir");
		if (location == null) throw new FileNotFoundException("Provided base directory name is null or empty.");
		File[] dars = new File(location, "vault").listFiles(new java.io.FilenameFilter() {
			public boolean accept(File dir, String name) { return name.toLowerCase().endsWith(".dar"); }
		});
		if (new File(location, "vault" + File.separator + "bundles.lst").exists() || dars == null || dars.length == 0)
		{
			super.setLocation(location);
			return;
		}
		cdBase = new File(location);
		try
		{
			final File base = File.createTempFile("ddcd", "");
			base.delete();
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() { FileUtils.deleteDirectory(base); }
			});
			File vault = new File(base, "vault");
			vault.mkdirs();
			FileWriter bundles = new FileWriter(new File(vault, "bundles.lst"));
			java.util.Vector listed = new java.util.Vector();
			try
			{
			for (int i = 0; i < dars.length; i++)
			{
				DARFile dar = new DARFile(dars[i]);
				dar.load();
				if (dar.getBundleName() == null || dar.getVersionName() == null) continue;
				File appDir = new File(vault, dar.getBundleName().toLowerCase());
				File verDir = new File(appDir, dar.getVersionName().toLowerCase());
				if (!FileUtils.unzipFile(dars[i], verDir))
					throw new FileNotFoundException("Cannot expand " + dars[i].getAbsolutePath());
				// as the server's DARReceiver: META-INF/version.xml becomes the version's XML
				new File(verDir, "META-INF" + File.separator + "version.xml").renameTo(new File(verDir, "version.xml"));
				FileUtils.deleteDirectory(new File(verDir, "META-INF"));
				FileWriter versions = new FileWriter(new File(appDir, "versions.lst"), true);
				versions.write(dar.getVersionName() + "\n");
				versions.close();
				if (!listed.contains(appDir))
				{
					listed.addElement(appDir);
					bundles.write(dar.getBundleName() + "\n");
				}
			}
			} finally
			{
				bundles.close();
			}
			File platforms = new File(cdBase, "platform.xml");
			if (platforms.canRead())
				FileUtils.copyFiles(platforms, new File(base, "platform.xml"));
			else
				new Platforms().saveXMLToFile(new File(base, "platform.xml"));
			super.setLocation(base.getAbsolutePath());
		} catch (IOException e)
		{
			throw new FileNotFoundException("Cannot read the CD vault: " + e.getMessage());
		}
	}

	/** JREs stay on the CD, which is not written to. */
	public File getJREBaseDirectory(String platform_name, String vendor, String version, boolean create)
	{
		File dir = super.getJREBaseDirectory(platform_name, vendor, version, cdBase == null && create);
		if (dir == null || cdBase == null) return dir;
		return new File(cdBase, dir.getPath().substring(basedir.getPath().length()));
	}

	/**
	 * True if the CAM (bundle DDCAM) is in the vault.
	 */
	public boolean isCAMPresent()
	{
		return getApplication("DDCAM") != null;
	}
}
