<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.ServerClusterServers" scope="request"><% bean.refresh(); %></jsp:useBean>
<jsp:setProperty name="bean" property="*"/>
<% bean.setAuthData(request.getHeader("Authorization")); %>
<h2>Cluster servers</h2>
<table><% Vector hosts = bean.getHosts(); for (int i = 0; hosts != null && i < hosts.size(); i++) { String host = (String) hosts.elementAt(i); %>
<tr><td><%= h(host) %></td><td><a href="ServerClusterServersEdit.jsp?host=<%= java.net.URLEncoder.encode(host, "UTF-8") %>">edit</a>
 <a href="ServerClusterServersDelete.jsp?host=<%= java.net.URLEncoder.encode(host, "UTF-8") %>">delete</a></td></tr>
<% } %></table>
<p><a href="ServerClusterServersAdd.jsp">Add</a></p>
<p style="color:red"><%= bean.getErrMessage() %></p>
<%@ include file="footer.jspf" %>
