<%@ include file="header.jspf" %>
<h2>Administration</h2>
<h3>Bundles</h3>
<ul><li><a href="BundleCurrent.jsp">Current bundle</a></li><li><a href="BundleImport.jsp">Import DAR/WAR</a></li>
<li><a href="BundleExport.jsp">Export DAR</a></li><li><a href="BundleDelVersion.jsp">Delete version</a></li></ul>
<h3>Server</h3>
<ul><li><a href="RestartServer.jsp">Restart</a></li><li><a href="ServerLog.jsp">Server log</a></li>
<li><a href="ClientLog.jsp">Client log</a></li><li><a href="ClientView.jsp">Clients</a></li>
<li><a href="ServerServerHost.jsp">This server's address</a></li></ul>
<h3>Cluster (cluster.properties)</h3>
<ul><li><a href="ServerClusterHosts.jsp">Hosts</a></li><li><a href="ServerClusterServers.jsp">Servers</a></li>
<li><a href="ServerClusterEmail.jsp">E-mail recipients</a></li><li><a href="ServerClusterEmailConfig.jsp">E-mail server</a></li>
<li><a href="ServerClusterStatusLogging.jsp">Logging</a></li><li><a href="ServerClusterMisc.jsp">Miscellaneous</a></li></ul>
<h3>This server (server.properties)</h3>
<ul><li><a href="ServerServerServers.jsp">Servers</a></li>
<li><a href="ServerServerEmail.jsp">E-mail recipients</a></li><li><a href="ServerServerEmailConfig.jsp">E-mail server</a></li>
<li><a href="ServerServerStatusLogging.jsp">Logging</a></li><li><a href="ServerServerMisc.jsp">Miscellaneous</a></li></ul>
<h3>Charts</h3>
<ul><li><a href="chart.jsp?type=user">Users per bundle</a></li><li><a href="chart.jsp?type=clientStats">Client events</a></li>
<li><a href="chart.jsp?type=serverStats">Server events</a></li></ul>
<h3>Licence</h3>
<ul><li><a href="LicenseGet.jsp">View</a></li><li><a href="LicenseModify.jsp">Enter</a></li><li><a href="LicenseWorker.jsp">Import from file</a></li></ul>
<%@ include file="footer.jspf" %>
