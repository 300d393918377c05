package com.obnero.deploy.authorization;

import com.obnero.deploy.AuthContext;
import com.obnero.deploy.AuthModelEvent;
import com.obnero.deploy.AuthModelListener;
import com.obnero.deploy.AuthorizationModel;
import com.obnero.deploy.MutableAuthorization;
import com.obnero.deploy.MutableAuthorizationEditor;
import com.obnero.deploy.admin.auth.EditorFactory;
import com.obnero.deploy.authorization.resources.LocaleInfo;
import com.obnero.deploy.common.jclass.util.JCStringTokenizer;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
* This class is a basic (default) implementation of the authorization interface.
* It implements a simple mechanism that allows a superset of the versions/releases/patches
* of the specified application to be released to the specified user.<p>
*
* The user-specified "version" is actually the highest version for which this
* user will be authorized.  If the requested version is higher than the
* user-specified version, the check will fail.  For this reason, it is often
* desireable to specify a version as "2.0.99", or "2.0.MAX" - this is an
* invalid value, (the "MAX" part), but will often be interpreted higher than
* all other values.  This is different from using a valid value such as "99.0",
* which would only pass the filter if the requested version is less than
* "99.0", but not higher.<p>
*
* INPUT FILE FORMAT<br>
*
* A multi-line ASCII text file describing the users, the application they are
* authorized to run, and the highest version each user can download for a
* particular application. The format of the data file is as follows:
* <ul type=disc>
*    <li>The first line of the file indicates the number of rows in the data file.
*<li>Each successive line contains a tuple of a user, a version,
*        and an application, separated by a comma:
*<ul type=circle>
* <li> userID is the user to be granted access</li>
* <li> version is the maximum version of the application
*which the user can download. </li>
* <li> application is the name of the application which the userID can
* launch. </li>
* </ul>
*</li>
*</ul>
*
* The format of each line is:
* <p><tt>userID, version, application</tt>
*
* For example, to allow the user "user1" to launch any version of
* "JPrinter" up to and including version 4.2 or "4.2.MAX",
* the user "user2" to launch "JProUpdate" up to version 1.0,
* and the user "user3" to launch version 3 of "JProWorks":<p>
* <tt>
* 3<br>
* user1,4.2.MAX,JPrinter<br>
* user2,1.0,JProUpdate<br>
* user3,3.0,JProWorks<br>
* </tt>
* <p>
* It is valid to have multiple entries for the same user with
* differing application names.  However, multiple entries for the
* same user and application are not valid - only the last encountered
* is used.<p>
*
* The application "ALL" (in any case), or an empty application name,
* applies to every application for which the user has no entry of its own.<p>
*
*
* ACCESS RULE<br>
*
* For a given user, userID, and application, app_ID:
* <ul type=disc>
*    <li>If the given user has neither an entry for app_ID nor an
*        ANY_APPLICATION entry, the check fails and returns 2.</li>
*    <li>If there is no specific application assigned the user, the application
*        version the user requests is compared with the ANY_APPLICATION version.
*    <li>If the requested version is implied by the version found, the check
*        succeeds and returns 1; otherwise, the check fails and returns 2.</li>
*</ul>
*/

public class DefaultAuthorization implements MutableAuthorization, AuthorizationModel,
                                             TableModelListener {


   // the row data
   protected DefaultTableModel data;

   /**
    * This flag is set by any table event or by setAccess, and cleared only after a successful
    * commitChanges. While it is false, commitChanges writes nothing.
    */
   protected boolean isChanged = false;

   // Built from the row data on first lookup.
   protected Hashtable appHash = null;

   // The data file; may not exist.
   protected File dataFile = null;

   // displayed in the GUI
   protected Component editor = null;

   // This name matches any application
   public static final String ANY_APPLICATION = "ALL";

   // Save the last modified time of the dataFile
   protected long lastModified = 0L;

   private EventListenerList listenerList = new EventListenerList();

   protected AuthContext authContext = null;
   
   
   public DefaultAuthorization() {
   }

   /**
   * Checks if the user is authorized to access the given application.
   * @param user the user to be tested
   * @param app_id the application the user wants to access
   * @param version the requested version to be downloaded
   * @return 1 if user can access this application, otherwise 2
   */
   public int isAuthorized(String user,
                           String app_id,
                           String version) {


      logMessage("DefaultAuthorization:  user = " + user +
                 ", app = " + app_id +
                 ", version = " + version);

      // A null user can match no entry, so it is refused before any lookup.
      if (user == null) {
         return NOT_AUTHORIZED;
      }

      // A null application is treated as a request for ALL, which then needs an explicit ALL
      // entry.
      if (app_id == null) {
         app_id = ANY_APPLICATION;
      }

      // Retrieve the version for the user and specific application
      Version tmp_version = null;

      // A request for ALL, in any case, never falls back: only the user's own ALL entry counts.
      if (ANY_APPLICATION.equalsIgnoreCase(app_id)) {
         // if the app_id is "all", both here and in the data file,
         // then the version must exist in the data file
         String vStr = getVersionForUserApp(user, ANY_APPLICATION);
         
         if (vStr == null) {
            return NOT_AUTHORIZED;
          }
         tmp_version = new Version(vStr);     
       } else {

         // Try to lookup the version the user is authorized for
         // for just this application.
         String vStr = getVersionForUserApp(user, app_id);
         // There is no entry for this exact application (matched ignoring case), so fall back to
         // the user's ALL entry. A specific entry always wins over ALL, whichever version is
         // higher.
         if (vStr == null) {
            // It's not found (ie  this user does not have authorization
            // to download this SPECIFIC application.
            // Check if the user has authorization to download
            // any application, ie the ANY_APPLICATION is checked.
            vStr = getVersionForUserApp(user, ANY_APPLICATION);
            if (vStr == null) {
               // we didn't find the user/app or user/"all"
               return NOT_AUTHORIZED;
            } 
         }
         tmp_version = new Version(vStr);
      }

      
      // Now check the version information - test if the requested
      // version is a subset of the user-selected version.  Requested
      // version must "be implied by" the specified version.
      Version v = new Version(version);

      // The requested version must imply the stored maximum. Any other outcome returns 2.
      if (v.implies(tmp_version)) {
         // user can download this version or older.
         return AUTHORIZED;
      } else {
         // Everything else is invalid.
         return NOT_AUTHORIZED;
      }
   }


   public boolean usesDataFile() {
      return true;
   }


   /**
   * Sets the data file for this handler to use.  Can be called multiple times
   * to synchronize with the changed file.  This implementation is not very
   * smart, and does the following:<p>
   *
   *    - if the data file may have changed
   *          discard old "version lookup hashtable"<p>
   *
   *    - read the data file<p>
   *
   *    - construct the TableModel for the data file
   *
   * @param data_file the file that contains the authorization information
   * @throws IOException
   */
   public void setDataFile(File data_file) throws IOException {

      // The cached index survives only when the old and the new file are set and the same, and the
      // old file has not changed since it was last read. Otherwise the next lookup rebuilds it.
      if (dataFile == null || data_file == null || !dataFile.equals(data_file)) {
         appHash = null;
      } else {
         if (dataFile.lastModified() >  lastModified) {
            appHash = null;
         }
      }
      dataFile = data_file;

      // read table.

      Vector rows = null;

      // A null or missing file yields an empty table and resets lastModified, so a file that
      // appears later is read in full.
      if (dataFile == null || !dataFile.exists()) { 
        data = new DefaultTableModel();
        rows = new Vector();
        lastModified = 0L;
        appHash = null;
      } else {
        // The file is unchanged since the last read: keep the current table and index, and fire no
        // reset.
        if (lastModified >= dataFile.lastModified()) {
           return;
        }

        lastModified = dataFile.lastModified();

        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile)));
        try {
        int num_rows = 0;
        try {
           // An empty file makes readLine return null, which parseInt rejects, so control lands in
           // the fallback below.
           num_rows = Integer.parseInt(in.readLine());
           rows = new Vector(num_rows);
        } catch (NumberFormatException nfe) {
           logException(nfe, "DefaultAuthorization:  row count of data file is invalid");
           // Try to soldier on
           rows = new Vector();
           // With no usable count, rows are read until end of file.
           num_rows = Integer.MAX_VALUE;
        }

        String[] tokens;

        String line = in.readLine();
        // Lines beyond the stated count are never read.
        for (int i = 0;
             i < num_rows;
             i++, line = in.readLine()) {

           // A count larger than the real number of lines is tolerated; reading stops at end of
           // file.
           if (line == null) {
              logMessage("DefaultAuthorization:  row count of data file is " +
                                 i + " not the expected " + num_rows);
              num_rows = i;
              break;
           }

           tokens = JCStringTokenizer.parse(line, ',');
           Vector row = new Vector(3);

           int j = 0;
           // Fields after the third are dropped.
           for (; j < tokens.length && j < 3; j++) {
              row.addElement(tokens[j]);
           }

           // Missing fields become empty strings. For example, "user2,1.0" becomes user2, 1.0, "",
           // and the empty application later counts as ALL.
           if (tokens.length < 3) {
               logMessage("DefaultAuthorization:  Token missing in <" + line + ">");
               for (j = tokens.length; j < 3; j++) {
                 row.addElement("");
               }
           }
           rows.addElement(row);
        }


        } finally {
           in.close();
        }
     }

      Vector columns = new Vector(2);
      columns.addElement(LocaleInfo.li.getString("Default Auth User ID Title"));
      columns.addElement(LocaleInfo.li.getString("Default Auth Version Title"));
      columns.addElement(LocaleInfo.li.getString("Default Auth Bundle Title"));

      // An existing model is refilled in place rather than replaced, so views built on it see the
      // new rows.
      if (data == null) {
        data = new DefaultTableModel(rows, columns);
      } else {
        data.removeTableModelListener(this);
        data.setNumRows(0);
        data.setDataVector(rows, columns);
      }

      data.addTableModelListener(this);
      // Listeners are told the whole model was replaced, only after the table is filled.
      fireAuthModelReset();

   }

   /**
   * Returns the file being used for this authorization model
   * @return the file that contains the authorization information
   */
   public File getDataFile() {
      return dataFile;
   }

  /**
   * Tests if this instance provides an editor component.
   * @return true, an editor is provided.
   */
  public boolean hasEditor() {
      return true;
  }




   /**
   * Returns the component for editing authorization information,
   * creating it on first use.
   * @return component for authorization info
   */
   public Component getEditorComponent(String appName) {

      // The editor is built once and reused for every application name.
      if (editor == null) {
        editor = EditorFactory.createBundleAuthorizationEditor(this);
        // Only a MutableAuthorizationEditor gets the table editor as its alternate, and
        // Version.ANY_RELEASE offered as a version keyword.
        if (editor instanceof MutableAuthorizationEditor) {
           ((MutableAuthorizationEditor)editor).setAlternateEditor(new DefaultEditor(this));
           ArrayList keywords = new ArrayList(1);
           keywords.add (Version.ANY_RELEASE);
           ((MutableAuthorizationEditor)editor).setKeywords(keywords);
        }
      }
      return editor;
   }

   /**
   * commit editor changes to the changed data file
   * @return true if success otherwise false.
   */
   public boolean commitChanges() {
      // Nothing is written unless the model changed, so an unmodified model never creates or
      // overwrites the file.
      if (!isModified()) {
        return true;
      }
      try {
         // update
         PrintWriter out = new PrintWriter(new FileOutputStream(dataFile));

         String user;
         String version;
         String app;

         // Rows whose three fields are all null or blank are removed before saving. i is stepped
         // back because each removal shifts the following rows up.
         for (int i = 0; i < data.getRowCount(); i++) {
            user = (String)data.getValueAt(i, 0);
            version  = (String)data.getValueAt(i, 1);
            app = (String)data.getValueAt(i, 2);
            if (!((user == null || user.trim().length() < 1)  &&
                  (version == null || version.trim().length() < 1)  &&
                  (app == null || app.trim().length() < 1)))
               continue;
               data.removeRow(i);
               i--;
         }
         // The count is taken after pruning, so the first line matches the rows written, as
         // setDataFile expects.
         final int row_count = data.getRowCount();

         out.println(row_count);

         for (int i = 0; i < row_count; i++) {
            out.println((String)data.getValueAt(i, 0) + "," +
                        (String)data.getValueAt(i, 1) + "," +
                        (String)data.getValueAt(i, 2));
         }

         out.close();
         if (out.checkError()) {
            throw new IOException("Error writing authorization data file");
         }
      } catch (IOException ioe) {
         logException(ioe, "DefaultAuthorization:  Error saving authorization data to file:");
         // The flag stays set on failure, so a later commit tries again.
         return false;
      }
      // This is cleared only after writing, because the removals above fire tableChanged and set
      // the flag again.
      isChanged = false;
      fireAuthModelSaved();
      return true;
   }

   /**
   * @return true if the authorization has been modified
   */
   public boolean isModified() {
      return isChanged;
   }


  /**
   * This fired when the table is changed.
   */
  public void tableChanged(TableModelEvent e) {
   // Any table edit marks the model unsaved. The lookup index is not rebuilt here, only after
   // setDataFile clears appHash.
   isChanged = true;
   fireAuthModelChanged();
  }


  /**
   * Sets the authorization context.
   */
  public void setAuthContext(AuthContext authContext) {
	this.authContext = authContext;
  }


  /**
   * Returns the authorization context.
   */
  public AuthContext getAuthContext() {
	return authContext;
  }


  /**
   * Returns this object as the authorization model.
   */
  public AuthorizationModel getAuthorizationModel() {
	return this;
  }

  
  /**
   * Returns a List of contexts in this model
   */
   public List getContexts() {
     ArrayList contexts = new ArrayList();
     String c = null;

     // Collects distinct non-blank application names in row order. Matching is case-sensitive
     // here, unlike lookups, so "ALL" and "all" are separate contexts.
     for (int i = 0; i < data.getRowCount(); i++) {
       c = (String)data.getValueAt(i, 2);
       if (c != null  &&  c.trim().length() > 0  &&  !contexts.contains(c)) {
         contexts.add(c);
       }
     }
     return contexts;
  }


  /**
   * Returns all the users for the given context.
   */
  public List getUsers(Object context) {
    // Users are matched on the exact application text in column 2.
    return getValues(findRows(context.toString(), 2), 0);
  }

  /**
   * Returns all the access for the given context and user.
   */
  public List getAccess(Object context, Object user) {
    // Rows are filtered by application first, then by user; column 1 holds the version.
    return getValues(findRows(user.toString(), 0, findRows(context.toString(), 2)), 1);
  }

  /**
   * Sets the access for the given context and user.
   */
  public void setAccess(Object context, Object user, List access) {
    // findRows returns indices in ascending order, which the reverse removals below rely on. Only
    // access.get(0) is stored, and any further rows for the same user and application are deleted.
    List rows = findRows(user.toString(), 0, findRows(context.toString(), 2));

    // remove existing rows, last first so the remaining indices stay valid
    if (access == null || access.size() <= 0) {
      for (int i = rows.size() - 1; i >= 0; i--) {
        data.removeRow(((Integer)rows.get(i)).intValue());
      }
      
    } else if (rows.size() == 0) {
      // add row
      data.addRow(new Object[] { user, access.get(0), context });
      
    } else {
      // add first row
      data.setValueAt(access.get(0), ((Integer)rows.get(0)).intValue(), 1);
      
      // remove other rows, last first
      for (int i = rows.size() - 1; i >= 1; i--) {
        data.removeRow(((Integer)rows.get(i)).intValue());
      }
    }

    isChanged = true;

  }


  /**
   * Returns row indices as Integers, in the order of rows, or ascending when rows is null. Cells
   * in the searched column are expected to be non-null Strings; matching is exact and
   * case-sensitive.
   */
  private List findRows(String search, int column, List rows) {
    ArrayList results = new ArrayList();
	
    int count = (rows == null ? data.getRowCount() : rows.size());
    int row = 0;

    for (int i = 0; i < count; i++) {
      row = (rows == null ? i : ((Integer)rows.get(i)).intValue());
      if (((String)data.getValueAt(row, column)).equals(search))
        results.add(new Integer(row));
    }
    return results;
  }

  private List findRows(String search, int column) {
     return findRows(search, column, null);
  }

  /**
   * Skips null, blank and repeated values, keeping first-seen order.
   */
  private List getValues(List rows, int column) {

    ArrayList results = new ArrayList();
    String value = null;

    for (int i = 0; i < rows.size(); i++) {
      value = (String)data.getValueAt(((Integer)rows.get(i)).intValue(), column);
      if (value == null  ||  value.trim().length() <= 0  ||  results.contains(value))
          continue; 
      results.add(value);
    }
    return results;
  }


  /**
   * Adds an AuthModelListener
   */
   public void addAuthModelListener(AuthModelListener aml) {
      // The listener is stored under its own concrete class, so removal must pass the same
      // instance.
      listenerList.add((Class) aml.getClass(), aml);
   }

   /**
   * Removes an AuthModelListener
   */
   public void removeAuthModelListener(AuthModelListener aml) {
      listenerList.remove((Class) aml.getClass(), aml);
   }

  public void fireAuthModelChanged() {

      AuthModelEvent e = new AuthModelEvent(this);

      // The array alternates class and listener entries; the instanceof test skips the class
      // entries.
      Object[] listeners = listenerList.getListenerList();
      for (int i = 0; i < listeners.length; i++) {
        if (listeners[i] instanceof AuthModelListener) {
         ((AuthModelListener)listeners[i]).modelChanged(e);
        }
      }
  }

  public void fireAuthModelReset() {

      AuthModelEvent e = new AuthModelEvent(this);

      Object[] listeners = listenerList.getListenerList();
      for (int i = 0; i < listeners.length; i++) {
        if (listeners[i] instanceof AuthModelListener) {
         ((AuthModelListener)listeners[i]).modelReset(e);
        }
      }
  }

  public void fireAuthModelSaved() {

      AuthModelEvent e = new AuthModelEvent(this);

      Object[] listeners = listenerList.getListenerList();
      for (int i = 0; i < listeners.length; i++) {
        if (listeners[i] instanceof AuthModelListener) {
         ((AuthModelListener)listeners[i]).modelSaved(e);
        }
      }
  }

   /**
    * Later rows override earlier ones with the same user and application, so the last duplicate
    * wins. Rows with a null user are skipped.
    */
   protected void buildIndices() {

      // Build the appHash lookup table.
      appHash = new Hashtable(data.getRowCount());

      for (int i = 0; i < data.getRowCount(); i++) {

         String tmp_user = (String)data.getValueAt(i, 0);
         if (tmp_user == null) {  // ignore this line
            continue;
         }

         String tmp_version = (String)data.getValueAt(i, 1);
         String tmp_app = (String)data.getValueAt(i, 2);

         tmp_app = normalizeAppName(tmp_app);

         appHash.put(new UserApp(tmp_user, tmp_app), tmp_version);
      }
   }

   /**
    * null, empty and any-case "ALL" all map to ANY_APPLICATION; for example, "all" becomes "ALL".
    */
   protected String normalizeAppName(String appName) {
      if (appName == null ||
          appName.equals("") ||
          ANY_APPLICATION.equalsIgnoreCase(appName)) {
         appName = ANY_APPLICATION;
      }
      return appName;
   }


   /**
   * looks up the version required for a particular user and app combo.
   */
   protected String getVersionForUserApp(String user, String app) {
      // The index is built lazily on the first lookup after appHash was cleared.
      if (appHash == null) {
         buildIndices();
      }
      return (String)appHash.get(new UserApp(user, app));
   }


   /**
   * convenience method to allow derived classes to throw messages
   * to their logger.  the message and stack trace are passed to logMessage.
   */
   protected void logException(Throwable t, String msg) {
      // The stack trace is folded into the text because logMessage takes only a string.
      java.io.StringWriter err_writer = new java.io.StringWriter();
      java.io.PrintWriter pw = new java.io.PrintWriter(err_writer);
      t.printStackTrace(pw);
      String note = msg + "\n" + t.getMessage() + "\n" + err_writer.toString();
      logMessage(note);
   }


   /**
   * convenience method to allow derived classes to throw messages
   * to their logger.  the message is discarded, in this case.
   */
   protected void logMessage(String msg) {
   }

  /**
   * The key is the user followed by the lower-cased application, so applications match ignoring
   * case and users do not. For example, ("bob", "JPrinter") keys as "bobjprinter". The application
   * must not be null; callers pass normalized or non-null names.
   */
  class UserApp {

    private String user_app;

    UserApp(String u, String a) {
      user_app = u + a.toLowerCase();
    }

    public int hashCode() {
      if (user_app == null) {
        return super.hashCode();
      } else {
        return user_app.hashCode();
      }
    }

    public boolean equals(Object obj) {
      if (user_app == null) {
        return super.equals(obj);
      } else if (obj instanceof UserApp) {
        return user_app.equals(((UserApp)obj).user_app);
      } else {
        return user_app.equals(obj);
      }
    }
  }
}
