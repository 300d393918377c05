package com.obnero.deploy.sam.admin.chart;

import com.klg.jclass.chart.JCChart;
import com.obnero.deploy.sam.log.LogStats;

import java.sql.Timestamp;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Base of the admin charts.  Reads the chart's filters from the request
 *  parameters: start and end (milliseconds, default: all time up to now),
 *  and the comma separated lists events, bundles, fromVersions, toVersions,
 *  versions, and bundle.  generateChart() writes the chart as a PNG to
 *  the response.
 */
public abstract class AbstractChart {

  protected HttpServletRequest request;
  protected HttpServletResponse response;
  /** null for a PNG; "imagemap" is refused */
  protected String extension;
  /** name of the chart's template, e.g. "user.xml" */
  protected String template;
  protected JCChart chart;

  protected String[] eventList = null;
  protected String[] bundleList = null;
  protected String[] fromVersionList = null;
  protected String[] toVersionList = null;
  protected String[] versionList = null;
  protected String bundle = null;
  protected Timestamp startTimestamp;
  protected Timestamp endTimestamp;

  /** Constructor */
  public AbstractChart(HttpServletRequest request,
                       HttpServletResponse response,
                       String ext,
                       String xmlTemplate)
    throws ChartException
  {
    this.request = request;
    this.response = response;
    extension = ext;
    template = xmlTemplate;
    chart = new JCChart();
    startTimestamp = extractTimestamp("start", 0L);
    endTimestamp = extractTimestamp("end", System.currentTimeMillis());
  }

  /** Creates the chart named like its template: user, userVersion,
   *  clientStats, serverStats or downloadTimes. */
  public static AbstractChart createChart(String name,
                                          HttpServletRequest request,
                                          HttpServletResponse response,
                                          String ext)
    throws ChartException
  {
    if ("user".equals(name))
      return new UserChart(request, response, ext);
    if ("userVersion".equals(name))
      return new UserVersionChart(request, response, ext);
    if ("clientStats".equals(name))
      return new ClientEventsChart(request, response, ext);
    if ("serverStats".equals(name))
      return new ServerEventsChart(request, response, ext);
    if ("downloadTimes".equals(name))
      return new DownloadTimeChart(request, response, ext);
    throw new ChartException("Chart Error: unknown chart " + name, HttpServletResponse.SC_NOT_FOUND);
  }

  /** Generate the chart */
  public abstract void generateChart() throws ChartException;

  protected Timestamp extractTimestamp(String name, long dflt) throws ChartException
  {
    String value = request.getParameter(name);
    if (value == null || value.trim().length() == 0)
      return new Timestamp(dflt);
    try {
      return new Timestamp(Long.parseLong(value.trim()));
    } catch (NumberFormatException nfe) {
      throw new ChartException("Chart Error: invalid " + name + " time: " + value, HttpServletResponse.SC_BAD_REQUEST);
    }
  }

  /** @return the comma separated list in the parameter, or null if none */
  protected String[] extractList(String name)
  {
    String value = request.getParameter(name);
    if (value == null || value.trim().length() == 0)
      return null;
    String[] list = value.split(",");
    for (int i = 0; i < list.length; i++)
      list[i] = list[i].trim();
    return list;
  }

  protected void extractEventList() { eventList = extractList("events"); }

  protected void extractBundleList() { bundleList = extractList("bundles"); }

  protected void extractFromVersionList() { fromVersionList = extractList("fromVersions"); }

  protected void extractToVersionList() { toVersionList = extractList("toVersions"); }

  protected void extractVersionList() { versionList = extractList("versions"); }

  protected void extractBundle() { bundle = request.getParameter("bundle"); }

  public String[] getBundleList() { return bundleList; }

  public String getBundle() { return bundle; }

  public String[] getVersionList() { return versionList; }

  /** Puts every event in the stats into names and its count into counts[0]. */
  protected void fillEventCountArray(LogStats stats, String[] names, double[][] counts)
  {
    Vector events = stats.getEvents();
    for (int i = 0; i < names.length; i++) {
      names[i] = (String) events.elementAt(i);
      counts[0][i] = stats.getEventCount(names[i]);
    }
  }

  /** Puts the count of each of the named events into counts[0]. */
  protected void fillLimitedEventCountArray(LogStats stats, String[] names, double[][] counts)
  {
    for (int i = 0; i < names.length; i++)
      counts[0][i] = stats.getEventCount(names[i]);
  }
}
