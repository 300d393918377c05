package com.obnero.deploy.sam.admin;

/**
 * Handles dynamic admin install bundle input variables. Inherits attributes/functions 
 * from JSPSupport that required variables for DD admin pages. Fills bundle widget in admin 
 * interface, within navigation panel.
 */
public class BundleExport extends JSPSupport {
	/** Bundle name */
	protected String bundle = null;

	/**
	 * Resets all data attributes.
	 * @see com.obnero.deploy.sam.admin.JSPSupport#refresh()
	 */
	public void refresh() {
		// super.refresh() runs first so the base state is reset, then the bundle; after this
		// validate() fails until setBundle() is called again.
		super.refresh();
		bundle = null;
	}

	/**
	 * See if user input to select bundle is valid 
	 * @see com.obnero.deploy.sam.admin.JSPSupport#validate()
	 */
	public boolean validate() {
		// Only null is rejected here; an empty string from the form still passes.
		if (bundle == null) {
			errMessage = "You must select an app to continue<br>";
			return false;
		}

		return true;
	}

	/** Sets name of bundle */
	public void setBundle(String name) {
		bundle = name;
	}

	/** Gets name of bundle */
	public String getBundle() {
		return bundle;
	}
}
