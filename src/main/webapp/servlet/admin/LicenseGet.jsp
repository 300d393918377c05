<% request.setAttribute("licensePage", "true"); %>
<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.LicenseGet" scope="request"><% bean.refresh(); %></jsp:useBean>
<h2>Licence</h2>
<% String state = bean.checkLicense(); %>
<p><%= "valid==true".equals(state) ? "This server is licensed." : h(state) %></p>
<table>
<tr><td>Edition</td><td><%= h(bean.getLicenseTypeTitle(false)) %></td></tr>
<tr><td>Serial number</td><td><%= h(bean.getSerialNumber(false)) %></td></tr>
<tr><td>Type</td><td><%= h(bean.getLicenseType(false)) %></td></tr>
<tr><td>Product</td><td><%= h(bean.getProductName(false)) %></td></tr>
<tr><td>Expiry</td><td><%= h(bean.getLicenseExpiry(false)) %></td></tr>
<tr><td>Bundles</td><td><%= h(bean.getMaxBundles(false)) %></td></tr>
<tr><td>Clients</td><td><%= h(bean.getMaxClients(false)) %></td></tr>
<tr><td>Hosts</td><td><%= h(bean.getHostNames(false)) %></td></tr>
<tr><td>Applications</td><td><%= h(bean.getAppNames(false)) %></td></tr>
<tr><td>Licence version</td><td><%= h(bean.getLicenseVersion(false)) %></td></tr>
<tr><td>Obnero version</td><td><%= h(bean.getObneroVersion(false)) %></td></tr>
<tr><td>Signature</td><td><%= h(bean.getLicenseSignature(false)) %></td></tr>
</table>
<p style="color:red"><%= bean.getErrMessage() %></p>
<p><a href="LicenseModify.jsp">Enter a licence</a> | <a href="LicenseWorker.jsp">Import a licence file</a></p>
<%@ include file="footer.jspf" %>
