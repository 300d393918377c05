package com.obnero.deploy.common.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.util.StringTokenizer;

/**
 * A Label that draws text containing newline characters on several lines.
 *
 * @see Label
 **/
public class MultiLineLabel extends Label
{
    /** An image buffer used to prevent flicker. */
    protected transient Image dblbuffer_image;

    /** The graphics context used on the image buffer. */
    protected transient Graphics dblbuffer_image_gc;

    /** The space around the edge of this Label. */
    protected Insets insets = new Insets(0, 0, 0, 0);

    /**
     * Construct a MultiLineLabel with given text.
     *
     * Text may contain newline characters that delimit each line of the label.
     * Lines are aligned with the justification strategy set in
     * {@link Label#setAlignment}
     */
    public MultiLineLabel(String text)
    {
        super(text);
    }

    /**
     * Retrieve the height needed to accomodate the value.
     *
     * @param value The value to display.
     * @param comp A component with which to establish graphics context.
     * @return The height needed to accomodate the value.
     */
    private static int computeHeight(Object value, Component comp, Font font)
    {
	// A null value takes no height.
	if (value == null)
	{
	    return 0;
	}

	// The line count is newlines plus one, so "a\nb" is 2 lines and a trailing newline adds an
	// empty line.
	int lines = 1;
	String val = value.toString();
	for (int i = 0; i < val.length(); i++)
	{
	    if (val.charAt(i) == '\n')
	    {
		lines++;
	    }
	}

        // Height is the row height times the line count, e.g. 15 px times 2 lines gives 30.
        return comp.getToolkit().getFontMetrics(font).getHeight() * lines;
    }

    /**
     * Retrieve the width of string in FontMetrics fm. If font is italic, the
     * width is extended to ensure that italic text does not run outside the
     * clipping area of the label.
     *
     * @param fm The FontMetrics for string.
     * @param font The string's font.
     * @param s The string whose width is returned.
     * @return The width contained in fm for string s in font.
     */
    private static int stringWidth(FontMetrics fm, Font font, String s)
    {
        // Italic text gets extra width, e.g. size 12 adds 12/3+1 = 5 px, so slanted glyphs are not
        // clipped.
        return fm.stringWidth(s)
            + ((font.isItalic()) ? font.getSize() / 3 + 1 : 0); 
    }

    /**
     * Retrieve the width needed by an instance of this class to display value.
     *
     * @param text The text to display in this label.
     * @return The width needed.
     *
     */
    protected int computeWidth(String text)
    {
	if (text == null)
	{
	    return 0;
	}

	// Find the font metrics of the label. Compute the width of each substring
	// separated by \n and return the longest.
        Font font = getFont();
        FontMetrics fm = getToolkit().getFontMetrics(font);
	// StringTokenizer skips empty tokens, so blank lines add no width. The result is the widest
	// line.
	StringTokenizer toker = new StringTokenizer(text, "\n");
	String sample;
        int current_length, longest = 0;

	while (toker.hasMoreTokens())
	{
	    sample = toker.nextToken();

            current_length = stringWidth(fm, font, sample);

	    if (current_length > longest)
	    {
		longest = current_length;
	    }
	}

	return longest;
    }

    /**
     * Retrieve the preferred size based on the text to be displayed and the
     * font used. Return an empty area if text is null.
     *
     * @return A Dimension containing the minimum suitable size for this instance.
     */
    public Dimension getPreferredSize()
    {
        Font f;
	int width, height;
	Dimension d;

        f = getFont();
        width = computeWidth(getText());
        height = computeHeight(getText(), this, f);

        d = new Dimension(width, height);
        return d;
    }

    /**
     * Minimum size is the same as preferred size.
     *
     * @return A Dimension containing the same values as getPreferredSize
     */
    public Dimension getMinimumSize()
    {
        // Minimum equals preferred, so a layout never shrinks the label below its text.
        return getPreferredSize();
    }
    /**
     * Retrieve the drawing area for this component relative to 0, 0 in the offscreen
     * image.
     *
     * @return A rectangle bounding the inset-reduced area available for drawing
     *         the component.
     */
    protected Rectangle getDrawingArea(Rectangle rect)
    {
        // Width and height drop to 0, never negative, when the insets exceed the size.
        rect.setBounds(insets.left,
                       insets.top,
                       Math.max(0,getSize().width  - (insets.left + insets.right)),
                       Math.max(0,getSize().height - (insets.top  + insets.bottom)));

        return rect;
    }

    /**
     * Create an image with width and height clipped to the bounds of the
     * screen size of the component's toolkit. This method is <b>synchronized</b>.
     *
     * @param width The width the of image to be built.
     * @param height The height of the image to be built.
     * @return An image to draw on.
     * @see Image#getGraphics()
     */
    protected static synchronized Image createImage(Component comp, int width, int height)
    {
        // Each side is clamped to between 1 pixel and the screen size, e.g. a 0x0 component gets a
        // 1x1 image.
        width  = Math.max(1, Math.min(width, comp.getToolkit().getScreenSize().width));
        height = Math.max(1, Math.min(height, comp.getToolkit().getScreenSize().height));

        return comp.createImage(width, height);
    }

    /**
     * Paint the offscreen image (if any) to this components graphics context.
     * Return immediately if gc or background is null. Use an offscreen image
     * to prevent flickering.
     *
     * This method is synchronized on the tree lock.
     *
     * @param gc The Graphics context in which this component is drawn.
     */
    public void paint(Graphics gc)
    {
        // Painting holds the tree lock, so size and layout cannot change mid-draw.
        synchronized (getTreeLock())
        {
            Rectangle rect = new Rectangle();
            Graphics draw_gc = gc;
            Image old_image = dblbuffer_image;
            Rectangle paint_rect;

            if (gc != null && getBackground() != null)
            {
                paint_rect = gc.getClipBounds();

                // A new buffer is created on every paint. A new Graphics is fetched only when the
                // image object differs from the last one.
                dblbuffer_image = createImage(this, getSize().width, getSize().height);
                if (dblbuffer_image == null)
                {
                    dblbuffer_image_gc = null;
                }
                else if (dblbuffer_image != old_image)
                {
                    if (dblbuffer_image_gc != null)
                    {
                        dblbuffer_image_gc.dispose();
                    }
                    dblbuffer_image_gc = dblbuffer_image.getGraphics();
                }

                if (gc == null)
                {
                    gc = draw_gc;
                }
                else
                {
                    gc = dblbuffer_image_gc;
                }

                // Clip to the damaged region, or to the whole component when none is given.
                if (paint_rect != null)
                {
                    gc.setClip(paint_rect);
                }
                if (paint_rect == null)
                {
                    paint_rect = new Rectangle(getSize());
                    gc.setClip(paint_rect);
                }

                rect.setBounds(0, 0, getSize().width, getSize().height);

                gc.setColor(getBackground());
                // The whole buffer is filled first, so nothing from an earlier paint shows
                // through.
                gc.fillRect(0, 0, getSize().width, getSize().height);

                gc.setFont(getFont());
                gc.setColor(getForeground());

                getDrawingArea(rect);
                // Text is further clipped to the inset-reduced area.
                gc.clipRect(rect.x, rect.y, rect.width, rect.height);

                old_image = dblbuffer_image;
                doLayout();

                String templabel = getText();
                if (templabel != null)
                {
                    gc.setColor(getForeground());
                    drawLabel(gc, templabel);
                }

                if (dblbuffer_image != null)
                {
                    // Copy the finished buffer to the screen in a single draw, which avoids
                    // flicker.
                    draw_gc.drawImage(dblbuffer_image, 0, 0, null);
                }
            } 

            dblbuffer_image = old_image;
            draw_gc = null;
            paint_rect = null;
        }
    }

    /**
     * Draw the label.
     */
    protected synchronized void drawLabel(Graphics gc, String label)
    {
        Rectangle draw_rect = getDrawingArea(new Rectangle());
        if(getText() == null)
            return;        

        int align = getAlignment();
        String string = label;

        if ((string == null) || (string.length() == 0))
        {
            return;
        }

        FontMetrics fm = gc.getFontMetrics();
        Font f = gc.getFont();

	// Example: with height 15 and ascent 12, line_space is 3 and the first baseline sits 12 px
	// below the top. Each later line is 15 px lower.
	int height = fm.getHeight(); // total height of a row
        int line_space = height - fm.getAscent(); // height of the lead space between rows

        // draw vertically on the bottom pixel of the text,
        // not the baseline
        int y = draw_rect.y + height - line_space;
        int x = 0; // used to align text horizontly, may move to right or left side

        // line breaks occured, draw each substring on a separate line
        if (string.indexOf('\n') != -1)
        {
            int l_index, index = 0;

            // draw each line with a line break
            while ((l_index = string.indexOf('\n', index)) != -1)
            {
		String s = string.substring(index, l_index);
		if (align == LEFT)
		{
		    x = 0;
		}
		else if (align == CENTER)
		{
		    // Centering: a 60 px line in a 100 px area gets x = 20. A line wider than the area
		    // gets a negative x and is clipped on both sides.
		    x = (draw_rect.width - stringWidth(fm, f, s)) / 2;
		}
		else if (align == RIGHT)
		{
		    // Right alignment: a 60 px line in a 100 px area gets x = 40.
		    x = draw_rect.width - stringWidth(fm, f, s);
		}
                gc.drawString(s, draw_rect.x + x, y);
                index = l_index + 1;
		y += height;
            }

            // draw the remaining chunk
	    String s = string.substring(index, string.length());
	    if (align == LEFT)
	    {
		x = 0;
	    }
	    else if (align == CENTER)
	    {
		x = (draw_rect.width - stringWidth(fm, f, s)) / 2;
	    }
	    else if (align == RIGHT)
	    {
		x = draw_rect.width - stringWidth(fm, f, s);
	    }
            gc.drawString(s, draw_rect.x + x, y);
        }
        else // no line breaks, just paint it
        {
	    if (align == LEFT)
	    {
		x = 0;
	    }
	    else if (align == CENTER)
	    {
		x = (draw_rect.width - stringWidth(fm, f, string)) / 2;
	    }
	    else if (align == RIGHT)
	    {
		x = draw_rect.width - stringWidth(fm, f, string);
	    }
            gc.drawString(string, draw_rect.x + x, y);
        }
    }

    /* Testing */
    public static void main(String args[])
    {
        Dialog dialog = new Dialog(new Frame());
        dialog.setTitle("Lots o ' Labels");
	dialog.setLayout(new FlowLayout());
	MultiLineLabel l;
        
        // single line
	l = new MultiLineLabel("Single Line, Left");
        l.setAlignment(Label.LEFT);
        l.setBackground(Color.cyan);
	dialog.add(l);

	l = new MultiLineLabel("Single Line, Center");
        l.setAlignment(Label.CENTER);
        l.setBackground(Color.cyan);
	dialog.add(l);

	l = new MultiLineLabel("Single Line, Right");
        l.setAlignment(Label.RIGHT);
        l.setBackground(Color.cyan);
	dialog.add(l);


        // double line
	l = new MultiLineLabel("Double Line, Left\n" +
			   "This is also a line, but it is longer");
        l.setAlignment(Label.LEFT);
        l.setBackground(Color.cyan);
	dialog.add(l);

	l = new MultiLineLabel("Double Line, Center\n" +
			   "This is also a line, but it is longer");
        l.setAlignment(Label.CENTER);
        l.setBackground(Color.cyan);
	dialog.add(l);

	l = new MultiLineLabel("Double Line, Right\n" +
			   "This is also a line, but it is longer");
        l.setAlignment(Label.RIGHT);
        l.setBackground(Color.cyan);
	dialog.add(l);


        // triple line
	l = new MultiLineLabel("Triple Line, Left\n" +
			   "This is also a line, but it is longer\n" +
			   "Triple Line, Left");
        l.setAlignment(Label.LEFT);
        l.setBackground(Color.cyan);
	dialog.add(l);

	l = new MultiLineLabel("Triple Line, Center\n" +
			   "This is also a line, but it is longer\n" +
			   "Triple Line, Center");
        l.setAlignment(Label.CENTER);
        l.setBackground(Color.cyan);
	dialog.add(l);

	l = new MultiLineLabel("Triple Line, Right\n" +
			   "This is also a line, but it is longer\n" +
			   "Triple Line, Right");
        l.setAlignment(Label.RIGHT);
        l.setBackground(Color.cyan);
	dialog.add(l);

        dialog.pack();
	dialog.setSize(550, 250);
        dialog.setVisible(true);
    }
}
