/*
 * Defines an empty public class with no fields, methods or state.
 */
package com.obnero.deploy.sam.log;

public class LoadLogStats
{
}
