/*
 * Grants every authorization request and keeps no data file or editor, so each query answers with
 * a fixed value.
 */
package com.obnero.deploy.authorization;

import com.obnero.deploy.Authorization;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

/**
* An authorization implementation that authorizes all requests, inexpensively.
*/

public class AuthorizeAll implements Authorization {

   /**
    * Returns AUTHORIZED for any arguments, null ones included, without reading them.
    */
   public int isAuthorized(String user,
                           String app_id,
                           String version) {
      return AUTHORIZED;
   }

   public boolean usesDataFile() {
      return false;
   }

   /**
    * Ignores the file and never throws, so getDataFile still returns null afterwards.
    */
   public void setDataFile(File data_file)
   throws IOException {
      /*
       * This method is not supported.
       */
   }

   public File getDataFile() {
      return null;
   }

   public boolean hasEditor() {
      return false;
   }

   public Component getEditorComponent(java.lang.String appName) {
      return null;
   }

   /**
    * Nothing is ever pending, so committing always reports success.
    */
   public boolean commitChanges() {
      return true;
   }

   public boolean isModified() {
      return false;
   }

}
