/*
 * A fixed-size AWT component whose minimum, preferred and maximum sizes are all the size given at
 * construction, and whose horizontal and vertical elasticity are both zero; the factory methods
 * set one dimension and leave the other at 0.
 */
package com.obnero.deploy.common.jclass.util.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.io.Serializable;

/**
 * Rigid spacer: a component of fixed size with no elasticity.
 */
public class JCBrace extends Component implements JCElastic, Serializable
{
	protected Dimension size;

	public JCBrace(int width, int height)
	{
		size = new Dimension(width, height);
	}

	public static JCBrace createHorizontalBrace(int width)
	{
		return new JCBrace(width, 0);
	}

	public static JCBrace createVerticalBrace(int height)
	{
		return new JCBrace(0, height);
	}

	public int getHorizontalElasticity()	{ return 0; }
	public int getVerticalElasticity()	{ return 0; }

	/**
	 * Each getter returns a fresh copy, so a caller that changes the returned Dimension leaves the
	 * brace's size unchanged.
	 */
	public Dimension getMinimumSize()	{ return new Dimension(size); }
	public Dimension getPreferredSize()	{ return new Dimension(size); }
	public Dimension getMaximumSize()	{ return new Dimension(size); }
}
