package com.obnero.deploy.admin.auth;

import com.obnero.deploy.AuthContext;
import com.obnero.deploy.AuthGroups;
import com.obnero.deploy.AuthModelEvent;
import com.obnero.deploy.AuthModelListener;
import com.obnero.deploy.AuthorizationModel;
import com.obnero.deploy.MutableAuthorization;
import com.obnero.deploy.MutableAuthorizationEditor;
import com.obnero.deploy.NonPublicAuthContext;
import com.obnero.deploy.common.roles.BundleAdminRole;
import com.obnero.deploy.common.roles.Role;
import com.obnero.deploy.common.roles.RoleAuthorization;
import com.obnero.deploy.common.roles.ServerAdminRole;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * The server's default authorization of administrators. Each row gives a user or group a role:
 * <tt>role class, user or group, access</tt>, where the access of a
 * <code>BundleAdminRole</code> row is a (lower-case) bundle name and that of a
 * <code>ServerAdminRole</code> row is "Access". A server administrator holds every role. The
 * default administrator of the server (property <code>deploy.admin.username</code>) is a server
 * administrator without a row.<p>
 *
 * The data file holds the row count, then one row per line, the fields separated by commas.
 */
public class AdminAuthorization implements RoleAuthorization, MutableAuthorization,
                                           AuthorizationModel, TableModelListener {

   /** The table of rows; addRow() adds an empty server administrator row. */
   protected RoleTableModel data;

   protected boolean isChanged = false;
   protected File dataFile = null;
   protected long lastModified = 0L;
   protected Component editor = null;
   protected AuthGroups groupData = null;
   protected AuthContext authContext = null;
   private EventListenerList listenerList = new EventListenerList();

   public AdminAuthorization() {
      data = new RoleTableModel(new Vector());
      data.addTableModelListener(this);
   }

   /**
    * Authorizes the server administrators for everything, and the administrators of the
    * bundle for it; for the admin tool itself ("DDAdmin" or "DDSDK") any administrator.
    */
   public int isAuthorized(String user, String bundle, String version) {
      if (bundle == null || bundle.equalsIgnoreCase("DDAdmin") || bundle.equalsIgnoreCase("DDSDK"))
         bundle = "any";
      return isRoleAuthorized(user, new Role[] {new BundleAdminRole(bundle)});
   }

   public int isRoleAuthorized(Role aRole) {
      return isRoleAuthorized(aRole.getUsername(), new Role[] {aRole});
   }

   /**
    * @return 1 if the user (or a group the user belongs to) holds one of the roles, otherwise 2
    */
   public int isRoleAuthorized(String aUsername, Role[] aRole) {
      if (aUsername == null)
         return 2;
      if (authContext instanceof NonPublicAuthContext
          && aUsername.equals(((NonPublicAuthContext) authContext).getProperty("deploy.admin.username")))
         return 1;
      String serverRole = ServerAdminRole.class.getName();
      for (int i = 0; i < data.getRowCount(); i++) {
         String role = (String) data.getValueAt(i, 0);
         String user = (String) data.getValueAt(i, 1);
         if (role == null || user == null
             || !(aUsername.equals(user) || (groupData != null && groupData.belongsTo(aUsername, user))))
            continue;
         for (int j = 0; j < aRole.length; j++) {
            if (role.equals(serverRole)
                || (role.equals(aRole[j].getClass().getName())
                    && aRole[j].isGrantedBy((String) data.getValueAt(i, 2))))
               return 1;
         }
      }
      return 2;
   }

   public void setAuthGroups(AuthGroups groups) {
      groupData = groups;
   }

   public AuthGroups getAuthGroups() {
      return groupData;
   }

   public boolean usesDataFile() {
      return true;
   }

   public File getDataFile() {
      return dataFile;
   }

   /**
    * Reads the rows from the file when it changed since it was last read; a missing file gives
    * no rows.
    */
   public void setDataFile(File data_file) throws IOException {
      dataFile = data_file;
      Vector rows = new Vector();
      if (dataFile == null || !dataFile.exists()) {
         lastModified = 0L;
      } else {
         if (lastModified >= dataFile.lastModified())
            return;
         lastModified = dataFile.lastModified();
         BufferedReader in = new BufferedReader(new FileReader(dataFile));
         try {
         int count;
         try {
            count = Integer.parseInt(in.readLine().trim());
         } catch (RuntimeException e) {
            count = Integer.MAX_VALUE;
         }
         String line;
         for (int i = 0; i < count && (line = in.readLine()) != null; i++) {
            String[] fields = Arrays.copyOf(line.split(",", 3), 3);
            Vector row = new Vector(3);
            for (int j = 0; j < 3; j++)
               row.addElement(fields[j] == null ? "" : fields[j].trim());
            rows.addElement(row);
         }
         } finally {
            in.close();
         }
      }
      data.setDataVector(rows, RoleTableModel.columnNames());
      isChanged = false;
      fireAuthModelEvent(2);
   }

   public boolean commitChanges() {
      if (!isChanged)
         return true;
      try {
         PrintWriter out = new PrintWriter(new FileWriter(dataFile));
         out.println(data.getRowCount());
         for (int i = 0; i < data.getRowCount(); i++)
            out.println(data.getValueAt(i, 0) + "," + data.getValueAt(i, 1) + "," + data.getValueAt(i, 2));
         out.close();
         if (out.checkError())
            return false;
      } catch (IOException ioe) {
         return false;
      }
      isChanged = false;
      fireAuthModelEvent(1);
      return true;
   }

   public boolean isModified() {
      return isChanged;
   }

   public boolean hasEditor() {
      return true;
   }

   /**
    * The role editor, with the table editor as its alternate view; built once.
    */
   public Component getEditorComponent(String bundle) {
      if (editor == null) {
         editor = EditorFactory.createAdminAuthorizationEditor(this);
         if (editor instanceof MutableAuthorizationEditor)
            ((MutableAuthorizationEditor) editor).setAlternateEditor(new AdminAuthorizationTableEditor(this));
      }
      return editor;
   }

   public void tableChanged(TableModelEvent e) {
      isChanged = true;
      fireAuthModelEvent(0);
   }

   public void setAuthContext(AuthContext ctx) {
      authContext = ctx;
   }

   public AuthContext getAuthContext() {
      return authContext;
   }

   public AuthorizationModel getAuthorizationModel() {
      return this;
   }

   /**
    * The roles are fixed and supplied by the editor, so the model adds no contexts.
    */
   public List getContexts() {
      return new ArrayList();
   }

   /** The users and groups holding the role (class name) given as context. */
   public List getUsers(Object context) {
      List users = new ArrayList();
      for (int i = 0; i < data.getRowCount(); i++) {
         Object user = data.getValueAt(i, 1);
         if (context.toString().equals(data.getValueAt(i, 0)) && !users.contains(user))
            users.add(user);
      }
      return users;
   }

   /** The access values of the user in the role given as context. */
   public List getAccess(Object context, Object user) {
      List access = new ArrayList();
      for (int i = 0; i < data.getRowCount(); i++) {
         if (context.toString().equals(data.getValueAt(i, 0)) && user.toString().equals(data.getValueAt(i, 1)))
            access.add(data.getValueAt(i, 2));
      }
      return access;
   }

   /** Replaces the user's rows of the role with one row per access value. */
   public void setAccess(Object context, Object user, List access) {
      for (int i = data.getRowCount() - 1; i >= 0; i--) {
         if (context.toString().equals(data.getValueAt(i, 0)) && user.toString().equals(data.getValueAt(i, 1)))
            data.removeRow(i);
      }
      for (int i = 0; access != null && i < access.size(); i++)
         data.addRow(new Object[] {context.toString(), user.toString(), access.get(i).toString()});
      isChanged = true;
   }

   public void addAuthModelListener(AuthModelListener aml) {
      listenerList.add(AuthModelListener.class, aml);
   }

   public void removeAuthModelListener(AuthModelListener aml) {
      listenerList.remove(AuthModelListener.class, aml);
   }

   /** Tells the listeners: 0 changed, 1 saved, 2 reset. */
   protected void fireAuthModelEvent(int kind) {
      AuthModelEvent e = new AuthModelEvent(this);
      AuthModelListener[] listeners = listenerList.getListeners(AuthModelListener.class);
      for (int i = 0; i < listeners.length; i++) {
         if (kind == 0)
            listeners[i].modelChanged(e);
         else if (kind == 1)
            listeners[i].modelSaved(e);
         else
            listeners[i].modelReset(e);
      }
   }

   /**
    * The rows: role class name, user or group, access.
    */
   public static class RoleTableModel extends DefaultTableModel {

      public RoleTableModel(Vector rows) {
         super(rows, columnNames());
      }

      static Vector columnNames() {
         ResourceBundle li = ResourceBundle.getBundle("com.obnero.deploy.admin.resources.LocaleInfo");
         return new Vector(Arrays.asList(new String[] {
            li.getString("Auth Editor Admin Context Header"),
            li.getString("Auth Editor Admin Users Header"),
            li.getString("Auth Editor Admin Access Header")}));
      }

      /** Adds a server administrator row with an empty user. */
      public void addRow() {
         addRow(new Object[] {ServerAdminRole.class.getName(), "", "Access"});
      }
   }
}
