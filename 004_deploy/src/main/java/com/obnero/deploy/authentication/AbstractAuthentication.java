package com.obnero.deploy.authentication;

import com.obnero.deploy.Authentication;
import com.obnero.deploy.util.Crypt;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class AbstractAuthentication implements Authentication {

  /**
   * set encryptionEnabled to true if you wish the user provided
   * password to be encrypted before comparing with the password
   * from the datafile.
   */
  public boolean encryptionEnabled = false;

  /**
   * The component that will be returned via getEditorComponent()
   */
  protected Component editor = null;
  /**
   * True if the information has changed
   */
  protected boolean isChanged = false;
  /**
   * The data file to be used
   */
  protected File dataFile = null;
  /**
   * The last modified time of the data file
   */
  protected long lastModified = 0;

  /**
   The isAuthentic method tests whether the data provided
   (which may contain one or more elements), is authentic
   within the authentication scheme provided by the
   Authentication object.

   @param userInformation A user name/password combination
   that is to be tested.
   @return true iff the user data are authentic within the authentication
   scheme.
   */
  public boolean isAuthentic(Object userInformation) {
    String[] store = getUserIDandPassword(userInformation);
    String user_id = store[0];
    String password = store[1];
    logMessage("user = " + user_id);
    String real_password = getPasswordForUserID(user_id);
    return doesPasswordMatch(password, real_password);
  }

  /**
   This method is used to obtain a user ID within the
   authentication scheme.  If you do not know the user ID coming
   in, then you can use this method to retrieve the user ID.

   @param userInformation A user name/password combination
   that is to be tested.
   @return the user ID that maps to the provided user name
   */
  public String getUserID(Object userInformation) {
    String[] store = getUserIDandPassword(userInformation);
    return store[0];
  }

  /**
   <code>getUserIDandPassword()</code> will take an object and
   derive a user ID and password from it.  The String argument is
   assumed to be in the form USER:PASSWORD.  This allows the same
   user information to be sent through to both the delegate/policy
   and the authentication objects without needing to distinguish
   between each usage.
   <p/>
   @param userInformation A user name/password combination
   that is to be tested.
   @return A 2-slot String array.  The [0] index contains the user
   ID, the [1] index contains the password.  Note that if either of
   these strings is empty, (a zero-length-String), then this will not
   match any users at all likely.
   */
  protected String[] getUserIDandPassword(Object userInformation) {
    String[] store = new String[2];
    if (userInformation != null && userInformation instanceof String) {
      // first split the user id from the password
      String provided = (String)userInformation;
      int index = provided.indexOf(":");
      if (index == -1) {
        store[0] = provided;
      } else {
        store[0] = provided.substring(0, index);
        store[1] = provided.substring(index + 1);
      }
    }
    if (store[0] == null) {
      store[0] = "";
    }
    if (store[1] == null) {
      store[1] = "";
    }
    return store;
  }

  /**
   <code>doesPasswordMatch</code> takes two Strings and tests whether
   the user-provided passwords matches the system passwords.

   @param userProvidedPW the password that was supplied by the user
   to the system
   @param systemPW The password that was found in the system's
   storage facilities that is to be tested against the user-provided
   password.
   */
  protected boolean doesPasswordMatch(String userProvidedPW, String systemPW) {
    if (systemPW == userProvidedPW) {
      return true;
    }
    if (systemPW == null) {
      return false;
    }
    if (encryptionEnabled) {
      String enc = userProvidedPW;
      if(systemPW.length()>=2){
        // the first two letters of the stored password are
        // used as the key
        enc = Crypt.crypt(systemPW.substring(0, 2), userProvidedPW);
      }
      if (enc.equals(systemPW)) {
        return true;
      }
    } else {
      if (systemPW.equals(userProvidedPW)) {
        return true;
      }
    }
    return false;
  }

  /**
   This method returns true if this authentication class
   makes use of a data file to obtain its data.

   @return true if the authentication class makes use of
   a data file.
   */
  public boolean usesDataFile() {
    return true;
  }

  /**
   This method returns the name of the data file used by
   this authentication implementation.  In cases where the
   data file is not supported, null is returned.

   @return The data file used by this authentication, or
   null
   */
  public File getDataFile() {
    return dataFile;
  }

  /**
   This method, if true, indicates that the information can
   be edited through the AuthModelEditor associated with
   this model.

   @return True if the information provided via this Model
   can be edited using the AuthModelEditor.
   */
  public boolean hasEditor() {
    return true;
  }

  /**
   The isModified method indicates if the current model has
   been modified since the last time the changes were
   committed.  Initially, the Authentication implementation
   should be assumed to have not been modified.

   @return true iff the current AuthModel has modifications
   that have not yet been written to whatever storage
   facility is being used.
   */
  public boolean isModified() {
    return isChanged;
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
  protected abstract String getPasswordForUserID(String userID);

  /**
   The unchanged method compares two strings and returns
   true if they are the "same", or in other words, if there
   is no need to consider the arguments as modifying a data
   element, then they should be considered unchanged.
   <p/>
   classes that extend this one should use this method in
   the implementation of their set() methods to see whether
   an event is actually to be fired.
   <p/>
   @param string1 A string in question.
   @param string2 Another string in question
   @return true iff string1 and string2 are identical, or
   they are both null.
   */
  protected boolean unchanged(String string1, String string2) {
    if (string1 == string2) {
      return true;
    }
    if (string1 != null && string2 != null) {
      if (string1.equals(string2)) {
        return true;
      }
    }
    return false;
  }

  /**
   The logException method logs a message for a given
   exception.

   @param generator the exception that was generated.
   @param msg An initial message associated with the
   exception.
   */
  protected void logException(Throwable generator, String msg) {
    StringWriter err_writer = new StringWriter();
    PrintWriter pw = new PrintWriter(err_writer);
    generator.printStackTrace(pw);
    String note = new StringBuffer().append(msg).append('\n').append(generator.getMessage()).append('\n').append(err_writer.toString()).toString();
    logMessage(note);
  }

  protected void logMessage(String message) {
  }

  /**
   The commitChanges method commits any changes that have
   been made to the Authentication data and saves it in whatever
   storage medium is required by the AuthModel
   implementation.

   @return true iff the commitChanges completed successfully
   */
  public abstract boolean commitChanges();

  /**
   This method returns the AuthModelEditor component
   associated with this AuthModel.

   @return An AuthModelEditor, providing a user interface to
   the data stored within the AuthModel.
   */
  public abstract Component getEditorComponent();

  /**
   This method can be used to specify the name of the data
   file to be used by this authentication.  In separate
   implementations, this may mean loading a data file,
   loading a database, creating a directory listing or any
   other access to the set of authorized users.

   @param filename_or_token The name of the file to be used
   @throws IOException if for some reason the file cannot be
   located, opened, viewed, or otherwise accessed.
   */
  public abstract void setDataFile(File filename_or_token)
      throws IOException;
}
