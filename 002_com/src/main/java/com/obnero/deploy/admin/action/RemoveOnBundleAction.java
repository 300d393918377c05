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
 * This class implements a remove bundle action.  This class is to be used 
 * in conjunction with menus and buttons.
 * <p>
 * A remove bundle action removes a bundle through the application tree model.
 */
public class RemoveOnBundleAction extends JCAction {
   /**
    * The data for the singleton pattern.
    */
   protected static RemoveOnBundleAction singleton = null;
   /**
    * The localization instance.
    */
   protected static JCLocaleManager li = JCLocaleManager.getDefault();

   /**
    * Creates a new remove action.
    */
   protected RemoveOnBundleAction() {
      super(
         JCLocaleManager.getDefault().getString("Bundle Remove On Bundle Menu Item"),
         JCLocaleManager.getDefault().getMnemonic("Bundle Remove On Bundle Mnemonic"),
         JCLocaleManager.getDefault().getKeyStroke("Bundle Remove On Bundle Accelerator"));
      putValue(Action.SMALL_ICON, CommonIcons.remove);
      putValue(Action.SHORT_DESCRIPTION, li.getString("Bundle Remove On Bundle Short"));
      putValue(Action.LONG_DESCRIPTION, li.getString("Bundle Remove On Bundle Long"));
   }

   /**
    * The Action for the remove operation on an application.
    */
   public void actionPerformed(ActionEvent event) {
      remove();
   }

   /**
    * Removes an application through the application tree model in a
    * worker thread.
    */
   public void remove() {
      // start() sets the wait state, and construct() asks the application tree model to remove.
      // remove() takes no argument, so the model itself decides what is removed.
      new JCSwingWorker() {
         public void start() {
            ProgressManager.userWait();
         }

         public Object construct() {
            Administration.getAdministration().getApplicationTreeModel().remove();
            return null;
         }

         // Unlike the refresh and new-version actions, finished() does not recompute enabled
         // states. It only clears the wait state.
         public void finished() {
            ProgressManager.userResume();
         }
      };
   }

   /**
    * Returns a remove bundle action.
       * @return The remove bundle action.
    */
   public static RemoveOnBundleAction getAction() {
      // The instance is created on first request, and all callers share it.
      if (singleton == null) {
         singleton = new RemoveOnBundleAction();
      }
      return singleton;
   }

}
