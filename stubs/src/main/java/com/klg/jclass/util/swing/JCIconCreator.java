// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.util.swing;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Stand-in for the JClass JCIconCreator (outside library, not served by any registry): only the
 * members this project calls. Draws an icon from rows of characters; each character given a
 * color with setColor paints that color, any other character is transparent.
 */
public class JCIconCreator {

    private final Map<Character, Color> colors = new HashMap<>();
    private int width;
    private int height;
    private String[] pixels;

    public void setColor(char c, Color color) {
        colors.put(c, color);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPixels(String[] rows) {
        pixels = rows;
    }

    /** Returns a new icon of the set size painted from the pixel rows. */
    public ImageIcon getIcon() {
        BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1),
                BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; pixels != null && y < Math.min(height, pixels.length); y++) {
            for (int x = 0; x < Math.min(width, pixels[y].length()); x++) {
                Color color = colors.get(pixels[y].charAt(x));
                if (color != null)
                    image.setRGB(x, y, color.getRGB());
            }
        }
        return new ImageIcon(image);
    }

    /** Forgets the colors, size and pixels. */
    public void clear() {
        colors.clear();
        width = 0;
        height = 0;
        pixels = null;
    }
}
