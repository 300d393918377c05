/*
 * Carries a bundle replication message. The ApplicationObject and ApplicationCheckpoint go to the
 * ReplicationMessage constructor as user data and checkpoint, and the getters cast them back, so
 * getApplication reads the bundle name from the stored ApplicationObject.
 */
package com.obnero.deploy.sam.worker;

import com.obnero.deploy.common.checkpoint.ApplicationCheckpoint;
import com.obnero.deploy.common.checkpoint.ApplicationObject;

public class BundleReplicationMessage extends ReplicationMessage
   {
   public BundleReplicationMessage(String remoteServer,
         int type,
         ApplicationObject applicationObject,
         ApplicationCheckpoint checkpoint,
         Object auth,
         String otherServers)
      {
      super(remoteServer, type, applicationObject, checkpoint,
         auth, otherServers);
      }

   public ApplicationObject getApplicationObject()
      {
      return (ApplicationObject)getUserData();
      }

   public ApplicationCheckpoint getApplicationCheckpoint()
      {
      return (ApplicationCheckpoint)getCheckpoint();
      }

   public String getApplication()
      {
      // Throws NullPointerException if the message was built with a null applicationObject.
      return getApplicationObject().getApplication();
      }
   }
