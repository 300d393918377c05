package com.obnero.deploy.common.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;

/**
 * AWT progress meter: a bar filled in proportion to value between minimum and maximum, and a
 * label left of, over (centre) or right of the bar (Label.LEFT/CENTER/RIGHT). The bar is drawn
 * in barCount segments, or solid when barCount is 0. With autoLabel the label is the percentage.
 */
public class ProgressBar extends Canvas
{
    protected int minimum = 0;
    protected int maximum = 100;
    protected int value = 0;
    protected int barCount = 0;
    protected int labelPosition = Label.RIGHT;
    protected int labelWidth = 0;
    protected boolean autoLabel = false;
    protected String label = "";
    protected Color barColor = Color.blue;

    public ProgressBar()
    {
	setBackground(Color.lightGray);
    }

    public void setBarCount(int count) { barCount = Math.max(0, count); repaint(); }

    public void setLabelPosition(int position) { labelPosition = position; repaint(); }

    public void setBarColor(Color c) { barColor = c; repaint(); }

    public void setAutoLabel(boolean auto) { autoLabel = auto; repaint(); }

    /** @param width width of the label area in pixels; 0 fits the label text */
    public void setLabelWidth(int width) { labelWidth = width; repaint(); }

    public void setLabel(String text) { label = (text == null) ? "" : text; repaint(); }

    public String getLabel() { return label; }

    public void setMinimum(int min) { setValues(value, min, maximum); }

    public void setMaximum(int max) { setValues(value, minimum, max); }

    public void setValue(int v) { setValues(v, minimum, maximum); }

    public int getValue() { return value; }

    public int getMinimum() { return minimum; }

    public int getMaximum() { return maximum; }

    /** Sets all three at once; the value is kept between min and max. */
    public synchronized void setValues(int v, int min, int max)
    {
	minimum = min;
	maximum = Math.max(min, max);
	value = Math.max(minimum, Math.min(maximum, v));
	repaint();
    }

    /** @return the filled part, 0 to 1. */
    public synchronized double getFraction()
    {
	return (maximum == minimum) ? 0.0 : (double)(value - minimum) / (maximum - minimum);
    }

    protected String labelText()
    {
	return autoLabel ? ((int)Math.round(getFraction() * 100)) + "%" : label;
    }

    protected int labelAreaWidth(FontMetrics fm)
    {
	if (labelPosition == Label.CENTER)
	    return 0;
	return (labelWidth > 0) ? labelWidth : fm.stringWidth(labelText()) + 10;
    }

    public Dimension getPreferredSize()
    {
	FontMetrics fm = getFontMetrics(getFont() != null ? getFont() : new java.awt.Font("Dialog", 0, 12));
	return new Dimension(200 + labelAreaWidth(fm), fm.getHeight() + 6);
    }

    public Dimension getMinimumSize() { return getPreferredSize(); }

    public void update(Graphics g) { paint(g); }

    public void paint(Graphics g)
    {
	Dimension d = getSize();
	FontMetrics fm = g.getFontMetrics();
	int lw = Math.min(labelAreaWidth(fm), d.width);
	int bx = (labelPosition == Label.LEFT) ? lw : 0;
	int bw = d.width - lw;
	g.setColor(getBackground());
	g.fillRect(0, 0, d.width, d.height);
	g.setColor(Color.white);
	g.fillRect(bx, 1, bw - 1, d.height - 2);
	g.setColor(barColor);
	int filled = (int)((bw - 4) * getFraction());
	if (barCount <= 0) {
	    g.fillRect(bx + 2, 3, filled, d.height - 6);
	} else {
	    int seg = Math.max(1, (bw - 4) / barCount);
	    for (int x = 0; x + seg <= filled + 1; x += seg)
		g.fillRect(bx + 2 + x, 3, seg - 2, d.height - 6);
	}
	g.setColor(Color.darkGray);
	g.drawRect(bx, 1, bw - 1, d.height - 3);
	g.setColor(getForeground() != null ? getForeground() : Color.black);
	String text = labelText();
	int ty = (d.height + fm.getAscent() - fm.getDescent()) / 2;
	if (labelPosition == Label.CENTER)
	    g.drawString(text, bx + (bw - fm.stringWidth(text)) / 2, ty);
	else if (labelPosition == Label.LEFT)
	    g.drawString(text, 2, ty);
	else
	    g.drawString(text, bw + 5, ty);
    }
}
