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
 * This is the class that implements a refresh bundle action. This class is
 * meant to be used in conjunction with menu objects and toolbar buttons.
 * <p>
 * A refresh bundle action refreshes the application tree model.
 */
public class RefreshBundleAction extends JCAction {
   /**
    * The data for the singleton pattern.
    */
   protected static RefreshBundleAction singleton = null;

   /**
    * The localization instance.
    */
   protected static JCLocaleManager li = JCLocaleManager.getDefault();

   // ------------
   // Constructors
   // ------------
   /**
    * Creates a new refresh bundle action.
    */
   protected RefreshBundleAction() {
      super(
         JCLocaleManager.getDefault().getString("Bundle Refresh Menu Item"),
         JCLocaleManager.getDefault().getMnemonic("Bundle Refresh Mnemonic"),
         JCLocaleManager.getDefault().getKeyStroke("Bundle Refresh Accelerator"));
      putValue(Action.SMALL_ICON, CommonIcons.refresh);
      putValue(Action.SHORT_DESCRIPTION, li.getString("Bundle Refresh Short"));
      putValue(Action.LONG_DESCRIPTION, li.getString("Bundle Refresh Long"));
   }

   public void actionPerformed(ActionEvent event) {
      refresh();
   }


   /**
    *  Calls methods to initiate the refresh application procedure in a
    *  worker thread.
    */
   public void refresh() {
      // start() sets the wait state, and construct() refreshes the application tree model.
      // finished() recomputes enabled states and clears the wait. No reference to the worker is
      // kept.
      new JCSwingWorker() {
         public void start() {
            ProgressManager.userWait();
         }

         public Object construct() {
            Administration.getAdministration().getApplicationTreeModel().refresh();
            return null;
         }

         public void finished() {
            // Enabled states are recomputed after the refresh so that menus and buttons follow the
            // refreshed model.
            Administration.getAdministration().getMainFrame().enableDisable();
            // Clears the wait state set in start().
            ProgressManager.userResume();
         }

      };

   }

   /**
    * Returns a refresh bundle action.
    * @return The refresh bundle action.
    */
   public static RefreshBundleAction getAction() {
      // The instance is created on first request, and all callers share it.
      if (singleton == null) {
         singleton = new RefreshBundleAction();
      }
      return singleton;
   }
}
