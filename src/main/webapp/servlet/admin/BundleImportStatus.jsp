<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.BundleImport" scope="request"><% bean.refresh(); %></jsp:useBean>
<h2>Import status</h2>
<% int status = bean.checkDARStatus(request.getParameter("id"));
   if (status == BundleImport.UPLOAD_SUCCEEDED) { %><p>The bundle was imported.</p>
<% } else if (status != BundleImport.UPLOAD_FAILED) { %><meta http-equiv="refresh" content="5"><p>Importing...</p><% } %>
<p style="color:red"><%= bean.getErrMessage() %></p>
<%@ include file="footer.jspf" %>
