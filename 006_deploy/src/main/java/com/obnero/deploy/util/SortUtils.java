package com.obnero.deploy.util;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Class that implements a simple sort algorithm.
 *
 *@see    SortInterface
 */
public class SortUtils
{
	/**
	 *  Sort a delimited String into increasing order.
	 *
	 *@param  string_to_sort  The String delimited by <i>this</i> char to be sorted.
	 *@param  delimiter       delimiter character for the String
	 *@return                 the sorted String
	 */
	public static String sortDelimitedString(String string_to_sort, char delimiter)
	{
		return sortDelimitedString(string_to_sort, delimiter, true);
	}

	/**
	 *  Sort a delimited String into a caller-specified order
	 *
	 *@param  string_to_sort The String delimited by <i>this</i> char to be sorted.
	 *@param  delimiter      delimiter character for the String
	 *@param  increasing     true to sort by increasing sort order
	 *@return                The sorted String
	 */
	public static String sortDelimitedString(String string_to_sort, char delimiter, boolean increasing)
	{
		ParameterCheck.nonNull(string_to_sort);

		// StringTokenizer skips empty tokens, so runs of delimiters collapse and leading or
		// trailing ones vanish: "b,,a," sorts to "a,b".
		StringTokenizer string_toker = new StringTokenizer(string_to_sort,
				new Character(delimiter).toString());

		// countTokens() equals the number of tokens the loop below reads, so the array is filled
		// exactly.
		int expected_capacity = string_toker.countTokens();
		SortInterface[] vector_of_strings = new SortInterface[expected_capacity];

		int cnt = 0;
		while (string_toker.hasMoreTokens())
		{
			vector_of_strings[cnt++] = new StringCompare(string_toker.nextToken());
		}

		// For empty or delimiter-only input the array is empty and end is -1. sortArray returns at
		// once and the result is "".
		sortArray(vector_of_strings, 0, vector_of_strings.length - 1, increasing);

		StringBuffer sorted_string = new StringBuffer();

		for (int j = 0; j < vector_of_strings.length; j++)
		{
			sorted_string.append(((StringCompare)(vector_of_strings[j])).getString());

			// The delimiter goes only between elements, never after the last.
			if (j < vector_of_strings.length - 1)
			{
				sorted_string.append(delimiter);
			}
		}

		return (sorted_string.toString());
	}

	/**
	 * Sort a String array into alpha order
	 *
	 * @param string_array The String array to sort.
	 * @param increasing Sort order.<br> if true, order is 1, 2, 3, ... ; <br> if false, order is 3, 2, 1, ... <br>
	 * @param ci_sort If true the sort is case insensitive, case sensitive otherwise
	 * @return Sorted String array.
	 */
	static public String[] sortStringArray(String string_array[], boolean increasing, boolean ci_sort)
	{
		ParameterCheck.nonNull(string_array);

		SortInterface sort_array[] = new SortInterface[string_array.length];

		for (int i = 0; i < string_array.length; i++)
		{
			sort_array[i] = (SortInterface)(new StringCompare(string_array[i], ci_sort));
		}

		sortArray(sort_array, 0, sort_array.length - 1, increasing);

		String sorted_string_array[] = new String[sort_array.length];

		for (int i = 0; i < sort_array.length; i++)
		{
			sorted_string_array[i] = ((StringCompare)(sort_array[i])).getString();
		}
		return (sorted_string_array);
	}

	/**
	 * Sort a Vector containing Strings only.  Default sort order is ascending and not case-insensitive
	 *
	 * @param string_vector Vector containing only Strings.
	 * @return A sorted Vector
	 */
	static public Vector sortStringVector(Vector string_vector)
	{
		return sortStringVector(string_vector, true, false);
	}

	/**
	 * Sort a Vector containing Strings only in a caller-specified order
	 *
	 * @param string_vector Vector containing only Strings.
	 * @param increasing Whether to sort in increasing or decreasing order
	 * @param ci_sort If true the sort is case insensitive, case sensitive otherwise
	 * @return A sorted Vector
	 */
	static public Vector sortStringVector(Vector string_vector, boolean increasing, boolean ci_sort)
	{
		ParameterCheck.nonNull(string_vector);

		int numElements = string_vector.size();
		SortInterface[] sort_array = new SortInterface[numElements];

		for (int i = 0; i < numElements; i++)
		{
			// Each element is cast to String, so any other type throws ClassCastException.
			sort_array[i] = (SortInterface)(new StringCompare((String)(string_vector.elementAt(i)), ci_sort));
		}

		sortArray(sort_array, 0, sort_array.length - 1, increasing);

		Vector sorted_string_vector = new Vector(numElements);

		for (int i = 0; i < numElements; i++)
		{
			// Inserting at i while the Vector holds i elements appends in sorted order.
			sorted_string_vector.insertElementAt(((StringCompare)sort_array[i]).getString(), i);
		}

		return (sorted_string_vector);
	}

	/**
	 * Sort a Vector of SortInterface objects in increasing sort order
	 *
	 * @param abstract_vector Vector of objects that implement the SortInterface.
	 * @return A sorted Vector
	 * @throws IllegalArgumentException if the first element in the vector does not implement the SortInterface
	 *
	 * @see SortInterface
	 * @see VersionInterface
	 * @see StringCompare
	 */
	static public Vector sortVector(Vector abstract_vector)
	{
		return sortVector(abstract_vector, true);
	}

	/**
	 * Sort a Vector of SortInterface objects in a caller-specified order
	 *
	 * @param abstract_vector The Vector of objects that implement the SortInterface.
	 * @param increasing Whether to sort in increasing or decreasing order
	 * @return A sorted Vector
	 * @throws IllegalArgumentException if the first element in the vector does not implement the SortInterface
	 *
	 * @see SortInterface
	 * @see VersionInterface
	 * @see StringCompare
	 */
	static public Vector sortVector(Vector abstract_vector, boolean increasing)
	{
		ParameterCheck.nonNull(abstract_vector);

		// Only the first element is checked here. A later element not implementing SortInterface
		// makes copyInto throw ArrayStoreException.
		if (abstract_vector.size() > 0 && !(abstract_vector.elementAt(0) instanceof SortInterface))
			throw new IllegalArgumentException("Elements in the Vector to be sorted must implement SortInterface");

		int abstract_vec_sz = abstract_vector.size();
		// Sizes 0 and 1 return the caller's own Vector. Larger inputs return a new Vector and
		// leave the original unmodified.
		if (abstract_vec_sz == 0 || abstract_vec_sz == 1)
			return (abstract_vector);

		SortInterface[] sort_array = new SortInterface[abstract_vec_sz];

		abstract_vector.copyInto(sort_array);

		sortArray(sort_array, 0, sort_array.length - 1, increasing);

		Vector sorted_abstract_vector = new Vector(abstract_vec_sz);

		for (int i = 0; i < abstract_vec_sz; i++)
		{
			sorted_abstract_vector.insertElementAt(sort_array[i], i);
		}

		return (sorted_abstract_vector);
	}

	/**
	 *  Insert a SortInterface compatible object (one that knows how to sort itself) into a Vector of such objects,
	 *  keeping the Vector in sort order.  This is more efficient than sortVector(), especially for large Vectors.
	 *
	 *@param  target     Vector of already-sorted SortInterface objects
	 *@param  object     an object to insert into <i>target</i>
	 *@param  increasing sort direction to assume
	 *@return            index where the object was inserted.
	 *@see    SortUtils#findInsertIndex
	 */
	public static int insertSorted(Vector target, SortInterface object, boolean increasing)
	{
		ParameterCheck.nonNull(target);

		// target must already be sorted in the same direction. When an equal element exists, the
		// object goes at the index findInsertIndex reports for it.
		int where = findInsertIndex(target, object, increasing);
		target.insertElementAt(object, where);

		return where;
	}

	/**
	 *  Searches a Vector of already-sorted SortInterface objects for a specific object.  This is more efficient
	 *  than sortVector(), especially for large Vectors.
	 *
	 *@param  target     Vector of already-sorted SortInterface objects
	 *@param  object     an object to search for
	 *@param  increasing sort direction to assume
	 *@return            the index of the object in the target; -1 if not found.
	 */
	public static int searchVector(Vector target, SortInterface object, boolean increasing)
	{
		ParameterCheck.nonNull(target);
		// Sizes 0 and 1 are handled here directly.
		if(target.size() == 0)
			return -1;
		else if(target.size() == 1){
			SortInterface compareMe = (SortInterface)target.elementAt(0);
			if(object.compareTo(compareMe, increasing) != 0)
				return -1;
			else
				return 0;
		}

		// This is either a match's index or an insertion point, which can equal size() when object
		// sorts after every element. The compare below tells the two apart.
		int where = findInsertIndex(target, object, increasing);

		//bail if we found no match
		if(where < 0 || where >= target.size())
			return -1;

		//check again to make sure we didn't find something greater
		SortInterface search = (SortInterface)target.elementAt(where);
		if(object.compareTo(search, increasing) != 0)
		{
			return -1;
		}
		return where;
	}


	/**
	 *  Find the position where an object of some kind should be inserted into target so as to maintain the
	 *  place in the object's sort order.  The target is assumed to be sorted already.  If the object would not
	 *  appear in the target (or, more formally, if the compareTo() method returns non-zero for each object in the
	 *  target), then the position where it should be inserted is returned.  If a matching object is found,
	 *  then the position of that object is returned.
	 *
	 *@param  target     Vector of already-sorted SortInterface objects
	 *@param  object     an object to find a place for in <i>target</i>
	 *@param  increasing sort direction
	 *@return            the result of most-efficient sort order-based search to find where a <I>matching</I> object
	 *      already is, or where one could be inserted.
	 */
	public static int findInsertIndex(Vector target, SortInterface object, boolean increasing)
	{
		ParameterCheck.nonNull(target);

		int where = 0;

		int hi = target.size();
		// lo and hi are exclusive bounds: everything at or below lo sorts before object, and
		// everything at or above hi sorts after it. E.g. [1,3,5] and 4: probe 1 moves lo to 1,
		// probe 2 moves hi to 2, and the result is 2.
		int lo = -1;
		int probe = -1;

		//special cases first
		if(hi == 0){
			return where;
		}
		else if(hi == 1){
			SortInterface compareMe = (SortInterface)target.elementAt(0);
			// On a match with the lone element this returns 0, the match's own index, as the loop
			// below does.
			if(object.compareTo(compareMe, increasing) > 0)
				return 1;
			else
				return 0;
		}

		//we have (at least) two elements
		//hi and lo delimit the part of the Vector where insertion could occur
		while( (hi - lo) > 1)
		{
			probe = (hi + lo) / 2;

			SortInterface compareMe = (SortInterface)target.elementAt( probe);
			int cmp = object.compareTo( compareMe, increasing);

			if( cmp == 0){ // object found
				return probe;
			}
			else if( cmp < 0){ //  object sorts before compareMe, new hi is probe index
				hi = probe;
			}
			else{ //  object sorts after compareMe, new lo == probe index
				lo = probe;
			}
		}
		where = hi;

		return where;
	}


	/**
	 * Check whether or not a vector that should have been presorted actually is.
	 *
	 * @param abstract_vector The Vector of objects that are sortable
	 * @param increasing Whether to sort in increasing or decreasing order
	 * @return true if sort, false otherwise
	 *
	 * @see SortInterface
	 * @see VersionInterface
	 * @see StringCompare
	 */
	static public boolean isVectorSorted(Vector abstract_vector, boolean increasing)
	{
		// Elements are cast to SortInterface, so any other type throws ClassCastException.
		int abstract_vec_sz = abstract_vector.size();
		if (abstract_vec_sz == 0 || abstract_vec_sz == 1)
			return (true);

		SortInterface previous_element = null;
		for (int i = 0; i < abstract_vec_sz; i++)
		{
			SortInterface current_element = (SortInterface)(abstract_vector.elementAt(i));

			if (i == 0)
				// no previous element to compare
				previous_element = current_element;
			else
			{
				int comp = previous_element.compareTo(current_element, increasing);
				if (increasing == true)
				{
					if (comp > 0)
						return (false);
				}
				else
				{
					if (comp > 0)
						return (false);
				}
				previous_element = current_element;
			}
		}
		return (true);
	}

	/**
	 * Recursive quicksort using the first element of the range as pivot.
	 *
	 * @param vector_to_sort the array of objects that are sortable.
	 * @param start where in the array we are to begin sort
	 * @param end where in the array we are to end sort
	 * @param increasing Whether to sort in increasing or decreasing order
	 */
	protected static void sortArray(SortInterface vector_to_sort[], int start, int end, boolean increasing)
	{
		// Ranges of zero or one element need no work, including end == -1 for an empty array.
		if (start >= end)
			return;
		int i = start;
		// m marks the last slot holding an element that sorts before the pivot at start. The loop
		// swaps each such element into m+1.
		int m = start;

		for (i = start + 1; i <= end; i++)
		{
			if (vector_to_sort[start].compareTo(vector_to_sort[i], increasing) > 0)
				swap(vector_to_sort, ++m, i);
		}
		//here, pivot m is in final place.  Now sort elements before and after m
		if (vector_to_sort[start].compareTo(vector_to_sort[m], increasing) > 0)
			swap(vector_to_sort, start, m);

		// The sort is not stable, so equal elements may change order. Already-ordered input leaves
		// one side empty each time, so recursion depth reaches the range length.
		sortArray(vector_to_sort, start, m - 1, increasing);
		sortArray(vector_to_sort, m + 1, end, increasing);
	}

	/**
	 * synchronized locks SortUtils.class on every swap.
	 */
	private static synchronized void swap(SortInterface vec[], int x, int y)
	{
		SortInterface temp = vec[x];
		vec[x] = vec[y];
		vec[y] = temp;
	}
}
