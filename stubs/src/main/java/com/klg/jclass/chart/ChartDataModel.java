// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.chart;

/**
 * Stand-in for the JClass ChartDataModel (outside library, not served by any registry): the data
 * a chart view draws. The getters are what the JCChart stand-in reads.
 */
public interface ChartDataModel {

    /** Returns the values as [series][point]. */
    double[][] getYSeries();

    /** Returns a label per point, or null. */
    String[] getPointLabels();

    /** Returns a label per series, or null. */
    String[] getSeriesLabels();

    /** Returns the data's name, drawn as the chart title. */
    String getName();
}
