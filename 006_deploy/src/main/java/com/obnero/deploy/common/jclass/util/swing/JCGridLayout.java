package com.obnero.deploy.common.jclass.util.swing;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * Grid layout for AWT containers (rows, columns and gaps as in java.awt.GridLayout), except that each
 * row is as tall as its tallest component and each column as wide as its widest, where GridLayout
 * gives every cell the size of the largest component. Space beyond that is shared out evenly.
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

	/** @return the widths of the columns and the heights of the rows, from the components' sizes */
	protected int[][] sizes(Container parent, boolean preferred)
	{
		int n = parent.getComponentCount();
		int rows = getRows(), cols = getColumns();
		if (rows > 0)
			cols = (n + rows - 1) / rows;
		else
			rows = (n + cols - 1) / cols;
		int[][] s = { new int[cols], new int[rows] };
		for (int i = 0; i < n; i++) {
			Dimension d = preferred ? parent.getComponent(i).getPreferredSize() : parent.getComponent(i).getMinimumSize();
			s[0][i % cols] = Math.max(s[0][i % cols], d.width);
			s[1][i / cols] = Math.max(s[1][i / cols], d.height);
		}
		return s;
	}

	protected Dimension size(Container parent, boolean preferred)
	{
		synchronized (parent.getTreeLock()) {
			int[][] s = sizes(parent, preferred);
			Insets in = parent.getInsets();
			Dimension d = new Dimension(in.left + in.right + Math.max(0, s[0].length - 1) * getHgap(),
				in.top + in.bottom + Math.max(0, s[1].length - 1) * getVgap());
			for (int i = 0; i < s[0].length; i++)
				d.width += s[0][i];
			for (int i = 0; i < s[1].length; i++)
				d.height += s[1][i];
			return d;
		}
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		return size(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return size(parent, false);
	}

	public void layoutContainer(Container parent)
	{
		synchronized (parent.getTreeLock()) {
			int n = parent.getComponentCount();
			if (n == 0)
				return;
			int[][] s = sizes(parent, true);
			Dimension pref = preferredLayoutSize(parent);
			int cols = s[0].length, rows = s[1].length;
			int extra_w = Math.max(0, parent.getWidth() - pref.width) / cols;
			int extra_h = Math.max(0, parent.getHeight() - pref.height) / rows;
			Insets in = parent.getInsets();
			for (int i = 0, y = in.top; i < rows; y += s[1][i++] + extra_h + getVgap())
				for (int j = 0, x = in.left; j < cols && i * cols + j < n; x += s[0][j++] + extra_w + getHgap())
					parent.getComponent(i * cols + j).setBounds(x, y, s[0][j] + extra_w, s[1][i] + extra_h);
		}
	}
}
