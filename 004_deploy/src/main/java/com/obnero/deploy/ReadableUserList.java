package com.obnero.deploy;

import java.util.List;

/**
 * Describes an object that can return a List of users.
 *
 */

public interface ReadableUserList {
	/**
	 * This interface does not fix the element type of the returned List.
	 */
	public List getUsers();
}
