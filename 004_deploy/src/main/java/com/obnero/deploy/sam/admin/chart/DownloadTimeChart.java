package com.obnero.deploy.sam.admin.chart;

import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.data.JCDefaultDataSource;
import com.obnero.deploy.sam.log.ClientLogger;
import com.obnero.deploy.sam.log.LogException;
import com.obnero.deploy.sam.servlet.Servlet;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** DownloadTimes Chart.  This chart shows the min, average and max download time for each bundle
 */

public class DownloadTimeChart extends AbstractChart {

    /**
     * Row indices into data. Their order must match LEGEND.
     */
    protected static final int FIELD_MIN = 0;
    protected static final int FIELD_AVG = 1;
    protected static final int FIELD_MAX = 2;
    
    protected static final String LEGEND_TITLE="Download Times";
    protected static final String[] LEGEND = {"Min", "Avg", "Max"};

  /** Constructor */
  public DownloadTimeChart(HttpServletRequest request, 
                     HttpServletResponse response,
                     String ext)
    throws ChartException
  {
    super(request, response, ext, "downloadTimes.xml");
    extractBundleList();
    extractFromVersionList();
    extractToVersionList();
  }

  /** Generate the chart */
    public void generateChart() throws ChartException
    {
    
        int bundleCount = bundleList.length;
        
        // The three lists are parallel, with entry i of each describing one bundle's bars. Empty
        // or mismatched lists are refused before any log query.
        if( bundleCount < 1 || bundleCount != fromVersionList.length || bundleCount != toVersionList.length )
            throw new ChartException( "Chart Error: invalid length of bundle list, from version list, to version list", HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
            
        ClientLogger logger = null;

        logger = Servlet.getUniqueInstance().getLogQueue().getClientLogger();
        
        double data[][] = new double[3][bundleCount];
        
        for( int i=0; i<bundleCount; i++)
        {
            long[] records;
            try {
                records = logger.queryDownloadTimes( bundleList[i], fromVersionList[i], toVersionList[i], 0L );
            } catch( LogException le ) {
                throw new ChartException("Chart Error: Reading Logs: "+le.getMessage(),
                                HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
            
            // A bundle with no records still gets a group of bars, all at zero.
            if( records.length < 1 )
            {
                // no data for this bundle
                data[FIELD_MIN][i] = 0;
                data[FIELD_AVG][i] = 0;
                data[FIELD_MAX][i] = 0;
                continue;
            }
            
            // After sorting, the first record is the minimum and the last is the maximum.
            Arrays.sort( records );
            // Integer division truncates, so 1999 becomes 1 second.
            data[FIELD_MIN][i] = (records[0] / 1000); // to sec
            data[FIELD_MAX][i] = (records[records.length-1] / 1000); // to sec
            
            long sum = 0;
            for( int sumIndex=0; sumIndex<records.length; sumIndex++)
                sum = sum + (records[sumIndex] / 1000);
            data[FIELD_AVG][i] = ( sum / records.length );
        }
        
        // The bundle names label the points, and LEGEND names the three series in FIELD order.
        JCDefaultDataSource ds = new JCDefaultDataSource(null, data, bundleList,
                                     LEGEND, LEGEND_TITLE);
    
        chart.getDataView(0).setDataSource(ds);
    
        try {
           if(extension == null)
           {
              response.setContentType("image/png");
              chart.encodeAsPNG(response.getOutputStream());
           }
           else if("imagemap".equals(extension))
           {
              // Any other non-null extension writes no image but still reaches the flush.
              throw new ChartException("Chart Error: Image maps not implemented",
                                HttpServletResponse.SC_NOT_IMPLEMENTED);
           }
           response.getOutputStream().flush();
        }
        catch(IOException ioe)
        {
            throw new ChartException("Chart Error: IOException generating chart.",
		                   HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }
}
