package com.obnero.deploy.sam.admin;

/**
 * Contains build information for admin pages.
 */
public class FooterInfo {

	/**
	 * Gets build identification.
	 * @return product version and build number
	 */
	public String getBuildID() {
		// This string is the version and build number below joined together; keep all three in
		// step when changing one.
		return "DeploySam 2.6.0, Build: DD260-20030430-1026";
	}

	/**
	 * Gets build number.
	 * @return build number
	 */
	public String getBuildNumber() {
		return "DD260-20030430-1026";
	}

	/**
	 * Gets build version.
	 * @return product version
	 */
	public String getBuildVersion() {
		return "DeploySam 2.6.0";
	}
}
