<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.ServerServerMisc" scope="request"><% bean.refresh(); %></jsp:useBean>
<jsp:setProperty name="bean" property="*"/>
<% bean.setAuthData(request.getHeader("Authorization")); %>
<h2>This server: miscellaneous</h2>
<% if (submitted && bean.validate()) { %><p>Saved.</p><% } %>
<p style="color:red"><%= bean.getErrMessage() %></p>
<form method="post"><table>
<tr><td>Server name</td><td><input type="text" name="deployServerName" value="<%= h(bean.getDeployServerName()) %>"></td></tr>
<tr><td>Client compression</td><td><input type="text" name="deployCompressClient" value="<%= h(bean.getDeployCompressClient()) %>"></td></tr>
<tr><td>Server compression</td><td><input type="text" name="deployCompressServer" value="<%= h(bean.getDeployCompressServer()) %>"></td></tr>
<tr><td>SSL socket factory</td><td><input type="text" name="deployHttpSslsocketfactory" value="<%= h(bean.getDeployHttpSslsocketfactory()) %>"></td></tr>
<tr><td>HTTP timeout</td><td><input type="text" name="deployHttpTimeout" value="<%= h(bean.getDeployHttpTimeout()) %>"></td></tr>
<tr><td>Client timeout</td><td><input type="text" name="deployHttpClientTimeout" value="<%= h(bean.getDeployHttpClientTimeout()) %>"></td></tr>
<tr><td>Client default timeout</td><td><input type="text" name="deployHttpClientTimeoutDefault" value="<%= h(bean.getDeployHttpClientTimeoutDefault()) %>"></td></tr>
<tr><td>Cache size</td><td><input type="text" name="deployServerCacheSize" value="<%= h(bean.getDeployServerCacheSize()) %>"></td></tr>
<tr><td>Cache maximum age</td><td><input type="text" name="deployServerCacheMaxage" value="<%= h(bean.getDeployServerCacheMaxage()) %>"></td></tr>
</table><input type="submit" name="formButton" value="Save"></form>
<%@ include file="footer.jspf" %>
