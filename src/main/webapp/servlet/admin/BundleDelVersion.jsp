<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.BundleDelVersion" scope="request"><% bean.refresh(); %></jsp:useBean>
<jsp:setProperty name="bean" property="*"/>
<h2>Delete a bundle version</h2>
<p style="color:red"><%= bean.getErrMessage() %></p>
<form method="post">Bundle: <select name="bundle"><% Vector bundles = new BundleInfo().getBundleListVector();
  for (int i = 0; i < bundles.size(); i++) { String b = (String) bundles.elementAt(i); %>
<option<%= b.equals(bean.getBundle()) ? " selected" : "" %>><%= h(b) %></option><% } %></select>
<input type="submit" name="formButton" value="Select"></form>
<% if (submitted && bean.validate()) { %><ul>
<% com.obnero.deploy.common.app.Application app = Servlet.getUniqueInstance().getVault().getApplication(bean.getBundle());
   Vector versions = (app == null) ? new Vector() : app.listVersions();
   for (int i = 0; i < versions.size(); i++) {
     String v = ((com.obnero.deploy.common.app.Version) versions.elementAt(i)).getName();
     String q = "BUNDLE=" + java.net.URLEncoder.encode(bean.getBundle(), "UTF-8") + "&VERSION=" + java.net.URLEncoder.encode(v, "UTF-8"); %>
<li><%= h(v) %>: <a href="../deploy?COMMAND=DELETEVERSION&amp;<%= h(q) %>">delete</a></li>
<% } %></ul><% } %>
<%@ include file="footer.jspf" %>
