/*
 * Carries a configuration replication message. The ConfigObject and ConfigCheckpoint are stored
 * through ReplicationMessage as user data and checkpoint, and the two getters cast them back to
 * their config types.
 */
package com.obnero.deploy.sam.worker;

import com.obnero.deploy.common.checkpoint.ConfigCheckpoint;
import com.obnero.deploy.common.checkpoint.ConfigObject;

public class ConfigReplicationMessage extends ReplicationMessage
   {
   public ConfigReplicationMessage(String remoteServer,
         int type,
         ConfigObject configObject,
         ConfigCheckpoint checkpoint,
         Object auth,
         String otherServers)
      {
      super(remoteServer, type, configObject, checkpoint,
         auth, otherServers);
      }

   public ConfigObject getConfigObject()
      {
      return (ConfigObject)getUserData();
      }

   public ConfigCheckpoint getConfigCheckpoint()
      {
      return (ConfigCheckpoint)getCheckpoint();
      }
   }
