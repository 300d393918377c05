package com.obnero.deploy.common.jclass.util.swing;

import java.awt.GridLayout;

/**
 * Grid layout for AWT containers (rows, columns and gaps as in java.awt.GridLayout).
 */
public class JCGridLayout extends GridLayout
{
	public JCGridLayout(int rows, int cols)
	{
		super(rows, cols);
	}

	public JCGridLayout(int rows, int cols, int hgap, int vgap)
	{
		super(rows, cols, hgap, vgap);
	}
}
