/*
 * Provides one shared Swing action that opens the admin configuration dialog. Its label, mnemonic,
 * accelerator and descriptions come from the default locale resources. Triggering it runs
 * options() on the calling thread, which wraps the dialog call in the ProgressManager wait and
 * resume calls.
 */
package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ProgressManager;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class OptionsAction extends JCAction {
   /**
    * The data for the singleton pattern.
    */
   protected static OptionsAction singleton = null;

   /**
    * The localization instance.
    */
   protected static JCLocaleManager li = JCLocaleManager.getDefault();

   // ------------
   // Constructors
   // ------------
   /**
    * Creates a new options action.
    */
   protected OptionsAction() {
      super(
         JCLocaleManager.getDefault().getString("Options Menu Item"),
         JCLocaleManager.getDefault().getMnemonic("Options Mnemonic"),
         JCLocaleManager.getDefault().getKeyStroke("Options Accelerator"));
      putValue(Action.SHORT_DESCRIPTION, li.getString("Options Short"));
      putValue(Action.LONG_DESCRIPTION, li.getString("Options Long"));
   }

   public void actionPerformed(ActionEvent event) {
      options();
   }


   /**
    * Shows the admin configuration dialog.
    */
   public void options() {
      // No worker thread is used here, so the wait state lasts for the whole call to
      // showAdminConfigDialog.
      ProgressManager.userWait();
      Administration.getAdministration().showAdminConfigDialog();
      ProgressManager.userResume();
   }

   /**
    * Returns the options action.
    * @return The options action.
    */
   public static OptionsAction getAction() {
      // The action is built on the first request and reused after that, so every menu item and
      // button shares one instance.
      if (singleton == null) {
         singleton = new OptionsAction();
      }
      return singleton;
   }
}
