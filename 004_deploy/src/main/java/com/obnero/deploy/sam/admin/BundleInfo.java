package com.obnero.deploy.sam.admin;

import com.obnero.deploy.sam.servlet.Servlet;

import java.util.Vector;

/**
 * Lists the bundles in the running server's vault for the admin pages.
 */
public class BundleInfo {

	/** @return the bundle names; empty when the servlet is not running */
	public Vector getBundleListVector() {
		Vector list = new Vector();
		Servlet servlet = Servlet.getUniqueInstance();
		if (servlet == null) {
			return list;
		}
		String[] bundles = servlet.getVault().listBundles();
		for (int i = 0; bundles != null && i < bundles.length; i++) {
			list.addElement(bundles[i]);
		}
		return list;
	}
}
