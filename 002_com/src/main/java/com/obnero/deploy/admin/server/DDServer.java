/*
 * Represents one deployment server by its address string and display name, paired with a
 * ClientAuthentication whose data file sits at a path derived from the address. The constructors,
 * setServer and setAuthenticationObject each call generateDataFileName and pass its result to the
 * authentication object, so the file follows the address. Equality and toString use the address
 * alone.
 */
package com.obnero.deploy.admin.server;

import com.obnero.deploy.ClientAuthentication;
import com.obnero.deploy.admin.AdminUsernamePassword;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.util.Hashcode;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

public class DDServer {
   protected String server;
   protected String serverName;
   protected ClientAuthentication auth;

   /**
    * A null auth is rejected up front. A failure to set the data file is only printed, so the
    * server is still constructed.
    */
   public DDServer(String server, String name, ClientAuthentication auth) {
      if (auth == null) {
         throw new IllegalArgumentException("ClientAuthentication auth argument must not be null");
      } else {
         this.server = server;
         this.serverName = name;
         this.auth = auth;

         try {
            auth.setDataFile(this.generateDataFileName());
         } catch (IOException e) {
            e.printStackTrace();
         }

      }
   }

   public DDServer(String server, String name) {
      this.server = server;
      this.serverName = name;
      this.auth = new AdminUsernamePassword();

      try {
         this.auth.setDataFile(this.generateDataFileName());
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public String getServer() {
      return this.server;
   }

   public void setServer(String server) {
      this.server = server;

      try {
         this.auth.setDataFile(this.generateDataFileName());
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public String getServerName() {
      return this.serverName;
   }

   /**
    * The name plays no part in the data file path, so no file update is needed here.
    */
   public void setServerName(String name) {
      this.serverName = name;
   }

   public ClientAuthentication getAuthenticationObject() {
      return this.auth;
   }

   public void setAuthenticationObject(ClientAuthentication auth) {
      this.auth = auth;
      if (auth.usesDataFile()) {
         try {
            auth.setDataFile(this.generateDataFileName());
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Builds <home>/data/dd<hash>.dd. The home directory is the Administration home directory or,
    * when no Administration exists, the user.home system property. The data directory is created
    * if absent, but the file itself is not.
    */
   public File generateDataFileName() {
      File homeDir;
      if (Administration.getAdministration() == null) {
         homeDir = new File(System.getProperties().getProperty("user.home"));
         System.out.println("Debugging: using user.home");
      } else {
         homeDir = Administration.getAdministration().getHomeDir();
      }

      File authDir = new File(homeDir, "data");
      if (!authDir.exists()) {
         authDir.mkdir();
      }

      // The address plus a fixed suffix is MD5-hashed and URL-encoded, so equal addresses always
      // map to the same file name.
      String filename = "dd" + URLEncoder.encode(Hashcode.computeMD5Hash(this.server + "Cartogrify")) + ".dd";
      return new File(authDir, filename);
   }

   /**
    * Two servers are equal when their address strings match. Name and authentication are ignored.
    */
   public boolean equals(Object obj) {
      if (obj == null) {
         return false;
      } else if (!(obj instanceof DDServer)) {
         return false;
      } else {
         DDServer otherServer = (DDServer)obj;
         return otherServer.getServer().equals(this.server);
      }
   }

   public String toString() {
      return this.server;
   }
}
