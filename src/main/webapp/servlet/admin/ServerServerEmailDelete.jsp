<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.ServerServerEmailDelete" scope="request"><% bean.refresh(); %></jsp:useBean>
<jsp:setProperty name="bean" property="*"/>
<% bean.setAuthData(request.getHeader("Authorization")); %>
<h2>This server: delete e-mail recipient</h2>
<% bean.removeAddress(request.getParameter("address")); %>
<p>Removed: <%= h(bean.getRemovedAddress()) %>. <a href="ServerServerEmail.jsp">Back</a></p>
<p style="color:red"><%= bean.getErrMessage() %></p>
<%@ include file="footer.jspf" %>
