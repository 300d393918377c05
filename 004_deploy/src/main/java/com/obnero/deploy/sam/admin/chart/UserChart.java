package com.obnero.deploy.sam.admin.chart;

import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.data.JCDefaultDataSource;
import com.obnero.deploy.sam.AppVault;
import com.obnero.deploy.sam.log.ClientDataLogger;
import com.obnero.deploy.sam.log.LogException;
import com.obnero.deploy.sam.servlet.Servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** UserForServer Chart
 *
 */

public class UserChart extends AbstractChart {

  /** Constructor */
  public UserChart(HttpServletRequest request,
                        HttpServletResponse response,
                        String ext)
    throws ChartException
  {
    super(request, response, ext, "user.xml");

    // Only a bundle filter applies to this chart.
    extractBundleList();
    
  }

  /** Generate the chart */
  public void generateChart() throws ChartException
  {
    // With no bundle list, every bundle in the vault is charted.
    String[] bundles = getBundleList();
    if ( bundles == null ) {
        AppVault vault = Servlet.getUniqueInstance().getVault();
        bundles = vault.listBundles();
    }
    
    // One series, with one point per bundle.
    double[][] users = new double[1][bundles.length];
    
    JCDefaultDataSource ds = null;
    try {
        ClientDataLogger logger = Servlet.getUniqueInstance().getLogQueue().getClientDataLogger();
        // One query runs per bundle, and a LogException from any of them aborts the whole chart.
        for ( int i=0; i<bundles.length; i++ )
            users[0][i] = logger.queryUsersForBundle( bundles[i], startTimestamp, endTimestamp );
        ds = new JCDefaultDataSource(null, users, bundles, bundles, "Bundle Users Source");
    } catch ( LogException le ) {
        throw new ChartException("Chart Error: Reading Logs: "+le.getMessage(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }

    chart.getDataView(0).setDataSource(ds);
    
    try {
        // A null extension gives a PNG and "imagemap" gets 501. Other extensions write nothing but
        // are still flushed.
        if ( extension == null ) {
            response.setContentType("image/png");
            chart.encodeAsPNG(response.getOutputStream());
        }
        else if("imagemap".equals(extension)) {
            throw new ChartException("Chart Error: Not Implemented", HttpServletResponse.SC_NOT_IMPLEMENTED);
        }
        
        response.getOutputStream().flush();
    } catch(IOException ioe) {
        throw new ChartException("Chart Error: IOException generating chart.", HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }
  }

}
