<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.ServerClusterEmailConfig" scope="request"><% bean.refresh(); %></jsp:useBean>
<jsp:setProperty name="bean" property="*"/>
<% bean.setAuthData(request.getHeader("Authorization")); %>
<h2>Cluster: e-mail server</h2>
<% if (submitted && bean.validate()) { %><p>Saved.</p><% } %>
<p style="color:red"><%= bean.getErrMessage() %></p>
<form method="post"><table>
<tr><td>SMTP server</td><td><input type="text" name="server" value="<%= h(bean.getServer()) %>"></td></tr>
<tr><td>User</td><td><input type="text" name="username" value="<%= h(bean.getUsername()) %>"></td></tr>
<tr><td>Password</td><td><input type="password" name="password" value="<%= h(bean.getPassword()) %>"></td></tr>
</table><input type="submit" name="formButton" value="Save"></form>
<%@ include file="footer.jspf" %>
