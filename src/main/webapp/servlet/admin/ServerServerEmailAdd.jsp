<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.ServerServerEmailAdd" scope="request"><% bean.refresh(); %></jsp:useBean>
<% bean.setAuthData(request.getHeader("Authorization"));
   bean.processParameters(request); %>
<h2>This server: add e-mail recipient</h2>
<% if (submitted && bean.validate()) { %><p>Added. <a href="ServerServerEmail.jsp">Back</a></p><% } %>
<p style="color:red"><%= bean.getErrMessage() %></p>
<form method="post"><table>
<tr><td>Address</td><td><input type="text" name="address" value="<%= h(bean.getAddress()) %>"></td></tr>
<% Vector levels = bean.getFieldList(); for (int i = 0; i < levels.size(); i++) { EmailEntry e = (EmailEntry) levels.elementAt(i); %>
<tr><td><%= h(e.getLabel()) %></td><td><input type="checkbox" name="<%= h(e.getName()) %>" value="true"<%= bean.isNotificationLevelSet(e.getName()) ? " checked" : "" %>></td></tr>
<% } %>
<tr><td>Other events (comma separated)</td><td><input name="otherlevels" value="<%= h(bean.getOtherLevels()) %>"></td></tr>
</table><input type="submit" name="formButton" value="Add"></form>
<%@ include file="footer.jspf" %>
