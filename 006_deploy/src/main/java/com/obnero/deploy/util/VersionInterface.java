package com.obnero.deploy.util;

/**
 *  VersionInterface is used for validation of a class's framework for supporting versioning.
 *  The getVersion() method reports whatever version comparison mechanism makes sense for the object, if any.
 */
public interface VersionInterface
{

	/**
	 * Get the version of the object.
	 *
	 * @return The version of the object.
	 */
	public String getVersion();

	/**
	 * Get data specific to a type.
	 *
	 * @return Specific data to this type.
	 */
	public String getSpecificData();
}
