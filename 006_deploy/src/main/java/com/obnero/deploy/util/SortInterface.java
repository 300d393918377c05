package com.obnero.deploy.util;

/**
 *  SortInterface defines the signature needed for objects to be included in a Vector for sorting with
 *  SortUtils.  Any class implementing the interface can define its own compareTo method.
 *
 *@see    SortUtils
 */
public interface SortInterface
{
	/**
	 *  Compare this object to another of whatever instance for use in sorting operations.
	 *
	 *@param  object     the object to compare to
	 *@param  increasing sort direction (true=increasing sort)
	 *@return            0 if the objects are the same in sort order, positive if this object is greater compared to
	 *      <i>object</i>, negative if less
	 */
	int compareTo(Object object, boolean increasing);
}
