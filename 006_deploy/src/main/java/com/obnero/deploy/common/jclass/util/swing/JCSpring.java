/*
 * An AWT component with no size of its own that reports stretch factors through JCElastic, so a
 * layout can use it as filler that absorbs spare space. Its minimum and preferred sizes are zero
 * and its maximum is Short.MAX_VALUE in both directions. The factory methods build one-way springs
 * by setting the other factor to zero.
 */
package com.obnero.deploy.common.jclass.util.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.io.Serializable;

public class JCSpring extends Component implements JCElastic, Serializable
{
	protected final Dimension zero = new Dimension(0, 0);
	protected final Dimension max = new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
	protected int horizontalElasticity;
	protected int verticalElasticity;
	protected int h_count = 0;
	protected int b_count = 0;
	protected int v_count = 0;
	/**
	 * These counters are shared by all instances, and each constructor call advances one of them
	 * to name the spring; for example, the first two horizontal springs are named
	 * HorizontalSpring0 and HorizontalSpring1.
	 */
	private static int nextHorizontal;
	private static int nextBidirectional;
	private static int nextVertical;
	
	public JCSpring()
	{
		this(1, 1);
	}
	public static JCSpring createHorizontalSpring()
	{
		return new JCSpring(1, 0);
	}
	public static JCSpring createHorizontalSpring(int elasticity)
	{
		return new JCSpring(elasticity, 0);
	}
	public static JCSpring createVerticalSpring()
	{
		return new JCSpring(0, 1);
	}
	public static JCSpring createVerticalSpring(int elasticity)
	{
		return new JCSpring(0, elasticity);
	}
	public JCSpring(int horizontal_elasticity, int vertical_elasticity)
	{
		super();
		// A spring whose factors are both zero gets no name from this constructor and advances no
		// counter.
		if (horizontal_elasticity != 0 && vertical_elasticity != 0)
			setName("BidirecionalSpring" + (nextBidirectional++));
		else if (horizontal_elasticity != 0 )
			setName("HorizontalSpring" + (nextHorizontal++));
		else if (vertical_elasticity != 0)
			setName("VerticalSpring" + (nextVertical++));
		verticalElasticity = vertical_elasticity;
		horizontalElasticity = horizontal_elasticity;
	}

	public void setAbout(String s)	{}
	public String getAbout()	{ return "DD"; }

	public int getHorizontalElasticity()	{ return horizontalElasticity; }
	public void setHorizontalElasticity(int elasticity)	{ horizontalElasticity = elasticity; }

	public int getVerticalElasticity()	{ return verticalElasticity; }
	public void setVerticalElasticity(int elasticity)	{ verticalElasticity = elasticity; }

	public Dimension getMinimumSize()	{	return zero; }
	public Dimension getPreferredSize()	{	return zero; }
	public Dimension getMaximumSize()	{	return max; }
}
