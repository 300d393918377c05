// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the JClass JCChart (outside library, not served by any registry): only the members
 * this project calls. Draws the first data view as a bar chart (one group of bars per point, one
 * bar per series, a legend when there are several series) into a PNG with plain Java2D, so it
 * works headless.
 */
public class JCChart {

    private static final int WIDTH = 640;
    private static final int HEIGHT = 400;
    private static final Color[] COLORS = {new Color(0x4472c4), new Color(0xed7d31), new Color(0x70ad47),
        new Color(0xffc000), new Color(0x5b9bd5), new Color(0xa5a5a5)};

    private final List<ChartDataView> views = new ArrayList<>();

    /** Returns the data view at the index, making it (and any before it) on first use. */
    public ChartDataView getDataView(int index) {
        while (views.size() <= index)
            views.add(new ChartDataView());
        return views.get(index);
    }

    /** Writes the chart as a PNG image to the stream. */
    public void encodeAsPNG(OutputStream out) throws IOException {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.white);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        ChartDataModel data = views.isEmpty() ? null : views.get(0).getDataSource();
        if (data != null && data.getYSeries() != null)
            draw(g, data);
        g.dispose();
        ImageIO.write(image, "png", out);
    }

    private static String label(String[] labels, int i) {
        return labels != null && i < labels.length && labels[i] != null ? labels[i] : "";
    }

    private void draw(Graphics2D g, ChartDataModel data) {
        double[][] y = data.getYSeries();
        int series = y.length;
        int points = series == 0 ? 0 : y[0].length;
        FontMetrics fm = g.getFontMetrics();
        g.setColor(Color.black);
        String title = data.getName() == null ? "" : data.getName();
        g.drawString(title, (WIDTH - fm.stringWidth(title)) / 2, 20);

        double max = 0;
        for (double[] s : y)
            for (double v : s)
                max = Math.max(max, v);
        if (max <= 0)
            max = 1;
        int left = 60, top = 40, right = series > 1 ? WIDTH - 120 : WIDTH - 20, bottom = HEIGHT - 50;

        // axes with five value ticks
        g.drawLine(left, top, left, bottom);
        g.drawLine(left, bottom, right, bottom);
        for (int t = 0; t <= 5; t++) {
            int ty = bottom - (bottom - top) * t / 5;
            String text = String.valueOf(Math.round(max * t / 5 * 100) / 100.0);
            g.drawLine(left - 4, ty, left, ty);
            g.drawString(text, left - 6 - fm.stringWidth(text), ty + fm.getAscent() / 2);
        }

        // one group of bars per point
        if (points > 0) {
            double group = (double) (right - left) / points;
            double bar = group * 0.8 / Math.max(series, 1);
            for (int p = 0; p < points; p++) {
                double x0 = left + p * group + group * 0.1;
                for (int s = 0; s < series; s++) {
                    double v = p < y[s].length ? Math.max(y[s][p], 0) : 0;
                    int h = (int) Math.round((bottom - top) * v / max);
                    g.setColor(COLORS[s % COLORS.length]);
                    g.fillRect((int) (x0 + s * bar), bottom - h, Math.max((int) bar - 1, 1), h);
                }
                g.setColor(Color.black);
                String text = label(data.getPointLabels(), p);
                while (text.length() > 1 && fm.stringWidth(text) > group)
                    text = text.substring(0, text.length() - 1);
                g.drawString(text, (int) (left + p * group + (group - fm.stringWidth(text)) / 2),
                        bottom + fm.getAscent() + 4);
            }
        }

        // legend
        if (series > 1) {
            for (int s = 0; s < series; s++) {
                int ly = top + s * (fm.getHeight() + 4);
                g.setColor(COLORS[s % COLORS.length]);
                g.fillRect(right + 15, ly, 10, 10);
                g.setColor(Color.black);
                g.drawString(label(data.getSeriesLabels(), s), right + 30, ly + 10);
            }
        }
    }
}
