package com.obnero.deploy;

import java.util.List;

/**
 * Describes a data model used for display and editing of authorization
 * data.  The underlying data model is typically used as the "alternate
 * view" of the data.  Each Authorization component that implements
 * AuthorizationModel must fire events at appropriate times.
 *
 */

public interface AuthorizationModel extends AuthModel {

	public List getContexts();

	public List getUsers(Object context);

	/**
	 * Access is looked up per user within a context, using the values returned by getContexts and
	 * getUsers.
	 */
	public List getAccess(Object context, Object user);

	public void setAccess(Object context, Object user, List access);

}
