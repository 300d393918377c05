<%@ include file="header.jspf" %>
<jsp:useBean id="bean" class="com.obnero.deploy.sam.admin.ServerClusterMisc" scope="request"><% bean.refresh(); %></jsp:useBean>
<jsp:setProperty name="bean" property="*"/>
<% bean.setAuthData(request.getHeader("Authorization")); %>
<h2>Cluster: miscellaneous</h2>
<% if (submitted && bean.validate()) { %><p>Saved.</p><% } %>
<p style="color:red"><%= bean.getErrMessage() %></p>
<form method="post"><table>
<tr><td>Server name</td><td><input type="text" name="deployServerName" value="<%= h(bean.getDeployServerName()) %>"></td></tr>
<tr><td>Client compression</td><td><input type="text" name="deployCompressClient" value="<%= h(bean.getDeployCompressClient()) %>"></td></tr>
<tr><td>Server compression</td><td><input type="text" name="deployCompressServer" value="<%= h(bean.getDeployCompressServer()) %>"></td></tr>
<tr><td>Java plug-in IE class id</td><td><input type="text" name="deployAppletJavapluginIeClassid" value="<%= h(bean.getDeployAppletJavapluginIeClassid()) %>"></td></tr>
<tr><td>Java plug-in IE codebase</td><td><input type="text" name="deployAppletJavapluginIeCodebase" value="<%= h(bean.getDeployAppletJavapluginIeCodebase()) %>"></td></tr>
<tr><td>Java plug-in Netscape page</td><td><input type="text" name="deployAppletJavapluginNsPluginspage" value="<%= h(bean.getDeployAppletJavapluginNsPluginspage()) %>"></td></tr>
<tr><td>Java plug-in type</td><td><input type="text" name="deployAppletJavapluginType" value="<%= h(bean.getDeployAppletJavapluginType()) %>"></td></tr>
</table><input type="submit" name="formButton" value="Save"></form>
<%@ include file="footer.jspf" %>
