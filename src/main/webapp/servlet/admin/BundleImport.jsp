<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.BundleImport" scope="request"><% bean.refresh(); %></jsp:useBean>
<h2>Import a DAR or a WAR</h2>
<% String type = request.getContentType();
   if (type != null && type.startsWith("multipart/form-data")) {
     String id = bean.loadDAR(request);
     if (!"0".equals(id)) { %>
<p>Upload started: <a href="BundleImportStatus.jsp?id=<%= h(id) %>">status</a></p>
<% } } %>
<p style="color:red"><%= bean.getErrMessage() %></p>
<form method="post" enctype="multipart/form-data"><table>
<tr><td>DAR or WAR file</td><td><input type="file" name="file"></td></tr>
<tr><td>Bundle name</td><td><input name="appName"> <input type="checkbox" name="useDefaultName" value="true" checked> use the file's</td></tr>
<tr><td>Version name</td><td><input name="versionName"> <input type="checkbox" name="useDefaultVersion" value="true" checked> use the file's</td></tr>
</table><input type="submit" name="formButton" value="Import"></form>
<%@ include file="footer.jspf" %>
