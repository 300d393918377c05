/*
 * Handles delete requests for a bundle version, a whole bundle or a JRE. startWorking holds
 * STATE_LOCK, records the originating server, marks whether the client is another server, and
 * dispatches on the parsed request type. Each delete method checks its parameters, then (for
 * bundles and versions) clears cached files and pending requests, and confirms the target exists
 * in the vault. It then deletes it, logs the deletion and replies with acknowledgement text. When
 * other servers are listed and the origin is "DeployAdmin", it finally queues a replication
 * message. When the request comes from another server, a missing target is acknowledged instead of
 * raised as a ServletProcessException.
 */
package com.obnero.deploy.sam.worker;

import com.obnero.deploy.common.checkpoint.ApplicationObject;
import com.obnero.deploy.common.checkpoint.JREObject;
import com.obnero.deploy.common.checkpoint.VersionObject;
import com.obnero.deploy.sam.ClientIdentifier;
import com.obnero.deploy.sam.cache.CacheList;
import com.obnero.deploy.sam.request.RequestList;
import com.obnero.deploy.sam.servlet.ServletNotFoundException;
import com.obnero.deploy.sam.servlet.ServletProcessException;
import com.obnero.deploy.util.Codecs;

public class DeleteWorker extends AbstractWorker
   {
   /**
    * Set and cleared inside the synchronized block of startWorking, and read by the three delete
    * methods to soften missing-target errors.
    */
   boolean is_server = false;

   /** this worker can handle receiving:
      delete version
      delete application
      delete JRE
   **/
   public DeleteWorker()
      {
      // delete worker type
      type = 9;
      }

   public void startWorking()
      throws ServletProcessException, ServletNotFoundException
      {
      synchronized (STATE_LOCK)
         {
         setOrigServer();
         // client type 1 is another server
         is_server = ClientIdentifier.identifyClientType(request)
                        == 1 ? true : false;
         // Only an origin string exactly equal to "DeployAdmin" enables the replication step at
         // the end of each delete method.
         boolean performReplication = origServer.equals("DeployAdmin");
         try
            {
            // switch on the request type
            switch (parser.getRequest())
               {
               // A request value matching none of these cases falls through, so nothing is deleted
               // and no reply is sent.
               case DELETE_VERSION: // delete version
                  deleteVersion(performReplication);
                  break;
               case DELETE_BUNDLE: // delete bundle
                  deleteBundle(performReplication);
                  break;
               case DELETE_JRE: // delete JRE
                  deleteJRE(performReplication);
                  break;
               }
            }
         finally
            {
            // Resetting in finally means a thrown ServletProcessException still leaves the flag
            // false for the next request.
            is_server = false;
            }
         }
      }

   protected void sendACK()
      {
      sendACK("Delete message acknowledged and processed. Have " +
              "a nice day ;-)");
      }

   protected void sendACK(String message)
      {
      sendText(message);
      }

   /**
    * Delete a bundle from the vault
    **/
   protected void deleteBundle(boolean performReplication)
      throws ServletProcessException
      {
      String appname = parser.getApplication();
      // Without a name the exception carries the none placeholder for both application and
      // version.
      if (appname == null)
         {
         String msg = "Unable to delete application from: " +
                        origServer + ".  No application specified.";
         ServletProcessException spe = new ServletProcessException(msg,
               "ServerRequestFailed", request, response, true);
         spe.setApplication(none);
         spe.setVersion(none);
         throw spe;
         }
      // remove the any local cache files
      CacheList.removeBundleReference(appname);
      // remove any pending requests
      RequestList.removeBundleReference(appname);
      // make sure the bundle exists before deleting it
      if (vault.getApplication(appname) == null)
         {
         // The cache and pending-request cleanup above has already run, so this early
         // acknowledgement still leaves those references removed.
         if (is_server)
            {
            // not a fatal error if it comes from another server
            sendACK();
            return;
            }
         String msg = "Bundle '" + appname + "' does not exist in the " +
                      "vault. Cannot delete it from: " + origServer;
         ServletProcessException spe = new ServletProcessException(msg,
               "ServerRequestFailed", request, response, true);
         spe.setApplication(appname);
         spe.setVersion(none);
         throw spe;
         }
      // When the vault refuses the delete, nothing is logged and no acknowledgement is sent before
      // the exception.
      if (!vault.deleteApplication(appname))
         {
         String msg = "Unable to delete application " + appname + " from " +
                      "the vault on server: " + origServer;
         ServletProcessException spe = new ServletProcessException(msg,
               "ServerRequestFailed", request, response, true);
         spe.setApplication(appname);
         spe.setVersion(none);
         throw spe;
         }
      server.logMessage(request, "ServerBundleDeleted",
               appname, none, "(" + appname + " deleted) by: " + origServer);
      // The reply goes to the client before the replication message is queued, so order is log,
      // acknowledge, replicate.
      sendACK();
      // Replication needs both a non-null server list from the vault and the DeployAdmin origin.
      if (vault.listOtherServers() != null && performReplication)
         {
         ApplicationObject applicationObject = new ApplicationObject(
            server.getRequestUrl(request), appname);
         // The request's user authorization is base64-decoded and passed along as the auth value
         // of the replication message.
         String auth = Codecs.base64Decode(
            server.getUserAuthorization(request).toString());
         getReplicationQueue(server).sendApplicationDeletion(
            server.getRequestUrl(request), applicationObject, auth);
         }
      }

   /**
    * Remove a version from the application
    **/
   protected void deleteVersion(boolean performReplication)
      throws ServletProcessException
      {
      String appname = parser.getApplication();
      String vername = parser.getVersion();
      // The message names whatever is missing. Both null gives "... No application or version name
      // was specified.", and only vername null gives "... No version name was specified."
      if (appname == null || vername == null)
         {
         String msg = "Unable to delete version from: " +
                        origServer + ". No";
         if (appname == null)
            {
            msg += " application";
            }
         if (vername == null)
            {
            if (appname == null)
               {
               msg += " or";
               }
            msg += " version";
            }
         msg += " name was specified.";
         ServletProcessException spe = new ServletProcessException(msg,
               "ServerRequestFailed", request, response, true);
         // Unlike deleteBundle, this exception gets no application or version set.
         throw spe;
         }
      // remove the any local cache files
      CacheList.removeBundleVersionReference(appname, vername);
      // remove any pending requests
      RequestList.removeBundleVersionReference(appname, vername);
      // make sure the bundle and version exist before deleting
      if (vault.getApplication(appname) == null)
         {
         if (is_server)
            {
            // Not a fatal error if we're getting the delete message from
            // another server...
            sendACK();
            return;
            }
         String msg = "Cannot delete version '" + vername + "' from bundle '" +
                        appname + "'. '" + appname + "' does not exist in " +
                        "the vault on: " + origServer;
         throw new ServletProcessException(msg, "ServerRequestFailed", request, response, true);
         }
      // The bundle is looked up again here, after the null check above, to reach its version.
      if (vault.getApplication(appname).getVersion(vername) == null)
         {
         if (is_server)
            {
            // Not a fatal error if we're getting the delete message from
            // another server...
            sendACK();
            return;
            }
         String msg = "Cannot delete version '" + vername + "' from bundle '" +
                        appname + "'. '" + appname + "' does not contain " +
                        "that version on: " + origServer;
         throw new ServletProcessException(msg, "ServerRequestFailed", request, response, true);
         }
      if (!vault.deleteVersion(appname, vername))
         {
         String msg = "Unable to delete version " + appname + ", version " +
                        vername + " from the vault on: " + origServer;
         // A failed vault delete throws before the log entry and acknowledgement, as in
         // deleteBundle.
         throw new ServletProcessException(msg, "ServerRequestFailed", request, response, true);
         }
      server.logMessage(request, "ServerVersionDeleted",
         appname, vername, "(" + appname + " " + vername + " deleted) by: " + origServer);
      sendACK();
      if (vault.listOtherServers() != null && performReplication)
         {
         VersionObject versionObject = new VersionObject(
            server.getRequestUrl(request), appname, vername);
         String auth = Codecs.base64Decode(
            server.getUserAuthorization(request).toString());
         getReplicationQueue(server).sendVersionDeletion(
            server.getRequestUrl(request), versionObject, auth);
         }
      }

   /**
    * Remove a JRE from the vault
    **/
   protected void deleteJRE(boolean performReplication)
      throws ServletProcessException
      {
      String vendor = parser.getVendor();
      String version = parser.getVersion();
      String platform = parser.getPlatform();
      // For example, a null vendor and null platform give "was missing the vendor name and the
      // platform name.", while all three null give "the vendor name, the version name and the
      // platform name."
      if (vendor == null || version == null || platform == null)
         {
         String msg = "Unable to delete JRE from " + origServer + ", request " +
                      "was missing ";
         boolean prev = false;
         if (vendor == null)
            {
            msg += "the vendor name";
            prev = true;
            }
         if (version == null)
            {
            if (prev)
               {
               msg += platform == null ? ", " : " and ";
               }
            msg += "the version name";
            prev = true;
            }
         if (platform == null)
            {
            if (prev)
               {
               msg += " and ";
               }
            msg += "the platform name";
            }
         msg += ".";
         ServletProcessException spe = new ServletProcessException(msg,
               "ServerRequestFailed", request, response, true);
         // With a null vendor this label becomes "null JRE".
         spe.setApplication(vendor + " JRE");
         throw spe;
         }
      // getPlatformJRE takes platform, version, vendor, while deleteJRE below takes vendor,
      // version, platform, so the argument order differs between the two calls.
      if (vault.getPlatformJRE(platform, version, vendor) == null)
         {
         if (is_server)
            {
            // not a fatal error if it comes from another server...
            sendACK();
            return;
            }
         String msg = "Unable to delete JRE (" + vendor + " " + version +
                      " for " + platform + ") from server " + origServer;
         ServletProcessException spe = new ServletProcessException(msg,
               "ServerRequestFailed", request, response, true);
         spe.setApplication(vendor + " JRE");
         throw spe;
         }
      if (!vault.deleteJRE(vendor, version, platform))
         {
         String msg = "Unable to delete JRE (" + vendor + " " + version +
                      " for " + platform + ") from server " + origServer;
         ServletProcessException spe = new ServletProcessException(msg,
               "ServerRequestFailed", request, response, true);
         spe.setApplication(vendor + " JRE");
         throw spe;
         }
      // The log uses "vendor JRE" as the application and the JRE version as the version, matching
      // the labels set on the exceptions.
      server.logMessage(request, "ServerJREDeleted",
         vendor + " JRE", version, "(JRE " + platform + ": " +
         vendor + " " + version + " deleted) by: " + origServer);
      sendACK();
      if (vault.listOtherServers() != null && performReplication)
         {
         // Only vendor, version and platform are filled in; the last three constructor arguments
         // are null.
         JREObject jreObject = new JREObject(
            server.getRequestUrl(request), vendor, version, platform,
            null, null, null);
         String auth = Codecs.base64Decode(
            server.getUserAuthorization(request).toString());
         getReplicationQueue(server).sendJREDeletion(
            server.getRequestUrl(request), jreObject, auth);
         }
      }
   }
