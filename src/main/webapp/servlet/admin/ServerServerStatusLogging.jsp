<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.ServerServerStatusLogging" scope="request"><% bean.refresh(); %></jsp:useBean>
<jsp:setProperty name="bean" property="*"/>
<% bean.setAuthData(request.getHeader("Authorization")); %>
<h2>This server: logging</h2>
<% if (submitted && bean.validate()) { %><p>Saved.</p><% } %>
<p style="color:red"><%= bean.getErrMessage() %></p>
<form method="post"><table>
<tr><td>Cluster-wide log</td><td><input type="checkbox" name="clusterLog" value="true"<%= bean.isClusterLog() ? " checked" : "" %>></td></tr>
<tr><td>Local log</td><td><input type="checkbox" name="localLog" value="true"<%= bean.isLocalLog() ? " checked" : "" %>></td></tr>
<tr><td>Log to file</td><td><input type="checkbox" name="logToFile" value="true"<%= bean.isLogToFile() ? " checked" : "" %>></td></tr>
<tr><td>Log to database</td><td><input type="checkbox" name="logToDatabase" value="true"<%= bean.isLogToDatabase() ? " checked" : "" %>></td></tr>
<tr><td>Log file location</td><td><input type="text" name="logLocation" value="<%= h(bean.getLogLocation()) %>"></td></tr>
<tr><td>JDBC driver</td><td><input type="text" name="jdbcDriver" value="<%= h(bean.getJdbcDriver()) %>"></td></tr>
<tr><td>JDBC URL</td><td><input type="text" name="jdbcUrl" value="<%= h(bean.getJdbcUrl()) %>"></td></tr>
<tr><td>JDBC user</td><td><input type="text" name="jdbcUser" value="<%= h(bean.getJdbcUser()) %>"></td></tr>
<tr><td>JDBC password</td><td><input type="password" name="jdbcPassword" value="<%= h(bean.getJdbcPassword()) %>"></td></tr>
<tr><td>Update start</td><td><input type="text" name="updateStartDate" value="<%= h(bean.getUpdateStartDate()) %>"></td></tr>
<tr><td>Update interval</td><td><input type="text" name="updateInterval" value="<%= h(bean.getUpdateInterval()) %>"></td></tr>
<tr><td>Aggregate start</td><td><input type="text" name="aggregateStartDate" value="<%= h(bean.getAggregateStartDate()) %>"></td></tr>
<tr><td>Aggregate interval</td><td><input type="text" name="aggregateInterval" value="<%= h(bean.getAggregateInterval()) %>"></td></tr>
<tr><td>Log check frequency</td><td><input type="text" name="logFrequency" value="<%= h(bean.getLogFrequency()) %>"></td></tr>
<tr><td>Minimum size</td><td><input type="text" name="minimumSize" value="<%= h(bean.getMinimumSize()) %>"></td></tr>
<tr><td>Maximum size</td><td><input type="text" name="maximumSize" value="<%= h(bean.getMaximumSize()) %>"></td></tr>
<tr><td>Maximum age</td><td><input type="text" name="maximumAge" value="<%= h(bean.getMaximumAge()) %>"></td></tr>
</table><input type="submit" name="formButton" value="Save"></form>
<%@ include file="footer.jspf" %>
