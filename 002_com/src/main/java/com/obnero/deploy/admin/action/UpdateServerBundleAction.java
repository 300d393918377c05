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
 * It updates the server from the application tree model.
 */
public class UpdateServerBundleAction extends JCAction {
   /**
    * The data for the singleton pattern.
    */
   protected static UpdateServerBundleAction singleton = null;

   /**
    * The localization instance.
    */
   protected static JCLocaleManager li = JCLocaleManager.getDefault();

   // ------------
   // Constructors
   // ------------
   /**
    * Creates a new application update action.
    */
   protected UpdateServerBundleAction() {
      super(
         JCLocaleManager.getDefault().getString("Bundle Update Server Menu Item"),
         JCLocaleManager.getDefault().getMnemonic("Bundle Update Server Mnemonic"),
         JCLocaleManager.getDefault().getKeyStroke("Bundle Update Server Accelerator"));
      putValue(Action.SMALL_ICON, CommonIcons.uploadToServer);
      putValue(Action.SHORT_DESCRIPTION, li.getString("Bundle Update Server Short"));
      putValue(Action.LONG_DESCRIPTION, li.getString("Bundle Update Server Long"));
   }

   /**
    * The Action for application update.
    */
   public void actionPerformed(ActionEvent event) {
      updateServer();
   }


   /**
    *  Calls methods to initiate the server update application procedure in
    *  a worker thread.
    */
   public void updateServer() {
      // start() sets the wait state, and construct() pushes the application tree model to the
      // server. finished() updates the bundle controls and clears the wait. No reference to the
      // worker is kept.
      new JCSwingWorker() {
         public void start() {
            ProgressManager.userWait();
         }

         public Object construct() {
            // updateServer takes no arguments, so the model decides what is sent.
            Administration.getAdministration().getApplicationTreeModel().updateServer();
            return null;
         }

         public void finished() {
            // Bundle controls are recomputed after the update for the node currently selected in
            // the application tree model.
            Administration.getAdministration().getMainFrame().
               bundleEnableDisable(
                  Administration.getAdministration().
            getApplicationTreeModel().getSelectedNode());
            // Clears the wait state set in start().
            ProgressManager.userResume();
         }

      };

   }

   /**
    * Returns a server update action.
    * @return The server update action.
    */
   public static UpdateServerBundleAction getAction() {
      // The instance is created on first request, and all callers share it.
      if (singleton == null) {
         singleton = new UpdateServerBundleAction();
      }
      return singleton;
   }
}
