package com.obnero.deploy.sam.admin.chart;

import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.data.JCDefaultDataSource;
import com.obnero.deploy.sam.log.ClientLogger;
import com.obnero.deploy.sam.log.LogException;
import com.obnero.deploy.sam.log.LogStats;
import com.obnero.deploy.sam.servlet.Servlet;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Client Events Chart.  This chart looks at the data obtained from the client
 *  log and produces a bar chart showing the results.
 */

public class ClientEventsChart extends AbstractChart {

  /** Constructor */
  public ClientEventsChart(HttpServletRequest request, 
                     HttpServletResponse response,
                     String ext)
    throws ChartException
  {
    // The event and bundle filters must be read here because generateChart uses eventList and
    // bundleList.
    super(request, response, ext, "clientStats.xml");
    extractEventList();
    extractBundleList();
  }

  /** Generate the chart */
  public void generateChart() throws ChartException
  {

    LogStats logStats=null;

    try
    {
      ClientLogger logger = Servlet.getUniqueInstance().getLogQueue().getClientLogger();
      logStats=logger.queryLogStats(bundleList, startTimestamp, endTimestamp);
    }
    catch(LogException le) { throw new ChartException("Chart Error: Reading Logs: "+le.getMessage(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR); }
    
    Vector events = logStats.getEvents();
    
    // Populate the event list
    double[][] counts= null;
    String[] eventNames=null;
    // With no event filter, every event type in the stats gets a bar, and eventNames is sized so
    // fillEventCountArray can write the names into it.
    if( eventList == null )
    {
        // show all event types
        counts = new double[1][events.size()];
        eventNames = new String[events.size()];
        fillEventCountArray( logStats, eventNames, counts );
    }
    else
    {
        // only show specified types
        counts = new double[1][eventList.length];
        // Labels are the requested event names, in the order they were given.
        eventNames = eventList;
        fillLimitedEventCountArray( logStats, eventList, counts );
    }
    JCDefaultDataSource ds = null;   
    // eventNames labels both the points and the series.
    ds = new JCDefaultDataSource(null, counts, eventNames, eventNames, "Client Event Numbers");
    chart.getDataView(0).setDataSource(ds);
    try {
      // A null extension gives a PNG and "imagemap" is rejected with 501. Any other extension
      // writes no image, but the stream is still flushed.
      if(extension == null)
      {
        response.setContentType("image/png");
        chart.encodeAsPNG(response.getOutputStream());
      }
      else if("imagemap".equals(extension))
      {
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
