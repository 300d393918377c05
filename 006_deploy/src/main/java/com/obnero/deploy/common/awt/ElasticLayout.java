/*
 * Sizes and places a Box's visible children. size adds their lengths along the row and takes the
 * largest extent across it. layoutContainer walks the children in order and moves a position
 * forward by each length. Elastic children share the leftover space, and the others keep their
 * preferred length. The layout keeps no per-component state, so adding or removing a component
 * needs no bookkeeping.
 */
package com.obnero.deploy.common.awt;

import com.obnero.deploy.common.jclass.util.swing.JCElastic;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the components of a Box in a row (HORIZONTAL) or column (VERTICAL) at their
 * preferred sizes. Space left over along the row goes to the JCElastic components (springs)
 * in proportion to their elasticity. Across the row components fill the box, or are placed
 * at the start, centre or end (setAlignment).
 */
public class ElasticLayout implements LayoutManager
{
    /** Alignments across the row. */
    public static final int FILL = 0;
    public static final int START = 1;
    public static final int CENTER = 2;
    public static final int END = 3;

    protected int orientation;
    protected int alignment = FILL;

    public ElasticLayout(int orientation)
    {
	this.orientation = orientation;
    }

    public void setAlignment(int alignment) { this.alignment = alignment; }

    public int getAlignment() { return alignment; }

    public void addLayoutComponent(String name, Component comp) {}

    public void removeLayoutComponent(Component comp) {}

    protected boolean horizontal() { return orientation == Box.HORIZONTAL; }

    /**
     * Components that are not JCElastic return 0, so they never get leftover space.
     */
    protected int elasticity(Component c)
    {
	if (!(c instanceof JCElastic))
	    return 0;
	JCElastic e = (JCElastic)c;
	return horizontal() ? e.getHorizontalElasticity() : e.getVerticalElasticity();
    }

    /**
     * Serves both preferred and minimum size. Lengths along the row add up, the largest extent
     * across wins, and the parent's insets are added on both axes.
     */
    protected Dimension size(Container parent, boolean preferred)
    {
	int along = 0, across = 0;
	Component[] comps = parent.getComponents();
	for (int i = 0; i < comps.length; i++) {
	    if (!comps[i].isVisible())
		continue;
	    Dimension d = preferred ? comps[i].getPreferredSize() : comps[i].getMinimumSize();
	    along += horizontal() ? d.width : d.height;
	    across = Math.max(across, horizontal() ? d.height : d.width);
	}
	Insets in = parent.getInsets();
	if (horizontal())
	    return new Dimension(along + in.left + in.right, across + in.top + in.bottom);
	return new Dimension(across + in.left + in.right, along + in.top + in.bottom);
    }

    public Dimension preferredLayoutSize(Container parent) { return size(parent, true); }

    public Dimension minimumLayoutSize(Container parent) { return size(parent, false); }

    public void layoutContainer(Container parent)
    {
	Insets in = parent.getInsets();
	Dimension ps = parent.getSize();
	int width = ps.width - in.left - in.right;
	int height = ps.height - in.top - in.bottom;
	int space = horizontal() ? width : height;
	int cross = horizontal() ? height : width;

	Component[] comps = parent.getComponents();
	int total = 0, elastic = 0;
	for (int i = 0; i < comps.length; i++) {
	    if (!comps[i].isVisible())
		continue;
	    Dimension d = comps[i].getPreferredSize();
	    total += horizontal() ? d.width : d.height;
	    elastic += elasticity(comps[i]);
	}
	// When the box is smaller than the preferred total, extra is 0 rather than negative, so
	// components keep their preferred lengths and the last ones run past the end.
	int extra = Math.max(0, space - total);

	int pos = horizontal() ? in.left : in.top;
	for (int i = 0; i < comps.length; i++) {
	    Component c = comps[i];
	    if (!c.isVisible())
		continue;
	    Dimension d = c.getPreferredSize();
	    int len = horizontal() ? d.width : d.height;
	    if (elastic > 0)
		len += extra * elasticity(c) / elastic;
	    int pref_across = horizontal() ? d.height : d.width;
	    // FILL uses the full cross size. The other alignments use the preferred extent capped at
	    // the cross size, and off then moves it to the centre or the end.
	    int w = (alignment == FILL) ? cross : Math.min(cross, pref_across);
	    int off = 0;
	    if (alignment == CENTER)
		off = (cross - w) / 2;
	    else if (alignment == END)
		off = cross - w;
	    if (horizontal())
		c.setBounds(pos, in.top + off, len, w);
	    else
		c.setBounds(in.left + off, pos, w, len);
	    pos += len;
	}
    }
}
