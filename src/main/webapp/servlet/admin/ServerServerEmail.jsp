<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.ServerServerEmail" scope="request"><% bean.refresh(); %></jsp:useBean>
<jsp:setProperty name="bean" property="*"/>
<% bean.setAuthData(request.getHeader("Authorization")); %>
<h2>This server: e-mail recipients</h2>
<table><% Vector rcpt = bean.getRecipients(); for (int i = 0; i < rcpt.size(); i++) { String a = (String) rcpt.elementAt(i); %>
<tr><td><%= h(a) %></td><td><a href="ServerServerEmailEdit.jsp?address=<%= java.net.URLEncoder.encode(a, "UTF-8") %>">edit</a>
 <a href="ServerServerEmailDelete.jsp?address=<%= java.net.URLEncoder.encode(a, "UTF-8") %>">delete</a></td></tr>
<% } %></table>
<p><a href="ServerServerEmailAdd.jsp">Add</a></p>
<p style="color:red"><%= bean.getErrMessage() %></p>
<%@ include file="footer.jspf" %>
