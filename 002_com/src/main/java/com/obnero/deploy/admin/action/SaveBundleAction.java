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
 * This class implements a save bundle action.  This class is to be used 
 * in conjunction with menus and buttons.
 * <p>
 * A save bundle action exports the applications of the application tree model.
 */
public class SaveBundleAction extends JCAction {
   /**
    * The Action singleton data.
    */
   protected static SaveBundleAction singleton = null;
   /**
    * The localization instance.
    */
   protected static JCLocaleManager li = JCLocaleManager.getDefault();

   /**
    * Creates a new bundle save action.
    */
   protected SaveBundleAction() {
      // The label, mnemonic and accelerator are looked up by key when the action is built.
      super(
         JCLocaleManager.getDefault().getString("Bundle Save Menu Item"),
         JCLocaleManager.getDefault().getMnemonic("Bundle Save Mnemonic"),
         JCLocaleManager.getDefault().getKeyStroke("Bundle Save Accelerator"));
      putValue(Action.SMALL_ICON, CommonIcons.save);
      putValue(Action.SHORT_DESCRIPTION, li.getString("Bundle Save Short"));
      putValue(Action.LONG_DESCRIPTION, li.getString("Bundle Save Long"));
   }

   /**
    * The Action for saving.
    */
   public void actionPerformed(ActionEvent event) {
      save();
   }


   /**
    * Exports the applications in a worker thread.
    */
   public void save() {
      // start() sets the wait state, and construct() exports the applications of the application
      // tree model. finished() clears the wait. No reference to the worker is kept.
      new JCSwingWorker() {
         public void start() {
            ProgressManager.userWait();
         }

         public Object construct() {
            // exportApplications takes no arguments, so the model decides what is exported and
            // where.
            Administration.getAdministration().getApplicationTreeModel().exportApplications();
            return null;
         }

         public void finished() {
            // Only the wait state is cleared here; enabled states are not recomputed.
            ProgressManager.userResume();
         }

      };

   }

   /**
    * Returns a save bundle action.
    * @return The save bundle action.
    */
   public static SaveBundleAction getAction() {
      // The instance is created on first request, and all callers share it.
      if (singleton == null) {
         singleton = new SaveBundleAction();
      }
      return singleton;
   }
}
