package com.obnero.deploy.authentication;

import com.obnero.deploy.AuthModel;
import com.obnero.deploy.AuthModelEvent;
import com.obnero.deploy.AuthModelListener;
import com.obnero.deploy.ReadableUserList;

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
import java.util.StringTokenizer;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.swing.event.EventListenerList;

public class JNDIAuthentication extends AbstractAuthentication
    implements AuthModel, ReadableUserList {
  public final static String PASSWORD_SERVICE = "passwordService";
  public final static String PASSWORD_ATTRIBUTE = "passwordAttribute";
  protected String initialContextFactory = "";
  protected String providerURL = "";
  protected String passwordService = "";
  protected String passwordAttribute = "";
  protected EventListenerList listenerList = new EventListenerList();
  /**
   The constructor.
   */
  public JNDIAuthentication() {
    // let's encrypt the password (as it is in the /etc/passwd)
    this.encryptionEnabled = true;
    setDefaultValues();
  }

  /**
   The getInitialContextFactory method returns a string
   identifying the interface into the directory service using
   JNDI
   <p/>
   @return the name of the JNDI directory interface
   */
  public String getInitialContextFactory() {
    return initialContextFactory;
  }

  /**
   The setInitialContextFactory method changes the interface
   class used to access the directory.
   <p/>
   @param nicf The string identifying the JNDI interface class
   */
  public void setInitialContextFactory(String nicf) {
    if (unchanged(nicf, initialContextFactory)) {
      return;
    }
    initialContextFactory = nicf;
    isChanged = true;
  }

  /**
   The getProviderURL method returns a string
   identifying the URL where the directory service is located
   using JNDI
   <p/>
   @return the URL of the JNDI directory service provider
   */
  public String getProviderURL() {
    return providerURL;
  }

  /**
   The setProviderURL method changes the URL where the JNDI
   classes can find the directory service.  NIS servers are
   typically simply given as //servername.
   <p/>
   @param purl The URL for the directory service provider.
   Typically something like ldap://host:389/o=organization, or NIS
   */
  public void setProviderURL(String purl) {
    if (unchanged(purl, providerURL)) {
      return;
    }
    providerURL = purl;
    isChanged = true;
  }

  /**
   The getPasswordService method returns a string
   identifying the part of the JNDI provider hierarchy within
   which to obtain the user password information.
   <p/>
   @return the JNDI service hierarchy where the password is stored.
   */
  public String getPasswordService() {
    return passwordService;
  }

  /**
   The setPasswordService method changes the JNDI service
   hiearchy where the password information can be obtained
   <p/>
   @param ps The string representing the part of the JNDI
   provider hierarchy within which a valid user name is
   provided
   */
  public void setPasswordService(String ps) {
    if (unchanged(ps, passwordService)) {
      return;
    }
    passwordService = ps;
    isChanged = true;
  }

  /**
   The getPasswordAttribute method returns the String
   representing the directory attribute name that contains
   the user password.
   <p/>
   @return A String representing the directory attribute
   that contains the user password.
   */
  public String getPasswordAttribute() {
    return passwordAttribute;
  }

  /**
   The setPasswordAttribute method changes the JNDI
   password attribute name used to obtain the password for
   a user.
   <p/>
   @param pa the name of the directory attribute from which
   to obtain the password for a user.
   */
  public void setPasswordAttribute(String pa) {
    if (unchanged(pa, passwordAttribute)) {
      return;
    }
    passwordAttribute = pa;
    isChanged = true;
  }

  /**
   The setDataFile method sets up the model's data file location.
   If the file does not exist, the default values are used.

   @throws IOException if something goes wrong reading the
   file
   */
  public void setDataFile(File data_file) throws IOException {
    dataFile = data_file;
    if (dataFile != null && dataFile.exists()) {
      // don't re-read the authentication if it hasn't changed
      if (dataFile.lastModified() <= lastModified) {
        return;
      }
      lastModified = dataFile.lastModified();
      logMessage("JNDIAuthentication:  Re-reading data file");
    } else {
      logMessage("JNDIAuthentication:  Could not find file");
      setDefaultValues();
      fireAuthModelReset();
      return;
    }
    // we got here, so we must have a file to read
    BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile)));
    try {
    for (String line = in.readLine(); line != null; line = in.readLine()) {
      try {
        StringTokenizer st = new StringTokenizer(line, "=");
        if (st.hasMoreTokens()) {
          String property = st.nextToken();
          if (st.hasMoreTokens()) {
            String value = st.nextToken("").substring(1);
            if (Context.INITIAL_CONTEXT_FACTORY.equals(property)) {
              initialContextFactory = value;
            } else if (Context.PROVIDER_URL.equals(property)) {
              providerURL = value;
            } else if ("passwordService".equals(property)) {
              passwordService = value;
            } else if ("passwordAttribute".equals(property)) {
              passwordAttribute = value;
            }
          }
        }
      } catch (Exception e) {
        logException(e, "JNDIAuthentication:  Error reading data file:");
        setDefaultValues();
        line = null;
      }
    }
    } finally {
      in.close();
    }
    fireAuthModelReset();
  }
  protected void setDefaultValues(){
    initialContextFactory = "com.sun.jndi.nis.NISCtxFactory";
    providerURL = "";
    passwordService = "system/passwd.byname";
    passwordAttribute = "userPassword";
  }
  /**
   Retrieve an editor component that will allow the user to
   modify the properties within this Authentication
   object.
   */
  public Component getEditorComponent() {
    if (editor == null) {
      editor = new JNDIEditor(this);
    }
    return editor;
  }

  /**
   The commitChanges method commits any changes that have
   been made to the Authentication data and saves it in
   whatever storage medium is required by the AuthModel
   implementation.

   @return true iff the commitChanges completed successfully
   */
  public boolean commitChanges() {
    if (!isModified()) {
      return true;
    }
    try {
      PrintWriter out = new PrintWriter(new FileOutputStream(dataFile));
      // write out one property=value line per setting
      out.println(new StringBuffer().append(Context.INITIAL_CONTEXT_FACTORY).append("=").append(initialContextFactory).toString());
      out.println(new StringBuffer().append(Context.PROVIDER_URL).append("=").append(providerURL).toString());
      out.println(new StringBuffer().append(PASSWORD_SERVICE).append("=").append(passwordService).toString());
      out.println(new StringBuffer().append(PASSWORD_ATTRIBUTE).append("=").append(passwordAttribute).toString());
      out.close();
      if (out.checkError()) {
        throw new IOException("Error writing data file");
      }
    } catch (IOException e) {
      logException(e, "JNDIAuthentication:  Error writing data file:");
      return false;
    }
    isChanged = false;
    fireAuthModelSaved();
    return true;
  }

  /**
   The getUsers method returns a list of all of the users
   <p/>
   <p/>
   @return A list of Strings that represent all of the users
   for this particular user list.
   */
  public List getUsers() {
    ArrayList users = new ArrayList();
    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
    env.put(Context.PROVIDER_URL, providerURL);
    InitialDirContext ctx = null;
    try {
      ctx = new InitialDirContext(env);
      NamingEnumeration passwd = ctx.list(passwordService);
      while (passwd.hasMore()) {
        users.add(((NameClassPair)passwd.next()).getName());
      }
      ctx.close();
    } catch (NamingException ne) {
      logException(ne, "JNDIAuthentication:  Error retrieving user list:");
    } finally {
      closeContext(ctx);
    }
    return users;
  }

  /**
   Register a listener for authentication management events.

   @param aml The listener
   */
  public void addAuthModelListener(AuthModelListener aml) {
    listenerList.add((Class) aml.getClass(), aml);
  }

  /**
   Unregister a listener for authentication management events.

   @param aml The listener
   */
  public void removeAuthModelListener(AuthModelListener aml) {
    listenerList.remove((Class) aml.getClass(), aml);
  }

  /**
   Fire a model changed event
   */
  public void fireAuthModelChanged() {
    AuthModelEvent e = new AuthModelEvent(this);
    Object[] listeners = listenerList.getListenerList();
    for (int i = 0; i < listeners.length; i++) {
      if (listeners[i] instanceof AuthModelListener) {
        ((AuthModelListener)listeners[i]).modelChanged(e);
      }
    }
  }

  /**
   Fire a model reset event
   */
  public void fireAuthModelReset() {
    AuthModelEvent e = new AuthModelEvent(this);
    Object[] listeners = listenerList.getListenerList();
    for (int i = 0; i < listeners.length; i++) {
      if (listeners[i] instanceof AuthModelListener) {
        ((AuthModelListener)listeners[i]).modelReset(e);
      }
    }
  }

  /**
   Fire a model changed saved event
   */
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
   The getPasswordForUserID methods accesses the current passwordService and
   retrieves the appropriate passwordAttribute for the given user ID
   provided as the argument.  If no password attribute is found, or no user account
   is found, the null value should be returned.
   <p/>
   @param userID A string representing the name the user
   provided to identify himself/herself.
   @return The string representing the password that would visibly be
   associated with the password attribute for this user in the passwd file or
   service definition.
   */
  protected String getPasswordForUserID(String userID) {
    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
    env.put(Context.PROVIDER_URL, providerURL);
    InitialDirContext ctx = null;
    try {
      ctx = new InitialDirContext(env);
      Attributes attr = ctx.getAttributes(getPasswordQuery(passwordService, userID));
      NamingEnumeration nenum = attr.getAll();
      while (nenum.hasMore()) {
        Attribute at = (Attribute)nenum.next();
        if (at.getID().equals(passwordAttribute)) {
          return convertPasswordObjectToString(at.get());
        }
      }
    } catch (NamingException ne) {
      logException(ne, "JNDIAuthentication:  Error retrieving user details:");
    } finally {
      closeContext(ctx);
    }
    return null;
  }

  private void closeContext(InitialDirContext ctx) {
    if (ctx == null) {
      return;
    }
    try {
      ctx.close();
    } catch (NamingException ne) {
      logException(ne, "JNDIAuthentication:  Error closing directory context:");
    }
  }

  /**
   The getPasswordQuery method is used to generate a JNDI-compliant
   request string that can be used to find the secure password
   for a system user.
   <p/>
   @param serviceName A String representing the part of the
   JNDI hierarchy where user passwords are looked for.
   @param userID A String representing the first name
   provided by a system user as authorization information.
   @return A String containing a JNDI-compliant request
   for user authorization information.
   */
  protected String getPasswordQuery(String serviceName, String userID) {
    String userComponent;
    try {
      // the user ID always names a single entry below the service
      userComponent = new CompositeName().add(userID).toString();
    } catch (InvalidNameException ine) {
      throw new IllegalArgumentException(ine.getMessage());
    }
    return new StringBuffer().append(serviceName).append("/").append(userComponent).toString();
  }

  /**
   Converts a password Object from a directory attribute
   into a String that can be used to authenticate the user.
   <p/>
   @param obj The attribute whose value is the directory password
   for the specified user.
   @return A String representing what the user can type in to
   successfully authenticate his/her identity.
   */
  protected String convertPasswordObjectToString(Object obj) {
    String s = new String((byte[])obj);
    // skip the 7-character prefix in front of the password
    return s.substring(7);
  }
}
