package com.obnero.deploy.common.awt;

import com.obnero.deploy.common.jclass.util.swing.JCBrace;

/**
 * A rigid spacer for a Box: <code>size</code> pixels wide (HORIZONTAL) or high (VERTICAL).
 */
public class Brace extends JCBrace
{
    public Brace(int size, int orientation)
    {
	super(orientation == Box.HORIZONTAL ? size : 0, orientation == Box.HORIZONTAL ? 0 : size);
    }

    public static Brace createHorizontalBrace(int size)
	{ return new Brace(size, Box.HORIZONTAL); }

    public static Brace createVerticalBrace(int size)
	{ return new Brace(size, Box.VERTICAL); }
}
