<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.RestartServer" scope="request"><% bean.refresh(); %></jsp:useBean>
<h2>Restart the server</h2>
<% if (submitted && bean.validate()) { bean.restart(); %><p>The server is restarting.</p><% } %>
<p style="color:red"><%= bean.getErrMessage() %></p>
<form method="post"><input type="submit" name="formButton" value="Restart"></form>
<%@ include file="footer.jspf" %>
