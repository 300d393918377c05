package com.obnero.deploy.admin;

/**
 * This interface should be implemented by all form beans or components.
 * It is used to implement a simple form of UI Validation.
 */
public interface ValidatingObject {
	/**
	 * Adds a listener to the validatiing object, typically a panel
	 * @param listener the listener to be added
	 */
	public void addValidationListener(ValidationListener listener);
	/**
	 * removes a listener from the validatiing object, typically a panel
	 * @param listener the listener to be removed
	 */
	public void removeValidationListener(ValidationListener listener);
}
