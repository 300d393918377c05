<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.BundleExportRetry" scope="request"><% bean.refresh(); %></jsp:useBean>
<jsp:setProperty name="bean" property="*"/>
<h2>Export a DAR</h2>
<% if (bean.validate()) {
     String url = bean.getRequestURL(request.getScheme(), request.getServerName(), request.getServerPort(),
                                     request.getRequestURI(), request.getHeader("Authorization"), response);
     if (url != null) { %>
<p><a href="<%= h(url) %>">Download <%= h(bean.getApplication()) %> <%= h(bean.getVersion()) %></a></p>
<% } } %>
<p style="color:red"><%= bean.getErrMessage() %></p>
<%@ include file="footer.jspf" %>
