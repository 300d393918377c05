<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.ServerClusterServersDelete" scope="request"><% bean.refresh(); %></jsp:useBean>
<jsp:setProperty name="bean" property="*"/>
<% bean.setAuthData(request.getHeader("Authorization")); %>
<h2>Cluster servers: delete</h2>
<% bean.removeHost(request.getParameter("host")); %>
<p>Removed: <%= h(bean.getRemovedHost()) %>. <a href="ServerClusterServers.jsp">Back</a></p>
<p style="color:red"><%= bean.getErrMessage() %></p>
<%@ include file="footer.jspf" %>
