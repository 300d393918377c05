package com.obnero.deploy.util;

/**
 * Sort key wrapping a String for SortUtils, optionally compared without regard to case.
 *
 *@see    SortUtils
 */
public class StringCompare implements SortInterface
{
	protected String source;
	protected boolean ignoreCase;

	public StringCompare(String src)
	{
		this(src, false);
	}

	public StringCompare(String src, boolean ignore_case)
	{
		source = src;
		ignoreCase = ignore_case;
	}

	public String getString()
	{
		return source;
	}

	/**
	 * Compares with another StringCompare or a String; anything else sorts as equal.
	 */
	public int compareTo(Object object, boolean increasing)
	{
		String other = null;
		if (object instanceof StringCompare)
			other = ((StringCompare)object).source;
		else if (object instanceof String)
			other = (String)object;
		if (other == null || source == null)
			return 0;

		int result = ignoreCase ? source.compareToIgnoreCase(other) : source.compareTo(other);
		return increasing ? result : -result;
	}
}
