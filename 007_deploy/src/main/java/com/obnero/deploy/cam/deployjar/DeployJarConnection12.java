/*
 * Same jar-entry connection as DeployJarConnection11, except that getPermission returns null
 * instead of the URLConnection default.
 */
package com.obnero.deploy.cam.deployjar;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.Permission;

public class DeployJarConnection12 extends DeployJarConnection11 {
	public DeployJarConnection12( URL u ) throws MalformedURLException {
		super( u );
	}

	public Permission getPermission( ) {
		return null;
	}
}
