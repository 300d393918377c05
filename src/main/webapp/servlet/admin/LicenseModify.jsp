<% request.setAttribute("licensePage", "true"); %>
<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.LicenseModify" scope="request"><% bean.refresh(); %></jsp:useBean>
<jsp:setProperty name="bean" property="*"/>
<% bean.setAuthData(request.getHeader("Authorization")); %>
<h2>Enter a licence</h2>
<% if (submitted && bean.validate()) { %><p>Licence stored. Restart the server to use it.</p><% } %>
<p style="color:red"><%= bean.getErrMessage() %></p>
<form method="post"><table>
<tr><td>Serial number</td><td><input name="serialNumber"></td></tr>
<tr><td>Hosts</td><td><input name="hostNames"></td></tr>
<tr><td>Clients</td><td><input name="maxClients"></td></tr>
<tr><td>Bundles</td><td><input name="maxBundles"></td></tr>
<tr><td>Applications</td><td><input name="appNames"></td></tr>
<tr><td>Expiry</td><td><input name="licenseExpiry"></td></tr>
<tr><td>Type</td><td><input name="licenseType"></td></tr>
<tr><td>Product</td><td><input name="productName"></td></tr>
<tr><td>Licence version</td><td><input name="licenseVerison"></td></tr>
<tr><td>Obnero version</td><td><input name="obneroVerison"></td></tr>
<tr><td>Signature</td><td><input name="licenseSignature"></td></tr>
</table><input type="submit" name="formButton" value="Check and store"></form>
<%@ include file="footer.jspf" %>
