package com.obnero.deploy.authentication;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

/**
 * The default authentication: every user is authentic. The user ID is the part of
 * "USER:PASSWORD" before the ':'. It keeps no data file and has no editor.
 */
public class AuthenticateAll extends AbstractAuthentication {

  public boolean isAuthentic(Object userInformation) {
    return true;
  }

  protected String getPasswordForUserID(String userID) {
    return null;
  }

  public boolean usesDataFile() {
    return false;
  }

  /**
   * No data file is kept, so the argument is ignored.
   */
  public void setDataFile(File filename_or_token) throws IOException {
  }

  public boolean hasEditor() {
    return false;
  }

  public Component getEditorComponent() {
    return null;
  }

  public boolean commitChanges() {
    return true;
  }
}
