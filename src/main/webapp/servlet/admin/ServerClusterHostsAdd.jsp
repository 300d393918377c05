<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.ServerClusterHostsAdd" scope="request"><% bean.refresh(); %></jsp:useBean>
<jsp:setProperty name="bean" property="*"/>
<% bean.setAuthData(request.getHeader("Authorization")); %>
<h2>Cluster hosts: add</h2>
<% if (submitted && bean.validate()) { %><p>Added. <a href="ServerClusterHosts.jsp">Back</a></p><% } %>
<p style="color:red"><%= bean.getErrMessage() %></p>
<form method="post"><table>
<tr><td>Host</td><td><input type="text" name="host" value="<%= h(bean.getHost()) %>"></td></tr>
<tr><td>Protocol</td><td><input type="text" name="accessProtocol" value="<%= h(bean.getAccessProtocol()) %>"></td></tr>
<tr><td>Port</td><td><input type="text" name="accessPort" value="<%= h(bean.getAccessPort()) %>"></td></tr>
<tr><td>Root page</td><td><input type="text" name="rootPage" value="<%= h(bean.getRootPage()) %>"></td></tr>
</table><input type="submit" name="formButton" value="Add"></form>
<%@ include file="footer.jspf" %>
