/*
 * Sorts a Vector in place with Collections.sort, using either the elements' natural order or a
 * supplied Comparator.
 */
package com.obnero.deploy.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

//================================================================
// class CollectionsSort
//-----------------------
public class CollectionsSort
{
    public static void sortVector(Vector v)
    {
        Collections.sort(v);
    }

    public static void sortVector(Vector v, Comparator c)
    {
        Collections.sort(v, c);
    }
}
