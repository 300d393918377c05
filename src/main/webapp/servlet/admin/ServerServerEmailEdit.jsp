<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.ServerServerEmailEdit" scope="request"><% bean.refresh(); %></jsp:useBean>
<% bean.setAuthData(request.getHeader("Authorization"));
   if (submitted) bean.processParameters(request); else bean.setRecipientToEdit(request.getParameter("address")); %>
<h2>This server: edit e-mail recipient <%= h(request.getParameter("address")) %></h2>
<% if (submitted && bean.validate()) { %><p>Saved. <a href="ServerServerEmail.jsp">Back</a></p><% } %>
<p style="color:red"><%= bean.getErrMessage() %></p>
<form method="post"><input type="hidden" name="address" value="<%= h(request.getParameter("address")) %>"><table>
<% Vector levels = bean.getFieldList(); for (int i = 0; i < levels.size(); i++) { EmailEntry e = (EmailEntry) levels.elementAt(i); %>
<tr><td><%= h(e.getLabel()) %></td><td><input type="checkbox" name="<%= h(e.getName()) %>" value="true"<%= bean.isNotificationLevelSet(e.getName()) ? " checked" : "" %>></td></tr>
<% } %>
<tr><td>Other events (comma separated)</td><td><input name="otherlevels" value="<%= h(bean.getOtherLevels()) %>"></td></tr>
</table><input type="submit" name="formButton" value="Save"></form>
<%@ include file="footer.jspf" %>
