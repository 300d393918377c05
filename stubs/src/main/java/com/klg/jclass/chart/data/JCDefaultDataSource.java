// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.chart.data;

import com.klg.jclass.chart.ChartDataModel;

/**
 * Stand-in for the JClass JCDefaultDataSource (outside library, not served by any registry): only
 * the members this project and the JCChart stand-in call. Holds bar values with their labels.
 */
public class JCDefaultDataSource implements ChartDataModel {

    private final double[][] y;
    private final String[] pointLabels;
    private final String[] seriesLabels;
    private final String name;

    /** x is not used (the project's bar charts pass null); y is [series][point]. */
    public JCDefaultDataSource(double[][] x, double[][] y, String[] pointLabels, String[] seriesLabels,
                               String name) {
        this.y = y;
        this.pointLabels = pointLabels;
        this.seriesLabels = seriesLabels;
        this.name = name;
    }

    public double[][] getYSeries() {
        return y;
    }

    public String[] getPointLabels() {
        return pointLabels;
    }

    public String[] getSeriesLabels() {
        return seriesLabels;
    }

    public String getName() {
        return name;
    }
}
