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
 * This is the class that implements a refresh platform action. This class is
 * meant to be used in conjunction with menu objects and toolbar buttons.
 * <p>
 * A refresh platform action refreshes the platform tree model.
 */
public class RefreshPlatformAction extends JCAction {
   /**
    * The data for the singleton pattern.
    */
   protected static RefreshPlatformAction singleton = null;

   /**
    * The localization instance.
    */
   protected static JCLocaleManager li = JCLocaleManager.getDefault();

   // ------------
   // Constructors
   // ------------
   /**
    * Creates a new refresh Platform action.
    */
   protected RefreshPlatformAction() {
      super(
         JCLocaleManager.getDefault().getString("Platform Refresh Menu Item"),
         JCLocaleManager.getDefault().getMnemonic("Platform Refresh Mnemonic"),
         JCLocaleManager.getDefault().getKeyStroke("Platform Refresh Accelerator"));
      putValue(Action.SMALL_ICON, CommonIcons.refresh);
      putValue(Action.SHORT_DESCRIPTION, li.getString("Platform Refresh Short"));
      putValue(Action.LONG_DESCRIPTION, li.getString("Platform Refresh Long"));
   }

   public void actionPerformed(ActionEvent event) {
      refresh();
   }


   /**
    *  Calls methods to initiate the refresh platform procedure in a
    *  worker thread.
    */
   public void refresh() {
      // start() sets the wait state, and construct() refreshes the platform tree model. finished()
      // updates the platform controls and clears the wait. No reference to the worker is kept.
      new JCSwingWorker() {
         public void start() {
            ProgressManager.userWait();
         }

         public Object construct() {
            Administration.getAdministration().getPlatformTreeModel().refresh();
            return null;
         }

         public void finished() {
            // Platform controls are evaluated against the node selected in the application tree
            // model, not in the platform tree model.
            Administration.getAdministration().getMainFrame().platformEnableDisable(
               Administration.getAdministration().getApplicationTreeModel().getSelectedNode());
            // Clears the wait state set in start().
            ProgressManager.userResume();
         }

      };

   }

   /**
    * Returns a refresh Platform action.
    * @return The refresh Platform action.
    */
   public static RefreshPlatformAction getAction() {
      // The instance is created on first request, and all callers share it.
      if (singleton == null) {
         singleton = new RefreshPlatformAction();
      }
      return singleton;
   }
}
