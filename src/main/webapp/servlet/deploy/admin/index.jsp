<%
  // the admin tool's Load Admin Page opens <server URL>/admin, i.e. here: on to the admin pages
  response.sendRedirect(request.getContextPath() + "/servlet/admin/index.jsp");
%>
