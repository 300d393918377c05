<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.ServerServerServers" scope="request"><% bean.refresh(); %></jsp:useBean>
<jsp:setProperty name="bean" property="*"/>
<% bean.setAuthData(request.getHeader("Authorization")); %>
<h2>Servers of this server</h2>
<table><% Vector hosts = bean.getHosts(); for (int i = 0; hosts != null && i < hosts.size(); i++) { String host = (String) hosts.elementAt(i); %>
<tr><td><%= h(host) %></td><td><a href="ServerServerServersEdit.jsp?host=<%= java.net.URLEncoder.encode(host, "UTF-8") %>">edit</a>
 <a href="ServerServerServersDelete.jsp?host=<%= java.net.URLEncoder.encode(host, "UTF-8") %>">delete</a></td></tr>
<% } %></table>
<p><a href="ServerServerServersAdd.jsp">Add</a></p>
<p style="color:red"><%= bean.getErrMessage() %></p>
<%@ include file="footer.jspf" %>
