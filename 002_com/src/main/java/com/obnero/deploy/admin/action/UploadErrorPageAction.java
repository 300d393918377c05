package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.ProgressManager;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Error page upload action. Unlike most actions here, it sets no small icon.
 */
public class UploadErrorPageAction extends JCAction {
    /**
     * The data for the singleton pattern.
      */
    protected static UploadErrorPageAction singleton = null;

    /**
     * The localization instance.
     */
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    // ------------
    // Constructors
    // ------------
    /**
     * Creates a new error page upload action.
     */
    protected UploadErrorPageAction() {
        // super() can use the static li because it is initialized when the class loads, before the
        // constructor runs.
        super(li.getString("Bundle Update Error Page Menu Item"),
              li.getMnemonic("Bundle Update Error Page Mnemonic"),
              li.getKeyStroke("Bundle Update Error Page Accelerator"));
        putValue(Action.SHORT_DESCRIPTION,li.getString("Bundle Update Error Page Short"));
        putValue(Action.LONG_DESCRIPTION,li.getString("Bundle Update Error Page Long"));
   }

   /**
    * The Action for the error page upload.
    */
   public void actionPerformed(ActionEvent event) {
      updateErrorPage();
   }
      
      
   /**
    *  Runs the error page upload in a worker thread.
    */
   public void updateErrorPage() {
      // start() sets the wait state and finished() clears it. construct() returns null at once.
      new JCSwingWorker() {
         public void start() {
            ProgressManager.userWait();
         }

         public Object construct() {
            // No upload is performed.
            return null;
         }

         public void finished() {
            ProgressManager.userResume();
         }

      };

   }

   /**
    * Returns the error page upload action.
    * @return The error page upload action.
    */
   public static UploadErrorPageAction getAction() {
      // The instance is created on first request, and all callers share it.
      if (singleton == null) {
         singleton = new UploadErrorPageAction();
      }
      return singleton;
   }
}
