package com.obnero.deploy.sam.admin.chart;

import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.data.JCDefaultDataSource;
import com.obnero.deploy.sam.log.LogException;
import com.obnero.deploy.sam.log.LogStats;
import com.obnero.deploy.sam.log.ServerLogger;
import com.obnero.deploy.sam.servlet.Servlet;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Server Events Chart.  This chart looks at the data obtained from the server
 *  log and produces a bar chart showing the results.
 */

public class ServerEventsChart extends AbstractChart {

  /** Constructor */
  public ServerEventsChart(HttpServletRequest request,
                           HttpServletResponse response,
                           String ext)
    throws ChartException
  {
    // Only an event filter applies here, because server stats are queried by time range alone.
    super(request, response, ext, "serverStats.xml");
    extractEventList();
  }

  /** Generate the chart */
  public void generateChart() throws ChartException
  {

    LogStats logStats=null;

    try
    {
      ServerLogger logger = Servlet.getUniqueInstance().getLogQueue().getServerLogger();
      // Unlike the client chart, no bundle list narrows the query.
      logStats=logger.queryLogStats(startTimestamp, endTimestamp);
    }
    catch(LogException le) { throw new ChartException("Chart Error: Reading Logs: "+le.getMessage(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR); }
    
    Vector events = logStats.getEvents();
    
    // Populate the event list
    double[][] counts = null;
    String[] eventNames = null;
    // With no event filter, every event type gets a bar, and fillEventCountArray writes the names
    // into eventNames.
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
      // A null extension gives a PNG and "imagemap" gets 501. Other extensions write nothing but
      // are still flushed.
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
