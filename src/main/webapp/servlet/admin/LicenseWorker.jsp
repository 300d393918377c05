<% request.setAttribute("licensePage", "true"); %>
<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.LicenseWorker" scope="request"><% bean.refresh(); %></jsp:useBean>
<jsp:setProperty name="bean" property="*"/>
<% bean.setAuthData(request.getHeader("Authorization")); %>
<h2>Import a licence file</h2>
<% if (submitted && bean.validate()) { %><p>Licence stored. Restart the server to use it.</p><% } %>
<p style="color:red"><%= bean.getErrMessage() %></p>
<form method="post">Licence file on the server: <input name="file" size="60" value="<%= h(bean.getFile()) %>">
<input type="submit" name="formButton" value="Import"></form>
<%@ include file="footer.jspf" %>
