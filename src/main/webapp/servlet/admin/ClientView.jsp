<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.ClientView" scope="request"><% bean.refresh(); %></jsp:useBean>
<jsp:setProperty name="bean" property="*"/>
<% bean.setAuthData(request.getHeader("Authorization")); %>
<h2>Clients</h2>
<table border="1"><% Vector rows = bean.getClients(); for (int i = 0; i < rows.size(); i++) { Vector row = (Vector) rows.elementAt(i); %>
<tr><% for (int j = 0; j < row.size(); j++) { %><td><%= row.elementAt(j) %></td><% } %></tr>
<% } %></table>
<p style="color:red"><%= bean.getErrMessage() %></p>
<%@ include file="footer.jspf" %>
