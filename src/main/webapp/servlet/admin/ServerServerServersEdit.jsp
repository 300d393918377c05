<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.ServerServerServersEdit" scope="request"><% bean.refresh(); %></jsp:useBean>
<jsp:setProperty name="bean" property="*"/>
<% bean.setAuthData(request.getHeader("Authorization")); %>
<% String host = request.getParameter("host"); %>
<h2>Servers of this server: edit <%= h(host) %></h2>
<% if (submitted && bean.validate()) { %><p>Saved. <a href="ServerServerServers.jsp">Back</a></p><% } %>
<p style="color:red"><%= bean.getErrMessage() %></p>
<form method="post"><input type="hidden" name="host" value="<%= h(host) %>"><table>
<tr><td>Protocol</td><td><input type="text" name="accessProtocol" value="<%= h(bean.getAccessProtocol(host)) %>"></td></tr>
<tr><td>Port</td><td><input type="text" name="accessPort" value="<%= h(bean.getAccessPort(host)) %>"></td></tr>
<tr><td>Root page</td><td><input type="text" name="rootPage" value="<%= h(bean.getRootPage(host)) %>"></td></tr>
</table><input type="submit" name="formButton" value="Save"></form>
<%@ include file="footer.jspf" %>
