package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.ProgressManager;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * 
 * This is the class that implements a server update action. This class is
 * meant to be used in conjunction with menu objects and toolbar buttons.
 * <p>
 * It updates the server from the platform tree model.
 */
public class UpdateServerPlatformAction extends JCAction {
   /**
    * The data for the singleton pattern.
    */
   protected static UpdateServerPlatformAction singleton = null;

   /**
    * The localization instance.
    */
   protected static JCLocaleManager li = JCLocaleManager.getDefault();

   // ------------
   // Constructors
   // ------------
   /**
    * Creates a new platform update action.
    */
   protected UpdateServerPlatformAction() {
      super(
         JCLocaleManager.getDefault().getString("Platform Update Server Menu Item"),
         JCLocaleManager.getDefault().getMnemonic("Platform Update Server Mnemonic"),
         JCLocaleManager.getDefault().getKeyStroke("Platform Update Server Accelerator"));
      putValue(Action.SMALL_ICON, CommonIcons.uploadToServer);
      putValue(Action.SHORT_DESCRIPTION, li.getString("Platform Update Server Short"));
      putValue(Action.LONG_DESCRIPTION, li.getString("Platform Update Server Long"));
   }

   /**
    * The Action for platform update.
    */
   public void actionPerformed(ActionEvent event) {
      updateServer();
   }


   /**
    *  Calls methods to initiate the server update platform procedure in
    *  a worker thread.
    */
   public void updateServer() {
      // start() sets the wait state, and construct() pushes the platform tree model to the server.
      // finished() clears the wait. No reference to the worker is kept.
      new JCSwingWorker() {
         public void start() {
            ProgressManager.userWait();
         }

         public Object construct() {
            // updateServer takes no arguments, so the platform tree model decides what is sent.
            Administration.getAdministration().getPlatformTreeModel().updateServer();
            return null;
         }

         public void finished() {
            // Only the wait state is cleared; the platform controls are not recomputed here.
            ProgressManager.userResume();
         }

      };

   }

   /**
    * Returns a server update action.
    * @return The server update action.
    */
   public static UpdateServerPlatformAction getAction() {
      // The instance is created on first request, and all callers share it.
      if (singleton == null) {
         singleton = new UpdateServerPlatformAction();
      }
      return singleton;
   }
}
