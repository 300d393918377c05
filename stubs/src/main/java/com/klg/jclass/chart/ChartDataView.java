// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.chart;

/**
 * Stand-in for the JClass ChartDataView (outside library, not served by any registry): only the
 * member this project calls. One set of data in a JCChart.
 */
public class ChartDataView {

    private ChartDataModel dataSource;

    public void setDataSource(ChartDataModel dataSource) {
        this.dataSource = dataSource;
    }

    ChartDataModel getDataSource() {
        return dataSource;
    }
}
