<%@ page trimDirectiveWhitespaces="true" import="com.obnero.deploy.sam.admin.chart.*,com.obnero.deploy.sam.servlet.Servlet" %>
<jsp:useBean id="pageHeader" class="com.obnero.deploy.sam.admin.PageHeader" scope="application"/>
<%
  // PNG chart: type=user|userVersion|clientStats|serverStats|downloadTimes, filters as AbstractChart reads them
  if (Servlet.getUniqueInstance() == null) {
    response.sendError(503, "The DeployDirector servlet is not running");
    return;
  }
  if (!pageHeader.isAuthorized(request.getHeader("Authorization"))) {
    response.setHeader("WWW-Authenticate", "Basic realm=\"DeployDirector Administration\"");
    response.sendError(401);
    return;
  }
  if (!Servlet.isLicensed()) {
    response.sendError(403, "This server is not licensed");
    return;
  }
  try {
    AbstractChart.createChart(request.getParameter("type"), request, response, request.getParameter("ext")).generateChart();
  } catch (ChartException ce) {
    response.sendError(ce.getStatus(), ce.getMessage());
  }
%>
