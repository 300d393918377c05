package com.obnero.deploy.common.awt;

import java.awt.LayoutManager;
import java.awt.Panel;

/**
 * Box is a special-purpose Panel that uses an ElasticLayout to lay out its
 * child components.
 * <p>
 * Box is created as either a horizontal or vertical box.
 * @see ElasticLayout
 */

public class Box extends Panel
{
    /** Flag to create or set a Horizontal Box alignment. */
    public static final int HORIZONTAL = 0;
    /** Flag to create or set a Vertical Box alignment. */
    public static final int VERTICAL = 1;

    /** Maintains instance count for default HorizontalBox names. */
    private static int h_instance_count = 0;
    /** Maintains instance count for default VerticalBox names. */
    private static int v_instance_count = 0;

    /** Orientation for the current Box instance (HORIZONTAL or VERTICAL). */
    protected int orientation;

    /** Create a horizontally-aligned box. */
    public Box()
    {
	this(Box.HORIZONTAL);
    }

    /**
     * Create a box with alignment as specified by <code>orientation</code>.
     * @param orientation either Box.HORIZONTAL or Box.VERTICAL.
     * @exception IllegalArgumentException orientation must be either Box.HORIZONTAL
     *            or Box.VERTICAL.
     */
    public Box(int orientation)
    {
	// The orientation is validated before any state is set, so a bad value throws before a layout
	// or name is assigned.
	checkOrientation(orientation);
	this.orientation = orientation;
	if (orientation == HORIZONTAL)
	{
	    setLayout(new ElasticLayout(HORIZONTAL));
	    // The counters are shared by all Box instances, so each new Box gets the next number.
	    setName("HorizontalBox" + h_instance_count++);
	}
	else if (orientation == VERTICAL)
	{
	    setLayout(new ElasticLayout(VERTICAL));
	    setName("VerticalBox" + v_instance_count++);
	}
	else
	{
	    throw new IllegalArgumentException("orientation must be HORIZONTAL or VERTICAL");
	}
    }

    /*******************************************************************
     * Static Constructors
     *******************************************************************/
    /** Create a horizontally-aligned Box. */
    public static Box createHorizontalBox()
	{ return new Box(HORIZONTAL); }
    /** Create a vertically-aligned Box. */
    public static Box createVerticalBox()
	{ return new Box(VERTICAL); }

    /**
     * Set the alignment to <code>orientation</code>.
     * @param orientation either Box.HORIZONTAL or Box.VERTICAL.
     */
    public void setOrientation(int orientation)
    {
	checkOrientation(orientation);

	// no change, we're done
	if (this.orientation == orientation)
	    return;

	// A fresh ElasticLayout replaces the old one, and an alignment set on the old layout is not
	// copied across.
	this.orientation = orientation;

	if (orientation == HORIZONTAL)
	{
	    super.setLayout(new ElasticLayout(HORIZONTAL));
	}
	else
	{
	    super.setLayout(new ElasticLayout(VERTICAL));
	}
    }

    /** @return the current orientation. */
    public int getOrientation()
    {
	return this.orientation;
    }

    /**
     * Set the orthogonal alignment of all components in the box by passing
     * it to the ElasticLayout.
     * @param alignment the alignment value for the layout.
     */
    public void setAlignment(int alignment)
    {
	((ElasticLayout)getLayout()).setAlignment(alignment);
	// Invalidate so the new alignment takes effect at the next validate.
	invalidate();
    }

    /**
     * Retrieve the alignment of the current container's layout.
     */
    public int getAlignment()
    {
	// The cast relies on the layout always being an ElasticLayout, which the setLayout override
	// enforces.
	return ((ElasticLayout)getLayout()).getAlignment();
    }

    /**
     * Raise an IllegalArgumentException if orientation is not HORIZONTAL or
     * VERTICAL.
     */
    public void checkOrientation(int o)
    {
        if (o != Box.HORIZONTAL && o != Box.VERTICAL)
	    throw new IllegalArgumentException("Orientation must be one of " 
					       + "HORIZONTAL or VERTICAL");
    }

    /**
     * Only an ElasticLayout may be set on a Box instance; other layouts are ignored.
     */
    public void setLayout(LayoutManager mgr)
    {
	// Any other manager, including null, is silently ignored and the current layout stays.
	if (mgr instanceof ElasticLayout)
	    super.setLayout(mgr);
    }
}
