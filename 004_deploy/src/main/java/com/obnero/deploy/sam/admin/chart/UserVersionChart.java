package com.obnero.deploy.sam.admin.chart;

import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.data.JCDefaultDataSource;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.sam.AppVault;
import com.obnero.deploy.sam.log.ClientDataLogger;
import com.obnero.deploy.sam.log.LogException;
import com.obnero.deploy.sam.servlet.Servlet;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** UserVersion Chart
 */

public class UserVersionChart extends AbstractChart {

  /** Constructor */
  public UserVersionChart(HttpServletRequest request,
                        HttpServletResponse response,
                        String ext)
    throws ChartException
  {
    super(request, response, ext, "userVersion.xml");

    // The bundle and version list are read here because generateChart depends on them.
    extractBundle();
    extractVersionList();
  }
    
  /** Generate the chart */
  public void generateChart() throws ChartException
  {
    String bundle = getBundle();
    AppVault vault = Servlet.getUniqueInstance().getVault();
    // With no bundle given, the first entry of the vault's bundle list is used.
    if ( bundle == null)
        bundle = vault.listBundles()[0];
    String[] versions = getVersionList();
    // With no version list, every version of the bundle is charted in listVersions order. An
    // unknown bundle is refused with 400.
    if ( versions == null ) {
        Application app = vault.getApplication( bundle );
        if ( app == null )
            throw new ChartException( "Chart Error: Unable to find provided bundle: " + bundle, HttpServletResponse.SC_BAD_REQUEST );
        Vector verList = app.listVersions();
        versions = new String[verList.size()];
        for ( int i=0; i<versions.length; i++ ){
            versions[i] = ((Version)verList.elementAt(i)).getName();
        }
    }
    
    // One series, with one point per version.
    double[][] users = new double[1][versions.length];
    
    JCDefaultDataSource ds = null;
    try {
        ClientDataLogger logger = Servlet.getUniqueInstance().getLogQueue().getClientDataLogger();
        // A LogException from any version's query aborts the whole chart.
        for ( int i=0; i<versions.length; i++ )
            users[0][i] = logger.queryUsersForBundleVersion( bundle, versions[i], startTimestamp, endTimestamp );
        ds = new JCDefaultDataSource(null, users, versions, versions, "Bundle Users Source");
    } catch ( LogException le ) {
        throw new ChartException("Chart Error: Reading Logs: "+le.getMessage(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }

    chart.getDataView(0).setDataSource(ds);
    
    try {
        // A null extension gives a PNG. "imagemap" and any other extension write nothing, and only
        // the flush runs.
        if ( extension == null ) {
            response.setContentType("image/png");
            chart.encodeAsPNG(response.getOutputStream());
        }
        else if("imagemap".equals(extension)) {
        }
        
        response.getOutputStream().flush();
    } catch(IOException ioe) {
        throw new ChartException("Chart Error: IOException generating chart.", HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }
  }

}
