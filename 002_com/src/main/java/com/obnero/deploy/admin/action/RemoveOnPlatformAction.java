package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.ProgressManager;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * This class implements a remove platform action.  
 * This class is to be used 
 * in conjunction with menus and buttons.
 * <p>
 * A remove platform action removes a platform through the platform tree model.
 */
public class RemoveOnPlatformAction extends JCAction {
   /**
    * The data for the singleton pattern.
    */
   protected static RemoveOnPlatformAction singleton = null;
   /**
    * The localization instance.
    */
   protected static JCLocaleManager li = JCLocaleManager.getDefault();

   /**
    * Creates a new remove action.
    */
   protected RemoveOnPlatformAction() {
      super(
         JCLocaleManager.getDefault().getString("Platform Remove Menu Item"),
         JCLocaleManager.getDefault().getMnemonic("Platform Remove Mnemonic"),
         JCLocaleManager.getDefault().getKeyStroke("Platform Remove Accelerator"));
      putValue(Action.SMALL_ICON, CommonIcons.remove);
      putValue(Action.SHORT_DESCRIPTION, li.getString("Platform Remove Short"));
      putValue(Action.LONG_DESCRIPTION, li.getString("Platform Remove Long"));
   }

   /** 
    * The Action for a remove operation on a platform.
    */
   public void actionPerformed(ActionEvent event) {
      remove();
   }

   /**
    * Removes a platform through the platform tree model.
    */
   public void remove() {
      // No worker is used: the platform removal runs on the calling thread between userWait and
      // userResume.
      ProgressManager.userWait();
      // remove() takes no argument, so the platform tree model decides what is removed.
      Administration.getAdministration().getPlatformTreeModel().remove();
      ProgressManager.userResume();
   }

   /**
    * Returns a remove Platform action.
    * @return The remove Platform action.
    */
   public static RemoveOnPlatformAction getAction() {
      // The instance is created on first request, and all callers share it.
      if (singleton == null) {
         singleton = new RemoveOnPlatformAction();
      }
      return singleton;
   }

}
