<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.BundleCurrent" scope="request"><% bean.refresh(); %></jsp:useBean>
<jsp:setProperty name="bean" property="*"/>
<h2>Current bundle</h2>
<% if (submitted && bean.validate()) session.setAttribute("bundle", bean.getBundle());
   if (bean.getBundle() == null) bean.setBundle((String) session.getAttribute("bundle")); %>
<p style="color:red"><%= bean.getErrMessage() %></p>
<form method="post">Bundle: <select name="bundle"><% Vector bundles = new BundleInfo().getBundleListVector();
  for (int i = 0; i < bundles.size(); i++) { String b = (String) bundles.elementAt(i); %>
<option<%= b.equals(bean.getBundle()) ? " selected" : "" %>><%= h(b) %></option><% } %></select>
<input type="submit" name="formButton" value="Select"></form>
<% if (bean.getBundle() != null) { %>
<p><a href="chart.jsp?type=userVersion&amp;bundle=<%= java.net.URLEncoder.encode(bean.getBundle(), "UTF-8") %>">Users per version of <%= h(bean.getBundle()) %></a></p>
<% } %>
<%@ include file="footer.jspf" %>
